package com.qualelin.ma.model.app.ldview;

import android.content.Context;
import android.widget.LinearLayout;

import com.qualelin.ma.model.app.ldview.adapter.KeyValueAdapter;
import com.qualelin.ma.model.javatool.common.bean.KeyValue;

import java.util.List;

/**
 * Vertical list of key/value rows (rows from KeyValueAdapter), for use inside a dialog.
 */
public class KeyValueView extends LinearLayout {

    public KeyValueView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setData(List<KeyValue> data) {
        removeAllViews();
        KeyValueAdapter adapter = new KeyValueAdapter(getContext(), data);
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this), new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
