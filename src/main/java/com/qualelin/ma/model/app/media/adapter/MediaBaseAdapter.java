/*
 * Binds media beans to grid or page cells and switches between a zoomable PhotoView and a plain
 * ImageView depending on whether the item model's name contains "browse". getView fetches the
 * bean, getMediaView reuses or inflates a cell, and ViewHolder.setView then resets overlays, wires
 * pick toggles, loads a photo or video/sound thumbnail through MediaLoadUtil, and binds the label.
 * Pick state is kept in three places that the click handler updates together: the bean's
 * isSelected flag, selectedList, and the static counters on MediaOperateGrid. A missing sound or
 * video file is downloaded on a background thread, and the result is applied only if the image
 * view's tag still holds the same bean.
 */
package com.qualelin.ma.model.app.media.adapter;

import android.annotation.SuppressLint;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.base.config.AppConfigC;
import com.qualelin.ma.model.app.base.config.AppConfigK;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.ldview.WHRatioView;
import com.qualelin.ma.model.app.media.MediaItemModel;
import com.qualelin.ma.model.app.media.MediaLoadUtil;
import com.qualelin.ma.model.app.media.MediaReq;
import com.qualelin.ma.model.app.media.MediaUtil;
import com.qualelin.ma.model.app.media.R;
import com.qualelin.ma.model.app.media.activity.MediaBrowseActivity;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.media.bean.MediaDLRule;
import com.qualelin.ma.model.app.media.bean.MediaOwnerType;
import com.qualelin.ma.model.app.media.enums.MediaType;
import com.qualelin.ma.model.app.media.view.MediaOperateGrid;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.anim.AnimTool;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.javatool.common.StrTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

@SuppressLint({ "InflateParams", "DefaultLocale" })
public class MediaBaseAdapter<T extends MediaBean> extends BaseAdapter {

	// The caller's list object is held as is. getItem guards against a null list and positions
	// past the end, while getView indexes the list directly.
	protected List<T> mediaList;

	// Both the constructor and setSelectedList leave this non-null. The pick handler adds and
	// removes beans here in step with MediaOperateGrid.pickedMediaCount.
	protected List<T> selectedList;

	// Every mode decision reads this enum's lower-cased name. "browse" selects the PhotoView and a
	// fit-center layout; "pick" selects square cells, local photo loading and, except for
	// Pick_Single, the selection toggle.
	private MediaItemModel itemModel;

	LayoutInflater inflater;

	// Fallback label text, used by bindLabel only when the bean's own label is empty.
	private String mediaLabel;

	// A value of 0 maps to the black label style and 1 to the white one. Any other value is passed
	// straight through as a style resource ID.
	private int mediaLabelStyle;

	// The constructor replaces null with a rule built from MediaOwnerType.REC, so setView and the
	// download code can use it without a null check.
	MediaDLRule downloadRule;

	// Applied to freshly inflated cells and to getWHRatioView. setView overrides it with 1 in pick
	// mode and -1 in browse mode.
	private float imageWHRatio = 1f;
	
	// Stored in bytes: the config value is in K (default 10240) and is multiplied by 1024, so the
	// default is 10485760 bytes.
	int maxVideoSize;
	
	Context context;

	public MediaBaseAdapter(Context context, List<T> mediaList, MediaItemModel itemModel, MediaDLRule downloadRule) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.mediaList = mediaList;
		this.selectedList = new ArrayList<T>();
		this.itemModel = itemModel;
		this.downloadRule = downloadRule;
		if (downloadRule == null) {
			this.downloadRule = new MediaDLRule(MediaOwnerType.REC);
		}
		
		// 单位：K
		maxVideoSize = AppConfig.mConfig.getInt(10240, AppConfigC.MEDIA.toString(), AppConfigK.MEDIA_VIDEOMAXFILESIZE.toString()) * 1024;
	}

	// Returns the live list, not a copy.
	public List<T> getMediaList() {
		return mediaList;
	}

	// notifyDataSetChanged makes the attached view re-read getCount and rebind its visible cells.
	public void setMediaList(List<T> mediaList) {
		this.mediaList = mediaList;
		notifyDataSetChanged();
	}

	// Checkmarks are drawn from each bean's isSelected flag, not from this list, so replacing the
	// list does not redraw the cells.
	public void setSelectedList(List<T> selectedList) {
		this.selectedList = (selectedList == null ? new ArrayList<T>()
				: selectedList);
	}

	/**
	 * @return the mediaLabel
	 */
	public String getMediaLabel() {
		return mediaLabel;
	}

	/**
	 * @param mediaLabel the mediaLabel to set
	 */
	public void setMediaLabel(String mediaLabel) {
		this.mediaLabel = mediaLabel;
	}

	/**
	 * @return the mediaLabelStyle
	 */
	public int getMediaLabelStyle() {
		return mediaLabelStyle;
	}

	/**
	 * @param mediaLabelStyle the mediaLabelStyle to set
	 */
	public void setMediaLabelStyle(int mediaLabelStyle) {
		this.mediaLabelStyle = mediaLabelStyle;
	}

	@Override
	public int getCount() {
		return mediaList == null ? 0 : mediaList.size();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getItem(int position) {
		// Returns null when the list is null or the position is past the end; a negative position
		// still reaches List.get.
		return mediaList != null && mediaList.size() > position ? (T) mediaList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T mediaBean = (T) mediaList.get(position);

		return getMediaView(convertView, mediaBean);
	}

	protected View getMediaView(View convertView, T mediaBean) {
		ViewHolder holder = null;

		// Reuse requires the tag's class name to match ViewHolder, compared case-insensitively. A
		// view tagged with anything else is discarded and a new cell is inflated.
		if (convertView != null
				&& convertView.getTag() != null
				&& convertView.getTag().getClass().getName()
						.equalsIgnoreCase(ViewHolder.class.getName())) {
			holder = (ViewHolder) convertView.getTag();
		}
		else {
			convertView = inflater.inflate(R.layout.model_media_grid_item, null);
			// The ratio is set only on new inflations, so recycled cells keep their earlier ratio
			// unless setView overrides it.
			if (convertView instanceof WHRatioView
					&& ((WHRatioView) convertView).getRatio() != imageWHRatio) {
				((WHRatioView) convertView).setRatio(imageWHRatio);
			}
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}

		holder.setView(convertView, mediaBean);
		return convertView;
	}

	// Builds a standalone ratio cell that holds only a background image and the adapter-wide
	// label, with no thumbnail. Its layout params are matched to the parent's type so the parent
	// accepts them.
	protected WHRatioView getWHRatioView(ViewGroup parent, int backgroundResID) {
		WHRatioView result = new WHRatioView(parent.getContext());
		if (parent instanceof AbsListView) {
			result.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.MATCH_PARENT));
		}
		else if (parent instanceof RelativeLayout) {
			result.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
		}
		else {
			result.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}

		RelativeLayout container = new RelativeLayout(parent.getContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		ImageView ivBackground = new ImageView(parent.getContext());
		ivBackground.setBackgroundResource(backgroundResID);
		container.addView(ivBackground, layoutParams); // 设置背景

		View view = inflater.inflate(R.layout.model_media_grid_item, null);
		ViewHolder holder = new ViewHolder(view);
		TextView tvLabel = holder.labelView;
		((ViewGroup) tvLabel.getParent()).removeView(tvLabel);
		// Passing null data means only mediaLabel can show; if mediaLabel is empty, the label is
		// hidden.
		bindLabel(tvLabel, null);
		RelativeLayout.LayoutParams layoutParamsLabel = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// -1 is the value RelativeLayout.TRUE, which turns these alignment rules on.
		layoutParamsLabel.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		layoutParamsLabel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		container.addView(tvLabel, layoutParamsLabel); // 设置标签

		result.addView(container, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		result.setRatio(imageWHRatio);
		return result;
	}

	// The bean's label takes priority over mediaLabel. If neither is set, the view is made GONE
	// and no style is read.
	private void bindLabel(TextView view, T data) {
		String label = null;
		if (data != null && !StrTool.isNull(data.getLabel())) {
			label = data.getLabel();
		}
		else if (!StrTool.isNull(mediaLabel)) {
			label = mediaLabel;
		}

		if (!StrTool.isNull(label)) {
			int resID = mediaLabelStyle;
			if (resID == 0) {
				resID = R.style.model_media_styles_item_label_black;
			}
			else if (resID == 1) {
				resID = R.style.model_media_styles_item_label_white;
			}

			// The background drawable comes from the style's android:background attribute and
			// falls back to the black label shape. The TypedArray is recycled once it has been
			// read.
			TypedArray array = view.getContext().obtainStyledAttributes(resID,
					R.styleable.ViewBackgroundHelper);
			int drawableResID = array.getResourceId(
					R.styleable.ViewBackgroundHelper_android_background,
					R.drawable.model_media_shape_item_label_bg_black);

			view.setVisibility(View.VISIBLE);
			view.setBackgroundResource(drawableResID);
			view.setTextAppearance(view.getContext(), resID);
			view.setText(label);
			array.recycle();
		}
		else {
			view.setVisibility(View.GONE);
		}
	}

	public void setImageWHRatio(float whRatio) {
		this.imageWHRatio = whRatio;
	}

	// Holds the child views of one cell so they are looked up once per inflation.
	public class ViewHolder {
		private TextView labelView;

		public ImageView ivImage2;

		public PhotoView ivImage;

		public ImageView ivPlay;

		public ImageView ivCoverSelected;

		public View vSelector;

		public View vSelectorRect;

		public ProgressBar pbLoading;

		/**
		 * Computed once when the holder is built. Only the matching image view (ivImage when
		 * browsing, ivImage2 otherwise) is looked up; the other stays null, so every later access
		 * must make the same choice.
		 */
		private boolean isBrowse = itemModel.name().toLowerCase().contains("browse");

		public ViewHolder(View convertView) {
			if (isBrowse) {
				ivImage = (PhotoView) convertView
						.findViewById(R.id.model_media_grid_item_ivImage);
				ivImage.setVisibility(View.VISIBLE);
			}
			else {
				ivImage2 = (ImageView) convertView
						.findViewById(R.id.model_media_grid_item_ivImage2);
				ivImage2.setVisibility(View.VISIBLE);
			}
			ivPlay = (ImageView) convertView.findViewById(R.id.model_media_grid_item_ivPlay);
			ivCoverSelected = (ImageView) convertView
					.findViewById(R.id.model_media_grid_item_ivCoverSelected);
			vSelector = convertView.findViewById(R.id.model_media_grid_item_vSelector);
			vSelectorRect = convertView
					.findViewById(R.id.model_media_grid_item_vSelectorRect);
			pbLoading = (ProgressBar) convertView
					.findViewById(R.id.model_media_grid_item_pbLoading);
			labelView = (TextView) convertView.findViewById(R.id.model_media_grid_item_tvLabel);
		}

		/**
		 * Overlays are hidden first because a recycled cell still carries state from the previous
		 * bean. Any exception is logged and swallowed, which can leave the cell partly bound.
		 */
		public void setView(View convertView, final T bean) {
			try {
				ivPlay.setVisibility(View.GONE);
				ivCoverSelected.setVisibility(View.GONE);
				vSelector.setVisibility(View.GONE);
				pbLoading.setVisibility(View.GONE);

				String lowerName = itemModel.name().toLowerCase();

				if (lowerName.contains("pick")) {
					if (convertView instanceof WHRatioView) {
						((WHRatioView) convertView).setRatio(1);
					}

					// Pick_Single shows no selector. Only the other pick models get a toggle, and
					// a new listener capturing the current bean replaces the old one on every
					// bind.
					if (itemModel != MediaItemModel.Pick_Single) {
						vSelector.setVisibility(View.VISIBLE);
						vSelector.setSelected(bean.isSelected);
						ivCoverSelected.setVisibility(bean.isSelected ? View.VISIBLE : View.GONE);

						vSelectorRect.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								boolean isSelected = !bean.isSelected;
								// 判断限制数量
								if (isSelected
										&& MediaOperateGrid.pickableMediaCount > 0
										&& MediaOperateGrid.pickedMediaCount >= MediaOperateGrid.pickableMediaCount) {
									Toast.makeText(context,
											String.format(context.getString(R.string.model_media_over_restcount),
													MediaOperateGrid.pickableMediaCount),
											Toast.LENGTH_SHORT).show();
									return;
								}
								
								// For photos the limit term is 0, so the size check is skipped.
								// Other types are rejected when the file exceeds maxVideoSize.
								// With the default limit, limitSize is 10240, giving "10M"; a 1536
								// K limit gives "1M" because of integer division, and a 500 K
								// limit gives "500K".
								if ((bean.getType() == MediaType.PHOTO.typeID() ? 0: maxVideoSize) > 0 && (!TextUtils.isEmpty(bean.getFile())) && (new File(bean.getFile())).length() > maxVideoSize) {
									int limitSize = maxVideoSize / 1024;
									String szStr = "";
									if (limitSize >= 1024) {
										szStr = limitSize / 1024 + "M";
									}
									else {
										szStr = limitSize + "K";
									}
									
									Toast.makeText(context, UIUtils.getResources().getString(R.string.media_size_toobig2, szStr), Toast.LENGTH_SHORT).show();
									return ;
								}

								// The bean flag, selector, cover, list and counter change only
								// after both checks pass, which keeps them consistent with each
								// other.
								bean.isSelected = isSelected;
								vSelector.setSelected(isSelected);
								ivCoverSelected.setVisibility(isSelected ? View.VISIBLE
										: View.GONE);
								
								if (isSelected) {
									if (selectedList != null) {
										selectedList.add(bean);
										MediaOperateGrid.pickedMediaCount++;
									}
									AnimTool.runScaleAnim(vSelector, null);
								}
								else {
									if (selectedList != null) {
										selectedList.remove(bean);
										MediaOperateGrid.pickedMediaCount--;
									}
								}
							}
						});
					}
				}

				// Browse mode enlarges the play icon to 80 dp, fits the image inside the cell, and
				// passes -1 to the ratio view.
				if (lowerName.contains("browse")) {
					ivImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

					ViewGroup.LayoutParams params = ivPlay.getLayoutParams();
					params.width = UIUtils.dip2px(80);
					params.height = UIUtils.dip2px(80);
					ivPlay.setLayoutParams(params);

					if (convertView instanceof WHRatioView) {
						((WHRatioView) convertView).setRatio(-1);
					}
				}

				if (bean.getType() == MediaType.PHOTO.typeID()) {
					(isBrowse ? ivImage : ivImage2).setTag(null);
					if (lowerName.contains("browse")) {
						ivImage.setZoomable(true);
					}

					// Pick mode loads photos from the local file only. Other models go through
					// downloadRule with the progress bar, and the final flag is true only for
					// MediaItemModel.Show.
					if (lowerName.contains("pick")) {
						MediaLoadUtil.loadPhotoImageLocal(isBrowse ? ivImage : ivImage2, bean);
					}
					else {
						MediaLoadUtil.loadPhotoImage(isBrowse ? ivImage : ivImage2, bean,
								downloadRule, pbLoading, itemModel == MediaItemModel.Show);
					}
				}
				else {
					ImageView ivImg = isBrowse ? ivImage : ivImage2;
					ivImg.setTag(bean);
					MediaLoadUtil.loadVideoSoundImage(ivImg, bean, ivPlay,
							lowerName.contains("browse"),
							createPlayClickListener(bean, lowerName.contains("browse")));
				}

				bindLabel(labelView, bean);
			}
			catch (Exception e) {
				AppLog.error(getClass(), "[setView]" + e.getMessage(), e);
			}
		}

		/**
		 * When there is no local path but there is a URL, the path becomes MEDIADIR followed by
		 * the URL. A missing file starts a download; an existing one plays the scale animation and
		 * opens the file when the animation ends.
		 */
		final View.OnClickListener createPlayClickListener(final MediaBean bean, final boolean browse) {
			return new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(bean.getFile()) && !TextUtils.isEmpty(bean.getUrl())) {
						bean.setFile(AppPath.MEDIADIR.toString() + bean.getUrl());
					}

					if (TextUtils.isEmpty(bean.getFile()) || !(new File(bean.getFile())).exists()) { // 文件不存在
						downloadSoundVideo(bean, browse);
					}
					else { // 打开
						AnimTool.runScaleAnim(ivPlay, new AnimatorListenerAdapter() {

							@Override
							public void onAnimationEnd(Animator animation) {
								// Existence is checked again because the file is opened only after
								// the animation finishes. The listener then removes itself.
								File file = new File(bean.getFile());
								if (file.exists()) {
									MediaUtil.openMedia(inflater.getContext(), file);
								}

								animation.removeListener(this);
							}
						});
					}
				}
			};
		}

		/**
		 * Shows the progress bar and runs the blocking MediaReq.download on a new thread. The
		 * surrounding catch covers only setup and thread start, not failures inside run.
		 */
		public void downloadSoundVideo(final MediaBean bean, final boolean browse) {
			try {
				Toast.makeText(UIUtils.getContext(), "当前多媒体不存在，开始下载", Toast.LENGTH_SHORT).show();
				pbLoading.setVisibility(View.VISIBLE);

				new Thread() {

					@Override
					public void run() {
						if (MediaReq.download(bean, downloadRule)) {
							MediaUtil.scanMedia(UIUtils.getContext(), bean.getFile());

							final ImageView ivImg = browse ? ivImage : ivImage2;
							// View changes are posted back to the UI thread. Because the holder
							// may have been rebound to another bean while scrolling, the UI is
							// updated only if the view's tag still equals this bean.
							ivImg.post(new Runnable() {

								@Override
								public void run() {
									// 可能因为滚动，位移了，所以重新判断一下
									if (bean.equals(ivImg.getTag())) {
										pbLoading.setVisibility(View.GONE);
										MediaLoadUtil.loadVideoSoundImage(
												ivImg,
												bean,
												ivPlay,
												browse,
												createPlayClickListener(bean, browse));
										// Records on the browse activity that a download has
										// completed.
										if (context instanceof MediaBrowseActivity) {
											((MediaBrowseActivity) context).hasMediaDownloaded = true;
										}
									}
								}
							});
						}
						else {
							(browse ? ivImage : ivImage2).post(new Runnable() {

								@Override
								public void run() {
									// On failure the progress bar is hidden and a toast is shown
									// without checking the tag.
									pbLoading.setVisibility(View.GONE);
									Toast.makeText(UIUtils.getContext(), "多媒体下载失败.",
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}.start();
			}
			catch (Exception e) {
				Toast.makeText(context, "多媒体下载失败.", Toast.LENGTH_SHORT).show();
				AppLog.error(MediaBaseAdapter.class,
						"下载多媒体[" + bean.getUrl() + "]时发生内部错误", e);
			}
		}
	}

}
