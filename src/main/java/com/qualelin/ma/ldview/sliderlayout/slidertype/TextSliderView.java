package com.qualelin.ma.ldview.sliderlayout.slidertype;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/** Slide with the image and a description line along its bottom. */
public class TextSliderView extends BaseSliderView {
    private String mDescription;

    public TextSliderView(Context context) {
        super(context);
    }

    public TextSliderView description(String description) {
        mDescription = description;
        return this;
    }

    @Override
    protected View createView() {
        FrameLayout root = new FrameLayout(mContext);
        ImageView iv = new ImageView(mContext);
        bindImage(iv);
        root.addView(iv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        TextView tv = new TextView(mContext);
        tv.setText(mDescription);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(0x77000000);
        tv.setSingleLine(true);
        int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad / 2, pad, pad / 2);
        root.addView(tv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return root;
    }
}
