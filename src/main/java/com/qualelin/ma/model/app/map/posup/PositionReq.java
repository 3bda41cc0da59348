package com.qualelin.ma.model.app.map.posup;

import com.google.gson.JsonObject;
import com.google.gson.JsonArray;
import com.qualelin.ma.model.app.base.config.UserConfig;
import com.qualelin.ma.model.app.base.server.Requester;
import com.qualelin.ma.model.app.tool.Convert;
import com.qualelin.ma.model.javatool.request.bean.Response;

import java.util.ArrayList;
import java.util.Date;

/**
 * 位置上报，报警转换
 *
 */
public class PositionReq {
	/**
	 * Service names passed to Requester.
	 */
	public static final String PositionWarningService = "positionWarningService";
	public static final String CheckPosition = "checkPosition";

	/**
	 * Only the time and four coordinates of each point are sent, as one JSON array in the
	 * positions parameter. patrolID and inGridFlag are not sent.
	 */
	public Response report(ArrayList<PositionBean> list) {
		JsonArray data = new JsonArray();
		JsonObject jsonNode;
		for (PositionBean item : list) {
			jsonNode = new JsonObject();
			jsonNode.addProperty("updateTime", item.getUpdateTime());
			jsonNode.addProperty("coordL", item.getCoordL());
			jsonNode.addProperty("coordB", item.getCoordB());
			jsonNode.addProperty("coordX", item.getCoordX());
			jsonNode.addProperty("coordY", item.getCoordY());
			data.add(jsonNode);
		}
		return Requester.getInstance().http("reportPosition",
				"positions=" + data.toString());

	}

	/**
	 * Codes sent in the warningType parameter.
	 */
	private static final int WarningType_Transboundary = 100;
	private static final int WarningType_Remain = 110;

	/**
	 * 驻留报警
	 *
	 */
	public boolean reportRemain(long time, double x, double y) {
		StringBuffer sb = new StringBuffer("warningType=").append(
				WarningType_Remain).append("&");
		// time is the moment of sending. The stay duration goes in remainTime.
		sb.append("time=").append(Convert.toStr(new Date())).append("&");
		sb.append("username=").append(UserConfig.getUserName()).append("&");
		sb.append("remainTime=").append(time).append("&");
		sb.append("x=").append(x).append("&");
		sb.append("y=").append(y);
		Response r = Requester.getInstance().http(PositionWarningService,
				sb.toString());
		// Success means response code 0.
		return r.getCode() == 0;

	}

	/**
	 * 越界报警
	 *
	 */
	public boolean reportTransboundary(double x, double y) {
		StringBuffer sb = new StringBuffer("warningType=").append(
				WarningType_Transboundary).append("&");
		sb.append("time=").append(Convert.toStr(new Date())).append("&");
		sb.append("username=").append(UserConfig.getUserName()).append("&");
		sb.append("x=").append(x).append("&");
		sb.append("y=").append(y);
		Response r = Requester.getInstance().http(PositionWarningService,
				sb.toString());
		return r.getCode() == 0;

	}

	/**
	 * 检查坐标是否处于任务图层图形内
	 *
	 */
	public static int checkTransboundary(double x, double y) {
		StringBuffer sb = new StringBuffer();
		sb.append("username=").append(UserConfig.getUserName()).append("&");
		sb.append("x=").append(x).append("&");
		sb.append("y=").append(y);
		Response r = Requester.getInstance().http(CheckPosition, sb.toString());
		return r.getCode();

	}

}
