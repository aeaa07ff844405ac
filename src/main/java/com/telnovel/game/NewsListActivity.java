/*
 * Shows a news list for one category, described by intent extras, inside a NewsListFragment.
 * onCreate must call initComponent before initFragment because initComponent copies the extras
 * into fields that initFragment reads, and it may also rewrite the title. The activity registers
 * with MainApplication's activity list when created and removes itself when destroyed. Page-view
 * statistics are started in onResume and ended in onPause, both using the current title.
 */
package com.telnovel.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telnovel.game.bean.NewsPlatformInfo;
import com.telnovel.game.fragment.NewsListFragment;
import com.telnovel.game.util.L;
import com.telnovel.game.util.EventReporter;
import com.telnovel.game.view.SortPopUpWindow;

public class NewsListActivity extends ScrollBaseActivity {
	public static final String TYPE = "type";
	public static final String TAG = "NewsListActivity";
	private TextView ivBack;
	private TextView newsListTitle;
	private TextView rightIv;
	private String id;
	private String title;
	private int tagId;
	private int type;
	private String strategyId = "";
	private String newsType = "";

	public static final String ID = "id";
	public static final String TITLE = "title";
	public static final String NEWS_TYPE = "newsType";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.news_list_layout_activity);
		initComponent();
		initListener();
		if (getSupportFragmentManager().findFragmentById(R.id.content_news_list_activity) == null) {
			initFragment(id, title);
		}
		MainApplication.addAct(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Any failure while reporting is swallowed so that statistics can never break the page
			// lifecycle; onPause does the same.
			EventReporter.onPageStatisStartForActivity(this, TAG, "攻略Tab首页-" + title);
		} catch (Exception e) {

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			EventReporter.onPageStatisEndForActivity(this, TAG, "攻略Tab首页-" + title);
		} catch (Exception e) {

		}
	}

	/**
	 * 根据type，拼接页面名称，0=新闻，1=专题，2=新闻资讯-首页表,3=排行,4=搜索,5=推送
	 * 
	 * @param type
	 * @return
	 */
	public String getTypeTitle(int type) {
		// Unknown values, such as 7, fall through to the default and give "专题", the same result as
		// type 1.
		String title = "专题";
		switch (type) {
		case 0:
			title = "新闻";
			break;
		case 1:
			title = "专题";
			break;
		case 2:
			title = "新闻资讯-首页表";
			break;
		case 3:
			title = "排行";
			break;
		case 4:
			title = "搜索";
			break;
		case 5:
			title = "推送";
			break;
		default:
			break;
		}
		return title;
	}

	private void initComponent() {
		ivBack = (TextView) findViewById(R.id.leftIv);
		newsListTitle = (TextView) findViewById(R.id.titleTv);
		rightIv = (TextView) findViewById(R.id.rightIv);
		// 设置时间排行默认倒序
		rightIv.setBackgroundResource(R.drawable.selector_sort_header_down);

		Intent intent = getIntent();
		title = intent.getStringExtra(NewsListActivity.TITLE);
		// When the extras are missing, tagId defaults to 2 and type defaults to 1.
		tagId = intent.getIntExtra("tag_id", 2);
		id = intent.getStringExtra(NewsListActivity.ID);
		type = intent.getIntExtra(NewsListActivity.TYPE, 1);
		strategyId = intent.getStringExtra("strategy_id");
		newsType = intent.getStringExtra(NewsListActivity.NEWS_TYPE);

		newsListTitle.setText(title);
		
		SortPopUpWindow pop = new SortPopUpWindow(this);
		// The sort popup is bound to the right-hand header view and keyed by the category id.
		pop.create(id, rightIv);

		// 有父目录名称时，标题拼接为“父目录/标题”
		String menu_father_name = intent.getStringExtra("menu_father_name");

		// The title field is replaced by "parent/title", so the page statistics and the fragment
		// header both use the combined name. The on-screen title set above keeps only the short
		// name.
		if (menu_father_name != null && !menu_father_name.equals("")) {
			menu_father_name += "/" + title;
			pop.setTitle(menu_father_name, tagId);
			title = menu_father_name;
		} else {
			pop.setTitle(title, tagId);
		}
	}

	public String getTitleName() {
		return title;
	}

	public int getTagId() {
		return tagId;
	}

	private void initFragment(String id, String title) {
		// No fragment is added when the id is empty. A non-numeric id makes Long.parseLong throw
		// NumberFormatException.
		if (!TextUtils.isEmpty(id)) {
			NewsPlatformInfo mNewsPlatformInfo = new NewsPlatformInfo();
			mNewsPlatformInfo.setId(Long.parseLong(id));
			mNewsPlatformInfo.setName(title);
			Bundle bundle = new Bundle();
			bundle.putSerializable("fgmt_arg_header_object", mNewsPlatformInfo);
			bundle.putInt("fgmt_arg_type", type);
			bundle.putString("strategy_id", strategyId);
			bundle.putString("fgmt_arg_newstype_type", newsType);
			FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
			Fragment frg = Fragment.instantiate(this.getBaseContext(), NewsListFragment.class.getName(), bundle);
			// commitAllowingStateLoss lets the transaction go ahead even after the activity state
			// has been saved.
			ft.add(R.id.content_news_list_activity, frg).commitAllowingStateLoss();
		}
	}

	@Override
	public boolean canScrollBack() {
		try {

			// Asks the hosted fragment whether it can scroll back. If there is no fragment, or the
			// call or the cast fails, the answer comes from the base class.
			if (getSupportFragmentManager().findFragmentById(R.id.content_news_list_activity) != null) {
				L.d(TAG, "canScrollBack ");
				return ((NewsListFragment) getSupportFragmentManager().findFragmentById(R.id.content_news_list_activity)).canScrollBack();
			}

		} catch (Exception e) {
		}

		return super.canScrollBack();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same left-to-right slide as the header back button, so both ways of leaving the
		// page look the same.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	private void initListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainApplication.removeAct(this);
	}

}
