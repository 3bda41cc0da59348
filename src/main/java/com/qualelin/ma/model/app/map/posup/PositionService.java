package com.qualelin.ma.model.app.map.posup;

import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.os.SystemClock;

import com.qualelin.ma.model.app.base.BaseService;
import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.base.config.AppConfigC;
import com.qualelin.ma.model.app.base.config.AppConfigK;
import com.qualelin.ma.model.app.base.config.BaseConfig;
import com.qualelin.ma.model.app.base.config.UserConfig;
import com.qualelin.ma.model.app.base.login.UserReq;
import com.qualelin.ma.model.app.map.LocationService;
import com.qualelin.ma.model.app.mapview.ILDProjection;
import com.qualelin.ma.model.app.mapview.event.OnLDLocationEvent;
import com.qualelin.ma.model.app.mapview.extend.LDProjection;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.CommonUtil;
import com.qualelin.ma.model.app.tool.Convert;
import com.qualelin.ma.model.javatool.request.bean.Response;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 位置上传，上报至服务器
 *
 */
public class PositionService extends BaseService implements
        OnLDLocationEvent {
    /**
     * Points per upload. onBind recomputes it from the two delays.
     */
    static int REPORT_SIZE = 10;// 位置上传条数
    /**
     * Past this many queued points, each new filler pushes the point at the back into the
     * database.
     */
    private static final int LOCATION_CACHE_SIZE = 30;// 本地缓存位置点

    /**
     * Points are added at the front and uploaded from the back. Every change holds the lock on
     * this list.
     */
    LinkedList<PositionBean> lstLocations = new LinkedList<PositionBean>();

    /**
     * Both delays are in milliseconds. They are static, so all instances share the values from the
     * last bind.
     */
    public static int ReportDelay;
    public static int PositionDelay;
    /**
     * While true, the loop skips collecting and uploading but keeps running.
     */
    public static boolean isBreak = false;
    /**
     * Set to bind time in onBind, so the first filler appears only after PositionDelay passes
     * without a location.
     */
    public Long lastLocationTime = 0L;
    protected ILDProjection projection;
    protected Location lastLocation = null;// 最后一次真实位置，用于滞留运算
    //真实定位点与假定位点的时间差
    public long disLocationTime = 0l;
    /**
     * Time the previous pass took. It is taken off the next sleep so passes start about
     * ReportDelay apart.
     */
    long usedTime = 0l;
    long loginTime = 0l;
    GpsLocationDBHelper helper;
    /**
     * -1 is the fallback given to parseInt when the user ID is not a number.
     */
    final int patrolID = Convert.parseInt(UserConfig.getUserID(), -1);

    @Override
    public IBinder onBind(Intent intent) {
        super.onBind(intent);
        projection = new LDProjection();
        setLocationEnable(true);
        helper = new GpsLocationDBHelper();
        // Defaults: upload every 60 s and collect a point every 5 s, unless the server config sets
        // other values.
        ReportDelay = AppConfig.mConfig.getInt(60 * 1000, new String[]{
                AppConfigC.SERVER.toString(), AppConfigK.Server_PosUploadDelay.toString()});
        PositionDelay = AppConfig.mConfig.getInt(5 * 1000, new String[]{
                AppConfigC.SERVER.toString(), AppConfigK.Server_PosGetDelay.toString()});
        // With the defaults, 60000 / 5000 + 10 = 22 points per upload. A PositionDelay of 0 would
        // divide by zero.
        REPORT_SIZE = (ReportDelay / PositionDelay) + 10;// 保证上报线程有多余的数据去取
        REPORT_SIZE = Math.min(REPORT_SIZE, 50);// 最多50条
        lastLocationTime = new Date().getTime();
        startThread();
        AppLog.debug(getClass(), "开启位置上报服务");
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        AppLog.debug(PositionService.class,
                "--------关闭上报位置服务--------");
        setLocationEnable(false);
        return super.onUnbind(intent);
    }

    /**
     * 服务被杀死时，保存队列中的位置点
     */
    public void saveDataBeforeDestroy() {
        AppLog.debug(PositionService.class,
                "内存中有[" + lstLocations.size() + "]条数据");
        if (lstLocations.size() > 0) {
            AppLog.debug(PositionService.class, "开始保存内存中数据");
            helper.insertBatch(lstLocations);
            AppLog.debug(PositionService.class, "完成保存内存中数据");
        }
    }

    /**
     * 位置上报线程
     */
    private void startThread() {
        // In demo mode isRunning is false, so the loop body never runs. Old rows are still purged.
        isRunning = true;
        if (BaseConfig.isDemo) {
            isRunning = false;
        }
        // 清除数据库中旧的定位数据
        helper.deleteOldData();
        new Thread() {
            @Override
            public void run() {
                while (isRunning) {
                    try {
                        // If the last pass took 800 ms, the next sleep is 59200 ms.
                        Thread.sleep(ReportDelay - usedTime);// 随着代码耗时而减少
                        long startTime = SystemClock.elapsedRealtime();
                        // 用户再次登录
                        if (!UserConfig.online) {
                            if (MApp.is_connection) {
                                Response r = userLogin();
                                if (r != null && r.getCode() == 0) {
                                    UserConfig.online = true;
                                    loginTime = startTime;
                                } else {
                                    continue;
                                }
                            }
                        }
                        // 防止Session超时
                        else {
                            // The first online pass only records the time. After that, a login
                            // every 20 minutes keeps the session alive, and a failed one is
                            // retried next pass.
                            if (loginTime == 0) {
                                loginTime = startTime;
                            }
                            else if (startTime - loginTime > 20 * 60 * 1000) {// 20分钟重新登录一次
                                Response r = userLogin();
                                if (r != null && r.getCode() == 0) {
                                    loginTime = startTime;// 重新计算时间
                                }
                            }
                        }
                        onExcuteCustomTask();
                        // isBreak时跳过本次上报
                        if (isBreak) {
                            usedTime = 0L;
                            continue;
                        }
                        AppLog.test(PositionService.class, "position service running");
                        // 长时间没有定位数据时添加一个假的位置，同步块防止多个线程同时操作lastLocationTime
                        // 求已经定位时间与最新时间的差
                        synchronized (lastLocationTime) {
                            long curTime = new Date().getTime();// 当前时间
                            // 计算最后一次定位时间和现在的时间的时间差
                            long disTime = -1;
                            if (lastLocationTime != null) {
                                // disLocationTime shifts device time onto the location clock. A
                                // location stamped 98000 that arrives at 100000 gives -2000, so at
                                // 108000 the gap is 108000 - 98000 - 2000 = 8000 ms.
                                disTime = curTime - lastLocationTime
                                        + disLocationTime;
                            }
                            if (disTime > PositionDelay) {
                                curTime = curTime + disLocationTime;
                                double[] location = new double[]{-1, -1};
                                Location lastLocationTemp = lastLocation;
                                if (lastLocationTemp != null)
                                    location = transLocation(lastLocationTemp);
                                PositionBean bean = new PositionBean(curTime, lastLocationTemp);
                                bean.setCoordX(location[0]);
                                bean.setCoordY(location[1]);
                                bean.setPatrolID(patrolID);
                                synchronized (lstLocations) {
                                    lstLocations.addFirst(bean);
                                    // Called inside this lock because addFakePosition changes the
                                    // list without locking.
                                    addFakePosition(disTime, curTime);
                                }
                                lastLocationTime = curTime;
                            }
                        }

                        int sendSize = REPORT_SIZE;
                        if (CommonUtil.isWifiEnable(getApplicationContext())) {
                            sendSize = REPORT_SIZE;
                        } else {
                            sendSize = REPORT_SIZE;
                        }

                        ArrayList<PositionBean> lstTemp = new ArrayList<PositionBean>();
                        // Stored rows go first, so older points are sent before queued ones. The
                        // rows are removed from the database as they are read.
                        List<PositionBean> dbCache = new GpsLocationDBHelper()
                                .getDBCache(sendSize - lstTemp.size());
                        if (dbCache.size() > 0) {
                            lstTemp.addAll(dbCache);
                            AppLog.debug(PositionService.class,
                                    "从数据库中取到缓存位置：" + dbCache.size());
                        }

                        synchronized (lstLocations) {
                            int lstSize = lstLocations.size();
                            // Tops up from the back of the queue. With sendSize 22 and 5 stored
                            // rows, up to 17 queued points are added.
                            if (lstTemp.size() < sendSize && lstSize > 0) {
                                // 不足 REPORT_SIZE 补充
                                int addCount = Math.min(lstSize, sendSize - lstTemp.size());

                                for (int i = 0; i < addCount; i++) {
                                    lstTemp.add(lstLocations.removeLast());
                                }
                                AppLog.test(PositionService.class,
                                        "lstTemp.add(reportSize) size=" + addCount);
                            }
                        }
                        // On failure the whole batch goes back to the database, including the rows
                        // just read from it. An empty batch is still sent.
                        if (!report(lstTemp)) {
                            AppLog.debug(PositionService.class, "保存上报失败的到数据库中" +
                                    lstTemp.size());
                            helper.insertBatch(lstTemp);
                        }
                        usedTime = SystemClock.elapsedRealtime()
                                - startTime;
                        AppLog.test(PositionService.class, "本次轮循用时：" + usedTime);
                    } catch (Exception e) {
                        AppLog.error(PositionService.class,
                                "[startThread]run error:" + e.getMessage(), e);
                    }
                }
                // Reset so the next started loop sleeps the full delay.
                usedTime = 0;
            }
        }.start();

    }

    /**
     * The last location is projected and sent. The point is 0,0 when there is no location or
     * projection.
     */
    final Response userLogin() {
        double[] geo = new double[2];
        if (lastLocation != null && projection != null) {
            geo = projection.LBToGeo(lastLocation.getLatitude(),
                    lastLocation.getLongitude());
        }
        return new UserReq().loginCardID(UserConfig.user.getCardID(), UserConfig.getLogPwd(), geo, true, true);
    }

    /**
     * 上报前执行，子类可以重载
     */
    protected void onExcuteCustomTask() {
    }

    /**
     * 添加填充点
     */
    protected void addFakePosition(long disTime, long time) {
        // Read once, so a location arriving mid-loop cannot mix positions.
        Location loc = lastLocation;
        double[] location = new double[]{-1, -1};
        if (loc != null)
            location = transLocation(loc); // 转换为大地坐标
        PositionBean bean;
        // Caller must hold the lstLocations lock. With disTime 17000 and PositionDelay 5000, the
        // loop passes at 12000 and 7000 and stops at 2000, adding fillers at time - 5000 and time
        // - 10000.
        while ((disTime -= PositionDelay) >= PositionDelay) {
            time -= PositionDelay;
            bean = new PositionBean(time, loc);
            bean.setCoordX(location[0]);
            bean.setCoordY(location[1]);
            bean.setPatrolID(patrolID);
            if (lstLocations.size() >= LOCATION_CACHE_SIZE) {// 超出缓存量,放入数据库
                AppLog.test(PositionService.class, "把最后一个位置的放入数据库");
                helper.insert(lstLocations.removeLast());
            }
            lstLocations.addFirst(bean);
            AppLog.test(PositionService.class, "添加一个填充时间   szie=" + lstLocations.size());
        }
    }

    /**
     * 上报位置
     */
    final boolean report(ArrayList<PositionBean> list) {
        Response result = new PositionReq().report(list);
        // A null response counts as failure.
        return result != null && result.getCode() == 0;
    }

    @Override
    public String getKey() {
        // Used to unregister from LocationService, so it must stay the same for the service's
        // lifetime.
        return PositionService.class.getName();
    }

    /**
     * 定位回调
     */
    @Override
    public void onLoctionListener(Location loc) {
        // Ignores null locations, ones without a time, and ones timed the same as the last queued
        // point.
        if (loc != null && loc.getTime() > 0
                && lastLocationTime != loc.getTime()) {
            try {
                synchronized (lastLocationTime) {
                    // Kept for every accepted location, even one too soon to queue, so fillers and
                    // login use the newest position.
                    lastLocation = loc;
                    long disTime = -1;// 两点位置上报时间差
                    long curTime = new Date().getTime();
                    if (lastLocationTime != null) {
                        disTime = curTime - lastLocationTime
                                + disLocationTime;
                    }
                    // A location closer than PositionDelay to the last queued point is not queued.
                    if (disTime >= PositionDelay) {// 如果获定位时间间隔大于设置定位时间间隔，就放入集合中
                        // 转到大地坐标下
                        PositionBean bean = new PositionBean(loc);
                        //位置有效标识 0无效，1有效
                        bean.setInGridFlag(1);
                        double[] location = transLocation(loc);
                        bean.setCoordX(location[0]);
                        bean.setCoordY(location[1]);
                        bean.setPatrolID(patrolID);
                        synchronized (lstLocations) {
                            lstLocations.addFirst(bean);
                            // 填充假定位点
                            addFakePosition(disTime, loc.getTime());
                        }
                        // 加入集合之后，更新真实定位时间
                        lastLocationTime = loc.getTime();
                        // 更新真实位置偏移量
                        disLocationTime = lastLocationTime - curTime;
                        AppLog.debug(PositionService.class,
                                "添加新位置到集合中, size=" + lstLocations.size());
                    } else {
                        AppLog.debug(PositionService.class,
                                "有新位置，但时间间隔不够。。。" + disTime);
                    }
                }
            } catch (Exception e) {
                AppLog.error(getClass(), e.getMessage(), e);
            }
        }
    }

    @Override
    public double[] transLocation(Location location) {
        // projection is created in onBind, so this fails if called before binding.
        return projection.LBToGeo(location.getLatitude(),
                location.getLongitude());
    }

    /**
     * 是否开启定位
     */
    private void setLocationEnable(boolean isEnable) {
        if (isEnable) {
            LocationService.getInstance(getApplicationContext())
                    .registerLocationEvent(this);
        } else {
            LocationService.getInstance(getApplicationContext())
                    .unregisterLocationEvent(getKey());
        }
    }

    @Override
    public void onDestroy() {
        // Queued points are saved before the parent teardown runs.
        saveDataBeforeDestroy();
        super.onDestroy();
    }
}
