/*
 * Loads a ResourceBundle of SQL text for a handler and fills conditional {$i}...{/$i} blocks
 * before formatting.
 */
package com.hx.upload.handler;

import com.hx.upload.utils.UtilDateTime;
import com.hx.upload.utils.UtilFormat;

import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class BaseHandler {
	
	private ResourceBundle bundle = null;
	private static Log log = LogFactory.getLog(BaseHandler.class);

	public BaseHandler() {
		initHandler();
	}

	public BaseHandler(String sqlPropertyBaseName) {
		initHandler(sqlPropertyBaseName);
	}

	protected void initHandler() {
		try {
			// By default the bundle is named after the runtime subclass, for example
			// com.hx.upload.handler.AttHandler. If that bundle is absent, bundle stays null and
			// getSql then returns null.
			bundle = ResourceBundle.getBundle(this.getClass().getName());
		} catch (Exception e) {
			if (log.isDebugEnabled())
				log.debug(this.getClass().getName() + "没有对应的sql配置文件,请注意...");
		}
	}

	protected void initHandler(String sqlPropertyBaseName) {
		bundle = ResourceBundle.getBundle(sqlPropertyBaseName);
	}

	public String getSql(String sqlPropertyName) {
		try {
			// Any failure, such as a missing key or a null bundle, is logged and turns into a null
			// result.
			return bundle.getString(sqlPropertyName);
		} catch (Exception e) {
			log.info(this.getClass().getName() + "没有对应的配置文件，请注意...", e);
			return null;
		}
	}

	public String getSql(String sqlPropertyName, Object... replace) {
		String sql = getSql(sqlPropertyName);
		return prepareSql(sql, replace);
	}

	public String prepareSql(String sql, Object... replace) {
		long start = UtilDateTime.countStart("sql处理");
		int i = 0;
		// For argument i, a null value removes the whole {$i}...{/$i} block with its markers,
		// while a non-null value keeps the block text and drops only the markers. For example,
		// "A{$0} B{/$0}" gives "A" for null and "A B" otherwise.
		for (Object val : replace) {
			if (val == null) {
				String beginMark = "{$" + i + "}";
				int prefix = sql.indexOf(beginMark);
				if (prefix >= 0) {
					String endMark = "{/$" + i + "}";
					String sqlPrefix = sql.substring(0, prefix);
					int appendix = sql.indexOf(endMark) + endMark.length();
					sql = sql.substring(appendix);
					sql = sqlPrefix + sql;
				}
			} else {
				String beginMark = "{$" + i + "}";
				int prefix = sql.indexOf(beginMark);
				if (prefix >= 0) {
					String endMark = "{/$" + i + "}";
					String sqlPrefix = sql.substring(0, prefix);
					sql = sqlPrefix + sql.substring(prefix + beginMark.length());
					int appendix = sql.indexOf(endMark);
					sqlPrefix = sql.substring(0, appendix);
					sql = sqlPrefix + sql.substring(appendix + endMark.length());
				}
			}
			i++;
		}
		
		UtilDateTime.countEnd("sql处理", start);
		// The pruned SQL and the same values are then passed to UtilFormat.format.
		return UtilFormat.format(sql, replace);
	}

}
