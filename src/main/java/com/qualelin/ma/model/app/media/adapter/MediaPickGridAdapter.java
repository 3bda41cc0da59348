/*
 * Shows a grid of images behind an extra camera tile. The camera tile always sits at position 0,
 * so the count is the inherited count plus one, and every other position moves back by one before
 * it reaches the inherited view. The data comes from a MediaBucket: its media list fills the grid
 * and its selected list becomes the selection. setImages swaps both in later and redraws the grid,
 * and the camera icon is picked once in the constructor from the video flag.
 */
package com.qualelin.ma.model.app.media.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qualelin.ma.model.app.ldview.WHRatioView;
import com.qualelin.ma.model.app.media.MediaItemModel;
import com.qualelin.ma.model.app.media.R;
import com.qualelin.ma.model.app.media.bean.Image;
import com.qualelin.ma.model.app.media.bean.MediaBucket;

import java.util.ArrayList;
import java.util.List;

public class MediaPickGridAdapter extends MediaBaseAdapter<Image> {
    private WHRatioView headerView;
    private int cameraIconRes;

    public MediaPickGridAdapter(Context context, MediaBucket<Image> mediaBucket,
            MediaItemModel model, boolean isVideo) {
        // A null bucket passes a null list to the base adapter and leaves the selection null as
        // well.
        super(context, mediaBucket == null ? null : mediaBucket.mediaList, model, null);
        List<Image> selectList = mediaBucket == null ? null : mediaBucket.selectedList;
        this.setSelectedList(selectList);
        cameraIconRes = isVideo ? R.drawable.model_media_btn_video_album_camera
                : R.drawable.model_media_btn_photo_album_camera;

    }

    public void setImages(MediaBucket<Image> mediaBucket) {
        // An empty list is written back into the bucket, so the adapter and the bucket share one
        // list object. A null bucket throws here.
        if (mediaBucket.mediaList == null) {
            mediaBucket.mediaList = new ArrayList<>();
        }
        this.mediaList = mediaBucket.mediaList;
        this.setSelectedList(mediaBucket.selectedList);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return super.getCount() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (position == 0) {
            // The camera tile is built on the first request and then reused, and convertView is
            // ignored for it.
            if (headerView == null) {
                headerView = getWHRatioView(parent, cameraIconRes);
                headerView.setRatio(1.0f);
            }
            view = headerView;
        } else {
            // Position 3 shows base item 2.
            view = super.getView(position - 1, convertView, parent);
        }
        return view;
    }

}
