/*
 * Helpers for screen metrics, picture URL sizing, asset text and numeric-string checks. Density
 * and app width are read once from the display and cached in static fields. getFixSizePicture
 * combines them with getNeighbourWidth to turn a screen width into one of the fixed picture widths
 * written into the URL. Several methods reach MainApplication.context directly rather than taking
 * a context.
 */
package com.telnovel.game.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.telnovel.game.MainApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

public class ToolUtil {
    private static final String TAG = "ToolUtil";
    /**
     * Ascending order matters: getNeighbourWidth scans upward for ceil and downward otherwise.
     */
    private static final int[] PIC_WIDTH = {250, 280, 320, 480};

    // the density of application
    private static float mDensity = 0;

    // the width of application
    private static int mAppWidth = 0;

    // the pic size of rank list
    public static String RankListPicSize = "!a-6-160x120.";

    // the pic size of rank detail
    public static String RankDetailPicSize = "!a-6-272x204.";

    /**
     * get the density of application
     * @param context
     * @return the density of application
     */
    public static float getDensity(Context context) {
        // Zero means not yet read; the first non-zero density is cached and later calls ignore
        // their context.
        return (mDensity != 0) ? mDensity
                : (mDensity = context.getResources().getDisplayMetrics().density);
    }

    /**
     * get the width of application
     * @param context
     * @return
     */
    public static int getAppWidth(Context context) {
        // Cached like mDensity, so the width stays at its first value even if the display metrics
        // later differ.
        return (mAppWidth != 0) ? mAppWidth
                : (mAppWidth = getEquipmentWidth(context));
    }

    /**
     * get the real width of equipment
     * @param context
     * @return
     */
    public static int getEquipmentWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * get the width with array
     * @param px
     * @param ceil : true if get large width else false
     * @return
     */
    public static int getNeighbourWidth(float px, boolean ceil) {
        // Starts from the smallest width, so out-of-range input falls back to 250. With ceil, 300
        // gives 320 but 500 finds no match and gives 250; without ceil, 300 gives 280 and 100
        // gives 250.
        int temp = PIC_WIDTH[0];

        if (ceil) {
            int len = PIC_WIDTH.length;
            for (int i = 0; i < len; i++) {
                if (px <= PIC_WIDTH[i]) {
                    temp = PIC_WIDTH[i];
                    break;
                }
            }
        } else {
            int len = PIC_WIDTH.length;
            for (int i = len - 1; i > -1; i--) {
                if (px >= PIC_WIDTH[i]) {
                    temp = PIC_WIDTH[i];
                    break;
                }
            }
        }
        return temp;
    }

    /**
     * read the local file
     * @param filename
     * @return
     */
    public static String getAssertFileString(String filename) {
        // Reads the asset line by line with the default charset and ends every line, including the
        // last, with \r\n. On an IOException the error is logged and whatever was read so far is
        // returned, which is empty if the open failed.
        AssetManager am = null;
        StringBuffer sb = new StringBuffer();
        String line = null;

        try {
            am = MainApplication.context.getAssets();
            InputStream in = am.open(filename, AssetManager.ACCESS_STREAMING);
            if (in != null) {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(in));
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\r\n");
                }
            }
            in.close();
        } catch (IOException ex) {
            Log.e(TAG, ex.toString());
        }
        return sb.toString();
    }

    /**
     * translate dip to px
     * @param context
     * @param dip width
     * @return
     */
    public static int translateDipToPx(Activity context, int width_dip) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int densityDPI = dm.densityDpi;
        // Multiplying by densityDpi / 160 converts dip to px and the result is truncated: 100 dip
        // at 240 dpi gives 150, and 3 dip at 213 dpi gives 3 (3.99 truncated).
        float width_px = width_dip * (densityDPI / 160F);
        return (int)width_px;
    }

    /**
     * get a fixed size picture
     * @param picUrl
     * @return
     */
    public static String getFixSizePicture(String picUrl) {
        // An empty URL becomes null rather than empty, and .bmp URLs pass through unchanged.
        if (TextUtils.isEmpty(picUrl)) {
            picUrl = null;
        } else if (!picUrl.endsWith(".bmp")) {
            // Converts the app width minus 20 px into dp before choosing a size. For example, 720
            // px at density 2 gives 350 dp, which rounds down to 320, so a/b.jpg becomes
            // a/b_320.jpg.
            int width = getAppWidth(MainApplication.context);
            picUrl = getFixSizePicture(picUrl,
                    (int)((width - 20) / getDensity(MainApplication.context)));
        }
        return picUrl;
    }

    /**
     * get fix size picture with density
     * @param picUrl
     * @param width
     * @param height
     * @return
     */
    public static String getAdapterPicUrl(String picUrl, int width, int height) {
        // URLs that already carry a size marker for this width, either !a-3-width or
        // _width_height, are returned as they are, so a repeated call does not add a second size.
        if (TextUtils.isEmpty(picUrl) || picUrl.contains("!a-3-" + width)
                || picUrl.contains("_" + width + "_" + height)) {
            return picUrl;
        }

        String sdnsoe = "sdnsoe";
        String mobileme = "mobileme";

        String urlTemp = picUrl;

        // The text after the last dot is taken as the extension, e.g. jpg for a/b.jpg.
        String str[] = urlTemp.split("\\.");
        String name = str[str.length - 1];

        String name2 = name.toLowerCase();
        if (!name2.equals("jpg") && !name2.equals("gif")
                && !name2.equals("jpeg") && !name2.equals("png")) {
            return picUrl;
        }

        // 去除.jpg
        urlTemp = urlTemp.replace("." + name, "");

        if (urlTemp.contains(sdnsoe) && !urlTemp.contains(mobileme)) {
            if (height == 0) {
                picUrl = urlTemp + "." + name;
            } else {
                picUrl = urlTemp + "_" + width + "_" + height + "." + name;
            }
        } else if (!urlTemp.contains(sdnsoe) && urlTemp.contains(mobileme)) {
            picUrl = urlTemp + '_' + width + '.' + name;
        } else if ((!urlTemp.contains(sdnsoe) && !urlTemp.contains(mobileme))
                || (urlTemp.contains(sdnsoe) && urlTemp.contains(mobileme))) {
            picUrl = urlTemp + "." + name + "!a-3-" + width + "x." + name;
        } else {
            picUrl = urlTemp + "." + name;
        }
        return picUrl;
    }

    /**
     * get game rank list picture
     * small picture : !a-6-160x120.
     * large picture : !a-6-272x204.
     * @param picUrl
     * @return
     */
    public static String getGameRankListPicture(String picUrl, String size) {
        if (TextUtils.isEmpty(picUrl)) {
            return picUrl;
        }

        // Only URLs containing /gdthue/ get a size suffix, made of size plus the extension. With
        // size !a-6-160x120., x/gdthue/a.jpg becomes x/gdthue/a.jpg!a-6-160x120.jpg; other URLs
        // are returned unchanged.
        if (picUrl.contains("/gdthue/")) {
            // begin add size
            String str[] = picUrl.split("\\.");
            String temp = str[str.length - 1];
            picUrl += size + temp;
        }

        return picUrl;
    }

    /**
     * get a fix size picture
     * @param picUrl
     * @param width: is dp
     * @return
     */
    public static String getFixSizePicture(String picUrl, int width) {
        String photo = picUrl;
        if (!TextUtils.isEmpty(picUrl) && !picUrl.endsWith(".bmp")) {
            String picUrlTemp = picUrl;
            int index = picUrlTemp.lastIndexOf(".");
            String picUrl_pre = null;
            String picUrl_end = null;

            // index > 0 needs a dot that is not the first character; with no such dot both parts
            // stay null and the URL is returned unchanged.
            if (index > 0) {
                picUrl_pre = picUrlTemp.substring(0, index);
                picUrl_end = picUrlTemp.substring(index + 1,
                        picUrlTemp.length());
            }
            if (picUrl_pre != null && picUrl_end != null) {
                // Rounds the dp width down to a supported width, e.g. 300 gives 280, and inserts
                // it before the extension, so a/b.png becomes a/b_280.png.
                int fixWidth = getNeighbourWidth(width, false);
                photo = picUrl_pre + "_" + fixWidth + "." + picUrl_end;
            }
        }
        return photo;
    }

    /**
     * 判断字符串是否全部由数字组成
     * @param str
     * @return
     */
    public static boolean isNumeric(String str) {
        if (str == null || str.equals("")) {
            return false;
        }

        // Walks from the last character to the first. Character.isDigit also accepts non-ASCII
        // Unicode digits, unlike isNumericAscii.
        for (int i = str.length(); --i >= 0;) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isInteger(String str) {
        if (str == null) {
            return false;
        }
        // The sign is optional and the digit run may be empty, so "", "-" and "+12" all match
        // while "1.5" does not.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    public static boolean isNumericRegex(String str) {
        if (str == null) {
            return false;
        }
        // The * also matches an empty string, so "" returns true here, unlike isNumeric.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    public static final boolean isNumericRegex2(String str) {

        // Blank input is rejected after trimming, but the regex runs on the untrimmed text, so "
        // 12" returns false.
        if (str == null || str == null || "".equals(str.trim())) {
            return false;
        }

        return str.matches("^[0-9]*$");
    }

    public static boolean isNumericAscii(String str) {
        if (str == null || str.equals("")) {
            return false;
        }

        for (int i = str.length(); --i >= 0;) {
            int chr = str.charAt(i);
            // 48 and 57 are the codes of '0' and '9', so only ASCII digits pass.
            if (chr < 48 || chr > 57) {
                return false;
            }
        }

        return true;
    }

    public static String getAdapterPicUrl(String picUrl, float width) {
        return "http://pic.example/" + picUrl.replaceAll(
                "^http://(.+)(\\.\\w+)", "$1." + (int)width + "$2");
    }
}
