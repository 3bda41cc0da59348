/*
 * Inflates a process-step list into this layout and binds the given steps through
 * ProcessListAdapter, with the first displayed row expanded. Because the adapter reverses order,
 * that row is the last element of the list.
 */
package com.qualelin.ma.model.app.rec.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nhaarman.listviewanimations.util.AbsListViewWrapper;
import com.qualelin.ma.model.app.rec.R;
import com.qualelin.ma.model.app.rec.bean.ProcessBean;

import java.util.List;

public class RecProcessView extends LinearLayout {

    public RecProcessView(Context context) {
        super(context);
    }

    public RecProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecProcessView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initView(List<ProcessBean> list) {
        LayoutInflater.from(getContext()).inflate(R.layout.model_rec_detail_rec_process, this);
        ListView listViewProcess = (ListView) findViewById(R.id.model_rec_detail_rec_process_lvProcess);
        ProcessListAdapter mAdapter = new ProcessListAdapter(getContext(), list);
        // The adapter needs the wrapped ListView to expand and collapse rows, so the wrapper is
        // set before expand is called.
        mAdapter.setListViewWrapper(new AbsListViewWrapper(listViewProcess));
        listViewProcess.setAdapter(mAdapter);
        // Display position 0 is expanded. With the adapter's limit of one, that row stays open
        // until another row is expanded.
        mAdapter.expand(0);
    }
}
