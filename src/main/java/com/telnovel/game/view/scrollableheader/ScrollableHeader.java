/*
 * Shows a horizontally scrolling row of text tabs built from HeaderObject items, remembers per key
 * in shared preferences which tabs were chosen, and reports tab clicks through a HeaderListener.
 * setHeaderData(list) splits the list into selected and unselected tabs using the comma-separated
 * ids saved under the key plus "Id". When nothing saved matches, it falls back to the first
 * mMaxHeaderCount items, then writes the result back and rebuilds the row. setSelection and tab
 * clicks both go through updateSelectionView, which restyles the old and new tab and keeps
 * mSelectedId, mSelectedTitle and mSelectedPosition in step. setHeaderKey must run before
 * setHeaderData, since the key decides both the tab cap and where preferences are read and
 * written.
 */
package com.telnovel.game.view.scrollableheader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.util.L;
import com.telnovel.game.util.SharedPreferenceManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts hidden and becomes visible only when setHeaderData ends with at least one selected tab.
 */
public class ScrollableHeader extends RelativeLayout {
    
    /**
     * Most sideways drift, in raw touch pixels, a move may have and still count as a vertical
     * swipe in onInterceptTouchEvent.
     */
    private static final int HORIZONTAL_DISTANCE = 30;

    /**
     * Vertical travel, in raw touch pixels, a move must exceed before onInterceptTouchEvent claims
     * the gesture.
     */
    private static final int VERTICAL_DISTANCE = 50;
    
    /**
     * Cap on tabs put in the selected list when no saved choice applies; setEditable(false) lifts
     * it to Integer.MAX_VALUE.
     */
    private static final int DEFAULT_MAX_HEADER_COUNT = 20;
    
    private HorizontalScrollView mHeaderScroller;
    private LinearLayout mHeaders;
    private ImageView mHeaderDiv;
    private ImageView mBtnAdd;
    
    private HeaderListener mHeaderListener;
    
    /**
     * Prefix for the preference keys key+"Id" and key+"Title"; when empty or null, editing is off
     * and saveHeaders writes nothing.
     */
    private String mHeaderKey;
    private List<? extends HeaderObject> mAllHeaders;
    /**
     * Tabs shown in the row, in display order; child view i of mHeaders belongs to element i.
     */
    private List<? extends HeaderObject> mSelectedHeaders;
    /**
     * Tabs left out of the row, handed to the config screen with the selected ones.
     */
    private List<? extends HeaderObject> mUnSelectedHeaders;
    
    /**
     * Id of the current tab; set by updateSelectionView, which falls back to the first tab's id
     * when the requested id is absent.
     */
    private String mSelectedId;
    private String mSelectedTitle;
    private int mSelectedPosition;
    
    /**
     * Touch-down position kept between ACTION_DOWN and later ACTION_MOVE events for the swipe
     * test.
     */
    private float DOWN_X = 0;
    private float DOWN_Y = 0;
    
    private int mMaxHeaderCount = DEFAULT_MAX_HEADER_COUNT;
    
    /**
     * Of these callbacks, this class itself only ever invokes onHeaderClick.
     */
    public static interface HeaderListener extends Serializable {
        public void onHeaderClick(String selectId);
        public void onHeaderConfigShow();
        public void onHeaderChangFinished(List<HeaderObject> selected, List<HeaderObject> unselected);
        public void onLoadMore();
    }
    
    /**
     * Every callback is empty, so a subclass overrides only the ones it needs.
     */
    public static class CommonHeaderListener implements HeaderListener {

        private static final long serialVersionUID = -2839083266226130088L;
        @Override
        public void onHeaderClick(String selectId) {}
        @Override
        public void onHeaderConfigShow() {}
        @Override
        public void onHeaderChangFinished(List<HeaderObject> selected,
                List<HeaderObject> unselected) {}
        @Override
        public void onLoadMore() {}
    }
    
    /**
     * Identity throughout this class is by getHeaderId; getHeaderTitle is the text shown on the
     * tab.
     */
    public static interface HeaderObject extends Serializable  {
        public String getHeaderId();
        public String getHeaderTitle();
    }
    
    public static class CommonHeaderObject implements HeaderObject {
        
        private static final long serialVersionUID = 5470077884889805278L;
        private String headerId;
        private String headerTitle;
        
        public CommonHeaderObject(){}

        public CommonHeaderObject(String headerId, String headerTitle) {
            super();
            this.headerId = headerId;
            this.headerTitle = headerTitle;
        }

        @Override
        public String getHeaderId() {
            return headerId;
        }
        public void setHeaderId(String headerId) {
            this.headerId = headerId;
        }
        @Override
        public String getHeaderTitle() {
            return headerTitle;
        }
        public void setHeaderTitle(String headerTitle) {
            this.headerTitle = headerTitle;
        }
        /**
         * Compares ids only, so any HeaderObject with the same id is equal, whatever its title or
         * class. A null id equals only another null id.
         */
        @Override
        public boolean equals(Object o) {
            if(o!=null && o instanceof HeaderObject) {
                String oid = ((HeaderObject)o).getHeaderId();
                if(oid == null ? getHeaderId() == null : oid.equals(getHeaderId())) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int hashCode() {
            return getHeaderId() == null ? 0 : getHeaderId().hashCode();
        }
    }


    /**
     * Inflates the layout into this view and hides it until setHeaderData finds tabs to show.
     */
    public ScrollableHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        initLayout(inflater);
        
        setVisibility(View.GONE);
    }
    
    /**
     * Inflating with this as root attaches the layout's children directly to this view, then the
     * add button is wired to showConfig.
     */
    private void  initLayout(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.scrollable_header, this);
        
        mHeaderScroller = (HorizontalScrollView) view.findViewById(R.id.header_scroller);
        mHeaders = (LinearLayout) view.findViewById(R.id.header_container);
        mBtnAdd = (ImageView) view.findViewById(R.id.header_add);
        mBtnAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfig();
            }
        });
        mHeaderDiv = (ImageView) view.findViewById(R.id.header_div);
        
    }
    
    /**
     * Each extra is put only when its value is non-null, so the config activity may receive any of
     * them missing.
     */
    private void showConfig() {
        Intent intent = new Intent();
        intent.setClass(getContext(), HeaderConfigActivity.class);
        if(mSelectedHeaders!=null) {
            intent.putExtra("extra_header_selected", (Serializable)mSelectedHeaders);
        }
        if(mUnSelectedHeaders!=null) {
            intent.putExtra("extra_header_unselected", (Serializable)mUnSelectedHeaders);
        }
        if(mHeaderKey!=null) {
            intent.putExtra("extra_header_prefkey", mHeaderKey);
        }
        getContext().startActivity(intent);
        addConfigEvent();
    }
    
    private void addConfigEvent() {
    }

    /**
     * ACTION_DOWN records the start point. A move counts as vertical when it has gone more than
     * VERTICAL_DISTANCE up or down and less than HORIZONTAL_DISTANCE sideways. For example, from
     * (100,100) to (110,160) gives dy 60 > 50 and dx 10 < 30.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            DOWN_X = ev.getX();
            DOWN_Y = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            float curX = ev.getX();
            float curY = ev.getY();
            if (Math.abs(DOWN_Y - curY) > VERTICAL_DISTANCE
                    && Math.abs(DOWN_X - curX) < HORIZONTAL_DISTANCE) {
                // Vertical swipe: let the parent intercept again and take the gesture away from
                // the children here.
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            }
            break;
        }
        // Every other event, including ACTION_DOWN, asks the parent not to intercept, so sideways
        // drags stay with the tab scroller.
        getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }
    
    
    /**
     * An empty or null key turns editing off through setEditable.
     */
    public void setHeaderKey(String headerKey) {
        mHeaderKey = headerKey;
        setEditable(!TextUtils.isEmpty(headerKey));
    }
    
    /**
     * Shows or hides the divider and add button together and sets the tab cap; the new cap only
     * matters on the next setHeaderData.
     */
    public void setEditable(boolean flag) {
        if(flag) {
            mHeaderDiv.setVisibility(View.VISIBLE);
            mBtnAdd.setVisibility(View.VISIBLE);
            mMaxHeaderCount = DEFAULT_MAX_HEADER_COUNT;
        } else {
            mHeaderDiv.setVisibility(View.GONE);
            mBtnAdd.setVisibility(View.GONE);
            mMaxHeaderCount = Integer.MAX_VALUE;    //如果不可编辑,则标签数目作为全部显示
        }
    }
    
    public List<? extends HeaderObject> getAllHeaderData() {
        return mAllHeaders;
    }
    
    /**
     * true gives the shown tabs and false the hidden ones; both are null before setHeaderData.
     */
    public List<? extends HeaderObject> getHeaderData(boolean flag) {
        if(flag) {
            return mSelectedHeaders;
        } else {
            return mUnSelectedHeaders;
        }
    }
    
    /**
     * These getters reflect the last updateSelectionView; mSelectedPosition indexes
     * mSelectedHeaders and is 0 before any selection.
     */
    public String getSelectedId() {
        return mSelectedId;
    }
    
    public String getSelectedTitle() {
        return mSelectedTitle;
    }
    
    public int getSelectedPosition() {
        return mSelectedPosition;
    }
    
    public void setHeaderListener(HeaderListener listener) {
        mHeaderListener = listener;
    }
    
    public void setHeaderData(List<? extends HeaderObject> headers) {
        mAllHeaders = headers;
        
        SharedPreferences sp = SharedPreferenceManager.getSharedPreferences(
                getContext(), "sp_name_header_config");
        List<HeaderObject> selected = new ArrayList<HeaderObject>();
        List<HeaderObject> unselected = new ArrayList<HeaderObject>();
        // 按照id查找
        String uhids = sp.getString(mHeaderKey + "Id", "");
        
        // Saved strings come from saveHeaders, such as "3,7,12,"; split drops the trailing empty
        // piece, giving [3, 7, 12].
        String[] hids = null;
        if(!TextUtils.isEmpty(uhids)) {
            hids = uhids.split(",");
        }
        // No saved choice: the first mMaxHeaderCount headers are selected. For example, 25 headers
        // under the default cap of 20 give 20 selected and 5 unselected.
        if (hids == null || hids.length < 1) {
            L.d("Load headers, no selected header saved, key: " + mHeaderKey);
            if(headers!=null&&headers.size()>0) {
                int count;
                if(headers.size()>mMaxHeaderCount) {
                    count = mMaxHeaderCount;
                } else {
                    count = headers.size();
                }
                for(int i=0; i<count; i++) {
                    selected.add(headers.get(i));
                }
                for(int i=count; i<headers.size(); i++) {
                    unselected.add(headers.get(i));
                }
            }
        } else {
            // Maps each saved id to its header; headers whose id was not saved go to unselected in
            // their given order.
            Map<String, HeaderObject> tmpSelectedHeaderMap = new HashMap<String, HeaderObject>();
            String tempHeaderId;
            if(headers!=null && headers.size()>0) {
                for(HeaderObject ho : headers) {
                    // Set true once ho's id is found among the saved ids.
                    boolean unselectedFlag = false;
                    for(int i=0; i<hids.length; i++) {
                        tempHeaderId = hids[i];
                        if(tempHeaderId.equals(ho.getHeaderId())) {
                            tmpSelectedHeaderMap.put(tempHeaderId, ho);
                            unselectedFlag=true;
                            break;
                        }
                    }
                    if(!unselectedFlag) {
                        unselected.add(ho);
                    }
                }
            } else {
                mAllHeaders = mSelectedHeaders;
            }
            
            //先查找出已选中的,并保证其顺序
            HeaderObject headerObject;
            // Walking hids rather than headers keeps the saved order, and saved ids no longer
            // present are dropped. For example, saved "7,3," with headers [3,5,7] gives selected
            // [7,3] and unselected [5].
            for(int i=0; i<hids.length; i++) {
                tempHeaderId = hids[i];
                headerObject = tmpSelectedHeaderMap.get(tempHeaderId);
                if(headerObject!=null) {
                    selected.add(headerObject);
                }
            }
            
            //清理之前的错误数据
            if(selected.size()<1) {
                // None of the saved ids match any header, so the partial result is discarded and
                // the default split by cap is redone.
                if(headers!=null && headers.size()>0) {
                    unselected.clear();
                    int count;
                    if(headers.size()>mMaxHeaderCount) {
                        count = mMaxHeaderCount;
                    } else {
                        count = headers.size();
                    }
                    for(int i=0; i<count; i++) {
                        selected.add(headers.get(i));
                    }
                    for(int i=count; i<headers.size(); i++) {
                        unselected.add(headers.get(i));
                    }
                }
            }
        }
        
        // The whole view is hidden when nothing ends up selected, including when headers is null
        // or empty.
        if(selected!=null && selected.size()>0) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
        
        // Saves the resolved selection even when it came from the defaults, so the next call reads
        // these ids.
        if(selected.size()>0) {
            saveHeaders(mHeaderKey, selected);
        }
        setHeaderData(selected, unselected);
    }
    
    /**
     * Stores ids and titles as comma-terminated strings with commit(), which writes synchronously.
     * A header with id "-1" is left out of both strings, so on the next load it lands in
     * unselected unless the defaults apply.
     */
    private void saveHeaders(String headerKey, List<? extends HeaderObject> selectedHeaders) {
        if(!TextUtils.isEmpty(headerKey)) {
            SharedPreferences sp = SharedPreferenceManager.getSharedPreferences(
                    getContext(), "sp_name_header_config");
            StringBuilder sbtitle = new StringBuilder();
            StringBuilder sbids = new StringBuilder();
            for(HeaderObject ho : selectedHeaders) {
                if(!"-1".equals(ho.getHeaderId())) {
                    sbtitle.append(ho.getHeaderTitle());
                    sbtitle.append(",");
                    
                    sbids.append(ho.getHeaderId());
                    sbids.append(",");
                }
            }
            sp.edit()
              .putString(headerKey+"Title", sbtitle.toString())
              .putString(headerKey+"Id", sbids.toString())
              .commit();
        }
    }
    
    /**
     * Replaces both lists and rebuilds the row. The new tabs all carry the unselected style until
     * setSelection or a click runs updateSelectionView.
     */
    private void setHeaderData(List<? extends HeaderObject> selected, List<? extends HeaderObject> unselected) {
        mSelectedHeaders = selected;
        mUnSelectedHeaders = unselected;
        
        initView(selected);
    }
    
    /**
     * Removes every tab first and adds one per header in list order, which keeps child indexes
     * equal to mSelectedHeaders indexes for getItemView.
     */
    private void initView(List<? extends HeaderObject> headers) {
        mHeaders.removeAllViews();
        if(headers==null || headers.size()<1) {
            return;
        }
        for(HeaderObject ho : headers) {
            mHeaders.addView(createItemView(ho, false));
        }
    }
      
    /**
     * Selects without forcing a callback.
     */
    public void setSelection(String headerId) {
        setSelection(headerId, false);
    }
    
    /**
     * @param headerId
     * @param isClickToRefreshList is click to refresh list
     */
    public void setSelection(String headerId, boolean isClickToRefreshList) {
        // Afterwards mSelectedId is headerId, or the first tab's id when headerId is not among the
        // selected tabs.
        updateSelectionView(headerId, true);
        if(mHeaderListener!=null && !TextUtils.isEmpty(mSelectedId)) {
            // Without the flag, the listener hears only about the fallback case. For example,
            // asking for "9" when the tabs are [3,7] selects and reports "3"; with the flag it is
            // told on every call.
            if(isClickToRefreshList || !mSelectedId.equals(headerId)) {
                //用于提醒不同的选择
                mHeaderListener.onHeaderClick(mSelectedId);
            }
        }
    }
    
    /**
     * Finds both old and new positions in one pass. An unknown old id reuses the new position, so
     * a single tab is restyled. With no selected tabs, only mSelectedId is stored.
     */
    private void updateSelectionView(String headerId, boolean scrollSeletedItem) {
        String oldSelectId = mSelectedId;
        mSelectedId = headerId;
        
        HeaderObject ho;
        int newSelectPos = -1;
        int oldSelectPos = -1;
        if(mSelectedHeaders!=null && mSelectedHeaders.size()>=1) {
            for(int i=0; i<mSelectedHeaders.size(); i++) {
                ho = mSelectedHeaders.get(i);
                if(ho.getHeaderId().equals(oldSelectId)) {
                    oldSelectPos = i;
                }
                if(ho.getHeaderId().equals(headerId)) {
                    newSelectPos = i;
                    mSelectedTitle = ho.getHeaderTitle();
                }
            }
            
            if(newSelectPos==-1) {
                newSelectPos = 0;
                //无法找到选中标识则使用第一个作为清理
                mSelectedId = mSelectedHeaders.get(0).getHeaderId();
                mSelectedTitle = mSelectedHeaders.get(0).getHeaderTitle();
            }
            if(oldSelectPos==-1) {
                oldSelectPos = newSelectPos;
            }
            mSelectedPosition = newSelectPos;
            //改变显示字体
            final TextView oldSelected = (TextView)getItemView(oldSelectPos);
            final TextView newSelected = (TextView)getItemView(newSelectPos);
            
            // The old tab is reset before the new one is styled, so when both positions are equal
            // the selected style wins.
            oldSelected.setTextColor(0xFF48423C);
            newSelected.setTextColor(0xFFEF9D00);
            oldSelected.setBackgroundResource(R.color.transparent);
            newSelected.setBackgroundResource(R.drawable.bg_item_scrollheader);
            // setBackgroundResource can take the drawable's padding, so the side padding
            // createItemView set is applied again.
            newSelected.setPadding(25, 0, 25, 0);
            
            //选中的View完全显示在可视范围内
            if(scrollSeletedItem) {
                // Posted so the check runs after layout, when the tab's bounds and the scroller's
                // width are current.
                mHeaderScroller.post(new Runnable() {
                    @Override
                    public void run() {
                        Rect scrollBounds = new Rect(mHeaderScroller.getScrollX(),
                                mHeaderScroller.getScrollY(),  
                                mHeaderScroller.getScrollX()+mHeaderScroller.getWidth(),
                                mHeaderScroller.getScrollY()+mHeaderScroller.getHeight());  
                        Rect selectViewBounds = new Rect();
                        newSelected.getHitRect(selectViewBounds);
                        
                        L.i("Scroll bounds: " + scrollBounds + ", selected bounds: " + selectViewBounds);
                        // When the tab has been laid out but is not fully inside the visible
                        // window, scroll so its right edge meets the scroller's right edge. For
                        // example, right 900 with width 720 scrolls to 180;
                        // HorizontalScrollView.scrollTo clamps a negative result to 0.
                        if (selectViewBounds.width()>0 && !scrollBounds.contains(selectViewBounds) ) {
                            int dis = newSelected.getRight() - mHeaderScroller.getWidth();
                            L.i("Scroll the header: " + dis);
                            mHeaderScroller.scrollTo(dis, 0);
                        }
                    }
                });
            }
        }
    }
    
    /**
     * Builds one tab view. The select argument only picks the starting text color, and initView
     * always passes false.
     */
    private View createItemView(final HeaderObject header, boolean select) {
        TextView tv = new TextView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        tv.setPadding(25, 0, 25, 0);
        tv.setLayoutParams(lp);
        tv.setText(header.getHeaderTitle());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        if(select) {
            tv.setTextColor(0xFFEF9D00);
        } else {
            tv.setTextColor(0xFF48423C);
        }
        // A click restyles without scrolling, then reports mSelectedId, which is the clicked id
        // unless it is missing from the selected list. A tab with an empty id is restyled but
        // never reported.
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSelectionView(header.getHeaderId(), false);
                
                if(mHeaderListener!=null && !TextUtils.isEmpty(header.getHeaderId())) {
                    mHeaderListener.onHeaderClick(mSelectedId);
                }
            }
        });
        
        return tv;
    }
    
    /**
     * Returns null when pos is at or past the number of tabs in the row.
     */
    private View getItemView(final int pos) {
        if(mHeaders!=null && mHeaders.getChildCount()>pos) {
            return mHeaders.getChildAt(pos);
        }
        return null;
    }

}
