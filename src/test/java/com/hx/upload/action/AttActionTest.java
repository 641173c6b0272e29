/*
 * Tests att/Att.do through the running webapp. Before the class, one disk type and one database
 * type are made through AttTypes, and their ATT_TYPE ids are looked up, since the delete requests
 * name a type by id. After the class, all types made are dropped. Each test uploads its own files
 * under its own package name, then checks the HTML of the answer together with the rows and files
 * left behind.
 */
package com.hx.upload.action;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hx.upload.AttTypes;
import com.hx.upload.WebApp;
import com.hx.upload.datasource.vo.Data;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * att/Att.do over HTTP: the attachments screen and its deletes.
 */
public class AttActionTest {

	private static final String ATTS = "/att/Att.do?param=";

	private static String disk;
	private static String database;
	private static String diskTypeId;
	private static String databaseTypeId;

	@BeforeClass
	public static void types() throws Exception {
		disk = AttTypes.add(AttTypes.DISK);
		database = AttTypes.add(AttTypes.DATABASE);
		// The delete links and requests carry ATT_TYPE_ID, the row id rather than the code, so the
		// ids are read back once here.
		diskTypeId = AttTypes.query("SELECT ID FROM ATT_TYPE WHERE CODE = '" + disk + "'").getData(0).getString("ID");
		databaseTypeId = AttTypes.query("SELECT ID FROM ATT_TYPE WHERE CODE = '" + database + "'").getData(0)
				.getString("ID");
	}

	@AfterClass
	public static void dropTypes() throws Exception {
		AttTypes.dropAll();
	}

	/**
	 * A disk attachment lives at FILESYSTEM_PATH joined with RANDOM_NAME. Taking this before a
	 * delete lets a test check afterwards that the file is gone.
	 */
	private static File file(Data att) {
		return new File(att.getString("FILESYSTEM_PATH"), att.getString("RANDOM_NAME"));
	}

	@Test
	public void queryAttsListsAllAttachmentsOrOneTypes() throws Exception {
		String onDisk = AttTypes.upload(disk, "query", "disk-file.txt", new byte[] { 1 });
		AttTypes.upload(database, "query", "database-file.txt", new byte[] { 2 });

		String all = WebApp.get(ATTS + "queryAtts").text();
		assertTrue(all.contains(">disk-file.txt</a>") && all.contains(">database-file.txt</a>"));
		// The page escapes & as &amp; inside links, so the expected strings do the same.
		assertTrue(all.contains("param=downloadAtt&amp;ATT_ID=" + onDisk + "&amp;CODE=" + disk));
		assertTrue(all.contains("param=delAtt&amp;ID=" + onDisk + "&amp;ATT_TYPE_ID=" + diskTypeId));
		String one = WebApp.get(ATTS + "queryAtts&ATT_TYPE_CODE=" + disk).text();
		assertTrue(one.contains(">disk-file.txt</a>"));
		assertFalse(one.contains(">database-file.txt</a>"));
		// With ATT_TYPE_CODE given, only that type's rows are listed, and its option is marked
		// selected.
		assertTrue(one.contains("<option value=\"" + disk + "\" selected>"));
	}

	@Test
	public void attFrameGivesTheUploadWidgetToEditAndTheListToView() throws Exception {
		String frame = ATTS + "attFrame&PACKAGE_ID=pk3&ATT_TYPE=" + disk + "&PARAM_NAME=DOC_ID&OP_TYPE=";
		String edit = WebApp.get(frame + "edit").text();
		assertTrue(edit.contains("initUpload(\"attFrame\",\"\",\"" + disk + "\",\"pk3\","));
		assertTrue(edit.contains("<input type=\"hidden\" name=\"DOC_ID\" value=\"pk3\"/>"));
		String view = WebApp.get(frame + "view").text();
		assertTrue(view.contains("initUploadList(\"attFrame\",\"\",\"" + disk + "\",\"pk3\","));
		// The view page only lists attachments, so it sets up no upload widget.
		assertFalse(view.contains("initUpload("));
	}

	@Test
	public void delAttRemovesTheRowAndFileThenListsTheType() throws Exception {
		String id = AttTypes.upload(disk, "delete", "gone.txt", new byte[] { 1 });
		// The path is taken before the delete, because the row no longer exists afterwards.
		File file = file(AttTypes.att(disk, id));
		String page = WebApp.get(ATTS + "delAtt&ID=" + id + "&ATT_TYPE_ID=" + diskTypeId).text();
		assertTrue(page.contains("<option value=\"" + disk + "\" selected>"));
		assertNull(AttTypes.att(disk, id));
		assertFalse(file.exists());
	}

	@Test
	public void delBatchAttsRemovesEachCheckedAttachment() throws Exception {
		String onDisk = AttTypes.upload(disk, "batch", "a.txt", new byte[] { 1 });
		File file = file(AttTypes.att(disk, onDisk));
		String inDatabase = AttTypes.upload(database, "batch", "b.txt", new byte[] { 2 });

		// ATTS_IDS joins id!typeId pairs with @, so one request deletes across both store types.
		WebApp.get(ATTS + "delBatchAtts&ATTS_IDS=" + onDisk + "!" + diskTypeId + "@" + inDatabase + "!"
				+ databaseTypeId);
		assertNull(AttTypes.att(disk, onDisk));
		assertNull(AttTypes.att(database, inDatabase));
		assertFalse(file.exists());
	}
}
