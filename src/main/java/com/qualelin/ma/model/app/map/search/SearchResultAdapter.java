package com.qualelin.ma.model.app.map.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualelin.ma.model.app.map.R;
import com.qualelin.ma.model.app.map.bean.SearchBtnItem;
import com.qualelin.ma.model.app.tool.AppLog;

import java.util.List;

/**
 * List adapter for search results. Each row is filled by the search item's OnSearchEvent, not by
 * the adapter.
 */
public class SearchResultAdapter extends BaseAdapter {

    private List list;
    private LayoutInflater inflater;
    private SearchBtnItem item;
    /**
     * The row at this position is drawn disabled, for example the currently chosen result.
     */
    public int currentPosition;

    public SearchResultAdapter(Context context, List list, SearchBtnItem item) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.item = item;
    }

    @Override
    public int getCount() {
        // Throws if the adapter was built with a null list. clearList only guards against null.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public void clearList() {
        if (list != null) {
            list.clear();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mohu_viewhodel;
        if (convertView == null) {
            // The holder is built once per inflated row and reused through the view tag.
            convertView = inflater.inflate(R.layout.model_map_item_searchresult_map, null);
            mohu_viewhodel = new ViewHolder();
            mohu_viewhodel.ivIcon = (ImageView) convertView.findViewById(R.id.model_map_searchresult_item_ivIcon);
            mohu_viewhodel.tvText1 = (TextView) convertView.findViewById(R.id.model_map_searchresult_item_tvText1);
            mohu_viewhodel.tvText2 = (TextView) convertView.findViewById(R.id.model_map_searchresult_item_tvText2);
            mohu_viewhodel.tvText2.setSelected(true);
            mohu_viewhodel.tvText3 = (TextView) convertView.findViewById(R.id.model_map_searchresult_item_tvText3);
            convertView.setTag(mohu_viewhodel);
        } else {
            mohu_viewhodel = (ViewHolder) convertView.getTag();
        }

        // Enabled state is set on every call because recycled rows keep the state of their last
        // position.
        convertView.setEnabled((currentPosition == position) ? false : true);
        // A failure while filling one row is logged, and the row is still returned.
        try {
            if (item.getOnSearchEvent() != null)
                item.getOnSearchEvent().adaptSearchResultList(mohu_viewhodel, list.get(position));
        } catch (Exception e) {
            AppLog.error(getClass(), "[getView]" + e.getMessage(), e);
        }
        return convertView;
    }

    public class ViewHolder {
        public ImageView ivIcon;
        public TextView tvText1;
        public TextView tvText2;
        public TextView tvText3;
    }

}
