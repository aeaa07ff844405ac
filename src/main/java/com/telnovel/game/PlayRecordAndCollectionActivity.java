/*
 * Shows either the user's play history or their favorites in a grid, chosen by the CATEGORY extra,
 * and lets the user open an entry or select and delete entries. onCreate reads the flag, builds
 * the views and loads rows from a content provider into the shared list that the adapter displays;
 * onResume reloads that list every time the screen comes back. The right title button toggles the
 * adapter's edit mode, and taps on items then mark beans as selected and update selectCount. The
 * delete and clear buttons set clearState and open a GeneralDialog, whose confirm callback
 * sureButton deletes the rows in the database and refreshes the grid.
 */
package com.telnovel.game;

import android.content.ContentProviderOperation;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.game.adapt.PlayRecordAndCollectionAdatapter;
import com.telnovel.game.bean.Channel;
import com.telnovel.game.bean.PlayRecordAndCollectionBean;
import com.telnovel.game.bean.StrategyPicGroup;
import com.telnovel.game.bean.Video;
import com.telnovel.game.db.FavoriteHistoryVideoProvider;
import com.telnovel.game.db.FavoriteProvider;
import com.telnovel.game.db.HistoryProvider;
import com.telnovel.game.db.HistoryVideoProvider;
import com.telnovel.game.db.VideoProvider;
import com.telnovel.game.util.EventReporter;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.view.GeneralDialog;

import java.util.ArrayList;

/**
 * 设置-播放记录/我的收藏
 * 
 */
public class PlayRecordAndCollectionActivity extends ScrollBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, GeneralDialog.GeneralDialogCallBack {

    private GridView gridView;
    private PlayRecordAndCollectionAdatapter adapter;
    private ImageView icon;
    private TextView leftIv, delete, text;
    private RelativeLayout not_data;
    private RadioButton edit_delete;
    private LinearLayout eidtLayout;
    /**
     * Holds PLAYRECORD or MYCOLLECTION from the intent; with any other value every category branch
     * is skipped, so the list stays empty and nothing is loaded.
     */
    private String categoryFlag;// 用来标记播放记录界面和我的收藏
    public final static String CATEGORY = "SETTING_CATEGORY_ACTIVITY";
    public static final String PLAYRECORD = "SETTING_CATEGORY_PLAYRECORD";
    public static final String MYCOLLECTION = "SETTING_CATEGORY_MYCOLLECTION";
    private String mTitleStr;
    /**
     * Shared with the adapter and typed as Object, but the casts in cancelEditState, onItemClick
     * and sureButton require every element to be a PlayRecordAndCollectionBean.
     */
    private ArrayList<Object> list;
    /**
     * Number of beans currently marked in edit mode; it decides whether the edit_delete button is
     * checked and clickable, and sureButton resets it to 0.
     */
    private int selectCount = 0;
    /**
     * Static, so all instances share it; a button click sets it just before the dialog opens, and
     * sureButton reads it to choose between deleting the selected rows and clearing the whole
     * table.
     */
    public static boolean clearState = false;// true:清空false:删除

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        initViews();
        initData();
    }

    /**
     * Reads categoryFlag before anything else because initViews uses it to pick the title, so this
     * must run before initViews.
     */
    void setContentView() {
        categoryFlag = getIntent().getStringExtra(CATEGORY);
        setContentView(R.layout.play_record_collection_layout);
    }

    void initViews() {
        not_data = (RelativeLayout) findViewById(R.id.not_data);
        gridView = (GridView) findViewById(R.id.gridview);
        delete = (TextView) findViewById(R.id.rightIv);
        leftIv = (TextView) findViewById(R.id.leftIv);
        delete.setOnClickListener(this);
        leftIv.setOnClickListener(this);
        eidtLayout = (LinearLayout) findViewById(R.id.edit_layout);
        icon = (ImageView) findViewById(R.id.icon);
        text = (TextView) findViewById(R.id.text);
        edit_delete = (RadioButton) findViewById(R.id.edit_delete);
        TextView title = (TextView) findViewById(R.id.titleTv);
        if (!TextUtils.isEmpty(categoryFlag)) {
            if (MYCOLLECTION.equals(categoryFlag)) {
                mTitleStr = "我的收藏";
            } else if (PLAYRECORD.equals(categoryFlag)) {
                mTitleStr = "设置-播放记录";
            }
            title.setText(mTitleStr);
        }
    }

    private void initData() {
        delete.setBackgroundResource(R.drawable.delete_edit_button_selector);
        initList();
        adapter = new PlayRecordAndCollectionAdatapter(this, list);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    /**
     * Reuses the existing list object when there is one and empties it first, because the query
     * methods append to the field rather than starting a new list.
     */
    public void initList() {
        if (list == null) {
            list = new ArrayList<Object>();
        } else {
            list.clear();
        }
        if (PLAYRECORD.equals(categoryFlag)) {
            // The query method adds to the field list and returns that same object, so this
            // assignment keeps a single list instead of replacing it.
            list = queryPlayrecordDataFromDB();
            if (list.size() > 0) {
                not_data.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            } else {
                not_data.setVisibility(View.VISIBLE);
                text.setText("亲，您还没有播放记录哦~");
                gridView.setVisibility(View.GONE);
                icon.setImageResource(R.drawable.setting_not_record);
                // Resets the title button to the edit icon, so an empty screen never shows the
                // cancel-edit state.
                delete.setBackgroundResource(R.drawable.delete_edit_button_selector);
            }
        } else if (MYCOLLECTION.equals(categoryFlag)) {
            list = queryMyCollectionDataFromDB();
            if (list.size() > 0) {
                not_data.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            } else {
                not_data.setVisibility(View.VISIBLE);
                text.setText("亲，您还没有收藏记录哦~");
                gridView.setVisibility(View.GONE);
                icon.setImageResource(R.drawable.setting_not_favorite);
                delete.setBackgroundResource(R.drawable.delete_edit_button_selector);
            }
        }

    }

    /**
     * Reads favorites ordered newest addTime first and turns each cursor row into a bean, skipping
     * rows for which createFromCursor returns null. The rows are appended to the field list.
     */
    private ArrayList<Object> queryMyCollectionDataFromDB() {
        // 收藏是根据收藏的时间排序
        String sortOrder = "addTime desc";
        Cursor cursor = getContentResolver().query(FavoriteHistoryVideoProvider.CONTENT_URI, null, null, null, sortOrder);
        // The do-while handles the row at the first position before calling moveToNext, so the
        // first row is read too.
        cursor.moveToFirst();
        do {
            PlayRecordAndCollectionBean bean = new PlayRecordAndCollectionBean();
            bean = PlayRecordAndCollectionBean.createFromCursor(cursor);
            if (bean != null) {
                list.add(bean);
            }
        } while (cursor.moveToNext());
        cursor.close();
        return list;
    }

    private ArrayList<Object> queryPlayrecordDataFromDB() {
        // 播放记录是根据播放的时间排序
        String sortOrder = "playedTime desc";
        // Only history rows whose joined video.type equals 1 are listed, newest playedTime first.
        String selection = "video.type = 1";
        Cursor cursor = getContentResolver().query(HistoryVideoProvider.CONTENT_URI, null, selection, null, sortOrder);
        cursor.moveToFirst();
        do {
            PlayRecordAndCollectionBean bean = new PlayRecordAndCollectionBean();
            bean = PlayRecordAndCollectionBean.createFromCursor(cursor);
            if (bean != null) {
                list.add(bean);
            }
        } while (cursor.moveToNext());
        cursor.close();
        return list;
    }

    /**
     * Handles four buttons by view id: back closes the screen, rightIv toggles edit mode, and
     * edit_delete and edit_clear open a confirmation dialog.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftIv) {
            finish();
        } else if (v.getId() == R.id.rightIv) {// delete
            // Edit mode is only toggled when there are rows; on an empty list a toast for the
            // current category is shown instead.
            if (list.size() > 0) {
                cancelEditState();
            } else {
                if (MYCOLLECTION.equals(categoryFlag)) {
                    ToastUtil.showMessageText(this, "亲，您还没有收藏过哦~");
                } else if (PLAYRECORD.equals(categoryFlag)) {
                    ToastUtil.showMessageText(this, "亲，您还没有播放记录哦~");
                }
            }
        }
        // 出现编辑菜单 删除、清空按钮
        else if (v.getId() == R.id.edit_delete) {// 删除
            // The flag is set before the dialog opens so the later sureButton callback knows which
            // action was confirmed; with nothing selected no dialog appears.
            PlayRecordAndCollectionActivity.clearState = false;
            if (selectCount > 0) {
                GeneralDialog dialog = new GeneralDialog(this, R.style.Transparent_Dialog, this);
                if (MYCOLLECTION.equals(categoryFlag)) {
                    dialog.setShowText("是否删除所选的收藏？");
                } else if (PLAYRECORD.equals(categoryFlag)) {
                    dialog.setShowText("是否删除所选播放记录？");
                }
                dialog.show();
            }
        } else if (v.getId() == R.id.edit_clear) {// 清空
            PlayRecordAndCollectionActivity.clearState = true;
            if (list.size() > 0) {
                GeneralDialog dialog = new GeneralDialog(this, R.style.Transparent_Dialog, this);
                if (MYCOLLECTION.equals(categoryFlag)) {
                    dialog.setShowText("是否清空收藏？");
                } else if (PLAYRECORD.equals(categoryFlag)) {
                    dialog.setShowText("是否清空播放记录？");
                }
                dialog.show();
            } else {
                ToastUtil.showMessageText(this, "暂无数据");
            }
        }

    }

    /**
     * Toggles the adapter's edit mode. On leaving it, every bean's selection is cleared and the
     * edit icon comes back; on entering it, the icon changes to cancel. notifyDataSetChanged
     * redraws the cells in the new mode.
     */
    private void cancelEditState() {
        if (adapter.editState) {// 编辑状态
            delete.setBackgroundResource(R.drawable.delete_edit_button_selector);
            for (int i = 0; i < list.size(); i++) {
                PlayRecordAndCollectionBean bean = (PlayRecordAndCollectionBean) list.get(i);
                bean.setSelectedState(false);
            }
            adapter.editState = false;
            selectCount = 0;
            edit_delete.setChecked(false);
            edit_delete.setClickable(false);
            adapter.notifyDataSetChanged();
        } else {
            delete.setBackgroundResource(R.drawable.cancle_edit_button_selector);
            adapter.notifyDataSetChanged();
            adapter.editState = true;
        }
    }

    /**
     * In edit mode a tap toggles the bean's selection; otherwise the entry is opened by its type.
     * For example, after two taps on different items selectCount is 2 and edit_delete is checked.
     * Tapping one of them again leaves 1 and the button stays active, and tapping the other makes
     * 0, which unchecks the button and makes it not clickable.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == gridView) {
            PlayRecordAndCollectionBean playRecordBean = (PlayRecordAndCollectionBean) list.get(position);
            if (adapter.editState) {// 编辑状态
                if (playRecordBean.isSelectedState()) {
                    playRecordBean.setSelectedState(false);
                    selectCount--;
                    if (selectCount == 0) {
                        edit_delete.setChecked(false);
                        edit_delete.setClickable(false);
                    }
                } else {
                    playRecordBean.setSelectedState(true);
                    edit_delete.setChecked(true);
                    edit_delete.setClickable(true);
                    selectCount++;
                }
                adapter.notifyDataSetChanged();
            } else {
                switch (playRecordBean.getType()) {
                case 1:// 视频
                    Intent intent = new Intent(this, VideoPlayActivity.class);
                    // The full Video is loaded from VideoProvider by the bean's id; when
                    // createFromCursor yields null a toast is shown and the player is not started.
                    String selection = "vid = " + playRecordBean.getVideoID();
                    Cursor cursor = getContentResolver().query(VideoProvider.CONTENT_URI, null, selection, null, null);
                    Video video = Video.createFromCursor(cursor);
                    if (video != null) {
                        intent.putExtra("extra_video", video);
                        Channel parentChannel = new Channel();
                        // The parent channel's name tells the player whether the video came from
                        // favorites or history, and the extra is only added when a category flag
                        // is present.
                        if (!TextUtils.isEmpty(categoryFlag)) {
                            if (MYCOLLECTION.equals(categoryFlag)) {
                                parentChannel.setName("用户收藏");
                            } else if (PLAYRECORD.equals(categoryFlag)) {
                                parentChannel.setName("用户历史记录");
                            }
                            intent.putExtra("extra_parent_channel", parentChannel);
                        }
                        startActivity(intent);
                    } else {
                        ToastUtil.showMessageText(this, "这条播放记录暂时无法读取");
                    }
                    break;
                // News entries open NewsDetailActivity with the bean id as NEWS_IDS and its image
                // as the thumbnail; types 2 and 3 build the same bundle and differ only in
                // newsType, "1" versus "2".
                case 2:// 新闻
                    Intent intentNews = new Intent(this, NewsDetailActivity.class);
                    Bundle bundleNews = new Bundle();
                    bundleNews.putString("NEWS_IDS", playRecordBean.getVideoID() + "");
                    bundleNews.putString("NEWS_THUMBNAIL", playRecordBean.getImageUrl());
                    bundleNews.putString("NEWS_NTS", "0");
                    bundleNews.putInt("fgmt_arg_type", 2);
                    intentNews.putExtra(NewsDetailActivity.NEWS_TYPE, "1");
                    intentNews.putExtras(bundleNews);
                    startActivity(intentNews);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    break;
                case 3:
                    Intent intentgirl = new Intent(this, NewsDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("NEWS_IDS", playRecordBean.getVideoID() + "");
                    bundle.putString("NEWS_THUMBNAIL", playRecordBean.getImageUrl());
                    bundle.putString("NEWS_NTS", "0");
                    intentgirl.putExtra(NewsDetailActivity.NEWS_TYPE, "2");
                    bundle.putInt("fgmt_arg_type", 2);
                    intentgirl.putExtras(bundle);
                    startActivity(intentgirl);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    break;
                // A StrategyPicGroup carrying only the id and title is passed with type 1 to
                // StrategyPicDetailActivity.
                case 4:// 攻略图集
                    Intent intentpic = new Intent(this, StrategyPicDetailActivity.class);
                    intentpic.putExtra("type", StrategyPicDetailActivity.DATA_CMS_GROUP);
                    StrategyPicGroup picGroup = new StrategyPicGroup();
                    picGroup.setPicGroupId(playRecordBean.getVideoID() + "");
                    picGroup.setTitle(playRecordBean.getTitle());
                    intentpic.putExtra("picGroup", picGroup);
                    startActivity(intentpic);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Reloads the rows every time the screen becomes visible, so returning from the player or a
     * detail page shows current data; the first resume repeats the load that initData just did.
     */
    @Override
    protected void onResume() {
        super.onResume();
        list.clear();
        if (PLAYRECORD.equals(categoryFlag)) {
            list = queryPlayrecordDataFromDB();
            if (list.size() > 0) {
                not_data.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            } else {
                not_data.setVisibility(View.VISIBLE);
                text.setText("亲，您还没有播放记录哦~");
                gridView.setVisibility(View.GONE);
                icon.setImageResource(R.drawable.setting_not_record);
            }
        } else if (MYCOLLECTION.equals(categoryFlag)) {
            list = queryMyCollectionDataFromDB();
            if (list.size() > 0) {
                not_data.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            } else {
                not_data.setVisibility(View.VISIBLE);
                text.setText("亲，您还没有收藏记录哦~");
                gridView.setVisibility(View.GONE);
                icon.setImageResource(R.drawable.setting_not_favorite);
            }
        }
        // Gives the refreshed list to the adapter, since the query methods may have refilled the
        // same object or the list may have been replaced after a delete.
        adapter.setData(list);
        adapter.notifyDataSetChanged();
        // Starts the page-statistics timer under the same page names that onPause uses to end it,
        // so the two must stay in step.
        if (MYCOLLECTION.equals(categoryFlag)) {
            EventReporter.onPageStatisStartForActivity(this, "个人中心-我的收藏", null);
        } else if (PLAYRECORD.equals(categoryFlag)) {
            EventReporter.onPageStatisStartForActivity(this, "设置-播放记录", null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (MYCOLLECTION.equals(categoryFlag)) {
            EventReporter.onPageStatisEndForActivity(this, "个人中心-我的收藏", null);
        } else if (PLAYRECORD.equals(categoryFlag)) {
            EventReporter.onPageStatisEndForActivity(this, "设置-播放记录", null);
        }
    }

    /**
     * Runs when the dialog is confirmed. In delete mode it removes the selected rows from the
     * database and from a copy of the list. In clear mode it deletes every row of the current
     * table and shows the empty state.
     */
    @Override
    public void sureButton() {// dialog中点击确定按钮后，操作数据库
        if (!PlayRecordAndCollectionActivity.clearState) {

            ArrayList<Object> mlist = new ArrayList<Object>();
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

            // ArrayList.clone gives a shallow copy, so selected beans can be removed from mlist
            // while list is being iterated by index, and both lists hold the same bean objects.
            mlist = (ArrayList<Object>) list.clone();

            for (int i = 0; i < list.size(); i++) {
                PlayRecordAndCollectionBean bean = (PlayRecordAndCollectionBean) list.get(i);
                if (bean.isSelectedState()) {
                    if (PLAYRECORD.equals(categoryFlag)) {
                        // Builds one delete per selected bean, matched on video_id, and aims it at
                        // the history or favorites table. The batch below is sent to the authority
                        // of that same provider.
                        ops.add(ContentProviderOperation.newDelete(HistoryProvider.CONTENT_URI)
                                .withSelection("video_id = " + bean.getVideoID(), null)
                                .build());
                    } else if (MYCOLLECTION.equals(categoryFlag)) {
                        ops.add(ContentProviderOperation.newDelete(FavoriteProvider.CONTENT_URI)
                                .withSelection("video_id = " + bean.getVideoID(), null)
                                .build());
                    }
                    mlist.remove(list.get(i));
                }
            }
            // A RemoteException or OperationApplicationException is only printed; the selection is
            // still reset and the on-screen list still loses the selected items.
            try {
                if (PLAYRECORD.equals(categoryFlag)) {
                    getContentResolver().applyBatch(HistoryProvider.AUTHORITY, ops);
                } else if (MYCOLLECTION.equals(categoryFlag)) {

                    getContentResolver().applyBatch(FavoriteProvider.AUTHORITY, ops);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
            edit_delete.setChecked(false);
            edit_delete.setClickable(false);
            selectCount = 0;

            // Empties the old list object and switches both the field and the adapter to the
            // filtered copy.
            list.clear();
            list = mlist;
            adapter.setData(mlist);
            // When the delete removed every item, the empty-state view for the category is shown
            // and edit mode is left.
            if (list.size() == 0) {// 删除结束后，如果本地没有视频则显示很萌文字
                if (PLAYRECORD.equals(categoryFlag)) {
                    not_data.setVisibility(View.VISIBLE);
                    text.setText("亲，您还没有播放记录哦~");
                    gridView.setVisibility(View.GONE);
                    icon.setImageResource(R.drawable.setting_not_record);
                } else if (MYCOLLECTION.equals(categoryFlag)) {
                    not_data.setVisibility(View.VISIBLE);
                    text.setText("亲，您还没有收藏记录哦~");
                    gridView.setVisibility(View.GONE);
                    icon.setImageResource(R.drawable.setting_not_favorite);
                }
                cancelEditState();
            }
        } else { // 清空

            list.clear();

            if (PLAYRECORD.equals(categoryFlag)) {
                // A null selection deletes every row of the history table.
                getContentResolver().delete(HistoryProvider.CONTENT_URI, null, null);// 从历史记录表删除全部记录
                not_data.setVisibility(View.VISIBLE);
                text.setText("亲，您还没有播放记录哦~");
                gridView.setVisibility(View.GONE);
                icon.setImageResource(R.drawable.setting_not_record);
            } else if (MYCOLLECTION.equals(categoryFlag)) {
                Cursor cursor = getContentResolver().query(FavoriteProvider.CONTENT_URI, null, null, null, null);
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("video_id"));
                }
                cursor.close();
                // A null selection deletes every row of the favorites table.
                getContentResolver().delete(FavoriteProvider.CONTENT_URI, null, null);// 从收藏表删除全部记录
                not_data.setVisibility(View.VISIBLE);
                text.setText("亲，您还没有收藏记录哦~");
                gridView.setVisibility(View.GONE);
                icon.setImageResource(R.drawable.setting_not_favorite);
            }
            // Leaves edit mode after the clear; the list is already empty, so no bean selections
            // need resetting.
            cancelEditState();

        }
        // Redraws the grid once, after either branch.
        adapter.notifyDataSetChanged();
    }
}
