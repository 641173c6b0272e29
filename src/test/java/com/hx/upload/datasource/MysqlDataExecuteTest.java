/*
 * Exercises the mysql dialect of IDataExecute on a connection from DatasourceManager, as the
 * program obtains it. setUp recreates T_JDBC with rows id1 to id5 whose NUM equals their number,
 * and tearDown drops it and closes the connection, so no test sees another's rows. find calls take
 * page size then page number, and getDataTotal reports the count of all matching rows rather than
 * of the page.
 */
package com.hx.upload.datasource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.hx.upload.datasource.vo.Data;
import com.hx.upload.datasource.vo.DataList;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The JDBC layer as the program gets it: DataBaseFactory's dialect for database_type (mysql) on
 * a connection of DatasourceManager, against MariaDB.
 */
public class MysqlDataExecuteTest {

	private Connection conn;
	private IDataExecute ide;

	@Before
	public void setUp() throws Exception {
		conn = DatasourceManager.getConnection();
		ide = DataBaseFactory.getDataBase(conn);
		// The factory picks the dialect from configuration; this guards that the configured type
		// is mysql.
		assertEquals(DataExecuteMysqlImpl.class, ide.getClass());
		// Dropping first clears a table left by a run that stopped before tearDown.
		ide.execute("DROP TABLE IF EXISTS T_JDBC");
		ide.execute("CREATE TABLE T_JDBC (ID VARCHAR(64) PRIMARY KEY, NAME VARCHAR(20), NUM INT, CONTENT LONGBLOB)");
		for (int i = 1; i <= 5; i++) {
			ide.create(row("id" + i, "name" + i, i));
		}
	}

	@After
	public void tearDown() throws Exception {
		ide.execute("DROP TABLE T_JDBC");
		DatasourceManager.closeConn(conn);
	}

	private static Data row(String id, String name, int num) {
		Data data = key(id);
		data.add("NAME", name);
		data.add("NUM", num);
		return data;
	}

	private static Data key(String id) {
		Data data = new Data();
		data.setEntityName("T_JDBC");
		data.setPrimaryKey("ID");
		data.add("ID", id);
		return data;
	}

	private static String[] column(DataList list, String field) {
		String[] values = new String[list.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = list.getData(i).getString(field);
		}
		return values;
	}

	@Test
	public void createGivesAMissingKeyAValueAndFindByPrimaryKeyReadsTheRowBack() throws Exception {
		// row(null, ...) stores ID with a null value, which create treats as a missing key and
		// fills.
		Data data = row(null, "fresh", 9);
		ide.create(data);
		String id = data.getString("ID");
		assertEquals(36, id.length());

		Data found = ide.findByPrimaryKey(key(id), new String[] { "ID", "NAME" });
		assertEquals("fresh", found.getString("NAME"));
		assertEquals(2, found.size());
		assertNull(ide.findByPrimaryKey(key("none")));
	}

	@Test
	public void findPagesByConditionBySqlAndByTable() throws Exception {
		Data all = new Data();
		all.setEntityName("T_JDBC");
		all.setPrimaryKey("ID");
		// NUM DESC gives 5, 4 | 3, 2 | 1 in pages of 2, so page 2 is name3 and name2, while the
		// total still counts all five rows.
		DataList page = ide.find(all, new String[] { "NAME", "NUM" }, "NUM DESC", 2, 2);
		assertArrayEquals(new String[] { "name3", "name2" }, column(page, "NAME"));
		assertEquals(5, page.getDataTotal());

		Data byNum = new Data();
		byNum.setEntityName("T_JDBC");
		byNum.setPrimaryKey("ID");
		byNum.add("NUM", 5);
		// With a field list of ID only, each returned Data holds one entry, as the size check
		// below asserts.
		DataList one = ide.find(byNum, new String[] { "ID" }, 10, 1);
		assertArrayEquals(new String[] { "id5" }, column(one, "ID"));
		assertEquals(1, one.getData(0).size());
		assertArrayEquals(new String[] { "name5" }, column(ide.find(byNum, new String[] { "NAME" }, 10, 1), "NAME"));

		// NUM > 2 matches three rows; page 1 of size 2 holds id3 and id4, and the total is 3.
		DataList bySql = ide.find("SELECT ID FROM T_JDBC WHERE NUM > 2 ORDER BY ID", 2, 1);
		assertArrayEquals(new String[] { "id3", "id4" }, column(bySql, "ID"));
		assertEquals(3, bySql.getDataTotal());
		// Page size 1, page 2 of the rows ordered by NUM is NUM 2, so name2; the field list keeps
		// only NAME from SELECT *.
		DataList bySqlFields = ide.find("SELECT * FROM T_JDBC ORDER BY NUM", new String[] { "NAME" }, 1, 2);
		assertArrayEquals(new String[] { "name2" }, column(bySqlFields, "NAME"));
		assertEquals(5, bySqlFields.getDataTotal());
		DataList table = ide.findAll("T_JDBC", "NUM DESC", new String[] { "ID", "NUM" });
		String[] ids = column(table, "ID");
		// Sorted because only membership is asserted, not the DESC order.
		Arrays.sort(ids);
		assertArrayEquals(new String[] { "id1", "id2", "id3", "id4", "id5" }, ids);
		assertEquals(2, table.getData(0).size());
	}

	@Test
	public void findBySqlKeepsTheTextOfItsLiterals() throws Exception {
		// The quoted literal in the select list, with its comma inside CONCAT, must come through
		// the paging unchanged into the LABEL column.
		assertArrayEquals(new String[] { "name1-x" },
				column(ide.find("SELECT CONCAT(NAME, '-x') AS LABEL FROM T_JDBC WHERE NUM = 1", 10, 1), "LABEL"));
		assertArrayEquals(new String[] { "name2-x" }, column(ide.find(
				"SELECT NUM, CONCAT(NAME, '-x') AS LABEL FROM T_JDBC ORDER BY NUM", new String[] { "LABEL" }, 1, 2), "LABEL"));
	}

	@Test
	public void batchCreateGivesEachRowWithoutAKeyItsOwn() throws Exception {
		DataList rows = new DataList();
		rows.add(row(null, "b1", 21));
		rows.add(row("", "b2", 22));
		// The first row loses its ID entry altogether while the second keeps an empty one, so both
		// forms of a missing key are covered.
		rows.getData(0).getData().remove("ID");
		assertEquals(2, ide.batchCreate(rows));
		assertEquals(36, rows.getData(0).getString("ID").length());
		assertEquals("b1", ide.findByPrimaryKey(key(rows.getData(0).getString("ID"))).getString("NAME"));
		assertEquals("b2", ide.findByPrimaryKey(key(rows.getData(1).getString("ID"))).getString("NAME"));
	}

	@Test
	public void storeAndStoreByBinaryStreamUpdateTheRowOfTheKey() throws Exception {
		Data change = key("id2");
		change.add("NAME", "renamed");
		// store changes NAME only; NUM still reads 2 afterwards, showing other columns are left
		// alone.
		ide.store(change);
		byte[] bytes = { 1, 2, 3, 0, (byte) 255 };
		Data content = key("id2");
		content.add("CONTENT", new ByteArrayInputStream(bytes));
		ide.storeByBinaryStream(content, bytes.length);

		Data found = ide.findByPrimaryKey(key("id2"));
		assertEquals("renamed", found.getString("NAME"));
		assertEquals(2, found.getInt("NUM"));
		// The binary column comes back as a byte array with the five bytes unchanged.
		assertArrayEquals(bytes, (byte[]) found.get("CONTENT"));
	}

	@Test
	public void removeByKeysAndByCondition() throws Exception {
		DataList two = new DataList();
		two.add(key("id1"));
		two.add(key("id2"));
		// remove of a list returns how many rows it deleted.
		assertEquals(2, ide.remove(two));
		ide.remove(key("id3"));
		// Only id4 and id5 are left matching NUM >= 4, after id1 to id3 were removed.
		assertEquals(2, ide.remove("T_JDBC", "NUM >= 4"));
		assertEquals(0, ide.statSql("SELECT ID FROM T_JDBC"));
	}

	@Test
	public void batchStoreUpdatesSavedRowsAndCreatesNewOnesOnlyWhenAsked() throws Exception {
		DataList mixed = new DataList();
		mixed.add(row("id1", "one", 10));
		mixed.add(row(null, "new", 11));
		// Without the flag nothing is written: the call returns 0 and id1 keeps name1.
		assertEquals(0, ide.batchStore(mixed));
		assertEquals("name1", ide.findByPrimaryKey(key("id1")).getString("NAME"));

		// With true both rows are written: id1 is updated and the keyless row is inserted.
		assertEquals(2, ide.batchStore(mixed, true));
		assertEquals("one", ide.findByPrimaryKey(key("id1")).getString("NAME"));
		assertEquals(1, ide.statSql("SELECT ID FROM T_JDBC WHERE NAME = 'new'"));
	}

	@Test
	public void statSqlCountsByConditionDataAndBySql() throws Exception {
		Data byName = new Data();
		byName.setEntityName("T_JDBC");
		// No primary key is set; counting by a condition needs only the table and the field.
		byName.add("NAME", "name3");
		assertEquals(1, ide.statSql(byName));
		assertEquals(3, ide.statSql("SELECT * FROM T_JDBC WHERE NUM <= 3 ORDER BY NUM"));
	}
}
