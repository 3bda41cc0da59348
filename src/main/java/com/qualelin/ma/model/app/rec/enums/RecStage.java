package com.qualelin.ma.model.app.rec.enums;

/**
 * 案件阶段（保存在本地数据库的 Stage 列）
 */
public enum RecStage {
	/** 新建 */
	New(0),
	/** 已保存，多媒体待上传 */
	UpMedia(1),
	/** 多媒体全部上传 */
	Uped(2),
	/** 草稿/上报失败 */
	Error(-1);

	private final int stage;

	RecStage(int stage) {
		this.stage = stage;
	}

	public int stage() {
		return stage;
	}
}
