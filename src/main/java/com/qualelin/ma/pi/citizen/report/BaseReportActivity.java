/*
 * Drives a report form that takes a description, attached media and, for anonymous users, a
 * contact number, then validates it and either submits it after confirmation or saves it as a
 * draft. onCreate loads a rec from the intent or creates one, and then initView and initListener
 * wire up the screen. Subclasses supply the report type and can drop the media requirement or add
 * checks through mustHaveMedia and onCheck. Every handler shares rec and medias. prepareRec copies
 * the form into rec before both the draft save on back press and the network submit. submitConfirm
 * sends the request on a background pool, then returns to the UI thread to show the result, store
 * rec locally and start the media upload.
 */
package com.qualelin.ma.pi.citizen.report;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.base.config.BaseConfig;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.ldview.sweetAlert.SweetAlertDialog;
import com.qualelin.ma.model.app.media.MediaUtil;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.media.bean.MediaDLRule;
import com.qualelin.ma.model.app.media.bean.MediaOwnerType;
import com.qualelin.ma.model.app.media.view.MediaOperateGrid;
import com.qualelin.ma.model.app.rec.enums.RecStage;
import com.qualelin.ma.model.app.tool.CommonUtil;
import com.qualelin.ma.model.app.tool.app.ThreadManager;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.model.javatool.request.bean.Response;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.MyBaseActivity;
import com.qualelin.ma.pi.base.MyUserConfig;
import com.qualelin.ma.pi.base.beans.RecBeanPI;
import com.qualelin.ma.pi.browser.BrowserActivity;
import com.qualelin.ma.pi.citizen.RecReq;
import com.qualelin.ma.pi.citizen.reclist.ReclistContentFragment;
import com.qualelin.ma.pi.config.AppConfigC;
import com.qualelin.ma.pi.config.AppConfigK;
import com.qualelin.ma.pi.main.RightMenuHolder;
import com.qualelin.ma.pi.media.MediaUploadServiceRec;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 举报界面
 */
@SuppressLint("ResourceAsColor")
public abstract class BaseReportActivity extends MyBaseActivity {

	/**
	 * Intent extra key under which a serialized RecBeanPI is passed in to edit an existing report.
	 */
	public static final String KEY_REC_BEAN = "rec_bean";

	protected EditText mEtDesc, mEtMobile;
	protected MediaOperateGrid mGvMedia;

	/**
	 * The report being edited; onCreate makes sure it is non-null, and prepareRec writes the form
	 * into it before any save or submit.
	 */
	protected RecBeanPI rec;
	/**
	 * Same list object as rec.getMedias(), so adding or deleting here changes the rec that gets
	 * saved or uploaded.
	 */
	protected List<MediaBean> medias;
	protected String reportTypeName;
	/**
	 * True when no rec came in or its report type was 0; it picks which list notification fires
	 * after a save.
	 */
	protected boolean isReportNew;
    /**
     * Minimum attachment count checked on submit when mustHaveMedia() is true.
     */
    private static int REPORT_MIN_MEDIA_COUNT = 1;//自定义最少上传多媒体数量
    static {
        // The two literals differ, so this comparison is false and the minimum stays at 1.
        if("changzhou".equals("xuzhou")){
            REPORT_MIN_MEDIA_COUNT = 2;
        }
    }

    abstract protected int getReportType();

	/**
	 * The soft input mode is set before super.onCreate, so the window resizes instead of letting
	 * the keyboard cover the form.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		//解决输入框获取焦点的时候键盘会弹出，遮挡住界面
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		setLeftArrowAsUp();
		setRightAsMenuItem(getString(R.string.report));

        rec = (RecBeanPI) getIntent().getSerializableExtra(KEY_REC_BEAN);
		int reportType = getReportType();

		// A rec counts as new when none was passed or its type is 0; only then is the subclass
		// type written into it, so an existing rec keeps its stored type.
		if (rec == null || rec.getReportTypeID() == 0) {
			isReportNew = true;
			if (rec == null) {
                rec = new RecBeanPI(true);
			}
            rec.setReportTypeID(reportType);
		}
		// The title comes from the subclass type, not from rec: 1 gives the report label, 2 gives
		// consult and anything else gives complain.
		reportTypeName = reportType == 1 ? getString(R.string.reportRec)
				: reportType == 2 ? getString(R.string.consult) : getString(R.string.complain);

        medias = rec.getMedias();
		// Existing attachments are marked selected so the grid shows them as already chosen.
		for (MediaBean media : medias) {
			media.isSelected = true;
		}

		initView();
		initListener();
	}

	protected void initView() {
		mEtDesc = (EditText) findViewById(R.id.et_report_desc);

		mGvMedia = (MediaOperateGrid) findViewById(R.id.gv_report_media);
		// The grid is wired up only if the layout, or a subclass hiding it before super.initView,
		// leaves it visible.
		if (mGvMedia.getVisibility() == View.VISIBLE) {
			mGvMedia.initGrid(this, (ArrayList<MediaBean>) medias, new MediaDLRule(MediaOwnerType.PIREC),
					new MediaOperateGrid.OnMediaOperateEvent() {
						@Override
						public void onDelete(MediaBean media) {
							// Deleting removes the item by object identity through indexOf; an
							// item not in the list is ignored and the grid is not refreshed.
							int i = medias.indexOf(media);
							if (i != -1) {
								medias.remove(i);
								mGvMedia.notifyDataSetChanged();
							}
						}

						@Override
						public HashSet<Integer> getSelectedMedia(int mediaType) {
							// Collects the IDs of attachments of the given media type, so the
							// picker can mark them as already chosen.
							HashSet<Integer> set = new HashSet<>();
							for (MediaBean mediaBean : medias)
								if (mediaBean.getType() == mediaType)
									set.add(mediaBean.getID());
							return set;
						}
					}, true);
		}

		if (!isReportNew) {
			mEtDesc.setText(rec.getRecDesc());
		}

		// The mobile field exists only for anonymous logins, so mEtMobile stays null otherwise and
		// the submit path reads it only under the same flag.
		if (MyUserConfig.isAnonymousLogin) {
			mEtMobile = (EditText) findViewById(R.id.et_report_mobile);
			mEtMobile.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(rec.getReporterMobile()))
				mEtMobile.setText(rec.getReporterMobile());
		}

		boolean isShowReportNotice = AppConfig.mConfig.getBoolean(false, AppConfigC.FuncSwitch.toString(),
				AppConfigK.SHOW_REPORT_NOTICE.toString());
		boolean isShowDisclaimer = AppConfig.mConfig.getBoolean(false, AppConfigC.FuncSwitch.toString(),
				AppConfigK.SHOW_DISCLAIMER.toString());
		// The divider sits between the notice link and the disclaimer link, so it is hidden unless
		// both are enabled.
		if(!isShowReportNotice || !isShowDisclaimer){
			findViewById(R.id.viewDividerReportNoticeAndDisclaimer).setVisibility(View.GONE);
		}
		// With neither link enabled, the whole bottom area and its spacer are removed.
		if (!isShowReportNotice && !isShowDisclaimer) {
			findViewById(R.id.llBottom).setVisibility(View.GONE);
			findViewById(R.id.spaceBottom).setVisibility(View.GONE);
		} else {
			// Posted so it runs after layout, when the window location is known. For example, with
			// a screen height of 1920 and the block at y 1500, the minimum height becomes 420,
			// which fills the rest of the screen.
			mEtDesc.post(new Runnable() { //让底部区域撑满剩余的屏幕高度
				@Override
				public void run() {
					LinearLayout llBottom = (LinearLayout) findViewById(R.id.llBottom).getParent();

					int[] screenLoc = new int[2];
					llBottom.getLocationInWindow(screenLoc);
					int y = screenLoc[1];
					llBottom.setMinimumHeight(MApp.screenHeight - y);
				}
			});
			if (isShowReportNotice)
				findViewById(R.id.tvReportNotice).setOnClickListener(this);
			else
				findViewById(R.id.tvReportNotice).setVisibility(View.GONE);
			if (isShowDisclaimer)
				findViewById(R.id.tvDisclaimer).setOnClickListener(this);
			else
				findViewById(R.id.tvDisclaimer).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvReportNotice:

			// Opens the notice page from the configured server in the in-app browser.
			BrowserActivity.showURL(this, BaseConfig.server + "newview/static/notice.jsp", getString(R.string.report_notice));
			break;
		case R.id.tvDisclaimer:
			BrowserActivity.showURL(this, BaseConfig.server + "newview/static/disclaimerstaticPDS.jsp", getString(R.string.report_disclaimer));
			break;
		case R.id.tv_actionbar_right://举报
            // Submit checks run in order: description, attachment count, then mobile number. Each
            // failure shows a toast and stops before onCheck.
            String s = mEtDesc.getText().toString().trim();
            if(TextUtils.isEmpty(s)){
                showShortToast("请输入描述信息");
                return;
            }
            rec.setRecDesc(s);

			if (mustHaveMedia()) {
				if (medias.size() < REPORT_MIN_MEDIA_COUNT) {
					showShortToast("至少上传" +REPORT_MIN_MEDIA_COUNT+"个多媒体文件");
					return;
				}
			}
			if (MyUserConfig.isAnonymousLogin) {
				String mobile = mEtMobile.getText().toString().trim();
				if (TextUtils.isEmpty(mobile)) {
					showShortToast(getString(R.string.need_mobile));
					return;
				} else {
					// An anonymous reporter must give a number that isMobileNO accepts before it
					// is stored on rec.
					if (isMobileNO(mobile)) {
						rec.setReporterMobile(mEtMobile.getText().toString().trim());
					} else {
						showShortToast(getString(R.string.error_mobile));
						return;
					}
				}
			}
			// Subclass hook; prepareRec runs only after it passes, and submitConfirm always runs
			// after prepareRec.
			if (onCheck()) {
				prepareRec();
				submitConfirm();
			}

			break;
		default:
			super.onClick(v);
			break;
		}
	}

	protected boolean mustHaveMedia() {
		return true;
	}

	/**
	 * Accepts either a mobile number (optional +86 or 86, then 1, a second digit and nine more
	 * digits) or a landline number with optional country and area codes and an optional extension.
	 * matches() requires the whole string to fit, so "13912345678" passes and "1391234" fails.
	 */
	public static boolean isMobileNO(String mobiles) {
		// 验证电话运营商
		String telRegex = "^(((\\+86)|(86))?1[3|4|5|7|8]\\d{9})|((([0\\+]\\d{2,3}-)?(0\\d{2,3})-)?([2-9]\\d{6,7})(-(\\d{3,4}))?)$";  
		//验证固定电话号码
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(mobiles);  
		return m.matches();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Picker and camera results go to MediaUtil, which updates the shared medias list and the
		// grid.
		MediaUtil.onActivityResult(this, requestCode, resultCode, data, (ArrayList<MediaBean>) medias, mGvMedia);
	}

	protected void initListener() {
	};

	/**
	 * Returns true by default; subclasses return false to block submission after the built-in
	 * checks.
	 */
	protected boolean onCheck() {
		return true;
	}

	@Override
	public void onBackPressed() {
		// Leaves straight away only when both the description and the attachment list are empty;
		// otherwise it asks whether to keep a draft.
		if (TextUtils.isEmpty(mEtDesc.getText().toString().trim()) && medias.isEmpty())
			super.onBackPressed();
		else {
			new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("是否保存草稿?").setCancelText("取消")
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.dismiss();
							finish();
						}
					}).setConfirmText("保存").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(final SweetAlertDialog sweetAlertDialog) {
							// The draft is stored with the Error stage in the local database. A
							// new report updates the menu count, while an edited one refreshes the
							// report list.
							prepareRec();

							DBUtil<RecBeanPI> dbUtil = new DBUtil<>(RecBeanPI.class, AppPath.DB_DATA.toString());
							rec.setStage(RecStage.Error.stage());
							dbUtil.save(rec);
							if (isReportNew)
								RightMenuHolder.notifyRecCountChanged(false);
							else
								ReclistContentFragment.notifyRecListChanged();
							sweetAlertDialog.dismiss();
							finish();
						}
					}).show();
		}
	}

	/**
	 * Makes each attachment point at rec's unique ID and fills in the reporter. A logged-in user's
	 * own mobile replaces the typed one, while an anonymous rec keeps whatever mobile onClick
	 * stored.
	 */
	protected void prepareRec() {
		rec.setRecDesc(mEtDesc.getText().toString().trim());

		for (MediaBean mediaBean : medias) {
			mediaBean.setRecUID(rec.getUniqueID());
		}
		if (!MyUserConfig.isAnonymousLogin)
			rec.setReporterMobile(MyUserConfig.user().getMobile());

		rec.setReporterName(MyUserConfig.user().getUserName());
	}

	/**
	 * 提交确认
	 */
	private void submitConfirm() {
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("确定提交？").setCancelText("取消")
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(final SweetAlertDialog sweetAlertDialog) {
						// The same dialog is reused as a progress indicator, and its cancel button
						// is hidden so the request cannot be dismissed midway.
						sweetAlertDialog.setTitleText("正在提交...").showCancelButton(false).changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
						ThreadManager.getLongPool().execute(new Runnable() {
							@Override
							public void run() {
								// Runs off the UI thread, and the response is handled inside
								// runOnUiThread because it changes dialog views.
								final Response response = RecReq.getInstance().report(rec);

								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// A null response or a nonzero code counts as failure. The
										// title drops "我要" from the type name, and the server data
										// is shown as the message.
										if (null == response || response.getCode() != 0) {
											sweetAlertDialog.setTitleText(reportTypeName.replace("我要", "") + "失败");
											sweetAlertDialog.setContentText(null == response ? null : response.getData());
											sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
												@Override
												public void onClick(SweetAlertDialog sweetAlertDialog) {
													sweetAlertDialog.dismiss();
												}
											});
											sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
										} else {
											sweetAlertDialog.setTitleText(reportTypeName.replace("我要", "") + "成功");
											if (!BaseConfig.isDemo) {
												// In non-demo mode, the new recID is read from the
												// JSON response data before the rec moves to the
												// UpMedia stage.
												JsonObject jsonNode = CommonUtil.getGson().fromJson(response.getData(), JsonObject.class);
												rec.setRecID(jsonNode.get("recID").getAsInt());
												rec.setRecStateID(0);
												rec.setReportTime(new Date());
												rec.setStage(RecStage.UpMedia.stage());

												int size = medias.size();
												for (int i = 0; i < size; i++) {
													MediaBean mediaBean = medias.get(i);

													// Attachments are numbered from 1 in list order and
													// marked as stage 1 before the rec is saved for the
													// upload service.
													mediaBean.setID(i + 1);
													mediaBean.setStage(1);
												}

												new DBUtil<>(RecBeanPI.class, AppPath.DB_DATA.toString()).save(rec);
												// The background upload starts only when there is at
												// least one attachment.
												if (null != medias && !medias.isEmpty())
														MediaUploadServiceRec.uploadObjectByNewThread(rec);
											}
											sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
												@Override
												public void onClick(SweetAlertDialog sweetAlertDialog) {
													sweetAlertDialog.dismiss();
													finish();
												}
											});
											sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

											// An edited report also refreshes the report list; the
											// menu count is updated on every success.
											if (!isReportNew)
													ReclistContentFragment.notifyRecListChanged();
											RightMenuHolder.notifyRecCountChanged(true);
										}
									}
								});
							}
						});
					}
				}).show();

	}
}
