/*
 * Moves media files between the device and the server. upload sends a file either in resumable
 * blocks, tracking progress on the bean and persisting it to the MediaBean table, or as a single
 * stream, depending on an app config switch. Downloads build query parameters from a download
 * rule, using a default rule when none is given, then either turn them into a full download URL or
 * fetch the bytes and write them to the bean's file path.
 */
package com.qualelin.ma.model.app.media;

import android.text.TextUtils;

import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.base.config.AppConfigC;
import com.qualelin.ma.model.app.base.config.AppConfigK;
import com.qualelin.ma.model.app.base.config.BaseConfig;
import com.qualelin.ma.model.app.base.server.HttpReq;
import com.qualelin.ma.model.app.base.server.Requester;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.media.bean.MediaDLRule;
import com.qualelin.ma.model.app.media.bean.MediaOwnerType;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.FileTool;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.model.javatool.request.bean.Response;
import com.qualelin.ma.model.javatool.request.event.OnUpFileEvent;

import java.io.File;
import java.io.FileInputStream;

public class MediaReq {
    /**
     * Returns code -1 with a message in data when the file is missing, and code -1 after any
     * exception or OutOfMemoryError; otherwise the uploader's response is returned.
     */
    public static Response upload(String url, final MediaBean bean) {
        Response response = new Response();

        try {
            if (TextUtils.isEmpty(bean.getFile())
                    || !new File(bean.getFile()).exists()) {
                response.setCode(-1);
                response.setData("未找到多媒体文件[" + bean.getFile() + "]");
            } else {
                final DBUtil<MediaBean> util = new DBUtil<MediaBean>(MediaBean.class,
                        AppPath.DB_DATA.toString());
                File file = new File(bean.getFile());
                // Block upload is on unless the config turns it off; the block size is configured
                // in KB, default 200, and converted to bytes.
                if (AppConfig.mConfig.getBoolean(true,
                                new String[]{AppConfigC.MEDIA.toString(),
                                AppConfigK.MEDIA_ISUPLOADBLOCK.toString()})) {
                    int size = AppConfig.mConfig.getInt(200,
                                    new String[]{AppConfigC.MEDIA.toString(),
                                    AppConfigK.MEDIA_UPLOADBLOCKSIZE.toString()})
                            * 1024;
                    // The block count is computed only while it is still 1, so a resumed upload
                    // keeps its earlier split. Example: a 512000-byte file with 204800-byte blocks
                    // gives ceil(2.5) = 3 blocks, saved before sending; a file no larger than one
                    // block stays at 1.
                    if (bean.getBlockNum() == 1 && file.length() > size) {
                        bean.setBlockNum((int) Math.ceil((double) file.length() / size));
                        util.save(bean);
                    }
                    HttpReq uploader = new HttpReq();
                    uploader.setOnUpFileEvent(new OnUpFileEvent() {

                        @Override
                        public void onBegin(int successBlock, int blockCount) {
                        }

                        @Override
                        public void onBlockUped(int successBlock, int blockCount) {
                            // Each confirmed block updates the in-memory count; onFinish writes
                            // the final count to the database.
                            bean.setSuccessNum(successBlock);
                        }

                        @Override
                        public void onFinish(int successBlock, int blockCount) {
                            bean.setSuccessNum(successBlock);
                            util.save(bean);
                        }
                    });
                    // Passes the stored success count as the starting point, together with the
                    // block count and block size in bytes.
                    response = uploader.uploadByBlock(url,
                            bean.getFile(),
                            bean.getSuccessNum(),
                            bean.getBlockNum(),
                            size);
                    // Code -1001 resets progress to zero and saves it, so the next attempt passes
                    // 0 as its starting block.
                    if (response.getCode() == -1001) {
                        bean.setSuccessNum(0);
                        util.save(bean);
                    }
                } else {
                    // The non-block path sends the whole file in one request; the finally block
                    // closes the stream even when upload throws.
                    FileInputStream input = new FileInputStream(file);
                    try {
                        response = Requester.getInstance().upload(url, input);
                    } finally {
                        FileTool.close(input);
                    }
                    // On this path a success count of 1 only marks the media as uploaded, whereas
                    // on the block path it counts confirmed blocks.
                    if (response != null && response.getCode() == 0) {
                        // 将上传成功的进程置为非0，表明已经传过了
                        bean.setSuccessNum(1);
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to still
            // return -1.
            AppLog.error(MediaReq.class, "[upload] OutOfMemoryError", null);
            response.setCode(-1);
        } catch (Exception e) {
            AppLog.error(MediaReq.class, "[upload] 上传多媒体["
                    + bean.getFile() + "]时异常", e);
            response.setCode(-1);
        }
        return response;
    }

    /**
     * Full download URL: server base, fixed action path, rule parameters, and the tenant number
     * only when one is configured.
     */
    public static String getDownLoadUrl(MediaBean bean,
            MediaDLRule dlOwner) {
        return new StringBuilder().append(BaseConfig.server)
                .append("downE.htm?action=mediaDown&")
                .append(getDownloadParams(bean, dlOwner))
                .append(TextUtils.isEmpty(BaseConfig.tenantNum) ? ""
                        : ("&tenantNum=" + BaseConfig.tenantNum))
                .toString();
    }

    /**
     * Overload that wraps a bare media URL in a new MediaBean so the same URL builder can be used.
     */
    public static String getDownLoadUrl(String url,
            MediaDLRule dlOwner) {
        MediaBean bean = new MediaBean();
        bean.setUrl(url);
        return getDownLoadUrl(bean, dlOwner);
    }

    public static String getDownloadParams(MediaBean bean,
            MediaDLRule dlOwner) {
        // A null rule is replaced by a default rule built from -1, REC and ".SLT".
        if (dlOwner == null) {
            dlOwner = new MediaDLRule(-1, MediaOwnerType.REC, ".SLT");
        }
        StringBuilder builder = new StringBuilder();
        // Each parameter starts with &, and the media path is appended as stored on the bean.
        builder.append("&ownerType=").append(dlOwner.getOwner()).append("&storageID=")
                .append(dlOwner.getStorageID()).append("&mediaPath=")
                .append(bean.getUrl());
        return builder.toString();
    }

    /**
     * Returns true only when the server sent more than one byte and FileTool saved them to the
     * bean's file path; a null or empty reply is logged as a network failure and a one-byte reply
     * as a failed download.
     */
    public static boolean download(MediaBean bean,
            MediaDLRule dlOwner) {
        boolean res = false;
        byte data[] = Requester.getInstance().download(MediaReq.getDownloadParams(bean, dlOwner));
        if (data == null || data.length <= 0) {
            AppLog.debug(MediaReq.class, "[download] 因网络问题，下载失败");
        } else if (data.length == 1) {
            AppLog.debug(MediaReq.class, "[download] 下载多媒体失败");
        } else {
            res = FileTool.saveData(data, bean.getFile());
        }

        return res;
    }
}
