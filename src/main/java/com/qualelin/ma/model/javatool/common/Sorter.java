/*
 * Sorts a List in place with a quicksort driven by the given Comparator, ascending when ineq is
 * false and descending when it is true. sort checks the range and handles two elements directly.
 * quickSort takes the first element as pivot and swaps across the range to put it in its final
 * place, then recurses on the left part and loops on the right. The sort is not stable, and
 * elements are reached only through get and set by index.
 */
package com.qualelin.ma.model.javatool.common;

import java.util.Comparator;
import java.util.List;

/**
 * 通用排序方法,通过快速排序来实现对List的排序;
 */
public class Sorter<T> {

	/**
	 * 比较器对象
	 */
	private Comparator<T> comparator;

	public Sorter(Comparator<T> comparator) {
		this.comparator = comparator;
	}

	public void sort(List<T> list, boolean ineq) {
		// Null lists and lists of fewer than two elements are left as they are.
		if (list != null && list.size() > 1) {
			sort(list, 0, list.size() - 1, ineq);
		}
	}

	/**
	 * 对List的排序广泛开放的方法
	 * 
	 * @param list
	 *            List共享资源
	 * @param first
	 *            起始点
	 * @param last
	 *            结束点
	 * @param ineq
	 *            增序与降序 true为降序,否则升序
	 */
	public void sort(List<T> list, int first, int last, boolean ineq) {
		if (last > first) {
			// A two-element range is ordered by one compare and swap; if it is already ordered it
			// falls through to quickSort, which leaves it unchanged.
			if (last == first + 1) {
				if (ineq) {
					if (comparator.compare(list.get(first), list.get(last)) < 0) {
						swap(list, first, last);
						return;
					}
				} else {
					if (comparator.compare(list.get(first), list.get(last)) > 0) {
						swap(list, first, last);
						return;
					}
				}
			}
			quickSort(list, first, last, ineq);
		}
	}

	/**
	 * 对List的单独一部分排序
	 * 
	 * @param list
	 *            当前的List对象
	 * @param low
	 *            数组的开始地址
	 * @param high
	 *            数组的结束地址
	 * @param ineq
	 *            增序与降序 true为降序,否则升序
	 * @return 分割后分界线的位置
	 */
	private int partition(List<T> list, int low, int high, boolean ineq) {
		int first = low;
		int last = high;
		T key = list.get(first);/* 用子表的第一个值做基准 */
		while (first < last) {
			if (ineq) {
				while (first < last && comparator.compare(list.get(last), key) <= 0) {
					--last;
				}
			} else {
				while (first < last && comparator.compare(list.get(last), key) >= 0) {
					--last;
				}
			}
			if (first != last) {
				swap(list, first, last);
				first++;
			}
			if (ineq) {
				while (first < last && comparator.compare(list.get(first), key) >= 0) {
					++first;
				}
			} else {
				while (first < last && comparator.compare(list.get(first), key) <= 0) {
					++first;
				}
			}
			if (first != last) {
				swap(list, first, last);
				last--;
			}
		}
		return first;
	}

	/**
	 * 快速排序
	 * 
	 * @param list
	 *            当前的List对象
	 * @param low
	 *            数组的第一个位置
	 * @param high
	 *            数组的最后一个位置
	 * @param ineq
	 *            增序与降序 true为降序,否则升序
	 */
	private void quickSort(List<T> list, int low, int high, boolean ineq) {
		while (low < high) {
			T temp = list.get(low);
			int left = low;
			int right = high;
			while (left < right) {
				if (ineq) {
					// Elements equal to the pivot may stay on either side; for ascending [3, 1, 2]
					// with pivot 3, 2 is swapped to the front, left runs past 1, and 3 lands at
					// index 2, giving [2, 1, 3].
					while (left < right && comparator.compare(list.get(right), temp) <= 0) {
						--right;
					}
				} else {
					while (left < right && comparator.compare(list.get(right), temp) >= 0) {
						--right;
					}
				}
				if (left != right) {
					swap(list, left, right);
					left++;
				}
				if (ineq) {
					while (left < right && comparator.compare(list.get(left), temp) >= 0) {
						++left;
					}
				} else {
					while (left < right && comparator.compare(list.get(left), temp) <= 0) {
						++left;
					}
				}
				if (left != right) {
					swap(list, left, right);
					right--;
				}
			}
			// Only the left part recurses; the loop then continues on the right part, with low
			// just past the pivot.
			quickSort(list, low, left - 1, ineq);
			low = left + 1;
		}
	}

	/**
	 * 将List中的两个元素交换
	 * 
	 * @param list
	 *            需要操作的对象
	 * @param index1
	 *            元素的位置
	 * @param index2
	 *            另外一个元素的位置
	 */
	private static void swap(List list, int index1, int index2) {
		/* swap */
		Object obj = list.get(index1);
		list.set(index1, list.get(index2));
		list.set(index2, obj);
	}

}
