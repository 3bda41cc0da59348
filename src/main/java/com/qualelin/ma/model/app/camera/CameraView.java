/*
 * Drives an Android Camera through a SurfaceView. setUpCamera must run first: it registers the
 * surface callbacks, loads cached settings and builds the JPEG callback. After that,
 * surfaceChanged and startPreview open the camera through restartPreview, the only caller of
 * openCamera. takePicture sends the JPEG bytes to a worker thread, which rotates the image by its
 * EXIF orientation, mirrors front-camera shots and posts the Bitmap back through handler to
 * cameraListener. The flash and zoom methods act on the open camera's Parameters, and flash
 * choices are also saved through paramCacher.
 */
package com.qualelin.ma.model.app.camera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.qualelin.ma.ExifReader;
import com.qualelin.ma.model.app.camera.enums.LDCameraPV;
import com.qualelin.ma.model.app.camera.enums.LDCameraParam;
import com.qualelin.ma.model.app.camera.event.OnLDCameraEvent;
import com.qualelin.ma.model.app.camera.event.OnLDCameraZoomEvent;
import com.qualelin.ma.model.app.tool.AppLog;

import java.io.IOException;
import java.util.List;

public class CameraView extends SurfaceView implements
		SurfaceHolder.Callback {

	/**
	 * 被系统占用的相机对象.
	 */
	private Camera camera = null;

	/**
	 * 预览画面的SurfaceHolder.
	 */
	private SurfaceHolder holder = null;

	/**
	 * 设置和保存相机参数的对象.
	 */
	private CameraParamUtil paramUtil;
	/**
	 * Created and loaded in setUpCamera, saved in surfaceDestroyed, and passed to initCameraParam
	 * on every restart; getFlashMode reads from it rather than from the camera.
	 */
	private CameraParamCacher paramCacher;
	
	/**
	 * Chooses which camera openCamera opens and whether the picture callback mirrors the image;
	 * switchCamera toggles it.
	 */
	int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
	/**
	 * Built once by setUpCamera and reused by every takePicture call.
	 */
	private Camera.PictureCallback pictureCallback;
	
	/**
	 * The no-argument constructor binds to the looper of the thread that constructs the view, so
	 * the decode thread posts its result back there.
	 */
	Handler handler = new Handler();

	public CameraView(Context context) {
		super(context);
	}
	
	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CameraView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param context
	 * 		调用CameraView的context.
	 */
	public boolean setUpCamera(Activity context, OnLDCameraEvent listener) {
		// The listener stored here later receives onCameraOpened and onPictureTaken. The method
		// always returns true.
		holder = this.getHolder();
		// 设置SurfaceView不维护自己的缓冲区
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// 设置surface生命周期回调的处理方法.
		holder.addCallback(this);
		//加载相机参数设置
		paramCacher = new CameraParamCacher(context);
		// Loaded before any surfaceChanged, because restartPreview hands paramCacher to
		// initCameraParam.
		paramCacher.loadCache();
		//设置参数的工具
		paramUtil = new CameraParamUtil(context);
		cameraListener = listener;
		createPictureCallback();
		return true;
	}

	// 当SurfaceView第一次呗渲染到屏幕上的时候被调用。
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	// 当SurfaceView的大小或格式渲染的时候被调用，比如初始化的时候的，
	// 或者在应用程序变换横竖屏的时候被调用。
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		//如果预览SurfaceView已经创建
		if (this.holder.getSurface() != null) {
			//更新预览画面
			restartPreview(false);
		}
	}

	// SurfaceView被移除之前的最后一次调用，当应用程序停止的时候，
	// 或者有别的Activity来到SurfaceView的时候被调用。
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// 若相机已经被打开。
		if (camera != null) {
			// 停止预览画面
			camera.stopPreview();
			// 释放相机。
			camera.release();
			// Nulling the field makes the next restartPreview open a fresh camera and attach the
			// holder again.
			camera = null;
		}
		//保存设置参数到缓存.
		paramCacher.saveCache();
	}

	/**
	 * The callback reports a null Bitmap straight away when there is no data. Otherwise it shows a
	 * dialog, decodes off the UI thread and delivers the result through handler.
	 */
	private void createPictureCallback(){
		
		pictureCallback = new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(final byte[] data, Camera camera) {
				if(data == null){
					if(cameraListener != null){
						cameraListener.onPictureTaken(null, CameraView.this);
					}
				}
				else{
					//显示数据处理ProgressDialog
					final ProgressDialog dialog = ProgressDialog.show(getContext(), null, "正在处理数据...");
					new Thread() {
						
						@Override
						public void run() {
							Matrix m = null;
							try{
								//读取Exif信息
								ExifReader reader = new ExifReader();
								reader.readExif(data);
								int degrees = 0;
								// A null result means no orientation tag was found, so no rotation
								// is applied.
								Integer orient = reader.getTagIntValue(ExifReader.TAG_ORIENTATION);
								if (orient != null) {
									
									// For example, ORIENTATION_ROTATE_90 gives degrees 90; normal,
									// flipped or unknown tags leave degrees at 0.
									if (orient == ExifInterface.ORIENTATION_ROTATE_90) {
										degrees = 90;
									}
									else if (orient == ExifInterface.ORIENTATION_ROTATE_270) {
										degrees = 270;
									}
									else if (orient == ExifInterface.ORIENTATION_ROTATE_180) {
										degrees = 180;
									}
									else if (orient != ExifInterface.ORIENTATION_NORMAL) {
										degrees = 0;
									}
								}
								
								// The matrix is built only when a rotation is needed, so unrotated
								// back-camera shots decode straight into result.
								if (degrees != 0) {
									m = new Matrix();
									m.setRotate(degrees);
								}
							}
							catch(IOException e){
								// When parsing fails, m stays null and the image is decoded
								// without rotation.
								Log.e("CWAC-Camera", "Exception parsing JPEG", e);
							}

							//前置摄像头镜像处理
							if (cameraFacing
									== Camera.CameraInfo.CAMERA_FACING_FRONT) {
								if (m == null) {
									m = new Matrix();
								}
								// Applied after any rotation, this flips the rotated image
								// horizontally.
								m.postScale(-1, 1);
							}
							
							Bitmap bmp = null;
							
							Bitmap result = null;
							try {
								// The matrix path holds two bitmaps at once: the raw decode in bmp
								// and the transformed copy in result.
								if (m != null) {
									bmp = BitmapFactory.decodeByteArray(data,
											0, data.length);
									result = Bitmap.createBitmap(bmp, 0, 0,
											bmp.getWidth(), bmp.getHeight(), m, true);
								} else {
									result = BitmapFactory.decodeByteArray(data,
											0, data.length);
								}
							}
							catch(java.lang.OutOfMemoryError e){

								// Frees the first decode before the smaller retry.
								if (bmp != null) {
									bmp.recycle();
									bmp=null;
								}
								
								System.gc();

								AppLog.error(CameraView.class,
										"OutOfMemoryError: try with samplesize 2",
										null);
								try {
									BitmapFactory.Options options = new BitmapFactory.Options();
									options.inJustDecodeBounds = false;
									// A sample size of 2 halves each side, for example 4000x3000
									// becomes 2000x1500, a quarter of the pixels.
									options.inSampleSize = 2;

									if (m != null) {
										bmp = BitmapFactory.decodeByteArray(data,
												0, data.length, options);
										result = Bitmap.createBitmap(bmp, 0, 0,
												bmp.getWidth(), bmp.getHeight(), m,
												true);
									} else {
										result = BitmapFactory.decodeByteArray(data,
												0, data.length, options);
									}
								} catch (java.lang.OutOfMemoryError e2) {
									// If the retry also fails, result may stay null and the
									// listener receives null.
									AppLog.error(CameraView.class,
											"OutOfMemoryError2: try with samplesize 2 fail",
											null);
								}
							}

							// bmp is set only on the matrix path, where it holds the untransformed
							// decode.
							if(bmp != null){
								bmp.recycle();
							}
							
							final Bitmap resultBmp = result;
							
							// The dialog is dismissed and the listener notified on the handler's
							// thread.
							handler.post(new Runnable(){

								@Override
								public void run() {
									dialog.dismiss();
									if(cameraListener != null){
										cameraListener.onPictureTaken(resultBmp, CameraView.this);
									}
								}
							});
							
							System.gc();
						}
					}.start();
				}
			}
		};
	}
	
	/**
	 * The result arrives later through cameraListener.onPictureTaken.
	 */
	public void takePicture(){
		camera.takePicture(null, null, pictureCallback);
	}
	
	/**
	 * After surfaceDestroyed the camera is null, so the full open path runs. Otherwise preview
	 * resumes on the open camera, which Camera.takePicture leaves stopped.
	 */
	public void startPreview(){
		
		if(camera == null){
			restartPreview(false);
			return;
		}
		camera.startPreview();
	}
	
	/**
	 * Reads the cached value, so it works before a camera is open.
	 */
	public LDCameraPV getFlashMode(){
		String value = paramCacher.getParam(LDCameraParam.FlashMode);
		return LDCameraPV.parse(value);
	}
	
	/**
	 * Applies the mode to the live parameters, then caches the same string so that getFlashMode
	 * reports it.
	 */
	public void setFlashMode(LDCameraPV mode){
		Camera.Parameters param = camera.getParameters();
		String value = (String)mode.valeu();
		paramUtil.setFlashMode(param, value);
		camera.setParameters(param);
		paramCacher.saveParam(LDCameraParam.FlashMode, value);
	}

	/**
	 * For example, BACK becomes FRONT and the old camera is released. If the new one fails to
	 * open, cameraFacing keeps the new value and false is returned.
	 */
	public boolean switchCamera(){
		
		if(cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT){
			cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
		}
		else{
			cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		}
		
		return restartPreview(true);
	}
	
	/**
	 * 重启预览Surface.
	 */
	private boolean restartPreview(boolean switchCamera) {
		
		//停止预览.
		if (camera != null) {
			// A failure here is only logged, so the restart goes on.
			try{
				camera.stopPreview();
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			//切换摄像头先释放前一个
			if(switchCamera){
				// The field is cleared so that the block below opens the camera for the new
				// facing.
				camera.release();
				camera = null;
			}
		}

		boolean success = false;

		try {
			// The camera is null only on the first open, after surfaceDestroyed or on a switch.
			// Otherwise, for example on rotation, the existing camera is reused and only its
			// parameters are reapplied.
			if (camera == null) {
				camera = openCamera();
				if(camera == null){
					// A failed open returns false without notifying the listener.
					return false;
				}
				// 设置预览显示
				camera.setPreviewDisplay(holder);
			}

			// 初始化相机参数

			paramUtil.initCameraParam(cameraFacing, camera, getWidth(), getHeight(), paramCacher);
			
			camera.startPreview();

			// Reached on every successful restart, including each surfaceChanged. Any exception
			// from setPreviewDisplay onward yields false.
			cameraListener.onCameraOpened();
			
			success = true;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Returns null instead of throwing when Camera.open fails.
	 */
	private Camera openCamera(){
		
		Camera camera = null;
		try {
			if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
			} else {
				camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return camera;
	}
	
	/**
	 * Receives updates from setZoomLevel; when null, those updates are skipped.
	 */
	OnLDCameraZoomEvent zoomListener;

	
	public int getMaxZoom(){
		Camera.Parameters param =  camera.getParameters();
		return param.getMaxZoom();
	}
	
	/**
	 * Levels outside 0 to getMaxZoom are ignored. Zoom ratios come in hundredths, so a ratio of
	 * 250 gives a zoomValue of 2.5; a missing entry falls back to 1.0.
	 */
	public void setZoomLevel(int zoomLevel){
		Camera.Parameters param =  camera.getParameters();
		if(zoomLevel >= 0 && zoomLevel <= param.getMaxZoom()){
			final int level = zoomLevel;
			float zoomValue = 1f;
			List<Integer> zoomRatios = param.getZoomRatios();
			if(zoomLevel < zoomRatios.size()){
				zoomValue = (float)zoomRatios.get(zoomLevel) / 100;
			}
			final float zoomLevelValue = zoomValue;
			// With smooth zoom, every step reports the target ratio in zoomLevelValue, while level
			// is the step's own level.
			if(param.isSmoothZoomSupported()){
				camera.setZoomChangeListener(new Camera.OnZoomChangeListener() {
					
					@Override
					public void onZoomChange(int level, boolean smooth, Camera camera) {
						
						if(zoomListener != null){
							zoomListener.onZoomChange(level, true, CameraView.this, zoomLevelValue);
						}
					}
				});
				camera.startSmoothZoom(level);
			}
			else{
				param.setZoom(level);
				camera.setParameters(param);
				
				if(zoomListener != null){
					zoomListener.onZoomChange(level, true, this, zoomLevelValue);
				}
			}
		}
	}
	
	public void setOnLDCameraZoomEvent(OnLDCameraZoomEvent listener){
		zoomListener = listener;
	}
	
	/**
	 * Set in setUpCamera and used by the picture callback and by restartPreview.
	 */
	OnLDCameraEvent cameraListener;
	
	public LDCameraPV getCameraFacing(){
		// The int becomes its decimal string, for example CAMERA_FACING_FRONT gives "1", before
		// LDCameraPV.parse.
		return LDCameraPV.parse(cameraFacing + "");
	}
	
	/**
	 * Needs an open camera, because it reads the live parameters.
	 */
	public boolean isZoomSupported(){
		return camera.getParameters().isZoomSupported();
	}
}
