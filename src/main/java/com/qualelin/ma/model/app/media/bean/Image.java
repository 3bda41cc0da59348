package com.qualelin.ma.model.app.media.bean;

import com.qualelin.ma.model.app.media.enums.MediaType;
import com.qualelin.ma.model.app.tool.annotations.DBExclude;

/**
 * 设备媒体库中的一张图片（声音、视频的父类）。ID 为媒体库的 _ID。
 */
public class Image extends MediaBean {
	private static final long serialVersionUID = 3604587014932453207L;

	/** 缩略图路径 */
	@DBExclude
	private String thumbnailPath;
	/** 显示名称 */
	@DBExclude
	private String displayName;
	/** MIME 类型 */
	@DBExclude
	private String mimeType;
	/** 文件大小（字节） */
	@DBExclude
	private long size;
	/** 添加时间（秒） */
	@DBExclude
	private long date;

	public Image(int storeId, String path, String thumbnailPath, String displayName, String mimeType, long size,
			long dateTaken) {
		super(MediaType.PHOTO.typeID(), path);
		setID(storeId);
		setName(displayName);
		this.thumbnailPath = thumbnailPath;
		this.displayName = displayName;
		this.mimeType = mimeType;
		this.size = size;
		this.date = dateTaken;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getMimeType() {
		return mimeType;
	}

	public long getDate() {
		return date;
	}
}
