/*
 * Lets the signed-in user view and edit their name, email, gender and birthday, change their
 * avatar, and open the password screen. onCreate loads the user from MyUserConfig, fills the views
 * and registers this activity as click and text listener. Each edit path (text fields, gender
 * dialog, date popup) recomputes the changed flags and enables the save button only when something
 * differs. Saving runs a retryable request on the long pool, then updates the in-memory user and
 * stores it. An avatar crop result is uploaded, the old cached avatar is evicted, and the new
 * image is written to the disk cache.
 */
package com.qualelin.ma.pi.usercenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.ldview.DateTimePopup;
import com.andreabaccega.widget.FormEditText;
import com.qualelin.ma.model.app.ldview.sweetAlert.SweetAlertDialog;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.Convert;
import com.qualelin.ma.model.app.tool.app.ThreadManager;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.model.javatool.request.bean.Response;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.MyBaseActivity;
import com.qualelin.ma.pi.base.MyUserConfig;
import com.qualelin.ma.pi.base.beans.UserBean;
import com.qualelin.ma.pi.base.beans.UserBean.Gender;
import com.qualelin.ma.pi.citizen.RecHolder;
import com.qualelin.ma.pi.main.AvatarDFragment;
import com.qualelin.ma.pi.main.RightMenuHolder;
import com.qualelin.ma.pi.more.PIPasswordActivity;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UsercenterAcivity extends MyBaseActivity implements TextWatcher {
	private FormEditText mEtUserName;
	private FormEditText mEtEmail;
	private UserBean user;
	TextView mTvBirthday;
	TextView mTvGender;
	ImageView ivHead;
    @SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");//格式化对象
	/**
	 * A gender code is used as a position in Gender.values() here, in the dialog's checked item
	 * and in which.
	 */
	Gender selectedGender;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercenter);
		user = MyUserConfig.user();
		// Must be set before initView, which reads selectedGender to show the gender text.
		selectedGender=Gender.values()[user.getGender()];
		initView(user);
		initListener();
	}

	private void initListener() {
		mEtUserName.addTextChangedListener(this);
		mEtEmail.addTextChangedListener(this);
		findViewById(R.id.ll_usercenter_gender).setOnClickListener(this);
		findViewById(R.id.ll_usercenter_birthday).setOnClickListener(this);
		findViewById(R.id.ll_usercenter_modify_pwd).setOnClickListener(this);
		ivHead.setOnClickListener(this);
		findViewById(R.id.iv_arrow_head).setOnClickListener(this);
	}

	private void initView(UserBean user) {
		mEtUserName = (FormEditText) findViewById(R.id.et_usercenter_username);
		FormEditText etPhoneNum = (FormEditText) findViewById(R.id.et_usercenter_mobile);
		mTvBirthday = (TextView) findViewById(R.id.et_usercenter_birthday);
		mEtEmail = (FormEditText) findViewById(R.id.et_usercenter_email);
		mTvGender = (TextView) findViewById(R.id.tv_usercenter_gender);
		ivHead = (ImageView) findViewById(R.id.iv_usercenter_head);
		if (user != null) {
			String userName = user.getUserName();
			// Null fields are shown as empty strings, and a missing birthday is shown as the
			// placeholder text that onClick, requestModify and checkTextChange compare against.
			mEtUserName.setText((userName == null ? "" : userName));
			String email = user.getEmail();
			mEtEmail.setText((email == null ? "" : email));
			String phoneNum = user.getMobile();
			etPhoneNum.setText(phoneNum == null ? "" : phoneNum);
			if (user.getBirthday() != null) {
				String birthdayText = format.format(user.getBirthday());
				mTvBirthday.setText(birthdayText);	
			}else{
				mTvBirthday.setText("请设置生日");	
			}
			mTvGender.setText(selectedGender.getDesc());
			// The avatar is only requested when the URL is non-empty; the default head drawable is
			// shown while it loads.
			String avatarUrl = UserReq.getHeadMediaUrl(user.getHeadImgPath(),false,true);
			if (!TextUtils.isEmpty(avatarUrl)) {
				DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.showImageOnLoading(
								R.drawable.ic_usercenter_default_head)
						.cacheOnDisk(true).build();
				ImageLoader.getInstance().displayImage(avatarUrl,
						ivHead, displayOptions);
			}
		}
	}

	@Override
	protected void initActionBar(TextView tv_actionbar_left,
			TextView tv_actionbar_center, TextView tv_actionbar_right) {
		setLeftArrowAsUp();
		setRightAsMenuItem(getResources().getString(R.string.base_save));
		// Save stays disabled until one of the change checks enables it.
		mTvMenuRight.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_usercenter_gender:
			new AlertDialog.Builder(this).setSingleChoiceItems(Gender.getList(), selectedGender.getCode(), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Picking the already selected item changes nothing. Otherwise the new gender
					// is compared with the stored user's gender, and if it matches again the
					// button falls back to the text check.
					if (selectedGender.getCode() != which) {
						mTvGender.setText(Gender.values()[which].getDesc());
						selectedGender = Gender.values()[which];
						isGenderChanged = selectedGender.getCode() != MyUserConfig.user().getGender();
						if (isGenderChanged) {
							mTvMenuRight.setEnabled(true);
						} else {
							isTextChanged = checkTextChange();
							mTvMenuRight.setEnabled(isTextChanged);
						}
					}
					dialog.dismiss();
				}
			}).create().show();
			break;
		case R.id.ll_usercenter_birthday:
			try {
				String birthdayStr = mTvBirthday.getText().toString().trim();
				Date date;
				// With the placeholder and no stored birthday, the picker opens at 1 January 1990.
				if (birthdayStr.equals("请设置生日")&& user.getBirthday()==null) {
					date=format.parse("1990年01月01日");	
				}else{
					date = format.parse(birthdayStr);	
				}
				selectionDate(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		case R.id.ll_usercenter_modify_pwd:
			Intent intent = new Intent();
			intent.setClass(this, PIPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_actionbar_right:
			// Both fields must pass their FormEditText validation before the request is sent.
			if (mEtUserName.testValidity() && mEtEmail.testValidity()) {
				requestModify();
			}
			break;
		case R.id.iv_usercenter_head:
		case R.id.iv_arrow_head:
			AvatarDFragment df = new AvatarDFragment();
			df.show(getFragmentManager().beginTransaction(), null);
			break;
		default:
			break;
		}

	}

	private void selectionDate(Date date) {
		DateTimePopup mDateTimePopup = new DateTimePopup(this);
		// Selectable years run from 1950 to the current year.
		mDateTimePopup.setStartAndEndYear(1950,
				Calendar.getInstance().get(Calendar.YEAR));
		mDateTimePopup.showPopwindow(1001, date);
		mDateTimePopup
		.setOnDateTimChangedListener(new DateTimePopup.OnDateTimeChangedListener() {

			@Override
			public void onTimeChanged(int hour, int minute) {
			}

			@Override
			public void onDateChanged(Date date, int year, int month,
					int day) {
			}

			@Override
			public void onWindowColse(int year, int month, int day) {
				// Month and day are zero-padded so the text parses with format later; for example
				// 1990, 1, 5 becomes "1990年01月05日".
				mTvBirthday.setText(String.format("%d年%02d月%02d日", year, month, day));
				isTextChanged = checkTextChange();
				mTvMenuRight.setEnabled(isTextChanged);
			}
		});
	}

	//向服务器请求修改个人资料
	Runnable task;
	/**
	 * Reads the UI values on the main thread, then builds a Runnable that captures them. It is
	 * kept in task so the retry button can run the same request again.
	 */
	private void requestModify() {
		try {
			final String userName = mEtUserName.getText().toString().trim();
			final String email = mEtEmail.getText().toString().trim();
			final String birthdayStr = mTvBirthday.getText().toString().trim();
			Date date;
			// The placeholder means no birthday, so null is sent and stored.
			if (birthdayStr.equals("请设置生日")) {
				date=null;
			}else{
				date = format.parse(birthdayStr);	
			}
			final Date date2 = date;
			final int code = selectedGender.getCode();
			final SweetAlertDialog dialog = new SweetAlertDialog(this, 5);
			dialog.setTitleText("正在提交...");
			dialog.show();
			task = new Runnable() {
			
				@Override
				public void run() {
					final Response response = UserReq.modifyInfo(userName, email,
							date2, code);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// A code of 0 counts as success. The shared user object is updated at
							// once and written to the database on the short pool.
							if (response != null && response.getCode() == 0) {
								UserBean user = MyUserConfig.user();
								user.setGender(code);
								user.setUserName(userName);
								user.setEmail(email);
								user.setBirthday(date2);
								ThreadManager.getShortPool().execute(
										new Runnable() {

											@Override
											public void run() {
												DBUtil<UserBean> dbUtil = new DBUtil<UserBean>(
														UserBean.class,
														AppPath.DB_CONFIG
														.toString());
												dbUtil.save(MyUserConfig.user());
											}
										});
								dialog.setTitleText("修改成功")
								.showCancelButton(false)
								.setConfirmClickListener(
										new SweetAlertDialog.OnSweetClickListener() {

											@Override
											public void onClick(
													SweetAlertDialog sweetAlertDialog) {
												sweetAlertDialog
												.dismiss();
												onBackPressed();
												// task is cleared only once the result dialog is
												// closed, since retry still needs it until then.
												task = null;
											}
										})
								.changeAlertType(2);

							} else {
								dialog.setTitleText("修改失败")
								.setContentText(response==null? "":response.getData())
								.showCancelButton(true)
								.setCancelClickListener(
										new SweetAlertDialog.OnSweetClickListener() {

											@Override
											public void onClick(
													SweetAlertDialog sweetAlertDialog) {
												sweetAlertDialog
												.dismiss();
												task=null;
											}
										})
										.setConfirmText("重试")
										.setConfirmClickListener(
												new SweetAlertDialog.OnSweetClickListener() {

													@Override
													public void onClick(
															SweetAlertDialog sweetAlertDialog) {
														sweetAlertDialog.setTitleText("正在提交...")
																.showContentText(false)
																.showCancelButton(false)
																.changeAlertType(5);
														// Retry re-submits the same task with the values
														// captured at the first attempt.
														ThreadManager.getLongPool().execute(task);
													}
												})
												.changeAlertType(1);
							}
						}
					});
				}
			};
			ThreadManager.getLongPool().execute(task);

		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Whether name, email or birthday differ from the stored user, as last computed by
	 * checkTextChange.
	 */
	boolean isTextChanged;// 输入框内容有无发生改变
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * While true, text edits leave the save button as it is, so a pending gender change keeps it
	 * enabled.
	 */
	boolean isGenderChanged;
	@Override
	public void afterTextChanged(Editable s) {
		if (!isGenderChanged) {
			isTextChanged = checkTextChange();
			mTvMenuRight.setEnabled(isTextChanged);	
		}
			}

	/**
	 * A field counts as changed only if it differs from the stored value and is not an empty field
	 * against a null stored value. For example, stored name null and field "" gives no change.
	 * With no stored birthday, "" is compared against the field with the placeholder mapped to "",
	 * so only a picked date counts. Gender is not checked here.
	 */
	final boolean checkTextChange() {
		String userName = mEtUserName.getText().toString().trim();
		String email = mEtEmail.getText().toString().trim();
		String birthdayStr = mTvBirthday.getText().toString().trim();
		if (birthdayStr.equals("请设置生日")) {
			birthdayStr="";
		}
		UserBean user = MyUserConfig.user();
		Date birthday;
		if (user.getBirthday()==null) {
			birthday=Convert.parseDate("1990年01月01日",new Date());
		}else{
			birthday=user.getBirthday();
		}
		return !TextUtils.equals(user.getUserName(), userName.trim())
		&& (userName.equals("") ? user.getUserName() != null : true)
		|| !TextUtils.equals(user.getEmail(), email)
		&& (email.equals("") ? user.getEmail() != null : true)
		|| !TextUtils.equals(user.getBirthday()==null ? "" : format.format(birthday), birthdayStr);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only handles a successful avatar-change result that carries a "cropped_media" extra.
		if (resultCode==RESULT_OK&&requestCode==RightMenuHolder.RightMenu_ChangeAvatar_Code&&data!=null&&data.hasExtra("cropped_media")) {
			final MediaBean croppedMedia = (MediaBean) data.getSerializableExtra("cropped_media");
			// The upload is posted through ivHead to start 500 ms later, on the main thread.
			ivHead.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					uploadHead(croppedMedia);
				}
			}, 500);

		}
	}

	public void uploadHead(final MediaBean croppedMedia) {
		final SweetAlertDialog dialog= new SweetAlertDialog(this, 5);
		dialog.setTitleText("正在上传头像...");
		dialog.setCancelable(false);
		dialog.show();
		final String headImgPath = croppedMedia.getFile();
		ThreadManager.getLongPool().execute(new Runnable() {
			
			@Override
			public void run() {
				// The network call, cache eviction and disk write all run on the long pool; only
				// the dialog and ImageView updates move to the UI thread.
				final Response response =UserReq.uploadHead(headImgPath, MyUserConfig.user().getMobile());
				if (response != null&&response.getCode()==0) {
					UserBean user = MyUserConfig.user();
					//更换头像前因清除原来头像的多级缓存
					String oldUrl = UserReq
							.getHeadMediaUrlByMobile(user.getMobile(), false);
					if (!TextUtils.isEmpty(oldUrl)) {
						MemoryCacheUtils.removeFromCache(oldUrl, RecHolder.getRecReporterHeadLoader().getMemoryCache());
						DiskCacheUtils.removeFromCache(oldUrl, RecHolder.getRecReporterHeadLoader().getDiskCache());
					}
					String newHeadName = response.getData();
					Bitmap bitmap = BitmapFactory.decodeFile(headImgPath);
					//更新磁盘缓存
					try {
						// Saves the cropped file's bitmap under the new avatar URL in the default
						// ImageLoader disk cache, so the display call below can read it. An
						// IOException is only logged.
						ImageLoader.getInstance().getDiskCache().save(UserReq.getHeadMediaUrl(newHeadName, false, true), bitmap);
					} catch (IOException e) {
						AppLog.error(RightMenuHolder.class, e.getLocalizedMessage(), e);
					}
					// The user is only stored again when the server returns a different head image
					// name.
					if (!TextUtils.equals(newHeadName, user.getHeadImgPath())) {
						user.setHeadImgPath(newHeadName);
						DBUtil<UserBean> dbUtil = new DBUtil<UserBean>(UserBean.class, AppPath.DB_CONFIG.toString());
						dbUtil.saveAsync(user);
					}
				}
				runOnUiThread(new Runnable() {
					public void run() {
						if (response != null && response.getCode() == 0) {
							// Reloads ivHead from the URL built from the user's head image path,
							// which was updated above on success.
							ImageLoader.getInstance().displayImage(UserReq.getHeadMediaUrl(MyUserConfig.user().getHeadImgPath(), false, true), ivHead);
							dialog.setTitleText("上传成功")
									.showCancelButton(false)
									.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
										
										@Override
										public void onClick(SweetAlertDialog sweetAlertDialog) {
											sweetAlertDialog.dismiss();
										}
									})
									.changeAlertType(2);
						}else{
							dialog.setTitleText("上传失败")
							.setContentText(response==null?"":response.getData())
							.setCancelClickListener(
									new SweetAlertDialog.OnSweetClickListener() {

										@Override
										public void onClick(
												SweetAlertDialog alertDialog) {
											dialog.dismiss();
										}
									})
									.changeAlertType(1);
						}
					}
				});
			}
		});
	}
	
}
