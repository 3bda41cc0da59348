/*
 * Maps media files and type strings to four fixed kinds, each with an integer id and lowercase
 * name. Files are classified by extension, strings and ids by lookup over values(), and anything
 * unmatched falls back to UNKNOW.
 */
package com.qualelin.ma.model.app.media.enums;

public enum MediaType {
	
	/**
	 * 类型的枚举
	 */
	UNKNOW(-1, "unknow"), PHOTO(0, "photo"), VOICE(1, "voice"), VIDEO(2, "video");

	/**
	 * 类型的名称
	 */
	private String typeStr = "";

	/**
	 * 类型的ID
	 */
	private int typeID = -1;

	MediaType(int typeID, String typeStr) {
		this.typeID = typeID;
		this.typeStr = typeStr;
	}

	
	/**
	 * 根据文件名来获取媒体类型
	 * 
	 * @param fileName
	 * @return
	 */
	public static MediaType parseByFile(String fileName) {
		// Lowercasing first makes the extension test case-insensitive: "CLIP.MP4" becomes
		// "clip.mp4" and yields VIDEO. A null fileName throws NullPointerException here.
		String tempName = fileName.toLowerCase();
		if (tempName.endsWith(".3gp") || tempName.endsWith(".mp4")
				|| tempName.endsWith(".flv")) {
			return VIDEO;
		}
		if (tempName.endsWith(".amr") || tempName.endsWith(".mp3")) {
			return VOICE;
		}
		if (tempName.endsWith(".png") || tempName.endsWith(".jpg")
				|| tempName.endsWith(".jpeg")) {
			return PHOTO;
		}
		return UNKNOW;
	}

	/**
	 * 根据类型来获取媒体类型
	 * 
	 * @param typeName
	 * @return
	 */
	public static MediaType parseByType(String typeName) {
		for (MediaType temp : values()) {
			// equalsIgnoreCase makes "Photo" match PHOTO. A null or unmatched name returns false
			// for every constant, so UNKNOW is returned.
			if (temp.typeStr.equalsIgnoreCase(typeName)) {
				return temp;
			}
		}
		return UNKNOW;
	}

	/**
	 * 根据类型的ID来获取Type
	 * 
	 * @param typeID
	 * @return
	 */
	public static MediaType parseByType(int typeID) {
		// Id -1 matches UNKNOW itself, so it returns the same value as an unmatched id.
		for (MediaType temp : values()) {
			if (temp.typeID == typeID) {
				return temp;
			}
		}
		return UNKNOW;
	}

	public int typeID() {
		return typeID;
	}

	public String typeStr() {
		return typeStr;
	}

	/**
	 * 根据类型返回调起系统媒体浏览器所需要的intent type参数
	 * 
	 * @return
	 */
	public String getIntentType() {
		// Compares ids, not constants. UNKNOW matches none of the three and gets the empty string.
		if (typeID == PHOTO.typeID()) {
			return "image/*";
		} else if (typeID == VOICE.typeID()) {
			return "audio/*";
		} else if (typeID == VIDEO.typeID()) {
			return "video/*";
		}
		return "";
	}

	@Override
	public String toString() {
		return typeStr;
	}
}
