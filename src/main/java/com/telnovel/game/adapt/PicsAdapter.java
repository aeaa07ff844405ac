/*
 * Supplies PicsItemBean pictures to BaseMutiRowAdapter, reporting a row count of 2 through
 * getRowNum. Each cell shows the title and loads the picture through loadImageRetry, passing both
 * a URL that ToolUtil builds with a size suffix and the plain picture URL. A tap converts every
 * item into a Photo, records a view statistic and opens StrategyPicDetailActivity at the tapped
 * item's index.
 */
package com.telnovel.game.adapt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.telnovel.game.R;
import com.telnovel.game.StrategyPicDetailActivity;
import com.telnovel.game.bean.Photo;
import com.telnovel.game.bean.PicsItemBean;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.StatisticalDataUtil;
import com.telnovel.game.util.ToolUtil;
import com.telnovel.game.view.CYTextView;
import com.telnovel.game.view.ImageLoadView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图库适配器
 *
 */

public class PicsAdapter extends BaseMutiRowAdapter{

    private Bitmap def_bitmap;
    private ArrayList<PicsItemBean> picsList;

    public PicsAdapter(Context context) {
        super(context);
        def_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.def_channel_pic);
    }

    public void setData(ArrayList<PicsItemBean> picsList) {
        this.picsList = picsList;
    }

    @Override
    protected int getRowNum() {
        return 2;
    }

    @Override
    protected List<PicsItemBean> getDataList() {
        return picsList;
    }

    @Override
    protected View getChildItemView(int position) {
        // A new view is inflated on every call; no recycled view is reused here.
        return mInflater.inflate(R.layout.pics_item_layout, null);
    }

    @Override
    protected void data2ChildItemView(View convertView, Object object) {
        final ImageLoadView iv_pic = (ImageLoadView) convertView.findViewById(R.id.pics_item_image);
        CYTextView tv_title = (CYTextView) convertView.findViewById(R.id.pics_item_cy_tv);
        final PicsItemBean itemBean = (PicsItemBean) object;

        iv_pic.setDefaultBitmap(def_bitmap);
        // The 312x234 target size is first passed through px2dip.
        iv_pic.setTargetWH(this.p2d(312), this.p2d(234));
        iv_pic.loadImageRetry(ToolUtil.getGameRankListPicture(itemBean.getPicUrl(), "!a-6-312x234."), itemBean.getPicUrl());
        tv_title.setText(itemBean.getTitle());

        iv_pic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The Photo list is built at tap time from the current picsList, so it reflects
                // any setData call made after binding.
                List<Photo> photoList = new ArrayList<Photo>();
                for (PicsItemBean bean : picsList) {
                    photoList.add(changeBean2Photo(bean));
                }
                StatisticalDataUtil.setV2Data(itemBean.getTitle(), "", StatisticalDataUtil.ItemType.WALKTHROUGH,
                        StatisticalDataUtil.OperatorType.VIEW, "", "", "", "", "");
                Intent intent = new Intent(context, StrategyPicDetailActivity.class);
                intent.putExtra("type", StrategyPicDetailActivity.DATA_OTHER);
                intent.putExtra("photos", (Serializable) photoList);
                // indexOf returns the position of the first entry equal to the tapped bean.
                intent.putExtra("currentIndex", picsList.indexOf(itemBean));
                context.startActivity(intent);
            }

        });

    }

    /**
     * 转换bean
     */
    public Photo changeBean2Photo(PicsItemBean bean) {
        // Returns null for a null bean, and the click handler adds that null to the Photo list
        // unchanged; only the title and original URL are copied.
        Photo photo = null;
        if (bean != null) {
            photo = new Photo();
            photo.setTitle(bean.getTitle());
            photo.setOriginalUrl(bean.getPicUrl());
        }
        
        return photo;
    }

    private int p2d(int pxValue) {
        return PhoneUtils.px2dip(context, pxValue);
    }

}
