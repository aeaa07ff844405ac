/*
 * A menu tile showing a StrategyMenu's name and icon, plus an upgrade marker, a badge count, a
 * disabled look and a progress overlay. initData must come first: initView inflates one of two
 * layouts and looks up the child views that the other methods use. A one-time global layout
 * listener records the height of the menu area, which refreshProgress uses to size the overlay.
 */
package com.telnovel.game.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.util.CommonUtils;
import com.telnovel.game.util.ToolUtil;

import java.util.Locale;

public class CYouMenuItem extends LinearLayout {

	private Context mContext = null;
	private LinearLayout menuRl;
	private StrategyMenu mStrategyMenu;
	private View.OnClickListener mClickListener;
	private int imageHeight;
	private TextView progressTv;
	private TextView progressValueTv;
	private ImageView upgradeIv;
	private String mItemStyle = "";
	private Bitmap defBitmap;
	private TextView mNewCountBv;

	public CYouMenuItem(Context context) {
		super(context);
		mContext = context;
		if(defBitmap==null){
			defBitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.def_menu_small_bg);
		}
	}

	public CYouMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		if(defBitmap==null){
			defBitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.def_menu_small_bg);
		}
			
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CYouMenuItem);
		if (a != null) {
			a.recycle();
		}
	}

	
	public View.OnClickListener getmClickListener() {
		return mClickListener;
	}

	/**
	 * The listener is also registered on the tile itself, so a click anywhere on it reaches the
	 * listener.
	 */
	public void setmClickListener(View.OnClickListener listener) {
		this.mClickListener = listener;
		setOnClickListener(listener);
	}

	
	/**
	 * A null bean makes the tile INVISIBLE, so it still takes up its place in the grid. The style
	 * is kept as a string, and only "9" selects the nine-item layout.
	 */
	public void initData(StrategyMenu bean,int style) {
		if (bean == null) {
			setVisibility(View.INVISIBLE);
		} else {
			this.mStrategyMenu = bean;
			this.mItemStyle = style+"";
			initView();
		}
	}

	public void hiddenUpgradeImageView(){
		if(upgradeIv!=null&& upgradeIv.isShown()){
			upgradeIv.setVisibility(View.INVISIBLE);
		}
	}
	
	
	public void initView() {
		LinearLayout layout = null;
		if (mItemStyle.equals("9")) {
			// Inflating with this as the parent attaches the layout directly to the tile.
			layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.strategy_menunine_item, this);
		} else {
			layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.strategy_menufour_item, this);
		}
		final ImageLoadView menuIv = (ImageLoadView) layout.findViewById(R.id.menuIv);
		menuRl = (LinearLayout) layout.findViewById(R.id.menuRl);
		ViewTreeObserver vto = menuRl.getViewTreeObserver();
		// The listener removes itself after its first call, so imageHeight holds the height from
		// the first layout pass only; until then it is 0.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				imageHeight = menuRl.getHeight();
				ViewTreeObserver obs = menuIv.getViewTreeObserver();
				obs.removeGlobalOnLayoutListener(this);
			}
		});
		upgradeIv = (ImageView) layout.findViewById(R.id.upgradeIv);
		// The upgrade marker is only ever made visible here; hiddenUpgradeImageView hides it
		// again.
		if(mStrategyMenu.isNeedUpgrade()){
			upgradeIv.setVisibility(View.VISIBLE);
		}
		TextView menuTv = (TextView) layout.findViewById(R.id.menuTv);
		menuTv.setText(mStrategyMenu.getMenuName());
		progressTv = (TextView) layout.findViewById(R.id.progressTv);
		progressValueTv = (TextView) layout.findViewById(R.id.progressValueTv);

		mNewCountBv = (TextView) layout.findViewById(R.id.numberBv);
		
		if (!TextUtils.isEmpty(mStrategyMenu.getMenuImage())) {
			// The "http" check ignores case and also matches "https". Remote images load over the
			// default bitmap; any other name is looked up as a drawable, and a result of 0 or less
			// falls back to the default.
			if(mStrategyMenu.getMenuImage().toLowerCase(Locale.US).startsWith("http")){
				menuIv.setDefaultBitmap(defBitmap);
				menuIv.loadImage(mStrategyMenu.getMenuImage());
			}else{
				int resId = CommonUtils.getDrawableByPicName(mStrategyMenu.getMenuImage(), mContext);
				if ( resId> 0 ) {
					Bitmap mBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
					menuIv.setImageBitmap(mBitmap);
				}else{
					menuIv.setImageBitmap(defBitmap);
				}
			}
			
		}else{
			menuIv.setImageBitmap(defBitmap);
		}
		

	}

	public void refreshNewCount(String itemNewCount) {
		// Non-numeric input is ignored, so the badge keeps its previous state.
		if ( ToolUtil.isNumeric(itemNewCount) ) {
			int itemNewCount1 = Integer.parseInt(itemNewCount);
			CommonUtils.controlBadge(mNewCountBv, itemNewCount1);
		}		
	}
	
	public void disableMenuItem(boolean isDisabled) {
		if(isDisabled){
			// Disabling only acts while the tile is still clickable, so repeating it does nothing;
			// enabling always resets the clickable state and the white background.
			if(this.isClickable()){
				this.setClickable(false);
				if(menuRl!=null){
					menuRl.setBackgroundColor(Color.parseColor("#c9c9c9"));
				}
				
			}
		}else{
			this.setClickable(true);
			if(menuRl!=null){
				menuRl.setBackgroundColor(Color.WHITE);
			}
		}
	}

	public void refreshProgress(double progress) {
		// progressTv and progressValueTv exist only after initView has run.
		if (!progressTv.isShown()) {
			progressTv.setVisibility(View.VISIBLE);
			progressValueTv.setVisibility(View.VISIBLE);
		}
		// The overlay covers the unfinished part. For example, imageHeight 100 and progress 0.35
		// give 100 - ceil(35) = 65 pixels.
		int tempHeight = imageHeight - (int) (Math.ceil(imageHeight * progress));
		progressTv.setHeight(tempHeight);
		// The percentage is truncated, so 0.999 shows "99%". Only a truncated value of exactly 100
		// hides both the overlay and the label.
		if((int) (progress * 100)!=100){
			progressValueTv.setText((int) (progress * 100) + "%");
		}else{
			progressValueTv.setVisibility(View.GONE);
			progressTv.setVisibility(View.GONE);
		}
	}
	
	public TextView getmNewCountBv() {
		return mNewCountBv;
	}

	public void setmNewCountBv(TextView mNewCountBv) {
		this.mNewCountBv = mNewCountBv;
	}

	public StrategyMenu getmStrategyMenu() {
		return mStrategyMenu;
	}

	public void setmStrategyMenu(StrategyMenu menu) {
		this.mStrategyMenu = menu;
	}

}
