/*
 * Plays a single video in landscape through MyVideoView. initPlayer reads the URL, title, cover
 * image and a comma-separated quality list from the Intent. When the URL carries a quality digit
 * after its first hyphen, it builds one M3u8 entry per quality from 1 to 4 by swapping that "-N"
 * segment and hands the sorted list to the player; otherwise the raw URL is used. Playback starts
 * only when a network is available, and a 2G toast appears if the preference allows. Completion or
 * the player's back icon stops playback and finishes the activity. A headset-unplug broadcast
 * pauses playback, and the receiver registered in onCreate is unregistered in onDestroy.
 */
package com.telnovel.game;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telnovel.game.bean.M3u8;
import com.telnovel.game.media.MyVideoView;
import com.telnovel.game.util.DiaologActivity;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.util.Utility;

import java.util.ArrayList;

public class VideoNewsPlayActivity extends Activity {
	
	private static final String PREFERENCES_NAME_NETWARNING = "com_zenlanor_net_warning_Switch";
	private static final String NETWARNING = "netWarning";
	public static final String INTENT_EXTRA_URL = "extra_url";
	public static final String INTENT_EXTRA_TITLE = "extra_title";
	public static final String INTENT_EXTRA_COVER_IMG_URL = "extra_cover_img";
	public static final String INTENT_EXTRA_QUALITY = "extra_quality";
	
	private MyVideoView mVideoContainer;
	
	private View head;

	private String TAG = getClass().getName();
	
	@SuppressWarnings("unused")
	private void initView() {
		TextView title = (TextView) findViewById(R.id.titleTv);
		TextView ivBack = (TextView) findViewById(R.id.leftIv);
		title.setText("");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_video_news_play);
		// initPlayer is the only place mVideoContainer is assigned, so it must run before any
		// other use of the player.
		initPlayer();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// The warning preference defaults to true, so the toast shows on 2G unless it has been
		// switched off.
		if (Utility.is2G(this) && SharedPreferenceManager.read(this, PREFERENCES_NAME_NETWARNING, NETWARNING, true)) {
			L.d("Main activity started, warning on, show the toast: 您当前处于2G/3G网络");
			UIHelper.toast(this, "您当前处于2G/3G网络");
		}
		if(PhoneUtils.isNetworkAvailable(this)){
			mVideoContainer.startPlay();
		}else{
			UIHelper.toast(this, R.string.no_net);
		}
		IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		filter.addAction(DiaologActivity.ACTION_STOP_PLAYING);
		registerReceiver(mHeadSetReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Passes the new orientation to the player.
		mVideoContainer.setScreenOriation(newConfig.orientation);
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		mVideoContainer.pause();
	}

	@Override
	protected void onDestroy() {
		// Stops playback and unregisters the receiver before super.onDestroy, balancing the
		// registerReceiver call in onCreate.
		mVideoContainer.stopPlayBack();
		mVideoContainer.getTotoalPlayDuration();
		unregisterReceiver(mHeadSetReceiver);
		super.onDestroy();
	};

	@Override
	public void onBackPressed() {
		// The player gets the first chance to consume back. The activity handles it only when the
		// player returns false.
		if(!mVideoContainer.onBackPressed()) {
			super.onBackPressed();
		}
	}
	
	private void initPlayer() {
		mVideoContainer = (MyVideoView) findViewById(R.id.mid_video);
		mVideoContainer.setActivity(this);
		Intent intent = getIntent();
		ArrayList<M3u8> list = new ArrayList<M3u8>();
		if(intent != null) {
			String mUrl = intent.getStringExtra(INTENT_EXTRA_URL);
			String mTitle = intent.getStringExtra(INTENT_EXTRA_TITLE);
			String mCoverUrl = intent.getStringExtra(INTENT_EXTRA_COVER_IMG_URL);
			String qualityStr = intent.getStringExtra(INTENT_EXTRA_QUALITY);
			String defaultQualityStr = "";
			int qualityInUrl = -1;
			// Reads the single character right after the first hyphen as the quality. For a URL
			// ending "clip-2.m3u8" the quality is 2, qualityInUrl becomes 2 and defaultQualityStr
			// becomes "-2". Values outside 1 to 4 are not added to the list but still set
			// defaultQualityStr.
			if(!TextUtils.isEmpty(mUrl) &&mUrl.contains("-") && mUrl.indexOf("-") + 1 < mUrl.length()
					&& Character.isDigit(mUrl.charAt(mUrl.indexOf("-") + 1))){
				int quality = Integer.parseInt(mUrl.charAt(mUrl.indexOf("-") + 1)+"");
				if(quality > 0 && quality < 5){
					qualityInUrl = quality;
					list.add(new M3u8(quality, mUrl));
				}
				defaultQualityStr = "-" + quality;
				L.d(TAG, "quality=" + quality + ",defaultQualityStr=" + defaultQualityStr);
			}
		
			if(!TextUtils.isEmpty(qualityStr) && !TextUtils.isEmpty(defaultQualityStr)) {
				// Quotes are stripped and the text is split on commas. With "\"1\",\"3\"" and URL
				// quality 2, entries 1 and 3 are added by replacing "-2" with "-1" and "-3". The
				// URL's own quality is skipped so it is not listed twice.
				String [] qualitys = qualityStr.replace("\"", "").split(",");
				for (String q : qualitys) {
					int quality = Integer.parseInt(q.trim());
					if(quality > 0 && quality < 5 && quality != qualityInUrl) {
						String url = mUrl.replace(defaultQualityStr, "-" + quality);
						L.d(TAG, "defaultQuality=" + defaultQualityStr + ",url=" + url + ",quality=" + quality);
						list.add(new M3u8(quality, url));
					}
				}
			}
			L.d(TAG, list.toString());
			// M3u8.sort orders the entries before they are passed to the player. With no valid
			// quality entries, the original URL is used alone.
			if(list.size() > 0){
				mVideoContainer.setVideoPath(M3u8.sort(list), mTitle, mCoverUrl, false, true);
			}else{
				mVideoContainer.setVideoPath(mUrl, mTitle, mCoverUrl, false, true);
			}
			mVideoContainer.setOnPlayStatusChangedListener(new MyVideoView.OnPlayStatusChangedListener() {
				@Override
				public boolean onCompletion() {
					release();
					return true;
				}
			});
			mVideoContainer.setOnKeyEventListener(new MyVideoView.OnKeyEventListener() {
				@Override
				public boolean onBackIconPressed() {
					release();
					return true;
				}
			});
		} else {
			// Without an Intent there is nothing to play, so playback is stopped and the activity
			// finishes at once.
			release();
		}
	}
	
	private void release(){
		mVideoContainer.stopPlayBack();
		this.finish();
	}
	
	private BroadcastReceiver mHeadSetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
				// The headset broadcast's "state" extra is 0 on unplug, and only then is running
				// playback paused. A missing extra reads as -1 and is ignored.
				int state = intent.getIntExtra("state", -1);
				boolean playState = mVideoContainer.isPlaying();
				if(state == 0 && playState) {
					mVideoContainer.pause();
				}
			} else if (DiaologActivity.ACTION_STOP_PLAYING.equals(action)) {
				mVideoContainer.pause();
			}
		}
	};
	
}
