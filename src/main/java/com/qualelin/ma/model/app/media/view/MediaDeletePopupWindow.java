/*
 * Shows a small popup with two actions for one MediaBean: remove it from a list, or confirm and
 * then delete its file from the device too. initPop must run before showPop, because it inflates
 * the content view that showPop measures. Outcomes go back through OnMediaDeleteEvent. The popup
 * itself only deletes the file and leaves list changes to the listener.
 */
package com.qualelin.ma.model.app.media.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.ldview.sweetAlert.SweetAlertDialog;
import com.qualelin.ma.model.app.media.R;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.media.enums.MediaType;
import com.qualelin.ma.model.app.tool.media.MediaTool;

public class MediaDeletePopupWindow extends PopupWindow {
	Context context;
	MediaBean media;
	
	public MediaDeletePopupWindow(Context context) {
		super(context);
		this.context = context;
	}

	public MediaDeletePopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MediaDeletePopupWindow(Context context, AttributeSet attrs,int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}
	
	/**
	 * Lets one popup instance be reused for another item, since the click handlers read this field
	 * rather than the bean given to initPop.
	 */
	public void setMedia(MediaBean media){
		this.media=media;
	}
	
	public void initPop(MediaBean tempmediabean,final OnMediaDeleteEvent event) {
		media=tempmediabean;
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// Setting a background together with outside-touchable lets a tap outside the popup
		// dismiss it.
		this.setBackgroundDrawable(new ColorDrawable(0));
		this.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		View popview = View.inflate(context, R.layout.model_media_pop_delete,null);
       

		popview.findViewById(R.id.model_media_pop_delete_tvRemove).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				// Remove only notifies the listener; no file is touched.
				if(event!=null)event.onRemove(media);
			}
		});
		
		popview.findViewById(R.id.model_media_pop_delete_tvDelete).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				// Delete asks for confirmation first; only the confirm button deletes the file and
				// then calls onDelete.
				new SweetAlertDialog(context).setTitleText("提示")
				.setContentText("确定从列表中移除该多媒体，并删除手机上文件？")
				.setCancelText("取消")
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						deleteMedia(media);
						if(event!=null)event.onDelete(media);
						sDialog.dismiss();
					}
				}).show();
			}
		});
		
		this.setContentView(popview);
	}
	
	/**
	 * Chooses the MediaTool delete call by the bean's type id; any other type reaches default and
	 * deletes nothing.
	 */
	protected  void deleteMedia(MediaBean mb){
		MediaType type=MediaType.parseByType(mb.getType());
		switch (type) {
		case PHOTO:
			MediaTool.deletePhoto(MApp.appContext, mb.getFile());
			break;
		case VOICE:
			MediaTool.deleteSound(MApp.appContext, mb.getFile());
			break;
		case VIDEO:
			MediaTool.deleteVideo(MApp.appContext, mb.getFile());
			break;
		default:
			break;
		}
	}
	
	// Shows the popup centered horizontally above the anchor view
	public void showPop(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// The content is measured with an at-most 1000 px bound on both axes, so its size is known
		// before it is on screen.
		int widthSpec=View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST);
		this.getContentView().measure(widthSpec, widthSpec);
		// x centres the popup over the anchor: anchor left 200, width 100 and popup width 300 give
		// 200+50-150=100; y puts the popup's bottom at the anchor's top.
		this.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, location[0] +anchor.getWidth()/2- this.getContentView().getMeasuredWidth()/2,
				location[1] - this.getContentView().getMeasuredHeight());
		
	}
	
	
	public interface OnMediaDeleteEvent{
		void onRemove(MediaBean media);
		void onDelete(MediaBean media);
	}
}
