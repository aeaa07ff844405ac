/*
 * A LinearLayout that requests an ad list keyed by the app id and, for the two database ad
 * positions, shows one type-8 ad as a picture with text. loadAd stores the position and checks
 * canLaodDB before sending the request. Both cached and fresh responses go to updataView, which
 * parses the list, picks an ad by position and reveals ad_layout. Clicking anywhere on the view
 * logs an event for the current position and passes the chosen ad and the game code to
 * AdvertisingManager. mAdPosition, set in loadAd, drives both the selection and the click.
 */
package com.telnovel.game.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.game.MainApplication;
import com.telnovel.game.R;
import com.telnovel.game.bean.Advertising;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.AdvertisingListParser;
import com.telnovel.game.util.AdvertisingManager;
import com.telnovel.game.util.StatisticalDataUtil;
import com.telnovel.game.util.SystemProperty;

import java.util.ArrayList;
import java.util.HashMap;

public class ADView extends LinearLayout implements View.OnClickListener {
	private LinearLayout layout_2;   // 内容布局
	/**
	 * Parsed from the app_id string resource; it stays 0 if parsing fails, and then both loadAd
	 * methods do nothing.
	 */
	private int strategyId;
	private Advertising mAdvertising;
	/**
	 * Type of the selected ad; only 8 is ever displayed, and it is 0 until an ad is selected.
	 */
	private int mAdType;
	private AdvertisingManager.ADPosition mAdPosition;
	private Context mContext;
	private String mGameCode;
	
	private LinearLayout ad_layout;
	private ImageLoadView ivADPicWithTextPic;
	private TextView tvADPicWithTextWords;
	private ImageLoadView ivADBannerPic;
	public enum AdSize{
		BANNER,
		FULL_BANNER,
		LARGE_BANNER,
	}
	
	private Bitmap def_bitmap;
	
	public ADView(Context context) {
		super(context);
		mContext=context;
		initView(context, null, 0);
	}
	
	public ADView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        initView(context, attrs, 0);
    }
	
	@SuppressLint("NewApi")
	public ADView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
        initView(context, attrs, defStyle);
	}
	
	private void initView(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.adview, this);
        
        layout_2 = (LinearLayout)findViewById(R.id.layout);
        ad_layout = (LinearLayout)findViewById(R.id.ad_layout);
        
        ivADBannerPic = (ImageLoadView) findViewById(R.id.ivADBannerPic);
        ivADPicWithTextPic = (ImageLoadView) findViewById(R.id.ivADPicWithTextPic);
        tvADPicWithTextWords = (TextView) findViewById(R.id.tvADPicWithTextWords);
        
        try{
        	// Any parse failure is swallowed, which leaves strategyId at 0.
        	strategyId=Integer.parseInt(mContext.getResources().getString(R.string.app_id));
        }catch(Exception e){
        	
        }
        def_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.def_ad);
        
        // Ad content stays hidden until updataView finds a type-8 ad.
        ad_layout.setVisibility(View.GONE);
        ivADBannerPic.setVisibility(View.GONE);
        ivADBannerPic.setDefaultBitmap(def_bitmap);
        ivADPicWithTextPic.setDefaultBitmap(def_bitmap);
        
        // The game code is read once, at construction, and later passed along with every click.
        mGameCode=MainApplication.gameCode;
        // The whole view is the click target, not just the picture or the text.
        setOnClickListener(this);
    }
	
	/**
	 * 设置广告显示的尺寸
	 */
	public void setAdSize(AdSize adSize){
		// Only FULL_BANNER changes anything: it replaces the layout params with match-parent in
		// both directions. The other sizes are no-ops.
		if(adSize==AdSize.BANNER){
			//普通广告
		}else if(adSize==AdSize.LARGE_BANNER){
			//大框广告
		}else if(adSize==AdSize.FULL_BANNER){
			LayoutParams layoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			setLayoutParams(layoutParams);
		}
	}
	
	public ImageView getImageView() {
		return ivADPicWithTextPic;
	}
	
	public TextView getTextView() {
		return tvADPicWithTextWords;
	}
	
	/**
	 * 左图右文广告 图片设置
	 */
	public void setImageResource(String url){
		if(TextUtils.isEmpty(url)){
			return;
		}
		
		// Before any ad has been selected mAdType is 0, so calling this early loads nothing.
		if(mAdType==8){
			ivADPicWithTextPic.loadImage(url);
		}
	}
	
	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		// Also colours the inflated inner layout; otherwise its own background would cover this
		// one.
		layout_2.setBackgroundColor(color);
	}
	
	/**
	 * 左图右文广告 文字设置
	 */
	public void setTextViewText(String text){
		if(TextUtils.isEmpty(text)){
			tvADPicWithTextWords.setText("");
		}else{
			tvADPicWithTextWords.setText(text);
		}
		
	}
	
	/**
	 * Nothing happens while strategyId is 0; 504 is passed straight through to RequestManager.
	 */
	public void loadAd(AdvertisingManager.ADPosition adPosition) {
		if(strategyId!=0){
			mAdPosition=adPosition;
			// canLaodDB is false for every position except the two database ones, so other
			// positions return here.
			if(!canLaodDB()){
				// 数据库广告，判断总开关关闭就不做显示
				return;
			}
			RequestManager dm = RequestManager.getInstance(mContext);
	        RequestManager.Request request = RequestBuilder.getADRequest(strategyId);
	        dm.requestData(request, new RequestManager.DataLoadListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					// The cached and network responses both go through updataView, so the view can
					// be filled twice, once from each.
					updataView(content);
				}
				
				@Override
				public void onFailure(Throwable error, String errMsg) {
					
				}

				@Override
				public void onCacheLoaded(String content) {
					updataView(content);
				}}, RequestManager.CACHE_TYPE_NOCACHE);
		}
	}
	
	/**
	 * 加载广告，带回调
	 */
	public void loadAd(AdvertisingManager.ADPosition adPosition,RequestManager.DataLoadListener linstener) {
		if(strategyId!=0){
			mAdPosition=adPosition;
			if(!canLaodDB()){
				// 数据库广告，判断总开关关闭就不做显示
				return;
			}
			RequestManager dm = RequestManager.getInstance(mContext);
	        RequestManager.Request request = RequestBuilder.getADRequest(strategyId);
	        dm.requestData(request, linstener,RequestManager.CACHE_TYPE_NOCACHE);
		}
	}
	/**
	 * 数据库自媒体类广告是否要做加载处理
	 */
	private boolean canLaodDB(){
		// True only for DB_DETAILPAGE or DB_LISTITEM, and only when SystemProperty.SC_AD_show_db
		// is set.
		if(mAdPosition==AdvertisingManager.ADPosition.DB_DETAILPAGE||mAdPosition==AdvertisingManager.ADPosition.DB_LISTITEM){
			return SystemProperty.SC_AD_show_db;
		}
		return false;
	}
	
	private void updataView(String content){
		HashMap<Integer, ArrayList<Advertising>> map = AdvertisingListParser.parseToAdvertisingList(content);
        // Only ads grouped under key 8 by the parser are considered; a missing or empty group
        // leaves the view unchanged.
        ArrayList<Advertising> list=map.get(Advertising.TYPE_DB_AD);
        if(list==null||list.isEmpty()){
        	return;
        }
        
		mAdvertising=this.getAdvertising(list);
		if(mAdvertising==null){
			return;
		}
		mAdType=mAdvertising.type;
		if(mAdType==8){
			ad_layout.setVisibility(View.VISIBLE);
			setTextViewText(mAdvertising.words);
			setImageResource(mAdvertising.picUrl);
		}
	}
	
	/**
	 * DB_DETAILPAGE takes the first ad whose position is 1, and DB_LISTITEM the first whose
	 * position is 0. For example, with positions [0, 1, 1] the detail page gets the second ad and
	 * the list item gets the first. Any other position, or no match, returns null.
	 */
	private Advertising getAdvertising(ArrayList<Advertising> datas){
		if(mAdPosition==AdvertisingManager.ADPosition.DB_DETAILPAGE){
			ArrayList<Advertising> detailList=new ArrayList<Advertising>();
			for(Advertising advertising:datas){
				if(advertising.position==1){
					detailList.add(advertising);
				}
			}
			if(!detailList.isEmpty()){
				return detailList.get(0);
			}
		}else if(mAdPosition==AdvertisingManager.ADPosition.DB_LISTITEM){
			ArrayList<Advertising> list=new ArrayList<Advertising>();
			for(Advertising advertising:datas){
				if(advertising.position==0){
					list.add(advertising);
				}
			}
			if(!list.isEmpty()){
				return list.get(0);
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		// Both branches and the AdvertisingManager call read mAdvertising, which stays null until
		// updataView has selected an ad.
		if(mAdvertising==null){
			return;
		}
		if(mAdPosition==AdvertisingManager.ADPosition.DB_DETAILPAGE){
			StatisticalDataUtil.setTalkingData("广告-数据库类", "数据库详情页广告", "广告名称", "广告名称"+mAdvertising.words);
		}else if(mAdPosition==AdvertisingManager.ADPosition.DB_LISTITEM){
			StatisticalDataUtil.setTalkingData("广告-数据库类", "数据库列表页广告", "广告名称", "广告名称"+mAdvertising.words);
		}
		AdvertisingManager.makeUpActionForAdvertising(mContext, mAdPosition, mAdvertising,mGameCode);
	}
}
