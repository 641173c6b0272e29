/*
 * Reads the common-config-upload resource bundle once when the class loads and hands out database
 * connections through whichever IDatasourceManager class the bundle names, falling back to a
 * default class. Other classes read the same bundle through getConfig and getConfigValue.
 */
package com.hx.upload.datasource;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ResourceBundle;

/**
 * 通用产品BASE数据源管理器
 */
public class DatasourceManager
{
	/**
	 * Loaded during class initialization, so a missing bundle fails class loading.
	 */
	private static ResourceBundle config = ResourceBundle.getBundle("common-config-upload");
	private static String requestPrefix = null;
	
	static
	{
		try
		{
			// A missing key is only printed, which leaves requestPrefix null.
			requestPrefix = config.getString("upload_request_prefix");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 根据配置实现类的名称获取相应的数据库链接，未配置时使用默认实现类
	 * @return Connection 数据库链接，获取失败时为null
	 * 
	 */
	public static Connection getConnection()
	{
		Connection conn = null;
		try
		{
			String className = config.containsKey("database_operator_interface_impl") ? config.getString("database_operator_interface_impl") : null;
			if(className == null || "".equals(className))
				className = "com.hx.upload.datasource.impl.DefaultDatasourceManager";
			// A new instance is created by reflection on every call, so the class needs a public
			// no-argument constructor; any failure is printed and null is returned.
			IDatasourceManager idatasource = (IDatasourceManager)Class.forName(className).newInstance();
			conn = idatasource.getConnection();
		}
		catch(Exception e)
		{
			System.out.println("附件上传——获取数据库链接异常！");
			e.printStackTrace();
		}

		return conn;
	}
	
	/**
	 * 关闭数据库链接
	 * @param conn 数据库链接
	 *
	 */
	public static void closeConn(Connection conn)
	{
		try
		{
			if(conn !=null && !conn.isClosed())
			{
				conn.close();
				conn = null;
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
	
	public static String getRequestPrefix()
	{
		return requestPrefix;
	}
	
	public static ResourceBundle getConfig()
	{
		return config;
	}
	
	public static String getConfigValue(String key)
	{
		return config.getString(key);
	}
}
