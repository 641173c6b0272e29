/*
 * Creates ENT_BASE_SPJG and PD_PRODCERT before each test on one connection from DatasourceManager,
 * and drops them and closes the connection afterwards. The test runs ImportSpjg.main and reads
 * back each certificate's ENTID as a sorted PRODCERTID=ENTID string.
 */
package test;

import static org.junit.Assert.assertEquals;

import com.hx.upload.datasource.DataBaseFactory;
import com.hx.upload.datasource.DatasourceManager;
import com.hx.upload.datasource.IDataExecute;
import com.hx.upload.datasource.vo.Data;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * ImportSpjg's main against tables made for the test: it copies each certificate's company id
 * from the company table.
 */
public class ImportSpjgTest {

	private Connection conn;
	private IDataExecute ide;

	@Before
	public void tables() throws Exception {
		// The same connection is used to create, query and drop the tables, and is closed in
		// drop().
		conn = DatasourceManager.getConnection();
		ide = DataBaseFactory.getDataBase(conn);
		ide.execute("CREATE TABLE ENT_BASE_SPJG (BASEID VARCHAR(32) PRIMARY KEY, ENTID VARCHAR(32), ENTNAME VARCHAR(100))");
		ide.execute("CREATE TABLE PD_PRODCERT (PRODCERTID VARCHAR(36) PRIMARY KEY, BASEID VARCHAR(32), ENTID VARCHAR(32),"
				+ " NEW_TAG_STATUS CHAR(1))");
		ide.execute("INSERT INTO ENT_BASE_SPJG VALUES ('b1', 'e1', 'one'), ('b2', 'e2', 'two')");
		// c1 and c2 match companies and have status 1. c3 has status 1 but a BASEID with no
		// company, and starts with ENTID 'kept'. c4 matches b1 but has status 0.
		ide.execute("INSERT INTO PD_PRODCERT VALUES ('c1', 'b1', NULL, '1'), ('c2', 'b2', NULL, '1'),"
				+ " ('c3', 'b9', 'kept', '1'), ('c4', 'b1', NULL, '0')");
	}

	@After
	public void drop() throws Exception {
		ide.execute("DROP TABLE ENT_BASE_SPJG");
		ide.execute("DROP TABLE PD_PRODCERT");
		DatasourceManager.closeConn(conn);
	}

	@Test
	public void mainCopiesTheCompanyIdIntoEachNewCertificate() throws Exception {
		ImportSpjg.main(new String[0]);
		// Expected: c1 and c2 take e1 and e2. c3 ends null, so its 'kept' value is replaced when
		// no company matches. c4, with status 0, stays null.
		assertEquals("c1=e1 c2=e2 c3=null c4=null", certificates());
	}

	private String certificates() throws Exception {
		List<String> rows = new ArrayList<String>();
		// A null ENTID is concatenated as the text "null", which is how the expected string shows
		// it.
		for (Data row : ide.find("SELECT PRODCERTID, ENTID FROM PD_PRODCERT")) {
			rows.add(row.getString("PRODCERTID") + "=" + row.getString("ENTID"));
		}
		// The query has no ORDER BY, so sorting makes the joined string independent of row order.
		Collections.sort(rows);
		return String.join(" ", rows);
	}
}
