package com.qualelin.ma.model.javatool.common.enums;

/**
 * Date ranges of the statistics and filters; the order is the index the filters send (0, 1, 2).
 */
public enum DateRange {
	today("本日"), thisWeek("本周"), thisMonth("本月");

	private final String label;

	DateRange(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
