/*
 * A named, indexed list of picture tiles with bulk actions: startAll calls clearWithoutRecycle on
 * each tile, stopAll calls recycleAll, and releaseAll calls only recycleSecondary.
 */
package com.qualelin.truevision;

import java.util.ArrayList;
import java.util.List;

public class StationGroup {
	private String name;
	private int index;
	private List<PictureTile> items = new ArrayList<PictureTile>();

	public String getName() {
		return name;
	}

	public void setIndex(int i) {
		index = i;
	}

	public void setName(String s) {
		name = s;
	}

	/**
	 * Returns the live list, so changes by callers alter the group.
	 */
	public List<PictureTile> getItems() {
		return items;
	}

	public void startAll() {
		for (PictureTile pt : items) {
			pt.clearWithoutRecycle();
		}
	}

	public void stopAll() {
		for (PictureTile pt : items) {
			pt.recycleAll();
		}
	}

	public void releaseAll() {
		for (PictureTile pt : items) {
			pt.recycleSecondary();
		}
	}

	public int getIndex() {
		return index;
	}
}
