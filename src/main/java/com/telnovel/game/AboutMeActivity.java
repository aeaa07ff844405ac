/*
 * Shows an about screen: after the layout is set, initViews fills the title, the app version line
 * and the launcher logo, and wires both header buttons to this activity's click handler. onResume
 * and onPause bracket page-view reporting with the same page label.
 */
package com.telnovel.game;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.game.util.CommonUtils;
import com.telnovel.game.util.EventReporter;
import com.telnovel.game.util.PhoneUtils;

public class AboutMeActivity extends ScrollBaseActivity implements View.OnClickListener{
	private TextView versionTv;
	private TextView titleTv;
	private ImageView logoIv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		initViews();
		initData();
	}
	
	void initViews() {
		versionTv = (TextView) findViewById(R.id.versionTv);
		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText(R.string.about_title);
		logoIv = (ImageView) findViewById(R.id.logoIv);
		
		// The version name from PhoneUtils is appended to a fixed label, so a name of 1.2 shows as
		// that label followed by V1.2.
		versionTv.setText("版本号:V"+PhoneUtils.getCurrentAppVersionName(mContext));
		logoIv.setImageResource(CommonUtils.getDrawableByPicName("ic_launcher", mContext));
		
		TextView leftIv = (TextView) findViewById(R.id.leftIv);
		TextView rightIv = (TextView) findViewById(R.id.rightIv);
		// INVISIBLE keeps the button's layout space, so the header keeps its shape; onClick's
		// default case ignores its clicks.
		rightIv.setVisibility(View.INVISIBLE);
		rightIv.setBackgroundResource(R.drawable.selector_header_setting);
		
		leftIv.setOnClickListener(this);
		rightIv.setOnClickListener(this);
	}

	void initData() {
		
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		EventReporter.onPageStatisStartForActivity(this,"个人中心-关于我们", null);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Uses the same label as onResume so the end report pairs with the start report.
		EventReporter.onPageStatisEndForActivity(this,"个人中心-关于我们", null);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left header button acts as back and closes this screen.
		case R.id.leftIv:
			finish();
			break;

		default:
			break;
		}
	}
	
}
