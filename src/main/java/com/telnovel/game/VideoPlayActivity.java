/*
 * Plays one video and shows three swipeable pages under the player (details with ads and a
 * strategy card, comments, related videos), plus download, favorite and comment buttons. onCreate
 * builds the message handler and then calls initData, which takes the video from the intent or
 * fetches it from push extras; initView runs again whenever a fresh video record arrives and shows
 * either the empty view or the player with its pages. The playback position is read from history
 * in initPlayer and written back in onPause. Pausing is posted 500 ms late so that onResume can
 * cancel it. Auto-advance and related-video clicks start a new instance of this activity and pass
 * on a growing list of already played videos so the chain never repeats one.
 */
package com.telnovel.game;

import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telnovel.game.adapt.VideoAdapter;
import com.telnovel.game.bean.Advertising;
import com.telnovel.game.bean.Channel;
import com.telnovel.game.bean.Comment;
import com.telnovel.game.bean.DownloadTask;
import com.telnovel.game.bean.Strategy;
import com.telnovel.game.bean.Video;
import com.telnovel.game.db.FavoriteProvider;
import com.telnovel.game.db.HistoryProvider;
import com.telnovel.game.download.DownloadManager;
import com.telnovel.game.fragment.StrategyMainFragment;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.media.CYouVideoView;
import com.telnovel.game.media.MyVideoView;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.AdvertisingListParser;
import com.telnovel.game.parse.VideoListParser;
import com.telnovel.game.util.AdvertisingManager;
import com.telnovel.game.util.CYAgentUtil;
import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.DBUtil;
import com.telnovel.game.util.EventReporter;
import com.telnovel.game.util.DiaologActivity;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.StatisticalDataUtil;
import com.telnovel.game.util.StringUtils;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.util.Utility;
import com.telnovel.game.view.CYTextView;
import com.telnovel.game.view.ImageLoadView;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;
import com.tencent.android.tpush.XGPushManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayActivity extends ScrollBaseActivity {

	/**
	 * Intent extra holding the Video to play; when it is absent initData falls back to the push
	 * extras "i", "t" and "s" and fetches the video instead.
	 */
	public static final String EXTRA_VIDEO = "extra_video";

	/**
	 * Intent extra with the Channel; when it is absent initData puts in a placeholder Channel, so
	 * mChannel is not null after initData.
	 */
	public static final String EXTRA_CHANNEL = "extra_channel";

	public static final String EXTRA_CHANNELSHOW = "extra_channelshow";

	/**
	 * Intent extra carrying the ArrayList of videos already played in this chain of activities;
	 * getNextVideo skips them, and every hand-off to a new instance appends the current video.
	 */
	public static final String EXTRA_PLAYED_VIDEOS = "extra_played_videos";

	public static final String EXTRA_PARENT_CHANNEL = "extra_parent_channel";

	static String TAG = VideoPlayActivity.class.getSimpleName();

	/**
	 * Page indices shared by the tab titles, the ViewPager and VideoContentPageAdapter; the same
	 * value is what gets saved under PREF_KEY_DETAIL_INDEX.
	 */
	private static final int CONTENT_INDEX_DETAIL = 0;

	private static final int CONTENT_INDEX_COMMENT = 1;

	private final static int CONTENT_INDEX_RELATED = 2;

	/**
	 * Handled only in portrait: MSG_HIDE_INFOS goes fullscreen and hides the header, and
	 * MSG_SHOW_INFOS reverses both.
	 */
	private final static int MSG_HIDE_INFOS = 1;

	private final static int MSG_SHOW_INFOS = 2;

	/**
	 * Posted with a 500 ms delay from onPause and removed in onResume and onDestroy, so a pause
	 * followed quickly by a resume never reaches the player.
	 */
	private static final int MSG_PAUSE_PLAYER = 17174;

	/**
	 * Posted 10 s after playback completes when a next video exists; it is removed when the user
	 * picks replay or next, so only one of these actions runs.
	 */
	private static final int MSG_PLAY_NEXT = 3;

	/**
	 * Remembers the last selected page, so the next video opened starts on the same tab.
	 */
	private static final String PREF_KEY_DETAIL_INDEX = "pref_key_detail_index";

	/**
	 * Duration from the player's prepared callback. It stays 0 until the player is prepared, and
	 * onPause reads the player position only when this value is positive.
	 */
	private int mVideoLength = 0;

	/**
	 * Resume position: loaded from history in initPlayer, refreshed from the player in onPause
	 * once prepared, and written back to history there.
	 */
	private int mVideoPosition = 0;

	private SharedPreferences mPreference;

	private Video mVideo;

	private Channel mChannel;

	private TextView mTVDetail;

	private TextView mTVComment;

	private TextView mTVRelated;

	private VideoAdapter mRelatedAdapter;

	/**
	 * Last index passed to selectContentTab; -1 until the first selection.
	 */
	private int mCurrentTabIndex = -1;

	/**
	 * Title bar found in initTitleView; hidden in landscape and by MSG_HIDE_INFOS, shown again in
	 * portrait.
	 */
	private View mHeader;

	/**
	 * Placeholder bitmap for related-video thumbnails, decoded once in onCreate and handed to
	 * mRelatedAdapter in initRelated.
	 */
	private Bitmap mDefRelatedVideoImage;

	private Handler mHandler;

	/**
	 * Player view, assigned only in initView, which is why the handler and the lifecycle paths
	 * check it for null.
	 */
	private MyVideoView mVideoContainer;

	/**
	 * Analytics label from the launching intent; every analytics event tagged with it is sent only
	 * when it is non-empty.
	 */
	private String parentTitle;

	private int tagId;

	/** 评论列表视图 */
	private XListView mCommentList;

	/**
	 * Empty view of the comment list; its type is set to 1 before a load, 2 after a failure and 3
	 * once comments are bound.
	 */
	private NormalEmptyView mEmptyComment;

	private CommentAdapter mCommentAdapter;

	/** 播放器位广告视图 */
	private View poriAdvRl;

	/**
	 * Enabled only while the video is not in the download list and the network is up;
	 * mConnectReceiver keeps it in step with connectivity.
	 */
	private ImageView mBtnDownload;

	/**
	 * Set by the first scroll report that rests exactly on page 0; a second such report in a row
	 * finishes the activity.
	 */
	private boolean mBackScrolled = false;

	// 控制是否为push
	private boolean mIsPush = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDefRelatedVideoImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.def_channel);
		mPreference = PreferenceManager.getDefaultSharedPreferences(this);
		setContentView(R.layout.activity_videoplay);
		mCommentAdapter = new CommentAdapter(getLayoutInflater());
		// Created before initData so getNextVideo and the related page can use it; mChannel is
		// still null at this point, so the adapter gets no channel.
		mRelatedAdapter = new VideoAdapter(this, null, mChannel, null);
		Intent intent = getIntent();
		// Defaults to 2 when the launcher did not set it; it is only formatted into analytics
		// labels.
		tagId = getIntent().getIntExtra("TAG_ID", 2);
		parentTitle = getIntent().getStringExtra("PAERNT_TITLE");
		// Handles fullscreen toggling, delayed auto-next and delayed pause; created on the UI
		// thread, so its messages run there and can touch views.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				L.d("Video play receive msg: " + msg);
				switch (msg.what) {
				case MSG_HIDE_INFOS:
					// In landscape changeLayoutBaseOnNewOrientation has already made the window
					// fullscreen, so these toggles act only in portrait.
					if (!(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
						VideoPlayActivity.this.getWindow().setFlags(
								WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
						mHeader.setVisibility(View.GONE);
					}
					break;
				case MSG_SHOW_INFOS:
					if (!(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
						VideoPlayActivity.this
								.getWindow()
								.clearFlags(
										WindowManager.LayoutParams.FLAG_FULLSCREEN);
						mHeader.setVisibility(View.VISIBLE);
					}
					break;
				case MSG_PLAY_NEXT:
					playNextVideo();
					break;
				case MSG_PAUSE_PLAYER:
					if(mVideoContainer != null){
						// Records whether the player was running, so onResume restarts it only in
						// that case.
						isNeedAutoResumePlay = mVideoContainer.isPlaying();
						mVideoContainer.pause();
						mVideoContainer.pauseStartAd();
					}
					break;
				default:
					break;
				}
			}
		};

		// Runs after the handler exists because it builds the views and may start playback, whose
		// callbacks post to mHandler.
		initData(intent);
		// 非 wifi 网络下且开启了网络提醒时提示一次
		if (Utility.is2G(this)
				&& SharedPreferenceManager.read(this,
						"sp_name_settings", "config_net_warning",
						true)) {
			// Shown once per activity creation on a mobile network, unless the network warning
			// setting, which defaults to true, is turned off.
			L.d("Main activity started, warning on, show the toast: 您当前处于2G/3G网络");
			UIHelper.toast(this, "您当前处于2G/3G网络");
		}
		// The headset receiver lives from onCreate to onDestroy, unlike the connectivity receiver,
		// which is tied to onStart and onStop.
		IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		filter.addAction(DiaologActivity.ACTION_STOP_PLAYING);
		registerReceiver(mHandSetReceiver, filter);
	}

	/**
	 * Reads the auto-play setting, true when it was never written; initPlayer starts playback by
	 * itself only when this is on.
	 */
	private boolean readAutoPlay() {
		boolean autoPlay = SharedPreferenceManager.read(this,
				"sp_name_settings", "config_autoplay", true);
		return autoPlay;
	}

	/**
	 * Always false, so the base class's scroll-back gesture is off here; leaving by swiping is
	 * handled by the pager listener in initView instead.
	 */
	@Override
	public boolean canScrollBack() {
		// XXX not support
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		XGPushManager.onActivityStarted(this);
		if (mVideoContainer != null) {
			mVideoContainer.unSuspend();
			// Drops the delayed pause from onPause first, so a return within 500 ms leaves the
			// player untouched; after a real pause, playback restarts only if it was running at
			// that time.
			mHandler.removeMessages(MSG_PAUSE_PLAYER);
			if (isNeedAutoResumePlay) {
				mVideoContainer.start();
			}
		}
	}
	
	/**
	 * Android calls this only for configuration changes the activity declares it handles itself.
	 * The layout is switched first, and then the player is told the new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		changeLayoutBaseOnNewOrientation(newConfig.orientation);
		mVideoContainer.setScreenOriation(newConfig.orientation);
	}

	/**
	 * 当屏幕旋转或者是开关屏幕按钮开关屏幕时页头、广告等布局的显隐
	 * 
	 * @param ori 屏幕方向
	 */
	private void changeLayoutBaseOnNewOrientation(int ori) {
		// Landscape makes the window fullscreen, hides the header and moves the page statistics
		// from the detail page to the landscape page; portrait reverses this and also hides the
		// player's ad view. Any other orientation value changes nothing.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mHeader.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(parentTitle)) {
				StatisticalDataUtil.setTalkingData(
						String.format(
								"%d级表内点击/%s"
								, tagId, parentTitle)
						, "点播视频-全屏播放 "
						, "点播视频的详情页-点击全屏播放次数 "
						, "点播视频-全屏播放 ");
			}
			L.e("方向改变->横屏");
			EventReporter.onPageStatisEndForActivity(this,
					"视频详情页", null);
			EventReporter.onPageStatisStartForActivity(this,
					"视频横屏页", null);
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mHeader.setVisibility(View.VISIBLE);
			// The player's ad view is set only after ads load in addAdvToLive, so it can still be
			// null here.
			if (mVideoContainer != null
					&& mVideoContainer.getmAdvView() != null) {
				mVideoContainer.getmAdvView().setVisibility(View.GONE);
			}
			L.e("方向改变->竖屏");
			EventReporter.onPageStatisEndForActivity(this,
					"视频横屏页", null);
			EventReporter.onPageStatisStartForActivity(this,
					"视频详情页", null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
		// A positive length means the player has prepared; only then is the length stored on the
		// video and the current position read. Otherwise the history position loaded in initPlayer
		// is written back unchanged.
		if (mVideoLength > 0) {
			mVideo.setLength(mVideoLength);
			mVideoPosition = mVideoContainer.getCurrentPosition();
		}
		// History is written on every pause, which is what getHistoryPosition reads to resume this
		// video next time.
		if (mVideo != null) {
			DBUtil.addHistory(getContentResolver(), mVideo, mChannel,
					mVideoPosition);
		}
		// 延迟
		Message msg = mHandler.obtainMessage(MSG_PAUSE_PLAYER);
		// Pauses 500 ms later instead of at once; onResume removes this message, so a quick return
		// does not interrupt playback.
		mHandler.sendMessageDelayed(msg, 500);
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered in onStart and unregistered in onStop so the pair stays balanced; the
		// receiver only updates the download button.
		registerReceiver(mConnectReceiver, intentFilter);
	}

	@Override
	protected void onStop() {
		unregisterReceiver(mConnectReceiver);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Removes the pending delayed pause before stopping playback, so the handler never pauses
		// a stopped player.
		mHandler.removeMessages(MSG_PAUSE_PLAYER);
		mVideoContainer.stopPlayBack();

		long tpd = mVideoContainer.getTotoalPlayDuration();
		String gameCode = null;
		if (mVideo != null) {
			gameCode = mVideo.gameCode;
		}
		if (TextUtils.isEmpty(gameCode) && mChannel != null) {
			gameCode = mChannel.gameCode;
		}
		if (mChannel != null
				&& (mChannel.getChannelType() == 6
						|| mChannel.getChannelType() == 4 || mChannel
						.getChannelType() == 1)) {
			String.valueOf(tpd);
		}
		// Removes any pending auto-next, so a destroyed activity cannot launch the next video 10 s
		// later.
		mHandler.removeMessages(MSG_PLAY_NEXT);

		// 清空分享数据
		MainApplication.ShareContent = "";
		// These share fields are static on MainApplication and visible app-wide, so clearing them
		// here affects whatever screen reads them next.
		MainApplication.ShareVideoCategory = "";
		MainApplication.ShareVideoTitle = "";
		MainApplication.ShareVideoUrl = "";
		MainApplication.sharePicPath = "";
		// Balances the registerReceiver call in onCreate.
		unregisterReceiver(mHandSetReceiver);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The player gets the back press first. Only when it does not consume it does an activity
		// opened with a PUSH_TYPE extra go through PhoneUtils.goBackOperate, while others finish
		// normally.
		if (!mVideoContainer.onBackPressed()) {
			String type = getIntent().getStringExtra("PUSH_TYPE");
			if(type!=null && !TextUtils.isEmpty(type)){
				PhoneUtils.goBackOperate(this);
			}else{
				super.onBackPressed();
			}
		}
	}

	private void initPlayer() {
		L.d("Play video, videoId: " + mVideo.getId() + ", name: "
				+ mVideo.getName());
		// Resume point from history; 0 when the video has never been played.
		mVideoPosition = getHistoryPosition();
		ViewGroup.LayoutParams lp = mVideoContainer.getLayoutParams();
		if (lp != null) {
			// 播放器的高宽比例为4:7.2
			int curSW = MainActivity.getSW(this);
			// Player height from screen width at 400/720, multiplied first so integer division
			// keeps precision: a 1080 px wide screen gives 1080 * 400 / 720 = 600 px.
			int dh = (curSW * 400) / 720;
			lp.height = dh;
			// A width below 2 px gives 0 (1 * 400 / 720 = 0), and then the height falls back to
			// WRAP_CONTENT instead of a collapsed player.
			if (lp.height != 0) {
				mVideoContainer.setDefaultLayoutHeight(lp.height);
			} else {
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			mVideoContainer.setLayoutParams(lp);
		}
		// The last argument says whether a next video exists, judged from the related videos
		// loaded so far; loadRelatedVideos updates it later through setHasNextVideo.
		mVideoContainer.setVideoPath(mVideo.getM3u8List(), mVideo.getName(),
				mVideo.getImg(), getNextVideo() != null);
		// Only a non-zero history position is handed over, so unplayed videos start from the
		// beginning.
		if (mVideoPosition != 0) {
			mVideoContainer.setLastPlayPosition(mVideoPosition);
		}
		mVideoContainer.setOnPreparedListener(new CYouVideoView.OnPreparedListener() {
			@Override
			public void onPrepared(CYouVideoView mp) {
				// The duration captured here is what onPause treats as proof that the player has
				// prepared.
				mVideoLength = mVideoContainer.getDuration();
			}
		});
		mVideoContainer
				.setOnForceChangedScreenOrientation(new MyVideoView.OnForceChangedLayoutParamsListener() {

					@Override
					public void onForceChangedScreenOrientation(int ori) {
						changeLayoutBaseOnNewOrientation(ori);
					}
				});
		mVideoContainer
				.setOnChoiceListener(new MyVideoView.ChoicesChoosedWhenCompletedListener() {

					@Override
					public void onChooseReplayListener() {
						// Cancels the pending 10 s auto-next, so the user's replay is the only
						// action taken; the position is reset so a later onPause before preparing
						// does not restore the old point.
						mHandler.removeMessages(MSG_PLAY_NEXT);
						mVideoPosition = 0;
						mVideoContainer.replay();
					}

					@Override
					public void onChoosePlayNextListener() {
						// Cancels the pending auto-next before starting the next video at once, so
						// it cannot be launched a second time.
						mHandler.removeMessages(MSG_PLAY_NEXT);
						playNextVideo();
					}
				});
		mVideoContainer
				.setOnPlayStatusChangedListener(new MyVideoView.OnPlayStatusChangedListener() {
					@Override
					public boolean onCompletion() {
						// Schedules the next video 10 s later only when getNextVideo finds one; in
						// the meantime the user's choices cancel it.
						if (getNextVideo() != null) {
							L
									.d("Video play finished, start to paly the next video 10s later.");
							mHandler.sendMessageDelayed(
									mHandler.obtainMessage(MSG_PLAY_NEXT),
									10000L);
						}

						String kwd = null;

						long tpd = mVideoContainer.getTotoalPlayDuration();

						// Game code from the video, falling back to the channel's when the video
						// has none.
						String gameCode = mVideo.gameCode;
						if (TextUtils.isEmpty(gameCode) && mChannel != null) {
							gameCode = mChannel.gameCode;
						}

						// The total played duration is sent as the keyword only for channel types
						// 6, 4 and 1; for other types kwd stays null.
						if (mChannel != null
								&& (mChannel.getChannelType() == 6
										|| mChannel.getChannelType() == 4 || mChannel
										.getChannelType() == 1)) {
							kwd = String.valueOf(tpd);
						}
						StatisticalDataUtil
								.setV2Data(
										mVideo.name,
										String.valueOf(mVideo.id),
										StatisticalDataUtil.ItemType.VIDEO,
										StatisticalDataUtil.OperatorType.VIEW,
										gameCode, null, kwd, null, null);
						return false;
					}
				});
		// With auto-play on, playback starts unless the video is both not downloaded and offline,
		// in which case only a no-network toast is shown.
		if (readAutoPlay()) {
			if (!isDownloaded() && !PhoneUtils.isNetworkAvailable(this)) {
				UIHelper.toast(this, R.string.no_net);
			} else {
				mVideoContainer.startPlay();
			}
		}
	}

	/**
	 * Returns the first related video, in adapter order, that is neither the current video nor in
	 * the played list, using Video.equals; null when the list is empty or everything is excluded.
	 * Example: related [A, B, C], current A, played [B] gives C.
	 */
	private Video getNextVideo() {
		Video nextVideo = null;
		List<Video> videos = null;
		if (mRelatedAdapter != null) {
			videos = mRelatedAdapter.getData();
		}
		if (videos != null && videos.size() > 0) {
			// The played list is read from this activity's intent each time; it is never stored in
			// a field.
			Serializable obj = getIntent().getSerializableExtra(
					EXTRA_PLAYED_VIDEOS);
			ArrayList<Video> palyedVideos;
			if (obj != null) {
				palyedVideos = (ArrayList<Video>) obj;
			} else {
				palyedVideos = new ArrayList<Video>();
			}

			for (Video video : videos) {
				if (!video.equals(mVideo) && !palyedVideos.contains(video)) {
					nextVideo = video;
					break;
				}
			}
		}
		return nextVideo;
	}

	/**
	 * Hands off to a new instance with the next video, the same channel and the played list plus
	 * the current video; does nothing when getNextVideo returns null.
	 */
	private void playNextVideo() {
		L.d("Start to play the next video");
		Video video = getNextVideo();
		if (video != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable(EXTRA_VIDEO, video);
			bundle.putSerializable(EXTRA_CHANNEL, mChannel);

			Serializable obj = getIntent().getSerializableExtra(
					EXTRA_PLAYED_VIDEOS);
			ArrayList<Video> palyedVideos;
			if (obj != null) {
				palyedVideos = (ArrayList<Video>) obj;
			} else {
				palyedVideos = new ArrayList<Video>();
			}
			// The current video is appended so the next instance's getNextVideo skips it as well.
			palyedVideos.add(mVideo);
			bundle.putSerializable(EXTRA_PLAYED_VIDEOS, palyedVideos);

			PageCtrl.start(this, VideoPlayActivity.class, true, null, bundle);
			// Also clears the message when this was reached from the user's choice rather than
			// from the handler.
			mHandler.removeMessages(MSG_PLAY_NEXT);
		}

	}

	private void initData(Intent intent) {
		mVideo = (Video) intent.getSerializableExtra(EXTRA_VIDEO);
		Serializable channelObj = intent.getSerializableExtra(EXTRA_CHANNEL);
		// A missing channel becomes a placeholder Channel with an unknown-source name, so later
		// reads of its type, id and game code have an object to work with.
		if (channelObj != null) {
			mChannel = (Channel) channelObj;
		} else {
			mChannel = new Channel();
			mChannel.setName("未知来源视频");
		}

		// No video extra: the id comes from "i", the title from "t" and the source uri from "s",
		// and the video is fetched from the server.
		if (mVideo == null) {
			// push功能中，从推送消息中获取其它必要信息
			String id = intent.getStringExtra("i");
			final String title = intent
					.getStringExtra("t");
			final String source = intent.getStringExtra("s");
			String fromPageNew = intent.getStringExtra("from_page");
			// mIsPush is false only when from_page equals the strategy fragment's marker; every
			// other caller counts as a push.
			if (!TextUtils.isEmpty(fromPageNew) && fromPageNew.equals(StrategyMainFragment.STRATEGY)) {
			    mIsPush = false;
			} else {
			    mIsPush = true;
			}
			// First pass shows the empty view with type 1; the callbacks run initView again with
			// type 2, the type the empty view's click handler requires before retrying.
			initView(title, 1);
			final RequestManager.DataLoadListener dataListener = new RequestManager.DataLoadListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					if (!TextUtils.isEmpty(content)) {
						try {
							JSONObject result = new JSONObject(content);
							// A server record without a uri takes the push's source, because
							// initStrategyAndAdView and loadRelatedVideos choose their requests by
							// this uri.
							mVideo = Video.createFromJSON(result
									.optJSONObject("result"));
							if (mVideo != null) {
								if(TextUtils.isEmpty(mVideo.uri)){
									mVideo.uri = source;
								}
							}
							// If the response held no video, initView shows the empty view with
							// type 2, which makes it tappable for a retry; a JSON error does the
							// same while no video is shown.
							initView(title, 2);
						} catch (JSONException e) {
							e.printStackTrace();
							if (mVideo == null) {
								initView(title, 2);
							}
						}
					}
				}

				@Override
				public void onFailure(Throwable error, String errMsg) {
					initView(title, 2);
				}

				@Override
				public void onCacheLoaded(String content) {
					if (!TextUtils.isEmpty(content)) {
						try {
							JSONObject result = new JSONObject(content);
							mVideo = Video.createFromJSON(result
									.optJSONObject("result"));
							if (mVideo != null) {
								if(TextUtils.isEmpty(mVideo.uri)){
									mVideo.uri = source;
								}
							}
							initView(title, 2);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			};
			// An id that is null or not a number throws in parseLong and leaves -1, which is
			// passed on as the id.
			long videoId = -1;
			try{
			    videoId = Long.parseLong(id);
			}catch(Exception e){
			}
			final RequestManager.Request request = RequestBuilder.getVideoPushDetail(source,videoId, fromPageNew,getString(R.string.app_id));
			RequestManager.getInstance(getBaseContext()).requestData(request,
					dataListener, RequestManager.CACHE_TYPE_NOCACHE);

			final NormalEmptyView emptyVideo = (NormalEmptyView) findViewById(R.id.empty_video);
			emptyVideo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only type 2, set after a finished load attempt, triggers a retry; the retry
					// reuses the same request and listener, so it follows the same success path.
					if (emptyVideo.getEmptyType() == 2) {
						RequestManager
								.getInstance(getBaseContext())
								.requestData(
										request,
										dataListener,
										RequestManager.CACHE_TYPE_NOCACHE);
					}
				}
			});
		} else {
			// The video from the extra is shown at once; the detail request then replaces mVideo
			// with the server record and rebuilds the screen. A failure keeps the extra's video.
			initView(mVideo.getName(),
					1);
			RequestManager.Request request = RequestBuilder
					.getStrategyVideoDetailRequest(String.valueOf(mVideo.getId()), String.valueOf(0), getString(R.string.app_id));
			RequestManager.getInstance(getBaseContext()).requestData(request,
					new RequestManager.DataLoadListener() {

						@Override
						public void onSuccess(int statusCode, String content) {
							if (!TextUtils.isEmpty(content)) {
								try {
									JSONObject result = new JSONObject(content);
									Video video = Video.createFromJSON(result
											.optJSONObject("result"));
									if (video == null) {
										return;
									}
									mVideo = video;
									// Rebuilds the whole screen with the new record, including
									// initPlayer and a new pager adapter, so the player path, the
									// history position and the pages are set up again.
									initView(mVideo.getName(),
											1);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(Throwable error, String errMsg) {
						}

						@Override
						public void onCacheLoaded(String content) {
							if (!TextUtils.isEmpty(content)) {
								try {
									JSONObject result = new JSONObject(content);
									mVideo = Video.createFromJSON(result
											.optJSONObject("result"));
									initView(mVideo.getName(),
											1);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

					}, RequestManager.CACHE_TYPE_NOCACHE);
		}
	}

	/**
	 * Finds the header and wires its back button to onBackPressed, so the player can still
	 * intercept it; the title text is always the fixed detail-page string.
	 */
	private void initTitleView(String title) {
		// 重用back_header页头
		mHeader = findViewById(R.id.back_header);
		TextView backButton = (TextView) findViewById(R.id.leftIv);
		TextView titleText = (TextView) findViewById(R.id.titleTv);
		titleText.setText(getString(R.string.videoplay_detail));
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Runs once or twice per video, first with the intent's data and then with the server record.
	 * Each call finds the views again and replaces the listeners and the pager adapter instead of
	 * adding to them.
	 */
	private void initView(String title, int type) {
		initTitleView(title);

		final ViewPager tabContent = (ViewPager) findViewById(R.id.tab_content);
		View tabTitle = findViewById(R.id.tab_title);
		View bottomMenu = findViewById(R.id.videoplay_bottom_menu);

		NormalEmptyView emptyVideo = (NormalEmptyView) findViewById(R.id.empty_video);
		View videoView = findViewById(R.id.mid_video);
		mVideoContainer = (MyVideoView) findViewById(R.id.mid_video);
		mVideoContainer.setActivity(this);
		// Without a video the pages, tab titles, bottom menu and player are hidden, and the empty
		// view shows with the given type.
		if (mVideo == null) {
			tabContent.setVisibility(View.GONE);
			tabTitle.setVisibility(View.GONE);
			bottomMenu.setVisibility(View.GONE);

			emptyVideo.setVisibility(View.VISIBLE);
			videoView.setVisibility(View.GONE);
			emptyVideo.setEmptyType(type);
		} else {
			tabContent.setVisibility(View.VISIBLE);
			tabTitle.setVisibility(View.VISIBLE);
			bottomMenu.setVisibility(View.VISIBLE);

			videoView.setVisibility(View.VISIBLE);
			emptyVideo.setVisibility(View.GONE);
			emptyVideo.setEmptyType(type);
			// The player is set up before the pages exist, so on the first pass getNextVideo sees
			// an empty related list and the player is told there is no next video.
			initPlayer();

			mTVDetail = (TextView) findViewById(R.id.tv_detail);
			mTVComment = (TextView) findViewById(R.id.tv_comment);
			mTVRelated = (TextView) findViewById(R.id.tv_related);

			mTVDetail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectContentTab(CONTENT_INDEX_DETAIL);
					tabContent.setCurrentItem(CONTENT_INDEX_DETAIL);
					if (!TextUtils.isEmpty(parentTitle)) {
						StatisticalDataUtil
								.setTalkingData(
										String.format(
												"%d级表内点击/%s"
												, tagId, parentTitle)
										, "点播视频-详情tab"
										, ""
										, "");
						}
				}
			});
			mTVComment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectContentTab(CONTENT_INDEX_COMMENT);
					tabContent.setCurrentItem(CONTENT_INDEX_COMMENT);
					if (!TextUtils.isEmpty(parentTitle)) {
						StatisticalDataUtil.setTalkingData(String.format(
								"%d级表内点击/%s", tagId,
								parentTitle),
								"点播视频-评论tab", "", "");
					}
				}
			});
			mTVRelated.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectContentTab(CONTENT_INDEX_RELATED);
					tabContent.setCurrentItem(CONTENT_INDEX_RELATED);
					if (!TextUtils.isEmpty(parentTitle)) {
						StatisticalDataUtil.setTalkingData(String.format(
								"%d级表内点击/%s", tagId,
								parentTitle),
								"点播视频-相关tab", "", "");
					}
				}
			});

			// The new adapter builds the detail, comment and related pages on demand, and each
			// page starts its own network request when built.
			tabContent.setAdapter(new VideoContentPageAdapter());
			tabContent
					.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {
							selectContentTab(position);
						}

						@Override
						public void onPageScrolled(int position,
								float positionOffset, int positionOffsetPixels) {
							L
									.d("VideoPlay tab content scrolled, position: "
											+ position
											+ ", positionOffsetPixels: "
											+ positionOffsetPixels
											+ ", positionOffset: "
											+ positionOffset);
							// Two reports in a row of page 0 with zero offset finish the activity;
							// any other report clears the flag, so only repeated resting on the
							// first page counts.
							if (position == 0 && positionOffset == 0
									&& positionOffsetPixels == 0) {
								if (mBackScrolled) {
									finish();
								}
								mBackScrolled = true;
							} else {
								mBackScrolled = false;
							}
						}
					});

			initBottom();

			// Restores the last used page, 0 (detail) by default; selectContentTab saves it again.
			int savedIndex = mPreference.getInt(PREF_KEY_DETAIL_INDEX, 0);
			selectContentTab(savedIndex);
			tabContent.setCurrentItem(savedIndex);

			int ori = getResources().getConfiguration().orientation;
			// Applies the current orientation now, because onConfigurationChanged fires only on a
			// later change.
			changeLayoutBaseOnNewOrientation(ori);

			// In landscape the player also gets the orientation, as onConfigurationChanged would
			// do after a rotation.
			if (ori == Configuration.ORIENTATION_LANDSCAPE) {
				mVideoContainer.setScreenOriation(ori);
			}
		}
	}

	// 读取系统配置，判断是否显示apk下载入口
	private void loadSystemProperty() {
		// 先得到拉取到全部的系统配置信息
		String data = readSPData();
		// Parses the cached property JSON, a "result" array of key/value objects; the flag becomes
		// true at the first AppDownload entry whose value is "1". Nothing here sets it back to
		// false, and empty data leaves it unchanged.
		boolean empty = TextUtils.isEmpty(data);
		try {
			// 再解析出每项的key和value
			if (!empty) {
				JSONObject PJObject = new JSONObject(data);
				JSONArray jsonArrayStr = PJObject.getJSONArray("result");
				// 遍历查找AppDownload开关，找到开启的就直接返回
				for (int i = 0; i < jsonArrayStr.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArrayStr.get(i);
					// An entry missing "key" or "value" throws a JSONException, which ends the
					// scan with the flag unchanged.
					String key = jsonObj.getString("key");
					String value = jsonObj.getString("value");
					if (key.equals("AppDownload")) {
						if (value.equals("1")) {
							// 直接显示
							mShowApkDownload = true;
							return;
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Cached system-property payload; the empty string when none is stored, which makes
	 * loadSystemProperty skip parsing.
	 */
	private String readSPData() {
		return SharedPreferenceManager.read(this,
				"com_zenlanor_system_property_switch",
				"system_property", "");
	}

	/**
	 * Set by loadSystemProperty and read in initDetail to show the APK download button.
	 */
	private boolean mShowApkDownload = false;

	/** 剧集详情被分装在这里面 */
	private View initDetail() {
		// Detail page: play count, description with a fallback text, an APK button only when the
		// video has an APK URL and the AppDownload property is on, then the strategy card and ads,
		// filled by a later request.
		View detailView = (ScrollView) getLayoutInflater().inflate(
				R.layout.videoplay_content_detail, null, false);
		TextView tv_pnum = (TextView) detailView.findViewById(R.id.tv_pnum);
		TextView tv_videoinfo = (TextView) detailView
				.findViewById(R.id.tv_videoinfo);
		tv_pnum.setText(getString(R.string.pnum, mVideo.getPnum()));
		if (TextUtils.isEmpty(mVideo.getInfo())) {
			tv_videoinfo.setText("这段视频暂时没有简介哦~");
		} else {
			tv_videoinfo.setText(mVideo.getInfo());
		}
		// 加入apk下载地址的
		ImageView iv_downloadapk = (ImageView) detailView
				.findViewById(R.id.iv_downloadapk);
		if (mVideo != null && !TextUtils.isEmpty(mVideo.getApkUrl())) {
			loadSystemProperty();
			if (mShowApkDownload) {
				iv_downloadapk.setVisibility(View.VISIBLE);
				iv_downloadapk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 用ACTION_VIEW打开apk下载地址
						Intent downloadIntent = new Intent();
						downloadIntent.setAction(Intent.ACTION_VIEW);
						// The URL is read at click time, so it reflects mVideo after any server
						// refresh.
						Uri uri = Uri.parse(mVideo.getApkUrl());
						downloadIntent.setData(uri);
						startActivity(downloadIntent);
					}
				});
			} else {
				iv_downloadapk.setVisibility(View.GONE);
			}
		} else {
			iv_downloadapk.setVisibility(View.GONE);
		}

		// The strategy card and ad containers keep their layout defaults until the request below
		// answers.
		initStrategyAndAdView(detailView);
		return detailView;
	}

	/**
	 * Picks the detail request by the video's uri first and by the channel type only when the uri
	 * is empty. A uri matching none of the three paths, or a channel type other than 4, 1, 2 and
	 * 6, leaves request null, and then nothing is loaded.
	 */
	private void initStrategyAndAdView(View detailView) {

		final View strategyView = detailView.findViewById(R.id.ll_strategy);
		final LinearLayout adContainer1 = (LinearLayout) detailView
				.findViewById(R.id.ll_ad1);
		final LinearLayout adContainer = (LinearLayout) detailView
				.findViewById(R.id.ll_ad);
		RequestManager.Request request = null;
		if (mVideo != null && !TextUtils.isEmpty(mVideo.uri)) {
			// 按视频来源请求广告和攻略
			String uri = mVideo.uri;
			if ("/ops/video/".equals(uri)) {
				request = RequestBuilder.getChannelVideoInfoRequest(
						mChannel == null ? -1 : mChannel.getId(),
						mVideo.getId(), 0);
			} else if ("/cont/strategy/video/".equals(uri)) {
				request = RequestBuilder.getStrategyVideoDetailRequest(String.valueOf(mVideo.getId()), String.valueOf(0), getString(R.string.app_id));
			} else if ("/cont/popgame/video/".equals(uri)) {
				request = RequestBuilder.getGameVideoInfoRequest(mVideo.getId(),
						0);
			}
		} else if (mChannel != null) {
			if (mChannel.getChannelType() == 4) {
				request = RequestBuilder.getGameVideoInfoRequest(mVideo.getId(),
						0);
			} else if (mChannel.getChannelType() == 1) {
				request = RequestBuilder.getChannelVideoInfoRequest(
						mChannel.getId(), mVideo.getId(), 0);
			} else if(mChannel.getChannelType() == 2 
					|| mChannel.getChannelType() == 6){
				request = RequestBuilder
						.getStrategyVideoDetailRequest(String.valueOf(mVideo.getId()), String.valueOf(0), getString(R.string.app_id));
			}
		}
		if (request != null) {
			final RequestManager.DataLoadListener dataListener = new RequestManager.DataLoadListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					notifyUI(content);
				}

				@Override
				public void onFailure(Throwable error, String errMsg) {
				}

				@Override
				public void onCacheLoaded(String content) {
					notifyUI(content);
				}

				// Cache and network results both come through here, so the strategy card and ads
				// may be bound twice, first from cache and then from the network. The old uri is
				// kept because the server record may carry none or the literal string "null".
				private void notifyUI(String content) {
					if (!TextUtils.isEmpty(content)) {
						try {
							JSONObject result = new JSONObject(content)
									.optJSONObject("result");

							String uri = null;
							if (mVideo != null) {
								uri = mVideo.uri;
							}
							Video video = Video.createFromJSON(result);
							if (video != null) {
								mVideo = video;
								if (TextUtils.isEmpty(mVideo.uri)
										|| mVideo.uri
												.equalsIgnoreCase("null")) {
									mVideo.uri = uri;
								}
							}
							bindStrategyView(mVideo, strategyView);

							String gameCode = null;
							if (!TextUtils.isEmpty(mVideo.gameCode)) {
								gameCode = mVideo.gameCode;
							} else if (VideoPlayActivity.this.mChannel != null) {
								gameCode = mChannel.gameCode;
							}
							// The same payload fills both in-page containers, told apart by the
							// argument 1 or 2, and then the player ad in addAdvToLive.
							AdvertisingManager.fillAdsInVideoPlayPage(
									getBaseContext(), adContainer1, content, 1,
									gameCode);
							AdvertisingManager.fillAdsInVideoPlayPage(
									getBaseContext(), adContainer, content, 2,
									gameCode);
							addAdvToLive(content,gameCode);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			};
			RequestManager.getInstance(getBaseContext()).requestData(request,
					dataListener,
					RequestManager.CACHE_TYPE_NETWORK_FIRST);
		}
	}
	
	/**
	 * Player-slot ad kept in a field, so the click listener reads whichever ad addAdvToLive last
	 * assigned.
	 */
	private Advertising ad = null;
	
	/**
	 * Groups the ads with AdvertisingManager.getAdMapByPosition and builds the player-slot view
	 * from the first ad of group 3 (banner, when its type is 3) or group 4 (picture with text,
	 * when its type is 4). Group 4 is checked last, so when both qualify its view replaces the
	 * banner.
	 */
	public void addAdvToLive(String content,final String gameCode) {
		HashMap<Integer, ArrayList<Advertising>> map = null;
		HashMap<Integer, ArrayList<Advertising>> adList = AdvertisingListParser.parseToAdvertisingList(content);
		int posId = 3;
		map = AdvertisingManager.getAdMapByPosition(adList, posId);
		if(map!=null&&map.size()>0){
			LinearLayout llContainer = null;
			
			ArrayList<Advertising> list = map.get(Advertising.TYPE_BANNER_AD);
			if(list!=null&&list.size()>0){
				ad = list.get(0);
				if (ad.type == Advertising.TYPE_BANNER_AD) {
					llContainer = (LinearLayout) View.inflate(mContext,
							R.layout.layout_ad_banner, null);
					ImageLoadView ilv = (ImageLoadView) llContainer.findViewById(R.id.ivADBannerPic);
					ilv.loadImage(ad.picUrl);
				}
			}
			
			ArrayList<Advertising> list1 = map.get(Advertising.TYPE_PIC_MIX_TEXT_AD);
			if(list1!=null&&list1.size()>0){
				Advertising ad4 = list1.get(0);
				if (ad4.type == Advertising.TYPE_PIC_MIX_TEXT_AD) {
					ad = ad4;
					llContainer = (LinearLayout) View.inflate(mContext,
							R.layout.layout_ad_pic_with_text, null);
					ImageLoadView ilv = (ImageLoadView) llContainer.findViewById(R.id.ivADPicWithTextPic);
					ilv.loadImage(ad.picUrl);
					TextView tv = (TextView)llContainer.findViewById(R.id.tvADPicWithTextWords);
					tv.setText(ad.words);
				}
			}
			
			if(llContainer!=null){
				poriAdvRl = llContainer;
				poriAdvRl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(ad!=null){
							// Playback is paused before the ad's action runs.
							mVideoContainer.pause();
							if (!TextUtils.isEmpty(parentTitle)) {
								StatisticalDataUtil.setTalkingData(
										"广告-视频类"
										, "视频详情页播放器位横屏广告"
										, "广告名称"
										, "广告名称" + ad.words);
							}
							AdvertisingManager.makeUpActionForAdvertising(mContext, AdvertisingManager.ADPosition.VIDEO_DETAILPAGE, ad, gameCode);
						}
					}
				});
				// Handed to the player while invisible; changeLayoutBaseOnNewOrientation hides it
				// again whenever the screen returns to portrait.
				poriAdvRl.setVisibility(View.INVISIBLE);
				mVideoContainer.setmAdvView(poriAdvRl);
			}
		}
	}

	private void bindStrategyView(Video video, View strategyView) {
		final Strategy strategy = video.strategy;
		// The card shows only when the video has a strategy, the channel is absent or of a type
		// other than 2 and 6, and the video's uri is not the strategy path, so videos from
		// strategy sources never show the card.
		if (strategy != null
				&& (mChannel == null || (mChannel.getChannelType() != 2 && mChannel
						.getChannelType() != 6))
				&& (video == null || !"/cont/strategy/video/"
						.equals(video.uri))) {
			strategyView.setVisibility(View.VISIBLE);
			ImageLoadView iv_icon = (ImageLoadView) strategyView
					.findViewById(R.id.iv_image);
			TextView tv_title = (TextView) strategyView
					.findViewById(R.id.tv_strategy_title);
			CYTextView tv_info = (CYTextView) strategyView
					.findViewById(R.id.tv_stragegy_info);
			TextView tv_pnum = (TextView) strategyView.findViewById(R.id.tv_pnum);
			ImageView btn_strategy = (ImageView) strategyView
					.findViewById(R.id.btn_strategy);
			iv_icon.loadImage(strategy.getIconUrl());
			tv_title.setText(strategy.getName());
			tv_info.setText(strategy.getIntroduce());
			tv_pnum.setText(strategy.getExternalSub());
			btn_strategy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} else {
			strategyView.setVisibility(View.GONE);
		}
	}

	/** 播放页相关view的生成 */
	private View initRelated() {

		View relatedView = getLayoutInflater().inflate(
				R.layout.videoplay_content_related, null, false);

		GridView relatedList = (GridView) relatedView
				.findViewById(R.id.list_video_related);

		final NormalEmptyView emptyRelated = (NormalEmptyView) relatedView
				.findViewById(R.id.empty_related);
		emptyRelated.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadRelatedVideos(mChannel, emptyRelated);
			}
		});
		// Type 1 while the first load runs; loadRelatedVideos sets 2 on failure and 3 once data
		// arrives, and a tap reloads.
		emptyRelated.setEmptyType(1);
		relatedList.setEmptyView(emptyRelated);
		mRelatedAdapter.setDefaultBitmap(mDefRelatedVideoImage);
		relatedList.setAdapter(mRelatedAdapter);
		relatedList
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Opening a related video follows the same hand-off as playNextVideo: the
						// same channel and the played list plus the current video.
						Video video = (Video) mRelatedAdapter.getItem(position);
						Bundle bundle = new Bundle();
						bundle.putSerializable(EXTRA_VIDEO, video);
						bundle.putSerializable(EXTRA_CHANNEL, mChannel);

						Serializable obj = getIntent().getSerializableExtra(
								EXTRA_PLAYED_VIDEOS);
						ArrayList<Video> palyedVideos;
						if (obj != null) {
							palyedVideos = (ArrayList<Video>) obj;
						} else {
							palyedVideos = new ArrayList<Video>();
						}
						palyedVideos.add(mVideo);
						bundle.putSerializable(EXTRA_PLAYED_VIDEOS,
								palyedVideos);

						// 统计点击相关视频的视频时长
						long tpd = mVideoContainer.getTotoalPlayDuration();
						String gameCode = mVideo.gameCode;
						if (TextUtils.isEmpty(gameCode) && mChannel != null) {
							gameCode = mChannel.gameCode;
						}
						// Unlike onCompletion, the played duration is reported here for every
						// channel type.
						String kwd = String.valueOf(tpd);
						StatisticalDataUtil
								.setV2Data(
										mVideo.name,
										String.valueOf(mVideo.id),
										StatisticalDataUtil.ItemType.VIDEO,
										StatisticalDataUtil.OperatorType.VIEW,
										gameCode, null, kwd, null, null);

						PageCtrl.start(VideoPlayActivity.this,
								VideoPlayActivity.class, true, null, bundle);
					}
				});
		// Loading starts when the pager instantiates this page, which can happen before the tab is
		// shown.
		loadRelatedVideos(mChannel, emptyRelated);
		return relatedView;
	}

	/** 最近一次发表的评论内容 */
	private String commentContent;

	/** 加载相应视频播放页的相关视频 */
	private void loadRelatedVideos(Channel channel,
			final NormalEmptyView emptyRelated) {
		// more like this
		final RequestManager.DataLoadListener dataListener = new RequestManager.DataLoadListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				notifyUI(content);
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				// The failure toast is shown, and type 2 lets a tap on the empty view retry.
				UIHelper.toast(getBaseContext(), error);
				emptyRelated.setEmptyType(2);
			}

			@Override
			public void onCacheLoaded(String content) {
				notifyUI(content);
			}

			// Cache and network results both replace the adapter data; afterwards the player is
			// told whether getNextVideo now finds a candidate.
			private void notifyUI(String content) {
				if (!TextUtils.isEmpty(content)) {
					try {
						JSONObject job = new JSONObject(content);
						JSONObject result = job.optJSONObject("result");
						List<Video> videoList = VideoListParser
								.parseVideoList(result);

						emptyRelated.setEmptyType(3);

						mRelatedAdapter.changeData(videoList);
						if (mVideoContainer != null) {
							mVideoContainer
									.setHasNextVideo(getNextVideo() != null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		RequestManager.Request request = null;
		// Popgame uri or channel type 4 selects the popgame request; the strategy uri and every
		// other case both use the more-like request with the video's own game code.
		if ((mVideo != null && "/cont/popgame/video/"
				.equals(mVideo.uri))
				|| (mChannel != null && mChannel.getChannelType() == 4)) {
			request = RequestBuilder.getPopgameMoreLikeVideoRequest(mVideo
					.getId());
		} else if (mVideo != null
				&& "/cont/strategy/video/".equals(mVideo.uri)) {
			String gameCode = null;
			if (mVideo != null) {
				gameCode = mVideo.gameCode;
			}
			request = RequestBuilder.getMoreLikeVideoRequest(mVideo.getId(),
					gameCode);
		} else if (mVideo != null) {
			String gameCode = null;
			if (channel != null) {
				gameCode = channel.gameCode;
			}
			request = RequestBuilder.getMoreLikeVideoRequest(mVideo.getId(),
					mVideo.gameCode);
		}

		RequestManager.getInstance(getBaseContext()).requestData(request,
				dataListener,
				RequestManager.CACHE_TYPE_NOCACHE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 1 is handled, and the request code is not checked.
		if (resultCode == CommentActivity.RESULT_CODE_COMMENT) {
			String content = data
					.getStringExtra("extra_comment_content");

			// Local echo: a new list with the new comment first, then the existing ones, so it
			// appears at the top before the server confirms it.
			List<Comment> cmtList = new ArrayList<Comment>();
			Comment comment = new Comment();
			comment.setContent(content);
			comment.setAuthorName(getString(R.string.title_bar_title));
			comment.setTime(System.currentTimeMillis());
			cmtList.add(comment);

			List<Comment> currentList = mCommentAdapter.getData();
			if (currentList != null && currentList.size() > 0) {
				cmtList.addAll(currentList);
			}

			// update to local
			L.d("Start to post comment: " + content);
			commentContent = content;
			mCommentAdapter.changeData(cmtList);
			// post to remote
			JSONObject job = new JSONObject();
			try {
				job.put("content", content);
				// mTopicId is -1 until a topic load has succeeded, and that value is sent as is.
				job.put("topic_id", mTopicId);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String gameCode = mVideo.gameCode;
			if (TextUtils.isEmpty(gameCode) && mChannel != null) {
				gameCode = mChannel.gameCode;
			}
			StatisticalDataUtil.setV2Data(mVideo.name,
					String.valueOf(mVideo.id), StatisticalDataUtil.ItemType.VIDEO,
					StatisticalDataUtil.OperatorType.LEAVE_COMMENTS, gameCode,
					null, content, null, null);

			// The post's result goes to mSubCommentListener, which refreshes the list from the
			// server on success.
			RequestManager.getInstance(getBaseContext()).requestData(
					RequestManager.REQ_TYPE_CYAN_SUBCOMMENT, job.toString(),
					mSubCommentListener,
					RequestManager.CACHE_TYPE_NOCACHE);
		}
	}

	/**
	 * On success the list refresh calls loadComments, which reloads page 1 and replaces the local
	 * echo with server data.
	 */
	private RequestManager.DataLoadListener mSubCommentListener = new RequestManager.DataLoadListener() {

		@Override
		public void onSuccess(int statusCode, String content) {
			L.d("Send comment succeed, start to reload the comments!");
			UIHelper.toast(VideoPlayActivity.this,
					"评论发表成功");
			mCommentList.startRefresh();
		}

		@Override
		public void onFailure(Throwable error, String errMsg) {
			L.d("Send comment fail, start to show the taost");
			UIHelper.toast(VideoPlayActivity.this,
					"评论发表失败");
		}

		@Override
		public void onCacheLoaded(String content) {
		}
	};

	/**
	 * Paging state: the topic id and the total page count come from the topic load, which also
	 * resets mCurPage to 1; mGetCommentListener raises mCurPage for each further page.
	 */
	private int mTopicId = -1;

	private int mCurPage = 1;

	private int mTotalPage = 0;

	/**
	 * The topic response carries the first page of comments, so it sets the topic id and page
	 * count, resets to page 1 and binds the list. Cached data passes its cache time to the list,
	 * while network data passes -1, meaning now.
	 */
	private RequestManager.DataLoadListener mLoadTopicListener = new RequestManager.DataLoadListener() {

		@Override
		public void onSuccess(int statusCode, String content) {
			L.d("Load topic success, topicId: " + mTopicId
					+ ", result: " + content);
			JSONObject cyResult;
			try {
				cyResult = new JSONObject(content);
			} catch (JSONException e) {
				e.printStackTrace();
				onFailure(e, content);
				return;
			}
			// optInt gives 0 for a missing field, so a response without total_page_no turns
			// load-more off after page 1, because 1 >= 0.
			mTopicId = cyResult.optInt("topic_id");
			mTotalPage = cyResult.optInt("total_page_no");
			mCurPage = 1;
			updateCommentView(mCurPage, content, -1);
		}

		@Override
		public void onFailure(Throwable error, String errMsg) {
			L.d("Load topic fail, topicId: " + mTopicId);
			UIHelper.toast(VideoPlayActivity.this,
					"获取评论失败");
			// Both views are null until the comment page has been built.
			if (mEmptyComment != null) {
				mEmptyComment
						.setEmptyType(2);
			}

			if (mCommentList != null) {
				mCommentList.stopRefresh();
				mCommentAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onCacheLoaded(String content) {
			JSONObject cyResult;
			try {
				cyResult = new JSONObject(content);
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			mTopicId = cyResult.optInt("topic_id");
			mTotalPage = cyResult.optInt("total_page_no");
			mCurPage = 1;
			updateCommentView(mCurPage, content, getCacheTime());
		}

	};

	/** 获取评论第n页 */
	private RequestManager.DataLoadListener mGetCommentListener = new RequestManager.DataLoadListener() {

		@Override
		public void onSuccess(int statusCode, String content) {
			L.d("Get comment success, result: " + content);
			// Raised before binding, so updateCommentView appends the page instead of replacing
			// the list.
			mCurPage++;
			updateCommentView(mCurPage, content, -1);
		}

		@Override
		public void onFailure(Throwable error, String errMsg) {
			UIHelper.toast(VideoPlayActivity.this,
					"获取评论失败");
			if (mEmptyComment != null) {
				mEmptyComment
						.setEmptyType(2);
			}
			// This listener serves only load-more requests, so a failure always ends a load-more.
			mCommentList.stopLoadMore();
			mCommentAdapter.notifyDataSetChanged();
		}

		@Override
		public void onCacheLoaded(String content) {
		}

	};

	/**
	 * Decides by mCurPage, not by its page argument: page 1 replaces the list, and later pages are
	 * appended to the adapter's own list. Example: with 3 pages in total, load-more stays on at
	 * page 2 (2 < 3) and turns off at page 3 (3 >= 3).
	 */
	private void updateCommentView(int page, String content, long cacheTime) {
		List<Comment> comments = Comment.getListFromJson(content);
		// 如果是第一页, 则重置 comment List, 否则把新加载的数据加入原数据
		if (mCurPage <= 1) {
			mCommentAdapter.changeData(comments);
		} else {
			List<Comment> listData = mCommentAdapter.getData();
			if (listData != null) {
				listData.addAll(comments);
			}
			mCommentAdapter.changeData(listData);
		}

		if (mEmptyComment != null) {
			mEmptyComment.setEmptyType(3);
		}
		if (mCommentList != null) {
			// A negative cacheTime marks network data, stamped with the current time.
			if (cacheTime < 0) {
				mCommentList.setSuccRefreshTime(System.currentTimeMillis());
			} else {
				mCommentList.setCacheTime(cacheTime);
			}
			if (mCurPage <= 1) {
				mCommentList.stopRefresh();
			} else {
				mCommentList.stopLoadMore();
			}
			if (mCurPage >= mTotalPage) {
				mCommentList.setPullLoadEnable(false);
			} else {
				mCommentList.setPullLoadEnable(true);
			}
		}
	}

	/** 评论数据的最上层view */
	private View initComment() {
		// startRefresh at the end triggers onRefresh, which calls loadComments, so the topic
		// request starts as soon as the pager builds this page.
		View mCommentView = getLayoutInflater().inflate(
				R.layout.videoplay_content_comment, null, false);
		mCommentList = (XListView) mCommentView
				.findViewById(R.id.list_video_comment);
		mEmptyComment = (NormalEmptyView) mCommentView
				.findViewById(R.id.empty_comment);
		mEmptyComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the empty view goes back to the loading type and refreshes, which
				// reloads from page 1.
				mEmptyComment.setEmptyType(1);
				mCommentList.startRefresh();
			}
		});
		mEmptyComment.setEmptyType(1);
		mCommentList.setAdapter(mCommentAdapter);
		mCommentList.setPullLoadEnable(true);
		mEmptyComment.setEmptyRes(R.string.empty_comment);
		mCommentList.setEmptyView(mEmptyComment);
		mCommentList.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh(XListView view) {
				loadComments();
			}

			@Override
			public void onLoadMore(XListView view) {
				// Requests page mCurPage + 1 of the current topic; once every page is loaded it
				// only turns load-more off.
				if (mCurPage >= mTotalPage) {
					mCommentList.setPullLoadEnable(false);
				} else {
					mCommentList.setPullLoadEnable(true);
					int pageNo = mCurPage + 1;
					L.d("Get comment, topicId: " + mTopicId
							+ ", pageNo: " + pageNo);
					JSONObject job = new JSONObject();
					try {
						job.put("page_no", pageNo);
						job.put("topic_id", mTopicId);
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}

					RequestManager.getInstance(getBaseContext()).requestData(
							RequestManager.REQ_TYPE_CYAN_GETLIST,
							job.toString(), mGetCommentListener,
							RequestManager.CACHE_TYPE_NOCACHE);
				}

			}
		});

		mCommentList.startRefresh();
		return mCommentView;
	}

	/**
	 * The topic is addressed by the video id with a fixed suffix appended, e.g. id 123 gives
	 * "123_V_90008", used as both url and source id; the answer goes to mLoadTopicListener.
	 */
	private void loadComments() {
		String topic_source_id = new StringBuilder(String.valueOf(
				mVideo.getId())).append("_V_90008")
				.toString();
		JSONObject job = new JSONObject();
		try {
			job.put("topic_url", topic_source_id);
			job.put("topic_source_id", topic_source_id);
		} catch (JSONException e) {
			// On a JSON error only a log is written, and the request is still sent with whatever
			// fields were put.
			L.e("Json error when load comments, topicID: "
					+ topic_source_id);
		}
		RequestManager.getInstance(getBaseContext()).requestData(
				RequestManager.REQ_TYPE_CYAN_LOADTOPIC, job.toString(),
				mLoadTopicListener,
				RequestManager.CACHE_TYPE_NETWORK_FIRST);
	}

	/**
	 * Reads playedPosition from the first history row whose video_id equals the current id, or 0
	 * when there is none; the numeric id is joined directly into the selection.
	 */
	private int getHistoryPosition() {
		int position = 0;
		String selection = "video_id" + " = " + mVideo.getId();
		Cursor cursor = getContentResolver().query(
				HistoryProvider.CONTENT_URI, null, selection, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			position = cursor.getInt(cursor
					.getColumnIndex("playedPosition"));
		}
		if (cursor != null) {
			cursor.close();
		}
		return position;
	}

	/**
	 * True when any favorite row has this video id; the click handler queries it every time, so
	 * the button follows the database rather than a cached flag.
	 */
	private boolean isFav() {
		boolean flag = false;
		String selection = "video_id" + " = " + mVideo.getId();
		Cursor cursor = getContentResolver().query(
				FavoriteProvider.CONTENT_URI, null, selection, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			flag = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return flag;
	}

	/** 判断当前视频是否已在下载队列中, 无论是否下载完成 */
	private boolean isInCache() {
		// Linear scan of the shared download list by video id, whatever the task's status; false
		// while there is no video.
		boolean z = false;
		if (mVideo != null) {
			for (DownloadTask task : MainApplication.downloadingList) {
				if (task.videoId == mVideo.getId()) {
					z = true;
					break;
				}
			}
		}
		return z;
	}

	/**
	 * True only for a task with this id whose status is 3; initPlayer uses it to allow auto-play
	 * while offline.
	 */
	private boolean isDownloaded() {
		boolean z = false;

		for (DownloadTask task : MainApplication.downloadingList) {
			if (task.getStatus() == 3
					&& task.videoId == mVideo.getId()) {
				z = true;
				break;
			}
		}
		return z;
	}

	/**
	 * Queries history in the background for the related page: every played video_id goes into a
	 * set, and the related adapter uses it to mark items. The callback runs on the thread that
	 * created the handler, here the UI thread.
	 */
	private class QueryHandler extends AsyncQueryHandler {

		public QueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			Set<Long> videoIds = new HashSet<Long>();
			while (cursor != null && cursor.moveToNext()) {
				long videoId = cursor.getLong(cursor
						.getColumnIndex("video_id"));
				videoIds.add(videoId);
			}
			if (cursor != null) {
				cursor.close();
			}

			if (mRelatedAdapter != null) {
				mRelatedAdapter.setPlayedIds(videoIds);
			}
		}
	}

	private void initBottom() {
		// 底部菜单：下载，收藏，评论
		mBtnDownload = (ImageView) findViewById(R.id.iv_videoplay_bottom_download);
		// Starts enabled only when the video is not already in the download list and the network
		// is up.
		mBtnDownload.setEnabled(!isInCache()
				&& CheckNetWorkStatus.isNetworkAvailable(this));
		mBtnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click on a video already in the list does nothing; without network the button
				// disables itself and adds no task.
				if (!isInCache()) {
					// 判断当前是否联网
					if (!CheckNetWorkStatus
							.isNetworkAvailable(VideoPlayActivity.this)) {
						UIHelper.toast(VideoPlayActivity.this, "网络未连接");
						mBtnDownload.setEnabled(false);
						return;
					}
					DownloadManager.getInstance(VideoPlayActivity.this)
							.addVideoDownloadTask(mVideo);
					mBtnDownload.setEnabled(false);

					// 统计
					String gameCode = mVideo.gameCode;
					if (TextUtils.isEmpty(gameCode) && mChannel != null) {
						gameCode = mChannel.gameCode;
					}

					if (mVideo != null && !TextUtils.isEmpty(parentTitle)) {
						StatisticalDataUtil.setTalkingData(
								String.format("%d级表内点击/%s",
										tagId, parentTitle),
								"视频列表",
								"下载", mVideo
										.getName());
						CYAgentUtil.onEvent(VideoPlayActivity.this,
								"视频相关点击-视频下载",
								"具体标题",
								mVideo.getName());
					}
				}
			}
		});

		// The icon reflects the database when the menu is built; each click queries isFav again,
		// toggles the row and swaps the icon.
		final ImageView iv_fav = (ImageView) findViewById(R.id.iv_videoplay_bottom_fav);
		if (isFav()) {
			iv_fav.setImageResource(R.drawable.btn_favd);
		} else {
			iv_fav.setImageResource(R.drawable.btn_fav);
		}
		iv_fav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isFav()) {
					// 取消收藏
					if (mVideo != null && !TextUtils.isEmpty(parentTitle)) {
						StatisticalDataUtil.setTalkingData(String.format(
								"%d级表内点击/%s", tagId,
								parentTitle), "视频列表",
								"取消收藏",
								"取消收藏-"
										+ mVideo.getName());
					}
					DBUtil.rmFavorite(getContentResolver(), mVideo.getId());
					UIHelper.toast(VideoPlayActivity.this,
							R.string.toast_rm_fav);
					iv_fav.setImageResource(R.drawable.btn_fav);
				} else {
					// 加入收藏
					if (mVideo != null && !TextUtils.isEmpty(parentTitle)) {
						StatisticalDataUtil.setTalkingData(String.format(
								"%d级表内点击/%s", tagId,
								parentTitle), "视频列表",
								"收藏", "收藏-"
										+ mVideo.getName());
						CYAgentUtil.onEvent(VideoPlayActivity.this,
								"视频相关点击-视频收藏",
								"具体标题",
								mVideo.getName());
					}
					DBUtil.addFavorite(getContentResolver(), mVideo, mChannel);
					UIHelper.toast(VideoPlayActivity.this, R.string.toast_add_fav);
					iv_fav.setImageResource(R.drawable.btn_favd);

					// 收藏按钮点击才缓存图片
					if (mChannel != null) {
						// Images are written to disk only when a favorite is added; removing one
						// leaves them in place.
						MainApplication.fb.saveImageToDisk2(mChannel.getImg());
					}
					if (!TextUtils.isEmpty(mVideo.getBigImg())) {
						MainApplication.fb.saveImageToDisk2(mVideo.getBigImg());
					}

					String gameCode = mVideo.gameCode;
					if (TextUtils.isEmpty(gameCode) && mChannel != null) {
						gameCode = mChannel.gameCode;
					}
				}
			}
		});

		TextView tv_comment = (TextView) findViewById(R.id.tv_subcomment);
		tv_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(parentTitle)) {
					StatisticalDataUtil
							.setTalkingData(
									String.format(
											"%d级表内点击/%s",
											tagId, parentTitle), "视频详情-评论",
											"视频详情-评论的点击次数",
											"视频详情-评论");
					CYAgentUtil.onEvent(VideoPlayActivity.this,
							"视频相关点击-视频评论",
							"具体标题", mVideo.getName());
				}
				// Opens CommentActivity for a result; onActivityResult takes the comment text back
				// when resultCode is 1.
				Intent intent = new Intent();
				intent.setClass(VideoPlayActivity.this, CommentActivity.class);
				startActivityForResult(intent, CommentActivity.REQUEST_CODE_COMMENT);
			}
		});
	}

	/**
	 * Clears all three tab backgrounds, highlights the chosen one, reports the page and saves the
	 * index with a synchronous commit. Tab clicks call it directly and then again through
	 * onPageSelected when the page changes.
	 */
	private void selectContentTab(int index) {
		mTVDetail.setBackgroundDrawable(null);
		mTVComment.setBackgroundDrawable(null);
		mTVRelated.setBackgroundDrawable(null);

		String temp = "";
		switch (index) {
		case CONTENT_INDEX_DETAIL:
			mTVDetail.setBackgroundResource(R.drawable.bg_tab_item_selected);
			temp = "视频详情详情页";
			break;
		case CONTENT_INDEX_COMMENT:
			mTVComment.setBackgroundResource(R.drawable.bg_tab_item_selected);
			temp = "视频详情评论页";
			break;
		case CONTENT_INDEX_RELATED: {
			mTVRelated.setBackgroundResource(R.drawable.bg_tab_item_selected);

			// 加载历史数据, 用于标记相关视频中已播放过的数据
			AsyncQueryHandler queryHandler = new QueryHandler(
					getContentResolver());
			queryHandler.startQuery(0, null, HistoryProvider.CONTENT_URI,
					new String[] { "video_id" }, null, null, null);
			temp = "视频详情相关页";
		}
			break;
		default:
			break;
		}
		// For an index outside 0..2 the page name reported stays empty.
		EventReporter.onPageStatisForFragment(this, TAG, temp);
		mCurrentTabIndex = index;

		mPreference.edit().putInt(PREF_KEY_DETAIL_INDEX, index).commit();
	}

	/**
	 * Three fixed pages keyed by the CONTENT_INDEX constants. instantiateItem builds a page and
	 * destroyItem drops it, so a page the pager destroys is rebuilt later and repeats its network
	 * requests.
	 */
	private class VideoContentPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page view itself serves as the key object returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View pageView = null;
			switch (position) {
			case CONTENT_INDEX_DETAIL:
				pageView = initDetail();
				break;
			case CONTENT_INDEX_COMMENT:
				pageView = initComment();
				break;
			case CONTENT_INDEX_RELATED:
				pageView = initRelated();
				break;
			}
			container.addView(pageView);
			return pageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

	/**
	 * Holds the comment list by reference: changeData swaps it and notifies, and updateCommentView
	 * appends to the list returned by getData before passing it back.
	 */
	private class CommentAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		private List<Comment> mData;

		public CommentAdapter(LayoutInflater inflater) {
			mInflater = inflater;
		}

		public List<Comment> getData() {
			return mData;
		}

		public void changeData(List<Comment> data) {
			mData = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_comment, parent,
						false);
			}

			Comment comment = mData.get(position);

			TextView tv_comment_content = (TextView) convertView
					.findViewById(R.id.tv_comment_content);
			TextView tv_comment_time = (TextView) convertView
					.findViewById(R.id.tv_comment_time);
			TextView tv_comment_author = (TextView) convertView
					.findViewById(R.id.tv_comment_author);

			tv_comment_content.setText(comment.getContent());
			tv_comment_time.setText(StringUtils.formatCommentTime(comment
					.getTime()));
			tv_comment_author.setText(comment.getAuthorName());
			return convertView;
		}
	}

	/**
	 * Set by the delayed pause message; onResume restarts playback only when it is true, and it
	 * keeps its value from the last pause.
	 */
	boolean isNeedAutoResumePlay = false;

	// 广播接收器添加
	private BroadcastReceiver mConnectReceiver = new BroadcastReceiver() {

		// Connected and not in the download list enables the download button, and disconnected
		// disables it; broadcasts are ignored until a video exists.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mVideo != null) {
				String action = intent.getAction();
				if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
					NetworkInfo networkInfo = intent
							.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
					if (networkInfo != null && networkInfo.isConnected()) {
						// 判断当前视频不是已下载或是下载中
						if (!isInCache() && mBtnDownload != null) {
							mBtnDownload.setEnabled(true);
						}
					} else {
						if (mBtnDownload != null) {
							mBtnDownload.setEnabled(false);
						}
					}
				}
			}
		}
	};

	/**
	 * The headset state extra is 0 on unplug, so playback pauses only then and only while playing;
	 * plugging in or a missing state (-1) changes nothing.
	 */
	private BroadcastReceiver mHandSetReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (mVideo != null) {
				String action = intent.getAction();
				L.d("In VideoPlayActivity, receive intent: " + action);
				if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
					int state = intent.getIntExtra("state", -1);

					boolean playState = mVideoContainer.isPlaying();
					L.d("intent: " + action + ", state: " + state
							+ ", playing: " + playState);
					// get 'playing' state from videocontainer.
					// If playing and the state 'disconnected',then pause it
					if (state == 0 && playState) {
						L
								.d("Headset state disconnected when playing, pause the palyer");
						mVideoContainer.pause();
					}
				} else if (DiaologActivity.ACTION_STOP_PLAYING.equals(action)) {
					// "否" in the mobile-data warning: onResume must not start it again.
					isNeedAutoResumePlay = false;
					mVideoContainer.pause();
				}
			}
		}
	};

}
