/*
 * Runs the launch screen: after a fixed two-second first view it can show a launch ad cached on
 * disk, with a per-second countdown, then opens the main screen, a web page or an app download.
 * One Handler drives every step: MSG_LOAD_AD picks the ad from the stored manifest,
 * MSG_GUIDE_TIMEOUT flips to the ad or ends, MSG_SWITCH_SHOWTIME ticks the countdown, and
 * MSG_AD_TIMEOUT ends through finishAD. Once mIsFinishing is set, by startMainActivity or the back
 * key, the handler drops every message except MSG_DOWNLOAD_APP, so a download queued while leaving
 * still runs. On create it also fetches system properties and stores them. On destroy it fetches a
 * fresh ad list, saves it as the manifest, downloads missing images for later launches and sends
 * the list as a sticky broadcast.
 */
package com.telnovel.game;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.telnovel.game.bean.Advertising;
import com.telnovel.game.bean.Splash;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.AdvertisingListParser;
import com.telnovel.game.util.AdvertisingManager;
import com.telnovel.game.util.EventReporter;
import com.telnovel.game.util.ImageUtils;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.StatisticalDataUtil;
import com.telnovel.game.util.StorageUtil;
import com.telnovel.game.util.SystemProperty;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.util.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class GuideActivity extends ScrollBaseActivity{

    public static final String PREF_KEY_GUIDEVERSION = "pref_key_guideversion";
    /**
     * Key in the default shared preferences holding the picUrl of the splash shown last;
     * loadAdImage reads it to pick the next splash in turn and writes the new choice back.
     */
    public static final String PREF_KEY_LASTSPLASH = "pref_key_lastsplash";
    /**
     * Message codes handled by mHandler; each one maps to one step in handleMessage.
     */
    private static final int MSG_GUIDE_TIMEOUT = 1;
    private static final int MSG_AD_TIMEOUT = 2;
    private static final int MSG_SWITCH_SHOWTIME = 4;
    private static final int MSG_LOAD_AD = 5;
    private static final int MSG_DOWNLOAD_APP = 6;
    
    /**
     * Delay in milliseconds before MSG_GUIDE_TIMEOUT, so the first flipper child stays up this
     * long before the ad appears or the screen ends.
     */
    private static final int SHOW_GUIDE_TIME = 2 * 1000;
    /**
     * Child GUIDE_IDX_0 is the first view shown; child GUIDE_IDX_1 holds the ad and the countdown.
     */
    private ViewFlipper mFlipper;
    private ViewPager mGuidePager;
    private ImageView mAdImage;
    /**
     * Shows the countdown digit, switched once a second by MSG_SWITCH_SHOWTIME.
     */
    private ImageSwitcher mShowTimeImage;
    
    /**
     * Shown only for click ads with a non-empty urlAndroid; a tap ends the ad and counts as a
     * click.
     */
    private ImageView mIVLoadAd;
    
    /**
     * Download row for install ads, hidden when the app is already installed or the ad has no URL;
     * the checkbox choice is remembered per ad.
     */
    private LinearLayout mLDownloadApp;
    private CheckBox mCBDownloadApp;
    private Handler mHandler;
    private static final int GUIDE_IDX_0 = 0;
    private static final int GUIDE_IDX_1 = 1;
    /**
     * Position of the pager page built last, saved and restored across recreation; -1 until a page
     * exists.
     */
    private int mCurrentIndex = -1;
    /**
     * Read only by finishAD: when true it shows the two-page guide pager instead of leaving.
     */
    private boolean mFirstLaunch = false;
    /**
     * Starts from SystemProperty.SC_AD_show_welcomeAD and is cleared when no usable splash image
     * is found; MSG_GUIDE_TIMEOUT uses it to choose between the ad and ending.
     */
    private boolean mShowAd = false;
    /**
     * Once true, finishAD does nothing and the handler ignores all messages but MSG_DOWNLOAD_APP.
     */
    private boolean mIsFinishing = false;
    /**
     * Seconds left in the countdown, seeded from the chosen ad's showSecond and decremented on
     * each tick.
     */
    private int mAdTime = 0;
    /**
     * Set by a tap on the ad image or the load button; startMainActivity uses it to open the ad
     * target, and onDestroy uses it to pick the statistics event.
     */
    private boolean mAdClicked = false;
    /**
     * True when the ad's package is among the installed non-system packages; it hides the download
     * row and blocks the install download.
     */
    private boolean mAdInstalled = false;
    private String mAdName;
    private Advertising mCurrentAd;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // requestWindowFeature must come before setContentView, which is why the window flags are
        // set first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.guide);
        mAdImage = (ImageView) findViewById(R.id.iv_ad);
        mShowTimeImage = (ImageSwitcher) findViewById(R.id.iv_showtime);
        // The factory must be in place before setImageResource; it builds the views the switcher
        // alternates between.
        mShowTimeImage.setFactory(new ViewSwitcher.ViewFactory() {
            
            @Override
            public View makeView() {
                return new ImageView(GuideActivity.this);
            }
        });
        mLDownloadApp = (LinearLayout) findViewById(R.id.ll_downloadapp);
        mCBDownloadApp = (CheckBox) findViewById(R.id.cb_downloadapp);
        // The choice is stored only on wifi and only for ads with a download URL, under the key
        // id_url; for example, ad id 12 with url u gives key "12_u". initAdView reads the same
        // key, with true as the default.
        mCBDownloadApp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (Utility.isWifi(GuideActivity.this) && 
                        mCurrentAd != null && !TextUtils.isEmpty(mCurrentAd.urlAndroid)) {
                    String adKey = new StringBuilder().append(mCurrentAd.id).append("_").append(mCurrentAd.urlAndroid).toString();
                    SharedPreferenceManager.write(getBaseContext(), "sp_name_guide_ad_checkstatus", adKey, isChecked);
                }
            }
        });
        mIVLoadAd = (ImageView) findViewById(R.id.iv_loadad);
        // Disabling the click after the first tap keeps a second tap from sending another
        // MSG_AD_TIMEOUT.
        mIVLoadAd.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mAdClicked = true;
                mIVLoadAd.setClickable(false);
                mHandler.sendMessage(mHandler.obtainMessage(MSG_AD_TIMEOUT));
            }
        });
        mGuidePager = (ViewPager) findViewById(R.id.guide_guide);
        mHandler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                L.d("Receive message: " + msg.what + ", in GuideActivity");
                // A stale timer must not restart work after leaving has begun; downloads still
                // pass, because startMainActivity queues MSG_DOWNLOAD_APP after it sets
                // mIsFinishing.
                if (mIsFinishing && msg.what != MSG_DOWNLOAD_APP) return;
                switch (msg.what) {
                case MSG_AD_TIMEOUT:
                    finishAD();
                    break;
                case MSG_GUIDE_TIMEOUT:
                    // With an ad, flip to the ad child and start the countdown at once; without
                    // one, end right away.
                    if(mShowAd){
                        mFlipper.setDisplayedChild(GUIDE_IDX_1);
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_SWITCH_SHOWTIME));
                    }else{
                        finishAD();
                    }
                    break;
                case MSG_SWITCH_SHOWTIME:
                    // Trace with showSecond 3: images 3, 2 and 1 are shown one second apart, then
                    // at 0 MSG_AD_TIMEOUT is sent, so the ad stays about three seconds after the
                    // flip.
                    if (mAdTime > 0) {
                        mShowTimeImage.setImageResource(getShowTimeRes(mAdTime));
                        mAdTime--;
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SWITCH_SHOWTIME), 1000);
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_AD_TIMEOUT));
                    }
                    break;
                // Runs 100 ms after create, well before MSG_GUIDE_TIMEOUT at 2000 ms, so mShowAd,
                // mAdTime and mCurrentAd are ready when the timeout decides.
                case MSG_LOAD_AD:
                    loadAdProperty();
                    loadAdImage();
                    break;
                case MSG_DOWNLOAD_APP:
                    // The Advertising in msg.obj becomes params[0] of the task, which does its
                    // work off the UI thread.
                    new DownloadAPPTask().execute(msg.obj);
                    break;
                }
            }
            
        };
        
        mFlipper = (ViewFlipper) findViewById(R.id.flipper);
        mFlipper.setInAnimation(getBaseContext(), R.anim.fade_in);
        mFlipper.setOutAnimation(getBaseContext(), R.anim.fade_out);
        // With auto start off, the flipper changes child only through setDisplayedChild.
        mFlipper.setAutoStart(false);
        
        // Both timers start here; the ad is chosen first and the guide timeout then acts on that
        // choice.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_LOAD_AD), 100);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_GUIDE_TIMEOUT), SHOW_GUIDE_TIME);
        // Clears any sticky ad broadcast from an earlier run; onDestroy sends a fresh one once new
        // ad data arrives.
        removeStickyBroadcast(new Intent("actionShootDiloag"));
        updateSystemInfo();
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Puts the pager back on the page saved under "Guide_Index" by onSaveInstanceState.
        if (savedInstanceState != null) {
            mCurrentIndex = savedInstanceState.getInt("Guide_Index");
            mGuidePager.setCurrentItem(mCurrentIndex, false);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page timing that onResume starts, under the same page name.
        EventReporter.onPageStatisEndForActivity(getBaseContext(), "启动广告页", null);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        EventReporter.onPageStatisStartForActivity(getBaseContext(), "启动广告页", null);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("Guide_Index", mCurrentIndex);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onBackPressed() {
        // Leaving here skips the rest of the ad; pending countdown ticks are dropped by the
        // mIsFinishing check in the handler.
        mIsFinishing = true;
        mHandler.removeMessages(MSG_AD_TIMEOUT);
        mHandler.removeMessages(MSG_GUIDE_TIMEOUT);
        startMainActivity();
    }
    
    @Override
    protected void onDestroy() {
        // Stops the timers, then starts the ad-list refresh so the next launch has current
        // manifest data and images.
        mHandler.removeMessages(MSG_AD_TIMEOUT);
        mHandler.removeMessages(MSG_SWITCH_SHOWTIME);
        updateSplashData();
        // Statistics are sent only if an ad with a non-empty name was chosen and ads were on.
        if (mShowAd && !TextUtils.isEmpty(mAdName)) {
            if (mAdClicked) {
                String adValue = "点击广告";
                StatisticalDataUtil.setTalkingData("广告-启动页", "点击广告", "广告名称", "广告名称" + adValue);
            } else {
                String adValue = "未点击广告";
                StatisticalDataUtil.setTalkingData("广告-启动页", "未点击广告", "广告名称", "广告名称" + adValue);
            }
        }
        super.onDestroy();
    }
    
    @Override
    public boolean canScrollBack() {
        // Backward scrolling is never allowed from this screen.
        return false;
    }
    
    @Override
    public boolean canScrollForward() {
        // Forward scrolling is allowed only on the second guide page, where onScrollForward then
        // leaves for the main screen.
        return mGuidePager != null && mGuidePager.getCurrentItem() == 1;
    }
    
    @Override
    public void onScrollForward() {
        startMainActivity();
    }
    
    /**
     * Posts an empty JSON object as the request body, using the no-cache type; only an HTTP 200
     * response is applied and stored through keepSPData, and failures are only logged.
     */
    private void updateSystemInfo() {
        JSONObject json = new JSONObject();

        RequestManager requestManager = RequestManager.getInstance(this);
        requestManager.requestData(RequestManager.REQ_TYPE_SYS_SYSPROPERTY, json.toString(),
                new RequestManager.DataLoadListener() {

                    @Override
                    public void onCacheLoaded(String content) {
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        L.d("In GuideActivity, update system info success, statusCode：  "
                                        + statusCode + ", content:" + content);
                        if(statusCode == HttpsURLConnection.HTTP_OK){
                            keepSPData(content);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        L.d("In GuideActivity, update system info fail, error：  "
                                + error + ", content:" + content);
                    }
                }, RequestManager.CACHE_TYPE_NOCACHE);
    }
    
    /**
     * Must run before loadAdImage, which returns early and clears or keeps mShowAd based on the
     * value set here.
     */
    private void loadAdProperty() {
        SystemProperty.init(this);
        mShowAd = SystemProperty.SC_AD_show_welcomeAD;
    }
    
    /**
     * Applies the response to SystemProperty at once and stores the raw content under a fixed
     * preferences name and key.
     */
    private void keepSPData(String content) {
        SystemProperty.init(content);
        SharedPreferenceManager.write(this, "com_zenlanor_system_property_switch", "system_property", content);
    }
    
    /**
     * Reads the manifest, keeps launch ads whose image file exists and whose effDate < now <
     * expDate, sorts them by creDate from oldest to newest, and picks the one after the last shown
     * picUrl, wrapping around. For example, with sorted A, B, C: last B gives C, last C gives A,
     * and no record gives A. It then sets up the ad fields and views.
     */
    private void loadAdImage(){
        File adManifest = new File(StorageUtil.getFileDir() + "/" + "AD2" + "/" + "admanifest");
        Advertising currentSplash = null;
        StringBuffer adManifestsb = new StringBuffer();
        if(adManifest.exists()){
            FileReader fileReader = null;
            BufferedReader reader = null;
            try {
                fileReader = new FileReader(adManifest);
                reader = new BufferedReader(fileReader);
                String tmpStr = null;
                // Lines are joined without separators, so the parser gets the manifest as one
                // string.
                while (( tmpStr = reader.readLine() ) != null) {
                    adManifestsb.append(tmpStr);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally{
                // Each close has its own try so a failure closing one reader does not skip closing
                // the other.
                try {
                    if(fileReader != null){
                        fileReader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if(reader != null){
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            List<Advertising> existSplashes = new ArrayList<Advertising>();
            HashMap<Integer, ArrayList<Advertising>> adMap = AdvertisingListParser.parseToAdvertisingList(adManifestsb.toString());
            List<Advertising> splashList = null;
            if (adMap != null) {
                splashList = adMap.get(Advertising.TYPE_LAUNCHING_AD);
            }
            // With ads off it returns here, before any choice and before initAdView; mShowAd stays
            // false, so the guide timeout ends the screen directly.
            if (!mShowAd) return;
            // effDate and expDate are compared with the current time in milliseconds, and both
            // bounds are strict.
            long currentTs = System.currentTimeMillis();
            if(splashList != null){
                for (Advertising splash : splashList) {
                    if (Splash.getImageFile(splash).exists() 
                            && currentTs > splash.effDate
                            && currentTs < splash.expDate) {
                        existSplashes.add(splash);
                    }
                }
            }
            if(existSplashes.size() > 0){ // 若有启动页图片,则要选择本次展示的图片并更新本地保存的已展示的最后一张的信息
                Advertising[] splashArray = existSplashes.toArray(new Advertising[0]);
                // Sorts ascending by creDate; Arrays.sort on objects is stable, so ads with equal
                // dates keep their manifest order.
                Arrays.sort(splashArray, new Comparator<Advertising>() {
                    
                    @Override
                    public int compare(Advertising lhs, Advertising rhs) {
                        int result = 0;
                        if (lhs.creDate > rhs.creDate) {
                            result = 1;
                        } else if (lhs.creDate == rhs.creDate) {
                            result = 0;
                        } else {
                            result = -1;
                        }
                        return result;
                    }
                });
                SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
                String lastSplashStr = preference.getString(PREF_KEY_LASTSPLASH, null);
                if (!TextUtils.isEmpty(lastSplashStr)) {
                    // Without a match the last (newest) splash is shown
                    for (int i = 0; i < splashArray.length; i++) {
                        currentSplash = splashArray[i];
                        if (lastSplashStr.equals(currentSplash.picUrl)) {
                            // Wraps to the first ad after the last one; for example, with 3 ads
                            // and a match at index 2, index 0 is chosen.
                            currentSplash = i == splashArray.length - 1? splashArray[0] : splashArray[i + 1];
                            break;
                        }
                    }
                } else {
                    currentSplash = splashArray[0];
                }
                // String.valueOf stores the text "null" for a null picUrl; commit writes the value
                // synchronously before the ad is shown.
                preference.edit().putString(PREF_KEY_LASTSPLASH, String.valueOf(currentSplash.picUrl)).commit();
            }
            // Re-queues downloads for any listed images that are missing on disk, so later
            // launches can show them.
            if (!TextUtils.isEmpty(adManifestsb.toString())) {
                resolveAdManifest(adManifestsb.toString());
            }
            StorageUtil.getInstance().clearSplashDir(splashList);
        }
        // No splash is chosen when the manifest is absent or no ad passes the filter; mShowAd is
        // then cleared so the guide timeout ends the screen.
        if (currentSplash != null && Splash.getImageFile(currentSplash) != null) {
            Bitmap bm = BitmapFactory.decodeFile(Splash.getImageFile(currentSplash).getPath());
            mCurrentAd = currentSplash;
            mAdImage.setImageBitmap(bm);
            // Drives the countdown length; see getShowTimeRes for how values outside 1 to 9 are
            // drawn.
            mAdTime = currentSplash.showSecond;
            mAdName = currentSplash.words;
        } else {
            mShowAd = false;
        }
        
        initAdView();
    }
    
    /**
     * Sets up the controls by ad action. For install ads, the checkbox starts from the remembered
     * choice (default true), but only on wifi, and the row hides when the app is installed. For
     * click ads, the load button shows only when a URL exists, and a tap on the image ends the ad
     * as a click. With no ad, the download row, load button and countdown are all hidden.
     */
    private void initAdView() {
        if (mCurrentAd != null && Splash.getImageFile(mCurrentAd) != null) {
            if (mCurrentAd.action == Advertising.ACTION_INSTALL) {
                if (!TextUtils.isEmpty(mCurrentAd.urlAndroid)) {
                    String adKey = new StringBuilder().append(mCurrentAd.id).append("_").append(mCurrentAd.urlAndroid).toString();
                    boolean canCheck = SharedPreferenceManager.read(getBaseContext(), "sp_name_guide_ad_checkstatus", adKey, true);
                    // Both conditions must hold, so off wifi the box always starts unchecked
                    // whatever was stored.
                    canCheck = canCheck && Utility.isWifi(GuideActivity.this)? true : false;
                    String packageName = mCurrentAd.packageName;
                    List<String> packages = PhoneUtils.getPackageNameAndRemoveSystem(getBaseContext());
                    // The install check compares package names against the installed non-system
                    // packages only.
                    mAdInstalled = packages.contains(packageName);
                    if (mCBDownloadApp != null) {
                        mCBDownloadApp.setChecked(canCheck);
                        mLDownloadApp.setVisibility(mAdInstalled? View.GONE : View.VISIBLE);
                    }
                } else {
                    if (mCBDownloadApp != null) {
                        mCBDownloadApp.setChecked(false);
                        mLDownloadApp.setVisibility(View.GONE);
                    }
                }
                
                if (mIVLoadAd != null) { 
                    mIVLoadAd.setVisibility(View.GONE); 
                }

            } else if (mCurrentAd.action == Advertising.ACTION_CLICK) {
                if (mIVLoadAd != null) {
                    mIVLoadAd.setVisibility(!TextUtils.isEmpty(mCurrentAd.urlAndroid) ? View.VISIBLE
                            : View.GONE);
                }
                if (mCBDownloadApp != null) {
                    mCBDownloadApp.setChecked(false);
                    mLDownloadApp.setVisibility(View.GONE);
                }
                // A tap on the image marks a click and ends the ad at once; startMainActivity then
                // opens the ad's URL.
                mAdImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mAdClicked = true;
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_AD_TIMEOUT));

                    }
                });
            }
        } else {
            mLDownloadApp.setVisibility(View.GONE);
            mIVLoadAd.setVisibility(View.GONE);
            mShowTimeImage.setVisibility(View.GONE);
        }
    }
    
    /**
     * Fetches the ad list with the no-cache type; AdLoadListener handles the reply after this
     * activity may already be finishing.
     */
    private void updateSplashData() {
        RequestManager requestManager = RequestManager.getInstance(getBaseContext());
        requestManager.requestData(RequestBuilder.getADList(), new AdLoadListener(),
                RequestManager.CACHE_TYPE_NOCACHE);

    }
    
    /**
     * On HTTP 200 it saves the reply as the manifest file asynchronously, queues missing image
     * downloads and republishes the content as a sticky broadcast; cache loads and failures are
     * ignored.
     */
    private class AdLoadListener extends RequestManager.DataLoadListener {
        
        @Override
        public void onCacheLoaded(String content) {
        }

        @Override
        public void onSuccess(int statusCode, String content) {
            if (statusCode == HttpsURLConnection.HTTP_OK) {
                File adManifest = new File(StorageUtil.getFileDir() + "/" + "AD2" + "/"
                    + "admanifest");
                StorageUtil.getInstance().saveFileAsync(adManifest, content, true);
                resolveAdManifest(content);
                Intent adIntent = new Intent("actionShootDiloag");
                adIntent.putExtra("extraShootDiloag", content);
                // Removing before sending leaves only the newest content sticky for receivers that
                // register later.
                removeStickyBroadcast(adIntent);
                L.e("ad", "GuideActivity: sendStickyBroadcast");
                sendStickyBroadcast(adIntent);
            }
        }

        @Override
        public void onFailure(Throwable error, String errMsg) {
        }

    }
    
    /**
     * Requests each launch ad image scaled to the width and height set in resources, downloading
     * only files not yet on disk; it does nothing when the manifest has no launch-ad list.
     */
    private void resolveAdManifest(String manifestContent) {
        L.d("Resolve the admainfest: " + manifestContent);
        int width = getResources().getInteger(R.integer.ad_pic_width);
        int height = getResources().getInteger(R.integer.ad_pic_height);
        HashMap<Integer, ArrayList<Advertising>> adMap = AdvertisingListParser.parseToAdvertisingList(manifestContent);
        List<Advertising> splashList = null;
        if (adMap != null) {
            splashList = adMap.get(Advertising.TYPE_LAUNCHING_AD);
        }
        
        if (splashList == null) {
            return;
        }
        
        for (Advertising splash : splashList) {
            File splashImage = Splash.getImageFile(splash);
            String url = ImageUtils.getImageScaleUrl(splash.picUrl, String.valueOf(width), String.valueOf(height));
            if (!splashImage.exists()) {
                StorageUtil.getInstance().saveFileFromHttpAsync(url, splashImage);
            }
        }
    }
    
    /**
     * Maps seconds 1 to 9 to their digit images; any other value, including 0 and values above 9,
     * falls back to showtime1.
     */
    private int getShowTimeRes(int showTime) {
        int resId = R.drawable.showtime1;
        switch (showTime) {
        case 1:
            resId = R.drawable.showtime1;
            break;
        case 2:
            resId = R.drawable.showtime2;
            break;
        case 3:
            resId = R.drawable.showtime3;
            break;
        case 4:
            resId = R.drawable.showtime4;
            break;
        case 5:
            resId = R.drawable.showtime5;
            break;
        case 6:
            resId = R.drawable.showtime6;
            break;
        case 7:
            resId = R.drawable.showtime7;
            break;
        case 8:
            resId = R.drawable.showtime8;
            break;
        case 9:
            resId = R.drawable.showtime9;
            break;
        }
        return resId;
    }
    
    /**
     * Does nothing once leaving has begun, which keeps a late timeout from starting the main
     * screen twice.
     */
    private void finishAD() {
        if (!mIsFinishing) {
            if (mFirstLaunch) {
                mGuidePager.setVisibility(View.VISIBLE);
                mFlipper.setVisibility(View.GONE);
                GuidePagerAdapter pageAdapter = new GuidePagerAdapter();
                mGuidePager.setAdapter(pageAdapter);
            } else {
                startMainActivity();
            }
        }
    }
    
    /**
     * Sets mIsFinishing first so queued timers are dropped. For a clicked click ad, a URL ending
     * in ".apk" queues a download and goes on to the main screen, while any other URL opens
     * WebViewActivity and returns without the main screen or the view statistic. An install ad
     * queues the download only when the box is checked and the app is not installed.
     */
    private void startMainActivity() {
        mIsFinishing = true;
        if (mCurrentAd != null) {
            if (mCurrentAd.action == Advertising.ACTION_CLICK && mAdClicked) {
                String url = mCurrentAd.urlAndroid;
                if (!TextUtils.isEmpty(url)) {
                    // The suffix check here is case-sensitive and done on the untrimmed URL;
                    // DownloadAPPTask checks again after trimming.
                    if (url.endsWith(".apk")) {
                        downloadAndInstallApk(mCurrentAd);
                    } else {
                        Intent intent  = new Intent(this, WebViewActivity.class);
                        intent.putExtra("CATEGORY", "SPLASH_AD");
                        intent.putExtra("URL_ADDRESS", url);
                        startActivity(intent);
                        finish();
                        return;
                    }
                }
                StatisticalDataUtil.setV2Data(mCurrentAd.words,
                        String.valueOf(mCurrentAd.id),
                        StatisticalDataUtil.ItemType.ADV,
                        StatisticalDataUtil.OperatorType.VIEW,
                        null,null,null,null,null);
            } else if (mCurrentAd.action == Advertising.ACTION_INSTALL){
                if (mCBDownloadApp != null && mCBDownloadApp.isChecked() && !mAdInstalled) {
                    downloadAndInstallApk(mCurrentAd);
                    StatisticalDataUtil.setV2Data(mCurrentAd.words,
                            String.valueOf(mCurrentAd.id),
                            StatisticalDataUtil.ItemType.ADV,
                            StatisticalDataUtil.OperatorType.VIEW,
                            null,null,null,null,null);
                }
            }
        }
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }
    
    /**
     * Removing any pending download message first leaves at most one download queued.
     */
    private void downloadAndInstallApk(Advertising ad) {
        mHandler.removeMessages(MSG_DOWNLOAD_APP);
        Message msg = mHandler.obtainMessage(MSG_DOWNLOAD_APP);
        msg.obj = ad;
        mHandler.sendMessage(msg);
    }
    
    /**
     * Checks again that the trimmed URL ends in ".apk" and that the package is not installed; it
     * then downloads when external storage is mounted, and shows the no_sdcard message otherwise.
     */
    private class DownloadAPPTask extends AsyncTask<Object, Object, Object> {
        
        @Override
        protected Object doInBackground(Object... params) {
            Advertising currentAd = (Advertising) params[0];
            String url = currentAd.urlAndroid;
            url = url.trim();
            String packageName = currentAd.packageName;
            List<String> packages = PhoneUtils.getPackageNameAndRemoveSystem(getBaseContext());
            if (url.endsWith(".apk") && 
                    !packages.contains(packageName)) {

                if (!PhoneUtils.isExternalMediaMounted()) {
                    ToastUtil.showMessageText(GuideActivity.this, 
                            GuideActivity.this.getResources().getString(R.string.no_sdcard));
                } else {
                    StorageUtil.getInstance().downloadAppFile(getBaseContext(), url, "应用下载中",
                            AdvertisingManager.ADPosition.START, currentAd.words);
                }

            }
            return null;
        }
    }
    
    /**
     * Two pages built in code: a tap on page 0 moves to page 1, and a tap on page 1 leaves for the
     * main screen.
     */
    private class GuidePagerAdapter extends PagerAdapter{
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
            View pageContent = null;
            switch (position) {
            case GUIDE_IDX_0:
            {
                ImageView guid1 = new ImageView(GuideActivity.this);
                guid1.setBackgroundResource(R.drawable.bg_guide);
                guid1.setBackgroundColor(Color.parseColor("#ffffffff"));
                guid1.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        mGuidePager.setCurrentItem(GUIDE_IDX_1, true);
                    }
                }); 
                pageContent = guid1;
            }
                break;
            case GUIDE_IDX_1:
            {
                ImageView guid2 = new ImageView(GuideActivity.this);
                guid2.setClickable(false);
                guid2.setBackgroundColor(Color.parseColor("#fff4f4f4"));
                // setOnClickListener makes the view clickable again, so taps on this page still
                // reach startMainActivity.
                guid2.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                       startMainActivity(); 
                    }
                });
                pageContent = guid2;
            }
            default:
                break;
            }
            // The position of the page just built is what onSaveInstanceState stores.
            mCurrentIndex = position;
            container.addView(pageContent, lp);
            return pageContent;
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check works because instantiateItem returns the page view itself as the key
            // object.
            return view == object;
        }
        
    }
}
