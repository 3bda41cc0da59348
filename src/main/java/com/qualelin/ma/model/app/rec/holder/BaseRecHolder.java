package com.qualelin.ma.model.app.rec.holder;

import android.app.Activity;

import com.qualelin.ma.model.app.ldview.adapter.BaseHolder;
import com.qualelin.ma.model.app.rec.bean.RecBean;

/**
 * 案件列表项的基类。getContext() 返回构造时传入的 Activity。
 */
public abstract class BaseRecHolder<T extends RecBean> extends BaseHolder<T> {

	/** 所属列表的类型 */
	protected int listType;

	public BaseRecHolder(Activity context, int listType) {
		super(context);
		this.listType = listType;
	}
}
