/*
 * Checks a server for a newer data database or a newer app build, offers the update in a
 * two-button dialog, and on confirmation downloads the file while a horizontal progress dialog may
 * track it. upgradeDb and upgradeApk each set upgradeType before sending their request, and the
 * dialog's positiveButton and negativeButton callbacks read that field to pick a branch, so it
 * holds whichever check was started last. The database path keeps the parsed reply in mVersioninfo
 * for the dialog and the download; the app path keeps the download URL and reminder type in static
 * fields. The app check calls doShowShootDialog on its failure, cache, parse-error, not-newer and
 * unknown-type paths.
 */
package com.telnovel.game.util;

import android.app.ProgressDialog;
import android.text.TextUtils;

import com.telnovel.game.GlobleConstant;
import com.telnovel.game.MainActivity;
import com.telnovel.game.MainApplication;
import com.telnovel.game.R;
import com.telnovel.game.bean.App;
import com.telnovel.game.bean.DbVersionInfo;
import com.telnovel.game.bean.VersionInfo;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.VersionInfoParser;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.tsz.afinal.FinalDb;

public class UpgradeUtil implements dialogMode.buttonCallBack {

	private MainActivity mContext;
	/**
	 * Defaults to 1, so a button press before either check has run takes the database branch.
	 */
	private int upgradeType = 1; // 1 更新数据库 , 2 更新APK
	/**
	 * Static, so the values are shared by every instance; both are filled from the app version
	 * reply and later read by the button callbacks.
	 */
	private static String mUrl = "";
	private static String mType = "";
	/***sharedperference_app_upgrade*/
	public static final String SHARED_PREFERENCES_UPGRADE_APP_TIME = "sp_upgrade_app_name";
	/***时间*/
	public static final String KEY_UPGRADE_APP_FRQ_TIME= "upgrade_app_frq_time";

	/**
	 * Created on demand in positiveButton and set back to null when a download ends, so the next
	 * download builds a fresh dialog.
	 */
	private ProgressDialog mProgressDialog = null;

    /**
     * Filled by the database version reply; createDbUpgradeAlertDialog and the database branch of
     * positiveButton read it, so they rely on upgradeDb having succeeded first.
     */
    private DbVersionInfo mVersioninfo = null ; 
    
	public UpgradeUtil(MainActivity context) {
		this.mContext = context;
	}

	/********** upgradeDb start **********/
	/**
	 * 更新数据库
	 */
	public void upgradeDb() {
		upgradeType = 1;
		// The stored database version, or the default constant when none was saved, is used both
		// in the request URL and in the comparison below.
		final String oldDbversion = SharedPreferenceManager.read(mContext,
				"sp_name_strategy", "libVersion", GlobleConstant.DEFAULTVALUELIBVERSION);
		// The URL is root path, update path, current version and library name joined in that
		// order, so the request carries the installed version.
		String libUrl = mContext.getString(R.string.lib_path_root)+mContext.getString(R.string.lib_path_updata) +
				oldDbversion + mContext.getString(R.string.lib_name);
		RequestManager dm = RequestManager.getInstance(mContext);
		RequestManager.Request request = RequestBuilder.getDbVersionInfo(libUrl);

		dm.requestData(request, new RequestManager.DataLoadListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				// 更新数据库
				try {
					mVersioninfo = VersionInfoParser.parseToDBversionObj(content); // 获取更新数据库的相关内容
					// Only a status equal to the status_lib_code resource counts as success, and
					// then any version name different from the stored one opens the dialog, not
					// only a higher one. Other statuses and parse exceptions end quietly.
					if (mVersioninfo != null && mVersioninfo.getStatus().equals(mContext.getString(R.string.status_lib_code)))// 成功
					{
						// 版本号对比
						if (!oldDbversion.equals(mVersioninfo.getmVersionName())) {
							createDbUpgradeAlertDialog();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {

			}

			@Override
			public void onCacheLoaded(String content) {
			}
		}, RequestManager.CACHE_TYPE_NOCACHE);

	}

	/********** upgradeDb end **********/
	/********** upgradeApk start **********/
	/**
	 * 更新APK
	 */
	public void upgradeApk() {
		upgradeType = 2;

		RequestManager dm = RequestManager.getInstance(mContext);
		final RequestManager.Request request = RequestBuilder.getAppVersionInfo(
				PhoneUtils.getCurrentAppVersionName(mContext), PhoneUtils.getPackageFlag());
		dm.requestData(request, new RequestManager.DataLoadListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					// Element 0 of the parsed list supplies the URL, info text and target version;
					// element 1 supplies the reminder type and frequency.
					ArrayList<VersionInfo> mVersioninfo = VersionInfoParser.parseToObjectList(content);
					if (null != mVersioninfo) {

						mUrl = mVersioninfo.get(0).getUrl();
						String mInfo = mVersioninfo.get(0).getInfo();
						mType = mVersioninfo.get(1).getType();
						String mFreq = mVersioninfo.get(1).getFreq();
						String mTargerVer = mVersioninfo.get(0).getVer();
						String mThisVer = PhoneUtils.getCurrentAppVersionName(mContext);
						
						if(mThisVer != null && mTargerVer != null){
							// Versions are compared by deleting the dots and parsing the rest as
							// one integer: target "2.1.0" gives 210 and current "2.0.5" gives 205,
							// so 210 > 205 opens the offer. A part that is not a number throws and
							// is caught below.
							int intTargerVer = Integer.parseInt(mTargerVer.replace(".", "").trim());
							int intThisVer = Integer.parseInt(mThisVer.replace(".", "").trim());
							if (intTargerVer > intThisVer) {
								createApkUpgradeAlertDialog(mUrl, mInfo, mType, mFreq);
							}else{	
								doShowShootDialog();
							}							
						}						

					} else {
						doShowShootDialog();
					}

				} catch (Exception e) {
					// Any exception in parsing or comparing ends the check the same way as finding
					// no newer build.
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
		}, RequestManager.CACHE_TYPE_NOCACHE);
		
	}
	
	private void doShowShootDialog(){
		// Marks the upgrade check done on the activity; the ad dialog appears only when the
		// activity holds non-empty extra info.
		mContext.hasFinishCheckUpgrade = true;
		if(!TextUtils.isEmpty(mContext.extra_shootdialog_info)){
			AdvertisingManager.showShootAdDialogInfo(mContext, mContext.extra_shootdialog_info);
		}
	}

	/**
	 * 更新数据库，弹出对话框，提示用户升级数据库
	 */
	public void createDbUpgradeAlertDialog() {

		dialogMode dialog = new dialogMode(mContext, R.style.Transparent_Dialog,
				this);
		
		 // 将后台返回的数据库文件大小转换成用户看到的MB
		 DecimalFormat df = new DecimalFormat("0.00");
		 // The server length is taken as bytes and divided by 1024 twice: "5242880" gives 5.00MB.
		 String dbFileSize = df.format(Integer.parseInt(mVersioninfo.getLength())/1024f/1024f)+"MB";
		
		dialog.setShowText("\n更新的数据库文件大小为:"+dbFileSize);
		dialog.setShowCancelText("以后再说");
		dialog.setShowSureText("立即更新");
		dialog.setShowTitleText("检测到新版本");
		// Not cancelable, so the dialog closes only through its two buttons, each of which reaches
		// a callback of this class.
		dialog.setCancelable(false);		
		dialog.show();

	}

	/**
	 * 根据更新类型弹出对话框，提示用户升级新版本
	 */
	public void createApkUpgradeAlertDialog(String mUrl, String mInfo,
			String mType, String mFreq) {

		// Type "8" prompts on every check, "9" prompts once per freq days, "10" forces the update,
		// and any other value skips the prompt.
		if (mType.equals("8")) {
			// 每次启动都提醒
			L.d("每次启动都提醒");
			dialogMode dialog = new dialogMode(mContext, R.style.Transparent_Dialog,
					this);			
			dialog.setShowText("\n"+mInfo);
			dialog.setShowCancelText("以后再说");
			dialog.setShowSureText("立即更新");
			dialog.setShowTitleText("检测到新版本");
			dialog.setCancelable(false);			
			dialog.show();	
		} else if (mType.equals("9")) {
			// 定时提醒
			int intFreq = Integer.parseInt(mFreq);
			// For type "9" with freq "3", the limit is 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms;
			// the 24L keeps the product in long arithmetic. With no saved time the default 1L
			// makes the gap huge, so the first check prompts.
			long currentTime = System.currentTimeMillis();
			long lastUpgradeTime = SharedPreferenceManager.read(mContext, SHARED_PREFERENCES_UPGRADE_APP_TIME, 
					KEY_UPGRADE_APP_FRQ_TIME, 1L);
			
			if (currentTime - lastUpgradeTime > intFreq
					* 24L * 60 * 60 * 1000) {
				dialogMode dialog = new dialogMode(mContext, R.style.Transparent_Dialog,
						this);
				
				dialog.setShowText("\n"+mInfo);							
				dialog.setShowCancelText("以后再说");
				dialog.setShowSureText("立即更新");
				dialog.setShowTitleText("检测到新版本");
				dialog.setCancelable(false);		
				dialog.show();
			} else {
				doShowShootDialog();
			}
		} else if (mType.equals("10")) {
			// 强制用户升级版本
			dialogMode dialog = new dialogMode(mContext, R.style.Transparent_Dialog,
					this);
			
			dialog.setShowText("\n"+mInfo);		
			// Here the cancel button is labelled exit, and negativeButton finishes the activity
			// for type "10".
			dialog.setShowCancelText("退出");
			dialog.setShowSureText("立即更新");
			dialog.setShowTitleText("检测到新版本");
			dialog.setCancelable(false);		
			dialog.show();
		} else {
			// 未知类型
			doShowShootDialog();
		}
		
	}

	/**
	 * 用户确认后开始下载
	 */
	@Override
	public void positiveButton() {
		
		 if (upgradeType == 1) {
			
             // 数据库更新
             String appName = mContext.getString(R.string.app_name)+"数据库"+"_"+mVersioninfo.getmVersionName();
             // The database download id is app_id plus 100000, so it differs from the APK download
             // id, which is app_id itself.
             int versionCode = Integer.parseInt(mContext
                     .getString(R.string.app_id))+100000;
            
             // A dialog already showing is reused as it is, without a new title or reset progress.
             if (mProgressDialog == null) {
                 mProgressDialog = new ProgressDialog(mContext);
                 mProgressDialog.setTitle(appName);
                 mProgressDialog
                         .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                 mProgressDialog.setProgress(0);
                 mProgressDialog.show();
             }
             
             App app = new App();
             app.setId(versionCode);
             app.setUrl(mVersioninfo.getmDownloadUrl());
             app.setName(appName);

             
             DownloadUtil downloadUtil = new DownloadUtil(mContext,
                     appName, app, versionCode,"db");
             downloadUtil.setNeedDialog(false);
             downloadUtil.setFileEndName(".db");
            
             downloadUtil.setUpgradedAction(2);
             downloadUtil.setNeedDownloadAgain(true);//强制重新下载
             // The expected total comes from the server length, the same value used for the size
             // shown in the prompt.
             downloadUtil.setmFileTotalSize(Integer.parseInt(mVersioninfo.getLength()));
             
             downloadUtil
                     .setmResponse(new DownloadUtil.IDownloadResponse() {
                         @Override
                         public void onSuccess(int statusCode, String content) {

                         }

                     @Override
                      public void onProgressUpdate(long totalSize, long currentSize) {

                         int mTempCurrentSize = ((int) currentSize) / 1000;
                         
                         int mTempTotalSize;
                         // A total of -1 falls back to the server length. Both numbers are divided
                         // by 1000, so 2,500,000 bytes read shows progress 2500.
                         if(totalSize != -1){
                        	 mTempTotalSize = ((int) totalSize) / 1000;
                         }else{
                        	 mTempTotalSize = Integer.parseInt(mVersioninfo.getLength()) / 1000;
                         }

                          if (mProgressDialog != null) {

                             // 单位KB
                             mProgressDialog.setProgress(mTempCurrentSize);
                            mProgressDialog.setMax(mTempTotalSize);
                            
                         }
                      }

                         @Override
                         public void downloadSuccess() {
                             // The new version name is saved before the database cache is cleared
                             // and the database set up again, so the next upgradeDb compares
                             // against the downloaded version.
                             if (null != mProgressDialog) {
                                 mProgressDialog.dismiss();
                                 mProgressDialog = null;
                             }
                            
                             // 保存本地数据库版本号
                             SharedPreferenceManager.write(mContext,
                                     "sp_name_strategy", "libVersion",
                                     mVersioninfo.getmVersionName());                  
                             
                            // 关闭当前数据库
                            FinalDb.learDBCache();
                            // 重新初始化数据库
                            MainApplication.getInstance().initDB();                            
                            // 提示更新完成
                             ToastUtil.showToast(mContext, mContext
                                     .getString(R.string.update_complete));                    
                         }

                         @Override
                         public void downloadFailed() {

                             if (null != mProgressDialog) {
                                 mProgressDialog.dismiss();
                                 mProgressDialog = null;
                             }

                         }
                     });
             downloadUtil.downloadFile();
		} else if (upgradeType == 2) {
			// APK更新

			String appName = mContext.getString(R.string.app_name);
			int versionCode = Integer.parseInt(mContext
					.getString(R.string.app_id));

			// A progress dialog is shown only for forced type "10"; its max of 9999999 is replaced
			// by the real size on the first progress update.
			if (mProgressDialog == null && mType.equals("10")) {
				mProgressDialog = new ProgressDialog(mContext);
				mProgressDialog.setTitle(appName);
				mProgressDialog
						.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProgressDialog.setProgress(0);
				mProgressDialog.setMax(9999999);
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			}

			App app = new App();
			app.setId(versionCode);
			app.setUrl(mUrl);
			app.setName(appName);

			DownloadUtil downloadUtil = new DownloadUtil(mContext, appName, app,
			        versionCode,"");
			
			// APK files go to the "upgradeAPP" directory, while the database download uses the
			// "db" argument and ".db" ending.
			downloadUtil.setmDownloadDirName("upgradeAPP");
			downloadUtil.setNeedDialog(false);

			downloadUtil
					.setmResponse(new DownloadUtil.IDownloadResponse() {

						@Override
						public void onSuccess(int statusCode, String content) {
							// In forced mode the activity is finished once the download reports
							// success.
							if (mType.equals("10")) {
								// 强制升级模式
								mContext.finish();
							}

						}

						@Override
						public void onProgressUpdate(long totalSize,
								long currentSize) {
							int mTempCurrentSize = ((int) currentSize) / 1000;
							int mTempTotalSize = ((int) totalSize) / 1000;
							if (mProgressDialog != null) {
								// 单位KB
								mProgressDialog.setProgress(mTempCurrentSize);
								mProgressDialog.setMax(mTempTotalSize);
							}

						}

						@Override
						public void downloadSuccess() {
							if (null != mProgressDialog) {
								mProgressDialog.dismiss();
								mProgressDialog = null;
							}

						}

						@Override
						public void downloadFailed() {
							
						}
					});
			
			downloadUtil.downloadFile();

			// 写入本次提示时间，用于计算下次提醒的时间间隔
			long currentTime = System.currentTimeMillis();
			// The time is saved for every APK type, so a type "9" prompt waits freq days from this
			// confirmation.
			SharedPreferenceManager.write(mContext, SHARED_PREFERENCES_UPGRADE_APP_TIME, 
					KEY_UPGRADE_APP_FRQ_TIME, currentTime);
		}
		 
	}

	/**
	 * 用户取消更新
	 */
	@Override
	public void negativeButton() {
		// Cancelling a database update saves nothing, so the stored version stays old and the next
		// upgradeDb offers the update again.
		if (upgradeType == 1) {
			// 数据库更新
		
		} else if (upgradeType == 2) {			
			// 取消更新后，写入本次提示时间，用于计算下次提醒的时间间隔
			long currentTime = System.currentTimeMillis();
			// Declining also restarts the type "9" interval from now.
			SharedPreferenceManager.write(mContext, SHARED_PREFERENCES_UPGRADE_APP_TIME, 
					KEY_UPGRADE_APP_FRQ_TIME, currentTime);
			
			if (mType.equals("10")) {
				// 强制升级模式
				mContext.finish();
			}
		}
	}

}
