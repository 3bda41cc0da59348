/*
 * Shows an update prompt built from an UpdateBean passed in the "UpdateBean" extra, then downloads
 * the package through Updater.doUpdate, whose callbacks report progress, completion and the unzip
 * result. A forced update stays on this activity behind a non-cancelable progress dialog and hands
 * the unzipped APK to Updater.updateApk. An optional update runs DownAppTask on the single-thread
 * pool, reports progress through a notification, and finishes the activity at once. The field
 * apkPath links the forced path to onResume, which offers installation again whenever the user
 * returns.
 */
package com.qualelin.ma.model.app.base.update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.qualelin.ma.model.app.base.R;
import com.qualelin.ma.model.app.base.bean.UpdateBean;
import com.qualelin.ma.model.app.ldview.sweetAlert.SweetAlertDialog;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.app.ThreadManager;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.app.tool.window.Dialog;
import com.qualelin.ma.model.javatool.request.bean.DownResult;

import java.io.File;

/**
 * @ClassName ApkUpdateActivity
 * 描述：Apk升级页面,提示更新并下载安装包,下载完成后转发安装事件给系统
 */
public class ApkUpdateActivity extends Activity {

    /**
     * Set only on the forced path, and only after the unzipped file exists. A non-empty value
     * makes onResume show the install prompt.
     */
    String apkPath;//Apk的路径

    UpdateBean updateBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent data = getIntent();

        // The extra is read only when present. Otherwise updateBean stays null and the error
        // branch below runs.
        if (data != null && data.hasExtra("UpdateBean")) {
            updateBean = (UpdateBean) data.getSerializableExtra("UpdateBean");
        }

        // The confirm button finishes the activity, and the return skips building the prompt.
        if (updateBean == null) {
            AppLog.debug(getClass(), "[ApkUpdateActivity] 未能解析UpdateBean，Apk更新失败");
            final SweetAlertDialog alertDialog = new SweetAlertDialog(this, 1);
            alertDialog.setTitle("Apk更新失败: 解析参数错误");
            alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    finish();
                }
            });
            alertDialog.show();
            return;
        }

        final boolean isForce = updateBean.isForce();

        StringBuilder sb = new StringBuilder();
        sb.append("于").append(updateBean.getTime()).append("发布").append(updateBean.getVer()).append("版本，请下载更新！\n");
        sb.append("\t更新说明：\n");
        // The regex matches a literal backslash followed by n, not a newline character. For
        // example, the text a\nb (with a real backslash) becomes "a", a newline, a tab, then "b".
        // A null info falls back to fixed text.
        sb.append("\t").append(updateBean.getInfo() == null ? "无更新说明" : updateBean.getInfo().replaceAll("\\\\n", "\n\t"));

        // When the update is forced, both the negative label and its listener are null.
        Dialog.getDialog(this, "程序更新", sb.toString(), "开始更新",
                new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A forced update keeps this activity open for the progress dialog.
                        // Otherwise the download moves to the background and the activity closes.
                        if (isForce) {
                            startDownload(updateBean);
                        } else {
                            // DownAppTask's constructor runs here on the UI thread, so the first
                            // 0% notification is posted before the task is queued.
                            ThreadManager.getSinglePool().execute(new DownAppTask(updateBean));
                            Toast.makeText(ApkUpdateActivity.this, "开始下载...", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }, isForce ? null : "下次更新", isForce ? null : new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).show();
    }

    /**
     * 开始下载Apk文件
     *
     * @param updateBean 升级Bean
     */
    final void startDownload(final UpdateBean updateBean) {
        // 显示进度条
        final ProgressDialog progressDialog = new ProgressDialog(ApkUpdateActivity.this);
        // Horizontal and determinate so that setProgress shows whole percentages.
        // setCancelable(false) keeps the user from dismissing it during a forced download.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("正在下载安装包...");
        progressDialog.show();
        // The download runs off the UI thread. Every callback below posts its dialog changes
        // through runOnUiThread.
        ThreadManager.getSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                new Updater().doUpdate(updateBean, new Updater.OnDownAndUnZipFileEvent() {
                    // The last whole percentage sent to the dialog, starting at 0.
                    private int progress;

                    @Override
                    public void onDowning(DownResult downResult) {
                        // Float division then truncation, so 512 of 2048 bytes gives 25. A UI
                        // update is posted only when this integer changes.
                        final int i = (int) ((float) downResult.getLoadedLength() / downResult.getTotalLength() * 100);
                        if (i != progress) {
                            progress = i;
                            ApkUpdateActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.setProgress(i);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFinish(DownResult downResult) {
                        // After this callback, the result arrives through either onUnZipSuccess or
                        // onUnZipFaild.
                        ApkUpdateActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.setProgress(100);
                                progressDialog.setMessage("正在解压安装包...");
                            }
                        });
                    }

                    @Override
                    public boolean onUnZipSuccess(final String apkPath) {
                        ApkUpdateActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                // The installer is called only when the file actually exists.
                                // Storing apkPath afterwards lets onResume prompt again after the
                                // user leaves the installer screen.
                                if (new File(apkPath).exists()) {
                                    Updater.updateApk(getApplicationContext(), apkPath);
                                    ApkUpdateActivity.this.apkPath = apkPath;
                                } else {
                                    Dialog.getDialog(ApkUpdateActivity.this, "更新提示", "更新失败,配置出错,请重试.", "确定", new OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }, null, null).show();
                                }
                            }
                        });

                        // This value goes back to Updater immediately, before the posted UI work
                        // has run.
                        return true;
                    }

                    @Override
                    public void onUnZipFaild() {
                        ApkUpdateActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                Dialog.getDialog(ApkUpdateActivity.this, "解压失败", "安装包解压时出现异常,请稍后重试。", "确定", new OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                }, null, null).show();
                            }
                        });
                    }
                });
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume after onCreate, apkPath is still null, so no prompt appears.
        if (!TextUtils.isEmpty(apkPath)) {
            Dialog.getDialog(ApkUpdateActivity.this, "安装提示", "新的安装包已经准备就绪，请在安装后使用.", "点击安装", new OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Updater.updateApk(getApplicationContext(), apkPath);
                    dialog.dismiss();
                }
            }, null, null).show();
        }
    }

    /**
     * Static, so it holds no reference to the activity and keeps running after finish(). All of
     * its notifications share id 100, so each one replaces the previous.
     */
    static class DownAppTask implements Runnable {
        UpdateBean updateBean = null;

        NotificationManager notificationManager;

        NotificationCompat.Builder notificationBuilder;


        DownAppTask(UpdateBean bean) {
            updateBean = bean;

            notificationManager = (NotificationManager) UIUtils.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(UIUtils.getContext());
            notificationBuilder.setSmallIcon(R.drawable.launcher);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(UIUtils.getResources(), R.drawable.model_base_apk_download));
            notificationBuilder.setContentTitle(UIUtils.getString(R.string.app_name) + "下载更新");
            notificationBuilder.setProgress(100, 0, false);
            notificationBuilder.setTicker("开始下载程序安装包...");
            notificationBuilder.setContentIntent(PendingIntent.getActivity(UIUtils.getContext(), 0, new Intent(), Intent.FLAG_ACTIVITY_NEW_TASK));
            // Posts the starting notification with the bar at 0 of 100.
            notificationManager.notify(100, notificationBuilder.build());
        }

        @Override
        public void run() {

            new Updater().doUpdate(updateBean, new Updater.OnDownAndUnZipFileEvent() {

                // Starts at 0, so the first callback always passes the time check because
                // elapsedRealtime is far larger.
                private long lastUpdateTime;
                private int lastProgress;

                @Override
                public void onDowning(DownResult downResult) {
                    // Updates are at least 100 ms of elapsed real time apart, and only
                    // when the whole percentage changed.
                    long time = SystemClock.elapsedRealtime();
                    // lastUpdateTime moves only when a post happens. Suppose the last post was at
                    // 1000 ms. A callback at 1050 is skipped even if the percentage changed, while
                    // one at 1100 posts if the percentage differs from lastProgress.
                    if (time - lastUpdateTime >= 100) {
                        final int i = (int) ((float) downResult.getLoadedLength() / downResult.getTotalLength() * 100);
                        if (i != lastProgress) {
                            lastUpdateTime = time;
                            lastProgress = i;

                            notificationBuilder.setContentText("下载进度：" + i + "%");
                            notificationBuilder.setProgress(100, i, false);
                            final Notification no = notificationBuilder.build();
                            // FLAG_NO_CLEAR keeps the progress notification from being cleared
                            // while the download runs.
                            no.flags = Notification.FLAG_NO_CLEAR;
                            UIUtils.runInMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    notificationManager.notify(100, no);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFinish(DownResult downResult) {
                    // Replaces the percentage bar with an indeterminate one in the final
                    // notification.
                    notificationBuilder.setProgress(0, 0, true);
                    // The download counts as failed when nothing loaded or the loaded length
                    // differs from the total. For example, 0 of 0 and 900 of 1000 both fail, while
                    // 1000 of 1000 is complete.
                    notificationBuilder.setContentText((downResult.getLoadedLength() == 0) || (downResult.getLoadedLength() != downResult.getTotalLength()) ? "下载失败" : "下载完成");
                    final Notification no = notificationBuilder.build();
                    // Assigning the flags drops FLAG_NO_CLEAR, so the final notification clears
                    // when tapped, and it plays the default sound.
                    no.flags = Notification.FLAG_AUTO_CANCEL;
                    no.defaults = Notification.DEFAULT_SOUND;
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            notificationManager.notify(100, no);
                        }
                    });
                }
            });
        }
    }
}
