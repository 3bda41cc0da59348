/*
 * Helpers for the record upload callbacks: they report upload progress to local listeners, prepare
 * a record's media list and counters, and build the request parameters for one file.
 */
package com.qualelin.ma.pi.media;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.pi.base.beans.RecBeanPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadMediaUtil {
	public static final String ACTION_MEDIA_UPLOADED = "com.qualelin.ma.pi.media.uploadmediautil.action_media_uploaded";
	public static final String KEY_RECBEAN = "RecBean";
	public static final String KEY_ISSUCCESS = "IsSuccess";

	public static void sendBroadcast(RecBeanPI rec, boolean isSuccess) {
		// The broadcast carries a new bean holding only the unique ID, ID, stage and media
		// counters, not the original record.
		RecBeanPI recBean = new RecBeanPI();
		recBean.setUniqueID(rec.getUniqueID());
		recBean.setID(rec.getID());
		recBean.setStage(rec.getStage());
		recBean.totalMedia = rec.totalMedia;
		recBean.uploadedMedia = rec.uploadedMedia;
		Intent mediaUploaded = new Intent();
		mediaUploaded.setAction(ACTION_MEDIA_UPLOADED);
		mediaUploaded.putExtra(KEY_RECBEAN, recBean);
		mediaUploaded.putExtra(KEY_ISSUCCESS, isSuccess);
		LocalBroadcastManager.getInstance(MApp.appContext).sendBroadcast(mediaUploaded);
	}

	public static List<MediaBean> getMediaListToUpload(RecBeanPI object) {
		List<MediaBean> mediaToUpload = new ArrayList<MediaBean>();
		// The list holds the same MediaBean objects as the record, so the ID renumbering below
		// changes them in place.
		mediaToUpload.addAll(object.getMedias());
		object.totalMedia = mediaToUpload.size();

		// The uploaded count is derived only while it is still zero; otherwise the existing value
		// is kept. Example: three media, two of them with stage 2, give totalMedia 3 and
		// uploadedMedia 2.
		if (object.uploadedMedia == 0) {
			for (MediaBean mediaBean : mediaToUpload) {
				if (mediaBean.getStage() == 2) {
					++object.uploadedMedia;
				}
			}
		}

		// IDs run from 1 to n in list order, and each one later becomes the mediaID parameter.
		int mediaID = 1;
		for (MediaBean m : mediaToUpload) {
			m.setID(mediaID++);
		}
		return mediaToUpload;
	}

	public static String getUploadParams(RecBeanPI recBeanPI, MediaBean media) {
		String file = media.getFile();
		// lastIndexOf gives -1 when there is no separator, so the whole path is used; @, brackets,
		// braces, parentheses and newlines are removed, turning "a(1).jpg" into "a1.jpg".
		String mediaName = file.substring(file.lastIndexOf(File.separatorChar) + 1).replaceAll("@|\\[|\\]|\\{|\\}|\\(|\\)|\n", "");
		StringBuilder strBuilder = new StringBuilder("uID=");
		// size comes from File.length(), which is 0 when the file does not exist.
		strBuilder.append(recBeanPI.getRecID()).append("&")
				.append("mediaID=").append(media.getID()).append("&")
				.append("mediaName=").append(mediaName).append("&")
				.append("size=").append(new File(file).length()).append("&")
				.append("mediaTypeID=").append(media.getType()).append("&")
				.append("ownerType=pirec");
		if (recBeanPI.getRecStateID() == RecBeanPI.ReportState.ReportState_Checked.getId() && media.getUseType() == 5) { // 案件已审核且多媒体用途类型为 5 时附带消息 ID
			strBuilder.append("&msgID=5");
		}
		return strBuilder.toString();
	}

}
