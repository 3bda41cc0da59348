/*
 * Adds a sort direction and a show-direction flag to the operation bean. It also declares the
 * callbacks: a delegate that supplies the current sorter and receives picks, and a data source for
 * the default and available sorters. Equality is inherited, so direction plays no part in equals
 * or hashCode.
 */
package com.qualelin.ma.model.app.base.superlist;

import java.util.ArrayList;

public class BaseSorter extends BaseOperationBean {

	private static final long serialVersionUID = -1546203900299875128L;
	/** 排序方向 是否倒序 */
	private boolean isDesc = false;
	/** 是否显示升降序 */
	private boolean isShowDesc = true;

	/**
	 * 构造
	 */
	public BaseSorter(String name, String operationDisplayValue, String operationTrueValue, String operationSql, boolean isDesc) {
		// The five-argument form always creates a non-default sorter.
		this(name, operationDisplayValue, operationTrueValue, operationSql, false, isDesc);
	}

	/**
	 * 构造
	 */
	public BaseSorter(String name, String operationDisplayValue, String operationTrueValue, String operationSql, boolean isDefault, boolean isDesc) {
		super(name, operationDisplayValue, operationTrueValue, operationSql, isDefault);
		this.isDesc = isDesc;
	}

	public boolean isDesc() {
		return isDesc;
	}

	public void setDesc(boolean isDesc) {
		this.isDesc = isDesc;
	}

	public boolean isShowDesc() {
		return isShowDesc;
	}

	public void setShowDesc(boolean isShowDesc) {
		this.isShowDesc = isShowDesc;
	}

	public interface BaseSorterDelegate {
		/**
		 * 根据具体实现 获取sorter
		 */
		BaseSorter getSorter();

		/**
		 * 主界面选中一个排序条件后的回调
		 */
		void onSorterPick(BaseSorter sorter);
	}

	public interface BaseSorterDataSource {

		/**
		 * 配置默认的排序选项
		 * @return 默认的排序选项
		 */
		BaseSorter getDefulatSorter();

		/**
		 * 设置排序选项的数组
		 * @return 排序的数组
		 */
		ArrayList<BaseSorter> getSorterData();
	}
}
