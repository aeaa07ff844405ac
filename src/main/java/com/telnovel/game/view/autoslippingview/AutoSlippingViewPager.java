/*
 * Shows a banner carousel of image pages with a title line and a dot indicator. The supplied list
 * is padded with a copy of the last item in front and a copy of the first item at the end. When a
 * scroll settles on either padding page, the pager jumps without animation to the matching real
 * page, so swiping looks endless. A handler posts message 0 every LOOPER_TIME ms to advance one
 * page while autoPlay is set; touching the pager cancels the pending message, and lifting the
 * finger schedules it again. The pager's scroller is swapped by reflection so each move can get
 * its own duration, and setViews must run before setCurrentPage.
 */
package com.telnovel.game.view.autoslippingview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.bean.HeaderImageInfo;
import com.telnovel.game.util.FixedSpeedScroller;
import com.telnovel.game.util.ToolUtil;
import com.telnovel.game.view.ImageLoadView;
import com.telnovel.game.view.XListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Inflates one RelativeLayout as its only child and hands it a height of half the app width.
 */
public class AutoSlippingViewPager extends LinearLayout {

	/**
	 * 循环滚动时间 毫秒
	 */
	private static int LOOPER_TIME = 5000;

	/**
	 * viewpagerItem滚动时间 毫秒
	 */
	private static int VIEWPAGER_TIME = 1000;
	/**
	 * 手滚动操作时间 毫秒
	 */
	private static int SCROLL_TIME = 100;

	/**
	 * 判断手势时横向滑动距离
	 */
	private static final int HORIZONTAL_DISTANCE = 30;

	/**
	 * 判断手势时竖向滑动距离
	 */
	private static final int VERTICAL_DISTANCE = 50;

	/**
	 * 自动轮播的viewpager在xlistview中需要
	 */
	private XListView listview;

	/**
	 * Padded list: for n real items it holds n + 2 entries, and the adapter shares this same list
	 * instance.
	 */
	private List<HeaderImageInfo> headerViews;
	private ViewPager viewPager;
	private AdsPageAdapter adapter;
	private OnPageItemClickListener onPageItemClickListener;
	private AutoSlippingViewPagerIndicator viewPagerIndicator;

	/**
	 * Stays null if the reflective swap fails, which is why every duration change checks it first.
	 */
	private FixedSpeedScroller mScroller;
	private TextView tvTitle;
	private RelativeLayout rlRootView;

	/**
	 * 是否轮播
	 */
	private boolean autoLooper = false;

	/**
	 * 能否自动滚动播放
	 */
	private boolean autoPlay = false;
	/**
	 * Created lazily by startAutoSlipping; until then a touch down has no pending message to
	 * cancel.
	 */
	private AutoPlayHandler autoPlayHandler;
	private Message message;

	/**
	 * Reported through canScrollBack; set false during touches when there is more than one real
	 * page (count > 3), and set back to true when a scroll goes idle.
	 */
	private boolean canScroll = true;

	/**
	 * Position of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
	 */
	private float DOWN_X = 0;
	private float DOWN_Y = 0;

	public AutoSlippingViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public AutoSlippingViewPager(Context context) {
		super(context);

		init(context);
	}

	/**
	 * Once set, touches are swallowed while the list's header is pulled open (visible height > 0).
	 */
	public void initXlistView(XListView listview) {
		this.listview = listview;
	}

	/**
	 * 比例1:2
	 * 
	 * @param context
	 */
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rlRootView = (RelativeLayout) inflater.inflate(
				R.layout.layout_auto_slipping_view_pager, null);
		rlRootView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, ToolUtil
						.getAppWidth(context) / 2));
		addView(rlRootView);

		tvTitle = (TextView) rlRootView.findViewById(R.id.tvTitle);
		viewPager = (ViewPager) rlRootView.findViewById(R.id.my_view_pager);

		try {
			Field mField;
			// Replaces ViewPager's private scroller field; on any failure the trace is printed,
			// mScroller stays null and the default scroller keeps working.
			mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			mScroller = new FixedSpeedScroller(viewPager.getContext(),
					new AccelerateInterpolator());
			mField.set(viewPager, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}

		viewPagerIndicator = (AutoSlippingViewPagerIndicator) rlRootView
				.findViewById(R.id.view_pager_indicator);

		if (viewPager == null) {
			Log.e("viewPager:", "null");
		} else {
			Log.e("viewPager:", "no null");
		}

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Log.e("onPageSelected", position + "");
				// Maps adapter positions to real indexes: with 3 items (count 5), position 0 shows
				// dot 2, position 4 shows dot 0, and position 2 shows dot 1.
				if (position == 0) {
					viewPagerIndicator
							.setCurrentPageIndicator(viewPagerIndicator
									.getIndicatorCount() - 1);
				} else if (position == viewPager.getAdapter().getCount() - 1) {
					viewPagerIndicator.setCurrentPageIndicator(0);
				} else {
					viewPagerIndicator.setCurrentPageIndicator(position - 1);
				}

				// Uses the adapter field, so this listener assumes setViews has already run.
				tvTitle.setText(adapter.getPageTitle(position));
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Only when motion has stopped is it safe to jump off a padding page: with count
				// 5, position 0 jumps to 3 and position 4 jumps to 1, without animation.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					final int count = adapter.getCount();
					int curr = viewPager.getCurrentItem();
					Log.e(" onPageScrollStateChanged count:" + count, "curr:"
							+ curr);
					if (curr == 0) {
						if (mScroller != null) {
							mScroller.setmDuration(VIEWPAGER_TIME);
						}
						viewPager.setCurrentItem(count - 2, false);
					} else if (curr == count - 1) {
						if (mScroller != null) {
							mScroller.setmDuration(VIEWPAGER_TIME);
						}
						viewPager.setCurrentItem(1, false);
					}
					adapter.notifyDataSetChanged();
					canScroll = true;
				}
			}
		});

		viewPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning true consumes the event, so the pager cannot scroll while the list
				// header is showing.
				if (listview != null && listview.mHeaderView != null
						&& listview.mHeaderView.getVisiableHeight() > 0) {
					return true;
				}
				Log.e(" inner viewPager:", "X:" + event.getX() + " Y:"
						+ event.getY());
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					DOWN_X = event.getX();
					DOWN_Y = event.getY();
					// Cancels the pending auto-advance for the duration of the touch; the short
					// SCROLL_TIME makes the settle after a drag quick.
					if (autoPlayHandler != null) {
						autoPlayHandler.removeMessages(0);
						if (mScroller != null) {
							mScroller.setmDuration(SCROLL_TIME);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					// Reschedules auto-advance; this does nothing unless autoPlay is set.
					startAutoSlipping();
					// A tap is movement under 30 px on both axes; the listener gets the padded
					// adapter position, so real item k arrives as k + 1.
					if (onPageItemClickListener != null
							&& Math.abs(event.getX() - DOWN_X) < 30
							&& Math.abs(event.getY() - DOWN_Y) < 30) {
						onPageItemClickListener.onItemClicked(viewPager
								.getCurrentItem());
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					if (mScroller != null) {
						mScroller.setmDuration(VIEWPAGER_TIME);
					}
					startAutoSlipping();
					break;

				case MotionEvent.ACTION_MOVE:
					float currentX = event.getX();
					float currentY = event.getY();
					Log.e(" move viewPager:", "X:" + currentX + " Y:"
							+ currentY);
					v.getParent().requestDisallowInterceptTouchEvent(false);
					// A mostly vertical move (dy > 50 and dx < 30), or only one real page (count
					// 3), leaves interception to the parent and consumes the event so the pager
					// does not move; otherwise control falls through to the default case.
					if ((Math.abs(DOWN_Y - currentY) > VERTICAL_DISTANCE && Math
							.abs(DOWN_X - currentX) < HORIZONTAL_DISTANCE)
							|| (adapter != null && adapter.getCount() == 3)) {
						v.getParent().requestDisallowInterceptTouchEvent(false);
						Log.e(" inner viewPager:",
								"----------------------------move");
						return true;
					}
				default:
					break;
				}

				// Runs for every action not returned above.
				if (adapter != null && adapter.getCount() > 3) {
					canScroll = false;
				} else {
					canScroll = true;
				}

				// Keeps the parent from stealing horizontal drags; returning false lets ViewPager
				// handle the event itself.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				Log.e(" inner viewPager:",
						"----------------------------return false");
				return false;
			}
		});
	}

	public boolean canScrollBack() {
		return canScroll;
	}

	public void hideRootView() {
		rlRootView.setVisibility(GONE);
	}

	public void showRootView() {
		rlRootView.setVisibility(VISIBLE);
	}

	/**
	 * 设置滚动positon
	 * 
	 * @param views
	 */
	public void setViews(List<HeaderImageInfo> views) {
		// Example: [A, B, C] becomes [C, A, B, C, A]. An empty list throws, because get(size - 1)
		// is get(-1).
		List<HeaderImageInfo> myViews = new ArrayList<HeaderImageInfo>();
		myViews.add(views.get(views.size() - 1));
		myViews.addAll(views);
		myViews.add(views.get(0));
		headerViews = myViews;
		adapter = new AdsPageAdapter(headerViews);
		viewPager.setAdapter(adapter);
		// The indicator counts only real items, and the title bar is hidden when there is just
		// one.
		viewPagerIndicator.setIndacatorCount(headerViews.size() - 2);
		findViewById(R.id.titleRl).setVisibility(VISIBLE);
		if (headerViews.size() - 2 == 1) {
			findViewById(R.id.titleRl).setVisibility(INVISIBLE);
		}
	}

	/**
	 * Clearing the shared list empties the adapter too (count 0); adapter is non-null whenever
	 * headerViews is.
	 */
	public void removeViews() {
		if (headerViews != null) {
			headerViews.clear();
			adapter.notifyDataSetChanged();
			viewPagerIndicator.setIndacatorCount(0);
		}
	}

	/**
	 * 设置滚动条目点击监听
	 * 
	 * @param onPageItemClickListener
	 */
	public void setOnPageItemClickListener(
			OnPageItemClickListener onPageItemClickListener) {
		this.onPageItemClickListener = onPageItemClickListener;
	}

	/**
	 * 设置当前positon,需要在setViews后使用
	 * 
	 * @param pageIndex
	 */
	public void setCurrentPage(int pageIndex) {
		// pageIndex is a real index: item k is shown at adapter page k + 1, and the title is read
		// from that same padded page.
		if (adapter == null)
			throw new IllegalStateException(
					"you should call setViews(List<View> views) method first");
		if (pageIndex >= adapter.getCount() - 2 || pageIndex < 0)
			throw new IllegalArgumentException(
					"the argument pageIndex was out of bound");

		viewPager.setCurrentItem(pageIndex + 1);
		if (mScroller != null) {
			mScroller.setmDuration(VIEWPAGER_TIME);
		}
		viewPagerIndicator.setCurrentPageIndicator(pageIndex);
		tvTitle.setText(adapter.getPageTitle(pageIndex + 1));
	}

	/**
	 * 是否轮播
	 * 
	 * @param isLooper
	 */
	public void setAutoLooper(boolean isLooper) {
		// Selects which branch AutoPlayHandler takes on each tick.
		this.autoLooper = isLooper;
	}

	/**
	 * 自动滚动
	 * 
	 * @param isAllowed
	 */
	public void setAutoSlipping(boolean isAllowed) {
		// When enabled, the first advance fires LOOPER_TIME ms after this call.
		this.autoPlay = isAllowed;
		startAutoSlipping();
	}

	/**
	 * 停止自动滚动
	 */
	public void stopAutoSlipping() {
		this.autoPlay = false;
		if (autoPlayHandler != null) {
			autoPlayHandler.removeMessages(0);
		}
	}

	/**
	 * 设置轮播时间长度
	 * 
	 * @param looperTime
	 */
	public void setLooperTime(int looperTime) {
		// LOOPER_TIME is static, so this changes the interval for every instance, from the next
		// scheduled tick on.
		LOOPER_TIME = looperTime;
	}

	/**
	 * 开始自动滚动
	 */
	private void startAutoSlipping() {
		if (autoPlayHandler == null) {
			autoPlayHandler = new AutoPlayHandler();
		}
		if (autoPlay) {
			// Removing before sending keeps at most one advance pending.
			autoPlayHandler.removeMessages(0);
			message = new Message();
			message.what = 0;
			autoPlayHandler.sendMessageDelayed(message, LOOPER_TIME);
		}
	}

	private class AdsPageAdapter extends PagerAdapter {

		List<HeaderImageInfo> views;

		private Integer width = 0;

		public AdsPageAdapter(List<HeaderImageInfo> views) {

			if (views == null)
				throw new IllegalArgumentException(
						"the argument of views can not be null");
			this.views = views;

			// 使用默认图片
			if (def_bitmap == null) {
				// def_bitmap is static, so it is decoded once and shared by every adapter and
				// instance.
				def_bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.def_news_big_bg);
			}

			if (width != 0) {
				// 把dp宽度转换成最接近它的尺寸
				width = ToolUtil.getNeighbourWidth((ToolUtil
						.getAppWidth(AutoSlippingViewPager.this.getContext()) - 20)
						/ ToolUtil.getDensity(AutoSlippingViewPager.this
								.getContext()), false);
			}
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (View) object;
		}

		@Override
		public Object instantiateItem(final View container, int position) {

			ImageLoadView ivImage = new ImageLoadView(container.getContext());
			// With one real item (size 3), the padding positions return a view that is never added
			// to the container.
			if (views.size() <= 3 && (position == 0 || position == 2)) {
				return ivImage;
			}

			// Inserted at child index 0 of the pager.
			ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			((ViewPager) container).addView(ivImage, 0);

			HeaderImageInfo bean = views.get(position);
			// An item without its own bitmap gets the shared default and loads its URL; an item
			// with one shows that bitmap, and loadImage is given an empty string.
			if (bean.getDefaultBitmap() == null) {
				ivImage.setDefaultBitmap(AutoSlippingViewPager.def_bitmap);
				ivImage.loadImage(views.get(position).getImageUrl());
			} else {
				ivImage.setDefaultBitmap(bean.getDefaultBitmap());
				ivImage.loadImage("");
			}
			return ivImage;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return views.get(position).getTitle();
		}

	};

	@SuppressLint("HandlerLeak")
	private class AutoPlayHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Ticks only with more than one real page; if this fails, no new message is posted and
			// the chain stops until startAutoSlipping runs again.
			if (autoPlay && viewPager != null && adapter != null
					&& adapter.getCount() > 3) {
				if (autoLooper) {
					if (mScroller != null) {
						mScroller.setmDuration(VIEWPAGER_TIME);
					}
					// Loop mode: count 5 goes 3 → 4, and the idle handler then jumps to 1. The
					// modulo only matters if the pager sits on the last page.
					viewPager.setCurrentItem((viewPager.getCurrentItem() + 1)
							% adapter.getCount());
				} else {
					// Non-loop mode: at the last real page it animates back to the first real
					// page and clears autoPlay, so the next tick does nothing.
					if (viewPager.getCurrentItem() == adapter.getCount() - 2) {
						if (mScroller != null) {
							mScroller.setmDuration(VIEWPAGER_TIME);
						}
						viewPager.setCurrentItem(1);
						autoPlay = false;
					} else {
						if (mScroller != null) {
							mScroller.setmDuration(VIEWPAGER_TIME);
						}
						viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
					}
				}
				// Schedules the next tick on this same handler, which keeps the cycle going.
				message = autoPlayHandler.obtainMessage(0);
				this.sendMessageDelayed(message, LOOPER_TIME);
			}
		}
	}

	public void setIndicatorLocation(int[] layoutAlign, int left, int top,
			int right, int bottom) {
		// Replaces the indicator's layout params; each value in layoutAlign is added as a
		// RelativeLayout rule that takes no anchor.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (layoutAlign != null) {
			for (int align : layoutAlign) {
				lp.addRule(align);
			}
		}
		viewPagerIndicator.setLayoutParams(lp);
		viewPagerIndicator.setPadding(left, top, right, bottom);
	}

	/**
	 * 设置指示器padding
	 * 
	 * @param padding
	 */
	public void setIndicatorPadding(int padding) {
		// Pads only the dots that exist now, so call it after setViews; rebuilding the dots drops
		// the padding.
		viewPagerIndicator.setIndicatorPaddings(padding);
	}

	/**
	 * 设置指示器图片资源
	 * 
	 * @param indicatorNorRes
	 * @param indicatorSelRes
	 */
	public void setIndicatorDrawable(int indicatorNorRes, int indicatorSelRes) {
		// The drawables are stored only; the dots change at the next page selection.
		viewPagerIndicator.setIndicatorIcon(indicatorNorRes, indicatorSelRes);
	}

	/**
	 * 设置指示器图片资源
	 * 
	 * @param indicatorNor
	 * @param indicatorSel
	 */
	public void setIndicatorDrawable(Drawable indicatorNor,
			Drawable indicatorSel) {
		viewPagerIndicator.setIndicatorIcon(indicatorNor, indicatorSel);
	}

	public void setIndicatorVisiability(int visibility) {
		viewPagerIndicator.setVisibility(visibility);
	}

	/**
	 * positon is the padded adapter position.
	 */
	public interface OnPageItemClickListener {
		public void onItemClicked(int positon);
	}

	/**
	 * Shared default image, decoded on first adapter construction.
	 */
	private static Bitmap def_bitmap;
}
