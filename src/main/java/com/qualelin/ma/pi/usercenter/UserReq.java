/*
 * Builds the form-encoded requests for the user-center features, including login, registration,
 * password changes, profile edits, verification codes and avatars, and sends them through the
 * shared Requester. Text values pass through encode before being appended. Login also syncs
 * server-pushed configuration into the local database and the in-memory AppConfig, then trims the
 * response to the user object.
 */
package com.qualelin.ma.pi.usercenter;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.bean.AppConfigBean;
import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.base.config.BaseConfig;
import com.qualelin.ma.model.app.base.server.Requester;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.media.bean.MediaOwnerType;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.CommonUtil;
import com.qualelin.ma.model.app.tool.Convert;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.model.javatool.common.bean.NoProguardBean;
import com.qualelin.ma.model.javatool.request.bean.Response;
import com.qualelin.ma.pi.base.MyUserConfig;
import com.qualelin.ma.pi.base.beans.UserBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

public class UserReq {
	public static Response login(String mobile, String password) {
		StringBuilder params = new StringBuilder();
		// The IMEI is appended without URL encoding, unlike the mobile and password.
		params.append("mobile=").append(encode(mobile)).append("&userPwd=").append(encode(password)).append("&imei=").append(MApp.imei);
		String lastUpdateTime = AppConfig.mConfig.getString("Configs", "appConfigLastUpdateTime");
		// The stored timestamp is sent only when present, so a first login asks without it.
		if(!TextUtils.isEmpty(lastUpdateTime)) {
			params.append("&").append("appConfigLastUpdateTime").append("=").append(lastUpdateTime);
		}
		Response resp = Requester.getInstance().http("piLogin", params.toString(), true);
		// On success the data is parsed and the configs applied, then the data is replaced by just
		// the user JSON; any parse error is logged and the response keeps its original data.
		if (resp.getCode() == 0) {
			try {
				JsonObject node = CommonUtil.getGson().fromJson(resp.getData(), JsonObject.class);
				if(node != null) {
					initConfig(node);
					resp.setData(node.get("user").toString());
				}
			} catch (Exception e) {
				AppLog.error(UserReq.class, "同步服务器配置错误", e);
			}
		}
		return resp;
	}

	/**
	 * Saves the pushed entries to the config database, then mirrors each into AppConfig with
	 * upper-cased category and key. For example, category "statistic" and key "interval" become
	 * STATISTIC/INTERVAL. Entries with an empty category or key are still saved but not mirrored,
	 * and a null value is stored as an empty string.
	 */
	private static void initConfig(JsonObject node) {
		if(node.has("Configs")) {
			Configs config = CommonUtil.getGson().fromJson(node.get("Configs"), Configs.class);
			if(config != null) {
				if(config.appConfig != null && !config.appConfig.isEmpty()) {
					DBUtil<AppConfigBean> db = new DBUtil<>(AppConfigBean.class, AppPath.DB_CONFIG.toString());
					db.save(config.appConfig);

					for(AppConfigBean acb : config.appConfig) {
						String category = acb.getCategory();
						String key = acb.getKey();
						if(!TextUtils.isEmpty(category) && !TextUtils.isEmpty(key)) {
							String value = acb.getValue() == null?"":acb.getValue();
							AppConfig.mConfig.puts(value, category.toUpperCase(), key.toUpperCase());
						}
					}
				}
			}
		}
	}

	public static Response uploadHead(String path, String mobile) {
		Response resp = new Response();
		// -2 marks a local failure, with the reason placed in the data field.
		resp.setCode(-2);
		if (TextUtils.isEmpty(path)) {
			resp.setData("传入头像文件为空");
		} else {
			File file = new File(path);
			if (!file.exists()) {
				resp.setData("传入头像文件不存在");
			} else {
				StringBuilder params = new StringBuilder("mobile=").append(encode(mobile));
				params.append("&size=").append(file.length())
						.append("&ownerType=").append("piuser");
				try {
					// The upload sends the file length as size so the receiver knows the stream
					// length; a missing file at this point makes the method return null, not a
					// Response.
					resp = Requester.getInstance().upload(params.toString(), new FileInputStream(file));
				} catch (FileNotFoundException e) {
					AppLog.error(UserReq.class, e.getMessage(), e);
					resp = null;
				}
			}
		}
		return resp;
	}

	/**
	 * An empty media value gives null, and a value starting with "http" is returned as is.
	 * Otherwise, isUrl requests the stored file itself, and the other case requests a thumbnail by
	 * suffix. For example, media "h/1.jpg" with slt true yields mediaPath=h/1.jpg.SLT50_50, and
	 * with slt false yields h/1.jpg.SLT120_120. The media value is not URL-encoded.
	 */
	public static String getHeadMediaUrl(String media, boolean slt, boolean isUrl) {
		String path = null;
		if(TextUtils.isEmpty(media)) {
			path = null;
		}else if(media.startsWith("http")){
			path = media;
		}else {
			if(isUrl) {
				path = BaseConfig.server + String.format("downE.htm?mediaPath=%s&ownerType=" + MediaOwnerType.PIUSER, media);
			}else {
				path = BaseConfig.server + String.format("downE.htm?mediaPath=%s.SLT%s&ownerType=" + MediaOwnerType.PIUSER, media, (slt?"50_50":"120_120"));
			}
		}
		return path;
	}

	/**
	 * Returns null for an empty mobile, and with small adds isSlt=true for the thumbnail.
	 */
	public static String getHeadMediaUrlByMobile(String mobile, boolean small) {
		return TextUtils.isEmpty(mobile) ? null : BaseConfig.server + "downE.htm?ownerType=piuser&mobile=" +
				encode(mobile) + (small?"&isSlt=true":"");
	}

	public static Response modifyPwd(String newPwd, boolean reset) {
		StringBuilder params = new StringBuilder();
		// The old password comes from the current user, so a user must be loaded. requestType=1
		// marks a change and requestType=2 marks a reset.
		params.append("editType=Update&oldPwd=").append(encode(MyUserConfig.user().getUserPwd())).append("&userPwd=").append(encode(newPwd)).append("&requestType=1");
		Response resp = Requester.getInstance().http("pimUser", params.toString());
		return resp;
	}

	public static Response resetPwd(String mobile, String password) {
		StringBuilder params = new StringBuilder();
		params.append("editType=Update&userPwd=").append(encode(password)).append("&mobile=").append(encode(mobile)).
				append("&userPwd=").append(encode(password)).append("&requestType=2");
		Response resp = Requester.getInstance().http("pimUser", params.toString(), true);
		return resp;
	}

	public static Response modifyInfo(String userName, String email, Date birthday, int gender) {
		StringBuilder params = new StringBuilder();
		params.append("editType=Update");
		UserBean user = MyUserConfig.user();
		// 用户名、邮箱、性别只在发生变化时提交
		if(!TextUtils.equals(user.getUserName(), userName)){
			params.append("&userName=").append(encode(userName));
		}
		if(!TextUtils.equals(user.getEmail(), email)){
			params.append("&email=").append(encode(email));
		}
		if(birthday != null) {
			params.append("&birthday=").append(Convert.toStr(birthday, "yyyy-MM-dd"));
		}
		if(gender != user.getGender()) {
			params.append("&gender=").append(gender);
		}

		Response resp = Requester.getInstance().http("pimUser", params.toString());
		return resp;
	}

	public static Response regist(String name, String mobile, String password, String identify) {
		StringBuilder params = new StringBuilder();
		params.append("editType=Insert&userName=").append(encode(name)).append("&mobile=").append(encode(mobile)).
				append("&identifyCode=").append(encode(identify)).append("&userPwd=").append(encode(password));
		Response resp = Requester.getInstance().http("pimUser", params.toString(), true);
		return resp;
	}

	public static Response sendIdentify(String mobile, int requestType) {
		StringBuilder params = new StringBuilder();
		params.append("mobile=").append(encode(mobile));
		params.append("&requestSource=Android");
		// The caller's requestType is sent as purpose.
		params.append("&purpose=").append(requestType);
		Response resp = Requester.getInstance().http("pimIdentifyCode", params.toString(), true);
		return resp;
	}

	public static Response identify(String mobile, String identify) {
		StringBuilder params = new StringBuilder();
		params.append("mobile=").append(encode(mobile));
		params.append("&identifyCode=").append(encode(identify));
		Response resp = Requester.getInstance().http("pimIdentify", params.toString(), true);
		return resp;
	}

	public static Response getCityName(String... params) {
		StringBuilder strDate = new StringBuilder("keys=");
		// Joins the keys with commas, without encoding; ("a","b") gives "keys=a,b", and no
		// arguments gives "keys=".
		for(int i = 0; i < params.length; ++i) {
			if (i != params.length - 1)
				strDate.append(params[i]).append(",");
			else
				strDate.append(params[i]);
		}
		return Requester.getInstance().http("getConfigs", strDate.toString());
	}

	/**
	 * Returns -1 when no user is loaded, when the request fails, or when the data is not an
	 * integer.
	 */
	public static int getUserMark(){
		Response resp = null;
		UserBean user = MyUserConfig.user();
		int mark = -1;
		if(user != null){
			resp = Requester.getInstance().http("getUserMark", "mobile="+encode(user.getMobile()));
			if(resp != null && resp.getCode() == 0){
				mark = Convert.parseInt(resp.getData(), -1);
			}
		}
		return mark;
	}

	private static String encode(String value) {
		// The null is passed straight through, and StringBuilder.append writes it as the text
		// "null" into the query.
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported in Java, so this fallback to the raw value is not reached
			// in practice.
			return value;
		}
	}

	/**
	 * Gson target for the login response's "Configs" object; the field name must match the JSON
	 * key appConfig.
	 */
	private static class Configs extends NoProguardBean {
		List<AppConfigBean> appConfig;
	}
}
