/*
 * Runs the shared IDataExecute operations against in-memory H2 databases, one per dialect, each
 * opened in that database's compatibility mode. open() builds the type table and the attachment
 * table from the dialect's configured SQL and seeds rows id1 to id5 whose TIME_NUM equals their
 * number. Each test then chains helper scenarios on one connection, so later helpers see earlier
 * changes: storeByBinaryStream relies on id3 and id4 surviving the removals of findsAndChanges or
 * changesReadByCounts. The connection is kept in a field and closed after each test.
 */
package com.hx.upload.datasource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.hx.upload.OtherSettings;
import com.hx.upload.datasource.vo.Data;
import com.hx.upload.datasource.vo.DataList;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The oracle, db2, mssql and dm dialects through DataBaseFactory, each on H2 in its database's
 * compatibility mode (dm in Oracle's), on an attachment table made from its setting. H2 refuses the
 * paging statements of db2 (ROWNUMBER()) and dm (T_SQL.ROWNUM), so their reads go through statSql.
 */
public class DialectsTest {

	/**
	 * Five bytes that include zero and the highest unsigned byte value, so a round trip through
	 * the binary column shows every byte kept as written.
	 */
	private static final byte[] BYTES = { 1, 2, 3, 0, (byte) 255 };

	private Connection conn;
	private IDataExecute ide;

	@After
	public void close() throws Exception {
		conn.close();
	}

	/** An H2 database in mode with the ATT_TYPE table and the attachment table ATT_T of type's settings, 5 rows in it. */
	private void open(String type, String mode) throws Exception {
		// The database name is the dialect type, and an H2 in-memory database lasts only while a
		// connection to it is open, so closing it in close() gives the next test a fresh database
		// even when two tests share a dialect.
		conn = DriverManager.getConnection("jdbc:h2:mem:" + type + ";MODE=" + mode);
		ide = DataBaseFactory.getDataBase(conn, type);
		ide.execute(DatasourceManager.getConfigValue("create_att_type_sql_" + type));
		// The configured create statement holds a {1} placeholder for the table name, filled here
		// with ATT_T.
		ide.execute(DatasourceManager.getConfigValue("auto_create_att_table_sql_" + type).replace("{1}", "ATT_T"));
		// TIME_NUM equals the row number, so later conditions pick rows by number: TIME_NUM >= 5
		// matches only id5.
		for (int i = 1; i <= 5; i++) {
			Data row = key("id" + i);
			row.add("ATT_NAME", "name" + i);
			row.add("TIME_NUM", (long) i);
			row.add("CREATE_TIME", "2026-12-17 10:00:0" + i);
			ide.create(row);
		}
	}

	private static Data key(String id) {
		Data data = new Data();
		data.setEntityName("ATT_T");
		data.setPrimaryKey("ID");
		data.add("ID", id);
		return data;
	}

	/**
	 * A null field gives a condition with no fields, which find reads as every row of ATT_T.
	 */
	private static Data condition(String field, Object value) {
		Data data = new Data();
		data.setEntityName("ATT_T");
		data.setPrimaryKey("ID");
		if (field != null) {
			data.add(field, value);
		}
		return data;
	}

	/**
	 * Sorting makes the assertions independent of the order in which the dialect returns rows.
	 */
	private static List<String> sorted(DataList rows, String field) {
		List<String> values = new ArrayList<String>();
		for (Data row : rows) {
			values.add(row.getString(field));
		}
		Collections.sort(values);
		return values;
	}

	private byte[] content(String id) throws Exception {
		// Reads the binary column with plain JDBC rather than through IDataExecute, so
		// storeByBinaryStream is checked by a separate path.
		ResultSet rs = conn.createStatement().executeQuery("SELECT ATT_CONTENT FROM ATT_T WHERE ID = '" + id + "'");
		rs.next();
		return rs.getBytes(1);
	}

	/** create, find with paging and field lists, findByPrimaryKey, store, remove and statSql. */
	private void findsAndChanges() throws Exception {
		Data fresh = condition("ATT_NAME", "fresh");
		ide.create(fresh);
		// create writes the key it generates back into the Data it was given; that key is 36
		// characters long.
		assertEquals(36, fresh.getString("ID").length());

		Data found = ide.findByPrimaryKey(key("id2"), new String[] { "ID", "CREATE_TIME" });
		assertEquals("2026-12-17 10:00:02", found.getString("CREATE_TIME"));
		// The field list limits the returned Data to the two named columns.
		assertEquals(2, found.size());
		assertNull(ide.findByPrimaryKey(key("none")));
		// Arguments are page size 2 and page 2: with rows ordered 5, 4, 3, 2 by TIME_NUM the
		// second page holds 3 and 2, so id2 and id3; the fresh row without TIME_NUM is not on it.
		assertEquals(Arrays.asList("id2", "id3"),
				sorted(ide.find(condition(null, null), new String[] { "ID", "TIME_NUM" }, "TIME_NUM DESC", 2, 2), "ID"));
		// TIME_NUM > 2 matches id3, id4 and id5; the first page of size 2 is id3 and id4.
		assertEquals(Arrays.asList("id3", "id4"),
				sorted(ide.find("SELECT ID FROM ATT_T WHERE TIME_NUM > 2 ORDER BY ID", 2, 1), "ID"));
		// The lower-case order by checks that paging also accepts that spelling.
		assertEquals(Arrays.asList("id3"),
				sorted(ide.find("SELECT ID FROM ATT_T WHERE ATT_NAME = 'name3' order by ID", 10, 1), "ID"));
		// The SQL selects two columns, but the field list keeps only ID in each row.
		assertEquals(Arrays.asList("id4"), sorted(ide.find(
				"SELECT ID, ATT_NAME FROM ATT_T WHERE ATT_NAME = 'name4' ORDER BY ID", new String[] { "ID" }, 10, 1), "ID"));
		assertEquals(Arrays.asList("name4"),
				sorted(ide.find(condition("ATT_NAME", "name4"), new String[] { "ATT_NAME" }, 10, 1), "ATT_NAME"));
		// All six rows, the fresh one included.
		assertEquals(6, ide.findAll("ATT_T", "TIME_NUM", new String[] { "ID", "TIME_NUM" }).size());

		Data change = key("id2");
		change.add("ATT_NAME", "renamed");
		ide.store(change);
		assertEquals("renamed", ide.findByPrimaryKey(key("id2")).getString("ATT_NAME"));
		ide.remove(key("id1"));
		// After id1 is removed, TIME_NUM >= 5 matches only id5, so one row is deleted.
		assertEquals(1, ide.remove("ATT_T", "TIME_NUM >= 5"));
		// statSql counts the rows of the whole query, ORDER BY included: id2, id3 and id4 remain
		// with TIME_NUM up to 4.
		assertEquals(3, ide.statSql("SELECT * FROM ATT_T WHERE TIME_NUM <= 4 ORDER BY TIME_NUM"));
		assertEquals(1, ide.statSql(condition("ATT_NAME", "name3")));
	}

	/** The same changes where H2 refuses the dialect's paging: read back through statSql. */
	private void changesReadByCounts() throws Exception {
		ide.create(condition("ATT_NAME", "fresh"));
		Data change = key("id2");
		change.add("ATT_NAME", "renamed");
		ide.store(change);
		assertEquals(1, ide.statSql(condition("ATT_NAME", "renamed")));
		ide.remove(key("id1"));
		assertEquals(1, ide.remove("ATT_T", "TIME_NUM >= 5"));
		// Six rows after the create, less id1 and id5, leaves four.
		assertEquals(4, ide.statSql("SELECT * FROM ATT_T ORDER BY ID"));
		assertEquals(0, ide.statSql(condition("ID", "id1")));
	}

	/**
	 * Updates id3 by its key, then id4 by a two-column key; name4 still matches because id4 was
	 * never renamed.
	 */
	private void storeByBinaryStream() throws Exception {
		Data stream = key("id3");
		stream.add("ATT_CONTENT", new ByteArrayInputStream(BYTES));
		ide.storeByBinaryStream(stream, BYTES.length);
		assertArrayEquals(BYTES, content("id3"));

		Data twoKeys = key("id4");
		twoKeys.setPrimaryKey("ID", "ATT_NAME");
		twoKeys.add("ATT_NAME", "name4");
		twoKeys.add("ATT_CONTENT", new ByteArrayInputStream(BYTES));
		ide.storeByBinaryStream(twoKeys, BYTES.length);
		assertArrayEquals(BYTES, content("id4"));
	}

	/** A batch whose first row has no key field: every row is inserted with a key of its own. */
	private void batchCreate() throws Exception {
		// The rows built by condition carry no ID; batchCreate must write a key back into each so
		// they can be counted by it.
		DataList rows = new DataList();
		rows.add(condition("ATT_NAME", "b1"));
		rows.add(condition("ATT_NAME", "b2"));
		assertEquals(2, ide.batchCreate(rows));
		assertEquals(1, ide.statSql(condition("ID", rows.getData(0).getString("ID"))));
		assertEquals(1, ide.statSql(condition("ID", rows.getData(1).getString("ID"))));
	}

	@Test
	public void oracle() throws Exception {
		open("oracle", "Oracle");
		findsAndChanges();
		batchCreate();
	}

	@Test
	public void mssql() throws Exception {
		open("mssql", "MSSQLServer");
		findsAndChanges();
		storeByBinaryStream();
		batchCreate();
	}

	/** AttHandler's lists by its SQL settings, with database_type=mssql: 5 rows in 3 packages. */
	@Test
	public void mssqlHandlerLists() throws Exception {
		open("mssql", "MSSQLServer");
		// A type row with CODE t that points at ATT_T, for the handler's lookups by code.
		Data type = condition("CODE", "t");
		type.setEntityName("ATT_TYPE");
		type.add("ENTITY_NAME", "ATT_T");
		ide.create(type);
		// PACKAGE_ID becomes 'p' plus TIME_NUM mod 3: rows 1 to 5 give p1, p2, p0, p1, p2, three
		// distinct values.
		ide.execute("UPDATE ATT_T SET PACKAGE_ID = CONCAT('p', MOD(TIME_NUM, 3))");
		// The loader overrides database_type to mssql; AttHandler is loaded and called by
		// reflection through it so it reads the overridden setting.
		Class<?> handlerClass = OtherSettings.loader("common-config-upload", "database_type", "mssql")
				.loadClass("com.hx.upload.handler.AttHandler");
		Object handler = handlerClass.newInstance();
		assertEquals(5, ((List<?>) handlerClass.getMethod("findAllAtts", String.class, String.class, Connection.class)
				.invoke(handler, "TIME_NUM", "DESC", conn)).size());
		assertEquals(5, ((List<?>) handlerClass.getMethod("findattsByCode", String.class, Connection.class)
				.invoke(handler, "t", conn)).size());
		assertEquals(3, ((List<?>) handlerClass.getMethod("findDistinctPackageIds", String.class, Connection.class)
				.invoke(handler, "ATT_T", conn)).size());
	}

	@Test
	public void db2() throws Exception {
		open("db2", "DB2");
		changesReadByCounts();
		storeByBinaryStream();
		batchCreate();
	}

	@Test
	public void dm() throws Exception {
		// dm has no H2 mode of its own and runs in Oracle mode.
		open("dm", "Oracle");
		changesReadByCounts();
		storeByBinaryStream();
		batchCreate();
	}
}
