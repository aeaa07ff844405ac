/*
 * A horizontal tab bar of equal-width text items, with a bitmap indicator under the selected item
 * and short dividers between items. addItems builds the items. A click recolours every item,
 * reports the old and new index to the listener, and sets a destination x. A Handler message loop
 * then moves the indicator toward that x in steps, redrawing each time. onDraw recomputes the
 * destination from the selected child's current position on every draw, so it follows layout
 * changes.
 */
package com.telnovel.game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.util.L;

/**
 * 可点击切换的标题栏
 *
 */
public class TitleView extends LinearLayout implements View.OnClickListener {
    private static String TAG = TitleView.class.getSimpleName();
    // 当前被选中项的索引
    private int mCurrentIndex = 0;
    // 当前图片的x坐标
    private int mCurrentX = 0;
    // 目的图片的x坐标
    private int mDestX = 0;
    // 自动移动步长
    private int mStep = 20;

    public TitleItemOnclickLisener titleItemOnclickLisener;

    // 图片
    private Bitmap mBitmap;
    private Paint mDividerPaint;
    private static final int DEFAULT_DIVIDER_THICKNESS_DIPS = 1;
    /**
     * The divider uses the theme's foreground colour with this alpha, out of 255.
     */
    private static final byte DEFAULT_DIVIDER_COLOR_ALPHA = (byte) 0x20;

    // 移动动画
    private final int MSG_UPDATE_X = 0;
    // 屏幕的density
    private float density = 1.0f;

    private Context mContext;

    /**
     * Each message moves mCurrentX one step toward mDestX and reposts itself after 10 ms; once
     * within a step, it snaps. Example with step 20: 300 toward 100 goes 280, 260 … 120, and since
     * 120-100=20 is not above 20, it snaps to 100.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            L.i(TAG, "handleMessage");
            switch (msg.what) {
                case MSG_UPDATE_X:
                    if (mCurrentX - mDestX > mStep) {
                        mCurrentX = mCurrentX - mStep;
                        sendEmptyMessageDelayed(MSG_UPDATE_X, 10);
                    } else if (mCurrentX - mDestX < -mStep) {
                        mCurrentX = mCurrentX + mStep;
                        sendEmptyMessageDelayed(MSG_UPDATE_X, 10);
                    } else {
                        mCurrentX = mDestX;
                    }
                    invalidate();
                    break;
            }
        }
    };

    public TitleView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * 初始化一些参数
     */
    public void init() {
        // The bitmap width is needed by getXFromIndex and its height by onDraw, so init must run
        // before the first draw.
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.news_platform_selection);
        density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        mContext.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        final int themeForegroundColor = outValue.data;

        mDividerPaint = new Paint();
        mDividerPaint.setColor(setColorAlpha(themeForegroundColor, DEFAULT_DIVIDER_COLOR_ALPHA));
        mDividerPaint.setStrokeWidth((int) (DEFAULT_DIVIDER_THICKNESS_DIPS * density));
        // The bar has no background of its own, so it must ask for onDraw, which paints the
        // indicator and the dividers.
        setWillNotDraw(false);
    }

    /**
     * 添加各条目
     *
     * @param items
     */
    public void addItems(String[] items) {
        // Any existing items are replaced. The item at mCurrentIndex is white and the others use
        // the normal colour, so calling setCurrentIndex before addItems decides the first
        // highlight.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        for (int i = 0; i < items.length; i++) {
            TextView tvitem = createItemView(items[i]);
            if (mCurrentIndex == i) {
                tvitem.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                tvitem.setTextColor(mContext.getResources().getColor(R.color.text_title_color_normal));
            }
            addView(tvitem);
        }
    }

    private TextView createItemView(String item) {
        TextView tv = new TextView(getContext());
        // Weight 1 on every item splits the bar's width equally among them.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.weight = 1;
        tv.setLayoutParams(layoutParams);
        tv.setText(item);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        tv.setGravity(Gravity.CENTER);
        tv.setOnClickListener(this);
        // Both paddings come to 1dp in pixels, truncated, for example 3px at density 3.
        int padding = (int) (DEFAULT_DIVIDER_THICKNESS_DIPS * getResources().getDisplayMetrics().density);
        int bottom_padding = (int) (DEFAULT_DIVIDER_THICKNESS_DIPS * getResources().getDisplayMetrics().density);
        tv.setPadding(padding, bottom_padding, padding, bottom_padding);
        return tv;
    }


    public TitleItemOnclickLisener getTitleItemOnclickLisener() {
        return titleItemOnclickLisener;
    }

    public void setTitleItemOnclickLisener(TitleItemOnclickLisener titleItemOnclickLisener) {
        this.titleItemOnclickLisener = titleItemOnclickLisener;
    }

    /**
     * 获取当前索引
     */
    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /**
     * 设置当前索引
     *
     * @param mCurrentIndex
     */
    public void setCurrentIndex(int mCurrentIndex) {
        // The indicator moves to the new item the way a click moves it; item colours change on
        // the next addItems or click.
        this.mCurrentIndex = mCurrentIndex;
        setmCurrentX(mCurrentIndex);
        mHandler.removeMessages(MSG_UPDATE_X);
        mHandler.sendEmptyMessage(MSG_UPDATE_X);
        invalidate();
    }

    /**
     * 设置目的x，每次重绘都会调用此方法来改变mDestX
     *
     * @param mCurrentIndex
     */
    private void setmCurrentX(int mCurrentIndex) {
        mDestX = getXFromIndex(mCurrentIndex);
        L.i(TAG, "setmCurrentX" + mDestX);
    }

    private int getXFromIndex(int index) {
        // This centres the bitmap under a child: left + width/2 - bitmapWidth/2. For example, left
        // 200, width 160 and a 40px bitmap give 200 + 80 - 20 = 260. An absent child gives 0.
        return getChildAt(index) == null ? 0 : getChildAt(index).getLeft() + getChildAt(index).getWidth() / 2 - mBitmap.getWidth() / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getChildCount() == 0) return;
        L.i(TAG, "onDraw");
        Paint p = new Paint();
        // An mCurrentX of 0 means the indicator is not placed yet, so the first draw puts it
        // straight under the selected item with no animation.
        if (mCurrentX == 0) mCurrentX = getXFromIndex(mCurrentIndex);
        setmCurrentX(mCurrentIndex);
        canvas.drawBitmap(mBitmap, mCurrentX, getBottom() - mBitmap.getHeight(), p);
        final int childCount = getChildCount();
        int height = getHeight();
        // Dividers are half the bar's height and vertically centred: a height of 80 gives a 40px
        // line from y=20. One is drawn at the right edge of every item except the last.
        int dividerHeightPx = height / 2;
        int separatorTop = (height - dividerHeightPx) / 2;
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            canvas.drawLine(child.getRight(), separatorTop, child.getRight(),
                    separatorTop + dividerHeightPx, mDividerPaint);
        }
    }

    @Override
    public void onClick(View v) {
        L.i(TAG, "onClick");
        refresh(v);
    }


    private void refresh(View v) {
        L.i(TAG, "refresh");
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (getChildAt(i) instanceof TextView) {
                TextView tvitem = (TextView) getChildAt(i);
                if (v == tvitem) {
                    int item_index = i;
                    tvitem.setTextColor(mContext.getResources().getColor(R.color.white));
                    if (item_index != mCurrentIndex) {
                        //计算移动坐标,除以10来确定步长
                        mStep = Math.abs(getXFromIndex(mCurrentIndex) - getXFromIndex(item_index)) / 10;
                        // The listener must be set before any item is tapped, and it receives the
                        // old index before mCurrentIndex changes.
                        titleItemOnclickLisener.onTitleItemClick(mCurrentIndex,item_index);
                        mCurrentIndex = item_index;
                        setmCurrentX(mCurrentIndex);
                    }
                    // Any pending move message is dropped and a new loop starts after 50 ms, even
                    // when the tapped item was already selected.
                    mHandler.removeMessages(MSG_UPDATE_X);
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_X, 50);
                } else {
                    tvitem.setTextColor(mContext.getResources().getColor(R.color.text_title_color_normal));
                }
            }
        }
    }

    /**
     * The alpha byte is widened to int for Color.argb, so 0x20 becomes 32 out of 255, while the
     * colour's own red, green and blue are kept.
     */
    private static int setColorAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public interface TitleItemOnclickLisener {
        void onTitleItemClick(int formPosition, int toPosition);
    }
}
