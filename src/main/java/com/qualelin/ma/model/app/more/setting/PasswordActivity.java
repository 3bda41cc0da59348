/*
 * Screen for changing the login password, or for setting a new one in find-password mode, where
 * the old-password field is hidden. The save menu item checks the three fields locally, hashing
 * passwords with MD5 in the form chosen by the md5_type extra, and compares them with the stored
 * login hash. After the user confirms, the hash is posted to the modifyPwd service in the
 * background. On success the cached user and its row in the config database are updated and the
 * activity finishes.
 */
package com.qualelin.ma.model.app.more.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qualelin.ma.model.app.base.BaseActivity;
import com.qualelin.ma.model.app.base.bean.UserBean;
import com.qualelin.ma.model.app.base.config.UserConfig;
import com.qualelin.ma.model.app.base.server.Requester;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.base.util.LDAsyncTask;
import com.qualelin.ma.model.app.base.util.LDAsyncTask.OnAsyncTaskEvent;
import com.qualelin.ma.model.app.ldview.sweetAlert.SweetAlertDialog;
import com.qualelin.ma.model.app.ldview.sweetAlert.SweetAlertDialog.OnSweetClickListener;
import com.qualelin.ma.model.app.more.R;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.CommonUtil;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.model.javatool.common.MD5;
import com.qualelin.ma.model.javatool.request.bean.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码页面
 *
 */
public class PasswordActivity extends BaseActivity {

	/**
	 * Intent extra: when true, the old password is not asked for and the old-password checks are
	 * skipped.
	 */
	public static final String KEY_IS_FIND_PWD = "is_find_pwd";
	/**
	 * Intent extra choosing what gets hashed; a missing or empty value falls back to UserIDPwd.
	 */
	public static final String KEY_MD5_TYPE = "md5_type";
	protected EditText mEtOldPwd;
	protected EditText mEtNewPwd;
	protected EditText mEtNewPwdAgain;

	protected String md5Type;

	public boolean isFindPwd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.model_more_activity_modifypwd);

		mEtOldPwd = (EditText) findViewById(R.id.model_more_activity_modifypwd_etOldPwd);
		mEtNewPwd = (EditText) findViewById(R.id.model_more_activity_modifypwd_etNewPwd);
		mEtNewPwdAgain = (EditText) findViewById(R.id.model_more_activity_modifypwd_etNewPwd2);

		this.md5Type = getIntent().getStringExtra(
				PasswordActivity.KEY_MD5_TYPE);
		if (this.md5Type == null || "".equals(this.md5Type)) {
			this.md5Type = "UserIDPwd";
		}

		isFindPwd = getIntent().getBooleanExtra(KEY_IS_FIND_PWD, false);
		if (isFindPwd) {
			mEtOldPwd.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据MD5加密类型得到要加密的信息
	 */
	private String getStrToEncrypt(String str) {
		// For UserIDPwd, matched case-insensitively, the user ID is prepended before hashing: user
		// ID 12 and password abc give 12abc. Any other type hashes the password alone. Old and new
		// passwords both go through this, so they match the stored hash's form.
		String md5Type = this.md5Type;

		String strToEncrypt = "";
		if ("UserIDPwd".equalsIgnoreCase(md5Type)) {
			strToEncrypt = UserConfig.getUserID() + str;
		} else {
			strToEncrypt = str;
		}

		return strToEncrypt;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.model_more_modifypwd, menu);
		setCustomeActionView(this, menu.getItem(0),
				R.drawable.base_selector_actionbar_menuitem_bg,
				R.color.base_selector_actionbar_menuitem_text);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// After save(), this item still falls through to the base class handling, as every other
		// item does.
		if (item.getItemId() == R.id.model_more_modifypwd_menu_action_save) {
			save();
		}
		return super.onOptionsItemSelected(item);
	}

	public void save() {
		try {
			String oldPwd = mEtOldPwd.getText().toString();
			String newPwd = mEtNewPwd.getText().toString();
			String newPwdAgain = mEtNewPwdAgain.getText().toString();
			// The hash is computed before the empty checks, but it is only used once every check
			// passes.
			String newPwdMd5 = MD5.encrypt(getStrToEncrypt(newPwd));
			if (TextUtils.isEmpty(newPwd)) {
				Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(newPwdAgain)) {
				Toast.makeText(this, "重复密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (!TextUtils.equals(newPwdAgain, newPwd)) {
				Toast.makeText(this, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
			} else if (isFindPwd) {
				modifyPwd(newPwdMd5);
			} else {
				oldPwd = MD5.encrypt(getStrToEncrypt(oldPwd));
				// getLogPwd holds the stored hash, so the typed old password is hashed the same
				// way before comparing.
				if (!TextUtils.equals(oldPwd, UserConfig.getLogPwd())) {
					Toast.makeText(this, "旧密码不正确", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(newPwdMd5, UserConfig.getLogPwd())) {
					Toast.makeText(this, "新密码和旧密码相同,请重新输入",
							Toast.LENGTH_SHORT).show();
				} else {
					modifyPwd(newPwdMd5);
				}
			}
		} catch (Exception e) {
			// Any exception during checking or hashing is logged and swallowed; the user sees no
			// message.
			AppLog.error(PasswordActivity.class, "[onOptionsItemSelected]"
					+ e.getMessage(), e);
		}
	}

	/**
	 * newPwd is already the hash; it is what the server receives and what gets cached locally.
	 */
	protected void modifyPwd(final String newPwd) {
		new SweetAlertDialog(this)
				.setTitleText("提示")
				.setContentText("确定修改密码？")
				.setCancelText("取消")
				.setConfirmClickListener(new OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sDialog) {
						// The confirm dialog closes before the task starts; the task is given the
						// 请稍候 wait message.
						sDialog.dismiss();
						LDAsyncTask<String, Void, Response> asyncTask = new LDAsyncTask<String, Void, Response>(
								PasswordActivity.this, "请稍候...",
								new OnAsyncTaskEvent<String, Response>() {

									@Override
									public Response doInBackground(
											String... params) {
										// Sent as JSON with userID and password keys; params
										// follow the order passed to execute() below.
										Map<String, String> map = new HashMap<String, String>();
										map.put("userID", params[0]);
										map.put("password", params[1]);
										Gson gson = CommonUtil.getGson();
										return Requester.getInstance().http(
												"modifyPwd", gson.toJson(map));
									}

									@Override
									public void onPostExecute(Response result) {
										// The server's message is shown whether the call succeeded
										// or not.
										Toast.makeText(PasswordActivity.this,
												result.getData(),
												Toast.LENGTH_SHORT).show();
										if (result.getCode() != 0)// 操作失败
											return;
										// Only on code 0: the in-memory user gets the new hash and
										// is saved to the config database before the screen
										// closes.
										UserConfig.user.setPwd(newPwd);
										DBUtil<UserBean> dbUtil = new DBUtil<UserBean>(
												UserBean.class, AppPath.DB_CONFIG
												.toString());
										dbUtil.save(UserConfig.user);
										PasswordActivity.this.finish();
									}
								});
						// Argument order must match params[0] as userID and params[1] as password
						// above.
						asyncTask.execute(UserConfig.getUserID(), newPwd);
					}
				}).show();
	}
}
