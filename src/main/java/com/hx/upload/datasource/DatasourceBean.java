/*
 * Holds one set of connection pool settings. The constants are the key names under which each
 * value is stored in a settings file, and the fields with their getters and setters carry the
 * values themselves. The numeric settings are plain ints that stay 0 until set, and nothing here
 * checks their ranges or how they relate, such as minIdle against maxIdle.
 */
package com.hx.upload.datasource;

/**
 * 连接池配置：配置文件中的键名以及一组配置值
 */
public class DatasourceBean {

	/**
	 * Key names, one for each field below. The tests' doOperaDatasource form posts its fields
	 * under these same names: driver, url, username, password, initialSize and the rest.
	 */
	public static final String DRIVER = "driver";
	public static final String URL = "url";
	public static final String USERNAME = "username";
	public static final String PASSOWRD = "password";
	public static final String INITIAL_SIZE = "initialSize";
	public static final String MAX_ACTIVE = "maxActive";
	public static final String MAX_IDLE = "maxIdle";
	public static final String MIN_IDLE = "minIdle";
	public static final String REMOVE_ABANDONE_TIMEOUT = "removeAbandonedTimeout";
	public static final String MAX_WAIT = "maxWait";

	private String driver;
	private String url;
	private String username;
	private String password;
	/**
	 * Numeric settings left unset keep the int default of 0.
	 */
	private int initialSize;
	private int maxActive;
	private int maxIdle;
	private int minIdle;
	private int removeAbandonedTimeout;
	private int maxWait;

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getInitialSize() {
		return initialSize;
	}

	public void setInitialSize(int initialSize) {
		this.initialSize = initialSize;
	}

	public int getMaxActive() {
		return maxActive;
	}

	public void setMaxActive(int maxActive) {
		this.maxActive = maxActive;
	}

	public int getMaxIdle() {
		return maxIdle;
	}

	public void setMaxIdle(int maxIdle) {
		this.maxIdle = maxIdle;
	}

	public int getMinIdle() {
		return minIdle;
	}

	public void setMinIdle(int minIdle) {
		this.minIdle = minIdle;
	}

	public int getRemoveAbandonedTimeout() {
		return removeAbandonedTimeout;
	}

	public void setRemoveAbandonedTimeout(int removeAbandonedTimeout) {
		this.removeAbandonedTimeout = removeAbandonedTimeout;
	}

	public int getMaxWait() {
		return maxWait;
	}

	public void setMaxWait(int maxWait) {
		this.maxWait = maxWait;
	}
}
