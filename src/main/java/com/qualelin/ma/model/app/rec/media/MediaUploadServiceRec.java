/*
 * Supplies the generic media uploader with RecBean work items: getObjectToUpload scans pending
 * media rows, picks the first one whose owning RecBean exists and is not excluded by the
 * uploading-object fields, and getUploadObject wraps that RecBean with its renumbered media list.
 * The static block installs MediaUploadEventRec as the shared callback only when none is set yet.
 * That callback builds each request's parameters, broadcasts per-media and final results, and
 * marks the RecBean uploaded on success.
 */
package com.qualelin.ma.model.app.rec.media;

import android.text.TextUtils;

import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.media.MediaUploadEvent;
import com.qualelin.ma.model.app.media.MediaUploadService;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.media.bean.UploadObject;
import com.qualelin.ma.model.app.rec.bean.RecBean;
import com.qualelin.ma.model.app.rec.enums.RecStage;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 案卷多媒体上传服务
 */
public class MediaUploadServiceRec extends MediaUploadService {


	static {
		if (mediaUploadResultEvent == null) {
			mediaUploadResultEvent = new MediaUploadEventRec();
		}
	}

	/**
	 * Media rows with Stage 1 and at most 5 retries are read oldest RetryTime first, so the
	 * RecBean owning the longest-waiting media is tried first; the result is null when no row
	 * leads to an existing RecBean.
	 */
	@Override
	public UploadObject getObjectToUpload() {
		DBUtil<MediaBean> mediaDBUtil = new DBUtil(MediaBean.class,
				AppPath.DB_DATA.toString());
		List<MediaBean> list = mediaDBUtil.getBeanList(
				" Stage = ? and Retries <= ? ",
				new String[] { String.valueOf(1),
						String.valueOf(5) }, " RetryTime asc ",
				null);

		DBUtil<RecBean> recDBUtil = new DBUtil<RecBean>(RecBean.class,
				AppPath.DB_DATA.toString());
		// 跳过主线程正在上传的对象；子线程有上传对象时只取该对象
		RecBean recBean = null;
		for (int i = 0; i < list.size(); i++) {
			MediaBean mediaBean = list.get(i);
			// A media row is skipped when its RecUID equals uploadingObject, or when
			// uploadingObjectThread is set to some other RecUID, so with uploadingObjectThread set
			// only that RecBean's media can be chosen.
			if ((!TextUtils.isEmpty(uploadingObject) && uploadingObject
					.equals(mediaBean.getRecUID()))
					|| (!TextUtils.isEmpty(uploadingObjectThread) && !uploadingObjectThread
							.equals(mediaBean.getRecUID()))) {
				continue;
			}

			recBean = recDBUtil.getBean(" UID = '" + mediaBean.getRecUID()
					+ "'");

			if (recBean != null) {
				AppLog.debug(getClass(), "获取到待上传多媒体的案件 "
						+ recBean.getName());
				break;
			}
		}

		return getUploadObject(recBean);
	}

	public static void uploadObjectByNewThread(RecBean recBean) {
		uploadObjectByNewThread(getUploadObject(recBean));
	}

	public static UploadObject getUploadObject(RecBean objectToUpload) {
		UploadObject uploadObject = null;
		// A null RecBean gives a null UploadObject, which is what getObjectToUpload returns when
		// nothing qualifies.
		if (objectToUpload != null) {
			uploadObject = new UploadObject();
			uploadObject.setObjUID(objectToUpload.getUID());
			uploadObject.setMediaList(new ArrayList<>(UploadMediaUtil
					.getMediaListToUpload(objectToUpload)));
			uploadObject.setObject(objectToUpload);
		}
		return uploadObject;
	}

	public static class MediaUploadEventRec implements MediaUploadEvent {

		@Override
		public String getUploadParams(UploadObject uploadObject,
				MediaBean uploadMedia) {
			return UploadMediaUtil.getUploadParams(
					(RecBean) uploadObject.getObject(), uploadMedia);
		}

		@Override
		public void onUploadResult(UploadObject uploadObject,
				MediaBean uploadMedia, boolean isSuccess) {
			UploadMediaUtil.sendBroadcast((RecBean) uploadObject.getObject(),
					isSuccess);

		}

		@Override
		public void onUploadFinish(UploadObject uploadObject, boolean isSuccess) {
			DBUtil<RecBean> recDBUtil = new DBUtil(RecBean.class,
					AppPath.DB_DATA.toString());
			RecBean recBean = (RecBean) uploadObject.getObject();
			// A failed upload leaves the stored stage unchanged, and the broadcast is sent in both
			// cases.
			if (isSuccess) {
				recBean.setStage(RecStage.Uped.stage());
				recDBUtil.save(recBean);
			}

			UploadMediaUtil.sendBroadcast(recBean, isSuccess);
		}
	}
}
