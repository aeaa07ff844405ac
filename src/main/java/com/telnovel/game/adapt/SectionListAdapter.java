/*
 * Shows a list of Section titles, painting the chosen one in the sub_fast_press colour and
 * clearing the background of the rest. It also exposes the Paint of the row title view so that
 * callers can measure text in the same style the rows use. A list can be swapped by reference,
 * replaced in place or appended to.
 */
package com.telnovel.game.adapt;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.bean.Section;

import java.util.ArrayList;

/**
 * 分段列表
 */
public class SectionListAdapter extends BaseAdapter
{
    private Context context;
    private ArrayList<Section> list;

    // UI
    private Paint paintTextView = null;
    /**
     * Resolved once in the constructor and applied to the chosen row's title.
     */
    private int choosedItemColor;

    public SectionListAdapter(Context context, ArrayList<Section> list)
    {
        this.context = context;
        choosedItemColor = context.getResources().getColor(R.color.sub_fast_press);
        this.list = list;

        // Inflates a spare row only to take its title TextView's Paint; the view is never
        // attached.
        TextView textView = (TextView)View.inflate(context, R.layout.item_section_listview, null).findViewById(R.id.tv_item_section_title);
        paintTextView = textView.getPaint();
    }

    public void setData(ArrayList<Section> list)
    {
        this.list = list;
    }
    
    /**
     * Clears and refills the existing list object, so anyone else holding that reference sees the
     * change. Passing the list the adapter already holds empties it, because clear runs before
     * addAll.
     */
    public void replaceAll(ArrayList<Section> list){
    	this.list.clear();
    	this.list.addAll(list);
    }

    public void addData(ArrayList<Section> list)
    {
        // Appends in place and needs list to be non-null; no notify is issued.
        this.list.addAll(list);
    }

    @Override
    public int getCount()
    {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public Paint getTextPaint()
    {
        return paintTextView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = View.inflate(context, R.layout.item_section_listview, null);

            ViewHolder holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_item_section_title);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        Section s = list.get(position);
        holder.tv_title.setText(s.getTitle());
        if (s.getIsChoosed())
        {
            holder.tv_title.setBackgroundColor(choosedItemColor);
        }
        else
        {
            // Zero is fully transparent, which resets a recycled row that was previously chosen.
            holder.tv_title.setBackgroundColor(0);
        }

        return convertView;
    }

    private static final class ViewHolder
    {
        TextView tv_title;
    }

}
