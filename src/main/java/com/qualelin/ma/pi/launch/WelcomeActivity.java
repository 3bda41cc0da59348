/*
 * Launch screen: onCreate sets the server fields on BaseConfig and starts app initialization
 * through AppInitUtil. The call passes a runnable that writes map and media settings and registers
 * this activity as the database-version delegate, whose onCheckAndUpdateDB checks each model's
 * tables. When the window first gains focus, the description text fades and slides in, then two
 * shimmer animations run on the name views. When the second shimmer ends, the login screen opens
 * and this one finishes. Pressing Back closes the databases and kills the process.
 */
package com.qualelin.ma.pi.launch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.qualelin.ma.model.app.base.AppNameEnum;
import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.base.config.AppConfigC;
import com.qualelin.ma.model.app.base.config.AppConfigK;
import com.qualelin.ma.model.app.base.config.BaseConfig;
import com.qualelin.ma.model.app.base.util.AppInitUtil;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.qualelin.ma.model.app.map.MapModel;
import com.qualelin.ma.model.app.mapview.extend.LDMapControler;
import com.qualelin.ma.model.app.media.MediaModel;
import com.qualelin.ma.model.app.rec.RecModel;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.sqllite.AppDB;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.model.app.tool.window.Popup;
import com.qualelin.ma.model.app.weather.WeatherModel;
import com.qualelin.ma.modle.app.phrase.PhraseModel;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.beans.PiMsg;
import com.qualelin.ma.pi.base.beans.RecBeanPI;
import com.qualelin.ma.pi.base.beans.UserBean;

/**
 * app加载页
 */
public class WelcomeActivity extends Activity implements AppInitUtil.AppDatabaseVersionCheckDelegate {
    private ShimmerTextView mTvNamePY;
    private ShimmerTextView mTvName;
    private TextView mTvDesc;
    /**
     * onWindowFocusChanged fires on every focus change, so this flag limits the entrance animation
     * and the navigation chain it starts to the first gain of focus.
     */
    private boolean isInit = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && isInit) {
            isInit = false;
            AnimatorSet set = new AnimatorSet();
            // The view is measured by the time the window has focus, so it starts one view-height
            // below its place and slides up while fading from transparent to opaque.
            set.playTogether(ObjectAnimator.ofFloat(mTvDesc, "alpha", 0, 1), ObjectAnimator.ofFloat(mTvDesc, "translationY", mTvDesc.getHeight(), 0));
            set.setDuration(1000);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The shimmer starts only after the one-second entrance animation ends, so
                    // these steps run one after another.
                    startShimmer();
                }
            });
            set.setTarget(mTvDesc);
            set.start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any failure during setup or app initialization is logged to AppLog and Logcat instead of
        // crashing the launch screen.
        try {
            super.onCreate(savedInstanceState);
            MApp.serverVersion = 20170912L;

            setContentView(R.layout.activity_welcome);

            mTvName = (ShimmerTextView) findViewById(R.id.tv_welcome_name);
            mTvNamePY = (ShimmerTextView) findViewById(R.id.tv_welcome_name_py);
            mTvDesc = (TextView) findViewById(R.id.tv_welcome_desc);


            // The server settings are static BaseConfig fields, set here before
            // initAppInFirstActivity is called.
            if ("release".equals("release"))
                BaseConfig.serverUrlShouldUseFileConfig = false;
            if (!TextUtils.isEmpty("http://www.inspect.example/"))
                BaseConfig.server = "http://www.inspect.example/";
            else {
                if ("changzhou".equals("suzhou"))
                    BaseConfig.server = "http://192.168.10.82:80/SCPI/";
                BaseConfig.serverUrlShouldUseFileConfig = true;
            }

            // Besides the app identity and the config runnable, this activity is passed as the
            // AppDatabaseVersionCheckDelegate, so init can call back into onCheckAndUpdateDB.
            AppInitUtil.initAppInFirstActivity(WelcomeActivity.this, AppNameEnum.SCMAPublicInspect, new Runnable() {

                @Override
                public void run() {
                    Popup.ResStyle = new int[]{R.drawable.btn_close, R.drawable.popup};
                    // The map TV and layer-level settings are written only when
                    // LDMapControler.CODE equals 911; the media setting below is written in every
                    // case.
                    if (LDMapControler.CODE == 911) {
                        // Each puts takes a value and a two-part path made of a config category
                        // and a key within it.
                        AppConfig.mConfig.puts("false", new String[]{AppConfigC.MAP.toString(), AppConfigK.MAP_TV_ISENABLE.toString()});// 是否开启地图电视
                        AppConfig.mConfig.puts("17", new String[]{AppConfigC.MAP.toString(), AppConfigK.MAP_LAYER_SHOWLEVEL.toString()});
                    }
                    AppConfig.mConfig.puts("false", new String[]{AppConfigC.MEDIA.toString(), AppConfigK.MEDIA_ISLDCAMERA.toString()});// 是否使用摄像插件
                }
            }, this, 0L);

        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error(getClass(), "[onCreate]" + e.getMessage(), e);
            Log.e("[WelcomeActivity]", "[onCreate]" + e.getMessage(), e);

        }
    }

    public void startShimmer() {

        Shimmer shimmer = new Shimmer();
        shimmer.setDuration(1500);
        shimmer.setRepeatCount(1);
        Shimmer shimmer2 = new Shimmer();
        shimmer2.setRepeatCount(1);
        shimmer2.setDuration(1500);
        shimmer2.setAnimatorListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Intent intent = new Intent();
                intent.setClass(WelcomeActivity.this, LoginActivity.class);
                WelcomeActivity.this.startActivity(intent);
                WelcomeActivity.this.finish();
            }
        });
        // Only shimmer2 has the end listener, so the switch to the login screen waits for the
        // pinyin-name shimmer, which starts 20 ms after the other.
        shimmer2.setStartDelay(20);
        shimmer.start(mTvName);
        shimmer2.start(mTvNamePY);

    }

    @Override
    public void onBackPressed() {
        // The databases are closed before the process is killed, so none are left open when it
        // ends.
        AppDB.closeAll();
        this.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onBackPressed();
    }

    @Override
    public void onCheckAndUpdateDB() {
        // 检测或更新数据库
        MapModel.checkAndUpdateDB();
        RecModel.checkAndUpdateDB();
        PhraseModel.checkAndUpdateDB();
        MediaModel.checkAndUpdateDB();
        WeatherModel.checkAndUpdateDB();
        DBUtil.checkAndUpdateDB(AppPath.DB_DATA.toString(), RecBeanPI.class);
        DBUtil.checkAndUpdateDB(AppPath.DB_CONFIG.toString(), UserBean.class);
        DBUtil.checkAndUpdateDB(AppPath.DB_DATA.toString(), PiMsg.class);

    }
}
