package com.hx.upload.datasource;

import java.sql.Connection;

/**
 * 保存数据库链接及其事务状态
 */
public class DBTransaction {
    /**
     * 保存数据库链接
     */
    private Connection conn = null;
    /**
     * 是否自动提交 #判断一个数据源是否处于自动提交事务模式。
     */
    private boolean isAutoCommit = true;

    /**
     * 获取事务管理器对象
     *
     * @param conn
     * @return
     * @throws Exception
     */
    public static DBTransaction getInstance(Connection conn) throws Exception {
        // Records the original auto-commit state, then turns auto-commit off so the following
        // statements form one transaction. A null connection fails here.
        DBTransaction db = new DBTransaction();
        db.setAutoCommit(conn.getAutoCommit());
        if (db.isAutoCommit()) {
            //参数布尔类型，此值确定新事务的自动提交状态值。设置true表示自动提交
            //设置为false意味着获取连接,自动开启事务
            conn.setAutoCommit(false);
        }
        db.setConn(conn);
        return db;
    }

    /**
     * 事务提交
     */
    public void commit() throws Exception {
        // Puts auto-commit back to the state getInstance recorded after committing.
        if (this.conn != null) {
            this.conn.commit();
            this.conn.setAutoCommit(this.isAutoCommit);
        }
    }

    /**
     * 事务回滚
     */
    public void rollback() throws Exception {
        // Rolls back, then puts auto-commit back as commit does.
        if (this.conn != null) {
            this.conn.rollback();
            this.conn.setAutoCommit(this.isAutoCommit);
        }
    }

    public void setConn(Connection conn) {
        this.conn = conn;
    }

    public void setAutoCommit(boolean autoCommit) {
        this.isAutoCommit = autoCommit;
    }

    public Connection getConn() {
        return conn;
    }

    public boolean isAutoCommit() {
        return isAutoCommit;
    }
}
