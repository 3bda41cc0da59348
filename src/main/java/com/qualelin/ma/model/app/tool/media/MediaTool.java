/*
 * Starts system activities to view, capture and pick media, and keeps MediaStore rows in step with
 * files the app inserts or deletes. The capture and pick methods pass one of the request codes
 * declared here, so the caller's result handler must match on these same constants. recordSound,
 * takeVideo and takePhoto go through CommonUtil.startActivity and accept several host kinds;
 * pickSound needs an Activity. The delete and insert methods report success as a boolean and log
 * failures through AppLog instead of throwing.
 */
package com.qualelin.ma.model.app.tool.media;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.CommonUtil;

import java.io.File;

public class MediaTool {
	/**
	 * 打开多媒体
	 * 
	 * @param context
	 * @param file
	 * @param mimeType
	 */
	public static void openMedia(Context context, File file, String mimeType) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), mimeType);
			// resolveActivity checks that some installed app handles this data type before
			// starting it, so with no matching player the user gets a long toast instead of an
			// ActivityNotFoundException.
			if (intent.resolveActivity(context.getPackageManager()) != null) {
				context.startActivity(intent);
			} else {
				Toast.makeText(context, "没有播放该视频格式的播放器，请下载播放器", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Toast.makeText(context, "打开多媒体失败.", Toast.LENGTH_SHORT).show();
			AppLog.error(MediaTool.class, "打开多媒体[" + file.getPath() + "]失败", e);
		}
	}

	/**
	 * 打开文件
	 * 
	 * @param context
	 * @param file
	 */
	public static void openFile(Context context, File file) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context such as an application context
			// start the viewer.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The MIME type comes from the path's extension, so a.pdf maps to application/pdf; an
			// unknown extension gives a null type. Without a resolveActivity check, a missing
			// handler lands in the catch block.
			intent.setDataAndType(Uri.fromFile(file), MimeTypeMap.getSingleton()
					.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getPath())));
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, "打开文件失败.", Toast.LENGTH_SHORT).show();
			AppLog.error(MediaTool.class, "打开文件[" + file.getPath() + "]失败", e);
		}
	}

	/** 请求码-拍照 */
	public static final int RequestCode_TakePhoto = 1;
	/** 请求码-录像 */
	public static final int RequestCode_TakeVideo = 2;
	/** 请求码-录制音频 */
	public static final int RequestCode_RecordSound = 3;
	/** 请求码-选择图片 */
	public static final int RequestCode_PickPhoto = 4;
	/** 请求码-选择视频 */
	public static final int RequestCode_PickVideo = 5;
	/** 请求码-选择音频 */
	public static final int RequestCode_PickSound = 6;

	/**
	 * 选择音频
	 * 
	 * @param activity
	 */
	public static void pickSound(Activity activity) {
		Intent it = new Intent(Intent.ACTION_GET_CONTENT);
		it.setType("audio/*");
		// CATEGORY_OPENABLE limits the picker to content that can be opened as a stream through
		// the returned URI.
		it.addCategory(Intent.CATEGORY_OPENABLE);
		activity.startActivityForResult(it, RequestCode_PickSound);
	}

	/**
	 * 录制音频
	 * 
	 * @param contextObj
	 *            setStartActivityForResult(Object object, Intent intent, int
	 *            requestCode); 可以是：FragmentManagerActivity，Activity,
	 *            Fragment,FragmentGroup
	 * @param sizeLimit
	 *            <=0时，表示无限制
	 */
	public static void recordSound(Object contextObj, long sizeLimit) {
		Intent intent = new Intent();
		intent.setAction(MediaStore.Audio.Media.RECORD_SOUND_ACTION); // 调用录音机
		// A sizeLimit of zero or less adds no extra, so the recording has no byte cap.
		if (sizeLimit > 0) {
			intent.putExtra(MediaStore.Audio.Media.EXTRA_MAX_BYTES, sizeLimit);// 限制录音大小
		}
		CommonUtil.startActivity(contextObj, null, intent, RequestCode_RecordSound);
	}

	/**
	 * 录制视频
	 * 
	 * @param contextObj
	 *            setStartActivityForResult(Object object, Intent intent, int
	 *            requestCode); 可以是：FragmentManagerActivity，Activity,
	 *            Fragment,FragmentGroup
	 * @param sizeLimit
	 *            <=0时，表示限制录像时长30秒
	 */
	public static void takeVideo(Object contextObj, long sizeLimit) {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE); // 调用摄像机
		// Quality 0 requests the low-quality setting.
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);// 画质低
		// Exactly one limit is always set: a byte cap when sizeLimit is positive, otherwise a
		// 30-second duration cap.
		if (sizeLimit > 0) {
			intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, sizeLimit);// 限制录影大小
		} else {
			intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30); // 限制录像时长
		}
		CommonUtil.startActivity(contextObj, null, intent, RequestCode_TakeVideo);
	}

	/**
	 * 拍照
	 * 
	 * @param contextObj
	 *            setStartActivityForResult(Object object, Intent intent, int
	 *            requestCode); 可以是：FragmentManagerActivity，Activity,
	 *            Fragment,FragmentGroup
	 * @param filePath
	 */
	public static void takePhoto(Object contextObj, String filePath) {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE"); // 调用照相机
		// The image goes to the file named by EXTRA_OUTPUT instead of the result intent, so the
		// caller reads filePath when RequestCode_TakePhoto returns.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
		CommonUtil.startActivity(contextObj, null, intent, RequestCode_TakePhoto);
	}

	/**
	 * 删除手机中对应的照片
	 * 
	 * @param context
	 * @param filePath
	 * @return
	 */
	public static boolean deletePhoto(Context context, String filePath) {
		boolean delOK = false;
		try {
			File file = new File(filePath);
			// Removes index rows whose DATA column equals the path, bound as a selection argument,
			// and only then deletes the file itself.
			context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Images.Media.DATA + "=?", new String[] { filePath });
			file.delete();
			AppLog.debug(MediaTool.class, "deletePhoto[" + filePath + "]");
			// Set once both calls return without an exception, however many rows matched and
			// whatever file.delete returned.
			delOK = true;
		} catch (Exception e) {
			AppLog.error(MediaTool.class, "deletePhoto[" + filePath + "]失败", e);
		}
		return delOK;
	}

	/**
	 * 删除手机中对应的音频
	 * 
	 * @param context
	 * @param filePath
	 * @return
	 */
	public static boolean deleteSound(Context context, String filePath) {
		boolean delOK = false;
		try {
			// A null or empty path touches nothing and returns false.
			if (!TextUtils.isEmpty(filePath)) {
				File file = new File(filePath);
				context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Audio.Media.DATA + "=?", new String[] { filePath });
				file.delete();
				AppLog.debug(MediaTool.class, "deleteSound[" + filePath + "]");
				delOK = true;
			}
		} catch (Exception e) {
			AppLog.error(MediaTool.class, "deleteSound[" + filePath + "]失败", e);
		}
		return delOK;
	}

	/**
	 * 删除手机中对应的视频
	 * 
	 * @param context
	 * @param filePath
	 * @return
	 */
	public static boolean deleteVideo(Context context, String filePath) {
		boolean delOK = false;
		try {
			if (!TextUtils.isEmpty(filePath)) {
				File file = new File(filePath);
				context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?",
						new String[] { filePath });
				file.delete();
				AppLog.debug(MediaTool.class, "deleteVideo[" + filePath + "]");
				delOK = true;
			}
		} catch (Exception e) {
			AppLog.error(MediaTool.class, "deleteVideo[" + filePath + "]失败", e);
		}
		return delOK;
	}

	/** 将图片插入到系统图库 */
	public static boolean insertPhoto(Context context, String filePath) {
		boolean insertPhotoOK = false;
		try {
			// Looks up existing rows for this exact DATA path first, so a repeat call does not add
			// a duplicate entry.
			Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
					MediaStore.Images.Media.DATA + "=?", new String[] { filePath }, null);
			boolean exists;
			try {
				// A null cursor counts as not found, and the finally block closes the cursor even
				// when moveToFirst throws.
				exists = cursor != null && cursor.moveToFirst();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			if (!exists) {
				ContentValues values = new ContentValues();
				File file = new File(filePath);
				values.put(MediaStore.Images.Media.TITLE, file.getName());
				values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
				// File.length() is 0 for a missing file, so the row is still inserted with size 0.
				values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
				values.put(MediaStore.Images.Media.DATA, filePath);
				context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
			// True both when a row was inserted and when one already existed.
			insertPhotoOK = true;
		} catch (Exception e) {
			insertPhotoOK = false;
			AppLog.error(MediaTool.class, "[insertPhoto] 将图片[" + filePath + "]插入多媒体库", e);
		}
		return insertPhotoOK;
	}

	/**
	 * 扫描添加到多媒体库
	 * 
	 * @param context
	 * @param filePath
	 *            文件路径
	 */
	public static void scanMedia(Context context, String filePath) {
		Uri uri = null;
		try {
			// 通知图库更新
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			uri = Uri.parse("file://" + filePath);
			mediaScanIntent.setData(uri);
			context.sendBroadcast(mediaScanIntent);
		} catch (Exception e) {
		}
	}

	public static String getMimeType(String filePath) {
		String type = null;
		// A path with no extension ends with a null MIME type, and callers must handle that.
		String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
		if (extension != null) {
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			type = mime.getMimeTypeFromExtension(extension);
		}
		return type;
	}
}
