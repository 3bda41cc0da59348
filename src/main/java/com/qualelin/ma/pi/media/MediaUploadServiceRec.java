/*
 * Picks the next record whose media still need uploading and adapts it for the inherited upload
 * service. getObjectToUpload scans pending media rows, loads the record that owns the first
 * suitable one, and getUploadObject wraps that record with a renumbered media list from
 * UploadMediaUtil. The static block installs callbacks on the inherited mediaUploadResultEvent
 * field. These callbacks build the request parameters for each file and broadcast progress after
 * each file. On overall success they also mark the record uploaded and save it.
 */
package com.qualelin.ma.pi.media;

import android.text.TextUtils;

import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.media.MediaUploadEvent;
import com.qualelin.ma.model.app.media.MediaUploadService;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.media.bean.UploadObject;
import com.qualelin.ma.model.app.rec.enums.RecStage;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.pi.base.beans.RecBeanPI;

import java.util.Iterator;
import java.util.List;

public class MediaUploadServiceRec extends MediaUploadService {
	static {
		mediaUploadResultEvent = getMediaUploadResultEvent();
	}

	@Override
	public UploadObject getObjectToUpload() {
		DBUtil<RecBeanPI> dbRec = new DBUtil<RecBeanPI>(RecBeanPI.class,
				AppPath.DB_DATA.toString());
		DBUtil<MediaBean> dbMedia = new DBUtil<MediaBean>(MediaBean.class,
				AppPath.DB_DATA.toString());
		RecBeanPI objectToReturn = null;
		try {
			// Pending media are rows with Stage 1 and at most 10 retries, ordered by oldest
			// RetryTime first, so the longest-waiting media decide which record goes next.
			List<MediaBean> needUpList = dbMedia
					.getBeanList(" Stage = ? and Retries <= ? ",
							new String[] {
									String.valueOf(1),
									String.valueOf(10) },
							" RetryTime asc ", null);
			for (Iterator<MediaBean> iterator = needUpList.iterator(); iterator
					.hasNext();) {
				MediaBean mb = iterator.next();
				// Skips media of the record named in uploadingObject; when uploadingObjectThread
				// is set, only media of that record qualify. Example: uploadingObject "A" with an
				// empty thread field skips A's rows and takes the first row belonging to B.
				if ((TextUtils.isEmpty(uploadingObject) || !uploadingObject
						.equals(mb.getRecUID()))
						&& (TextUtils.isEmpty(uploadingObjectThread) || uploadingObjectThread
								.equals(mb.getRecUID()))) {
					objectToReturn = dbRec.getBean(" UniqueID = '"
							+ mb.getRecUID() + "'");
					// A media row whose record is not found keeps the loop going to the next row;
					// the first record found ends it.
					if (objectToReturn != null) {
						AppLog.debug(getClass(), "获取到待上传多媒体的案件 "
								+ objectToReturn.getName());
						break;
					}
				}
			}
		} catch (Exception e) {
			AppLog.error(MediaUploadServiceRec.class, "[run]", e);
		}
		// Yields null when no row qualified or the query threw.
		return getUploadObject(objectToReturn);
	}

	public static void uploadObjectByNewThread(RecBeanPI rec) {
		uploadObjectByNewThread(getUploadObject(rec));
	}

	public static UploadObject getUploadObject(RecBeanPI rec) {
		UploadObject objectToReturn = null;
		if (rec != null) {
			objectToReturn = new UploadObject();
			objectToReturn.setObjUID(rec.getUniqueID());
			objectToReturn.setMediaList(UploadMediaUtil
					.getMediaListToUpload(rec));
			objectToReturn.setObject(rec);
		}
		return objectToReturn;
	}

	private static MediaUploadEvent getMediaUploadResultEvent() {
		return new MediaUploadEvent() {

			@Override
			public String getUploadParams(UploadObject object, MediaBean media) {
				return UploadMediaUtil.getUploadParams(
						(RecBeanPI) object.getObject(), media);
			}

			@Override
			public void onUploadResult(UploadObject object, MediaBean media,
					boolean success) {
				UploadMediaUtil.sendBroadcast((RecBeanPI) object.getObject(),
						success);
			}

			@Override
			public void onUploadFinish(UploadObject object, boolean success) {
				DBUtil<RecBeanPI> dbUtil = new DBUtil<RecBeanPI>(
						RecBeanPI.class, AppPath.DB_DATA.toString());
				RecBeanPI objectWillUpload = (RecBeanPI) object.getObject();
				// Only success changes and saves the stored stage; the broadcast below goes out
				// either way.
				if (success) {
					objectWillUpload.setStage(RecStage.Uped.stage());
					dbUtil.saveSkipChild(objectWillUpload);
				}
				UploadMediaUtil.sendBroadcast(objectWillUpload, success);
			}
		};
	}

}
