/*
 * Static helpers that launch the in-app or system screens for video playback, sound recording and
 * photo capture, turn each screen's result Intent into MediaBean lists, and merge those beans into
 * a caller-owned list shown by a MediaOperateGrid. Request codes tie launch and result together: 1
 * photo, 2 video, 3 sound, 4 to 6 picks by type, 15 a full replacement list. Photos are
 * post-processed in a fixed order: scale, timestamp, insert into the gallery, scan. The two static
 * fields are shared state: takePhoto's system-camera branch sets them, and parsePhotoIntent reads
 * them for the matching request-code-1 result.
 */
package com.qualelin.ma.model.app.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.base.config.AppConfigC;
import com.qualelin.ma.model.app.base.config.AppConfigK;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.media.bean.Sound;
import com.qualelin.ma.model.app.media.bean.Video;
import com.qualelin.ma.model.app.media.enums.MediaType;
import com.qualelin.ma.model.app.media.provider.PhotoProvider;
import com.qualelin.ma.model.app.media.provider.SoundProvider;
import com.qualelin.ma.model.app.media.provider.VideoProvider;
import com.qualelin.ma.model.app.media.recorder.RecoderActivity;
import com.qualelin.ma.model.app.media.video.VideoPlayer;
import com.qualelin.ma.model.app.media.view.MediaOperateGrid;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.CommonUtil;
import com.qualelin.ma.model.app.tool.Convert;
import com.qualelin.ma.model.app.tool.FileTool;
import com.qualelin.ma.model.app.tool.media.BmpTool;
import com.qualelin.ma.model.app.tool.media.MediaTool;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.ListIterator;

/**
 * All members are static. The unqualified calls not declared here (openMedia with a type,
 * openFile, recordSound with a duration, takePhoto with a path, scanMedia, insertPhoto,
 * deletePhoto) are inherited from MediaTool.
 */
public class MediaUtil extends MediaTool {

    /** 地图截屏图片的前缀名称 */
    public static final String Prefix_Map_Photo        = "map_screen_shot_";

    /**
     * Target path of the last system-camera shot. parsePhotoIntent may replace it with the newest
     * gallery path when that is the only file found.
     */
    private static String      cameraPhotoPath         = "";
    /**
     * Milliseconds taken just after the system camera is launched; 0 means no pending shot, and
     * parsePhotoIntent resets it to 0 once it has used it.
     */
    private static long        cameraShotTime          = 0L;

    /**
     * 多媒体文件的MEM UI操作封装，最终提供文件打开功能
     */
    public static void openMedia(Context context, File file) {
        // The type comes from the file name alone. Video goes to the in-app player; other types
        // use their Intent MIME type when it is non-empty, otherwise the generic file opener.
        MediaType type = MediaType.parseByFile(file.getName());
        if (type == MediaType.VIDEO) {
            openVideo(context, file);
        }
        else {
            String media_type = type.getIntentType();
            if (!"".equals(media_type)) {
                openMedia(context, file, media_type);
            }
            else {
                AppLog.debug(MediaTool.class, "未识别多媒体[" + file.getPath() + "]类型，使用File方式打开");
                openFile(context, file);
            }
        }
    }

    /**
     * 视频播放
     */
    public static void openVideo(Context context, File file) {
        // VideoPlayer finds the file through the "filepath" extra.
        Intent videoPlayer = new Intent(context, VideoPlayer.class);
        videoPlayer.putExtra("filepath", file.getPath());
        context.startActivity(videoPlayer);
    }

    /**
     * 录音
     */
    public static void recordSound(Object context, long sound_max, long duration) {
        // A MEDIA config flag (default true) picks the in-app RecoderActivity under request code
        // 3; otherwise the inherited system recorder gets `duration`. Note that the two branches
        // read different limits: `sound_max` for the in-app one, `duration` for the other.
        if (AppConfig.mConfig.getBoolean(true, AppConfigC.MEDIA.toString(),
                AppConfigK.MEDIA_ISLDRECORDER.toString())) {

            Intent recorder = new Intent();
            // A zero or negative limit sends no "duration" extra at all.
            if (sound_max > 0) recorder.putExtra("duration", sound_max);

            CommonUtil.startActivity(context, RecoderActivity.class, recorder, 3);
        }
        else
            recordSound(context, duration);
    }

    /**
     * 拍照
     */
    public static void takePhoto(Object context, int maxNum) {
        // The in-app CameraActivity is used under request code 1 when the config flag is on
        // (default true). It gets the cache directory, the multiple-shot flag (also default true)
        // and maxNum, and returns its paths in a "photos" extra.
        if (AppConfig.mConfig.getBoolean(true,
                AppConfigC.MEDIA.toString(),
                AppConfigK.MEDIA_ISLDCAMERA.toString())) {

            boolean isMultiple = AppConfig.mConfig.getBoolean(true,
                    AppConfigC.MEDIA.toString(),
                    AppConfigK.MEDIA_ISMULTIPLEPHOTO.toString());
            Intent intent = new Intent();
            intent.putExtra("CacheDir", AppPath.CAMERADIR.toString());
            intent.putExtra("IsMultiple", isMultiple);
            intent.putExtra("MaxNum", maxNum);
            CommonUtil.startActivity(context,
                    com.qualelin.ma.model.app.camera.CameraActivity.class,
                    intent,
                    1);
        }
        else {
            // The path is fixed before launch so parsePhotoIntent can find the file afterwards,
            // since the system camera returns no path here.
            cameraPhotoPath = AppPath.CAMERADIR.toString() + Convert.toStr2(new Date()) + ".jpg";
            takePhoto(context, cameraPhotoPath);
            // Recorded after the launch call, so a gallery file modified later than this is
            // treated as coming from this shot.
            cameraShotTime = Calendar.getInstance().getTimeInMillis();
        }
    }

    /**
     * 通过录音机器返回的数据进行数据封装
     */
    public static ArrayList<MediaBean> parseSoundIntent(Context context, Intent data) {
        // A "sounds" extra (from RecoderActivity) gives one VOICE bean per path, with only the
        // file set. Otherwise one bean is built from the data URI, holding both the URI string as
        // url and the resolved path. onActivityResult uses that url for non-file URIs.
        ArrayList<MediaBean> list = new ArrayList<MediaBean>();
        if (data != null && data.hasExtra("sounds")) {
            for (String sound : data.getStringArrayListExtra("sounds")) {
                MediaBean mediaBean = new MediaBean();
                mediaBean.setType(MediaType.VOICE.typeID());
                mediaBean.setFile(sound);
                list.add(mediaBean);
            }
        }
        else {
            Uri soundUri = data.getData();
            String soundPath = FileTool.parseUri(context, soundUri);
            MediaBean mediaBean = new MediaBean();
            mediaBean.setType(MediaType.VOICE.typeID());
            mediaBean.setUrl(soundUri.toString());
            mediaBean.setFile(soundPath);
            list.add(mediaBean);
        }
        return list;
    }

    /**
     * 通过录像机返回的数据进行数据封装
     */
    public static ArrayList<MediaBean> parseVideoIntent(Context context, Intent data) {

        // Same shape as the sound parser. The URI fallback adds a bean only when the resolved file
        // exists, so the list can come back empty.
        ArrayList<MediaBean> list = new ArrayList<MediaBean>();
        if (data != null && data.hasExtra("videos")) {
            for (String video : data.getStringArrayListExtra("videos")) {
                MediaBean mediaBean = new MediaBean();
                mediaBean.setType(MediaType.VIDEO.typeID());
                mediaBean.setFile(video);
                list.add(mediaBean);
            }
        }
        else {
            String filepath = FileTool.parseUri(context, data.getData());
            if (new File(filepath).exists()) {
                MediaBean video = new MediaBean();
                video.setType(MediaType.VIDEO.typeID());
                video.setFile(filepath);
                list.add(video);
            }
        }
        return list;
    }

    /**
     * 通过拍照返回的数据进行封装：压缩照片、增加时间戳、写入系统相册并扫描
     */
    public static ArrayList<MediaBean> parsePhotoIntent(Context context, Intent data) {
        // Two sources. A "photos" extra from the in-app camera is processed photo by photo.
        // Without it, the system-camera shot is reconciled with the newest MediaStore image, using
        // cameraPhotoPath and cameraShotTime.
        ArrayList<MediaBean> list = new ArrayList<MediaBean>();
        try {
            String pathFromCursor = "";
            if (data != null && data.hasExtra("photos")) {
                ArrayList<String> photos = data.getStringArrayListExtra("photos");
                for (String photo : photos) {
                    boolean scalePhotoFlag = scalePhotoByConfig(context, photo);// 压缩照片
                    // The && short-circuit skips timestamping when scaling already failed, so a
                    // photo is inserted and scanned only if both steps succeed.
                    boolean timeStampFlag = scalePhotoFlag && timeStampByConfig(context, photo);// 增加时间戳
                    // 扫描照片
                    if (scalePhotoFlag && timeStampFlag) {
                        insertPhoto(MApp.appContext, photo);
                        scanMedia(MApp.appContext, photo);

                        MediaBean mediaBean = new MediaBean();
                        mediaBean.setType(MediaType.PHOTO.typeID());
                        mediaBean.setFile(photo);
                        list.add(mediaBean);
                    }
                }
                // Shown only on partial failure. For example, with 3 photos and 1 failing, the
                // toast reads success [2], failure [1].
                if (photos.size() != list.size()) {
                    Toast.makeText(
                            context,
                            "处理照片: 成功[" + list.size() + "], \u00a0失败[" + (photos.size() - list.size()) + "].",
                            0).show();
                }
            }
            else {
                // 从系统媒体库读取最新一张图片的路径
                Cursor cursor = null;
                try {
                    // Sorting by _ID descending makes the first row the most recently inserted
                    // image, and its DATA column gives the path. On any error, pathFromCursor
                    // stays empty and the error is logged.
                    cursor = context.getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            null,
                            null,
                            null,
                            MediaStore.MediaColumns._ID + " desc");
                    if (cursor.moveToFirst())
                        pathFromCursor = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
                catch (Exception e) {
                    AppLog.error(MediaUtil.class, "[parsePhotoIntent][pathFromCursor]" + e.getMessage(), e);
                }
                finally {
                    if (cursor != null) cursor.close();
                }

                // The four branches below cover every combination of whether our own file exists
                // and whether a distinct gallery file exists.
                boolean existcShotFlag = new File(cameraPhotoPath).exists();
                boolean existpShotFlag = pathFromCursor != null
                        && !pathFromCursor.equalsIgnoreCase(cameraPhotoPath) && new File(pathFromCursor).exists();

                // 检测拍摄是否保存失败
                if (existcShotFlag && !existpShotFlag) {}
                else if (existcShotFlag && existpShotFlag) {
                    // Both files exist. The gallery file is treated as a copy of our shot if it
                    // was modified after cameraShotTime, or within 5 s of our file (for example
                    // 12000 against 10000 gives 2000 < 5000), and it also has the same byte
                    // length. In that case it is deleted from the gallery and rescanned.
                    File cFile = new File(cameraPhotoPath);
                    File pFile = new File(pathFromCursor);
                    boolean flag = false;
                    if ((cameraShotTime > 0 && cameraShotTime < pFile.lastModified()) // 系统中最新更新的照片的更新时间大于拍照时间
                            || Math.abs(pFile.lastModified() - cFile.lastModified()) < 5000) // 两张照片的更新时间相近(<5秒)
                        flag = true;
                    // 系统新照片与拍摄照片大小相同时，删除系统中的重复照片
                    if (flag && pFile.length() == cFile.length()) {
                        deletePhoto(MApp.appContext, pathFromCursor);
                        scanMedia(MApp.appContext, pathFromCursor);
                    }
                }
                else if (!existcShotFlag && existpShotFlag) {
                    // Only a gallery file exists. It is adopted as the shot if it was modified
                    // within 10 s of now: 4 s ago is accepted, 15 s ago fails with a toast and
                    // null.
                    long timeoff = Math.abs(new File(pathFromCursor).lastModified() - Calendar.getInstance()
                            .getTimeInMillis());
                    if (timeoff < 10000) cameraPhotoPath = pathFromCursor;
                    else {
                        Toast.makeText(context, "拍摄照片失败.", 0).show();
                        return null;
                    }
                }
                else if (!existcShotFlag && !existpShotFlag) {
                    // No file at all means the shot failed; onActivityResult treats a null list
                    // like an empty one.
                    Toast.makeText(context, "拍摄照片失败.", 0).show();
                    return null;
                }
                // Cleared so a later result cannot compare against this shot's time.
                cameraShotTime = 0;

                // Scaling runs before timestamping, and either failure returns null instead of an
                // empty list.
                if (!scalePhotoByConfig(context, cameraPhotoPath)) return null;
                if (!timeStampByConfig(context, cameraPhotoPath)) return null;

                // An adopted gallery file is already in the store; only our own file is inserted.
                // Both paths are rescanned so the store reflects any deletion above.
                if (!cameraPhotoPath.equalsIgnoreCase(pathFromCursor)) {
                    insertPhoto(MApp.appContext, cameraPhotoPath);
                    scanMedia(MApp.appContext, cameraPhotoPath);
                    scanMedia(MApp.appContext, pathFromCursor);
                }

                MediaBean mediaBean = new MediaBean();
                mediaBean.setType(MediaType.PHOTO.typeID());
                mediaBean.setFile(cameraPhotoPath);
                list.add(mediaBean);
            }
        }
        catch (Exception e) {
            // Any exception is logged and whatever the list holds so far, possibly nothing, is
            // returned.
            AppLog.error(MediaUtil.class, "[parsePhotoIntent]" + e.getMessage(), e);
        }
        return list;
    }

    /**
     * 统一处理多媒体相关界面的返回结果，并刷新多媒体列表
     */
    public static boolean onActivityResult(final Context context,
            int requestCode,
            int resultCode,
            final Intent data,
            final ArrayList<MediaBean> list,
            final MediaOperateGrid grid) {
        // Request code 1 passes even without data or RESULT_OK, because the system-camera result
        // may carry neither. Other codes need data and RESULT_OK. The method returns true only
        // when a known code is handled without an exception.
        if (requestCode == 1 || (data != null && resultCode == Activity.RESULT_OK)) {
            try {
                switch (requestCode) {

                // 拍照
                    case 1: {
                        ArrayList<MediaBean> photos = parsePhotoIntent(context, data);
                        if (photos != null && photos.size() > 0) {
                            for (MediaBean photo : photos) {
                                // The MediaStore ID is looked up by path and kept only when found
                                // (not -1). resultPick later matches list entries by this ID.
                                PhotoProvider photoPro = new PhotoProvider(context);
                                int id = photoPro.getIDByPath(photo.getFile());
                                if (id != -1) photo.setID(id);
                            }
                            // Marks each new photo selected and skips paths already in the list.
                            addMediaToList(context, photos, list);
                            grid.notifyDataSetChanged();
                        }
                        break;
                    }
                    // 录音
                    case 3: {
                        ArrayList<MediaBean> sounds = parseSoundIntent(context, data);
                        if (sounds != null && sounds.size() > 0) {
                            // Only the first parsed sound is used, even when the recorder returns
                            // several.
                            final MediaBean bean = sounds.get(0);

                            scanMedia(context, bean.getFile());// 扫描声音
                            // For file-scheme URIs, the lookup by path is delayed 500 ms on the
                            // grid's handler to give the scan started above time to register the
                            // file. A toast is shown if the file is still missing. Other schemes
                            // are queried directly by the URI kept in the bean's url.
                            if (data.getData().getScheme().equalsIgnoreCase("file")) {
                                grid.postDelayed(new Runnable() {
                                    public void run() {
                                        Sound sound = SoundProvider.getSingleSoundByPath(context, bean.getFile());
                                        if (sound == null) {
                                            Toast.makeText(context, "获取录音失败，请重试", 0).show();
                                        }
                                        else {
                                            sound.isSelected = true;
                                            list.add(sound);
                                            grid.notifyDataSetChanged();
                                        }
                                    }
                                }, 500);
                            }
                            else {
                                Sound sound = SoundProvider.getSingleSound(context, Uri.parse(bean.getUrl()));
                                sound.isSelected = true;
                                list.add(sound);
                                grid.notifyDataSetChanged();
                            }
                        }
                        break;
                    }
                    // 视频
                    case 2: {
                        ArrayList<MediaBean> videos = parseVideoIntent(context, data);
                        if (videos != null && videos.size() > 0) {
                            // The first file is scanned, but the Video added to the list is loaded
                            // from the result's data URI.
                            scanMedia(context, videos.get(0).getFile());
                            Video video = new VideoProvider(context).getSingleVideo(data.getData());
                            video.isSelected = true;
                            list.add(video);
                            grid.notifyDataSetChanged();
                        }
                        break;
                    }
                        // 选取多媒体
                    case 4: {
                        // Codes 4, 5 and 6 share one merge routine and differ only in the media
                        // type they reconcile.
                        resultPick(data, MediaType.PHOTO, list, grid);
                        break;
                    }
                    case 5: {
                        resultPick(data, MediaType.VIDEO, list, grid);
                        break;
                    }
                    case 6: {
                        resultPick(data, MediaType.VOICE, list, grid);
                        break;
                    }
                    case 15: {
                        // Code 15 replaces the whole list with the ArrayList in "selected_media"
                        // and rebinds the grid. The download flag only forces another refresh.
                        Serializable selectedMedias = data.getSerializableExtra("selected_media");
                        if (selectedMedias != null && selectedMedias instanceof ArrayList) {
                            list.clear();
                            list.addAll((ArrayList<MediaBean>) selectedMedias);
                            grid.setMediaList(list);
                            grid.notifyDataSetChanged();
                        }
                        boolean hasMediaDownloaded = data.getBooleanExtra("hasMediaDownloaded", false);
                        if (hasMediaDownloaded) {
                            grid.notifyDataSetChanged();
                        }
                        break;
                    }
                    default:
                        // An unknown code returns false without logging.
                        return false;
                }
                return true;
            }
            catch (Exception e) {
                AppLog.error(MediaUtil.class, e.getMessage(), e);
            }
        }
        return false;
    }

    /**
     * 文件选择适配
     */
    public static void resultPick(Intent data,
            MediaType mediaType,
            ArrayList<MediaBean> list,
            MediaOperateGrid grid) {
        try {
            // The pick screen's "selected_media" must be a HashMap keyed by media ID; any other
            // value does nothing and leaves the grid unrefreshed. The list is walked backwards so
            // remove(i) never shifts an unvisited index. For example, list photo IDs 1 and 2 with
            // map {2, 3}: 1 is removed, 2 stays and leaves the map, and 3 is appended.
            // Map-screenshot photos are kept whatever the selection.
            Serializable mapSer = data.getSerializableExtra("selected_media");
            if (mapSer instanceof HashMap) {
                HashMap<Integer, MediaBean> selectedMedias = (HashMap<Integer, MediaBean>) mapSer;
                int type = mediaType.typeID();// 指定类型
                int typePhoto = MediaType.PHOTO.typeID();
                if (selectedMedias != null && selectedMedias.size() > 0) {
                    int i = list.size() - 1;
                    while (i >= 0) {
                        MediaBean mediaBean = list.get(i);
                        // 多媒体类型与需要删除的类型一致
                        if (mediaBean.getType() == type) {
                            // 地图截屏图片不做处理
                            if (type == typePhoto && mediaBean.getName() != null && mediaBean.getName().startsWith(Prefix_Map_Photo)) {
                                /* NOP */
                            }
                            else if (!selectedMedias.containsKey(mediaBean.getID())) {
                                // 在已选列表找不到此图片,移除此图片
                                list.remove(i);
                            }
                            else {
                                // 在已选列表找到此图片,从已选列表中移除以免重复添加
                                selectedMedias.remove(mediaBean.getID());
                            }
                        }
                        i--;
                    }
                    for (MediaBean selectedMedia : selectedMedias.values()) {
                        list.add(selectedMedia);
                        if (selectedMedia.getType() == typePhoto) {
                            // New photos are scaled with a null context, so no toasts appear, only
                            // the log line.
                            scalePhotoByConfig(null, selectedMedia.getFile());
                        }
                    }
                }
                else {
                    // An empty selection removes every entry of the given type, map screenshots
                    // included, unlike the non-empty branch.
                    ListIterator<MediaBean> iterator = list.listIterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getType() == type) {
                            iterator.remove();
                        }
                    }
                }
                grid.notifyDataSetChanged();
            }
        }
        catch (Exception e) {
            AppLog.error(MediaUtil.class, e.getMessage(), e);
        }
    }

    /**
     * 为图片增加时间戳
     */
    public static boolean timeStampByConfig(Context context, String photo) {
        // The stamp uses the server date when MApp has one and labels it server time; otherwise it
        // uses the device clock, labeled phone time. Both are formatted down to seconds. The size
        // argument is the MEDIA_PHOTODEFAULTWH setting (default 1024). A null context suppresses
        // the toast, but the failure is still logged and returns false.
        Date currentDate = MApp.getServerDate();
        if (!BmpTool.timeStamp(
                photo,
                currentDate == null ? Convert.toStr(new Date(), "yyyy年MM月dd日HH时mm分ss秒")
                        + "[ 手机时间 ]" : Convert.toStr(currentDate, "yyyy年MM月dd日HH时mm分ss秒")
                        + "[服务器时间]",
                AppConfig.mConfig.getInt(1024, AppConfigC.MEDIA.toString(), AppConfigK.MEDIA_PHOTODEFAULTWH.toString()))) {

            if (context != null) Toast.makeText(context, "增加时间戳失败.", 0).show();
            AppLog.debug(MediaUtil.class, "[parsePhotoIntent]为图片[" + photo + "]增加时间戳失败");
            return false;
        }
        return true;
    }

    /**
     * 图片压缩
     */
    public static boolean scalePhotoByConfig(Context context, String photo) {
        // The limit comes from MEDIA_PHOTOMAXFILESIZE (default 200 KB), and zero or negative
        // disables scaling. With 200 the threshold is 204800 bytes, so a 300000-byte file is
        // scaled and a 150000-byte one is left alone and counts as success.
        int maxSizeKb = AppConfig.mConfig.getInt(200, AppConfigC.MEDIA.toString(),
                AppConfigK.MEDIA_PHOTOMAXFILESIZE.toString());
        if (maxSizeKb > 0) {
            if (new File(photo).length() > maxSizeKb * 1024) {
                if (context != null)
                    Toast.makeText(context, "因大小超过" + maxSizeKb + "KB，照片将被压缩。", 0).show();
                AppLog.debug(MediaUtil.class, "[parsePhotoIntent]因大小超过" + maxSizeKb + "KB，照片将被压缩。");
                // scaleBmp writes back to the same path. The returned Bitmap only signals success
                // and is recycled at once; null means failure.
                Bitmap sizepath = BmpTool.scaleBmp(photo, AppConfig.mConfig.getInt(1024, AppConfigC.MEDIA
                        .toString(), AppConfigK.MEDIA_PHOTODEFAULTWH.toString()), photo);
                if (sizepath != null) sizepath.recycle();
                if (sizepath == null) {
                    if (context != null) Toast.makeText(context, "压缩图片失败.", 0).show();
                    AppLog.debug(MediaUtil.class, "[parsePhotoIntent]压缩图片[" + photo + "]失败");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 保存地图屏幕截屏
     */
    public static MediaBean saveMapScreenShot(Bitmap bitmap) {
        MediaBean mediaBean = null;
        if (bitmap != null) {
            // The millisecond name gives each screenshot its own file, and the prefix is what
            // resultPick checks to keep screenshots through photo picks.
            String name = Prefix_Map_Photo + System.currentTimeMillis() + ".jpg";
            String path = new StringBuilder(AppPath.MEDIADIR.toString()).append(name).toString();
            if (BmpTool.saveBmp(bitmap, path)) {
                mediaBean = new MediaBean();
                mediaBean.setType(MediaType.PHOTO.typeID());
                mediaBean.setFile(path);
                mediaBean.setName(name);
                mediaBean.isSelected = true;
            }
            // The bitmap is recycled whether or not saving succeeded, so callers must not use it
            // afterwards. The method returns null for a null bitmap or a failed save.
            bitmap.recycle();
        }
        return mediaBean;
    }

    /**
     * 添加多媒体到列表--简易过滤重复
     */
    public static void addMediaToList(Context context, ArrayList<MediaBean> medias, ArrayList<MediaBean> list) {
        // Every incoming bean is marked selected, duplicates included. A duplicate is a
        // case-insensitive match of file paths against the list. Because the list grows during the
        // loop, two identical paths in one call keep only the first. The toast reports how many
        // were skipped.
        if (medias != null && medias.size() > 0) {
            ArrayList<MediaBean> illegals = new ArrayList<MediaBean>();
            for (MediaBean entry : medias) {
                entry.isSelected = true;
                boolean isRepeat = false;
                for (MediaBean kv : list) {
                    if (kv.getFile().equalsIgnoreCase(entry.getFile())) {
                        isRepeat = true;
                        break;
                    }
                }
                if (!isRepeat) list.add(entry);
                else illegals.add(entry);
            }
            if (illegals.size() > 0) {
                Toast.makeText(context, "[" + illegals.size() + "]个选择重复", 0).show();
            }
        }
    }

}
