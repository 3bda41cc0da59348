/*
 * Title bar with a text label and an arrow image whose selected state mirrors an open/closed flag.
 * Its internal click handler flips the flag and the arrow, then forwards the click to the listener
 * given to setOnClickListener. That method is overridden to only store the listener, so callers
 * never replace the toggle.
 */
package com.qualelin.ma.model.app.media.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualelin.ma.model.app.media.R;

public class MediaPickTitleView extends LinearLayout {

    private TextView titleText;
    ImageView arrowView;
    boolean open = false;

    public MediaPickTitleView(Context context) {
        super(context);
        initViews(context);
    }

    public MediaPickTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        View.inflate(context, R.layout.model_media_arrowtitle, this);
        titleText = (TextView) findViewById(R.id.model_media_arrowtitle_tvTitle);
        arrowView = (ImageView) findViewById(R.id.model_media_arrowtitle_ivArrow);
        // Registered through super because this class's override only stores the listener; calling
        // the override here would leave no toggle attached.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                open = !open;
                arrowView.setSelected(open);

                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });
    }

    public void setTitle(String value) {
        // Null or empty values are ignored, keeping the current title text.
        if (!TextUtils.isEmpty(value)) {
            titleText.setText(value);
        }
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Updates the flag and arrow without notifying clickListener, so the title can be synced from
     * outside without firing a click.
     */
    public void setOpen(boolean open) {
        this.open = open;
        arrowView.setSelected(open);
    }

    OnClickListener clickListener;

    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }
}
