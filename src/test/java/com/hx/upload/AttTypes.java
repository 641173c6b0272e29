package com.hx.upload;

import com.hx.upload.datasource.DataBaseFactory;
import com.hx.upload.datasource.DatasourceManager;
import com.hx.upload.datasource.DiskpathManager;
import com.hx.upload.datasource.vo.Data;
import com.hx.upload.datasource.vo.DataList;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * Attachment types for the tests, made and dropped the way the program does it
 * (att_type/AttType.do), with their files in a folder of their own; and a look at their rows.
 */
public final class AttTypes {

	public static final int DISK = 1;
	public static final int DATABASE = 2;
	public static final String UPLOAD = "/att_upload/Upload.do?param=";

	private static final List<String> made = new ArrayList<String>();

	static {
		try {
			File folder = Files.createTempDirectory("att-files").toFile();
			DiskpathManager.reloadDiskPath(folder.getAbsolutePath() + "/");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private AttTypes() {
	}

	/** A new type with a fresh code; more form fields may be given as name, value pairs. */
	public static String add(int storeType, String... fields) throws Exception {
		String code = "t" + Long.toString(System.nanoTime(), 36);
		List<String> form = new ArrayList<String>();
		String[] defaults = { "param", "addAttType", "ATT_TYPE_NAME", "type " + code, "CODE", code, "STORE_TYPE",
				String.valueOf(storeType), "ATT_SIZE", "10", "ATT_MORE", "5", "ATT_FORMAT", "*.txt", "ATT_FORMAT",
				"*.png", "FILE_SORT_WEEK", "disk_store_rule_month" };
		for (String field : defaults) {
			form.add(field);
		}
		for (String field : fields) {
			form.add(field);
		}
		WebApp.post("/att_type/AttType.do", form.toArray(new String[0]));
		made.add(code);
		return code;
	}

	/** Drops the types made so far, through delAttType. */
	public static void dropAll() throws Exception {
		for (String code : made) {
			WebApp.get("/att_type/AttType.do?param=delAttType&code=" + code);
		}
		made.clear();
	}

	/** Uploads one file, with more fields as name, value pairs; gives the new attachment's id. */
	public static String upload(String code, String packageId, String fileName, byte[] bytes, String... fields)
			throws Exception {
		Object[] parts = new Object[fields.length + 7];
		parts[0] = "CODE";
		parts[1] = code;
		parts[2] = "PACKAGE_ID";
		parts[3] = packageId;
		System.arraycopy(fields, 0, parts, 4, fields.length);
		parts[fields.length + 4] = "file";
		parts[fields.length + 5] = fileName;
		parts[fields.length + 6] = bytes;
		String answer = WebApp.postMultipart(UPLOAD + "doUpload", parts).text();
		assertTrue(answer, answer.endsWith("," + code));
		return answer.substring(0, answer.indexOf(','));
	}

	/** Rows of a query, through the program's JDBC layer. */
	public static DataList query(String sql) throws Exception {
		Connection conn = DatasourceManager.getConnection();
		try {
			return DataBaseFactory.getDataBase(conn).find(sql);
		} finally {
			DatasourceManager.closeConn(conn);
		}
	}

	/** The attachment row of an id in a type's table, or null. */
	public static Data att(String code, String id) throws Exception {
		DataList rows = query("SELECT * FROM ATT_" + code + " WHERE ID = '" + id + "'");
		return rows.isEmpty() ? null : rows.getData(0);
	}

	public static int count(String code, String packageId) throws Exception {
		return query("SELECT ID FROM ATT_" + code + " WHERE PACKAGE_ID = '" + packageId + "'").size();
	}
}
