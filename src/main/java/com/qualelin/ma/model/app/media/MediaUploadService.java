/*
 * Uploads the media files of an upload object, either in the background or on a user's request,
 * and records each file's state in a local database. When the service starts with a network
 * connection, a polling thread repeatedly asks the subclass for the next object and uploads its
 * media list synchronously. It stops the service when nothing is left, when the network drops, or
 * when another thread holds the isWorking flag. A manual upload runs the same routine on its own
 * thread. The static fields isWorking, uploadingObject and uploadingObjectThread are shared by
 * both paths so that one object UID is not uploaded by both at once. mediaUploadResultEvent must
 * be set before any upload.
 */
package com.qualelin.ma.model.app.media;

import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.qualelin.ma.model.app.base.BaseService;
import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.media.bean.UploadObject;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.model.javatool.request.bean.Response;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/***
 * 责任：
 * 1，获取需要上传的内容：调用getObjectToUpload方法
 * 2，上传该内容，并调用[上传结果对象]的onUploadResult通知结果
 * 3，根据结果修改media状态并保存到数据库
 */
public abstract class MediaUploadService extends BaseService {
    protected static final String ACTION = "com.qualelin.ma.model.app.media.MediaUploadService";
    public static final int Interval = 300;

    /**
     * 存放[上传结果对象]
     */
    protected static MediaUploadEvent mediaUploadResultEvent;

    /**
     * 是否有正在上传的media（本功能启动一个线程，因此，此结果也保持唯一）
     */
    protected static AtomicBoolean isWorking = new AtomicBoolean(false);
    /**
     * 正在上传的多媒体主体UID
     */
    protected static String uploadingObject;
    /**
     * UID being uploaded by the thread that uploadObjectByNewThread starts; that thread clears it
     * after its upload.
     */
    protected static String uploadingObjectThread;


    /**
     * Local broadcast action sent when files remain un-uploaded and the prompt resource flag is
     * true.
     */
    public static final String ACTION_MEDIA_UPLOADED_FAIL = "action_media_upload_fail";

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.debug(MediaUploadService.class, "AlarmManager开启上传服务。");
    }

    @Override
    public void onDestroy() {
        AppLog.debug(getClass(), "多媒体上传服务关闭");
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // 网络已连接时启动PollingThread轮询上传，否则停止服务
        isRunning = true;
        if (MApp.is_connection) {
            // Each start launches a new PollingThread; the thread itself decides whether to
            // proceed.
            Thread thread = this.new PollingThread();
            thread.start();
        } else {
            this.stopSelf();
        }
    }

    /**
     * 轮询需要上传的内容并上传的线程。
     */
    class PollingThread extends Thread {
        @Override
        public void run() {
            // A thread that starts while another holds isWorking stops the service instead of
            // waiting.
            if (isWorking.get()) {
                MediaUploadService.this.stopSelf();
                return;
            }
            AppLog.test(MediaUploadService.class, "[PollingThread]上传服务开始检查是否有未上传多媒体案件。");
            //不停轮询进行上传
            while (isRunning) {
                if (!MApp.is_connection) {
                    AppLog.debug(getClass(), "[PollingThread]未连接网络时，不上传多媒体。");
                    MediaUploadService.this.stopSelf();
                    return;
                }
                UploadObject item = getObjectToUpload();
                // A missing or empty media list counts as nothing to upload, so the loop ends
                // here.
                if (item == null || item.getMediaList() == null || item.getMediaList().size() == 0) {
                    AppLog.debug(getClass(), "[PollingThread]没有需要上传的多媒体");
                    MediaUploadService.this.stopSelf();
                    return;
                }
                // compareAndSet claims the flag atomically; if another polling thread already
                // holds it, this one stops the service and leaves the loop.
                if (isWorking.compareAndSet(false, true)) {

                    // The connection is checked again after claiming the flag, and the flag is
                    // released before stopping so that a later start can claim it.
                    if (MApp.is_connection) {
                        if (!TextUtils.isEmpty(uploadingObject)) {
                            // Same UID as the background upload in progress: the flag is released
                            // and the loop asks getObjectToUpload again.
                            if (uploadingObject.equals(item.getObjUID())) {
                                isWorking.set(false);
                                continue;
                            }
                        }
                        // An object that a manual upload thread is handling is left to it.
                        String threadObject = uploadingObjectThread;
                        if (!TextUtils.isEmpty(threadObject) && threadObject.equals(item.getObjUID())) {
                            isWorking.set(false);
                            MediaUploadService.this.stopSelf();
                            return;
                        }
                        // isWorking and uploadingObject are held around the synchronous upload so
                        // that uploadObjectByNewThread can refuse the same UID meanwhile.
                        uploadingObject = item.getObjUID();
                        uploadMediaList(item, false);
                        uploadingObject = null;
                        isWorking.set(false);
                        AppLog.test(getClass(), "执行完一次上传多媒体任务");
                    } else {
                        isWorking.set(false);
                        MediaUploadService.this.stopSelf();
                        break;
                    }
                } else {
                    MediaUploadService.this.stopSelf();
                    break;
                }
            }
        }
    }

    /**
     * 获取需要上传的内容，该方法具体实现，由各个具体的业务逻辑需求决定。
     */
    @SuppressWarnings("rawtypes")
    protected abstract UploadObject getObjectToUpload();

    /**
     * 上传多媒体列表
     *
     * @param uploadItem 需要上传的主体
     * @param dialog     是否为手动发起的上传
     */
    @SuppressWarnings("rawtypes")
    static void uploadMediaList(UploadObject uploadItem, Boolean dialog) {
        // Without a result event nothing is uploaded and no callback is made; only an error is
        // logged.
        if (mediaUploadResultEvent == null) {
            AppLog.error(MediaUploadService.class, "[upload]失败：mediaUploadResultEvent == null ", null);
        } else {
            // Holds the outcome of the last file processed, not of the whole list.
            boolean result = true;
            DBUtil dbUtil = new DBUtil<MediaBean>(MediaBean.class, AppPath.DB_DATA.toString());
            Boolean isFirstRetry = true;
            // Counts down from the list size for each file already at stage 2 or uploaded now, so
            // it ends as the number still failing; for example, 3 files with one already done, one
            // succeeding and one failing leave 1.
            int faileNum = uploadItem.getMediaList().size();
            for (MediaBean item : uploadItem.getMediaList()) {
                // Stage 2 marks an uploaded file; such files get no request, no database save and
                // no callback.
                if (item.getStage() == 2) {
                    faileNum--;
                    continue;
                }
                Response response = MediaReq.upload(mediaUploadResultEvent.getUploadParams(uploadItem, item), item);
                // A file fails on a null response, a nonzero code, or a block count that differs
                // from its successful block count.
                if (response == null || response.getCode() != 0 || item.getBlockNum() != item.getSuccessNum()) {
                    item.setRetries(item.getRetries() + 1);
                    // Turns false at the first failing file whose incremented retry count is still
                    // below 5. It stays true only when every failing file has reached 5 or more
                    // retries; a fifth failure gives 5, which is not below 5.
                    if (isFirstRetry && item.getRetries() < 5) {
                        isFirstRetry = false;
                    }
                    item.setRetryTime(new Date());
                    result = false;
                    AppLog.test(MediaUploadService.class, "[upload]上传失败  重试： " + item.getRetries());
                } else {
                    faileNum--;
                    item.setStage(2);
                    result = true;
                    AppLog.test(MediaUploadService.class, "[upload]成功上传 " + item.getFile());
                }
                // Saved whether it failed or succeeded, so the stage, retry count and retry time
                // persist.
                dbUtil.save(item);
                //通知单个文件的上传结果
                mediaUploadResultEvent.onUploadResult(uploadItem, item, result);
            }
            // A resource boolean decides whether any failure broadcast is sent at all.
            boolean is_fireprompt = Boolean.valueOf(UIUtils.getResources().getBoolean(R.bool.model_media_upload_fail_isneed_prompt));
            //更新上传UI的状态
            if (is_fireprompt && faileNum != 0) {
                // A manual upload broadcasts on any remaining failure; a background one broadcasts
                // only while isFirstRetry stayed true.
                if (dialog) {
                    //更新视图上传失败
                    Intent intent = new Intent();
                    intent.setAction(ACTION_MEDIA_UPLOADED_FAIL.toString());
                    LocalBroadcastManager.getInstance(UIUtils.getContext()).sendBroadcast(intent);

                } else {
                    if (isFirstRetry) {
                        Intent intent = new Intent();
                        intent.setAction(ACTION_MEDIA_UPLOADED_FAIL.toString());
                        LocalBroadcastManager.getInstance(UIUtils.getContext()).sendBroadcast(intent);
                    }
                }
            }
            // Reports true only if no file is still failing and the last processed file succeeded;
            // when every file was already at stage 2, result is still true.
            mediaUploadResultEvent.onUploadFinish(uploadItem, faileNum == 0 ? result : false);
        }
    }

    @SuppressWarnings("rawtypes")
    public static void uploadObjectByNewThread(final UploadObject object) {
        // Three checks run in order: no network, the same UID in the background upload, and the
        // same UID in a manual upload. Each shows a toast and returns without uploading.
        if (!MApp.is_connection) {
            AppLog.test(MediaUploadService.class, "[uploadObjectByNewThread] 未连接网络时, 不上传多媒体.");
            Toast.makeText(MApp.appContext, R.string.base_network_error, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(uploadingObject) && uploadingObject.equals(object.getObjUID())) {
            AppLog.test(MediaUploadService.class,
                    "[uploadObjectByNewThread] 正在后台上传[" + uploadingObject + "]的多媒体, 直接返回.");
            Toast.makeText(MApp.appContext, "多媒体正在后台服务中上传...", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(uploadingObjectThread) && uploadingObjectThread.equals(object.getObjUID())) {
            AppLog.test(MediaUploadService.class,
                    "[uploadObjectByNewThread] 正在子线程上传[" + uploadingObjectThread + "]的多媒体, 直接返回.");
            Toast.makeText(MApp.appContext, "正在上传中...", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(MApp.appContext, "开始上传多媒体", Toast.LENGTH_SHORT).show();
            // Set before the thread starts, so a second call for the same UID is refused at once.
            uploadingObjectThread = object.getObjUID();
            new Thread() {
                public void run() {
                    uploadMediaList(object, true);
                    // Cleared only if it still names this object, since a later manual upload may
                    // have replaced it.
                    if (!TextUtils.isEmpty(uploadingObjectThread) &&
                            uploadingObjectThread.equals(object.getObjUID())) {
                        uploadingObjectThread = null;
                    }
                }
            }.start();
        }
    }

}
