package com.qualelin.ma.model.app.rec.enums;

/**
 * 案件消息类型。任务类为奇数，上报类为偶数（见 RecBean.isTask）。
 */
public enum MsgType {
	Report_Normal(0),
	Report_Check(2),
	Task_Check(3),
	Report_Verify(4),
	Task_Verify(5),
	Report_Deal(6),
	Report_TR(8);

	private final int type;

	MsgType(int type) {
		this.type = type;
	}

	public int type() {
		return type;
	}
}
