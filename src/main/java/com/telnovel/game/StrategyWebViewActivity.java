/*
 * Shows one strategy web page in a `WebView`, taking its URL, title and optional sort menu from
 * intent extras. `onStart` loads the URL each time the activity starts, or shows the no-network
 * state. The `WebViewClient` shows a loading overlay and arms a 10-second timeout message when a
 * page starts; finishing the page hides the overlay and cancels the timeout. When the timeout
 * fires with progress below 100, `mHandler` switches to the error state. JavaScript alerts and
 * confirms become native dialogs, and the refresh button or overlay reloads the current URL.
 */
package com.telnovel.game;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telnovel.game.util.EventReporter;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.TestUtils;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.SortPopUpWindow;

/**
 * 攻略WebView
 * 
 */
@SuppressLint({ "HandlerLeak", "NewApi" })
public class StrategyWebViewActivity extends StrategyBaseActivity {
	// Intent extra keys callers use to pass the URL, title and sort flag read in `initViews`.
	public static final String URL_ADDRESS = "URL_ADDRESS";
	public static final String TITLE = "title";
	public static final String ADDSORT = "addsort";
	public static final String CATEGORY = "CATEGORY";

	/**
	 * 标题
	 */
	private TextView title;

	/**
	 * 菜单中ID
	 */
	private int tagId;

	/**
	 * 刷新按钮
	 */
	private TextView reflush;

	// This is the loading/error overlay above the page; tapping it calls `refresh` through
	// `onClick`.
	private NormalEmptyView not_app;

	/**
	 * 网页地址
	 */
	private String url_Address;

	/**
	 * 左边按钮
	 */
	private TextView leftIv;

	/**
	 * 网页
	 */
	private WebView webView;

	/**
	 * 是否带排序的
	 */
	private boolean adSort = false;

	/**
	 * 右边按钮 用于排序
	 */
	private TextView titleRightIv;

	/**
	 * 标题
	 */
	private String titleStr;

	/**
	 * handler 传入的消息
	 */
	private static final int TIMEOUTFLAG = 0x01;

	/**
	 * 超时时间 10秒
	 */
	private long TIMEOUT = 10000;

	@Override
	void setContentView() {
		setContentView(R.layout.webview_layout);
	}

	@Override
	void initViews() {
		titleStr = getIntent().getStringExtra(TITLE);
		url_Address = getIntent().getStringExtra(URL_ADDRESS);
		adSort = getIntent().getBooleanExtra(ADDSORT, false);

		// Sort mode registers this activity with `MainApplication` (removed in `onDestroy`) and
		// attaches a `SortPopUpWindow` to the visible right title button; `tag_id` defaults to 2.
		if (adSort) {
			MainApplication.addAct(this);

			titleRightIv = (TextView) findViewById(R.id.titleRightIv);
			titleRightIv.setBackgroundResource(R.drawable.selector_sort_header_down);
			String menuId = getIntent().getStringExtra("strategy_menu_id");
			SortPopUpWindow pop = new SortPopUpWindow(this);
			pop.create(menuId, titleRightIv);
			tagId = getIntent().getIntExtra("tag_id", 2);
			String parentName = getIntent().getStringExtra("menu_father_name");
			// For example, parent "A" and title "B" give the popup title "A/B"; a null or empty
			// parent uses the title alone.
			if ((parentName != null) && !parentName.equals("")) {
				parentName = parentName + "/" + titleStr;
				pop.setTitle(parentName, tagId);
			} else {
				pop.setTitle(titleStr, tagId);
			}
			titleRightIv.setVisibility(View.VISIBLE);
		}

		webView = (WebView) findViewById(R.id.webView);
		
		not_app = (NormalEmptyView) findViewById(R.id.mobile_empty_view);
		title = (TextView) findViewById(R.id.titleTv);
		reflush = (TextView) findViewById(R.id.rightIv);
		reflush.setBackgroundResource(R.drawable.acitivity_reflush_selector);
		reflush.setOnClickListener(this);
		leftIv = (TextView) findViewById(R.id.leftIv);
		leftIv.setOnClickListener(this);
		not_app.setLoadingRes(R.string.strategy_webview_loading);
		not_app.setOnClickListener(this);
		// The overlay starts in loading state 1 before any page has begun loading.
		not_app.setEmptyType(1);

		initWebView();
	}
	
	/**
	 * 无网络显示
	 */
	private void notConnect(){
		// Used for no network at start, on refresh or on a link tap, and for the page-load
		// timeout; it sets the overlay to error state 2 so a tap retries.
		ToastUtil.showMessageText(this, getResources().getString(R.string.no_net));
		not_app.setVisibility(View.VISIBLE);
		not_app.setErrorRes(R.string.loading_text);
		not_app.setEmptyType(2);
	}

	/**
	 * 初始化
	 */
	private void initWebView() {
		webView.setVerticalScrollBarEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NORMAL);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUseWideViewPort(true);
		// Wide viewport together with overview mode zooms the page out to fit the screen width.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptEnabled(true);// 启用js
		webView.setHorizontalScrollBarEnabled(true); // 设定水平滚动条
		webView.setBackgroundColor(getResources().getColor(
				R.color.transparent));// 透明色
		// 启动DOM storage API功能
		webView.getSettings().setDomStorageEnabled(true);
	}

	@Override
	void initData() {

		// Returning true means the page's dialog is handled here. The `JsResult` must be confirmed
		// or cancelled, or the page's script stays blocked.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				AlertDialog.Builder b = new AlertDialog.Builder(view
						.getContext());
				b.setTitle(getString(R.string.app_name));
				b.setMessage(message);
				b.setPositiveButton("确定", new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						result.confirm();
					}
				});
				b.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						result.cancel();
					}
				});
				// Consuming every key, including back, means the dialog is left through its button
				// or a cancel rather than the back key.
				b.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog,
							int keyCode, KeyEvent event) {
						return true;
					}
				});
				AlertDialog dialog = b.create();
				dialog.show();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				AlertDialog.Builder b = new AlertDialog.Builder(view
						.getContext());
				b.setTitle(getString(R.string.app_name));
				b.setMessage(message);
				b.setPositiveButton("确定", new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						result.confirm();
					}
				});
				// In the confirm dialog, the neutral button cancels, which gives the page's
				// confirm a false result.
				b.setNeutralButton("取消", new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						result.cancel();
					}
				});
				b.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						result.cancel();
					}
				});
				b.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog,
							int keyCode, KeyEvent event) {
						return true;
					}
				});
				AlertDialog dialog = b.create();
				dialog.show();
				return true;
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The overlay is shown again on every page start, including link navigation, and a
				// new timeout is armed.
				not_app.setVisibility(View.VISIBLE);
				webView.setBackgroundColor(getResources().getColor(
						R.color.app_bg));
				
				mHandler.sendEmptyMessageDelayed(TIMEOUTFLAG, TIMEOUT);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				not_app.setVisibility(View.GONE);
				
				// Removing the pending timeout keeps a finished load from being reported as a
				// failure later.
				mHandler.removeMessages(TIMEOUTFLAG);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links containing ".apk" go to the system via `ACTION_VIEW`; other links load in
				// this `WebView` after a network check. Returning true stops the `WebView` from
				// also loading the URL itself.
				if (url.contains(".apk")){
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} else {
					if(!PhoneUtils.isNetworkAvailable(StrategyWebViewActivity.this)) {
						notConnect();
					} else{
						view.loadUrl(url);
					}
				}
				return true;
			}
		});

		if (!TextUtils.isEmpty(titleStr)) {
			title.setText(titleStr);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// `onStart` runs every time the activity becomes visible, so the original URL is reloaded
		// on return from the background.
		if (!PhoneUtils.isNetworkAvailable(this)) {
			notConnect();
		} else{
			if (!TextUtils.isEmpty(url_Address)) {
				TestUtils.logI("要浏览的地址是：" + url_Address);
				webView.loadUrl(url_Address);
			} else {
				ToastUtil.showMessageText(this, "网址异常");
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftIv) {
			finish();
		} else if (v.getId() == R.id.rightIv) {// 刷新
			refresh();
		} else if (v.getId() == R.id.mobile_empty_view) {
			refresh();
		}
	}
	
	/**
	 * 刷新
	 */
	private void refresh(){
		if (!PhoneUtils.isNetworkAvailable(StrategyWebViewActivity.this)) {
			notConnect();
		} else {
			not_app.setLoadingRes(R.string.strategy_webview_loading);
			not_app.setOnClickListener(this);
			not_app.setEmptyType(1);
			// This reloads whatever page the `WebView` currently shows, not necessarily
			// `url_Address`, which is used only when no page has loaded yet.
			String url = webView.getUrl();
			if (TextUtils.isEmpty(url)) {
				url = url_Address;
			}
			webView.loadUrl(url);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name is "攻略Tab首页-" plus the title, or a fixed name when the title is empty;
		// `onPause` builds the same string, so start and end events pair up.
		EventReporter.onPageStatisStartForActivity(this, TextUtils
				.isEmpty(titleStr) ? "Html 5页面" : "攻略Tab首页-" + titleStr, null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventReporter.onPageStatisEndForActivity(this, TextUtils
				.isEmpty(titleStr) ? "Html 5页面" : "攻略Tab首页-" + titleStr,
				null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeMessages(TIMEOUTFLAG);
		// This pairs with `addAct` in sort mode, but is called whether or not sort mode registered
		// the activity.
		MainApplication.removeAct(this);
	}

	/**
	 * handler类
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TIMEOUTFLAG:
				// A page still below 100% progress after 10 seconds is treated as a connection
				// failure.
				if (webView.getProgress() < 100) {
					notConnect();
				}
				break;
			default:
				break;
			}
		}
	};
}
