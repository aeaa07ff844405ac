/*
 * Backs an AutoCompleteTextView with suggestions. When the field is empty it serves search
 * history. Otherwise it serves the current dictionary entries, which merge hot words and
 * dictionary words. The filter keeps entries that contain the typed text, ignoring case, up to
 * maxMatch of them, and publishes them with hot words moved to the front. Count, item and position
 * lookups each re-check the field's text, so one position maps to history or to dictionary
 * depending on what is typed.
 */
package com.telnovel.game.adapt;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.search.PinYin4j;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DictWordAdapter extends BaseAdapter implements Filterable {

	private Context mContext;

    /**
     * 适配器内的通用列表
     */
    private List<String> mObjects = new ArrayList<String>();

    /**
     * 缓存历史数据列表
     */
    private List<String> mHistoryObjects = new ArrayList<String>();

    /**
     * Its current text decides whether the history or the dictionary list is served.
     */
    private AutoCompleteTextView actv_dict;

    /**
     * Both lists are kept so each setter can merge with the other. setHotWordsData removes the
     * shared words from dictList in place; setDictData leaves hotWordsList as it is.
     */
    private List<String> dictList = new ArrayList<String>();
    private List<String> hotWordsList = new ArrayList<String>();

    /**
     * Lock used to modify the content of {@link #mObjects}. Any write operation
     * performed on the array should be synchronized on this lock. This lock is
     * also used by the filter (see {@link #getFilter()} to make a synchronized
     * copy of the original array of data.
     */
    private final Object mLock = new Object();

    private LayoutInflater mInflater;

    /**
     * Copy of the list of objects, taken when the data is set or on the first filter run;
     * filtering is always done against this copy.
     */
    private ArrayList<String> mOriginalValues;
    /**
     * Created on the first getFilter call and reused after that.
     */
    private ArrayFilter mFilter;

    /**
     * 最大的匹配字典条目数目
     */
    public final static int ALL = -1;


    /**
     * Upper bound on filtered matches; ALL, or any value of zero or below, disables the limit.
     */
    private int maxMatch = 10;//默认最多显示10个


    public DictWordAdapter(Context context, AutoCompleteTextView actv_dict, int matchRe) {
    	init(context, actv_dict);
        // matchRe replaces the default of 10.
        this.maxMatch = matchRe;
    }

    private void init(Context context, AutoCompleteTextView actv_dict) {
    	mContext = context;
    	mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.actv_dict = actv_dict;
    }

    /**
     * 设置历史记录
     * @param hisArray
     */
    public void setHistoryData(String[] hisArray) {
    	// A null array keeps the previous history.
    	if (null != hisArray) {
    		mHistoryObjects = null;
    		mHistoryObjects = new ArrayList<String>();
    		mHistoryObjects.addAll(Arrays.asList(hisArray));
		}
	}

    /**
     * 设置字典数据
     * @param wordArray
     */
    public void setDictData(List<String> wordArray) {

        if (null != wordArray) {
            // The list is stored by reference, and words it shares with hotWordsList are left out
            // of its part of mObjects. For example, hot [a,b] and dict [b,c] keep hot [a,b] and give
            // mObjects [a,b,c], so each word appears once with hot words first.
            dictList = wordArray;
            mObjects = null;
            mObjects = new ArrayList<String>();
            List<String> restList = new ArrayList<String>(wordArray);

            if( hotWordsList != null ){// 如果有热词列表
                restList.removeAll(hotWordsList);
                mObjects.addAll(hotWordsList);
            }
            mObjects.addAll(restList);
            mOriginalValues = new ArrayList<String>(mObjects);
            
        }
    }
    
    /**
     * 设置热词数据
     * @param wordArray
     */
    public void setHotWordsData(List<String> wordArray) {

        if (null != wordArray) {
            // Mirror of setDictData: hot words go first and dictList loses the words it shares
            // with them. Hot [a,b] and dict [b,c] leave dict [c] and mObjects [a,b,c].
            hotWordsList = wordArray;
            mObjects = null;
            mObjects = new ArrayList<String>();
            mObjects.addAll(wordArray);

            if( dictList != null ){// 如果有字典列表
                dictList.removeAll(wordArray);
                mObjects.addAll(dictList);
            }
            mOriginalValues = new ArrayList<String>(mObjects);
        }
    }

    /**
     * 根据输入内容获取相应汉字的拼音
     * @param hanzi 汉字
     * @return 汉字拼音集合（多音字）
     */
    private List<Set<String>> getHanziSpellList( String[] hanzi){
        // Returns one set per input entry, in input order, as produced by PinYin4j.getPinyin.
        List<Set<String>> listSet = new ArrayList<Set<String>>();
        PinYin4j pingyin4j = new PinYin4j();

        for (int i = 0; i < hanzi.length; i++) {

            Set<String> spellSet = null;
            spellSet = pingyin4j.getPinyin(hanzi[i].toString());
            listSet.add(spellSet);
        }

        return listSet;
    }

    /**
     * 根据字典的汉字词汇获取相应的拼音
     * @param hanzi 汉字词语
     * @return 目标词语的拼音字符串集合
     */
    private List<Set<String>> getHanziSpellList( List<String> hanzi){
        List<Set<String>> listSet = new ArrayList<Set<String>>();
        PinYin4j pingyin4j = new PinYin4j();

        Set<String> spellSet = null;
        for (int i = 0; i < hanzi.size(); i++) {

            spellSet = pingyin4j.getPinyin(hanzi.get(i).toString());
            listSet.add(spellSet);
        }

        return listSet;
    }



    /**
     * Returns the number of items in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    public int getCount() {
    	// Empty input serves history. getItem and getPosition apply the same test, so they agree
    	// as long as the text does not change between calls.
    	if (actv_dict.getText().length() == 0) {
            return mHistoryObjects.size();// 显示历史记录
        } else {
            return mObjects.size();// 显示字典数据
        }
    }

    /**
     * Get the data item associated with the specified position in the data set.
     *
     * @param position Position of the item whose data we want within the adapter's
     *                 data set.
     * @return The data at the specified position.
     */
    public String getItem(int position) {
    	if (actv_dict.getText().length() == 0) {
    		return mHistoryObjects.get(position);
		} else {
			return mObjects.get(position);
		}
    }

    /**
     * Returns the position of the specified item in the array.
     *
     * @param item The item to retrieve the position of.
     * @return The position of the specified item.
     */
    public int getPosition(String item) {
    	if (actv_dict.getText().length() == 0) {
    		return mHistoryObjects.indexOf(item);
		} else {
			return mObjects.indexOf(item);
		}
    }

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose row id
    we want.
     * @return The id of the item at the specified position.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * {@inheritDoc}
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent);
    }

    /**
     * Does the update and returns the view to be displayed.
     */
    private View createViewFromResource(int position, View convertView, ViewGroup parent) {
        View view;

        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_search_auto_text, parent, false);
        } else {
            view = convertView;
        }

        ImageView iv_icon_auto = (ImageView) view.findViewById(R.id.iv_icon_auto);
        if (convertView == null)
        	iv_icon_auto.setTag(iv_icon_auto.getDrawable());
        // The history case sets the popup icon; other rows get back the icon the layout gave them.
        if (actv_dict.getText().length() == 0) // 如果没有输入,则为历史搜索
        	iv_icon_auto.setImageResource(R.drawable.icon_auto_popup);// 显示跳转上框图标
        else
        	iv_icon_auto.setImageDrawable((Drawable) iv_icon_auto.getTag());
        TextView tv_search_auto = (TextView) view.findViewById(R.id.tv_search_auto);
        tv_search_auto.setText(getItem(position).toString());

        return view;
    }

    /**
     * <p>An array filter constrains the content of the array adapter with
     * a prefix. Each item that does not contain the supplied prefix
     * is removed from the list.</p>
     */
    private class ArrayFilter extends Filter {

        protected FilterResults performFiltering(CharSequence prefix) {

            FilterResults results = new FilterResults();

            // The snapshot is taken here only if no data setter has taken one; setDictData and
            // setHotWordsData refresh this copy when they replace mObjects.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<String>(mObjects);
                }
            }

            // Empty input yields no results, and publishResults then empties mObjects. getCount
            // still shows history, because the field is empty.
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    ArrayList<String> list = new ArrayList<>();
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                String prefixString = prefix.toString().toLowerCase();

                // 根据汉字搜索拼音词典（汉字词语匹配）
                ArrayList<String> hanzi = mOriginalValues;
                final int count = hanzi.size();

                List<String> newValues = new ArrayList<String>(count);

                for (int i = 0; i < count; i++) {

                        String value = hanzi.get(i);// 缓存拼音字典中的汉字
                        String valueText = value.toString().toLowerCase();// 字典中的汉字转为小写字母

                        // Match against the whole, non-splitted value
                        if (valueText.indexOf(prefixString) != -1) {// 汉字匹配
                            newValues.add(value);
                        }
                    // Stops once maxMatch matches are collected, so with 10 the loop ends as the
                    // tenth match is added.
                    if( maxMatch > 0 && newValues.size() >  (maxMatch - 1)  ) break;
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint, FilterResults results) {

            List<String> resultsList = (List<String>) results.values;
            List<String> tempList = new ArrayList<String>();
            if( null != resultsList && resultsList.size() > 0 ){
                int size = resultsList.size();
                // Walking backwards and inserting hot words at index 0 keeps them in their
                // original order at the front. Other words are appended in reverse, so [a, H1, b,
                // H2] becomes [H1, H2, b, a].
                for( int i= (size-1); i>=0; i-- ){// 把热词列表置前
                    String t = resultsList.get(i);
                    if( hotWordsList.contains(t) ){
                        tempList.add(0,t);
                    }else{
                        tempList.add(t);
                    }
                }
            }

            // mObjects is replaced even when empty, but the view is refreshed only when there are
            // matches.
            mObjects = tempList;

            if (results.count > 0) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 将集合转换为Set
     * @param <T>
     * @param tList
     * @return
     */
    public <T> Set<String> List2Set(List<String> tList){
        // Duplicates collapse, and the HashSet does not keep the list's order.
        return new HashSet<>(tList);
    }
    
    /**
     * 将Set转为list集合
     * @param <T>
     * @param oSet
     * @return
     */
    public <T> List<String> Set2List(Set<String> oSet){
        // The list follows the set's iteration order.
        return new ArrayList<>(oSet);
    }

    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

}
