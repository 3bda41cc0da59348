package com.qualelin.ma.model.app.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualelin.ma.model.app.base.bean.UserBean;
import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.base.config.BaseConfig;
import com.qualelin.ma.model.app.base.config.UserConfig;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.app.tool.sqllite.AppDB;
import com.qualelin.ma.model.javatool.common.MD5;
import com.qualelin.stub.BaseActions;
import com.qualelin.stub.Stubs;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/** Test set-up of the framework as AppInitUtil leaves it: storage, config, a logged-in user. */
public class BaseTestEnv {

    public Stubs stubs;

    /** Storage in dir, config loaded, user 1 (card 1001, password 123456) online, server = stand-in. */
    public BaseTestEnv start(File dir) throws Exception {
        AppPath.reLoad(dir.getAbsolutePath() + "/", AppNameEnum.SCMAInspect);
        new File(AppPath.APPROOT.toString()).mkdirs();
        MApp.appContext = RuntimeEnvironment.getApplication();
        MApp.appName = AppNameEnum.SCMAInspect;
        UIUtils.initContext(MApp.appContext, AppPath.APPROOT.toString());
        AppConfig.doInit();
        UserBean user = new UserBean();
        user.setID(BaseActions.USER_ID);
        user.setCardID(BaseActions.CARD_ID);
        user.setName("测试员");
        user.setPwd(MD5.encrypt(BaseActions.USER_ID + BaseActions.PASSWORD));
        UserConfig.user = user;
        UserConfig.online = true;
        stubs = Stubs.start();
        BaseConfig.server = stubs.server.base();
        return this;
    }

    public void stop() {
        if (stubs != null) stubs.stop();
        AppDB.closeAll();
    }

    public interface Cond {
        boolean ok();
    }

    /** Runs the main looper until cond holds (background threads do their part meanwhile). */
    public static void waitFor(Cond cond) throws InterruptedException {
        for (int i = 0; i < 500 && !cond.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the shown view with this text in the latest dialog. */
    public static void clickInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = find(d.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no '" + text + "' in dialog");
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    public static View findInActivity(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }
}
