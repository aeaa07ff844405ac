/*
 * Search entry page opened from the news home with the extra "search_category". The user types a
 * keyword and submits it with the search button or the keyboard's search/Enter key; a non-empty
 * keyword opens SearchResultActivity with that keyword and the same category. An empty keyword
 * only shows the same toast SearchResultActivity shows.
 */
package com.telnovel.game;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.telnovel.game.util.UIHelper;

public class SearchActivity extends ScrollBaseActivity implements View.OnClickListener {

	private String searchCategory;
	private TextView actv_keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchCategory = getIntent().getStringExtra("search_category");
		setContentView(R.layout.act_search);

		((TextView) findViewById(R.id.titleTv)).setText(R.string.search);
		findViewById(R.id.leftIv).setOnClickListener(this);
		findViewById(R.id.bt_search).setOnClickListener(this);
		actv_keyword = (TextView) findViewById(R.id.actv_keyword);
		actv_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A hardware Enter arrives twice (down and up); search once, on the up.
				if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
					search();
				}
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftIv) {
			finish();
		} else if (v.getId() == R.id.bt_search) {
			search();
		}
	}

	private void search() {
		String keyword = actv_keyword.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			UIHelper.toast(getApplicationContext(), "搜索内容不能为空");
		} else {
			SearchResultActivity.startPage(this, false, keyword, searchCategory);
		}
	}
}
