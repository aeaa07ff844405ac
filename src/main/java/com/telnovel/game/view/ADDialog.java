/*
 * Shows an ad's text in a transparent, untitled dialog pinned to the left edge and centred
 * vertically. Either button closes the dialog and records a statistics event. The left button also
 * passes the ad to AdvertisingManager for the SHOOTDIALOG position.
 */
package com.telnovel.game.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.bean.Advertising;
import com.telnovel.game.util.AdvertisingManager;
import com.telnovel.game.util.StatisticalDataUtil;

/**
 * 利用Dialog提示广告.<br>
 */
public class ADDialog extends Dialog implements android.view.View.OnClickListener {

	private Context context;

	private Advertising ad;

	public ADDialog(Context context,Advertising ad2) {
		super(context, R.style.Transparent_Dialog);
		this.context = context;
		this.ad=ad2;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of the next line.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.dialog_ad_layout);
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// With LEFT gravity and zero offsets, the window sits flush against the left edge at the
		// vertical centre.
		lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL; 
		lp.x = 0;
		lp.y = 0;
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
		
		
		findViewById(R.id.btnDialigLeft).setOnClickListener(this);
		findViewById(R.id.btnDialigRight).setOnClickListener(this);
		
		// When there is no ad or its words are empty, the text from dialog_ad_layout is left as it
		// is.
		if(ad!=null&&!TextUtils.isEmpty(ad.words)){
			TextView dialogContent=(TextView)findViewById(R.id.tvDialogContent);
			dialogContent.setText(ad.words);
		}
		

	}

	

	@Override
	public void onClick(View v) {
		// The dialog is dismissed first, so it closes whichever button was pressed; both branches
		// read ad.words for the event label.
		dismiss();

		if (v.getId() == R.id.btnDialigLeft) {
			StatisticalDataUtil.setTalkingData("广告-弹出式", "去看看", "广告名称", "广告名称"+ad.words);
			//去看看
			AdvertisingManager.makeUpActionForAdvertising(context, AdvertisingManager.ADPosition.SHOOTDIALOG, ad,null);

		} else if (v.getId() == R.id.btnDialigRight) {
			//下次再说
			StatisticalDataUtil.setTalkingData("广告-弹出式", "下次再说", "广告名称", "广告名称"+ad.words);
		}
	}

	

}
