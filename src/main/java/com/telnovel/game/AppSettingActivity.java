/*
 * A settings screen that shows how many favorite and download records exist and how large the disk
 * cache is, and sends each row tap to another screen or action. Clearing the cache goes through a
 * confirmation dialog; the sureButton callback wipes provider tables, preferences and image
 * caches, then reports through mHandler, which shows a toast and redraws the size. The update
 * check asks the server for version info, compares version numbers and may open a dialog whose
 * positiveButton downloads upgradeUrl. positiveButton therefore relies on check_updata having
 * stored upgradeUrl first. Both update buttons record the time of the user's choice in the same
 * preference entry.
 */
package com.telnovel.game;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.game.bean.App;
import com.telnovel.game.bean.VersionInfo;
import com.telnovel.game.db.BaseProvider;
import com.telnovel.game.db.CacheProvider;
import com.telnovel.game.db.DownloadProvider;
import com.telnovel.game.db.FavoriteProvider;
import com.telnovel.game.db.HistoryProvider;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.VersionInfoParser;
import com.telnovel.game.util.CYAgentUtil;
import com.telnovel.game.util.DownloadUtil;
import com.telnovel.game.util.EventReporter;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.StatisticalDataUtil;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.util.dialogMode;
import com.telnovel.game.view.GeneralDialog;

import java.util.ArrayList;

public class AppSettingActivity extends ScrollBaseActivity implements View.OnClickListener,
        GeneralDialog.GeneralDialogCallBack, dialogMode.buttonCallBack
{
    /**
     * Message codes handled by mHandler: sureButton sends the success code after clearing
     * everything, or the failure code as soon as any clearing step throws.
     */
    private static final int MSG_CLEAR_CACHE_DATA_SUCC = 3201;

    private static final int MSG_CLEAR_CACHE_DATA_FAIL = 3202;

    private RelativeLayout myFavRl;

    private RelativeLayout downloadRl;

    private RelativeLayout clearCacheRl;

    private RelativeLayout feedbackRl;

    private RelativeLayout checkUpdateRl;

    private RelativeLayout aboutusRl;

    private TextView cacheSizeTv;

    private TextView myFavTv;

    private TextView downloadCountTv;

    /**
     * Download address of the newer version, stored by check_updata's success callback and read by
     * positiveButton; it stays null until a version entry has been parsed.
     */
    private String upgradeUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appsetting);
        initViews();
    }

    void initViews()
    {
        myFavRl = (RelativeLayout) findViewById(R.id.myFavRl);
        downloadRl = (RelativeLayout) findViewById(R.id.downloadRl);
        clearCacheRl = (RelativeLayout) findViewById(R.id.clearCacheRl);
        feedbackRl = (RelativeLayout) findViewById(R.id.feedbackRl);
        checkUpdateRl = (RelativeLayout) findViewById(R.id.checkUpdateRl);
        aboutusRl = (RelativeLayout) findViewById(R.id.aboutusRl);
        ((TextView) findViewById(R.id.leftIv)).setOnClickListener(this);
        ((TextView) findViewById(R.id.titleTv)).setText(getString(R.string.appSetting));
        myFavRl.setOnClickListener(this);
        downloadRl.setOnClickListener(this);
        clearCacheRl.setOnClickListener(this);
        feedbackRl.setOnClickListener(this);
        checkUpdateRl.setOnClickListener(this);
        aboutusRl.setOnClickListener(this);

        cacheSizeTv = (TextView) findViewById(R.id.cacheSizeTv);
        myFavTv = (TextView) findViewById(R.id.myFavTv);
        downloadCountTv = (TextView) findViewById(R.id.downloadCountTv);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        EventReporter.onPageStatisStartForActivity(this, "AppSettingActivity",
                getString(R.string.appSetting));
        // Counts and cache size are recomputed on every resume, so coming back from the favorites
        // or download screen shows current numbers.
        initUIStates();
    }

    private void initUIStates()
    {
        initTextViewWithCount(myFavTv, FavoriteProvider.class);
        initTextViewWithCount(downloadCountTv, DownloadProvider.class);

        refreshCacheSize();
    }

    private void refreshCacheSize()
    {
        // 显示缓存大小
        cacheSizeTv.setText(getString(R.string.total, getCacheTotalSize()));
    }

    /**
     * Shows the row count on a circle background when there are records; for zero, or when
     * counting failed, it removes the background and shows the no-record text instead. For
     * example, 3 favorites show "3" on the circle.
     */
    private void initTextViewWithCount(TextView tv, Class<? extends BaseProvider> clazzProvider)
    {
        int count = getDBRecordCount(clazzProvider);
        if (count > 0)
        {
            tv.setText("" + count);
            tv.setBackgroundResource(R.drawable.setting_circle_point);
        }
        else
        {
            tv.setBackgroundDrawable(null);
            tv.setText(R.string.noRecord);
        }
    }

    /**
     * Reads the static CONTENT_URI field of the given provider class by reflection, queries every
     * row and uses the cursor's row count. Any exception is caught and leaves the count at 0, and
     * a null cursor also gives 0. getDeclaredField only sees fields declared in that class itself,
     * not inherited ones.
     */
    private int getDBRecordCount(Class<? extends BaseProvider> clazz)
    {
        int count = 0;
        Uri uri;
        try
        {
            // get(null) works because CONTENT_URI is read as a static field; no provider instance
            // is needed.
            uri = (Uri) clazz.getDeclaredField("CONTENT_URI").get(null);
            Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null)
            {
                count = cursor.getCount();
                cursor.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        EventReporter.onPageStatisEndForActivity(this, "AppSettingActivity",
                getString(R.string.appSetting));
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.leftIv)
        {
            //返回
            finish();
        }
        else if (v.getId() == R.id.myFavRl)
        {
            //TalkingData
            StatisticalDataUtil.setTalkingData("设置", "我的收藏", null, null);
            Intent intent = new Intent(mContext, PlayRecordAndCollectionActivity.class);
            intent.putExtra("SETTING_CATEGORY_ACTIVITY", "SETTING_CATEGORY_MYCOLLECTION");
            startActivity(intent);
        }
        else if (v.getId() == R.id.downloadRl)
        {
            //TalkingData
            StatisticalDataUtil.setTalkingData("设置", "下载管理", null, null);
            Intent intent = new Intent(mContext, OfflineManagementActivity.class);
            startActivity(intent);
        }
        else if (v.getId() == R.id.clearCacheRl)
        {
            //TalkingData
            StatisticalDataUtil.setTalkingData("设置", "清除缓存", null, null);
            CYAgentUtil.onEvent(this, "个人中心相关点击-清除缓存", "", "");
            //清除缓存
            GeneralDialog dialog = new GeneralDialog(mContext, R.style.Transparent_Dialog, this);
            dialog.setShowText(getString(R.string.isSureClearAllCacheData));
            dialog.show();
        }
        else if (v.getId() == R.id.feedbackRl)
        {
            //TalkingData
            StatisticalDataUtil.setTalkingData("设置", "意见反馈", null, null);

            //意见反馈页面
            Intent intent = new Intent(mContext, FeedBackActivity.class);
            startActivity(intent);
        }
        else if (v.getId() == R.id.checkUpdateRl)
        {
            //TalkingData
            StatisticalDataUtil.setTalkingData("设置", "版本更新", null, null);
            //版本更新
            CYAgentUtil.onEvent(this, "个人中心相关点击-版本更新", "", "");
            // Network request; the result arrives asynchronously in the listener inside
            // check_updata.
            check_updata();
        }
        else if (v.getId() == R.id.aboutusRl)
        {
            //TalkingData
            StatisticalDataUtil.setTalkingData("设置", "关于我们", null, null);
            //关于我们
            Intent intent = new Intent(mContext, AboutMeActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to the
     * main thread's looper and may touch views. After either toast the cache size is refreshed,
     * unless the activity is finishing and its views are being torn down.
     */
    private final Handler mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case MSG_CLEAR_CACHE_DATA_SUCC:
                        UIHelper.toast(mContext, R.string.clearCacheFinish);
                        break;
                    case MSG_CLEAR_CACHE_DATA_FAIL:
                        UIHelper.toast(mContext, R.string.clearCacheDataFailPleaseRetry);
                        break;
                }
                if (!isFinishing())
                {
                    refreshCacheSize();
                }
            }
        };

    @Override
    public void sureButton()
    {
        // Posting to mHandler queues the clearing on the main thread, so it runs after the dialog
        // click has returned rather than inside it.
        mHandler.post(new Runnable()
        {
            public void run()
            {
                try
                {
                    // 不清除的缓存类型
                    String notCleardTypes = "24" + "," + "101" + "," + "21";
                    //清除除上述类型以外的所有缓存，同时清除历史表数据
                    mContext.getContentResolver().delete(CacheProvider.CONTENT_URI,
                            "requestType" + " not in(" + notCleardTypes + ")", null);
                    // A null selection deletes every row of the history table.
                    mContext.getContentResolver()
                            .delete(HistoryProvider.CONTENT_URI, null, null);
                    //清除相册点击缓存记录
                    SharedPreferenceManager.clear(mContext, "sp_name_albums_item_click");
                    //清除缓存时间
                    RequestManager.getInstance(mContext).clearCacheTime();
                    //清除磁盘缓存
                    MainApplication.fb.clearDiskCache();
                    //清除内存缓存记录
                    MainApplication.fb.resetMemoryCache();
                    //清除资讯点击缓存
                    SharedPreferenceManager.clear(mContext, "sp_name_news_item_click");
                    //清除顶部标签栏配置
                    SharedPreferenceManager.clear(mContext, "sp_name_header_config");
                    //清除历史记录缓存
                    SharedPreferenceManager.clear(mContext, "cyou_pref", "history");
                    // Success is reported after a 1000 ms delay, while failure is reported at
                    // once. An exception stops the remaining steps, but the steps already done
                    // stay done.
                    mHandler.sendEmptyMessageDelayed(MSG_CLEAR_CACHE_DATA_SUCC, 1 * 1000);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(MSG_CLEAR_CACHE_DATA_FAIL);
                }
            }
        });
    }

    /**
     * 获取缓存总大小
     */
    private String getCacheTotalSize()
    {
        // The shown size covers only the disk cache of MainApplication.fb, converted to readable
        // text by PhoneUtils.convertFileSize.
        long cacheSize = MainApplication.fb.getDiskCacheSize();
        return PhoneUtils.convertFileSize(cacheSize);
    }

    private void check_updata()
    {
        RequestManager dm = RequestManager.getInstance(AppSettingActivity.this);
        // The request carries the installed version name and the package flag, so the server can
        // compare against them.
        RequestManager.Request request = RequestBuilder.getAppVersionInfo(
                PhoneUtils.getCurrentAppVersionName(AppSettingActivity.this),
                PhoneUtils.getPackageFlag());
        dm.requestData(request, new RequestManager.DataLoadListener()
        {
            @Override
            public void onSuccess(int statusCode, String content)
            {
                L.d("requestGetVersion 成功的状态码是： " + statusCode + ",  内容是： " + content);
                // HTTP 204 (No Content) is treated as already being on the newest version and
                // skips parsing.
                if (statusCode == 204)
                {
                    UIHelper.toast(mContext, R.string.youHavaTheLastestVersion);
                    return;
                }
                String mTargerVer;
                try
                {
                    ArrayList<VersionInfo> mVersioninfo = VersionInfoParser.parseToObjectList(
                            content);
                    if (mVersioninfo != null)
                    {
                        // Only the first entry of the parsed list is used.
                        VersionInfo vi = mVersioninfo.get(0);
                        mTargerVer = vi.getVer();
                        upgradeUrl = vi.getUrl();
                        String locVer = PhoneUtils
                                .getCurrentAppVersionName(AppSettingActivity.this.mContext);
                        if (locVer != null && mTargerVer != null)
                        {
                            L.d("mTargerVer==" + mTargerVer + ";locVer==" + locVer);
                            // Dots are stripped and the rest parsed as an integer: local "2.3.1"
                            // becomes 231 and target "2.4.0" becomes 240, and 240 > 231 triggers
                            // the upgrade dialog. A parse failure lands in the catch below, and
                            // then no toast is shown.
                            int intTargerVer = Integer.parseInt(mTargerVer.replace(".", "")
                                    .trim());
                            int intlocVer = Integer.parseInt(locVer.replace(".", "").trim());
                            L.d("intTargerVer==" + intTargerVer + ";intlocVer=="
                                    + intlocVer);
                            if (intTargerVer > intlocVer)
                            {
                                L.d("NEED UPGRADE!");
                                UIHelper.toast(mContext, R.string.youDontHavaTheLastestVersion);
                                createUpgradeAlertDialog(vi.getInfo());
                            }
                            else
                            {
                                L.d("DON'T NEED UPGRADE!");
                                UIHelper.toast(mContext, R.string.youHavaTheLastestVersion);
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String errMsg)
            {
                // Logs the error's cause and the message, then shows a toast built from the error.
                L.d("requestGetVersion 失败的状态码是： " + error.getCause() + ",  内容是： "
                        + errMsg);
                UIHelper.toast(mContext, error);
            }

            @Override
            public void onCacheLoaded(String content)
            {
            }
        }, RequestManager.CACHE_TYPE_NOCACHE);
    }

    /**
     * 创建更新提示dialog
     */
    private void createUpgradeAlertDialog(String mInfo)
    {
        // The dialog cannot be dismissed with back, so the user must press one of its two buttons,
        // and both of them record the current time.
        dialogMode dialog = new dialogMode(mContext, R.style.Transparent_Dialog, this);
        dialog.setShowText("\n" + mInfo);
        dialog.setShowCancelText("以后再说");
        dialog.setShowSureText("立即更新");
        dialog.setShowTitleText("检测到新版本");
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void positiveButton()
    {
        String appName = getString(R.string.app_name);
        // The app_id string resource is parsed as an integer and used both as the App id and as
        // the version code handed to DownloadUtil.
        int versionCode = Integer.parseInt(getString(R.string.app_id));

        App app = new App();
        app.setId(versionCode);
        app.setUrl(upgradeUrl);
        app.setName(appName);

        DownloadUtil downloadUtil = new DownloadUtil(this, appName, app, versionCode, appName);
        // The update is saved into the "upgradeAPP" download folder, and the download starts
        // straight away without its own dialog.
        downloadUtil.setmDownloadDirName("upgradeAPP");
        downloadUtil.setNeedDialog(false);
        downloadUtil.downloadFile();
        long currentTime = System.currentTimeMillis();
        // Accepting stores the current millisecond time under upgrade_app_frq_time in the
        // sp_upgrade_app_name preferences, the same entry negativeButton writes.
        SharedPreferenceManager.write(mContext, "sp_upgrade_app_name",
                "upgrade_app_frq_time", currentTime);
    }

    @Override
    public void negativeButton()
    {
        // Declining records the same timestamp as accepting, so both choices leave the same trace
        // in preferences.
        long currentTime = System.currentTimeMillis();
        L.d("negativeButton_currentTime===_" + currentTime);
        SharedPreferenceManager.write(mContext, "sp_upgrade_app_name",
                "upgrade_app_frq_time", currentTime);
    }
}
