/*
 * Hosts the main screen: tab fragments live in R.id.main_content, flanked by a left tab menu and a
 * right menu held by LeftMenuHolder and RightMenuHolder. onCreate loads the tab list, starts
 * statistics polling and a one-shot location listener, builds both menus, opens the home tab and
 * then registers connectivity-driven polling services, the update service and EventBus
 * subscriptions. Tab switching goes through openTab, which either adds or shows a fragment while
 * hiding or removing the previous one, or starts an activity for non-fragment tabs. Back presses
 * fall through the right menu, the left menu and finally an exit dialog whose cleanup ends in
 * doDestroy killing the process.
 */
package com.qualelin.ma.pi.main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannedString;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualelin.ma.model.app.base.BaseActivity;
import com.qualelin.ma.model.app.base.BaseFragment;
import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.bean.NotifyBean;
import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.base.config.AppConfigC;
import com.qualelin.ma.model.app.base.config.AppConfigK;
import com.qualelin.ma.model.app.base.receiver.ConnectionChangeReceiver;
import com.qualelin.ma.model.app.base.service.IntervalService;
import com.qualelin.ma.model.app.base.update.UpdateService;
import com.qualelin.ma.model.app.base.util.NotifyManager;
import com.qualelin.ma.model.app.ldview.sweetAlert.SweetAlertDialog;
import com.qualelin.ma.model.app.map.LocationService;
import com.qualelin.ma.model.app.map.MapActivity;
import com.qualelin.ma.model.app.media.MediaLoadUtil;
import com.qualelin.ma.model.app.mapview.event.OnLDLocationEvent;
import com.qualelin.ma.model.app.more.setting.SoundSettingActivity;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.app.PollingTool;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.app.tool.sqllite.AppDB;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.MyUserConfig;
import com.qualelin.ma.pi.base.beans.PiMsg;
import com.qualelin.ma.pi.media.MediaUploadServiceRec;
import com.qualelin.ma.pi.statistics.StatisticUtilPublicInspect;
import com.qualelin.ma.pi.util.EventBusUtil;
import com.qualelin.ma.pi.util.UpdateTimeOffsetServer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("DefaultLocale")
public class MainActivity extends BaseActivity {
    /**
     * 统计广播接收器
     */
    private StatisticRefreshBroadCastReceiver mStatisticRefreshBroadCastReceiver;
    /**
     * 网络变化广播接收器
     */
    private ConnectionChangeReceiver connReceiver;

    /**
     * 统计的广播接收器
     */
    private class StatisticRefreshBroadCastReceiver extends BroadcastReceiver {

        /**
         * Runs on the main thread, since the receiver is registered without a handler, each time
         * the polling broadcast set up in initModels fires.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.debug(MainActivity.class, "-----------开始后台刷新统计数据----------");
            StatisticUtilPublicInspect.refreshAllStatisticAuto();
        }
    }

    private FragmentManager fragmentManager;
    private List<TabWidgetBean> tabList;
    /**
     * Index in tabList of the fragment tab now shown; -1 until the first openFragment, telling it
     * there is no previous fragment to hide or remove. LeftMenuHolder reads it to decide how back
     * is handled.
     */
    public int curTabID = -1;
    public LeftMenuHolder mHolderLeft;
    RightMenuHolder mHolderRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without the shared context the activity finishes and kills its own process before
        // super.onCreate, so no layout or module setup runs.
        if (UIUtils.getContext() == null) {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // --------------初始化一些模块--------------
        tabList = TabsUtil.getDefaultTab(getResources());
        // Order matters: registAndBind registers mHolderRight with EventBus, so it must follow
        // initMenu, which creates the holders.
        initModels();
        // --------------初始化标签--------------
        initMenu();
        // --------------绑定和注册服务，广播等--------------
        openTab(TabsUtil.sTabIndexHome);//默认首页
        registAndBind();
    }

    /**
     * 初始化一些模块
     */
    private void initModels() {
        MediaLoadUtil.getImageLoader(getApplicationContext());
        StatisticUtilPublicInspect.initStatisticUtil();
        // The polling broadcast uses the receiver's class name as its action, and the receiver
        // below is registered for that same action, so each poll interval triggers
        // refreshAllStatisticAuto.
        PollingTool.startPollingBC(this, StatisticUtilPublicInspect.getCacheLiveTime(),
                StatisticRefreshBroadCastReceiver.class.getName());
        mStatisticRefreshBroadCastReceiver = new StatisticRefreshBroadCastReceiver();
        registerReceiver(mStatisticRefreshBroadCastReceiver,
                new IntentFilter(StatisticRefreshBroadCastReceiver.class.getName()));

        // One-shot listener: the first location callback unregisters it by key, and transLocation
        // returns null.
        LocationService.getInstance(UIUtils.getContext()).registerLocationEvent(new OnLDLocationEvent() {

            @Override
            public String getKey() {
                // Same key is used to unregister in onLoctionListener, doDestroy and onDestroy.
                return MainActivity.class.getSimpleName();
            }

            @Override
            public double[] transLocation(Location location) {
                return null;
            }

            @Override
            public void onLoctionListener(Location location) {
                LocationService.getInstance(UIUtils.getContext()).unregisterLocationEvent(
                        getKey());
            }
        });
    }

    /**
     * 注册并绑定服务
     */
    private void registAndBind() {
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        connReceiver = new ConnectionChangeReceiver();
        // APN and Wi-Fi connects start the same three polling services and a disconnect stops all
        // three: media upload every 300 seconds, IntervalService every 60 seconds, and time offset
        // sync at the configured delay in seconds, defaulting to 1800.
        connReceiver.setConnectedChangeListener(new ConnectionChangeReceiver.ConnectionChangeAdapter() {

            @Override
            public void onApnConnected(Context context) {
                PollingTool.startPollingService(context, 60 * 5, MediaUploadServiceRec.class);// 开始媒体文件上传
                PollingTool.startPollingService(context, 60, IntervalService.class);
                //单位秒 默认30分钟
                PollingTool.startPollingService(context, AppConfig.mConfig.getInt(1800, AppConfigC.SERVER.toString(), AppConfigK.Server_UpdateTimeOffsetDelay.toString()), UpdateTimeOffsetServer.class);
            }

            @Override
            public void onWifiConnected(Context context) {
                PollingTool.startPollingService(context, 60 * 5, MediaUploadServiceRec.class);// 开始媒体文件上传
                PollingTool.startPollingService(context, 60, IntervalService.class);
                //单位秒 默认30分钟
                PollingTool.startPollingService(context, AppConfig.mConfig.getInt(1800, AppConfigC.SERVER.toString(), AppConfigK.Server_UpdateTimeOffsetDelay.toString()), UpdateTimeOffsetServer.class);
            }

            @Override
            public void onDisconnected(Context context) {
                PollingTool.stopPollingService(context, MediaUploadServiceRec.class);// 停止媒体文件上传
                PollingTool.stopPollingService(context, IntervalService.class);
                PollingTool.stopPollingService(context, UpdateTimeOffsetServer.class);
            }
        });
        registerReceiver(connReceiver, filter);// 注册广播，接收网络变化
        //启动Service检查更新
        startService(new Intent(this, UpdateService.class));
        // EventBus registration is skipped for anonymous login; onDestroy checks the same flag so
        // unregistration mirrors it.
        if (!MyUserConfig.isAnonymousLogin) {
            PiMsgActivity.RegistPIMsgEvent();
            // 注册EventBus
            EventBusUtil.regist(EventBus.getDefault(), this);
            EventBusUtil.regist(EventBus.getDefault(), mHolderRight);
        }
    }

    @Override
    protected void initActionBar(CharSequence titleText) {
        // 此页面不注册默认ActionBar
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen closes an open left menu without animation.
        if (mHolderLeft.isMenuOpen()) {
            mHolderLeft.toggleMenu(false);
        }
        mHolderRight.setData(null);
    }

    /**
     * 打开标签
     *
     * @param tabID
     */
    public void openTab(int tabID) {
        // Any failure, including a tabID outside tabList, is caught and logged rather than thrown
        // to the caller.
        try {
            TabWidgetBean bean = tabList.get(tabID);
            if (bean.isFragment) {
                openFragment(tabID, bean);
            } else {
                openActivity(bean);
            }
        } catch (Exception e) {
            AppLog.error(MainActivity.class, "[openTab] 失败：" + e.getMessage(), e);
        }
    }

    /**
     * 启动一个activity
     *
     * @param bean
     */
    public void openActivity(TabWidgetBean bean) {
        try {
            Intent intent = new Intent();
            // bean.className is resolved as a component of this app's own package; curTabID is
            // left unchanged, so the current fragment stays as it is.
            intent.setClassName(getPackageName(), bean.className);
            startActivity(intent);
        } catch (Exception e) {
            AppLog.error(MainActivity.class,
                    "[openFragment] 启动Activity[" + bean.className + "]失败: " + e.getMessage(), e);
        }
    }

    /**
     * 打开一个fragment
     *
     * @param tabID
     * @param bean
     */
    public void openFragment(int tabID, TabWidgetBean bean) {
        // Fetched lazily; doDestroy sets it back to null, after which the next call fetches it
        // again.
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        String name = bean.className;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 设置Fragment默认切换动画
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Fragments are tagged with the full className string, query part included, so the same
        // class with different parameters gets its own instance.
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(name);
        if (fragment == null) {
            try {
                // 根据下标TAG初始化并添加Fragment
                String[] classpath = name.split("\\?");
                // classpath[0] must name a BaseFragment subclass with a public no-argument
                // constructor; otherwise the outer catch logs and returns without committing the
                // transaction.
                fragment = (BaseFragment) Class.forName(classpath[0]).newInstance();
                fragment.setParent(this);
                // 设置标签标题
                Bundle bundle = new Bundle();
                bundle.putString("title", bean.name);
                // 设置传递参数
                if (classpath.length > 1) {
                    try {
                        // For className "x.HomeFragment?type=1&tab=2" the bundle receives type="1"
                        // and tab="2" as strings next to title. A pair without "=" throws here,
                        // which stops parsing the remaining pairs but still adds the fragment.
                        String[] params = classpath[1].split("&");
                        for (String pd : params) {
                            String[] _p = pd.split("=");
                            bundle.putString(_p[0], _p[1]);
                        }
                    } catch (Exception e) {
                        AppLog.error(MainActivity.class, "[openFragment] 初始化fragment参数时异常", e);
                    }
                }
                fragment.setArguments(bundle);
                // Only a newly created home fragment (tab 0) drops the open transition set above;
                // a home fragment shown again keeps it.
                if (tabID == 0) {
                    //首页采用空拓展动画
                    transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                }
                transaction.add(R.id.main_content, fragment, name);
            } catch (Exception e) {
                AppLog.error(MainActivity.class, "[openFragment] 未找到[" + name + "]对应的Fragment", e);
                return;
            }
        }
        // The previous tab's fragment is hidden when its bean asks for caching, keeping its state
        // for the next show, or removed so reopening that tab builds a fresh instance.
        if (curTabID != -1) {
            TabWidgetBean bean1 = tabList.get(curTabID);
            Fragment f = fragmentManager.findFragmentByTag(bean1.className);
            if (f != null) {
                if (bean1.isFragmentNeedCache) {
                    // 隐藏当前显示的fragment
                    transaction.hide(f);
                } else {
                    // 移除当前fragment
                    transaction.remove(f);
                }
            }
        }
        // Updated before commit, so the next call hides or removes this tab's fragment by its tag.
        curTabID = tabID;
        // 显示Fragment
        transaction.show(fragment);
        // 提交事务
        transaction.commit();
    }

    private void initMenu() {
        mHolderLeft = new LeftMenuHolder(this, tabList);
        mHolderRight = new RightMenuHolder(this);
    }

    /**
     * 后退键监听
     */
    @Override
    public void onBackPressed() {
        // Each menu gets the first chance to consume back; only when neither does is the exit
        // dialog shown.
        if (mHolderRight != null && mHolderRight.onBackPressed()) {
            return;
        } else if (mHolderLeft != null && mHolderLeft.onBackPressed()) {
            return;
        }
        exit();
    }

    /**
     * 退出APP
     */
    private void exit() {
        // Read once when the dialog is built: an update in progress adds a warning line to the
        // content.
        boolean isUpdating = UpdateService.isUpdating.get();
        new SweetAlertDialog(this, 3)
                .setTitleText(getString(R.string.base_is_sure_exit))
                .setContentText(isUpdating ? getString(R.string.base_exit_updating_warning) : null)
                .setCancelText("暂不")
                .setConfirmText("退出")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    // On confirm, doDestroy runs after 1000 ms while the dialog switches to a
                    // thank-you state; replacing the confirm listener with null keeps a second tap
                    // from scheduling another destroy.
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // 延迟执行销毁，先显示结束提示
                        UIUtils.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                doDestroy(true);
                            }
                        }, 1000);

                        // ----------sweetAlertDialog的设置----------
                        sweetAlertDialog.setTitleText("");
                        sweetAlertDialog.showCancelButton(false);
                        sweetAlertDialog.setConfirmText("谢谢使用");
                        sweetAlertDialog.setConfirmClickListener(null);
                        sweetAlertDialog.changeAlertType(2);
                    }
                })
                .show();

    }

    /**
     * 关闭进程前的注销
     */
    public void doDestroy(boolean isNeedKill) {
        try {
            if (fragmentManager != null) {
                fragmentManager = null;
            }
            if (tabList != null) {
                // tabList is the same list instance held by LeftMenuHolder and MenuAdapter, so
                // clearing it empties the menu's data too.
                tabList.clear();
                tabList = null;
            }
            // 操作其他注销销毁操作
            unregistAndUnbind();
            // 清除地图Fragment引用
            MapActivity.fragment = null;
            // 停止上传队列
            PollingTool.stopPollingService(this, MediaUploadServiceRec.class);
            // 清除通知
            NotifyManager.clearNotify(getApplicationContext());
            // 释放数据库链接
            AppDB.closeAll();
            // 清理图片缓存
            ImageLoader.getInstance().clearMemoryCache();
            StatisticUtilPublicInspect.release();

            LocationService.getInstance(getApplicationContext()).unregisterLocationEvent(
                    MainActivity.class.getSimpleName());

        } catch (Exception e) {
            AppLog.error(getClass(), "[doDestroy]", e);
        } finally {
            // In finally, so the process is still killed when a cleanup step above threw.
            if (isNeedKill) {
                MApp.saveAppState(2);
                AppLog.debug(MainActivity.class, "--------销毁进程--------");
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }

    }

    /**
     * 取消注册和广播
     */
    private void unregistAndUnbind() {
        // All steps share one try, so an exception stops the remaining steps and is only logged.
        try {
            if (connReceiver != null)
                unregisterReceiver(connReceiver);
            mHolderRight.unregistAndUnbind();
            if (mStatisticRefreshBroadCastReceiver != null) {
                unregisterReceiver(mStatisticRefreshBroadCastReceiver);
            }
            PollingTool.stopPollingBC(this, StatisticRefreshBroadCastReceiver.class.getName());
            IntervalService.clearAction();
        } catch (Exception e) {
            AppLog.error(getClass(), "[unregistAndUnbind]", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the right menu's avatar request code is forwarded; other results are dropped here.
        if (requestCode == RightMenuHolder.RightMenu_ChangeAvatar_Code) {
            mHolderRight.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 系统推送消息接收
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePIMsg(final PiMsgActivity.NewPiMsgEvent event) {
        // Delivered on the main thread; a null or empty list posts nothing.
        if (event.piMsgs != null && !event.piMsgs.isEmpty()) {
            // 自定义Notify样式的通知栏
            NotifyBean notifyBean = new NotifyBean();
            notifyBean.setIconRes(R.drawable.launcher);
            notifyBean.setTicker(new SpannedString("收到一条来自'" + getString(R.string.app_name) + "'的消息"));
            notifyBean.setTitle(new SpannedString("系统消息"));
            notifyBean.setIsVibrate(true);// 是否震动 true震动，false 不震动
            // 点击进入消息页
            Bundle bundle = new Bundle();
            bundle.putBoolean("fromNotify", true);// 从通知栏进去
            notifyBean.setBundle(bundle);
            notifyBean.setClassName(PiMsgActivity.class.getName());
            // 根据设置初始化声音和震动
            SoundSettingActivity.initNotifyBySetting(notifyBean, true);

            // One NotifyBean is reused, with its ID and text replaced for each message before it
            // is posted.
            for (PiMsg msg : event.piMsgs) {
                notifyBean.setID(msg.getMsgID());
                notifyBean.setMsg(new SpannedString(msg.getMsgContent()));
                NotifyManager.notify(this, notifyBean);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!MyUserConfig.isAnonymousLogin) {
            // unregist EventBus
            EventBusUtil.unregist(EventBus.getDefault(), this);
            EventBusUtil.unregist(EventBus.getDefault(), mHolderRight);
        }
        // Receivers and polling are also released here for the case where the activity is
        // destroyed without going through doDestroy.
        unregistAndUnbind();
        LocationService.getInstance(getApplicationContext()).unregisterLocationEvent(
                MainActivity.class.getSimpleName());
    }
}
