/*
 * Asks the user to confirm, then downloads record-type data from the server and overwrites the
 * local copies, using one SweetAlertDialog to show progress and the outcome. The confirm click
 * turns the dialog into a progress spinner and hands the request to a long-running background
 * pool. The worker parses the JSON body, replaces up to three local tables, then posts back to the
 * UI thread to show success. Each checked failure goes through showError, which reuses the same
 * dialog, calls onSyncError and returns before success can be reported.
 */
package com.qualelin.ma.model.app.more;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.qualelin.ma.model.app.base.server.Requester;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.ldview.sweetAlert.SweetAlertDialog;
import com.qualelin.ma.model.app.ldview.sweetAlert.SweetAlertDialog.OnSweetClickListener;
import com.qualelin.ma.model.app.rec.bean.DeductionItemBean;
import com.qualelin.ma.model.app.rec.rectype.RecCondSelectBean;
import com.qualelin.ma.model.app.rec.rectype.RecTypeBean;
import com.qualelin.ma.model.app.rec.rectype.RecTypeDB;
import com.qualelin.ma.model.app.rec.rectype.RectypeUtil;
import com.qualelin.ma.model.app.tool.CommonUtil;
import com.qualelin.ma.model.app.tool.app.ThreadManager;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.model.javatool.request.bean.Response;

import java.util.ArrayList;

public class SyncDataUtil {

	/**
	 * Callback pair reporting the result of a confirmed sync; the listener passed in is called
	 * without a null check, so it must not be null.
	 */
	public interface OnSyncDataListener {

		/**
		 * 同步成功
		 */
		public void onSyncSuccess();

		/**
		 * 同步失败
		 */
		public void onSyncError();
	}

	public static void syncRectypeData(final Activity act, final OnSyncDataListener syncDataListener) {
		final SweetAlertDialog pDialog = new SweetAlertDialog(act, SweetAlertDialog.WARNING_TYPE);
		pDialog.setTitleText("确定同步?").setContentText("此操作将覆盖本地数据").setCancelText("取消").setConfirmClickListener(new OnSweetClickListener() {
			@Override
			public void onClick(final SweetAlertDialog sDialog) {
				// Reuses the confirmation dialog as the progress indicator, hiding the cancel
				// button and content text before switching it to the spinner.
				sDialog.setTitleText("正在同步...").showCancelButton(false).showContentText(false);
				sDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
				// Network and database work run off the UI thread, so every dialog update after
				// this point has to be posted back to it.
				ThreadManager.getLongPool().execute(new Runnable() {
					@Override
					public void run() {
						Response res = Requester.getInstance().http("syncData", "dataType=rectype", true);
						// A non-zero code means failure; the response data becomes the error text,
						// and showError replaces an empty one with 未知错误.
						if (res.getCode() != 0) {
							showError(sDialog, res.getData(), syncDataListener);
							return;
						}

						Gson mapper = CommonUtil.getGson();
						JsonObject actualObj = mapper.fromJson(res.getData(), JsonObject.class);
						// Each list is optional: a key missing from the payload leaves that local
						// table untouched.
						if (actualObj.has("rectypeList")) {
							ArrayList<RecTypeBean> list = mapper.fromJson(actualObj.get("rectypeList"), new TypeToken<ArrayList<RecTypeBean>>() {
							}.getType());
							// A null or empty rectype list counts as a failure instead of wiping
							// the table, because clear() only runs after this check.
							if (list == null || list.isEmpty()) {
								showError(sDialog, null, syncDataListener);
								return;
							}
							// Replaces rather than merges, clearing then saving. syncMapLayer runs
							// after the save, so when it returns null the error is shown but the
							// table already holds the new list.
							RecTypeDB.getDBUtil().clear();
							RecTypeDB.getDBUtil().save(list);
							if (RectypeUtil.syncMapLayer(list) == null) {
								showError(sDialog, null, syncDataListener);
								return;
							}
						}

						if (actualObj.has("deductionItemList")) {
							ArrayList<DeductionItemBean> list = mapper.fromJson(actualObj.get("deductionItemList"), new TypeToken<ArrayList<DeductionItemBean>>() {
							}.getType());
							// Unlike rectypes, an empty deduction list is not an error; the old
							// rows are kept and the sync goes on.
							if (list != null && !list.isEmpty()) {
								DBUtil<DeductionItemBean> util = new DBUtil<DeductionItemBean>(DeductionItemBean.class, AppPath.DB_DATA.toString());
								util.clear();
								util.save(list);
							}
						}

						if (actualObj.has("establishCondList")) {
							ArrayList<RecCondSelectBean> list = mapper.fromJson(actualObj.get("establishCondList"), new TypeToken<ArrayList<RecCondSelectBean>>() {
							}.getType());
							if (list != null && !list.isEmpty()) {
								DBUtil<RecCondSelectBean> util = new DBUtil<RecCondSelectBean>(RecCondSelectBean.class, AppPath.DB_DATA.toString());
								util.clear();
								util.save(list);
							}
						}
						// Success is reported only after all the optional tables present are
						// written; the OK button just dismisses the dialog.
						act.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								sDialog.setTitleText("同步成功").showContentText(false).showCancelButton(false).setConfirmClickListener(new OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sDialog) {
										sDialog.dismissWithAnimation();
									}
								}).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
								syncDataListener.onSyncSuccess();
							}
						});
					}
				});
			}
		}).show();
	}

	/**
	 * Turns the shared progress dialog into an error state and notifies the listener, posting the
	 * work to the main thread because it is called from the worker. A null or empty errorText is
	 * shown as 未知错误.
	 */
	static void showError(final SweetAlertDialog sDialog, final String errorText, final OnSyncDataListener syncDataListener) {
		UIUtils.runInMainThread(new Runnable() {
			@Override
			public void run() {
				sDialog.setTitleText("同步失败！").setContentText(TextUtils.isEmpty(errorText) ? "未知错误" : errorText).showCancelButton(false).setConfirmClickListener(new OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismissWithAnimation();
					}
				}).changeAlertType(SweetAlertDialog.ERROR_TYPE);
				syncDataListener.onSyncError();
			}
		});
	}
}
