/*
 * Responds to connectivity broadcasts by reading mobile and Wi-Fi state from ConnectivityManager.
 * The result is written into the shared MApp.is_connection and MApp.is_wifi flags, and one
 * optional adapter is notified. The adapter is a base class whose callbacks do nothing unless
 * overridden. It is set through setConnectedChangeListener and may be null.
 */
package com.qualelin.ma.model.app.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.tool.AppLog;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    /**
     * Holds a single listener; calling setConnectedChangeListener again replaces it.
     */
    private ConnectionChangeAdapter listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        actionNetChange(context);
    }

    /**
     * Public, so the flags can be refreshed directly without waiting for a broadcast.
     */
    public void actionNetChange(Context context) {
        try {
            ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // mobile data network
            NetworkInfo mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // wifi network
            NetworkInfo wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // Mobile is checked first, so when both networks are connected the state is reported
            // as mobile with is_wifi false.
            if (mobile != null && mobile.isConnected()) {
                MApp.is_connection = true;
                MApp.is_wifi = false;
                if (listener != null) {
                    listener.onApnConnected(context);
                }
            } else if (wifi.isConnected()) {
                MApp.is_connection = true;
                MApp.is_wifi = true;
                if (listener != null) {
                    listener.onWifiConnected(context);
                }
            } else {
                MApp.is_connection = false;
                MApp.is_wifi = false;
                if (listener != null) {
                    listener.onDisconnected(context);
                }
            }
        } catch (Exception e) {
            AppLog.error(ConnectionChangeReceiver.class, "[onReceive]", e);
        }
    }

    public void setConnectedChangeListener(ConnectionChangeAdapter listener) {
        this.listener = listener;
    }

    /**
     * Subclass and override only the callbacks needed; the defaults have empty bodies.
     */
    public static class ConnectionChangeAdapter {

        public void onApnConnected(Context context) {

        }

        public void onWifiConnected(Context context) {

        }

        public void onDisconnected(Context context) {

        }
    }
}
