/*
 * Runs one download for one App, from a tap in the UI to the package installer. downloadFile
 * checks storage and looks for a running task in the shared list MainApplication.appDownloadInfos.
 * It then offers to cancel, installs or re-checks a file that is already there, or registers a new
 * task and issues a GET. The handler built by getDownloadResponseHandler writes into a .temp file
 * and keeps the notification for mNotifyId up to date. When the received size reaches the total,
 * it moves the temp file to the final name and may start the installer. Each shared-list entry is
 * a map of app id string, DOWNLOADING state and handler. addDownloadTask adds it, and removeData
 * drops it on success, failure, completion or cancel. Setters such as setFileEndName,
 * setNeedMd5Check and setResMd5 take effect only if called before downloadFile.
 */
package com.telnovel.game.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.loopj.android.http.DownloadHttpResponseHandler;
import com.telnovel.game.MainApplication;
import com.telnovel.game.R;
import com.telnovel.game.adapt.AppListAdapter.AppDownloadType;
import com.telnovel.game.bean.App;
import com.telnovel.game.net.WebService;
import com.telnovel.game.view.CancelWeiboState;
import com.telnovel.game.view.GeneralDialog;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Each instance is bound to one App and one notification id. Its fields are read by callbacks that
 * run after downloadFile returns, so changing them while a download runs changes where the
 * finished file is moved.
 */
public class DownloadUtil {
    /** 下载APP共通方法提示 **/
    private String dialogShowText = "";
    /** 下载资源名称 **/
    private String mDownloadResName;
    /** 下载app的唯一ID **/
    private static final String PARAMS_APP_ID = "app_id";
    /** 下载状态 **/
    private static final String PARAMS_DOWNLOAD_TYPE = "download_type";
    /** 下载app的handler用于后面取消 **/
    private static final String PARAMS_HANDLER = "handler";
    /**
     * Its id keys the entries in the shared download list, and this class switches its stop,
     * cancel and download states. downloadFile dereferences it whenever no finished file is
     * reused.
     */
    private App mApp = null;
    /**
     * Serves as the notification id, and as a string it is the key for the first running-task
     * check in downloadFile. addDownloadTask stores entries under mApp.getId(), so that check only
     * finds them when the two values are equal.
     */
    private int mNotifyId = 0;
    private Context mContext = null;
    /**
     * Optional listener. Every handler callback checks it for null before forwarding progress,
     * success or failure.
     */
    private IDownloadResponse mResponse = null;
    /** 是否需要做MD5校验 **/
    private boolean isNeedMd5Check = false;
    /**
     * When true, a fresh download waits until the user confirms a dialog showing dialogShowText.
     * When false, addDownloadTask runs at once.
     */
    private boolean isNeedDialog = true;
    /** 用于检查资源包的MD5码 **/
    private String resMd5 = "";
    /** 下载目录名 **/
    private String mDownloadDirName = "downloadApp";
    /** 文件的全尺寸 **/
    private int mFileTotalSize = 0;

    /** 是否需要重新下载 **/
    private boolean isNeedDownloadAgain = false;
    /** 下载完成后是否立刻安装，1为安装 */
    private int upgradedAction = 1;
    /** 下载成功后，想要读取的文件名字 **/
    private String downloadReallyName;
    /**
     * 文件后缀名，默认.apk，设置为.db时文件放在应用私有目录
     */
    private String fileEndName = ".apk";

    /**
     * 统计参数 <br>
     * 1. talkingData的eventID<br>
     * 2. talkingData的label<br>
     * 3. talkingData的mapKey<br>
     */
    private Map<String, String> advParams = null;

    public IDownloadResponse getmResponse() {
        return mResponse;
    }

    public void setmResponse(IDownloadResponse mResponse) {
        this.mResponse = mResponse;
    }

    /**
     * The handler forwards to these: onProgressUpdate on each progress event, downloadSuccess once
     * the received size equals the total, and downloadFailed from onFailure.
     */
    public interface IDownloadResponse {
        public void onSuccess(int statusCode, String remoteFileName);

        public void downloadSuccess();

        public void downloadFailed();

        public void onProgressUpdate(long totalSize, long currentSize);
    }

    /**
     * resName labels the notifications and the start dialog. The file base name is
     * downloadReallyName, or resName when that is empty. For example, resName "Game" with an empty
     * second name gives Game.apk and Game.temp.
     */
    public DownloadUtil(Context context, String resName, App app, int notificationId, String downloadReallyName) {
        mContext = context;
        mDownloadResName = resName;
        if (TextUtils.isEmpty(downloadReallyName)) {
            // 如果这个传递过来的是空，那么就没有必要设置啦，我们直接读取默认的就成
            this.downloadReallyName = mDownloadResName;
        } else {
            // 下载后真实名字不是给定的名字
            this.downloadReallyName = downloadReallyName;
        }
        mNotifyId = notificationId;
        mApp = app;
        // MessageFormat puts resName into the placeholders of the download_begin_notice string. A
        // later setDialogShowText replaces the whole text.
        dialogShowText = MessageFormat.format(mContext.getResources().getString(R.string.download_begin_notice),
                resName);
    }

    public String getResMd5() {
        return resMd5;
    }

    public void setResMd5(String resMd5) {
        this.resMd5 = resMd5;
    }

    public String getDialogShowText() {
        return dialogShowText;
    }

    public void setDialogShowText(String dialogShowText) {
        this.dialogShowText = dialogShowText;
    }

    public boolean isNeedMd5Check() {
        return isNeedMd5Check;
    }

    public void setNeedMd5Check(boolean isNeedMd5Check) {
        this.isNeedMd5Check = isNeedMd5Check;
    }

    public boolean isNeedDialog() {
        return isNeedDialog;
    }

    public void setNeedDialog(boolean isNeedDialog) {
        this.isNeedDialog = isNeedDialog;
    }

    public String getmDownloadDirName() {
        return mDownloadDirName;
    }

    public void setmDownloadDirName(String mDownloadDirName) {
        this.mDownloadDirName = mDownloadDirName;
    }

    /**
     * Every branch may show a dialog or a toast. Only the confirm path or the no-dialog path
     * reaches addDownloadTask. A finished file is installed directly, or checked against resMd5
     * first. A second call while a started task still holds the stop flag takes the pause path
     * instead.
     */
    public void downloadFile() {
        // 没有SD卡，提示用户
        if (!PhoneUtils.isExternalMediaMounted()) {
            ToastUtil.showMessageText(mContext, mContext.getResources().getString(R.string.no_sdcard));
            return;
        }
        // 检查这个应用是否正在下载中
        Map<String, Object> appDownload = appDownloadInfo(mNotifyId + "");
        if (appDownload != null) {
            // 这个应用已经在下载中，我们需要询问用户是否需要取消下载
            GeneralDialog generalDialog = new GeneralDialog(mContext, R.style.Transparent_Dialog,
                    new GeneralDialog.GeneralDialogCallBack() {
                        @Override
                        public void sureButton() {
                            cancelAppDownload();
                        }
                    });
            generalDialog.setShowText("是否取消文件下载？");
            generalDialog.setCancelable(false);
            generalDialog.show();
        } else {
            // 目标文件和下载用的临时文件，后缀为.db时放在应用私有目录
            final File file = getFile(downloadReallyName + fileEndName);
            final File mDownloadTempFile = getFile(downloadReallyName + ".temp");
            // An existing final file is reused unless isNeedDownloadAgain is set. In that case
            // control falls through to the download path, and the old file is deleted only when
            // the new download completes.
            if (file.exists() && !isNeedDownloadAgain) {
                if (isNeedMd5Check) {
                    String result = MD5.getFileMD5String(file);
                    // The file is installed only when both digests are non-empty and equal,
                    // ignoring case. So with the check on and resMd5 left empty, control always
                    // ends in the damaged-file dialog.
                    if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(resMd5) && resMd5.equalsIgnoreCase(result)) {
                        installAPK(file);
                    } else {
                        CancelWeiboState cancelWeiboState = new CancelWeiboState(mContext,
                                R.style.Transparent_Dialog, new CancelWeiboState.CancelWeiboCallBack() {
                                    @Override
                                    public void positiveCancelWeibo(Context context, Object obj, Object countText) {
                                        // Confirming deletes the mismatching file and starts a new
                                        // download into the temp file.
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                        DownloadHttpResponseHandler responseHandler = getDownloadResponseHandler(mDownloadTempFile);
                                        addDownloadTask(responseHandler);
                                    }

                                    @Override
                                    public void negativeCancelWeibo() {
                                        // Declining renames the file to the .temp name. The next
                                        // downloadFile then finds no final file and goes down the
                                        // download path.
                                        if (file.exists()) {
                                            file.renameTo(mDownloadTempFile);
                                            mApp.setStopState(false);
                                        }
                                    }
                                });
                        cancelWeiboState.setShowText("文件已经破损，建议重新下载");
                        cancelWeiboState.setShowCancelText("取消");
                        cancelWeiboState.setShowSureText("确定");
                        cancelWeiboState.setShowTitleText("");
                        cancelWeiboState.setCancelable(false);
                        cancelWeiboState.show();
                    }
                } else {
                    installAPK(file);
                }
            } else {
                // Second guard, based on the App's own state, for when the shared list has no
                // entry under mNotifyId.
                if (mApp.getDownloadState() == AppDownloadType.DOWNLOADING) {
                    // 这个应用已经在下载中，我们需要询问用户是否需要取消下载
                    GeneralDialog generalDialog = new GeneralDialog(mContext, R.style.Transparent_Dialog,
                            new GeneralDialog.GeneralDialogCallBack() {
                                @Override
                                public void sureButton() {
                                    cancelAppDownload();
                                }
                            });
                    generalDialog.setShowText("是否取消文件下载？");
                    generalDialog.setCancelable(false);
                    generalDialog.show();
                } else {
                    final DownloadHttpResponseHandler responseHandler = getDownloadResponseHandler(mDownloadTempFile);
                    // addDownloadTask sets the stop flag to true when it starts a task. A call
                    // made while the flag is still set therefore clears it, removes the list entry
                    // and returns the state to DOWNLOAD without sending a request.
                    if (!mApp.isStopState()) {
                        if (isNeedDialog) {
                            GeneralDialog generalDialog = new GeneralDialog(mContext, R.style.Transparent_Dialog,
                                    new GeneralDialog.GeneralDialogCallBack() {
                                        @Override
                                        public void sureButton() {
                                            addDownloadTask(responseHandler);
                                        }
                                    });
                            generalDialog.setShowText(dialogShowText);
                            generalDialog.setCancelable(false);
                            generalDialog.show();
                        } else {
                            addDownloadTask(responseHandler);
                        }
                    } else {
                        mApp.setStopState(false);
                        removeData();
                        responseHandler.stopDownload(false);
                        mApp.setDownloadState(AppDownloadType.DOWNLOAD);
                    }
                }
            }
        }
    }

    /**
     * 判断应用是否在下载中
     * 
     * @param appId
     *            应用的唯一标识
     */
    private Map<String, Object> appDownloadInfo(String appId) {
        Map<String, Object> appDownload = null;
        // Returns the first entry whose app_id string equals appId and whose type is the
        // DOWNLOADING constant, compared by reference. It returns null when the list is null,
        // empty or has no match.
        if (MainApplication.appDownloadInfos == null || MainApplication.appDownloadInfos.size() <= 0) {
            return null;
        }
        for (int i = 0; i < MainApplication.appDownloadInfos.size(); i++) {
            Map<String, Object> obj = MainApplication.appDownloadInfos.get(i);
            if (obj.get(PARAMS_APP_ID).equals(appId)
                    && obj.get(PARAMS_DOWNLOAD_TYPE) == AppDownloadType.DOWNLOADING) {
                appDownload = obj;
                break;
            }
        }
        return appDownload;
    }

    /**
     * 取消下载
     */
    private void cancelAppDownload() {
        // 先把停止标记设置为false
        mApp.setStopState(false);
        // Looks up this App's running entry and calls stopDownload(false) on the handler stored in
        // it. It then clears the notification, sets the cancel flag and removes the entry. Any
        // exception ends in a toast instead.
        try {
            if (MainApplication.appDownloadInfos != null && MainApplication.appDownloadInfos.size() > 0) {
                Map<String, Object> obj = null;
                for (int i = 0; i < MainApplication.appDownloadInfos.size(); i++) {
                    obj = MainApplication.appDownloadInfos.get(i);
                    if (obj.get(PARAMS_APP_ID).equals(mApp.getId() + "")
                            && obj.get(PARAMS_DOWNLOAD_TYPE) == AppDownloadType.DOWNLOADING) {
                        // 说明这个正在下载，我们需要取消下载
                        DownloadHttpResponseHandler responseHandler = (DownloadHttpResponseHandler) obj
                                .get(PARAMS_HANDLER);
                        responseHandler.stopDownload(false);
                        break;
                    }
                }
            }

            // The cancel flag set next makes the handler's onFailure clear the notification
            // instead of showing a failure notice, and then reset the flag.
            UIHelper.cancelNotification(mContext, mNotifyId);
            // 标识在下载回调中要做相应的处理
            mApp.setCancelDownloadApp(true);
            mApp.setDownloadState(AppDownloadType.DOWNLOAD);
            removeData();
        } catch (Exception e) {
            ToastUtil.showMessageText(mContext, "不能取消下载");
            e.printStackTrace();
        }
    }

    /**
     * 重新开启新线程安装 apk
     */
    private void installAPK(final File file) {
        // Opens the file through a file Uri with the Android package MIME type.
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a Context that is not an Activity.
        // The call runs on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                mContext.startActivity(intent);
            }
        }).start();
    }

    /**
     * 开始下载，如果这个应用没有在下载中，就记录下载信息并发起请求
     * 
     * @param responseHandler
     */
    private void addDownloadTask(DownloadHttpResponseHandler responseHandler) {
        // Does nothing when this App id already has a DOWNLOADING entry, so a repeated confirm
        // does not start a second request.
        if (appDownloadInfo(mApp.getId() + "") == null) {
            Map<String, Object> appDownload = new HashMap<String, Object>();
            appDownload.put(PARAMS_APP_ID, mApp.getId() + "");
            appDownload.put(PARAMS_DOWNLOAD_TYPE, AppDownloadType.DOWNLOADING);
            appDownload.put(PARAMS_HANDLER, responseHandler);
            MainApplication.appDownloadInfos.add(appDownload);

            // Setting the stop flag to true sends the next downloadFile down the pause path.
            // Clearing the cancel flag keeps a stale cancel from hiding a failure of this new
            // attempt.
            mApp.setStopState(true);
            mApp.setCancelDownloadApp(false);
            responseHandler.stopDownload(true);

            // The first notification shows total -1 and current 0, because no progress has arrived
            // yet.
            UIHelper.showNotificationAppDownload(mContext, mDownloadResName, "下载中", "",
                    R.drawable.notification_download_icon, mNotifyId, -1, 0, null, true);
            // The GET goes to mApp.getUrl() and reports into responseHandler, which writes into
            // the temp file.
            WebService.requestGet(mApp.getUrl(), responseHandler);
            mApp.setDownloadState(AppDownloadType.DOWNLOADING);
            ToastUtil.showMessageText(mContext, mContext.getResources().getString(R.string.download_notice));
        }
    }

    /**
     * 获取下载文件，.db文件放在应用私有目录，其余放在SD卡下载目录
     */

    private File getFile(String appName) {
        // Only the exact suffix ".db" puts the file in the app's private files directory. Any
        // other suffix goes under the external storage directory in /17173/download/, and missing
        // parent directories are created. For example, "Game.apk" becomes
        // <external>/17173/download/Game.apk.
        String path;
        File file;

        if (!TextUtils.isEmpty(fileEndName) && fileEndName.equals(".db")) {
            file = new File(mContext.getFilesDir(), appName);
        } else {
            String DIR = Environment.getExternalStorageDirectory() + "/17173/download/";
            path = DIR + appName;
            file = new File(path);
            if (!(file.getParentFile().exists())) {
                file.getParentFile().mkdirs();
            }
        }

        return file;
    }

    /**
     * Removes the first entry whose app_id matches this App, whatever its download type. The break
     * right after remove stops the index loop from running on over the shrunken list.
     */
    private void removeData() {
        if (MainApplication.appDownloadInfos == null || MainApplication.appDownloadInfos.size() <= 0) {
            return;
        }

        for (int i = 0; i < MainApplication.appDownloadInfos.size(); i++) {
            Map<String, Object> obj = MainApplication.appDownloadInfos.get(i);
            if (obj.get(PARAMS_APP_ID).equals(mApp.getId() + "")) {
                MainApplication.appDownloadInfos.remove(obj);
                break;
            }
        }
    }

    /**
     * 创建下载回调，下载内容写入临时文件
     * 
     * @param mDownloadTempFile
     */
    private DownloadHttpResponseHandler getDownloadResponseHandler(final File mDownloadTempFile) {

        // Until the first progress event, CtotalSize is 1 and CcurrentSize is 0, and those are the
        // values a failure notification shows.
        DownloadHttpResponseHandler mResponseHandler = new DownloadHttpResponseHandler(mDownloadTempFile) {
            long CtotalSize = 1;
            long CcurrentSize = 0;

            @Override
            public void onSuccess(int statusCode, String string) {
                super.onSuccess(statusCode, string);
                TestUtils.logI("文件下载成功");
                // CtotalSize is 0 or less only when the size was unknown and mFileTotalSize was
                // not set. Calling onProgressUpdate(current, current) then takes the completion
                // branch. For example, 5000 bytes received gives total 5000, which equals current
                // 5000.
                if (CtotalSize <= 0) {
                    // 没有得到文件总长时，以已下载的长度作为总长完成下载
                    onProgressUpdate(CcurrentSize, CcurrentSize);
                }
                removeData();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                TestUtils.logE("文件下载失败:" + content + ", 错误原因是：" + error);
                removeData();
                mApp.setDownloadState(AppDownloadType.DOWNLOAD);
                // Only a user cancel has set this flag, so only then is the notification cleared.
                // Otherwise a failure notification shows the last known sizes. Either way the flag
                // is reset for the next attempt.
                if (mApp.isCancelDownloadApp()) {
                    UIHelper.cancelNotification(mContext, mNotifyId);
                    mApp.setCancelDownloadApp(false);
                } else {
                    UIHelper.showNotificationAppDownload(mContext, mDownloadResName, "下载失败", "",
                            R.drawable.notification_download_icon, mNotifyId, CtotalSize, CcurrentSize, null, true);
                    mApp.setCancelDownloadApp(false);
                }

                if (mResponse != null) {
                    mResponse.downloadFailed();
                }
            }

            @Override
            public void onProgressUpdate(long totalSize, long currentSize) {
                super.onProgressUpdate(totalSize, currentSize);
                if (mResponse != null) {
                    mResponse.onProgressUpdate(totalSize, currentSize);
                }
                // -1 means the size is unknown, so the value from setmFileTotalSize is used
                // instead. For example, with that value set to 2048, the event reporting 2048
                // bytes completes the download.
                if (totalSize != -1) {
                    CtotalSize = totalSize;
                } else {
                    // 没有得到文件总长时使用设置的文件尺寸
                    CtotalSize = mFileTotalSize;
                }
                CcurrentSize = currentSize;
                TestUtils.logI("AAA文件总长是： " + totalSize + "真实的:" + CcurrentSize + ",  当前返回过来的进度是： " + currentSize);
                // Completion needs exact equality, so it fires only on the event where the
                // received bytes equal the total. It records statistics from the name, label and
                // params keys of advParams, clears the notification and replaces any old final
                // file with the temp file. It then sets INSTALL and installs when upgradedAction
                // is 1.
                if (CtotalSize == currentSize) {
                    // 统计下载成功数据
                    if (advParams != null) {
                        StatisticalDataUtil.setTalkingData(advParams.get("name"), advParams.get("label"),
                                advParams.get("params"), mApp.getName());
                    }
                    final File file = getFile(downloadReallyName + fileEndName);
                    UIHelper.cancelNotification(mContext, mNotifyId);
                    // With no temp file, nothing is moved and a toast asks the user to retry.
                    // downloadSuccess is still forwarded and the entry removed.
                    if (mDownloadTempFile.exists()) {
                        if (file.exists()) {
                            file.delete();
                        }
                        mDownloadTempFile.renameTo(file);
                        mApp.setDownloadState(AppDownloadType.INSTALL);
                        // 需要下载完成后立即安装
                        if (upgradedAction == 1) {
                            installAPK(file);
                        }
                    } else {
                        ToastUtil.showMessageText(mContext, "下载的文件有问题，请重试");
                    }
                    if (mResponse != null) {
                        mResponse.downloadSuccess();
                    }
                    removeData();
                } else {
                    // Below the total, the notification is refreshed with the stored total and
                    // current sizes.
                    UIHelper.showNotificationAppDownload(mContext, mDownloadResName, "下载中", "",
                            R.drawable.notification_download_icon, mNotifyId, CtotalSize, CcurrentSize, null, true);
                }
            }
        };
        return mResponseHandler;
    }

    public int getUpgradedAction() {
        return upgradedAction;
    }

    /**
     * 下载完成后，是否要进行安装操作，1为安装
     */
    public void setUpgradedAction(int upgradedAction) {
        this.upgradedAction = upgradedAction;
    }

    public String getFileEndName() {
        return fileEndName;
    }

    /**
     * The value must include the dot. It names the final file only, since the temp file always
     * ends in .temp, and exactly ".db" switches getFile to the private directory.
     */
    public void setFileEndName(String fileEndName) {
        this.fileEndName = fileEndName;
    }

    public int getmFileTotalSize() {
        return mFileTotalSize;
    }

    /**
     * Fallback total, used only when a progress event reports -1.
     */
    public void setmFileTotalSize(int mFileTotalSize) {
        this.mFileTotalSize = mFileTotalSize;
    }

    public boolean isNeedDownloadAgain() {
        return isNeedDownloadAgain;
    }

    /**
     * When true, downloadFile ignores an existing final file and downloads again.
     */
    public void setNeedDownloadAgain(boolean isNeedDownloadAgain) {
        this.isNeedDownloadAgain = isNeedDownloadAgain;
    }

    public String getDownloadReallyName() {
        return downloadReallyName;
    }

    /**
     * Replaces the file base name used on the next downloadFile and at completion. Unlike the
     * constructor, this setter does not fall back to the resource name when the value is empty.
     */
    public void setDownloadReallyName(String downloadReallyName) {
        this.downloadReallyName = downloadReallyName;
    }

    public Map<String, String> getAdvParams() {
        return advParams;
    }

    /**
     * Completion reads the keys name, label and params from this map. Null skips the statistics
     * call.
     */
    public void setAdvParams(Map<String, String> advParams) {
        this.advParams = advParams;
    }
}
