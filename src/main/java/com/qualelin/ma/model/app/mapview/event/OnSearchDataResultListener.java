/*
 * Generic callback that reports either a typed result or a failure message.
 */
package com.qualelin.ma.model.app.mapview.event;

public interface OnSearchDataResultListener<T> {
    void onSuccess(T data);

    void onFailue(String msg);
}
