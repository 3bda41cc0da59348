/*
 * Supplies ViewPager pages for a list of media beans by asking an internal MediaBaseAdapter in
 * browse mode for each page's view. Pages are built fresh each time and removed when destroyed.
 */
package com.qualelin.ma.model.app.media.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.qualelin.ma.model.app.media.MediaItemModel;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.media.bean.MediaDLRule;

import java.util.ArrayList;

public class MediaBrowsePageAdapter extends PagerAdapter {
	private MediaBaseAdapter<MediaBean> mediaAdapter;

	private ArrayList<MediaBean> mediaList;

	public MediaBrowsePageAdapter(Context context, ArrayList<MediaBean> mediaList,
			MediaDLRule downloadRule, boolean hasPickBtn) {
		this(context, mediaList, downloadRule, hasPickBtn, false);
	}

	public MediaBrowsePageAdapter(Context context, ArrayList<MediaBean> mediaList,
			MediaDLRule downloadRule, boolean hasPickBtn, boolean browsePickHasSelected) {
		this.mediaList = mediaList;

		// BrowsePick is chosen only when a pick button is shown and browsePickHasSelected is
		// false; otherwise plain Browse. Both adapters share the same list object.
		mediaAdapter = new MediaBaseAdapter<MediaBean>(
				context,
				mediaList,
				(hasPickBtn && !browsePickHasSelected ? MediaItemModel.BrowsePick
						: MediaItemModel.Browse), downloadRule);
	}

	@Override
	public int getCount() {
		return mediaList == null ? 0 : mediaList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity check is enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@SuppressLint("InflateParams")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Passing null as convertView forces a fresh inflation, so no page view is reused.
		View result = mediaAdapter.getView(position, null, container);
		container.addView(result);
		return result;
	}
}
