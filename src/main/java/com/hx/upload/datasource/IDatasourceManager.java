package com.hx.upload.datasource;

import java.sql.Connection;

/**
 * 通用产品BASE数据库链接接口
 */
public interface IDatasourceManager
{
	/**
	 * 获取数据库链接接口
	 * @return 数据库链接
	 *
	 */
	public Connection getConnection();
}
