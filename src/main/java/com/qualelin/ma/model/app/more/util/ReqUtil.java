/*
 * Sends the getLog action through the shared Requester singleton with no parameters and hands its
 * Response back unchanged, so checking the code and data is left to the caller.
 */
package com.qualelin.ma.model.app.more.util;

import com.qualelin.ma.model.app.base.server.Requester;
import com.qualelin.ma.model.javatool.request.bean.Response;

public class ReqUtil {

	/**
	 * 获取日志信息
	 * @return
	 */
	public static Response getLog() {
		Requester requester = Requester.getInstance();
		Response response = requester.http(ActionEnum.GetLog, null);
		return response;
	}
}
