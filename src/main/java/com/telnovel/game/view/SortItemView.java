/*
 * Builds one row of the category drop-down: a header with a menu's name and, when that menu has
 * sub-menus, an arrow and a hidden grid of those sub-menus. Tapping the header of a row with
 * sub-menus asks the owning SortPopUpWindow to refresh every row, so the tapped row toggles and
 * any other open row collapses. Tapping a leaf row or a grid cell goes to doIntent, which may
 * start a screen and close the popup. setData must run before any click or refresh, since both
 * read menuData.
 */
package com.telnovel.game.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.game.MainApplication;
import com.telnovel.game.R;
import com.telnovel.game.adapt.SortGridListAdapter;
import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.util.CommonUtils;
import com.telnovel.game.util.DBUtil;
import com.telnovel.game.util.ToastUtil;

import java.util.List;

public class SortItemView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private SortPopUpWindow mSortPopUpWindow;
    private Activity mContext;
    private GridView mGridView;
    private LinearLayout itemLayout;
    private TextView mNameTv;
    private ImageView mArrowIv, itemSelectIv;
    private SortGridListAdapter mAdapter;
    private String strategyId, gameCode;
    /**
     * isExpand says whether the grid is currently shown and changes only in updataArrow; setData
     * only ever sets isList to true, never back to false.
     */
    private boolean isExpand = false, isList = false;
    private StrategyMenu menuData = null;
    private List<StrategyMenu> menuDatas = null;

    public SortItemView(Activity context, SortPopUpWindow sortPopUpWindow) {
        super(context);
        this.mContext = context;
        this.mSortPopUpWindow = sortPopUpWindow;
        initView();
    }

    private void initView() {
        // The inflated layout becomes this row's only child, and the fields below all point into
        // it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.sort_item, null);
        itemLayout = (LinearLayout) view.findViewById(R.id.item_layout);
        mNameTv = (TextView) view.findViewById(R.id.name);
        mArrowIv = (ImageView) view.findViewById(R.id.arrow);
        mGridView = (GridView) view.findViewById(R.id.gridview);
        itemSelectIv = (ImageView) view.findViewById(R.id.item_select);

        addView(view);

        itemLayout.setOnClickListener(this);
        mGridView.setOnItemClickListener(this);
        mAdapter = new SortGridListAdapter(mContext);
        mGridView.setAdapter(mAdapter);
        // strategyId comes from a string resource, and gameCode is read once here, so a later
        // change to MainApplication.gameCode is not seen by this row.
        strategyId = getResources().getString(R.string.app_id);
        gameCode = MainApplication.gameCode;
    }

    /**
     * The arrow shows only when sub-menus are non-null and non-empty: a menu with three sub-menus
     * gets an arrow, while one with an empty list does not.
     */
    public void setData(final StrategyMenu data) {
        menuData = data;
        mNameTv.setText(menuData.getMenuName());
        menuDatas = data.getSubMenus();
        if (menuDatas != null && !menuDatas.isEmpty()) {
            isList = true;
        }
        if (isList) {
            mArrowIv.setVisibility(View.VISIBLE);
        } else {
            mArrowIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // A row with sub-menus hands its id to the popup so that every row sees the same tap; a
        // leaf row navigates at once.
        if (v.getId() == R.id.item_layout) {
            if (isList) {
                mSortPopUpWindow.refresh(menuData.getMenuId());
            } else {
                doIntent(menuData);
            }
        }
    }

    /**
     * Every row receives the tapped row's id. If row A is open and the user taps row B, A hides
     * its grid and animates closed, while B fills its grid and animates open. An empty id on
     * either side leaves the row unchanged.
     */
    public void refresh(String menuId) {
        if (TextUtils.isEmpty(menuId) || TextUtils.isEmpty(menuData.getMenuId())) {
            return;
        }
        if (!menuId.equals(menuData.getMenuId())) {
            if (isExpand) {
                mGridView.setVisibility(View.GONE);
                updataArrow();
            }
        } else {
            if (isExpand) {
                mGridView.setVisibility(View.GONE);
            } else {
                updateGroupView();
            }
            updataArrow();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes menuDatas directly because updateGroupView loads the adapter with
        // exactly that list, in the same order.
        doIntent(menuDatas.get(position));
    }

    private void updateGroupView() {
        // The adapter is cleared first so that reopening a row does not append its sub-menus a
        // second time.
        mAdapter.clearAll();
        if (menuDatas != null && !menuDatas.isEmpty()) {
            mGridView.setVisibility(View.VISIBLE);
            mAdapter.addMoreData(menuDatas);
        } else {
            mGridView.setVisibility(View.GONE);
        }
    }

    private void updataArrow() {
        // The animation is chosen from the state before the toggle, and only then is isExpand
        // flipped, so callers set grid visibility first.
        if (isExpand) {
            animClose(itemSelectIv, mArrowIv);
        } else {
            animOpen(itemSelectIv, mArrowIv);
        }
        isExpand = !isExpand;
    }

    private void doIntent(StrategyMenu strategyMenu) {
        // Without a game code a toast is shown and the popup stays open.
        if (TextUtils.isEmpty(gameCode)) {
            ToastUtil.showMessageText(mContext, mContext.getString(R.string.strategy_data_error));
            return;
        }
        if (strategyMenu != null) {
            // Picking the menu the popup was created for only closes the popup, via
            // doFinish(false), instead of reopening the same screen.
            if (!TextUtils.isEmpty(mSortPopUpWindow.getMenuId()) && !TextUtils.isEmpty(strategyMenu.getMenuId())
                    && mSortPopUpWindow.getMenuId().equals(strategyMenu.getMenuId())) {
                mSortPopUpWindow.doFinish(false);
                return;
            }
            // For every menu type except the five listed, the bubble marks of this menu and its
            // children are updated through the content resolver before navigating.
            if (!strategyMenu.getMenuType().equals("4") && !strategyMenu.getMenuType().equals("5") && !strategyMenu.getMenuType().equals("3")
                    && !strategyMenu.getMenuType().equals("12") && !strategyMenu.getMenuType().equals("11"))
                DBUtil.updateStrategyMenuAndChildrenBubble(mContext.getContentResolver(), strategyId, strategyMenu.getMenuId());
            strategyMenu.setStrategyId(strategyId);
            // Entries reached through a row with sub-menus carry that row's name as their parent
            // name, plus tag id 3.
            if (isList) {
                strategyMenu.setParentName(menuData.getMenuName());
                strategyMenu.setTagId(3);
            }
            Intent intent = CommonUtils.readyIntent(mContext, strategyMenu);
            // If readyIntent returns null, only type "12" closes the popup, through
            // doFinish(true); any other type leaves the popup open. With an intent, the activity
            // starts first and then doFinish(true) runs.
            if (intent == null) {
                if (strategyMenu.getMenuType().equals("12")) {
                    mSortPopUpWindow.doFinish(true);
                }
            } else {
                mContext.startActivity(intent);
                mSortPopUpWindow.doFinish(true);
            }
        }
    }

    private void animOpen(View itemSelect, final ImageView arrow) {
        // fillAfter keeps the rotated arrow until the end; then the up image replaces it, the
        // selection marker appears, and clearing the animation drops the rotation so the new image
        // is drawn upright.
        Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.fenlei_rotate);
        ani.setFillAfter(true);
        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                arrow.setImageResource(R.drawable.exp_up);
                itemSelect.setVisibility(View.VISIBLE);
                arrow.clearAnimation();
            }
        });
        arrow.startAnimation(ani);
    }

    private void animClose(View itemSelect, final ImageView arrow) {
        // Mirrors animOpen, except the marker becomes INVISIBLE, so it keeps its space in the
        // layout.
        Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.fenlei_rotate_back);
        ani.setFillAfter(true);
        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                arrow.setImageResource(R.drawable.sort_down);
                itemSelect.setVisibility(View.INVISIBLE);
                arrow.clearAnimation();
            }
        });
        arrow.startAnimation(ani);
    }
}
