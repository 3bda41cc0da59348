package com.qualelin.ma.model.app.rec.enums;

/**
 * 案件相关的本地广播 action
 */
public enum Broadcast {
	ACTION_MEDIA_UPLOADED("com.qualelin.ma.rec.action.MEDIA_UPLOADED"),
	ACTION_REC_NEWTASK("com.qualelin.ma.rec.action.REC_NEWTASK"),
	ACTION_REC_REFRESHLIST("com.qualelin.ma.rec.action.REC_REFRESHLIST"),
	ACTION_REC_REFRESHNUM("com.qualelin.ma.rec.action.REC_REFRESHNUM"),
	ACTION_REC_REPORTED("com.qualelin.ma.rec.action.REC_REPORTED");

	private final String action;

	Broadcast(String action) {
		this.action = action;
	}

	@Override
	public String toString() {
		return action;
	}
}
