/*
 * Configures an android.hardware.Camera for capture. initCameraParam reads cached format, focus
 * and flash choices, falls back to supported defaults, picks preview and picture sizes by aspect
 * ratio, and sets display orientation and picture rotation. It then applies everything in one
 * setParameters call. Display rotation is read when an instance is built and kept in a static
 * field, so all instances use the rotation from the latest construction.
 */
package com.qualelin.ma.model.app.camera;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.Surface;

import com.qualelin.ma.model.app.camera.enums.LDCameraParam;
import com.qualelin.ma.model.app.tool.Convert;

import java.util.List;

/**
 * Description 相机参数设置
 */
public class CameraParamUtil {

	private static int displayRotation;

	public CameraParamUtil(Activity act) {
		displayRotation = act.getWindowManager().getDefaultDisplay().getRotation();
	}

	public void initCameraParam(int facing, Camera camera, int maxWidthOrHeight, int minWidthOrHeight,
			CameraParamCacher paramCacher) {
		Camera.Parameters params = camera.getParameters();

		int format = Convert.parseInt(paramCacher.getParam(LDCameraParam.Facing), ImageFormat.JPEG);
		setPictureFormat(params, format);

		String fm = paramCacher.getParam(LDCameraParam.FocusMode);
		setFocusMode(params, fm);

		String fh = paramCacher.getParam(LDCameraParam.FlashMode);
		setFlashMode(params, fh);

		setPreviewSize(params, maxWidthOrHeight, minWidthOrHeight);
		setPictureSize(params, maxWidthOrHeight, minWidthOrHeight);

		setCameraDisplayOrientation(facing, camera);
		setCameraRotation(facing, params, 0);
		Log.i("预览尺寸", "width=" + params.getPreviewSize().width + ",height=" + params.getPreviewSize().height);
		Log.i("图片尺寸", "width=" + params.getPictureSize().width + ",height=" + params.getPictureSize().height);
		// None of the changes made on params reach the camera until this call.
		camera.setParameters(params);
	}

	public void setPreviewSize(Camera.Parameters params, int width, int height) {
		List<Size> localSizes = params.getSupportedPreviewSizes();
		if (localSizes == null || localSizes.size() == 0) {
			return;
		}

		int[] trueSize = chooseOptimalSize(localSizes, width, height, false);
		params.setPreviewSize(trueSize[0], trueSize[1]);
	}

	public void setPictureSize(Camera.Parameters params, int width, int height) {
		List<Size> localSizes = params.getSupportedPictureSizes();
		if (localSizes == null || localSizes.size() == 0) {
			return;
		}

		int[] trueSize = chooseOptimalSize(localSizes, width, height, true);
		params.setPictureSize(trueSize[0], trueSize[1]);
	}

	private int[] chooseOptimalSize(List<Size> list, int desWidth, int desHeight, boolean isPictureSize) {

		// The target is desHeight/desWidth, compared with each size's width/height, so the desired
		// pair is read swapped: 1080 and 1920 give 1.778, which 1920x1080 matches with a
		// difference of 0.
		float ratio = ((float) desHeight) / desWidth;
		int[] optimalSize = new int[] { -1, -1 };
		float diff = Float.MAX_VALUE;

		for (Size s : list) {
			// For pictures, sizes smaller than the swapped desired pair are skipped; with 1080 and
			// 1920, a 1280x720 size is dropped.
			if (isPictureSize && (s.width < desHeight || s.height < desWidth)) {
				continue;
			}
			float curDiff = Math.abs((float) s.width / s.height - ratio);
			// A size whose ratio distance is within 0.01 of the best so far counts as a tie. It
			// replaces the current pick only if both sides are at least as large, and diff keeps
			// the value from the last strict improvement.
			if (Math.abs(diff - curDiff) <= 0.01F) {
				if (optimalSize[0] <= s.width && optimalSize[1] <= s.height) {
					// 选取最大的符合尺寸的分辨率
					optimalSize[0] = s.width;
					optimalSize[1] = s.height;
				}
			} else if (diff > curDiff) {
				optimalSize[0] = s.width;
				optimalSize[1] = s.height;
				diff = curDiff;
			}
		}

		// This is reached only when the picture filter skipped every size; the last supported size
		// is used then.
		if (optimalSize[0] == -1) {
			Size s = list.get(list.size() - 1);
			optimalSize[0] = s.width;
			optimalSize[1] = s.height;
		}

		return optimalSize;
	}

	public void setFocusMode(Camera.Parameters params, String hopeFocusMode) {
		List<String> focusModes = params.getSupportedFocusModes();
		if (focusModes == null || focusModes.size() == 0)
			return;
		// A cached mode is used only if the hardware lists it; otherwise the fallback is
		// continuous picture focus, then auto, then the first supported mode.
		if (hopeFocusMode != null && focusModes.contains(hopeFocusMode))
			params.setFocusMode(hopeFocusMode);
		else {
			if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))// 连续聚焦
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) // 自动聚焦
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			else
				params.setFocusMode(focusModes.get(0));
		}
	}

	public void setPictureFormat(Camera.Parameters params, int hopeFormat) {
		List<Integer> formats = params.getSupportedPictureFormats();
		if (formats == null || formats.size() == 0)
			return;

		if (!formats.contains(hopeFormat)) {
			if (formats.contains(ImageFormat.JPEG))
				hopeFormat = ImageFormat.JPEG;
			else
				hopeFormat = formats.get(0);
		}
		params.setPictureFormat(hopeFormat);
	}

	public void setCameraRotation(int facing, Camera.Parameters params, int degrees) {
		// A value of -1 leaves the picture rotation unchanged.
		if (degrees == -1) {
			return;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(facing, info);

		// Integer division rounds to the nearest multiple of 90: 100 gives 145/90*90 = 90, and 40
		// gives 0.
		degrees = (degrees + 45) / 90 * 90;
		int rotation = 0;
		if (info.facing == CameraInfo.CAMERA_FACING_FRONT)
			rotation = (info.orientation - degrees + 360) % 360;
		else
			rotation = (info.orientation + degrees) % 360;
		params.setRotation(rotation);
	}

	public void setCameraDisplayOrientation(int facing, android.hardware.Camera camera) {
		int degrees = 0;
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(facing, info);
		switch (displayRotation) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
		}

		int result = 0;
		if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
			// Front cameras are mirrored, so the angle is reversed: sensor 270 with display
			// rotation 0 gives (360 - 270) % 360 = 90.
			result = (360 - (degrees + info.orientation) % 360) % 360;
		} else {
			// Back camera example: sensor 90 with display rotation 90 gives (90 - 90 + 360) % 360
			// = 0.
			result = (info.orientation - degrees + 360) % 360;
		}
		camera.setDisplayOrientation(result);
	}

	public void setFlashMode(Camera.Parameters params, String hopeFlashMode) {
		List<String> flashModes = params.getSupportedFlashModes();
		if (flashModes == null || flashModes.size() == 0)
			return;
		// The cached mode is used if supported; otherwise the fallback is auto, then off, then the
		// first supported mode.
		if (hopeFlashMode != null && flashModes.contains(hopeFlashMode))
			params.setFlashMode(hopeFlashMode);
		else {
			if (flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
				params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
			} else if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			} else {
				params.setFlashMode(flashModes.get(0));
			}
		}
	}
}
