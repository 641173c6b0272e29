/*
 * Checks that the backup attachment helper hands rows across as the host framework's Data and
 * DataList beans. One test adds a disk type and uploads into a package. It then reads the type
 * row, stores a second row and lists the package, first filtered by type and then across all
 * types. The other test expects publishing under an unknown type code to throw. Types added
 * through AttTypes are dropped once, after both tests.
 */
package com.hx.upload.sdk;

import static org.junit.Assert.assertEquals;

import com.hx.upload.AttTypes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * The backup helper's calls that hand the host framework's rows, through ConvertUtil.
 */
public class AttHelper_20141202_bakTest {

	@AfterClass
	public static void dropTypes() throws Exception {
		// Runs once after the class and removes the types the tests added, so later test classes
		// don't see them.
		AttTypes.dropAll();
	}

	@Test
	public void rowsGoAcrossAsTheHostFrameworksDataBothWays() throws Exception {
		String code = AttTypes.add(AttTypes.DISK);
		String pkg = UUID.randomUUID().toString();
		AttTypes.upload(code, pkg, "uploaded.txt", new byte[] { 1 });

		hx.database.databean.Data type = AttHelper_20141202_bak.findAttType(code);
		assertEquals("ATT_" + code, type.getString("ENTITY_NAME"));
		// The bean's entity name is the type table, while its ENTITY_NAME field names the
		// ATT_<code> table that holds that type's attachments.
		assertEquals("ATT_TYPE", type.getEntityName());

		Map<String, Object> fields = new LinkedHashMap<String, Object>();
		fields.put("PACKAGE_ID", pkg);
		fields.put("ATT_NAME", "stored.txt");
		fields.put("STATUS", "2");
		hx.database.databean.Data row = new hx.database.databean.Data();
		row.setData(fields);
		hx.database.databean.Data stored = AttHelper_20141202_bak.storeAttOfDisk(code, row);
		// No ID was put in the fields, so the store assigns one; 36 characters is the length of a
		// hyphenated UUID string.
		assertEquals(36, stored.getString("ID").length());

		hx.database.databean.DataList ofType = AttHelper_20141202_bak.findAttsByPackageId(pkg, code);
		assertEquals(2, ofType.size());
		// The beans come back with key names set, and the first of these is PACKAGE_ID.
		assertEquals("PACKAGE_ID", ofType.get(0).getPrimaryKeys()[0]);
		hx.database.databean.DataList ofAnyType = AttHelper_20141202_bak.findAttsByPackageId(pkg);
		assertEquals(2, ofAnyType.size());
		// The ID handed back matches the row in the type's table, so the store wrote through to
		// the database.
		assertEquals(stored.getString("ID"), AttTypes.query("SELECT ID FROM ATT_" + code + " WHERE ATT_NAME = 'stored.txt'")
				.getData(0).getString("ID"));
	}

	@Test(expected = RuntimeException.class)
	public void publishingWithAnUnknownTypeCodeFails() {
		// The type code has no row, so publishing any package under it must throw a
		// RuntimeException.
		AttHelper_20141202_bak.publishAttsOfPackageId(UUID.randomUUID().toString(), "nosuchtype");
	}
}
