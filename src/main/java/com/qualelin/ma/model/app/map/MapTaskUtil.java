/*
 * Centers the map on the device position. gpsLocate first asks the map view for a location and
 * animates to it at once. If none is available, it polls the map view on a background task, can
 * convert the coordinates through the server's project action, and then animates or reports
 * failure on the UI thread. The holder supplies both the map view and the GPS button, and the
 * button is disabled while the background lookup runs.
 */
package com.qualelin.ma.model.app.map;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.base.config.AppConfigC;
import com.qualelin.ma.model.app.base.config.AppConfigK;
import com.qualelin.ma.model.app.base.server.Requester;
import com.qualelin.ma.model.app.base.util.LDAsyncTask;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.CommonUtil;
import com.qualelin.ma.model.javatool.common.Convert;
import com.qualelin.ma.model.javatool.request.bean.Response;

import java.util.HashMap;

public class MapTaskUtil {
    /**
     * The context is used only for toasts; the holder is read from both the UI thread and the
     * background task.
     */
    Context mContext;
    MapViewHolder mHolder;

    public MapTaskUtil(Context mContext, MapViewHolder mHolder) {
        super();
        this.mContext = mContext;
        this.mHolder = mHolder;
    }

    public void gpsLocate() {
        // Any non-null result ends the method, even one with fewer than two values; in that case
        // nothing is animated and no background lookup starts.
        double[] dlsGC = mHolder.ldMapView.getLocation(true);
        if (dlsGC != null) {
            if (dlsGC.length >= 2) {
                mHolder.ldMapView.getLDMapControler().animateTo(dlsGC);
            }
            return;
        }
        // 获取坐标
        mHolder.btnGps.setEnabled(false);
        // The button is re-enabled only in onPostExecute, which stops a second lookup from
        // starting while one is running.
        Toast.makeText(mContext, "正在定位, 请稍候...", Toast.LENGTH_SHORT).show();
        new LDAsyncTask<Void, Void, double[]>(null, null, new LDAsyncTask.OnAsyncTaskEvent<Void, double[]>() {
            @Override
            public double[] doInBackground(Void... params) {
                try {
                    double[] dls = null;
                    // Up to ten attempts, each preceded by a one-second sleep, so the task waits
                    // roughly ten seconds before giving up; an array shorter than two counts as no
                    // fix.
                    for (int i = 0; i < 10; i++) {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                        }
                        dls = mHolder.ldMapView.getLocation(false);
                        if (dls != null && dls.length >= 2) {
                            break;
                        } else {
                            dls = null;
                            continue;
                        }
                    }
                    if (dls == null) {
                        return null;
                    }

                    // When the project-special conversion flag is set, the raw fix is sent with
                    // dls[0] as latitude and dls[1] as longitude. Both are then replaced by the
                    // values in the returned JSON map, with 0.0 passed as the fallback for each.
                    if (AppConfig.mConfig.getBoolean(false, new String[]{AppConfigC.COORDCONVERT.toString(),
                            AppConfigK.COORDCONVERT_ISPROJECTSPECIAL.toString()})) {// 专项坐标转换
                        String type = AppConfig.mConfig.getString(new String[]{AppConfigC.COORDCONVERT.toString(),
                                AppConfigK.COORDCONVERT_PROJECTSPECIALMETHOD.toString()});
                        String reqParams = "method=" + type + "&latitude=" + dls[0] + "&longitude=" + dls[1];
                        Response response = Requester.getInstance().http("project", reqParams);
                        if (response != null && response.getCode() == 0) {
                            HashMap<String, String> hm = CommonUtil.getGson().fromJson(response.getData(), new TypeToken<HashMap<String, String>>() {
                            }.getType());
                            dls[0] = Convert.parseDouble(hm.get("latitude"), 0.0);
                            dls[1] = Convert.parseDouble(hm.get("longitude"), 0.0);
                        } else {
                            AppLog.debug(getClass(), "坐标转换失败.");
                            // A one-element array marks a failed conversion, so onPostExecute can
                            // show a conversion-specific message instead of the generic location
                            // failure.
                            dls = new double[1];
                        }
                    }

                    return dls;
                } catch (Exception e) {
                    // Any exception during polling or conversion becomes null, which onPostExecute
                    // reports as a location failure.
                    return null;
                }
            }

            @Override
            public void onPostExecute(double[] dls) {
                if (mHolder.btnGps != null) {
                    mHolder.btnGps.setEnabled(true);
                }
                // If the map view is gone or hidden, the result is dropped without a toast,
                // although the button has already been re-enabled.
                if (mHolder.ldMapView == null || !mHolder.ldMapView.isShown()) {
                    return;
                }
                try {
                    if (dls != null && dls.length >= 2) {
                        mHolder.ldMapView.getLDMapControler().animateTo(dls);
                        return;
                    } else if (dls != null && dls.length == 1) {
                        Toast.makeText(mContext, "坐标转换失败, 请检查网络是否正常.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                }
                // Reached for a null result, for any array length other than one or at least two,
                // or when animateTo throws.
                Toast.makeText(mContext, "定位失败.", Toast.LENGTH_SHORT).show();
            }
        }).execute();

    }

}
