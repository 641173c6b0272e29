/*
 * Gets JDBC connections from the hx.database ConnectionManager behind the IDatasourceManager
 * interface.
 */
package com.hx.upload.datasource.impl;

import com.hx.upload.datasource.IDatasourceManager;

import hx.database.manager.ConnectionManager;

import java.sql.Connection;

public class BreezeDatasourceManager implements IDatasourceManager {

    public Connection getConnection() {
        Connection conn = null;
        try {
            conn = ConnectionManager.getConnection();
        } catch (Exception e) {
            // A failure is only printed, so callers get null and must check for it.
            e.printStackTrace();
        }
        return conn;
    }

}
