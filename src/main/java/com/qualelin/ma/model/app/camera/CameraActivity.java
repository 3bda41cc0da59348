/*
 * Runs a full-screen photo capture screen. It checks that the device reports a camera, prepares a
 * picture cache folder from the launching intent, and lets CameraViewHolder drive the preview and
 * controls. Each captured bitmap is written through PictureFileUtil, whose result list is checked
 * against maxNum before the preview continues. On exit it waits for pending saves and may ask
 * before discarding photos. It then either returns the saved paths under "photos" with RESULT_OK
 * or deletes them.
 */
package com.qualelin.ma.model.app.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.qualelin.ma.model.app.camera.enums.LDCameraPV;
import com.qualelin.ma.model.app.camera.enums.LDCameraParam;
import com.qualelin.ma.model.app.camera.event.OnLDCameraEvent;

import java.io.File;
import java.util.ArrayList;

public class CameraActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, OnLDCameraEvent {

	public static final String IntentKey_CacheDir = "CacheDir";
	public static final String IntentKey_IsMultiple = "IsMultiple";
	public static final String IntentKey_Result = "photos";
	public static final String IntentKey_MaxNum = "MaxNum";

	private CameraViewHolder viewHolder;
	PictureFileUtil pictureFileUtil;
	/**
	 * The handler is created while the activity is constructed on the main thread, so runnables
	 * posted to it run on the UI thread.
	 */
	Handler handler = new Handler();
	/**
	 * This is the default photo cap, which initCamera replaces with the MaxNum extra.
	 */
	private int maxNum = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (isCameraAvailable(this)) {
			setContentView(R.layout.model_camera_activity_camera);
			initCamera();
		} else {
			Toast.makeText(getApplicationContext(), "相机不存在", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private boolean initCamera() {
		boolean ret = false;

		Intent it = getIntent();
		String cacheDir = it.getStringExtra(IntentKey_CacheDir);
		pictureFileUtil = new PictureFileUtil(cacheDir);

		// The cache directory is only checked for existence here. If it is missing, the activity
		// closes before a view holder is created.
		File file = new File(pictureFileUtil.getCacheDir());
		if (!file.exists()) {
			Toast.makeText(this, "创建存储路径失败", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			viewHolder = new CameraViewHolder(this);

			boolean isMultiple = it.getBooleanExtra(IntentKey_IsMultiple, false);
			viewHolder.setUpCamera(this, isMultiple);
			// Without a MaxNum extra the cap stays at 5.
			maxNum = it.getIntExtra(IntentKey_MaxNum, 5);
			ret = true;
		}
		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		viewHolder.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.model_camera_bottom_tvCancel
				|| v.getId() == R.id.model_camera_pictaken_topthumb_tvCancel) {
			// Cancelling first deletes the picture files, then goes through the same
			// wait-and-confirm exit as saving.
			pictureFileUtil.delAllPictureFile();
			saveAndExit(false);
		} else if (v.getId() == R.id.model_camera_bottom_btnTakePhoto) {
			viewHolder.takePicture();
		} else if (v.getId() == R.id.model_camera_pictaken_bottom_tvSave) {
			saveAndExit(true);
		} else if (v.getId() == R.id.model_camera_pictaken_bottombtn_tvContinue) {
			// The check uses >=, so with maxNum 5 and five results the next shot is refused and
			// the preview is not restarted.
			if (pictureFileUtil.getResultList().size() >= maxNum) {
				Toast.makeText(this, "最多只能拍摄" + maxNum + "张", Toast.LENGTH_SHORT).show();
			} else {
				viewHolder.startPreview();
			}
		} else if (v.getId() == R.id.model_camera_pictaken_bottombtn_tvRetake) {
			// Retake deletes the most recent picture file before reopening the preview.
			pictureFileUtil.delLastPictureFile();
			viewHolder.startPreview();
		} else if (v.getId() == R.id.model_camera_topmenu_ivIcon) {
			viewHolder.endSetting(null);
		} else if (v.getId() == R.id.model_camera_btnFlash) {
			viewHolder.showTopSetting(LDCameraParam.FlashMode);
		} else if (v.getId() == R.id.model_camera_topmenu_flash_tvAuto) {
			viewHolder.endSetting(LDCameraPV.FlashMode_Auto);
		} else if (v.getId() == R.id.model_camera_topmenu_flash_tvOpen) {
			viewHolder.endSetting(LDCameraPV.FlashMode_On);
		} else if (v.getId() == R.id.model_camera_topmenu_flash_tvClose) {
			viewHolder.endSetting(LDCameraPV.FlashMode_Off);
		} else if (v.getId() == R.id.model_camera_btnSwitchCamera) {
			viewHolder.switchCamera();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onCameraOpened() {
		viewHolder.onCameraOpened();
	}

	private void saveAndExit(boolean isDone) {
		if (pictureFileUtil.isSaving()) {
			// While a picture is still being written, a progress dialog covers the screen and a
			// background thread polls isSaving every 50 ms. Only after that does the exit continue
			// on the UI thread through handler.
			final ProgressDialog dialog = ProgressDialog.show(this, null, null);
			final boolean save = isDone;
			new Thread() {
				@Override
				public void run() {
					while (pictureFileUtil.isSaving()) {
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
						}
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							confirmExit(save);
						}
					});
				}
			}.start();
		} else {
			confirmExit(isDone);
		}
	}

	final void confirmExit(final boolean isDone) {
		// Confirmation is asked only when leaving without saving while at least one photo exists.
		// Confirming still exits with isDone false, so the files are deleted.
		if (!isDone && pictureFileUtil.getResultList().size() > 0) {
			new AlertDialog.Builder(this).setMessage("确定放弃已拍照片并退出相机？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							exitActivity(isDone);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
		} else {
			exitActivity(isDone);
		}
	}

	final void exitActivity(boolean isDone) {
		viewHolder.doFinish();
		if (isDone && pictureFileUtil.getResultList().size() > 0) {
			Intent it = new Intent();
			// putStringArrayListExtra needs an ArrayList, so the result list is copied into one.
			it.putStringArrayListExtra(IntentKey_Result,
					new ArrayList<String>(pictureFileUtil.getResultList()));
			setResult(RESULT_OK, it);
		} else {
			// Every other exit, including Save with no photos, deletes each listed file.
			for (String item : pictureFileUtil.getResultList()) {
				new File(item).delete();
			}
		}
		finish();
	}

	@Override
	public void onPictureTaken(Bitmap bitmap, CameraView cameraView) {
		// A null or already recycled bitmap counts as a failed shot, and the view holder is told
		// so instead of saving.
		if (bitmap == null || bitmap.isRecycled()) {
			Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show();
			viewHolder.onPictureTakenFail();
		} else {
			String path = pictureFileUtil.savePictureToFile(bitmap);
			// The saved path is passed along with the bitmap, and the thumbnail strip is rebuilt
			// from PictureFileUtil's thumbnail list.
			viewHolder.showPictureTaken(bitmap, path);
			viewHolder.refreshThumb(pictureFileUtil.getThumbList());
		}
	}

	private boolean isCameraAvailable(Context context) {
		return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}
}
