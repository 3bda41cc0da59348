/*
 * A list adapter without a footer, whose count equals the list size. Each row is bound through a
 * BaseHolder from getHolder, reusing the holder stored in convertView's tag when one is present.
 */
package com.qualelin.ma.model.app.ldview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 不带更多的Adapter
 */
public abstract class HolderAdapterNoMore<T> extends BaseAdapter {
    private List<T>         mData;

    public HolderAdapterNoMore(List<T> mData) {
        this(mData, null);
    }

    public HolderAdapterNoMore(List<T> data, AbsListView listView) {
        mData = data;
    }
    
    public abstract BaseHolder<T> getHolder();

    public int getCount() {
        return mData.size();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public List<T> getData() {
        return mData;
    }

    public void setData(List<T> data) {
        // A null list becomes an empty one, so the count drops to 0 instead of failing.
        mData = data == null ? new ArrayList<T>(0) : data;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any BaseHolder tag is reused, which assumes all rows share one holder type.
        BaseHolder holder = null;
        // 复用convertView
        if (convertView != null && convertView.getTag() instanceof BaseHolder) {
            holder = (BaseHolder) convertView.getTag();
        } else {
            // 创建新的holder对象
            holder = this.getHolder();
        }
        // The holder's setData calls refreshView, so the row is refilled on every bind.
        holder.setPosition(position);
        // 绑定数据
        holder.setData(mData.get(position));
        // 返回view对象
        return holder.getView();
    }

}
