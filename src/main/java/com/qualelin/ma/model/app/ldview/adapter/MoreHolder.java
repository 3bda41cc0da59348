package com.qualelin.ma.model.app.ldview.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualelin.ma.model.app.tool.app.UIUtils;

/**
 * Last row of a list with "load more": data 0 = more to load (spinner), 1 = loading failed
 * (click to retry), 2 = no more.
 */
public class MoreHolder extends BaseHolder<Integer> {
    public static final int HAS_MORE = 0;
    public static final int LOAD_ERROR = 1;
    public static final int NO_MORE = 2;

    private MoreInterface<?> mAdapter;
    private ProgressBar mLoading;
    private TextView mText;

    public MoreHolder(MoreInterface<?> adapter) {
        super();
        mAdapter = adapter;
    }

    @Override
    protected View initView() {
        // runs inside BaseHolder's constructor, before mAdapter is set
        LinearLayout root = new LinearLayout(UIUtils.getContext());
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER);
        int pad = UIUtils.dip2px(10);
        root.setPadding(pad, pad, pad, pad);
        root.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        mLoading = new ProgressBar(UIUtils.getContext());
        root.addView(mLoading, new LinearLayout.LayoutParams(UIUtils.dip2px(24), UIUtils.dip2px(24)));
        mText = new TextView(UIUtils.getContext());
        mText.setTextColor(Color.GRAY);
        mText.setPadding(pad, 0, 0, 0);
        root.addView(mText);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer data = getData();
                if (mAdapter != null && data != null && data == LOAD_ERROR) {
                    setData(HAS_MORE);
                    mAdapter.loadMore();
                }
            }
        });
        return root;
    }

    @Override
    public void refreshView() {
        Integer data = getData();
        int state = data == null ? NO_MORE : data;
        View root = getView();
        if (root == null) {
            return;
        }
        switch (state) {
            case HAS_MORE:
                root.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.VISIBLE);
                mText.setText("正在加载...");
                break;
            case LOAD_ERROR:
                root.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);
                mText.setText("加载失败，点击重试");
                break;
            default:
                mLoading.setVisibility(View.GONE);
                mText.setText("没有更多了");
                break;
        }
    }
}
