/*
 * About screen showing the app label with its version, plus a check-for-update row and a help row.
 * A check goes through MoreModel.check4Update, which writes its outcome into tvResult. The
 * callback then caches that text in the static TEXT_VERSION_INFO, so later instances show it on
 * create, and keeps an UpdateBean if one was left as tvResult's tag. Once a bean is held, the next
 * tap on the row opens ApkUpdateActivity with it instead of checking again. Long-pressing the logo
 * shows a toast with a value from the manifest meta-data.
 */
package com.qualelin.ma.model.app.more;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelin.ma.model.app.base.BaseActivity;
import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.bean.UpdateBean;
import com.qualelin.ma.model.app.base.update.ApkUpdateActivity;
import com.qualelin.ma.model.app.tool.AppLog;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    protected TextView tvInfo, tvCheckUpdate, tvResult;
    protected ImageView ivLogo;
    protected RelativeLayout rlytCheckUpdate, rlytHelp;
    /**
     * Action name passed to check4Update with each check.
     */
    protected String action = "appUpdate";
    /**
     * Static, so the last check result outlives this activity instance for the life of the
     * process; an empty value means no result has been stored yet.
     */
    public static String TEXT_VERSION_INFO = "";
    /**
     * Set only by the check callback, so the first tap after creation always runs a check.
     */
    UpdateBean updateBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.model_more_activity_about);
        // Any failure in the lookups or setup is logged and leaves the screen partly set up
        // instead of crashing.
        try {
            ivLogo = ((ImageView) findViewById(R.id.model_more_activity_about_iv_logo));
            tvInfo = ((TextView) findViewById(R.id.model_more_activity_about_tv_about_info));
            tvCheckUpdate = ((TextView) findViewById(R.id.model_more_activity_about_tv_about_checkupdate));
            tvResult = ((TextView) findViewById(R.id.model_more_activity_about_tv_about_result));
            rlytCheckUpdate = ((RelativeLayout) findViewById(R.id.model_more_activity_about_rl_check_update));
            rlytHelp = ((RelativeLayout) findViewById(R.id.model_more_activity_about_rl_about_help));
            // Label and version are joined with a "V", e.g. label "App" and version "1.2" give
            // "AppV1.2".
            StringBuilder stringBuilder = new StringBuilder(getString(getApplicationInfo().labelRes));
            tvInfo.setText(stringBuilder.append("V").append(MApp.getVerName((Context) null)).toString());
            rlytCheckUpdate.setOnClickListener(this);
            rlytHelp.setOnClickListener(this);
            if (!TextUtils.isEmpty(TEXT_VERSION_INFO)) {
                tvResult.setText(TEXT_VERSION_INFO);
            }
            ivLogo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Any exception, such as absent meta-data, is swallowed, so the long-press
                    // just does nothing.
                    try {
                        ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                        String msg = appInfo.metaData.getString("com.qualelin.apikey");
                        showShortToast(msg);
                    } catch (Exception e) {
                    }
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });
        } catch (Exception e) {
            AppLog.error(getClass(), "[onCreate]" + e.getMessage(), e);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.model_more_activity_about_rl_check_update) {
            // Offline, no request is made; a toast and the failure text in tvResult report it.
            if (!MApp.is_connection) {
                Toast.makeText(this, R.string.base_network_error, Toast.LENGTH_SHORT).show();
                tvResult.setText(R.string.model_more_about_update_fail);
                return;
            }
            if (updateBean != null) {
                //服务器返回当前版本最新之后, 进入更新界面
                Intent intent = new Intent(this, ApkUpdateActivity.class);
                intent.putExtra("UpdateBean", updateBean);
                this.startActivity(intent);
            } else {
                MoreModel.check4Update(this, action, tvResult, new Runnable() {
                    @Override
                    public void run() {
                        //这里是把当前版本还是新的版本提示记忆下来
                        TEXT_VERSION_INFO = tvResult.getText().toString();
                        // The instanceof check also rejects null; a bean is kept only when the
                        // check left one on tvResult's tag.
                        Object obj = tvResult.getTag();
                        if (obj != null && obj instanceof UpdateBean) {
                            updateBean = (UpdateBean) obj;
                        }
                    }
                });
            }
        } else if (v.getId() == R.id.model_more_activity_about_rl_about_help) {
            MoreModel.openHelp(this);
            return;
        }
    }
}
