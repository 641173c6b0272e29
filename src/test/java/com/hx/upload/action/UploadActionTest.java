/*
 * Tests att_upload/Upload.do through the running webapp, with one disk type and one database type
 * made before the class and dropped after it. Most tests upload through AttTypes.upload under a
 * fresh random package id, so counts and lookups only see that test's files. The checks cover what
 * doUpload stores in the row and on disk, and how lists and downloads answer for one id, one
 * package or several, with and without the type code. They also cover which bad requests give
 * status 500 and which are answered normally. Zip answers are read with unzip, and download names
 * with fileName.
 */
package com.hx.upload.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hx.upload.AttTypes;
import com.hx.upload.WebApp;
import com.hx.upload.WebApp.Answer;
import com.hx.upload.datasource.DiskpathManager;
import com.hx.upload.datasource.vo.Data;
import com.hx.upload.diskrule.impl.DiskStoreRuleMonth;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * att_upload/Upload.do over HTTP, for a disk type and a database type.
 */
public class UploadActionTest {

	private static final String UPLOAD = AttTypes.UPLOAD;
	/**
	 * Two fixed contents of different lengths, so each download can be matched to the upload it
	 * came from.
	 */
	private static final byte[] REPORT = "report on disk".getBytes(StandardCharsets.UTF_8);
	private static final byte[] NOTE = "note in the database".getBytes(StandardCharsets.UTF_8);

	private static String disk;
	private static String database;

	@BeforeClass
	public static void types() throws Exception {
		disk = AttTypes.add(AttTypes.DISK);
		database = AttTypes.add(AttTypes.DATABASE);
	}

	@AfterClass
	public static void dropTypes() throws Exception {
		AttTypes.dropAll();
	}

	/**
	 * A random UUID for each test, so rows of one test never count in another.
	 */
	private static String packageId() {
		return UUID.randomUUID().toString();
	}

	private static Map<String, byte[]> unzip(byte[] zip) throws Exception {
		Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
		// Entry names are read as UTF-8, so an entry named 报告.txt keeps its name.
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip), StandardCharsets.UTF_8);
		for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
			// NoClose stops readAll's close from closing the whole zip after the first entry.
			entries.put(entry.getName(), WebApp.readAll(new NoClose(in)));
		}
		return entries;
	}

	/** Lets readAll read one zip entry without closing the zip. */
	private static final class NoClose extends java.io.FilterInputStream {
		NoClose(ZipInputStream in) {
			super(in);
		}

		@Override
		public void close() {
		}
	}

	private static String fileName(Answer answer) throws Exception {
		String disposition = answer.header("Content-Disposition");
		// 9 is the length of "filename=". Everything after it is URL-decoded, which assumes the
		// name is the header's last parameter and is not quoted.
		return URLDecoder.decode(disposition.substring(disposition.indexOf("filename=") + 9), "UTF-8");
	}

	@Test
	public void uploadShowsAWidgetForEachType() throws Exception {
		String page = WebApp.get(UPLOAD + "upload").text();
		assertTrue(page.contains("/uploadComponent/view/js/init.js"));
		for (String code : new String[] { disk, database }) {
			assertTrue(page.contains("(" + code + ")</h2>"));
			// (?s) lets .* cross line breaks. The widget id is "type" followed by digits, and the
			// type code is the widget's third argument.
			assertTrue(page.matches("(?s).*initUpload\\(\"type\\d+\",\"\",\"" + code + "\".*"));
		}
	}

	@Test
	public void doUploadStoresADiskTypesFilesUnderItsTableAndRuleFolder() throws Exception {
		String pkg = packageId();
		// Two file parts in one request. The answer carries only one id before the code, and the
		// row read below for that id is b.txt, the later file.
		Answer answer = WebApp.postMultipart(UPLOAD + "doUpload", "CODE", disk, "PACKAGE_ID", pkg, "SMALL_TYPE",
				"front", "BIG_TYPE", "person", "first", "a.txt", REPORT, "second", "b.txt", "b".getBytes());
		assertEquals(2, AttTypes.count(disk, pkg));
		String id = answer.text().split(",")[0];
		assertEquals(id + "," + disk, answer.text());

		Data row = AttTypes.att(disk, id);
		// Disk files sit under the disk path, then ATT_<code>/, then the month rule's folder; the
		// month rule is the one AttTypes.add sets through FILE_SORT_WEEK.
		String folder = DiskpathManager.getDiskPath() + "ATT_" + disk + "/" + new DiskStoreRuleMonth().generateStoreRulePath();
		assertEquals(folder, row.getString("FILESYSTEM_PATH"));
		assertEquals("b".length(), new File(folder, row.getString("RANDOM_NAME")).length());
		assertEquals("b.txt", row.getString("ATT_NAME"));
		assertEquals("txt", row.getString("ATT_TYPE"));
		assertEquals("1", row.getString("STATUS"));
		// CREATE_USER holds the client's address, which for these local requests is a loopback
		// address.
		assertTrue(InetAddress.getByName(row.getString("CREATE_USER")).isLoopbackAddress());
		assertEquals("front", row.getString("SMALL_TYPE"));
		assertEquals("person", row.getString("BIG_TYPE"));

		String plain = AttTypes.upload(disk, pkg, "README", NOTE);
		// A name without an extension still gets a 36-character random name of hex digits and
		// dashes, and downloads back unchanged.
		assertTrue(AttTypes.att(disk, plain).getString("RANDOM_NAME").matches("[-0-9a-f]{36}"));
		assertArrayEquals(NOTE, WebApp.get(UPLOAD + "downloadAtt&ATT_ID=" + plain + "&CODE=" + disk).body);
	}

	@Test
	public void doUploadHoldsADatabaseTypesBytesInItsRow() throws Exception {
		String id = AttTypes.upload(database, packageId(), "note.txt", NOTE);
		Data row = AttTypes.att(database, id);
		assertArrayEquals(NOTE, (byte[]) row.get("ATT_CONTENT"));
		// A database type leaves FILESYSTEM_PATH empty and RANDOM_NAME null, and keeps the bytes
		// in ATT_CONTENT.
		assertEquals("", row.getString("FILESYSTEM_PATH"));
		assertNull(row.get("RANDOM_NAME"));
		assertEquals(NOTE.length, row.getInt("ATT_SIZE"));
	}

	@Test
	public void doUploadOfAnImageReplacesThePackagesEarlierAttachments() throws Exception {
		String pkg = packageId();
		// UP_TYPE=IMG marks an image upload. A second one in the same package replaces the first
		// one's row and disk file.
		String first = AttTypes.upload(disk, pkg, "old.png", REPORT, "UP_TYPE", "IMG");
		File oldFile = new File(AttTypes.att(disk, first).getString("FILESYSTEM_PATH"),
				AttTypes.att(disk, first).getString("RANDOM_NAME"));
		String second = AttTypes.upload(disk, pkg, "new.png", NOTE, "UP_TYPE", "IMG");
		assertEquals(1, AttTypes.count(disk, pkg));
		assertNull(AttTypes.att(disk, first));
		assertFalse(oldFile.exists());
		assertEquals("new.png", AttTypes.att(disk, second).getString("ATT_NAME"));
	}

	@Test
	public void ajaxFindAttsListsThePackageOfTheTypeAndSmallType() throws Exception {
		String pkg = packageId();
		String front = AttTypes.upload(disk, pkg, "front.txt", REPORT, "SMALL_TYPE", "front");
		AttTypes.upload(disk, pkg, "back.txt", NOTE, "SMALL_TYPE", "back");

		String all = WebApp.get(UPLOAD + "ajaxFindAtts&upload_att_packageid=" + pkg + "&upload_att_type_code=" + disk)
				.text();
		assertTrue(all, all.startsWith("{\"json\":[{\"fileName\":\""));
		assertTrue(all.contains("\"fileName\":\"back.txt\"") && all.contains("\"fileName\":\"front.txt\""));
		// CREATE_TIME, as the row holds it, is the text the json must carry.
		String time = AttTypes.att(disk, front).getString("CREATE_TIME");
		String one = WebApp.get(UPLOAD + "ajaxFindAtts&upload_att_packageid=" + pkg + "&upload_att_type_code=" + disk
				+ "&upload_att_smalltype=front").text();
		assertEquals("{\"json\":[{\"fileName\":\"front.txt\",\"code\":\"" + disk + "\",\"id\":\"" + front
				+ "\",\"packageId\":\"" + pkg + "\",\"createTime\":\"" + time + "\"}]}", one);

		String other = packageId();
		AttTypes.upload(disk, other, "a\\b <i>.txt", REPORT);
		assertTrue(WebApp.get(UPLOAD + "ajaxFindAtts&upload_att_packageid=" + other + "&upload_att_type_code=" + disk)
				.text().startsWith("{\"json\":[{\"fileName\":\"a\\\\b \\u003ci\\u003e.txt\","));
	}

	@Test
	public void ajaxFindAttByIdGivesTheCreateTime() throws Exception {
		String id = AttTypes.upload(database, packageId(), "note.txt", NOTE);
		// IDANDCODE is the attachment id and the type code joined by a comma.
		assertEquals("{\"createTime\":\"" + AttTypes.att(database, id).getString("CREATE_TIME") + "\"}",
				WebApp.get(UPLOAD + "ajaxFindAttById&IDANDCODE=" + id + "," + database).text());
	}

	@Test
	public void ajaxUploadParamsGivesTheTypesLimits() throws Exception {
		// Formats stored with | come back separated by ; here. An unknown code gives an empty json
		// object instead of an error.
		assertEquals("{\"json\":{\"ATT_SIZE\":\"10\",\"ATT_MORE\":\"5\",\"ATT_FORMAT\":\"*.txt;*.png;\","
				+ "\"FILE_SORT_WEEK\":\"disk_store_rule_month\"}}",
				WebApp.get(UPLOAD + "ajaxUploadParams&code=" + disk).text());
		assertEquals("{\"json\":{}}", WebApp.get(UPLOAD + "ajaxUploadParams&code=nosuchtype").text());
	}

	@Test
	public void ajaxDownloadAttSendsTheBytesWithTheFileName() throws Exception {
		for (String code : new String[] { disk, database }) {
			// A Chinese file name checks that the name survives both the upload and the
			// Content-Disposition header.
			String id = AttTypes.upload(code, packageId(), "报告.txt", REPORT);
			Answer answer = WebApp.get(UPLOAD + "ajaxDownloadAtt&IDANDCODE=" + id + "," + code);
			assertArrayEquals(REPORT, answer.body);
			assertEquals("报告.txt", fileName(answer));
		}
	}

	@Test
	public void downloadAttByIdWithAndWithoutCode() throws Exception {
		for (String code : new String[] { disk, database }) {
			String id = AttTypes.upload(code, packageId(), "note.txt", NOTE);
			assertArrayEquals(NOTE, WebApp.get(UPLOAD + "downloadAtt&ATT_ID=" + id + "&CODE=" + code).body);
			// Without CODE the attachment is still found by its id alone, for either store type.
			Answer answer = WebApp.get(UPLOAD + "downloadAtt&ATT_ID=" + id);
			assertArrayEquals(NOTE, answer.body);
			assertEquals("note.txt", fileName(answer));
		}
	}

	@Test
	public void downloadAttByPackageWithCodeGivesAZipOrTheFirstFile() throws Exception {
		for (String code : new String[] { disk, database }) {
			String pkg = packageId();
			AttTypes.upload(code, pkg, "报告.txt", REPORT, "SMALL_TYPE", "front");
			AttTypes.upload(code, pkg, "note.txt", NOTE, "SMALL_TYPE", "back");
			String query = UPLOAD + "downloadAtt&PACKAGE_ID=" + pkg + "&CODE=" + code;

			// SINGLE=true gives a zip of all the package's files, and SMALL_TYPE narrows that zip.
			// Without SINGLE, only the first matching file is sent, as is.
			Map<String, byte[]> zip = unzip(WebApp.get(query + "&SINGLE=true").body);
			assertEquals(2, zip.size());
			assertArrayEquals(REPORT, zip.get("报告.txt"));
			assertArrayEquals(NOTE, zip.get("note.txt"));
			assertEquals(1, unzip(WebApp.get(query + "&SINGLE=true&SMALL_TYPE=back").body).size());
			Answer first = WebApp.get(query + "&SMALL_TYPE=back");
			assertArrayEquals(NOTE, first.body);
			assertEquals("note.txt", fileName(first));
		}
	}

	@Test
	public void downloadAttByPackageWithoutCodeLooksInEveryType() throws Exception {
		String pkg = packageId();
		AttTypes.upload(database, pkg, "报告.txt", REPORT, "SMALL_TYPE", "front");
		AttTypes.upload(database, pkg, "note.txt", NOTE, "SMALL_TYPE", "back");
		String query = UPLOAD + "downloadAtt&PACKAGE_ID=" + pkg;

		// Without CODE the package is looked up in every type, so the database type's files are
		// found.
		Map<String, byte[]> zip = unzip(WebApp.get(query + "&SINGLE=true").body);
		assertArrayEquals(REPORT, zip.get("报告.txt"));
		assertArrayEquals(NOTE, zip.get("note.txt"));
		assertArrayEquals(NOTE, WebApp.get(query + "&SMALL_TYPE=back").body);
	}

	@Test
	public void downloadAttOfSeveralPackagesGivesOneZip() throws Exception {
		String onDisk = packageId();
		String inDatabase = packageId();
		AttTypes.upload(disk, onDisk, "报告.txt", REPORT);
		AttTypes.upload(database, inDatabase, "note.txt", NOTE);

		// Comma-separated package ids give one zip across packages and store types. CODE may name
		// one code for each package, in the same order.
		Map<String, byte[]> withoutCodes = unzip(
				WebApp.get(UPLOAD + "downloadAtt&PACKAGE_ID=" + onDisk + "," + inDatabase).body);
		assertArrayEquals(REPORT, withoutCodes.get("报告.txt"));
		assertArrayEquals(NOTE, withoutCodes.get("note.txt"));
		Map<String, byte[]> withCodes = unzip(WebApp.get(UPLOAD + "downloadAtt&PACKAGE_ID=" + onDisk + ","
				+ inDatabase + "&CODE=" + disk + "," + database).body);
		assertEquals(withoutCodes.keySet(), withCodes.keySet());
		assertArrayEquals(NOTE, withCodes.get("note.txt"));

		// Adds a database-type file under the disk package. Asking for that one package with both
		// codes then gives the same two names as before.
		AttTypes.upload(database, onDisk, "note.txt", NOTE);
		Map<String, byte[]> onePackage = unzip(
				WebApp.get(UPLOAD + "downloadAtt&PACKAGE_ID=" + onDisk + "&CODE=" + disk + "," + database).body);
		assertEquals(withoutCodes.keySet(), onePackage.keySet());
		assertArrayEquals(REPORT, onePackage.get("报告.txt"));
	}

	@Test
	public void ajaxDelAttRemovesTheRowAndTheDiskFile() throws Exception {
		String pkg = packageId();
		String id = AttTypes.upload(disk, pkg, "a.txt", REPORT);
		Data row = AttTypes.att(disk, id);
		File file = new File(row.getString("FILESYSTEM_PATH"), row.getString("RANDOM_NAME"));
		assertTrue(file.exists());
		// Deleting a disk attachment removes its file as well as its row.
		WebApp.get(UPLOAD + "ajaxDelAtt&IDANDCODE=" + id + "," + disk);
		assertNull(AttTypes.att(disk, id));
		assertFalse(file.exists());

		String inDatabase = AttTypes.upload(database, pkg, "b.txt", NOTE);
		WebApp.get(UPLOAD + "ajaxDelAtt&IDANDCODE=" + inDatabase + "," + database);
		assertNull(AttTypes.att(database, inDatabase));
	}

	@Test
	public void failuresAnswerAnErrorStatus() throws Exception {
		String pkg = packageId();
		// A missing param, an unknown param, an unknown type code and a 300-character file name
		// each answer 500.
		assertEquals(500, WebApp.get("/att_upload/Upload.do").status);
		assertEquals(500, WebApp.get(UPLOAD + "nosuchmethod").status);
		assertEquals(500, WebApp.postMultipart(UPLOAD + "doUpload", "CODE", "nosuchtype", "PACKAGE_ID", pkg, "file",
				"a.txt", REPORT).status);
		// A name of 300 characters plus .txt. The failed upload leaves no row behind, as the final
		// count shows.
		char[] longName = new char[300];
		Arrays.fill(longName, 'n');
		assertEquals(500, WebApp.postMultipart(UPLOAD + "doUpload", "CODE", database, "PACKAGE_ID", pkg, "file",
				new String(longName) + ".txt", NOTE).status);
		assertEquals(0, AttTypes.count(database, pkg));
	}

	@Test
	public void harmlessMistakesLeaveTheServiceAnswering() throws Exception {
		String pkg = packageId();
		// A file part with an empty name and no bytes stores nothing, yet still answers with an
		// empty id before the code.
		assertEquals("," + disk, WebApp.postMultipart(UPLOAD + "doUpload", "CODE", disk, "PACKAGE_ID", pkg, "file", "",
				new byte[0]).text());
		assertEquals(0, AttTypes.count(disk, pkg));
		// An unknown id downloads as an empty body, with or without the code, rather than as an
		// error.
		assertEquals(0, WebApp.get(UPLOAD + "downloadAtt&ATT_ID=nosuchid&CODE=" + disk).body.length);
		assertEquals(0, WebApp.get(UPLOAD + "downloadAtt&ATT_ID=nosuchid").body.length);
		assertEquals("{\"json\":[]}", WebApp.get(UPLOAD + "ajaxFindAtts&upload_att_packageid=" + pkg
				+ "&upload_att_type_code=nosuchtype").text());

		// The service still works after these mistakes: a new upload downloads by its id alone.
		assertArrayEquals(NOTE, WebApp.get(UPLOAD + "downloadAtt&ATT_ID=" + AttTypes.upload(disk, pkg, "a.txt", NOTE)).body);
	}
}
