/*
 * Supplies gallery pages for a list of picture urls, using a GifView for urls ending in .gif and a
 * MyImageView for the rest, and loads both through ImageLoadView. A recycled view of the wrong
 * kind is replaced rather than reused. getItem returns the position itself, and touchView records
 * the image view most recently bound.
 */
package com.telnovel.game.adapt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.telnovel.game.R;
import com.telnovel.game.view.GifView;
import com.telnovel.game.view.ImageLoadView;
import com.telnovel.game.view.MyImageView;

import java.util.ArrayList;

public class NewsPicGalleryAdapter extends BaseAdapter{
	
	private ArrayList<String> list = new ArrayList<String>();
	private Activity act;
	/**
	 * Set on every getView call, so it holds the last view bound, which need not be the page on
	 * screen.
	 */
	public ImageView touchView;
	private Bitmap defaultBitmap;
	
	public NewsPicGalleryAdapter(Activity act){
		this.act = act;
		this.defaultBitmap = BitmapFactory.decodeResource(act.getResources(), R.drawable.def_jiongtu);
	}
	
	public void setUrls(ArrayList<String> list){
		// The urls are copied; the gallery sees the change on its next refresh.
		this.list = new ArrayList<String>(list);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public Object getItem(int position) {
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	  public View getView(int position, View convertView, ViewGroup container) {
	    Holder h = null;  
	    String rawUrl = list.get(position);
	    // The lowercase form is used only for the extension test, so "A.GIF" counts as a gif;
	    // loading uses rawUrl with its case kept.
	    String url = rawUrl.toLowerCase();
	    // a recycled view of the other kind (gif / plain image) cannot be reused
	    if(convertView == null || url.endsWith(".gif") != (convertView instanceof GifView)){  
	      h = new Holder();  
	      if(url.endsWith(".gif")){
	    	  GifView gv = new GifView(act);
			  h.galleryImg = gv;
			  convertView = gv;
	      }
	      else{
	    	  MyImageView miv = new MyImageView(act);
	    	  h.galleryImg = miv;
	    	  convertView = miv;
	      }
	      h.galleryImg.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,Gallery.LayoutParams.FILL_PARENT));
	      convertView.setTag(h);  
	    } else {  
	      h = (Holder)convertView.getTag();  
	    }  
	    touchView = h.galleryImg;
	    h.galleryImg.setDefaultBitmap(defaultBitmap); 
	    // A gif view also gets the url through setImageUrl before the shared loadImage call.
	    if(url.endsWith(".gif")){
	    	((GifView)h.galleryImg).setImageUrl(rawUrl);
    	}
	    h.galleryImg.loadImage(rawUrl);
	    return convertView;  
	  }  
	    
	  static final class Holder{  
	    ImageLoadView galleryImg;  
	  } 

}
