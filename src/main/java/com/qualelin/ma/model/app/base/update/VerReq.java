/*
 * Builds the update-check request and sends it through Requester. The request is a query string
 * carrying the range, the OS and a JSON array describing what is currently installed. That list is
 * built from the running app's own name and version and from UpdateBean rows that Updater saved in
 * the config database.
 */
package com.qualelin.ma.model.app.base.update;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.bean.UpdateBean;
import com.qualelin.ma.model.app.base.server.Requester;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.model.javatool.request.bean.Response;

import java.util.List;

public class VerReq {

	/**
	 * 请求APP升级时调用
	 * 
	 * @param updateRange
	 *            更新范围
	 *            (0:apk+other;1:apk;2:other;3:other-data;4:other-sql)
	 */
	public Response update(int updateRange) {
		return update("appUpdate", updateRange);
	}

	/**
	 * 请求更新
	 * 
	 * @param url
	 *            Http请求
	 * @param updateRange
	 *            更新范围
	 */
	public static Response update(String url, int updateRange) {
		// The resulting body looks like
		// updateRange=1&MobileOS=android&info=[{"AppName":...,"AppVersion":...,"AppType":"apk"}];
		// a range outside 0–4 sends info=[].
		StringBuilder param = new StringBuilder("");
		param.append("updateRange=").append(updateRange);
		param.append("&MobileOS=").append("android");
		JsonArray info = new JsonArray();
		switch (updateRange) {
			case 0: {// apk+other
				getApkInfo(info);
				getOtherInfo(info, null);
				break;
			}
			case 1: {// apk
				getApkInfo(info);
				break;
			}
			case 2: {// other
				getOtherInfo(info, null);
				break;
			}
			case 3: {// other-data
				getOtherInfo(info, "key = 'data'");
				break;
			}
			case 4: {// other-sql
				getOtherInfo(info, "key = 'sql'");
				break;
			}
		}
		param.append("&").append("info=").append(info.toString());
		return Requester.getInstance().http(url, param.toString());
	}

	public static void getOtherInfo(JsonArray info, String where) {
		DBUtil<UpdateBean> util = new DBUtil<UpdateBean>(UpdateBean.class, AppPath.DB_CONFIG.toString());
		// A null filter reads every row, while ranges 3 and 4 restrict the rows to those whose key
		// is data or sql.
		List<UpdateBean> list = util.getBeanList(where, null);
		if (list != null && !list.isEmpty()) {
			for (UpdateBean bean : list) {
				JsonObject node = new JsonObject();
				node.addProperty("AppName", bean.getKey());
				node.addProperty("AppVersion", bean.getVer());
				node.addProperty("AppType", bean.getType());
				info.add(node);
			}
		}
	}

	public static void getApkInfo(JsonArray info) {
		JsonObject node = new JsonObject();
		// Relies on MApp.appName, which initAppInFirstActivity sets.
		node.addProperty("AppName", MApp.appName.name());
		node.addProperty("AppVersion", MApp.getVerName((Context) null));
		node.addProperty("AppType", "apk");
		info.add(node);
	}

}
