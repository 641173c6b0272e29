/*
 * Fills numbered {0}, {1}… placeholders by plain string replacement.
 */
package com.hx.upload.utils;

/**
 * 文本格式化
 */
public class UtilFormat {

	/**
	 * 用参数依次替换{0}、{1}…，其余文字（包括单引号）原样保留
	 */
	public static String format(String pattern, Object... args) {
		if (pattern == null || args == null) {
			return pattern;
		}
		String result = pattern;
		for (int i = 0; i < args.length; i++) {
			// Each placeholder is replaced everywhere it occurs. A null argument becomes the text
			// "null", and a {n} with no matching argument stays as it is.
			result = result.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return result;
	}
}
