/*
 * Runs a keyword search across paged result lists, one list per tab icon, with an auto-complete
 * box that suggests past searches and dictionary words. Intent extras set the keyword, category
 * and game code. onCreate then builds the views, binds the suggestion adapter, attaches the input
 * listeners and posts a message that runs the first search. Each later search reads the trimmed
 * box text, asks the current pager fragment (through Searchable) to search, appends the word to a
 * history string kept in shared preferences, and reports statistics. History and dictionary words
 * are loaded on the shared two-thread POOL, stored in fields, and then pushed into the suggestion
 * adapter by the handler on the main thread.
 */
package com.telnovel.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.game.adapt.DictWordAdapter;
import com.telnovel.game.bean.Channel;
import com.telnovel.game.fragment.NewsSearchListFragment;
import com.telnovel.game.fragment.StrategyPicGroupSearchListFragment;
import com.telnovel.game.fragment.VideoListFragment;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.search.SearchTools;
import com.telnovel.game.search.Searchable;
import com.telnovel.game.util.AssetUtil;
import com.telnovel.game.util.CYAgentUtil;
import com.telnovel.game.util.EventReporter;
import com.telnovel.game.util.L;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.StatisticalDataUtil;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.SlidingTab.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("HandlerLeak")
public class SearchResultActivity extends ScrollBaseActivity implements
		View.OnClickListener {
	/**
	 * Serves both as the log tag and as the page name given to EventReporter.
	 */
	private static final String TAG = "SearchResultActivity";

	public static final String EXTRA_KEYWORD = "EXTRA_KEYWORD";
	/**
	 * Fragment class resolved by name through Fragment.instantiate in the position 3 branch of
	 * getItem.
	 */
	public static final String DBFRAGMENT_NAME = "com.zenlanor.cyframeandroid.fragment.DBSearchListFragment";
	public static final String EXTRA_IF_LIVE = "EXTRA_IF_LIVE";
	// 字典数据长度上限
	private final static int DICT_TEXT_MAXLENGTH = 20;

	/**
	 * Current search term: it comes from the intent, is overwritten with the trimmed box text by
	 * every click2Search, and is copied into fragment arguments when getItem creates a page.
	 */
	private String keyword;
	private SlidingTabLayout mSlidingTabLayout;// 底部标签选择
	private ViewPager mViewPager;// 分页PagerView适配
	/**
	 * Page index of the last search; canScrollBack allows the base swipe-back only while this is
	 * 0.
	 */
	public int currentPosition;
	private TextView tv_title;
	public SectionsPagerAdapter mPagerAdapter;
	/**
	 * Written on a POOL thread and read on the main thread only after MSG_HISTORY_SUCC arrives; it
	 * is null when no history is stored.
	 */
	private String[] historyList;
	private boolean isLive;
	/**
	 * One selector drawable per tab; its length is the pager's page count and offscreen limit, and
	 * getTabView indexes it by position.
	 */
	private int[] ivResourceId;
	private AutoCompleteTextView actv_dict;
	public DictWordAdapter dict_adapter;
	public String gameCode = "";

	/**
	 * Message codes for handler; the two failure codes have no case there, so a failed load leaves
	 * the adapter unchanged.
	 */
	private final int MSG_HISTORY_SUCC = 10;
	private final int MSG_HISTORY_FAIL = 11;
	private final int MSG_DICT_SUCC = 20;
	private final int MSG_DICT_FAIL = 21;
	private final int MSG_SEARCH = 30;
	/**
	 * Replaced as a whole by the dictionary task on a POOL thread before MSG_DICT_SUCC is sent.
	 */
	private List<String> dictList = new ArrayList<String>();

	private InputMethodManager manager;
	/**
	 * Static, so all instances of this activity share the same two worker threads.
	 */
	public static final ExecutorService POOL = Executors.newFixedThreadPool(2);

	/**
	 * Tab titles by page position, used only in statistics labels; positions outside 0 to 2 throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public  String[] strategy_inside = { "新闻", "视频","图片"  };

	/**
	 * "strategy_side" selects the strategy title and skips the dictionary load.
	 */
	public String searchCategory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras must be read first, because init reads searchCategory, keyword and isLive.
		initExtras();
		setContentView(R.layout.act_search_result);

		init();

		// 延迟执行首次搜索
		handler.sendEmptyMessageDelayed(MSG_SEARCH, 300);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HISTORY_SUCC:
				dict_adapter.setHistoryData(historyList);
				break;
			case MSG_DICT_SUCC:
				dict_adapter.setDictData(dictList);
				break;
			case MSG_SEARCH:
				// Uses the intent keyword; refreshPageData does nothing if it is empty.
				refreshPageData(getSelectionPosition(searchCategory), keyword);
				break;

			}
		}
	};

	/**
	 * 初始化
	 */
	private void init() {
		// initViews must come first, because it finds tv_title and actv_dict, which initData and
		// initListener use.
		initViews();
		initData();
		initListener();
		// "input_method" is the value of Context.INPUT_METHOD_SERVICE.
		manager = ((InputMethodManager) this
				.getSystemService("input_method"));
	}

	private void initExtras() {
		Bundle data = getIntent().getExtras();
		// When the bundle exists but a key is missing, getString returns null, so gameCode can
		// become null instead of "".
		if (data != null) {
			keyword = data.getString(EXTRA_KEYWORD);
			searchCategory = data.getString("search_category");
			isLive = data.getBoolean(EXTRA_IF_LIVE);
			gameCode = data.getString("game_code");
		}
	}

	public void initViews() {
		ivResourceId=new int[] {R.drawable.selector_news_search, R.drawable.selector_video_search,R.drawable.selector_image_search};
		tv_title = (TextView) findViewById(R.id.titleTv);
		TextView btnBack = (TextView) findViewById(R.id.leftIv);
		btnBack.setOnClickListener(this);
		findViewById(R.id.bt_search).setOnClickListener(this);
		findViewById(R.id.iv_clear).setOnClickListener(this);
		tv_title.setText(getString(R.string.search));

		mViewPager = (ViewPager) findViewById(R.id.viewpager_search);
		mPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		// Keeping every page alive off screen lets each fragment hold its results while the user
		// swipes between tabs.
		mViewPager.setOffscreenPageLimit(ivResourceId.length);
		mViewPager.setAdapter(mPagerAdapter);

		mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs_search);
		mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(
				R.color.transparent));
		// Tabs are bare ImageViews; setSelected switches the state of the selector drawable, which
		// marks the active tab.
		mSlidingTabLayout.setTabCreater(new SlidingTabLayout.TabCreater() {

			@Override
			public void setTabView(View tabView, int position, boolean isSelect) {
				ImageView iv = (ImageView) tabView;
				iv.setSelected(isSelect);
				L.i(TAG, "setTabView:" + position + "isSelect:"
						+ isSelect);

			}

			@Override
			public View getTabView(int position) {
				ImageView iv = new ImageView(getApplicationContext());
				iv.setImageResource(ivResourceId[position]);
				return iv;
			}
		});
		mSlidingTabLayout.setViewPager(mViewPager);
		// getSelectionPosition always returns 0, so the pager opens on the first tab.
		currentPosition=getSelectionPosition(searchCategory);
		mViewPager.setCurrentItem(currentPosition);
		mSlidingTabLayout
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						L.d(TAG,
								"mSlidingTabLayout onPageSelected position = "
										+ position);
						
						// Statistics are wrapped in a try block so that a reporting error cannot
						// stop the search below.
						try {
							EventReporter.onPageStatisForFragment(
									SearchResultActivity.this, TAG,"搜索页-搜索结果页/"+getSelectionTabTitle(position));
							StatisticalDataUtil.setTalkingData("搜索词", "搜索类别",
									"搜索类别",getSelectionTabTitle(position));
						} catch (Exception e) {

						}
						// Switching tabs reruns the search with the current box text on the new
						// page; an empty box only shows the toast.
						switch (position) {
							case 0: 
								click2Search("搜索词-搜索类别新闻");
								break;
							case 1: 
								click2Search("搜索词-搜索类别视频");
								break;
							case 2: 
								click2Search("搜索词-搜索类别图片");
								break;
							default:
							break;
						}

					}
				});

		actv_dict = (AutoCompleteTextView) findViewById(R.id.actv_keyword);

	}

	@Override
	public boolean canScrollBack() {
		if (currentPosition == 0) {
			return super.canScrollBack();
		} else {
			return false;
		}
	}

	/**
	 * Ignores its argument and always returns 0, so both the opening page and the delayed first
	 * search use position 0.
	 */
	public int getSelectionPosition(String searchCategory) {
		return 0;
	}
	
	public String getSelectionTabTitle(int position){
		return strategy_inside[position];
	}

	public void initData() {
		tv_title.setText(R.string.search);
		// The checks run in order and the last match wins: a strategy_side search keeps the
		// strategy title even if isLive is set.
		if (isLive) {
			tv_title.setText(R.string.search_live);
		}
		if("strategy_side".equals(searchCategory)){//攻略首页搜索
			tv_title.setText(R.string.strategy_search);
		}
		actv_dict.setText(keyword);
		dict_adapter = new DictWordAdapter(this, actv_dict,-1);
		actv_dict.setAdapter(dict_adapter);
		actv_dict.setDropDownBackgroundResource(R.drawable.bg_search_popup);
		actv_dict.setDropDownWidth(MainApplication.screenWidth);

		// The clear icon starts hidden when the intent gave no keyword; after that, the text
		// watcher keeps it in step with the text.
		if (TextUtils.isEmpty(actv_dict.getText())) {
			findViewById(R.id.iv_clear).setVisibility(View.GONE);
		} else {
			findViewById(R.id.iv_clear).setVisibility(View.VISIBLE);
		}

		readDictList();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftIv) {
			this.finish();
		} else if (v.getId() == R.id.bt_search) {
			click2Search("搜索词-输入的关键字");
		} else if (v.getId() == R.id.iv_clear) {// 清空edittext
			// Clearing the text fires onTextChanged, which hides the clear icon.
			actv_dict.setText("");
		}
	}

	/**
	 * 根据position来刷新当前fragment页面
	 * 
	 * @param position
	 */
	public void refreshPageData(int position, String keyword) {
		if (mPagerAdapter != null && mViewPager != null
				&& !TextUtils.isEmpty(keyword)) {
			Searchable page = (Searchable) mPagerAdapter.instantiateItem(
					mViewPager, position);
			L.d(TAG, "refreshPageData position = " + position
					+ ", keyword = " + keyword);
			page.onSearch(keyword);// 触发fragment的searchable
		}
	}

	private void click2Search(String EventID) {
		// The steps run in this order: search the current page, save the word, then reread history
		// so the suggestions include it.
		keyword = actv_dict.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			currentPosition = mViewPager.getCurrentItem();
			UIHelper.toast(getApplicationContext(), "搜索内容不能为空");
		} else {
			manager.hideSoftInputFromWindow(actv_dict.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏
			currentPosition = mViewPager.getCurrentItem();
			refreshPageData(currentPosition, keyword);
			saveHistory(keyword);
			actv_dict.clearFocus();
			CYAgentUtil.onEvent(this, EventID, "输入的关键字", keyword);
			TCAgentSearch(keyword);
			readHistoryWords();
		}
	}

	private void initListener() {
		// Suggestions appear after a single typed character.
		actv_dict.setThreshold(1);
		actv_dict.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				click2Search("搜索词-输入的关键字");
			}
		});
		actv_dict.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s)) {
					findViewById(R.id.iv_clear).setVisibility(View.GONE);
				} else {
					findViewById(R.id.iv_clear).setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Reopens the dropdown after every edit while the box is on screen.
				if (actv_dict.isShown()) {
					actv_dict.showDropDown();
				}
			}
		});

		actv_dict.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Touching an empty box shows the dropdown, so history can be picked without
					// typing; returning false keeps normal focus and cursor handling.
					if (actv_dict.getText() == null
							|| actv_dict.getText().length() == 0) {
						actv_dict.showDropDown();
					}
					break;
				}
				return false;
			}
		});

		actv_dict.setFilters(new InputFilter[] { new InputFilter() {
			public CharSequence filter(CharSequence source, int start,
					int end, Spanned dest, int dstart, int dend) {

				// The existing text is counted without the range being replaced, and an
				// over-limit insert is dropped entirely, not truncated. Example: existing "abcd"
				// (4) plus pasted "攻略攻略攻略攻略" (16) is 20 and is accepted; one more ASCII character
				// is rejected.
				double destlen = getTextNumberCount(dest.subSequence(0, dstart).toString()
						+ dest.subSequence(dend, dest.length()).toString());
				double sourcelen = getTextNumberCount(source.toString());

				if (DICT_TEXT_MAXLENGTH - destlen - sourcelen >= 0) {
					return source;
				}

				return "";
			}
		} });

		actv_dict.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						manager.hideSoftInputFromWindow(actv_dict.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏
						click2Search("搜索词-输入的关键字");
					}
					handled = true;
				}
				return handled;

			}
		});

	}

	/**
	 * 计算字符串的字符长度：中文为2，英文字符为1
	 * 
	 * @param textContent
	 *            字符串
	 * @return 字符串的字符长度：中文为2，英文字符为1
	 */
	private double getTextNumberCount(String textContent) {

		// Characters 1 to 126 count 1 and every other char counts 2, so "ab攻" gives 4. The sum is
		// always whole, so Math.round leaves it unchanged.
		double len = 0;
		for (int i = 0; i < textContent.length(); i++) {
			int temp = (int) textContent.charAt(i);
			if (temp > 0 && temp < 127) {
				len += 1;
			} else {
				len += 2;
			}
		}
		return Math.round(len);
	}

	private void readHistoryWords() {
		// Reads preferences off the main thread and hands the result over through the field and a
		// handler message.
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				historyList = readHistory();
				handler.sendEmptyMessage(MSG_HISTORY_SUCC);
			}
		});
	}

	private void readDictList() {
		if(!"strategy_side".equals(searchCategory)){//攻略首页搜索
		// The word list is read from the asset "words.txt"; any exception posts MSG_DICT_FAIL,
		// which the handler ignores.
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				try {
					dictList = AssetUtil.getInstance().readDict(
							SearchResultActivity.this, "words.txt");
					handler.sendEmptyMessage(MSG_DICT_SUCC);
				} catch (Exception e) {
					handler.sendEmptyMessage(MSG_DICT_FAIL);
				}
			}
		});
		}
	}

	private void saveHistory(String history_word) {
		final String text = history_word;
		String longhistory = SharedPreferenceManager.read(this,
				"cyou_pref", "history", "");
		// History is one string under key "history" in "cyou_pref"; readHistory splits it on
		// commas, so it is stored comma-separated.
		String newhistory = SearchTools.refreshHistory(longhistory, text);
		SharedPreferenceManager.write(this, "cyou_pref",
				"history", newhistory);
	}

	private String[] readHistory() {
		String longhistory = SharedPreferenceManager.read(this,
				"cyou_pref", "history", "");
		if (TextUtils.isEmpty(longhistory)) {
			return null;
		} else {
			return longhistory.split(",");
		}
	}

	/**
	 * The extra keys written here must match the ones initExtras reads.
	 */
	public static void startPage(Context from, boolean finish, String keyword,
			String category) {
		Bundle data = new Bundle();
		data.putString(EXTRA_KEYWORD, keyword);
		data.putString("search_category", category);
		PageCtrl.start(from, SearchResultActivity.class, finish, null, data);
	}

	public static void startPage(Context from, boolean finish, String keyword,
			String category,String gameCode) {
		Bundle data = new Bundle();
		data.putString(EXTRA_KEYWORD, keyword);
		data.putString("search_category", category);
		data.putString("game_code", gameCode);
		PageCtrl.start(from, SearchResultActivity.class, finish, null, data);
	}

	/**
	 * Live variant: no keyword is set, so the delayed first search does nothing until the user
	 * types.
	 */
	public static void startPage(Context from, boolean finish) {
		Bundle data = new Bundle();
		data.putBoolean(EXTRA_IF_LIVE, true);
		PageCtrl.start(from, SearchResultActivity.class, finish, null, data);
	}

	// 分页PagerView适配器
	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Builds the search pages lazily, one per tab icon.
		 */
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public int getCount() {
			return ivResourceId.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}

		/**
		 * The pager calls this only when no fragment exists yet for the position. Arguments
		 * capture keyword and gameCode at that moment, and later searches reach the page through
		 * onSearch.
		 */
		@Override
		public Fragment getItem(int position) {
			L.i(TAG, "getItem:" + position + ",keyword = " + keyword);
			CYAgentUtil.onEvent(SearchResultActivity.this, "搜索词-搜索类别"+getSelectionTabTitle(position), "搜索词", keyword);
			Searchable fpage = null;
			Bundle args = new Bundle();
				switch (position) {
				case 0: // 新闻
					args.putInt("fgmt_arg_type", 6);
					args.putString("search_keyword", keyword);
					args.putString("game_code", gameCode);
					fpage = (Searchable) Fragment.instantiate(
							getApplicationContext(),NewsSearchListFragment.class.getName(), args);
					CYAgentUtil.onEvent(SearchResultActivity.this, "搜索词-搜索类别", "具体类别", "新闻");
					break;
				case 1: // 视频
					// The video page receives the keyword as the Channel name, with channel type 6
					// and the game code.
					Channel channel = new Channel();
					channel.setName(keyword);
					channel.setChannelType(6);
					channel.setGameCode(gameCode);
					args.putSerializable("fgmt_arg_channel", channel);
					fpage = (Searchable) Fragment.instantiate(
							getApplicationContext(),VideoListFragment.class.getName(), args);
					CYAgentUtil.onEvent(SearchResultActivity.this, "搜索词-搜索类别", "具体类别", "视频");
					break;
				case 2: // 图片
					args.putString("search_keyword", keyword);
					args.putString("game_code", gameCode);
					fpage = (Searchable) Fragment.instantiate(
							getApplicationContext(),StrategyPicGroupSearchListFragment.class.getName(), args);
					CYAgentUtil.onEvent(SearchResultActivity.this, "搜索词-搜索类别", "具体类别", "图片");
					break;
				case 3: // 数据库
					args.putString("search_keyword", keyword);
					args.putString("game_code", gameCode);
					fpage = (Searchable) Fragment.instantiate(
							getApplicationContext(),
							DBFRAGMENT_NAME, args);
					CYAgentUtil.onEvent(SearchResultActivity.this, "搜索词-搜索类别", "具体类别", "数据库");
					break;
				default:
					break;
				}
			return (Fragment) fpage;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			L.i(TAG, "instantiateItem" + position);

			Searchable fragment = (Searchable) super.instantiateItem(container,
					position);
			return fragment;
		}

		/**
		 * On notifyDataSetChanged every page is reported as changed, so the pager rebuilds each
		 * position.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	@Override
	protected void onPause() {
		// Statistics calls are wrapped so a reporting error cannot break the lifecycle callback.
		super.onPause();
		try {
			EventReporter.onPageStatisEndForActivity(this, TAG,"搜索页");
		} catch (Exception e) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			EventReporter.onPageStatisStartForActivity(this, TAG,"搜索页");
		} catch (Exception e) {

		}
		// Reloading history on every resume picks up searches saved by other instances of this
		// screen.
		readHistoryWords();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Sends the keyword to both statistics channels; it is called once per successful
	 * click2Search.
	 */
	private void TCAgentSearch(String keyword) {
		// V2搜索统计
		StatisticalDataUtil.setV2Data("", "", StatisticalDataUtil.ItemType.SEARCH,
				StatisticalDataUtil.OperatorType.LEAVE_COMMENTS, "", "", keyword, "", "");
		// 搜索统计
		StatisticalDataUtil.setTalkingData("搜索词", "输入搜索", "输入的关键字",
				"输入的关键字" + keyword);
	}

}
