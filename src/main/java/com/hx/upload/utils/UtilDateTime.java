/*
 * Measures elapsed time. countStart returns the current millisecond clock, and countEnd, given
 * that value, logs the difference, but only when debug logging is on.
 */
package com.hx.upload.utils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 计时工具
 */
public class UtilDateTime {

	private static Log log = LogFactory.getLog(UtilDateTime.class);

	/**
	 * 开始计时
	 * @return 开始时间（毫秒）
	 */
	public static long countStart(String name) {
		// The name is not used here; only countEnd puts it into the log line.
		return System.currentTimeMillis();
	}

	/**
	 * 结束计时，记录耗时
	 */
	public static void countEnd(String name, long start) {
		if (log.isDebugEnabled()) {
			log.debug(name + "耗时：" + (System.currentTimeMillis() - start) + "毫秒");
		}
	}
}
