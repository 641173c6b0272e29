/*
 * Builds SQL Server PreparedStatements on the inherited conn for insert, update, delete, count and
 * ROW_NUMBER-paged select, but never executes them. Column names come from Data.fields() and key
 * names from getPrimaryKeys(). The private fill helpers compose the SQL text, then setObject binds
 * values in the same order the placeholders were written, so fields() must return the same order
 * for both steps. Batch builders take the SQL and field list from the first row only and reuse
 * them for every later row's addBatch. Insert paths write random UUID strings into blank primary
 * keys of the caller's Data.
 */
package com.hx.upload.datasource;

import com.hx.upload.datasource.vo.Data;
import com.hx.upload.datasource.vo.DataList;

import java.io.InputStream;
import java.sql.PreparedStatement;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * SQL-SERVER数据操作
 */
public class DataExecuteMssqlImpl extends BaseDataExecute {

	/**
	 * Debug messages carry only the SQL text, never the bound values.
	 */
	private static Log log = LogFactory.getLog(DataExecuteMssqlImpl.class);

	public DataExecuteMssqlImpl() {
	}

	/**
	 * 创建一行数据时的预处理语句
	 * 
	 * @return
	 */
	@Override
	protected PreparedStatement getCreatePstmt(Data data) throws Exception {
		// 遍历主键值，只要有没设置值的，则需要设置为UUID
		String[] keys = data.getPrimaryKeys();
		// A key counts as unset when it is null, an empty string or the literal string "null".
		// Each unset key gets its own UUID, so two blank keys get two different values. This runs
		// before fields() is read below.
		for (String pk : keys) {
			Object v = data.get(pk);
			if (v == null || "".equals(v) || "null".equals(v)) {
				data.add(pk, UUID.randomUUID().toString());// 为主键设置UUID
			}
		}

		// 获得所有字段
		Object[] fields = data.fields();
		String sql = fillCreateSql(data, fields);
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(sql);
			if (log.isDebugEnabled()) {
				log.debug("创建SQL语句：" + sql);
			}
			// i indexes fields and j is the 1-based JDBC parameter index. For fields [A,B,C] the
			// SQL INSERT INTO T(A,B,C) VALUES(?,?,?) gets A at 1, B at 2 and C at 3.
			for (int i = 0, j = 1; i < fields.length; i++, j++) {
				pstmt.setObject(j, data.get(fields[i]));
			}
			return pstmt;
		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	/**
	 * 批量创建一行数据时的预处理语句
	 * 
	 * @return
	 */
	@Override
	protected PreparedStatement getBatchCreatPstmt(DataList dataList)
			throws Exception {
		Object[] fields = null;
		PreparedStatement pstmt = null;
		try {
			// An empty list never enters the loop, so the method returns null.
			for (int i = 0; i < dataList.size(); i++) {
				Data data = dataList.getData(i);
				// 遍历主键值，只要有没设置值的，则需要设置为UUID
				String[] keys = data.getPrimaryKeys();
				for (String pk : keys) {
					Object v = data.get(pk);
					if (v == null || "".equals(v) || "null".equals(v)) {
						data.add(pk, UUID.randomUUID().toString());// 为主键设置UUID
					}
				}
				// Later rows are bound by the first row's field names, so every row must carry the
				// same columns in the same order.
				if (i == 0) {// 只有第一行数据才去创建SQL字符串
					fields = data.fields();
					String sql = fillCreateSql(data, fields);
					pstmt = conn.prepareStatement(sql);
					if (log.isDebugEnabled()) {
						log.debug("批量创建的SQL语句：" + sql);
					}
				}

				// The index restarts at 1 for each row because each batch entry binds its full
				// parameter set again.
				int j = 1;
				for (int k = 0; k < fields.length; j++, k++) {
					pstmt.setObject(j, data.get(fields[k]));
				}

				pstmt.addBatch();
			}
			return pstmt;
		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	/**
	 * 存储数据时的预处理语句
	 * 
	 * @return
	 */
	@Override
	protected PreparedStatement getStorePstmt(Data data, boolean isCreate)
			throws Exception {
		String[] keys = data.getPrimaryKeys();

		// With isCreate, any blank key turns the call into an INSERT through getCreatePstmt, which
		// then fills in the UUIDs. Otherwise, and whenever all keys are set, an UPDATE is built
		// and a blank key is bound as-is in the WHERE clause.
		if (isCreate) {// 如果要当主键值为空时创建
			for (String pk : keys) {
				Object v = data.get(pk);
				if (v == null || "".equals(v) || "null".equals(v)) {
					return this.getCreatePstmt(data);// 直接根据条件创建
				}
			}
		}

		// 获得所有字段
		Object[] fields = data.fields();
		String sql = fillStoreSql(data, fields, keys);
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(sql);
			if (log.isDebugEnabled()) {
				log.debug("修改的SQL语句：" + sql);
			}
			// SET placeholders come first, then the WHERE key placeholders. For fields [ID,NAME]
			// and keys [ID] the SQL is UPDATE T SET ID =? ,NAME =? WHERE ID = ?, binding ID at 1,
			// NAME at 2 and ID again at 3.
			int k = 1;
			for (int j = 0; j < fields.length; j++, k++) {
				pstmt.setObject(k, data.get(fields[j]));
			}
			for (int i = 0; i < keys.length; i++, k++) {
				pstmt.setObject(k, data.get(keys[i]));
			}
			return pstmt;
		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	/**
	 * 存储BinaryStream时的处理语句
	 * 
	 * @param data
	 * @param streamSize
	 * @return
	 * @throws Exception
	 */
	@Override
	protected PreparedStatement getStorePstmtBinaryStream(Data data,
			int streamSize) throws Exception {
		String[] keys = data.getPrimaryKeys();
		// 获得所有字段
		Object[] fields = data.fields();
		String sql = fillStoreSql(data, fields, keys);
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(sql);
			if (log.isDebugEnabled()) {
				log.debug("修改BinaryStream的SQL语句：" + sql);
			}
			// Key columns, matched ignoring case, are bound with setObject. Every other field must
			// hold an InputStream, which is bound with the same streamSize length; any other value
			// type fails the cast and is rethrown wrapped.
			int k = 1;
			for (int j = 0; j < fields.length; j++, k++) {
				boolean isKey = false;
				for (int i = 0; i < keys.length; i++) {
					String key = keys[i];
					String field = (String) fields[j];
					if (key.equalsIgnoreCase(field)) {// 主键字段
						isKey = true;
					}
				}
				if (isKey) {
					pstmt.setObject(k, data.get(fields[j]));
				} else {
					pstmt.setBinaryStream(k, (InputStream) data
							.get(fields[j]), streamSize);
				}
			}
			for (int i = 0; i < keys.length; i++, k++) {
				pstmt.setObject(k, data.get(keys[i]));
			}
			return pstmt;
		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	/**
	 * 批量存储数据时的预处理语句
	 * 
	 * @return
	 */
	@Override
	protected PreparedStatement getBatchStorePstmt(DataList dataList) {
		// Same first-row rule as the batch insert, except no UUIDs are generated and failures are
		// rethrown as RuntimeException.
		Object[] fields = null;
		String[] keys = null;
		PreparedStatement pstmt = null;
		try {
			for (int i = 0; i < dataList.size(); i++) {
				Data data = dataList.getData(i);
				if (i == 0) {
					fields = data.fields();
					keys = data.getPrimaryKeys();
					String sql = fillStoreSql(data, fields, keys);
					pstmt = conn.prepareStatement(sql);
					if (log.isDebugEnabled()) {
						log.debug("批量修改的SQL语句：" + sql);
					}
				}
				int j = 1;
				int k = 0;
				for (; k < fields.length; k++, j++) {
					pstmt.setObject(j, data.get(fields[k]));

				}
				for (int q = 0; q < keys.length; q++, j++) {
					pstmt.setObject(j, data.get(keys[q]));
				}
				pstmt.addBatch();
			}
			return pstmt;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 删除数据时的预处理语句
	 * 
	 * @return
	 */
	@Override
	protected PreparedStatement getRemovePstmt(DataList dataList) {
		String[] keys = null;
		PreparedStatement pstmt = null;
		try {
			for (int i = 0; i < dataList.size(); i++) {
				Data data = dataList.getData(i);
				if (i == 0) {
					keys = data.getPrimaryKeys();
					// Without keys a DELETE would have no WHERE clause, so it logs and returns
					// null. Logging a new RuntimeException records a stack trace without throwing
					// it.
					if (keys == null || keys.length == 0) {
						if (log.isErrorEnabled()) {
							log.error("删除数据时不能不指定主键...",
									new RuntimeException());
						}
						return null;
					}
					String sql = fillRemoveSql(data, keys);
					pstmt = conn.prepareStatement(sql);
					if (log.isDebugEnabled()) {
						log.debug("批量删除的SQL语句：" + sql);
					}
				}
				int j = 0;
				int k = 1;
				for (; j < keys.length; j++, k++) {
					Object obj = data.get(keys[j]);
					// Only null is rejected here, not "" or "null". A null key in any row closes
					// the statement and returns null, which drops the rows already batched.
					if (obj == null) {
						if (log.isErrorEnabled()) {
							log.error("批量删除的数据中主键值不能为空...",
									new RuntimeException());
						}
						pstmt.close();
						return null;
					}
					pstmt.setObject(k, obj);
				}
				pstmt.addBatch();
			}
			return pstmt;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 根据指定的sql删除数据
	 * 
	 * @param whereBefore
	 * @return
	 */
	@Override
	protected PreparedStatement getRemovePstmtBySql(String entityName,
			String whereBefore) {
		// whereBefore is appended verbatim and no parameters are bound here. Both blank checks
		// return null rather than throw.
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
		sql.append(whereBefore);

		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(sql.toString());
			return pstmt;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 查询分页数据时的预处理语句（根据数据实体类直接查询）
	 * 
	 * @param data
	 *            数据实体类
	 * @param fields
	 *            查询的字段（也就是SELECT子句中所出现的字段）
	 * @param order
	 *            分页查询的排序参数，为null时默认按照主键ASC排列
	 * @param pageSize
	 *            每页总数（分页参数）
	 * @param page
	 *            页码（分页参数）
	 * @return
	 * @throws Exception
	 */
	@Override
	protected PreparedStatement getFindPstmt(Data data, String[] fields,
			String order, int pageSize, int page) throws Exception {
		PreparedStatement pstmt = null;
		StringBuffer sql = new StringBuffer();
		try {
			// sql = SELECT * FROM XXXX WHERE X = ? AND X = ? ORDER BY XXX
			// 主键字段为null时无法查询（必须指定主键，值可以为null）
			String[] keys = data.getPrimaryKeys();
			// Keys are required because they supply the default ROW_NUMBER ordering; their values
			// are not needed.
			if (keys == null || keys.length == 0) {
				if (log.isErrorEnabled()) {
					log.error("分页查询时必须设定主键名（主键值可选）...", new RuntimeException());
				}
				return null;
			}
			sql.append("SELECT ");
			StringBuffer fieldString = new StringBuffer();
			// fieldString is used only by the two outer SELECTs; the innermost query selects * at
			// the next step.
			if (fields == null || fields.length == 0) {
				fieldString.append("*");
			} else {
				for (int i = 0; i < fields.length; i++) {
					if (i == fields.length - 1) {
						fieldString.append(fields[i]);
					} else {
						fieldString.append(fields[i]).append(", ");
					}
				}
			}
			sql.append("*").append(" FROM ").append(
					data.getEntityName()).append(" WHERE 1 = 1");
			// Every field present in data, keys included, becomes an equality filter, bound below
			// in the same order.
			Object[] conditions = data.fields();
			if (conditions != null && conditions.length > 0) {
				for (int i = 0; i < conditions.length; i++) {
					sql.append(" AND ").append(conditions[i]).append(" = ?");
				}
			}
			if (log.isDebugEnabled()) {
				log.debug("分页SQL原语句:" + sql.toString());
			}
			
			// Without an order argument the keys are joined in their order; keys [A,B] give "ORDER
			// BY A,B".
			StringBuffer order_ = new StringBuffer();
			if (order == null || "".equals(order)) {
				for (int i = 0; i < keys.length; i++) {
					if (i == 0) {
						order_.append("ORDER BY ");
					}
					if (i == keys.length - 1) {
						order_.append(keys[i]);
					} else {
						order_.append(keys[i]).append(",");
					}
				}
			} else {
				order_.append("ORDER BY ").append(order);
			}

			// The page is 1-based. With page 3 and pageSize 10 the filter is RN > 20 AND RN <= 30,
			// which is rows 21 to 30; page 0 gives RN > -10 AND RN <= 0 and matches nothing.
			StringBuffer finalSql = new StringBuffer();
			finalSql.append("SELECT ").append(fieldString.toString()).append(
					" FROM (").append("SELECT ").append(fieldString.toString())
					.append(", ROW_NUMBER() OVER(").append(order_.toString())
					.append(") AS RN FROM (").append(sql.toString()).append(
							") AS T_SQL").append(") AS E_SQL WHERE E_SQL.RN > ").append(
							(page - 1) * pageSize).append(" AND E_SQL.RN <= ")
					.append(page * pageSize);

			if (log.isDebugEnabled()) {
				log.debug("分页SQL后语句:" + finalSql.toString());
			}

			pstmt = conn.prepareStatement(finalSql.toString());
			for (int i = 0, j = 1; i < conditions.length; i++, j++) {
				pstmt.setObject(j, data.get(conditions[i]));
			}
			return pstmt;
		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	/**
	 * 根据指定的sql查询时的预处理语句，该方法适用于：SQL中已经存在ORDER BY
	 * 
	 * @param sql
	 *            分页查询的SQL语句
	 * @param pageSize
	 *            每页总数（分页参数）
	 * @param page
	 *            页码（分页参数）
	 * @return
	 * @throws Exception
	 */
	@Override
	protected PreparedStatement getFindPstmtBySql(String sql, int pageSize,
			int page) throws Exception {
		PreparedStatement pstmt = null;
		StringBuffer finalSql = new StringBuffer();
		if (log.isDebugEnabled()) {
			log.debug("根据SQL分页查询的原语句：" + sql);
		}
		try {
			// 根据ORDER BY拼接ROWNUMBER
			String orderString = "";
			// The match ignores case and splits at the first "ORDER BY": everything from there
			// becomes the window ordering and is cut out of the wrapped query.
			int orderIndex = sql.toUpperCase().indexOf("ORDER BY");
			if (orderIndex != -1) {
				orderString = sql.substring(orderIndex);
				sql = sql.substring(0, orderIndex);
			}
			// formatOrder strips table alias prefixes so the window references the bare column
			// names of T_SQL.
			orderString = formatOrder(orderString);
			// ROW_NUMBER() OVER needs an ordering, so SQL without a usable ORDER BY yields null.
			if (orderString == null || "".equals(orderString)) {
				if(log.isErrorEnabled()){
					log.error("根据SQL查询数据时ORDER BY不能为空", new RuntimeException());
				}
				return null;
			}
			// SELECT XXX FROM (SELECT *, ROW_NUMBER() OVER(order by id desc) AS RN
			// FROM (SELECT XX FROM XXX) AS T_SQL) AS E_SQL WHERE E_SQL.RN >
			// ((page - 1) * pageSize) AND E_SQL.RN <= (page * pageSize)
			finalSql.append("SELECT * FROM ").append("(SELECT *").append(
					", ROW_NUMBER() OVER(").append(orderString).append(
					") AS RN FROM (").append(sql).append(
					") AS T_SQL) AS E_SQL WHERE").append(" E_SQL.RN > ").append(
					(page - 1) * pageSize).append(" AND E_SQL.RN <= ").append(
					page * pageSize);

			if (log.isDebugEnabled()) {
				log.debug("根据SQL分页查询处理后的语句：" + finalSql.toString());
			}
			pstmt = conn.prepareStatement(finalSql.toString());

			return pstmt;
		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	/**
	 * 根据指定的sql查询时的预处理语句，该方法适用于：SQL中已经存在ORDER BY
	 * 
	 * @param sql
	 *            需要分页查询的SQL语句（必须带有ORDER BY子句，否则返回null）
	 * @param fields
	 *            查询的字段（也就是SELECT子句中所出现的字段）
	 * @param pageSize
	 *            每页的条数
	 * @param page
	 *            页码
	 * @return
	 * @throws Exception
	 */
	@Override
	protected PreparedStatement getFindPstmtBySql(String sql, String[] fields,
			int pageSize, int page) throws Exception {
		PreparedStatement pstmt = null;
		StringBuffer finalSql = new StringBuffer();
		if (log.isDebugEnabled()) {
			log.debug("根据SQL分页查询的原语句：" + sql);
		}
		try {
			// The fields appear in both outer SELECTs, so they must be columns exposed by the
			// wrapped query.
			StringBuffer fieldString = new StringBuffer();
			if (fields == null || fields.length == 0) {
				fieldString.append("*");
			} else {
				for (int i = 0; i < fields.length; i++) {
					if (i == fields.length - 1) {
						fieldString.append(fields[i]);
					} else {
						fieldString.append(fields[i]).append(", ");
					}
				}
			}
			// 根据ORDER BY拼接ROWNUMBER
			String orderString = "";
			int orderIndex = sql.toUpperCase().indexOf("ORDER BY");
			if (orderIndex != -1) {
				orderString = sql.substring(orderIndex);
				sql = sql.substring(0, orderIndex);
			}
			orderString = formatOrder(orderString);
			if (orderString == null || "".equals(orderString)) {
				if(log.isErrorEnabled()){
					log.error("根据SQL查询数据时ORDER BY不能为空", new RuntimeException());
				}
				return null;
			}
			// SELECT XX FROM (SELECT XX, ROW_NUMBER() OVER(order by id desc) AS RN FROM (SELECT
			// XX FROM XXX) AS T_SQL) AS E_SQL WHERE E_SQL.RN > ((page -
			// 1) * pageSize) AND E_SQL.RN <= (page * pageSize)
			finalSql.append("SELECT ").append(fieldString.toString()).append(
					" FROM ").append("(SELECT ").append(fieldString.toString())
					.append(", ROW_NUMBER() OVER(").append(orderString).append(
							") AS RN FROM (").append(sql).append(
							") AS T_SQL) AS E_SQL WHERE").append(" E_SQL.RN > ").append(
							(page - 1) * pageSize).append(" AND E_SQL.RN <= ")
					.append(page * pageSize);

			if (log.isDebugEnabled()) {
				log.debug("根据SQL分页查询处理后的语句：" + finalSql.toString());
			}
			pstmt = conn.prepareStatement(finalSql.toString());

			return pstmt;
		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	/**
	 * 根据条件直接查询数据时的SQL拼接
	 * 
	 * @param entityName
	 *            表名（主表）
	 * @param order
	 *            排序（没有时表示不需要进行排序）
	 * @param fields
	 *            查询字段
	 * @return
	 * @throws Exception
	 */
	@Override
	protected String getFindSql(String entityName, String order,
			String[] fields) throws Exception {
		// 创建SQL原语句（有排序参数时带有排序）
		StringBuffer sql = new StringBuffer();
		// Field, table and order text are all uppercased. Entity "user", fields ["id","name"] and
		// order "id desc" give SELECT ID, NAME FROM USER AS E_SQL ORDER BY ID DESC. A null
		// entityName fails and is rethrown wrapped.
		try {
			sql.append("SELECT ");
			if (fields == null || fields.length == 0) {
				sql.append("*");
			} else {
				for (int i = 0; i < fields.length; i++) {
					if (i == fields.length - 1) {
						sql.append(fields[i].toUpperCase());
					} else {
						sql.append(fields[i].toUpperCase()).append(", ");
					}
				}
			}
			sql.append(" FROM ").append(entityName.toUpperCase()).append(" AS E_SQL");
			if (order != null && !"".equals(order)) {
				sql.append(" ORDER BY ").append(order.toUpperCase());
			}
		} catch (Exception e) {
			throw new Exception(e);
		}
		return sql.toString();
	}

	/**
	 * 统计分页总数的预处理语句
	 * 
	 * @param data
	 *            数据实体类
	 * @return
	 */
	@Override
	protected PreparedStatement getTotalPagePstmt(Data data) {
		// 拼接字符串
		PreparedStatement pstmt = null;
		StringBuffer sql = new StringBuffer();
		try {
			// WHERE 1 = 1 lets every condition be appended as " AND x = ?", including when there
			// are none. The filters match those of getFindPstmt.
			sql.append("SELECT COUNT(1) AS COUNT_NUM FROM ").append(
					data.getEntityName()).append(" AS E_SQL WHERE 1 = 1");
			Object[] fields = data.fields();
			if (fields != null && fields.length > 0) {
				for (int i = 0; i < fields.length; i++) {
					sql.append(" AND ").append(fields[i]).append(" = ?");
				}
			}

			pstmt = conn.prepareStatement(sql.toString());
			if (log.isDebugEnabled()) {
				log.debug("统计总行数的SQL语句：" + sql.toString());
			}
			// Values are bound in fields() order, matching the placeholders appended above.
			if (fields != null && fields.length > 0) {
				for (int i = 0, j = 1; i < fields.length; i++, j++) {
					pstmt.setObject(j, data.get(fields[i]));
				}
			}
			return pstmt;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 根据SQL统计分页总数的预处理语句
	 * 
	 * @param sql
	 *            统计总行数的业务sql（包含了WHERE子句）
	 * @return
	 */
	@Override
	protected PreparedStatement getTotalPagePstmtBySql(String sql) {
		// The ORDER BY tail does not change a row count and is dropped before the query is wrapped
		// as a derived table. No parameters are bound here.
		int orderIndex = sql.toUpperCase().indexOf("ORDER BY");
		if (orderIndex != -1) {
			sql = sql.substring(0, orderIndex);
		}
		// 拼接字符串
		StringBuffer sql_ = new StringBuffer();
		sql_.append("SELECT COUNT(1) AS COUNT_NUM FROM (").append(sql).append(
				") AS E_SQL");

		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(sql_.toString());
			if (log.isDebugEnabled()) {
				log.debug("统计总行数的SQL语句：" + sql_.toString());
			}
			return pstmt;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 设置PreparedStatement的参数
	 * 
	 * @param pstmt
	 *            预处理语句
	 * @param paramValue
	 *            参数值列表（举例：第一个问号参数要设置为20，则调用该方法时第一个参数传递为：20）
	 * @throws Exception
	 */
	@Override
	protected void setPstmtParams(PreparedStatement pstmt, Object... paramValue)
			throws Exception {
		// 如果不需要参数则直接返回
		if (paramValue == null || paramValue.length <= 0) {
			// A null or empty argument list leaves the statement untouched.
			return;
		}

		// Value i goes to parameter i+1; (20, "x") binds 20 at 1 and "x" at 2.
		for (int i = 0, j = 1; i < paramValue.length; i++, j++) {
			pstmt.setObject(j, paramValue[i]);
		}
	}

	/**
	 * 构造创建语句
	 * 
	 * @param data
	 * @param fields
	 * @return
	 */
	private String fillCreateSql(Data data, Object[] fields) {
		StringBuffer sql = new StringBuffer("INSERT INTO ");
		sql.append(data.getEntityName()).append("(");
		StringBuffer values = new StringBuffer();
		// Column names and placeholders are built in one pass so their counts always match; fields
		// [A,B] give INSERT INTO T(A,B) VALUES(?,?).
		for (int i = 0; i < fields.length; i++) {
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

	private String fillStoreSql(Data data, Object[] fields, String[] keys) {
		StringBuffer sql = new StringBuffer("UPDATE ");
		sql.append(data.getEntityName()).append(" SET ");
		// Every field goes into SET, keys included, and then each key goes into the WHERE clause,
		// joined with AND.
		for (int i = 0; i < fields.length; i++) {
			if (i == fields.length - 1) {
				sql.append(fields[i]).append(" =?");
			} else {
				sql.append(fields[i]).append(" =? ,");
			}
		}
		sql.append(" WHERE ");
		for (int i = 0; i < keys.length; i++) {
			if (i == keys.length - 1) {
				sql.append(keys[i]).append(" = ?");
			} else {
				sql.append(keys[i]).append(" = ? AND ");
			}
		}
		return sql.toString();
	}

	/**
	 * 构建移除语句
	 * 
	 * @param data
	 * @param keys
	 * @return
	 */
	private String fillRemoveSql(Data data, String[] keys) {
		StringBuffer sql = new StringBuffer("DELETE FROM ");
		sql.append(data.getEntityName()).append(" WHERE ");
		// Keys [A,B] give DELETE FROM T WHERE A = ? AND B = ?, binding one parameter per key in
		// key order.
		for (int j = 0; j < keys.length; j++) {
			if (j == keys.length - 1) {
				sql.append(keys[j]).append(" = ?");
			} else {
				sql.append(keys[j]).append(" = ? AND ");
			}
		}
		return sql.toString();
	}

	/**
	 * 排序字段的规范化
	 * 
	 * @param order
	 * @return
	 */
	private String formatOrder(String order) {
		StringBuffer order_ = new StringBuffer();
		// Null or empty input is returned unchanged, and callers read it as "no ordering".
		if (order == null || "".equals(order)) {
			return order;
		}

		order = order.toUpperCase();
		// 查找BY的位置，取其后的排序字段
		int indexed = order.indexOf("BY");
		if(indexed == -1){
			return order;
		}
		// Nothing after BY gives an empty string, which callers treat as a missing order.
		String endOrder = order.substring(indexed + 2);
		if(endOrder == null || "".equals(endOrder)){
			return order_.toString();
		}
		
		// 按逗号分割排序字段，并去掉表别名前缀
		String[] ends = endOrder.split(",");
		for (int i = 0; i < ends.length; i++) {
			if (i == 0) {
				order_.append("ORDER BY ");
			}
			String cur = ends[i];
			// Empty parts, as from a doubled comma, are skipped.
			if(cur == null || "".equals(cur)){
				continue;
			}
			int pos = cur.indexOf(".");
			if (i == ends.length - 1) {
				order_.append(cur.substring(pos + 1));
			} else {
				order_.append(cur.substring(pos + 1)).append(", ");
			}
		}
		return order_.toString();
	}

	/**
	 * Prints the steps of ORDER BY extraction and one formatOrder result for a sample string. No
	 * connection is needed because formatOrder never touches conn.
	 */
	public static void main(String[] args) {
		String sql = "SELECT * FROM (SELECT ID,TITLE AS TITLE,NAME FROM TABLE WHERE ABC = '333') order by ID DESC,NAME,AGE ASC";
		sql = sql.toUpperCase();
		String order = sql.substring(sql.indexOf("ORDER BY"));
		System.out.println(order);
		// The text was uppercased above, so this lowercase search prints -1.
		System.out.println(sql.indexOf("order by"));
		System.out.println(order.substring(order.indexOf("BY") + 2));

		String name = "";
		// Splitting an empty string yields one empty element, so this prints 1.
		String[] names = name.split(",");
		System.out.println(names.length);

		String a = "order by NAME DESC, A.AGE ASC, SEQ_NUM";

		DataExecuteMssqlImpl dataExecuteMssqlImpl = new DataExecuteMssqlImpl();
		System.out.println("--"
				+ dataExecuteMssqlImpl.formatOrder(a) + "++");
		System.out.println("=-=-=-=-=:"
				+ new String[0].length);

	}

}
