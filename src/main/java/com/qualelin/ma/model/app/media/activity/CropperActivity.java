/*
 * Lets the user pick one image, shows it scaled down in a ClipImageView, and returns the clipped
 * region saved as a JPEG in the cache directory. onCreate starts the picker right away.
 * onActivityResult hands the chosen file to ExtractThumbTask, which decodes and shrinks it off the
 * UI thread and then puts it in the preview. The pick button saves the clip and sets the MediaBean
 * as the result, and repick discards the preview and opens the picker again. The request code
 * 20000 links startMediaPick to onActivityResult.
 */
package com.qualelin.ma.model.app.media.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.qualelin.ma.model.app.ldview.avatar.ClipImageView;
import com.qualelin.ma.model.app.media.MediaUtil;
import com.qualelin.ma.model.app.media.R;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.media.provider.PhotoProvider;
import com.qualelin.ma.model.app.tool.media.BmpTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropperActivity extends Activity {

	MediaBean pickedMedia;

	ClipImageView previewView;
	Bitmap previewBitmap;
	private Bitmap sourceBitmap;
	private TextView pickButton;
	private AlertDialog progressDialog;

	public static final String KEY_CROPPED_MEDIA = "cropped_media";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mode_media_activity_cropper);

		pickButton = (TextView) findViewById(R.id.model_media_tv_cropper_pick);
		previewView = (ClipImageView) findViewById(R.id.model_media_civ_cropper_preview);

		findViewById(R.id.model_media_tv_cropper_repick).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The view is cleared before recycling so it never draws a recycled bitmap.
				if (previewBitmap != null) {
					previewView.setImageBitmap(null);
					previewBitmap.recycle();
					previewBitmap = null;
				}
				pickedMedia = null;
				startMediaPick();
			}
		});

		findViewById(R.id.model_media_tv_cropper_pick).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Saves the clip to a fixed cache file, so each pick overwrites the last one.
				Bitmap bitmap = previewView.clip();
				File mFile = new File(getCacheDir(), "avatar.jpeg");
				String mPath = mFile.getPath();
				FileOutputStream fos;
				try {
					fos = new FileOutputStream(mFile);
					// JPEG quality 60. If compress reports failure, BmpTool.saveBmp writes to the
					// same path instead.
					if (bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos)) {
						fos.flush();
					} else {
						BmpTool.saveBmp(bitmap, mPath);
					}
					fos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// On a write error the partial file is deleted, so the size check below fails
					// and no result is set.
					mFile.delete();
				}

				// Only a non-empty file produces RESULT_OK. Otherwise the activity finishes with
				// the default cancelled result.
				if (mFile.exists() && mFile.length() > 0) {
					MediaUtil.scanMedia(getApplicationContext(), mPath);
					pickedMedia.setFile(mPath);
					PhotoProvider photoProvider = new PhotoProvider(getApplicationContext());
					int id = photoProvider.getIDByPath(mPath);
					// A returned -1 leaves the bean's existing ID in place.
					if (id != -1) {
						pickedMedia.setID(id);
					}
					Intent intent = new Intent();
					intent.putExtra(KEY_CROPPED_MEDIA, pickedMedia);
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		});

		startMediaPick();
	}

	final void startMediaPick() {
		Intent intent = new Intent(this, MediaPickActivity.class);
		intent.putExtra("is_single_pick", true);
		startActivityForResult(intent, 20000);
	}

	@Override
	public void onStop() {
		super.onStop();

		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (previewBitmap != null && !previewBitmap.isRecycled()) {
			previewBitmap.recycle();
			previewBitmap = null;
		}
		if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, or a result for another request, closes the cropper itself.
		if (resultCode != RESULT_OK || requestCode != 20000) {
			finish();
			return;
		}

		if (data == null)
			return;

		pickedMedia = (MediaBean) data.getSerializableExtra("single_pick_result");
		if (pickedMedia == null)
			return;

		// Stays disabled until onPostExecute shows the preview, so the user cannot clip an empty
		// view.
		pickButton.setEnabled(false);
		new ExtractThumbTask(true, pickedMedia.getFile(), 1536, 2048).execute();
	}

	/**
	 * Decodes the image at path and shrinks it to fit maxWidth by maxHeight, with the long side
	 * limited by maxHeight. The result goes in thumbBitmap, and onPostExecute makes it the
	 * preview.
	 */
	public class ExtractThumbTask extends AsyncTask<Object, Void, String> {

		String path = null;
		String resultPath = null;
		int maxWidth = 1536;
		int maxHeight = 2048;
		boolean showProgress = true;
		Bitmap thumbBitmap = null;

		public ExtractThumbTask(boolean showProgress, String path, int maxWidth, int maxHeight) {
			this.showProgress = showProgress;
			this.maxWidth = maxWidth;
			this.maxHeight = maxHeight;
			this.path = path;
		}

		@Override
		protected void onPreExecute() {
			if (showProgress) {// 显示加载对话信息
				progressDialog = new AlertDialog.Builder(CropperActivity.this).setCancelable(false).create();
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				// The custom progress layout replaces the dialog's content after show().
				progressDialog.setContentView(R.layout.progress_dialog);
			}
		}

		@Override
		protected String doInBackground(Object... params) {

			android.graphics.BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int srcWidth = options.outWidth;
			int srcHeight = options.outHeight;
			float scale = 1f;
			// The short side is compared with maxWidth and the long side with maxHeight, whatever
			// the orientation. For 4000x3000 the scale is max(3000/1536, 4000/2048) ≈ 1.953,
			// giving 2048x1536.
			if (srcWidth <= srcHeight) {
				scale = Math.max((float) srcWidth / (float) maxWidth, (float) srcHeight / (float) maxHeight);
			} else {
				scale = Math.max((float) srcHeight / (float) maxWidth, (float) srcWidth / (float) maxHeight);
			}

			// A scale below 1 is raised to 1, so small images are never enlarged.
			scale = scale < 1 ? 1 : scale;

			int tarWidth = (int) (srcWidth / scale);
			int tarHeight = (int) (srcHeight / scale);
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			// This decodes at full resolution (inSampleSize 1), and the scaling is done after the
			// decode.
			thumbBitmap = BitmapFactory.decodeFile(path, options);
			if (scale > 1) {
				thumbBitmap = BmpTool.zoomBitmap(thumbBitmap, tarWidth, tarHeight);
			}

			return resultPath;
		}

		@Override
		protected void onPostExecute(String result) {
			if (showProgress) {
				progressDialog.dismiss();
			}
			pickButton.setEnabled(true);
			previewView.setImageBitmap(thumbBitmap);
			previewBitmap = thumbBitmap;
		}
	}
};
