/*
 * Extends ArrayList with paging fields, so a query result is both the list of rows and its paging
 * numbers. nowPage and pageSize can only be set here, while dataTotal can also be read.
 */
package com.hx.upload.datasource.vo;

import java.util.ArrayList;

/**
 * Data的有序集合，带分页信息
 */
public class DataList extends ArrayList<Data> {

	private static final long serialVersionUID = 4154390231565329710L;

	private int nowPage;

	private int pageSize;

	private int dataTotal;

	/**
	 * Same as get(index): an index outside the list throws IndexOutOfBoundsException.
	 */
	public Data getData(int index) {
		return get(index);
	}

	public void setNowPage(int nowPage) {
		this.nowPage = nowPage;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getDataTotal() {
		return dataTotal;
	}

	public void setDataTotal(int dataTotal) {
		this.dataTotal = dataTotal;
	}
}
