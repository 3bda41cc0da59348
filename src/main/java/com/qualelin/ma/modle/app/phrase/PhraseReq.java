/*
 * Sends phrase operations to the server under the single PHRASE_OPERATE action. The operation is
 * picked by the operate code in a form-style parameter string, with the beans as URI-encoded Gson
 * JSON. Fetching (code 4) parses the reply into ActDefInfoBean objects, and loadUserPhrase also
 * stores them in the local config database.
 */
package com.qualelin.ma.modle.app.phrase;

import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.qualelin.ma.model.app.base.server.Requester;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.CommonUtil;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.model.javatool.request.bean.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 惯用语请求
 */
public final class PhraseReq {

	public static final String PHRASE_OPERATE = "phrase_operate";

	public static Response addPhrase(UserPhraseBean phrase) {
		// A single bean goes under the key bean as a JSON object, while the varargs methods below
		// send a JSON array under beans.
		String param = "operate=1&bean=" + Uri.encode(CommonUtil.getGson().toJson(phrase));
		return Requester.getInstance().http(PHRASE_OPERATE, param);
	}

	public static Response updatePhrase(UserPhraseBean... phrases) {
		String param = "operate=2&beans=" + Uri.encode(CommonUtil.getGson().toJson(phrases));
		return Requester.getInstance().http(PHRASE_OPERATE, param);
	}

	public static Response deletePhrase(UserPhraseBean... phrases) {
		String param = "operate=3&beans=" + Uri.encode(CommonUtil.getGson().toJson(phrases));
		return Requester.getInstance().http(PHRASE_OPERATE, param);
	}

	public static Response operatePhrase(UserPhraseBean... phrases) {
		String param = "operate=100&beans=" + Uri.encode(CommonUtil.getGson().toJson(phrases));
		return Requester.getInstance().http(PHRASE_OPERATE, param);
	}

	public static ArrayList<ActDefInfoBean> getPhrase() {
		String param = "operate=4";
		Response response = Requester.getInstance()
				.http(PHRASE_OPERATE, param);
		// A missing response or any nonzero code yields null rather than an empty list.
		if (response == null || response.getCode() != 0) {
			return null;
		}
		Type type = new TypeToken<ArrayList<ActDefInfoBean>>() {
		}.getType();
		return CommonUtil.getGson().fromJson(response.getData(), type);
	}

	public static ArrayList<ActDefInfoBean> loadUserPhrase() {
		ArrayList<ActDefInfoBean> beans = getPhrase();
		if (beans != null) {
			// A database failure is only logged; the fetched list is still returned to the caller.
			try {
				// 保存到数据库
				new DBUtil<ActDefInfoBean>(ActDefInfoBean.class,
						AppPath.DB_CONFIG.toString()).insert(beans);
			} catch (Exception e) {
				AppLog.error(PhraseActivity.class, e.getMessage(), e);
			}
		}
		return beans;
	}
}
