/*
 * Turns a picked map point into an address, shows it in an editable confirmation dialog, and then
 * either returns the point to the calling activity or opens the report screen. getAddressAndReport
 * chooses a geocoder search delegate or a background task, and getAddressAndReport2 asks MapReq in
 * the background. Each path ends in responseResult, which fills the address field and wires the
 * confirm button to go2Report and then doReport. The progress dialog opened first is reused as the
 * confirmation dialog and closed in go2Report or doReport.
 */
package com.qualelin.ma.pi.map;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.qualelin.ma.model.app.base.util.LDAsyncTask;
import com.qualelin.ma.model.app.base.util.LDAsyncTask.OnAsyncTaskEvent;
import com.qualelin.ma.model.app.ldview.sweetAlert.SweetAlertDialog;
import com.qualelin.ma.model.app.ldview.sweetAlert.SweetAlertDialog.OnSweetClickListener;
import com.qualelin.ma.model.app.map.MapReq;
import com.qualelin.ma.model.app.mapview.ALDMapView;
import com.qualelin.ma.model.app.mapview.ILDGeoCoder;
import com.qualelin.ma.model.app.mapview.bean.GeoBean;
import com.qualelin.ma.model.app.mapview.event.OnSearchDataResultListener;
import com.qualelin.ma.model.app.mapview.event.SearchDataDelegate;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.beans.RecBeanPI;

public class MapTaskUtilPublicInspect {
	Activity mContext;

	private ALDMapView ldMapView;

	public MapTaskUtilPublicInspect(Activity context, ALDMapView mapView) {
		this.mContext = context;
		this.ldMapView = mapView;
	}

	/**
	 * 通过MapReq在后台获取地址，然后显示上报对话框
	 */
	public void getAddressAndReport2(final double[] ds, final View view,
			final boolean isRepick) {
		// Auto-dismiss is off so the task's progress dialog stays open and responseResult can turn
		// it into the confirmation dialog. Only the address of the GeoBean built from the result
		// is read later.
		final LDAsyncTask<Void, Void, String> task = new LDAsyncTask<Void, Void, String>(
				mContext, "正在获取位置信息...",
				new OnAsyncTaskEvent<Void, String>() {
					@Override
					public String doInBackground(Void... params) {
						MapReq tempMapReq = new MapReq();
						return tempMapReq.getAddress(ds[0], ds[1], 100d);
					}
					@Override
					public void onPostExecute(String result) {
						responseResult(ds, view, getDialog(), new GeoBean(0, 0,
								result), isRepick);
					}
				}).setAutoDismiss(false);
		task.execute();
	}

	/**
	 * When the geocoder offers no search delegate, reverseGeoCode runs on a background task;
	 * otherwise the delegate's asynchronous search is used.
	 */
	public void getAddressAndReport(final double[] ds, final View view,
			final boolean isRepick) {
		ILDGeoCoder ldGeoCoder = ldMapView.getLDGeoCoder();
		SearchDataDelegate<GeoBean> searchDataDelegate = ldGeoCoder
				.reverseGeoCodeDelegate();
		if (searchDataDelegate == null) {
			getAddressWithAsyncTask(ds, view, ldGeoCoder, isRepick);
		} else {
			getAddressWithDelegate(ds, view, searchDataDelegate, isRepick);
		}
	}

	/**
	 * 通过代理逆地理编码获取地址；靠近当前定位点时直接使用定位地址
	 */
	private void getAddressWithDelegate(final double[] ds, final View view,
			final SearchDataDelegate<GeoBean> searchDataDelegate,
			final boolean isRepick) {
		final SweetAlertDialog dialog = (new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE))
				.setTitleText("正在获取位置信息...");
		dialog.show();
		double[] location = ldMapView.getLocation(false);
		// The match tolerance is 10 by default. When ds[0] is below 200 it drops to 10/100000 =
		// 0.0001, so a point 0.00005 away from the fix on both axes still matches.
		double disToFindAddress = 10;
		if (ds[0] < 200) {
			disToFindAddress = 10.0 / 100000.0;
		}
		// The current location's address is reused only if there is a fix, both axes are within
		// the tolerance and the address is non-empty; otherwise a reverse-geocode search runs.
		if (location != null
				&& Math.abs(ds[0] - location[0]) <= disToFindAddress
				&& Math.abs(ds[1] - location[1]) <= disToFindAddress
				&& !TextUtils.isEmpty(ldMapView.getLocationAddress())) {
			Double x = ds[0];
			Double y = ds[1];
			String address = ldMapView.getLocationAddress();
			responseResult(ds, view, dialog, new GeoBean(x, y, address),
					isRepick);
		} else {
			searchDataDelegate.search(null, ds, 0.0, 0,
					new OnSearchDataResultListener<GeoBean>() {
						@Override
						public void onSuccess(GeoBean result) {
							responseResult(ds, view, dialog, result, isRepick);
						}
						@Override
						public void onFailue(String resultDesc) {
							// A null result makes responseResult fill the field with the
							// get_address_fail text instead of an address.
							responseResult(ds, view, dialog, null, isRepick);
						}
					});
		}

	}

	/**
	 * 无代理时在后台线程逆地理编码获取地址
	 */
	private void getAddressWithAsyncTask(final double[] ds, final View view,
			final ILDGeoCoder ldGeoCoder, final boolean isRepick) {
		final LDAsyncTask<Void, Void, GeoBean> task = new LDAsyncTask<Void, Void, GeoBean>(
				mContext, "正在获取位置信息...",
				new OnAsyncTaskEvent<Void, GeoBean>() {
					@Override
					public GeoBean doInBackground(Void... params) {
						return ldGeoCoder.reverseGeoCode(ds);
					}
					@Override
					public void onPostExecute(GeoBean result) {
						responseResult(ds, view, getDialog(), result, isRepick);
					}
				}).setAutoDismiss(false);
		task.execute();
	}

	/**
	 * Nothing happens if the dialog is null or no longer showing, for example after it was closed
	 * during the lookup. The view must contain map_reportdialog_etAddress.
	 */
	final void responseResult(final double[] ds, final View view,
			final SweetAlertDialog dialog, final GeoBean result,
			final boolean isRepick) {
		if (dialog != null && dialog.isShowing()) {
			final EditText et = (EditText) view
					.findViewById(R.id.map_reportdialog_etAddress);
			et.setText(result != null ? result.getAddress() : mContext
					.getString(R.string.get_address_fail));
			dialog.changeAlertType(SweetAlertDialog.NORMAL_TYPE);
			dialog.setSweetContentView(view).setCancelText("取消")
					.setConfirmText("上报").setTitleText("确定上报")
					.setConfirmClickListener(new OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog dialog) {
							// The address is read from the field when confirm is pressed, so edits
							// the user made are reported.
							String address = et.getText().toString();
							// With four or more values, ds[2] and ds[3] are reported, while the
							// lookup used ds[0] and ds[1].
							if (ds.length >= 4) {
								go2Report(ds[2], ds[3], address, dialog,
										isRepick);
							} else {
								go2Report(ds[0], ds[1], address, dialog,
										isRepick);
							}
							// The dialog goes back to a progress state with no cancel button; it
							// is closed by the dismiss in go2Report or doReport.
							dialog.showCancelButton(false);
							dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
						}
					});
		}
	}

	public void go2Report(final double x, final double y,
			final String address, final SweetAlertDialog dialog,
			final boolean isRepick) {
		// A blank address is rejected: "  " trims to length 0, so a toast is shown and the dialog
		// is dismissed without reporting.
		boolean isAddressGot = !TextUtils.isEmpty(address)
				&& address.trim().length() != 0;
		if (!isAddressGot) {
			Toast.makeText(mContext, "上报地址不能为空", Toast.LENGTH_SHORT).show();
			dialog.dismiss();
			return;
		}

		doReport(x, y, address, null, dialog, isRepick);
	}

	/**
	 * With isRepick, the point and media go into a result intent and the activity finishes with
	 * RESULT_OK. Otherwise a RecBeanPI with the optional media, address and coordinates starts the
	 * activity named by the string resource. Dismissal and activity calls go through
	 * UIUtils.runInMainThread, so they run on the main thread whatever thread calls doReport.
	 */
	final void doReport(final double x, final double y, final String address,
			final MediaBean bean, final SweetAlertDialog dialog,
			final boolean isRepick) {
		if (isRepick) {
			final Intent intent = new Intent();
			intent.putExtra("repicked _location", new GeoBean(x, y, address));
			intent.putExtra("repicked _Media", bean);

			UIUtils.runInMainThread(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
					mContext.setResult(Activity.RESULT_OK, intent);
					mContext.finish();
				}
			});
		} else {
			final RecBeanPI recBean = new RecBeanPI(true);
			if (bean != null) {
				recBean.getMedias().add(bean);
			}
			recBean.setAddress(address);
			recBean.setCoordX(x);
			recBean.setCoordY(y);
			final Intent intent = new Intent();
			intent.setClassName(mContext,
					mContext.getString(R.string.activity_report_classname));
			intent.putExtra("rec_bean", recBean);
			UIUtils.runInMainThread(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
					mContext.startActivity(intent);
				}
			});
		}
	}
}
