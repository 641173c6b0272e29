/*
 * Represents one row for the JDBC layer: an entity (table) name, its primary key names, and an
 * insertion-ordered map of column values. Typed getters read the map. getString turns any value
 * into text, getLong accepts a Number or a numeric string, and getInt narrows getLong. The tests
 * read query rows through these getters, for example getString("ID") and getInt("STORE_TYPE").
 */
package com.hx.upload.datasource.vo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一行数据：实体（表）名、主键名以及按加入顺序排列的字段值
 */
public class Data {

	private String entityName;

	private String[] primaryKeys;

	/**
	 * A LinkedHashMap keeps fields in the order they were added, which is the order fields()
	 * returns them in.
	 */
	private Map<String, Object> data = new LinkedHashMap<String, Object>();

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String[] getPrimaryKeys() {
		return primaryKeys;
	}

	public void setPrimaryKey(String... primaryKeys) {
		this.primaryKeys = primaryKeys;
	}

	/**
	 * 加入字段，同名字段的值被替换
	 */
	public void add(String key, Object value) {
		data.put(key, value);
	}

	public Object get(Object key) {
		return data.get(key);
	}

	/**
	 * 字段值的字符串形式，字段不存在或值为null时返回null
	 */
	public String getString(String key) {
		Object value = data.get(key);
		return value == null ? null : String.valueOf(value);
	}

	public String getString(String key, String defaultValue) {
		String value = getString(key);
		return value == null ? defaultValue : value;
	}

	/**
	 * 数字或数字字符串转为int，字段不存在或为空时返回0
	 */
	public int getInt(String key) {
		// Narrowing cast: a long outside the int range wraps instead of failing, so 4294967297
		// gives 1.
		return (int) getLong(key);
	}

	public long getLong(String key) {
		Object value = data.get(key);
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		String text = getString(key);
		if (text == null || "".equals(text.trim())) {
			return 0L;
		}
		// Surrounding spaces are trimmed first, so " 42 " gives 42. A non-numeric string such as
		// "12a" makes parseLong throw NumberFormatException.
		return Long.parseLong(text.trim());
	}

	/**
	 * 所有字段名，按加入顺序
	 */
	public Object[] fields() {
		return data.keySet().toArray();
	}

	public int size() {
		return data.size();
	}

	public Map<String, Object> getData() {
		return data;
	}

	public void setData(Map<String, Object> data) {
		// Copies the given map into a new LinkedHashMap, so later changes to the caller's map do
		// not show here. A null map throws NullPointerException.
		this.data = new LinkedHashMap<String, Object>(data);
	}

	/**
	 * 去掉值为null或空串的字段
	 */
	public void clearEmptyKeyOfValue() {
		// Removing through values() removes the whole entry. An empty string is removed, but a
		// blank string such as "  " is kept.
		data.values().removeIf(value -> value == null || "".equals(value));
	}
}
