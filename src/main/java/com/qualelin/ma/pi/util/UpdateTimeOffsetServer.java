package com.qualelin.ma.pi.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.server.Requester;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.app.ThreadManager;
import com.qualelin.ma.model.javatool.request.bean.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 同步服务器时间：getServerDate, then MApp keeps the offset to the device clock.
 * Started by PollingTool every SERVER/UpdateTimeOffsetDelay seconds.
 */
public class UpdateTimeOffsetServer extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Response resp = Requester.getInstance().http(ActionEnum.GetServerDate, "");
                    if (resp != null && resp.getCode() == 0) {
                        Date date = parse(resp.getData());
                        if (date != null) {
                            MApp.setServerDate(date);
                        }
                    }
                } catch (Exception e) {
                    AppLog.error(UpdateTimeOffsetServer.class, "[getServerDate]" + e.getMessage(), e);
                } finally {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    /** "yyyy-MM-dd HH:mm:ss" or epoch milliseconds. */
    static Date parse(String data) {
        if (data == null) {
            return null;
        }
        data = data.trim();
        try {
            if (data.matches("\\d{10,}")) {
                return new Date(Long.parseLong(data));
            }
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(data);
        } catch (Exception e) {
            return null;
        }
    }
}
