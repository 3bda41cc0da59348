package com.qualelin.ma.model.app.media.bean;

import java.io.Serializable;

/**
 * 包装一个多媒体对象（浏览界面可接收此类型的列表）
 */
public class Media implements Serializable {
	private static final long serialVersionUID = -6263164954211366425L;

	private MediaBean mediaBean;

	public MediaBean getMediaBean() {
		return mediaBean;
	}
}
