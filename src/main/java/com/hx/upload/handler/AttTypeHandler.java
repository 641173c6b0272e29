/*
 * Manages attachment types: their ATT_TYPE rows, the per-type attachment table named by
 * ENTITY_NAME, and a matching directory under DiskpathManager's disk path. CREATE statements are
 * picked from the DatasourceManager config by the configured database_type. Drop statements come
 * from this handler's SQL bundle through BaseHandler.getSql. Callers supply the connection and
 * keep ownership of it.
 */
package com.hx.upload.handler;

import com.hx.upload.datasource.DataBaseFactory;
import com.hx.upload.datasource.DatasourceManager;
import com.hx.upload.datasource.DiskpathManager;
import com.hx.upload.datasource.IDataExecute;
import com.hx.upload.datasource.vo.Data;
import com.hx.upload.datasource.vo.DataList;

import java.io.File;
import java.sql.Connection;

public class AttTypeHandler extends BaseHandler {

	private IDataExecute ide;

	public Data addAttType(Data data, Connection conn) throws Exception {
		ide = DataBaseFactory.getDataBase(conn);
		return ide.create(data);
	}
	
	public Data modAttType(Data data, Connection conn) throws Exception {
		ide = DataBaseFactory.getDataBase(conn);
		return ide.store(data);
	}
	
	public int delAttTypeByData(Data data,Connection conn) throws Exception {
		ide = DataBaseFactory.getDataBase(conn);
		Data attType = new Data();
		attType.setEntityName(data.getEntityName());
		// Deletes by CODE alone, taking only the entity name and CODE from the input.
		attType.setPrimaryKey("CODE");
		attType.add("CODE", data.getString("CODE"));
		return ide.remove(attType);
	}
	
	public boolean createAttTable(Data data, Connection conn) throws Exception {
		// The DDL key is suffixed with database_type, so a type X reads
		// auto_create_att_table_sql_X; every {1} in it is then replaced by the ENTITY_NAME value.
		String tableSql = DatasourceManager.getConfig().getString("auto_create_att_table_sql_" + DatasourceManager.getConfig().getString("database_type"));
		tableSql = tableSql.replace("{1}", data.getString("ENTITY_NAME"));
		ide = DataBaseFactory.getDataBase(conn);
		return ide.execute(tableSql);
	}
	
	public void createDiskPath(Data data) {
		// The directory is the disk path with ENTITY_NAME and a slash appended directly, so the
		// disk path must end in a separator; missing parents are created too.
		StringBuffer diskpathBuff = new StringBuffer();
		diskpathBuff.append(DiskpathManager.getDiskPath());
		diskpathBuff.append(data.getString("ENTITY_NAME"));
		diskpathBuff.append("/");
		File diskpath = new File(diskpathBuff.toString());
		if(!diskpath.exists()){
			diskpath.mkdirs();
		}
	}
	
	/**
	 * Builds and creates the same directory as createDiskPath.
	 */
	public void rebuildDiskPath(Data data) {
		StringBuffer diskpathBuff = new StringBuffer();
		diskpathBuff.append(DiskpathManager.getDiskPath());
		diskpathBuff.append(data.getString("ENTITY_NAME"));
		diskpathBuff.append("/");
		File diskpath = new File(diskpathBuff.toString());
		if(!diskpath.exists()){
			diskpath.mkdirs();
		}
	}
	
	public void deleteDiskPath(Data data) {
		StringBuffer diskpathBuff = new StringBuffer();
		diskpathBuff.append(DiskpathManager.getDiskPath());
		diskpathBuff.append(data.getString("ENTITY_NAME"));
		diskpathBuff.append("/");
		// Removes the type's directory together with everything inside it.
		delFilePath(diskpathBuff.toString());
	}
	
	private void delFilePath(String pathName) {
		File path = new File(pathName);
		// A missing path or a plain file is left untouched.
		if((!path.exists()) || (!path.isDirectory())) {
			return;
		}
		if (path.listFiles().length == 0) {
			path.delete();
		} else {
			File[] files = path.listFiles();
			int fileLen = path.listFiles().length;
			for (int i = 0; i < fileLen; i++) {
				// Subdirectories are emptied first because File.delete removes a directory only
				// when it is empty; the directory itself is deleted last for the same reason.
				if (files[i].isDirectory()) {
					delFilePath(files[i].getAbsolutePath());
				}
				files[i].delete();
			}
			path.delete();
		}
		
	}
	
	public boolean delAttTable(Data data, Connection conn) throws Exception {
		String attTableName = data.getString("ENTITY_NAME");
		// The table name fills the delete_att_table template through BaseHandler.prepareSql.
		String sql = getSql("delete_att_table", attTableName);
		ide = DataBaseFactory.getDataBase(conn);
		return ide.execute(sql);
	}
	
	public Data findAttTypeByKey(Data data, Connection conn) throws Exception {
		ide = DataBaseFactory.getDataBase(conn);
		return ide.findByPrimaryKey(data);
	}
	
	public Data findAttTypeByKey(Data data, String[] fieldNames, Connection conn) throws Exception {
		ide = DataBaseFactory.getDataBase(conn);
		return ide.findByPrimaryKey(data, fieldNames);
	}
	
	public DataList findAllAttType(String att_type_table_name, String idCondition, String[] fieldNames, Connection conn) throws Exception {
		ide = DataBaseFactory.getDataBase(conn);
		return ide.findAll(att_type_table_name, idCondition, fieldNames);
	}
	
	public boolean delAttTypeTable(Connection conn) throws Exception {
		ide = DataBaseFactory.getDataBase(conn);
		String sql = getSql("delete_att_type_table");
		return ide.execute(sql);
	}
	
	public boolean rebuildAttTypeTable(Connection conn) throws Exception {
		// As in createAttTable, the DDL key is chosen by the configured database_type.
		String tableSql = DatasourceManager.getConfig().getString("create_att_type_sql_" + DatasourceManager.getConfig().getString("database_type"));
		ide = DataBaseFactory.getDataBase(conn);
		return ide.execute(tableSql);
	}
	
}
