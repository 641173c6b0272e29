/*
 * Checks that with database_operator_interface_impl set to BreezeDatasourceManager,
 * DatasourceManager hands out the host framework's MariaDB connections and AttHelper works on
 * them. Attachments are uploaded through AttTypes first, then counted and published through
 * classes of a loader carrying the overridden settings; the types are dropped after the class.
 */
package com.hx.upload.datasource.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hx.upload.AttTypes;
import com.hx.upload.OtherSettings;

import java.sql.Connection;
import java.util.ResourceBundle;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * The component with database_operator_interface_impl set to BreezeDatasourceManager, on the
 * connections of the host framework's ConnectionManager (its stand-in in stubs/).
 */
public class BreezeDatasourceManagerTest {

	@AfterClass
	public static void dropTypes() throws Exception {
		AttTypes.dropAll();
	}

	@Test
	public void theServiceRunsOnTheHostFrameworksConnections() throws Exception {
		String code = AttTypes.add(AttTypes.DATABASE);
		String pkg = UUID.randomUUID().toString();
		AttTypes.upload(code, pkg, "a.txt", new byte[] { 1 });
		AttTypes.upload(code, pkg, "b.txt", new byte[] { 2 });

		// Besides the implementation class, the loader sets the framework's url to the one in
		// upload-datasource, so both sides reach the same database.
		ClassLoader loader = OtherSettings.loader("common-config-upload", "database_operator_interface_impl",
				BreezeDatasourceManager.class.getName(), "breeze-database", "url",
				ResourceBundle.getBundle("upload-datasource").getString("url"));
		Connection conn = (Connection) OtherSettings.call(loader, "com.hx.upload.datasource.DatasourceManager",
				"getConnection");
		// The class name prefix shows the connection is the MariaDB driver's own.
		assertTrue(conn.getClass().getName(), conn.getClass().getName().startsWith("org.mariadb.jdbc."));
		conn.close();
		assertEquals(2, OtherSettings.call(loader, "com.hx.upload.sdk.AttHelper", "haveAttsByPackageId", pkg, code));
		OtherSettings.call(loader, "com.hx.upload.sdk.AttHelper", "publishAttsOfPackageId", pkg, code);
		// After publishing, the status read from the package's attachments is 2.
		assertEquals("2", AttTypes.query("SELECT DISTINCT STATUS FROM ATT_" + code).getData(0).getString("STATUS"));
	}
}
