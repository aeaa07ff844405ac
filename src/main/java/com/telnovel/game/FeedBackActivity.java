/*
 * Runs a chat-style feedback screen. Stored messages are read from FeedbackProvider on a
 * background thread and handed to mHandle on the main thread, then shown by FeedbackListAdapter
 * over the shared mData list. Sending a message adds it to mData and posts it with RequestManager.
 * On success the server id becomes lastMessageId, an automatic reply is added and a reply poll is
 * scheduled. Each poll asks for replies newer than lastMessageId, and sorts, saves and appends
 * them. It then reschedules itself every five minutes until onDestroy removes the pending message.
 * Unsent input and the last message id are kept in shared preferences.
 */
package com.telnovel.game;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.game.adapt.FeedbackListAdapter;
import com.telnovel.game.bean.FeedbackMessage;
import com.telnovel.game.db.FeedbackProvider;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.FeedbackListParser;
import com.telnovel.game.util.EventReporter;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.FeedbackMessageOperationPopupWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends ScrollBaseActivity implements View.OnClickListener {

    private static final String TAG = "FeedBackActivity";
    /**
     * Message codes handled by mHandle. Background loading and request callbacks post these so
     * that list changes and adapter refreshes happen in handleMessage.
     */
    private static final int MSG_GET_FEEDLIST_SUCC = 101;
    private static final int MSG_GET_FEEDLIST_FAIL = 102;
    private static final int MSG_CREATE_FEEDBACK_SUCC = 103;
    private static final int MSG_CREATE_FEEDBACK_FAIL = 104;
    private static final int MSG_LOAD_MESSAGES_FROM_LOCAL_FINISH = 105;
    private static final int MSG_GET_LASTEST_REPLY = 106;
    private static final int MSG_GET_LASTEST_REPLY_SUCC = 107;
    
    /**
     * Poll delay in milliseconds: 5 * 60 * 1000 = 300000, five minutes between reply requests.
     */
    private static final int TIME_INTERVAL_GET_LASTEST_REPLY = 5 * 60 * 1000;
    
    private ListView lvFeedbackList;
    private FeedbackListAdapter mAdapter;
    /**
     * Backing list shared with mAdapter. Changes to it are followed by notifyDataSetChanged,
     * either directly or through a posted handler message.
     */
    private ArrayList<FeedbackMessage> mData;
    private EditText etContent;
    private Context mContext;
    /**
     * -1 means no server id is known. getReply then neither requests nor schedules anything, and
     * new user messages get -1 as their preId.
     */
    private long lastMessageId = -1; // 记录上一条服务器下发的消息id
    private FeedbackMessageOperationPopupWindow mOperationWindow;
    private boolean mDestroyed = false;

    /**
     * Created while the activity is constructed, so handleMessage runs on the main thread, where
     * mData and the adapter are changed.
     */
    private final Handler mHandle = new Handler() {

        public void handleMessage(Message msg) {

            if (msg == null) {
                return;
            }

            switch (msg.what) {
            case MSG_CREATE_FEEDBACK_SUCC:
                mAdapter.notifyDataSetChanged();
                break;
            case MSG_CREATE_FEEDBACK_FAIL:
                mAdapter.notifyDataSetChanged();
                break;
            case MSG_LOAD_MESSAGES_FROM_LOCAL_FINISH:
                if (msg.arg1 > 0) { // 从本地数据库读取的消息如果大于0，显示消息，否则显示默认的欢迎话语
                    L.i(TAG, "Load Messages From Local Database: size = " + msg.arg1);
                    ArrayList<FeedbackMessage> lis = (ArrayList<FeedbackMessage>) msg.obj;
                    // After stored messages are added, lastMessageId is recomputed from the
                    // database and the first reply poll starts. That poll then keeps rescheduling
                    // itself.
                    mData.addAll(lis);
                    lastMessageId = getLastPerId();
                    getReply();
                } else {
                    L.i(TAG, "Load Messages From Localasd Database: No Data");
                    // With no stored messages, a welcome message is shown and also saved. No poll
                    // starts on this path, so lastMessageId stays -1 until a send succeeds.
                    FeedbackMessage fm = FeedbackMessage.createDefaultWelcomeMessage(mContext);
                    mData.add(fm);
                    fm.insertOrUpdateDB(mContext);
                }
                mAdapter.notifyDataSetChanged();
                break;
            case MSG_GET_LASTEST_REPLY:
                // Each scheduled poll first re-reads the newest eligible id, so ids saved by sends
                // or replies since the last poll are used.
                lastMessageId = getLastPerId();
                getReply();
                break;
            case MSG_GET_LASTEST_REPLY_SUCC:
                ArrayList<FeedbackMessage> list = (ArrayList<FeedbackMessage>) msg.obj;
                // Replies arrive already sorted by creation date. Each is saved, then appended in
                // that order.
                if (list != null && list.size() > 0) {
                    for (FeedbackMessage fm : list) {
                        fm.insertOrUpdateDB(FeedBackActivity.this);
                        mData.add(fm);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_feedback);
        mContext = this;
        TextView vBack = (TextView) findViewById(R.id.leftIv);
        TextView title = (TextView) findViewById(R.id.titleTv);
        title.setText(getString(R.string.feedbackTitle));
        ImageButton vSend = (ImageButton) findViewById(R.id.edit_sendbutton);
        etContent = (EditText) findViewById(R.id.edit_content);
        vBack.setOnClickListener(this);
        vSend.setOnClickListener(this);
        lvFeedbackList = (ListView) findViewById(R.id.lvFeedbackMessages);
        
        // 触摸列表时让ListView获取焦点并收起软键盘
        lvFeedbackList.setFocusable(true);
        lvFeedbackList.setFocusableInTouchMode(true);
        lvFeedbackList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lvFeedbackList.requestFocus();
                collapseSoftInputMethod();
                // Returning false leaves the touch unconsumed, so the ListView still scrolls and
                // handles item touches.
                return false;
            }
        });
        
        // 读取本地保存的最后输入内容
        String content = SharedPreferenceManager.read(this, "sp_name_default", "feedback_last_content", null);
        if (!TextUtils.isEmpty(content)) {
            etContent.setText(content);
            etContent.requestFocus();
        }

        initData();
    }

    void initData() {
        mData = new ArrayList<FeedbackMessage>();
        // The load is asynchronous and its result arrives through mHandle only after onCreate
        // returns. By then mAdapter is assigned below.
        loadMessagesFromLocal();
        mOperationWindow = new FeedbackMessageOperationPopupWindow(mContext, this.itemOperationListener);
        mAdapter = new FeedbackListAdapter(mContext, mData, mOperationWindow);
        lvFeedbackList.setAdapter(mAdapter);
        if (!PhoneUtils.isNetworkAvailable(this)) {
            UIHelper.toast(this, R.string.no_net);
        }
    }

    /**
     * 从本地数据库加载消息数据。
     */
    private void loadMessagesFromLocal() {

        new Thread() {
            public void run() {
                // Only rows not marked deleted are loaded, ordered by create_date.
                Cursor cursor = getContentResolver().query(FeedbackProvider.CONTENT_URI, null, "deleted=0", null,
                        "create_date");

                ArrayList<FeedbackMessage> list = new ArrayList<FeedbackMessage>();
                FeedbackMessage msg;

                if (cursor != null) {

                    while (cursor.moveToNext()) {
                        msg = FeedbackMessage.createFromCursor(cursor);
                        list.add(msg);
                        L.i(TAG, "load Message : " + msg.toString());
                    }

                    cursor.close();
                }

                // The count goes in arg1 so handleMessage can choose between stored messages and
                // the welcome message. A null cursor gives a count of 0.
                Message msg0 = mHandle.obtainMessage();
                msg0.what = MSG_LOAD_MESSAGES_FROM_LOCAL_FINISH;
                msg0.arg1 = list.size();
                msg0.obj = list;
                mHandle.sendMessage(msg0);
            };

        }.start();
    }

    private long getLastPerId() {
        // Unlike the loader, this query has no deleted filter, so a deleted message can still
        // supply the id. It runs on the calling thread.
        Cursor cursor = getContentResolver().query(FeedbackProvider.CONTENT_URI, null, null, null,
                "create_date");

        ArrayList<FeedbackMessage> list = new ArrayList<FeedbackMessage>();
        FeedbackMessage msg;

        if (cursor != null) {

            while (cursor.moveToNext()) {
                msg = FeedbackMessage.createFromCursor(cursor);
                list.add(msg);
            }

            cursor.close();
        }
        
        // 从后往前查找最后一条可用于生成preId的消息，返回它的id
        int len = list.size();
        long id;
        
        // Walks from newest to oldest. For example, with three stored messages where only index 0
        // passes isAvaliableForMakingPreId, indexes 2 and 1 are skipped and index 0's id is
        // returned. If none qualify, the result is -1.
        for (int i = len - 1; i > -1; i--) {
            msg = list.get(i);
            if (msg.isAvaliableForMakingPreId()) {
                id = msg.getId();
                L.i(TAG, "search LastPerId: " + msg.toString());
                return id;
            }
        }
        
        return -1;
    }

    private void getReply() {
        // With no known server id, nothing is requested or rescheduled, which ends the polling
        // chain.
        if (lastMessageId != -1 && !mDestroyed) {
            saveLastMessageId();
            RequestManager.getInstance(mContext).requestData(RequestBuilder.getFeedbackReplyRequest(lastMessageId),
                    new RequestManager.DataLoadListener() {

                        @Override
                        public void onSuccess(int statusCode, String content) {
                            onGetReplySucc(content);
                        }

                        @Override
                        public void onFailure(Throwable error, String errMsg) {

                        }

                        @Override
                        public void onCacheLoaded(String content) {
                            // A cached response is handled the same as a fresh network result.
                            onGetReplySucc(content);
                        }
                    }, RequestManager.CACHE_TYPE_NOCACHE);
            
            // The next poll is queued whatever the request's outcome, so polling continues every
            // five minutes until onDestroy removes it.
            mHandle.sendEmptyMessageDelayed(MSG_GET_LASTEST_REPLY, TIME_INTERVAL_GET_LASTEST_REPLY);
        }
    }

    private void onGetReplySucc(String content) {
        L.i(TAG, "get reply succ : " + content);
        if (!TextUtils.isEmpty(content)) {
            // Parsed replies are sorted oldest first by getCreateDate before being posted. A null
            // or empty result posts nothing.
            final ArrayList<FeedbackMessage> list = FeedbackListParser.parseReplyToFeedbackMessageList(content);
            if (list != null && list.size() > 0) {
                Collections.sort(list, new Comparator<FeedbackMessage>() {

                    @Override
                    public int compare(FeedbackMessage lhs, FeedbackMessage rhs) {
                        return lhs.getCreateDate().compareTo(rhs.getCreateDate());
                    }

                });

                Message msg = mHandle.obtainMessage();
                msg.what = MSG_GET_LASTEST_REPLY_SUCC;
                msg.obj = list;
                mHandle.sendMessage(msg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftIv) {
            finish();
        } else if (v.getId() == R.id.edit_sendbutton) {
            // The text is trimmed before the check, so input of only whitespace counts as empty.
            String content = etContent.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                UIHelper.toast(mContext, R.string.feedbackSendEmptyContentHint);
            } else if (!PhoneUtils.isNetworkAvailable(mContext)) {
                UIHelper.toast(mContext, "消息发送失败，请检查您的网络");
            } else {
                // The new message takes the current lastMessageId as its preId. It is appended
                // before sending so its row appears with the sending status.
                FeedbackMessage msg = FeedbackMessage.createUserMessage(content, lastMessageId);
                mData.add(msg);
                sendData(msg);
                etContent.setText("");
            }
        }
    }

    public void collapseSoftInputMethod() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hiding uses the input field's window token, which closes the keyboard opened for
        // etContent.
        imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
    }

    private void sendData(final FeedbackMessage fm) {

        if (fm != null) {

            // The status is set and the list refreshed before the request, so the row shows as
            // sending while the request is in flight.
            fm.setStatusAsSending();
            mAdapter.notifyDataSetChanged();

            RequestManager.getInstance(this).requestData(
                    RequestBuilder.getCreateFeedbackRequest(fm.getContent(), fm.getPreId(), FeedBackActivity.this),
                    new RequestManager.DataLoadListener() {

                        @Override
                        public void onSuccess(int statusCode, String content) {
                            setShouldSaveCache(false);
                            onSendSucc(content, fm);
                        }

                        @Override
                        public void onFailure(Throwable error, String errMsg) {
                            setShouldSaveCache(false);
                            UIHelper.toast(mContext, error);
                            fm.setStatusAsSendFail();
                            if (fm.getId() == -1) { // 当用户消息没有id(也就是没有保存过)时，需要对这条消息记录标记，以免重复插入到数据库
                                // The current time in milliseconds becomes a local id, so the
                                // message is stored once. A later successful resend sees an id
                                // other than -1 and removes this row before saving under the
                                // server id.
                                fm.setId(System.currentTimeMillis());
                                fm.insertOrUpdateDB(mContext);
                            }
                            L.e(TAG, "onFailure: " + errMsg);
                            mHandle.sendEmptyMessage(MSG_CREATE_FEEDBACK_FAIL);
                        }

                        @Override
                        public void onCacheLoaded(String content) {
                            setShouldSaveCache(false);
                            onSendSucc(content, fm);
                        }
                    }, RequestManager.CACHE_TYPE_NOCACHE);

        }

    }

    private void onSendSucc(String result, FeedbackMessage msg) {

        L.e(TAG, "onSendSucc: " + result);

        try {
        	// A message with a local id is a failed send that has been resent. Its stored row is
        	// removed and it moves to the end of mData, after messages that succeeded before it.
        	if (msg.getId() != -1) {
        		msg.removeFromDBIfExist(mContext);
        		mData.remove(msg);
        		mData.add(msg);
        	}
            // The server's id field replaces any local id. If parsing throws, the message is
            // saved as failed and no automatic reply is added.
            msg.setId(new JSONObject(result).getInt("id"));
            msg.setCreateDate(new Date());

            // This id becomes the base for reply polling and the preId of the next message the
            // user sends.
            lastMessageId = msg.getId();
            saveLastMessageId();
            msg.setStatusAsSendSucc();
            msg.insertOrUpdateDB(mContext);

        } catch (JSONException e) {
            e.printStackTrace();
            msg.setStatusAsSendFail();
            if (msg.getId() == -1) {
                msg.setId(System.currentTimeMillis());
            }
            msg.insertOrUpdateDB(mContext);
            mHandle.sendEmptyMessage(MSG_CREATE_FEEDBACK_FAIL);
            return;
        }
        // An automatic reply is appended and saved after every successful send.
        FeedbackMessage msgAutoReply = FeedbackMessage.createKefuAutoReplyMessage(mContext);
        mData.add(msgAutoReply);
        msgAutoReply.insertOrUpdateDB(mContext);
        mHandle.sendEmptyMessage(MSG_CREATE_FEEDBACK_SUCC);
        
        // 发送消息后开始定时获取回复（先取消已排队的一次，只留一条轮询）
        if (!mDestroyed) {
            mHandle.removeMessages(MSG_GET_LASTEST_REPLY);
            mHandle.sendEmptyMessageDelayed(MSG_GET_LASTEST_REPLY, TIME_INTERVAL_GET_LASTEST_REPLY);
        }
    }

    /**
     * 记录最后一条服务器下发的消息id，用于获取之后发送的消息的回复
     */
    private void saveLastMessageId() {
        // -1 is never written, so a previously saved id stays in place.
        if (lastMessageId != -1) {
        	SharedPreferenceManager.write(mContext, "sp_name_default", "feedback_last_messageid", lastMessageId);
		}
    }
    
    /*
     * 消息操作选项事件的监听器
     */
    private FeedbackMessageOperationPopupWindow.FeedbackMessageOperationChoosedListener itemOperationListener = new FeedbackMessageOperationPopupWindow.FeedbackMessageOperationChoosedListener() {
        
        @Override
        public void onChoosedResend(int position) {
            // The position maps into mData, and the same object is resent, so its status row
            // updates in place.
            FeedbackMessage msg = (FeedbackMessage) mAdapter.getItem(position);
            sendData(msg);
        }
        
        @Override
        public void onChoosedDelete(int position) {
            FeedbackMessage msg = (FeedbackMessage) mAdapter.getItem(position);
            msg.setAsDeleted();
            msg.updateDB(mContext);
            // Removal is by position, which relies on adapter positions matching mData indexes.
            mData.remove(position);
            mAdapter.notifyDataSetChanged();
        }
        
        @Override
        public void onChoosedCopy(int position) {
            FeedbackMessage msg = (FeedbackMessage) mAdapter.getItem(position);
            PhoneUtils.copyTextToClipboard(mContext,msg.getContent());
            UIHelper.toast(mContext, R.string.alreadyCopyToClipboard);
        }
    };
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back first dismisses the operation popup if it is showing. The key event is still passed
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK 
                && mOperationWindow != null  && mOperationWindow.isShowing()) {
            mOperationWindow.dismiss();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止定时获取回复，保存未发送的反馈内容
        mDestroyed = true;
        mHandle.removeMessages(MSG_GET_LASTEST_REPLY);
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        // A blank field writes an empty string, which replaces text saved earlier, so onCreate
        // leaves the field empty next time.
        SharedPreferenceManager.write(this, "sp_name_default", "feedback_last_content", content);
    }
    
    protected void onResume() {
        super.onResume();
        // Page statistics start here and end in onPause under the same page name, so each visible
        // period is reported as one pair.
        EventReporter.onPageStatisStartForActivity(this, "个人中心-意见反馈", null);
    };

    @Override
    protected void onPause() {
        super.onPause();
        EventReporter.onPageStatisEndForActivity(this, "个人中心-意见反馈", null);
    }
}
