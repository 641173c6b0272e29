/*
 * Reads one key from the ResourceBundle stored as a servlet context attribute under
 * CONFIGURATION_FILE_APPLICATION_KEY.
 */
package com.hx.upload.utils;

import java.util.ResourceBundle;

import javax.servlet.ServletContext;

public class ConfigUtil {
	/**
	 * 从配置文件中获取内容
	 */
	public static String getStringFromConfiguration(ServletContext context, String key) {
		ResourceBundle properties = (ResourceBundle) context.getAttribute(Constants.CONFIGURATION_FILE_APPLICATION_KEY);
		return properties.getString(key);
	}

}
