/*
 * Lays out a list of MediaBean items in three columns, either read-only or editable; in edit mode,
 * position 0 is an add cell placed ahead of the items. initGrid must be called before use: it
 * picks the adapter, wires up clicks and long presses, and reads the item cap from AppConfig.
 * Tapping the add cell opens MediaOperatePopupWindow, and tapping an item either downloads a
 * missing non-photo file in place or opens MediaBrowseActivity. Long-pressing an item in edit mode
 * opens MediaDeletePopupWindow. The grid and its adapter hold the same mediaList object, so
 * changes show after notifyDataSetChanged.
 */
package com.qualelin.ma.model.app.media.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.base.config.AppConfigC;
import com.qualelin.ma.model.app.base.config.AppConfigK;
import com.qualelin.ma.model.app.ldview.grid.FullHeightGridView;
import com.qualelin.ma.model.app.media.MediaItemModel;
import com.qualelin.ma.model.app.media.R;
import com.qualelin.ma.model.app.media.activity.MediaBrowseActivity;
import com.qualelin.ma.model.app.media.adapter.MediaBaseAdapter;
import com.qualelin.ma.model.app.media.adapter.MediaReportGridAdapter;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.media.bean.MediaDLRule;
import com.qualelin.ma.model.app.media.enums.MediaType;
import com.qualelin.ma.model.app.tool.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class MediaOperateGrid extends FullHeightGridView {
	/**
	 * Static, so all grids and other classes share them; showPopOperate sets pickableMediaCount to
	 * the free slots and resets pickedMediaCount to 0.
	 */
	public static int pickableMediaCount;
	public static int pickedMediaCount;
	private Activity activity;
	MediaBaseAdapter<MediaBean> adapter;
	private boolean onlyPhoto;
	OnMediaOperateEvent operateEvent;
	ArrayList<MediaBean> mediaList;
	boolean singlePick;
	public boolean isInited;
	private MediaOperatePopupWindow operatePopup;
	private MediaDeletePopupWindow deletePopup;
	private String[] skipMimeTypes;
	CheckDelegate checkDelegate;
	/**
	 * Default cap used until initGrid reads the configured value; setMaxMediaCount called after
	 * initGrid overrides that value.
	 */
	int maxMediaCount = 6;
	/**
	 * Passed to the adapter only inside initGrid, so setImageWHRadio has effect only when called
	 * before it.
	 */
	private float imageWHRatio=0.75f;
	
	public long getLastClickTime() {
		return lastClickTime;
	}

	/**
	 * Wall-clock ms of the last item tap, recorded before any other handling.
	 */
	long lastClickTime;

	public MediaOperateGrid(Context context) {
		super(context);
	}
	
	public MediaOperateGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MediaOperateGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Swaps the list in both the grid and an existing adapter; before initGrid only the field
	 * changes.
	 */
	public void setMediaList(ArrayList<MediaBean> mediaList) {
		this.mediaList = mediaList;
		if (adapter != null){
			adapter.setMediaList(mediaList);
		}
	}

	public void notifyDataSetChanged() {
		if (adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
	public void initGrid(final Activity activity,
			ArrayList<MediaBean> mediaList, MediaDLRule rule,
			OnMediaOperateEvent operateEvent, final boolean editable
	) {
		initGrid(activity, mediaList, rule, operateEvent, editable,false);
	}
	
	public void initGrid(final Activity activity,
			ArrayList<MediaBean> mediaList, final MediaDLRule rule,
			OnMediaOperateEvent operateEvent, final boolean editable,boolean onlyPhoto
	) {
		this.onlyPhoto=onlyPhoto;
		this.activity = activity;
		this.mediaList = mediaList;
		this.operateEvent = operateEvent;
		// Set in code, so it overrides any column count given in the layout.
		this.setNumColumns(3);

		if (!editable) {
			adapter = new MediaBaseAdapter<MediaBean>(activity,
					this.mediaList, MediaItemModel.Show, rule);
		} else {
			adapter = new MediaReportGridAdapter(activity, this.mediaList,rule);
		}
		adapter.setImageWHRatio(imageWHRatio);
		this.setAdapter(adapter);
		this.setSelector(R.drawable.model_ldview_selector_tran_helf);
		this.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				lastClickTime=System.currentTimeMillis();
				int index;
				// In edit mode the first cell is the "add" button
				if (editable) {
					// An item's index is one less than its position because the add cell takes
					// position 0.
					index = position - 1;
					if (position == 0) {
						// Example: with a cap of 6 and six items, tapping add only shows the
						// over-limit toast.
						if (MediaOperateGrid.this.mediaList.size() >= maxMediaCount) {
							if (activity != null) {
								Toast.makeText(
										activity,
										String.format(activity.getString(R.string.model_media_over_maxcount),maxMediaCount),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// A delegate that returns false blocks the picker silently; with no
							// delegate the picker opens.
							if(checkDelegate!=null&&!checkDelegate.onCheckBeforPick()){
								
							}else{
							showPopOperate();
							}
						}
						return;
					}
				} else {
					index = position;
				}

				MediaBean mediaBean=MediaOperateGrid.this.mediaList.get(index);
				// A non-photo item with an empty path or a missing file is downloaded through its
				// cell's ViewHolder instead of being browsed.
				if(mediaBean.getType()!=MediaType.PHOTO.typeID()
						&&(TextUtils.isEmpty(mediaBean.getFile())||!new File(mediaBean.getFile()).exists())){
					try {
						// The holder is the tapped child's tag; any failure here shows a toast and
						// logs the item's URL.
						MediaBaseAdapter.ViewHolder holder=(MediaBaseAdapter.ViewHolder)MediaOperateGrid.this
								.getChildAt(position).getTag();
						holder.downloadSoundVideo(mediaBean, false);
					} catch (Exception e) {
						Toast.makeText(activity,"多媒体下载失败.",Toast.LENGTH_SHORT).show();
						AppLog.error(MediaOperateGrid.class, "下载多媒体["+
								mediaBean.getUrl()+"]时获取ViewHolder失败", e);
					}
				}else{
					Intent intent=new Intent();
					intent.setClass(activity, MediaBrowseActivity.class);
					// The whole list and the tapped index are passed so the browser can page
					// through every item; request code 15 marks the result for the host activity.
					intent.putExtra("selected_media", MediaOperateGrid.this.mediaList);
					intent.putExtra("selected_index", index);
					intent.putExtra("is_edit", editable);
					intent.putExtra("is_single", singlePick);
					intent.putExtra("mediaDLRule", rule);
					activity.startActivityForResult(intent,
							15);
				}
			}

		});
		
		this.setOnItemLongClickListener(new OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (editable) {
					try {
					// Position 0 is the add cell, so long-pressing it does nothing; returning true
					// consumes every long press.
					if (editable && position > 0) {
						MediaBean mediabean = MediaOperateGrid.this.mediaList.get(position - 1);
						showPopDelete(view,mediabean);
					}
					} catch (Exception e) {
						AppLog.error(getClass(), e.getMessage(),e);
					}
				}
				return true;
			}
		});
		

		isInited = true;
		// Runs after the listeners are set, and the current cap is passed as the first argument,
		// so a value set before initGrid feeds this lookup.
		maxMediaCount = AppConfig.mConfig.getInt(maxMediaCount,
				AppConfigC.MEDIA.toString(),
				AppConfigK.MEDIA_MAXCOUNT.toString());

	}

	protected void showPopOperate() {
		// The popup is built once and reused, so onlyPhoto and skipMimeTypes are read only on the
		// first call, and later setter calls do not reach it.
		if (operatePopup == null) {
			operatePopup = new MediaOperatePopupWindow(activity,onlyPhoto);
			operatePopup.setSkipMimeTypeArr(skipMimeTypes);
			operatePopup.initPop(activity,
					new MediaOperatePopupWindow.OnMediaSelectEvent() {

						@Override
						public HashSet<Integer> getSelectedMedia(
								int mediaType) {
							// With no event listener, the already-selected ids are gathered from
							// this grid's own list for the requested type.
							HashSet<Integer> selectedIds ;
							if (operateEvent != null) {
								selectedIds = operateEvent
										.getSelectedMedia(mediaType);
							} else {
								selectedIds = new HashSet<Integer>();
								for (MediaBean bean : mediaList) {
									if (bean.getType() == mediaType) {
										selectedIds.add(bean.getID());
									}
								}
							}
							return selectedIds;
						}
					});
		}
		operatePopup.setSinglePick(singlePick);
		// Example: a cap of 6 with 4 items leaves 2 pickable.
		pickableMediaCount = maxMediaCount - mediaList.size();
		pickedMediaCount = 0;
		operatePopup.showAtLocation(this, Gravity.BOTTOM, 0, 0);
	}
	
	protected void showPopDelete(View view,MediaBean tempmb) {
		// Created once as well; later long presses pass the new bean through setMedia, since the
		// popup's handlers read its current media.
		if(deletePopup==null){
			deletePopup = new MediaDeletePopupWindow(activity);
			deletePopup.initPop(tempmb, new MediaDeletePopupWindow.OnMediaDeleteEvent() {
				@Override
				public void onRemove(MediaBean media) {
					mediaList.remove(media);
					notifyDataSetChanged();
				}
				@Override
				public void onDelete(MediaBean media) {
					mediaList.remove(media);
					notifyDataSetChanged();
					// With a listener, the deletion is reported to it after the item has been
					// removed here.
					if(operateEvent!=null){
						operateEvent.onDelete(media);
					}else{
						if(mediaList.remove(media))adapter.notifyDataSetChanged();
					}
				}
			});
		}else{
			deletePopup.setMedia(tempmb);
		}
		deletePopup.showPop(view);
	}

	public ArrayList<MediaBean> getMediaList() {
		return mediaList;
	}

	public void setSinglePick(boolean singlePick) {
		this.singlePick = singlePick;
	}
	
	public void setOnlyPhoto(boolean onlyPhoto) {
		this.onlyPhoto = onlyPhoto;
	}

	public void setSkipMimeTypeArr(String[] mimes){
		this.skipMimeTypes=mimes;
	}

	public void setCheckDelegate(CheckDelegate checkDelegate) {
		this.checkDelegate = checkDelegate;
	}

	public void setMaxMediaCount(int maxMediaCount) {
		this.maxMediaCount = maxMediaCount;
	}

	public void setImageWHRadio(float imageWHRadio) {
		imageWHRatio=imageWHRadio;
	}

	public interface OnMediaOperateEvent {
		HashSet<Integer> getSelectedMedia(int mediaType);
		void onDelete(MediaBean media);
	}

	public interface CheckDelegate {
		boolean onCheckBeforPick();
	}
	
}
