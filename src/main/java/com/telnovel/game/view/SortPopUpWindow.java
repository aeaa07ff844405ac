/*
 * Drives a full-screen drop-down of category menus anchored under a header view. create must run
 * first: it inflates the layout, sets the bottom margin by orientation, builds the slide
 * animations, adds one SortItemView per first-level menu parsed from MainApplication.passData, and
 * wires the click listeners. Tapping the header shows the popup and slides it down. Every dismiss
 * goes through SortPopupWindow.dismiss, which only starts the slide-up; the window really closes
 * when that animation ends and calls superDismiss. The rows call back into refresh, getMenuId and
 * doFinish.
 */
package com.telnovel.game.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.telnovel.game.MainApplication;
import com.telnovel.game.R;
import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.util.DimensionPixelUtil;
import com.telnovel.game.util.GsonUtil;
import com.telnovel.game.util.StatisticalDataUtil;

import java.util.ArrayList;

public class SortPopUpWindow {
    private Activity context;
    private SortPopupWindow popupWindow;
    private LinearLayout mContentLayout;
    private View parentView, popupView;
    /**
     * This is the id of the menu the current screen shows; rows compare their target with it to
     * avoid reopening the same screen.
     */
    private String menuId;
    private ImageView bottomIV;
    /**
     * isInit becomes true once at least one row has been added, so a header tap retries
     * initFirstMenu if the earlier parse added none.
     */
    private boolean isInit = false;
    private String title = "";
    private int tagId;
    private TranslateAnimation animDown, animUp;
    /**
     * This listener turns a dismiss request into the slide-up animation instead of an immediate
     * close.
     */
    OnSortDismissListener onSortDismissListener = new OnSortDismissListener() {

        @Override
        public void onDismiss() {
            startAnimUp();
        }
    };

    public String getTitle() {
        return title;
    }

    /**
     * title and tagId are used only to name the statistics event sent when the popup opens.
     */
    public void setTitle(String title, int tagId) {
        this.title = title;
        this.tagId = tagId;
    }

    public View getParentView() {
        return parentView;
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public SortPopUpWindow(Activity context) {
        this.context = context;
    }

    public void create(String menuId, View parentView) {
        this.menuId = menuId;
        this.parentView = parentView;
        // When MainApplication.isAddSort is false, the header keeps its layout space but is
        // invisible; otherwise it is shown and the activity is registered with
        // MainApplication.addAct.
        if (!MainApplication.isAddSort) {
            parentView.setVisibility(View.INVISIBLE);
        } else {
            parentView.setVisibility(View.VISIBLE);
            MainApplication.addAct(context);
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        popupView = inflater.inflate(R.layout.activity_sort, null);
        // initPopHeight must run before initAnim, because getPopHeight reads the bottom margin
        // that initPopHeight sets.
        initPopHeight();
        initAnim();
        mContentLayout = (LinearLayout) popupView.findViewById(R.id.content_layout);
        // 将一级菜单添加到popupwindow中
        initFirstMenu();
        popupWindow = new SortPopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true, onSortDismissListener);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // A tap on the header toggles the popup, and a tap on the popup's own background, outside
        // the rows, closes it.
        parentView.setOnClickListener(new ShowPopupWindowListener());
        popupView.setOnClickListener(new PopupWindowListener());

    }

    @SuppressLint("NewApi")
    private void initPopHeight() {
        bottomIV = (ImageView) popupView.findViewById(R.id.bottomIV);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomIV.getLayoutParams();
        // Portrait reserves 140dp below the content and landscape 50dp; any other orientation
        // keeps the margin from the XML.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.bottomMargin = (int) DimensionPixelUtil.getDimensionPixelSize(TypedValue.COMPLEX_UNIT_DIP, 50, context);
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.bottomMargin = (int) DimensionPixelUtil.getDimensionPixelSize(TypedValue.COMPLEX_UNIT_DIP, 140, context);
        }
        bottomIV.setLayoutParams(params);
    }

    private int getPopHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Example: a 1920px-tall portrait screen at density 3 gives 1920 - 50*3 - 140*3 = 1920 -
        // 150 - 420 = 1350px of sliding height.
        return (int) (dm.heightPixels - DimensionPixelUtil.getDimensionPixelSize(TypedValue.COMPLEX_UNIT_DIP, 50, context) - ((LinearLayout.LayoutParams) bottomIV.getLayoutParams()).bottomMargin);
    }

    private void initAnim() {
        long ANIMDURATION = 500;
        // Slide-down starts one pop height above and ends at rest, and slide-up does the reverse.
        // The background stays transparent while moving and turns half-transparent only after
        // sliding down.
        animDown = new TranslateAnimation(0, 0, -getPopHeight(), 0);
        animDown.setDuration(ANIMDURATION);
        animDown.setInterpolator(new AccelerateInterpolator());
        animDown.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                popupView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                popupView.setBackgroundColor(context.getResources().getColor(R.color.halftransparent));
            }
        });
        animUp = new TranslateAnimation(0, 0, 0, -getPopHeight());
        animUp.setDuration(ANIMDURATION);
        animUp.setInterpolator(new AccelerateInterpolator());
        animUp.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                popupView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // superDismiss is the only path that really closes the window, and it runs only after
            // the slide-up ends and the header background is restored.
            @Override
            public void onAnimationEnd(Animation animation) {
                parentView.setBackgroundResource(R.drawable.selector_sort_header_down);
                popupWindow.superDismiss();

            }
        });

    }

    /**
     * 将一级菜单添加到popupwindow中
     */
    private void initFirstMenu() {
        // 获取一级菜单列表
        if (!TextUtils.isEmpty(MainApplication.passData) && mContentLayout != null) {
            // Any exception while parsing or building rows closes the popup; rows already added
            // stay, and isInit remains true if at least one was added.
            try {
                ArrayList<StrategyMenu> passData = (ArrayList<StrategyMenu>) GsonUtil.json2List(MainApplication.passData);
                for (StrategyMenu data : passData) {
                    SortItemView itemView = new SortItemView(context, this);
                    itemView.setData(data);
                    mContentLayout.addView(itemView);
                    isInit = true;
                }
            } catch (Exception e) {
                closePopup();
            }
        }
    }

    public String getMenuId() {
        return menuId;
    }

    /**
     * 关闭popupwindow并在需要的时候关闭所有的Activity
     *
     * @param isCloseAllAct
     */
    public void doFinish(boolean isCloseAllAct) {
        // With true, MainApplication.removeAllAct is called before the popup is asked to close.
        if (isCloseAllAct) {
            MainApplication.removeAllAct();
        }
        closePopup();
    }

    public void refresh(String menuId) {
        // Casts below require every child to be a SortItemView and the content layout's parent to
        // be a ScrollView.
        int count = mContentLayout.getChildCount();
        if (count == 0) {
            return;
        }
        // Each row gets the id so the tapped one toggles and the rest collapse; when the id
        // belongs to the last first-level menu, the ScrollView jumps to the bottom so the grid
        // that opened is in view.
        for (int i = 0; i < count; i++) {
            ((SortItemView) mContentLayout.getChildAt(i)).refresh(menuId);
            // 展开的是最后一项时滚动到底部
            if (isLastRow(menuId)) {
                ((ScrollView) mContentLayout.getParent()).fullScroll(ScrollView.FOCUS_DOWN);
            }
        }
    }

    private boolean isLastRow(String menuId) {
        try {
            // passData is parsed again on each call; a parse failure or an empty list (get(-1)
            // throws) both end in false through the catch.
            ArrayList<StrategyMenu> passData = (ArrayList<StrategyMenu>) GsonUtil.json2List(MainApplication.passData);
            if (passData.get(passData.size() - 1).getMenuId().equals(menuId))
                return true;
            else
                return false;
        } catch (Exception e) {
            return false;
        }

    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void closePopup() {
        // dismiss here is the overridden one, so this starts the slide-up rather than closing at
        // once.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void startAnimUp() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupView.startAnimation(animUp);
        }
    }

    private class PopupWindowListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            closePopup();
        }

    }

    private class ShowPopupWindowListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // On show, rows are built if still missing, the window drops under the header at
            // offset 0,0, the header switches to its up background, and the slide-down and
            // statistics event follow.
            if (popupWindow.isShowing()) {
                closePopup();
            } else {
                if (!isInit) {
                    initFirstMenu();
                }
                popupWindow.showAsDropDown(parentView, 0, 0);
                parentView.setBackgroundResource(R.drawable.selector_sort_header_up);
                popupWindow.update();
                popupView.startAnimation(animDown);
                StatisticalDataUtil.setTalkingData(String.format("%d级表内点击/", tagId) + title, "分类", "", "");
            }
        }

    }

    interface OnSortDismissListener {
        public void onDismiss();
    }

    public class SortPopupWindow extends PopupWindow {

        /**
         * isAnimFinish ignores repeated dismiss calls while the slide-up runs; superDismiss resets
         * it to true.
         */
        boolean isAnimFinish = true;
        OnSortDismissListener linstener;

        public SortPopupWindow(View contentView, int width, int height, boolean focusable, OnSortDismissListener linstener) {
            super(contentView, height, width, focusable);
            this.linstener = linstener;
        }

        @Override
        public void dismiss() {
            if (isAnimFinish) {
                linstener.onDismiss();
                isAnimFinish = false;
            }
        }

        public void superDismiss() {
            isAnimFinish = true;
            super.dismiss();

        }

    }

}
