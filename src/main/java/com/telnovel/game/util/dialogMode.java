/*
 * Shows a themed dialog with a title, a message and two buttons, and reports which button was
 * pressed to a buttonCallBack. onCreate copies the four texts into the views once, on the first
 * show, so the setters must be called before show to take effect. Each press calls the callback
 * first and then dismisses the dialog.
 */
package com.telnovel.game.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.telnovel.game.MainApplication;
import com.telnovel.game.R;

public class dialogMode extends Dialog implements android.view.View.OnClickListener{

	private Context context;
	private buttonCallBack callBack;
	/**
	 * Defaults used for any text not set before the dialog is shown.
	 */
	private String showText="亲，你确定删除吗？",showSureText="确定",showCancelText="取消",showTitleText="检测到新版本"; 
	private SharedPreferences mSharedPreferences;
	public dialogMode(Context context, int theme,buttonCallBack callBack) {
		super(context, theme);
		this.context=context;
		this.callBack=callBack;
	}

	public dialogMode(Context context, buttonCallBack callBack){
		super(context);
		this.context=context;
		this.callBack=callBack;
	}
	public dialogMode(Context context, boolean cancelable,DialogInterface.OnCancelListener cancelListener,buttonCallBack callBack){
		super(context, cancelable, cancelListener);
		this.context=context;
		this.callBack=callBack;
	}
	/**
	 * positiveButton answers the sure button and negativeButton the cancel button.
	 */
	public interface buttonCallBack{
		public void positiveButton();
		public void negativeButton();
	}
	//设置提示Text
	public String getShowText() {
		return showText;
	}
	public void setShowText(String showText) {
		this.showText = showText;
	}
	public void setShowTitleText(String showTitleText) {
		this.showTitleText = showTitleText;
	}
	//设置确定Text
	public String getShowSureText() {
		return showSureText;
	}
	public void setShowSureText(String showSureText) {
		this.showSureText = showSureText;
	}
	//设置取消Text
	public String getShowCancelText() {
		return showCancelText;
	}
	public void setShowCancelText(String showCancelText) {
		this.showCancelText = showCancelText;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_mode_layout);
		findViewById(R.id.sure).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		((TextView) findViewById(R.id.tv)).setText(showText);
		//设置确定取消Text
		((TextView) findViewById(R.id.sure)).setText(showSureText);
		((TextView) findViewById(R.id.cancel)).setText(showCancelText);
		((TextView) findViewById(R.id.title)).setText(showTitleText);
		setWindow();
	}

	private void setWindow(){
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Size comes from screen dimensions stored on MainApplication: a 1920-pixel-tall screen
		// gives a 1152-pixel-tall dialog, and a 1080-pixel width gives 972.
		p.height = (int)(MainApplication.screenHight * 0.6);
		p.width = (int)(MainApplication.screenWidth * 0.9);
		p.alpha = 1.0f;
		getWindow().setAttributes(p);
		
		TextView view = (TextView) findViewById(R.id.tv);

		
	}
	@Override
	public void onClick(View v) {
		// The callback runs before dismiss, so it may open another dialog or finish the activity
		// while this one is still showing.
		if(v.getId()==R.id.cancel){
			callBack.negativeButton();
			dismiss();
		}else if(v.getId()==R.id.sure){
			callBack.positiveButton();
			dismiss();
		}
	}

}
