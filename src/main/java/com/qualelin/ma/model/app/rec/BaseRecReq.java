/*
 * Fetches the work items of one case from the server. The to-do and handled helpers pass a fixed
 * list ID into getWorkItem. getWorkItem builds a query string, sends it as the doTrans action
 * through the Requester singleton and parses the response data into WorkItemBean objects with the
 * shared Gson. The int constants name the list IDs sent as recListID.
 */
package com.qualelin.ma.model.app.rec;

import com.google.gson.reflect.TypeToken;
import com.qualelin.ma.model.app.base.server.Requester;
import com.qualelin.ma.model.app.rec.bean.WorkItemBean;
import com.qualelin.ma.model.app.tool.CommonUtil;
import com.qualelin.ma.model.javatool.request.bean.Response;

import java.util.ArrayList;

public class BaseRecReq {

	/**
	 * 待办列表
	 */
	public static final int RecListID_Todo = 2;
	/**
	 * 已办列表
	 */
	public static final int RecListID_Transed = 3;
	/**
	 * 督办列表
	 */
	public static final int RecListID_Supervised = 17;
	/**
	 * 超期列表
	 */
	public static final int RecListID_Overtime = 16;
	/**
	 * 紧急列表
	 */
	public static final int RecListID_Urgent = 15;
	public static ArrayList<WorkItemBean> getTransedWorkItem(int recID) {
		return getWorkItem(recID, RecListID_Transed) ;
	}

	public static ArrayList<WorkItemBean> getTodoWorkItem(int recID) {
		return getWorkItem(recID, RecListID_Todo);
	}

	public static ArrayList<WorkItemBean> getWorkItem(int recID, int recListID) {
		// For recID 7 on the to-do list, this builds type=101&recID=7&recListID=2.
		String param = "type=" + 101 + "&recID=" + recID + "&recListID=" + recListID;
		Requester requester = Requester.getInstance();
		Response response = requester.http(BaseRecActionEnum.DoTrans, param);
		// A null response or any nonzero code returns null rather than an empty list, so callers
		// must check for null.
		if (response != null && response.getCode() == 0) {
			ArrayList<WorkItemBean> workItems = CommonUtil.getGson().fromJson(response.getData(), new TypeToken<ArrayList<WorkItemBean>>() {
			}.getType());
			return workItems;
		}
		return null;
	}
}
