/*
 * Plays one live room in landscape through MyLiveVideoView. The room comes from the list as the
 * Serializable extra "intent_live_bean"; a push only gives the room id "i" and the title "t", and
 * the room is then fetched from the server (request 32) before playing. The player shows the
 * title, the viewer count and the end/error tips itself and keeps MainApplication.PLAYER_STATUS.
 * Back leaves the screen, through PhoneUtils.goBackOperate when a push opened it.
 */
package com.telnovel.game;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.telnovel.game.bean.VideoLiveDetailInfo;
import com.telnovel.game.media.MyLiveVideoView;
import com.telnovel.game.net.ParamParseUtil;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.util.DiaologActivity;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.UIHelper;
import com.tencent.android.tpush.XGPushManager;

public class LiveVideoActivity extends Activity {

	private static final String INTENT_LIVE_BEAN = "intent_live_bean";

	private static final String TAG = "LiveVideoActivity";

	private MyLiveVideoView mVideoContainer;

	/**
	 * Set in onPause when the stream was playing, so onResume starts it again.
	 */
	private boolean isNeedAutoResumePlay = false;

	/** "否" in the mobile-data warning: the stream pauses, and onResume does not start it again. */
	private BroadcastReceiver mStopReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			isNeedAutoResumePlay = false;
			mVideoContainer.pause();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_livevideoplay);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		mVideoContainer = (MyLiveVideoView) findViewById(R.id.mid_video);
		mVideoContainer.setActivity(this);
		registerReceiver(mStopReceiver, new IntentFilter(DiaologActivity.ACTION_STOP_PLAYING));
		mVideoContainer.setOnKeyEventListener(new MyLiveVideoView.OnKeyEventListener() {
			@Override
			public boolean onBackIconPressed() {
				goBack();
				return true;
			}
		});
		VideoLiveDetailInfo info = (VideoLiveDetailInfo) getIntent().getSerializableExtra(INTENT_LIVE_BEAN);
		if (info != null) {
			play(info);
		} else {
			// 推送打开：按房间id获取直播信息
			loadRoom(getIntent().getStringExtra("i"));
		}
	}

	private void loadRoom(String roomId) {
		RequestManager.getInstance(this).requestData(RequestManager.REQ_TYPE_VIDEO_LIVE_ROOM,
				ParamParseUtil.paramsVideoLiveInfo(roomId).toString(),
				new RequestManager.DataLoadListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						if (isFinishing()) {
							return;
						}
						VideoLiveDetailInfo info = VideoLiveDetailInfo.parserVideoLiveDetail(content);
						if (info == null || TextUtils.isEmpty(info.getUrl())) {
							UIHelper.toast(LiveVideoActivity.this, R.string.live_fail_tip);
						} else {
							play(info);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						L.e(TAG, "load live room failed: " + error);
						UIHelper.toast(LiveVideoActivity.this, R.string.live_fail_tip);
					}

					@Override
					public void onCacheLoaded(String content) {
					}
				}, RequestManager.CACHE_TYPE_NOCACHE);
	}

	private void play(VideoLiveDetailInfo info) {
		mVideoContainer.setVideoPath(info.getUrl(), info.getLiveTitle(), info.getLiveImg());
		try {
			mVideoContainer.setOnlineCounts(Long.parseLong(info.getViewSum()));
		} catch (NumberFormatException e) {
			// 观看数缺失时不显示
		}
		mVideoContainer.startPlay();
	}

	@Override
	protected void onResume() {
		super.onResume();
		XGPushManager.onActivityStarted(this);
		if (isNeedAutoResumePlay) {
			isNeedAutoResumePlay = false;
			mVideoContainer.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
		isNeedAutoResumePlay = mVideoContainer.isPlaying();
		mVideoContainer.pause();
	}

	@Override
	protected void onDestroy() {
		mVideoContainer.stopPlayBack();
		unregisterReceiver(mStopReceiver);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The player consumes back first (locked screen).
		if (!mVideoContainer.onBackPressed()) {
			goBack();
		}
	}

	private void goBack() {
		mVideoContainer.stopPlayBack();
		String type = getIntent().getStringExtra("PUSH_TYPE");
		if (!TextUtils.isEmpty(type)) {
			PhoneUtils.goBackOperate(this);
		} else {
			finish();
		}
	}
}
