/*
 * Builds the persistence implementation for a connection. The database type comes from the
 * argument, or else from the "database_type" config value, and is used as a key into a resource
 * bundle named after this class. The bundle value is a class name that is instantiated by
 * reflection and given the connection.
 */
package com.hx.upload.datasource;

import java.sql.Connection;
import java.util.ResourceBundle;

/**
 * 获取BAO操作工具的工厂类
 * <p>
 * Description:获取BAO操作工具的工厂类
 * </p>
 */
public class DataBaseFactory {
    /**
     * properties-指定数据库类型
     */
    private static ResourceBundle properties = ResourceBundle
            .getBundle(DataBaseFactory.class.getName());

    /**
     * 获取持久层操作实现类
     *
     * @param conn
     * @return
     */
    public static IDataExecute getDataBase(Connection conn) {
        return getDataBase(conn, null);
    }

    /**
     * 获取持久层操作实现类 <p> Description:获取持久层操作实现类 </p>
     *
     * @param conn
     * @param dbType
     * @return
     */
    public static IDataExecute getDataBase(Connection conn, String dbType) {
        if (dbType == null || "".equals(dbType)) {
            dbType = DatasourceManager.getConfigValue("database_type");
        }
        BaseDataExecute dataExecute = null;
        try {
            // getString throws MissingResourceException for an unknown key, and the catch below
            // wraps it, so the blank check only covers an empty mapped value.
            String className = properties.getString(dbType);
            if (className == null || "".equals(className)) {
                throw new RuntimeException("数据库类型【" + dbType + "】没有持久层实现类...");
            }
            // The class needs a no-argument constructor and must extend BaseDataExecute; otherwise
            // the cast fails and the exception is likewise wrapped.
            dataExecute = (BaseDataExecute) Class.forName(className).newInstance();
            dataExecute.setConn(conn);
            return dataExecute;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
