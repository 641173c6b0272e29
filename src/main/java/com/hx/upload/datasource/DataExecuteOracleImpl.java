/*
 * Builds Oracle-flavoured SQL and prepared statements for the base executor: inserts, updates,
 * deletes, row counts and ROWNUM-based paging, plus writing a stream into a BLOB column. Most
 * methods take the table name, column list and primary-key names from a Data record (or from the
 * first record of a DataList), build the text with fillCreateSql, fillStoreSql or fillRemoveSql,
 * prepare it on the inherited conn, and bind values in the same order as the placeholders.
 * Date-like values are turned into Timestamps through convertObj. Statements are returned without
 * being executed, except in the BLOB path, which runs its own SELECT ... FOR UPDATE, writes the
 * data and returns null.
 */
package com.hx.upload.datasource;

import com.hx.upload.datasource.vo.Data;
import com.hx.upload.datasource.vo.DataList;
import com.hx.upload.utils.StringUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import oracle.sql.BLOB;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataExecuteOracleImpl extends BaseDataExecute {
	
	/**
	 * One static logger is shared by all instances; every generated SQL string is logged at debug
	 * level only.
	 */
	private static Log log = LogFactory.getLog(DataExecuteOracleImpl.class);

	@Override
	protected PreparedStatement getCreatePstmt(Data data) throws Exception {
		// Any key that is null, empty or the literal text "null" gets a random UUID string written
		// back into the same Data, so the caller's record also holds the generated key after this
		// call.
		String []keys = data.getPrimaryKeys();
		for (String pk : keys) {
			Object v = data.get(pk);
			if ( v == null || "".equals(v) || "null".equals(v)) {
				data.add(pk, UUID.randomUUID().toString());
			}
		}
		// The field list is read after keys are filled, so a generated key is both named in the
		// INSERT column list and bound as a value.
		Object[] fields = data.fields();
		String sql = fillCreateSql(data, fields);
		PreparedStatement pstmt = null;
		try {
			pstmt = this.conn.prepareStatement(sql);
			if (log.isDebugEnabled()) {
				log.debug("创建SQL语句：" + sql);
			}
			// i indexes the field array and j is the 1-based JDBC parameter index; both follow the
			// order of fillCreateSql, so column n in the SQL gets the value of field n.
			for(int i = 0, j = 1; i < fields.length; i ++, j ++) {
				Object obj = data.get(fields[i]);
				if (StringUtil.isDate(obj)) {
					// Values that StringUtil.isDate accepts go through convertObj, so a date
					// string in "yyyy-MM-dd HH:mm:ss" form and Date objects both become a
					// Timestamp; a value convertObj cannot read becomes Timestamp(0).
					pstmt.setTimestamp(j, new Timestamp(convertObj(obj)));
				} else if (obj instanceof BLOB) {
					pstmt.setBlob(j, (BLOB)obj);
				} else {
					pstmt.setObject(j, obj);
				}
			}
		} catch (Exception e) {
			// Every failure, including one from prepareStatement, is rethrown wrapped in a plain
			// Exception, and the partly bound statement is not closed here.
			throw new Exception(e);
		} 
		return pstmt;
	}

	@Override
	protected PreparedStatement getBatchCreatPstmt(DataList dataList)
			throws Exception {
		// With an empty DataList the loop never runs and the method returns null.
		Object[] fields = null;
		PreparedStatement pstmt = null;
		try {
			for(int i = 0; i < dataList.size(); i ++) {
				Data data = dataList.getData(i);
				String []keys = data.getPrimaryKeys();
				for (String pk : keys) {
					Object v = data.get(pk);
					if ( v == null || "".equals(v) || "null".equals(v)) {
						data.add(pk, UUID.randomUUID().toString());
					}
				}
				// Only the first row decides the column list and the SQL. Every later row is bound
				// by that same field list, so all rows must hold the same fields as row 0.
				if (i == 0) {
					fields = data.fields();
					String sql = fillCreateSql(data, fields);
					pstmt = this.conn.prepareStatement(sql);
					if (log.isDebugEnabled()) {
						log.debug("批量创建的SQL语句：" + sql);
					}
				}
				for(int j = 0, k = 1; j < fields.length; j++, k++) {
					Object obj = data.get(fields[j]);
					if (StringUtil.isDate(obj)) {
						pstmt.setTimestamp(k, new Timestamp(convertObj(obj)));
					} else {
						pstmt.setObject(k, obj);
					}
				}
				// Each row's bound values are queued with addBatch; the returned statement holds
				// the whole batch, ready to be run in one call.
				pstmt.addBatch();
			}
		} catch (Exception e) {
			throw new Exception(e);
		}
		return pstmt;
	}

	/**
	 * isCreate为true且存在空主键值时改为新增数据，否则按主键修改
	 */
	@Override
	protected PreparedStatement getStorePstmt(Data data, boolean isCreate)
			throws Exception {
		// Keys are read before the create check because the UPDATE's WHERE clause needs them when
		// no key is blank.
		String []keys = data.getPrimaryKeys();
		if (isCreate) {
			for (String pk : keys) {
				Object v = data.get(pk);
				if (v == null || "".equals(v) || "null".equals(v)) {
					// One blank key (null, "" or "null") is enough to switch to an INSERT, which
					// then generates UUIDs for every blank key.
					return getCreatePstmt(data);
				}
			}
		}
		Object[] fields = data.fields();
		String sql = fillStoreSql(data, fields, keys);
		PreparedStatement pstmt = null;
		try {
			pstmt = this.conn.prepareStatement(sql);
			if (log.isDebugEnabled()) {
				log.debug("修改的SQL语句：" + sql);
			}
			// k keeps running across both loops: SET values take positions 1..fields.length and
			// key values follow. Example: fields [ID, NAME] and keys [ID] give "UPDATE T SET ID =?
			// ,NAME =? WHERE ID = ?", bound as ID, NAME, ID.
			int k = 1;
			for(int j = 0; j < fields.length; j++, k++) {
				Object obj = data.get(fields[j]);
				if (StringUtil.isDate(obj)) {
					pstmt.setTimestamp(k, new Timestamp(convertObj(obj)));
				} else {
					pstmt.setObject(k, obj);
				}
			}
			for(int i = 0; i < keys.length; i ++, k++) {
				Object obj = data.get(keys[i]);
				if (StringUtil.isDate(obj)) {
					pstmt.setTimestamp(k, new Timestamp(convertObj(obj)));
				} else {
					pstmt.setObject(k, obj);
				}
			}
		} catch (Exception e) {
			throw new Exception(e);
		}
		return pstmt;
	}
	
	/* 通过SELECT ... FOR UPDATE取得Blob字段，并将数据流直接写入 */
	@Override
	protected PreparedStatement getStorePstmtBinaryStream(Data data, int streamSize) throws Exception {
		String []keys = data.getPrimaryKeys();
		Object[] fields = data.fields();
		// Collects every field whose name matches no primary key, ignoring case; the one left over
		// is taken as the BLOB column.
		StringBuffer noKeyField = new StringBuffer();
		if (keys != null && keys.length > 0) {
			if (fields != null && fields.length > 0) {
				for(int i = 0; i < fields.length; i++) {
					String field = (String) fields[i];
					boolean isKey = false;
					for(int j = 0; j < keys.length; j ++) {
						if (field.equalsIgnoreCase(keys[j])) {
							isKey = true;
						}
					}
					if (!isKey) {
						noKeyField.append(field).append(",");
					}
				}
			}
		}
		String displayFields = noKeyField.toString();
		String []finalFields = null;
		if (displayFields != null && !"".equals(displayFields)) {
			finalFields = displayFields.split(",");
		}
		String blobField = null;
		// Exactly one non-key field is required. With fields [ID, PHOTO] and key [ID], PHOTO is
		// chosen; with no keys or two or more non-key fields the RuntimeException below is thrown.
		if (finalFields != null && finalFields.length == 1) {
			blobField = finalFields[0];
		} else {
			throw new RuntimeException("大字段Blob一次只能更新一个字段……");
		}
		if(blobField == null || "".equals(blobField)) {
			throw new RuntimeException("大字段Blob为空……");
		}
		// FOR UPDATE locks the row so that the BLOB locator read from it can be written in place.
		PreparedStatement pstmt = getSelectForUpdateStorePstmtBinaryStream(data, blobField, streamSize);
		ResultSet rs = null;
		try {
			rs = pstmt.executeQuery();
			if (rs.next()) {
				// The cast to oracle.sql.BLOB needs the Oracle driver's own type; the value stored
				// under the BLOB field in Data must be an InputStream.
				BLOB blob = (BLOB) rs.getBlob(blobField);
				OutputStream outStream = blob.getBinaryOutputStream();
				InputStream stream = (InputStream) data.get(blobField);
				byte[] b = new byte[1024];
				int len = 0;
				// Copies in chunks of up to 1024 bytes, writing only the len bytes each read
				// returned, until end of stream.
				while ((len = stream.read(b)) != -1) {
					outStream.write(b, 0, len);
					b = new byte[1024];
				}
				stream.close();
				outStream.flush();
				outStream.close();
				// If no row matches the keys nothing is written; in both cases null is returned
				// and the finally block closes the result set and the select statement.
				return null;
			}
		} finally {
			if (rs != null) {
				rs.close();
			}
			pstmt.close();
		}
		return null;
	}

	/**
	 * Standalone check that prints how many fields a Data reports after one value is added.
	 */
	public static void main(String[] args) {
		Data data = new Data();
		data.add("ID", 1);
		System.out.println(data.fields().length);
	}
	
	/**
	 * Builds "SELECT col FROM table WHERE k1 = ? AND k2 = ? FOR UPDATE" and binds the key values
	 * by position; it needs at least one key, since with none the text ends in "WHERE  FOR
	 * UPDATE".
	 */
	protected PreparedStatement getSelectForUpdateStorePstmtBinaryStream(Data data, String blobField, int streamSize) throws Exception {
		String []keys = data.getPrimaryKeys();
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT ").append(blobField).append(" ");
		sql.append("FROM ").append(data.getEntityName()).append(" WHERE ");
		for(int i = 0; i < keys.length; i++) {
			if (i == keys.length - 1) {
				sql.append(keys[i]).append(" = ?");
			} else {
				sql.append(keys[i]).append(" = ? AND ");
			}
		}
		sql.append(" FOR UPDATE");
		PreparedStatement pstmt = null;
		try {
			pstmt = this.conn.prepareStatement(sql.toString());
			if (log.isDebugEnabled()) {
				log.debug("修改BinaryStream的SQL语句：" + sql);
			}
			for(int i = 0; i < keys.length; i ++) {
				pstmt.setObject(i + 1, data.get(keys[i]));
			}
		} catch (Exception e) {
			throw new Exception(e);
		}
		return pstmt;
	}

	@Override
	protected PreparedStatement getBatchStorePstmt(DataList dataList) {
		Object[] fields = null;
		String[] keys = null;
		PreparedStatement pstmt = null;
		try {
			for(int i = 0; i < dataList.size(); i++) {
				Data data = dataList.getData(i);
				if (i == 0) {
					fields = data.fields();
					keys = data.getPrimaryKeys();
					String sql = fillStoreSql(data, fields, keys);
					pstmt = this.conn.prepareStatement(sql);
					if (log.isDebugEnabled()) {
						log.debug("批量修改的SQL语句：" + sql);
					}
				}
				int k = 1;
				for(int j = 0; j < fields.length; j++, k++) {
					Object obj = data.get(fields[j]);
					if (StringUtil.isDate(obj)) {
						pstmt.setTimestamp(k, new Timestamp(convertObj(obj)));
					} else {
						pstmt.setObject(k, obj);
					}
				}
				for(int j = 0; j < keys.length; j ++ , k ++) {
					Object obj = data.get(keys[j]);
					if (StringUtil.isDate(obj)) {
						pstmt.setTimestamp(k, new Timestamp(convertObj(obj)));
					} else {
						pstmt.setObject(k, obj);
					}
				}
				pstmt.addBatch();
			}
		} catch (Exception e) {
			// Unlike the single-row methods, failures here are rethrown as RuntimeException.
			throw new RuntimeException(e);
		}
		return pstmt;
	}

	/**
	 * 删除DataList数据集合
	 */
	@Override
	protected PreparedStatement getRemovePstmt(DataList dataList) {
		String[] keys = null;
		PreparedStatement pstmt = null;
		try {
			for(int i = 0; i < dataList.size(); i++) {
				Data data = dataList.getData(i);
				if (i == 0) {
					keys = data.getPrimaryKeys();
					// A missing key list gives no statement; the error is logged with a fresh
					// exception only for its stack trace.
					if (keys == null || keys.length == 0) {
						if (log.isErrorEnabled()) {
							log.error("删除数据时不能不指定主键...", new RuntimeException());
						}
						return null;
					}
					String sql = fillRemoveSql(data, keys);
					pstmt = this.conn.prepareStatement(sql);
					if (log.isDebugEnabled()) {
						log.debug("批量删除的SQL语句：" + sql);
					}
				}
				// Keys come from the first row, but each row's own key values are bound. A null
				// key value in any row closes the statement and returns null, so no part of the
				// batch is returned.
				for (int j = 0, k = 1; j < keys.length; j ++, k ++) {
					Object obj = data.get(keys[j]);
					if (obj == null) {
						if (log.isErrorEnabled()) {
							log.error("批量删除的数据中主键值不能为空...", new RuntimeException());
						}
						pstmt.close();
						return null;
					}
					pstmt.setObject(k, obj);
				}
				pstmt.addBatch();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return pstmt;
	}

	/**
	 * 删除Entity仅按SQL语句删除数据,如果不指定表名或WHERE子句则不予删除
	 */
	@Override
	protected PreparedStatement getRemovePstmtBySql(String entityName,
			String whereBefore) {
		// No statement is built unless both a table name and a WHERE text are given, so this path
		// never yields a DELETE without a WHERE.
		if (entityName == null || "".equals(entityName)) {
			if (log.isErrorEnabled()) {
				log.error("删除数据的表明不能为空...", new RuntimeException());
			}
			return null;
		}
		StringBuffer sql = new StringBuffer();
		sql.append("DELETE FROM ").append(entityName).append(" WHERE ");
		if (whereBefore == null || "".equals(whereBefore)) {
			if (log.isErrorEnabled()) {
				log.error("删除数据的WHERE子句不能为空...", new RuntimeException());
			}
			return null;
		}
		// The WHERE text is appended exactly as given and no parameters are bound here; any
		// placeholders it holds are left for the caller to fill.
		sql.append(whereBefore);
		PreparedStatement pstmt = null;
		try {
			pstmt = this.conn.prepareStatement(sql.toString());
		} catch (Exception e) {
			throw new RuntimeException(e);
		} 
		return pstmt;
	}

	@Override
	protected PreparedStatement getFindPstmt(Data data, String [] fields, String orderString,int pageSize, int page) throws Exception {
		PreparedStatement pstmt = null;
		StringBuffer sql = new StringBuffer();
		try {
			String []keys = data.getPrimaryKeys();
			// Keys are needed here only to build the default ORDER BY; their values are not
			// required.
			if (keys == null || keys.length == 0) {
				if(log.isErrorEnabled()) {
					log.error("分页查询时必须设定主键名（主键值可选）...", new RuntimeException());
				}
				return null;
			}
			sql.append("SELECT ");
			StringBuffer fieldString = new StringBuffer();
			if (fields != null && fields.length != 0) {
				for (int i = 0; i < fields.length; i ++) {
					if (i == fields.length - 1) {
						fieldString.append(fields[i]);
					} else {
						fieldString.append(fields[i]).append(", ");
					}
				}
			} else {
				fieldString.append("*");
			}
			sql.append(fieldString.toString()).append(" FROM ").append(data.getEntityName()).append(" WHERE 1 = 1");
			// Every field set on the Data becomes an equality filter "AND field = ?". "WHERE 1 =
			// 1" lets each filter start with AND even when it is the first.
			Object[] conditions = data.fields();
			if (conditions != null && conditions.length > 0) {
				for (int i = 0; i < conditions.length; i ++) {
					sql.append(" AND ").append(conditions[i]).append(" = ?");
				}
			}
			if (log.isDebugEnabled()) {
				log.debug("分页SQL原语句:" + sql.toString());
			}
			StringBuffer order = new StringBuffer();
			if (orderString == null || "".equals(orderString)) {
				// Without an explicit order the rows are sorted by the keys, e.g. keys [A, B] give
				// "ORDER BY A,B", so page boundaries stay stable between calls.
				for(int i = 0; i < keys.length; i++) {
					if (i == 0) {
						order.append("ORDER BY ");
					}
					if (i == keys.length - 1) {
						order.append(keys[i]);
					} else {
						order.append(keys[i]).append(",");
					}
				}
			} else {
				order.append("ORDER BY ").append(orderString);
			}
			StringBuffer finalSql = new StringBuffer();
			String field = fieldString.toString();
			// Oracle does not accept an unqualified "*" next to another column, so the middle
			// query selects "T_SQL.*, ROWNUM"; the outer SELECT keeps the original field text.
			if (field != null && !"".equals(field) && field.contains("*")) {
				field = "T_SQL.*";
			}
			// ORDER BY sits in the innermost query because ROWNUM is assigned before sorting at
			// the same level. Page is 1-based: page 3 with pageSize 10 keeps ROWNUM <= 30, then RN
			// > 20, i.e. rows 21 to 30.
			finalSql.append("SELECT ").append(fieldString.toString()).append(" FROM (")
			.append("SELECT ").append(field).append(", ROWNUM AS RN FROM (").append(sql.toString())
			.append(" ").append(order.toString()).append(") T_SQL WHERE ROWNUM <= ").append(page * pageSize)
			.append(") E_SQL WHERE E_SQL.RN > ").append((page - 1) * pageSize);
			if (log.isDebugEnabled()) {
				log.debug("分页SQL后语句:" + finalSql.toString());
			}
			pstmt = this.conn.prepareStatement(finalSql.toString());
			// Parameters are bound in the same field order used for the filters; the paging bounds
			// are literals, so nothing else is bound.
			for(int i = 0, j = 1; i < conditions.length; i ++, j ++) {
				pstmt.setObject(j, data.get(conditions[i]));
			}
		} catch (Exception e) {
			throw new Exception(e);
		}
		return pstmt;
	}
	
	@Override
	protected PreparedStatement getFindPstmtBySql(String sql, int pageSize, int page) throws Exception {
		PreparedStatement pstmt = null;
		StringBuffer finalSql = new StringBuffer();
		if (log.isDebugEnabled()) {
			log.debug("根据SQL分页查询的原语句：" + sql);
		}
		try {
			// Wraps any caller SQL with the same ROWNUM window; with "*" outside, the RN column is
			// also returned. The caller's SQL must carry its own ORDER BY for stable pages.
			finalSql.append("SELECT * FROM (").append("SELECT T_SQL.*, ROWNUM AS RN FROM (").append(sql)
			.append(") T_SQL WHERE ROWNUM <= ").append(page * pageSize).append(") E_SQL WHERE E_SQL.RN > ").append((page - 1) * pageSize);
			if (log.isDebugEnabled()) {
				log.debug("根据SQL分页查询处理后的语句：" + finalSql.toString());
			}
			pstmt = this.conn.prepareStatement(finalSql.toString());
		} catch (Exception e) {
			throw new Exception(e);
		}
		return pstmt;
	}

	@Override
	protected PreparedStatement getFindPstmtBySql(String sql, String[] fields,
			int pageSize, int page) throws Exception {
		PreparedStatement pstmt = null;
		StringBuffer finalSql = new StringBuffer();
		if (log.isDebugEnabled()) {
			log.debug("根据SQL分页查询的原语句：" + sql);
		}
		try {
			StringBuffer fieldString = new StringBuffer();
			if (fields != null && fields.length != 0) {
				for (int i = 0; i < fields.length; i ++) {
					if (i == fields.length - 1) {
						fieldString.append(fields[i]);
					} else {
						fieldString.append(fields[i]).append(", ");
					}
				}
			} else {
				fieldString.append("*");
			}
			String field = fieldString.toString();
			if (field != null && !"".equals(field) && field.contains("*")) {
				field = "T_SQL.*";
			}
			// As in getFindPstmt, a field list containing "*" is replaced by "T_SQL.*" only in the
			// middle query, while the outer SELECT uses the given list.
			finalSql.append("SELECT ").append(fieldString.toString()).append(" FROM (")
			.append("SELECT ").append(field).append(", ROWNUM AS RN FROM (").append(sql)
			.append(") T_SQL WHERE ROWNUM <= ").append(page * pageSize).append(") E_SQL WHERE E_SQL.RN > ").append((page - 1) * pageSize);
			if (log.isDebugEnabled()) {
				log.debug("根据SQL分页查询处理后的语句：" + finalSql.toString());
			}
			pstmt = this.conn.prepareStatement(finalSql.toString());
		} catch (Exception e) {
			throw new Exception(e);
		}
		return pstmt;
	}
	
	@Override
	protected String getFindSql(String entityName, String orderString,
			String[] fields) throws Exception {
		StringBuffer sql = new StringBuffer();
		try {
			sql.append("SELECT ");
			// Returns plain SQL text, not a statement. Field names, table name and order text are
			// all upper-cased; a null entityName leads to an exception that is rethrown wrapped.
			if (fields != null && fields.length != 0) {
				for (int i = 0; i < fields.length; i ++) {
					if (i == fields.length - 1) {
						sql.append(fields[i].toUpperCase());
					} else {
						sql.append(fields[i].toUpperCase()).append(", ");
					}
				}
			} else {
				sql.append("*");
			}
			sql.append(" FROM ").append(entityName.toUpperCase());
			if (orderString != null && !"".equals(orderString)) {
				sql.append(" ORDER BY ").append(orderString.toUpperCase());
			}
		} catch (Exception e) {
			throw new Exception(e);
		}
		return sql.toString();
	}

	@Override
	protected PreparedStatement getTotalPagePstmt(Data data) {
		PreparedStatement pstmt = null;
		StringBuffer sql = new StringBuffer();
		try {
			// Counts rows with the same "1 = 1" and equality filters as getFindPstmt, so the total
			// matches what paging over that Data returns.
			sql.append("SELECT COUNT(1) AS COUNT_NUM FROM ").append(data.getEntityName()).append(" WHERE 1 = 1");
			Object[] fields = data.fields();
			if (fields != null && fields.length > 0) {
				for (int i = 0; i < fields.length; i ++) {
					sql.append(" AND ").append(fields[i]).append(" = ?");
				}
			}
			pstmt = this.conn.prepareStatement(sql.toString());
			if (log.isDebugEnabled()) {
				log.debug("统计总行数的SQL语句：" + sql.toString());
			}
			if (fields != null && fields.length > 0) {
				for (int i = 0, j = 1; i < fields.length; i ++, j ++) {
					pstmt.setObject(j, data.get(fields[i]));
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} 
		return pstmt;
	}

	@Override
	protected PreparedStatement getTotalPagePstmtBySql(String sql) {
		// Cuts the text at the first upper-case "ORDER BY", since sorting does not change a count.
		// A lower-case "order by" is kept, and so is everything else after the cut point.
		int orderIndex = sql.indexOf("ORDER BY");
		if (sql.indexOf("ORDER BY") != -1) {
			sql = sql.substring(0, orderIndex);
		}
		StringBuffer sql_ = new StringBuffer();
		// The caller's SQL is wrapped as a subquery; any parameters it has are left unbound for
		// the caller.
		sql_.append("SELECT COUNT(1) AS COUNT_NUM FROM (").append(sql).append(")");
		PreparedStatement pstmt = null;
		try {
			pstmt = this.conn.prepareStatement(sql_.toString());
			if (log.isDebugEnabled()) {
				log.debug("统计总行数的SQL语句：" + sql_.toString());
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} 
		return pstmt;
	}

	@Override
	protected void setPstmtParams(PreparedStatement pstmt, Object... paramValue)
			throws Exception {
		// Binds values by position starting at 1; with null or no values the statement is left as
		// it is.
		if (paramValue != null && paramValue.length > 0) {
			for(int i = 0, j = 1; i < paramValue.length; i ++, j ++) {
				pstmt.setObject(j, paramValue[i]);
			}
		} else {
			return;
		}
	}
	

	/* 取新增的SQL语句 */
	private String fillCreateSql(Data data, Object[] fields) {
		// Example: table T with fields [ID, NAME] gives "INSERT INTO T(ID,NAME) VALUES(?,?)", one
		// placeholder per field in the same order.
		StringBuffer sql = new StringBuffer("INSERT INTO ");
		sql.append(data.getEntityName()).append("(");
		StringBuffer values = new StringBuffer();
		for (int i=0; i < fields.length; i++) {
			if (i == fields.length - 1) {
				sql.append(fields[i]);
				values.append("?");
			} else {
				sql.append(fields[i]).append(",");
				values.append("?").append(",");
			}
		}
		sql.append(") VALUES(").append(values).append(")");
		return sql.toString();
	}

	/*取修改的SQL语句*/
	private String fillStoreSql(Data data, Object[] fields, String []keys) {
		// Every field, keys included, goes into SET, followed by an AND-joined key match; callers
		// must bind in that same order.
		StringBuffer sql = new StringBuffer("UPDATE ");
		sql.append(data.getEntityName()).append(" SET ");
		for (int i = 0; i < fields.length; i ++ ) {
			if (i == fields.length - 1) {
				sql.append(fields[i]).append(" =?");
			} else {
				sql.append(fields[i]).append(" =? ,");
			}
		}
		sql.append(" WHERE ");
		for(int i = 0; i < keys.length; i++) {
			if (i == keys.length - 1) {
				sql.append(keys[i]).append(" = ?");
			} else {
				sql.append(keys[i]).append(" = ? AND ");
			}
		}
		return sql.toString();
	}
	
	/*取删除的SQL语句  */
	private String fillRemoveSql(Data data, String []keys) {
		// Key columns are joined with AND, so all keys must match for a row to be deleted.
		StringBuffer sql = new StringBuffer("DELETE FROM ");
		sql.append(data.getEntityName()).append(" WHERE ");
		for (int i = 0; i < keys.length; i ++) {
			if (i == keys.length - 1) {
				sql.append(keys[i]).append(" = ?");
			} else {
				sql.append(keys[i]).append(" = ? AND ");
			}
		}
		return sql.toString();
	}
	
	/**
	 * Turns a date-like value into epoch milliseconds. Null, an unknown type or a string that does
	 * not parse as "yyyy-MM-dd HH:mm:ss" gives 0, i.e. the epoch instant, instead of an error.
	 */
	private static long convertObj(Object obj) {
		try {
			if(obj == null) {
				return 0L;
			} else {
				if (obj instanceof String) {
					String value = (String)obj;
					// A new SimpleDateFormat is made on each call, so no formatter is shared
					// between threads; parsing uses the JVM's default time zone.
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					return format.parse(value).getTime();
				} else if (obj instanceof Date) {
					Date tem = (Date)obj;
					return tem.getTime();
				} else if (obj instanceof java.sql.Date) {
					java.sql.Date tem = (java.sql.Date)obj;
					return tem.getTime();
				} else if (obj instanceof Timestamp) {
					Timestamp tem = (Timestamp)obj;
					return tem.getTime();
				} else if (obj instanceof Time) {
					Time tem = (Time)obj;
					return tem.getTime();
				} else {
					return 0L;
				}
			}
		}catch(Exception e) {
			return 0L;
		}
	}
}
