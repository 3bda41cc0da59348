package com.qualelin.ma.model.app.rec;

/**
 * Description    案件请求命令
 */
public class BaseRecActionEnum {
	/**
	 * 办理
	 */
	public static final String DoTrans = "doTrans";

}
