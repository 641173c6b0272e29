/*
 * Runs one DBCP BasicDataSource pool that every instance shares through static fields. The first
 * constructor call reads the driver, URL, credentials and pool sizes from a resource bundle named
 * by the DatasourceManager key pool_driver_file_name, and later instances keep whatever values are
 * already set. getConnection builds the pool lazily from those fields on first use.
 * reloadProperties replaces the fields from a DatasourceBean, closes any existing pool and builds
 * a new one. A constructor or reloadProperties call must come before the pool is built, or the
 * pool starts from the default field values.
 */
package com.hx.upload.datasource.impl;

import com.hx.upload.datasource.DatasourceBean;
import com.hx.upload.datasource.DatasourceManager;
import com.hx.upload.datasource.IDatasourceManager;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;

public class DefaultDatasourceManager implements IDatasourceManager {

	/**
	 * Loaded once when the class initialises; ResourceBundle.getBundle throws
	 * MissingResourceException if the named bundle is absent, so class initialisation fails.
	 */
	private static ResourceBundle properties = ResourceBundle
			.getBundle(DatasourceManager.getConfig().getString("pool_driver_file_name"));

	private static String driver = null;// jdbc驱动名
	private static String url = null;// 数据库连接地址
	private static String username = null;// 数据库连接用户名
	private static String password = null;// 数据库连接密码
	private static int initialSize = 0;// 连接池连接初始数
	private static int maxActive = 8;// 同一时间可以从池分配的最多连接数，设置为0时表示无限制
	private static int maxIdle = 8;// 在池当中的最大空闲连接数，保证该池中的连接数不超过此数
	private static int minIdle = 0;// 在池当中的最小空闲连接数，保证连接数不少于此数
	private static int removeAbandonedTimeout = 300;// 当连接被抛弃后，在连接被删除之前，等待的秒数
	private static int maxWait = -1;// 池空时最大的等待时间，这里-1表示将无限等待

	/**
	 * Stays null until initDataSource runs; the constructor guard and getConnection both test it.
	 */
	private static DataSource dataSource = null;// 数据源，由连接池生成

	/**
	 * 获得连接池属性变量
	 */
	public DefaultDatasourceManager() {
		// 连接池已建立时保留其属性（含页面重新设置的属性）
		if (dataSource != null) return;
		// 系统jdbc 驱动名
		driver = properties.getString(DatasourceBean.DRIVER);
		// 数据库连接地址
		url = properties.getString(DatasourceBean.URL);
		// 数据库连接用户名
		username = properties.getString(DatasourceBean.USERNAME);
		// 数据库连接密码
		password = properties.getString(DatasourceBean.PASSOWRD);
		// 连接池连接初始数
		initialSize = Integer.parseInt(properties.getString(DatasourceBean.INITIAL_SIZE));
		// 同一时间可以从池分配的最多连接数，设置为0时表示无限制
		maxActive = Integer.parseInt(properties.getString(DatasourceBean.MAX_ACTIVE));
		// 在池当中的最大空闲连接数，保证该池中的连接数不超过此数
		maxIdle = Integer.parseInt(properties.getString(DatasourceBean.MAX_IDLE));
		// 在池当中的最小空闲连接数，保证连接数不少于此数
		minIdle = Integer.parseInt(properties.getString(DatasourceBean.MIN_IDLE));
		// 当连接被抛弃后，在连接被删除之前，等待的秒数
		removeAbandonedTimeout = Integer.parseInt(properties.getString(DatasourceBean.REMOVE_ABANDONE_TIMEOUT));
		// 池空时最大的等待时间，这里-1表示将无限等待
		maxWait = Integer.parseInt(properties.getString(DatasourceBean.MAX_WAIT));
	}

	/**
	 * 初始化方法
	 */
	public static void initDataSource() {
		// Builds a fresh pool from whatever the static fields hold now, so values set by the
		// constructor or reloadProperties take effect only here; the previous pool reference is
		// simply overwritten at the end.
		BasicDataSource basicDataSource = new BasicDataSource();
		// 加载JDBC驱动
		basicDataSource.setDriverClassName(driver);
		// 设置JDBC URL
		basicDataSource.setUrl(url);
		// 数据库连接用户名
		basicDataSource.setUsername(username);
		// 数据库连接密码
		basicDataSource.setPassword(password);
		// 初试连接数
		basicDataSource.setInitialSize(initialSize);
		// 最大空闲连接数
		basicDataSource.setMaxIdle(maxIdle);
		// 最小空闲连接数
		basicDataSource.setMinIdle(minIdle);
		// 当连接被抛弃后，在连接被删除之前，等待的秒数
		basicDataSource.setRemoveAbandonedTimeout(removeAbandonedTimeout);
		// 池空时最大的等待时间，这里-1表示将无限等待
		basicDataSource.setMaxWait(maxWait);
		// 设置最大连接数
		basicDataSource.setMaxActive(maxActive);
		dataSource = basicDataSource;
	}

	/**
	 * 应用释放
	 */
	public static void shutDownDatasource() {
		try {
			// The cast holds because initDataSource is the only place that assigns dataSource, and
			// it stores a BasicDataSource.
			BasicDataSource basicDataSource = (BasicDataSource) dataSource;
			basicDataSource.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重新加载属性
	 */
	public static void reloadProperties(DatasourceBean bean) {
		// Fields are overwritten before the pool is rebuilt because initDataSource reads them; the
		// old pool is closed first, then a new one is created from the new values.
		driver = bean.getDriver();
		// 数据库连接地址
		url = bean.getUrl();
		// 数据库连接用户名
		username = bean.getUsername();
		// 数据库连接密码
		password = bean.getPassword();
		// 连接池连接初始数
		initialSize = bean.getInitialSize();
		// 同一时间可以从池分配的最多连接数，设置为0时表示无限制
		maxActive = bean.getMaxActive();
		// 在池当中的最大空闲连接数，保证该池中的连接数不超过此数
		maxIdle = bean.getMaxIdle();
		// 在池当中的最小空闲连接数，保证连接数不少于此数
		minIdle = bean.getMinIdle();
		// 当连接被抛弃后，在连接被删除之前，等待的秒数
		removeAbandonedTimeout = bean.getRemoveAbandonedTimeout();
		// 池空时最大的等待时间，这里-1表示将无限等待
		maxWait = bean.getMaxWait();
		// 关闭原连接池，重新初始化连接池资源
		if (dataSource != null) {
			shutDownDatasource();
		}
		initDataSource();
	}

	public Connection getConnection() {
		// 连接池连接对象
		Connection conn = null;
		// Locking on the class makes concurrent first calls build only one pool; reloadProperties
		// does not take this lock.
		synchronized (DefaultDatasourceManager.class) {
			if (dataSource == null) {
				initDataSource();
			}
		}
		try {
			// Runs outside the lock; DBCP blocks here for up to maxWait when the pool is
			// exhausted.
			conn = dataSource.getConnection();
		} catch (SQLException e) {
			e.printStackTrace();
			// An SQLException is only printed and null is returned, so callers must check for
			// null.
			conn = null;
		}
		return conn;
	}

	/**
	 * @return Returns the driver.
	 */
	public static String getDriver() {
		return driver;
	}

	/**
	 * @return Returns the url.
	 */
	public static String getUrl() {
		return url;
	}

	/**
	 * @return Returns the username.
	 */
	public static String getUsername() {
		return username;
	}

	/**
	 * @return Returns the password.
	 */
	public static String getPassword() {
		return password;
	}

	/**
	 * @return Returns the initialSize.
	 */
	public static int getInitialSize() {
		return initialSize;
	}

	/**
	 * @return Returns the maxActive.
	 */
	public static int getMaxActive() {
		return maxActive;
	}

	/**
	 * @return Returns the maxIdle.
	 */
	public static int getMaxIdle() {
		return maxIdle;
	}

	/**
	 * @return Returns the minIdle.
	 */
	public static int getMinIdle() {
		return minIdle;
	}

	/**
	 * @return Returns the removeAbandonedTimeout.
	 */
	public static int getRemoveAbandonedTimeout() {
		return removeAbandonedTimeout;
	}

	/**
	 * @return Returns the maxWait.
	 */
	public static int getMaxWait() {
		return maxWait;
	}
}
