/*
 * Password screen that either changes the signed-in user's password or, in find-password mode,
 * resets the password for a mobile number passed in the intent. The save action in the action bar
 * calls the base save(). modifyPwd shows a progress dialog, sends the request on a long-pool
 * thread, then turns the dialog into a success or failure message on the UI thread. After a
 * successful change, but not after a reset, the new password is written to the in-memory user and
 * saved to the config database on a short-pool thread.
 */
package com.qualelin.ma.pi.more;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.ldview.sweetAlert.SweetAlertDialog;
import com.qualelin.ma.model.app.more.setting.PasswordActivity;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.app.ThreadManager;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.model.javatool.request.bean.Response;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.MyBaseActivity;
import com.qualelin.ma.pi.base.MyUserConfig;
import com.qualelin.ma.pi.base.beans.UserBean;
import com.qualelin.ma.pi.usercenter.UserReq;

public class PIPasswordActivity extends PasswordActivity {

	/**
	 * Filled only in find-password mode; otherwise it stays null, and it is read only by the reset
	 * request.
	 */
	String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View includeTop = MyBaseActivity.addIncludeTop(this);
		includeTop.setBackgroundResource(R.drawable.bg_home_dark);
		if (isFindPwd) {
			mobile = getIntent().getStringExtra("mobile");
		}
		// Assigned after super.onCreate, so it is not yet set while the base onCreate runs.
		md5Type = "pwd";
		mEtOldPwd.setBackgroundResource(R.color.trans_33);
		mEtNewPwd.setBackgroundResource(R.color.trans_33);
		mEtNewPwdAgain.setBackgroundResource(R.color.trans_33);
	}

	@Override
	protected void initActionBar(CharSequence title) {
		MyBaseActivity.initActionBar(this, true, null,
				getString(R.string.base_save), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						save();
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without calling super or adding items, so no menu entries are created here.
		return true;
	}

	@Override
	protected void modifyPwd(final String newPwd) {
		final SweetAlertDialog dialog = new SweetAlertDialog(
				this, 5)
				.setTitleText("请稍候...");
		ThreadManager.getLongPool().execute(new Runnable() {

			@Override
			public void run() {
				final Response response;
				if (isFindPwd)
					response = UserReq.resetPwd(mobile, newPwd);
				else
					response = UserReq.modifyPwd(newPwd, false);
				PIPasswordActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Success means a non-null response with code 0; anything else takes the
						// failure branch.
						if (response != null && response.getCode() == 0) {
							// A reset stores nothing locally; only a change of the signed-in
							// user's password updates the saved user, and it does so off the UI
							// thread.
							if (!isFindPwd) {
								ThreadManager.getShortPool().execute(
										new Runnable() {

											@Override
											public void run() {
												MyUserConfig
														.user()
														.setPwd(
																newPwd);
												try {
													DBUtil<UserBean> db = new DBUtil<UserBean>(
															UserBean.class,
															AppPath.DB_CONFIG
																	.toString());
													db.save(MyUserConfig
															.user());
												} catch (Exception e) {
													AppLog.error(
															PIPasswordActivity.class,
															e.getMessage(), e);
												}
											}
										});

							}
							dialog.setTitleText("修改成功");
							dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

								@Override
								public void onClick(
										SweetAlertDialog sweetAlertDialog) {
									dialog.dismiss();
									// Both the captured dialog and the clicked one are dismissed
									// before the screen closes.
									sweetAlertDialog.dismiss();
									finish();
								}
							});
							dialog.changeAlertType(2);
						} else {
							dialog.setTitleText("修改密码失败");
							// With a null response, the content text is null.
							dialog.setContentText(response == null ? null
									: response.getData());
							dialog.showCancelButton(false);
							dialog.changeAlertType(1);
							dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

								@Override
								public void onClick(
										SweetAlertDialog sweetAlertDialog) {
									sweetAlertDialog.dismiss();
								}
							});
						}
					}
				});
			}
		});
		// When modifyPwd runs on the UI thread, the result handler is posted to run after this
		// call returns, so the dialog is shown before it is updated.
		dialog.show();
	}
}
