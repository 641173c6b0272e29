/*
 * Checks whether a value is a Date, or a string wholly in strict yyyy-MM-dd HH:mm:ss form.
 */
package com.hx.upload.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * 是否日期：日期对象，或整串都是yyyy-MM-dd HH:mm:ss格式的字符串
	 */
	public static boolean isDate(Object obj) {
		if (obj instanceof Date) {
			return true;
		}
		if (!(obj instanceof String)) {
			return false;
		}
		String value = (String) obj;
		// A new SimpleDateFormat on each call, because the class is not thread-safe. Non-lenient
		// parsing rejects out-of-range fields such as month 13.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		// parse with a ParsePosition returns null instead of throwing. The index check rejects
		// trailing text, so a valid timestamp followed by extra characters fails.
		return format.parse(value, position) != null && position.getIndex() == value.length();
	}
}
