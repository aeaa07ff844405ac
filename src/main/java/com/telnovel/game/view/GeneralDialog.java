/*
 * Confirmation dialog with a message, a confirm button and a cancel button: confirm calls the
 * callback's sureButton and then closes, cancel only closes. The three texts are copied into the
 * views only in onCreate, so the setters must be called before the dialog is first shown; later
 * calls do not change what is displayed. The window is sized from screen dimensions stored in
 * MainApplication.
 */
package com.telnovel.game.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telnovel.game.MainApplication;
import com.telnovel.game.R;

public class GeneralDialog extends Dialog implements View.OnClickListener{
	private Context context;
	private GeneralDialogCallBack callBack;
	//提示文字
	private String showText = "亲，你确定删除吗？";
	private String showSureText = "确定";
	private String showCancelText = "取消";
	public GeneralDialog(Context context, int theme,
			GeneralDialogCallBack callBack) {
		super(context, theme);
		this.context = context;
		this.callBack = callBack;
	}
	
	public GeneralDialog(Context context,
			GeneralDialogCallBack callBack) {
		super(context);
		this.context = context;
		this.callBack = callBack;
	}
	
	public GeneralDialog(Context context, boolean cancelable,
           DialogInterface.OnCancelListener cancelListener,GeneralDialogCallBack callBack) {
        super(context, cancelable, cancelListener);
        this.context = context;
		this.callBack = callBack;
    }
	public interface GeneralDialogCallBack {
		void sureButton(); 
	}
	public String getShowText() {
		return showText;
	}

	public void setShowText(String showText) {
		this.showText = showText;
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.delete_recourd_dialog_layout);
		// Runs after the content view is set so the size applies to the built window.
		setWindow();
		this.findViewById(R.id.sure).setOnClickListener(this);
		this.findViewById(R.id.cancel).setOnClickListener(this);
		((TextView)this.findViewById(R.id.tv)).setText(showText);
		((TextView)this.findViewById(R.id.sure)).setText(showSureText);
		((TextView)this.findViewById(R.id.cancel)).setText(showCancelText);
	}

	private void setWindow() {
		 WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值 
		 // For example, a 1920 by 1080 screen gives a dialog 960 pixels high and 972 wide.
		 p.height = (int) (MainApplication.screenHight * 0.5);   //高度设置为屏幕的0.5
		 p.width = (int) (MainApplication.screenWidth * 0.9);    //宽度设置为屏幕的0.9  
		 p.alpha = 1.0f;      //设置本身透明度   
		 getWindow().setAttributes(p); 
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.cancel) {
			dismiss();
		} else if(v.getId() == R.id.sure) {
			// The callback runs while the dialog is still showing; dismiss follows it.
			callBack.sureButton();
			dismiss();
		}
	}

}
