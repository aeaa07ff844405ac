/*
 * Listens for connectivity changes. When the device moves to a mobile network while this app is
 * in front and a player is playing (MainApplication.PLAYER_STATUS 1), it opens DiaologActivity,
 * which asks whether to go on using mobile data. isTopActivity tells whether this app's task is
 * the one in front; when the system lists no task it answers true.
 */
package com.telnovel.game;

import java.util.List;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.telnovel.game.util.DiaologActivity;
import com.telnovel.game.util.Utility;

public class CyouVideoReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
				|| MainApplication.PLAYER_STATUS != 1 || !isTopActivity(context)) {
			return;
		}
		if (Utility.is2G(context)) {
			Intent dialog = new Intent(context, DiaologActivity.class);
			dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			dialog.putExtra("title", "流量提醒");
			dialog.putExtra("text", "您当前处于2G/3G网络，继续播放将消耗手机流量，是否继续？");
			context.startActivity(dialog);
		}
	}

	/** 本应用是否在前台 */
	public static boolean isTopActivity(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am
				.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return true;
		}
		ComponentName top = tasks.get(0).topActivity;
		return top == null || context.getPackageName().equals(top.getPackageName());
	}
}
