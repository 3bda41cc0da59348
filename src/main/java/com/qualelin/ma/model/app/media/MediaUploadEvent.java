package com.qualelin.ma.model.app.media;

import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.media.bean.UploadObject;

/**
 * 多媒体上传事件
 */

public interface MediaUploadEvent {
    /**
     * 上传事件
     * @param object
     *            待传数据对象
     * @param isFinished
     *            全部上传成功
     */
    public void onUploadFinish(UploadObject object, boolean isFinished);

    /**
     * @param object
     *            待传数据对象
     * @param bean
     *            多媒体
     * @param result
     *            上传结果
     *            true:成功，false:失败
     */
    public void onUploadResult(UploadObject object, MediaBean bean, boolean result);

    /**
     * 获取上传单个多媒体的参数
     * @param object
     *            待传数据对象
     * @param bean
     *            多媒体
     * @return 反馈上送参数
     */
    public String getUploadParams(UploadObject object, MediaBean bean);

}
