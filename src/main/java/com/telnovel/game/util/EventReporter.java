/*
 * Tracks the currently open page and emits matching page start and end events through CYAgentUtil,
 * logging each one. A different page is ended before a new one starts. There are two separate sets
 * of static state. sCurrentPage and the activity-to-page map serve onPageStatisStartForActivity,
 * onPageStatisEndForActivity and onQuitApp. mCurrentActivityName and mCurrentPageName serve
 * onPageStatisForFragment and onExit.
 */
package com.telnovel.game.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class EventReporter {
    /** 广告页 */
    public final static String GUID_ACTIVITY = "启动广告页";
    /** 攻略主界面 */
    public final static String MAIN_ACTIVITY = "攻略主界面";


    private static String mCurrentActivityName;
    private static String mCurrentPageName;
    
    private static final String TAG = "PageEvent";
    
    /**
     * Remembers the last page name given for each activity, so later calls with a null pageName
     * can reuse it.
     */
    private static Map<String, String> sActivityPages = new HashMap<String, String>();

    private static String sCurrentPage = null;

    
    
    /**
     * A null pageName falls back to the remembered name, then to the activity name. When nothing
     * is current, the map is not read. A page that is already current is not restarted. For
     * example, with page P current, a call for activity B with a null name and nothing stored ends
     * P and starts B.
     */
    public static void onPageStatisStartForActivity(Context context,
            String activityName, String pageName) {

        if (sCurrentPage == null) {
            if (pageName == null) {
                pageName = activityName;
            } else {
                sActivityPages.put(activityName, pageName);
            }
         } else {
            if (pageName == null) {
                pageName = sActivityPages.get(activityName);
                if (pageName == null) {
                    pageName = activityName;
                }
            } else {
                sActivityPages.put(activityName, pageName);
            }
         
            if (sCurrentPage != null && !sCurrentPage.equals(pageName)) {
                pageEnd(context,sCurrentPage);
                
                L.d(TAG, "Page end: " + sCurrentPage);
            }
        }
         
        if (pageName != null && !pageName.equals(sCurrentPage)) {
            sCurrentPage = pageName;
            
            pageStart(context, pageName);
            
            L.d(TAG, "Page start: " + pageName);
        }
    }

    /**
     * Resolves the name the same way, ends it and clears sCurrentPage, even when a different page
     * was current.
     */
    public static void onPageStatisEndForActivity(Context context,
            String activityName, String pageName) {

        if (pageName == null) {
            pageName = sActivityPages.get(activityName);
            if (pageName == null) {
                pageName = activityName;
            }
        } else {
            sActivityPages.put(activityName, pageName);
        }
        
        if (pageName != null) {
            pageEnd(context, pageName);
            
            L.d(TAG, "Page end: " + pageName);
        }
        
        sCurrentPage = null;
    }
    
    /**
     * pageEnd ignores null and empty names, so with nothing current this only clears the field.
     */
    public static void onQuitApp(Context context) {
        pageEnd(context, sCurrentPage);

        sCurrentPage = null;
    }
    
    
    
    
    /**
     * Fragment-side counterpart: ends the stored page name and clears both fragment-side names.
     */
    public static void onExit(Context context) {
        pageEnd(context, mCurrentPageName);
        mCurrentPageName = null;
        mCurrentActivityName = null;
    }

    /**
     * 严格按照平台/栏目/子栏目三层结构组织页面名称
     * 
     * @param context
     * @param activityName
     *            平台名称
     * @param pageName
     *            栏目或子栏目名称
     */
    public static void onPageStatisForFragment(Context context,
            String activityName,
            String pageName) {
        Log.e("ERMM", activityName + "--" + pageName);

        // Same activity: repeating the same page does nothing, and moving between two non-empty
        // pages ends the old one and starts the new one.
        if (TextUtils.equals(mCurrentActivityName, activityName)) {
            if (TextUtils.equals(mCurrentPageName, pageName)) {
                return;
            }
            
            if (!TextUtils.isEmpty(mCurrentPageName) && !TextUtils.isEmpty(pageName)) {
                pageEnd(context, mCurrentPageName);
                pageStart(context, pageName);
            } else if (!TextUtils.isEmpty(mCurrentPageName)) {
                return;
            } else {
                pageStart(context, pageName);
            }
        } else {
            // Different activity: the previous page is ended, or the previous activity when it had
            // no page. The new activity is then started. If a page is given, the activity is ended
            // again at once and the page started. For example, going from (Main, null) to (Guide,
            // Tab) ends Main, starts and ends Guide, and starts Tab.
            if (!TextUtils.isEmpty(mCurrentActivityName)) {
                if (TextUtils.isEmpty(mCurrentPageName)) {
                    pageEnd(context, mCurrentActivityName);
                } else {
                    pageEnd(context, mCurrentPageName);
                }
            }
            pageStart(context, activityName);
            
            if (!TextUtils.isEmpty(pageName)) {
                pageEnd(context, activityName);
                pageStart(context, pageName);
            }
        }
        
        mCurrentActivityName = activityName;
        mCurrentPageName = pageName;
    }
    
    /**
     * Empty or null names are ignored. The Context argument is not used by either helper.
     */
    private static void pageStart(Context cxt, String pageName) {
        if (!TextUtils.isEmpty(pageName)) {
            L.i(TAG, "pageStart: " + pageName);
            CYAgentUtil.onPageStart(pageName);
            Log.e("CYAGENT", "pagestart:" + pageName);
        }
    }
    
    private static void pageEnd(Context cxt, String pageName) {
        if (!TextUtils.isEmpty(pageName)) {
            L.i(TAG, "pageEnd: " + pageName);
            CYAgentUtil.onPageEnd(pageName);
            Log.e("CYAGENT", "pageend  :" + pageName);
        }
    }
}
