/*
 * Wraps a CYouVideoView in a RelativeLayout and stacks its own layers over it: a cover image,
 * portrait and landscape control bars, a landscape title bar, a buffering indicator, a
 * volume/brightness indicator, and replay/next prompts shown when playback ends. Callers pass a
 * URL or a list of M3u8 sources to setVideoPath and then call startPlay. The wrapped player's
 * prepared, loading, completion and error callbacks update mCurrentState and mTargetState, and
 * onPrepared calls start or pause to reach the target. One Handler runs the one-second progress
 * refresh, the ten-second controller auto-hide and deferred orientation changes. Touch gestures
 * seek, change the volume and change the window brightness, and setActivity must be called before
 * rotation or brightness changes can work.
 */
package com.telnovel.game.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telnovel.game.MainActivity;
import com.telnovel.game.MainApplication;
import com.telnovel.game.R;
import com.telnovel.game.bean.M3u8;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.ImageLoadView;
import com.telnovel.game.view.RateSwitcherPopupWindow;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

/**
 * 对CYouVideoView的封装，根据不同的需求显示各种View和播放控制，包括菜单、进度、暂停播放、全屏、重播、错误提示等
 * 
 */
@SuppressLint("DefaultLocale")
public class MyVideoView extends RelativeLayout {

	private final static String TAG = "520";
	/**
	 * 用户选择的清晰度，切换清晰度后设置
	 */
	public static int DEFAULT_QUALITY_FOR_USER = -1;

	/**
	 * Message codes handled by mHandler; the values only need to differ from one another.
	 */
	private static final int MSG_UPDATE_PROGRESS = 0xc81;
	private static final int MSG_HIDE_CONTROLLER = 0xc82;
	private static final int MSG_CHANGE_SCREEN_ORIENATION = 0xc85;

	private static final int CONTROLLER_AUTO_HIDE_TIMEOUT = 10000;// 播放控制面板自动隐藏时间

	/**
	 * A swipe across the full width maps to 180000 ms, and a swipe across half the width maps to
	 * 90000 ms.
	 */
	private static final int MAX_SLIDE_PROGRESS_TIME = 3 * 60 * 1000;// 滑动调节进度时控制最大调节在多长时间范围内
	private static final int QUICK_SEEK_INTERVAL = 30 * 1000;// 快进或快退时间间隔

	/**
	 * mCurrentState holds where the player is and mTargetState holds where calls asked it to be;
	 * onPrepared compares the target with STATE_PLAYING and STATE_PAUSED to finish a pending start
	 * or pause.
	 */
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;

	public enum VideoMode {
		NormalVideo, NewsVideo, LiveVideo
	}

	private CYouVideoView mVideoView;
	private String mVideoUri;
	private String mCoverImgUrl;

	private int mResIdPlayButtonSelector;
	private int mResIdPauseButtonSelector;

	private ImageButton mPlayOrPauseButton;
	private ImageButton mLockScreenButton2;
	private SeekBar mProgressSeekBar;
	private TextView mProgressTextView;
	private TextView mDurationTextView;

	private View mAdvView;
	/**
	 * Set once mAdvView has been added as a child, so initAdvView adds it only the first time;
	 * adding a view that already has a parent would throw.
	 */
	private boolean isAdded = false;
	/** 码率选择的控件 */
	private TextView mCurrentRate;
	private View vLayerControllerPortrait;
	private View vLayerControllerLandscape;
	private View vLayerTitleBar;

	private View vLayerBuffering;
	private TextView mBufferingProgressTextView;

	private View vLayerOperation;
	private ImageView mIVOperationPercent;
	private ImageView mIVOperationFull;
	private ImageView mIVOperationBg;

	/** 视频播放结束以后展示的两个按钮视图 */
	private View vLayerAskPortrait;
	private View vLayerAskLandscape;
	private View vAskWindowNextIcon;// 播放下一个的按钮
	private View vAskWindowDivder;// 重播与播放下一个之间的分割线

	/**视频未播放时显示的封面图片视图*/
	private ImageLoadView vLayerVideoDesc;

	/**
	 * True between onStartTrackingTouch and onStopTrackingTouch. While it is set, the progress
	 * refresh stops re-posting itself so the thumb is not moved under the finger.
	 */
	private boolean mIsDraggingSeekBar;

	/**
	 * Shared by stringForTime so no new formatter is needed per call; the builder is cleared
	 * before each format.
	 */
	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;

	/**
	 * mHasPlayed gates seeking, gestures and the seek bar. It is set only in start() and cleared
	 * in stopPlayBack().
	 */
	private boolean mHasPrepared;// 是否已准备完毕
	private boolean mHasPlayed;// 是否已开始播放

	private TextView mTitleTextView;// 标题

	/**
	 * Holds a position passed to seekTo before start() has run; onPrepared reads it.
	 */
	private int mSeekWhenPrepared;// 准备完毕后要跳转到的位置
	private int mTargetState;// 本应达到的播放状态
	private int mCurrentState;// 当前的播放状态

	/**
	 * Wall-clock time of the last orientation change that was applied; forceChangeScreenOriation
	 * defers any request arriving within 1000 ms of it.
	 */
	private long lastScreenOrienationChanged = 0;
	/**
	 * The Configuration orientation the layers are laid out for; it selects which control bar,
	 * prompt layer and button drawables are used.
	 */
	private int mCurrentScreenOriation = Configuration.ORIENTATION_PORTRAIT;// 当前屏幕方向，默认为竖屏

	private OnKeyEventListener mOnKeyEventListener;// on back icon press

	private ChoicesChoosedWhenCompletedListener mChoiceListener;// on replay/play next

	/**
	 * Start of the current playing interval in ms, or 0 when no interval is open;
	 * updatePlayDuration adds each closed interval to PLAY_DURATION.
	 */
	private long record_start_time;
	private long PLAY_DURATION = 0;

	private ArrayList<M3u8> m3u8InfoList;// m3u8数据源
	private M3u8 mCurrentVideoSource;// 当前视频质量

	/**
	 * While set, scroll gestures are ignored, the title bar stays hidden and onBackPressed only
	 * shows the bar again.
	 */
	private boolean isLocked = false;// 播放器是否被锁定

	// flags for slide volume and backlight
	private int currentVolume = -1;
	private float currentBrightness = -1f;
	/**
	 * The SCROLL_STATUS_ mode the current swipe has locked into. Once it leaves NORMAL, onScroll
	 * keeps that mode until ACTION_UP, so a swipe cannot switch from volume to seeking partway
	 * through.
	 */
	private int scrollStatus;

	/**
	 * Offset in ms, positive or negative, that a horizontal swipe adds to the current position. It
	 * is set to -1 after ACTION_UP, and any negative value makes onProgressSlide show the
	 * controller.
	 */
	private int changedProgress;// seek
	private boolean isSlideProgress = false;// 是否正在滑动调节进度
	/**
	 * Set by onProgressSlide so that ACTION_UP knows it must perform the seek.
	 */
	private boolean isChangedProgress = false;

	private OnPlayStatusChangedListener mOnPlayStatusChangedListener;// 播放器播放完成监听回调事件

	private OnForceChangedLayoutParamsListener mOnForceChangedScreenOrientationListener;// 全屏回调监听

	private CYouVideoView.OnPreparedListener mOnPreparedListener;// prepare complete listener

	/**
	 * Controls whether the next-video button and its divider appear in the prompt layers.
	 */
	private boolean hasNextVideo2Play = true;// 是否有下一个视频被播放
	/**
	 * When set, portrait requests are redirected to landscape, back does not leave fullscreen, and
	 * the zoom button is hidden.
	 */
	private boolean isForceLandscape = false;// 是否强制横屏
	/**
	 * Cleared for local (non-http) sources and for forced-landscape paths. When it is clear, the
	 * current-rate label is hidden and the rate popup is not shown.
	 */
	private boolean isRateSwitcherEnable = true;// 是否支持码率切换

	/**
	 * setScreenOriation resets this to false when going portrait, so the tip can appear again.
	 */
	private boolean hasShownTipForSwitchRateOverHigh = false;// 是否已提示所选码率超出支持范围

	/**
	 * Runs on the thread that created the view. MSG_UPDATE_PROGRESS re-posts itself every 1000 ms,
	 * forming a refresh loop; showController starts the loop only while playing, and it stops on
	 * removeMessages or during a seek-bar drag. MSG_CHANGE_SCREEN_ORIENATION carries the target
	 * orientation in arg1.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_PROGRESS:
				updateProgressUI();

				// Stopping the loop during a drag lets onProgressChanged own the time text;
				// onStopTrackingTouch restarts the loop.
				if (!mIsDraggingSeekBar) {
					sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
				}
				break;
			case MSG_HIDE_CONTROLLER:
				hideController();
				break;
			case MSG_CHANGE_SCREEN_ORIENATION:
				forceChangeScreenOriation(msg.arg1);
				break;
			default:
				break;
			}
		};
	};

	/** 用于延时隐藏码率切换的自定义View */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// What code 1 is posted by initAdvView 3000 ms after the rate view finishes appearing;
			// the visibility check skips the animation if the view is already gone.
			case 1:
				if (mAdvView != null && mAdvView.getVisibility() == View.VISIBLE) {
					Animation hideAn = AnimationUtils.loadAnimation(mContext,
							R.anim.navbar_hide);
					hideAn.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// GONE is set only when the animation ends, so the view stays visible
							// while it slides out.
							mAdvView.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}
					});
					mAdvView.startAnimation(hideAn);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获取码率切换的自定义View
	 */
	public View getmAdvView() {
		return mAdvView;
	}

	public void setmAdvView(View mAdvView) {
		// The current-rate label is shown only while a rate view is attached, because clicking the
		// label opens that view through initAdvView. Passing null hides the label but keeps its
		// space (INVISIBLE).
		this.mAdvView = mAdvView;
		if (mAdvView != null && mCurrentRate != null)
			mCurrentRate.setVisibility(VISIBLE);
		else if (mCurrentRate != null) {
			mCurrentRate.setVisibility(INVISIBLE);
		}
	}

	/**
	 * 初始化码率View的样式问题
	 */
	public void initAdvView() {

		/** 码率的布局 */
		if (mAdvView != null && mAdvView.getVisibility() != View.VISIBLE) {
			// The view is added once, at the bottom right, inset 80 dp from the right and 70 dp
			// from the bottom; later calls reuse it and only replay the show animation.
			if (!isAdded) {
				ViewGroup.LayoutParams mAdvViewParam = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				mAdvView.setLayoutParams(mAdvViewParam);
				ViewGroup.MarginLayoutParams mMarginParams = new ViewGroup.MarginLayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				mMarginParams.setMargins(0, 0, PhoneUtils
						.dip2px(mContext, 80), PhoneUtils.dip2px(mContext, 70));
				RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
						mMarginParams);
				mParams.addRule(ALIGN_PARENT_BOTTOM, 1);
				mParams.addRule(ALIGN_PARENT_RIGHT, 1);
				addView(mAdvView, mParams);
				isAdded = true;
			}
			// This runs only when the rate view is not already VISIBLE, so repeated taps while it
			// shows do nothing, and a tap after it auto-hides shows it again.
			Animation ani = AnimationUtils.loadAnimation(mContext,
					R.anim.navbar_show);
			ani.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mAdvView.setVisibility(View.VISIBLE);
					// 发送消息控制隐藏
					Message msg = new Message();
					msg.what = 1;
					// Clearing any earlier hide message keeps a single 3000 ms timer, counted from
					// the latest appearance.
					handler.removeMessages(1);
					handler.sendMessageDelayed(msg, 3 * 1000);
				}
			});
			mAdvView.startAnimation(ani);
		}

	}

	private Context mContext;

	/**
	 * 获取CYouVideoView对象
	 */
	public CYouVideoView getmVideoView() {
		return mVideoView;
	}

	public void setmVideoView(CYouVideoView mVideoView) {
		this.mVideoView = mVideoView;
	}

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.MyVideoView);
		// Reads the attribute at index 1 of the MyVideoView styleable as the starting orientation,
		// defaulting to portrait. This happens before initView so the first control bar is bound
		// for that orientation.
		boolean isPortrait = a.getBoolean(1, true);
		mCurrentScreenOriation = isPortrait ? Configuration.ORIENTATION_PORTRAIT
				: Configuration.ORIENTATION_LANDSCAPE;
		initView();
		a.recycle();
	}

	/**
	 * The programmatic constructor always starts in portrait, the field's default.
	 */
	public MyVideoView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	private int mLayoutHeight;

	/**
	 * Builds the layer stack. Children added later draw above earlier ones, so the video comes
	 * first and the cover, bars, indicators and prompts sit on top. initLayerTitleBar must run
	 * before initLayerController, because initLayerController ends with showController, which sets
	 * the title bar's visibility.
	 */
	private void initView() {
		Log.e(TAG, "initView");

		// This code sets the process-wide flag to 1 in start() and to 0 whenever playback is set
		// up, pauses, stops, completes or fails.
		MainApplication.PLAYER_STATUS = 0;
		// The portrait height keeps a 400:720 ratio to MainActivity.SW; for SW = 1080 it is 1080 *
		// 400 / 720 = 600. setDefaultLayoutHeight can override it.
		mLayoutHeight = (MainActivity.SW) * (400) / (720);
		setBackgroundColor(Color.BLACK);
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		mVideoView = new CYouVideoView(mContext);
		mVideoView.setAdUrl(CYouVideoView.CYAdNone, "");
		mVideoView.setZoomButtonVisibility(true);
		mVideoView.setStartAdEnabled(false);
		mVideoView.setPauseAdEnabled(false);
		mVideoView.setBackgroundColor(Color.BLACK);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(mVideoView, lp);

		// The cover fills the whole view until playback starts. It is removed in startPlay, in
		// start, or when buffering reaches 100 while the player is not playing.
		vLayerVideoDesc = (ImageLoadView) new ImageLoadView(mContext);
		LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		vLayerVideoDesc.setScaleType(ScaleType.FIT_XY);
		vLayerVideoDesc.setVisibility(View.VISIBLE);
		vLayerVideoDesc.setTag(32);
		// The empty listener makes the cover clickable, so the cover consumes taps on it and they
		// do not reach this layout's gesture handling.
		vLayerVideoDesc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 暂时不需要添加交互
			}
		});
		lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(vLayerVideoDesc, lp1);
		initLayerTitleBar();
		initLayerController();
		initLayerBuffering();
		initLayerOperation();
		initLayerAsk();

		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		mTargetState = STATE_IDLE;

		// Fed from onTouchEvent; MyGestureListener reads the audio service in its constructor.
		mGestureDetector = new GestureDetector(mContext, new MyGestureListener());
	}

	/**控制视频详情视图隐藏*/
	private void hideLayerVideoDesc() {
		Log.d(TAG, "隐藏视频介绍层");
		vLayerVideoDesc.setVisibility(View.GONE);
	}

	/**控制底部播放条view*/
	private void initLayerController() {
		// Both orientation bars are inflated and added once; only one at a time is bound to the
		// shared control fields, chosen by mCurrentScreenOriation.
		vLayerControllerPortrait = inflate(mContext,
				R.layout.media_controller_portrait, null);
		vLayerControllerLandscape = inflate(mContext,
				R.layout.media_controller_landscape, null);
		vLayerControllerPortrait.setVisibility(View.GONE);
		addControllerView(vLayerControllerPortrait);
		addControllerView(vLayerControllerLandscape);

		if (mCurrentScreenOriation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
			mResIdPauseButtonSelector = R.drawable.btn_media_pause_portrait_selector;
			mResIdPlayButtonSelector = R.drawable.btn_media_play_portrait_selector;

			initLayerController(vLayerControllerPortrait);
		} else {// 横屏
			mResIdPauseButtonSelector = R.drawable.btn_media_pause_landscape_selector;
			mResIdPlayButtonSelector = R.drawable.btn_media_play_landscape_selector;
			initLayerController(vLayerControllerLandscape);
		}

		// Fullscreen exists only on the portrait bar and the lock buttons only on the landscape
		// bar. Their listeners are wired here once, not in initLayerController(View), which runs
		// again on every rotation.
		View mFullscreenButton = vLayerControllerPortrait
				.findViewById(R.id.ib_media_controller_fullscreen);
		if (mFullscreenButton != null) {
			mFullscreenButton.setOnClickListener(mClickListener);
		}
		ImageButton mLockScreenButton = (ImageButton) vLayerControllerLandscape
				.findViewById(R.id.ib_media_controller_lock);
		mLockScreenButton2 = (ImageButton) vLayerControllerLandscape
				.findViewById(R.id.ib_media_controller_lock_2);
		if (mLockScreenButton != null) {
			mLockScreenButton.setOnClickListener(mClickListener);
		}
		if (mLockScreenButton2 != null) {
			mLockScreenButton2.setOnClickListener(mClickListener);
		}

		mControllerButtonsLayout = vLayerControllerLandscape
				.findViewById(R.id.rl_media_controller_buttons);

		// The real configuration overrides the XML attribute once the first bar is bound, so
		// showController picks the layer for the actual screen.
		mCurrentScreenOriation = getResources().getConfiguration().orientation;
		showController(false);
	}

	private void addControllerView(View v) {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(v, lp);
	}

	/**
	 * Whether the landscape inner button row has received its top margin. It is reset on every
	 * bind so adjustLandscapeController tries again on the next layouts.
	 */
	private boolean mLandscapeControllerAdjusted = false;

	/**
	 * The layout listener currently registered for the bound seek bar, removed before a new one
	 * is added on each bind.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener mControllerLayoutListener;

	/**
	 * Rebinds the shared control fields (play button, seek bar, time texts, rate label) to the
	 * views of the given bar, so later updates reach only the bar for the current orientation.
	 * Buttons that a bar lacks come back null from findViewById and are skipped.
	 */
	private void initLayerController(View v) {
		mPlayOrPauseButton = (ImageButton) v
				.findViewById(R.id.ib_media_controller_play);
		ImageButton mQuickForwardButton = (ImageButton) v
				.findViewById(R.id.ib_media_controller_forward);
		ImageButton mQuickBackwardButton = (ImageButton) v
				.findViewById(R.id.ib_media_controller_backward);
		mProgressSeekBar = (SeekBar) v
				.findViewById(R.id.sb_media_controller_progress);
		mProgressTextView = (TextView) v
				.findViewById(R.id.tv_media_current_time);
		mDurationTextView = (TextView) v
				.findViewById(R.id.tv_media_total_time);
		mCurrentRate = (TextView) v
				.findViewById(R.id.tv_media_controller_currentrate);
		if (mCurrentRate != null) {
			if (!isRateSwitcherEnable) {
				mCurrentRate.setVisibility(View.GONE);
			} else {
				mCurrentRate.setOnClickListener(mClickListener);
			}
		}
		mPlayOrPauseButton.setOnClickListener(mClickListener);
		// The icon comes from the selector pair set just before this call, and it matches whether
		// the player is currently playing.
		if (mVideoView.isPlaying()) {
			mPlayOrPauseButton.setImageResource(mResIdPauseButtonSelector);
		} else {
			mPlayOrPauseButton.setImageResource(mResIdPlayButtonSelector);
		}

		if (mQuickForwardButton != null && mQuickBackwardButton != null) {
			mQuickForwardButton.setOnClickListener(mClickListener);
			mQuickBackwardButton.setOnClickListener(mClickListener);
		}

		mProgressSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
		// The seek bar stays disabled until start() has run, because seekTo before then only
		// stores a pending position.
		if (mHasPlayed) {
			mProgressSeekBar.setEnabled(true);
		} else {
			mProgressSeekBar.setEnabled(false);
		}

		mLandscapeControllerAdjusted = false;
		// A layout listener is used because the seek bar's height is known only after layout;
		// adjustLandscapeController stops changing anything once it has succeeded.
		ViewTreeObserver vto = mProgressSeekBar.getViewTreeObserver();
		if (mControllerLayoutListener != null) {
			vto.removeGlobalOnLayoutListener(mControllerLayoutListener);
		}
		mControllerLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						adjustLandscapeController();
					}
				};
		vto.addOnGlobalLayoutListener(mControllerLayoutListener);
	}

	/**
	 * Places the landscape inner button row half a seek-bar height below its top; for example, a
	 * 40 px seek bar gives a 20 px top margin. The value is kept in the static
	 * mLandscapeControllerButtonsTopMargin and reused on later binds and by other instances.
	 * Measuring needs the landscape bar VISIBLE, so a hide requested by hideController before
	 * measuring is performed here afterwards.
	 */
	private void adjustLandscapeController() {
		if (!mLandscapeControllerAdjusted) {
			View vButtons = vLayerControllerLandscape
					.findViewById(R.id.rl_media_controller_buttons_inner);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vButtons
					.getLayoutParams();
			// A margin measured earlier is applied directly, without waiting for a visible layout.
			if (mLandscapeControllerButtonsTopMargin != 0) {
				lp.topMargin = mLandscapeControllerButtonsTopMargin;
				mLandscapeControllerAdjusted = true;
			} else if (vLayerControllerLandscape.getVisibility() == VISIBLE) {
				if (lp.topMargin != 0) {
					mLandscapeControllerButtonsTopMargin = lp.topMargin;
					mLandscapeControllerAdjusted = true;
				} else {
					// A zero height means the bar is not laid out yet; the flag stays false, so
					// the next global layout tries again.
					lp.topMargin = mProgressSeekBar.getHeight() / 2;
					mLandscapeControllerAdjusted = lp.topMargin == 0 ? false
							: true;

					mLandscapeControllerButtonsTopMargin = lp.topMargin;
					vButtons.setLayoutParams(lp);

					if (mNeedHideLandscapeController) {
						vLayerControllerLandscape.setVisibility(GONE);
						mNeedHideLandscapeController = false;
					}
				}
			}
		}
	}

	private View mControllerButtonsLayout;

	/**
	 * Quality is a 1-based index into the rate_name array, so quality 2 shows rateNames[1]. The
	 * method returns early when switching is disabled or there is no current source.
	 */
	private void updateViewCurrentRate(int quality) {
		if ((!isRateSwitcherEnable) || (mCurrentVideoSource == null))
			return;

		if (mCurrentRate != null) {// 在新闻详情页全屏时与码率选择框没有占位TextView。
			String[] rateNames = mContext.getResources().getStringArray(R.array.rate_name);
			if (quality <= rateNames.length)
				mCurrentRate.setText(rateNames[quality - 1]);
		}
	}

	private RateSwitcherPopupWindow mRatwSwitcher;

	/**
	 * The popup is built once with the source list and quality at that moment; later calls reuse
	 * the same popup.
	 */
	private void showRateListPopupWindow(View vAnchor) {// 点击后弹出码率窗口
		if (!isRateSwitcherEnable)
			return;
		if (mRatwSwitcher == null) {
			mRatwSwitcher = new RateSwitcherPopupWindow(mContext, m3u8InfoList,
					(mCurrentVideoSource.getQuality()),
					new RateSwitcherPopupWindow.PlayerRateClicker() {
						@Override
						public void onChoosed(int quality) {
							// Choosing the quality that is already playing does nothing.
							if (quality == mCurrentVideoSource.getQuality()) {
								return;
							}

							// The choice is stored in the static default, so later
							// setVideoPath(list) calls on any instance prefer it.
							DEFAULT_QUALITY_FOR_USER = quality;

							if (!hasShownTipForSwitchRateOverHigh
									&& (quality > CYouInfos.getSupportQuality())) {
								UIHelper.toast(mContext,
										R.string.rate_switch_over_tip);
								hasShownTipForSwitchRateOverHigh = true;
							}

							updateViewCurrentRate(quality);

							boolean isFind = false;
							for (M3u8 m : m3u8InfoList) {
								if (m.getQuality() == quality) {
									mCurrentVideoSource = m;
									mVideoUri = m.getM3u8Url();
									isFind = true;
									break;
								}
							}

							// Switching after playback has begun restarts the stream at the new
							// URL. The position is saved in lastSeekedPosition, and start() seeks
							// to it once the new source has been prepared and started.
							if (mHasPlayed && isFind) {
								lastSeekedPosition = getCurrentPosition();
								stopPlayBack();
								mVideoView.setVisibility(View.INVISIBLE);// 防止视频首帧黑屏
								startPlay();
								mVideoView.setVisibility(View.VISIBLE);
							}
						}
					});
		}
		if (vLayerTitleBar != null && vLayerTitleBar.getVisibility() == GONE) {
			// 占位窗口的控制View仍然显示时，才响应显示窗口，避免View消失后弹出PopupWindow。
		} else {
			mRatwSwitcher.showAsDropDown(vAnchor);// 使用此方法可以跟随横竖屏状态的切换
		}
	}

	/**
	 * Called after forceChangeScreenOriation requests portrait or landscape from the activity,
	 * with the Configuration orientation value.
	 */
	public interface OnForceChangedLayoutParamsListener {
		void onForceChangedScreenOrientation(int orientation);
	}

	/**
	 * Clears pending refresh and hide messages first, so repeated calls never stack timers, then
	 * shows the bar for the current orientation. The landscape title bar appears only when
	 * unlocked. The refresh loop and the 10000 ms auto-hide start only while playing, so a paused
	 * or stopped player keeps the bar up.
	 */
	private void showController(boolean autoHide) {
		Log.d(TAG, "showController：" + autoHide + "," + isLocked);
		mHandler.removeMessages(MSG_UPDATE_PROGRESS);
		mHandler.removeMessages(MSG_HIDE_CONTROLLER);
		updateProgressUI();
		if (mCurrentScreenOriation == Configuration.ORIENTATION_PORTRAIT) {
			vLayerControllerPortrait.setVisibility(View.VISIBLE);
			vLayerControllerLandscape.setVisibility(View.GONE);
			vLayerTitleBar.setVisibility(View.GONE);
		} else {
			vLayerControllerLandscape.setVisibility(View.VISIBLE);
			adjustLandscapeController();
			vLayerControllerPortrait.setVisibility(View.GONE);
			if (!isLocked) {
				vLayerTitleBar.setVisibility(View.VISIBLE);
			}
		}
		if (mVideoView.isPlaying()) {
			mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
		}
		if (autoHide && mVideoView.isPlaying()) {
			mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER,
					CONTROLLER_AUTO_HIDE_TIMEOUT);
		}
	}

	/**
	 * Set when a hide arrives before the landscape bar's margin has been adjusted;
	 * adjustLandscapeController performs the hide afterwards.
	 */
	boolean mNeedHideLandscapeController = false;

	/**
	 * Does nothing while idle, paused or in error, so the bar stays available when playback is not
	 * running. In landscape the bar is hidden only after adjustLandscapeController has run, since
	 * adjusting needs the bar visible. Any rate popup is dismissed so it does not float without
	 * its bar.
	 */
	private void hideController() {
		Log.d(TAG, "hideController: " + mCurrentScreenOriation);
		if (mCurrentState == STATE_IDLE || mCurrentState == STATE_PAUSED
				|| mCurrentState == STATE_ERROR) {
			return;
		}
		mHandler.removeMessages(MSG_UPDATE_PROGRESS);
		mHandler.removeMessages(MSG_HIDE_CONTROLLER);
		if (mCurrentScreenOriation == Configuration.ORIENTATION_PORTRAIT) {
			if (vLayerControllerPortrait.getVisibility() == View.VISIBLE) {
				vLayerControllerPortrait.setVisibility(View.GONE);
			}
		} else {
			if (vLayerControllerLandscape.getVisibility() == View.VISIBLE) {
				if (mLandscapeControllerAdjusted) {
					vLayerControllerLandscape.setVisibility(GONE);
					mNeedHideLandscapeController = false;
				} else {
					mNeedHideLandscapeController = true;
				}
			}
		}
		vLayerTitleBar.setVisibility(View.GONE);

		if (isRateSwitcherEnable && (mRatwSwitcher != null)) {// 隐藏码率选择窗口
			mRatwSwitcher.dismiss();// 防止隐藏或消失控制界面的过程中码率切换窗口不消失的问题。
		}
	}

	/**
	 * Toggles against the current resource configuration: portrait requests landscape, and
	 * anything else requests portrait.
	 */
	private View.OnClickListener mZoomButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			forceChangeScreenOriation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? Configuration.ORIENTATION_LANDSCAPE
					: Configuration.ORIENTATION_PORTRAIT);
		}
	};

	/**
	 * Shared by every controller button; while suspended, every click is dropped. After playback
	 * has begun, a click first restarts the 10000 ms hide timer, then the view id selects the
	 * action.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isSuspend) {
				L.d(TAG, "suspend状态，拒绝交互");
			} else {
				if (mHasPlayed) {
					retrySendMessage2HideController();
				}

				if (v.getId() == R.id.ib_media_controller_play) {// 播放/暂停
					// Before the first prepare, play starts loading; after that, the button
					// toggles between pause and resume.
					if (!mHasPlayed && !mHasPrepared) {
						startPlay();
					} else if (mVideoView.isPlaying()) {
						pause();
					} else {
						start();
					}
				} else if (v.getId() == R.id.ib_media_controller_forward) {// 快进
					// Seeking a network stream while offline only shows a toast. Otherwise a tap
					// jumps 30000 ms ahead, for example from 45000 to 75000, and an immediate
					// refresh updates the bar.
					if (isNetFile() && !PhoneUtils.isNetworkAvailable(mContext)) {
						UIHelper.toast(mContext, R.string.no_net);
					} else {
						if (mHasPlayed && mVideoView.canSeekForward()) {
							int pos = getCurrentPosition();
							pos += QUICK_SEEK_INTERVAL;
							seekTo(pos);
							mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
						}
					}
				} else if (v.getId() == R.id.ib_media_controller_backward) {// 快退
					// Same checks as forward, but a tap moves 30000 ms back, for example from
					// 45000 to 15000.
					if (isNetFile() && !PhoneUtils.isNetworkAvailable(mContext)) {
						UIHelper.toast(mContext, R.string.no_net);
					} else {
						if (mHasPlayed && mVideoView.canSeekBackward()) {
							int pos = getCurrentPosition();
							pos -= QUICK_SEEK_INTERVAL;
							seekTo(pos);
							mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
						}
					}
				} else if (v.getId() == R.id.ib_media_controller_fullscreen) {// 全屏
					forceChangeScreenOriation(Configuration.ORIENTATION_LANDSCAPE);
				} else if (v.getId() == R.id.ib_media_controller_lock) {// 横屏锁定图标
					lockScreen();
				} else if (v.getId() == R.id.ib_media_controller_lock_2) {// 横屏解锁图标
					unlockScreen();
				} else if (v.getId() == R.id.ib_media_controller_titlebar_back) {// 回到竖屏
					// A listener returning true has handled back itself; otherwise portrait is
					// requested unless landscape is forced. Without a listener, portrait is always
					// requested.
					if (mOnKeyEventListener != null) {
						if (!mOnKeyEventListener.onBackIconPressed()
								&& !isForceLandscape) {
							forceChangeScreenOriation(Configuration.ORIENTATION_PORTRAIT);
						}
					} else {
						forceChangeScreenOriation(Configuration.ORIENTATION_PORTRAIT);
					}
				} else if (v.getId() == R.id.tv_media_controller_currentrate) {
					// 有播放器位广告时滑出广告，否则弹出清晰度选择
					if (mAdvView != null) {
						initAdvView();
					} else {
						showRateListPopupWindow(v);
					}
				}
			}
		}
	};

	/**
	 * The landscape-only top bar, holding the back button and title; it starts GONE and
	 * showController shows it in landscape when unlocked.
	 */
	private void initLayerTitleBar() {
		vLayerTitleBar = inflate(mContext,
				R.layout.media_controller_landscape_titlebar, null);

		ImageButton mBackImageButton = (ImageButton) vLayerTitleBar
				.findViewById(R.id.ib_media_controller_titlebar_back);
		mBackImageButton.setOnClickListener(mClickListener);
		mTitleTextView = (TextView) vLayerTitleBar
				.findViewById(R.id.tv_media_controller_title);

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		vLayerTitleBar.setVisibility(View.GONE);
		addView(vLayerTitleBar, lp);
	}

	private void initLayerBuffering() {
		vLayerBuffering = inflate(mContext,
				R.layout.layout_media_buffering_progress, null);
		mBufferingProgressTextView = (TextView) vLayerBuffering
				.findViewById(R.id.tv_midia_buffering_progress);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		vLayerBuffering.setVisibility(View.GONE);
		addView(vLayerBuffering, lp);
	}

	/**
	 * A null or empty value shows the indicator with blank text, which is used while preparing; a
	 * number is shown as the percent text.
	 */
	private void showLayerBuffering(String per) {
		if (TextUtils.isEmpty(per)) {
			mBufferingProgressTextView.setText("");
		} else {
			mBufferingProgressTextView.setText(per);
		}
		vLayerBuffering.setVisibility(View.VISIBLE);
	}

	/**
	 * A centred volume/brightness indicator. operation_percent's width is set to a fraction of
	 * operation_full's width, and operation_bg's image shows which setting is changing.
	 */
	private void initLayerOperation() {
		vLayerOperation = inflate(mContext,
				R.layout.layout_player_volume_brightness_operation, null);
		mIVOperationBg = (ImageView) vLayerOperation
				.findViewById(R.id.operation_bg);
		mIVOperationPercent = (ImageView) vLayerOperation
				.findViewById(R.id.operation_percent);
		mIVOperationFull = (ImageView) vLayerOperation
				.findViewById(R.id.operation_full);

		vLayerOperation.setVisibility(View.GONE);

		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(vLayerOperation, lp);
	}

	/**
	 * Both end-of-play prompt layers are added hidden, at full size, above everything else; only
	 * the one for the current orientation is bound.
	 */
	private void initLayerAsk() {
		vLayerAskPortrait = inflate(mContext,
				R.layout.media_ask_after_complete_portrait, null);
		vLayerAskLandscape = inflate(mContext,
				R.layout.media_ask_after_complete_landscape, null);
		vLayerAskPortrait.setVisibility(View.GONE);
		vLayerAskLandscape.setVisibility(View.GONE);
		addLayerAsk(vLayerAskPortrait);
		addLayerAsk(vLayerAskLandscape);

		if (mCurrentScreenOriation == Configuration.ORIENTATION_PORTRAIT) {
			initLayerAskViews(vLayerAskPortrait);
		} else {
			initLayerAskViews(vLayerAskLandscape);
		}
	}

	private void addLayerAsk(View v) {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(v, lp);
		v.setTag(32);
	}

	/**
	 * Binds the replay and next buttons of the given layer and re-applies hasNextVideo2Play, which
	 * is why it is called again on show and on rotation. Afterwards vAskWindowNextIcon and
	 * vAskWindowDivder point at this layer's views, which setVideoPath updates.
	 */
	private void initLayerAskViews(View v) {
		View v1 = v.findViewById(R.id.v_replay_ask_after_complete);
		vAskWindowNextIcon = v.findViewById(R.id.v_media_ask_next);
		vAskWindowDivder = v.findViewById(R.id.v_media_ask_divider);
		vAskWindowDivder.setVisibility(hasNextVideo2Play ? View.VISIBLE
				: View.GONE);
		vAskWindowNextIcon.setVisibility(hasNextVideo2Play ? View.VISIBLE
				: View.GONE);

		v1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Replay hides the prompt and marks playing as the target; no restart is done
				// here, only onChooseReplayListener is called.
				hideLayerOfAsk();
				mTargetState = STATE_PLAYING;
				if (mChoiceListener != null) {
					mChoiceListener.onChooseReplayListener();
				}
			}
		});
		vAskWindowNextIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				L.e(TAG, "点击选择播放下一个");
				hideLayerOfAsk();
				if (mChoiceListener != null) {
					mChoiceListener.onChoosePlayNextListener();
				}
			}
		});
	}

	/**
	 * Shows the prompt for the current orientation and rebinds it, so the next button follows the
	 * latest hasNextVideo2Play.
	 */
	private void showLayerOfAsk() {
		if (mCurrentScreenOriation == Configuration.ORIENTATION_PORTRAIT) {
			vLayerAskPortrait.setVisibility(View.VISIBLE);
			initLayerAskViews(vLayerAskPortrait);
		} else {
			vLayerAskLandscape.setVisibility(View.VISIBLE);
			initLayerAskViews(vLayerAskLandscape);
		}
	}

	/**
	 * On rotation, moves a visible prompt to the other orientation's layer by swapping whichever
	 * one is visible; if neither is visible, nothing changes.
	 */
	private void switchAskView2Show() {
		if (vLayerAskPortrait.getVisibility() == View.VISIBLE) {
			vLayerAskPortrait.setVisibility(View.GONE);
			vLayerAskLandscape.setVisibility(View.VISIBLE);
		} else if (vLayerAskLandscape.getVisibility() == View.VISIBLE) {
			vLayerAskLandscape.setVisibility(View.GONE);
			vLayerAskPortrait.setVisibility(View.VISIBLE);
		}
	}

	private void hideLayerOfAsk() {
		vLayerAskPortrait.setVisibility(View.GONE);
		vLayerAskLandscape.setVisibility(View.GONE);
	}

	/**
	 * 供外部调用，设置视频源地址
	 * 
	 * @param path
	 *            M3U8的播放地址
	 * @param title
	 *            视频的标题
	 * @param coverImgUrl
	 *            视频的封面URL
	 * @param hasNextVideo2Play
	 *            是否有下一个视频播放
	 */
	public void setVideoPath(String path, String title, String coverImgUrl,
			boolean hasNextVideo2Play) {
		// Only stores the source and updates the title, cover and next-button state; nothing plays
		// until startPlay.
		mVideoUri = path;
		L.e(TAG, "URI=" + mVideoUri);
		mCoverImgUrl = coverImgUrl;
		if (mTitleTextView != null) {
			mTitleTextView.setText(title);
		}
		if (vLayerVideoDesc != null) {
			vLayerVideoDesc.loadImage(coverImgUrl);
		}

		this.hasNextVideo2Play = hasNextVideo2Play;
		if (vAskWindowDivder != null) {
			vAskWindowDivder.setVisibility(hasNextVideo2Play ? View.VISIBLE
					: View.GONE);
		}
		if (vAskWindowNextIcon != null) {
			vAskWindowNextIcon.setVisibility(hasNextVideo2Play ? View.VISIBLE
					: View.GONE);
		}
	}

	/**
	 * Position in ms that start() seeks to after starting, then resets to 0; it is filled by rate
	 * switching and setLastPlayPosition. Because 0 means none, resuming at exactly 0 is the same
	 * as not resuming.
	 */
	private int lastSeekedPosition = 0;

	/**
	 * 供外部调用，设置视频源信息
	 * 
	 * @param m3u8InfoList
	 *            视频的各种质量对应的M3U8地址集合
	 * @param title
	 *            视频的标题
	 * @param coverImgUrl
	 *            视频的封面URL
	 * @param hasNextVideo2Play
	 *            是否有下一个视频播放
	 */
	public void setVideoPath(ArrayList<M3u8> m3u8InfoList, String title,
			String coverImgUrl, boolean hasNextVideo2Play) {
		// A null or empty list leaves everything unchanged.
		if (m3u8InfoList == null || m3u8InfoList.size() == 0) {
			return;
		}
		this.m3u8InfoList = m3u8InfoList;
		if (m3u8InfoList.size() > 0) {// 获取可匹配的视频M3U8

			int indexOfM3U8Playing = 0;
			// Picks the source whose quality equals the saved user choice, otherwise the first
			// source. With qualities [1, 2, 3] and a saved 3, index 2 is used. With a saved 4, the
			// loop ends with i == 3 == size, the saved choice is reset to -1, and index 0 plays.
			if (DEFAULT_QUALITY_FOR_USER != -1) {
				int i;
				for (i = 0; i < m3u8InfoList.size(); i++) {
					if (m3u8InfoList.get(i).getQuality() == DEFAULT_QUALITY_FOR_USER) {
						indexOfM3U8Playing = i;
						break;
					}
				}

				if (i == m3u8InfoList.size()) {// 无法找到用户指定的码率
					DEFAULT_QUALITY_FOR_USER = -1;
				}
			}

			mCurrentVideoSource = m3u8InfoList.get(indexOfM3U8Playing);
			setVideoPath(mCurrentVideoSource.getM3u8Url(), title, coverImgUrl,
					hasNextVideo2Play);
			// The rate label is updated after the string overload has set mVideoUri and the cover.
			updateViewCurrentRate(mCurrentVideoSource.getQuality());
		}

		// Local paths turn rate switching off, and this overload does not turn it back on for a
		// later http list.
		if (mVideoUri != null && !isNetFile()) {
			isRateSwitcherEnable = false;
		}
	}

	/**
	 * 设置视频源地址，并设置是否强制横屏（强制横屏时不支持码率切换）
	 * 
	 * @param path
	 * @param title
	 * @param coverImgUrl
	 * @param hasNextVideo2Play
	 * @param isForceLandscape
	 */
	public void setVideoPath(String path, String title, String coverImgUrl,
			boolean hasNextVideo2Play, boolean isForceLandscape) {
		setVideoPath(path, title, coverImgUrl, hasNextVideo2Play);
		this.isForceLandscape = isForceLandscape;
		// This overload turns rate switching off whenever landscape is forced and on otherwise;
		// the list overload below leaves the flag as its isNetFile check set it.
		this.isRateSwitcherEnable = !isForceLandscape;
		mVideoView.setZoomButtonVisibility(!isForceLandscape);
	}

	/**
	 * 设置视频源信息，并设置是否强制横屏
	 * 
	 * @param m3u8InfoList
	 * @param title
	 * @param coverImgUrl
	 * @param hasNextVideo2Play
	 * @param isForceLandscape
	 */
	public void setVideoPath(ArrayList<M3u8> m3u8InfoList, String title,
			String coverImgUrl, boolean hasNextVideo2Play,
			boolean isForceLandscape) {
		if (m3u8InfoList == null || m3u8InfoList.size() == 0) {
			return;
		}
		setVideoPath(m3u8InfoList, title, coverImgUrl, hasNextVideo2Play);
		this.isForceLandscape = isForceLandscape;
		mVideoView.setZoomButtonVisibility(!isForceLandscape);
	}

	/**设置是否有下一个视频可播放*/
	public void setHasNextVideo(boolean hasNextVideo2Play) {
		// Only stores the flag; the prompt buttons pick it up the next time initLayerAskViews
		// runs.
		this.hasNextVideo2Play = hasNextVideo2Play;
	}

	/**
	 * Restarts the 10000 ms auto-hide only when a bar is showing, so touches on a hidden bar do
	 * not schedule a pointless hide.
	 */
	private void retrySendMessage2HideController() {
		mHandler.removeMessages(MSG_HIDE_CONTROLLER);
		if (vLayerControllerPortrait.getVisibility() == VISIBLE
				|| vLayerControllerLandscape.getVisibility() == VISIBLE) {
			mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER,
					CONTROLLER_AUTO_HIDE_TIMEOUT);
		}
	}

	/**设置播放数据源并开始播放*/
	public void startPlay() {
		// With an http source and no network, this only shows a toast. Otherwise the listeners are
		// installed on the player again each time, the target becomes playing, and loading begins;
		// mPreparedListener then calls start().
		if (isNetFile() && !PhoneUtils.isNetworkAvailable(mContext)) {
			UIHelper.toast(mContext, R.string.no_net);
		} else {
			L.e(TAG, "startPlay");

			mTargetState = STATE_PLAYING;
			mPlayOrPauseButton.setImageResource(mResIdPauseButtonSelector);
			mVideoView.setOnCompletionListener(mCompletionListener);
			mVideoView.setOnErrorListener(mErrorListener);
			mVideoView.setOnLoadingPerListener(mOnLoadingPerListener);
			mVideoView.setOnPreparedListener(mPreparedListener);
			mVideoView.setOnZoomButtonClickListener(mZoomButtonListener);
			// The state is set to preparing before hideController, whose idle/paused/error guard
			// would otherwise skip the hide after a stop.
			mCurrentState = STATE_PREPARING;
			hideLayerVideoDesc();
			hideController();
			mHasPrepared = false;
			mVideoView.setVideoPath(mVideoUri);
		}
	}

	/**从头重新播放*/
	public void replay() {
		// Stops, clears any pending seek and shows the cover again, so the video restarts from the
		// beginning with the cover visible until it plays.
		stopPlayBack();
		mSeekWhenPrepared = 0;
		vLayerVideoDesc.loadImage(mCoverImgUrl);
		vLayerVideoDesc.setVisibility(View.VISIBLE);
		startPlay();
	}

	/**数据是否在播放过程中*/
	public boolean isPlaying() {
		return mVideoView.isPlaying();
	}

	/**
	 * Called by the prepared callback or the play button. It marks playback as begun, which
	 * unlocks seeking and gestures, opens a new play-time interval and shows the bar with
	 * auto-hide. A saved lastSeekedPosition is applied after starting and then cleared.
	 */
	public void start() {
		L.e(TAG, "start");
		mHasPlayed = true;
		mProgressSeekBar.setEnabled(true);
		mVideoView.start();
		mCurrentState = STATE_PLAYING;
		record_start_time = System.currentTimeMillis();
		mPlayOrPauseButton.setImageResource(mResIdPauseButtonSelector);

		showController(true);
		if (vLayerVideoDesc.getVisibility() == View.VISIBLE) {
			hideLayerVideoDesc();
		}
		MainApplication.PLAYER_STATUS = 1;
		// A paused target is kept, so a pause requested earlier is not overwritten here.
		if (mTargetState != STATE_PAUSED) {
			mTargetState = STATE_PLAYING;
		}
		if (lastSeekedPosition != 0) {
			seekTo(lastSeekedPosition);
			lastSeekedPosition = 0;
		}
	}

	/**暂停视频播放*/
	public void pause() {
		// Only touches the player when canPause() is true, but it always closes the play-time
		// interval, shows the play icon and sets the target to paused, so onPrepared pauses if
		// preparation is still running. The bar is not shown while the start ad is shown.
		L.d(TAG, "pause");
		mHandler.removeMessages(MSG_HIDE_CONTROLLER);
		if (mVideoView.canPause()) {
			mCurrentState = STATE_PAUSED;
			mVideoView.pause();
			if (!isStartAdShown()) {
				// 只有当起播广告未展示时才显示播放控制层
				showController(false);
			}
			MainApplication.PLAYER_STATUS = 0;
		}
		updatePlayDuration();
		if (mPlayOrPauseButton != null)
			mPlayOrPauseButton.setImageResource(mResIdPlayButtonSelector);
		mTargetState = STATE_PAUSED;
	}

	/**停止播放*/
	public void stopPlayBack() {
		// Resets both flags and both states to idle, which disables seeking and gestures until the
		// next start(), and shows the bar without auto-hide.
		L.i(TAG, "stopPlayBack");
		mHasPlayed = false;
		mHasPrepared = false;
		mVideoView.stopPlayback();
		updatePlayDuration();
		mCurrentState = STATE_IDLE;
		mTargetState = STATE_IDLE;
		MainApplication.PLAYER_STATUS = 0;
		if(mPlayOrPauseButton != null)
			mPlayOrPauseButton.setImageResource(mResIdPlayButtonSelector);
		showController(false);
	}

	/**
	 * Adds the open interval to PLAY_DURATION and closes it; a start at t and a pause at t + 5000
	 * add 5000 ms. A second call before the next start() adds nothing, because record_start_time
	 * is then 0.
	 */
	private void updatePlayDuration() {
		if (record_start_time == 0)
			return;
		PLAY_DURATION += (System.currentTimeMillis() - record_start_time);
		record_start_time = 0;
	}

	public long getTotoalPlayDuration() {
		return PLAY_DURATION;
	}

	public int getDuration() {
		return mVideoView.getDuration();
	}

	/**
	 * After start(), seeks at once and shows the buffering indicator at 0 until loading callbacks
	 * update it; before that, the position is only stored in mSeekWhenPrepared.
	 */
	public void seekTo(int msec) {
		if (mHasPlayed) {
			showLayerBuffering("0");
			mVideoView.seekTo(msec);
			mSeekWhenPrepared = 0;
		} else {
			mSeekWhenPrepared = msec;
		}
	}

	public int getCurrentPosition() {
		return mVideoView.getCurrentPosition();
	}

	/**
	 * Maps the position to per-mille progress: 30000 of 120000 ms gives 1000 * 30000 / 120000 =
	 * 250. The long multiply avoids int overflow beyond about 2147483 ms. Skipped during a seek
	 * swipe so the preview from onProgressSlide is not overwritten; a zero duration leaves the bar
	 * unchanged but still writes the times.
	 */
	private void updateProgressUI() {
		int position = getCurrentPosition();
		int duration = getDuration();
		if (mProgressSeekBar != null && !isSlideProgress) {
			if (duration > 0) {
				long pos = 1000L * position / duration;
				mProgressSeekBar.setProgress((int) pos);
			}
			mDurationTextView.setText(stringForTime(duration));
			mProgressTextView.setText(stringForTime(position));
		}
	}

	/**
	 * Set by pauseStartAd, so startStartAd resumes the ad only if this view paused it.
	 */
	private boolean mStartAdPaused;

	public boolean isStartADPlaying() {
		boolean b = mVideoView.isStartAdPlaying();
		L.i(TAG, "isStartADPlaying: " + b);
		return b;
	}

	public void pauseStartAd() {
		L.i(TAG, "pauseStartAd " + mTargetState);
		mStartAdPaused = true;

		mVideoView.pauseStartAd();
	}

	/**起播广告是否已展示*/
	public boolean isStartAdShown() {
		// pause() uses this to keep the bar hidden while the start ad is shown.
		boolean b = mVideoView.isStartAdShown();
		L.i(TAG,
				"isStartAdShown: " + b + ", " + mVideoView.isStartAdPlaying());
		return b;
	}

	public void startStartAd() {
		L.i(TAG, "startStartAd");
		if (mStartAdPaused) {
			mStartAdPaused = false;
			mVideoView.startStartAd();
			mTargetState = STATE_PLAYING;
		}
	}

	public interface OnPlayStatusChangedListener {
		/**
		 * Returning true suppresses the replay/next prompt.
		 */
		boolean onCompletion();
	}

	public void setOnChoiceListener(ChoicesChoosedWhenCompletedListener l) {
		mChoiceListener = l;
	}

	public interface ChoicesChoosedWhenCompletedListener {
		void onChooseReplayListener();

		void onChoosePlayNextListener();
	}

	public void setOnPlayStatusChangedListener(OnPlayStatusChangedListener l) {
		mOnPlayStatusChangedListener = l;
	}

	public void setOnPreparedListener(CYouVideoView.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnForceChangedScreenOrientation(
			OnForceChangedLayoutParamsListener l) {
		mOnForceChangedScreenOrientationListener = l;
	}

	public interface OnKeyEventListener {
		boolean onBackIconPressed();
	}

	public void setOnKeyEventListener(OnKeyEventListener l) {
		mOnKeyEventListener = l;
	}

	/**
	 * Called on an orientation change. It relays out this view and rebinds the controls and
	 * prompts to the new orientation's layers: portrait uses mLayoutHeight, landscape fills the
	 * parent. getLayoutParams() must be non-null, so the view must already be inside a layout.
	 * With landscape forced, a portrait request becomes a forced landscape instead.
	 */
	public void setScreenOriation(int ori) {
		Log.d(TAG, "setScreenOriation:ori=" + ori);
		if (isForceLandscape && ori == Configuration.ORIENTATION_PORTRAIT) {
			forceChangeScreenOriation(Configuration.ORIENTATION_LANDSCAPE);
		} else {
			mCurrentScreenOriation = ori;
			if (ori == Configuration.ORIENTATION_PORTRAIT) {
				ViewGroup.LayoutParams lp = getLayoutParams();
				lp.height = mLayoutHeight;
				lp.width = LayoutParams.MATCH_PARENT;
				setLayoutParams(lp);

				mResIdPauseButtonSelector = R.drawable.btn_media_pause_portrait_selector;
				mResIdPlayButtonSelector = R.drawable.btn_media_play_portrait_selector;
				vLayerTitleBar.setVisibility(View.INVISIBLE);
				initLayerController(vLayerControllerPortrait);
				initLayerAskViews(vLayerAskPortrait);
				lastScreenOrieation = Configuration.ORIENTATION_PORTRAIT;
				hasShownTipForSwitchRateOverHigh = false;// 恢复默认值，这样切换到横屏时可重新判断显示
			} else {
				ViewGroup.LayoutParams lp = getLayoutParams();
				lp.height = LayoutParams.MATCH_PARENT;
				lp.width = LayoutParams.MATCH_PARENT;
				setLayoutParams(lp);

				mResIdPauseButtonSelector = R.drawable.btn_media_pause_landscape_selector;
				mResIdPlayButtonSelector = R.drawable.btn_media_play_landscape_selector;

				initLayerController(vLayerControllerLandscape);
				initLayerAskViews(vLayerAskLandscape);
				lastScreenOrieation = Configuration.ORIENTATION_LANDSCAPE;
				// Landscape refreshes the rate label on the bar that was just bound.
				if (!isForceLandscape && mCurrentVideoSource != null) {
					updateViewCurrentRate(mCurrentVideoSource.getQuality());
				}
			}
			switchAskView2Show();
			// While preparing, the bar is left as it is; otherwise it is shown with auto-hide
			// after the rebinding.
			if (mCurrentState != STATE_PREPARING) {
				showController(true);
			}
			if (mRatwSwitcher != null) {
				mRatwSwitcher.dismiss();// 防止弹出码率窗口时屏幕改变导致的窗口位置问题
			}
		}
	}

	private int lastScreenOrieation = Configuration.ORIENTATION_PORTRAIT;

	/**
	 * Needed for orientation requests and brightness changes; without it, both do nothing.
	 */
	private Activity mAct;

	public void setActivity(Activity act) {
		mAct = act;
	}

	public void setDefaultLayoutHeight(int dh) {
		// 0 keeps the computed default height.
		if (dh != 0) {
			mLayoutHeight = dh;
		}
	}

	/**
	 * The position is applied by start() after the next start.
	 */
	public void setLastPlayPosition(int position) {
		lastSeekedPosition = position;
	}

	/**
	 * Unlocks first so the prompt and bar can be reached, resets the icon and target, and hides
	 * the bar. The prompt appears only when a status listener is set and returns false.
	 */
	public CYouVideoView.OnCompletionListener mCompletionListener = new CYouVideoView.OnCompletionListener() {
		@Override
		public void onCompletion(CYouVideoView cYouVideoView) {
			L.e(TAG, "播放完成!!!");
			if (isLocked) {// 解锁屏幕
				unlockScreen();
			}
			if (mPlayOrPauseButton != null) {
				mPlayOrPauseButton.setImageResource(mResIdPlayButtonSelector);
			}
			mTargetState = STATE_PLAYBACK_COMPLETED;
			MainApplication.PLAYER_STATUS = 0;
			// mCurrentState is still playing at this point, so hideController's guard lets the
			// hide go through.
			hideController();
			if (mOnPlayStatusChangedListener != null) {
				if (mOnPlayStatusChangedListener.onCompletion()) {// 不展示两个选择按钮
				} else {
					showLayerOfAsk();
				}
			}
		}
	};

	public CYouVideoView.OnCompletionListener getmCompletionListener() {
		return mCompletionListener;
	}

	/**
	 * Replacing the listener affects only later startPlay calls, which hand the field's current
	 * value to the player.
	 */
	public void setmCompletionListener(
			CYouVideoView.OnCompletionListener mCompletionListener) {
		this.mCompletionListener = mCompletionListener;
	}

	/**
	 * Forwards to the current completion listener, so callers can run the completion handling
	 * themselves.
	 */
	public void onCompletion(CYouVideoView cYouVideoView) {
		mCompletionListener.onCompletion(cYouVideoView);
	}

	/**
	 * Hides buffering and marks an error target. When a network is available, one toast is shown
	 * for the what/extra pair 1/5 and another for all other errors. A set mOnErrorListener decides
	 * whether to stop, and returning false or having no listener stops playback. Returning true
	 * reports the error as handled to the player.
	 */
	public CYouVideoView.OnErrorListener mErrorListener = new CYouVideoView.OnErrorListener() {
		@Override
		public boolean onError(CYouVideoView cYouVideoView, int what, int extra) {
			L.e(TAG, "onError:" + what + "," + extra);
			vLayerBuffering.setVisibility(View.GONE);
			mTargetState = STATE_ERROR;
			MainApplication.PLAYER_STATUS = 0;
			if (PhoneUtils.isNetworkAvailable(mContext)) {
				if (what == 1 && extra == 5) {
					UIHelper.toast(mContext,
							R.string.video_player_error_server_access_fail);
				} else {
					UIHelper.toast(mContext,
							R.string.video_player_error_video_wrong);
				}

			}
			if (mOnErrorListener != null) {
				if (!mOnErrorListener.onError(cYouVideoView, what, extra)) {// 外部监听未处理时自己处理
					stopPlayBack();
				}
			} else {
				stopPlayBack();
			}
			return true;
		}
	};

	private CYouVideoView.OnErrorListener mOnErrorListener;

	public CYouVideoView.OnErrorListener getmErrorListener() {
		return mErrorListener;
	}

	public void setmErrorListener(
			CYouVideoView.OnErrorListener mErrorListener) {
		this.mErrorListener = mErrorListener;
	}

	/**
	 * Marks prepared, refreshes the times and clears buffering, then drives toward mTargetState:
	 * playing calls start() and paused calls pause(). The outer mOnPreparedListener runs last,
	 * after this view has settled its own state.
	 */
	private CYouVideoView.OnPreparedListener mPreparedListener = new CYouVideoView.OnPreparedListener() {
		@Override
		public void onPrepared(CYouVideoView cYouVideoView) {
			L.i(TAG, "onPrepared");
			mHasPrepared = true;
			mCurrentState = STATE_PREPARED;

			updateProgressUI();
			vLayerBuffering.setVisibility(View.GONE);

			// mSeekWhenPrepared may be changed after seekTo() call
			int seekToPosition = mSeekWhenPrepared;
			if (seekToPosition != 0) {
				mVideoView.seekTo(seekToPosition);
				mSeekWhenPrepared = 0;
			}

			if (mTargetState == STATE_PLAYING) {
				start();
			} else if (mTargetState == STATE_PAUSED) {
				pause();
			}

			showController(true);

			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(mVideoView);
			}
		}
	};

	/**
	 * The player's percent: below 100 shows the indicator, and 100 hides it. While preparing only
	 * the spinner shows; afterwards the number is shown, and reaching 100 while not playing also
	 * removes the cover.
	 */
	private CYouVideoView.OnLoadingPerListener mOnLoadingPerListener = new CYouVideoView.OnLoadingPerListener() {
		@Override
		public void onLoadingPer(CYouVideoView cYouVideoView, int per) {
			L.i(TAG, "缓冲" + per);
			if (mCurrentState == STATE_PREPARING) {// 准备中只显示loading，不显示缓冲百分比
				if (per < 100) {
					showLayerBuffering(null);
				} else {
					vLayerBuffering.setVisibility(View.GONE);
				}
			} else {
				if (per < 100) {
					showLayerBuffering(String.valueOf(per));
				} else {
					vLayerBuffering.setVisibility(View.GONE);
					if (!mVideoView.isPlaying()) {
						hideLayerVideoDesc();
					}
				}
			}
		}
	};

	/**
	 * Static, so one measured value is shared by every instance; 0 means not yet measured.
	 */
	private static int mLandscapeControllerButtonsTopMargin = 0;// 用于保持每次设置的值一致

	private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mIsDraggingSeekBar = false;
			// Progress is per-mille of the duration: 250 of 120000 ms gives 250 * 120000 / 1000 =
			// 30000. The 1L keeps the product in long.
			int position = (int) (1L * seekBar.getProgress()
					* mVideoView.getDuration() / 1000L);
			seekTo(position);
			// The refresh loop and auto-hide restart only while playing, because the drag stopped
			// the loop.
			if (mVideoView.isPlaying()) {
				mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
				mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER,
						CONTROLLER_AUTO_HIDE_TIMEOUT);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mHandler.removeMessages(MSG_HIDE_CONTROLLER);
			mIsDraggingSeekBar = true;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user drags update the time text, and only after start(); the seek itself waits
			// for release.
			if (fromUser) {
				if (mHasPlayed) {
					int dur = mVideoView.getDuration();
					mProgressTextView
							.setText(stringForTime(1L * dur * progress / 1000L));
				}
			}
		}
	};

	/**
	 * Every event goes to the gesture detector first. ACTION_UP then ends the swipe: cached
	 * volume/brightness and the mode are reset, a pending swipe seek is applied as current
	 * position plus offset with a floor of 0 (10000 plus -30000 becomes 0), and the indicator is
	 * hidden. Returning true keeps the rest of each gesture coming to this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGestureDetector.onTouchEvent(event);

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			currentVolume = -1;
			currentBrightness = -1f;
			scrollStatus = SCROLL_STATUS_NORMAL;
			isSlideProgress = false;
			if (isChangedProgress) {
				isChangedProgress = false;
				int cp = changedProgress + mVideoView.getCurrentPosition();
				if (cp < 0) {
					cp = 0;
				}
				seekTo(cp);
				showController(true);
			}
			changedProgress = -1;
			vLayerOperation.setVisibility(View.GONE);
			break;

		default:
			break;
		}

		return true;
	}

	/**
	 * Swipe modes held in scrollStatus.
	 */
	private static final int SCROLL_STATUS_NORMAL = 0;
	private static final int SCROLL_STATUS_PROGRESS = 1;
	private static final int SCROLL_STATUS_VOLUME = 2;
	private static final int SCROLL_STATUS_BRIGHTNESS = 3;

	private GestureDetector mGestureDetector;

	/**
	 * Turns taps and swipes into controller toggling, seeking, volume and brightness. Swipe
	 * amounts are measured from the gesture's down event e1, so each call gets the total distance
	 * so far and is applied to the value captured when the swipe began.
	 */
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		private static final String TAG = "520-MyGestureListener";
		private AudioManager audioManager;
		private int maxVolume;

		public MyGestureListener() {
			audioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			// The maximum music-stream volume, used as the scale in onVolumeSlide.
			maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Taps before start() do nothing; after it, they toggle the bar.
			if (mHasPlayed) {
				if (vLayerControllerPortrait.getVisibility() != View.VISIBLE
						&& vLayerControllerLandscape.getVisibility() != VISIBLE) {
					showController(true);
				} else {
					hideController();
				}
			}

			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Any touch restarts the auto-hide timer while a bar is visible.
			retrySendMessage2HideController();
			return super.onDown(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Swipes act only after start() and while unlocked. Horizontal movement wins;
			// otherwise the start x picks the zone: the right 40% for volume, the left 40% for
			// brightness, the middle fifth for nothing. In a 1000 px wide view, a vertical swipe
			// from x = 700 changes volume, from x = 300 brightness, and from x = 500 nothing.
			if (mHasPlayed && !isLocked) {
				float oldX = e1.getX();
				float oldY = e1.getY();
				int x = (int) e2.getX();
				int y = (int) e2.getY();
				int windowWidth = getWidth();
				int windowHeight = getHeight();
				if (Math.abs(x - oldX) > Math.abs(y - oldY)
						&& (scrollStatus == SCROLL_STATUS_NORMAL || scrollStatus == SCROLL_STATUS_PROGRESS)) {// 进度调节
					scrollStatus = SCROLL_STATUS_PROGRESS;
					// Horizontal swipes lock into seek mode in any orientation but seek only in
					// landscape.
					if (mCurrentScreenOriation == Configuration.ORIENTATION_LANDSCAPE) {
						onProgressSlide((x - oldX) / windowWidth);
					}
				} else if (oldX > windowWidth * 3.0 / 5
						&& (scrollStatus == SCROLL_STATUS_NORMAL || scrollStatus == SCROLL_STATUS_VOLUME)) {// 音量调节
					scrollStatus = SCROLL_STATUS_VOLUME;
					// Upward movement gives a positive fraction of the view height.
					onVolumeSlide((oldY - y) / windowHeight);
				} else if (oldX < windowWidth * 2.0 / 5
						&& (scrollStatus == SCROLL_STATUS_NORMAL || scrollStatus == SCROLL_STATUS_BRIGHTNESS)) {// 亮度调节
					scrollStatus = SCROLL_STATUS_BRIGHTNESS;
					onBrightnessSlide((oldY - y) / windowHeight);
				}
			}

			return true;
		}

		/**
		 * Converts the swipe fraction into an offset of at most 180000 ms and previews it on the
		 * bar and time text; the seek happens on ACTION_UP. For a 0.5 swipe at 60000 ms of 120000
		 * ms, the offset is 90000 and p = 150000 / 120000 = 1.25, clamped to 1, so progress is
		 * 1000.
		 */
		private void onProgressSlide(float percent) {
			L.e(TAG, "onProgressSlide");
			isSlideProgress = true;

			if (changedProgress < 0) {// 控制面板没有显示时显示出来
				showController(true);
			}

			int tempChangedProgress = (int) (percent * MAX_SLIDE_PROGRESS_TIME);
			isChangedProgress = true;
			int cp = mVideoView.getCurrentPosition();
			int duration = mVideoView.getDuration();
			// duration为0时直接判0
			float p = duration == 0 ? 0 : (cp + tempChangedProgress) * 1.0f
					/ mVideoView.getDuration();
			if (p > 1.0f) {
				p = 1f;
			} else if (p < 0) {
				p = 0;
			}
			changedProgress = tempChangedProgress;
			mProgressSeekBar.setProgress((int) (p * 1000));
			mProgressTextView.setText(stringForTime(changedProgress + cp));
		}

		/**
		 * Adds the fraction of maxVolume to the volume captured at swipe start, clamped to
		 * 0..maxVolume. With maxVolume 15, a start of 5 and a fraction of 0.4, the result is (int)
		 * 6 + 5 = 11, and a 200 px full width gives an indicator 200 * 11 / 15 = 146 px wide. Flag
		 * 0 changes the volume without system UI.
		 */
		private void onVolumeSlide(float percent) {
			if (currentVolume == -1) {
				currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				if (currentVolume < 0)
					currentVolume = 0;
			}

			int index = (int) (maxVolume * percent) + currentVolume;

			if (index > maxVolume)
				index = maxVolume;
			else if (index < 0)
				index = 0;

			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);// 音量调节
			ViewGroup.LayoutParams lp = mIVOperationPercent
					.getLayoutParams();
			lp.width = mIVOperationFull.getLayoutParams().width * index
					/ maxVolume;
			mIVOperationBg.setImageResource(R.drawable.video_volumn_bg);
			vLayerOperation.setVisibility(View.VISIBLE);
			mIVOperationPercent.setLayoutParams(lp);
		}

		/**
		 * Changes only this activity window's brightness. A negative screenBrightness (no
		 * override) or a value of 0 starts from 0.5, and the result is clamped to 0.01..1.0 so the
		 * screen never goes fully dark. From 0.5, an upward fraction of 0.3 gives 0.8 and an
		 * indicator 80% of full width; at 0.01 the width drops to 0.
		 */
		private void onBrightnessSlide(float percent) {
			if (mAct == null) {
				Log.e(TAG,
						"please invoke setActivity() to make sure act is not null");
				return;
			}

			Window w = mAct.getWindow();
			if (w == null) {
				Log.e(TAG, "mAct.getWindow() return null,Can't change brightness");
				return;
			}
			WindowManager.LayoutParams lpa = w.getAttributes();
			if (currentBrightness < 0) {
				currentBrightness = lpa.screenBrightness;
				if (currentBrightness <= 0.00f)
					currentBrightness = 0.50f;
				else if (currentBrightness < 0.01f)
					currentBrightness = 0.01f;
			}
			lpa.screenBrightness = currentBrightness + percent;
			if (lpa.screenBrightness > 1.0f)
				lpa.screenBrightness = 1.0f;
			else if (lpa.screenBrightness < 0.01f)
				lpa.screenBrightness = 0.01f;
			w.setAttributes(lpa);

			ViewGroup.LayoutParams lp = mIVOperationPercent
					.getLayoutParams();
			if (lpa.screenBrightness <= 0.01f) {
				lp.width = 0;
			} else {
				lp.width = (int) (mIVOperationFull.getLayoutParams().width * lpa.screenBrightness);
			}

			mIVOperationBg.setImageResource(R.drawable.video_brightness_bg);
			vLayerOperation.setVisibility(View.VISIBLE);
			mIVOperationPercent.setLayoutParams(lp);
		}
	}

	/**
	 * For the host to call on BACK, where true means consumed. When locked, it only shows the bar;
	 * in landscape that is not forced, it requests portrait; otherwise it returns false so the
	 * host handles back.
	 */
	public boolean onBackPressed() {// should be invoked when press BACK
		if (isLocked) {
			showController(true);
			return true;
		}

		if (!isForceLandscape
				&& mCurrentScreenOriation == Configuration.ORIENTATION_LANDSCAPE) {// 动态全屏
			forceChangeScreenOriation(Configuration.ORIENTATION_PORTRAIT);
			return true;
		}

		return false;
	}

	/**
	 * Takes a Configuration orientation or SCREEN_ORIENTATION_SENSOR and asks the activity for it.
	 * Requests within 1000 ms of the last applied change are re-posted through mHandler and return
	 * -1. Without an activity, or while suspended, nothing changes and -100 is returned; otherwise
	 * the activity's previous requested orientation is returned, with UNSPECIFIED reported as
	 * SENSOR. Portrait is requested from the activity before the relayout, and landscape after it.
	 */
	private int forceChangeScreenOriation(int ori) {
		long now = System.currentTimeMillis();
		int lastOri;
		if ((now - lastScreenOrienationChanged) < 1000) {
			Message msg = mHandler.obtainMessage(MSG_CHANGE_SCREEN_ORIENATION,
					ori, 0);
			mHandler.sendMessageDelayed(msg, 1000 - (now - lastScreenOrienationChanged));
			lastOri = -1;
		} else {
			L.e(TAG, "forceChangeScreenOriation");
			lastOri = -100;
			if (mAct != null && !isSuspend) {
				lastScreenOrienationChanged = now;

				lastOri = mAct.getRequestedOrientation();
				if (lastOri == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {// 用做缺省值
					lastOri = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
				}

				switch (ori) {
				case Configuration.ORIENTATION_PORTRAIT:
					mAct.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					setScreenOriation(ori);
					if (mOnForceChangedScreenOrientationListener != null) {
						mOnForceChangedScreenOrientationListener
								.onForceChangedScreenOrientation(ori);
					}
					break;
				case Configuration.ORIENTATION_LANDSCAPE:
					setScreenOriation(ori);
					mAct.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					if (mOnForceChangedScreenOrientationListener != null) {
						mOnForceChangedScreenOrientationListener
								.onForceChangedScreenOrientation(ori);
					}
					break;
				case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
					mAct.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					break;
				}
			}
		}
		return lastOri;
	}

	/**
	 * Hides the controller buttons and title bar, shows the unlock button and forces landscape,
	 * keeping the forceChangeScreenOriation result for unlockScreen; any rate popup is dismissed.
	 */
	private void lockScreen() {
		L.i(TAG, "lockScreen");
		isLocked = true;

		mControllerButtonsLayout.setVisibility(View.INVISIBLE);
		mLockScreenButton2.setVisibility(View.VISIBLE);
		vLayerTitleBar.setVisibility(View.GONE);

		lastRequestOrientation = forceChangeScreenOriation(Configuration.ORIENTATION_LANDSCAPE);
		if (mRatwSwitcher != null) {// 防止切换码率项后锁定屏幕的问题。
			mRatwSwitcher.dismiss();
		}
	}

	/**
	 * The value forceChangeScreenOriation returned at lock time, or -100 when none has been
	 * stored.
	 */
	int lastRequestOrientation = -100;

	/**
	 * Reverses lockScreen and passes the saved value back to forceChangeScreenOriation, or 0 when
	 * lockScreen got -100, then shows the bar with auto-hide.
	 */
	private void unlockScreen() {
		L.i(TAG, "unlockScreen");
		isLocked = false;

		mControllerButtonsLayout.setVisibility(View.VISIBLE);
		vLayerTitleBar.setVisibility(View.VISIBLE);
		mLockScreenButton2.setVisibility(View.GONE);
		forceChangeScreenOriation(lastRequestOrientation != -100 ? lastRequestOrientation
				: 0);
		showController(true);
	}

	/**
	 * True for URIs starting with http in any letter case, so both http and https prefixes count,
	 * including upper-case ones; null, empty strings and file paths give false.
	 */
	private boolean isNetFile() {
		boolean b = mVideoUri != null && !mVideoUri.equals("")
				&& mVideoUri.toLowerCase().startsWith("http");
		return b;
	}

	/**
	 * While set, controller clicks are dropped and forceChangeScreenOriation changes nothing;
	 * playback itself continues.
	 */
	private boolean isSuspend = false;

	/**
	 * suspend当前视频,不会影响播放. 挂起期间拒绝控制交互和屏幕方向切换
	 */
	public void suspend() {
		L.d(TAG, "suspend");
		isSuspend = true;
	}

	/**
	 * 取消suspend状态
	 */
	public void unSuspend() {
		L.d(TAG, "unsuspend");
		isSuspend = false;
	}

	/**
	 * Formats milliseconds as mm:ss, or as h:mm:ss from one hour up: 65000 gives 01:05, and
	 * 3725000 is 3725 s, which gives 1:02:05. The shared builder is cleared first; otherwise each
	 * result would include the earlier ones.
	 */
	private String stringForTime(long timeMs) {
		int totalSeconds = (int) (timeMs / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		mFormatBuilder.setLength(0);
		return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes,
				seconds).toString() : mFormatter.format("%02d:%02d", minutes,
				seconds).toString();
	}

}
