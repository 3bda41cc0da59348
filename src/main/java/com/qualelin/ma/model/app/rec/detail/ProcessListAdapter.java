/*
 * Feeds a list of ProcessBean steps into expandable ListView rows, shown in reverse list order.
 * Each row pairs a title view (type, name, time) with a content view (label, opinion, detailed
 * time). Both views are built by holder classes that inflate their layout once and are found again
 * through the recycled view's tag. Both view methods go through the reversing getItem, so a title
 * and its content always show the same bean. setLimit(1) lets only one row be expanded at a time.
 */
package com.qualelin.ma.model.app.rec.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualelin.ma.model.app.ldview.adapter.BaseHolder;
import com.qualelin.ma.model.app.rec.R;
import com.qualelin.ma.model.app.rec.bean.ProcessBean;
import com.qualelin.ma.model.app.tool.Convert;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.nhaarman.listviewanimations.itemmanipulation.expandablelistitem.ExpandableListItemAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ProcessListAdapter extends ExpandableListItemAdapter<ProcessBean> {

    private final Context mContext;
    private int colorGray;
    private int colorWhite;

    public ProcessListAdapter(Context context, List<ProcessBean> list) {
        // A null list becomes an empty one, so the superclass always receives a usable list and
        // getCount returns 0.
        super(context, list == null ? new ArrayList<ProcessBean>(0) : list);
        mContext = context;
        // Even rows use this fixed literal color and odd rows use the white resource.
        colorGray = 0xffeef7fd;
        colorWhite = UIUtils.getColor(R.color.white);
        setLimit(1);
    }

    /**
     * Items are shown in reverse order.
     */
    public ProcessBean getItem(int position) {
        // This mirrors the position. With 5 items, position 0 reads index 4 and position 4 reads
        // index 0, so the last list element appears first.
        return super.getItem(getCount() - position - 1);
    }

    @Override
    public View getTitleView(int position, View convertView, ViewGroup parent) {
        final ProcessTitleHolder holder;
        if (convertView == null) {
            holder = new ProcessTitleHolder(mContext);
            convertView = holder.getView();
        } else {
            // The cast expects every recycled title view to carry a ProcessTitleHolder as its tag.
            holder = (ProcessTitleHolder) convertView.getTag();
        }
        ProcessBean data = getItem(position);
        if (data != null) {
            holder.setData(data);
            holder.setPosition(position);
        }
        // The background is set on every call, because a recycled view still carries the color of
        // its previous position. Positions 0, 2 and 4 get gray, and 1 and 3 get white.
        int bg = position % 2 == 0 ? colorGray : colorWhite;
        convertView.setBackgroundColor(bg);
        return convertView;
    }

    /**
     * Returns a {@link android.view.View} to be used as the content view.
     *
     * @param convertView The recycled content view. This can be null.
     *
     * @return The content view.
     */
    @Override
    public View getContentView(int position, View convertView, ViewGroup parent) {
        final ProcessContentHolder holder;
        if (convertView == null) {
            holder = new ProcessContentHolder(mContext);
            convertView = holder.getView();
        } else {
            // As with title views, the recycled content view's tag must be a ProcessContentHolder.
            holder = (ProcessContentHolder) convertView.getTag();
        }
        ProcessBean data = getItem(position);
        if (data != null) {
            holder.setData(data);
            holder.setPosition(position);
        }
        return convertView;
    }

    /**
     * Holds the three title TextViews, found once in initView and refilled from the bound bean in
     * refreshView.
     */
    public static final class ProcessTitleHolder extends BaseHolder<ProcessBean> {
        private TextView tvType;
        private TextView tvName;
        private TextView tvTime;

        public ProcessTitleHolder(Context context) {
            super(context);
        }

        @Override
        protected View initView() {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.model_rec_item_process_list_title, null);
            tvType = (TextView) view.findViewById(R.id.tv_type);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            return view;
        }

        @Override
        public void refreshView() {
            ProcessBean data = getData();
            tvType.setText(data.getActDefName());
            tvName.setText(data.getPartName());
            // getActionTime must be non-null here, because its getTime is called directly.
            tvTime.setText(Convert.formatTimeStampString(UIUtils.getContext(), data.getActionTime().getTime(), false));
        }
    }

    /**
     * Holds the content TextViews, each filled through a formatted string resource that wraps the
     * bean's value.
     */
    public static final class ProcessContentHolder extends BaseHolder<ProcessBean> {
        private TextView tvLabel;
        private TextView tvOption;
        private TextView tvTime;

        public ProcessContentHolder(Context context) {
            super(context);
        }

        @Override
        protected View initView() {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.model_rec_item_process_list_content, null);
            tvLabel = (TextView) view.findViewById(R.id.tv_label);
            tvOption = (TextView) view.findViewById(R.id.tv_option);
            tvTime = (TextView) view.findViewById(R.id.tv_detail_time);
            return view;
        }

        @Override
        public void refreshView() {
            ProcessBean data = getData();

            tvLabel.setText(UIUtils.getResources().getString(R.string.model_rec_process_label, data.getLabel()));
            // A null or empty opinion is shown as a fixed placeholder word, so the line is never
            // blank.
            tvOption.setText(UIUtils.getResources().getString(R.string.model_rec_process_option, TextUtils.isEmpty(data
                    .getTransOpinion()) ? "无" : data.getTransOpinion()));
            tvTime.setText(UIUtils.getResources().getString(R.string.model_rec_process_detail_time, Convert.toStr(data
                    .getActionTime())));
        }
    }
}
