/*
 * Static helpers that read, count, publish, copy, upload and delete file records kept in per-type
 * tables, where each type is a row of ATT_TYPE giving the record table (ENTITY_NAME) and the
 * storage mode (STORE_TYPE). A typical method opens its own connection from DatasourceManager and
 * finds the type by CODE through AttTypeHandler, or walks all types with findAllAttType. It then
 * builds a Data key of PACKAGE_ID, PACKAGE_ID plus SMALL_TYPE, ID or STATUS and hands it to
 * AttHandler. Writes run in a DBTransaction on that connection, committed at the end and rolled
 * back on an exception, and the connection is closed in finally. Disk-stored types keep the bytes
 * in a file under DiskpathManager.getDiskPath() named by a UUID RANDOM_NAME, while database types
 * stream the bytes into ATT_CONTENT after the row is inserted.
 */
package com.hx.upload.sdk;

import com.hx.upload.datasource.DBTransaction;
import com.hx.upload.datasource.DatasourceManager;
import com.hx.upload.datasource.DiskpathManager;
import com.hx.upload.datasource.vo.Data;
import com.hx.upload.datasource.vo.DataList;
import com.hx.upload.diskrule.AbstractDiskStoreRule;
import com.hx.upload.handler.AttHandler;
import com.hx.upload.handler.AttTypeHandler;
import com.hx.upload.vo.Att;
import com.hx.upload.vo.AttType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.channels.FileChannel;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.UUID;

import oracle.sql.BLOB;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 后台辅助类
 */
public class AttHelper_20141202_bak {

	/**
	 * Written to only by the delete methods that look a type up by code, to warn that the code
	 * matched no ATT_TYPE row before they return -1.
	 */
	private static Log log = LogFactory.getLog(AttHelper_20141202_bak.class);

	/**
	 * Columns requested from ATT_TYPE whenever every type is scanned; the scanning methods then
	 * read only ENTITY_NAME and STORE_TYPE from those rows.
	 */
	private static String[] att_type_all = new String[] { "ID", "ATT_TYPE_NAME", "CODE", "STORE_TYPE",
		"ATT_SIZE", "ATT_MORE", "ATT_FORMAT", "APP_NAME", "MOD_NAME", "FILE_SORT_WEEK", "ENTITY_NAME" };

	/**
	 * Record columns without the binary content. They are used wherever rows are listed, counted
	 * by fetching, or looked up to find their disk file before a delete, so these queries read no
	 * content.
	 */
	private static String[] fields_no_content = new String[] { "ID", "PACKAGE_ID", "ATT_NAME", "ATT_SIZE",
		"ATT_TYPE", "FILESYSTEM_PATH", "CREATE_TIME", "MODIFY_DATE", "CREATE_USER", "RANDOM_NAME", "STATUS",
		"TIME_NUM", "ATT_TYPE_ID", "SMALL_TYPE", "BIG_TYPE" };

	/**
	 * The same columns with ATT_CONTENT in front, requested only when a caller asks for content;
	 * for disk-stored types that column is afterwards replaced by a stream on the file.
	 */
	private static String[] fields_yes_content = new String[] { "ATT_CONTENT", "ID", "PACKAGE_ID", "ATT_NAME",
		"ATT_SIZE", "ATT_TYPE", "FILESYSTEM_PATH", "CREATE_TIME", "MODIFY_DATE", "CREATE_USER",
		"RANDOM_NAME", "STATUS", "TIME_NUM", "ATT_TYPE_ID", "SMALL_TYPE", "BIG_TYPE" };

	/**
	 * These six key constants are the map keys read by the Map overload of manualUploadAtt; the
	 * DISKSTORE_RULE_PARAMVALUES entry is cast to String[], the others to String.
	 */
	public static final String CODE = "CODE";

	public static final String PACKAGE_ID = "PACKAGE_ID";

	public static final String FILE_NAME = "FILE_NAME";

	public static final String SMALL_TYPE = "SMALL_TYPE";

	public static final String BIG_TYPE = "BIG_TYPE";

	public static final String DISKSTORE_RULE_PARAMVALUES = "DISKSTORE_RULE_PARAMVALUES";

	/**
	 * Joins the stream's lines with no separator after trimming each, so the lines "<a>", "  <b/>"
	 * and "</a>" become "<a><b/></a>". Bytes are decoded with the platform default charset, a null
	 * stream gives null, and closing the stream is left to the caller.
	 */
	public static String formatStreamToXmlString(InputStream stream) {
		if (stream == null) {
			return null;
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		StringBuffer sb = new StringBuffer();
		try {
			String line = "";
			while ((line = reader.readLine()) != null) {
				if (line != null && !"".equals(line)) {
					line = line.trim();
				}
				sb.append(line);
			}
		} catch (IOException e) {
			// A read error is printed and the text gathered up to that point is returned.
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * delAttsOfPackageId:(根据ID删除附件信息). <br/>
	 *
	 * @param packageId
	 *            主键ID
	 * @return
	 */
	public static int delAttsOfPackageId(String packageId, String attTypeCode) {
		// A null smallType makes the delete match on PACKAGE_ID alone, across every small type of
		// that package.
		return delAttsOfPackageId(packageId, null, attTypeCode);
	}

	/**
	 * delAttsOfPackageId:(根据ID删除附件信息). <br/>
	 *
	 * @param packageId
	 *            主键ID
	 * @return
	 */
	public static int delAttsOfPackageId(String packageId, String smallType, String attTypeCode) {
		// Runs the type lookup, the disk clean-up and the row delete in one transaction and
		// returns delAtt's result. The value is -1 when the code matches no type or when any step
		// throws; in the second case the transaction is rolled back first.
		Connection conn = null;
		DBTransaction dbt = null;
		int result = -1;
		try {
			conn = DatasourceManager.getConnection();
			dbt = DBTransaction.getInstance(conn);

			AttTypeHandler attTypeHandler = new AttTypeHandler();
			Data data = new Data();
			data.setEntityName("ATT_TYPE");
			data.setPrimaryKey("CODE");
			data.add("CODE", attTypeCode);
			data = attTypeHandler.findAttTypeByKey(data, conn);
			// Nothing has been changed yet, so returning before commit leaves the database as it
			// was; the finally block still closes the connection.
			if (data == null) {
				log.warn("删除附件失败，无指定【" + attTypeCode + "】对应的附件类型，请检查...");
				return -1;
			}
			Data att = new Data();
			att.setEntityName(data.getString("ENTITY_NAME"));
			// Key choice example: a smallType of null or "" deletes every row with PACKAGE_ID p1,
			// while smallType "s1" sets both columns as the key and deletes only the rows with
			// PACKAGE_ID p1 and SMALL_TYPE s1.
			if (smallType == null || "".equals(smallType)) {
				att.setPrimaryKey("PACKAGE_ID");
				att.add("PACKAGE_ID", packageId);
			} else {
				att.setPrimaryKey("PACKAGE_ID", "SMALL_TYPE");
				att.add("PACKAGE_ID", packageId);
				att.add("SMALL_TYPE", smallType);
			}
			AttHandler attHandler = new AttHandler();

			// The matching rows are fetched first only for types whose STORE_TYPE equals
			// AttType.SELECT_VALUE_FIRST, so their files can be found while FILESYSTEM_PATH and
			// RANDOM_NAME are still readable; for other types the row delete alone runs.
			if (AttType.SELECT_VALUE_FIRST == data.getInt("STORE_TYPE")) {
				DataList atts = attHandler.findAttByData(att, fields_no_content, conn);
				if (atts != null && atts.size() > 0) {
					Data curAtt = null;
					File file = null;
					for (int j = 0; j < atts.size(); j++) {
						curAtt = atts.getData(j);
						// Each file sits in the FILESYSTEM_PATH directory under its RANDOM_NAME; a
						// file that does not exist is simply skipped.
						file = new File(curAtt.getString("FILESYSTEM_PATH"), curAtt.getString("RANDOM_NAME"));
						if (file.exists()) {
							System.gc();
							file.delete();
						}
					}
				}
			}
			// The row delete comes after the files are removed, so a rollback from here on
			// restores the rows but not files already taken off the disk.
			result = attHandler.delAtt(att, conn);

			dbt.commit();
		} catch (Exception e) {
			try {
				dbt.rollback();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} finally {
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * delAttById:(根据ATT表主键删除指定附件). <br/>
	 *
	 * @param attId
	 * @return
	 */
	public static int delAttById(String attId, String attTypeCode) {
		// Same steps as the package delete above, but keyed by the record ID inside the one table
		// named by the type. It returns -1 for an unknown code or a failure.
		Connection conn = null;
		DBTransaction dbt = null;
		int result = -1;
		try {
			conn = DatasourceManager.getConnection();
			dbt = DBTransaction.getInstance(conn);

			AttTypeHandler attTypeHandler = new AttTypeHandler();
			Data data = new Data();
			data.setEntityName("ATT_TYPE");
			data.setPrimaryKey("CODE");
			data.add("CODE", attTypeCode);
			data = attTypeHandler.findAttTypeByKey(data, conn);
			if (data == null) {
				log.warn("删除附件失败，无指定【" + attTypeCode + "】对应的附件类型，请检查...");
				return -1;
			}
			Data att = new Data();
			att.setEntityName(data.getString("ENTITY_NAME"));
			att.setPrimaryKey("ID");
			att.add("ID", attId);
			AttHandler attHandler = new AttHandler();

			if (AttType.SELECT_VALUE_FIRST == data.getInt("STORE_TYPE")) {
				DataList atts = attHandler.findAttByData(att, fields_no_content, conn);
				if (atts != null && atts.size() > 0) {
					Data curAtt = null;
					File file = null;
					for (int j = 0; j < atts.size(); j++) {
						curAtt = atts.getData(j);
						file = new File(curAtt.getString("FILESYSTEM_PATH"), curAtt.getString("RANDOM_NAME"));
						if (file.exists()) {
							System.gc();
							file.delete();
						}
					}
				}
			}
			result = attHandler.delAtt(att, conn);

			dbt.commit();
		} catch (Exception e) {
			try {
				dbt.rollback();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} finally {
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * delAttById:(根据ATT表主键删除指定附件). <br/>
	 *
	 * @param attId
	 * @return
	 */
	public static int delAttById(String attId) {
		// Without a type code the ID is tried against every type's table in turn, removing disk
		// files for disk types. result keeps only the value delAtt returned for the last table
		// scanned: with three types and the row in the first table, the third table's delAtt value
		// is returned. An exception rolls back every table and returns whatever result held then,
		// -1 if no delete had run.
		Connection conn = null;
		DBTransaction dbt = null;
		int result = -1;
		try {
			conn = DatasourceManager.getConnection();
			dbt = DBTransaction.getInstance(conn);

			DataList dataList = new DataList();
			AttTypeHandler attTypeHandler = new AttTypeHandler();
			AttHandler attHandler = new AttHandler();
			dataList = attTypeHandler.findAllAttType("ATT_TYPE", "ID", att_type_all, conn);
			for (int i = 0; i < dataList.size(); i++) {
				Data data = dataList.getData(i);

				Data att = new Data();
				att.setEntityName(data.getString("ENTITY_NAME"));
				att.setPrimaryKey("ID");
				att.add("ID", attId);

				if (AttType.SELECT_VALUE_FIRST == data.getInt("STORE_TYPE")) {
					DataList atts = attHandler.findAttByData(att, fields_no_content, conn);
					if (atts != null && atts.size() > 0) {
						Data curAtt = null;
						File file = null;
						for (int j = 0; j < atts.size(); j++) {
							curAtt = atts.getData(j);
							file = new File(curAtt.getString("FILESYSTEM_PATH"), curAtt.getString("RANDOM_NAME"));
							if (file.exists()) {
								System.gc();
								file.delete();
							}
						}
					}
				}
				result = attHandler.delAtt(att, conn);
			}

			dbt.commit();
		} catch (Exception e) {
			try {
				dbt.rollback();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} finally {
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * delAttsOfPackageId:(根据ID删除附件信息). <br/>
	 *
	 * @param packageId
	 *            主键ID
	 * @return
	 */
	@Deprecated
	public static int delAttsOfPackageId(String packageId) {
		// Deprecated package-wide delete over every type table, built like the ID version above:
		// one rollback covers all tables, and the return is only the last table's delAtt value.
		Connection conn = null;
		DBTransaction dbt = null;
		int result = -1;
		try {
			conn = DatasourceManager.getConnection();
			dbt = DBTransaction.getInstance(conn);

			DataList dataList = new DataList();
			AttTypeHandler attTypeHandler = new AttTypeHandler();
			AttHandler attHandler = new AttHandler();
			dataList = attTypeHandler.findAllAttType("ATT_TYPE", "ID", att_type_all, conn);
			for (int i = 0; i < dataList.size(); i++) {
				Data data = dataList.getData(i);

				Data att = new Data();
				att.setEntityName(data.getString("ENTITY_NAME"));
				att.setPrimaryKey("PACKAGE_ID");
				att.add("PACKAGE_ID", packageId);

				if (AttType.SELECT_VALUE_FIRST == data.getInt("STORE_TYPE")) {
					DataList atts = attHandler.findAttByData(att, fields_no_content, conn);
					if (atts != null && atts.size() > 0) {
						Data curAtt = null;
						File file = null;
						for (int j = 0; j < atts.size(); j++) {
							curAtt = atts.getData(j);
							file = new File(curAtt.getString("FILESYSTEM_PATH"), curAtt.getString("RANDOM_NAME"));
							if (file.exists()) {
								System.gc();
								file.delete();
							}
						}
					}
				}
				result = attHandler.delAtt(att, conn);
			}

			dbt.commit();
		} catch (Exception e) {
			try {
				dbt.rollback();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} finally {
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * findAttsByPackageId:(根据ID查找附件记录). <br/>
	 *
	 * @param packageId
	 *            主键ID
	 * @return
	 */
	@Deprecated
	public static hx.database.databean.DataList findAttsByPackageId(String packageId, String attTypeCode) {
		// The lookup result is not checked, so an unknown code throws at getString. The exception
		// is printed, and the empty DataList created above is converted and returned. Rows come
		// back without content, in the hx.database.databean form.
		Connection conn = null;
		DataList dataList = new DataList();
		try {
			conn = DatasourceManager.getConnection();

			AttTypeHandler attTypeHandler = new AttTypeHandler();
			Data data = new Data();
			data.setEntityName("ATT_TYPE");
			data.setPrimaryKey("CODE");
			data.add("CODE", attTypeCode);
			data = attTypeHandler.findAttTypeByKey(data, conn);
			Data att = new Data();
			att.setEntityName(data.getString("ENTITY_NAME"));
			att.setPrimaryKey("PACKAGE_ID");
			att.add("PACKAGE_ID", packageId);
			AttHandler attHandler = new AttHandler();
			dataList = attHandler.findAttByData(att, fields_no_content, conn);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return ConvertUtil.convertToBzDataList(dataList);
	}

	public static List<Att> findAttListByPackageId(String packageId, String attTypeCode) {
		return findAttListByPackageId(packageId, null, attTypeCode, false);
	}

	public static List<Att> findAttListByPackageId(String packageId, String smallType, String attTypeCode) {
		return findAttListByPackageId(packageId, smallType, attTypeCode, false);
	}

	/**
	 * Returns the rows of one type's table for a package, optionally narrowed by small type, as
	 * Att objects. With hasContent true, database types read ATT_CONTENT from the table, while
	 * disk types get a FileInputStream per row. An unknown code throws and is caught here; any
	 * exception is printed and the rows already fetched are converted.
	 */
	public static List<Att> findAttListByPackageId(String packageId, String smallType, String attTypeCode, boolean hasContent) {
		Connection conn = null;
		DataList dataList = new DataList();
		Data data = new Data();
		try {
			conn = DatasourceManager.getConnection();

			AttTypeHandler attTypeHandler = new AttTypeHandler();
			data.setEntityName("ATT_TYPE");
			data.setPrimaryKey("CODE");
			data.add("CODE", attTypeCode);
			data = attTypeHandler.findAttTypeByKey(data, conn);
			if (data == null) {
				throw new RuntimeException("附件类型【" + attTypeCode + "】不存在!");
			}
			Data att = new Data();
			att.setEntityName(data.getString("ENTITY_NAME"));

			if (smallType == null || "".equals(smallType)) {
				att.setPrimaryKey("PACKAGE_ID");
				att.add("PACKAGE_ID", packageId);
			} else {
				att.setPrimaryKey("PACKAGE_ID", "SMALL_TYPE");
				att.add("PACKAGE_ID", packageId);
				att.add("SMALL_TYPE", smallType);
			}

			AttHandler attHandler = new AttHandler();
			String[] fields = null;
			if (hasContent) {
				fields = fields_yes_content;
			} else {
				fields = fields_no_content;
			}
			dataList = attHandler.findAttByData(att, fields, conn);
			// For disk types the content column is filled from the file, and a row whose file is
			// missing gets a null stream. The opened streams stay open after return: the caller
			// owns them and must close them, as copyAtts does in its disk-to-disk branch.
			if (hasContent && AttType.STORE_TYPE_DISK == data.getInt("STORE_TYPE")) {
				for (int i = 0; i < dataList.size(); i++) {
					Data cAtt = dataList.getData(i);
					File file = new File(cAtt.getString("FILESYSTEM_PATH"), cAtt.getString("RANDOM_NAME"));
					FileInputStream stream = null;
					if (file.exists()) {
						stream = new FileInputStream(file);
					}
					cAtt.add("ATT_CONTENT", stream);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// Conversion runs after the connection is closed and picks the disk or database layout
		// from the type's STORE_TYPE; an unknown type gives the database layout of no rows.
		if (data != null && AttType.STORE_TYPE_DISK == data.getInt("STORE_TYPE")) {
			return Att.fromDataList2Disk(dataList);
		} else {
			return Att.fromDataList2Db(dataList);
		}
	}

	/**
	 * Delegates with a null small type, so the count covers every row of the package.
	 */
	public static int haveAttsByPackageId(String packageId, String attTypeCode) {
		return haveAttsByPackageId(packageId, null, attTypeCode);
	}

	/**
	 *
	 * haveAttsByPackageId:(根据主表ID查找附件表中已有附件个数).
	 *
	 * @param packageId
	 * @return
	 */
	public static int haveAttsByPackageId(String packageId, String smallType, String attTypeCode) {
		// Returns the statAtts counts, summed across codes when several are given, or -1 when
		// anything throws, including an unknown type code, which fails at getString.
		Connection conn = null;
		try {
			conn = DatasourceManager.getConnection();
			AttTypeHandler attTypeHandler = new AttTypeHandler();
			int count = 0;

			// With comma-separated codes, the three lists are paired by index: codes[i] goes with
			// the i-th package id and the i-th small type. A packageId without a comma is used for
			// every code; a shorter list of ids makes the lookup throw, and -1 is returned.
			if (attTypeCode.contains(",")) {
				String[] codes = attTypeCode.split(",");

				String[] pckIds = null;
				String[] smalls = null;
				if (packageId.contains(",")) {
					pckIds = packageId.split(",");
				}
				if (pckIds == null) {
					pckIds = new String[codes.length];
					Arrays.fill(pckIds, packageId);
				}
				// Small types are split only when the value itself holds a comma; otherwise every
				// slot is null. So in this branch a single smallType without a comma is not
				// applied: codes "A,B", packageId "p1" and smallType "s1" count every p1 row of A
				// and of B.
				if (smallType != null && !"".equals(smallType) && smallType.contains(",")) {
					smalls = smallType.split(",");
					if (smalls == null) {
						smalls = new String[codes.length];
					}
				} else {
					smalls = new String[codes.length];
				}

				if (codes != null) {
					for (int i = 0; i < codes.length; i++) {
						String typeCode = codes[i];
						String pckId = pckIds[i];
						// A smalls array shorter than codes makes this index throw, and the method
						// returns -1: smallType "s1,s2" with three codes fails on the third code.
						String small = smalls[i];

						Data data = new Data();
						data.setEntityName("ATT_TYPE");
						data.setPrimaryKey("CODE");
						data.add("CODE", typeCode);
						data = attTypeHandler.findAttTypeByKey(data, conn);

						Data att = new Data();
						att.setEntityName(data.getString("ENTITY_NAME"));
						if (small == null || "".equals(small)) {
							att.setPrimaryKey("PACKAGE_ID");
							att.add("PACKAGE_ID", pckId);
						} else {
							att.setPrimaryKey("PACKAGE_ID", "SMALL_TYPE");
							att.add("PACKAGE_ID", pckId);
							att.add("SMALL_TYPE", small);
						}
						AttHandler attHandler = new AttHandler();
						count += attHandler.statAtts(att, conn); // 统计附件表记录条数。
					}
				}
			} else {

				// Single-code path: one type lookup and one statAtts call against that type's
				// table.
				Data data = new Data();
				data.setEntityName("ATT_TYPE");
				data.setPrimaryKey("CODE");
				data.add("CODE", attTypeCode);
				data = attTypeHandler.findAttTypeByKey(data, conn);

				Data att = new Data();
				att.setEntityName(data.getString("ENTITY_NAME"));

				att.setPrimaryKey("PACKAGE_ID");
				att.add("PACKAGE_ID", packageId);

				// 根据不同的附件类型，获取到指定的附件记录数量。
				if (smallType != null && !"".equals(smallType)) {
					att.setPrimaryKey("PACKAGE_ID", "SMALL_TYPE");
					att.add("PACKAGE_ID", packageId);
					att.add("SMALL_TYPE", smallType);
				} else {
					att.setPrimaryKey("PACKAGE_ID");
					att.add("PACKAGE_ID", packageId);
				}
				AttHandler attHandler = new AttHandler();
				count = attHandler.statAtts(att, conn); // 统计附件表记录条数。
			}

			return count;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return -1;
	}

	/**
	 * findAttsByPackageId:(根据ID查找附件记录). <br/>
	 *
	 * @param packageId
	 *            主键ID
	 * @return
	 */
	@Deprecated
	public static hx.database.databean.DataList findAttsByPackageId(String packageId) {
		// Deprecated search across all type tables that stops at the first table holding rows for
		// the package and returns only that table's rows; later tables are not queried. When no
		// table has rows, the last table's result is converted.
		Connection conn = null;
		DataList attList = new DataList();
		try {
			conn = DatasourceManager.getConnection();

			AttTypeHandler attTypeHandler = new AttTypeHandler();
			AttHandler attHandler = new AttHandler();

			DataList dataList = new DataList();
			dataList = attTypeHandler.findAllAttType("ATT_TYPE", "ID", att_type_all, conn); // 所有附件类型
			for (int i = 0; i < dataList.size(); i++) {
				Data data = dataList.getData(i);

				Data att = new Data();
				att.setEntityName(data.getString("ENTITY_NAME"));
				att.setPrimaryKey("PACKAGE_ID");
				att.add("PACKAGE_ID", packageId);

				attList = attHandler.findAttByData(att, fields_no_content, conn);

				if (attList != null && attList.size() > 0) {
					return ConvertUtil.convertToBzDataList(attList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return ConvertUtil.convertToBzDataList(attList);
	}

	public static List<Att> findAttListByPackageId(String packageId) {
		return findAttListByPackageId(packageId, false);
	}

	/**
	 * The rows of every type table are returned together. Null means no rows in any table or an
	 * error.
	 */
	public static List<Att> findAttListByPackageId(String packageId, boolean hasContent) {
		Connection conn = null;
		DataList attList = new DataList();
		List<Att> atts = new ArrayList<Att>();
		try {
			conn = DatasourceManager.getConnection();

			AttTypeHandler attTypeHandler = new AttTypeHandler();
			AttHandler attHandler = new AttHandler();

			DataList dataList = new DataList();
			dataList = attTypeHandler.findAllAttType("ATT_TYPE", "ID", att_type_all, conn); // 所有附件类型
			for (int i = 0; i < dataList.size(); i++) {
				Data data = dataList.getData(i);

				Data att = new Data();
				att.setEntityName(data.getString("ENTITY_NAME"));
				att.setPrimaryKey("PACKAGE_ID");
				att.add("PACKAGE_ID", packageId);
				String[] fields = null;
				if (hasContent) {
					fields = fields_yes_content;
				} else {
					fields = fields_no_content;
				}
				attList = attHandler.findAttByData(att, fields, conn);

				if (attList != null && attList.size() > 0) {
					// Disk types get file streams in place of ATT_CONTENT, under the same rule as
					// the single-type lookup: a missing file gives null, and open streams belong
					// to the caller.
					if (hasContent && AttType.STORE_TYPE_DISK == data.getInt("STORE_TYPE")) {
						for (int j = 0; j < attList.size(); j++) {
							Data cAtt = attList.getData(j);
							File file = new File(cAtt.getString("FILESYSTEM_PATH"), cAtt.getString("RANDOM_NAME"));
							FileInputStream stream = null;
							if (file.exists()) {
								stream = new FileInputStream(file);
							}
							cAtt.add("ATT_CONTENT", stream);
						}
					}
					// The layout is chosen per table, so the combined list can mix disk-form and
					// database-form Att objects.
					if (AttType.STORE_TYPE_DISK == data.getInt("STORE_TYPE")) {
						atts.addAll(Att.fromDataList2Disk(attList));
					} else {
						atts.addAll(Att.fromDataList2Db(attList));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// After an exception, rows already collected from earlier tables are still returned.
		return atts.isEmpty() ? null : atts;
	}

	/**
	 *
	 * haveAttsByPackageId:(根据主表ID查找附件表中已有附件个数).
	 *
	 * @param packageId
	 * @return
	 */
	public static int haveAttsByPackageId(String packageId) {
		// Counts by fetching the rows of every type table and adding their sizes, rather than
		// through statAtts. A comma-separated packageId is split and each id is counted against
		// each table, so "p1,p2" with three types runs six queries. Any exception returns -1.
		Connection conn = null;
		try {
			conn = DatasourceManager.getConnection();
			AttTypeHandler attTypeHandler = new AttTypeHandler();
			AttHandler attHandler = new AttHandler();

			DataList dataList = new DataList();
			dataList = attTypeHandler.findAllAttType("ATT_TYPE", "ID", att_type_all, conn); // 所有附件类型
			int count = 0;

			if (packageId.contains(",")) {
				String[] pckIds = packageId.split(",");

				if (pckIds != null) {
					for (String pckId : pckIds) {
						for (int i = 0; i < dataList.size(); i++) {
							Data data = dataList.getData(i);

							Data att = new Data();
							att.setEntityName(data.getString("ENTITY_NAME"));
							att.setPrimaryKey("PACKAGE_ID");
							att.add("PACKAGE_ID", pckId);
							DataList attList = attHandler.findAttByData(att, fields_no_content, conn); // 统计附件表记录条数。
							if (attList != null && attList.size() > 0) {
								count += attList.size();
							}
						}
					}
				}
			} else {

				for (int i = 0; i < dataList.size(); i++) {
					Data data = dataList.getData(i);

					Data att = new Data();
					att.setEntityName(data.getString("ENTITY_NAME"));
					att.setPrimaryKey("PACKAGE_ID");
					att.add("PACKAGE_ID", packageId);
					DataList attList = attHandler.findAttByData(att, fields_no_content, conn); // 统计附件表记录条数。
					if (attList != null && attList.size() > 0) {
						count += attList.size();
					}
				}
			}

			return count;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return -1;
	}

	/**
	 * Collects the distinct PACKAGE_ID values of each type table and concatenates them, so an id
	 * present in two tables appears twice in the array. Returns null when no table yields an id;
	 * after an exception, the ids gathered before it are still returned.
	 */
	public static String[] findAllPackageIds() {
		Connection conn = null;
		DataList attList = new DataList();
		DataList finalList = new DataList();
		try {
			conn = DatasourceManager.getConnection();

			AttTypeHandler attTypeHandler = new AttTypeHandler();
			AttHandler attHandler = new AttHandler();

			DataList dataList = new DataList();
			dataList = attTypeHandler.findAllAttType("ATT_TYPE", "ID", att_type_all, conn); // 所有附件类型
			for (int i = 0; i < dataList.size(); i++) {
				Data data = dataList.getData(i);

				attList = attHandler.findDistinctPackageIds(data.getString("ENTITY_NAME"), conn);

				if (attList != null && attList.size() > 0) {
					for (int j = 0; j < attList.size(); j++) {
						finalList.add(attList.getData(j));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		String[] ids = null;
		if (finalList != null && finalList.size() > 0) {
			ids = new String[finalList.size()];
			Data data = null;
			for (int i = 0; i < finalList.size(); i++) {
				data = finalList.getData(i);
				ids[i] = data.getString("PACKAGE_ID");
			}
			return ids;
		}
		return ids;
	}

	/**
	 * findAttType:(根据附件类型编码查找指定附件类型记录). <br/>
	 *
	 * @param attTypeCode
	 *            附件类型编码
	 * @return
	 */
	@Deprecated
	public static hx.database.databean.Data findAttType(String attTypeCode) {
		// Deprecated lookup that returns the type row in the hx.database.databean form. If the
		// connection or the query throws, the Data converted is the query key built above, holding
		// only CODE.
		Connection conn = null;
		Data data = new Data();
		data.setEntityName("ATT_TYPE");
		data.setPrimaryKey("CODE");
		data.add("CODE", attTypeCode);
		try {
			conn = DatasourceManager.getConnection();
			AttTypeHandler attTypeHandler = new AttTypeHandler();
			data = attTypeHandler.findAttTypeByKey(data, conn);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return ConvertUtil.convertToBzData(data);
	}

	/**
	 * findAttTypeVo:(根据附件类型编码查找指定附件类型记录). <br/>
	 *
	 * @param attTypeCode
	 *            附件类型编码
	 * @return
	 */
	public static AttType findAttTypeVo(String attTypeCode) {
		// Same lookup as findAttType but mapped through AttType.fromData; the path and copy
		// methods read entity name, store type and path parts from its result. When the query
		// throws, the key-only Data is what gets mapped.
		Connection conn = null;
		Data data = new Data();
		data.setEntityName("ATT_TYPE");
		data.setPrimaryKey("CODE");
		data.add("CODE", attTypeCode);
		try {
			conn = DatasourceManager.getConnection();
			AttTypeHandler attTypeHandler = new AttTypeHandler();
			data = attTypeHandler.findAttTypeByKey(data, conn);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return AttType.fromData(data);
	}

	/**
	 * findAttTypeVoById:(根据主键ID查找指定附件类型记录). <br/>
	 *
	 * @param id
	 *            主键ID
	 * @return
	 */
	public static AttType findAttTypeVoById(String id) {
		// Looks the type up by its ID column instead of CODE; otherwise identical, including
		// mapping the key-only Data on failure.
		Connection conn = null;
		Data data = new Data();
		data.setEntityName("ATT_TYPE");
		data.setPrimaryKey("ID");
		data.add("ID", id);
		try {
			conn = DatasourceManager.getConnection();
			AttTypeHandler attTypeHandler = new AttTypeHandler();
			data = attTypeHandler.findAttTypeByKey(data, conn);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return AttType.fromData(data);
	}

	/**
	 * publishAttsOfPackageId:(发布附件,就是把附件状态STATUS更改为"2"). <br/>
	 *
	 * @param packageId
	 *            主键ID
	 */
	public static void publishAttsOfPackageId(String packageId, String attTypeCode) {
		// With a null smallType, every row of the package in that type's table is updated.
		publishAttsOfPackageId(packageId, null, attTypeCode);
	}

	/**
	 * publishAttsOfPackageId:(发布附件,就是把附件状态STATUS更改为"2"). <br/>
	 *
	 * @param packageId
	 *            主键ID
	 */
	public static void publishAttsOfPackageId(String packageId, String smallType, String attTypeCode) {
		// Sets STATUS and MODIFY_DATE through modAtt on the rows matched by the key, in one
		// transaction. Unlike the all-types overload, a failure is rethrown as RuntimeException
		// after rollback; an unknown code fails at getString and is rethrown the same way.
		Connection conn = null;
		DBTransaction dbt = null;
		try {
			conn = DatasourceManager.getConnection();
			dbt = DBTransaction.getInstance(conn);

			AttTypeHandler attTypeHandler = new AttTypeHandler();
			Data data = new Data();
			data.setEntityName("ATT_TYPE");
			data.setPrimaryKey("CODE");
			data.add("CODE", attTypeCode);
			data = attTypeHandler.findAttTypeByKey(data, conn);

			Data att = new Data();
			att.setEntityName(data.getString("ENTITY_NAME"));
			if (smallType == null || "".equals(smallType)) {
				att.setPrimaryKey("PACKAGE_ID");
				att.add("PACKAGE_ID", packageId);
			} else {
				att.setPrimaryKey("PACKAGE_ID", "SMALL_TYPE");
				att.add("PACKAGE_ID", packageId);
				att.add("SMALL_TYPE", smallType);
			}
			att.add("STATUS", "2");

			Date today = new Date();
			// This MODIFY_DATE is zero-padded and carries a time, for example "14:05:09" for the
			// HH:mm:ss part, while the insert paths write year-month-day with no padding and no
			// time.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String todayString = format.format(today);
			att.add("MODIFY_DATE", todayString);
			AttHandler attHandler = new AttHandler();
			att = attHandler.modAtt(att, conn);

			dbt.commit();
		} catch (Exception e) {
			try {
				dbt.rollback();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * publishAttsOfPackageId:(发布附件,就是把附件状态STATUS更改为"2"). <br/>
	 *
	 * @param packageId
	 *            主键ID
	 */
	public static void publishAttsOfPackageId(String packageId) {
		// Updates the package's rows in every type table without looking up a code. Errors are
		// printed and swallowed after rollback, so the caller cannot tell whether anything
		// changed.
		Connection conn = null;
		DBTransaction dbt = null;
		try {
			conn = DatasourceManager.getConnection();
			dbt = DBTransaction.getInstance(conn);

			DataList dataList = new DataList();
			AttTypeHandler attTypeHandler = new AttTypeHandler();
			AttHandler attHandler = new AttHandler();
			dataList = attTypeHandler.findAllAttType("ATT_TYPE", "ID", att_type_all, conn);
			for (int i = 0; i < dataList.size(); i++) {
				Data data = dataList.getData(i);
				Data att = new Data();
				att.setEntityName(data.getString("ENTITY_NAME"));
				att.setPrimaryKey("PACKAGE_ID");
				att.add("PACKAGE_ID", packageId);
				att.add("STATUS", "2");

				// A fresh timestamp is formatted for each table, so tables updated later in the
				// loop may get a later MODIFY_DATE.
				Date today = new Date();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String todayString = format.format(today);
				att.add("MODIFY_DATE", todayString);

				att = attHandler.modAtt(att, conn);
			}

			dbt.commit();
		} catch (Exception e) {
			try {
				dbt.rollback();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} finally {
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * delGcAtts:(删除ATT中的所有垃圾附件记录(STATUS=1)). <br/>
	 *
	 * @return
	 */
	public static int delGcAtts() {
		// Two passes over all type tables in one transaction. The first sums statGcCount for
		// STATUS "1" rows, and that sum is what is returned, not the number delAtt reports. The
		// second pass removes the files of disk types and then deletes every STATUS "1" row. A
		// failure rolls back and is rethrown; if the rollback itself throws, that error is the one
		// raised.
		Connection conn = null;
		DBTransaction dbt = null;
		int result = 0;
		try {
			conn = DatasourceManager.getConnection();
			dbt = DBTransaction.getInstance(conn);

			DataList dataList = new DataList();
			AttTypeHandler attTypeHandler = new AttTypeHandler();
			AttHandler attHandler = new AttHandler();
			dataList = attTypeHandler.findAllAttType("ATT_TYPE", "ID", att_type_all, conn); // 所有附件类型
			for (int i = 0; i < dataList.size(); i++) {
				Data data = dataList.getData(i);
				Data att = new Data();
				att.setEntityName(data.getString("ENTITY_NAME")); // 各个不同的附件表
				att.add("STATUS", "1");
				result += attHandler.statGcCount(att, conn);
			}

			for (int i = 0; i < dataList.size(); i++) {
				Data data = dataList.getData(i);
				Data att = new Data();
				att.setEntityName(data.getString("ENTITY_NAME"));
				// STATUS becomes the key, so both the file lookup and delAtt match every row with
				// that status rather than one record.
				att.setPrimaryKey("STATUS");
				att.add("STATUS", "1");
				if (AttType.SELECT_VALUE_FIRST == data.getInt("STORE_TYPE")) {// 磁盘存储
					String[] fields = { "ID", "FILESYSTEM_PATH", "RANDOM_NAME" };
					DataList atts = attHandler.findAttByData(att, fields, conn);
					if (atts != null && atts.size() > 0) {
						Data curAtt = null;
						File file = null;
						for (int j = 0; j < atts.size(); j++) {
							curAtt = atts.getData(j);
							file = new File(curAtt.getString("FILESYSTEM_PATH"), curAtt.getString("RANDOM_NAME"));
							if (file.exists()) {
								System.gc();
								file.delete();
							}
						}
					}
				}
				attHandler.delAtt(att, conn); // 删除ATT表脏数据

			}

			dbt.commit();
		} catch (Exception e) {
			try {
				dbt.rollback();
			} catch (Exception e1) {
				throw new RuntimeException("定时器清空垃圾附件时事务回滚！", e1);
			}
			throw new RuntimeException("定时器清空垃圾附件时出错！请检查......", e);
		} finally {
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * statCountGcAtts:(定时器统计ATT中的所有垃圾附件个数). <br/>
	 *
	 * @return
	 */
	public static int statCountGcAtts() {
		// Read-only form of the first pass of delGcAtts: it runs no transaction, and any failure
		// is rethrown as RuntimeException.
		Connection conn = null;
		int result = 0;
		try {
			conn = DatasourceManager.getConnection();
			DataList dataList = new DataList();
			AttTypeHandler attTypeHandler = new AttTypeHandler();
			AttHandler attHandler = new AttHandler();
			dataList = attTypeHandler.findAllAttType("ATT_TYPE", "ID", att_type_all, conn); // 所有附件类型
			for (int i = 0; i < dataList.size(); i++) {
				Data data = dataList.getData(i);
				Data att = new Data();
				att.setEntityName(data.getString("ENTITY_NAME")); // 各个不同的附件表
				att.add("STATUS", "1");
				result += attHandler.statGcCount(att, conn);
			}
		} catch (Exception e) {
			throw new RuntimeException("定时器统计垃圾附件个数时出错！请检查......", e);
		} finally {
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * storeAttOfDisk:(磁盘存附件). <br/>
	 *
	 * @param attTypeCode
	 *            附件类型编码
	 * @param data
	 *            附件信息
	 * @return
	 */
	@Deprecated
	public static hx.database.databean.Data storeAttOfDisk(String attTypeCode, hx.database.databean.Data data) {
		// Deprecated insert of a record the caller has built. No ID is generated here, so data
		// must already carry one. With an empty code or null data nothing is inserted, the empty
		// transaction is committed, and null is converted and returned. On failure the converted
		// input is returned if it was built.
		Connection conn = null;
		DBTransaction dbt = null;
		Data attData = null;
		try {
			conn = DatasourceManager.getConnection();
			dbt = DBTransaction.getInstance(conn);

			AttHandler attHandler = new AttHandler();
			if (attTypeCode != null && !"".equals(attTypeCode)) {
				// findAttType opens and closes its own connection, so the type is read outside
				// this transaction.
				hx.database.databean.Data attType = findAttType(attTypeCode);
				if (data != null) {
					attData = ConvertUtil.convertToDataFromBz(data);
					attData.setEntityName(attType.getString("ENTITY_NAME"));
					attData.setPrimaryKey("ID");
					attData = attHandler.addAtt(attData, conn);
				}
			}
			dbt.commit();
		} catch (Exception e) {
			try {
				dbt.rollback();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} finally {
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return ConvertUtil.convertToBzData(attData);
	}

	/**
	 * storeAttOfDisk:(磁盘存附件). <br/>
	 *
	 * @param attTypeCode
	 *            附件类型编码
	 * @param att
	 *            附件信息
	 * @return
	 */
	@Deprecated
	public static Att storeAttOfDisk(String attTypeCode, Att att) {
		// Deprecated Att-based insert. The layout of the returned Att follows the type's store
		// type; with an empty code, the fresh AttType and empty Data created above decide it.
		Connection conn = null;
		DBTransaction dbt = null;
		Data data = new Data();
		AttType attType = new AttType();
		try {
			conn = DatasourceManager.getConnection();
			dbt = DBTransaction.getInstance(conn);

			AttHandler attHandler = new AttHandler();
			if (attTypeCode != null && !"".equals(attTypeCode)) {
				attType = findAttTypeVo(attTypeCode);
				if (att != null) {
					data = Att.toData(att);
					data.setEntityName(attType.getEntityName());
					data = attHandler.addAtt(data, conn);
				}
			}
			dbt.commit();
		} catch (Exception e) {
			try {
				dbt.rollback();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} finally {
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (AttType.STORE_TYPE_DISK == attType.getStoreType()) {
			return Att.fromData2Disk(data);
		} else {
			return Att.fromData2Db(data);
		}
	}

	/**
	 * 首次生成附件保存路径。
	 *
	 * @param attTypeCode
	 * @return
	 */
	@Deprecated
	public static String generateFirstStoreAttFilePath(String attTypeCode) {
		// Builds the base directory as disk root + APP_NAME/MOD_NAME/ENTITY_NAME/ when APP_NAME is
		// set, otherwise root + ENTITY_NAME/, then appends the rule path. Example: root "/data/",
		// app "web", mod "m1", entity "T_X" and rule result "r/" give "/data/web/m1/T_X/r/". If
		// the rule class fails, the base directory alone is returned.
		String saveDir = null;
		try {
			if (attTypeCode == null || "".equals(attTypeCode)) {
				return null;
			}
			AttType attType = findAttTypeVo(attTypeCode);
			if (attType.getAppName() != null && !"".equals(attType.getAppName())) {
				saveDir = DiskpathManager.getDiskPath() + attType.getAppName() + "/" + attType.getModName() + "/" + attType.getEntityName() + "/";
			} else {
				saveDir = DiskpathManager.getDiskPath() + attType.getEntityName() + "/";
			}
			// No rule parameters are passed, so the rule's no-argument generateStoreRulePath is
			// called.
			String finishPath = getInterfaceMethodResult(attType.getFileSortWeek());
			saveDir += finishPath;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		if (saveDir == null || "".equals(saveDir)) {
			return null;
		}
		return saveDir;
	}

	/**
	 * 获取当前附件实时保存路径。
	 *
	 * @param attTypeCode
	 * @return
	 */
	public static String generateCurrentStoreAttFilePath(String attTypeCode) {
		// The empty array makes getInterfaceMethodResult call the rule without parameters.
		return generateCurrentStoreAttFilePath(attTypeCode, new String[] {});
	}

	/**
	 * 获取当前附件实时保存路径。
	 *
	 * @param attTypeCode
	 * @return
	 */
	public static String generateCurrentStoreAttFilePath(String attTypeCode, String... diskStoreRuleParamValues) {
		// Same path building as generateFirstStoreAttFilePath, but the given values go to the
		// rule. manualUploadAtt builds its directory from ENTITY_NAME only, without APP_NAME and
		// MOD_NAME, so for types with an APP_NAME its files land elsewhere than the path returned
		// here. copyDBAttToDisk uses this layout.
		String saveDir = null;
		try {
			if (attTypeCode == null || "".equals(attTypeCode)) {
				return null;
			}
			AttType attType = findAttTypeVo(attTypeCode);
			if (attType.getAppName() != null && !"".equals(attType.getAppName())) {
				saveDir = DiskpathManager.getDiskPath() + attType.getAppName() + "/" + attType.getModName() + "/" + attType.getEntityName() + "/";
			} else {
				saveDir = DiskpathManager.getDiskPath() + attType.getEntityName() + "/";
			}
			String finishPath = getInterfaceMethodResult(attType.getFileSortWeek(), diskStoreRuleParamValues);
			saveDir += finishPath;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		if (saveDir == null || "".equals(saveDir)) {
			return null;
		}
		return saveDir;
	}

	/**
	 * hasAttsByPackageId:(根据ID查找是否有附件记录). <br/>
	 *
	 * @param packageId
	 *            主键ID
	 * @return
	 */
	@Deprecated
	public static boolean hasAttsByPackageId(String packageId) {
		// Deprecated: true as soon as any type table has a row for the package, false when none
		// does or on any error.
		Connection conn = null;
		DataList attList = new DataList();
		try {
			conn = DatasourceManager.getConnection();

			AttTypeHandler attTypeHandler = new AttTypeHandler();
			AttHandler attHandler = new AttHandler();

			DataList dataList = new DataList();
			dataList = attTypeHandler.findAllAttType("ATT_TYPE", "ID", att_type_all, conn); // 所有附件类型
			for (int i = 0; i < dataList.size(); i++) {
				Data data = dataList.getData(i);

				Data att = new Data();
				att.setEntityName(data.getString("ENTITY_NAME"));
				att.setPrimaryKey("PACKAGE_ID");
				att.add("PACKAGE_ID", packageId);

				attList = attHandler.findAttByData(att, fields_no_content, conn);

				if (attList != null && attList.size() > 0) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Deprecated
	public static String getManualConfigValue(String key, String configFileFullName) {
		// The name is a ResourceBundle base name found on the class path, so "conf" reads
		// conf.properties; a missing bundle or key throws MissingResourceException to the caller.
		ResourceBundle properties = ResourceBundle.getBundle(configFileFullName);
		return properties.getString(key);
	}

	/**
	 * manualUploadAtt:(1、如果附件类型为数据库存储，则写入到附件表中;<br />
	 * 2、如果为磁盘存储，如果保存目录不存在，则根据磁盘存储规则(定时器或实时)写入到磁盘，并把对应的记录插入到附件表中)，status直接发布. <br/>
	 *
	 * @param file
	 * @param attTypeCode
	 *            :附件类型编码
	 * @param packageId
	 *            :附件外键
	 * @param fileName
	 *            :附件原始名称
	 * @param bigType
	 *            :大附件标识
	 * @param smallType
	 *            :小附件标识
	 * @return
	 */
	public static boolean manualUploadAtt(File file, String attTypeCode, String packageId, String fileName, String smallType, String bigType, String... diskStoreRuleParamValues) {
		// Stores a file for a package and type and returns true only after the commit. The
		// connection and transaction are opened before the argument check, and the early false
		// return still closes the connection in finally. An unknown code fails at getInt and gives
		// false.
		Connection conn = null;
		DBTransaction dbt = null;
		boolean result = false;
		try {
			conn = DatasourceManager.getConnection();
			dbt = DBTransaction.getInstance(conn);

			if (attTypeCode == null || "".equals(attTypeCode) || packageId == null || "".equals(packageId)) {
				return false;
			}
			AttTypeHandler attTypeHandler = new AttTypeHandler();
			Data data = new Data();
			data.setEntityName("ATT_TYPE");
			data.setPrimaryKey("CODE");
			data.add("CODE", attTypeCode);
			data = attTypeHandler.findAttTypeByKey(data, conn);

			long fileSize = file.length();
			String fileNameOri = null;
			// ATT_NAME takes the caller's fileName when given, but the random name's extension
			// always comes from the file's own name. So fileName "a.pdf" with a file named
			// "tmp.bin" stores "a.pdf" with a random name ending in ".bin".
			String _fileName = file.getName();
			if (fileName != null && !"".equals(fileName)) {
				fileNameOri = fileName;
			} else {
				fileNameOri = _fileName;
			}
			// The stored name is a fresh UUID plus the extension of the file's own name, taken
			// from the last dot. For example "report.final.pdf" gives "<uuid>.pdf", and a name with
			// no dot gives the bare UUID.
			String randomName = UUID.randomUUID().toString() + (_fileName.lastIndexOf(".") != -1 ? _fileName.substring(_fileName.lastIndexOf(".")) : "");
			if (AttType.SELECT_VALUE_FIRST == data.getInt("STORE_TYPE")) {// 磁盘存储

				// The directory is the disk root plus ENTITY_NAME, then the rule path; APP_NAME
				// and MOD_NAME are not used here.
				String saveDir = DiskpathManager.getDiskPath() + data.getString("ENTITY_NAME") + "/";
				String finishPath = getInterfaceMethodResult(data.getString("FILE_SORT_WEEK"), diskStoreRuleParamValues);
				// The file is copied before the row is inserted, so a rollback afterwards leaves
				// the copied file in place.
				diskAttPersist(data, file, saveDir, packageId, fileSize, fileNameOri, randomName, finishPath, conn, smallType, bigType);// 磁盘存储附件

			} else {// 默认数据库存储
				// Database mode passes a null directory, so the row gets an empty FILESYSTEM_PATH
				// and no RANDOM_NAME, and the file's bytes are streamed into ATT_CONTENT.
				persistAtt(data, file, null, packageId, fileSize, fileNameOri, randomName, true, conn, smallType, bigType);
			}

			dbt.commit();
			result = true;
		} catch (Exception e) {
			result = false;
			try {
				dbt.rollback();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} finally {
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * manualUploadAtt:(使用流保存附件,1、如果附件类型为数据库存储，则写入到附件表中;<br />
	 * 2、如果为磁盘存储，如果保存目录不存在，则根据磁盘存储规则(定时器或实时)写入到磁盘，并把对应的记录插入到附件表中)，status直接发布. <br/>
	 *
	 * @param stream
	 * @param attTypeCode
	 *            :附件类型编码
	 * @param packageId
	 *            :附件外键
	 * @param fileName
	 *            :附件原始名称
	 * @param bigType
	 *            :大附件标识
	 * @param smallType
	 *            :小附件标识
	 * @return
	 */
	public static boolean manualUploadAtt(InputStream stream, long fileSize, String attTypeCode, String packageId, String fileName, String smallType, String bigType, String... diskStoreRuleParamValues) {
		// Stream variant of the upload above. fileSize is not measured here: it becomes ATT_SIZE
		// and, in database mode, the length handed to modAttBinaryStream. In disk mode the stream
		// is read to its end and closed.
		Connection conn = null;
		DBTransaction dbt = null;
		boolean result = false;
		try {
			conn = DatasourceManager.getConnection();
			dbt = DBTransaction.getInstance(conn);

			if (attTypeCode == null || "".equals(attTypeCode) || packageId == null || "".equals(packageId)) {
				return false;
			}
			AttTypeHandler attTypeHandler = new AttTypeHandler();
			Data data = new Data();
			data.setEntityName("ATT_TYPE");
			data.setPrimaryKey("CODE");
			data.add("CODE", attTypeCode);
			data = attTypeHandler.findAttTypeByKey(data, conn);

			String fileNameOri = null;
			String randomName = null;
			if (fileName != null && !"".equals(fileName)) {
				fileNameOri = fileName;
				// The extension is taken from the caller's fileName. Without a fileName both the
				// stored original name and the random name stay empty. A fileName with no dot
				// gives the bare UUID.
				randomName = UUID.randomUUID().toString() + (fileNameOri.lastIndexOf(".") != -1 ? fileNameOri.substring(fileNameOri.lastIndexOf(".")) : "");
			} else {
				fileNameOri = "";
				randomName = "";
			}
			if (AttType.SELECT_VALUE_FIRST == data.getInt("STORE_TYPE")) {// 磁盘存储

				String saveDir = DiskpathManager.getDiskPath() + data.getString("ENTITY_NAME") + "/";
				String finishPath = getInterfaceMethodResult(data.getString("FILE_SORT_WEEK"), diskStoreRuleParamValues);
				diskAttPersist(data, stream, saveDir, packageId, fileSize, fileNameOri, randomName, finishPath, conn, smallType, bigType);// 磁盘存储附件

			} else {// 默认数据库存储
				persistAtt(data, stream, null, packageId, fileSize, fileNameOri, randomName, true, conn, smallType, bigType);
			}

			dbt.commit();
			result = true;
		} catch (Exception e) {
			result = false;
			try {
				dbt.rollback();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} finally {
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * manualUploadAtt:(1、如果附件类型为数据库存储，则写入到附件表中;<br />
	 * 2、如果为磁盘存储，如果保存目录不存在，则根据磁盘存储规则(定时器或实时)写入到磁盘，并把对应的记录插入到附件表中)，status直接发布. <br/>
	 *
	 * @param file
	 * @param map
	 *            :key = CODE(必填), 附件类型编码;key = PACKAGE_ID(必填), 附件外键;key = FILE_NAME(非必填), 附件原始名称 ;<br />
	 *            key = SMALL_TYPE(非必填), 小附件;<br />
	 *            key = BIG_TYPE(非必填), 大附件;<br />
	 *            key = DISKSTORE_RULE_PARAMVALUES(非必填), 动态参磁盘路由参数;<br />
	 *            注意：磁盘路由参数名必须与磁盘路由泛型里面保持一致 ,格式：DISKSTORE_RULE_PARAMVALUES = {"参数名","参数值"}，如需要多个磁参路由参数，
	 *            则"key=value"的方法继续追加多个即可
	 * @return
	 */
	@Deprecated
	public static boolean manualUploadAtt(File file, Map<String, Object> map) {
		// A null or empty map returns false. The casts run outside any try, so a value of the
		// wrong type throws ClassCastException to the caller. Absent keys become null, and a null
		// parameter array makes the rule run without parameters.
		if (map == null || map.isEmpty()) {
			return false;
		}
		String attTypeCode = (String) map.get(CODE);
		String packageId = (String) map.get(PACKAGE_ID);
		String fileName = (String) map.get(FILE_NAME);
		String smallType = (String) map.get(SMALL_TYPE);
		String bigType = (String) map.get(BIG_TYPE);
		String[] diskStoreRuleParamValues = (String[]) map.get(DISKSTORE_RULE_PARAMVALUES);
		return manualUploadAtt(file, attTypeCode, packageId, fileName, smallType, bigType, diskStoreRuleParamValues);
	}

	/**
	 * manualUploadAtt:(1、如果附件类型为数据库存储，则写入到附件表中;<br />
	 * 2、如果为磁盘存储，如果保存目录不存在，则根据磁盘存储规则(定时器或实时)写入到磁盘，并把对应的记录插入到附件表中)，status直接发布. <br/>
	 *
	 * @param file
	 * @param attTypeCode
	 *            :附件类型编码
	 * @param packageId
	 *            :附件外键
	 * @return
	 */
	public static boolean manualUploadAtt(File file, String attTypeCode, String packageId) {
		// No file name, small type or big type, and an empty rule-parameter array, so the rule
		// runs without parameters.
		return manualUploadAtt(file, attTypeCode, packageId, null, null, null);
	}

	/**
	 * getInterfaceMethodResult:(根据磁盘存储规则配置项查找路由路径). <br/>
	 *
	 * @param fileSortWeekKey
	 * @return
	 */
	private static String getInterfaceMethodResult(String fileSortWeekKey, String... diskStoreRuleParamValues) throws InstantiationException, IllegalAccessException, ClassNotFoundException,
		NoSuchMethodException, InvocationTargetException {
		// Resolves the path part supplied by a configurable rule. FILE_SORT_WEEK names a config
		// key, and its value names an AbstractDiskStoreRule subclass, which is built through its
		// no-argument constructor on every call. Non-empty parameters go to
		// generateStoreRulePath(String...); otherwise the no-argument form runs. An empty key, an
		// empty class name or a null result all give "", so the file lands in the base directory.
		// Reflection failures propagate to the caller.
		Object result = null;
		if (fileSortWeekKey != null && !"".equals(fileSortWeekKey)) {
			String implClass = DatasourceManager.getConfigValue(fileSortWeekKey);
			if (implClass != null && !"".equals(implClass)) {
				AbstractDiskStoreRule obj = (AbstractDiskStoreRule) Class.forName(implClass).newInstance();
				if (diskStoreRuleParamValues != null && diskStoreRuleParamValues.length > 0) {
					result = obj.generateStoreRulePath(diskStoreRuleParamValues);
				} else {
					result = obj.generateStoreRulePath();
				}
			}
		}
		if (result != null) {
			return (String) result;
		} else {
			return "";
		}
	}

	/**
	 * diskAttPersist:(手动保存文件到磁盘). <br/>
	 *
	 * @param attType
	 * @param file
	 * @param saveDir
	 * @param packageId
	 * @param fileSize
	 * @param fileNameOri
	 * @param randomName
	 * @param fileSortWeek
	 * @param conn
	 * @throws Exception
	 * @throws SQLException
	 */
	private static String diskAttPersist(Data attType, File file, String saveDir, String packageId, long fileSize, String fileNameOri, String randomName, String fileSortWeek,
		Connection conn, String smallType, String bigType) throws Exception, SQLException {
		// Appends the rule path and creates missing directories. It then copies the whole file
		// through FileChannel.transferFrom from position 0 for in.size() bytes and inserts the row
		// with isStream false, so no content goes into the table. Returns the new row ID. If the
		// directory cannot be made, the FileOutputStream constructor throws and the caller rolls
		// back.
		saveDir += fileSortWeek;
		File validFile = new File(saveDir);
		if (!validFile.exists()) {
			validFile.mkdirs();
		}

		FileInputStream inputStream = new FileInputStream(file);
		FileOutputStream outputStream = new FileOutputStream(new File(saveDir, randomName));
		FileChannel in = inputStream.getChannel();
		FileChannel out = outputStream.getChannel();
		out.transferFrom(in, 0l, in.size());
		in.close();
		out.close();
		// The saveDir passed on includes the rule path, and that full directory becomes
		// FILESYSTEM_PATH. Later deletes and reads rebuild the file location from it and
		// RANDOM_NAME.
		return persistAtt(attType, file, saveDir, packageId, fileSize, fileNameOri, randomName, false, conn, smallType, bigType);
	}

	/**
	 * diskAttPersist:(手动保存文件到磁盘,使用流). <br/>
	 *
	 * @param attType
	 * @param stream
	 * @param saveDir
	 * @param packageId
	 * @param fileSize
	 * @param fileNameOri
	 * @param randomName
	 * @param fileSortWeek
	 * @param conn
	 * @param bigType
	 *            :大附件标识
	 * @param smallType
	 *            :小附件标识
	 * @throws Exception
	 * @throws SQLException
	 */
	private static String diskAttPersist(Data attType, InputStream stream, String saveDir, String packageId, long fileSize, String fileNameOri, String randomName, String fileSortWeek,
		Connection conn, String smallType, String bigType) throws Exception, SQLException {
		// Same as the file variant, except the caller's stream is copied in 1024-byte chunks until
		// read returns -1 and is then closed.
		saveDir += fileSortWeek;
		File validFile = new File(saveDir);
		if (!validFile.exists()) {
			validFile.mkdirs();
		}

		BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(new File(saveDir, randomName)));
		BufferedInputStream inputStream = new BufferedInputStream(stream);
		byte[] b = new byte[1024];
		int len = 0;
		while ((len = inputStream.read(b)) != -1) {
			outputStream.write(b, 0, len);
			b = new byte[1024];
		}
		outputStream.flush();
		inputStream.close();
		outputStream.close();
		// The stream is already at its end and closed; with isStream false, persistAtt does not
		// read it.
		return persistAtt(attType, stream, saveDir, packageId, fileSize, fileNameOri, randomName, false, conn, smallType, bigType);
	}

	/**
	 * persistAtt:(附件表持久化附件记录). <br/>
	 *
	 * @param attType
	 * @param file
	 * @param saveDir
	 * @param packageId
	 * @param fileSize
	 * @param fileNameOri
	 * @param randomName
	 * @param isStream
	 *            是否是数据库存储
	 * @param conn
	 * @param smallType
	 *            后台实现小附件标识
	 * @param bigType
	 *            后台实现大附件标识
	 * @return
	 * @throws Exception
	 */
	private static String persistAtt(Data attType, File file, String saveDir, String packageId, long fileSize, String fileNameOri, String randomName, boolean isStream, Connection conn, String smallType,
		String bigType) throws Exception {
		// Builds and inserts one row with a new UUID ID and STATUS "2". When isStream is true, it
		// then writes the file's bytes into ATT_CONTENT through a second update keyed by that ID.
		// Returns the new ID. The content stream opened here is handed to modAttBinaryStream and
		// not closed in this method.
		Data att = new Data();
		att.setEntityName(attType.getString("ENTITY_NAME"));
		att.setPrimaryKey("ID");
		att.add("ID", UUID.randomUUID().toString());
		att.add("PACKAGE_ID", packageId);
		att.add("ATT_NAME", fileNameOri);
		att.add("FILESYSTEM_PATH", saveDir == null ? "" : saveDir);
		// RANDOM_NAME is written only when a directory is given, so database-mode rows carry none.
		if (saveDir != null && !"".equals(saveDir) && saveDir.length() > 0) {
			att.add("RANDOM_NAME", randomName);
		}
		att.add("ATT_SIZE", fileSize);
		String attLast = "";
		// ATT_TYPE is the text after the last dot, so "a.tar.gz" gives "gz". A name without a dot
		// yields the whole name ("readme" gives "readme"), and split drops a trailing empty part,
		// so "name." gives "name".
		if (fileNameOri != null && !"".equals(fileNameOri)) {
			String[] f = fileNameOri.split("\\.");
			attLast = f[f.length - 1];
		}
		att.add("ATT_TYPE", attLast);
		// Dates are year-month-day without zero padding, so the fifth day of the third month gives
		// "<year>-3-5"; TIME_NUM holds the epoch milliseconds of the same moment.
		Calendar now = Calendar.getInstance();
		int month = (now.get(Calendar.MONTH) + 1);
		att.add("CREATE_TIME", now.get(Calendar.YEAR) + "-" + month + "-" + now.get(Calendar.DATE));
		att.add("MODIFY_DATE", now.get(Calendar.YEAR) + "-" + month + "-" + now.get(Calendar.DATE));
		att.add("STATUS", "2");
		att.add("TIME_NUM", new Date().getTime());
		att.add("ATT_TYPE_ID", attType.getString("ID"));
		att.add("SMALL_TYPE", smallType);
		att.add("BIG_TYPE", bigType);

		AttHandler attHandler = new AttHandler();
		// On Oracle the row is first inserted with an empty BLOB, and the bytes are written
		// afterwards by modAttBinaryStream. On other databases the insert leaves ATT_CONTENT out
		// and the same update fills it.
		if (isStream) {
			if ("oracle".equalsIgnoreCase(DatasourceManager.getConfigValue("database_type"))) {
				att.add("ATT_CONTENT", BLOB.empty_lob());
			}
		}
		att = attHandler.addAtt(att, conn);

		if (isStream) {
			Data attStream = new Data();
			attStream.setEntityName(attType.getString("ENTITY_NAME"));
			attStream.setPrimaryKey("ID");
			attStream.add("ID", att.get("ID"));
			attStream.add("ATT_CONTENT", new FileInputStream(file));

			attHandler.modAttBinaryStream(attStream, (int) file.length(), conn);
		}
		return att.getString("ID");
	}

	/**
	 * persistAtt:(附件记录持久化处理). <br/>
	 *
	 * @param attType
	 * @param file
	 * @param saveDir
	 * @param packageId
	 * @param fileSize
	 * @param fileNameOri
	 * @param randomName
	 * @param isStream
	 * @param conn
	 * @param smallType
	 * @param bigType
	 * @return
	 * @throws Exception
	 */
	private static String persistAtt(Data attType, InputStream file, String saveDir, String packageId, long fileSize, String fileNameOri, String randomName, boolean isStream, Connection conn, String smallType,
		String bigType) throws Exception {
		// Stream counterpart of the method above, with the same row layout; in database mode the
		// caller's stream is written with fileSize as its length.
		Data att = new Data();
		att.setEntityName(attType.getString("ENTITY_NAME"));
		att.setPrimaryKey("ID");
		att.add("ID", UUID.randomUUID().toString());
		att.add("PACKAGE_ID", packageId);
		att.add("ATT_NAME", fileNameOri);
		att.add("FILESYSTEM_PATH", saveDir == null ? "" : saveDir);
		if (saveDir != null && !"".equals(saveDir) && saveDir.length() > 0) {
			att.add("RANDOM_NAME", randomName);
		}
		att.add("ATT_SIZE", fileSize);
		String attLast = "";
		if (fileNameOri != null && !"".equals(fileNameOri)) {
			String[] f = fileNameOri.split("\\.");
			attLast = f[f.length - 1];
		}
		att.add("ATT_TYPE", attLast);
		Calendar now = Calendar.getInstance();
		int month = (now.get(Calendar.MONTH) + 1);
		att.add("CREATE_TIME", now.get(Calendar.YEAR) + "-" + month + "-" + now.get(Calendar.DATE));
		att.add("MODIFY_DATE", now.get(Calendar.YEAR) + "-" + month + "-" + now.get(Calendar.DATE));
		att.add("STATUS", "2");
		att.add("TIME_NUM", new Date().getTime());
		att.add("ATT_TYPE_ID", attType.getString("ID"));
		att.add("SMALL_TYPE", smallType);
		att.add("BIG_TYPE", bigType);

		AttHandler attHandler = new AttHandler();
		if (isStream) {
			if ("oracle".equalsIgnoreCase(DatasourceManager.getConfigValue("database_type"))) {
				att.add("ATT_CONTENT", BLOB.empty_lob());
			}
		}
		att = attHandler.addAtt(att, conn);

		if (isStream) {
			Data attStream = new Data();
			attStream.setEntityName(attType.getString("ENTITY_NAME"));
			attStream.setPrimaryKey("ID");
			attStream.add("ID", att.get("ID"));
			attStream.add("ATT_CONTENT", file);

			attHandler.modAttBinaryStream(attStream, (int) fileSize, conn);
		}
		return att.getString("ID");
	}

	/**
	 * copyAtts:(当附件表分表/通过Excel导入数据时重新建立附件与业务表之间的关联关系). <br/>
	 *
	 * @param oldAttTypeCode
	 *            :附件类型编码
	 * @param oldPackageId
	 *            :附件外键
	 * @param oldBigType
	 *            :大附件标识
	 * @param oldSmallType
	 *            :小附件标识
	 * @param newAttTypeCode
	 *            :附件类型编码
	 * @param newPackageId
	 *            :附件外键
	 * @param bigType
	 *            :大附件标识
	 * @param smallType
	 *            :小附件标识
	 * @return
	 */
	public static String copyAtts(String oldAttTypeCode, String oldPackageId, String oldBigType, String oldSmallType, String newAttTypeCode, String newPackageId, String bigType, String smallType,
		String... diskStoreRuleParamValues) {
		// Loads the old rows with content, then picks one of four copy paths from the old and new
		// store types. Any old type whose store type is not STORE_TYPE_DATABASE is handled as
		// disk. Every path returns newPackageId, including when no rows were found or a copy
		// failed, because the copy methods print their errors instead of throwing.
		List<Att> attsList = findAttListByPackageId(oldPackageId, oldSmallType, oldAttTypeCode, true);

		AttType oldType = findAttTypeVo(oldAttTypeCode);
		AttType newType = findAttTypeVo(newAttTypeCode);
		if (AttType.STORE_TYPE_DATABASE == oldType.getStoreType()) {// 数据库存储
			if (AttType.STORE_TYPE_DATABASE == newType.getStoreType()) {
				if (attsList != null && attsList.size() > 0) {
					for (Att att : attsList) {
						copyAttOfDB(att, newAttTypeCode, newPackageId, bigType, smallType); // 实现数据库表中附件与数据库表附件类型附件copy操作
					}
					return newPackageId;
				}
			} else {
				if (attsList != null && attsList.size() > 0) {
					for (Att att : attsList) {
						copyDBAttToDisk(att, newAttTypeCode, newPackageId, bigType, smallType, diskStoreRuleParamValues); // 实现数据库表中附件与磁盘表附件类型附件copy操作
					}
					return newPackageId;
				}
			}
		} else {// 磁盘存储
			if (AttType.STORE_TYPE_DATABASE == newType.getStoreType()) {
				if (attsList != null && attsList.size() > 0) {
					for (Att att : attsList) {
						// Clearing the path and random name keeps the old disk location out of the
						// new database row, while the content stream opened on the file carries
						// the bytes.
						att.setFileSystemPath(null);
						att.setRandomName(null);
						copyAttOfDB(att, newAttTypeCode, newPackageId, bigType, smallType); // 实现磁盘表中附件与数据库表附件类型附件copy操作
					}
					return newPackageId;
				}
			} else {
				if (attsList != null && attsList.size() > 0) {
					for (Att att : attsList) {
						// manualUploadAtt re-reads the file from its old location and gives the
						// copy a new random name and directory. The stream opened during the
						// lookup is not needed and is closed here.
						File file = new File(att.getFileSystemPath(), att.getRandomName());
						manualUploadAtt(file, newAttTypeCode, newPackageId, att.getAttName(), smallType, bigType, diskStoreRuleParamValues); // 实现磁盘表中附件与磁盘表附件类型附件copy操作
						try {
							if (att.getAttContent() != null) {
								att.getAttContent().close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					return newPackageId;
				}
			}
		}
		return newPackageId;
	}

	/**
	 * copyAtts:(当附件表分表/通过Excel导入数据时重新建立附件与业务表之间的关联关系). <br/>
	 *
	 * @param oldAttTypeCode
	 *            :附件类型编码
	 * @param oldPackageId
	 *            :附件外键
	 * @param newAttTypeCode
	 *            :附件类型编码
	 * @param newPackageId
	 *            :附件外键
	 * @return
	 */
	public static String copyAtts(String oldAttTypeCode, String oldPackageId, String newAttTypeCode, String newPackageId) {
		// String[]{} resolves to the five-argument varargs overload below, which passes null for
		// all four type qualifiers.
		return copyAtts(oldAttTypeCode, oldPackageId, newAttTypeCode, newPackageId, new String[] {});
	}

	/**
	 * copyAtts:(当附件表分表/通过Excel导入数据时重新建立附件与业务表之间的关联关系). <br/>
	 *
	 * @param oldAttTypeCode
	 *            :附件类型编码
	 * @param oldPackageId
	 *            :附件外键
	 * @param newAttTypeCode
	 *            :附件类型编码
	 * @param newPackageId
	 *            :附件外键
	 * @return
	 */
	public static String copyAtts(String oldAttTypeCode, String oldPackageId, String newAttTypeCode, String newPackageId, String... diskStoreRuleParamValues) {
		return copyAtts(oldAttTypeCode, oldPackageId, null, null, newAttTypeCode, newPackageId, null, null, diskStoreRuleParamValues);
	}

	/**
	 * copyAttOfDB:(复制附件到数据库存储的附件类型). <br/>
	 *
	 * @param att
	 * @param attTypeCode
	 * @param packageId
	 * @return
	 */
	public static String copyAttOfDB(Att att, String attTypeCode, String packageId) {
		// No small or big type is set on the copy.
		return copyAttOfDB(att, attTypeCode, packageId, null, null);
	}

	/**
	 * 数据库表相同附件类型或分表之间的附件复制。
	 *
	 * @param att
	 * @param attTypeCode
	 * @param packageId
	 * @param bigType
	 * @param smallType
	 */
	public static String copyAttOfDB(Att att, String attTypeCode, String packageId, String bigType, String smallType) {
		// Copies one Att into the table of the given type under a new ID and packageId, with fresh
		// dates, STATUS "2" and the new type's ID; other fields come from Att.toData. Returns null
		// for an empty code or packageId, and packageId otherwise, also when the insert failed and
		// was rolled back. The return value therefore does not show whether the copy succeeded.
		Connection conn = null;
		DBTransaction dbt = null;
		try {
			conn = DatasourceManager.getConnection();
			dbt = DBTransaction.getInstance(conn);

			if (attTypeCode == null || "".equals(attTypeCode) || packageId == null || "".equals(packageId)) {
				return null;
			}
			AttType type = findAttTypeVo(attTypeCode);
			Data attData = Att.toData(att);
			attData.setEntityName(type.getEntityName());
			attData.setPrimaryKey("ID");
			attData.add("ID", UUID.randomUUID().toString());
			attData.add("PACKAGE_ID", packageId);
			attData.add("ATT_TYPE_ID", type.getId());
			Calendar now = Calendar.getInstance();
			int month = (now.get(Calendar.MONTH) + 1);
			attData.add("CREATE_TIME", now.get(Calendar.YEAR) + "-" + month + "-" + now.get(Calendar.DATE));
			attData.add("MODIFY_DATE", now.get(Calendar.YEAR) + "-" + month + "-" + now.get(Calendar.DATE));
			long time = new Date().getTime();
			attData.add("TIME_NUM", time);
			attData.add("STATUS", "2");
			attData.add("SMALL_TYPE", smallType);
			attData.add("BIG_TYPE", bigType);

			AttHandler attHandler = new AttHandler();
			// The two-step BLOB insert is used only on Oracle with content present; the bytes are
			// then streamed with getAttSize as their length. Otherwise a single addAtt stores the
			// row as Att.toData built it.
			if ("oracle".equalsIgnoreCase(DatasourceManager.getConfigValue("database_type")) && att != null && att.getAttContent() != null) {
				attData.add("ATT_CONTENT", BLOB.empty_lob());
				attHandler.addAtt(attData, conn);
				if (att.getAttContent() != null) {
					Data attStream = new Data();
					attStream.setEntityName(type.getEntityName());
					attStream.setPrimaryKey("ID");
					attStream.add("ID", attData.get("ID"));
					attStream.add("ATT_CONTENT", att.getAttContent());

					attHandler.modAttBinaryStream(attStream, att.getAttSize(), conn);
				}
			} else {
				attHandler.addAtt(attData, conn);
			}
			dbt.commit();
			return packageId;
		} catch (Exception e) {
			try {
				dbt.rollback();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} finally {
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return packageId;
	}

	/**
	 * copyAttOfDB:(以随机生成的附件外键复制附件). <br/>
	 *
	 * @param att
	 * @param attTypeCode
	 * @return
	 */
	public static String copyAttOfDB(Att att, String attTypeCode) {
		// The generated package id is returned, so the caller can link the copy afterwards.
		return copyAttOfDB(att, attTypeCode, UUID.randomUUID().toString());
	}

	/**
	 * generateDownloadUrl:(懒加载批量附件的时候，动态生成下载地址). <br/>
	 *
	 * @param attTypeCode
	 * @param packageId
	 * @param isDownloadList
	 * @return
	 */
	public static String generateDownloadUrl(String attTypeCode, String packageId, String isDownloadList) {
		// Builds a relative download path only when the package has rows, otherwise "". The path
		// is att_upload/Upload, then a dot and the configured request prefix, then the query
		// parameters param, CODE, PACKAGE_ID and SINGLE, with SINGLE carrying isDownloadList. A
		// count of -1 from a failed lookup also gives "".
		String downloadUrl = "";
		try {
			if (packageId != null && !"".equals(packageId)) {
				if (attTypeCode != null && !"".equals(attTypeCode)) {
					int count = haveAttsByPackageId(packageId, attTypeCode);
					if (count > 0) {
						downloadUrl = "att_upload/Upload." + DatasourceManager.getRequestPrefix() + "?param=downloadAtt&CODE=" + attTypeCode + "&PACKAGE_ID="
							+ packageId + "&SINGLE=" + isDownloadList;
					} else {
						downloadUrl = "";
					}
				} else {
					// Without a code, the count across all type tables decides, and the CODE
					// parameter is left out of the query.
					int count = haveAttsByPackageId(packageId);
					if (count > 0) {
						downloadUrl = "att_upload/Upload." + DatasourceManager.getRequestPrefix() + "?param=downloadAtt&PACKAGE_ID=" + packageId + "&SINGLE="
							+ isDownloadList;
					} else {
						downloadUrl = "";
					}
				}
			} else {
				downloadUrl = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return downloadUrl;
	}

	/**
	 * generateDownloadUrl:(懒加载批量附件的时候，动态生成下载地址). <br/>
	 *
	 * @param attTypeCode
	 * @param packageId
	 * @return
	 */
	public static String generateDownloadUrl(String attTypeCode, String packageId) {
		// SINGLE is passed as "false".
		return generateDownloadUrl(attTypeCode, packageId, "false");
	}

	public static String copyDBAttToDisk(Att att, String attTypeCode, String packageId) {
		return copyDBAttToDisk(att, attTypeCode, packageId, null, null);
	}

	/**
	 * copyDBAttToDisk:(实现数据库表中附件与磁盘表附件类型附件copy操作). <br/>
	 *
	 * @param att
	 * @param attTypeCode
	 * @param packageId
	 * @param bigType
	 * @param smallType
	 * @param diskStoreRuleParamValues
	 * @return
	 */
	public static String copyDBAttToDisk(Att att, String attTypeCode, String packageId, String bigType, String smallType, String... diskStoreRuleParamValues) {
		// Writes the content of a database-stored Att to a new file under the target type's
		// directory (the APP_NAME/MOD_NAME layout plus the rule path). It then inserts a disk row
		// pointing at that file, all in one transaction. Returns null for an empty code or
		// packageId, and otherwise packageId, also after a failure and rollback.
		Connection conn = null;
		DBTransaction dbt = null;
		try {
			conn = DatasourceManager.getConnection();
			dbt = DBTransaction.getInstance(conn);

			if (attTypeCode == null || "".equals(attTypeCode) || packageId == null || "".equals(packageId)) {
				return null;
			}
			AttType type = findAttTypeVo(attTypeCode);
			Calendar now = Calendar.getInstance();
			int month = (now.get(Calendar.MONTH) + 1);
			String saveDir;
			if (type.getAppName() != null && !"".equals(type.getAppName())) {
				saveDir = DiskpathManager.getDiskPath() + type.getAppName() + "/" + type.getModName() + "/" + type.getEntityName() + "/";
			} else {
				saveDir = DiskpathManager.getDiskPath() + type.getEntityName() + "/";
			}
			String finishPath = getInterfaceMethodResult(type.getFileSortWeek(), diskStoreRuleParamValues);
			saveDir += finishPath;
			File validFile = new File(saveDir);
			if (!validFile.exists()) {
				validFile.mkdirs();
			}
			// The random name takes the extension from the last dot of ATT_NAME. A name without a
			// dot gives the bare UUID.
			String randomName = UUID.randomUUID().toString() + (att.getAttName().lastIndexOf(".") != -1 ? att.getAttName().substring(att.getAttName().lastIndexOf(".")) : "");
			// On Oracle any non-null content stream is copied byte by byte. On other databases the
			// content must be a ByteArrayInputStream; any other type throws ClassCastException,
			// which rolls back the transaction and still returns packageId.
			if ("oracle".equalsIgnoreCase(DatasourceManager.getConfigValue("database_type")) && att != null && att.getAttContent() != null) {
				InputStream inputStream = att.getAttContent();
				BufferedInputStream in = new BufferedInputStream(inputStream);
				FileOutputStream outputStream = new FileOutputStream(new File(saveDir, randomName));
				BufferedOutputStream out = new BufferedOutputStream(outputStream);
				int b;
				while ((b = in.read()) != -1) {
					out.write(b);
				}
				in.close();
				out.flush();
				out.close();
			} else {
				ByteArrayInputStream in = (ByteArrayInputStream) att.getAttContent();
				FileOutputStream outputStream = new FileOutputStream(new File(saveDir, randomName));
				BufferedOutputStream out = new BufferedOutputStream(outputStream);
				int b;
				while ((b = in.read()) != -1) {
					out.write(b);
				}
				in.close();
				out.flush();
				out.close();
			}

			// The row reuses the Att's name, size and other fields from Att.toData. It gets a new
			// ID, the full directory including the rule path as FILESYSTEM_PATH, and the random
			// name just written.
			Data attData = Att.toData(att);
			attData.setEntityName(type.getEntityName());
			attData.setPrimaryKey("ID");
			attData.add("ID", UUID.randomUUID().toString());
			attData.add("PACKAGE_ID", packageId);
			attData.add("FILESYSTEM_PATH", saveDir == null ? "" : saveDir);
			if (saveDir != null && !"".equals(saveDir) && saveDir.length() > 0) {
				attData.add("RANDOM_NAME", randomName);
			}
			attData.add("CREATE_TIME", now.get(Calendar.YEAR) + "-" + month + "-" + now.get(Calendar.DATE));
			attData.add("MODIFY_DATE", now.get(Calendar.YEAR) + "-" + month + "-" + now.get(Calendar.DATE));
			long time = new Date().getTime();
			attData.add("TIME_NUM", time);
			attData.add("STATUS", "2");
			attData.add("ATT_TYPE_ID", type.getId());
			attData.add("SMALL_TYPE", smallType);
			attData.add("BIG_TYPE", bigType);

			AttHandler attHandler = new AttHandler();
			if ("oracle".equalsIgnoreCase(DatasourceManager.getConfigValue("database_type")) && att != null && att.getAttContent() != null) {
				attData.add("ATT_CONTENT", BLOB.empty_lob());
				attHandler.addAtt(attData, conn);
				if (att.getAttContent() != null) {
					Data attStream = new Data();
					attStream.setEntityName(type.getEntityName());
					attStream.setPrimaryKey("ID");
					attStream.add("ID", attData.get("ID"));
					attStream.add("ATT_CONTENT", att.getAttContent());

					attHandler.modAttBinaryStream(attStream, att.getAttSize(), conn);
				}
			} else {
				attHandler.addAtt(attData, conn);
			}

			dbt.commit();
			return packageId;
		} catch (Exception e) {
			try {
				dbt.rollback();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} finally {
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return packageId;
	}

	public static void main(String[] args) throws Exception {
	}
}
