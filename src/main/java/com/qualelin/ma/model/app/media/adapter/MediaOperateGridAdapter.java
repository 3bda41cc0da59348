/*
 * Lists six fixed media operations for a popup grid, with labels and icons held in parallel arrays
 * indexed by position. In restricted mode only positions 0 ("拍照") and 3 ("照片") are enabled, and
 * isEnabled and getView apply the same rule.
 */
package com.qualelin.ma.model.app.media.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualelin.ma.model.app.media.R;

public class MediaOperateGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private boolean restricted;

	private String[] labels;

	private int[] iconIds;

	public MediaOperateGridAdapter(Context context) {
		this(context, false);
	}

	public MediaOperateGridAdapter(Context context, boolean restricted) {
		this.restricted = restricted;

		inflater = LayoutInflater.from(context);

		// labels and iconIds must stay the same length and order, because getCount uses labels
		// while getView indexes both.
		labels = new String[] { "拍照", "录音", "录像", "照片", "声音", "视频" };

		iconIds = new int[] { R.drawable.model_media_selector_media_camera,
				R.drawable.model_media_selector_media_record,
				R.drawable.model_media_selector_media_videocamera,
				R.drawable.model_media_selector_media_picture,
				R.drawable.model_media_selector_media_sound,
				R.drawable.model_media_selector_media_video };
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public boolean isEnabled(int position) {
		boolean result = true;
		if (!restricted) {
		}
		else if (position != 0 && position != 3) {
			result = false;
		}

		return result;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new item is inflated on every call.
		convertView = inflater.inflate(R.layout.model_media_pop_operate_item, null);

		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.model_media_pop_operate_item_ivIcon);
		TextView textView = (TextView) convertView
				.findViewById(R.id.model_media_pop_operate_item_tvType);

		textView.setText(labels[position]);
		imageView.setImageResource(iconIds[position]);

		boolean isEnable = true;
		if (!restricted) {
		}
		else if (position != 0 && position != 3) {
			isEnable = false;
		}
		// Marks the item view itself disabled so its drawables can show the state; blocking clicks
		// is left to isEnabled.
		convertView.setEnabled(isEnable);
		return convertView;
	}
}
