/*
 * Shows a list of key and value pairs, one row per KeyValue. The key and value texts go into two
 * TextViews of an inflated row layout.
 */
package com.qualelin.ma.model.app.ldview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualelin.ma.model.app.ldview.R;
import com.qualelin.ma.model.javatool.common.bean.KeyValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 详细信息列表KeyValue模式的适配器
 */
public class KeyValueAdapter extends BaseAdapter {
    private List<KeyValue>  properties;
    private LayoutInflater inflater;

    public KeyValueAdapter(Context context, List<KeyValue> properties) {
        inflater = LayoutInflater.from(context);
        // A null list is replaced with an empty one, giving zero rows.
        this.properties = (properties == null ? new ArrayList<KeyValue>() : properties);
    }

    public int getCount() {
        return properties.size();
    }

    public Object getItem(int position) {
        // Items and ids are not exposed: getItem always returns null and getItemId always returns
        // 0.
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not reused.
        convertView = inflater.inflate(R.layout.model_ldview_item_kvlist, null);
        TextView tvKey = (TextView) convertView.findViewById(R.id.ldview_item_kvlist_tvKey);
        TextView tvValue = (TextView) convertView.findViewById(R.id.ldview_item_kvlist_tvValue);
        KeyValue kv = properties.get(position);
        tvKey.setText(kv.getKey());
        tvValue.setText(kv.getValue());
        return convertView;
    }
}
