/*
 * Stand-in for the host framework's connection manager, which can't be had. It opens a plain
 * JDBC connection from the settings in breeze-database.properties (next to this folder's classes).
 */
package hx.database.manager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ResourceBundle;

public class ConnectionManager {

    public static Connection getConnection() throws Exception {
        ResourceBundle settings = ResourceBundle.getBundle("breeze-database");
        Class.forName(settings.getString("driver"));
        return DriverManager.getConnection(settings.getString("url"), settings.getString("username"),
                settings.getString("password"));
    }
}
