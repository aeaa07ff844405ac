/*
 * ListView with a pull-down refresh header and a load-more footer. Pulling the list down past the
 * header's height and letting go, or calling startRefresh, shows the header as refreshing and calls
 * IXListViewListener.onRefresh; stopRefresh folds it back. With load-more enabled, scrolling to the
 * end of the list or tapping the footer calls onLoadMore; stopLoadMore resets the footer. The
 * refresh header is always header view 0, and neither header nor footer can be clicked as an item.
 */
package com.telnovel.game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.util.DateUtil;

import java.util.Date;

public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Milliseconds the header takes to fold in resetHeaderHeight.
	 */
	private static final int SCROLL_DURATION = 400;
	/** 手指移动距离与头部拉开距离之比 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no gesture is being tracked. onTouchEvent then takes the current raw Y as the
	 * start, for example when a MOVE arrives without a DOWN.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private OnScrollListener mScrollListener;
	/**
	 * Stored by onScrollStateChanged so checkLoadMore can tell a fling or touch scroll from an
	 * idle list.
	 */
	private int mScrollState = SCROLL_STATE_IDLE;
	private IXListViewListener mListViewListener;

	/** 下拉刷新头部，AutoSlippingViewPager 读取它拉开的高度 */
	public XListViewHeader mHeaderView;
	private boolean mEnablePullRefresh = true;
	/**
	 * True from the start of a refresh until stopRefresh. It blocks a second pull refresh and
	 * load-more, and keeps the header open at content height.
	 */
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	private boolean mEnablePullLoad = false;
	/**
	 * True from startLoadMore until stopLoadMore or setPullLoadEnable, so onLoadMore is not called
	 * again meanwhile.
	 */
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;

	/**
	 * When false, MOVE events are consumed, so neither the list nor the header moves.
	 */
	private boolean mScrollable = true;
	/** 最近一次手指移动是否向上 */
	private boolean mPullingUp = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		// Registers this view as the platform listener. The overridden setOnScrollListener only
		// stores an outside listener, which the callbacks below forward to, so load-more checks
		// cannot be detached.
		super.setOnScrollListener(this);

		mHeaderView = new XListViewHeader(context);
		// The header starts with a zero-height container and only becomes visible when pulled.
		// Passing false keeps it from being clicked as an item.
		addHeaderView(mHeaderView, null, false);

		mFooterView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// The footer content stays hidden until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，且放在所有数据之后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// Added before super.setAdapter so the footer sits after all adapter rows.
			// mIsFooterReady stops a second copy on later setAdapter calls.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void addEmptyView(View emptyView) {
		setEmptyView(emptyView);
	}

	public void setScrollable(boolean scrollable) {
		mScrollable = scrollable;
	}

	/**
	 * 下拉刷新开关
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Pulling is ignored when disabled, because onTouchEvent checks mEnablePullRefresh, so the
		// header stays at zero height.
		mHeaderView.mContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 加载更多开关：关闭时隐藏底部
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Clearing the flag means a load cut off by toggling does not block the next one.
		mPullLoading = false;
		if (!enable) {
			mFooterContent.setVisibility(View.GONE);
			mFooterContent.setOnClickListener(null);
		} else {
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterLoading(false);
			mFooterContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * 显示刷新中的头部并通知 onRefresh
	 */
	public void startRefresh() {
		mPullRefreshing = true;
		mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
		// Opens the header to full content height at once, with no animation. setSelection(0) then
		// brings it into view.
		mHeaderView.setVisiableHeight(mHeaderView.mContentHeight);
		setSelection(0);
		if (mListViewListener != null) {
			// The listener must answer with stopRefresh, or the header stays in the refreshing
			// state.
			mListViewListener.onRefresh(this);
		}
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is running, so extra calls are harmless.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			// mPullRefreshing is now false, so resetHeaderHeight animates the header down to 0.
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterLoading(false);
		}
	}

	/**
	 * 缓存时间，小于等于0表示从未更新
	 */
	public void setCacheTime(long time) {
		// Both this and setSuccRefreshTime write the same header label. A value of 0 or less shows
		// the no-time text.
		mHeaderView.setTime(time);
	}

	/**
	 * 网络刷新成功的时间
	 */
	public void setSuccRefreshTime(long time) {
		mHeaderView.setTime(time);
	}

	private void startLoadMore() {
		// Footer taps and checkLoadMore both land here; this guard stops repeated onLoadMore
		// calls.
		if (mPullLoading || !mEnablePullLoad) {
			return;
		}
		mPullLoading = true;
		setFooterLoading(true);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore(this);
		}
	}

	/**
	 * 用户向上滑到底部（底部可见）时自动加载更多
	 */
	private void checkLoadMore() {
		// getCount includes the header and footer, so the count test means the adapter has rows.
		// For example, 20 rows, 1 header and 1 footer give getCount 22; a last visible position of
		// 21 means the footer shows. The list must be flinging, or touch-scrolling with the last
		// move upward.
		if (mEnablePullLoad && !mPullLoading && !mPullRefreshing
				&& (mScrollState == SCROLL_STATE_FLING || (mScrollState == SCROLL_STATE_TOUCH_SCROLL && mPullingUp))
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() >= getCount() - 1) {
			startLoadMore();
		}
	}

	private void setFooterLoading(boolean loading) {
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterHint.setText(loading ? R.string.xlistview_footer_hint_loading
				: R.string.xlistview_footer_hint_normal);
	}

	private void updateHeaderHeight(float delta) {
		// delta is already divided by OFFSET_RADIO, and setVisiableHeight clamps results below 0
		// to 0.
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// Shows READY once opened past the content height, otherwise NORMAL; setState ignores
			// a repeat of the current state.
			mHeaderView.setState(mHeaderView.getVisiableHeight() > mHeaderView.mContentHeight
					? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
		}
		// Keeps the list pinned at its top while the header height changes, so the header stays in
		// view.
		setSelection(0);
	}

	/**
	 * 收起头部：刷新中停在头部高度，否则收到0
	 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		if (height == 0) {
			return;
		}
		// During a refresh, a header opened to content height or less is left as it is.
		if (mPullRefreshing && height <= mHeaderView.mContentHeight) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderView.mContentHeight : 0;
		// The Scroller animates a number, not the view. For example, height 300 while refreshing
		// with content height 150 runs from 300 by -150 to 150.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// The Scroller value becomes the header height, and postInvalidate keeps computeScroll
			// running until the animation ends.
			mHeaderView.setVisiableHeight(mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mScrollable) {
				return true;
			}
			// Raw screen Y is used because view-relative Y would shift as the growing header moves
			// the list.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (deltaY != 0) {
				// A zero move keeps the last direction that checkLoadMore reads.
				mPullingUp = deltaY < 0;
			}
			// Only at the top of the list, and only when the header is already open (so an upward
			// move can shrink it) or the finger moves down.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				// For example, a 90 px downward move opens the header 90 / 1.8 = 50 px.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// If the list has scrolled away from the top, the header is left as it is.
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisiableHeight() > mHeaderView.mContentHeight) {
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh(this);
					}
				}
				resetHeaderHeight();
			}
			break;
		}
		// Every event except a blocked MOVE still reaches ListView, so normal scrolling and item
		// clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The state must be stored before checkLoadMore reads it.
		mScrollState = scrollState;
		checkLoadMore();
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Also checked on each scroll, so reaching the end in the middle of a fling triggers
		// loading.
		checkLoadMore();
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 下拉刷新与加载更多的回调
	 */
	public static interface IXListViewListener {
		public void onRefresh(XListView view);

		/**
		 * Should be answered with stopLoadMore, or the footer keeps showing loading and later
		 * loads are blocked.
		 */
		public void onLoadMore(XListView view);
	}

	/**
	 * 下拉刷新头部：外层高度即拉开的高度，内容贴底显示
	 */
	public static class XListViewHeader extends LinearLayout {
		public static final int STATE_NORMAL = 0;
		public static final int STATE_READY = 1;
		public static final int STATE_REFRESHING = 2;

		private static final int ROTATE_DURATION = 180;

		private View mContainer;
		private View mContent;
		/**
		 * The content's natural height. The header must be pulled past it to reach READY, and a
		 * refresh holds it open at this height.
		 */
		private int mContentHeight;
		private ImageView mArrow;
		private ProgressBar mProgress;
		private TextView mHint;
		private TextView mTime;
		private int mState = STATE_NORMAL;
		private Animation mRotateUp;
		private Animation mRotateDown;

		public XListViewHeader(Context context) {
			super(context);
			mContainer = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
			// The container starts at height 0, and its height is the pulled-open height. Bottom
			// gravity makes it grow from the bottom edge, next to the list.
			addView(mContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
			setGravity(android.view.Gravity.BOTTOM);

			mContent = mContainer.findViewById(R.id.xlistview_header_content);
			mArrow = (ImageView) mContainer.findViewById(R.id.xlistview_header_arrow);
			mProgress = (ProgressBar) mContainer.findViewById(R.id.xlistview_header_progressbar);
			mHint = (TextView) mContainer.findViewById(R.id.xlistview_header_hint_textview);
			mTime = (TextView) mContainer.findViewById(R.id.xlistview_header_time);
			// Measured with UNSPECIFIED specs because the view is not yet laid out; this yields
			// its natural height.
			mContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mContentHeight = mContent.getMeasuredHeight();

			mRotateUp = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			mRotateUp.setDuration(ROTATE_DURATION);
			// Fill-after keeps the arrow turned once the rotation ends.
			mRotateUp.setFillAfter(true);
			mRotateDown = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			mRotateDown.setDuration(ROTATE_DURATION);
			mRotateDown.setFillAfter(true);
			setTime(-1);
		}

		public void setState(int state) {
			// setState is called on every MOVE, so returning early on the same state avoids
			// restarting the arrow animation.
			if (state == mState) {
				return;
			}
			if (state == STATE_REFRESHING) {
				mArrow.clearAnimation();
				mArrow.setVisibility(View.INVISIBLE);
				mProgress.setVisibility(View.VISIBLE);
				mHint.setText(R.string.xlistview_header_hint_loading);
			} else {
				mArrow.setVisibility(View.VISIBLE);
				mProgress.setVisibility(View.INVISIBLE);
				if (state == STATE_READY) {
					mArrow.clearAnimation();
					mArrow.startAnimation(mRotateUp);
					mHint.setText(R.string.xlistview_header_hint_ready);
				} else {
					// The arrow turns back only when leaving READY; coming from REFRESHING it is
					// reset upright with no animation.
					if (mState == STATE_READY) {
						mArrow.startAnimation(mRotateDown);
					} else {
						mArrow.clearAnimation();
					}
					mHint.setText(R.string.xlistview_header_hint_normal);
				}
			}
			mState = state;
		}

		public void setVisiableHeight(int height) {
			// Clamps, for example, -20 to 0 when a push upward overshoots.
			if (height < 0) {
				height = 0;
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
			lp.height = height;
			mContainer.setLayoutParams(lp);
		}

		public int getVisiableHeight() {
			// Reads the layout param directly, so the value is current right after
			// setVisiableHeight, even before the next layout pass.
			return mContainer.getLayoutParams().height;
		}

		void setTime(long time) {
			if (time <= 0) {
				mTime.setText(R.string.xlistview_header_no_time);
			} else {
				mTime.setText(getContext().getString(R.string.xlistview_header_last_time)
						+ DateUtil.dateToString(new Date(time), "MM-dd HH:mm"));
			}
		}
	}
}
