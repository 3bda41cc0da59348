/*
 * Downloads one update archive, unpacks it and applies it according to the entry's type. doUpdate
 * fetches BaseConfig.server plus the entry URL into the Update directory and unzips it. An
 * optional OnDownAndUnZipFileEvent may then claim the result; otherwise the built-in handling
 * records a data entry, launches an APK install or runs an SQL script. Data and SQL entries
 * handled here are saved as UpdateBean rows in the config database, which is where VerReq reads
 * the installed versions.
 */
package com.qualelin.ma.model.app.base.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.bean.UpdateBean;
import com.qualelin.ma.model.app.base.config.BaseConfig;
import com.qualelin.ma.model.app.base.server.HttpReq;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.sqllite.AppDB;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.model.javatool.common.ZipTool;
import com.qualelin.ma.model.javatool.request.event.OnDownFileEvent;

import java.io.File;

public class Updater {

	/**
	 * Read at construction, so MApp.appContext must already be set.
	 */
	private Context context = MApp.appContext;
	private DBUtil<UpdateBean> dbUtil = new DBUtil<UpdateBean>(UpdateBean.class, AppPath.DB_CONFIG.toString());

	public Updater() {
	}

	public boolean doUpdate(UpdateBean bean) {
		return doUpdate(bean, null);
	}

	public boolean doUpdate(UpdateBean bean, OnDownAndUnZipFileEvent event) {
		boolean ret = false;
		try {
			// The archive name is the URL's last path segment: /upd/pack_v2.zip is saved as
			// Update/pack_v2.zip.
			String fileName = bean.getUrl().substring(bean.getUrl().lastIndexOf(File.separator) + 1);
			String savePath = AppPath.UPDATE.toString() + fileName;
			HttpReq httpReq = new HttpReq();
			if (event != null)
				httpReq.setOnDownFileEvent(event);
			String url = BaseConfig.server.concat(bean.getUrl());
			if (!httpReq.down(savePath, url)) {
				AppLog.debug(this.getClass(), "[doUpdate]------down---" + url + "---fail------");
			} else {
				// Data archives unpack into the storage root plus the entry's optional relative
				// path; every other type unpacks into Update.
				String unZipPath = AppPath.UPDATE.toString();
				String path = bean.getPath();
				if ("data".equalsIgnoreCase(bean.getType())) {
					unZipPath = AppPath.STORAGE + (TextUtils.isEmpty(path) ? "" : path);
				}
				// This is the expected payload path: the archive name up to and including its last
				// dot, plus apk or sql, so pack_v2.zip becomes Update/pack_v2.apk.
				String msg = unZipPath + fileName.substring(0, fileName.lastIndexOf(".") + 1);
				if ("apk".equalsIgnoreCase(bean.getType())) {
					msg += "apk";
				} else if ("sql".equalsIgnoreCase(bean.getType())) {
					msg += "sql";
				}
				if (ZipTool.unZip(savePath, unZipPath, true)) {
					ret = true;
					new File(savePath).delete();
					// A listener that returns true takes over, and the type-specific handling
					// below is skipped.
					if ((event != null && event.onUnZipSuccess(msg))) {
						ret = true;
					} else if ("data".equalsIgnoreCase(bean.getType())) {
						dbUtil.save(bean);
						ret = true;
						AppLog.debug(this.getClass(), "[doUpdate]------unZip---" + savePath + "---success------");
					} else if ("apk".equalsIgnoreCase(bean.getType())) {
						ret = updateApk(context, msg);
					} else if ("sql".equalsIgnoreCase(bean.getType())) {
						ret = updateSql(bean, msg);
					};
				} else {
					ret = false;
					if (event != null)
						event.onUnZipFaild();
					AppLog.debug(this.getClass(), "[doUpdate]------unZip---" + savePath + "---fail------");
				}
			}
		} catch (Exception e) {
			AppLog.error(this.getClass(), "[doUpdate]" + e.getMessage(), e);
		}
		return ret;
	}

	/**
	 * The default onUnZipSuccess returns false, so the built-in handling still runs unless a
	 * subclass overrides it.
	 */
	public abstract static class OnDownAndUnZipFileEvent implements OnDownFileEvent {
		/**
		 * 下载完成解压完成调用
		 * 
		 * @param msg
		 *            解压后的文件路径
		 */
		public boolean onUnZipSuccess(String msg) {
			return false;
		}

		/**
		 * 下载完成解压失败调用
		 */
		public void onUnZipFaild() {
		}
	}

	public static boolean updateApk(Context context, String msg) {
		boolean ret = false;
		try {
			File file = new File(msg);
			if (file.exists()) {
				installApk(context, file);
				ret = true;
			}
		} catch (Exception e) {
			AppLog.error(Updater.class, "安装apk失败", e);
		}
		return ret;
	}

	private boolean updateSql(UpdateBean bean, String msg) {
		// The database is chosen from the whole upper-cased path: CONFIG anywhere in it selects
		// Config.db, otherwise DATA selects UMData.db, otherwise Config.db is used.
		if (!AppDB.excSql(msg, //
				(msg.toUpperCase().contains("Config".toUpperCase()) ? AppPath.DB_CONFIG.toString() : //
						msg.toUpperCase().contains("Data".toUpperCase()) ? AppPath.DB_DATA.toString() : AppPath.DB_CONFIG.toString()))) {
			AppLog.debug(this.getClass(), "[updateSql]------fail------");
			return false;
		}
		// Only a script that ran is recorded, so a failure leaves the stored version unchanged.
		dbUtil.save(bean);
		new File(msg).delete();
		AppLog.debug(this.getClass(), "[updateSql]------success------");
		return true;
	}

	public static void installApk(Context context, File file) {
		Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW);
		// NEW_TASK allows starting the activity from the application context, and the MIME type is
		// looked up from the file extension.
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		myIntent.setDataAndType(Uri.fromFile(file), MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getPath())));
		context.startActivity(myIntent);
	}
}
