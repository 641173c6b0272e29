/*
 * Tests att_type/AttType.do through the running webapp: adding, listing, changing and dropping
 * attachment types, the ajax calls of its pages, and the pool and disk path settings. Types are
 * made with AttTypes.add, which posts addAttType with default fields, and all of them are dropped
 * after the class. Rows are read back through the program's JDBC layer, and tables are looked up
 * in INFORMATION_SCHEMA. The pool test restores its url in a finally block, and the disk path test
 * reloads the old path the same way, since every later request depends on them.
 */
package com.hx.upload.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hx.upload.AttTypes;
import com.hx.upload.WebApp;
import com.hx.upload.datasource.DiskpathManager;
import com.hx.upload.datasource.vo.Data;
import com.hx.upload.datasource.vo.DataList;

import java.io.File;
import java.util.ResourceBundle;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * att_type/AttType.do over HTTP: the attachment type screens and the calls their pages make.
 */
public class AttTypeActionTest {

	private static final String TYPES = "/att_type/AttType.do?param=";

	@AfterClass
	public static void dropTypes() throws Exception {
		AttTypes.dropAll();
	}

	/**
	 * Returns null when no type has that code, as after a delete.
	 */
	private static Data type(String code) throws Exception {
		DataList rows = AttTypes.query("SELECT * FROM ATT_TYPE WHERE CODE = '" + code + "'");
		return rows.isEmpty() ? null : rows.getData(0);
	}

	private static boolean tableExists(String table) throws Exception {
		// TABLE_SCHEMA = DATABASE() limits the lookup to the schema of the pool's current
		// connection.
		return !AttTypes.query("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = DATABASE()"
				+ " AND TABLE_NAME = '" + table + "'").isEmpty();
	}

	@Test
	public void addAttTypeMakesTheRowTheTableAndForADiskTypeItsFolder() throws Exception {
		String code = AttTypes.add(AttTypes.DISK, "APP_NAME", "OA", "MOD_NAME", "RoleManager");
		Data row = type(code);
		assertEquals("ATT_" + code, row.getString("ENTITY_NAME"));
		// The two ATT_FORMAT fields that AttTypes.add posts, *.txt and *.png, are stored joined,
		// with | after each one.
		assertEquals("*.txt|*.png|", row.getString("ATT_FORMAT"));
		assertEquals("RoleManager", row.getString("MOD_NAME"));
		assertEquals(1, row.getInt("STORE_TYPE"));
		assertTrue(tableExists("ATT_" + code));
		// Only a disk type gets a folder ATT_<code> under the disk path. The database type made
		// below gets none.
		assertTrue(new File(DiskpathManager.getDiskPath() + "ATT_" + code).isDirectory());

		String inDatabase = AttTypes.add(AttTypes.DATABASE);
		assertTrue(tableExists("ATT_" + inDatabase));
		assertFalse(new File(DiskpathManager.getDiskPath() + "ATT_" + inDatabase).exists());
	}

	@Test
	public void addingACodeThatExistsLeavesTheListAsItWas() throws Exception {
		String code = AttTypes.add(AttTypes.DISK);
		int types = AttTypes.query("SELECT ID FROM ATT_TYPE").size();
		// Same code with other fields: the type count and the type name must stay those of the
		// first add.
		WebApp.post("/att_type/AttType.do", "param", "addAttType", "ATT_TYPE_NAME", "other", "CODE", code,
				"STORE_TYPE", "2", "ATT_SIZE", "1", "ATT_MORE", "1", "ATT_FORMAT", "*.pdf");
		assertEquals(types, AttTypes.query("SELECT ID FROM ATT_TYPE").size());
		assertEquals("type " + code, type(code).getString("ATT_TYPE_NAME"));
		assertTrue(WebApp.get(TYPES + "queryAttType").text().contains(">type " + code + "<"));
	}

	@Test
	public void queryAttTypeListsTheTypesWithTheirActions() throws Exception {
		String code = AttTypes.add(AttTypes.DATABASE);
		String page = WebApp.get(TYPES + "queryAttType").text();
		assertTrue(page.contains("<td>type " + code + "</td>"));
		assertTrue(page.contains("param=modAttType&amp;code=" + code));
		assertTrue(page.contains("param=delAttType&amp;code=" + code));
		assertTrue(page.contains("<option value=\"disk_store_rule_year\">"));
	}

	@Test
	public void ajaxFormatServesTheFormatsATypeMayAllow() throws Exception {
		String xml = WebApp.get(TYPES + "ajaxFormat").text();
		assertTrue(xml.startsWith("<?xml"));
		assertTrue(xml.contains("<format value=\"*.pdf\">"));
	}

	@Test
	public void ajaxAppNamesAndModNamesAnswerWhatTheAdapterGives() throws Exception {
		// Names come back as {"json":[{"name":...}]}. An unknown app name gives an array holding
		// one empty object, not an empty array.
		assertEquals("{\"json\":[{\"name\":\"ExtMail\"},{\"name\":\"OA\"}]}", WebApp.get(TYPES + "ajaxAppNames").text());
		assertEquals("{\"json\":[{\"name\":\"MailManager\"},{\"name\":\"NetDiskManager\"}]}",
				WebApp.get(TYPES + "ajaxModNames&appName=ExtMail").text());
		assertEquals("{\"json\":[{}]}", WebApp.get(TYPES + "ajaxModNames&appName=none").text());
	}

	@Test
	public void modAttTypeShowsTheTypeAndDoModAttTypeSavesIt() throws Exception {
		String code = AttTypes.add(AttTypes.DISK);
		Data row = type(code);
		String page = WebApp.get(TYPES + "modAttType&code=" + code).text();
		assertTrue(page.contains("name=\"ID\" value=\"" + row.getString("ID") + "\""));
		assertTrue(page.contains("name=\"ATT_TYPE_NAME\" required value=\"type " + code + "\""));

		WebApp.post("/att_type/AttType.do", "param", "doModAttType", "ID", row.getString("ID"), "ENTITY_NAME",
				row.getString("ENTITY_NAME"), "ATT_TYPE_NAME", "renamed", "CODE", code, "STORE_TYPE", "1", "ATT_SIZE",
				"20", "ATT_MORE", "1", "ATT_FORMAT", "*.pdf", "APP_NAME", "", "MOD_NAME", "", "FILE_SORT_WEEK",
				"disk_store_rule_year");
		Data saved = type(code);
		assertEquals("renamed", saved.getString("ATT_TYPE_NAME"));
		assertEquals(20, saved.getInt("ATT_SIZE"));
		// A single format is saved as *.pdf|, with the same trailing | as when there are several.
		assertEquals("*.pdf|", saved.getString("ATT_FORMAT"));
		assertEquals("disk_store_rule_year", saved.getString("FILE_SORT_WEEK"));
	}

	@Test
	public void delAttTypeAndDelBatchAttTypeDropTheRowsAndTables() throws Exception {
		String one = AttTypes.add(AttTypes.DISK);
		String two = AttTypes.add(AttTypes.DATABASE);
		String three = AttTypes.add(AttTypes.DATABASE);
		// A single delete answers with the attachment type list page.
		assertTrue(WebApp.get(TYPES + "delAttType&code=" + one).text().contains("<h1>Attachment types</h1>"));
		assertNull(type(one));
		assertFalse(tableExists("ATT_" + one));

		// delBatchAttType takes several codes in one field, joined with !.
		WebApp.post("/att_type/AttType.do", "param", "delBatchAttType", "code", two + "!" + three);
		assertNull(type(two));
		assertNull(type(three));
		assertFalse(tableExists("ATT_" + three));
	}

	@Test
	public void rebuildTablesKeepsTheTypesAndEmptiesTheirTables() throws Exception {
		String code = AttTypes.add(AttTypes.DATABASE);
		String id = type(code).getString("ID");
		String pkg = "rebuild" + code;
		AttTypes.upload(code, pkg, "a.txt", new byte[] { 1 });

		// rebuildTables answers with the type list. The type keeps its ID, but its table no longer
		// holds the uploaded row.
		assertTrue(WebApp.get(TYPES + "rebuildTables").text().contains("<td>type " + code + "</td>"));
		assertEquals(id, type(code).getString("ID"));
		assertEquals(0, AttTypes.count(code, pkg));
	}

	/** The fields of doOperaDatasource: the tests' pool settings with maxActive given. */
	private static String[] poolSettings(String maxActive) {
		ResourceBundle pool = ResourceBundle.getBundle("upload-datasource");
		return new String[] { "param", "doOperaDatasource", "driver", pool.getString("driver"), "url",
				pool.getString("url"), "username", pool.getString("username"), "password", pool.getString("password"),
				"initialSize", "1", "maxActive", maxActive, "maxIdle", "5", "minIdle", "0", "removeAbandonedTimeout",
				"300", "maxWait", "1000" };
	}

	@Test
	public void doOperaDatasourceRebuildsThePoolThatOperaDatasourceShows() throws Exception {
		ResourceBundle pool = ResourceBundle.getBundle("upload-datasource");
		String code = AttTypes.add(AttTypes.DATABASE);
		assertTrue(WebApp.get(TYPES + "operaDatasource").text()
				.contains("name=\"url\" size=\"50\" value=\"" + pool.getString("url") + "\""));
		String[] settings = poolSettings("5");
		try {
			// Points the pool at a database name that does not exist. Once the pool is rebuilt on
			// it, the type list no longer shows the new code.
			settings[5] = pool.getString("url") + "_none";
			WebApp.post("/att_type/AttType.do", settings);
			assertFalse(WebApp.get(TYPES + "queryAttType").text().contains(code));
		} finally {
			// Restores the real url even when the assertion fails, since every later test needs a
			// working pool.
			settings[5] = pool.getString("url");
			WebApp.post("/att_type/AttType.do", settings);
		}
		assertTrue(WebApp.get(TYPES + "queryAttType").text().contains(code));
	}

	@Test
	public void operaDatasourceShowsTheSavedPoolAfterOtherRequests() throws Exception {
		WebApp.post("/att_type/AttType.do", poolSettings("15"));
		// A request in between shows that the saved value persists beyond the answer to the save
		// itself.
		WebApp.get(TYPES + "queryAttType");
		assertTrue(WebApp.get(TYPES + "operaDatasource").text()
				.contains("name=\"maxActive\" type=\"number\" value=\"15\""));
	}

	@Test
	public void operaDiskPathShowsThePathAndDoOperaDiskPathChangesIt() throws Exception {
		String path = DiskpathManager.getDiskPath();
		assertTrue(WebApp.get(TYPES + "operaDiskPath").text().contains("value=\"" + path + "\""));
		try {
			// The webapp shares this JVM's classes, so DiskpathManager here sees the move at once.
			// A disk type made afterwards gets its folder under the new path.
			WebApp.post("/att_type/AttType.do", "param", "doOperaDiskPath", "diskPath", path + "moved/");
			assertEquals(path + "moved/", DiskpathManager.getDiskPath());
			String code = AttTypes.add(AttTypes.DISK);
			assertTrue(new File(path + "moved/ATT_" + code).isDirectory());
		} finally {
			// Puts the path back for the other tests, whatever the outcome of the checks.
			DiskpathManager.reloadDiskPath(path);
		}
	}
}
