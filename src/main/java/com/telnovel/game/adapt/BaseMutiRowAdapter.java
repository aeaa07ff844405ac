/*
 * Lays out a flat data list as rows of getRowNum() equal-width cells, so a list shows a grid.
 * Subclasses supply the list, the row width, a factory for one cell view and a binder. getView
 * builds a row's cells once and rebinds them on every call.
 */
package com.telnovel.game.adapt;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.List;

public abstract class BaseMutiRowAdapter<T extends List>
        extends BaseAdapter
{

    protected abstract View getChildItemView(int i);

    protected abstract void data2ChildItemView(View view, Object obj);

    protected abstract int getRowNum();

    protected abstract T getDataList();

    public final int getCount()
    {
        // Row count is the ceiling of size over row width: 7 items at 3 per row give (7-1)/3+1 = 3
        // rows.
        return getDataList().size() != 0 ? (getDataList().size() - 1) / getRowNum() + 1 : 0;
    }


    public final Object getItem(int position)
    {
        return getDataList().get(position * getRowNum());
    }

    public final long getItemId(int position)
    {
        return (long)position;
    }


    public BaseMutiRowAdapter(Context context)
    {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }


    public final View getView(int position, View convertView, ViewGroup parent)
    {
        if(convertView == null)
        {
            convertView = new LinearLayout(context);
            // Cells are equal-weight and centred, full width and wrap-content height,
            // inside a horizontal row.
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            params.weight = 1.0F;
            ((LinearLayout)convertView).setOrientation(LinearLayout.HORIZONTAL);
            // Cells are created only for a new row, and recycled rows keep theirs, so getRowNum()
            // must not change over the adapter's life.
            for(int i = 0; i < getRowNum(); i++)
            {
                View childView = getChildItemView(position);
                ((LinearLayout)convertView).addView(childView, params);
            }

        }
        for(int i = 0; i < getRowNum(); i++)
        {
            // Row 2 at 3 per row covers indices 6, 7 and 8. With 7 items only index 6 is bound.
            // The other two cells, like cells holding null entries, become invisible rather than
            // gone, so the bound cell keeps its width.
            int entityIndex = i + position * getRowNum();
            if(entityIndex < getDataList().size() && getDataList().get(entityIndex) != null)
            {
                Object entity = getDataList().get(i + position * getRowNum());
                data2ChildItemView(((LinearLayout)convertView).getChildAt(i), entity);
                ((LinearLayout)convertView).getChildAt(i).setVisibility(View.VISIBLE);
            } else
            {
                ((LinearLayout)convertView).getChildAt(i).setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    protected Context context;
    protected LayoutInflater mInflater;
}
