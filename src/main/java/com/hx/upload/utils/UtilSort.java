/*
 * Builds raw Comparators over Data rows that compare the string value of one named field
 * lexicographically, for sorting lists of Data.
 */
package com.hx.upload.utils;

import com.hx.upload.datasource.vo.Data;

import java.util.Comparator;

/**
 * dataList封装后的相关排序
 */
public class UtilSort {

	/**
	 * dataList 按照param字段的值进行排序，order为desc时按正序，其他值按倒序
	 */
	public static Comparator getSortComparator(final String param, final String order) {
		Comparator comp = new Comparator() {

			@Override
			public int compare(Object o1, Object o2) {

				Data data1 = (Data) o1;
				Data data2 = (Data) o2;

				// A null row, or a null or empty field value, compares as equal to anything, so
				// such rows tie with every other row.
				if (data1 == null || data2 == null) {
					return 0;
				}

				String p2 = data2.getString(param);
				String p1 = data1.getString(param);

				if (p2 == null || "".equals(p2) || p1 == null || "".equals(p1)) {
					return 0;
				} else {
					// Case-insensitive DESC yields ascending order, for example "a" before "b";
					// any other value, null included, yields descending order.
					if ("DESC".equalsIgnoreCase(order)) {
						return p1.compareTo(p2);
					} else {
						return p2.compareTo(p1);
					}
				}
			}

		};
		return comp;
	}

	/**
	 * 默认使用倒序
	 */
	public static Comparator getSortComparator(final String param) {
		Comparator comp = new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				Data data1 = (Data) o1;
				Data data2 = (Data) o2;
				if (data1 == null || data2 == null) {
					return 0;
				}
				String p2 = data2.getString(param);
				String p1 = data1.getString(param);
				if (p2 == null || "".equals(p2) || p1 == null || "".equals(p1)) {
					return 0;
				} else {
					return p2.compareTo(p1);
				}
			}
		};
		return comp;
	}
}
