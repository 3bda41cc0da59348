/*
 * Prepares a RecBean's media for upload and reports progress. It counts and renumbers the media
 * before upload, builds the query-style parameter string sent with each file, and announces
 * results through a local broadcast carrying a reduced copy of the RecBean.
 */
package com.qualelin.ma.model.app.rec.media;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.rec.bean.MediaUseType;
import com.qualelin.ma.model.app.rec.bean.RecBean;
import com.qualelin.ma.model.app.rec.enums.Broadcast;
import com.qualelin.ma.model.app.rec.enums.ExtraKey;
import com.qualelin.ma.model.app.tool.app.UIUtils;

import java.io.File;
import java.util.List;

public class UploadMediaUtil {

	public static void sendBroadcast(RecBean recBean, boolean isSuccess) {
		// Receivers get a new RecBean holding only the identity, stage, counters and extend
		// entries copied here, and no other field of the original is set on it.
		RecBean recBeanShallow = new RecBean();
		recBeanShallow.setUID(recBean.getUID());
		recBeanShallow.setActID(recBean.getActID());
		recBeanShallow.setMsgTypeID(recBean.getMsgTypeID());
		recBeanShallow.setID(recBean.getID());
		recBeanShallow.setStage(recBean.getStage());
		recBeanShallow.totalMedia = recBean.totalMedia;
		recBeanShallow.uploadedMedia = recBean.uploadedMedia;
		if(recBean.getExtend() != null){
			recBeanShallow.getExtend().putAll(recBean.getExtend());
		}

		Intent broadcast = new Intent();
		broadcast.setAction(Broadcast.ACTION_MEDIA_UPLOADED
				.toString());
		broadcast.putExtra(ExtraKey.KEY_RECBEAN.toString(),
				recBeanShallow);
		broadcast.putExtra(ExtraKey.KEY_ISSUCCESS.toString(),
				isSuccess);
		LocalBroadcastManager.getInstance(UIUtils.getContext())
				.sendBroadcast(broadcast);
	}

	public static List<MediaBean> getMediaListToUpload(RecBean objectToUpload) {
		List<MediaBean> mediaList = objectToUpload.getUpMediaList();
		objectToUpload.totalMedia = mediaList.size();
		// Counting runs only while uploadedMedia is 0, so a counter that is already set is not
		// counted again; for example, three media with two at stage 2 give totalMedia 3 and
		// uploadedMedia 2.
		if (objectToUpload.uploadedMedia == 0) {
			// 统计已上传的多媒体数量
			for (MediaBean media : mediaList) {
				if (media.getStage() == 2) {
					objectToUpload.uploadedMedia++;
				}
			}
		}

		// 按顺序重新为多媒体编号
		int newId = 1;
		// IDs are reassigned 1..n in list order, and getUploadParams sends these IDs as mediaID.
		for (MediaBean media : mediaList) {
			media.setID(newId);
			newId++;
		}

		return mediaList;
	}

	public static String getUploadParams(RecBean object, MediaBean media) {
		// 获取原文件的名字
		String srcFile = media.getFile();
		// With no separator, lastIndexOf gives -1 and the whole path is kept. The regex then
		// strips @, square brackets, braces, parentheses and newlines, so /sd/a(1).jpg becomes
		// a1.jpg.
		int index = srcFile.lastIndexOf(File.separatorChar);
		String srcFileName = srcFile.substring(index + 1).replaceAll(
				"@|\\[|\\]|\\{|\\}|\\(|\\)|\n", "");
		int useType = media.getUseType();

		StringBuilder sb = new StringBuilder();
		sb.append("recID=").append(object.getID()).append("&")
				.append("msgID=").append(object.getMsgID()).append("&")
				.append("mediaID=").append(media.getID()).append("&")
				.append("mediaName=").append(srcFileName).append("&")
				.append("size=").append(new File(srcFile).length()).append("&")
				.append("taskNum=").append(object.getTaskNum()).append("&")
				.append("mediaTypeID=").append(media.getType()).append("&")
				.append("msgTypeID=").append(object.getMsgTypeID()).append("&")
				.append("business=")
				.append("Rec").append("&")
				.append("useType=").append(useType);
				// Attachments use fixed key and table names with the RecBean ID as uID, Doc media
				// take those values from the MediaBean, and any other use type adds no extra keys.
				if(useType == MediaUseType.Attachment.type()){
					sb.append("&keyFieldName=").append("RECID") // 取决于表名，注意大小写
					.append("&relTableName=").append("scdata.T_UM_REC") // 表名需包含schema，注意大小写
					.append("&uID=").append(object.getID());  // 案卷ID
				}else if(useType == MediaUseType.Doc.type()){
					sb.append("&keyFieldName=").append(media.getKeyFieldName())
					.append("&relTableName=").append(media.getRelTableName())
					.append("&docSnNumber=").append(media.getDocSnNumber())
					.append("&uID=").append(media.getUID()); // 多媒体表的UID
				}


		return sb.toString();
	}
}
