/*
 * Holds the outcome of one bus line search: the query that produced it, the lines returned and the
 * total number of matches. The page count is derived from that total and the query's page size.
 */
package com.qualelin.api.services.busline;

import java.util.List;

/**
 * 公交线路查询结果。
 */

public class BusLineResult {
	private BusLineQuery query;
	private List<BusLineItem> busLines;
	private int pageCount;
	private int total;

	/**
	 * 返回公交线路查询的的总页数。
	 * 
	 * @return 返回公交线路查询的的总页数。
	 */
	public int getPageCount() {
		// Pages are the ceiling of total over the query's page size. For example, total 25 with
		// page size 10 gives 2 full pages, then 3 for the remainder. The query must be set and its
		// page size nonzero.
		int count = total / query.getPageSize();
		int rightCount;
		if (total % query.getPageSize() > 0) {
			rightCount = count + 1;
		} else {
			rightCount = count;
		}
		return rightCount;
	}

	/**
	 * 返回公交线路列表。
	 * 
	 * @return 返回公交线路列表。
	 */
	public List<BusLineItem> getBusLines() {
		return busLines;
	}

	/**
	 * 返回BusLineQuery对象。
	 * 
	 * @return 返回BusLineQuery对象。
	 */
	public BusLineQuery getQuery() {
		return query;
	}
	
	/**
	 * 设置BusLineQuery对象。
	 */
	public void setQuery(BusLineQuery query) {
		this.query = query;
	}

	/**
	 * 设置公交线路列表。
	 */
	public void setBusLines(List<BusLineItem> busLines) {
		this.busLines = busLines;
	}

	/**
	 * 设置结果总页数
	 * @param pageCount 结果总页数
	 */
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	/**
	 * 返回满足条件的结果总数
	 * @return 结果总数
	 */
	public int getToatl() {
		return total;
	}
	
	/**
	 * 设置总条数
	 * @param Total 总条数
	 */
	public void setToal(int Total) {
		this.total = Total;
	}
	
}
