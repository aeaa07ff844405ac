/*
 * Handles callbacks from the push library: it logs text messages, registration, unregistration,
 * tag and display results, and turns a tapped notification into an activity launch. A click's
 * custom JSON is parsed into either a web URL or a type, title, source and content id, and
 * onNotifactionClickedResult picks WebViewActivity, a business screen through startBusiness, or
 * the guide screen through startDefaultActivity. On successful registration the device details are
 * posted to the server once. A stored preference flag, set only after a 200 reply, stops later
 * registrations from binding again.
 */
package com.telnovel.game.xinge.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.telnovel.game.GlobleConstant;
import com.telnovel.game.LiveVideoActivity;
import com.telnovel.game.MainApplication;
import com.telnovel.game.NewsDetailActivity;
import com.telnovel.game.R;
import com.telnovel.game.VideoPlayActivity;
import com.telnovel.game.WebViewActivity;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.TestUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信鸽推送的消息处理类<br>
 * 
 */
public class XinGePushReceiver extends XGPushBaseReceiver {

    public static final String LogTag = "TAG_PUSH";
    /**
     * JSON key whose value, when present, sends a click to the web view instead of a business
     * screen.
     */
    public static final String XG_PUSH_URL = "URL";
    /**
     * Preference file and key holding the bind flag; it is written true only in the success
     * callback of bindXGPushToServer.
     */
    private static final String PREFERENCES_NAME_PUSHMESSAGE = "com_zenlanor_push_v2_bind";
    private static final String PUSHMESSAGE = "push_bind";
    /**
     * These single-letter JSON keys are reused unchanged as intent extra names, so target
     * activities read the same letters.
     */
    public static final String PUSH_TYPE = "p";
    public static final String PUSH_SOURCE = "s";
    public static final String PUSH_TITLE = "t";
    public static final String PUSH_CONTENT_ID = "i";
    public static final String STRATEGY = "strategy";
    /**
     * Used as both extra name and value, so a launched activity can tell it was opened from a
     * push.
     */
    public static final String TYPE = "PUSH_TYPE";

    /**
     * 推送消息对应的大类别code
     */
    private static final int VIDEO_CODE = 1;
    /**
     * Album, strategy, gift and feedback codes have no case in startBusiness, so they fall through
     * to the guide screen.
     */
    private static final int ALBUM_CODE = 2;
    private static final int NEWS_CODE = 3;
    private static final int STRATEGY_DETAIL_CODE = 7;
    private static final int LIVEVIDEO_CODE = 9;
    private static final int STRATEGY_CODE = 11;
    private static final int GIFT_CODE = 13;
    private static final int FEEDBACK_CODE = 16;

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // Only logs; the custom "key" value is logged when present, and a parse failure is printed
        // without stopping the final log.
        String text = "收到消息:" + message.toString();
        String customContent = message.getCustomContent();
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.d(LogTag, "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d(LogTag, text);
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }
        String aIntentPath = null;
        String text = null;
        // Action type 0 means opened and 1 means cleared, which returns early; any other value
        // carries on with text still null.
        if (message.getActionType() == 0L) {
            //通知在通知栏被点击，APP自己处理点击的相关动作
            text = "通知被打开 :" + message;
        } else if (message.getActionType() == 1L) {
            //通知被清除，不做跳转
            text = "通知被清除 :" + message;
            return;
        }
        // 获取自定义key-value
        String title = null;
        // Stays -1 when the URL branch runs or parsing fails, which sends startBusiness to its
        // default case.
        int type = -1;
        String source = null;
        String contentId = null;
        String customeMessage = null;
        Intent aIntent = null;
        String customContent = message.getCustomContent();
        Log.d(LogTag, "EXTRA_EXTRA = " + customContent);
        try {
            if (TextUtils.isEmpty(customContent)) {
                Log.d(LogTag, "推送内容为空");
                return;
            }
            customeMessage = customContent;
            JSONObject obj = new JSONObject(customContent);
            // A key test on the parsed JSON object; when "URL" is a key, its value becomes
            // aIntentPath.
            if (obj.has(XG_PUSH_URL)) {
                aIntentPath = obj.getString(XG_PUSH_URL);
            } else {
                // Keys are read in order and the first missing one throws, leaving later fields
                // null; with "i" and "p" present but no "t", type is set while title and source
                // stay null.
                contentId = obj.getString(PUSH_CONTENT_ID);
                type = Integer.valueOf(obj.getString(PUSH_TYPE));
                title = obj.getString(PUSH_TITLE);
                source = obj.getString(PUSH_SOURCE);
            }

        } catch (JSONException e) {
            // Parsing errors do not abort: an intent is still built from whatever fields were
            // read.
            Log.d(LogTag, "推送消息解析异常：" + e);
        } catch (NumberFormatException e) {
            Log.d(LogTag, "推送消息解析异常：" + e);
        }
        aIntent = new Intent();
        // Needed because the activity is started from a receiver context rather than from an
        // activity.
        aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //如果可以获取到URL字段，则跳转到WebView展示
        if (!TextUtils.isEmpty(aIntentPath)) {
            aIntent.setClass(context, WebViewActivity.class);
            aIntent.putExtra("CATEGORY", XG_PUSH_URL);
            aIntent.putExtra("URL_ADDRESS", aIntentPath);
        } else if (customeMessage.contains(PUSH_CONTENT_ID)) {//否则就跟具体业务需要开始首页中具体的
            //跳哪（构造Intent）
            aIntent = startBusiness(context, aIntent, title, type, source, contentId);
        } else {
            //启动APP的主界面
            aIntent = startDefaultActivity(context, aIntent);
        }
        //开始启动
        context.startActivity(aIntent);
        Log.d(LogTag, text);
    }

    /**
     * 取不出数据，没有默认跳哪的处理，就默认执行引导页
     */
    private Intent startDefaultActivity(Context context, Intent aIntent) {
        // Targets the guide activity by class name and adds MAIN with LAUNCHER, so the app opens
        // as if started from the launcher.
        ComponentName comp = new ComponentName(context.getPackageName(), "com.telnovel.game.GuideActivity");
        aIntent.setComponent(comp);
        aIntent.setAction("android.intent.action.MAIN");
        aIntent.addCategory("android.intent.category.LAUNCHER");
        return aIntent;
    }

    /**
     * 跟具体业务需要开始首页中具体的
     */
    private Intent startBusiness(Context context, Intent intent, String title, int type, String source, String contentId) {
        // Title, type and content id are put before the switch, so they stay on the intent even
        // when the default case redirects to the guide screen; a type of 3 is stored as the string
        // "3".
        intent.putExtra(PUSH_TITLE, title);
        intent.putExtra(PUSH_TYPE, "" + type);
        intent.putExtra(PUSH_CONTENT_ID, contentId);
        intent.putExtra(TYPE, TYPE);
        TestUtils.logI("推送Log日志是：\ttitle:" + title + ", type:" + type + ", source:" + source + ", contentId" + contentId);
        // Code 1 opens video playback, 3 and 7 both open news detail, 9 opens live video, and
        // every other code, including -1, opens the guide screen.
        switch (type) {//根据需求设置如何启动自己的APP
            case VIDEO_CODE:
                intent.setClass(context, VideoPlayActivity.class);
                intent.putExtra(PUSH_SOURCE, source);
                break;
            case NEWS_CODE:
                intent.setClass(context, NewsDetailActivity.class);
                intent.putExtra(PUSH_SOURCE, source);
                break;
            case STRATEGY_DETAIL_CODE:
                intent.setClass(context, NewsDetailActivity.class);
                intent.putExtra(PUSH_SOURCE, source);
                break;
            case LIVEVIDEO_CODE:
                // Live video receives no source extra, unlike the other business screens.
                intent.setClass(context, LiveVideoActivity.class);
                break;
            default:
                intent = startDefaultActivity(context, intent);
                break;
        }
        return intent;
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // Error code 0 means success; the server bind runs only while the stored flag is still
        // false.
        if (errorCode == 0) {
            text = message + "注册成功";
            message.getToken();
            boolean bindKeepState = SharedPreferenceManager.read(context, PREFERENCES_NAME_PUSHMESSAGE, PUSHMESSAGE, false);
            if (!bindKeepState && null != message) {
                bindXGPushToServer(message);
            }
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        Log.d(LogTag, text);
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            // A non-zero error code is appended to the log text.
            text = "反注册失败" + errorCode;
        }
        Log.d(LogTag, text);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            // The tag name is quoted inside the status text.
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
        // Null arguments make the callback return without logging.
        if (context == null || notifiShowedRlt == null) {
            return;
        }
        String text = "已展示通知 :" + notifiShowedRlt;
        Log.d(LogTag, text);
    }

    /**
     * Builds a JSON body from the registration result and the app's push id and sends it through
     * RequestManager; numeric ids become strings by appending an empty string.
     */
    private void bindXGPushToServer(XGPushRegisterResult message) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("accessId", message.getAccessId() + "");
            obj.put("deviceId", message.getDeviceId());
            obj.put("account", message.getAccount());
            obj.put("ticket", message.getTicket());
            obj.put("ticketType", message.getTicketType() + "");
            obj.put("token", message.getToken());
            // MainApplication.context is used here and in the callbacks, so none of this depends
            // on the receiver's context after the callback returns.
            obj.put("appId", MainApplication.context.getString(R.string.app_push_id) + "");
            RequestManager rm = RequestManager.getInstance(MainApplication.context);
            RequestManager.Request request = new RequestManager.Request();
            request.body = obj.toString();
            request.reqMethod = RequestManager.Request.REQ_METHOD_POST;
            request.url = GlobleConstant.URL_XINGE_BINDUSERID;
            // The reply arrives asynchronously; only status 200 sets the bind flag, so a failed or
            // non-200 bind is tried again on the next successful registration.
            rm.requestData(request, new RequestManager.DataLoadListener() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    TestUtils.logI("信鸽requestUserToken 成功的状态码是： " + statusCode + ",  内容是： " + content);
                    if (statusCode == 200) {
                        SharedPreferenceManager.write(MainApplication.context, PREFERENCES_NAME_PUSHMESSAGE, PUSHMESSAGE, true);
                    }
                }

                @Override
                public void onCacheLoaded(String content) {
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    // Failure is only logged and the flag stays false.
                    TestUtils.logI("信鸽requestUserToken 失败的状态码是： " + error.getMessage() + ",  内容是： " + content);
                }
            }, RequestManager.CACHE_TYPE_NORMAL);
        } catch (JSONException e) {
            // If building the JSON fails, no request is sent and the flag is left unchanged.
            e.printStackTrace();
        }
    }

}
