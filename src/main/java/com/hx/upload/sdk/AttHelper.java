/*
 * Records, counts, lists, publishes, deletes and copies attachment rows, with content kept either
 * in disk files or in the ATT_CONTENT column. Most methods first read the ATT_TYPE row for a code,
 * or every type row. In that row, ENTITY_NAME names the attachment table, STORE_TYPE picks disk or
 * database handling, and FILE_SORT_WEEK keys the subdirectory rule. Each such method opens its own
 * connection, wraps any changes in a DBTransaction that is committed at the end or rolled back on
 * error, and closes the connection in finally. Uploads run manualUploadAtt,
 * getInterfaceMethodResult, diskAttPersist and then persistAtt; database storage skips the disk
 * steps.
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
 * 附件上传的对外工具类：附件的增删改查、复制及下载地址生成
 */
@SuppressWarnings("unchecked")
public class AttHelper {

	/**
	 * Receives only the warnings logged when a delete names an unknown attachment type; every
	 * other failure in the class goes to printStackTrace instead.
	 */
	private static Log log = LogFactory.getLog(AttHelper.class);
	
	//按行读取流内容，去掉每行首尾空白后拼接成一个字符串
	public static String formatStreamToXmlString(InputStream in){
		// Null input yields null rather than an empty string. The reader uses the platform default
		// charset, and the stream is never closed here, so the caller keeps ownership of it.
		if (in == null) {
			return null;
		}

		BufferedReader bReader = new BufferedReader(new InputStreamReader(in));
		StringBuffer sBuffer = new StringBuffer();
		
		try {
			String line = "";
			// Lines are joined with no separator, so "  <a>" followed by "   <b/>" becomes
			// "<a><b/>". An IOException partway through is printed, and whatever was read up to
			// that point is returned.
			while ((line = bReader.readLine()) != null) {
				if (line != null && !"".equals(line)) {
					line = line.trim();
				}
				sBuffer.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return sBuffer.toString();
	}
	/**
	 * Column list passed to findAllAttType whenever a method walks every attachment type.
	 * ENTITY_NAME from each row picks the table to query, and STORE_TYPE picks disk or database
	 * handling.
	 */
	private static String[] att_type_all = {"ID","ATT_TYPE_NAME","CODE","STORE_TYPE","ATT_SIZE","ATT_MORE","ATT_FORMAT","APP_NAME","MOD_NAME","FILE_SORT_WEEK","ENTITY_NAME"};
	
	/**
	 * Metadata columns read when content is not needed: existence checks, counts, and locating
	 * disk files through FILESYSTEM_PATH and RANDOM_NAME before deletion.
	 */
	private static String[] fields_no_content = {
		"ID","PACKAGE_ID","ATT_NAME","ATT_SIZE","ATT_TYPE","FILESYSTEM_PATH",
		"CREATE_TIME","MODIFY_DATE","CREATE_USER","RANDOM_NAME","STATUS","TIME_NUM",
		"ATT_TYPE_ID","SMALL_TYPE","BIG_TYPE"
	};
	
	/**
	 * The same columns with ATT_CONTENT added in front, used when callers ask for content. For
	 * disk-stored types the find methods afterwards set ATT_CONTENT to a FileInputStream opened on
	 * the stored file.
	 */
	private static String[] fields_yes_content = {
		"ATT_CONTENT","ID","PACKAGE_ID","ATT_NAME","ATT_SIZE","ATT_TYPE","FILESYSTEM_PATH",
		"CREATE_TIME","MODIFY_DATE","CREATE_USER","RANDOM_NAME","STATUS","TIME_NUM",
		"ATT_TYPE_ID","SMALL_TYPE","BIG_TYPE"
	};
	/**
	 * 以下常量是手动上传接口中map入参的key
	 * @see AttHelper#manualUploadAtt(File, Map)
	 */
	public static final String CODE = "CODE";
	public static final String PACKAGE_ID = "PACKAGE_ID";
	public static final String FILE_NAME = "FILE_NAME";
	public static final String SMALL_TYPE = "SMALL_TYPE";
	public static final String BIG_TYPE = "BIG_TYPE";
	/**
	 * Each key constant is read by the map-based manualUploadAtt overload. The value under
	 * DISKSTORE_RULE_PARAMVALUES must be a String[], because it is cast to one there.
	 */
	public static final String DISKSTORE_RULE_PARAMVALUES = "DISKSTORE_RULE_PARAMVALUES";
	
	/**
	 * 根据业务主表对应外键packageId和附件类型code删除附件信息{包括磁盘文件或数据库存储方式}
	 * @param packageId 业务主表对应附件表中外键
	 * @param attTypeCode 附件类型的code
	 * @return 删除成功的条数，-1则是代表发生异常
	 * @see AttHelper#delAttsOfPackageId(String, String, String)
	 */
	public static int delAttsOfPackageId(String packageId,String attTypeCode){
		// Delegates with a null small type, which drops the SMALL_TYPE condition, so every row of
		// the package in that type's table is deleted.
		return delAttsOfPackageId(packageId, null, attTypeCode);
	}
	
	/**
	 * 根据业务主表对应外键packageId、小类和附件类型code删除附件信息{包括磁盘文件或数据库存储方式}
	 * @param packageId
	 * @param smallType
	 * @param attTypeCode 附件类型的code
	 * @return 删除成功的条数，-1则是代表发生异常
	 */
	public static int delAttsOfPackageId(String packageId,String smallType,String attTypeCode){
		Connection conn = null;
		DBTransaction dbt = null;
		int result = -1;

		try {
			// The type lookup, the file removals and the delete all run on this one connection
			// inside a single DBTransaction, which is committed only after delAtt returns.
			conn = DatasourceManager.getConnection();
			dbt = DBTransaction.getInstance(conn);
			
			AttTypeHandler attTypeHandler = new AttTypeHandler();
			
			Data data = new Data();
			data.setEntityName("ATT_TYPE");
			data.setPrimaryKey("CODE");
			data.add("CODE", attTypeCode);
			// The type row supplies ENTITY_NAME, the table to delete from, and STORE_TYPE, which
			// decides whether disk files must be removed as well.
			data = attTypeHandler.findAttTypeByKey(data, conn);
			
			// An unknown code returns -1 before anything is changed; the finally block still
			// closes the connection.
			if (data == null) {
				log.warn("删除附件失败，无指定【"+attTypeCode+"】对应的附件类型，请检查...");
				return -1;
			}
			
			Data att = new Data();
			att.setEntityName(data.getString("ENTITY_NAME"));
			
			// A non-empty small type narrows the key to PACKAGE_ID plus SMALL_TYPE; a null or
			// empty one keeps PACKAGE_ID alone.
			if (smallType != null && !"".equals(smallType)) {
				att.setPrimaryKey("PACKAGE_ID","SMALL_TYPE");
				att.add("PACKAGE_ID",packageId);
				att.add("SMALL_TYPE",smallType);
			}else{
				att.setPrimaryKey("PACKAGE_ID");
				att.add("PACKAGE_ID",packageId);
			}
			
			AttHandler attHandler = new AttHandler();
			
			// When STORE_TYPE equals SELECT_VALUE_FIRST, the rows are read first to get
			// FILESYSTEM_PATH and RANDOM_NAME, because together these locate each file and are
			// gone once the rows are deleted. Files are removed before the rows and before the
			// commit, so the rollback in the catch block covers only database changes.
			if (AttType.SELECT_VALUE_FIRST == data.getInt("STORE_TYPE")) {
				DataList atts = attHandler.findAttByData(att, fields_no_content, conn);
				if (atts != null && atts.size() > 0) {
					for (int j =0; j < atts.size(); j++) {
						Data curAtt = atts.getData(j);
						File file = new File(curAtt.getString("FILESYSTEM_PATH"),curAtt.getString("RANDOM_NAME"));
						if (file.exists()) {
							System.gc();
							file.delete();
						}
					}
				}
			}
			// result takes the handler's return value; if any earlier step throws, it stays at -1.
			result = attHandler.delAtt(att, conn);
			dbt.commit();
		} catch (Exception e) {
			try {
				dbt.rollback();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}finally{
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
	 * 根据附件表的主键删除对应附件记录信息
	 * @param attId (附件信息表的主键)
	 * @param attTypeCode (附件类型的code)
	 * @return
	 */
	public static int delAttById(String attId,String attTypeCode){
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
				log.warn("删除附件失败，无指定【"+attTypeCode+"】对应的附件类型，请检查...");
				return -1;
			}
			
			// Rows are matched on ID alone in the table named by this type, so a row with the same
			// id in another type's table is not touched.
			Data att = new Data();
			att.setEntityName(data.getString("ENTITY_NAME"));
			att.setPrimaryKey("ID");
			att.add("ID", attId);
			
			AttHandler attHandler = new AttHandler();
			
			// Same disk clean-up as the package delete: path and random name are read while the
			// row still exists, then the file is removed.
			if (AttType.SELECT_VALUE_FIRST == data.getInt("STORE_TYPE")) {
				DataList atts = attHandler.findAttByData(att, fields_no_content, conn);
				if (atts != null && atts.size() > 0) {
					for (int j =0; j < atts.size(); j++) {
						Data curAtt = atts.getData(j);
						File file = new File(curAtt.getString("FILESYSTEM_PATH"),curAtt.getString("RANDOM_NAME"));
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
		}finally{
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
	 * 根据附件表的主键删除对应附件记录信息
	 * @param attId (附件信息表的主键)
	 * @return
	 */
	public static int delAttById(String attId){
		Connection conn = null;
		DBTransaction dbt = null;
		int result = -1;

		try {
			conn = DatasourceManager.getConnection();
			dbt = DBTransaction.getInstance(conn);
			
			DataList dataList = new DataList();
			AttTypeHandler attTypeHandler = new AttTypeHandler();
			AttHandler attHandler = new AttHandler();
			
			// Without a type code, every attachment type is tried in turn, because the id could be
			// in any of their tables.
			dataList = attTypeHandler.findAllAttType("ATT_TYPE",
							"ID", att_type_all, conn);
			
			for (int i =0 ; i < dataList.size(); i++) {
				Data data = dataList.getData(i);
				
				Data att = new Data();
				att.setEntityName(data.getString("ENTITY_NAME"));
				att.setPrimaryKey("ID");
				att.add("ID", attId);
				
				if (AttType.SELECT_VALUE_FIRST == data.getInt("STORE_TYPE")) {
					DataList atts = attHandler.findAttByData(att, fields_no_content, conn);
					if (atts != null && atts.size() > 0) {
						for (int j =0; j < atts.size(); j++) {
							Data curAtt = atts.getData(j);
							File file = new File(curAtt.getString("FILESYSTEM_PATH"),curAtt.getString("RANDOM_NAME"));
							if (file.exists()) {
								System.gc();
								file.delete();
							}
						}
					}
				}
				
				// result is overwritten on each pass, so the value returned comes from the last
				// type's table, not a total across tables.
				result = attHandler.delAtt(att, conn);
			}
			
			// A single commit covers the deletes in all tables, and an exception in any table
			// rolls all of them back.
			dbt.commit();
		} catch (Exception e) {
			try {
				dbt.rollback();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}finally{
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
	 * 根据业务主键删除所有附件信息{包括磁盘文件或数据库存储方式}
	 * @param packageId
	 * @return
	 */
	@Deprecated
	public static int delAttsOfPackageId(String packageId){
		Connection conn = null;
		DBTransaction dbt = null;
		int result = -1;

		try {
			conn = DatasourceManager.getConnection();
			dbt = DBTransaction.getInstance(conn);
			
			DataList dataList = new DataList();
			AttTypeHandler attTypeHandler = new AttTypeHandler();
			AttHandler attHandler = new AttHandler();
			
			// Walks every attachment type and deletes the package's rows from each table, removing
			// disk files first for types whose STORE_TYPE equals SELECT_VALUE_FIRST.
			dataList = attTypeHandler.findAllAttType("ATT_TYPE",
							"ID", att_type_all, conn);
			
			for (int i =0 ; i < dataList.size(); i++) {
				Data data = dataList.getData(i);
				
				Data att = new Data();
				att.setEntityName(data.getString("ENTITY_NAME"));
				att.setPrimaryKey("PACKAGE_ID");
				att.add("PACKAGE_ID", packageId);
				
				if (AttType.SELECT_VALUE_FIRST == data.getInt("STORE_TYPE")) {
					DataList atts = attHandler.findAttByData(att, fields_no_content, conn);
					if (atts != null && atts.size() > 0) {
						for (int j =0; j < atts.size(); j++) {
							Data curAtt = atts.getData(j);
							File file = new File(curAtt.getString("FILESYSTEM_PATH"),curAtt.getString("RANDOM_NAME"));
							if (file.exists()) {
								System.gc();
								file.delete();
							}
						}
					}
				}
				
				// As in delAttById(String), only the last table's result survives in result.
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
		}finally{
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
	 * 根据业务主键和附件类型查询附件信息集合
	 * @param packageId 业务主表主键
	 * @param attTypeCode 附件类型编码
	 * @return List<Att>附件信息集合{磁盘存储方式或者数据库存储方式}
	 */
	public static List<Att> findAttListByPackageId(String packageId,String smallType,String attTypeCode){
		// Metadata only: content is not loaded, so no file streams are opened for the caller to
		// close.
		return findAttListByPackageId(packageId, smallType, attTypeCode, false);
	}
	
	/**
	 * 根据业务主键和附件类型查询附件信息集合
	 * @param packageId 业务主表主键
	 * @param attTypeCode 附件类型编码
	 * @return List<Att>附件信息集合{磁盘存储方式或者数据库存储方式}
	 */
	public static List<Att> findAttListByPackageId(String packageId,String attTypeCode){
		return findAttListByPackageId(packageId, null, attTypeCode, false);
	}
	
	/**
	 * 根据业务主键和附件类型查询附件信息集合
	 * @param packageId 业务主表主键
	 * @param smallType 业务数据小类（可选）
	 * @param attTypeCode 附件类型编码
	 * @param hasContent 是否需要附件文件或流对象
	 * @return List<Att>附件信息集合{磁盘存储方式或者数据库存储方式}
	 */
	public static List<Att> findAttListByPackageId(String packageId,String smallType,String attTypeCode,boolean hasContent){
		Connection conn = null;
		DataList dataList = new DataList();
		Data data = new Data();

		try {
			conn = DatasourceManager.getConnection();
			
			AttTypeHandler attTypeHandler = new AttTypeHandler();
			
			data.setEntityName("ATT_TYPE");
			data.setPrimaryKey("CODE");
			data.add("CODE",attTypeCode);
			// The type row decides which table is queried and, after the query, which Att
			// conversion is applied.
			data = attTypeHandler.findAttTypeByKey(data, conn);
			if (data == null) {
				// This exception is caught just below and printed. data is null by then, so the
				// method falls through and returns the conversion of the still-empty list.
				throw new RuntimeException("附件类型【"+attTypeCode+"】不存在!");
			}

			Data att = new Data();
			att.setEntityName(data.getString("ENTITY_NAME"));
			if (smallType != null && !"".equals(smallType)) {
				att.setPrimaryKey("PACKAGE_ID","SMALL_TYPE");
				att.add("PACKAGE_ID",packageId);
				att.add("SMALL_TYPE",smallType);
			}else{
				att.setPrimaryKey("PACKAGE_ID");
				att.add("PACKAGE_ID",packageId);
			}
			
			AttHandler attHandler = new AttHandler();
			
			String[] fields = null;
			
			// hasContent switches to the column list that includes ATT_CONTENT; for database
			// storage, the content then comes back from the query itself.
			if (hasContent) {
				fields = fields_yes_content;
			}else{
				fields = fields_no_content;
			}
			
			dataList = attHandler.findAttByData(att, fields, conn);
			
			// For disk storage, each row gets an open FileInputStream as content, or null when the
			// file no longer exists. These streams stay open after return and the caller must
			// close them, as copyAtts does for disk-to-disk copies.
			if (hasContent && AttType.STORE_TYPE_DISK == data.getInt("STORE_TYPE")) {
				for (int i = 0; i < dataList.size(); i++) {
					Data cAtt = dataList.getData(i);
					File file = new File(cAtt.getString("FILESYSTEM_PATH"),cAtt.getString("RANDOM_NAME"));
					FileInputStream stream = null;
					if (file.exists()) {
						stream = new FileInputStream(file);
					}
					cAtt.add("ATT_CONTENT", stream);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
    	// The conversion is chosen by storage type: disk rows go through fromDataList2Disk, and
    	// every other case, including a missing type, goes through fromDataList2Db.
    	if (data != null && AttType.STORE_TYPE_DISK == data.getInt("STORE_TYPE")) {
			return Att.fromDataList2Disk(dataList);
		}else{
			return Att.fromDataList2Db(dataList);
		}
	}
	
	/**
	 * 根据业务主表主键和附件类型查询是否存有附件
	 * @param packageId 业务主表主键
	 * @param attTypeCode 附件类型编码
	 * @return int (-1代表发生异常，>=1则代表有多少个附件)
	 */
	public static int haveAttsByPackageId(String packageId,String attTypeCode){
		// A null small type means the count covers the whole package under that type.
		return haveAttsByPackageId(packageId, null, attTypeCode);
	}
	
	/**
	 * 根据业务主表主键和附件类型查询是否存有附件
	 * @param packageId 业务主表主键
	 * @param smallType 业务数据小类（可选）
	 * @param attTypeCode 附件类型编码
	 * @return int (-1代表发生异常，>=1则代表有多少个附件)
	 */
	public static int haveAttsByPackageId(String packageId,String smallType,String attTypeCode){
		Connection conn = null;
		int count = 0;

		try {
			conn = DatasourceManager.getConnection();
			
			AttTypeHandler attTypeHandler = new AttTypeHandler();
			
			// A comma in the type code switches to batch mode: the k-th code is paired with the
			// k-th package id and small type, and the counts are summed. Example: codes "A,B" with
			// packages "p1,p2" count (A,p1) plus (B,p2); with package "p1", the id is repeated to
			// ["p1","p1"].
			if(attTypeCode.contains(",")){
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
				// Small types are split only when they contain a comma. Otherwise each slot stays
				// null, and that pair is counted without a SMALL_TYPE condition.
				if (smallType != null && !"".equals(smallType)
						&&smallType.contains(",")) {
					smalls = smallType.split(",");
					if (smalls == null) {
						smalls = new String[codes.length];
					}
				}else{
					smalls = new String[codes.length];
				}
				
				if(codes != null){
					for (int k = 0; k < codes.length; k++) {
						String typeCode = codes[k];
						String pckId = pckIds[k];
						String small = smalls[k];
						
						Data data = new Data();
						data.setEntityName("ATT_TYPE");
						data.setPrimaryKey("CODE");
						data.add("CODE",typeCode);
						data = attTypeHandler.findAttTypeByKey(data, conn);
						
						Data att = new Data();
						att.setEntityName(data.getString("ENTITY_NAME"));
						if (small != null && !"".equals(small)) {
							att.setPrimaryKey("PACKAGE_ID","SMALL_TYPE");
							att.add("PACKAGE_ID",pckId);
							att.add("SMALL_TYPE",small);
						}else{
							att.setPrimaryKey("PACKAGE_ID");
							att.add("PACKAGE_ID",pckId);
						}
						
						AttHandler attHandler = new AttHandler();
						
						// statAtts counts matching rows on the shared connection, and each pair's
						// count is added to the total.
						int result = attHandler.statAtts(att, conn);

						count += result;
					}
				}
			}else{
				Data data = new Data();
				data.setEntityName("ATT_TYPE");
				data.setPrimaryKey("CODE");
				data.add("CODE", attTypeCode);
				data = attTypeHandler.findAttTypeByKey(data, conn);
				
				// The key set here is set again by the small-type check below, which picks
				// PACKAGE_ID alone or PACKAGE_ID plus SMALL_TYPE.
				Data att = new Data();
				att.setEntityName(data.getString("ENTITY_NAME"));
				att.setPrimaryKey("PACKAGE_ID");
				att.add("PACKAGE_ID", packageId);
				
				if (smallType != null && !"".equals(smallType)) {
					att.setPrimaryKey("PACKAGE_ID","SMALL_TYPE");
					att.add("PACKAGE_ID",packageId);
					att.add("SMALL_TYPE",smallType);
				}else{
					att.setPrimaryKey("PACKAGE_ID");
					att.add("PACKAGE_ID",packageId);
				}
				
				AttHandler attHandler = new AttHandler();
				
				count = attHandler.statAtts(att, conn);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception returns -1, so callers can tell a failure apart from a package that
			// has zero attachments.
			return -1;
		}finally{
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return count;
	}
	
	/**
	 * 根据业务主键查询所有附件信息集合{包括磁盘文件或数据库存储方式}
	 * @param packageId
	 * @return
	 */
	public static List<Att> findAttListByPackageId(String packageId){
		// Shortcut that loads metadata only, across every attachment type.
		return findAttListByPackageId(packageId, false);
	}
	
	/**
	 * 根据业务主键查询所有附件信息集合{包括磁盘文件或数据库存储方式}
	 * @param packageId 业务id
	 * @param hasContent 是否需要大文件对象
	 * @return
	 */
	public static List<Att> findAttListByPackageId(String packageId,boolean hasContent){
		Connection conn = null;
		DataList attList = new DataList();
		List<Att> atts = new ArrayList<Att>();
		
		try {
			conn = DatasourceManager.getConnection();
			
			AttTypeHandler attTypeHandler = new AttTypeHandler();
			AttHandler attHandler = new AttHandler();
			
			DataList dataList = new DataList();
			// Every attachment type is queried for the package, and the rows from all tables are
			// merged into one result list.
			dataList = attTypeHandler.findAllAttType("ATT_TYPE",
							"ID", att_type_all, conn);
			
			for (int i =0 ; i < dataList.size(); i++) {
				Data data = dataList.getData(i);

				Data att = new Data();
				att.setEntityName(data.getString("ENTITY_NAME"));
				att.setPrimaryKey("PACKAGE_ID");
				att.add("PACKAGE_ID", packageId);
				
				String[] fields = null;
				
				if (hasContent) {
					fields = fields_yes_content;
				}else{
					fields = fields_no_content;
				}
				
				attList = attHandler.findAttByData(att, fields, conn);

				if (attList != null && attList.size() > 0) {
					// When content is requested, disk-stored rows get an open FileInputStream, or
					// null if the file is missing; the caller owns these streams.
					if (hasContent && AttType.STORE_TYPE_DISK == data.getInt("STORE_TYPE")) {
						for (int j = 0; j < attList.size(); j++) {
							Data cAtt = attList.getData(j);
							File file = new File(cAtt.getString("FILESYSTEM_PATH"),cAtt.getString("RANDOM_NAME"));
							FileInputStream stream = null;
							if (file.exists()) {
								stream = new FileInputStream(file);
							}
							cAtt.add("ATT_CONTENT", stream);
						}
					}
					
					// Each table's rows are converted with the method matching that table's own
					// store type before merging, so one result list can mix disk and database
					// attachments.
					if (AttType.STORE_TYPE_DISK == data.getInt("STORE_TYPE")) {
						atts.addAll(Att.fromDataList2Disk(attList));
					}else{
						atts.addAll(Att.fromDataList2Db(attList));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		// An empty result is returned as null, not as an empty list. An exception partway through
		// returns whatever was gathered before it.
		return atts.isEmpty() ? null : atts;
	}
	
	/**
	 * 根据业务主键查询所有附件的总数量{包括磁盘文件或数据库存储方式}
	 * @param packageId
	 * @return
	 */
	public static int haveAttsByPackageId(String packageId){
		Connection conn = null;
		int count = 0;
		
		try {
			conn = DatasourceManager.getConnection();
			
			AttTypeHandler attTypeHandler = new AttTypeHandler();
			AttHandler attHandler = new AttHandler();
			
			DataList dataList = new DataList();
			dataList = attTypeHandler.findAllAttType("ATT_TYPE",
							"ID", att_type_all, conn);
			
			// Without a comma, the single package is counted across every type table; with commas,
			// each id is counted across every table. Example: "p1,p2" with three types runs six
			// queries and sums their row counts.
			if (!packageId.contains(",")) {
				for (int i =0 ; i < dataList.size(); i++) {
					Data data = dataList.getData(i);
					
					Data att = new Data();
					att.setEntityName(data.getString("ENTITY_NAME"));
					att.setPrimaryKey("PACKAGE_ID");
					att.add("PACKAGE_ID", packageId);
					
					// The count uses the size of the fetched metadata rows rather than statAtts.
					DataList attList = attHandler.findAttByData(att, fields_no_content, conn);
					if (attList != null && attList.size() > 0) {
						count += attList.size();
					}
				}
			}else{
				String[] pckIds = packageId.split(",");
				if (pckIds != null) {
					for (String pckId : pckIds) {
						for (int i =0 ; i < dataList.size(); i++) {
							Data data = dataList.getData(i);
							
							Data att = new Data();
							att.setEntityName(data.getString("ENTITY_NAME"));
							att.setPrimaryKey("PACKAGE_ID");
							att.add("PACKAGE_ID", pckId);
							
							DataList attList = attHandler.findAttByData(att, fields_no_content, conn);
							if (attList != null && attList.size() > 0) {
								count += attList.size();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure returns -1 instead of a partial count.
			return -1;
		}finally{
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return count;
	}
	
	/**
	 * 查出所有业务主键id
	 * @return
	 */
	public static String[] findAllPackageIds(){
		Connection conn = null;
		DataList attList = new DataList();
		DataList finalList = new DataList();
		
		try {
			conn = DatasourceManager.getConnection();
			
			AttTypeHandler attTypeHandler = new AttTypeHandler();
			AttHandler attHandler = new AttHandler();
			
			DataList dataList = new DataList();
			dataList = attTypeHandler.findAllAttType("ATT_TYPE",
							"ID", att_type_all, conn);
			
			for (int i =0 ; i < dataList.size(); i++) {
				Data data = dataList.getData(i);
				
				// Each type's table contributes its package ids. The lists are concatenated here
				// without further de-duplication, so an id stored in two tables is returned twice.
				attList = attHandler.findDistinctPackageIds(data.getString("ENTITY_NAME"), conn);
				if (attList != null && attList.size() > 0) {
					for (int j = 0; j < attList.size(); j++) {
						finalList.add(attList.getData(j));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		// Returns null, not an empty array, when no ids were found or the lookups failed.
		String[] ids = null;
		if (finalList != null && finalList.size() > 0) {
			ids = new String[finalList.size()];
			for (int i = 0; i < finalList.size(); i++) {
				Data data = finalList.getData(i);
				ids[i] = data.getString("PACKAGE_ID");
			}
			return ids;
		}
		
		return ids;
	}
	
	/**
	 * 根据附件类型编码查询附件元数据
	 * @param attTypeCode 附件类型编码
	 * @return AttType(附件元数据，注意不是附件对象本身)
	 */
	public static AttType findAttTypeVo(String attTypeCode){
		Connection conn = null;
		Data data = new Data();
		data.setEntityName("ATT_TYPE");
		data.setPrimaryKey("CODE");
		data.add("CODE", attTypeCode);
		try {
			conn = DatasourceManager.getConnection();
			
			AttTypeHandler attTypeHandler = new AttTypeHandler();
			
			// If the lookup throws, data still holds the request built above, with only CODE set,
			// and that is what AttType.fromData receives.
			data = attTypeHandler.findAttTypeByKey(data, conn);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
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
	 * 根据附件类型主键ID查询附件元数据
	 * @param id 附件类型主键ID
	 * @return AttType(附件元数据，注意不是附件对象本身)
	 */
	public static AttType findAttTypeVoById(String id){
		Connection conn = null;
		Data data = new Data();
		data.setEntityName("ATT_TYPE");
		data.setPrimaryKey("ID");
		data.add("ID", id);
		try {
			conn = DatasourceManager.getConnection();
			
			AttTypeHandler attTypeHandler = new AttTypeHandler();
			
			// Same fallback as findAttTypeVo: on failure, the request holding only ID is passed to
			// AttType.fromData.
			data = attTypeHandler.findAttTypeByKey(data, conn);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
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
	 * 把附件由“未知”转成“生效”状态
	 * @param packageId 业务主键
	 * @param attTypeCode 附件类型编码
	 */
	public static void publishAttsOfPackageId(String packageId,String attTypeCode){
		// Delegates without a small type, so every row of the package in that type's table is
		// updated.
		publishAttsOfPackageId(packageId, null, attTypeCode);
	}
	
	/**
	 * 把附件由“未知”转成“生效”状态
	 * @param packageId 业务主键
	 * @param attTypeCode 附件类型编码
	 * @param smallType 小类（可选）
	 */
	public static void publishAttsOfPackageId(String packageId,String smallType,String attTypeCode){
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
			if (smallType != null && !"".equals(smallType)) {
				att.setPrimaryKey("PACKAGE_ID","SMALL_TYPE");
				att.add("PACKAGE_ID",packageId);
				att.add("SMALL_TYPE",smallType);
			}else{
				att.setPrimaryKey("PACKAGE_ID");
				att.add("PACKAGE_ID",packageId);
			}
			// STATUS 2 is also the value written by persistAtt and the copy methods; delGcAtts
			// selects only STATUS 1 rows.
			att.add("STATUS", "2");
			Date today = new Date();
	        // This MODIFY_DATE is zero-padded and includes hours, minutes and seconds, unlike the
	        // unpadded year-month-day form written by persistAtt and the copy methods.
	        SimpleDateFormat format = new SimpleDateFormat(
	                "yyyy-MM-dd HH:mm:ss");
	        String todayString = format.format(today);
	        att.add("MODIFY_DATE", todayString);
	        
	        AttHandler attHandler = new AttHandler();
	        // modAtt updates the rows matched by the key with the STATUS and MODIFY_DATE values;
	        // the commit follows only if it returns normally.
	        att = attHandler.modAtt(att, conn);
			
	        dbt.commit();
		} catch (Exception e) {
			try {
				dbt.rollback();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}finally{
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
	 * 把附件由“未知”转成“生效”状态
	 * @param packageId 业务主键
	 */
	public static void publishAttsOfPackageId(String packageId){
		Connection conn = null;
		DBTransaction dbt = null;
		
		try {
			conn = DatasourceManager.getConnection();
			dbt = DBTransaction.getInstance(conn);
			
			DataList dataList = new DataList();
			AttTypeHandler attTypeHandler = new AttTypeHandler();
			AttHandler attHandler = new AttHandler();
			
			dataList = attTypeHandler.findAllAttType("ATT_TYPE",
							"ID", att_type_all, conn);
			
			// Every attachment type table is updated for the package inside one transaction, and a
			// failure in any table rolls all of them back.
			for (int i =0 ; i < dataList.size(); i++) {
				Data data = dataList.getData(i);
				Data att = new Data();
				att.setEntityName(data.getString("ENTITY_NAME"));
				att.setPrimaryKey("PACKAGE_ID");
				att.add("PACKAGE_ID", packageId);
				att.add("STATUS", "2");
				// A fresh timestamp is formatted for each table, so different tables can receive
				// slightly different MODIFY_DATE values.
				Date today = new Date();
		        SimpleDateFormat format = new SimpleDateFormat(
		                "yyyy-MM-dd HH:mm:ss");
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
		}finally{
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
	 * 删除状态为1即“未知”状态的附件
	 * @return 删除个数
	 */
	public static int delGcAtts() {
		Connection conn = null;
		DBTransaction dbt = null;
		int result = 0;
		
		try {
			conn = DatasourceManager.getConnection();
			dbt = DBTransaction.getInstance(conn);
			DataList dataList = new DataList();
			AttTypeHandler attTypeHandler = new AttTypeHandler();
            AttHandler attHandler = new AttHandler();
            dataList = attTypeHandler.findAllAttType("ATT_TYPE", "ID", 
            				att_type_all, conn);
            // The first pass counts STATUS 1 rows in every table before anything is deleted, and
            // that count is what the method returns.
            for (int i =0 ; i< dataList.size(); i ++) {
                Data  data= dataList.getData(i);
                Data att = new Data();
                att.setEntityName(data.getString("ENTITY_NAME"));
                att.add("STATUS", "1");
                int statNum = attHandler.statGcCount(att, conn);
                result += statNum;
            }
            // The second pass deletes those rows table by table. For types whose STORE_TYPE equals
            // SELECT_VALUE_FIRST, it first fetches only ID, FILESYSTEM_PATH and RANDOM_NAME to
            // find and remove the files.
            for (int i =0 ; i< dataList.size(); i ++) {
                Data data = dataList.getData(i);
                Data att = new Data();
                att.setEntityName(data.getString("ENTITY_NAME"));
                att.setPrimaryKey("STATUS");
                att.add("STATUS","1");
                
                if (AttType.SELECT_VALUE_FIRST == data.getInt("STORE_TYPE")) {
                	String[] fields = {"ID","FILESYSTEM_PATH","RANDOM_NAME"};
                	DataList atts = attHandler.findAttByData(att, fields, conn);
                	if (atts != null && atts.size() > 0) {
						for (int j =0; j < atts.size(); j++) {
							Data curAtt = atts.getData(j);
							File file = new File(curAtt.getString("FILESYSTEM_PATH"),curAtt.getString("RANDOM_NAME"));
							if (file.exists()) {
								System.gc();
								file.delete();
							}
						}
					}
				}
                attHandler.delAtt(att, conn);
            }
            dbt.commit();
            
            return result;
		} catch (Exception e) {
		    try {
        		dbt.rollback();
        	} catch (Exception e1) {
        		throw new RuntimeException("定时器清空垃圾附件时事务回滚！", e1);
        	}
            throw new RuntimeException("定时器清空垃圾附件时出错！请检查......", e);
        } finally{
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
	 * 统计所有“未知”状态附件数量
	 * @return 总数量
	 */
	public static int statCountGcAtts() {
		Connection conn = null;
		int result = 0;
		
		try {
			conn = DatasourceManager.getConnection();
			DataList dataList = new DataList();
			AttTypeHandler attTypeHandler = new AttTypeHandler();
            AttHandler attHandler = new AttHandler();
            dataList = attTypeHandler.findAllAttType("ATT_TYPE", "ID", 
            				att_type_all, conn);
            // Performs the same count as the first pass of delGcAtts, without a transaction
            // because nothing changes; errors propagate as RuntimeException.
            for (int i =0 ; i< dataList.size(); i ++) {
                Data  data= dataList.getData(i);
                Data att = new Data();
                att.setEntityName(data.getString("ENTITY_NAME"));
                att.add("STATUS", "1");
                int statNum = attHandler.statGcCount(att, conn);
                result += statNum;
            }
            return result;
		} catch (Exception e) {
            throw new RuntimeException("定时器统计垃圾附件个数时出错！请检查......", e);
        } finally{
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
	 * 客户端直接调用此保存附件，其返回类型为Att
	 * @param attTypeCode 附件类型编码
	 * @param att 待存储附件
	 * @return Att 完整的附件信息元数据，包括ID,PACKAGE_ID,ATT_NAME,ATT_SIZE,ATT_TYPE,FILESYSTEM_PATH,
	 * CREATE_TIME,MODIFY_DATE,CREATE_USER,RANDOM_NAME,STATUS,TIME_NUM,ATT_TYPE_ID等对象信息
	 */
	@Deprecated
	public static Att storeAttOfDisk(String attTypeCode,Att att){
		Connection conn = null;
		DBTransaction dbt = null;
		
		Data data = new Data();
		AttType attType = new AttType();
		
		try {
			conn = DatasourceManager.getConnection();
			dbt = DBTransaction.getInstance(conn);
			
			AttHandler attHandler = new AttHandler();
			
			// With an empty code or a null att, nothing is inserted, yet the commit still runs and
			// the return converts the empty Data.
			if (attTypeCode != null && !"".equals(attTypeCode)) {
				// findAttTypeVo opens and closes its own connection, separate from the one holding
				// this transaction.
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
		}finally{
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
    	// The conversion follows the type's store type; when the code was empty, attType is a new
    	// AttType and its default store type decides.
    	if (AttType.STORE_TYPE_DISK == attType.getStoreType()) {
			return Att.fromData2Disk(data);
		}else{
			return Att.fromData2Db(data);
		}
	}
	
	/**
	 * 根据附件类型获取该附件首次或第一次存储路径地址
	 * @param attTypeCode 附件类型编码（区分业务）
	 * @return 附件首次或第一次存储路径地址
	 */
	@Deprecated
	public static String generateFirstStoreAttFilePath(String attTypeCode){
		String saveDir = null;
		
		try {
			if (attTypeCode == null || "".equals(attTypeCode)) {
				return null;
			}
			
			AttType attType = findAttTypeVo(attTypeCode);
			if (attType.getAppName() != null && !"".equals(attType.getAppName())) {
				saveDir = DiskpathManager.getDiskPath()+attType.getAppName()+"/"+attType.getModName()+"/"+attType.getEntityName()+"/";
			}else{
				/* 
				 * 有服务名时按 服务名/模块名/表名 拼接目录结构，
				 * 否则默认使用ENTITY_NAME表名作为区别业务的目录
				 */
				saveDir = DiskpathManager.getDiskPath()+attType.getEntityName()+"/";
			}
			/*
			 * 子目录由配置文件中配置的分盘策略实现类生成
			 */
			String finishPath = getInterfaceMethodResult(attType.getFileSortWeek());
			saveDir = saveDir + finishPath;
		} catch (InstantiationException e) {
			// Reflection failures are printed. saveDir already holds the base directory at that
			// point, so that base path is returned without the subdirectory.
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
		}else{
			return saveDir;
		}
	}
	
	/**
	 * 根据附件类型获取该附件当前的存储路径地址
	 * @param attTypeCode 附件类型编码（区分业务）
	 * @return 附件当前存储路径地址
	 */
	public static String generateCurrentStoreAttFilePath(String attTypeCode){
		// An empty array makes getInterfaceMethodResult call the rule's no-argument
		// generateStoreRulePath.
		return generateCurrentStoreAttFilePath(attTypeCode, new String[0]);
	}
	
	/**
	 * 根据附件类型获取该附件当前的存储路径地址
	 * @param attTypeCode 附件类型编码（区分业务）
	 * @param diskStoreRuleParamValues 附件分盘规则业务参数值对
	 * @return 附件当前存储路径地址
	 */
	public static String generateCurrentStoreAttFilePath(String attTypeCode,String... diskStoreRuleParamValues){
		String saveDir = null;
		
		try {
			if (attTypeCode == null || "".equals(attTypeCode)) {
				return null;
			}
			
			// Example: disk root R, app A, module M, entity T and a rule returning "x/" give R
			// followed by "A/M/T/x/". Without an app name, the result is R followed by "T/x/".
			AttType attType = findAttTypeVo(attTypeCode);
			if (attType.getAppName() != null && !"".equals(attType.getAppName())) {
				saveDir = DiskpathManager.getDiskPath()+attType.getAppName()+"/"+attType.getModName()+"/"+attType.getEntityName()+"/";
			}else{
				saveDir = DiskpathManager.getDiskPath()+attType.getEntityName()+"/";
			}
			/*
			 * 子目录由配置文件中配置的分盘策略实现类生成
			 */
			String finishPath = getInterfaceMethodResult(attType.getFileSortWeek(),diskStoreRuleParamValues);
			saveDir = saveDir + finishPath;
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
		
		// Null comes back only for an empty code. A rule failure still returns the base directory
		// without the subdirectory.
		if (saveDir == null || "".equals(saveDir)) {
			return null;
		}else{
			return saveDir;
		}
	}

	/**
	 * 判断业务主键是否有附件信息存储
	 * @param packageId 业务主键ID
	 * @return boolean true存在附件；false不存在附件
	 * @deprecated 请采用专门的统计个数接口
	 */
	@Deprecated
	public static boolean hasAttsByPackageId(String packageId){
		Connection conn = null;
		DataList attList = new DataList();
		
		try {
			conn = DatasourceManager.getConnection();
			
			AttTypeHandler attTypeHandler = new AttTypeHandler();
			AttHandler attHandler = new AttHandler();
			
			DataList dataList = new DataList();
			dataList = attTypeHandler.findAllAttType("ATT_TYPE",
							"ID", att_type_all, conn);
			
			for (int i =0 ; i < dataList.size(); i++) {
				Data data = dataList.getData(i);
				
				Data att = new Data();
				att.setEntityName(data.getString("ENTITY_NAME"));
				att.setPrimaryKey("PACKAGE_ID");
				att.add("PACKAGE_ID", packageId);
				
				attList = attHandler.findAttByData(att, AttHelper.fields_no_content, conn);
				
				// Stops at the first table holding a row for the package; the finally block still
				// closes the connection.
				if (attList != null && attList.size() > 0) {
					return true;
				}
			}
		} catch (Exception e) {
			// Errors read as false, the same as having no attachments.
			e.printStackTrace();
			return false;
		}finally{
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
	/**
	 * 手动获取全路径目录文件的配置 文件内容，包括.properties配置文件内容
	 * @param key
	 * @param configFileFullName （配置文件的全路径名）
	 * @return
	 */
	@Deprecated
	public static String getManualConfigValue(String key,String configFileFullName) {
		// ResourceBundle.getBundle resolves the argument as a bundle base name through the class
		// loader, not as a file-system path. A missing bundle or key throws
		// MissingResourceException to the caller.
		ResourceBundle properties = ResourceBundle.getBundle(configFileFullName);
		
		return properties.getString(key);
	}
	
	/**
	 * 支持流式上传，注意使用此方法必须在调用方法内部进行流的close()处理
	 * @param stream 文件流对象
	 * @param fileSize 文件流的大小
	 * @param attTypeCode 附件类型编码
	 * @param packageId 业务主键
	 * @param fileName 附件原始名称
	 * @param smallType 附件的类型的小类（可选）
	 * @param bigType 附件的类型的大类（可选）
	 * @param diskStoreRuleParamValues 用于磁盘分盘策略的参数（可选）
	 * @return 若成功则true；失败则false
	 */
	public static boolean manualUploadAtt(InputStream stream,long fileSize,String attTypeCode,String packageId,
										String fileName,String smallType,String bigType,String... diskStoreRuleParamValues)
	{
		Connection conn = null;
		DBTransaction dbt = null;
		boolean result = false;
		
		try {
			conn = DatasourceManager.getConnection();
			dbt = DBTransaction.getInstance(conn);
			// Both the code and the package id are required. Otherwise nothing is written, nothing
			// is committed, and false is returned.
			if (attTypeCode != null && !"".equals(attTypeCode) && packageId != null && !"".equals(packageId)) {
				AttTypeHandler attTypeHandler = new AttTypeHandler();
				Data data = new Data();
				data.setEntityName("ATT_TYPE");
				data.setPrimaryKey("CODE");
				data.add("CODE", attTypeCode);
				data = attTypeHandler.findAttTypeByKey(data, conn);
                String fileNameOri = null;
                String randomName = null;
                
                /*
                 * 获取附件的源名，并生成一个新的随机文件名
                 */
                if(fileName != null && !"".equals(fileName)) {
                	fileNameOri = fileName;
                	// The stored random name is a new UUID followed by the original extension:
                	// "report.pdf" gives a UUID plus ".pdf", and "README" gives the bare UUID.
                	// Without a file name, both names are empty strings.
                	randomName = UUID.randomUUID().toString()+(fileNameOri.lastIndexOf(".")!=-1?fileNameOri.substring(fileNameOri.lastIndexOf(".")):"");
                }else{
                	fileNameOri = "";
                	randomName = "";
                }
                /* 判断附件存储去向{磁盘或存于数据库},磁盘存储逻辑处理 */
				if (AttType.SELECT_VALUE_FIRST == data.getInt("STORE_TYPE")) {
                    // This path places files under disk root plus ENTITY_NAME only, not the
                    // APP_NAME/MOD_NAME layout built by generateCurrentStoreAttFilePath and
                    // copyDBAttToDisk.
                    String saveDir = DiskpathManager.getDiskPath()+data.getString("ENTITY_NAME")+"/";
                    
                    /*
                     * 子目录由配置文件中配置的分盘策略实现类生成
                     */
                    String finishPath = getInterfaceMethodResult(data.getString("FILE_SORT_WEEK"),
																				diskStoreRuleParamValues);
                    // diskAttPersist appends finishPath to saveDir, creates the directories, reads
                    // the stream to its end, and then inserts the row.
                    diskAttPersist(data, stream, saveDir, packageId, fileSize, fileNameOri,
									randomName, finishPath, conn,smallType, bigType);
				}else{
					// A null saveDir makes persistAtt leave FILESYSTEM_PATH empty and skip
					// RANDOM_NAME. isStream true makes it write fileSize bytes from the stream
					// into the content column.
					persistAtt(data, stream, null, packageId, fileSize,fileNameOri,
								randomName, true, conn,smallType, bigType);
				}
				// The commit comes only after both the file write and the insert. A failure rolls
				// back the row and makes the method return false.
				dbt.commit();
				result = true;
			}
		} catch (Exception e) {
			result = false;
			try {
				dbt.rollback();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}finally{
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
	 * 支持文件上传
	 * @param file 文件上传对象
	 * @param attTypeCode 附件类型编码
	 * @param packageId 业务主键
	 * @param fileName 附件原始名称
	 * @param smallType 附件的类型的小类（可选）
	 * @param bigType 附件的类型的大类（可选）
	 * @param diskStoreRuleParamValues 用于磁盘分盘策略的参数（可选）
	 * @return 若成功则true；失败则false
	 */
	public static boolean manualUploadAtt(File file,String attTypeCode,String packageId,
										String fileName,String smallType,String bigType,String... diskStoreRuleParamValues)
	{
		Connection conn = null;
		DBTransaction dbt = null;
		boolean result = false;
		
		try {
			conn = DatasourceManager.getConnection();
			dbt = DBTransaction.getInstance(conn);
			if (attTypeCode != null && !"".equals(attTypeCode) && packageId != null && !"".equals(packageId)) {
				AttTypeHandler attTypeHandler = new AttTypeHandler();
				Data data = new Data();
				data.setEntityName("ATT_TYPE");
				data.setPrimaryKey("CODE");
				data.add("CODE", attTypeCode);
				data = attTypeHandler.findAttTypeByKey(data, conn);
                // The size comes from File.length, so callers of this overload do not pass it.
                long fileSize = file.length();
                String fileNameOri = null;
                String fileNameFromFile = file.getName();
                
                /*
                 * 获取附件的源名，并生成一个新的随机文件名
                 */
                if(fileName != null && !"".equals(fileName)) {
                	fileNameOri = fileName;
                }else{
                	fileNameOri = fileNameFromFile;
                }
                
				// The random name's extension comes from the file on disk, while ATT_NAME prefers
				// the supplied name. Example: a file "tmp9.upload" uploaded as "contract.pdf" is
				// saved as a UUID plus ".upload", with ATT_NAME "contract.pdf" and ATT_TYPE "pdf".
				String randomName = UUID.randomUUID().toString()+(fileNameFromFile.lastIndexOf(".")!=-1?fileNameFromFile.substring(fileNameFromFile.lastIndexOf(".")):"");

                /* 判断附件存储去向{磁盘或存于数据库},磁盘存储逻辑处理 */
				if (AttType.SELECT_VALUE_FIRST == data.getInt("STORE_TYPE")) {
                    String saveDir = DiskpathManager.getDiskPath()+data.getString("ENTITY_NAME")+"/";
                    /*
                     * 子目录由配置文件中配置的分盘策略实现类生成
                     */
                    String finishPath = getInterfaceMethodResult(data.getString("FILE_SORT_WEEK"),
																				diskStoreRuleParamValues);
                    diskAttPersist(data, file, saveDir, packageId, fileSize, fileNameOri,
									randomName, finishPath, conn,smallType, bigType);
				}else{
					// For database storage, persistAtt opens its own FileInputStream on the file
					// to fill the content column.
					persistAtt(data, file, null, packageId, fileSize,fileNameOri,
								randomName, true, conn,smallType, bigType);
				}
				dbt.commit();
				result = true;
			}
		} catch (Exception e) {
			result = false;
			try {
				dbt.rollback();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}finally{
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
	 * 手动上传，参数从map中按约定的key取出
	 * @param file 文件对象
	 * @param map（key：CODE）附件类型编码
	 * @param map（key：PACKAGE_ID）业务主键
	 * @param map（key：FILE_NAME）附件原始名称
	 * @param map（key：SMALL_TYPE）附件的类型的小类（可选）
	 * @param map（key：BIG_TYPE）附件的类型的大类（可选）
	 * @param map（key：DISKSTORE_RULE_PARAMVALUES）磁盘分盘策略的参数（可选）
	 * @return 若成功则true；失败则false
	 * @deprecated 请直接使用对应的重载方法
	 * @see AttHelper#manualUploadAtt(File, String, String, String, String, String, String...)
	 */
	@Deprecated
	public static boolean manualUploadAtt(File file,Map<String,Object> map){
		// Missing keys become null, and a null code or package id makes the delegate return false.
		// A value of the wrong type under any key throws ClassCastException, which is not caught
		// here.
		if(map != null&& !map.isEmpty()){
			String attTypeCode = (String)map.get(AttHelper.CODE);
			String packageId = (String)map.get(AttHelper.PACKAGE_ID);
			String fileName = (String)map.get(AttHelper.FILE_NAME);
			String smallType = (String)map.get(AttHelper.SMALL_TYPE);
			String bigType = (String)map.get(AttHelper.BIG_TYPE);
			String[] diskStoreRuleParamValues = (String[])map.get(AttHelper.DISKSTORE_RULE_PARAMVALUES);
			return manualUploadAtt(file, attTypeCode, packageId, fileName,smallType, bigType,diskStoreRuleParamValues);
		}
		return false;
	}
	
	/**
	 * 手动上传文件
	 * @param file 文件对象
	 * @param attTypeCode 附件类型编码
	 * @param packageId 业务主键
	 * @return 若成功则true；失败则false
	 */
	public static boolean manualUploadAtt(File file,String attTypeCode,String packageId){
		// No display name, small type or big type is given, so ATT_NAME falls back to the file's
		// own name.
		return manualUploadAtt(file, attTypeCode, packageId , null, null,null);
	}
	
	/**
	 * 辅助方法：利用Java反射机制执行分盘策略实现类生成子目录
	 * @param fileSortWeekKey api配置表中的key字段（用来确定某个子类的定义）
	 * @param diskStoreRuleParamValues 磁盘储存方式自定义规则业务参数值，传递给具体实现类
	 * @return String 子目录路径，无则为空串
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 * @throws NoSuchMethodException
	 * @throws InvocationTargetException
	 */
	@SuppressWarnings("rawtypes")
	private static String getInterfaceMethodResult(String fileSortWeekKey,String... diskStoreRuleParamValues)
		throws InstantiationException,IllegalAccessException,ClassNotFoundException,
				NoSuchMethodException,InvocationTargetException
	{
		Object result = null;
        if (fileSortWeekKey != null && !"".equals(fileSortWeekKey)) {
        	// The key, an attachment type's FILE_SORT_WEEK, is looked up in configuration to get a
        	// class name. That class must extend AbstractDiskStoreRule and have an accessible
        	// no-argument constructor.
        	String implClass = DatasourceManager.getConfigValue(fileSortWeekKey);

        	if (implClass != null && !"".equals(implClass)) {
        		Class clazz = Class.forName(implClass);
            	
            	AbstractDiskStoreRule obj = (AbstractDiskStoreRule)clazz.newInstance();
            	// A null or empty parameter array selects the no-argument generateStoreRulePath;
            	// otherwise the values are passed through unchanged.
            	if (diskStoreRuleParamValues != null&&diskStoreRuleParamValues.length > 0) {
                	result = obj.generateStoreRulePath(diskStoreRuleParamValues);
            	}else{
            		result = obj.generateStoreRulePath();
            	}
			}
		}
        
        // An empty key, an unconfigured key or a null rule result each give an empty string, so
        // callers can append the result to a directory unconditionally.
        return result != null? (String)result: "";
	}
	
	/**
	 * 辅助方法1：用流数据通道的方式把源文件写到磁盘，且把信息保存到附件表中
	 * @param attType
	 * @param file
	 * @param saveDir
	 * @param packageId
	 * @param fileSize
	 * @param fileNameOri
	 * @param randomName
	 * @param fileSortWeek
	 * @param conn
	 * @param smallType
	 * @param bigType
	 * @return
	 * @throws Exception
	 * @throws SQLException
	 */
	private static String diskAttPersist(Data attType,File file,String saveDir,String packageId,
										long fileSize,String fileNameOri,String randomName,
										String fileSortWeek,Connection conn,
										String smallType,String bigType)
										throws Exception,SQLException
	{
    	// Here fileSortWeek carries the subdirectory returned by the rule, not the configuration
    	// key. It is appended to saveDir, and any missing directories are created.
    	saveDir = saveDir + fileSortWeek;
    	File validFile = new File(saveDir);
    	if (!validFile.exists()) {
			validFile.mkdirs();
		}
        FileInputStream inputStream = new FileInputStream(file);  
        FileOutputStream outputStream = new FileOutputStream(new File(saveDir,randomName));  
        FileChannel in = inputStream.getChannel();  
        FileChannel out = outputStream.getChannel();  
        // transferFrom copies from position 0 of the source channel into the new file. Both
        // channels are closed before the row is recorded.
        out.transferFrom(in, 0, in.size());  
        in.close();  
        out.close();
        /*
         * 磁盘写完之后再把附件信息保存到数据库
         */
        return persistAtt(attType, file, saveDir, packageId, fileSize, fileNameOri, 
							randomName, false, conn,smallType, bigType);
	}
	
	/**
	 * Stream form of the disk write: it copies in 1024-byte chunks until end of stream and closes
	 * the caller's stream through the buffered wrapper. It then records the row with isStream
	 * false, so the stream is not read again.
	 */
	private static String diskAttPersist(Data attType,InputStream stream,String saveDir,String packageId,
											long fileSize,String fileNameOri,String randomName,
											String fileSortWeek,Connection conn,String smallType,
											String bigType)
											throws Exception,SQLException
	{
    	saveDir = saveDir + fileSortWeek;
    	File validFile = new File(saveDir);
    	if (!validFile.exists()) {
			validFile.mkdirs();
		}
		BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(new File(saveDir,randomName)));
		BufferedInputStream inputStream = new BufferedInputStream(stream);
		byte[] b = new byte[1024];
		int len = 0; 
		
		while((len = inputStream.read(b)) != -1){
			outputStream.write(b, 0, len);
			b = new byte[1024];
		}
		
		outputStream.flush();
		inputStream.close();
		outputStream.close();
		/*
         * 磁盘写完之后再把附件信息保存到数据库
         */
        return persistAtt(attType, stream, saveDir, packageId, fileSize, fileNameOri, 
        		randomName, false, conn,smallType, bigType);
	}
	
	/**
	 * 辅助方法2：把附件信息保存到附件表中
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
	private static String persistAtt(Data attType,File file,String saveDir,String packageId,long fileSize,
								String fileNameOri,String randomName,boolean isStream,Connection conn,
								String smallType,String bigType) throws Exception{
		Data att = new Data();
		att.setEntityName(attType.getString("ENTITY_NAME"));
		att.setPrimaryKey("ID");
    	// Each call inserts a new row with a fresh UUID as its ID, and that ID is the return
    	// value.
    	att.add("ID", UUID.randomUUID().toString());
    	att.add("PACKAGE_ID", packageId);
    	att.add("ATT_NAME", fileNameOri);
    	att.add("FILESYSTEM_PATH", saveDir == null ? "":saveDir);
    	// RANDOM_NAME is set only when a directory was given, so database-stored rows keep
    	// FILESYSTEM_PATH empty and have no RANDOM_NAME.
    	if (saveDir != null && !"".equals(saveDir) && saveDir.length() > 0) {
    		att.add("RANDOM_NAME", randomName);
		}
    	att.add("ATT_SIZE", Long.valueOf(fileSize));
    	String attLast = "";
    	if (fileNameOri != null && !"".equals(fileNameOri)) {
    		// ATT_TYPE is the text after the last dot: "report.v2.pdf" gives "pdf". A name without
    		// a dot is kept whole, so "README" gives "README".
    		String[] f = fileNameOri.split("\\.");
        	attLast = f[f.length-1];
		}
    	att.add("ATT_TYPE",attLast);
    	Calendar now = Calendar.getInstance();
    	// Calendar months start at 0, hence the +1. The date is built without zero padding, so
    	// month index 2 and day 5 produce the form year-3-5.
    	int month = now.get(Calendar.MONTH)+1;
    	att.add("CREATE_TIME",
                now.get(Calendar.YEAR) + "-" + month + "-"
                + now.get(Calendar.DATE));
    	att.add("MODIFY_DATE",
                now.get(Calendar.YEAR) + "-" + month + "-"
                + now.get(Calendar.DATE));
    	att.add("STATUS", "2");
    	att.add("TIME_NUM", Long.valueOf(new Date().getTime()));
    	att.add("ATT_TYPE_ID", attType.getString("ID"));
    	att.add("SMALL_TYPE", smallType);
    	att.add("BIG_TYPE", bigType);
    	
    	AttHandler attHandler = new AttHandler();
    	
    	// The placeholder is added only when isStream is true and the configured database_type
    	// equals oracle, ignoring case. Other databases insert the row without it and rely on the
    	// update below to fill the content.
    	if (isStream && "oracle".equalsIgnoreCase(DatasourceManager.getConfigValue("database_type"))) {
			att.add("ATT_CONTENT", BLOB.empty_lob());//为了支持流的处理，流处理之前可以是取空对象
		}
    	
    	att = attHandler.addAtt(att, conn);
    	
    	/*
         * 存于数据库时，再把文件内容以流的方式写入ATT_CONTENT字段
         */
        if (isStream) {
        	// The second step updates the row located by the new ID. It reads the file through a
        	// new FileInputStream for file.length() bytes, narrowed to int.
        	Data attStream = new Data();
        	attStream.setEntityName(attType.getString("ENTITY_NAME"));
        	attStream.setPrimaryKey("ID");
        	attStream.add("ID",att.get("ID"));
        	attStream.add("ATT_CONTENT", new FileInputStream(file));
        	attHandler.modAttBinaryStream(attStream, (int) file
	                    .length(), conn);
        }
        
        return att.getString("ID");
	}
	
	/**
	 * Mirror of the File version, except that content comes from the caller's stream and its
	 * length from fileSize. When isStream is true, the stream must still be unread.
	 */
	private static String persistAtt(Data attType,InputStream stream,String saveDir,String packageId,
			long fileSize,String fileNameOri,String randomName,boolean isStream,Connection conn,
			String smallType,String bigType) throws Exception{
		Data att = new Data();
		att.setEntityName(attType.getString("ENTITY_NAME"));
		att.setPrimaryKey("ID");
		att.add("ID", UUID.randomUUID().toString());
		att.add("PACKAGE_ID", packageId);
		att.add("ATT_NAME", fileNameOri);
		att.add("FILESYSTEM_PATH", saveDir == null ? "":saveDir);
		if (saveDir != null && !"".equals(saveDir) && saveDir.length() > 0) {
			att.add("RANDOM_NAME", randomName);
		}
		att.add("ATT_SIZE", Long.valueOf(fileSize));
		String attLast = "";
		if (fileNameOri != null && !"".equals(fileNameOri)) {
			String[] f = fileNameOri.split("\\.");
			attLast = f[f.length-1];
		}
		att.add("ATT_TYPE",attLast);
		Calendar now = Calendar.getInstance();
		int month = now.get(Calendar.MONTH)+1;
		att.add("CREATE_TIME",
	            now.get(Calendar.YEAR) + "-" + month + "-"
	            + now.get(Calendar.DATE));
		att.add("MODIFY_DATE",
	            now.get(Calendar.YEAR) + "-" + month + "-"
	            + now.get(Calendar.DATE));
		att.add("STATUS", "2");
		att.add("TIME_NUM", Long.valueOf(new Date().getTime()));
		att.add("ATT_TYPE_ID", attType.getString("ID"));
		att.add("SMALL_TYPE", smallType);
		att.add("BIG_TYPE", bigType);
		
		AttHandler attHandler = new AttHandler();
		
		if (isStream && "oracle".equalsIgnoreCase(DatasourceManager.getConfigValue("database_type"))) {
			att.add("ATT_CONTENT", BLOB.empty_lob());//为了支持流的处理，流处理之前可以是取空对象
		}
		
		att = attHandler.addAtt(att, conn);
		
		/*
         * 存于数据库时，再把流内容写入ATT_CONTENT字段
         */
		if (isStream) {
			Data attStream = new Data();
			attStream.setEntityName(attType.getString("ENTITY_NAME"));
			attStream.setPrimaryKey("ID");
			attStream.add("ID",att.get("ID"));
			attStream.add("ATT_CONTENT", stream);
			// fileSize is narrowed to int and passed as the number of bytes to take from the
			// stream.
			attHandler.modAttBinaryStream(attStream, (int) fileSize, conn);
		}
		
		return att.getString("ID");
	}
	
	/**
	 * 复制附件数据；新附件随机分配ID和路径名
	 * @param oldAttTypeCode 旧附件类型
	 * @param oldPackageId 旧业务主键
	 * @param newAttTypeCode 新附件类型
	 * @param newPackageId 新业务主键
	 * @return newPackageId
	 */
	public static String copyAtts(String oldAttTypeCode,String oldPackageId,String newAttTypeCode,String newPackageId) {
		// Passes no old or new small and big types, so all of the old package's rows under that
		// type are copied without classification.
		return copyAtts(oldAttTypeCode, oldPackageId, null, null, newAttTypeCode, newPackageId, null, null);
	}
	
	/**
	 * 复制附件数据；新附件随机分配ID和路径名
	 * @param oldAttTypeCode 旧附件类型
	 * @param oldPackageId 旧业务主键
	 * @param oldBigType 旧业务大类（可选）
	 * @param oldSmallType 旧业务小类（可选）
	 * @param newAttTypeCode 新附件类型
	 * @param newPackageId 新业务主键
	 * @param bigType 新业务大类（可选）
	 * @param smallType 新业务小类（可选）
	 * @param diskStoreRuleParamValues 磁盘分盘规则的条件参数值（可选）
	 * @return newPackageId
	 */
	public static String copyAtts(String oldAttTypeCode,String oldPackageId,String oldBigType,String oldSmallType,
					String newAttTypeCode,String newPackageId,String bigType,String smallType,String... diskStoreRuleParamValues) {

		// Old attachments are loaded with content. Database rows carry what the ATT_CONTENT column
		// yields; disk rows carry an open FileInputStream, or null if the file is missing.
		List<Att> attsList = findAttListByPackageId(oldPackageId, oldSmallType, oldAttTypeCode, true);
		
		AttType oldType = findAttTypeVo(oldAttTypeCode);
		AttType newType = findAttTypeVo(newAttTypeCode);
		
		// There are four routes, chosen by the old and new store types: database to database,
		// database to disk, disk to database, and disk to disk.
		if (AttType.STORE_TYPE_DATABASE == oldType.getStoreType()) {
			if (AttType.STORE_TYPE_DATABASE == newType.getStoreType()) {
				if (attsList != null && attsList.size() > 0) {
					for(Att att : attsList){
						copyAttOfDB(att,newAttTypeCode,newPackageId,bigType,smallType);
					}
					return newPackageId;
				}
			}else{
				if (attsList != null && attsList.size() > 0) {
					for(Att att : attsList){
						copyDBAttToDisk(att,newAttTypeCode,newPackageId,bigType,smallType,diskStoreRuleParamValues);
					}
					return newPackageId;
				}
			}
		}else{
			if (AttType.STORE_TYPE_DATABASE == newType.getStoreType()) {
				if (attsList != null && attsList.size() > 0) {
					for(Att att : attsList){
						// Path and random name are cleared before the database copy, whose content
						// comes from the file stream opened while loading.
						att.setFileSystemPath(null);
						att.setRandomName(null);
						copyAttOfDB(att,newAttTypeCode,newPackageId,bigType,smallType);
					}
					return newPackageId;
				}
			}else{
				if (attsList != null && attsList.size() > 0) {
					for(Att att : attsList){
						File file = new File(att.getFileSystemPath(),att.getRandomName());
						// Disk-to-disk copies re-upload from the original file, which gets a new
						// random name and a directory from the new type's rule. The stream opened
						// while loading is closed afterwards.
						manualUploadAtt(file, newAttTypeCode, newPackageId, att.getAttName(), smallType, bigType, diskStoreRuleParamValues);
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
		
		// newPackageId is returned in every case, including when there was nothing to copy or a
		// copy failed.
		return newPackageId;
	}
	
	/**
	 * 复制附件信息（数据库），大类和小类为空
	 * @param att 被复制的附件信息
	 * @param attTypeCode 新的附件类型编码
	 * @param newPackageId 指定业务主键
	 * @return String 返回业务主键
	 */
	public static String copyAttOfDB(Att att,String attTypeCode,String newPackageId){
		// Copies with no big or small type into the package id supplied by the caller.
		return copyAttOfDB(att, attTypeCode, newPackageId, null, null);
	}
	
	/**
	 * 复制附件信息（数据库）
	 * @param att 被复制的附件信息
	 * @param attTypeCode 新增附件的类型编码（不能为空）
	 * @param packageId 指定业务主键ID（不能为空）
	 * @param bigType 指定业务大类（可选）
	 * @param smallType 指定业务小类（可选）
	 * @return String 返回业务主键，参数为空时返回null
	 */
	public static String copyAttOfDB(Att att,String attTypeCode,String packageId,String bigType,String smallType){
		Connection conn = null;
		DBTransaction dbt = null;
		
		try {
			conn = DatasourceManager.getConnection();
			dbt = DBTransaction.getInstance(conn);
			// Null is returned only for an empty code or package id. After a caught failure, the
			// method still returns packageId.
			if (attTypeCode != null && !"".equals(attTypeCode) && packageId != null && !"".equals(packageId)) {
				AttType type = findAttTypeVo(attTypeCode);
				Data attData = Att.toData(att);
				
				attData.setEntityName(type.getEntityName());
				attData.setPrimaryKey("ID");
		    	// The copy gets a new ID, the target package and type ids, fresh unpadded
		    	// timestamps and STATUS 2; all other fields come from Att.toData(att).
		    	attData.add("ID", UUID.randomUUID().toString());
		    	attData.add("PACKAGE_ID", packageId);
		    	attData.add("ATT_TYPE_ID", type.getId());
		    	Calendar now = Calendar.getInstance();
		    	int month = now.get(Calendar.MONTH)+1;
		    	attData.add("CREATE_TIME",
		                now.get(Calendar.YEAR) + "-" + month + "-"
		                + now.get(Calendar.DATE));
		    	attData.add("MODIFY_DATE",
		                now.get(Calendar.YEAR) + "-" + month + "-"
		                + now.get(Calendar.DATE));
		    	attData.add("TIME_NUM", Long.valueOf(new Date().getTime()));
		    	attData.add("STATUS", "2");
		    	attData.add("SMALL_TYPE", smallType);
		    	attData.add("BIG_TYPE", bigType);
		    	
		    	AttHandler attHandler = new AttHandler();
		    	
		    	// On Oracle with content present, the row is inserted with an empty BLOB, and the
		    	// content stream is then written for getAttSize() bytes. Otherwise a single insert
		    	// is used.
		    	if ("oracle".equalsIgnoreCase(DatasourceManager.getConfigValue("database_type"))&&att != null
		    			&& att.getAttContent() != null) {
		    		attData.add("ATT_CONTENT", BLOB.empty_lob());
		    		
		    		attHandler.addAtt(attData, conn);
		    		/*
		             * oracle下先插入空的BLOB，再以流的方式写入附件内容
		             */
		    		if (att.getAttContent() != null) {
		    			Data attStream = new Data();
			        	attStream.setEntityName(type.getEntityName());
			        	attStream.setPrimaryKey("ID");
			        	attStream.add("ID",attData.get("ID"));
			        	attStream.add("ATT_CONTENT", att.getAttContent());
		            	attHandler.modAttBinaryStream(attStream, att.getAttSize(), conn);
		            }
				} else {
					attHandler.addAtt(attData, conn);
				}
		    	dbt.commit();
			} else {
				return null;
			}
		} catch (Exception e) {
			try {
				dbt.rollback();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}finally{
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
	 * 返回下载地址，若没有附件则返回为空
	 * @param attTypeCode 附件类型的code
	 * @param packageId 业务公用id
	 * @param isDownloadList 是否只下载附件清单（true是，false否）
	 * @return
	 */
	public static String generateDownloadUrl(String attTypeCode,String packageId,String isDownloadList){
		String downloadUrl = "";

		try {
			if (packageId != null && !"".equals(packageId)) {
				if (attTypeCode != null && !"".equals(attTypeCode)) {
					// A link is built only when the count is positive, so a -1 error count also
					// yields an empty string.
					int count = haveAttsByPackageId(packageId,attTypeCode);
					if (count > 0) {
						// Example: code C1, package p9, request prefix "do" and the default flag
						// give
						// att_upload/Upload.do?param=downloadAtt&CODE=C1&PACKAGE_ID=p9&SINGLE=false.
						// The parameters are concatenated without URL encoding.
						downloadUrl = "att_upload/Upload."+DatasourceManager.getRequestPrefix()
									+"?param=downloadAtt&CODE="+attTypeCode+"&PACKAGE_ID="+packageId+"&SINGLE="+isDownloadList;
					}else{
						downloadUrl = "";
					}
				}else{
					// Without a code, attachments of every type are counted, and the URL omits the
					// CODE parameter.
					int count = haveAttsByPackageId(packageId);
					if (count > 0) {
						downloadUrl = "att_upload/Upload."+DatasourceManager.getRequestPrefix()
									+"?param=downloadAtt&PACKAGE_ID="+packageId+"&SINGLE="+isDownloadList;
					}else{
						downloadUrl = "";
					}
				}
			}else{
				downloadUrl = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return downloadUrl;
	}
	
	/**
	 * 返回下载地址，若没有附件则返回为空
	 * @param attTypeCode 附件类型的code
	 * @param packageId 业务公用id
	 * @return String 下载链接,若没有附件则返回为空
	 */
	public static String generateDownloadUrl(String attTypeCode,String packageId){
		// SINGLE defaults to the string "false".
		return generateDownloadUrl(attTypeCode, packageId, "false");
	}
	
	/**
	 * Copies with no big or small type and no rule parameters.
	 */
	public static String copyDBAttToDisk(Att att,String attTypeCode,String packageId){
		return copyDBAttToDisk(att, attTypeCode, packageId, null, null);
	}
	
	/**
	 * 把数据库中存储的附件复制到磁盘上，逐字节读写，不适合大流量的操作
	 * @param att 被复制的附件信息
	 * @param attTypeCode 新增附件的类型编码（不能为空）
	 * @param packageId 指定业务主键ID（不能为空）
	 * @param bigType 指定业务大类（可选）
	 * @param smallType 指定业务小类（可选）
	 * @param diskStoreRuleParamValues 磁盘分盘规则的条件参数值（可选）
	 * @return String 返回业务主键，参数为空时返回null
	 */
	public static String copyDBAttToDisk(Att att,String attTypeCode,String packageId,
					String bigType,String smallType,String... diskStoreRuleParamValues){
		Connection conn = null;
		DBTransaction dbt = null;
		
		try {
			conn = DatasourceManager.getConnection();
			dbt = DBTransaction.getInstance(conn);
			if (attTypeCode != null && !"".equals(attTypeCode) && packageId != null && !"".equals(packageId)) {
				AttType type = findAttTypeVo(attTypeCode);
				
				Calendar now = Calendar.getInstance();
		    	int month = now.get(Calendar.MONTH)+1;
		    	String saveDir;
				// The target directory follows the same layout as generateCurrentStoreAttFilePath:
				// APP_NAME/MOD_NAME/ENTITY_NAME/ or ENTITY_NAME/ under the disk root, plus the
				// rule subdirectory.
				if (type.getAppName() != null && !"".equals(type.getAppName())) {
					saveDir = DiskpathManager.getDiskPath()+type.getAppName()+"/"+type.getModName()+"/"+type.getEntityName()+"/";
				}else{
					/* 
					 * 有服务名时按 服务名/模块名/表名 拼接目录结构，
					 * 否则默认使用ENTITY_NAME表名作为区别业务的目录
					 */
					saveDir = DiskpathManager.getDiskPath()+type.getEntityName()+"/";
				}
				
				/*
				 * 子目录由配置文件中配置的分盘策略实现类生成
				 */
				String finishPath = getInterfaceMethodResult(type.getFileSortWeek(),diskStoreRuleParamValues);
				saveDir = saveDir + finishPath;
				
				File validFile = new File(saveDir);
		    	if (!validFile.exists()) {
					validFile.mkdirs();
				}
		    	
		    	// The new file name is a UUID followed by the extension of ATT_NAME, for example a
		    	// UUID plus ".pdf" for "plan.pdf".
		    	String randomName = UUID.randomUUID().toString()+(att.getAttName().lastIndexOf(".")!=-1?att.getAttName().substring(att.getAttName().lastIndexOf(".")):"");
				
		    	// On Oracle, the content is read as a plain InputStream. On other databases, the
		    	// content must be a ByteArrayInputStream because of the cast in the else branch.
		    	// Both paths copy byte by byte through a buffer and then close the source.
		    	if ("oracle".equalsIgnoreCase(DatasourceManager.getConfigValue("database_type"))&&att != null
		    			&& att.getAttContent() != null) {
					InputStream inputStream = att.getAttContent();
					
					BufferedInputStream in = new BufferedInputStream(inputStream);
					FileOutputStream outputStream = new FileOutputStream(new File(saveDir,randomName));
					BufferedOutputStream out= new BufferedOutputStream(outputStream);
					int b;
					while((b=in.read())!=-1){
						out.write(b);
					}
					in.close();
					out.flush();
					out.close();
				} else {
					ByteArrayInputStream in = (ByteArrayInputStream)att.getAttContent();
					FileOutputStream outputStream = new FileOutputStream(new File(saveDir,randomName));
					BufferedOutputStream out= new BufferedOutputStream(outputStream);
					int b;
					while((b=in.read())!=-1){
						out.write(b);
					}
					in.close();
					out.flush();
					out.close();
				}
				
				// The new row starts from Att.toData(att) and gets a new ID, the target package,
				// the written file's directory and random name, fresh timestamps, STATUS 2 and the
				// target type id.
				Data attData = Att.toData(att);
				attData.setEntityName(type.getEntityName());
				attData.setPrimaryKey("ID");
		    	attData.add("ID", UUID.randomUUID().toString());
		    	attData.add("PACKAGE_ID", packageId);
		    	attData.add("FILESYSTEM_PATH", saveDir == null ? "":saveDir);
		    	if (saveDir != null && !"".equals(saveDir) && saveDir.length() > 0) {
		    		attData.add("RANDOM_NAME", randomName);
				}
		    	
		    	attData.add("CREATE_TIME",
		                now.get(Calendar.YEAR) + "-" + month + "-"
		                + now.get(Calendar.DATE));
		    	attData.add("MODIFY_DATE",
		                now.get(Calendar.YEAR) + "-" + month + "-"
		                + now.get(Calendar.DATE));
		    	attData.add("STATUS", "2");
		    	attData.add("TIME_NUM", Long.valueOf(new Date().getTime()));
		    	attData.add("ATT_TYPE_ID", type.getId());
		    	attData.add("SMALL_TYPE", smallType);
		    	attData.add("BIG_TYPE", bigType);
		    	
		    	AttHandler attHandler = new AttHandler();
		    	
		    	if ("oracle".equalsIgnoreCase(DatasourceManager.getConfigValue("database_type"))&&att != null
		    			&& att.getAttContent() != null) {
		    		attData.add("ATT_CONTENT", BLOB.empty_lob());
		    		
		    		attHandler.addAtt(attData, conn);
		    		/*
		             * oracle下先插入空的BLOB，再以流的方式写入附件内容
		             */
		    		if (att.getAttContent() != null) {
		    			Data attStream = new Data();
			        	attStream.setEntityName(type.getEntityName());
			        	attStream.setPrimaryKey("ID");
			        	attStream.add("ID",attData.get("ID"));
			        	attStream.add("ATT_CONTENT", att.getAttContent());
		            	attHandler.modAttBinaryStream(attStream, att.getAttSize(), conn);
		            }
				} else {
					attHandler.addAtt(attData, conn);
				}
		    	dbt.commit();
			} else {
				return null;
			}
		} catch (Exception e) {
			try {
				dbt.rollback();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}finally{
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
	 * Generates a new random package id, copies the attachment into it with no big or small type,
	 * and returns that id.
	 */
	public static String copyAttOfDB(Att att,String attTypeCode){
		return copyAttOfDB(att, attTypeCode, UUID.randomUUID().toString());
	}
	
	public static void main(String args[]) throws Exception{
	}
}
