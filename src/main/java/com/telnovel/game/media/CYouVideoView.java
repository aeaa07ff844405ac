/*
 * The video surface the players wrap. It plays through android.media.MediaPlayer and shows the
 * picture on a SurfaceView, kept at the video's aspect ratio; the display is attached whenever
 * the surface exists, so loading does not wait for it. It keeps its own state, so position,
 * duration and the can/is queries are safe before a source is set, while preparing and after an
 * error. A start or seek asked for before the source is prepared is remembered and applied once
 * it is. Errors arrive as onError(what, extra): a connection failure has extra 5 for a video and
 * 5000 (flag 5) for a live stream, other errors pass MediaPlayer's extra on. Loading progress is
 * 0 when preparing or buffering starts and 100 when prepared, buffered or a seek has finished.
 * A small zoom button sits at the bottom right. Ads are not supported: the ad calls do nothing.
 */
package com.telnovel.game.media;

import java.io.IOException;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.telnovel.game.R;
import com.telnovel.game.util.L;

public class CYouVideoView extends FrameLayout {

	private static final String TAG = "CYouVideoView";

	/** 不播放广告 */
	public static final int CYAdNone = 0;
	/** 使用系统MediaPlayer解码（也是默认方式） */
	public static final int CYDecodingSchemeMediaPlayer = 1;

	/** onError extra for a failed connection; a live stream reports it as a flag, times 1000. */
	private static final int ERROR_CONNECT_FAILED = 5;

	public interface OnPreparedListener {
		void onPrepared(CYouVideoView v);
	}

	public interface OnCompletionListener {
		void onCompletion(CYouVideoView v);
	}

	public interface OnErrorListener {
		/** Returns true when the error has been handled. */
		boolean onError(CYouVideoView v, int what, int extra);
	}

	public interface OnLoadingPerListener {
		/** percent 0..100; 100 means loading is over. */
		void onLoadingPer(CYouVideoView v, int percent);
	}

	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;

	private int mCurrentState = STATE_IDLE;
	private int mTargetState = STATE_IDLE;
	private int mSeekWhenPrepared;
	private boolean mIsLive;
	/** Raised by every open and stop, so an error posted for an older source is dropped. */
	private int mGeneration;

	private MediaPlayer mMediaPlayer;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private ImageButton mZoomButton;
	private int mVideoWidth;
	private int mVideoHeight;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private OnPreparedListener mOnPreparedListener;
	private OnCompletionListener mOnCompletionListener;
	private OnErrorListener mOnErrorListener;
	private OnLoadingPerListener mOnLoadingPerListener;

	public CYouVideoView(Context context) {
		super(context);
		mSurfaceView = new SurfaceView(context);
		mSurfaceView.getHolder().addCallback(mSHCallback);
		addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, Gravity.CENTER));
		mZoomButton = new ImageButton(context);
		mZoomButton.setImageResource(R.drawable.btn_media_fullscreen_portrait_selector);
		mZoomButton.setBackgroundColor(Color.TRANSPARENT);
		addView(mZoomButton, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
	}

	/**
	 * Keeps the picture at the video's aspect ratio, centred in this view.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mVideoWidth > 0 && mVideoHeight > 0) {
			int w = getMeasuredWidth();
			int h = getMeasuredHeight();
			if ((long) mVideoWidth * h > (long) w * mVideoHeight) {
				h = (int) ((long) w * mVideoHeight / mVideoWidth);
			} else {
				w = (int) ((long) h * mVideoWidth / mVideoHeight);
			}
			mSurfaceView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
	}

	private SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			mSurfaceHolder = holder;
			if (mMediaPlayer != null) {
				mMediaPlayer.setDisplay(holder);
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Playback goes on without a picture until the surface comes back.
			mSurfaceHolder = null;
			if (mMediaPlayer != null) {
				mMediaPlayer.setDisplay(null);
			}
		}
	};

	public void setVideoPath(String path) {
		setVideoPath(path, false);
	}

	/**
	 * Drops any current source, even one still preparing, and starts loading this one.
	 * 
	 * @param isLive true for a live stream
	 */
	public void setVideoPath(String path, boolean isLive) {
		mIsLive = isLive;
		release();
		mSeekWhenPrepared = 0;
		if (TextUtils.isEmpty(path)) {
			postError(MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
			return;
		}
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(mPreparedListener);
		mMediaPlayer.setOnCompletionListener(mCompletionListener);
		mMediaPlayer.setOnErrorListener(mErrorListener);
		mMediaPlayer.setOnInfoListener(mInfoListener);
		mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
		mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
		if (mSurfaceHolder != null) {
			mMediaPlayer.setDisplay(mSurfaceHolder);
		}
		mMediaPlayer.setScreenOnWhilePlaying(true);
		try {
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			L.e(TAG, "open " + path + " failed: " + e);
			postError(e instanceof IOException ? MediaPlayer.MEDIA_ERROR_IO
					: MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
			return;
		}
		mCurrentState = STATE_PREPARING;
		loadingPer(0);
	}

	/** Reports the error after the caller's own setup has finished, as MediaPlayer does. */
	private void postError(final int extra) {
		mCurrentState = STATE_ERROR;
		mTargetState = STATE_ERROR;
		final int generation = mGeneration;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (generation == mGeneration) {
					error(MediaPlayer.MEDIA_ERROR_UNKNOWN, extra);
				}
			}
		});
	}

	private boolean error(int what, int extra) {
		mCurrentState = STATE_ERROR;
		mTargetState = STATE_ERROR;
		if (extra == MediaPlayer.MEDIA_ERROR_IO || extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
			extra = mIsLive ? ERROR_CONNECT_FAILED * 1000 : ERROR_CONNECT_FAILED;
		}
		if (mOnErrorListener != null) {
			mOnErrorListener.onError(this, what, extra);
		}
		return true;
	}

	private void loadingPer(int per) {
		if (mOnLoadingPerListener != null) {
			mOnLoadingPerListener.onLoadingPer(this, per);
		}
	}

	private void release() {
		mGeneration++;
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mCurrentState = STATE_IDLE;
	}

	private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			if (mp != mMediaPlayer) {
				return;
			}
			mCurrentState = STATE_PREPARED;
			loadingPer(100);
			if (mSeekWhenPrepared != 0) {
				seekTo(mSeekWhenPrepared);
			}
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(CYouVideoView.this);
			}
			// A start asked for while preparing, and not yet made by the listener.
			if (mp == mMediaPlayer && mCurrentState == STATE_PREPARED
					&& mTargetState == STATE_PLAYING) {
				start();
			}
		}
	};

	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			if (mp != mMediaPlayer) {
				return;
			}
			mCurrentState = STATE_PLAYBACK_COMPLETED;
			mTargetState = STATE_PLAYBACK_COMPLETED;
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(CYouVideoView.this);
			}
		}
	};

	private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			L.e(TAG, "onError " + what + "," + extra);
			if (mp != mMediaPlayer) {
				return true;
			}
			return error(what, extra);
		}
	};

	private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			if (mp == mMediaPlayer) {
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					loadingPer(0);
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					loadingPer(100);
				}
			}
			return false;
		}
	};

	private MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(MediaPlayer mp) {
			if (mp == mMediaPlayer) {
				loadingPer(100);
			}
		}
	};

	private MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			if (mp == mMediaPlayer) {
				mVideoWidth = width;
				mVideoHeight = height;
				requestLayout();
			}
		}
	};

	private boolean isInPlaybackState() {
		return mMediaPlayer != null && mCurrentState != STATE_ERROR
				&& mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING;
	}

	/** Before the source is prepared this only remembers that it should play. */
	public void start() {
		if (isInPlaybackState()) {
			mMediaPlayer.start();
			mCurrentState = STATE_PLAYING;
		}
		mTargetState = STATE_PLAYING;
	}

	public void pause() {
		if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mCurrentState = STATE_PAUSED;
		}
		mTargetState = STATE_PAUSED;
	}

	public void stopPlayback() {
		release();
		mTargetState = STATE_IDLE;
	}

	/** Before the source is prepared the position is kept and sought once it is. */
	public void seekTo(int msec) {
		if (isInPlaybackState()) {
			mMediaPlayer.seekTo(msec);
			mSeekWhenPrepared = 0;
		} else {
			mSeekWhenPrepared = msec;
		}
	}

	/** 0 until prepared, and for a stream without a known length. */
	public int getDuration() {
		return isInPlaybackState() ? Math.max(0, mMediaPlayer.getDuration()) : 0;
	}

	public int getCurrentPosition() {
		return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
	}

	public boolean isPlaying() {
		return isInPlaybackState() && mMediaPlayer.isPlaying();
	}

	public boolean canPause() {
		return isInPlaybackState();
	}

	public boolean canSeekForward() {
		return isInPlaybackState();
	}

	public boolean canSeekBackward() {
		return isInPlaybackState();
	}

	/** The system MediaPlayer is the only decoder here, and the default, so nothing changes. */
	public void setDecodingScheme(int scheme) {
	}

	public void setZoomButtonVisibility(boolean visible) {
		mZoomButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setOnZoomButtonClickListener(View.OnClickListener l) {
		mZoomButton.setOnClickListener(l);
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnLoadingPerListener(OnLoadingPerListener l) {
		mOnLoadingPerListener = l;
	}

	// Ads are not supported: the calls below keep them off.

	public void setAdUrl(int adType, String url) {
	}

	public void setStartAdEnabled(boolean enabled) {
	}

	public void setPauseAdEnabled(boolean enabled) {
	}

	public boolean isStartAdPlaying() {
		return false;
	}

	public boolean isStartAdShown() {
		return false;
	}

	public void pauseStartAd() {
	}

	public void startStartAd() {
	}
}
