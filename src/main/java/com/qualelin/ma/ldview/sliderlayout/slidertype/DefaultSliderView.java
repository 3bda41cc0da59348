package com.qualelin.ma.ldview.sliderlayout.slidertype;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/** Slide with the image only. */
public class DefaultSliderView extends BaseSliderView {

    public DefaultSliderView(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        ImageView iv = new ImageView(mContext);
        bindImage(iv);
        return iv;
    }
}
