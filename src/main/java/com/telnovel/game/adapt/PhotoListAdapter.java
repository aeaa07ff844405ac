/*
 * Shows a list of Photo items. Each row has a description rendered from HTML, its index alongside
 * the list total, and a picture decoded at four fifths of the screen width. Video items (type 3)
 * show their cover and other items their big image, with a flag shown for type 2. Tapping the
 * picture of a type 1 or 2 item opens AlbumGalleryActivity with the whole list and the tapped
 * position.
 */
package com.telnovel.game.adapt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.game.AlbumGalleryActivity;
import com.telnovel.game.MainApplication;
import com.telnovel.game.R;
import com.telnovel.game.bean.Photo;
import com.telnovel.game.util.L;
import com.telnovel.game.view.ImageLoadView;

import java.util.ArrayList;

/**
 * 图片内容部分
 */
public class PhotoListAdapter extends BaseAdapter {

    /**
     * May be null, in which case getCount reports zero; addData needs it non-null because it
     * appends in place.
     */
    private ArrayList<Photo> list;
    private Activity act;

    // 默认搞笑图片
    private Bitmap def_bitmap;

    public PhotoListAdapter(Activity act, ArrayList<Photo> list) {
        this.act = act;
        this.list = list;
        def_bitmap = BitmapFactory.decodeResource(act.getResources(), R.drawable.def_jiongtu);
    }

    public void setData(ArrayList<Photo> list) {
        this.list = list;
    }

    /**
     * Appends into the existing list object, so the list the caller handed in earlier changes too;
     * no notify is issued.
     */
    public void addData(ArrayList<Photo> list) {
        this.list.addAll(list);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(act, R.layout.item_photo_list, null);
            ViewHolder holder = new ViewHolder();
            holder.iv_pic = (ImageLoadView) convertView.findViewById(R.id.iv_item_photo);
            holder.iv_flag = (ImageView) convertView.findViewById(R.id.iv_item_gif_flag);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_item_photo_desc);
            // Link movement lets links inside the HTML description respond to taps.
            holder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
            holder.tv_index = (TextView) convertView.findViewById(R.id.tvItemPhotoIndex);
            holder.tv_total = (TextView) convertView.findViewById(R.id.tvItemPhotoTotal);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        final Photo p = list.get(position);
        // The text falls back from content to contentText to title, and each fallback is used only
        // when the earlier value is null or empty.
        String content = p.getContent();
        if (TextUtils.isEmpty(content)) {
            content = p.getContentText();
            if (TextUtils.isEmpty(content)) {
                content = p.getTitle();
            }
        }
        holder.tv_content.setText(Html.fromHtml(content));
        holder.tv_index.setText(p.getIndexOrder() + "");
        // The total shown is the adapter's item count, not a field of the Photo.
        holder.tv_total.setText(getCount() + "");
        String img = null;
        int type = p.getType();
        if (type == 3) {
            // video
            img = p.getVideoCoverUrl();
            holder.iv_flag.setVisibility(View.GONE);
        } else {
            // photo
            img = p.getBigUrl();
            if (type == 2) {
                holder.iv_flag.setVisibility(View.VISIBLE);
            } else {
                holder.iv_flag.setVisibility(View.GONE);
            }
        }
        holder.iv_pic.setDefaultBitmap(def_bitmap);
        L.e("图片地址", img);
        // Requests a square size of screenWidth*4/5, for example 864 by 864 on a 1080-pixel-wide
        // screen.
        holder.iv_pic.loadImage(img, MainApplication.screenWidth * 4 / 5, MainApplication.screenWidth * 4 / 5);
        // Copied to a final local so that the listener can capture it; the listener is replaced on
        // every bind, so a recycled row opens the position it currently shows.
        final int currentPosition = position;
        holder.iv_pic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int type = p.getType();
                switch (type) {
                // can gallery to view big image
                    case 2:
                    case 1:
                        Intent i = new Intent(act, AlbumGalleryActivity.class);
                        i.putExtra("initIndex", currentPosition);
                        // Sends the whole ArrayList rather than only the tapped photo, together
                        // with the start index.
                        i.putExtra("photos", list);
                        act.startActivity(i);
                        break;
                    default:
                        break;
                }
            }
        });
        return convertView;
    }

    private static final class ViewHolder {
        ImageLoadView iv_pic;
        ImageView iv_flag;
        TextView tv_content;
        TextView tv_index;
        TextView tv_total;
    }
}
