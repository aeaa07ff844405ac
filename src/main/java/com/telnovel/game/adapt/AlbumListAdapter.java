/*
 * Shows Album entries as rows with a title, a photo count and a cover image. An album is marked
 * read either by its own flag or by a click record kept in shared preferences. The cover comes
 * from the middle cover, then the big cover. When both are missing, the album's details are
 * requested once and the first photo's URL becomes the big cover. The list is then refreshed, so
 * the row rebinds with that URL.
 */
package com.telnovel.game.adapt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.bean.Album;
import com.telnovel.game.net.ParamParseUtil;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.PhotoListParser;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.view.ImageLoadView;

import java.util.ArrayList;

public class AlbumListAdapter extends BaseAdapter
{

    public AlbumListAdapter(Context context, ArrayList<Album> list)
    {
        this.context = context;
        this.list = list;
        def_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.def_jiongtu);
    }

    /**
     * Replaces the list with a copy of the argument. A null argument is ignored, and
     * notifyDataSetChanged is not called here.
     */
    public void setData(ArrayList<Album> list)
    {
        if(list != null)
            this.list = new ArrayList<Album>(list);
    }

    /**
     * Empties the current list in place and, unlike setData and addData, refreshes the view
     * itself.
     */
    public void clear()
    {
        if(list != null)
        {
            list.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to the current list without calling notifyDataSetChanged.
     */
    public void addData(ArrayList<Album> list)
    {
        this.list.addAll(list);
    }

    public int getCount()
    {
        return list != null ? list.size() : 0;
    }

    public Object getItem(int position)
    {
        return list.get(position);
    }

    public long getItemId(int position)
    {
        return (long)position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        final Album a;
        long aid;
        int count;
        String img;
        String bigImg;
        if(convertView == null)
        {
            ViewHolder viewholder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_album_listview, null);
            viewholder.iv_pic = (ImageLoadView)convertView.findViewById(R.id.iv_item_album_pic);
            viewholder.tv_title = (TextView)convertView.findViewById(R.id.tv_item_album_title);
            viewholder.tv_count = (TextView)convertView.findViewById(R.id.tv_item_album_count);
            convertView.setTag(viewholder);
        }
        holder = (ViewHolder)convertView.getTag();
        a = list.get(position);
        holder.tv_title.setText(a.getTitle());
        // The click record is keyed by the album id appended to pref_key_albums_item_click. -1 is
        // the default for a missing record, so any stored value marks the album read.
        aid = SharedPreferenceManager.read(context, "sp_name_albums_item_click", (new StringBuilder("pref_key_albums_item_click")).append(a.getId()).toString(), -1L);
        if(a.isHavaRead() || aid != -1L)
        {
            // Writing the flag back keeps the Album in step with the colour shown.
            a.setHavaRead(true);
            holder.tv_title.setTextColor(context.getResources().getColor(com.telnovel.game.R.color.album_title_hava_read));
        } else
        {
            a.setHavaRead(false);
            holder.tv_title.setTextColor(context.getResources().getColor(com.telnovel.game.R.color.album_title_not_read));
        }
        count = a.getCount();
        holder.tv_count.setText((new StringBuilder(String.valueOf(count))).toString());
        img = a.getMiddleCover();
        holder.iv_pic.setDefaultBitmap(def_bitmap);
        // Cover images are requested at 720x310.
        holder.iv_pic.setTargetWH(720, 310);
        // A literal "null" string is treated the same as an empty URL, here and for the big cover.
        if(TextUtils.isEmpty(img) || img.equalsIgnoreCase("null"))
        {
            bigImg = a.getBigCover();
            if(TextUtils.isEmpty(bigImg) || bigImg.equalsIgnoreCase("null"))
            {
                // hasCover is set before the request goes out, so binding the same album again
                // while the request is pending does not send it a second time.
                if(!a.isHasCover())
                {
                    a.setHasCover(true);
                    String bodyContent = ParamParseUtil.paramsAlbumDetails(String.valueOf(a.getId())).toString();
                    // Cached and network responses are handled alike: a non-null first photo URL
                    // becomes the big cover. The refresh then rebinds this row through the bigImg
                    // branch. Failures do nothing, and because hasCover stays true the request is
                    // not repeated.
                    RequestManager.getInstance(context).requestData(RequestManager.REQ_TYPE_JIONG_DETAILS, bodyContent, new com.telnovel.game.net.RequestManager.DataLoadListener() {

                        public void onCacheLoaded(String json)
                        {
                            String url = PhotoListParser.parseFirstPhotoPicUrl(json);
                            if(url != null)
                            {
                                a.setBigCover(url);
                                AlbumListAdapter.this.notifyDataSetChanged();
                            }
                        }

                        public void onFailure(Throwable t, String errMsg)
                        {
                        }

                        public void onSuccess(int statusCode, String json)
                        {
                            String url = PhotoListParser.parseFirstPhotoPicUrl(json);
                            if(url != null)
                            {
                                a.setBigCover(url);
                                AlbumListAdapter.this.notifyDataSetChanged();
                            }
                        }


                    }, RequestManager.CACHE_TYPE_NETWORK_FIRST);
                }
            } else
            {
                holder.iv_pic.loadImage(bigImg);
            }
        } else
        {
            holder.iv_pic.loadImage(img);
        }
        return convertView;
    }

    private Context context;
    /**
     * Backing list, which setData may replace; getCount treats null as empty.
     */
    private ArrayList<Album> list;
    private Bitmap def_bitmap;

    /**
     * Caches the row's child views through the tag so recycled rows skip findViewById.
     */
    private static final class ViewHolder
    {

        ImageLoadView iv_pic;
        TextView tv_title;
        TextView tv_count;
    }


}
