/*
 * Implements the actions behind the "more" screen: a one-click call to a stored number, opening a
 * local help page, checking for an APK update, clocking out (logout), and a background logoff
 * request. initModel loads the call number on a background pool into the shared static
 * phoneNumber, which oneclickCall later reads. Logout starts from the confirmation dialog built by
 * logout and branches on UserConfig.isNeedPunchExactly, either going straight to requestLogout or
 * first passing through logoutExactly, which waits for a location fix. The logout paths reuse the
 * one SweetAlertDialog, switching it to progress or error type, and report the outcome through
 * OnLogoutEvent.
 */
package com.qualelin.ma.model.app.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.bean.UpdateBean;
import com.qualelin.ma.model.app.base.bean.UserConfigBean;
import com.qualelin.ma.model.app.base.config.UserConfig;
import com.qualelin.ma.model.app.base.login.UserReq;
import com.qualelin.ma.model.app.base.update.ApkUpdateActivity;
import com.qualelin.ma.model.app.base.update.UpdateService;
import com.qualelin.ma.model.app.base.update.VerReq;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.base.util.LDAsyncTask;
import com.qualelin.ma.model.app.base.util.LDAsyncTask.OnAsyncTaskEvent;
import com.qualelin.ma.model.app.ldview.sweetAlert.SweetAlertDialog;
import com.qualelin.ma.model.app.map.LocationService;
import com.qualelin.ma.model.app.mapview.event.OnLDLocationEvent;
import com.qualelin.ma.model.app.mapview.extend.LDProjection;
import com.qualelin.ma.model.app.more.setting.OneClickCallDFragment;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.CommonUtil;
import com.qualelin.ma.model.app.tool.app.ThreadManager;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.javatool.request.bean.Response;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 更多数据存取器
 */
public class MoreModel {
    /**
     * Number for one-click calling. It is written by initModel on a pool thread and read by
     * oneclickCall, so it stays null until that load finishes.
     */
    public static String phoneNumber;

    /**
     * Call this before oneclickCall is used. The lookup runs off the calling thread, so it returns
     * before phoneNumber is set.
     */
    public static void initModel() {
        ThreadManager.getShortPool().execute(new Runnable() {

            @Override
            public void run() {
                UserConfigBean config = UserConfigBean.getUserConfig("OneCLick_PhoneNubmer");
                // A missing config entry leaves phoneNumber null, which oneclickCall treats the
                // same as an empty number.
                phoneNumber = config == null ? null : config.getValue();
            }
        });
    }

    /**
     * 一键拨号
     *
     * @param activity
     */
    public static void oneclickCall(AppCompatActivity activity) {
        // An empty or null number triggers a toast plus the setup dialog instead of a call. This
        // also happens if initModel's background load has not finished yet.
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(activity, R.string.model_more_oneclick_call_no_number, Toast.LENGTH_SHORT).show();
            new OneClickCallDFragment().show(activity.getSupportFragmentManager(), "oneclick_dialog");
        } else {
            // ACTION_CALL dials directly rather than opening the dialer. For example, a number of
            // 110 produces the URI tel:110.
            activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
        }
    }

    /**
     * 打开本地帮助文件
     *
     * @param context
     */
    public static void openHelp(Context context) {
        // 如果系统帮助文件存在,就通过浏览器开启
        if (!(new File(AppPath.HELP_HTML.toString())).exists()) {
            // A missing help file is only logged and toasted, and no intent is sent.
            AppLog.debug(MoreModel.class, "[openHelp]" + " [" + AppPath.HELP_HTML + "]不存在.");
            Toast.makeText(context, "打开系统帮助失败.", Toast.LENGTH_LONG).show();
            return;
        }

        try {
            // 调用浏览器打开
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The explicit text/html type, wrapped in a chooser, lets the user pick a browser for
            // the local file URI.
            intent.setDataAndType(Uri.parse("file://" + AppPath.HELP_HTML), "text/html");
            context.startActivity(Intent.createChooser(intent, "请选择浏览器："));
        } catch (Exception e) {
            // Any failure to start an activity, such as no app handling the intent, is caught
            // here, so the caller never sees an exception.
            AppLog.error(MoreModel.class, "[openHelp]打开系统帮助失败: " + e.getMessage(), e);
        }
    }

    /**
     * 检查APK的版本更新
     *
     * @param context
     */
    public static void check4Update(final Context context, final String action) {
        // Runs the check without a result TextView or a completion callback.
        check4Update(context, action, null, null);
    }

    /**
     * 检查APK的版本更新
     *
     * @param context
     * @param tvResult
     */
    public static void check4Update(final Context context, final String action, final TextView tvResult,
                                    final Runnable runnable) {
        // The network call runs in doInBackground, and all UI work happens in onPostExecute. The
        // second argument to VerReq.update is always 1 here.
        new LDAsyncTask<Void, Void, Response>(context, "正在检查版本更新...", new OnAsyncTaskEvent<Void, Response>() {

            @Override
            public Response doInBackground(Void... params) {
                return VerReq.update(action,1);
            }

            @Override
            public void onPostExecute(Response ret) {
                // When the request returns null, no message is shown and the runnable is not run.
                if (ret != null) {
                    try {
                        String result = null;

                        // Any non-zero code counts as a failure. The data field is parsed only
                        // when the code is 0.
                        if (ret.getCode() != 0) {
                            result = context.getString(R.string.model_more_about_update_fail);
                            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                            if (tvResult != null) {
                                tvResult.setText(result);
                            }
                        } else {
                            Type type = new TypeToken<ArrayList<UpdateBean>>() {
                            }.getType();
                            // The data is parsed as a JSON array of UpdateBean. Malformed JSON
                            // jumps to the JsonSyntaxException handler below.
                            ArrayList<UpdateBean> beans = CommonUtil.getGson().fromJson(ret.getData(), type);
                            if (beans != null && beans.size() != 0) {
                                Intent intent = new Intent(context, ApkUpdateActivity.class);
                                // Only the first entry is shown and passed on, even if the server
                                // lists several versions.
                                UpdateBean bean = beans.get(0);
                                result = "当前有新版本:" + bean.getVer();
                                if (tvResult != null) {
                                    tvResult.setText(result);
                                    // The bean is stored as the view's tag so later code can read
                                    // the found update from the view.
                                    tvResult.setTag(bean);
                                }
                                // ApkUpdateActivity receives the bean under the extra key
                                // "UpdateBean".
                                intent.putExtra("UpdateBean", bean);
                                context.startActivity(intent);
                            } else {
                                // A null or empty list means no newer version is available.
                                result = context.getString(R.string.model_more_about_latest_version);
                                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                                if (tvResult != null) {
                                    tvResult.setText(result);
                                }
                            }
                        }
                        // Runs after both the failure and the update-check results; a parse
                        // failure runs it from the catch below.
                        if (runnable != null) {
                            runnable.run();
                        }
                    } catch (JsonSyntaxException e) {
                        // A parse error gets the same toast and text as a non-zero code, and the
                        // callback still runs.
                        AppLog.error(this.getClass(), "[onPostExecute]" + e.getMessage(), e);
                        String result = context.getString(R.string.model_more_about_update_fail);
                        Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                        if (tvResult != null) {
                            tvResult.setText(result);
                        }
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                }
            }

        }).execute();
    }

    /**
     * 退出登录
     *
     * @param activity
     * @param event
     */
    public static final void logout(final Activity activity, OnLogoutEvent event) {
        // Uses exit=true, so the prompt mentions quitting the app.
        MoreModel.logout(activity, event, true);
    }

    /**
     * 退出登录
     *
     * @param activity
     * @param event
     * @param exit     是否退出程序
     */
    public static final void logout(final Activity activity, final OnLogoutEvent event, final boolean exit) {
        // An update in progress switches the dialog to the warning type and swaps the prompt for
        // the update warning.
        boolean isUpdating = UpdateService.isUpdating.get();

        SweetAlertDialog dialog = new SweetAlertDialog(activity, isUpdating ? SweetAlertDialog.WARNING_TYPE
                : SweetAlertDialog.NORMAL_TYPE).setTitleText("提示").showCancelButton(true);

        // The exit flag only changes this prompt text. The confirm handler below does not read it.
        String content = isUpdating ? activity.getString(R.string.base_exit_updating_warning) : "确定打卡下班" + (exit ? "并退出程序" : "") + "？";

        dialog.setContentText(content).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // When exact punching is required, the location-based path runs, which converts
                // this same dialog into a progress dialog.
                if (UserConfig.isNeedPunchExactly) {
                    logoutExactly(activity.getApplicationContext(), sweetAlertDialog, event);
                } else {
                    // The plain path sends no location data: exactly is false and the location and
                    // coordinates are null.
                    requestLogout(activity.getApplicationContext(), sweetAlertDialog, event, false, null, null);
                }
            }
        }).show();
    }

    /**
     * 请求登出,exactly 为 true 时附带定位信息
     */
    public static void requestLogout(final Context context, final SweetAlertDialog dialog,
                                        final OnLogoutEvent event, final boolean exactly,
                                        final Location location, final double[] latlons) {
        // Only the non-exact path checks online and network state here. logoutExactly has already
        // run these checks before calling with exactly=true.
        if (!exactly) {
            if (!UserConfig.online) {
                showLogoutErrorInfo("离线登录状态，不能打卡下班!", dialog, event);
                return;
            }

            if (!MApp.is_connection) {
                showLogoutErrorInfo("当前没连网，请检查网络状态!", dialog, event);
                return;
            }
        }

        // The dialog message gets a location-success prefix only on the exact path.
        new LDAsyncTask<Void, Void, Response>(context, (exactly ? "定位成功," : "") + "正在请求登出...",
                new OnAsyncTaskEvent<Void, Response>() {

                    @Override
                    public Response doInBackground(Void... params) {
                        return new UserReq().logout(exactly, location, latlons);
                    }

                    @Override
                    public void onPostExecute(Response ret) {
                        // Success requires both a non-null response and code 0. Anything else
                        // shows the server's data text, or null, as the error.
                        if (ret != null && ret.getCode() == 0) {
                            dialog.dismissWithAnimation();
                            if (event != null) {
                                event.onSuccess();
                            }
                        } else {
                            // The error is shown on the dialog returned by the task's getDialog()
                            // rather than the captured dialog.
                            showLogoutErrorInfo(ret != null ? ret.getData() : null, getDialog(), event);
                        }
                    }
                }).setAutoDismiss(false).setDialog(dialog).execute();
    }

    /**
     * 精准登出
     *
     * @param context
     * @param dialog
     * @param event
     */
    public static final void logoutExactly(final Context context, final SweetAlertDialog dialog, final OnLogoutEvent event) {
        // The checks run in this order: online state, then GPS, then network. The first one that
        // fails shows its message and stops, so no location listener is registered.
        if (!UserConfig.online) {
            showLogoutErrorInfo("离线登录状态，不能打卡下班!", dialog, event);
            return;
        }

        if (!CommonUtil.isGpsEnable(context)) {
            showLogoutErrorInfo("GPS未开启，获取位置信息失败!", dialog, event);
            return;
        }

        if (!MApp.is_connection) {
            showLogoutErrorInfo("当前没连网，请检查网络状态!", dialog, event);
            return;
        }

        final OnLDLocationEvent locationEvent = new OnLDLocationEvent() {

            @Override
            public String getKey() {
                // This key identifies the listener for both the unregister call on a fix and the
                // unregister call on cancel.
                return "LogoutGetLocation";
            }

            @Override
            public void onLoctionListener(Location location) {
                // Null fixes are ignored. The first non-null fix unregisters the listener before
                // the request, so only one logout is sent.
                if (location != null) {
                    LocationService.getInstance(UIUtils.getContext()).unregisterLocationEvent(getKey());
                    requestLogout(context, dialog, event, true, location, transLocation(location));
                }
            }

            @Override
            public double[] transLocation(Location location) {
                LDProjection project = new LDProjection();
                // Latitude and longitude from the fix are passed to LDProjection.LBToGeo. The
                // returned array is sent with the raw Location.
                return project.LBToGeo(location.getLatitude(), location.getLongitude());
            }
        };

        // The listener is registered before the dialog changes, so a fix can arrive while the
        // dialog still shows its earlier content.
        LocationService.getInstance(UIUtils.getContext()).registerLocationEvent(locationEvent);

        dialog.setTitleText("正在获取定位信息...").setContentText("移动你的位置有助于GPS定位.").setCancelText("取消")
                .showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Cancelling stops listening and then reuses the dialog for the error prompt. No
                // logout request is sent.
                LocationService.getInstance(UIUtils.getContext()).unregisterLocationEvent(locationEvent.getKey());
                showLogoutErrorInfo("取消定位，获取位置信息失败!", sweetAlertDialog, event);
            }
        }).changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
    }

    /**
     * 显示登出错误信息
     *
     * @param errInfo
     * @param dialog
     * @param event
     */
    public static void showLogoutErrorInfo(String errInfo, final SweetAlertDialog dialog,
                                              final OnLogoutEvent event) {
        // The cancel listener is cleared and the button relabelled, so earlier handlers such as
        // the location cancel no longer run. errInfo may be null when the server returned nothing.
        dialog.setCancelClickListener(null).setCancelText("暂不退出").setConfirmText("退出").setTitleText("打卡下班失败,是否退出")
                .setContentText(errInfo).showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // 回调接口-登出失败后退出
                        if (event != null) {
                            // The caller decides what exiting after a failed clock-out means. The
                            // dialog is dismissed either way.
                            event.onFaildExit();
                        }
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).changeAlertType(SweetAlertDialog.ERROR_TYPE);
    }

    /**
     * 请求登录失效
     *
     * @param context
     */
    public static void requestLogoff(final Context context) {
        // Nothing is sent unless there is a logged-in user, the session is online and the network
        // is connected.
        if (!(UserConfig.user != null && UserConfig.online && CommonUtil.isNetworkConnected(context))) {
            return;
        }

        Location location = LocationService.getInstance(context).getLastLocation();
        // The array is ordered longitude first, then latitude. Without a last known location both
        // are 0.0.
        final double[] latlons = {location == null ? 0.0 : location.getLongitude(),
                location == null ? 0.0 : location.getLatitude()};

        ThreadManager.getShortPool().execute(new Runnable() {

            @Override
            public void run() {
                // The request runs once on the pool, and its response is ignored.
                new UserReq().logoff(latlons);
            }
        });
    }

    /**
     * 登出接口回调
     */
    public interface OnLogoutEvent {

        /**
         * Called after the server returns code 0 and the dialog has been dismissed.
         */
        void onSuccess();

        /**
         * Called when the user chooses to exit after a failed or cancelled clock-out.
         */
        void onFaildExit();
    }
}
