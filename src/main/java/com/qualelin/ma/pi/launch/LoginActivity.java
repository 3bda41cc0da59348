/*
 * Runs the login screen: onCreate opens a database helper over saved UserBean rows, prefills the
 * most recent user, wires the listeners, and offers to install a downloaded update APK. The login
 * button hashes the password, or reuses the stored hash when the placeholder is shown, then calls
 * UserReq.login on a background pool. The result is handled back on the UI thread: code 0 logs in
 * online, -100 may offer offline login, and any other code shows the server text. Shared static
 * state lives in MyUserConfig (user, online, isAnonymousLogin), and openMainActivity saves the
 * user before leaving. dbUtil must exist before initView, and initView must run before
 * initListener.
 */
package com.qualelin.ma.pi.launch;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonParseException;
import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.config.UserConfig;
import com.qualelin.ma.model.app.base.update.Updater;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.ldview.sweetAlert.SweetAlertDialog;
import com.qualelin.ma.model.app.more.setting.ServerUrlDFragment;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.CommonUtil;
import com.qualelin.ma.model.app.tool.app.ThreadManager;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.model.app.tool.window.Dialog;
import com.qualelin.ma.model.javatool.common.MD5;
import com.qualelin.ma.model.javatool.request.bean.Response;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.MyUserConfig;
import com.qualelin.ma.pi.base.beans.UserBean;
import com.qualelin.ma.pi.main.MainActivity;
import com.qualelin.ma.pi.usercenter.UserReq;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * 登录界面
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Hash sent to the server for the current click; it is reset to null at each click before
     * being set.
     */
    String encryptPwd;
    private Button mBtnLogin;
    EditText mEtMobile;
    EditText mEtPassword;
    /**
     * Created in onCreate before initView queries it, and used again by the login click and
     * openMainActivity.
     */
    DBUtil<UserBean> dbUtil;

    public LoginActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Must precede initView, which reads the saved users through this helper.
        dbUtil = new DBUtil<UserBean>(UserBean.class, AppPath.DB_CONFIG.toString());

        initView();
        // Runs after initView because it checks whether the mobile field was prefilled.
        initListener();

        try {
            // Update package path is the update directory plus the app name plus ".apk".
            String strPathUpdate = AppPath.UPDATE.toString() + AppPath.APPNAME.toString() + ".apk";
            final File fileAPK = new File(strPathUpdate);
            if (fileAPK.exists()) {
                String verNameExist = MApp.getVerName((Context) null);
                String verNameNew = MApp.getVerName(strPathUpdate);
                // Installation is offered when either version name is empty or they differ
                // ignoring case. For example, "1.2" against "1.3" prompts, while "1.2" against
                // "1.2" deletes the file because it matches the running version.
                if ("".equals(verNameExist) || "".equals(verNameNew) || !verNameExist.equalsIgnoreCase(verNameNew))
                    Dialog.showDialogOK(this, "程序更新", "版本[" + verNameNew + "]的更新包已下载完成，请点击“确定”开始安装，以替换当前版本[" + verNameExist + "]！", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Updater.installApk(LoginActivity.this, fileAPK);
                        }
                    });
                else
                    fileAPK.delete();
            }
        } catch (Exception ex) {
            // Any failure during the version check is only logged, so the login screen still
            // appears.
            Log.e("[LoginActivity]", "检查APK版本时出错：", ex);
        }
    }

    public void initView() {
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mEtMobile = (EditText) findViewById(R.id.et_username);
        mEtPassword = (EditText) findViewById(R.id.et_password);

        // Sorted by LastLoginTime descending, so index 0 is the user who logged in most recently.
        List<UserBean> userlist = dbUtil.getBeanList(null, "LastLoginTime desc");
        if (userlist != null && userlist.size() > 0) {
            MyUserConfig.user = userlist.get(0);
            mEtMobile.setText(MyUserConfig.user().getMobile());
            // The stored hash is never displayed; six '#' stand in for it, and the login click
            // recognises exactly that text to reuse the stored hash.
            if (!TextUtils.isEmpty(MyUserConfig.user().getUserPwd()))
                mEtPassword.setText("######");
        } else
            MyUserConfig.user = new UserBean();


        findViewById(R.id.tv_login_appname).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ServerUrlDFragment dfsysupdatemenu = new ServerUrlDFragment();
                dfsysupdatemenu.show(getSupportFragmentManager(), null);
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
    }

    public void initListener() {
        // The watchers are only needed when a saved mobile number was prefilled along with its
        // placeholder password.
        if (!TextUtils.isEmpty(mEtMobile.getText().toString())) {
            final TextWatcher watcher1 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The first edit to the prefilled number clears the placeholder password, so a
                    // different number is not sent with the previous user's stored hash. The
                    // watcher then removes itself so later edits keep what was typed.
                    mEtPassword.setText("");
                    mEtMobile.removeTextChangedListener(this);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };

            mEtMobile.addTextChangedListener(watcher1);

            mEtPassword.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Once the password itself is edited, changes to the mobile field no longer
                    // clear it.
                    mEtMobile.removeTextChangedListener(watcher1);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final String strMobile = mEtMobile.getText().toString();
                    String strPwd = mEtPassword.getText().toString();

                    if (TextUtils.isEmpty(strMobile)) {
                        Toast.makeText(LoginActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // 判断用户输入的电话号码
                        if (!strMobile.equals(MyUserConfig.user().getMobile())) {
                            MyUserConfig.user().setMobile(strMobile);

                            // Single quotes are doubled to escape them inside the SQL literal; for
                            // example, o'x becomes 'o''x'.
                            UserBean userbean = dbUtil.getBean("mobile = '" + strMobile.replace("'", "''") + "'");
                            if (userbean == null) {
                                MyUserConfig.user.setID(-1);
                            } else
                                MyUserConfig.user.setID(userbean.getID());

                            MyUserConfig.user().setUserPwd("");
                        }

                        encryptPwd = null;
                        // 判断是否是原有密码
                        if (strPwd.equals("######"))
                            encryptPwd = MyUserConfig.user().getUserPwd();
                        else
                            encryptPwd = MD5.encrypt(strPwd);

                        final String pwd = encryptPwd;
                        // This progress dialog stays visible until the response is handled, and
                        // for code -100 it is turned into the offline prompt.
                        final SweetAlertDialog sweet = new SweetAlertDialog(LoginActivity.this, 5).setTitleText("正在登录...");
                        sweet.show();

                        ThreadManager.getLongPool().execute(new Runnable() {
                            public void run() {
                                // The network call runs on the long pool, off the UI thread; the
                                // result is handled through runOnUiThread because the dialog and
                                // toasts touch views.
                                final Response response = UserReq.login(strMobile, pwd);

                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            // A null response only closes the dialog, with no
                                            // message.
                                            if (response == null) {
                                                sweet.dismiss();
                                                return;
                                            }

                                            if (response.getCode() == 0) {
                                                try {
                                                    sweet.dismiss();

                                                    // Response data is parsed as JSON into a UserBean.
                                                    // The hash is set on it before it replaces
                                                    // MyUserConfig.user and is saved by
                                                    // openMainActivity.
                                                    UserBean user = CommonUtil.getGson().fromJson(response.getData(), UserBean.class);
                                                    user.setPwd(pwd);

                                                    MyUserConfig.user = user;
                                                    MyUserConfig.online = true;
                                                    openMainActivity();
                                                } catch (JsonParseException ex) {
                                                    AppLog.error(LoginActivity.class, ex.getMessage(), ex);
                                                    Toast.makeText(LoginActivity.this, "登录失败，用户数据解析出错。", Toast.LENGTH_SHORT).show();
                                                }

                                            } else if (response.getCode() == -100) {
                                                // Offline login needs three things: a saved ID above
                                                // 0, a stored hash equal to this attempt's hash, and
                                                // a non-empty name. The progress dialog is then
                                                // reused as a yes/no prompt, and confirming sets
                                                // online to false before continuing.
                                                if (MyUserConfig.user.getID() > 0 && MyUserConfig.user().getUserPwd().equals(pwd) && !TextUtils.isEmpty(MyUserConfig.user().getName()))
                                                    sweet.setTitleText("离线登录").setContentText("因网络问题登录失败，是否离线登录？").setCancelText("否").setConfirmText("是").showCancelButton(true)
                                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                                @Override
                                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                                    sweetAlertDialog.dismiss();
                                                                    MyUserConfig.online = false;
                                                                    openMainActivity();
                                                                }
                                                            }).changeAlertType(3);
                                                else {
                                                    // Without those stored details the attempt ends with
                                                    // a toast.
                                                    sweet.dismiss();
                                                    Toast.makeText(LoginActivity.this, "因网络问题登录失败，且用户名或密码信息缺失，不能离线登录。", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                sweet.dismiss();
                                                // For any other code, the response data is shown as
                                                // the error text.
                                                Toast.makeText(LoginActivity.this, response.getData(), Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception ex) {
                                            // Exceptions while handling the response are only
                                            // logged.
                                            AppLog.error(getClass(), ex.getMessage(), ex);
                                        }
                                    }
                                });


                            }
                        });
                    }
                } catch (Exception ex) {
                    // Errors while preparing the request are only logged.
                    AppLog.error(getClass(), "[initListener]" + ex.getMessage(), ex);
                }
            }
        });

        // 找回密码按钮
        findViewById(R.id.tv_login_findPwd).setOnClickListener(this);
        // 注册按钮
        findViewById(R.id.tv_login_regist).setOnClickListener(this);
        // 隐身登陆按钮
        findViewById(R.id.btn_login_secret).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Guest login builds a fixed user with user ID -1000 and sets UserConfig.user,
                // online and the anonymous flag. It bypasses openMainActivity, so nothing is
                // written to the database.
                UserBean userBean = new UserBean();
                userBean.setUserName("游客");
                userBean.setMobile("11111111111");
                userBean.setGender(0);
                userBean.setUserID(-1000);

                UserConfig.user = userBean;
                UserConfig.online = true;
                MyUserConfig.isAnonymousLogin = true;

                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                LoginActivity.this.finish();
            }
        });
    }

    final void openMainActivity() {
        // Stamping the login time makes the next start's "LastLoginTime desc" query put this user
        // first; save then persists the user.
        MyUserConfig.user.setLastLoginTime(new Date());
        // Clears any guest flag left from an earlier anonymous session.
        MyUserConfig.isAnonymousLogin = false;
        dbUtil.save(MyUserConfig.user());

        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        // Both text links open RegistOrFindPwdActivity; only find-password adds
        // key_is_findpwd=true, so register opens with no extra.
        Intent intent = new Intent(this, RegistOrFindPwdActivity.class);
        switch (view.getId()) {
            case R.id.tv_login_findPwd: // 找回密码
                intent.putExtra("key_is_findpwd", true);
                break;
        }

        if (intent != null)
            startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation to exit instead of leaving the screen directly.
        exit();
    }

    /**
     * On confirm, the app saves state 2, finishes and kills its own process. When UIUtils has a
     * context, this is delayed by 1000 ms, and meanwhile the dialog changes to a thank-you message
     * with no cancel button.
     */
    private void exit() {
        SweetAlertDialog dialog = new SweetAlertDialog(LoginActivity.this, 3).setTitleText("确定退出？").showCancelButton(true).setCancelText("暂不").setConfirmText("退出");
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            public void onClick(SweetAlertDialog dialog) {
                if (UIUtils.getContext() == null) {
                    MApp.saveAppState(2);
                    finish();
                    // 退出程序
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    UIUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MApp.saveAppState(2);
                            finish();
                            // 退出程序
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }, 1000L);

                    dialog.setTitleText("");
                    dialog.showCancelButton(false);
                    dialog.setConfirmText("谢谢使用");
                    dialog.changeAlertType(2);
                }
            }
        }).show();
    }
}
