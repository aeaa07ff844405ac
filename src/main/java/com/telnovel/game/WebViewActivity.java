/*
 * Shows a web page in a WebView with JavaScript, DOM storage and an HTML5 database enabled; the
 * URL and category come from Intent extras or from a push notification's custom JSON. The base
 * class drives setContentView, initViews and initData, and onStart then resolves the final URL and
 * loads it, or shows the empty view when offline. Every page load starts a ten-second timer on
 * mHandler, which is cancelled when the page finishes; if it fires while progress is below 100,
 * the no-network view is shown. The category also chooses the header title and where back
 * navigation leads, returning to MainActivity after a splash ad.
 */
package com.telnovel.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telnovel.game.util.EventReporter;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.TestUtils;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.view.NormalEmptyView;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class WebViewActivity extends StrategyBaseActivity {
	public static final String URL_FLAG = "URL";
	public static final String ACTIVITY = "ACTIVITY";
	public static final String CATEGORY = "CATEGORY";
	public static final String URL_ADDRESS = "URL_ADDRESS";
	public static final String TITLE = "title";
	public static final String AD_URL_FLAG = "AD";
	public static final String SPLASH_AD_URL_FLAG = "SPLASH_AD";

	private NormalEmptyView not_app;
	private WebView webView;
	private TextView leftIv, title;
	private String defaultURL = "http://activity.example/tg/huodong/hd13001.html";
	private String titleStr = "";
	private TextView reflush;
	/**
	 * Delay in milliseconds between onPageStarted and the timeout check.
	 */
	private long TIMEOUT = 10000;
	private String url_Address;

	/**
	 * Handles only TIMEOUTFLAG. The progress check leaves a page alone if it has fully loaded but
	 * has not yet reported finished.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TIMEOUTFLAG:
				if (webView.getProgress() < 100) {
					notConnect();
				}
				break;
			default:
				break;
			}

		};
	};
	private static final int TIMEOUTFLAG = 1;
	private String category = "";

	@Override
	void setContentView() {
		setContentView(R.layout.webview_layout);
	}

	@Override
	void initViews() {
		// These extras may be null. A null category matches none of the flag constants, so it gets
		// the default title and back behaviour.
		category = getIntent().getStringExtra(CATEGORY); // 获取所属的分类
		url_Address = getIntent().getStringExtra(URL_ADDRESS);
		titleStr = getIntent().getStringExtra(TITLE); // 获取活动标题

		webView = (WebView) findViewById(R.id.webView);
		not_app = (NormalEmptyView) findViewById(R.id.mobile_empty_view);
		title = (TextView) findViewById(R.id.titleTv);
		reflush = (TextView) findViewById(R.id.rightIv);
		reflush.setBackgroundResource(R.drawable.acitivity_reflush_selector);
		reflush.setOnClickListener(this);
		leftIv = (TextView) findViewById(R.id.leftIv);
		leftIv.setOnClickListener(this);
		not_app.setOnClickListener(this);
		not_app.setEmptyType(1);
		initWebView();
	}

	/**
	 * Shared by the page timeout, an offline start, offline link clicks and refresh. It toasts the
	 * no-network message and switches the empty view to type 2, where it stays visible until a
	 * page finishes.
	 */
	private void notConnect() {
		ToastUtil.showMessageText(this, getResources().getString(R.string.no_net));
		not_app.setVisibility(View.VISIBLE);
		not_app.setErrorRes(R.string.loading_text);
		not_app.setEmptyType(2);
	}

	/**
	 * 初始化WebView视图
	 */
	private void initWebView() {
		webView.setVerticalScrollBarEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setBackgroundColor(getResources().getColor(R.color.transparent));
		String user_agent = webView.getSettings().getUserAgentString();
		// Appends "/cyanAppBrowser" to the WebView's default user agent, keeping the default part
		// intact.
		webView.getSettings().setUserAgentString(user_agent + "/cyanAppBrowser");
		webView.getSettings().setDomStorageEnabled(true);
	}

	@Override
	void initData() {
		initWebViewForHTML5();
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The empty view covers the page while it loads and is hidden in onPageFinished. A
				// timeout message is queued at each start and removed at each finish.
				not_app.setVisibility(View.VISIBLE);
				webView.setBackgroundColor(getResources().getColor(R.color.app_bg));
				mHandler.sendEmptyMessageDelayed(TIMEOUTFLAG, TIMEOUT);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				not_app.setVisibility(View.GONE);
				mHandler.removeMessages(TIMEOUTFLAG);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any URL containing ".apk" goes to an ACTION_VIEW intent and this screen closes.
				// Other links load in this WebView, or show the offline view when there is no
				// network. Returning true for every URL keeps navigation inside this WebView.
				if (url.contains(".apk")) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					finish();
				} else {
					if (!PhoneUtils.isNetworkAvailable(WebViewActivity.this)) {
						notConnect();
					} else {
						view.loadUrl(url);
						L.d("活动二级页");
					}
				}
				/* 返回值是true的时候控制去WebView打开，
				 * 为false调用系统浏览器或第三方浏览器
				 */
				return true;
			}
		});

		// Ordinary pages get a fixed title. The ad and splash-ad categories show the title extra,
		// or an empty title when it is missing.
		if (!AD_URL_FLAG.equals(category) && !SPLASH_AD_URL_FLAG.equals(category)) {
			title.setText("活动详情");
		} else {
			title.setText(TextUtils.isEmpty(titleStr) ? "" : titleStr);
		}
	}

	private void initWebViewForHTML5() {
		webView.getSettings().setDatabaseEnabled(true);
		String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webView.getSettings().setDatabasePath(dir);
		webView.getSettings().setDomStorageEnabled(true);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota,
					WebStorage.QuotaUpdater quotaUpdater) {
				// Each time the HTML5 database quota is exceeded, the new quota becomes twice the
				// estimated size; for example, an estimate of 3 MB gives a quota of 6 MB.
				quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Returns the push click that launched this activity, or null when it was opened another
		// way.
		XGPushClickedResult reuslt = XGPushManager.onActivityStarted(this);

		if (reuslt != null) {
			String customContent = reuslt.getCustomContent();
			if (!TextUtils.isEmpty(customContent)) { // 不为空 设置自定义内容的URL标识
				try {
					JSONObject json = new JSONObject(customContent);
					TestUtils.logI("自定 key-value:" + json);
					// A "URL" key in the push custom content switches category to URL_FLAG and
					// replaces the address. getString throws when the key is absent; that is
					// caught, and the Intent values stay in place.
					String customValue = json.getString(URL_FLAG);
					if (!TextUtils.isEmpty(customValue)) {
						category = URL_FLAG;
						url_Address = customValue;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if (!PhoneUtils.isNetworkAvailable(WebViewActivity.this)) {
			notConnect();
		} else {
			// Category ACTIVITY always loads defaultURL, ignoring the URL_ADDRESS extra.
			if (ACTIVITY.equals(category)) {
				// 更换加载的URL地址
				url_Address = defaultURL;
			}
			loadURL(url_Address);
		}

	}

	/**
	 * 加载URL
	 */
	private void loadURL(String urlAddress) {
		// A null or empty address never reaches the WebView; a toast is shown instead.
		if (!TextUtils.isEmpty(urlAddress)) {
			TestUtils.logI("要浏览的地址是：" + urlAddress);
			webView.loadUrl(urlAddress);
		} else {
			ToastUtil.showMessageText(this, "网址异常");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventReporter.onPageStatisStartForActivity(this, "Html 5页面", null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventReporter.onPageStatisEndForActivity(this, "Html 5页面", null);
	}

	@Override
	protected void onStop() {
		super.onStop();
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onDestroy() {
		mHandler.removeMessages(TIMEOUTFLAG);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftIv) {
			onBackPressed();
		} else if (v.getId() == R.id.rightIv) {
			refresh();
		} else if (v.getId() == R.id.mobile_empty_view) {
			refresh();
		}
	}

	/**
	 * Reloads url_Address rather than the page now shown, so after following links a refresh
	 * returns to the starting address.
	 */
	private void refresh() {
		if (!PhoneUtils.isNetworkAvailable(WebViewActivity.this)) {
			notConnect();
		} else {
			not_app.setLoadingRes(R.string.loading_present);
			not_app.setOnClickListener(this);
			not_app.setEmptyType(1);
			webView.loadUrl(url_Address);
		}
	}

	@Override
	public void onBackPressed() {
		// After a splash ad, back leads to MainActivity. A push-opened page runs
		// PhoneUtils.goBackOperate.
		if (SPLASH_AD_URL_FLAG.equals(category)) {
			startMainActivity();
		} else if (URL_FLAG.equals(category)) {
			PhoneUtils.goBackOperate(this);
		} else {
			super.onBackPressed();
		}
	}

	private void startMainActivity() {
		Intent intent = new Intent();
		// 跳转到主页
		intent.setClass(getApplicationContext(), MainActivity.class);
		startActivity(intent);
		finish();
	}

}
