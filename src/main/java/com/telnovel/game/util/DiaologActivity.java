/*
 * Shows a yes/no dialog whose title and text come from the "title" and "text" intent extras; the
 * back key cannot cancel it. The dialog's button callbacks send a broadcast limited to this app's
 * package, "stop" for the negative button and "continue" for the positive one, and then close the
 * activity.
 */
package com.telnovel.game.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.telnovel.game.R;

/**
 * 带两个按钮的dialog
 * 
 */
public class DiaologActivity extends Activity implements dialogMode.buttonCallBack {

	/** "否": the screen that is playing pauses its video and stays paused. */
	public static final String ACTION_STOP_PLAYING = "android.gprs.conn.stop_app_playing_and_loading";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		Intent intent = getIntent();
		String text = intent.getStringExtra("text");
		String title = intent.getStringExtra("title");
		// This activity is passed in as the button callback, so negativeButton and positiveButton
		// below receive the dialog's clicks.
		dialogMode pd = new dialogMode(this, R.style.Transparent_Dialog, this);
		pd.setShowText("\n" + text);
		pd.setShowCancelText("否");
		pd.setShowSureText("是");
		pd.setShowTitleText(title);
		pd.setCancelable(false);// 不可通过返回键取消
		pd.show();

	}

	// 取消按钮的click
	@Override
	public void negativeButton() {
		L.d("关注数据流量，停止播放和下载");
		
		// Because setPackage is called, only receivers inside this app get the stop action.
		Intent stopIntent=new Intent(ACTION_STOP_PLAYING);
		stopIntent.setPackage(this.getPackageName());
		this.getApplicationContext().sendBroadcast(stopIntent);
		
		finish();
	}

	// 确定按钮的click
	@Override
	public void positiveButton() {
		L.d("不关注数据流量，继续使用");
		
		Intent continueIntent=new Intent("android.gprs.conn.app_continue_playing_and_loading");
		continueIntent.setPackage(this.getPackageName());
		this.getApplicationContext().sendBroadcast(continueIntent);
		
		finish();
	}

}
