package com.qualelin.ma.model.javatool.common.bean;

import java.util.List;

/**
 * One page of a server list: {"list":[...],"totalCount":n}. totalCount is -1 while unknown.
 */
public class PageData<T> extends NoProguardBean {

	private static final long serialVersionUID = 1L;

	private List<T> list;
	private Integer totalCount = -1;

	public PageData() {
	}

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}
}
