/*
 * Binds a list of DownloadTask objects to rows of the offline-management list. Each row shows a
 * cover image and a title, plus one of three things: a status icon, a progress overlay, or the
 * play time and downloaded size. The public editState flag picks the mode: in edit mode each row
 * shows a selection icon based on the task's selected state, and otherwise the row follows the
 * task's status code. The cover's measured height is captured once by a layout listener and kept
 * in imageHeight, and the whole list is then redrawn so that progress overlays can be sized
 * against it.
 */
package com.telnovel.game.adapt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.bean.DownloadTask;
import com.telnovel.game.util.DateUtil;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.view.ImageLoadView;

import java.util.List;

public class OfflineManagementAdatapter extends BaseAdapter {

    /**
     * Holds DownloadTask instances even though it is typed as Object; getView casts every entry,
     * so an element of any other type throws ClassCastException.
     */
    public List<Object> list;
    /**
     * Set by callers; rows only switch mode on the next getView, so a change here needs a
     * notifyDataSetChanged to show up.
     */
    public boolean editState = false;
    public LayoutInflater inflater;
    public Context context;
    /**
     * Pixel height of the cover image, zero until the first layout pass reports it; progress
     * overlay heights are computed from it.
     */
    private int imageHeight;

    private Bitmap def_bitmap;

    public OfflineManagementAdatapter(Context context, List<Object> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        // Decoded once here and shared by every row as the placeholder cover while its image
        // loads.
        def_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.def_channel);
    }

    /**
     * Replaces the list reference without notifying the view, so callers must call
     * notifyDataSetChanged afterwards.
     */
    public void setData(List<Object> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // Throws if list is null, since the constructor and setData store whatever reference they
        // are given.
        return list.size();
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
        HoldView holdView = null;
        // Child views are looked up only when a row is first inflated; recycled rows reuse the
        // HoldView stored in their tag.
        if (convertView == null) {
            holdView = new HoldView();
            convertView = inflater.inflate(R.layout.offline_management_item, null);
            holdView.imageView = (ImageLoadView) convertView.findViewById(R.id.image);
            holdView.mask = (ImageView) convertView.findViewById(R.id.mask);
            holdView.state_icon = (ImageView) convertView.findViewById(R.id.state_icon);
            holdView.time = (TextView) convertView.findViewById(R.id.time);
            holdView.progress_text = (TextView) convertView.findViewById(R.id.progress_text);
            holdView.progress_bg = (TextView) convertView.findViewById(R.id.progress_bg);
            holdView.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        // Until a height is known, every row built registers its own one-shot layout listener.
        // Each listener removes itself after firing, and the first to fire sets imageHeight so
        // that later getView calls skip this block.
        if (imageHeight == 0) {
            final HoldView tempHoldView = holdView;
            ViewTreeObserver vto2 = tempHoldView.imageView.getViewTreeObserver();
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    imageHeight = tempHoldView.imageView.getHeight();
                    tempHoldView.imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // Redraws all rows so that overlays first computed with a zero height are
                    // rebuilt with the real one.
                    OfflineManagementAdatapter.this.notifyDataSetChanged();
                }
            });

        }

        DownloadTask task = (DownloadTask) list.get(position);
        holdView.imageView.setDefaultBitmap(def_bitmap);
        holdView.imageView.setTargetWH(280, 157);
        holdView.imageView.setTag(position);
        holdView.imageView.loadImage(task.videoImgUrl, new Handler());
        // Shows finishTime over totalDuration, both formatted by DateUtil.stringForTime;
        // finishTime is narrowed to int first.
        holdView.time.setText(DateUtil.stringForTime((int) task.finishTime) + "/" + DateUtil.stringForTime(task.totalDuration));
        holdView.title.setText(task.videoTitle);
        // Edit mode overrides the status display: time, progress text and overlay are hidden, and
        // the state icon shows either the selected or the tick image.
        if (editState) {
            holdView.time.setVisibility(View.GONE);
            if (task.isSelectedState()) {
                holdView.state_icon.setVisibility(View.VISIBLE);
                holdView.progress_text.setVisibility(View.GONE);
                holdView.progress_bg.setVisibility(View.GONE);
                holdView.time.setVisibility(View.GONE);
                holdView.state_icon.setImageResource(R.drawable.edit_selected);
            } else {
                holdView.state_icon.setVisibility(View.VISIBLE);
                holdView.progress_text.setVisibility(View.GONE);
                holdView.progress_bg.setVisibility(View.GONE);
                holdView.state_icon.setImageResource(R.drawable.edit_tick);
            }
        } else {
            // Status codes handled here: 1 shows a progress overlay and percentage, 2 a pause
            // icon, 0 a wait icon, and 3 the downloaded size with a play icon; any other value
            // leaves the views as a recycled row last set them.
            switch (task.getStatus()) {
                case 1: {
                    holdView.progress_bg.setVisibility(View.VISIBLE);
                    // Example: with imageHeight 157 and progressNumber 40, pix is 6280 and
                    // percentage is 157 - 6280/100 = 157 - 62 = 95, so the overlay gets shorter as
                    // progress rises.
                    int pix = (int) Math.ceil(imageHeight * task.progressNumber);
                    int percentage = imageHeight - pix / 100;
                    holdView.progress_bg.setHeight(percentage);
                    holdView.time.setVisibility(View.GONE);
                    holdView.state_icon.setVisibility(View.GONE);
                    holdView.progress_text.setVisibility(View.VISIBLE);
                    holdView.progress_text.setText(task.progressNumber + "%");
                }
                    break;
                case 2:
                    holdView.progress_text.setVisibility(View.GONE);
                    holdView.progress_bg.setVisibility(View.GONE);
                    holdView.time.setVisibility(View.GONE);
                    holdView.state_icon.setVisibility(View.VISIBLE);
                    holdView.state_icon.setImageResource(R.drawable.download_pause);
                    break;
                case 0:
                    holdView.progress_text.setVisibility(View.GONE);
                    holdView.progress_bg.setVisibility(View.GONE);
                    holdView.time.setVisibility(View.GONE);
                    holdView.state_icon.setVisibility(View.VISIBLE);
                    holdView.state_icon.setImageResource(R.drawable.download_wait);
                    break;
                case 3:
                    holdView.progress_text.setVisibility(View.GONE);
                    holdView.progress_bg.setVisibility(View.GONE);
                    holdView.state_icon.setVisibility(View.VISIBLE);
                    holdView.time.setVisibility(View.VISIBLE);
                    holdView.time.setText(PhoneUtils.convertFileSize(task.downloadedSize));
                    holdView.state_icon.setImageResource(R.drawable.watch_history_play);
                    break;
            }
        }
        return convertView;
    }

    /**
     * Caches a row's child views so that rebinding a recycled row avoids repeated findViewById
     * calls.
     */
    class HoldView {
        private ImageView mask;
        private ImageLoadView imageView;
        private TextView time;
        private TextView title;
        private TextView progress_bg;
        private TextView progress_text;
        private ImageView state_icon;

    }
}
