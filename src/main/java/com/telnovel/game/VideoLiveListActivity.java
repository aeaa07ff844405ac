/*
 * Shows a live-video list whose title, type and game code come from Intent extras. initComponent
 * reads them and builds the header and sort pop-up, initListener wires the back button, and
 * initFragment passes type and game code to a VideoLiveListFragment. The order in onCreate matters
 * because initFragment reads fields that initComponent fills. Page statistics are labelled with
 * the title on resume and pause, and the activity is tracked in MainApplication between create and
 * destroy.
 */
package com.telnovel.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.telnovel.game.fragment.VideoLiveListFragment;
import com.telnovel.game.util.EventReporter;
import com.telnovel.game.view.SortPopUpWindow;

public class VideoLiveListActivity extends ScrollBaseActivity {

	public static final String TITLE = "title";
	public static final String TYPE = "type";

	private TextView ivBack;
	private TextView videoLiveListTitle;
	private TextView rightIv;
	private String title;
	private int type;
	private int tagId;
	private String gameCode = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list_layout_activity);
		initComponent();
		initListener();
		initFragment();
		MainApplication.addAct(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventReporter.onPageStatisStartForActivity(this, title + "-首页表", null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventReporter.onPageStatisEndForActivity(this, title + "-首页表", null);
	}
	
	private void initComponent() {
		ivBack = (TextView) findViewById(R.id.leftIv);
		videoLiveListTitle = (TextView) findViewById(R.id.titleTv);
		rightIv = (TextView) findViewById(R.id.rightIv);
		rightIv.setBackgroundResource(R.drawable.selector_sort_header_down);
		// The pop-up is keyed by the "strategy_menu_id" extra rather than by a channel id. tagId
		// defaults to 2 when the extra is absent.
		String menuId = getIntent().getStringExtra("strategy_menu_id");
		tagId = getIntent().getIntExtra("tag_id", 2);
		SortPopUpWindow pop = new SortPopUpWindow(this);
		pop.create(menuId, rightIv);
		String parentName = getIntent().getStringExtra("menu_father_name");
		Intent intent = getIntent();
		title = intent.getStringExtra(TITLE);
		// Parent name "A" and title "B" give the pop-up title "A/B", while the header text view
		// always shows just "B".
		if (parentName != null && !parentName.equals("")) {
			parentName += "/" + title;
			pop.setTitle(parentName, tagId);
		} else {
			pop.setTitle(title, tagId);
		}

		// type defaults to 2 when absent. gameCode becomes null when "game_code" is missing,
		// replacing its empty-string initial value.
		type = intent.getIntExtra(TYPE, 2);
		gameCode = intent.getStringExtra("game_code");
		videoLiveListTitle.setText(title);
	}

	private void initFragment() {
		if (getSupportFragmentManager().findFragmentById(R.id.content_news_list_activity) != null) {
			return;
		}
		Bundle args = new Bundle();
		args.putInt("fgmt_arg_type", type);
		args.putString("game_code", gameCode);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Adds the fragment into the content container and commits allowing state loss, so the
		// commit does not throw if state has already been saved.
		ft.add(R.id.content_news_list_activity, Fragment.instantiate(getBaseContext(), VideoLiveListFragment.class.getName(), args)).commitAllowingStateLoss();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
	}

	private void initListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		MainApplication.removeAct(this);
	}
}
