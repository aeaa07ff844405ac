/*
 * Shows the user's download tasks on two ViewPager pages, in progress and completed, each backed
 * by a grid and an OfflineManagementAdatapter. A Handler message posted from initData re-posts
 * itself every second. On each pass it splits the shared MainApplication.downloadingList by
 * status, sorts both lists by createTime, pushes them into the adapters and redraws the storage
 * bar. The title bar's right button toggles edit mode through cancelEditState, and grid taps
 * either toggle selection (counted in selectCount) or pause, resume or play a task. Delete and
 * clear open a GeneralDialog whose confirm callback, sureButton, cancels tasks; clearState picks
 * which of the two actions it performs.
 */
package com.telnovel.game;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.game.adapt.OfflineManagementAdatapter;
import com.telnovel.game.bean.Channel;
import com.telnovel.game.bean.DownloadTask;
import com.telnovel.game.bean.M3u8;
import com.telnovel.game.bean.Video;
import com.telnovel.game.db.VideoProvider;
import com.telnovel.game.download.DownloadManager;
import com.telnovel.game.util.EventReporter;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.util.Utility;
import com.telnovel.game.view.GeneralDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：个人中心-下载管理
 */
public class OfflineManagementActivity extends ScrollBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, GeneralDialog.GeneralDialogCallBack {
    /**
     * Page 0 holds in-progress tasks and page 1 completed ones; the current item decides which
     * list every button and dialog acts on.
     */
    private ViewPager offlineManagementView;

    /**
     * Root views of the two pages, indexed by pager position and served as-is by OfflineAdapter.
     */
    private ArrayList<View> views;

    /**
     * Bar whose pixel width setMemory sets to the used share of the screen width.
     */
    private TextView progress_state;

    /**
     * Text line with available and total storage, filled by setMemory.
     */
    private TextView storage_space;
    /*
     * 当前是否选中“下载中”标签
     */
    private boolean isSelectDownloadTV = true;

    /**
     * Tab titles indexed by page position; used only to build the statistics label when a page is
     * selected.
     */
    public String[] strategy_inside = {"下载中", "已完成"};


    /**
     * 下载中
     */
    private TextView downlaoding_tv;

    /**
     * 已完成
     */
    private TextView complete_tv;

    /**
     * Empty-state view on the in-progress page, made visible whenever downloadingList is empty.
     */
    private RelativeLayout download_icon;

    /**
     * Empty-state view on the completed page, made visible whenever completedList is empty.
     */
    private RelativeLayout completed_icon;


    /* 删除所选按钮 */
    private RadioButton edit_delete;

    /**
     * Grid of in-progress tasks; onItemClick tells it apart from the other grid by identity.
     */
    private GridView offlineGridView;

    private GridView completeGridView;

    /**
     * Bottom bar with the delete and clear controls, visible only while the current page is in
     * edit mode.
     */
    private LinearLayout eidtLayout;

    /**
     * Its public editState flag is read and written directly here and means the page is in edit
     * (select) mode.
     */
    private OfflineManagementAdatapter offlineAdapter;

    private OfflineManagementAdatapter completeAdatapter;

    /* 下载中、已完成子项列表 */
    private List<Object> downloadingList;

    /**
     * Rebuilt on every refresh pass; sortVideo and sureButton replace it with new list objects, so
     * hold no long-lived reference to it.
     */
    private List<Object> completedList;

    private ArrayList<DownloadTask> downMap;


    /**
     * 返回
     */
    TextView leftIv;

    /**
     * 编辑
     */
    private TextView delete;

    /**
     * Set just before a confirm dialog is shown: true means clear the whole current page, false
     * means delete only the selected tasks; read by sureButton.
     */
    public static boolean clearState = false;
    /**
     * Turned false after the network toast is shown once, so initData shows it at most once per
     * instance.
     */
    public boolean showToastWarning = true;

    /**
     * Pager adapter for the two prebuilt pages; notified at the end of sureButton.
     */
    private OfflineAdapter adapter;

    /**
     * 统计点击item的个数
     */
    private int selectCount = 0;
    /**
     * Preference file and key for a stored boolean that can switch off the network warning; it is
     * read with a default of true.
     */
    private static final String PREFERENCES_NAME_NETWARNING = "com_zenlanor_net_warning_Switch";
    private static final String NETWARNING = "netWarning";

    /**
     * Returns false to the base class; this screen handles its own right-swipe exit in
     * dispatchTouchEvent.
     */
    @Override
    public boolean canScrollBack() {
        return false;
    }

    /**
     * Self-rescheduling refresh loop: each message triggers one rebuild and then queues the next
     * one a second later, so the single message sent from initData keeps the screen in step with
     * the shared task list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The argument is only passed through; changeData reads
            // MainApplication.downloadingList itself.
            changeData(downMap);
            setMemory();

            // Re-arms the loop; without this post the lists would only refresh once.
            Message message = handler.obtainMessage();
            message.obj = downMap;
            handler.sendMessageDelayed(message, 1000);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initData attaches the adapters to grids that initViews looks up from the
        // inflated pages.
        setContentView();
        initViews();
        initData();
    }

    // Initialization views
    void setContentView() {
        setContentView(R.layout.offline_management_layout);
    }

    void initViews() {

        offlineManagementView = (ViewPager) findViewById(R.id.offline_management);

        edit_delete = (RadioButton) findViewById(R.id.edit_delete);

        storage_space = (TextView) findViewById(R.id.storage_space);

        progress_state = (TextView) findViewById(R.id.progress_state);

        eidtLayout = (LinearLayout) findViewById(R.id.edit_layout);

        /* 标题栏、底部控件监听 */
        delete = (TextView) findViewById(R.id.rightIv);

        // The right title button acts as the edit toggle; cancelEditState swaps its background
        // between the delete and cancel selectors.
        leftIv = (TextView) findViewById(R.id.leftIv);
        delete.setBackgroundResource(R.drawable.delete_edit_button_selector);
        delete.setOnClickListener(this);

        leftIv.setOnClickListener(this);

        // 下载中 、已完成
        downlaoding_tv = (TextView) findViewById(R.id.downloading_tv);
        complete_tv = (TextView) findViewById(R.id.complete_tv);
        //设置监听
        downlaoding_tv.setOnClickListener(this);
        complete_tv.setOnClickListener(this);

        // Starts with the in-progress tab highlighted to match the pager's initial page 0.
        isSelectDownloadTV = true;
        changeSettingDownlaodTVState();
        //设置显示空间
        setMemory();
        // Initialization ArrayList
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent because OfflineAdapter adds them to the pager in
        // instantiateItem.
        View view1 = inflater.inflate(R.layout.offline_download_layout, null);
        View view2 = inflater.inflate(R.layout.offline_completed_layout, null);

        offlineGridView = (GridView) view1.findViewById(R.id.download_gridview);
        completeGridView = (GridView) view2.findViewById(R.id.completed_gridview);
        download_icon = (RelativeLayout) view1.findViewById(R.id.download_icon);
        completed_icon = (RelativeLayout) view2.findViewById(R.id.completed_icon);

        // Both grids share this activity as listener, and onItemClick branches on which grid sent
        // the event.
        offlineGridView.setOnItemClickListener(this);

        completeGridView.setOnItemClickListener(this);

        views = new ArrayList<View>();
        views.add(view1);
        views.add(view2);

        TextView tv = (TextView) findViewById(R.id.titleTv);
        tv.setText("下载管理");

        offlineManagementView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reports a page view labelled with the tab title for the selected position.
                EventReporter.onPageStatisForFragment(OfflineManagementActivity.this, "OfflineManagementActivity", "个人中心-下载管理/" + getSelectionTabTitle(position));

                if (offlineManagementView.getCurrentItem() == 0) {
                    isSelectDownloadTV = true;

                    // Forcing editState true makes cancelEditState take its exit branch, so
                    // changing pages always leaves edit mode and clears selections on the newly
                    // shown page's list.
                    offlineAdapter.editState = true;
                    completeAdatapter.editState = true;
                    cancelEditState();

                    changeSettingDownlaodTVState();


                    // An empty list only shows the placeholder; the grid is refreshed again by the
                    // next handler pass anyway.
                    if (downloadingList.size() > 0) {

                        download_icon.setVisibility(View.GONE);

                        offlineAdapter.setData(downloadingList);

                        offlineAdapter.notifyDataSetChanged();

                    } else {
                        download_icon.setVisibility(View.VISIBLE);
                    }

                } else if (offlineManagementView.getCurrentItem() == 1) {
                    isSelectDownloadTV = false;

                    offlineAdapter.editState = true;
                    completeAdatapter.editState = true;
                    cancelEditState();

                    changeSettingDownlaodTVState();

                    if (completedList.size() > 0) {

                        completed_icon.setVisibility(View.GONE);

                        completeAdatapter.setData(completedList);

                        completeAdatapter.notifyDataSetChanged();
                    } else {
                        completed_icon.setVisibility(View.VISIBLE);

                    }

                }
            }
        });
    }

    /**
     * Highlights the selected tab with the selected colour and tab background and clears the other
     * tab's background, driven by isSelectDownloadTV.
     */
    private void changeSettingDownlaodTVState() {
        if (isSelectDownloadTV) {

            downlaoding_tv.setTextColor(getResources().getColor(R.color.offline_textview_color_selected));
            downlaoding_tv.setBackgroundResource(R.drawable.bg_tab_item_selected);

            complete_tv.setTextColor(getResources().getColor(R.color.offline_textview_color_default));
            complete_tv.setBackgroundDrawable(null);

        } else {
            downlaoding_tv.setTextColor(getResources().getColor(R.color.offline_textview_color_default));
            downlaoding_tv.setBackgroundDrawable(null);

            complete_tv.setTextColor(getResources().getColor(R.color.offline_textview_color_selected));
            complete_tv.setBackgroundResource(R.drawable.bg_tab_item_selected);
        }
    }

    /**
     * total[0] is the total size and total[1] the available size, as the text line shows. Example:
     * 32 GB total and 8 GB free gives 24/32 = 0.75; on a 1080-pixel screen the bar is ceil(810) =
     * 810 pixels wide. A null result shows a fallback text and a zero-width bar.
     */
    private void setMemory() {
        long[] total = PhoneUtils.getSdCardTotalSize();
        if (total != null) {
            String availSize = "可用空间：" + PhoneUtils.long2String(total[1]) + " / " + "总空间：" + PhoneUtils.long2String(total[0]);

            storage_space.setText(availSize);

            float totalValue = Float.valueOf(total[0]);

            float useValue = Float.valueOf(total[0] - total[1]);

            float percent = useValue / totalValue;

            // Math.ceil rounds any non-zero usage up to at least one pixel.
            int width = (int) Math.ceil(MainApplication.screenWidth * percent);

            progress_state.setWidth(width);

        } else {
            storage_space.setText("暂时无法获取到");

            progress_state.setWidth(0);
        }
    }

    /**
     * The lists must exist before the adapters are built on them; the zero-delay message runs the
     * first refresh on the next main-loop pass rather than inside onCreate.
     */
    void initData() {
        downloadingList = new ArrayList<Object>();
        completedList = new ArrayList<Object>();

        adapter = new OfflineAdapter();
        offlineManagementView.setAdapter(adapter);


        offlineAdapter = new OfflineManagementAdatapter(this, downloadingList);
        offlineGridView.setAdapter(offlineAdapter);

        completeAdatapter = new OfflineManagementAdatapter(this, completedList);
        completeGridView.setAdapter(completeAdatapter);

        Message message = handler.obtainMessage();
        message.obj = downMap;
        handler.sendMessageDelayed(message, 0);

        // The toast shows only when Utility.is2G reports true and the stored switch is on, which
        // it is by default when nothing has been saved.
        if (showToastWarning == true)
            if (Utility.is2G(this)) {
                boolean isShow = (Boolean) SharedPreferenceManager.read(this, PREFERENCES_NAME_NETWARNING, NETWARNING, true);
                if (isShow) {
                    ToastUtil.showMessageText(this, "您当前处于2G/3G网络");
                    showToastWarning = false;
                }
            }
    }

    private static int lastDownloading = -1;
    private static int lastDownloadCompleted = -1;
    private static int lastDownloadPage = 0;

    /**
     * 分类数据
     *
     * @param downMap
     */
    private void changeData(ArrayList<DownloadTask> downMap) {
        // Reads the task list shared across the app; a status of 3 is treated as completed and
        // every other status counts as in progress.
        List<DownloadTask> downloadingList2 = MainApplication.downloadingList;


        // Both lists are cleared first because this method rebuilds them from scratch on every
        // pass; without it tasks would pile up once a second.
        completedList.clear();
        downloadingList.clear();

        for (DownloadTask info : downloadingList2) {
            if (info.getStatus() == 3) {//下载完成的视频
                completedList.add(info);
            } else {
                downloadingList.add(info);
            }
        }

        // Placeholders follow the freshly split sizes before sorting, which does not change the
        // counts.
        if (completedList.size() > 0) {

            completed_icon.setVisibility(View.GONE);

        } else {
            completed_icon.setVisibility(View.VISIBLE);

        }
        if (downloadingList.size() > 0) {

            download_icon.setVisibility(View.GONE);

        } else {
            download_icon.setVisibility(View.VISIBLE);

        }
        //对下载列表进行排序
        downloadingList = sortVideo(downloadingList);
        completedList = sortVideo(completedList);

        offlineAdapter.setData(downloadingList);
        completeAdatapter.setData(completedList);

        offlineAdapter.notifyDataSetChanged();
        completeAdatapter.notifyDataSetChanged();

    }

    /**
     * 下载的视频排序：冒泡升序
     *
     * @param listObj
     */
    private List<Object> sortVideo(List<Object> listObj) {
        if (listObj != null) {
            Object[] obj = listObj.toArray();
            List<Object> list = new ArrayList<Object>();
            for (int i = 0, size = obj.length - 1; i < size; i++) {

                for (int j = size; j > i; j--) {
                    if (((DownloadTask) obj[j]).createTime < ((DownloadTask) obj[j - 1]).createTime) {
                        Object obj_tmp = obj[j];
                        obj[j] = obj[j - 1];
                        obj[j - 1] = obj_tmp;
                    }
                }
            }
            for (int i = 0; i < obj.length; i++) {
                list.add(obj[i]);
            }
            return list;

        }
        return null;
    }

    /**
     * Starts the page-time statistic; onPause ends it under the same page name.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EventReporter.onPageStatisStartForActivity(this, "个人中心-下载管理", null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventReporter.onPageStatisEndForActivity(this, "个人中心-下载管理", null);
    }

    /**
     * Serves the two prebuilt views; each view doubles as its page's key object, so
     * isViewFromObject compares by identity.
     */
    private class OfflineAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            // Returning the view itself is what lets isViewFromObject match it later.
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }
    }

    private ArrayList<String> titles;

    /**
     * Valid only for positions 0 and 1; any other index is out of range for strategy_inside.
     */
    public String getSelectionTabTitle(int position) {
        return strategy_inside[position];
    }


    /**
     * Swipe thresholds in pixels, compared against MotionEvent coordinates.
     */
    private static final int HORIZONTAL_DISTANCE = 50;
    private static final int VERTICAL_DISTANCE = 50;
    /*
     * 触摸事件坐标
     */
    private float DOWN_X = 0;
    private float DOWN_Y = 0;


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_DOWN:
                DOWN_X = ev.getX();
                DOWN_Y = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();

                if (Math.abs(DOWN_Y - moveY) < VERTICAL_DISTANCE
                        && (moveX - DOWN_X) > HORIZONTAL_DISTANCE) { //向右滑动
                    // Limited to the first page so a rightward swipe on the completed page still
                    // pages back instead of leaving.
                    if (offlineManagementView.getCurrentItem() == 0) {
                        Log.d("---@@@@--------", "右滑动");
                        this.finish();
                        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Despite its name this toggles edit mode for the current page: in edit mode it hides the edit
     * bar, restores the delete icon and clears every selection, and otherwise it shows the bar and
     * enters edit mode. selectCount is reset in both cases.
     */
    private void cancelEditState() {

        selectCount = 0;

        if (offlineManagementView.getCurrentItem() == 0) {


            if (offlineAdapter.editState == true) {
                delete.setBackgroundResource(R.drawable.delete_edit_button_selector);
                eidtLayout.setVisibility(View.GONE);

                for (int i = 0; i < downloadingList.size(); i++) {
                    DownloadTask bean = (DownloadTask) downloadingList.get(i);
                    bean.setSelectedState(false);
                }

                offlineAdapter.editState = false;
                offlineAdapter.setData(downloadingList);
                offlineAdapter.notifyDataSetChanged();
            } else {
                delete.setBackgroundResource(R.drawable.cancle_edit_button_selector);
                eidtLayout.setVisibility(View.VISIBLE);

                offlineAdapter.editState = true;
                offlineAdapter.setData(downloadingList);
                offlineAdapter.notifyDataSetChanged();

            }
        } else if (offlineManagementView.getCurrentItem() == 1) {


            if (completeAdatapter.editState == true) {

                delete.setBackgroundResource(R.drawable.delete_edit_button_selector);
                eidtLayout.setVisibility(View.GONE);

                for (int i = 0; i < completedList.size(); i++) {
                    DownloadTask bean = (DownloadTask) completedList.get(i);
                    bean.setSelectedState(false);
                }
                completeAdatapter.editState = false;
                completeAdatapter.setData(completedList);
                completeAdatapter.notifyDataSetChanged();
            } else {
                delete.setBackgroundResource(R.drawable.cancle_edit_button_selector);
                eidtLayout.setVisibility(View.VISIBLE);

                completeAdatapter.editState = true;
                completeAdatapter.setData(completedList);
                completeAdatapter.notifyDataSetChanged();

            }
        }

    }

    /**
     * The tasks belong to the app-wide static list and outlive this screen, so their selected
     * flags are cleared here to keep stale ticks from showing next time.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        for (int i = 0; i < completedList.size(); i++) {
            DownloadTask bean = (DownloadTask) completedList.get(i);
            bean.setSelectedState(false);
        }
        for (int i = 0; i < downloadingList.size(); i++) {
            DownloadTask bean = (DownloadTask) downloadingList.get(i);
            bean.setSelectedState(false);
        }
    }


    // Click events
    @Override
    public void onClick(View v) {

        // Dispatches by view id: back, edit toggle, delete selected, clear all, and the two tab
        // labels.
        if (v.getId() == R.id.leftIv) {

            this.finish();

        } else if (v.getId() == R.id.rightIv) {

            // Edit mode opens only when the current page's list has items; otherwise a toast
            // explains why.
            if (offlineManagementView.getCurrentItem() == 0 && downloadingList.size() > 0) {
                cancelEditState();
            } else if (offlineManagementView.getCurrentItem() == 1 && completedList.size() > 0) {
                cancelEditState();
            } else {
                ToastUtil.showMessageText(OfflineManagementActivity.this, "暂无记录，不能进入编辑状态");
            }

        } else if (v.getId() == R.id.edit_delete) {

            // Delete-selected mode; the dialog opens only after at least one tap has selected a
            // task.
            clearState = false;
            if (selectCount > 0) {

                GeneralDialog dialog = new GeneralDialog(this, R.style.Transparent_Dialog, this);
                dialog.setShowText("是否删除所选的视频？");
                dialog.show();

            } else {
                ToastUtil.showMessageText(this, "暂无数据");
            }

        } else if (v.getId() == R.id.edit_clear) {
            // The check passes if either list has items, while the dialog text and sureButton act
            // only on the current page.
            clearState = true;
            if (downloadingList.size() > 0 || completedList.size() > 0) {
                GeneralDialog dialog = new GeneralDialog(this, R.style.Transparent_Dialog, this);
                if (offlineManagementView.getCurrentItem() == 0) {
                    dialog.setShowText("是否清空下载中的视频？");
                } else if (offlineManagementView.getCurrentItem() == 1) {
                    dialog.setShowText("是否清空已下载的视频？");
                }
                dialog.show();
            } else {
                ToastUtil.showMessageText(this, "暂无数据");
            }
        } else if (v.getId() == R.id.complete_tv) {
            // Tab labels just move the pager; onPageSelected then does the tab styling and
            // edit-mode reset.
            offlineManagementView.setCurrentItem(1);
            lastDownloadCompleted = 1;
            lastDownloadPage = 1;

        } else if (v.getId() == R.id.downloading_tv) {
            offlineManagementView.setCurrentItem(0);
            lastDownloading = 1;
            lastDownloadPage = 0;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Edit mode toggles the tapped task's selection. selectCount enables the delete button on
        // the first selection and disables it when the count returns to zero.
        if (parent == offlineGridView) {

            DownloadTask bean2 = (DownloadTask) downloadingList.get(position);
            if (offlineAdapter.editState == true) {
                if (bean2.isSelectedState()) {
                    bean2.setSelectedState(false);
                    selectCount--;
                    if (selectCount == 0) {
                        edit_delete.setChecked(false);
                        edit_delete.setClickable(false);
                    }
                } else {
                    bean2.setSelectedState(true);
                    edit_delete.setChecked(true);
                    edit_delete.setClickable(true);
                    selectCount++;
                }
                offlineAdapter.setData(downloadingList);
                offlineAdapter.notifyDataSetChanged();
            } else {
                ((DownloadTask) downloadingList.get(position)).setSelectedState(false);
                offlineAdapter.notifyDataSetChanged();

                DownloadTask downloadTask = (DownloadTask) downloadingList.get(position);
                // Statuses 0 and 1 pause and status 2 resumes with a Handler on the main thread;
                // any other status is ignored.
                switch (downloadTask.getStatus()) {
                    case 0:
                        downloadTask.pause();
                        offlineAdapter.notifyDataSetChanged();
                        break;
                    case 1://暂停下载
                        downloadTask.pause();
                        offlineAdapter.notifyDataSetChanged();
                        break;
                    case 2://继续下载
                        downloadTask.resume(new Handler());
                        offlineAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        } else if (parent == completeGridView) {
            DownloadTask bean2 = (DownloadTask) completedList.get(position);
            if (completeAdatapter.editState == true) {
                if (bean2.isSelectedState()) {
                    bean2.setSelectedState(false);
                    selectCount--;
                    if (selectCount == 0) {
                        edit_delete.setChecked(false);
                        edit_delete.setClickable(false);
                    }
                } else {
                    bean2.setSelectedState(true);
                    edit_delete.setChecked(true);
                    edit_delete.setClickable(true);
                    selectCount++;
                }

                completeAdatapter.setData(completedList);

                completeAdatapter.notifyDataSetChanged();
            } else {
                DownloadTask downloadTask = (DownloadTask) completedList.get(position);
                // Plays a completed task only when it has a local file path. Video data is loaded
                // from the provider row whose vid matches the task, then given a single quality-1
                // M3u8 entry pointing at the local file.
                if (downloadTask != null && !TextUtils.isEmpty(downloadTask.downloadLocalFilePath)) {

                    Intent i = new Intent(this, VideoPlayActivity.class);

                    String selection = "vid = " + downloadTask.videoId;
                    Cursor cursor = getContentResolver().query(VideoProvider.CONTENT_URI, null, selection, null, null);
                    Video video = Video.createFromCursor(cursor);
                    ArrayList<M3u8> m3u8list = new ArrayList<M3u8>();
                    M3u8 m3u8 = new M3u8();
                    m3u8.setM3u8Url(Uri.parse(downloadTask.downloadLocalFilePath).toString());
                    m3u8.setQuality(1);
                    m3u8list.add(m3u8);
                    video.setM3u8List(m3u8list);
                    L.d("downloadLocalFilePath===" + Uri.parse(downloadTask.downloadLocalFilePath).toString());
                    Channel channel = new Channel();
                    // The parent channel is a new Channel built here with a fixed name for user
                    // downloads, not one loaded from data.
                    channel.setName("用户下载");
                    i.putExtra("extra_parent_channel", channel);
                    i.putExtra("extra_video", video);
                    startActivity(i);

                } else {
                    ToastUtil.showMessageText(this, "视频文件损坏");
                }

            }
        }
    }

    /**
     * Confirm callback from GeneralDialog; clearState decides between emptying the current page
     * and deleting only the selected tasks.
     */
    @Override
    public void sureButton() {
        // Clear-all cancels every task on the current page and empties its list; cancelEditState
        // then toggles edit mode, which exits it when the page was in edit mode.
        if (clearState) {
            if (offlineManagementView.getCurrentItem() == 0) {

                for (int i = 0; i < downloadingList.size(); i++) {
                    DownloadTask bean = (DownloadTask) downloadingList.get(i);
                    bean.cancel();
                }
                downloadingList.clear();
            } else if (offlineManagementView.getCurrentItem() == 1) {

                for (int i = 0; i < completedList.size(); i++) {
                    DownloadTask bean = (DownloadTask) completedList.get(i);
                    bean.cancel();

                }
                completedList.clear();

            }
            cancelEditState();

        } else {
            if (offlineManagementView.getCurrentItem() == 0) {
                List<String> idData = new ArrayList<String>();
                List<Object> mobileidData = new ArrayList<Object>();

                // Removals go to a shallow copy so the index loop over the original list never
                // skips an element. Example: with [A, B, C] and A and B selected, removing from
                // the list being walked would shift B to index 0 and skip it.
                List<Object> mlist = (List<Object>) ((ArrayList<Object>) downloadingList).clone();

                for (int i = 0; i < downloadingList.size(); i++) {
                    DownloadTask bean = (DownloadTask) downloadingList.get(i);
                    if (bean.isSelectedState()) {
                        bean.cancel();

                        // remove(Object) drops the first element equal to this task, so the copy
                        // loses exactly the tasks that were cancelled.
                        mlist.remove(downloadingList.get(i));
                    }
                }

                // Called after the selected tasks have been cancelled.
                DownloadManager.hasTaskNeedStart();
                edit_delete.setChecked(false);
                edit_delete.setClickable(false);
                selectCount = 0;
                downloadingList.clear();
                // The field now refers to the copy; the next handler pass rebuilds both lists from
                // the shared task list and hands them to the adapters.
                downloadingList = mlist;
                // Once nothing is left, edit mode is exited and the empty placeholder is shown
                // immediately, without waiting for the next refresh.
                if (downloadingList.size() == 0) {
                    cancelEditState();
                    download_icon.setVisibility(View.VISIBLE);
                }

            } else if (offlineManagementView.getCurrentItem() == 1) {

                List<String> idData = new ArrayList<String>();
                List<Object> mobileidData = new ArrayList<Object>();

                List<Object> mlist = (List<Object>) ((ArrayList<Object>) completedList).clone();

                for (int i = 0; i < completedList.size(); i++) {
                    DownloadTask bean = (DownloadTask) completedList.get(i);
                    if (bean.isSelectedState()) {
                        bean.cancel();
                        mlist.remove(completedList.get(i));
                    }
                }

                edit_delete.setChecked(false);
                edit_delete.setClickable(false);
                selectCount = 0;
                completedList.clear();
                completedList = mlist;
                // The completed adapter gets the copy at once, so deleted items disappear before
                // the next refresh.
                completeAdatapter.setData(mlist);
                if (completedList.size() == 0) {
                    cancelEditState();
                    completed_icon.setVisibility(View.VISIBLE);
                }

            }

        }

        // Tells the pager its pages may have changed after a clear or delete.
        adapter.notifyDataSetChanged();

    }
}
