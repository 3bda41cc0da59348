/*
 * Shows a grid of MediaBean entries in Show mode behind an add-picture tile. The tile is always at
 * position 0, so the count is one higher and other positions move back by one before reaching the
 * inherited view. The optional MediaDLRule is passed to the base adapter, and the short
 * constructor passes null.
 */
package com.qualelin.ma.model.app.media.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qualelin.ma.model.app.ldview.WHRatioView;
import com.qualelin.ma.model.app.media.MediaItemModel;
import com.qualelin.ma.model.app.media.R;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.media.bean.MediaDLRule;

import java.util.List;

public class MediaReportGridAdapter extends MediaBaseAdapter<MediaBean> {
    private WHRatioView addPicView;

    public MediaReportGridAdapter(Context context, List<MediaBean> mediaList) {
        super(context, mediaList, MediaItemModel.Show, null);
    }

    public MediaReportGridAdapter(Context context, List<MediaBean> mediaList, MediaDLRule dlRule) {
        super(context, mediaList, MediaItemModel.Show, dlRule);
    }

    @Override
    public int getCount() {
        return super.getCount() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (position == 0) {
            // The tile is built once and reused on every request for position 0, whatever
            // convertView holds.
            if (addPicView == null) {
                addPicView = getWHRatioView(parent, R.drawable.model_media_selector_add_pic);
            }
            view = addPicView;
        } else {
            view = super.getView(position - 1, convertView, parent);
        }
        return view;
    }

}
