package com.qualelin.ma.model.app.layer.event;

import android.os.Bundle;

/**
 * 操作事件
 */
public interface OnActionEvent {
    /**
     * 操作开始
     *
     * @param optionCode 操作id
     * @param optionName 操作名称
     */
    void onStart(Bundle param, String optionCode, String optionName);

    /**
     * 进度
     *
     * @param optionCode 操作id
     * @param cur        当前
     * @param total      总数
     * @param msg        其它消息：如果msg不为null，不要改变msg的值
     */
    void onStep(Bundle param, String optionCode, int cur, int total, Object msg);

    /**
     * 操作结束
     *
     * @param optionCode 操作id
     * @param success    是否成功
     * @param msg        如果执行不正常，返回错误信息
     */
    void onFinish(Bundle param, String optionCode, String msg, boolean success, Object result);

    /**
     * 在状态栏显示文字
     */
    void onShowMsg(String message);
}
