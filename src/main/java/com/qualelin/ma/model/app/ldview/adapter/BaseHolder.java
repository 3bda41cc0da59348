/*
 * Base for list row holders. A subclass builds its row view in initView and fills it from the
 * current item in refreshView, which setData triggers. Adapters find the holder again through the
 * view's tag.
 */
package com.qualelin.ma.model.app.ldview.adapter;

import android.content.Context;
import android.view.View;

public abstract class BaseHolder<T> {
    protected abstract View initView();

    public abstract void refreshView();

    /**
     * Stays -1 until an adapter calls setPosition.
     */
    private int       position = -1;
    private Context   context;
    private View      mRootView;
    private T         mData;

    public BaseHolder() {
        this(null, true);
    }

    public BaseHolder(Context context) {
        this(context, true);
    }

    public BaseHolder(boolean bindResId) {
        this(null, bindResId);
    }

    /**
     * initView runs inside this constructor, after context is set but before any subclass field
     * initializers. It may therefore use getContext() but not the subclass's own fields. When
     * bindResId is false the tag is not set, and adapters cannot recover the holder from the view.
     */
    public BaseHolder(Context context, boolean bindResId) {
        this.context = context;
        mRootView = initView();
        if (bindResId) {
            mRootView.setTag(this);
        }
    }

    public Context getContext() {
        return context;
    }

    public void setData(T data) {
        mData = data;
        this.refreshView();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public T getData() {
        return mData;
    }

    public View getView() {
        return mRootView;
    }
}
