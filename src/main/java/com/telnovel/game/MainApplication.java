/*
 * Sets up process-wide state when the app starts and holds it in static fields that activities
 * read and write directly. onCreate runs init, which creates the shared lists, stores the
 * application context and the instance, then fills screen size, the device id, the image cache,
 * the storage path and the database, and finally starts the two statistics agents. The static
 * lists stay null until init has run, so every static helper here depends on onCreate having
 * finished first. The database handle is built once in initDB and rebuilt lazily by getDBInstance
 * if it is ever null.
 */
package com.telnovel.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zenlanor.statistics.CYAgent;
import com.telnovel.game.bean.DownloadTask;
import com.telnovel.game.exception.CrashHandler;
import com.telnovel.game.exception.CyouUncaughtExceptionHandler;
import com.telnovel.game.exception.CyouUncaughtExceptionHandlerCallback;
import com.telnovel.game.media.CYouInfos;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.sharedpreferences.StorageLocationPathKeeper;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.CopyOnWriteArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.utils.Utils;

public class MainApplication extends Application {
    /**
     * context
     */
    public static Context context;
    /**
     * 屏幕的高
     */
    public static int screenHight = 0;
    /**
     * 屏幕的宽
     */
    public static int screenWidth = 0;

    /**
     * 手机唯一码，IMEI
     */
    public static String IMEI = "";

    /**
     * 分享的文字内容
     */
    public static String ShareContent = "这是我在《最强攻略-炉石传说》中自制的炉石卡牌，你也来体验一下吧";

    /**
     * 分享攻略的类别
     */
    public static String ShareVideoCategory = "";

    /**
     * 分享攻略视频的标题
     */
    public static String ShareVideoTitle = "";
    /**
     * 分享攻略的效果图
     */
    public static String shareStrategyPicPath = "";
    /**
     * 分享攻略视频的地址
     */
    public static String ShareVideoUrl = "";
    /**
     * 分享的攻略截图地址
     */
    public static String sharePicPath = "";

    /**
     * 编辑内容
     */
    public static String editText = "";
    /**
     * Image loader shared by the whole app; it is configured and initialised once in
     * initAfinalCache.
     */
    public static FinalBitmap fb;
    /**
     * 应用市场下载列表
     */
    public static List<Object[]> appDownlaodList = null;
    /**
     * 应用市场下载Info集合
     */
    public static List<Map<String, Object>> appDownloadInfos = null;
    /**
     * Nothing in this class assigns this list, so it stays null unless other code sets it.
     */
    public static ArrayList<String> appPackageName = null;

    /**
     * Set in init, so getInstance returns null before onCreate has run.
     */
    private static MainApplication instance;
    /**
     * 保存当前的下载任务
     * The UI thread, DownloadService's sync thread and the download threads all change and walk
     * it; as a copy-on-write list, each walk sees a snapshot.
     */
    public static List<DownloadTask> downloadingList;

    /**
     * 手机CPU的频率
     */
    private static int CPU_CLOCK = 0;

    /**
     * 百度返回的绑定数据
     */
    public static String baiduBindContent = null;

    /**
     * 是否是精简模式
     */
    public static boolean isLite = false;
    /**
     * 是否已经添加 排序头
     */
    public static boolean isAddSort = true;

    /**
     * 记录播放器关闭时的观看状态
     */
    public static int PLAYER_STATUS = 0;
    /**
     * 下载状态
     */
    public static int DOWNLOAD_STATUS = 0;
    /**
     * Activities registered through addAct, so that removeAllAct can finish them all at once.
     */
    public static ArrayList<Activity> actList = null;
    /**
     * 游戏的序号
     */
    public static String gameCode = "";
    /**
     * 游戏传递的参数
     */
    public static String passData = "";

    @Override
    public void onCreate() {
        super.onCreate();
        L.i("MainApplication", "onCreate");
        init();
    }

    private boolean isReleased = false;

    public boolean checkIsReleased() {
        return isReleased;
    }

    public void setIsReleased(boolean isReleased) {
        this.isReleased = isReleased;
    }


    public boolean isBackground;
    public boolean isPushDb;

    /**
     * The context and the instance are assigned before the other init steps because iniIMEI and
     * initDefaultStoragePath read the static context.
     */
    private void init() {
        downloadingList = new CopyOnWriteArrayList<DownloadTask>();
        appDownlaodList = new ArrayList<Object[]>();
        appDownloadInfos = new ArrayList<Map<String, Object>>();
        actList = new ArrayList<Activity>();
        context = getApplicationContext();
        instance = this;

        initDeviceWidthAndHeight();
        iniIMEI();
        initException();
        initAfinalCache();
        initDefaultStoragePath();
        initDB();
        CYAgent.launchApp(this);
        CYAgent.DEBUG = true;
        TCAgent.init(this);
        TCAgent.setReportUncaughtExceptions(true);
    }

    private String oldDbversion;
    protected CyouUncaughtExceptionHandlerCallback uncaughtExceptionHandlerCallback;
    private FinalDb mDb = null;

    /**
     * Reads the stored library version, with a default when none is saved, and passes it to
     * FinalDb together with the current version. When FinalDb reports isWriteXmlVersion, the
     * stored value is read again and replaced by the current version only if compareVersion finds
     * the current one higher, so the stored version never moves down.
     */
    public void initDB() {
        oldDbversion = SharedPreferenceManager.read(this, "sp_name_strategy", "libVersion", GlobleConstant.DEFAULTVALUELIBVERSION);
        mDb = FinalDb.create(this, 1, GlobleConstant.DB_NAME, GlobleConstant.LIBVERSION, oldDbversion);

        if (mDb.isWriteXmlVersion) {
            oldDbversion = SharedPreferenceManager.read(this, "sp_name_strategy", "libVersion", GlobleConstant.DEFAULTVALUELIBVERSION);
            boolean isUpdate = compareVersion(GlobleConstant.LIBVERSION, oldDbversion);
            if (isUpdate) {
                SharedPreferenceManager.write(this.getApplicationContext(), "sp_name_strategy", "libVersion", GlobleConstant.LIBVERSION);
            }
        }
    }

    //单例模式中获取唯一的MainApplication实例
    public static MainApplication getInstance() {
        return instance;
    }

    /**
     * Lazily rebuilds the handle with the same version check as initDB; it reuses the oldDbversion
     * that initDB last read.
     */
    public FinalDb getDBInstance() {
        if (mDb == null) {
            mDb = FinalDb.create(this, 1, GlobleConstant.DB_NAME, GlobleConstant.LIBVERSION, oldDbversion);
            if (mDb.isWriteXmlVersion) {
                oldDbversion = SharedPreferenceManager.read(this, "sp_name_strategy", "libVersion", GlobleConstant.DEFAULTVALUELIBVERSION);
                boolean isUpdate = compareVersion(GlobleConstant.LIBVERSION, oldDbversion);
                if (isUpdate) {
                    SharedPreferenceManager.write(this.getApplicationContext(), "sp_name_strategy", "libVersion", GlobleConstant.LIBVERSION);
                }
            }
        }
        return mDb;
    }

    /**
     * 比较两个版本的数据库版本，如果前者版本号大于后者版本号则返回true
     *
     * @param strVersion
     * @param oldVersion
     * @return
     */
    public boolean compareVersion(String strVersion, String oldVersion) {
        boolean isUpdate = false;
        String[] n = split(strVersion, ".");
        String[] o = split(oldVersion, ".");
        int lenght = o.length;
        if (n.length < o.length) {
            lenght = n.length;
        }
        for (int i = 0; i < lenght; i++) {
            if (Integer.valueOf(n[i]).intValue() > Integer.valueOf(o[i]).intValue()) {
                isUpdate = true;
                break;
            } else if (Integer.valueOf(n[i]).intValue() != Integer.valueOf(o[i]).intValue()) {
                return false;
            }
        }
        if (!isUpdate && n.length > o.length) {
            isUpdate = true;
        }
        return isUpdate;
    }

    /**
     * 字符串分割
     *
     * @param s
     * @param regex
     * @return
     */
    public String[] split(String s, String regex) {
        // StringTokenizer treats every character of the second argument as a delimiter rather than
        // a regular expression, and it skips empty tokens. For example, "1..2" splits into ["1",
        // "2"].
        StringTokenizer tokenizer = new StringTokenizer(s, regex);
        String[] array = new String[tokenizer.countTokens()];
        int i = 0;
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            array[i] = token;
            i++;
        }
        return array;
    }

    private void initDefaultStoragePath() {
        // 路径存在且可用时不覆盖路径
        String storagePath = StorageLocationPathKeeper.getStorageLocationPath(context);
        // A saved path is kept only if it is non-empty and PhoneUtils still finds it usable.
        // Otherwise the preset external location is used if it is available, then the external
        // storage directory if it is mounted. If neither applies, nothing is saved.
        if (TextUtils.isEmpty(storagePath) || !PhoneUtils.isStorageLocationAvailable(storagePath)) {
            if (StorageLocationPathKeeper.StorageLocation.EXTERNAL_STORAGE.isAvailable) {

                StorageLocationPathKeeper.saveStorageLocationPath(context, StorageLocationPathKeeper.StorageLocation.EXTERNAL_STORAGE.locationPath);
            } else {// 否则在SD卡挂载时使用外部存储目录
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))//判断sd卡是否存在
                {
                    StorageLocationPathKeeper.saveStorageLocationPath(context, Environment.getExternalStorageDirectory().getPath());
                }
            }
        }
    }

    /**
     * Takes the saved id from shared preferences. If that id is empty or shorter than 30
     * characters, a new one is built from the phone UID plus the token flag. The new value is held
     * only in the static field here.
     */
    public void iniIMEI() {
        IMEI = SharedPreferenceManager.read(context, "com_zenlanor_activate_code_uid", "activate_code_uid", "");
        if (TextUtils.isEmpty(IMEI)) {
            IMEI = PhoneUtils.getPhoneUID(this) + PhoneUtils.getTokenFlag();
            L.d("MainApplication_phone_uid==" + IMEI);
        } else {
            L.d("phone_uid_length==" + IMEI.length());
            // 长度不足30时重新生成
            if (IMEI.length() < 30) {
                IMEI = PhoneUtils.getPhoneUID(this) + PhoneUtils.getTokenFlag();
                L.d("MainApplication_phone_uid==" + IMEI);
            }
        }
    }

    private void initDeviceWidthAndHeight() {
        DisplayMetrics dm = PhoneUtils.getAppWidthAndHeight(this);
        MainApplication.screenHight = dm.heightPixels;
        MainApplication.screenWidth = dm.widthPixels;
    }

    public boolean isCatchException = false;

    protected CyouUncaughtExceptionHandler crashHandler;

    private void initException() {
        // isCatchException is false by default, so the crash handler is registered only if the
        // flag is true when onCreate runs.
        if (isCatchException) {
            CrashHandler crashHandler = CrashHandler.getInstance();
            // 注册crashHandler
            crashHandler.init(getApplicationContext());
        }
    }

    public static void addAct(Activity act) {
        // Duplicate registrations are ignored, so each activity appears in the list only once.
        if (!actList.contains(act)) {
            actList.add(act);
        }
    }

    /**
     * Finishes every registered activity and then empties the list. It assumes init has already
     * created actList.
     */
    public static void removeAllAct() {
        for (Activity act : actList) {
            if (act != null) {
                act.finish();
            }
        }
        actList.clear();
    }

    public static void removeAct(Activity act) {
        if (actList != null && act != null) {
            actList.remove(act);
        }
    }

    @Override
    public void onTerminate() {
        L.i("MainApplication", "onTerminate");
        super.onTerminate();

    }

    private void initAfinalCache() {
        // 配置afinal图片缓存
        fb = FinalBitmap.create(this);
        fb.configDiskCachePath(Utils.getDiskCacheDir(this, "/afinal").getAbsolutePath());
        fb.configMemoryCachePercent(0.5f); // 内存缓存占比
        fb.configDiskCacheSize(60 * 1024 * 1024);
        fb.configRecycleImmediately(false);
        fb.init();
    }

    public static void setShareContent(String shareVideoTitle, String shareVideoUrl, String shareContent, String shareVideoCategory, String sharePic) {
        MainApplication.ShareVideoTitle = shareVideoTitle;
        MainApplication.ShareVideoUrl = shareVideoUrl;
        MainApplication.ShareContent = shareContent;
        MainApplication.ShareVideoCategory = shareVideoCategory;
        MainApplication.sharePicPath = sharePic;
        // The same picture path is written to both picture fields.
        MainApplication.shareStrategyPicPath = sharePic;
    }

    public static int getCPUClock() {
        // Zero means the clock has not been read yet. If CYouInfos itself returns 0, the value is
        // queried again on every call.
        if (CPU_CLOCK == 0) {
            CPU_CLOCK = CYouInfos.getCPUClock();
        }
        return CPU_CLOCK;
    }

}
