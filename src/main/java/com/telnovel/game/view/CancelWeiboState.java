/*
 * A confirmation dialog with a settable message, button labels and title (defaulting to "解除绑定")
 * that reports the user's choice through CancelWeiboCallBack. The setters must be called before
 * the dialog is first created, because onCreate copies the strings into the views once. The window
 * is sized to 90% of the screen width and 40% of its height, using MainApplication's screen
 * dimensions.
 */
package com.telnovel.game.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.telnovel.game.MainApplication;
import com.telnovel.game.R;

public class CancelWeiboState extends Dialog implements android.view.View.OnClickListener {
	
	/**
	 * Implementations receive one of these two calls for each button press, always just before the
	 * dialog is dismissed.
	 */
	public static interface CancelWeiboCallBack {
		public void positiveCancelWeibo(Context ctx, Object state, Object editText);

		public void negativeCancelWeibo();
	}

	private CancelWeiboCallBack callBack;

	/**
	 * The constructor assigns this field from its context argument.
	 */
	private Context context2;

	private String showText = "";

	private String showSureText = "";

	private String showCancelText = "";

	private String showTitleText="解除绑定";

	public String getShowText() {
		return showText;
	}

	public void setShowText(String showText) {
		this.showText = showText;
	}

	public void setShowTitleText(String showTitleText){
		this.showTitleText=showTitleText;
	}
	
	public String getShowSureText() {
		return showSureText;
	}

	public void setShowSureText(String showSureText) {
		this.showSureText = showSureText;
	}

	public String getShowCancelText() {
		return showCancelText;
	}

	public void setShowCancelText(String showCancelText) {
		this.showCancelText = showCancelText;
	}

	public CancelWeiboState(Context context, int theme, CancelWeiboCallBack callBack) {
		super(context, theme);
		this.callBack = callBack;
		this.context2 = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_mode_layout);
		setWindow();
		findViewById(R.id.sure).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);

		((TextView) findViewById(R.id.tv)).setText(showText);
		((TextView) findViewById(R.id.sure)).setText(showSureText);
		((TextView) findViewById(R.id.cancel)).setText(showCancelText);
		((TextView) findViewById(R.id.title)).setText(showTitleText);
	}

	private void setWindow() {
		WindowManager.LayoutParams parms = getWindow().getAttributes();
		// For example, a screenHight of 1920 gives a window height of 768, and a screenWidth of
		// 1080 gives a width of 972.
		parms.height = (int) (MainApplication.screenHight * 0.4);
		parms.width = (int) (MainApplication.screenWidth * 0.9);
		parms.alpha = 1f;
		getWindow().setAttributes(parms);
	}

	@Override
	public void onClick(View v) {
		// The callback runs before dismiss, and callBack is used without a null check, so one must
		// be passed to the constructor.
		if (v.getId() == R.id.cancel) {
			callBack.negativeCancelWeibo();
			this.dismiss();
		} else if (v.getId() == R.id.sure) {
			// The callback receives context2 together with null state and null editText.
			callBack.positiveCancelWeibo(context2, null, null);
			this.dismiss();
		}
	}
}
