/*
 * Binds the camera screen's views to a CameraView and sends their clicks and thumbnail item clicks
 * to the hosting CameraActivity, which setUpCamera also passes as the CameraView's event listener.
 * The screen switches between the live preview, a top settings menu that acts only on flash mode,
 * and a picture-taken panel. Zoom comes from both a SeekBar and pinch gestures: pinching moves the
 * bar's progress, the progress listener calls setZoomLevel, and the resulting zoom event updates
 * the label. The zoom panel hides three seconds after touch or scaling ends, through HideZoomTask.
 */
package com.qualelin.ma.model.app.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qualelin.ma.model.app.camera.enums.LDCameraPV;
import com.qualelin.ma.model.app.camera.enums.LDCameraParam;
import com.qualelin.ma.model.app.camera.event.OnLDCameraZoomEvent;
import com.qualelin.ma.model.app.camera.view.HorizontalListView;
import com.qualelin.ma.model.app.camera.view.ThumbdListAdapter;
import com.qualelin.ma.model.app.tool.GestureDetector;
import com.qualelin.ma.model.javatool.common.Convert;

import java.util.HashMap;
import java.util.List;

/**
 * 相机View容器,负责主布局的UI功能.
 */
public class CameraViewHolder implements
		SeekBar.OnSeekBarChangeListener, OnLDCameraZoomEvent, GestureDetector.OnGestureListener{
	
	/**
	 * Names the open top menu. showTopSetting sets it, endSetting reads it to decide what the
	 * chosen value applies to, and hideTopSetting clears it.
	 */
	private LDCameraParam currentSetting;
	private LDCameraParam pendingSetting;
	
	private Context context;
	private RelativeLayout topMainLayout;
	private Button flashButton;
	private Button switchCameraButton;
	private LinearLayout topMenuLayout;
	private ImageView topMenuIcon;
	private RelativeLayout flashMenuLayout;
	private TextView flashAutoView;
	private TextView flashOpenView;
	private TextView flashCloseView;
	/**
	 * Maps each flash value to its menu entry, so showTopSetting can select the current one.
	 */
	private HashMap<LDCameraPV, TextView> flashViews = new HashMap<LDCameraPV, TextView>();
	/**相机内容View.*/
	private CameraView cameraView;
	/**取消按钮.*/
	private TextView cancelView;
	/**拍照按钮.*/
	private ImageButton takePhotoButton;
	
	/**
	 * Package-private so HideZoomTask can hide it; it also hosts the delayed hide posts.
	 */
	RelativeLayout zoomLayout;
	private TextView zoomLevelView;
	private SeekBar zoomBar;
	
	private LinearLayout pictureTakenLayout;
	private RelativeLayout thumbLayout;
	private HorizontalListView thumbListView;
	private TextView thumbCancelView;
	private LinearLayout pictureContainer;
	private ImageView pictureView;
	private TextView saveView;
	private TextView continueView;
	private TextView retakeView;
	
	/**
	 * Created on the first refreshThumb. Later calls ignore their argument and only notify, so
	 * changes must go into the list passed first.
	 */
	private ThumbdListAdapter thumbAdapter;
	/**
	 * When false, the continue button and thumbnails are hidden and refreshThumb does nothing.
	 */
	private boolean thumbsEnabled;
	/**
	 * Checked by hidePictureTaken to decide who recycles the displayed bitmap.
	 */
	private String savedPicturePath;

	/**
	 * Every view is looked up in the activity's current layout, so the layout must already be set.
	 */
	public CameraViewHolder(CameraActivity activity) {

		context = activity;
		//1.获取属性
		topMainLayout = (RelativeLayout)activity.findViewById(R.id.model_camera_rlytTopMain);
		
		flashButton = (Button)activity.findViewById(R.id.model_camera_btnFlash);
		switchCameraButton = (Button)activity.findViewById(R.id.model_camera_btnSwitchCamera);
		
		topMenuLayout = (LinearLayout)activity.findViewById(R.id.model_camera_rlytTopMenu);
		topMenuIcon = (ImageView)activity.findViewById(R.id.model_camera_topmenu_ivIcon);
		
		flashMenuLayout = (RelativeLayout)activity.findViewById(R.id.model_camera_topmenu_rlytFlash);

		flashAutoView = (TextView)activity.findViewById(R.id.model_camera_topmenu_flash_tvAuto);
		flashOpenView = (TextView)activity.findViewById(R.id.model_camera_topmenu_flash_tvOpen);
		flashCloseView = (TextView)activity.findViewById(R.id.model_camera_topmenu_flash_tvClose);
		
		cameraView = (CameraView)activity.findViewById(R.id.model_camera_cameraView);
		
		cancelView = (TextView)activity.findViewById(R.id.model_camera_bottom_tvCancel);
		
		takePhotoButton = (ImageButton)activity.findViewById(R.id.model_camera_bottom_btnTakePhoto);
		
		zoomLayout = (RelativeLayout)activity.findViewById(R.id.module_camera_rlytZoom);
		zoomLevelView = (TextView)activity.findViewById(R.id.module_camera_zoom_tvZoomLevel);
		zoomBar = (SeekBar)activity.findViewById(R.id.module_camera_zoom_zoomBar);
		
		pictureTakenLayout = (LinearLayout)activity.findViewById(R.id.model_camera_rlytPicTaken);
		thumbLayout = (RelativeLayout)activity.findViewById(R.id.model_camera_pictaken_rlytTopThumb);
		thumbListView = (HorizontalListView)activity.findViewById(R.id.model_camera_pictaken_topthumb_listview);
		thumbCancelView = (TextView)activity.findViewById(R.id.model_camera_pictaken_topthumb_tvCancel);
		pictureContainer = (LinearLayout)activity.findViewById(R.id.model_camera_pictaken_llytPicture);
		pictureView = (ImageView)activity.findViewById(R.id.model_camera_pictaken_ivPicture);
		saveView = (TextView)activity.findViewById(R.id.model_camera_pictaken_bottom_tvSave);
		continueView = (TextView)activity.findViewById(R.id.model_camera_pictaken_bottombtn_tvContinue);
		retakeView = (TextView)activity.findViewById(R.id.model_camera_pictaken_bottombtn_tvRetake);
		
		//设置监听器
		flashButton.setOnClickListener(activity);
		switchCameraButton.setOnClickListener(activity);
		topMenuIcon.setOnClickListener(activity);
		flashAutoView.setOnClickListener(activity);
		flashOpenView.setOnClickListener(activity);
		flashCloseView.setOnClickListener(activity);
		cancelView.setOnClickListener(activity);
		thumbCancelView.setOnClickListener(activity);
		saveView.setOnClickListener(activity);
		continueView.setOnClickListener(activity);
		retakeView.setOnClickListener(activity);
		takePhotoButton.setOnClickListener(activity);
		thumbListView.setOnItemClickListener(activity);
		
		// Keys match the values LDCameraPV.parse can return for the cached flash mode.
		flashViews.put(LDCameraPV.FlashMode_Off, flashCloseView);
		flashViews.put(LDCameraPV.FlashMode_Auto, flashAutoView);
		flashViews.put(LDCameraPV.FlashMode_On, flashOpenView);
		
		// Receives touches only through onTouchEvent.
		gestureDetector = new GestureDetector(this);
	}
	

	public void onCameraOpened(){
		
		// Runs on each camera (re)open: it cancels any pending hide and hides the zoom panel.
		zoomLayout.removeCallbacks(hideZoomTask);
		zoomLayout.setVisibility(View.GONE);
		if(cameraView.isZoomSupported()){
			//监听Camera缩放事件
			cameraView.setOnLDCameraZoomEvent(this);
	
			//设置seekbar最大范围
			zoomBar.setMax(cameraView.getMaxZoom());
			zoomBar.setOnSeekBarChangeListener(this);
			// The listener is attached first, so this reset also fires onProgressChanged and sets
			// the camera to zoom level 0.
			if(zoomBar.getProgress() > 0){
				zoomBar.setProgress(0);
			}
			TextPaint textPaint = zoomLevelView.getPaint();
			textPaint.setAntiAlias(true);
			textPaint.setShadowLayer(2, 1, 1, Color.parseColor("#cc000000"));
		}
		else{
			// Detaching both listeners makes the bar and any camera zoom events do nothing.
			cameraView.setOnLDCameraZoomEvent(null);
			zoomBar.setOnSeekBarChangeListener(null);
		}
	}
	
	public void setUpCamera(CameraActivity activity, boolean cameraButtonEnabled){
		thumbsEnabled = cameraButtonEnabled;
		cameraView.setUpCamera(activity, activity);
		// Works before the camera opens, because the flash mode is read from the cache.
		setFlashButtonIcon();
	}
	
	public void takePicture(){
		// Stays disabled until showPictureTaken or onPictureTakenFail enables it again, which
		// blocks a second capture while one is pending.
		takePhotoButton.setEnabled(false);
		cameraView.takePicture();
	}
	
	public void startPreview(){
		// The panel is hidden first, which releases its bitmap before preview resumes.
		hidePictureTaken();
		cameraView.startPreview();
	}
	
	public void onPictureTakenFail(){
		takePhotoButton.setEnabled(true);
		cameraView.startPreview();
	}
	/**
	 * 显示拍摄后的图片,同时显示重拍/确定操作
	 * @param bitmap
	 * @param path
	 */
	public void showPictureTaken(Bitmap bitmap, String path){
		try{
			pictureTakenLayout.setVisibility(View.VISIBLE);
			
			if(!thumbsEnabled){
				continueView.setVisibility(View.INVISIBLE);
				thumbLayout.setVisibility(View.GONE);
			}
			
			// hidePictureTaken removes pictureView, so it is added back when the container is
			// empty.
			if(pictureContainer.getChildCount() == 0){
				pictureContainer.addView(pictureView);
			}
			pictureView.setImageBitmap(bitmap);
			takePhotoButton.setEnabled(true);
			
			savedPicturePath = path;
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void hidePictureTaken(){
		
		pictureTakenLayout.setVisibility(View.GONE);
		
		// While PictureFileUtil reports the path as saving, the bitmap is left alone and
		// setRecycle is called with the path. Otherwise the displayed bitmap is recycled here.
		if(PictureFileUtil.isSaving(savedPicturePath)){
			PictureFileUtil.setRecycle(savedPicturePath);
		}
		else{
			Bitmap bmp = pictureView.getDrawable() instanceof BitmapDrawable
					? ((BitmapDrawable)pictureView.getDrawable()).getBitmap() : null;
			if(bmp != null && !bmp.isRecycled()){
				bmp.recycle();
			}
		}
		// Clears the drawable so the view stops referencing the bitmap that may just have been
		// recycled.
		pictureView.setImageDrawable(null);
		pictureContainer.removeView(pictureView);
		System.gc();
	}
	
	public void showTopSetting(LDCameraParam setting){
		
		topMenuLayout.setVisibility(View.VISIBLE);
		topMainLayout.setVisibility(View.INVISIBLE);
		
		if(setting == LDCameraParam.FlashMode){
			topMenuIcon.setImageResource(R.drawable.model_camera_icon_flash);
			LDCameraPV flashModePV = cameraView.getFlashMode();
			// Selects the entry equal to the cached mode; when the cache holds Null, no entry is
			// selected.
			for(LDCameraPV pv : flashViews.keySet()){
				TextView view = flashViews.get(pv);
				view.setSelected(pv == flashModePV);
			}
			flashMenuLayout.setVisibility(View.VISIBLE);
		}
		currentSetting = setting;
	}
	
	public void hideTopSetting(){
		topMainLayout.setVisibility(View.VISIBLE);
		topMenuLayout.setVisibility(View.INVISIBLE);
		
		if(currentSetting == LDCameraParam.FlashMode){
			flashMenuLayout.setVisibility(View.GONE);
			// Refreshes the icon so it shows any choice endSetting just cached.
			setFlashButtonIcon();
		}
		currentSetting = null;
	}
	
	public void setFlashButtonIcon(){
		
		LDCameraPV flashModePv = cameraView.getFlashMode();
		
		// A Null mode leaves the background unchanged. Auto, or any other value, gets the plain
		// flash icon.
		if(flashModePv != LDCameraPV.Null){
			
			if(flashModePv == LDCameraPV.FlashMode_On){
				flashButton.setBackgroundResource(R.drawable.model_camera_icon_flash_on);
			}
			else if(flashModePv == LDCameraPV.FlashMode_Off){
				flashButton.setBackgroundResource(R.drawable.model_camera_icon_flash_off);
			}
			else{
				flashButton.setBackgroundResource(R.drawable.model_camera_icon_flash);
			}
		}
	}
	
	public void endSetting(LDCameraPV pv){
		
		// A null pv cancels the menu without change. Applying the value before hideTopSetting
		// matters: hideTopSetting clears currentSetting and redraws the icon from the new cached
		// mode.
		if(pv != null){
			if(currentSetting == LDCameraParam.FlashMode){
				//设置闪光灯模式
				setFlashMode(pv);
			}
		}
		hideTopSetting();
		pendingSetting = null;
	}
	
	public void setFlashMode(LDCameraPV pv){
		//设置闪光灯模式
		cameraView.setFlashMode(pv);
	}
	
	public void switchCamera(){
		// The boolean result is not used.
		cameraView.switchCamera();
	}
	
	public void refreshThumb(List<Bitmap> bitmaps){
		
		if(thumbsEnabled){
			if(thumbAdapter == null){
				thumbAdapter = new ThumbdListAdapter(context, bitmaps);
				thumbListView.setAdapter(thumbAdapter);
			}
			else{
				thumbAdapter.notifyDataSetChanged();
			}
		}
	}
	
	public void doFinish(){
		
		// Only a visible panel is hidden, so its bitmap is handled once.
		if(pictureTakenLayout.getVisibility() == View.VISIBLE){
			hidePictureTaken();
		}
	}
	
	/**
	 * Using a single instance lets removeCallbacks cancel earlier delayed posts.
	 */
	private Runnable hideZoomTask = new HideZoomTask(this);
	
	
	@Override
	public void onZoomChange(final int zoomLevel, final boolean smooth, final CameraView cameraView, final float zoomLevelValue) {
		
		// The label is rewritten only when the value from Convert.roundDouble differs from the one
		// stored in the tag, which skips repeated setText calls during smooth zoom.
		double zoomValue = Convert.roundDouble(zoomLevelValue, 1);
		Object obj = zoomLevelView.getTag();
		
		if(obj == null || (double)obj != zoomValue){
			zoomLevelView.setText("x" + zoomValue);
			zoomLevelView.setTag(zoomValue);
		}
	}
	
	private GestureDetector gestureDetector;
	/**
	 * Pinch zoom works only if the owner forwards touch events here.
	 */
	public boolean onTouchEvent(MotionEvent event){
		return gestureDetector.onTouchEvent(event);
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
		// fromUser is ignored, so programmatic setProgress calls from pinching or resets also zoom
		// the camera.
		cameraView.setZoomLevel(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
		zoomLayout.removeCallbacks(hideZoomTask);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
		zoomLayout.removeCallbacks(hideZoomTask);
		// The earlier post is removed first, so only one hide is pending, 3000 ms after release.
		zoomLayout.postDelayed(hideZoomTask, 3000);
	}


	/**
	 * Product of the scale samples since the last progress change; 1 means no net pinch.
	 */
	private float scaleAccumulator;
	/**
	 * Bar progress that the accumulated scale is measured from.
	 */
	private int baseZoomProgress;
	float scaleStep = 1;

	@Override
	public void onDown(double[] ds) {
		
	}


	@Override
	public void onMultiDown(double[] ds, double[] ds1) {

	}

	@Override
	public void onStartScale(double sampling, double[] ds,
			double[] ds1) {

		// With zoom unsupported nothing is set up. Otherwise the threshold is 1/max; for example,
		// max 30 needs about a 3.3% pinch change before progress moves.
		if(cameraView.isZoomSupported()){
			zoomLayout.removeCallbacks(hideZoomTask);
			
			if(zoomLayout.getVisibility() == View.GONE){
				zoomLayout.setVisibility(View.VISIBLE);
			}
			
			baseZoomProgress = zoomBar.getProgress();
			scaleStep = 1 / (float)zoomBar.getMax();
			scaleAccumulator = 1f;
		}
	}
	
	
	@Override
	public void onStartMove(double[] ds, double[] ds1) {

	}

	@Override
	public void onMoving(double[] ds, double[] ds1) {

	}

	@Override
	public void onScaling(double sampling, double[] ds,
			double[] ds1) {
			
		scaleAccumulator *= sampling;
		
		float moveSample = Math.abs(scaleAccumulator - 1f);
		// Below the threshold the sample only accumulates.
		if(moveSample < scaleStep){
			return;
		}
		else{
			// A net factor change of 1.5 spans the full range. For example, max 30 gives zoomScale
			// 20, so an accumulator of about 1.1 moves progress from 10 to roughly 12, and about
			// 0.9 moves it to roughly 8.
			float zoomScale = (float)zoomBar.getMax() / 1.5f;
			
			int newProgress;
			// Direction comes from the accumulated factor, not from the latest sample.
			if(scaleAccumulator >= 1f){
				newProgress = baseZoomProgress + (int)(moveSample * zoomScale);
			}
			else{
				newProgress = baseZoomProgress - (int)(moveSample * zoomScale);
			}
			// Clamped to the bar's 0 to max range.
			if(newProgress < 0){
				newProgress = 0;
			}
			else if(newProgress > zoomBar.getMax()){
				newProgress = zoomBar.getMax();
			}
			
			// Re-basing resets the accumulator only when progress really changes; if truncation
			// leaves it the same, the accumulator keeps building.
			if(newProgress != zoomBar.getProgress()){
				zoomBar.setProgress(newProgress);
				baseZoomProgress = newProgress;
				scaleAccumulator = 1f;
			}
		}
	}

	@Override
	public void OnStopScale(double sampling, double[] ds,
			double[] ds1) {
		
		zoomLayout.removeCallbacks(hideZoomTask);
		// The panel hides 3000 ms after the pinch ends, unless a new pinch or drag cancels it.
		zoomLayout.postDelayed(hideZoomTask, 3000);
	}

	@Override
	public void onStopMove(double[] ds, double[] ds1) {
	}

	@Override
	public void onTap(double[] ds) {
		
	}

	@Override
	public void OnLongPress(double[] ds) {
		
	}


}
