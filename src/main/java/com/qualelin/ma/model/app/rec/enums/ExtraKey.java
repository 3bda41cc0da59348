package com.qualelin.ma.model.app.rec.enums;

/**
 * 案件广播的 extra 键名
 */
public enum ExtraKey {
	KEY_ISSUCCESS("isSuccess"),
	KEY_MSGID("msgID"),
	KEY_NUM("num"),
	KEY_RECBEAN("recBean"),
	KEY_RECID("recID"),
	KEY_RECMSGTYPE("recMsgType"),
	KEY_TYPE("type");

	private final String key;

	ExtraKey(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return key;
	}
}
