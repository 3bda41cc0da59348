/*
 * Serves both registration and password recovery on one screen, chosen by the boolean extra read
 * in onCreate; recovery mode hides the username and password fields. The send-code button
 * validates the mobile number, starts a 60-second countdown driven by TimeDonwHandler messages,
 * and requests a code on a background pool. Commit validates the fields, shows a dialog, calls
 * UserReq on a worker thread, then back on the UI thread either updates the dialog or opens
 * PIPasswordActivity. mHandler is shared by the click handler, the send callback and onDestroy, so
 * it must exist before any click.
 */
package com.qualelin.ma.pi.launch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.andreabaccega.widget.FormEditText;
import com.andreabaccega.formedittextvalidator.PatternValidator;
import com.qualelin.ma.model.app.ldview.sweetAlert.SweetAlertDialog;
import com.qualelin.ma.model.app.tool.app.ThreadManager;
import com.qualelin.ma.model.javatool.common.MD5;
import com.qualelin.ma.model.javatool.request.bean.Response;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.MyBaseActivity;
import com.qualelin.ma.pi.more.PIPasswordActivity;
import com.qualelin.ma.pi.usercenter.UserReq;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

/**
 * 注册，或找回密码
 */
public class RegistOrFindPwdActivity extends MyBaseActivity {

    private FormEditText mEtUsername;
    private FormEditText mEtPwd;
    private FormEditText mEtValidateCode;
    private Button mBtnValidate, mBtnCommit;
    FormEditText mEtMobile;// 由于需要回调，声明为包内可用
    //通用手机号正则验证，有+86或86的规则
    public static final String MOBILE_REGEX = "^(((\\+86)|(86))?1[3|4|5|7|8]\\d{9})|((([0\\+]\\d{2,3}-)?(0\\d{2,3})-)?([2-9]\\d{6,7})(-(\\d{3,4}))?)$";
    public static final String KEY_IS_FINDPWD = "key_is_findpwd";
    /**
     * Length of the resend countdown in ticks; each tick is posted 1000 ms after the previous one.
     */
    private static final int INIT_COUNT = 60;
    private static final int WHAT_VALIDATE_COUNT = 100;
    private static final int WHAT_VALIDATE_COUNT_COMPLETE = 200;
    Handler mHandler;
    /**
     * Read once in onCreate; decides which fields are hidden, the title, which commit method runs
     * and the purpose code passed to UserReq.sendIdentify.
     */
    boolean isFindPwd = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops queued countdown ticks from re-posting after the screen is gone; any pending
        // completion message is harmless because the handler holds the activity only weakly.
        if (mHandler != null)
            mHandler.removeMessages(WHAT_VALIDATE_COUNT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);

        // A missing extra defaults to false, giving registration mode.
        isFindPwd = getIntent().getBooleanExtra(KEY_IS_FINDPWD, false);
        // Created before the listeners are attached, because a click on the send button posts to
        // it straight away.
        mHandler = new TimeDonwHandler(this);
        initView();
        initListener();

        setLeftArrowAsUp();
    }

    private void initView() {
        mEtUsername = (FormEditText) findViewById(R.id.et_username);
        mEtMobile = (FormEditText) findViewById(R.id.et_mobile);
        // testValidity on the mobile field checks its text against MOBILE_REGEX and uses the
        // error_mobile string as the error text.
        mEtMobile.addValidator(new PatternValidator(getString(R.string.error_mobile), Pattern.compile(MOBILE_REGEX)));
        mEtPwd = (FormEditText) findViewById(R.id.et_password);
        mEtValidateCode = (FormEditText) findViewById(R.id.et_validateCode);
        mBtnValidate = (Button) findViewById(R.id.btn_validate);
        mBtnCommit = (Button) findViewById(R.id.btn_commit);

        // In recovery mode only the mobile and code fields stay visible, which matches the two
        // fields commitFindPwd validates.
        if (isFindPwd) {
            mEtUsername.setVisibility(View.GONE);
            mEtPwd.setVisibility(View.GONE);
            setTitle(getString(R.string.login_find_pwd));
            mBtnCommit.setText(getString(R.string.sure));
        }
    }

    private void initListener() {
        mBtnValidate.setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
        switch (v.getId()) {
            // 发送验证码
            case R.id.btn_validate:
                // If the mobile number fails validation, nothing is sent and the button stays
                // enabled.
                boolean isValid = mEtMobile.testValidity();
                if (isValid) {
                    // 倒计时读秒
                    v.setEnabled(false);
                    mBtnValidate.setText(60 + getString(R.string.resent_validate_code));
                    sendUpdateCountMsg(INIT_COUNT);
                    // The request is sent after the countdown starts, so the button stays disabled
                    // while the request is in flight.
                    sendIdentifyCode();
                }
                break;

            // 注册或找回密码
            case R.id.btn_commit:
                if (isFindPwd)
                    commitFindPwd();
                else
                    commitRegist();
                break;

        }
    }

    /**
     * 发送验证码
     */
    private void sendIdentifyCode() {


        ThreadManager.getLongPool().execute(new Runnable() {

            @Override
            public void run() {
                // Runs on a pool thread; the trimmed mobile text is sent with purpose 2 in
                // recovery mode and 1 for registration.
                final Response response = UserReq.sendIdentify(mEtMobile.getText().toString().trim(),
                        isFindPwd ? 2 : 1);

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        String json = response.getData();

                        // Only code 0 counts as success.
                        boolean isOK = response.getCode() == 0 ? true : false;
                        if (!isOK) {
                            // On failure the pending tick is cancelled and completion is posted,
                            // so the button is usable again at once instead of after the full
                            // countdown.
                            if (mHandler != null) {
                                mHandler.removeMessages(WHAT_VALIDATE_COUNT);
                                mHandler.sendEmptyMessage(WHAT_VALIDATE_COUNT_COMPLETE);
                            }
                        }
                        // Text from the server takes priority over the local success or failure
                        // strings.
                        if (!TextUtils.isEmpty(json)) {
                            showShortToast(json);
                        } else
                            showShortToast(isOK ? getString(R.string.send_validatecode_success) : getString(R.string.send_validatecode_fail));
                    }
                });

            }
        });

    }

    private void commitRegist() {
        // The checks short-circuit, so validation stops at the first invalid field and later
        // fields are not tested.
        if (!(mEtUsername.testValidity() && mEtMobile.testValidity() && mEtPwd.testValidity()
                && mEtValidateCode.testValidity()))
            return;

        // Dialog type 5 is shown before the worker starts; the same dialog instance is later
        // reused to show the result.
        final SweetAlertDialog dialog = new SweetAlertDialog(this, 5).setTitleText("正在请求...");
        dialog.show();
        // The field values are read on the UI thread and captured as finals for the worker.
        final String username = mEtUsername.getText().toString().trim();
        final String mobile = mEtMobile.getText().toString().trim();
        final String pwd = mEtPwd.getText().toString().trim();
        final String validateCode = mEtValidateCode.getText().toString().trim();

        ThreadManager.getLongPool().execute(new Runnable() {

            @Override
            public void run() {
                // The password is passed through MD5.encrypt before the request; the username,
                // mobile and code are sent as typed, apart from trimming.
                final Response response = UserReq.regist(username, mobile, MD5.encrypt(pwd), validateCode);

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dialog.setConfirmText("确定");
                        if (response.getCode() != 0) {
                            String json = response.getData();
                            String msg = "";
                            dialog.setTitleText("注册失败");
                            if (!TextUtils.isEmpty(json)) {
                                // The server's data field doubles as a reason code: "2" maps to
                                // the mobile-already-registered message and "1" to the
                                // username-taken message, and any other non-empty text is shown as
                                // is.
                                if ("2".equalsIgnoreCase(json))
                                    msg = "该手机号码已被注册";
                                else if ("1".equalsIgnoreCase(json)) {
                                    msg = "该用户名已被占用";
                                } else
                                    msg = json;
                                // The content is set only when data is present; otherwise the
                                // failure dialog shows just its title.
                                dialog.setContentText(msg);
                            }

                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });
                            // On failure the confirm button only dismisses the dialog, leaving the
                            // user on this screen to correct input.
                            dialog.changeAlertType(1);
                        } else {
                            dialog.setTitleText("注册成功");
                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // On success confirming also finishes the activity, returning
                                    // to whatever screen started it.
                                    sweetAlertDialog.dismiss();
                                    RegistOrFindPwdActivity.this.finish();
                                }
                            });
                            dialog.changeAlertType(2);
                        }
                    }
                });
            }
        });

    }

    private void commitFindPwd() {
        // Only the mobile and code fields are checked, since the others are hidden in this mode.
        if (!(mEtMobile.testValidity() && mEtValidateCode.testValidity()))
            return;

        final SweetAlertDialog dialog = new SweetAlertDialog(this, 5).setTitleText("正在请求...");
        dialog.show();

        final String mobile = mEtMobile.getText().toString().trim();
        final String identifyCode = mEtValidateCode.getText().toString().trim();

        ThreadManager.getLongPool().execute(new Runnable() {

            @Override
            public void run() {
                // Checks the entered code for this mobile number with the server.
                final Response response = UserReq.identify(mobile, identifyCode);

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                dialog.setConfirmText("确定");
                                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                });

                                // A null response is treated as a failure rather than
                                // dereferenced.
                                if (response != null && response.getCode() == 0) {
                                    dialog.dismiss();
                                    // The progress dialog is dropped and the server's message is
                                    // shown as a toast before leaving.
                                    showShortToast(response.getData());
                                    Intent intent = new Intent();
                                    intent.setClass(RegistOrFindPwdActivity.this, PIPasswordActivity.class);
                                    // These extras tell PIPasswordActivity it is in the recovery
                                    // flow and which mobile number to reset.
                                    intent.putExtra("is_find_pwd", true);
                                    intent.putExtra("mobile", mobile);
                                    startActivity(intent);
                                    // Finishing means Back from the password screen skips this
                                    // one.
                                    finish();
                                } else {
                                    dialog.setTitleText("请求失败");
                                    if (response != null && !TextUtils.isEmpty(response.getData()))
                                        dialog.setContentText(response == null ? "" : response.getData());
                                    dialog.changeAlertType(1);
                                }
                            }
                        });

                    }
                });
            }
        });

    }

    /**
     * Posts one countdown tick carrying the currently displayed count in arg1; the handler
     * decrements it, so a caller passes the value already shown on the button.
     */
    public void sendUpdateCountMsg(int count) {
        Message msg = new Message();
        msg.what = WHAT_VALIDATE_COUNT;
        msg.arg1 = count;
        mHandler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Holds the activity through a WeakReference so queued ticks do not keep it alive. Its
     * no-argument Handler constructor binds it to the looper of the creating thread, here the UI
     * thread, so it may touch views.
     */
    private static class TimeDonwHandler extends Handler {

        private WeakReference<RegistOrFindPwdActivity> activity;

        public TimeDonwHandler(RegistOrFindPwdActivity activity) {
            this.activity = new WeakReference<RegistOrFindPwdActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RegistOrFindPwdActivity act = activity.get();
            // Once the activity has been collected, the message is ignored and the countdown chain
            // ends.
            if (act != null)
                switch (msg.what) {
                    case WHAT_VALIDATE_COUNT: {
                        // The count reaches 0 on the tick that carried 1; completion is then
                        // posted instead of another tick.
                        int count = msg.arg1 - 1;
                        if (count == 0) {
                            sendEmptyMessage(WHAT_VALIDATE_COUNT_COMPLETE);
                        } else {
                            act.mBtnValidate.setText(count + act.getString(R.string.resent_validate_code));
                            act.sendUpdateCountMsg(count);
                        }
                        break;
                    }
                    // Restores the button to its enabled state and original label, whether reached
                    // by the countdown ending or by a failed send.
                    case WHAT_VALIDATE_COUNT_COMPLETE:
                        act.mBtnValidate.setEnabled(true);
                        act.mBtnValidate.setText(act.getString(R.string.send_validate_code));
                        break;

                }
        }

    }
}
