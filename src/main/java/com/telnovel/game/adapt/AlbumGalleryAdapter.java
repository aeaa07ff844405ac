/*
 * Binds Photo entries to full-size image views for a Gallery, picking which URL to load from each
 * entry's type and size. Type 2 entries get an animated GifView and all others get a MyImageView.
 * Each new view carries a Holder tag so that recycled views skip creation. touchView is left
 * pointing at the last view bound.
 */
package com.telnovel.game.adapt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.telnovel.game.R;
import com.telnovel.game.bean.Photo;
import com.telnovel.game.view.GifView;
import com.telnovel.game.view.ImageLoadView;
import com.telnovel.game.view.MyImageView;

public class AlbumGalleryAdapter
        extends CYouBaseAdapter<Photo>
{

    private Activity act;
    /**
     * Placeholder decoded once in the constructor and shared by every view this adapter binds.
     */
    private Bitmap defaultBitmap;
    /**
     * Reassigned on every getView call, so it refers to the most recently bound image view.
     */
    public ImageView touchView;

    public AlbumGalleryAdapter(Activity act)
    {
        super(act);
        this.act = act;
        defaultBitmap = BitmapFactory.decodeResource(act.getResources(), R.drawable.def_jiongtu);
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // With no data the incoming convertView is returned unchanged, and that may be null.
        if(mList.size() <= 0)
            return convertView;
        Photo info = mList.get(position);
        Holder holder;
        GifView g;
        if(convertView == null)
        {
            holder = new Holder();
            if(info.getType() == 2)
            {
                g = new GifView(act);
                holder.galleryImg = g;
                convertView = g;
            } else
            {
                MyImageView myImageView = new MyImageView(act);
                holder.galleryImg = myImageView;
                convertView = myImageView;
            }
            // -1 for both sides is MATCH_PARENT, so each image fills its gallery cell.
            holder.galleryImg.setLayoutParams(new android.widget.Gallery.LayoutParams(-1, -1));
            convertView.setTag(holder);
        } else
        {
            holder = (Holder)convertView.getTag();
        }
        touchView = holder.galleryImg;
        holder.galleryImg.setDefaultBitmap(defaultBitmap);
        // Type 3 shows the video cover. Type 2 registers the GIF URL and then continues into the
        // sizing logic shared with type 1 and the default case.
        switch(info.getType())
        {
        case 3:
            holder.galleryImg.loadImage(info.getVideoCoverUrl());
            break;

        case 2:
            ((GifView)holder.galleryImg).setImageUrl(info.getBigUrl());
            // fall through

        case 1:
        default:
            if(info.getBigHeight() != 0)
            {
                int height = info.getBigHeight();
                int width = info.getBigWidth();
                int abs;
                // abs is the integer ratio of the longer side to the shorter: 800x600 gives 1 and
                // 1000x20 gives 50.
                if(height > width)
                    abs = height / width;
                else
                    abs = width / height;
                // Below a 50:1 ratio the known size is passed to the loader, while very long
                // images are loaded without it.
                if(abs < 50)
                    holder.galleryImg.loadImage(info.getBigUrl(), width, height);
                else
                    holder.galleryImg.loadImage(info.getBigUrl());
            } else
            if(TextUtils.isEmpty(info.getBigUrl()))
                holder.galleryImg.loadImage(info.getOriginalUrl());
            else
                holder.galleryImg.loadImage(info.getBigUrl());
            break;
        }
        return convertView;
    }

    static final class Holder
    {
        ImageLoadView galleryImg;

        Holder()
        {
        }
    }
}
