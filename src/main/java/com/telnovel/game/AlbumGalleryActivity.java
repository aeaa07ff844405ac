/*
 * Full-screen swipeable gallery of pictures with a title and a "current/total" counter. It is
 * opened either with picture urls ("urls", "initIndex", "title"; news detail pages) or with Photo
 * entries ("photos", "initIndex"; photo lists), and the back button finishes it.
 */
package com.telnovel.game;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovel.game.adapt.AlbumGalleryAdapter;
import com.telnovel.game.adapt.NewsPicGalleryAdapter;
import com.telnovel.game.bean.Photo;
import com.telnovel.game.view.MyGallery;

import java.util.ArrayList;

/**
 * 图集大图浏览界面
 */
public class AlbumGalleryActivity extends StrategyBaseActivity {

	/**
	 * 显示图片的画廊
	 */
	private MyGallery mGallery;
	/**
	 * 标题
	 */
	private TextView titleTv;
	/**
	 * 当前图片序号
	 */
	private TextView currentIndexTv;
	/**
	 * 图片总数
	 */
	private TextView totalPagesTv;
	/**
	 * 图片实体集合, 只在以photos打开时有值
	 */
	private ArrayList<Photo> photos;

	/**
	 * initData reads mGallery, titleTv, currentIndexTv and totalPagesTv, so the views must be
	 * inflated here and looked up in initViews before initData runs.
	 */
	@Override
	void setContentView() {
		setContentView(R.layout.act_album_gallery);
	}

	@Override
	void initViews() {
		mGallery = (MyGallery) findViewById(R.id.album_gallery);
		titleTv = (TextView) findViewById(R.id.tv_title);
		currentIndexTv = (TextView) findViewById(R.id.tv_currentIndex);
		totalPagesTv = (TextView) findViewById(R.id.tv_totalPages);
		findViewById(R.id.album_gallery_back).setOnClickListener(this);
	}

	/**
	 * getSerializableExtra returns a plain Serializable, so the casts to ArrayList<Photo> and
	 * ArrayList<String> go unchecked; a list of some other element type fails only when an element
	 * is read.
	 */
	@SuppressWarnings("unchecked")
	@Override
	void initData() {
		BaseAdapter adapter;
		// When "photos" is present, "urls" is never read. photos stays non-null only on this path,
		// which is how showIndex tells the two modes apart.
		photos = (ArrayList<Photo>) getIntent().getSerializableExtra("photos");
		if (photos != null) {
			AlbumGalleryAdapter albumAdapter = new AlbumGalleryAdapter(this);
			albumAdapter.setList(photos);
			adapter = albumAdapter;
		} else {
			ArrayList<String> urls = (ArrayList<String>) getIntent().getSerializableExtra("urls");
			NewsPicGalleryAdapter picAdapter = new NewsPicGalleryAdapter(this);
			// A missing "urls" extra leaves the picture adapter without any urls set.
			if (urls != null) {
				picAdapter.setUrls(urls);
			}
			adapter = picAdapter;
		}
		titleTv.setText(getIntent().getStringExtra("title"));
		// Shown next to currentIndexTv, so with 12 pictures on the third the screen reads "3" and
		// "/12".
		totalPagesTv.setText("/" + adapter.getCount());
		mGallery.setAdapter(adapter);
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showIndex(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		int initIndex = getIntent().getIntExtra("initIndex", 0);
		// Out-of-range indexes fall back to the first picture; with 12 pictures the valid range is
		// 0 to 11, so 12 or -1 become 0.
		if (initIndex < 0 || initIndex >= adapter.getCount()) {
			initIndex = 0;
		}
		mGallery.setSelection(initIndex);
		// Sets the counter and title here directly instead of waiting for the selection listener.
		showIndex(initIndex);
	}

	/**
	 * 显示当前第几张; 以photos打开时标题随图片变化
	 */
	private void showIndex(int position) {
		// Position is zero-based, so position 0 displays "1".
		currentIndexTv.setText(String.valueOf(position + 1));
		// The size check keeps a position past the photo list from reading beyond it. In url mode
		// the title stays the "title" extra.
		if (photos != null && position < photos.size()) {
			titleTv.setText(photos.get(position).getTitle());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.album_gallery_back) {
			finish();
		}
	}
}
