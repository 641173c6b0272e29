/*
 * Calls AttHelper's static API as business code would, against one disk-stored type and one
 * database-stored type created once before the class and dropped after it. Each test works under
 * fresh random package ids, so tests share the types but not their attachments. stream uploads
 * text through manualUploadAtt, and contents and names turn the returned Att lists into sorted
 * strings for comparison; counts of unpublished rows are asserted with lower bounds, since they
 * cover every package of the types.
 */
package com.hx.upload.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hx.upload.AttTypes;
import com.hx.upload.WebApp;
import com.hx.upload.datasource.DiskpathManager;
import com.hx.upload.datasource.vo.Data;
import com.hx.upload.diskrule.impl.DiskStoreRuleMonth;
import com.hx.upload.vo.Att;
import com.hx.upload.vo.AttType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * AttHelper as business code calls it, for a disk type and a database type made by the admin
 * action, on MariaDB.
 */
public class AttHelperTest {

	private static String disk;
	private static String database;
	/**
	 * A temporary file with fixed text, the source of the file-based uploads.
	 */
	private static File file;

	@BeforeClass
	public static void types() throws Exception {
		disk = AttTypes.add(AttTypes.DISK);
		database = AttTypes.add(AttTypes.DATABASE);
		file = Files.write(Files.createTempFile("att", ".txt"), "from a file".getBytes(StandardCharsets.UTF_8))
				.toFile();
	}

	@AfterClass
	public static void dropTypes() throws Exception {
		AttTypes.dropAll();
	}

	private static String packageId() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Returns manualUploadAtt's success flag; the big type is always "big" and smallType may be
	 * null.
	 */
	private static boolean stream(String code, String packageId, String name, String text, String smallType) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		return AttHelper.manualUploadAtt(new ByteArrayInputStream(bytes), bytes.length, code, packageId, name,
				smallType, "big");
	}

	/** name=content of each attachment, sorted. */
	private static List<String> contents(List<Att> atts) throws Exception {
		List<String> contents = new ArrayList<String>();
		for (Att att : atts) {
			contents.add(att.getAttName() + "="
					+ new String(WebApp.readAll(att.getAttContent()), StandardCharsets.UTF_8));
		}
		Collections.sort(contents);
		return contents;
	}

	private static List<String> names(List<Att> atts) {
		List<String> names = new ArrayList<String>();
		// A null list is treated as empty, so a lookup that finds nothing yields an empty list
		// here.
		for (Att att : atts == null ? new ArrayList<Att>() : atts) {
			names.add(att.getAttName());
		}
		Collections.sort(names);
		return names;
	}

	@Test
	public void manualUploadAttStoresStreamsAndFilesThatFindAttListByPackageIdReadsBack() throws Exception {
		String pkg = packageId();
		assertTrue(stream(disk, pkg, "stream.txt", "on disk", "front"));
		// A file upload takes the file's own name as the attachment name, as the contents check
		// below shows.
		assertTrue(AttHelper.manualUploadAtt(file, disk, pkg));
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(AttHelper.CODE, database);
		map.put(AttHelper.PACKAGE_ID, pkg);
		map.put(AttHelper.FILE_NAME, "map.txt");
		map.put(AttHelper.SMALL_TYPE, "front");
		assertTrue(AttHelper.manualUploadAtt(file, map));
		assertTrue(stream(database, pkg, "stream.txt", "in the database", null));
		// A null package id makes the upload fail and return false.
		assertFalse(AttHelper.manualUploadAtt(file, disk, null));

		assertEquals(Arrays.asList(file.getName() + "=from a file", "stream.txt=on disk"),
				contents(AttHelper.findAttListByPackageId(pkg, null, disk, true)));
		assertEquals(Arrays.asList("map.txt=from a file", "stream.txt=in the database"),
				contents(AttHelper.findAttListByPackageId(pkg, null, database, true)));
		// Without the boolean, content is not loaded: getAttContent is null below.
		List<Att> front = AttHelper.findAttListByPackageId(pkg, "front", disk);
		assertEquals(Arrays.asList("stream.txt"), names(front));
		assertNull(front.get(0).getAttContent());
		// Uploads through manualUploadAtt come back with status 2.
		assertEquals("2", front.get(0).getStatus());
		// A disk attachment lives in the configured disk path, then ATT_ plus the type code, then
		// the month rule's folder.
		assertEquals(DiskpathManager.getDiskPath() + "ATT_" + disk + "/" + new DiskStoreRuleMonth().generateStoreRulePath(),
				front.get(0).getFileSystemPath());
		assertEquals(Arrays.asList("map.txt"), names(AttHelper.findAttListByPackageId(pkg, "front", database)));
		// With no type given, the lookup spans both types: two disk and two database attachments.
		assertEquals(4, AttHelper.findAttListByPackageId(pkg, true).size());
		assertEquals(Arrays.asList(file.getName(), "map.txt", "stream.txt", "stream.txt"),
				names(AttHelper.findAttListByPackageId(pkg)));
		// An unknown type code gives null rather than an empty list.
		assertNull(AttHelper.findAttListByPackageId(pkg, null, "nosuchtype", false));

		String plain = packageId();
		// A temporary file with no extension, to check names without a dot are stored and read
		// back.
		File noDot = Files.write(Files.createTempFile("att", ""), "no dot".getBytes(StandardCharsets.UTF_8)).toFile();
		assertTrue(stream(disk, plain, "README", "plain", null));
		assertTrue(AttHelper.manualUploadAtt(noDot, disk, plain));
		assertEquals(Arrays.asList("README=plain", noDot.getName() + "=no dot"),
				contents(AttHelper.findAttListByPackageId(plain, null, disk, true)));
	}

	@Test
	public void fromData2AllTakesAStreamOfAnyKindAsTheContent() throws Exception {
		Data row = new Data();
		row.add(Att.ATT_NAME, "s.txt");
		row.add(Att.ATT_CONTENT, new ByteArrayInputStream("streamed".getBytes(StandardCharsets.UTF_8)));
		row.add(Att.STATUS, "2");
		// fromData2All takes an InputStream in ATT_CONTENT as the attachment's content.
		Att att = Att.fromData2All(row);
		assertEquals(Arrays.asList("s.txt=streamed"), contents(Arrays.asList(att)));
		assertEquals("2", att.getStatus());
	}

	@Test
	public void countsLookupsAndAddresses() throws Exception {
		String pkg = packageId();
		stream(disk, pkg, "a.txt", "a", "front");
		stream(disk, pkg, "b.txt", "b", null);
		stream(database, pkg, "c.txt", "c", null);

		// Two disk attachments in the package, one of them with small type front; three across
		// both types.
		assertEquals(2, AttHelper.haveAttsByPackageId(pkg, disk));
		assertEquals(1, AttHelper.haveAttsByPackageId(pkg, "front", disk));
		assertEquals(3, AttHelper.haveAttsByPackageId(pkg));
		// Comma-separated package ids and type codes are accepted; both forms here count all three
		// attachments.
		assertEquals(3, AttHelper.haveAttsByPackageId(pkg + "," + pkg, disk + "," + database));
		assertEquals(3, AttHelper.haveAttsByPackageId(pkg, disk + "," + database));
		assertTrue(AttHelper.hasAttsByPackageId(pkg));
		assertFalse(AttHelper.hasAttsByPackageId(packageId()));
		assertTrue(Arrays.asList(AttHelper.findAllPackageIds()).contains(pkg));

		AttType type = AttHelper.findAttTypeVo(disk);
		assertEquals("ATT_" + disk, type.getEntityName());
		assertEquals(AttType.STORE_TYPE_DISK, type.getStoreType());
		assertEquals(disk, AttHelper.findAttTypeVoById(type.getId()).getCode());
		// The type's folder: the configured disk path, then ATT_ plus the code, then a slash.
		String folder = DiskpathManager.getDiskPath() + "ATT_" + disk + "/";
		assertEquals(folder + new DiskStoreRuleMonth().generateStoreRulePath(),
				AttHelper.generateFirstStoreAttFilePath(disk));
		assertEquals(AttHelper.generateFirstStoreAttFilePath(disk), AttHelper.generateCurrentStoreAttFilePath(disk));
		// With extra arguments the current store path is the type's folder alone, without the
		// month part.
		assertEquals(folder, AttHelper.generateCurrentStoreAttFilePath(disk, "by", "values"));
		assertEquals("mysql", AttHelper.getManualConfigValue("database_type", "common-config-upload"));

		// SINGLE defaults to false; a null code leaves CODE out of the address; a package with no
		// attachments yields an empty string.
		assertEquals("att_upload/Upload.do?param=downloadAtt&CODE=" + disk + "&PACKAGE_ID=" + pkg + "&SINGLE=false",
				AttHelper.generateDownloadUrl(disk, pkg));
		assertEquals("att_upload/Upload.do?param=downloadAtt&PACKAGE_ID=" + pkg + "&SINGLE=true",
				AttHelper.generateDownloadUrl(null, pkg, "true"));
		assertEquals("", AttHelper.generateDownloadUrl(disk, packageId()));
		// Line breaks and indentation between elements are removed.
		assertEquals("<a><b>x</b></a>",
				AttHelper.formatStreamToXmlString(new ByteArrayInputStream("<a>\n  <b>x</b>\n</a>\n".getBytes())));
	}

	@Test
	public void publishAttsOfPackageIdKeepsAttachmentsFromThePurgeOfDelGcAtts() throws Exception {
		// Three packages, each with a disk file of small type front and a database row without
		// small type; kept's file is files[0] and dropped's is files[1].
		String kept = packageId();
		String dropped = packageId();
		String smallType = packageId();
		List<File> files = new ArrayList<File>();
		for (String pkg : new String[] { kept, dropped, smallType }) {
			String id = AttTypes.upload(disk, pkg, "d.txt", new byte[] { 1 }, "SMALL_TYPE", "front");
			files.add(new File(AttTypes.att(disk, id).getString("FILESYSTEM_PATH"),
					AttTypes.att(disk, id).getString("RANDOM_NAME")));
			AttTypes.upload(database, pkg, "b.txt", new byte[] { 2 });
		}
		assertTrue(AttHelper.statCountGcAtts() >= 6);

		AttHelper.publishAttsOfPackageId(kept);
		AttHelper.publishAttsOfPackageId(smallType, disk);
		// The database row of smallType has no small type, so publishing with small type other
		// leaves it unpublished.
		AttHelper.publishAttsOfPackageId(smallType, "other", database);
		assertEquals("2", AttTypes.att(database, AttTypes.query("SELECT ID FROM ATT_" + database
				+ " WHERE PACKAGE_ID = '" + kept + "'").getData(0).getString("ID")).getString("STATUS"));

		// After the purge kept keeps both attachments, dropped none, and smallType only its
		// published disk one; dropped's disk file is deleted with its row.
		assertTrue(AttHelper.delGcAtts() >= 2);
		assertEquals(0, AttHelper.statCountGcAtts());
		assertEquals(2, AttHelper.haveAttsByPackageId(kept));
		assertEquals(0, AttHelper.haveAttsByPackageId(dropped));
		assertEquals(1, AttHelper.haveAttsByPackageId(smallType));
		assertTrue(files.get(0).exists());
		assertFalse(files.get(1).exists());
	}

	@Test
	public void publishAttsOfPackageIdStampsModifyDateWithTheClockTime() throws Exception {
		String byType = packageId();
		String allTypes = packageId();
		String byTypeId = AttTypes.upload(disk, byType, "a.txt", new byte[] { 1 });
		String allTypesId = AttTypes.upload(disk, allTypes, "b.txt", new byte[] { 2 });
		// Both stamps use the pattern of MODIFY_DATE, so string comparison orders them, and the
		// stamp must fall within the same seconds as the publish calls.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String before = format.format(new Date());
		AttHelper.publishAttsOfPackageId(byType, disk);
		AttHelper.publishAttsOfPackageId(allTypes);
		String after = format.format(new Date());
		for (String id : new String[] { byTypeId, allTypesId }) {
			String stamp = AttTypes.att(disk, id).getString("MODIFY_DATE");
			assertTrue(stamp, stamp.compareTo(before) >= 0 && stamp.compareTo(after) <= 0);
		}
	}

	@Test
	public void delAttsOfPackageIdAndDelAttByIdRemoveRowsAndFiles() throws Exception {
		String pkg = packageId();
		stream(disk, pkg, "front.txt", "f", "front");
		stream(disk, pkg, "back.txt", "b", "back");
		stream(database, pkg, "db.txt", "d", null);
		Att front = AttHelper.findAttListByPackageId(pkg, "front", disk).get(0);
		// A disk attachment's file is its randomName inside its fileSystemPath.
		File frontFile = new File(front.getFileSystemPath(), front.getRandomName());

		// Deleting by small type removes only the front attachment and its file, returning 1.
		assertEquals(1, AttHelper.delAttsOfPackageId(pkg, "front", disk));
		assertFalse(frontFile.exists());
		assertEquals(Arrays.asList("back.txt"), names(AttHelper.findAttListByPackageId(pkg, disk)));
		assertEquals(1, AttHelper.delAttsOfPackageId(pkg, database));
		assertEquals(0, AttHelper.haveAttsByPackageId(pkg, database));
		// An unknown type code returns -1.
		assertEquals(-1, AttHelper.delAttsOfPackageId(pkg, "nosuchtype"));

		String other = packageId();
		stream(disk, other, "one.txt", "1", null);
		stream(database, other, "two.txt", "2", null);
		stream(database, other, "three.txt", "3", null);
		// Without a type the delete covers every type of the package.
		AttHelper.delAttsOfPackageId(other);
		assertEquals(0, AttHelper.haveAttsByPackageId(other));

		String third = packageId();
		stream(disk, third, "one.txt", "1", null);
		stream(database, third, "two.txt", "2", null);
		AttHelper.delAttById(AttHelper.findAttListByPackageId(third, disk).get(0).getId(), disk);
		AttHelper.delAttById(AttHelper.findAttListByPackageId(third, database).get(0).getId());
		assertEquals(0, AttHelper.haveAttsByPackageId(third));
	}

	@Test
	public void copyAttsCopiesBetweenDiskAndDatabaseEitherWay() throws Exception {
		String pkg = packageId();
		stream(disk, pkg, "d.txt", "disk bytes", null);
		String fromDatabase = packageId();
		stream(database, fromDatabase, "b.txt", "database bytes", null);

		// Each row lists source type, source package, target type and expected content, covering
		// disk and database in every direction; copyAtts returns the target package id.
		String[][] copies = { { disk, pkg, disk, "d.txt=disk bytes" }, { disk, pkg, database, "d.txt=disk bytes" },
				{ database, fromDatabase, database, "b.txt=database bytes" },
				{ database, fromDatabase, disk, "b.txt=database bytes" } };
		for (String[] copy : copies) {
			String target = packageId();
			assertEquals(target, AttHelper.copyAtts(copy[0], copy[1], copy[2], target));
			assertEquals(Arrays.asList(copy[3]), contents(AttHelper.findAttListByPackageId(target, null, copy[2], true)));
		}
		// The source package is unchanged by the copies.
		assertEquals(Arrays.asList("d.txt=disk bytes"), contents(AttHelper.findAttListByPackageId(pkg, null, disk, true)));

		Att att = AttHelper.findAttListByPackageId(fromDatabase, null, database, true).get(0);
		// copyAttOfDB returns the package id of the copy, which is then read back.
		String copied = AttHelper.copyAttOfDB(att, database);
		assertEquals(Arrays.asList("b.txt=database bytes"), contents(AttHelper.findAttListByPackageId(copied, null,
				database, true)));
		att = AttHelper.findAttListByPackageId(fromDatabase, null, database, true).get(0);
		String target = packageId();
		assertEquals(target, AttHelper.copyDBAttToDisk(att, disk, target));
		assertEquals(Arrays.asList("b.txt=database bytes"), contents(AttHelper.findAttListByPackageId(target, null,
				disk, true)));
	}

	@Test
	public void storeAttOfDiskRecordsAFileTheCallerWrote() throws Exception {
		// storeAttOfDisk records a file the caller already wrote into the type's current store
		// folder; the Att names it by fileSystemPath and randomName, and its content is read back
		// under attName.
		String folder = AttHelper.generateCurrentStoreAttFilePath(disk);
		new File(folder).mkdirs();
		Files.write(new File(folder, "written.txt").toPath(), "written".getBytes(StandardCharsets.UTF_8));
		Att att = new Att();
		att.setPackageId(packageId());
		att.setAttName("report.txt");
		att.setFileSystemPath(folder);
		att.setRandomName("written.txt");
		att.setStatus(Att.STATUS_PUBLISHED);

		Att stored = AttHelper.storeAttOfDisk(disk, att);
		// The stored Att comes back with a generated 36-character id.
		assertEquals(36, stored.getId().length());
		assertEquals(Arrays.asList("report.txt=written"),
				contents(AttHelper.findAttListByPackageId(att.getPackageId(), null, disk, true)));
	}
}
