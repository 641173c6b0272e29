/*
 * Shared string constants: keys looked up in configuration bundles, a servlet context attribute
 * name, fixed paths, package and class names, and database type identifiers. Most values are
 * lookup keys rather than settings; the settings themselves live in the configuration files.
 */
package com.hx.upload.utils;

/**
 * 常量类
 */
public class Constants {
	public final static String DATABASE_TYPE = "database_type";
	public final static String DISK_PATH = "upload_att_disk_path";
	/**
	 * Unlike most neighbours, this is a value, a charset name, not a lookup key.
	 */
	public final static String FILEUPLOAD_ENCODING = "utf-8";
	public final static String ACTION_END = "Action";
	public final static String ACTION_PACKAGE_NAME = "com.hx.upload.action.";
	public final static String POOL_DRIVER_FILE_NAME = "pool_driver_file_name";
	public final static String ATT_TYPE_FORMAT_CONFIG_FILE = "/WEB-INF/upload-tag/att_resources_config.xml";
	public final static String UPLOAD_REQUEST_PREFIX = "upload_request_prefix";
	public final static String DATASOURCE_IMPL_CLASS = "database_operator_interface_impl";
	/**
	 * A fully qualified class name used as a value rather than a key.
	 */
	public final static String DEFAULT_DATASOURCE_IMPL = "com.hx.upload.datasource.impl.DefaultDatasourceManager";
	public final static String SERVLET_METHOD_PARAM = "methodRequest";
	public final static String APPLICATION_ADAPTER = "app_mod_name_impl_class";// 应用模块适配实现类
	public final static String USER_ADAPTER = "user_name_impl_class";// 用户适配实现类

	public final static String ATT_TEMP_STORE_PATH = "attTempStorePath";
	public final static String ATT_CACHE_SIZE = "attCacheSize";
	public final static String ATT_MAX_SIZE_FOR_SINGLE = "attMaxSizeForSingle";
	public final static String ONE_TIME_UPLOAD_ATTS_MAX_SIZE = "oneTimeUploadAttsMaxSize";
	/**
	 * The three timer keys are read by DestroyAttsTimer: the run flag, the first-run point and the
	 * period.
	 */
	public final static String ATT_TIMER_RUN = "att_timer_run";
	public final static String ATT_TIMER_FIRST_RUN_POINT = "att_timer_first_runtime_point";
	public final static String ATT_TIMER_CYCLE = "att_timer_cycle";
	public final static String PROJECT_ENCODE = "project_encode";
	
	public final static String ATT_USER_IMPL = "att_user_impl";//附件使用user用户

	/**
	 * The servlet context attribute name under which ConfigUtil expects the configuration
	 * ResourceBundle.
	 */
	public static final String CONFIGURATION_FILE_APPLICATION_KEY = "common-config.application.key";// 配置文件key-value所在域
	public static final String DATASOURCE_FILE_APPLICATION_KEY = "datasource.application.key";// 配置文件key-value所在域

	public final static String DEFAULT_CONFIGURATION_FILE = "common-config-upload";// 默认配置文件

	// 支持的数据库类型
	public final static String DBTYPE_ORALCE = "oracle";
	/**
	 * Lowercase identifiers for the supported database types, together with DBTYPE_ORALCE above.
	 */
	public final static String DBTYPE_MYSQL = "mysql";
	public final static String DBTYPE_DB2 = "db2";
	public final static String DBTYPE_MSSQL = "mssql";
	public final static String DBTYPE_DM = "dm";// 达梦数据库
}
