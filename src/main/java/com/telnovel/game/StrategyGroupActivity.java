/*
 * Shows the child entries of one strategy menu as a list, using the strategy id, menu id and title
 * passed in the launching intent. onCreate reads these extras and wires the views. It then builds
 * an adapter seeded with bubble records from DBUtil and requests the second-level menu. Both
 * cached and fresh responses go through updateGroupView, which either replaces the list contents
 * or shows the empty view. Tapping an entry tags it and passes it to CommonUtils.readyIntent to
 * open the next screen. Leaving through the header button or the back key calls
 * DBUtil.updateStrategyMenuAndChildrenBubble for this menu.
 */
package com.telnovel.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.game.adapt.StrategyGroupAdapter;
import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.StrategyParser;
import com.telnovel.game.util.CommonUtils;
import com.telnovel.game.util.DBUtil;
import com.telnovel.game.util.EventReporter;
import com.telnovel.game.util.StatisticalDataUtil;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.SortPopUpWindow;

import java.util.ArrayList;
import java.util.Map;

public class StrategyGroupActivity extends ScrollBaseActivity implements View.OnClickListener {
    public static final int groupNum = 3;
    private ListView dataLv = null;
    private StrategyGroupAdapter mAdapter = null;

    private TextView leftIv;
    private TextView rightIv;
    private RequestManager dm;
    private int tagId;
    private String title = "";
    private String strategyId = "";
    private String menuId = "";
    /**
     * Entries from the last parse that had at least one item. Item clicks index straight into this
     * list, so it stays null until such a response arrives.
     */
    private ArrayList<StrategyMenu> menuDatas = null;
    private TextView titleTv = null;
    private NormalEmptyView vEmptyView;
    /**
     * Keeps the bubble update and reload inside the item-click handler to the first tap of each
     * activity instance.
     */
    private boolean isRefreshed = false;

    protected Context mContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The order matters. initViews uses title, menuId and tagId, which are read here first.
        // initData needs vEmptyView and dataLv, which initViews looks up.
        setContentView();
        initViews();
        initData();
        MainApplication.addAct(this);
    }

    void setContentView() {
        setContentView(R.layout.activity_strategy_group);
        title = getIntent().getStringExtra("title");
        // Falls back to 2 when the extra is absent. tagId only shapes the click statistics label
        // and the popup title.
        tagId = getIntent().getIntExtra("tag_id", 2);
        strategyId = getIntent().getStringExtra("strategy_id");
        menuId = getIntent().getStringExtra("strategy_menu_id");
    }

    void initViews() {
        dataLv = (ListView) findViewById(R.id.dataLv);
        dataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // On the first tap only, the bubble update is written through DBUtil for this
                // menu. The bubble list is then read back into the adapter and redrawn.
                if (!isRefreshed) {
                    isRefreshed = true;
                    DBUtil.updateStrategyMenuAndChildrenBubble(mContext.getContentResolver(), strategyId,
                            menuId);
                    mAdapter.setmBubbleList(DBUtil.getStrategyBubbles(getContentResolver(), strategyId, menuId));
                    mAdapter.notifyDataSetChanged();
                }
                StatisticalDataUtil.setTalkingData(
                        String.format("%d级表内点击/%s", tagId, title), title, title, title);
                // The position indexes menuDatas directly. This matches the adapter, because
                // updateGroupView adds menuDatas to a just-cleared adapter. The entry gets tag id
                // 3 and this screen's title as its parent name before readyIntent builds the
                // intent. A null intent opens nothing.
                menuDatas.get(position).setStrategyId(strategyId);
                menuDatas.get(position).setTagId(3);
                menuDatas.get(position).setParentName(title);
                Intent intent = CommonUtils.readyIntent(StrategyGroupActivity.this, menuDatas.get(position));
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
        leftIv = (TextView) findViewById(R.id.leftIv);
        leftIv.setOnClickListener(this);
        rightIv = (TextView) findViewById(R.id.rightIv);
        rightIv.setVisibility(View.VISIBLE);
        rightIv.setBackgroundResource(R.drawable.selector_sort_header_down);
        SortPopUpWindow pw0 = new SortPopUpWindow(this);
        pw0.create(menuId, rightIv);
        // The popup is anchored to the right header button and created for this menu id. Its title
        // is set again below once the full path is known.
        SortPopUpWindow popupW = new SortPopUpWindow(this);
        popupW.create(menuId, rightIv);
        popupW.setTitle(title, tagId);
        // When a parent name is passed, the title becomes the path "parent/title", so "A" and "B"
        // give "A/B". That combined value then drives the header, the popup, the click statistics
        // and the page statistics.
        String fatherName = getIntent().getStringExtra("menu_father_name");
        if (!(fatherName == null || fatherName.equals(""))) {
            fatherName = fatherName + "/" + title;
            popupW.setTitle(fatherName, tagId);
            title = fatherName;
        } else {
            popupW.setTitle(title, tagId);
        }
        titleTv = (TextView) findViewById(R.id.titleTv);
        titleTv.setText(title);
        vEmptyView = (NormalEmptyView) findViewById(R.id.emptyView);
        // Tapping the empty view reruns initData, which builds a fresh adapter and repeats the
        // request.
        vEmptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    /**
     * Empty type 1 is shown while loading. A new adapter replaces any earlier one, so a retry
     * starts from an empty list.
     */
    protected void initData() {
        vEmptyView.setEmptyType(1);
        mAdapter = new StrategyGroupAdapter(this, DBUtil.getStrategyBubbles(getContentResolver(), strategyId,
                menuId));
        dataLv.setAdapter(mAdapter);
        dm = RequestManager.getInstance(mContext);
        requestGroupData();
    }

    public void requestGroupData() {
        RequestManager.Request request = RequestBuilder.getStrategySecondMenuRequest(strategyId, menuId, "0");
        // A cache hit and a network success take the same path, so the list can be filled twice:
        // first from cache, then from the network.
        dm.requestData(request, new RequestManager.DataLoadListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                updateGroupView(content);
            }

            @Override
            public void onFailure(Throwable error, String errMsg) {
                // On failure the empty view switches to type 2, while any rows already shown stay
                // in the adapter.
                vEmptyView.setVisibility(View.VISIBLE);
                vEmptyView.setEmptyType(2);
            }

            @Override
            public void onCacheLoaded(String content) {
                updateGroupView(content);
            }
        }, RequestManager.CACHE_TYPE_NOCACHE);
    }

    public void updateGroupView(String content) {
        // The list is replaced only when "strategyMenus" holds at least one item. Otherwise the
        // adapter keeps its current rows, and the empty view appears with type 3.
        Map<String, Object> datas = StrategyParser.newInstance().parseSecondPageMenu(content);
        if (datas != null && datas.get("strategyMenus") != null
                && ((ArrayList) datas.get("strategyMenus")).size() > 0) {
            mAdapter.clearAll();
            menuDatas = (ArrayList<StrategyMenu>) datas.get("strategyMenus");
            mAdapter.addMoreData(menuDatas);
            vEmptyView.setVisibility(View.GONE);
        } else {
            vEmptyView.setVisibility(View.VISIBLE);
            vEmptyView.setEmptyType(3);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.leftIv) {
            // This is the same database update as in onBackPressed, so both ways out of the screen
            // apply it before closing.
            DBUtil.updateStrategyMenuAndChildrenBubble(mContext.getContentResolver(), strategyId, menuId);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        DBUtil.updateStrategyMenuAndChildrenBubble(mContext.getContentResolver(), strategyId, menuId);
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The start and end page events share one label built from title, which already includes
        // any parent path set in initViews.
        EventReporter.onPageStatisStartForActivity(this, "攻略Tab首页-" + title, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventReporter.onPageStatisEndForActivity(this, "攻略Tab首页-" + title, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainApplication.removeAct(this);
    }
}
