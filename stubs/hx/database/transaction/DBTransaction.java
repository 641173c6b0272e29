/*
 * Stand-in for the host framework's transaction, which can't be had: it keeps the connection out
 * of auto-commit, so each commit or rollback ends one unit of work and the next one begins.
 */
package hx.database.transaction;

import java.sql.Connection;
import java.sql.SQLException;

public class DBTransaction {

    private final Connection conn;

    private DBTransaction(Connection conn) {
        this.conn = conn;
    }

    public static DBTransaction getInstance(Connection conn) throws SQLException {
        conn.setAutoCommit(false);
        return new DBTransaction(conn);
    }

    public void commit() throws SQLException {
        conn.commit();
    }

    public void rollback() throws SQLException {
        conn.rollback();
    }
}
