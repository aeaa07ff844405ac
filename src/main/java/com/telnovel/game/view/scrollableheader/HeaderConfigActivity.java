/*
 * Lets the user choose which headers are shown and in what order, using two grids: a selected grid
 * whose items can be reordered by long-press dragging, and an unselected grid. Both lists arrive
 * as serializable intent extras, and DragGridAdapters hold those same list objects, so every
 * change made through the adapters also shows in mSelectedData and mUnSelectedData. Taps post
 * messages to mHandler, which moves an item from one list to the other. A long press floats a
 * scaled snapshot of the item in its own window, and dispatchTouchEvent passes moves to onDrag and
 * the lift to stopDrag. The first selected item never moves, and confirming writes the selected
 * titles and ids to shared preferences before closing.
 */
package com.telnovel.game.view.scrollableheader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.util.L;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.view.scrollableheader.ScrollableHeader.HeaderObject;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class HeaderConfigActivity extends Activity {

    public static final String EXTRA_HEADERLISTENER = "extra_headerlistener";
    /**
     * Extra keys read in onCreate; both values are cast to ArrayList<HeaderObject>.
     */
    public static final String EXTRA_HEADER_SELECTED = "extra_header_selected";
    public static final String EXTRA_HEADER_UNSELECTED = "extra_header_unselected";

    /**
     * Key prefix; saveHeaderConfig appends "Title" and "Id" to it to form the two preference keys.
     */
    public static final String EXTRA_HEADER_PREFKEY = "extra_header_prefkey";

    /**
     * Message codes handled by mHandler; arg1 carries the tapped position in the grid the tap came
     * from.
     */
    private static final int MSG_SELECT_ADD = 100;
    private static final int MSG_SELECT_RM = 101;

    /**
     * Offsets for the floating drag image: onDrag adds them in full to the touch point, and
     * startDrag adds half of them to the item's screen location. For example, a touch at (300,500)
     * puts the image's top-left corner at (260,440).
     */
    private static final int DRAG_OFFSET_X = -40;
    private static final int DRAG_OFFSET_Y = -60;

    /**
     * Reused for the one floating drag image; startDrag sets every field and onDrag changes only
     * position and alpha.
     */
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowParams;

    /**
     * Same list instances the adapters hold, so saveHeaderConfig sees membership and order after
     * all edits.
     */
    ArrayList<HeaderObject> mSelectedData;
    ArrayList<HeaderObject> mUnSelectedData;

    /**
     * Non-null only while a drag is in progress; dispatchTouchEvent, onDrag and stopDrag use it as
     * the drag flag.
     */
    private ImageView mDragImageView;

    private DragGridView mDgvSelected;
    private GridView mDgvUnSelected;
    private DragGridAdapter mSelectedAdapter;
    private DragGridAdapter mUnSelectedAdapter;

    private TextView mHeaderOk;

    /**
     * Current index of the dragged item in the selected list; exchange updates it as the item
     * moves.
     */
    private int mDragPosition = 0;
    /**
     * Last index the item was moved to, so onDrag does not repeat the move while the finger stays
     * over the same cell.
     */
    private int mDropPosition;

    /**
     * Stays null when the extra is absent, and then saving is skipped.
     */
    private String mHeaderKey;

    /**
     * ADD removes the item at arg1 from the unselected list and appends it to the end of the
     * selected list. RM removes it from the selected list and inserts it at the front of the
     * unselected list. Both adapters are refreshed because both lists change.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            List<HeaderObject> selectedData = mSelectedAdapter.getData();
            List<HeaderObject> unSelectedData = mUnSelectedAdapter.getData();
            switch (what) {
            case MSG_SELECT_ADD:
                // Example: tapping position 2 of unselected [A,B,C] leaves [A,B] and appends C to
                // the selected list.
                selectedData.add(unSelectedData.remove(msg.arg1));
                mSelectedAdapter.notifyDataSetChanged();
                mUnSelectedAdapter.notifyDataSetChanged();
                break;

            case MSG_SELECT_RM:
                unSelectedData.add(0, selectedData.remove(msg.arg1));
                mSelectedAdapter.notifyDataSetChanged();
                mUnSelectedAdapter.notifyDataSetChanged();
            default:
                break;

            }
        }
    };

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before initView because the adapters are built from these lists.
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_HEADER_SELECTED)) {
            mSelectedData = (ArrayList<HeaderObject>) intent.getSerializableExtra(EXTRA_HEADER_SELECTED);
        }
        if (intent.hasExtra(EXTRA_HEADER_UNSELECTED)) {
            mUnSelectedData = (ArrayList<HeaderObject>) intent.getSerializableExtra(EXTRA_HEADER_UNSELECTED);
        }
        if (intent.hasExtra(EXTRA_HEADER_PREFKEY)) {
            mHeaderKey = intent.getStringExtra(EXTRA_HEADER_PREFKEY);
        }

        setContentView(R.layout.header_config);

        mWindowParams = new WindowManager.LayoutParams();
        mWindowManager = getWindowManager();

        initView();

    }

    /**
     * Binds both grids to adapters and wires the listeners. Only the right title button saves;
     * tapping the translucent area closes the screen without saving.
     */
    private void initView() {
        mDgvSelected = (DragGridView) findViewById(R.id.dgv_selected);
        mDgvUnSelected = (GridView) findViewById(R.id.dgv_unselected);

        mSelectedAdapter = new DragGridAdapter(mSelectedData, true);
        mDgvSelected.setAdapter(mSelectedAdapter);
        mUnSelectedAdapter = new DragGridAdapter(mUnSelectedData, false);
        mDgvUnSelected.setAdapter(mUnSelectedAdapter);

        TextView titleTv = (TextView) findViewById(R.id.titleTv);
        titleTv.setText("自定义栏目");
        TextView leftIv = (TextView) findViewById(R.id.leftIv);
        leftIv.setVisibility(View.INVISIBLE);
        mHeaderOk = (TextView) findViewById(R.id.rightIv);
        mHeaderOk.setBackgroundResource(R.drawable.btn_header_ok);
        mHeaderOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the key is empty nothing is saved, and the screen still closes.
                saveHeaderConfig(mHeaderKey);
                finish();
            }
        });

        // 长按选中要进行拖拽的item
        AdapterView.OnItemLongClickListener olc = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startDrag(parent, view, position);
                return true;
            }
        };
        // Only the selected grid gets the long-press listener, so unselected items can't be
        // dragged.
        mDgvSelected.setOnItemLongClickListener(olc);
        // 选中和未选中的item互动
        AdapterView.OnItemClickListener oic = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int msgWhat = 0;
                // Tapping a selected item removes it, except position 0, which stays fixed;
                // tapping an unselected item adds it.
                if (parent == mDgvSelected) {
                    msgWhat = MSG_SELECT_RM;
                    if(position == 0){
                        L.d("Can not remove the first item in selected!");
                        return;
                    }
                } else if (parent == mDgvUnSelected) {
                    msgWhat = MSG_SELECT_ADD;
                }

                // The list change is posted to mHandler rather than applied here; arg1 is the
                // position within the tapped grid.
                Message msg = mHandler.obtainMessage(msgWhat);
                msg.arg1 = position;
                mHandler.sendMessage(msg);
            }
        };
        mDgvSelected.setOnItemClickListener(oic);
        mDgvUnSelected.setOnItemClickListener(oic);
        
        View v_translucent = findViewById(R.id.v_translucent);
        v_translucent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Intercepting at the activity level means moves are seen even when the finger leaves the
     * grid. While a drag is active, moves are consumed so the grids don't react. Every lift calls
     * stopDrag, which does nothing when no drag is running.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {

        case MotionEvent.ACTION_MOVE:
            onDrag((int) ev.getX(), (int) ev.getY());
            if (mDragImageView != null) {
                return true;
            }
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            stopDrag();
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Moves the floating image after the finger, then hit-tests each visible child of the selected
     * grid to find the cell under the touch point. The drop position is -1 when no child contains
     * the point.
     */
    private void onDrag(int x, int y) {
        L.d("Dragging the item, x: " + x + ", y: " + y);
        if (mDragImageView != null) {
            mWindowParams.alpha = 0.8f;
            mWindowParams.x = x + DRAG_OFFSET_X;
            mWindowParams.y = y + DRAG_OFFSET_Y;
            mWindowManager.updateViewLayout(mDragImageView, mWindowParams);

            // 此目标位置上已被其他item占据,和目标要替换的位置
            int dropPosition = -1;
            for (int i = 0; i < mDgvSelected.getChildCount(); i++) {
                View child = mDgvSelected.getChildAt(i);
                Rect childRect = new Rect();
                child.getGlobalVisibleRect(childRect);
                
                if(childRect.contains(x, y)){
                    dropPosition = i;
                    break;
                }
                
            }
            L.d("Drop the item, dropPosition: " + dropPosition);

            // Hovering over the fixed first cell never triggers a move.
            if(dropPosition == 0){
                L.d("The first position can not be moved!");
                return;
            }
            
            // Example: dragging the item at 3 over child 1 calls exchange(3,1), which sets both
            // positions to 1, so further moves over that child do nothing. A -1 drop position
            // reaches exchange, which rejects it by its range check.
            if (dropPosition != mDragPosition && dropPosition != mDropPosition) {

                mDropPosition = dropPosition;
                mSelectedAdapter.exchange(mDragPosition, mDropPosition);

            }
        }
    }

    /**
     * Snapshots the pressed item from its drawing cache, scales it, and adds it as a separate
     * window at the item's screen location. FLAG_NOT_TOUCHABLE lets touches pass through to this
     * activity, so dispatchTouchEvent keeps receiving the drag.
     */
    private void startDrag(AdapterView<?> dgv, View item, int position) {

        L.d("Start to drag the item, position: " + position);
        // 第一个栏目头固定
        if (position == 0) {
            L.d("The first position can not be moved!");
            return;
        }

        item.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());
        bitmap = getScaleBitmap(bitmap);
        // 用来表示整个窗口的信息
        mWindowParams.gravity = Gravity.TOP | Gravity.LEFT; // 静态常量，窗口位于屏幕：左上角
        int[] itemLocation = new int[2];
        item.getLocationOnScreen(itemLocation);

        // Example: an item at (100,400) places the image at (80,370).
        mWindowParams.x = itemLocation[0] + DRAG_OFFSET_X / 2;
        mWindowParams.y = itemLocation[1] + DRAG_OFFSET_Y / 2;
        mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | // 不能获取焦点
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | // 不能获取触摸点
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN; // 以整个屏幕为坐标系
        mWindowParams.format = PixelFormat.TRANSLUCENT; // 窗口可以是透明的
        mWindowParams.windowAnimations = 0; // 使用默认动画
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(bitmap);
        mWindowManager.addView(imageView, mWindowParams); // 根据mWindowParams的设置显示imageView
        mDragImageView = imageView;
        mDragPosition = position;
        mDropPosition = AdapterView.INVALID_POSITION;
    }

    @Override
    protected void onDestroy() {
        stopDrag();
        super.onDestroy();
    }

    /**
     * Returns a new bitmap 10% larger on each side; for example, 200x80 becomes 220x88.
     */
    private Bitmap getScaleBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(1.1f, 1.1f); // 长和宽放大缩小的比例
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Removes the floating window, clears the drag flag, and resets the adapter's drop position so
     * the hidden cell is drawn again.
     */
    private void stopDrag() {
        if (mDragImageView != null) {
            mWindowManager.removeView(mDragImageView);
            mDragImageView = null;
            mSelectedAdapter.setDropPosition(AdapterView.INVALID_POSITION);
            mSelectedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds comma-terminated strings in display order. For example, titles A and B with ids 1 and
     * 2 give "A,B," and "1,2,". Items whose id is "-1" are left out of both strings, so the titles
     * and ids stay aligned.
     */
    private void saveHeaderConfig(String configKey) {
        if (TextUtils.isEmpty(configKey)) {
            return;
        }

        SharedPreferences sp = SharedPreferenceManager.getSharedPreferences(getBaseContext(),
                "sp_name_header_config");
        StringBuilder selectedTitles = new StringBuilder();
        StringBuilder selectedIds = new StringBuilder();

        for (HeaderObject ho : mSelectedData) {
            if (!"-1".equals(ho.getHeaderId())) {
                selectedTitles.append(ho.getHeaderTitle());
                selectedTitles.append(",");
                selectedIds.append(ho.getHeaderId());
                selectedIds.append(",");
            }
        }

        // commit writes synchronously, so the values are stored before finish runs.
        sp.edit().putString(configKey + "Title", selectedTitles.toString())
                .putString(configKey + "Id", selectedIds.toString()).commit();
    }

    /**
     * Backs one grid with a list shared with the activity rather than copied. isSelected enables
     * the disabled styling of position 0, and dropPosition marks the cell drawn invisible under
     * the floating image.
     */
    class DragGridAdapter extends BaseAdapter {

        private int dropPosition = -1;
        private List<HeaderObject> data;
        private boolean isSelected = false;
        /**
         * A fixed row height of 37dp converted to pixels, for example 74px at density 2.0.
         */
        private int itemHight = 0;

        public DragGridAdapter(List<HeaderObject> data, boolean isSelected) {
            this.data = data;
            this.isSelected = isSelected;
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            this.itemHight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, dm);
        }

        public List<HeaderObject> getData() {
            return data;
        }

        public void setData(List<HeaderObject> data) {
            this.data = data;
            this.notifyDataSetChanged();
        }

        public int getDropPosition() {
            return dropPosition;
        }

        public void setDropPosition(int dropPosition) {
            this.dropPosition = dropPosition;
        }

        @Override
        public int getCount() {
            // A null list shows as an empty grid.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is made only when no recycled view is given. The text, colour,
            // background and visibility below are set on every call, because a recycled view still
            // carries the state of its previous position.
            if (convertView == null) {

                TextView itemView = new TextView(HeaderConfigActivity.this);
                itemView.setPadding(5, 5, 5, 5);
                itemView.setBackgroundResource(R.drawable.bg_header_item);
                itemView.setSingleLine(true);
                itemView.setEllipsize(TruncateAt.END);
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                        getResources().getInteger(R.integer.textsize_headerconfig));
                itemView.setGravity(Gravity.CENTER);
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, itemHight);
                itemView.setLayoutParams(lp);

                convertView = itemView;
            }

            ((TextView) convertView).setText(data.get(position).getHeaderTitle());

            // The first selected item uses the disabled style, matching the rule that it can't be
            // moved or removed.
            if (position == 0 && isSelected) {
                ((TextView) convertView).setTextColor(Color.parseColor("#FFA0A0A0"));
                ((TextView) convertView).setBackgroundResource(R.drawable.bg_header_item_disabled);
            } else {
                ((TextView) convertView).setTextColor(Color.BLACK);
                ((TextView) convertView).setBackgroundResource(R.drawable.bg_header_item);
            }

            // Hiding the cell at the drop position makes the floating image appear to take its
            // place.
            if (position == dropPosition) {
                convertView.setVisibility(View.INVISIBLE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        /**
         * Moves rather than swaps: the item is removed from the drag index and inserted at the
         * drop index, shifting the items between. For example, [H,A,B,C] with exchange(3,1)
         * becomes [H,C,A,B]. Out-of-range indices, including -1, are ignored.
         */
        public void exchange(int dragPosition, int dropPosition) {
            L.d("Exchange data, start position: " + dragPosition + ", stop position: " + dropPosition);

            if (dragPosition < 0 || dragPosition >= getCount() || dropPosition < 0 || dropPosition >= getCount()) {
                return;
            }

            HeaderObject dragProject = (HeaderObject) getItem(dragPosition);
            if (dragPosition < data.size()) {
                data.remove(dragPosition);
            }
            data.add(dropPosition, dragProject);
            // The moved item's new cell is hidden while the drag continues.
            this.dropPosition = dropPosition;
            notifyDataSetChanged();

            // 重设拖拽点位置
            mDragPosition = dropPosition;
            mDropPosition = dropPosition;
        }
    }

}
