/*
 * Hosts the app's main screen: a bottom tab bar that switches between four content pages, plus the
 * startup work around them. onCreate registers push, restores the last tab, asks the server for
 * version info and starts the download and package-collection services on a worker thread. The
 * version reply either opens an upgrade dialog, whose buttons come back through negativeButton and
 * positiveButton, or falls through to doShowShootDialog. That method and the sticky-broadcast
 * receiver share extra_shootdialog_info and hasFinishCheckUpgrade, so an ad dialog appears only
 * once both the ad data and a finished upgrade check exist, whichever arrives second.
 */
package com.telnovel.game;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.zenlanor.statistics.CYAgent;
import com.telnovel.game.bean.App;
import com.telnovel.game.bean.VersionInfo;
import com.telnovel.game.download.DownloadManager;
import com.telnovel.game.download.DownloadService;
import com.telnovel.game.fragment.NewsFragment;
import com.telnovel.game.fragment.StrategyMainFragment;
import com.telnovel.game.fragment.TabContentFragment;
import com.telnovel.game.fragment.VideoLiveFragment;
import com.telnovel.game.fragment.VideoNewsFragment;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.VersionInfoParser;
import com.telnovel.game.service.CollectAppPackageService;
import com.telnovel.game.util.AdvertisingManager;
import com.telnovel.game.util.CYAgentUtil;
import com.telnovel.game.util.DownloadUtil;
import com.telnovel.game.util.EventReporter;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.SystemProperty;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.util.Utility;
import com.telnovel.game.util.dialogMode;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;

/**
 * 主界面
 * 
 */
public class MainActivity extends FragmentActivity implements dialogMode.buttonCallBack {

	/**
	 * Action and extra name of the sticky broadcast that carries the ad dialog's JSON string into
	 * mShootAdDialogBroadcastReceiver.
	 */
	public static final String ACTION_SHOOTDIALOG_INFO = "actionShootDiloag";
	public static final String EXTRA_SHOOTDIALOG_INFO = "extraShootDiloag";

	/**
	 * Last ad info taken from the broadcast; doShowShootDialog shows a dialog only when this is
	 * non-empty.
	 */
	public String extra_shootdialog_info;

	/** 从服务端获取升级信息  */
	private static String mUrl = "";
	/**
	 * Static, set from the version reply and read later by the dialog button callbacks; it starts
	 * as "", so no "10" branch runs before a reply arrives.
	 */
	private static String mType = "";
	
	
	private ProgressDialog mProgressDialog;
	/**
	 * Preference file and key holding the time, in milliseconds, when the user last answered an
	 * upgrade prompt; the type "9" check measures its interval from it.
	 */
	public static final String SHARED_PREFERENCES_UPGRADE_APP_TIME = "sp_upgrade_app_name";
	public static final String KEY_UPGRADE_APP_FRQ_TIME = "upgrade_app_frq_time";

	public static final String SHARED_PREFERENCES_AWAKE_APP_TIME = "shared_preferences_awake_app_time";
	public static final String KEY_AWAKE_APP_TIME = "awake_app_time";
	public static final String KEY_CURRENT_APP_TIME = "current_app_time";

	private static final String NETWARNING = "netWarning";
	private static final String PREFERENCES_NAME_NETWARNING = "com_zenlanor_net_warning_Switch";

	/**
	 * Fallback height and width until the worker thread or getSW/getSWAndSH reads the real
	 * resolution.
	 */
	public static int SH = 800;
	public static int SW = 480;	
	private static boolean isScreenSizeInited = false;

	/* 记录上一次点击的功能模块ID */
	public static final String PREF_KEY_SAVED_TAB_INDEX = "saved_tab_index";

	public final String FLAG_17173 = "2.0";

	/**
	 * Milliseconds within which a second back press closes the activity.
	 */
	private static final int DoubleBackPressedInterval = 1000;
	private long lastBackPressedTime = 0;
	
	private Intent serviceIntent;
	 /**
	  * Set only by doShowShootDialog; the upgrade-dialog paths leave it false, so an ad broadcast
	  * arriving then is stored but not shown.
	  */
	 public boolean hasFinishCheckUpgrade = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		L.i("MainActivity", "onCreate SystemProperty.SC_AD_show_libao = " + SystemProperty.SC_AD_show_libao);
		Log.e("MainActivity", "onCreate~~~~~~~~~~");
		// for XGPush
		XGPushStart(); 
		// Tabs are set up before the version request, so the restored page is visible while the
		// network call runs.
		initFragment();
		upgradeApk();
		
		// Pausing stored download tasks, reading the resolution and starting services run off the
		// main thread; serviceIntent is assigned here and later passed to stopService in
		// onDestroy.
		new Thread() {
			public void run() {
				// 暂停数据库中的下载任务
				DownloadManager.getInstance(MainActivity.this).pauseAllTaskInDB();
				Point p = PhoneUtils.getRealDeviceResolution(MainActivity.this);
				SH = p.y;
				SW = p.x;
				// Tells getSW and getSWAndSH that SH and SW already hold real values.
				isScreenSizeInited = true;
				// 开始后台服务
				serviceIntent = new Intent(MainActivity.this, DownloadService.class);
				startService(serviceIntent);
				
				collectAppPackage();
			}
		}.start();
		// 2G 3G 网络提示
		if (Utility.is2G(this) && SharedPreferenceManager.read(this, PREFERENCES_NAME_NETWARNING, NETWARNING, true)) {
			// Shown only when Utility reports a 2G network and the warning switch, read with a
			// default of true, is on.
			L.d("Main activity started, warning on, show the toast: \u60a8\u5f53\u524d\u5904\u4e8e2G/3G\u7f51\u7edc");
			UIHelper.toast(this, "\u60a8\u5f53\u524d\u5904\u4e8e2G/3G\u7f51\u7edc");
		}
	}
	
	private void collectAppPackage() {
		Intent intent = new Intent(MainActivity.this, CollectAppPackageService.class);
		startService(intent);
	}
	 
	private void XGPushStart()
	{
	    XGPushConfig.enableDebug(this, false);
	    // Push registration happens only while the settings switch is on, which it is by default.
	    boolean pushState = SharedPreferenceManager.read(this, "sp_name_settings", "config_push_message", true);
	    if(pushState){
	    	XGPushManager.registerPush(this);
	    }
	}

	/** The main tabs' pages, in the order of the tab bar. */
	private static final String[] TAB_PAGES = { StrategyMainFragment.class.getName(), NewsFragment.class.getName(),
			VideoNewsFragment.class.getName(), VideoLiveFragment.class.getName() };

	private ViewGroup tabBar;

	/**
	 * Child i of the bottom bar opens TAB_PAGES[i], so the bar needs at least as many children as
	 * there are pages; the saved tab index defaults to 0.
	 */
	private void initFragment() {
		tabBar = (ViewGroup) findViewById(R.id.bottom);
		for (int i = 0; i < TAB_PAGES.length; i++) {
			final int index = i;
			tabBar.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(index);
				}
			});
		}
		showTab(SharedPreferenceManager.read(this, "sp_name_default", PREF_KEY_SAVED_TAB_INDEX, 0));
	}

	/** Shows the page of tab index (created the first time), hides the others and tells the page it is shown. */
	private void showTab(int index) {
		FragmentManager fm = getSupportFragmentManager();
		// One transaction adds or shows the chosen page and hides every other page that exists.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < TAB_PAGES.length; i++) {
			Fragment fragment = fm.findFragmentByTag(TAB_PAGES[i]);
			// Each page's tag is its class name, so a page created here is found again on later
			// calls instead of being created twice.
			if (i == index && fragment == null) {
				fragment = Fragment.instantiate(this.getBaseContext(), TAB_PAGES[i]);
				ft.add(R.id.content_pager, fragment, TAB_PAGES[i]);
			} else if (i == index) {
				ft.show(fragment);
			} else if (fragment != null) {
				ft.hide(fragment);
			}
			tabBar.getChildAt(i).setSelected(i == index);
		}
		// Committing and then executing pending transactions right away lets findFragmentByTag
		// below return a page that was only just added.
		ft.commitAllowingStateLoss();
		fm.executePendingTransactions();
		// Every showing calls onTabResume, the first too: NewsFragment loads its platforms only
		// there. Posted, since a page shown from onCreate has its view only once the activity starts.
		final TabContentFragment page = (TabContentFragment) fm.findFragmentByTag(TAB_PAGES[index]);
		tabBar.post(new Runnable() {
			@Override
			public void run() {
				page.onTabResume();
			}
		});
		// Stored so the next launch's initFragment opens the same tab.
		SharedPreferenceManager.write(this, "sp_name_default", PREF_KEY_SAVED_TAB_INDEX, index);
	}

	//MainActivity 中已经保存了屏幕尺寸。
	public static int getSW(Context context) {
		// Reads the resolution here when the worker thread in onCreate has not yet done so or a
		// width of 0 was stored.
		if (!isScreenSizeInited || SW == 0) {
			Point p = PhoneUtils.getRealDeviceResolution(context);
			SH = p.y;
			SW = p.x;
			isScreenSizeInited = true;
		}
		return SW;
	}
	
	/**
	 * Same lazy read as getSW; the result is a new Point, so callers changing it leave SW and SH
	 * untouched.
	 */
	public static Point getSWAndSH(Context context) {
		if (!isScreenSizeInited || SW == 0) {
			Point pp = PhoneUtils.getRealDeviceResolution(context);
			SH = pp.y;
			SW = pp.x;
			isScreenSizeInited = true;
		}
		return new Point(SW, SH);
	}

	/**
	 * Sends the current version name and package flag with no caching; every reply path except an
	 * upgrade prompt ends in doShowShootDialog, which marks the check finished.
	 */
	private void upgradeApk() {
		RequestManager dm = RequestManager.getInstance(this);
		RequestManager.Request request = RequestBuilder.getAppVersionInfo(PhoneUtils.getCurrentAppVersionName(this), PhoneUtils.getPackageFlag());

		dm.requestData(request, new RequestManager.DataLoadListener() {
			
			 @Override
			 public void onSuccess(int statusCode, String content) {
					L.d("requestGetVersion \u6210\u529f\u7684\u72b6\u6001\u7801\u662f\uff1a " + statusCode + ",  \u5185\u5bb9\u662f\uff1a " + content);
					try{

						// The reply is read as a list whose entry 0 holds URL, text and target
						// version and whose entry 1 holds prompt type and frequency.
						ArrayList<VersionInfo> mVersioninfo = VersionInfoParser
								.parseToObjectList(content);
						if(mVersioninfo !=null){
							mUrl = mVersioninfo.get(0).getUrl();
							String mInfo = mVersioninfo.get(0).getInfo();
							mType = mVersioninfo.get(1).getType();
							String mFreq = mVersioninfo.get(1).getFreq();
							String mTargerVer = mVersioninfo.get(0).getVer();
							String locVer = PhoneUtils
									.getCurrentAppVersionName(getApplicationContext());
							if (locVer != null && mTargerVer != null) {
								// Dots are removed and the digits compared as one number: target
								// "3.2.1" becomes 321 and local "3.2.0" becomes 320, so 321 > 320
								// opens the prompt.
								int intTargerVer = Integer.parseInt(mTargerVer.replace(".",
										"").trim());
								int intlocVer = Integer.parseInt(locVer.replace(".", "")
										.trim());
								if (intTargerVer > intlocVer) {
									//有更新的情况
									createUpgradeAlertDialog(mUrl,mInfo,mType,mFreq);

								} else {
									doShowShootDialog();
								}
							}
						}else{
							  doShowShootDialog();
						}
					}catch(Exception e){
						// Any parse error, missing list entry or bad number lands here, so the ad
						// step still runs.
						doShowShootDialog();
					}
			 }

			 @Override
			 public void onFailure(Throwable error, String errMsg) {
				 doShowShootDialog();
			 }

			 @Override
			 public void onCacheLoaded(String content) {
				 doShowShootDialog();
			 }
		},RequestManager.CACHE_TYPE_NOCACHE);
	}

	/**
	 * Type "8" prompts on every launch, "9" prompts only after mFreq days since the last answer,
	 * "10" prompts with an exit button, and any other type skips straight to the ad step.
	 */
	public void createUpgradeAlertDialog(String mUrl,String mInfo,String mType
			,String mFreq){
		if(mType.equals("8")){
			L.d("\u6bcf\u6b21\u542f\u52a8\u90fd\u63d0\u9192");
			//每次启动都提醒
			dialogMode dialog = new dialogMode(MainActivity.this, R.style.Transparent_Dialog,this);
			dialog.setShowText("\n"+mInfo);
			dialog.setShowCancelText("\u4ee5\u540e\u518d\u8bf4");
			dialog.setShowSureText("\u7acb\u5373\u66f4\u65b0");
			dialog.setShowTitleText("\u68c0\u6d4b\u5230\u65b0\u7248\u672c");
			dialog.setCancelable(false);
			dialog.show();
			
		}else if(mType.equals("9")){
			L.d("\u670d\u52a1\u5668\u53ef\u914d\u5468\u671f\u7684\u5b9a\u671f\u63d0\u9192  ");
			//服务器可配周期的定期提醒
			int intFreq = Integer.parseInt(mFreq);
	        long currentTime = System.currentTimeMillis();
            // The default of 1 ms makes the first check pass, since the current time is far past
            // it.
            long lastUpgradeTime = SharedPreferenceManager.read(this,
                    SHARED_PREFERENCES_UPGRADE_APP_TIME, KEY_UPGRADE_APP_FRQ_TIME, 1L);
            
            if (currentTime - lastUpgradeTime > intFreq * 24L * 60 * 60 * 1000) {
                dialogMode dialog = new dialogMode(MainActivity.this, R.style.Transparent_Dialog,this);
    			dialog.setShowText("\n"+mInfo);
    			dialog.setShowCancelText("\u4ee5\u540e\u518d\u8bf4");
    			dialog.setShowSureText("\u7acb\u5373\u66f4\u65b0");
    			dialog.setShowTitleText("\u68c0\u6d4b\u5230\u65b0\u7248\u672c");
    			dialog.setCancelable(false);
    			dialog.show();
            }else{
            	 doShowShootDialog();
            }
			
		}else if(mType.equals("10")){
			//服务器层下发的强制更新
			dialogMode dialog = new dialogMode(MainActivity.this, R.style.Transparent_Dialog,this);
			// The cancel button differs from the other types because negativeButton finishes the
			// activity for type "10".
			dialog.setShowText("\n"+mInfo);
			dialog.setShowCancelText("\u9000\u51fa");
			dialog.setShowSureText("\u7acb\u5373\u66f4\u65b0");
			dialog.setShowTitleText("\u68c0\u6d4b\u5230\u65b0\u7248\u672c");
			dialog.setCancelable(false);
			dialog.show();
			
		}else{
			//无类型的情况下
			 doShowShootDialog();
		}
	}
	
	private void stopApp() {
		this.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 注意，这里调用的是Activity#onResume()方法，而不是Fragment
		CYAgent.onResume(this);
		Log.e("MainActivity", "onResumeon~~~~~~~~~~~");
		// Registering in onResume delivers a still-present sticky broadcast at once, so ad info
		// sent earlier is not lost.
		registerShootAdDialogBroadcast();
		//此处调用的时机要与onResume对应
		EventReporter.onPageStatisStartForActivity(this, "\u653b\u7565Tab\u9996\u9875", null);
	}


	//获取json串数据，根据json数据显示广告弹框
	private final BroadcastReceiver mShootAdDialogBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//不要再接着保存数据
			removeStickyBroadcast(intent);
			//从广播中取到dialog信息，并显示广告弹窗
			extra_shootdialog_info = intent.getStringExtra(EXTRA_SHOOTDIALOG_INFO);
			// The ad is shown here only if the upgrade check already finished; otherwise
			// doShowShootDialog shows it when the check ends.
			L.e("ad ", "receive StickyBroadcast,"+hasFinishCheckUpgrade);
			if(hasFinishCheckUpgrade){
				doShowShootDialog();
			}
		}
	};

	private void registerShootAdDialogBroadcast() {
		registerReceiver(mShootAdDialogBroadcastReceiver, new IntentFilter(ACTION_SHOOTDIALOG_INFO));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 注意，这里调用的是Activity#onPause()方法，而不是Fragment
		CYAgent.onPause(this);
		Log.e("MainActivity", "onPauseon~~~~~~~~~~~");
		// Pairs with the registration in onResume; without it the receiver would be registered
		// again on the next resume.
		unregisterReceiver(mShootAdDialogBroadcastReceiver);
		//此处调用的时机要与onPause对应
		EventReporter.onPageStatisEndForActivity(this, "\u653b\u7565Tab\u9996\u9875", null);
	}

	@Override
	protected void onDestroy() {
		// 下载服务停止
		DownloadManager.getInstance(MainActivity.this).pauseAll();
		// Downloads are paused before the download service stops, cached request times are
		// cleared, and the sticky ad broadcast is removed so a new launch does not show the old
		// ad.
		stopService(serviceIntent);
		RequestManager.getInstance(this.getBaseContext()).clearCacheTime();
		//清除黏性激活广播
		removeStickyBroadcast(new Intent(ACTION_SHOOTDIALOG_INFO));
		EventReporter.onExit(this);
		Log.e("MainActivity", "onDestroy~~~~~~~~");
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The first press only shows a toast and records the time; a second press within 1000 ms
		// removes the sticky ad broadcast and lets the activity close, so presses at 0 ms and 800
		// ms exit while presses 1500 ms apart do not.
		long currentBackPressedTime = System.currentTimeMillis();

		long interval = currentBackPressedTime - lastBackPressedTime;
		if (interval > DoubleBackPressedInterval) {
			UIHelper.toast(getApplicationContext(), R.string.clickAgain2Leave);
			lastBackPressedTime = currentBackPressedTime;
		} else {
			//清除黏性激活广播
			removeStickyBroadcast(new Intent(ACTION_SHOOTDIALOG_INFO));
			super.onBackPressed();
		}
	}

	/** negative Button */
	@Override
	public void negativeButton() {
		// Saving the answer time restarts the type "9" waiting period; for type "10" declining
		// finishes the activity.
		long currentTime = System.currentTimeMillis();
		SharedPreferenceManager.write(this, SHARED_PREFERENCES_UPGRADE_APP_TIME,
				KEY_UPGRADE_APP_FRQ_TIME, currentTime);
		 if (mType.equals("10")) {
			 CYAgentUtil.onEvent(this, "\u5f3a\u5236\u5347\u7ea7\u70b9\u51fb\u53d6\u6d88", "", "");
			 stopApp();
		 } else {
			 CYAgentUtil.onEvent(this, "\u65b0\u7248\u672c\u4ee5\u540e\u518d\u8bf4", "", "");
		 }
	}

	/** positive Button */
	@Override
	public void positiveButton() {
		// 记录立即更新的动作
		if (mType.equals("10")) {
			CYAgentUtil.onEvent(this, "\u5f3a\u5236\u5347\u7ea7\u70b9\u51fb\u4e0b\u8f7d", "", "");
		} else {
			CYAgentUtil.onEvent(this, "\u65b0\u7248\u672c\u7acb\u5373\u66f4\u65b0", "", "");
		}

		String appName =getString(R.string.app_name);
		// The app_id string must parse as an int; it serves as both the App id and the version
		// code given to DownloadUtil.
		int versionCode = Integer.parseInt(getString(R.string.app_id));

		// A progress dialog is built only for type "10" and only if none exists yet; other types
		// download without one.
		if (mProgressDialog == null && (mType.equals("10"))) {
			mProgressDialog = new ProgressDialog(MainActivity.this);

			mProgressDialog.setTitle(appName);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setProgress(0);
			mProgressDialog.setMax(9999999);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		App app = new App();
		app.setId(versionCode);
		app.setUrl(mUrl);
		app.setName(appName);
		DownloadUtil downloadUtil = new DownloadUtil(MainActivity.this,
				appName, app, versionCode, appName);

		downloadUtil.setmDownloadDirName("upgradeAPP");
		downloadUtil.setNeedDialog(false);

		downloadUtil.setmResponse(new DownloadUtil.IDownloadResponse() {

			@Override
			public void onProgressUpdate(long totalSize, long currentSize) {
				// Byte counts become thousands before reaching the dialog: 5,000,000 bytes shows
				// as 5000.
				int mTempCurrentSize = ((int) currentSize) / 1000;

				int mTempTotalSize = ((int) totalSize) / 1000;

				if (mProgressDialog != null) {
					mProgressDialog.setProgress(mTempCurrentSize);
					mProgressDialog.setMax(mTempTotalSize);
				}
			}

			@Override
			public void downloadSuccess() {
				// Cleared after dismissing so a later type "10" download can build a new dialog.
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			}

			@Override
			public void downloadFailed() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// For type "10" the activity also finishes on this response callback.
				if(mType.equals("10")){
					stopApp();
				}
			}
		});

		downloadUtil.downloadFile();
		// For type "10" the dialog is dismissed and the activity finished as soon as downloadFile
		// returns.
		if(mType.equals("10")){
			mProgressDialog.dismiss();
			stopApp();
		}
		long currentTime = System.currentTimeMillis();
		// Saved here as in negativeButton, so either answer delays the next type "9" prompt by the
		// full frequency.
		SharedPreferenceManager.write(this, SHARED_PREFERENCES_UPGRADE_APP_TIME, KEY_UPGRADE_APP_FRQ_TIME, currentTime);
		L.d("positiveButton_currentTime=" + currentTime);
	}

	/**
	 * Marks the upgrade check finished, then shows the stored ad if any; a broadcast arriving
	 * later shows it itself through the receiver.
	 */
	private void doShowShootDialog() {
		L.i("MainActivity", "doShowShootDialog: extra_shootdialog_info="+extra_shootdialog_info);
		hasFinishCheckUpgrade = true;
		if (!TextUtils.isEmpty(extra_shootdialog_info)) {
			AdvertisingManager.showShootAdDialogInfo(MainActivity.this, extra_shootdialog_info);
		}
	}
}
