package com.qualelin.api.services.busline;

/**
 * 公交线路查询条件：线路名称关键字与城市，分页从1开始。
 */
public class BusLineQuery {
	private String queryString;
	private String city;
	private int pageSize = 20;
	private int pageNumber = 1;

	public BusLineQuery(String queryString, String city) {
		this.queryString = queryString;
		this.city = city;
	}

	public String getQueryString() {
		return queryString;
	}

	public String getCity() {
		return city;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}
}
