/*
 * Empty-state view shown in place of a list or page: 1 loading (spinner and loading text),
 * 2 load failed (failure picture and error text; the owner's click listener retries), 3 no
 * content, 4 loading with the spinner only, 5 no live channels. The texts of states 1, 2 and 3 can
 * be replaced with setLoadingRes, setErrorRes and setEmptyRes, which take effect at the next
 * setEmptyType. Visibility and clicks are left to the owner.
 */
package com.telnovel.game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.game.R;

public class NormalEmptyView extends LinearLayout {

	private View mLoading;
	private View mFail;
	private ImageView mNoContent;
	private TextView mText;

	private int mEmptyType;
	private int mLoadingRes = R.string.loading;
	private int mErrorRes = R.string.network_error;
	private int mEmptyRes = R.string.content_empty;

	public NormalEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		LayoutInflater.from(context).inflate(R.layout.normal_empty, this, true);
		mLoading = findViewById(R.id.pb_empty_loading);
		mFail = findViewById(R.id.pb_empty_fail);
		mNoContent = (ImageView) findViewById(R.id.iv_empty_nocontent);
		mText = (TextView) findViewById(R.id.tv_empty_text);
		setEmptyType(1);
	}

	/**
	 * 1 加载中，2 加载失败（点击重试），3 没有内容，4 只显示加载圈，5 暂无直播
	 */
	public void setEmptyType(int type) {
		mEmptyType = type;
		mLoading.setVisibility(type == 1 || type == 4 ? View.VISIBLE : View.GONE);
		mFail.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
		mNoContent.setVisibility(type == 3 || type == 5 ? View.VISIBLE : View.GONE);
		mText.setVisibility(type == 4 ? View.GONE : View.VISIBLE);
		switch (type) {
		case 1:
			mText.setText(mLoadingRes);
			break;
		case 2:
			mText.setText(mErrorRes);
			break;
		case 3:
			mNoContent.setImageResource(R.drawable.empty_nocontent);
			mText.setText(mEmptyRes);
			break;
		case 5:
			mNoContent.setImageResource(R.drawable.live_empty_bg);
			mText.setText(R.string.live_fail_tip);
			break;
		default:
			break;
		}
	}

	public int getEmptyType() {
		return mEmptyType;
	}

	/**
	 * 加载中的文字
	 */
	public void setLoadingRes(int resId) {
		mLoadingRes = resId;
	}

	/**
	 * 加载失败的文字
	 */
	public void setErrorRes(int resId) {
		mErrorRes = resId;
	}

	/**
	 * 没有内容的文字
	 */
	public void setEmptyRes(int resId) {
		mEmptyRes = resId;
	}
}
