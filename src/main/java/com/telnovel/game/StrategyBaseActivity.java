/*
 * Base activity that fixes the creation order: onCreate stores the context, then calls the
 * subclass's setContentView, initViews and initData, so views exist before data is bound. It also
 * offers toast shortcuts, a generic findViews with an unchecked cast, and reports resume and pause
 * to CYAgent.
 */
package com.telnovel.game;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zenlanor.statistics.CYAgent;
import com.telnovel.game.util.UIHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class StrategyBaseActivity extends Activity implements
		View.OnClickListener {
	public static final ExecutorService POOL = Executors.newFixedThreadPool(2);

	protected Context mContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before the subclass hooks run, because toast reads mContext.
		mContext = this;

		setContentView();
		initViews();
		initData();
	}

	abstract void setContentView();

	abstract void initViews();

	abstract void initData();

	public void toast(String msg) {
		toast(msg, Toast.LENGTH_SHORT);
	}

	public void toast(int resId) {
		toast(getResources().getString(resId));
	}

	public void toast(String msg, int duration) {
		UIHelper.toast(mContext, msg, duration);
	}

	/*
	 * 
	 * 泛型findViews
	 */

	protected <T extends View> T findViews(int ViewId) {
		// The cast is unchecked; a wrong target type fails with ClassCastException where the
		// result is assigned.
		return (T) findViewById(ViewId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CYAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CYAgent.onPause(this);
	}
}
