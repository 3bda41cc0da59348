/*
 * Posts status-bar notifications described by NotifyBean and schedules repeating broadcast alarms
 * for timed reminders. notify builds a notification whose tap opens the bean's class, loaded by
 * name, and records the bean under its id in a static concurrent map. clearNotify cancels every id
 * in that map. startIntervalNotify registers an inexact repeating alarm that broadcasts an intent
 * whose action is the bean's class name. stopIntervalNotify rebuilds an equal PendingIntent from
 * the stored bean to cancel that alarm, so it finds the alarm only when the id is in the map.
 */
package com.qualelin.ma.model.app.base.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.qualelin.ma.model.app.base.bean.NotifyBean;
import com.qualelin.ma.model.app.tool.AppLog;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NotifyManager {

    private static final int MAX_ID_COUNT = 5;
    /**
     * Static, so recorded ids are shared by every NotifyManager instance for the life of the
     * process. Being concurrent, it can be iterated by clearNotify while notify adds to it without
     * a ConcurrentModificationException.
     */
    private static ConcurrentHashMap<Integer, NotifyBean> notifyBeans = new ConcurrentHashMap<Integer, NotifyBean>();
    /**
     * Posting again with one of these ids through manager.notify replaces the notification already
     * shown under it.
     */
    public final static int ID_NEWTASK = 2014001;
    public final static int ID_NEWNOTICE = 2014002;
    public final static int ID_MEDIAUPLOADFAIL = 2014003;

    public NotifyManager() {
    }

    public static void cancelNotify(Context context, int id) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
        AppLog.debug(NotifyManager.class, "cancelNotify[" + id + "]");
    }

    public static void clearNotify(Context context) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Iterates a live key view, so ids added during the loop may or may not be cancelled.
        Set<Integer> ids = notifyBeans.keySet();
        for (int id : ids) {
            manager.cancel(id);
        }
        AppLog.debug(NotifyManager.class, "clearNotify");
    }

    public static void notify(Context context, NotifyBean notifyBean) {
        try {
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The class name must load; if it does not, the ClassNotFoundException is caught
            // below, logged, and nothing is posted.
            Intent intent = new Intent(context, Class.forName(notifyBean
                    .getClassName()));
            // If the target activity is already in the task, the activities above it are finished
            // rather than a new copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(notifyBean.getBundle());
            // Request code is the notification id because extras do not count in PendingIntent
            // matching, so FLAG_CANCEL_CURRENT replaces only the intent of an earlier notify
            // with the same id.
            PendingIntent pendIntent = PendingIntent.getActivity(context, notifyBean.getID(),
                    intent, PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    context);
            // Optional fields are set only when present: a zero number, a zero icon resource or
            // empty text leaves the builder's default.
            if (notifyBean.getNum() > 0) {
                builder.setNumber(notifyBean.getNum());
            }
            if (notifyBean.getIconRes() > 0) {
                builder.setSmallIcon(notifyBean.getIconRes());
            }
            if (!TextUtils.isEmpty(notifyBean.getTitle())) {
                builder.setContentTitle(notifyBean.getTitle());
            }
            if (!TextUtils.isEmpty(notifyBean.getMsg())) {
                builder.setContentText(notifyBean.getMsg());
            }
            if (!TextUtils.isEmpty(notifyBean.getTicker())) {
                builder.setTicker(notifyBean.getTicker());
            }
            // The lights stay on for 1000 ms and off for 300 ms; auto-cancel removes the
            // notification when it is tapped.
            Notification notification = builder
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendIntent)
                    .setLights(0xffff0000, 1000, 300)
                    .setAutoCancel(true)
                    .build();
            if (notifyBean.isVibrate()) {
                // The plain assignment replaces any defaults, and the sound flag below is ORed in,
                // so vibrate plus default sound gives both flags.
                notification.defaults = Notification.DEFAULT_VIBRATE;
            }
            if (notifyBean.isSound()) {
                // A null or empty sound file selects the default sound; any other value is parsed
                // as a URI.
                if (notifyBean.getSoundFile() == null
                        || "".equals(notifyBean.getSoundFile())) {
                    notification.defaults |= Notification.DEFAULT_SOUND;
                } else {
                    notification.sound = Uri.parse(notifyBean.getSoundFile());
                }
            }
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            manager.notify(notifyBean.getID(), notification);
            // The id is recorded only after a successful post, so clearNotify sees only ids that
            // reached manager.notify.
            notifyBeans.put(notifyBean.getID(), notifyBean);
            AppLog.debug(NotifyManager.class, "notify["
                    + notifyBean.getID() + "][" + notifyBean.getName() + "]");
        } catch (Exception e) {
            AppLog.error(NotifyManager.class, "[notify] \u51fa\u9519\uff1a" + e.getMessage(), e);
        }
    }

    public void startIntervalNotify(Context context, NotifyBean notifyBean) {
        try {
            // Implicit broadcast whose action is the class name. Request code 0 and flags 0 make
            // every PendingIntent with the same action match, which stopIntervalNotify relies on.
            Intent intent = new Intent(notifyBean.getClassName());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                    intent, 0);
            // The default is 5 minutes, i.e. 300000 ms; a bean interval of zero or below keeps it.
            long interval = 1000 * 60 * 5;
            if (notifyBean.getInterval() > 0) {
                interval = notifyBean.getInterval();
            }
            AlarmManager alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            // The first alarm fires one interval from now on the elapsed-realtime clock and wakes
            // the device; inexact repeating lets the system batch it with other alarms.
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + interval, interval,
                    pendingIntent);
            notifyBeans.put(notifyBean.getID(), notifyBean);
            AppLog.debug(NotifyManager.class, "\u5f00\u542f\u8f6e\u8be2\u63d0\u9192["
                    + notifyBean.getID() + "][" + notifyBean.getName() + "]");
        } catch (Exception e) {
            AppLog.error(NotifyManager.class, "[start] Exception: " + e.getMessage(), e);
        }
    }

    public void stopIntervalNotify(Context context, int id) {
        // Only ids in the map have their alarm cancelled; the notification with this id is
        // cancelled either way.
        if (notifyBeans.containsKey(id)) {
            NotifyBean bean = notifyBeans.get(id);
            Intent intent = new Intent(bean.getClassName());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                    intent, 0);
            AlarmManager alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            AppLog.debug(NotifyManager.class, "\u505c\u6b62\u8f6e\u8be2\u63d0\u9192["
                    + id + "][" + bean.getName() + "]");
        }
        cancelNotify(context, id);
    }
}
