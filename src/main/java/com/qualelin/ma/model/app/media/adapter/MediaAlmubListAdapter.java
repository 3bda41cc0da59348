/*
 * Feeds an album list of media buckets, one row per bucket showing its name, its item count and a
 * rounded preview of its first item. getView reuses rows through a ViewHolder stored in the view
 * tag. It picks the preview source by mediaType: 1 loads the first item as an image file, and any
 * other value treats it as a video. getItem and getItemId return fixed placeholders, so callers
 * must read the buckets list directly.
 */
package com.qualelin.ma.model.app.media.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.qualelin.ma.model.app.media.R;
import com.qualelin.ma.model.app.media.bean.Image;
import com.qualelin.ma.model.app.media.bean.MediaBucket;
import com.qualelin.ma.model.app.media.bean.Video;
import com.qualelin.ma.model.app.tool.AppLog;

import java.util.List;

public class MediaAlmubListAdapter extends BaseAdapter {
	private Context					context;
	private DisplayImageOptions	displayOptions;

	private List<MediaBucket<Image>>			buckets;
	private int								mediaType;
	private ImageLoader imageLoader= ImageLoader.getInstance() ;

	public MediaAlmubListAdapter(Context context, List<MediaBucket<Image>> buckets, int mediaType) {
		this.context = context;
		this.buckets = buckets;
		this.mediaType = mediaType;
		// Every preview loaded through the image loader is cached in memory and on disk and drawn
		// with a corner radius of 7.
		displayOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(7))
			.build();
	}

	@Override
	public int getCount() {
		return buckets == null ? 0 : buckets.size();
	}

	@Override
	public Object getItem(int location) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		try {
			if (view == null) {
				view = View.inflate(context, R.layout.model_media_photoalbumlist_item, null);
				view.setTag(ViewHolder.getHolder(view));
			}

			ViewHolder holder = (ViewHolder) view.getTag();
			// The raw MediaBucket type lets mediaList elements be cast to Video below even though
			// the list is typed for Image. mediaList must not be empty, or get(0) throws, the
			// error is logged, and the row keeps whatever preview it had before.
			MediaBucket bucket = buckets.get(index);
			holder.tvName.setText(bucket.bucketName);
			// The count is shown in parentheses, so 12 becomes "(12)".
			holder.tvCount.setText(String.format("(%d)", bucket.count));

			// media type 1 means image buckets, anything else video buckets
			if (mediaType == 1) {
				imageLoader.displayImage("file://".trim() + ((Image) bucket.mediaList.get(0)).getFile().trim(), holder.ivImage, displayOptions);
			} else {
				Video video = (Video) bucket.mediaList.get(0);
				// With no stored thumbnail path, the MediaStore mini thumbnail is fetched by the
				// video's ID on the calling thread and wrapped with radius 10 and no margin; a
				// null thumbnail clears the image.
				if (TextUtils.isEmpty(video.getThumbnailPath())) {

					Bitmap thumbnail = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), video.getID(), MediaStore.Video.Thumbnails.MINI_KIND, null);

					holder.ivImage.setImageDrawable(thumbnail == null ? null : new RoundedBitmapDisplayer.RoundedDrawable(thumbnail, 10, 0));

				} else {
					imageLoader.displayImage("file://" + video.getThumbnailPath(), holder.ivImage, displayOptions);
				}
			}

			return view;
		} catch (Exception e) {
			// The view is returned as far as it was bound, and it is null if inflation itself
			// failed.
			AppLog.error(getClass(), "[getView]" + e.getMessage(), e);
		}
		return view;
	}

	/**
	 * Holds a row's child views so that recycled rows skip the lookups; one holder is created per
	 * inflated row.
	 */
	public final static class ViewHolder {
		public ImageView	ivImage;
		public ImageView	ivSelect;
		public TextView		tvName;
		public TextView		tvCount;

		/**
		 * 根据默认的布局文件生成控件 ID 的 ViewHolder
		 * 
		 * @param view
		 *            实现列表项的布局文件的 View
		 * @return 布局文件中指定控件 ID 的 ViewHolder
		 */
		public static ViewHolder getHolder(View view) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.ivImage = (ImageView) view.findViewById(R.id.model_media_photoalbumlist_item_image);
			viewHolder.ivSelect = (ImageView) view.findViewById(R.id.model_media_photoalbumlist_item_ivSelect);
			viewHolder.tvName = (TextView) view.findViewById(R.id.model_media_photoalbumlist_item_tvName);
			viewHolder.tvCount = (TextView) view.findViewById(R.id.model_media_photoalbumlist_item_tvCount);
			return viewHolder;
		}
	}

}
