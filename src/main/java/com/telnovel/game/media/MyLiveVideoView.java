/*
 * Wraps a CYouVideoView in a full-size overlay stack for live streams: a cover image, a status
 * tip, a top title bar, a bottom controller, a buffering percentage and a volume/brightness gauge.
 * The caller sets a URI with setVideoPath and calls startPlay; the prepared callback then calls
 * start or pause, depending on mTargetState. mCurrentState and mTargetState are shared by the
 * click handler, the gesture listener and the player callbacks, and they decide which actions are
 * allowed. A Handler message hides the controller after a timeout, and switching bitrate stops
 * playback and restarts it on another M3u8 URL at the saved position.
 */
package com.telnovel.game.media;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.game.MainApplication;
import com.telnovel.game.R;
import com.telnovel.game.bean.M3u8;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.ImageLoadView;
import com.telnovel.game.view.RateSwitcherPopupWindow;

import java.util.ArrayList;

public class MyLiveVideoView extends RelativeLayout {
    /**
     * Static, so one value is shared by every instance; it starts at -1 and is overwritten with
     * the quality the user last picks in the bitrate popup, even if that quality is not in the
     * list.
     */
    public static int DEFAULT_QUALITY_FOR_USER = -1;
    private static final String TAG = "521";
    // MSG
    private static final int MSG_HIDE_CONTROLLER = 0xC82;
    private static final int CONTROLLER_AUTO_HIDE_TIMEOUT = 10000; // 自动隐藏操作面板时间

    // 播放状态
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * Underlying player; it is added first in initView, so every overlay added later is drawn
     * above it.
     */
    private CYouVideoView mVideoView;
    private Context mContext;
    /**
     * Set true only by the prepared callback and reset by startPlay and stopPlayBack.
     */
    private boolean mHasPrepared;
    /**
     * Records that pauseStartAd was called, so startStartAd resumes the ad only once after a
     * pause.
     */
    private boolean mStartAdPaused;
    private String mVideoUri;

    private int mCurrentState = STATE_IDLE; // 当前状态
    private int mTargetState = STATE_IDLE; // 播放目标
    private OnErrorListener mOnErrorListener;
    private OnKeyEventListener mOnKeyEventListener;

    // 视频时长
    private long PLAY_DURATION = 0;
    private long record_start_time;// 开始记录播放时间点

    private int mResIdPauseButtonSelector;
    private int mResIdPlayButtonSelector;

    private boolean isLocked = false; // 是否锁定了屏键
    private TextView mTitleTextView;
    private RateSwitcherPopupWindow mRatwSwitcher;
    private TextView mOnlineCounts;
    private TextView mCurrentRate;
    private long onlineCounts = 0;
    /**
     * Starts true and is the flag that onSingleTapConfirmed uses to choose between hiding and
     * showing the controller, not the actual view visibility.
     */
    private boolean isControllerShown = true;
    private ImageButton mPlayOrPauseButton;
    private View mControllerButtonsLayout;
    private ImageButton mLockScreenButton;
    private View mLockScreenButton2;
    private View vLayerController; // 底部控制面板
    private View vLayerTitleBar;// 顶部标题栏
    private View vLayerBuffering;// 缓冲进度条布局
    private TextView mBufferingProgressTextView;

    private View vLayerOperation; // 中部滑动调节亮度和音量控件
    private ImageView mIVOperationBg;
    private ImageView mIVOperationPercent;
    private ImageView mIVOperationFull;

    private boolean isForceLandscape = false;
    /**
     * Pending seek in milliseconds; seekTo stores it and the prepared callback reads it; zero
     * means nothing is pending.
     */
    private int mSeekWhenPrepared;
    private boolean isRateSwitcherEnable = true;
    private boolean hasShownTipForSwitchRateOverHigh = false;

    private String mCoverImgUrl;
    private ImageLoadView vLayerVideoDesc;

    private boolean isSuspend = false;

    /**
     * Overwritten with landscape by setScreenOriation.
     */
    private int lastScreenOrieation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Builds every child layer at once in initView, so all view fields used elsewhere are non-null
     * after construction, except vAskWindowDivder and vAskWindowNextIcon, which are null-checked
     * where used.
     */
    public MyLiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    /**
     * Child z-order follows the addView order: video, cover, live-status tip, title bar,
     * controller, buffering, then the gauge on top. Both states start at IDLE, so the play button
     * calls startPlay on its first tap.
     */
    private void initView() {
        Log.e(TAG, "initView");
        MainApplication.PLAYER_STATUS = 0;
        // Ads are turned off on the player before it is added, so the start-ad methods below only
        // pass calls through.
        mVideoView = new CYouVideoView(mContext);
        // 不播放广告
        mVideoView.setAdUrl(CYouVideoView.CYAdNone, "");
        LayoutParams params;
        mVideoView.setStartAdEnabled(false);
        mVideoView.setPauseAdEnabled(false);
        mVideoView.setBackgroundColor(0xFF000000);
        mVideoView.setZoomButtonVisibility(false);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(mVideoView, params);

        // 视频封面
        vLayerVideoDesc = new ImageLoadView(mContext);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        vLayerVideoDesc.setScaleType(ImageView.ScaleType.FIT_XY);
        vLayerVideoDesc.setVisibility(View.VISIBLE);
        vLayerVideoDesc.setTag(32);
        // An empty click listener still makes the cover clickable, so touches that land on it
        // while it is visible are consumed there and do not reach this layout's gesture handling.
        vLayerVideoDesc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });
        addView(vLayerVideoDesc, params);

        initLayerLiveStatusTip();
        initLayerTitleBar();
        initLayerController();
        initLayerBuffering();
        initLayerOperation();

        // Focus is requested so the view can receive key events once it is attached.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
        // 手势控制
        mGestureDetector = new GestureDetector(mContext, new MyGestureListener());

    }

    // 房间状态Layout
    private View vLayerLiveStatusTip;
    private TextView mLiveStatusTextView;

    /**
     * Inflated full size and kept GONE until updataLiveStatusTips shows it after a completion or
     * an error.
     */
    private void initLayerLiveStatusTip() {
        vLayerLiveStatusTip = View.inflate(mContext, R.layout.media_layer_live_status_tips, null);
        LayoutParams params;
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(vLayerLiveStatusTip, params);
        vLayerLiveStatusTip.setVisibility(View.GONE);
        mLiveStatusTextView = (TextView) vLayerLiveStatusTip.findViewById(R.id.live_status_tip_text);
    }

    /**
     * 更新直播状态
     * 
     * @param visibility 是否显示
     * @param resid
     */
    private void updataLiveStatusTips(int visibility, int resid) {
        // Visibility and text are set together, so each caller passes VISIBLE together with the
        // string resource that explains why playback stopped.
        vLayerLiveStatusTip.setVisibility(visibility);
        mLiveStatusTextView.setText(resid);
    }

    private void hideLayerLiveTips() {
        vLayerLiveStatusTip.setVisibility(View.GONE);
    }

    private void hideLayerVideoDesc() {
        Log.d(TAG, "隐藏视频介绍层");
        vLayerVideoDesc.setVisibility(View.GONE);
    }

    /**
     * Always inflates the landscape controller and its landscape play/pause drawables; the lock
     * buttons are optional in the layout, which is why they are null-checked.
     */
    private void initLayerController() {
        vLayerController = inflate(mContext, R.layout.media_controller_live_landscape, null);
        vLayerController.setVisibility(View.GONE);
        // The third argument becomes the layout height (WRAP_CONTENT here), and the
        // ALIGN_PARENT_BOTTOM rule pins the bar to the bottom.
        addControllerView(vLayerController, false, LayoutParams.WRAP_CONTENT);
        mResIdPauseButtonSelector = R.drawable.btn_media_pause_landscape_selector;
        mResIdPlayButtonSelector = R.drawable.btn_media_play_landscape_selector;
        initLayerController(vLayerController);
        mControllerButtonsLayout = vLayerController.findViewById(R.id.rl_media_controller_buttons);
        mLockScreenButton = (ImageButton) vLayerController.findViewById(R.id.ib_media_controller_lock);
        mLockScreenButton2 = vLayerController.findViewById(R.id.ib_media_controller_lock_2);
        mOnlineCounts = (TextView) vLayerController.findViewById(R.id.tv_media_controller_onlinecounts);

        if (mLockScreenButton != null) {
            mLockScreenButton.setOnClickListener(mClickListener);
        }
        if (mLockScreenButton2 != null) {
            mLockScreenButton2.setOnClickListener(mClickListener);
        }

    }

    private void addControllerView(View v, boolean isShow, int resId) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, resId);
        params.addRule(ALIGN_PARENT_BOTTOM);
        vLayerController.setVisibility(isShow ? View.VISIBLE : View.GONE);
        addView(v, params);
        v.setTag(32);
    }

    /**
     * Called again from setScreenOriation to rebind listeners and refresh the play/pause icon
     * from the current state; PREPARING and PREPARED show the pause icon because playback is about
     * to begin.
     */
    private void initLayerController(View view) {
        mPlayOrPauseButton = (ImageButton) view.findViewById(R.id.ib_media_controller_play);
        mCurrentRate = (TextView) view.findViewById(R.id.tv_media_controller_currentrate);
        if (mCurrentRate != null) {
            if (!isRateSwitcherEnable) {
                mCurrentRate.setVisibility(View.GONE);
            } else {
                mCurrentRate.setOnClickListener(mClickListener);
            }
        }

        // 开始播放按钮
        mPlayOrPauseButton.setOnClickListener(mClickListener);
        if (isPlaying() || mCurrentState == STATE_PREPARING || mCurrentState == STATE_PREPARED) {
            mPlayOrPauseButton.setImageResource(mResIdPauseButtonSelector);
        } else {
            mPlayOrPauseButton.setImageResource(mResIdPlayButtonSelector);
        }
    }

    /**
     * quality is treated as a 1-based index into the rate_name array, so quality 2 shows
     * rateNames[1]; nothing is updated when the switcher is off or no source is set.
     */
    private void updateViewCurrentRate(int quality) {
        if (!isRateSwitcherEnable || mCurrentVideoSource == null
                || mCurrentRate == null)
            return;
        String[] rateNames = mContext
                .getResources().getStringArray(R.array.rate_name);
        if (quality <= rateNames.length) {
            mCurrentRate.setText(rateNames[quality - 1]);
        }
    }

    /**
     * The popup is built lazily the first time, using the list and the quality current at that
     * moment, and is reused afterwards.
     */
    private void showRateListPopupWindow(View vAnchor) {
        if (!isRateSwitcherEnable)
            return;
        if (mCurrentVideoSource == null || m3u8InfoList == null)
            return;
        if (mRatwSwitcher == null) {
            mRatwSwitcher = new RateSwitcherPopupWindow(mContext, m3u8InfoList,
                    mCurrentVideoSource.getQuality(), new RateSwitcherPopupWindow.PlayerRateClicker() {

                        @Override
                        public void onChoosed(int quality) {
                            if (quality == mCurrentVideoSource.getQuality()) {
                                // none
                            } else {
                                // The over-high tip is shown at most once per view instance, when
                                // the chosen quality is above what CYouInfos reports as supported.
                                DEFAULT_QUALITY_FOR_USER = quality;
                                if (!hasShownTipForSwitchRateOverHigh
                                        && quality > CYouInfos.getSupportQuality()) {
                                    UIHelper.toast(mContext, R.string.rate_switch_over_tip);
                                    hasShownTipForSwitchRateOverHigh = true;
                                }
                                updateViewCurrentRate(quality);
                                // 开始切换码率
                                boolean isFind = false;
                                // Picks the first M3u8 whose quality matches; when none matches,
                                // only the label and the user default change, and playback
                                // continues on the old source.
                                for (M3u8 m : m3u8InfoList) {
                                    if (m.getQuality() == quality) {
                                        mCurrentVideoSource = m;
                                        mVideoUri = m.getM3u8Url();
                                        isFind = true;
                                        break;
                                    }
                                }
                                // A restart happens only when something has been loaded. The
                                // position is saved before stopPlayBack, so start() can seek back
                                // to it once the new stream is prepared.
                                if (isFind && mCurrentState != STATE_IDLE) {
                                    // 如果找到该数据，且仍在播放状态
                                    lastSeekedPosition = getCurrentPosition();
                                    stopPlayBack();
                                    mVideoView.setVisibility(View.INVISIBLE);
                                    startPlay();
                                    mVideoView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
        }
        // The popup opens only while the title bar is not GONE, that is, only while the controls
        // are on screen.
        if (vLayerTitleBar != null && vLayerTitleBar.getVisibility() == View.GONE) {
        } else {
            mRatwSwitcher.showAsDropDown(vAnchor);
        }
    }

    public ArrayList<M3u8> getM3U8List() {
        return m3u8InfoList;
    }

    /**
     * Always cancels any pending hide first, so repeated calls never stack timers. A new timer is
     * posted only when autoHide is true and the state is PLAYING, so a paused or loading player
     * keeps its controls.
     */
    private void showController(boolean autoHide) {
        Log.d(TAG, "showController：" + autoHide);
        mHandler.removeMessages(MSG_HIDE_CONTROLLER);
        isControllerShown = true;
        // When locked, only the unlock button is revealed; the bar itself keeps its visibility and
        // its buttons stay INVISIBLE from lockScreen.
        if (isLocked) {
            mLockScreenButton2.setVisibility(View.VISIBLE);
        } else {
            if (vLayerController.getVisibility() != View.VISIBLE) {
                vLayerController.setVisibility(View.VISIBLE);
                if (!isLocked) {
                    vLayerTitleBar.setVisibility(View.VISIBLE);
                }
            }
        }
        if (autoHide && mCurrentState == STATE_PLAYING) {
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, CONTROLLER_AUTO_HIDE_TIMEOUT);
        }
    }

    /**
     * Does nothing in PAUSED or IDLE, so the controls stay up while no stream is playing; in the
     * locked mode it hides just the unlock button.
     */
    private void hideController() {
        Log.d(TAG, "hideController");
        if (mCurrentState == STATE_PAUSED || mCurrentState == STATE_IDLE) {
            return;
        }
        isControllerShown = false;
        mHandler.removeMessages(MSG_HIDE_CONTROLLER);
        if (isLocked) {
            mLockScreenButton2.setVisibility(View.GONE);
        } else {
            if (vLayerController.getVisibility() == View.VISIBLE) {
                vLayerController.setVisibility(View.GONE);
            }
            if (vLayerTitleBar.getVisibility() == View.VISIBLE) {
                vLayerTitleBar.setVisibility(View.GONE);
            }
            // The bitrate popup is dismissed with the bar so it cannot float without its anchor.
            if (isRateSwitcherEnable && mRatwSwitcher != null) {
                mRatwSwitcher.dismiss();
            }
        }
    }

    /**
     * 视频标题布局
     */
    private void initLayerTitleBar() {
        // Hidden at first; it becomes visible together with the controller in showController and
        // stays hidden while locked.
        vLayerTitleBar = inflate(mContext, R.layout.media_controller_landscape_titlebar, null);
        ImageButton mBackImageButton = (ImageButton) vLayerTitleBar
                .findViewById(R.id.ib_media_controller_titlebar_back);
        mBackImageButton.setOnClickListener(mClickListener);
        mTitleTextView = (TextView) vLayerTitleBar.findViewById(R.id.tv_media_controller_title);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 设置处于顶部
        params.addRule(ALIGN_PARENT_TOP);
        vLayerTitleBar.setVisibility(View.GONE);
        addView(vLayerTitleBar, params);
    }

    /**
     * 缓冲进度条布局
     */
    private void initLayerBuffering() {
        // Centred and hidden until the loading callback or seekTo reports progress.
        vLayerBuffering = inflate(mContext, R.layout.layout_media_buffering_progress, null);
        mBufferingProgressTextView = (TextView) vLayerBuffering
                .findViewById(R.id.tv_midia_buffering_progress);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 设置居中
        params.addRule(CENTER_IN_PARENT);
        vLayerBuffering.setVisibility(View.GONE);
        addView(vLayerBuffering, params);
    }

    /**
     * Any non-empty string is shown as-is, for example "45" from onLoadingPer; null or empty
     * clears the text but still shows the layer.
     */
    public void showLayerBuffering(String per) {
        if (TextUtils.isEmpty(per)) {
            mBufferingProgressTextView.setText("");
        } else {
            mBufferingProgressTextView.setText(per);
        }
        vLayerBuffering.setVisibility(View.VISIBLE);
    }

    /**
     * The gauge draws mIVOperationPercent with a width proportional to mIVOperationFull; the slide
     * handlers resize it and ACTION_UP hides it.
     */
    private void initLayerOperation() {
        vLayerOperation = inflate(mContext, R.layout.layout_player_volume_brightness_operation, null);
        mIVOperationBg = (ImageView) vLayerOperation.findViewById(R.id.operation_bg);
        mIVOperationPercent = (ImageView) vLayerOperation.findViewById(R.id.operation_percent);
        mIVOperationFull = (ImageView) vLayerOperation.findViewById(R.id.operation_full);
        vLayerOperation.setVisibility(View.GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(vLayerOperation, params);
    }

    /**
     * 设置视频路径
     * 
     * @param mVideoUri
     * @param title
     * @param imgUrl
     */
    public void setVideoPath(String mVideoUri, String title, String imgUrl) {
        // Only stores the URI and loads the cover; playback begins when startPlay is called.
        this.mVideoUri = mVideoUri;
        L.e(TAG, "URI=" + this.mVideoUri);
        this.mCoverImgUrl = imgUrl;
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
        if (vLayerVideoDesc != null) {
            vLayerVideoDesc.loadImage(mCoverImgUrl);
        }
        if (vAskWindowDivder != null) {
            vAskWindowDivder.setVisibility(View.VISIBLE);
        }
        if (vAskWindowNextIcon != null) {
            vAskWindowNextIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * adjust online counts
     * 
     * @param count
     */
    public void setOnlineCounts(long count) {
        onlineCounts = count;
        mOnlineCounts.setText(String.valueOf(onlineCounts));
    }

    /**
     * Restarts the full ten-second countdown after user interaction, but only while the controller
     * bar is visible; otherwise any pending hide is just cancelled.
     */
    private void retrySendMessage2HideController() {
        mHandler.removeMessages(MSG_HIDE_CONTROLLER);
        if (vLayerController.getVisibility() == View.VISIBLE) {
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, CONTROLLER_AUTO_HIDE_TIMEOUT);
        }
    }

    public interface OnKeyEventListener {
        boolean onBackIconPressed();
    }

    /**
     * 播放器播放回调
     * 
     */
    public interface OnPlayStatusChangedListener {
        boolean onCompletion();
    }

    /**
     * 播放器发生错误回调
     * 
     */
    public interface OnErrorListener {
        void onVideoCodeError();

        void onServerFailed();
    }

    /**
     * 强制改变因某些原因被系统改变了布局的像素值
     * 
     */
    public interface OnForceChangedLayoutParamsListener {
        /**
         * 进入或退出播放模式【此时，一些弹出层的View，控件之间 的层叠会受影响，请按照需求重新指定View的位置，避免重叠】
         * 
         * @param inMovieMode
         */
        void onInOrOutMovieMode(boolean inMovieMode);

        /**
         * 强制改变屏幕方向
         * 
         */
        void onForceChangedScreenOrientation(int screenOrientation);
    }

    /**
     * These start-ad methods pass straight through to the player and log the result.
     */
    public boolean isStartADPlaying() {
        final boolean b = mVideoView.isStartAdPlaying();
        L.i(TAG, "isStartADPlaying: " + b);
        return b;
    }

    public void pauseStartAd() {
        L.i(TAG, "pauseStartAd");
        mStartAdPaused = true;
        mVideoView.pauseStartAd();
    }

    public boolean isStartAdShown() {
        final boolean b = mVideoView.isStartAdShown();
        L.i(TAG, "isStartAdShown: " + b + ", " + mVideoView.isStartAdPlaying());
        return b;
    }

    /**
     * Resumes only after a pauseStartAd call and marks playing as the goal, so the prepared
     * callback starts the main stream.
     */
    public void startStartAd() {
        L.i(TAG, "startStartAd: " + mStartAdPaused);
        if (mStartAdPaused) {
            mStartAdPaused = false;
            mVideoView.startStartAd();
            mTargetState = STATE_PLAYING;
        }
    }

    /**
     * Refuses an http URI when the network is down; otherwise it wires the listeners and asks the
     * player to load with the MediaPlayer decoding scheme. The state becomes PREPARING with target
     * PLAYING, so the prepared callback will call start().
     */
    public void startPlay() {

        L.i(TAG, "startPlay");

        if (isNetFile() && !PhoneUtils.isNetworkAvailable(mContext)) {
            UIHelper.toast(mContext, R.string.no_net);
        } else {
            hideLayerLiveTips();
            mPlayOrPauseButton.setImageResource(mResIdPauseButtonSelector);
            mVideoView.setOnCompletionListener(mCompletionListener);
            mVideoView.setOnErrorListener(mErrorListener);
            mVideoView.setOnLoadingPerListener(mOnLoadingPerListener);

            mVideoView.setOnPreparedListener(mPreparedListener);
            mVideoView.setDecodingScheme(CYouVideoView.CYDecodingSchemeMediaPlayer);
            mCurrentState = STATE_PREPARING;
            mTargetState = STATE_PLAYING;
            mHasPrepared = false;
            mVideoView.setVideoPath(mVideoUri, true);
        }

    }

    /**
     * Stamps record_start_time, which is used to measure watch time, and sets PLAYER_STATUS to 1.
     * It keeps a PAUSED target, so a start during loading does not override a pause requested
     * earlier.
     */
    public void start() {
        if (isNetFile() && !PhoneUtils.isNetworkAvailable(mContext)) {
            UIHelper.toast(mContext, R.string.no_net);
        } else {
            Log.d(TAG, "start");
            mVideoView.start();
            record_start_time = System.currentTimeMillis();
            mCurrentState = STATE_PLAYING;
            mPlayOrPauseButton.setImageResource(mResIdPauseButtonSelector);
            showController(true);
            // While buffering, the cover stays up; the loading callback hides it when progress
            // reaches 100.
            if (vLayerVideoDesc.getVisibility() == View.VISIBLE && !isBuffering) {
                hideLayerVideoDesc();
            }
            MainApplication.PLAYER_STATUS = 1;
            if (mTargetState != STATE_PAUSED) {
                mTargetState = STATE_PLAYING;
            }
            // Applies the position saved by a bitrate switch once, then clears it so later starts
            // do not jump back.
            if (lastSeekedPosition != 0) {
                seekTo(lastSeekedPosition);
                lastSeekedPosition = 0;
            }
        }
    }

    /**
     * The player is paused and watch time is banked only when canPause allows it. The icon and
     * target state change in every case, so a pause requested before preparation makes the
     * prepared callback pause instead of play.
     */
    public void pause() {
        L.d(TAG, "pause");
        mHandler.removeMessages(MSG_HIDE_CONTROLLER);
        if (mVideoView.canPause()) {
            mVideoView.pause();
            if (!isStartAdShown()) {
                showController(false);
            }
            updatePlayDuration();
            mCurrentState = STATE_PAUSED;
            MainApplication.PLAYER_STATUS = 0;
        }
        if (mPlayOrPauseButton != null) {
            mPlayOrPauseButton.setImageResource(mResIdPlayButtonSelector);
        }
        // Setting the target to PAUSED also keeps start() from changing it back to PLAYING.
        mTargetState = STATE_PAUSED;
    }

    /**
     * Resets every flag to IDLE and banks watch time; the controller is shown without auto-hide so
     * the user can tap play again.
     */
    public void stopPlayBack() {
        L.i(TAG, "stopPlayBack");
        mHasPlayed = false;
        mHasPrepared = false;
        mVideoView.stopPlayback();
        updatePlayDuration();
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
        MainApplication.PLAYER_STATUS = 0;
        if (mPlayOrPauseButton != null) {
            mPlayOrPauseButton.setImageResource(mResIdPlayButtonSelector);
        }
        showController(false);
    }

    // 更新播放时长
    private void updatePlayDuration() {
        // record_start_time is zero when nothing is being timed, which makes repeated calls
        // harmless. For example, start at 1000 ms and pause at 4000 ms adds 3000 to PLAY_DURATION
        // and clears the stamp.
        if (this.record_start_time != 0) {
            this.PLAY_DURATION += (System.currentTimeMillis() - this.record_start_time);
            this.record_start_time = 0;
        }
    }

    /**
     * Returns the accumulated milliseconds banked by pause and stop; time still running since the
     * last start is not included.
     */
    public long getTotoalPlayDuration() {
        return PLAY_DURATION;
    }

    public int getDuration() {
        return this.mVideoView.getDuration();
    }

    public void seekTo(int msec) {
        if (mHasPlayed) {
            showLayerBuffering("0");
            mVideoView.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    /**
     * True for PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED; isPlaying also needs the player
     * to report it is playing.
     */
    private boolean isInPlayBackState() {
        return (mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING);
    }

    public boolean isPlaying() {
        return isInPlayBackState() && mVideoView.isPlaying();
    }

    public int getCurrentPosition() {

        return mVideoView.getCurrentPosition();
    }

    public void setOnPlayStatusChangedListener(OnPlayStatusChangedListener l) {
    }

    public void setOnErrorListener(OnErrorListener l) {
        this.mOnErrorListener = l;
    }

    public void setOnKeyEventListener(OnKeyEventListener l) {
        this.mOnKeyEventListener = l;
    }

    /**
     * The argument is only logged. The view is always stretched to MATCH_PARENT in both
     * directions, switched to the landscape drawables and has its lastScreenOrieation set to
     * landscape.
     */
    public void setScreenOriation(int ori) {
        Log.d(TAG, "setScreenOriation:ori=" + ori);
        ViewGroup.LayoutParams params = getLayoutParams();
        // 全屏
        params.height = LayoutParams.MATCH_PARENT;
        params.width = LayoutParams.MATCH_PARENT;
        setLayoutParams(params);

        // 横屏按钮样式
        mResIdPauseButtonSelector = R.drawable.btn_media_pause_landscape_selector;
        mResIdPlayButtonSelector = R.drawable.btn_media_play_landscape_selector;
        initLayerController(vLayerController);
        
        lastScreenOrieation = Configuration.ORIENTATION_LANDSCAPE;
        if (!isForceLandscape && mCurrentVideoSource != null) {
            updateViewCurrentRate(mCurrentVideoSource.getQuality());
        }
        // A visible controller is re-shown so its auto-hide timer restarts, and the popup is
        // dismissed because its anchor may have moved after the relayout.
        if (vLayerController.getVisibility() == View.VISIBLE) {
            showController(true);
        }
        if (mRatwSwitcher != null) {
            mRatwSwitcher.dismiss();
        }

    }

    /**
     * Reports buffering progress; any value below 100 keeps the buffering flag on, which blocks
     * gestures and stops start() from hiding the cover.
     */
    private CYouVideoView.OnLoadingPerListener mOnLoadingPerListener = new CYouVideoView.OnLoadingPerListener() {

        @Override
        public void onLoadingPer(CYouVideoView cYouVideoView, int per) {
            L.i(TAG, "缓冲" + per);
            isBuffering = true;
            if (per < 100) {
                // 缓冲百分比不足100
                showLayerBuffering(String.valueOf(per));
            } else {
                isBuffering = false;
                vLayerBuffering.setVisibility(View.GONE);
                // A paused player keeps its cover, even when loading finishes.
                if (mCurrentState != STATE_PAUSED) {
                	hideLayerVideoDesc();
                }
            }
            
        }
    };

    int lastOri = -100;

    int lastRequestOrientation = -100;

    private boolean mHasPlayed = false;
    /**
     * mHasPlayed becomes true only when the target was PLAYING, which also unlocks the scroll
     * gestures.
     */
    private CYouVideoView.OnPreparedListener mPreparedListener = new CYouVideoView.OnPreparedListener() {

        @Override
        public void onPrepared(CYouVideoView cYouVideoView) {
            L.i(TAG, "onPrepared");
            mHasPrepared = true;
            vLayerBuffering.setVisibility(View.GONE);
            mCurrentState = STATE_PREPARED;
            if (mTargetState == STATE_PLAYING) {
                mHasPlayed = true;
                start();
            } else {
                pause();
            }
            int seekToPosition = mSeekWhenPrepared;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }
            showController(true);

        }
    };

    /**
     * Needed for brightness gestures, which change this Activity's window; without it they only
     * log.
     */
    public void setActivity(Activity act) {
        mAct = act;
    }

    // 视频播放完毕
    private CYouVideoView.OnCompletionListener mCompletionListener = new CYouVideoView.OnCompletionListener() {

        // A finished live stream unlocks the controls, marks both states completed and shows the
        // ended tip; single taps are then ignored.
        @Override
        public void onCompletion(CYouVideoView cYouVideoView) {
            L.e(TAG, "播放完成!!!");
            if (isLocked) {
                unlockScreen();
            }
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
            MainApplication.PLAYER_STATUS = 0;
            updataLiveStatusTips(View.VISIBLE, R.string.live_layer_tip_status_end);

        }
    };

    // 视频播放错误
    private CYouVideoView.OnErrorListener mErrorListener = new CYouVideoView.OnErrorListener() {
        // The buffering spinner is cleared first, and the status tip is chosen only while the
        // network is up. The final stopPlayBack resets both states to IDLE, so the next play tap
        // calls startPlay again.
        @Override
        public boolean onError(CYouVideoView mp, int what, int extra) {
            // 隐藏缓冲
            vLayerBuffering.setVisibility(View.GONE);

            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            MainApplication.PLAYER_STATUS = 0;

            // extra packs two values: for example, 7404 gives flag 7 and code 404.
            int extra_flag = extra / 1000;
            int extra_code = extra % 1000;
            L.e(TAG, "onError:" + what + "," + extra + ", flag = " + extra_flag
                    + ", error_code = "
                    + extra_code);
            if (PhoneUtils.isNetworkAvailable(mContext)) {
                errorStatus(what, extra);
            }
            stopPlayBack();
            return true;
        }
    };

    private int lastSeekedPosition;
    /**
     * Any click while not IDLE restarts the hide timer first, so the controls stay up while the
     * user is working with them.
     */
    private View.OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isSuspend) {
                L.d(TAG, "suspend状态，拒绝交互");
                return;
            }
            if (mCurrentState != STATE_IDLE) {
                retrySendMessage2HideController();
            }
            // Taps are ignored while preparing or without a URI. From IDLE a tap loads the stream;
            // otherwise it toggles between pause and start.
            if (v.getId() == R.id.ib_media_controller_play) {
                // to pause or start
                if (mCurrentState == STATE_PREPARING || mVideoUri == null) {

                } else
                    // 未加载前，点击切为加载状态
                    if (mCurrentState == STATE_IDLE) {
                        startPlay();
                    } else
                    // 切换播放暂停状态
                    if (isPlaying()) {
                        pause();
                    } else {
                        start();
                    }
            } else if (v.getId() == R.id.ib_media_controller_lock) {
                // 全屏锁定
                lockScreen();
            } else if (v.getId() == R.id.ib_media_controller_lock_2) {
                // 全屏解锁
                unlockScreen();
            } else if (v.getId() == R.id.ib_media_controller_titlebar_back) {
                if (mOnKeyEventListener != null) {
                    mOnKeyEventListener.onBackIconPressed();
                }
            } else if (v.getId() == R.id.tv_media_controller_currentrate) {
                showRateListPopupWindow(v);
            }
        }
    };

    /**
     * Locking hides the button row (INVISIBLE, so the layout keeps its space), shows the separate
     * unlock button and hides the title bar; onScroll and onBackPressed check isLocked.
     */
    private void lockScreen() {
        mLockScreenButton.setImageResource(R.drawable.media_controller_lock);
        mControllerButtonsLayout.setVisibility(View.INVISIBLE);
        mLockScreenButton2.setVisibility(View.VISIBLE);
        vLayerTitleBar.setVisibility(View.GONE);
        isLocked = true;
        if (mRatwSwitcher != null) {
            mRatwSwitcher.dismiss();
        }

    }

    /**
     * Reverses lockScreen and shows the controller with auto-hide; it is also called when playback
     * completes.
     */
    private void unlockScreen() {
        mLockScreenButton.setImageResource(R.drawable.media_controller_unlock);
        mControllerButtonsLayout.setVisibility(View.VISIBLE);
        mLockScreenButton2.setVisibility(View.GONE);
        vLayerTitleBar.setVisibility(View.VISIBLE);
        isLocked = false;
        showController(true);
    }

    // 判断是否网络文件
    private boolean isNetFile() {
        return !TextUtils.isEmpty(mVideoUri) && mVideoUri.toLowerCase().startsWith("http");
    }

    /**
     * Carries only the delayed hide message, so removeMessages(MSG_HIDE_CONTROLLER) cancels every
     * pending hide.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_HIDE_CONTROLLER:
                    hideController();
                    break;
            }
        };
    };
    private Activity mAct;
    private GestureDetector mGestureDetector; // 手势
    private boolean isBuffering = false;
    private M3u8 mCurrentVideoSource;
    private ArrayList<M3u8> m3u8InfoList;
    private View vAskWindowDivder;
    private View vAskWindowNextIcon;
    // 滑动手势状态
    private int scrollStatus;
    /**
     * -1 means not captured yet; each scroll gesture records the starting volume on its first
     * move, and onTouchEvent resets it on ACTION_UP.
     */
    private int currentVolume = -1;
    /**
     * Same sentinel scheme as currentVolume, for the window brightness at the start of the
     * gesture.
     */
    private float currentBrightness = -1;

    // 错误处理
    private void errorStatus(int framework_err, int impl_err) {
        // Traced with extra 7404 and MEDIA_ERROR_UNKNOWN: flag 7 goes to the HTTP-style branch and
        // code 404 shows the stream-ended tip. Flag 5 reports a server failure; any other flag or
        // framework error shows the generic wrong-video tip and calls onVideoCodeError.
        int extra_flag = impl_err / 1000;
        int extra_code = impl_err % 1000;
        L.e(TAG, "onError:" + framework_err + "," + impl_err + ", flag = " + extra_flag
                + ", error_code = "
                + extra_code);
        switch (framework_err) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                switch (extra_flag) {
                    case 5:
                        // 服务器连接失败
                    	updataLiveStatusTips(View.VISIBLE, R.string.video_player_error_server_access_fail);
                        if (mOnErrorListener != null) {
                            mOnErrorListener.onServerFailed();
                        }
                        break;
                    case 1:
                    case 7:
                        // 404 and 400 show the ended tip, 503 and 504 the interrupted tip, and 500
                        // the error tip; none of these calls the listener.
                        switch (extra_code) {
                            case 404:
                            case 400:
                            	updataLiveStatusTips(View.VISIBLE, R.string.live_layer_tip_status_end);
                            	break;
                            case 503:
                            case 504:
                            	updataLiveStatusTips(View.VISIBLE, R.string.live_layer_tip_status_interrupted);
                                break;
                            case 500:// 服务器内部错误
                            	updataLiveStatusTips(View.VISIBLE, R.string.live_layer_tip_status_error);
                            	break;
                            default:
                            	updataLiveStatusTips(View.VISIBLE, R.string.video_player_error_video_wrong);
                                if (this.mOnErrorListener != null) {
                                    mOnErrorListener.onVideoCodeError();
                                }
                                break;
                        }
                        break;
                    default:
                    	updataLiveStatusTips(View.VISIBLE, R.string.video_player_error_video_wrong);
                        if (this.mOnErrorListener != null) {
                            mOnErrorListener.onVideoCodeError();
                        }
                        break;
                }
                break;
            default:
            	updataLiveStatusTips(View.VISIBLE, R.string.video_player_error_video_wrong);
                if (this.mOnErrorListener != null) {
                    mOnErrorListener.onVideoCodeError();
                }
        }

    };

    /**
     * 
     * 手势调节音量
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final String TAG = "520-MyGestureListener";
        private AudioManager audioManager;
        private int maxVolume;

        /**
         * The maximum music-stream volume is read once and used to scale slide distance to volume
         * steps.
         */
        public MyGestureListener() {
            audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

        private static final int SCROLL_STATUS_PROGRESS = 1;
        private static final int SCROLL_STATUS_VOLUME = 2;
        private static final int SCROLL_STATUS_BRIGHTNESS = 3;

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            // Returning true while buffering, before first play or while locked consumes the
            // scroll without changing anything.
            if (isBuffering || !mHasPlayed || isLocked) {
                // 加载时，程序准备好后才可滑动
                return true;
            }
            // The distance is measured from the gesture's first down event, not from the previous
            // move, so each percent is the total drag so far.
            float oldX = e1.getX();
            float oldY = e1.getY();
            int x = (int) e2.getX();
            int y = (int) e2.getY();
            int width = getWidth();
            int height = getHeight();

            // The first qualifying direction sets scrollStatus, and the gesture stays in that mode
            // until ACTION_UP. A horizontal-dominant drag means progress; otherwise the start x
            // chooses volume on the right 2/5 or brightness on the left 2/5. For example, with
            // width 1000, a drag starting at x 700 controls volume, and the middle fifth does
            // nothing.
            if (Math.abs(x - oldX) > Math.abs(y - oldY)
                    && (scrollStatus == 0 || scrollStatus == SCROLL_STATUS_PROGRESS)) {
                // 修改进度
                scrollStatus = SCROLL_STATUS_PROGRESS;
                onProgressSlide((x - oldX) / width);
            } else if (oldX > width * 3.0 / 5
                    && (scrollStatus == 0 || scrollStatus == SCROLL_STATUS_VOLUME)) {
                // 修改音量
                scrollStatus = SCROLL_STATUS_VOLUME;
                onVolumeSlide((oldY - y) / height);
            } else if (oldX < width * 2.0 / 5
                    && (scrollStatus == 0 || scrollStatus == SCROLL_STATUS_BRIGHTNESS)) {
                // 修改亮度
                scrollStatus = SCROLL_STATUS_BRIGHTNESS;
                onBrightnessSlide((oldY - y) / height);
            }
            return true;
        }

        private void onProgressSlide(float percent) {
            L.e(TAG, "onProgressSlide");
        }

        /**
         * Percent is a fraction of the view height, with up positive, and is added to the volume
         * captured at gesture start.
         */
        private void onVolumeSlide(float percent) {
            if (currentVolume == -1) {
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (currentVolume < 0) {
                    currentVolume = 0;
                }
            }
            // Example: maxVolume 15, start volume 5 and an upward drag of 20% of the height give
            // (int)(15 * 0.2) + 5 = 8, then clamp to 0..15.
            int index = (int) (maxVolume * percent) + currentVolume;
            if (index > maxVolume) {
                index = maxVolume;
            } else if (index < 0) {
                index = 0;
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
            ViewGroup.LayoutParams lp = mIVOperationPercent.getLayoutParams();
            // Integer math: a full width of 200 with index 8 of 15 gives 1600 / 15 = 106 pixels.
            lp.width = (int) (mIVOperationFull.getLayoutParams().width * index / maxVolume);
            mIVOperationBg.setImageResource(R.drawable.video_volumn_bg);
            vLayerOperation.setVisibility(View.VISIBLE);
            mIVOperationPercent.setLayoutParams(lp);
        }

        /**
         * Changes only this Activity window's brightness, not the system setting.
         */
        private void onBrightnessSlide(float percent) {
            if (mAct == null) {
                Log.e(TAG, "please invoke setActivity() to make sure act is not null");
                return;
            }
            Window mWindow = mAct.getWindow();
            if (mWindow == null) {
                Log.e(TAG, "mAct.getWindow() return null,Can't change brightness");
                return;
            }
            WindowManager.LayoutParams lpa = mWindow.getAttributes();
            // A negative screenBrightness means the window follows the system preference, so a
            // value of zero or below starts from 0.5.
            if (currentBrightness < 0) {
                currentBrightness = lpa.screenBrightness;
                if (currentBrightness <= 0.00f) {
                    currentBrightness = 0.50f;
                } else if (currentBrightness < 0.01f) {
                    currentBrightness = 0.01f;
                }
            }
            // Example: start 0.5 plus a 30% upward drag gives 0.8; the result is clamped to
            // 0.01..1.0.
            lpa.screenBrightness = currentBrightness + percent;
            if (lpa.screenBrightness > 1.0f) {
                lpa.screenBrightness = 1.0f;
            } else if (lpa.screenBrightness < 0.01f) {
                lpa.screenBrightness = 0.01f;
            }
            mWindow.setAttributes(lpa);
            ViewGroup.LayoutParams lp = mIVOperationPercent.getLayoutParams();
            if (lpa.screenBrightness <= 0.01f) {
                lp.width = 0;
            } else {
                // The bar width is the brightness fraction of the full width; for example, 0.8 of
                // 200 gives 160, and the 0.01 floor draws an empty bar.
                lp.width = (int) (mIVOperationFull.getLayoutParams().width * lpa.screenBrightness);
            }
            mIVOperationBg.setImageResource(R.drawable.video_brightness_bg);
            vLayerOperation.setVisibility(View.VISIBLE);
            mIVOperationPercent.setLayoutParams(lp);
        }

        /**
         * Every touch-down restarts the controller's hide countdown.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            retrySendMessage2HideController();
            return super.onDown(e);
        }

        /**
         * Single taps toggle the controls only while there is an active stream; idle, error,
         * completed and preparing states ignore them.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mCurrentState == STATE_IDLE || mCurrentState == STATE_ERROR
                    || mCurrentState == STATE_PLAYBACK_COMPLETED
                    || mCurrentState == STATE_PREPARING) {
                return true;
            }
            if (isControllerShown) {
                hideController();
            } else {
                showController(true);
            }
            return true;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All events go to the detector first; returning true below keeps this view receiving the
        // rest of each gesture.
        mGestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // ACTION_MASK removes the pointer-index bits. On finger up, the gesture mode and the
        // captured volume and brightness are cleared, so the next drag starts fresh, and the gauge
        // is hidden.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                currentVolume = -1;
                currentBrightness = -1;
                scrollStatus = 0;
                vLayerOperation.setVisibility(View.GONE);
                break;
        }
        return true;
    }

    /**
     * While locked, Back is consumed and only reveals the unlock button; otherwise it returns
     * false so the caller handles Back itself.
     */
    public boolean onBackPressed() {
        if (isLocked) {
            showController(true);
        } else {
            return false;
        }
        return true;
    }

}
