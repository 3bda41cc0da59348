package com.qualelin.ma.model.app.rec.enums;

/**
 * 案件扩展字段（Extend）的键名
 */
public enum RecExField {
	Task_ID("TASKID");

	private final String field;

	RecExField(String field) {
		this.field = field;
	}

	@Override
	public String toString() {
		return field;
	}
}
