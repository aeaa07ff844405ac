/*
 * Hosts a video list for one Channel read from the launching Intent. The header shows the channel
 * name and a sort pop-up keyed by the channel id, and the content area gets a VideoListFragment
 * that receives the channel as an argument. The pop-up title is the optional parent menu name
 * joined to the channel header title. The activity registers itself with MainApplication on create
 * and removes itself on destroy, and it reports page start and end statistics on resume and pause,
 * labelled with the channel name.
 */
package com.telnovel.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.telnovel.game.bean.Channel;
import com.telnovel.game.fragment.VideoListFragment;
import com.telnovel.game.util.EventReporter;
import com.telnovel.game.view.SortPopUpWindow;

public class VideoListActivity extends ScrollBaseActivity {

	private Channel channel;
	private int tagId;
	private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list_layout_activity);
		Intent intent = getIntent();
		channel = (Channel) intent.getSerializableExtra("extra_channel");
		// tagId defaults to 2 when the launcher omits "tag_id". It is passed to the sort pop-up
		// title and exposed through getTagId.
		tagId = intent.getIntExtra("tag_id", 2);
		initView(channel);
		initFragment(channel);
		MainApplication.addAct(this);
	}

	private void initView(Channel channel) {
		TextView ivBack = (TextView) findViewById(R.id.leftIv);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
			}
		});
		TextView titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText(channel.getName());
		TextView rightIv = (TextView) findViewById(R.id.rightIv);
		rightIv.setBackgroundResource(R.drawable.selector_sort_header_down);
		SortPopUpWindow pop = new SortPopUpWindow(this);
		pop.create(String.valueOf(channel.getId()), rightIv);
		String parentName = getIntent().getStringExtra(
				"menu_father_name");
		// With parent name "A" and header title "B", both the pop-up and getTitleName get "A/B". A
		// null or empty parent name gives just "B".
		if (parentName != null && !parentName.equals("")) {
			parentName += "/" + channel.getHeaderTitle();
			pop.setTitle(parentName, tagId);
			title = parentName;
		} else {
			pop.setTitle(channel.getHeaderTitle(), tagId);
			title = channel.getHeaderTitle();
		}
	}
	
	public String getTitleName(){
		return title;
	}
	
	public int getTagId(){
		return tagId;
	}
	
	
	/**
	 * Uses replace, so the container holds only this fragment. When channel is null no fragment is
	 * shown.
	 */
	private void initFragment(Channel channel) {
		if (channel != null) {
			Bundle args = new Bundle();
			args.putSerializable("fgmt_arg_channel", channel);
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.replace(R.id.content_news_list_activity,
					Fragment.instantiate(getBaseContext(),
							VideoListFragment.class.getName(), args));
			ft.commit();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The label built here must match the one in onPause so the start and end events pair up.
		EventReporter.onPageStatisStartForActivity(getBaseContext(),
				"攻略Tab首页-" + channel.getName(), null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventReporter.onPageStatisEndForActivity(getBaseContext(),
				"攻略Tab首页-" + channel.getName(), null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainApplication.removeAct(this);
	}
}
