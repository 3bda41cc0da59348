package com.qualelin.ma.model.app.map.posup;

import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.base.config.AppConfigC;
import com.qualelin.ma.model.app.base.config.AppConfigK;
import com.qualelin.ma.model.app.base.config.UserConfig;
import com.qualelin.ma.model.app.map.LocationService;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.app.ThreadManager;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.javatool.common.Calculator;

/**
 * extend PositionService, add change distance to report position
 */
public class PositionServiceExtend extends PositionService {

    /**
     * Action of the local broadcast sent when a transboundary check returns 100.
     */
    public static final String ACTION_SEND_TRANSBOUNDARY_NOTIFY = "Action_Send_Transboundary_notify"; // 发送发现越界单位通知广播

    private int posChangeDistance; // 距离上一个点的距离，可以设置配置
    private boolean isChangeDistance;// 是否开启了移动模式上报
    private boolean isCheckTransboundary; // 是否验证越界
    private int posChangeTime; // 多久没有移动，才上报位置
    /**
     * Baseline point as {latitude, longitude}; it only moves once a fix lands far enough away.
     */
    private double[] lastLocationTemp;

    /**
     * Time in ms when the baseline was last set or a stay was last reported; 0 until the first
     * online fix.
     */
    long locationTime = 0L;

    @Override
    public IBinder onBind(Intent intent) {
        // Settings are read on every bind, so a changed config applies only after a rebind. The
        // stay default of 10 * 60 * 1000 is 600000 ms, ten minutes.
        posChangeDistance = AppConfig.mConfig.getInt(10, AppConfigC.SERVER.toString(), AppConfigK.Server_PosChangeDistance.toString());
        isChangeDistance = AppConfig.mConfig.getBoolean(true, AppConfigC.SERVER.toString(), AppConfigK.Server_IsChangeDistance.toString());
        posChangeTime = AppConfig.mConfig.getInt(10 * 60 * 1000, AppConfigC.SERVER.toString(), AppConfigK.Server_PosChangeTime.toString());
        isCheckTransboundary = AppConfig.mConfig.getBoolean(true, AppConfigC.SERVER.toString(), AppConfigK.Server_IsCheckTransboundary.toString());
        return super.onBind(intent);
    }

    @Override
    protected void onExcuteCustomTask() {
        // locationTime is nonzero only after checkDistance has stored a baseline, so
        // lastLocationTemp is set whenever this branch runs.
        if (isChangeDistance && UserConfig.online && MApp.is_connection && locationTime != 0) {
            final long remainTime = System.currentTimeMillis() - locationTime;
            if (remainTime > posChangeTime) {
                LocationService.getInstance(getApplicationContext()).getLastLocation();
                AppLog.test(PositionService.class, "十分钟内没有移动距离,上报后台");
                // The stay is reported at the baseline point, not at the latest fix.
                double[] LB = projection.LBToGeo(lastLocationTemp[0], lastLocationTemp[1]);
                final double x = LB[0];
                final double y = LB[1];
                ThreadManager.getLongPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (new PositionReq().reportRemain(remainTime, x, y)) {
                            // The timer restarts only when the report succeeds, so a failed report
                            // is tried again on the next custom task run.
                            locationTime = System.currentTimeMillis();
                        }
                    }
                });
            } else {
                AppLog.test(PositionService.class, "没有达到停留超时时间：" + remainTime);
            }
        }
    }

    @Override
    public void onLoctionListener(Location location) {
        // The base service handles the fix first. The checks below run only while the user is
        // online.
        super.onLoctionListener(location);
        if (UserConfig.online) {
            if (isChangeDistance) {
                checkDistance(location);
            }
            if (isCheckTransboundary) {
                // 验证是否越界
                checkTransboundary(location);
            }
        }
    }

    /**
     * 检测是否越界
     */
    private void checkTransboundary(Location location) {
        if (MApp.is_connection) {
            // Converted here on the calling thread; only the request itself runs on the pool.
            final double[] LB = projection.LBToGeo(location.getLatitude(), location.getLongitude());
            final double x = LB[0];
            final double y = LB[1];
            ThreadManager.getLongPool().execute(new Runnable() {
                @Override
                public void run() {
                    int num = PositionReq.checkTransboundary(x, y);
                    if (num == 100) {
                        // 发现越界，发送广播，通知界面提示框
                        LocalBroadcastManager.getInstance(UIUtils.getContext()).sendBroadcast(new Intent(ACTION_SEND_TRANSBOUNDARY_NOTIFY));
                    }
                }
            });
        }
    }

    /**
     * 检测是否符合上报距离
     */
    private void checkDistance(Location location) {
        if (lastLocationTemp == null) {
            lastLocationTemp = new double[]{location.getLatitude(), location.getLongitude()};
            locationTime = System.currentTimeMillis();
        } else {
            double point1[] = lastLocationTemp;
            double point2[] = new double[]{location.getLatitude(), location.getLongitude()};
            // The calculator's result is scaled by 100000 before it is compared with
            // posChangeDistance (default 10).
            double distance = Calculator.distance(point1, point2) * 100000;
            AppLog.test(PositionService.class, lastLocationTemp[0] + "------" + lastLocationTemp[1]);
            AppLog.test(PositionService.class, location.getLatitude() + "-----" + location.getLongitude());
            AppLog.test(PositionService.class, "相距：" + distance);
            // Smaller moves leave the baseline where it was, so several small steps add up against
            // the old point instead of each resetting the timer.
            if (distance > posChangeDistance) {
                lastLocationTemp = new double[]{location.getLatitude(), location.getLongitude()};
                locationTime = System.currentTimeMillis();
            }
        }
    }

}
