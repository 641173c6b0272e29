/*
 * Builds DB2 prepared statements for insert, update, delete, paged query and row count over a Data
 * record or DataList, using the connection held in the inherited conn field. Each statement method
 * assembles SQL text with private fill helpers, prepares it, and binds values with setObject in
 * the same column order the SQL was written in, counting parameters from 1. Inserts give any empty
 * primary key a random UUID first. Paging wraps a base query in a ROWNUMBER() OVER(ORDER BY ...)
 * subquery and keeps one page of row numbers. Batch methods take the SQL shape from the first row
 * of the list and reuse it for every later row.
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
 * DB2 form of BaseDataExecute; it only returns prepared statements and leaves running them to the
 * caller.
 */
public class DataExecuteDb2Impl extends BaseDataExecute {

	/**
	 * Shared by all instances; used for debug SQL traces and for error messages on rejected input.
	 */
	private static Log log = LogFactory.getLog(DataExecuteDb2Impl.class);
	
	/**
	 * Treats a key as missing when it is null, the empty string or the literal string "null", and
	 * stores a UUID string for it. Fields are read only after that, so the INSERT binds the filled
	 * Data. Any failure, including the SQL error, is rethrown wrapped in a checked Exception.
	 */
	@Override
	protected PreparedStatement getCreatePstmt(Data data) throws Exception {
		String[] keys = data.getPrimaryKeys();
		for (String pk : keys) {
			Object v = data.get(pk);
			if ((v == null) || ("".equals(v)) || ("null".equals(v))) {
				data.add(pk, UUID.randomUUID().toString());
			}
		}
		Object[] fields = data.fields();

		String sql = fillCreateSql(data, fields);

		PreparedStatement pstmt = null;
		try {
			pstmt = this.conn.prepareStatement(sql);
			if (log.isDebugEnabled()) {
				log.debug("创建SQL语句：" + sql);
			}
			int j = 1;
			for (int i = 0; i < fields.length; ++i) {
				pstmt.setObject(j, data.get(fields[i]));
				++j;
			}
			return pstmt;
		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	/**
	 * Key filling is done per row, but the SQL and the field order come from row 0 only, so every
	 * later row must use the same fields in the same order. An empty list never prepares anything
	 * and returns null.
	 */
	protected PreparedStatement getBatchCreatPstmt(DataList dataList) throws Exception {
		Object[] fields = null;
		PreparedStatement pstmt = null;
		try {
			for (int i = 0; i < dataList.size(); ++i) {
				Data data = dataList.getData(i);
				String[] keys = data.getPrimaryKeys();
				for (String pk : keys) {
					Object v = data.get(pk);
					if ((v == null) || ("".equals(v)) || ("null".equals(v))) {
						data.add(pk, UUID.randomUUID().toString());
					}
				}
				if (i == 0) {
					fields = data.fields();

					String sql = fillCreateSql(data, fields);

					pstmt = this.conn.prepareStatement(sql);
					if (log.isDebugEnabled()) {
						log.debug("批量创建的SQL语句：" + sql);
					}
				}

				int j = 1;
				for (int k = 0; k < fields.length; ++k) {
					pstmt.setObject(j, data.get(fields[k]));
					++j;
				}
				pstmt.addBatch();
			}
			return pstmt;
		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	/**
	 * With isCreate, a missing key sends the record to getCreatePstmt, so the result may be an
	 * INSERT rather than an UPDATE. Otherwise all fields are bound first, then the keys for the
	 * WHERE clause: fields [NAME, AGE] and key [ID] bind NAME=1, AGE=2, ID=3.
	 */
	protected PreparedStatement getStorePstmt(Data data, boolean isCreate)
			throws Exception {
		String[] keys = data.getPrimaryKeys();
		if (isCreate) {
			for (String pk : keys) {
				Object v = data.get(pk);
				if ((v == null) || ("".equals(v)) || ("null".equals(v))) {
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
			int j = 1;
			for (int i = 0; i < fields.length; ++i) {
				pstmt.setObject(j, data.get(fields[i]));
				++j;
			}
			for (int i = 0; i < keys.length; ++i) {
				pstmt.setObject(j, data.get(keys[i]));
				++j;
			}
			return pstmt;
		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	/**
	 * Same UPDATE shape as getStorePstmt. Fields whose name matches a key, ignoring case, are
	 * bound as plain objects. Every other field value is cast to InputStream and bound with
	 * streamSize as its length, so a non-stream value there fails with a ClassCastException,
	 * wrapped.
	 */
	protected PreparedStatement getStorePstmtBinaryStream(Data data, int streamSize)
			throws Exception {
		String[] keys = data.getPrimaryKeys();
		Object[] fields = data.fields();

		String sql = fillStoreSql(data, fields, keys);

		PreparedStatement pstmt = null;
		try {
			pstmt = this.conn.prepareStatement(sql);
			if (log.isDebugEnabled()) {
				log.debug("修改BinaryStream的SQL语句：" + sql);
			}
			int j = 1;
			for (int i = 0; i < fields.length; ++i) {
				boolean isKey = false;
				for (int k = 0; k < keys.length; ++k) {
					String key = keys[k];
					String field = (String) fields[i];
					if (key.equalsIgnoreCase(field))
						isKey = true;
				}
				if (isKey)
					pstmt.setObject(j, data.get(fields[i]));
				else
					pstmt.setBinaryStream(j, (InputStream) data.get(fields[i]), streamSize);

				++j;
			}
			for (int i = 0; i < keys.length; ++i) {
				pstmt.setObject(j, data.get(keys[i]));
				++j;
			}
			return pstmt;
		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	/**
	 * Unlike the other batch method, failures surface as unchecked RuntimeException. The field and
	 * key order is taken from row 0, and an empty list returns null.
	 */
	protected PreparedStatement getBatchStorePstmt(DataList dataList) {
		Object[] fields = null;
		String[] keys = null;
		PreparedStatement pstmt = null;
		try {
			for (int i = 0; i < dataList.size(); ++i) {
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
				int j = 1;
				for (int l = 0; l < fields.length; ++l) {
					pstmt.setObject(j, data.get(fields[l]));
					++j;
				}
				for (int l = 0; l < keys.length; ++l) {
					pstmt.setObject(j, data.get(keys[l]));
					++j;
				}
				pstmt.addBatch();
			}
			return pstmt;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns null in two cases: when row 0 has no keys, and when any row has a null key value. In
	 * the second case the statement is closed first, so batches already added for earlier rows are
	 * dropped too.
	 */
	protected PreparedStatement getRemovePstmt(DataList dataList) {
		String[] keys = null;
		PreparedStatement pstmt = null;
		try {
			for (int i = 0; i < dataList.size(); ++i) {
				Data data = dataList.getData(i);
				if (i == 0) {
					keys = data.getPrimaryKeys();
					if ((keys == null) || (keys.length == 0)) {
						if (log.isErrorEnabled()) {
							log.error(
									"删除数据时不能不指定主键...",
									new RuntimeException());
						}
						return null;
					}

					String sql = fillRemoveSql(data, keys);

					pstmt = this.conn.prepareStatement(sql);
					if (log.isDebugEnabled()) {
						log.debug("批量删除的SQL语句：" + sql);
					}
				}

				// j indexes the key array while k counts the 1-based parameter position. Here they
				// always differ by one.
				int j = 0;
				for (int k = 1; j < keys.length; ++j) {
					Object obj = data.get(keys[j]);
					if (obj == null) {
						if (log.isErrorEnabled()) {
							log.error(
									"批量删除的数据中主键值不能为空...",
									new RuntimeException());
						}
						pstmt.close();
						return null;
					}
					pstmt.setObject(k, obj);
					++k;
				}
				pstmt.addBatch();
			}
			return pstmt;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * whereBefore is appended verbatim and nothing is bound here, so any ? it contains must be
	 * bound by the caller, for example through setPstmtParams. An empty table name or WHERE text
	 * gives null instead of a DELETE with no condition.
	 */
	protected PreparedStatement getRemovePstmtBySql(String entityName,
			String whereBefore) {
		if ((entityName == null) || ("".equals(entityName))) {
			if (log.isErrorEnabled()) {
				log.error("删除数据的表明不能为空...", new RuntimeException());
			}
			return null;
		}

		StringBuffer sql = new StringBuffer();
		sql.append("DELETE FROM ").append(entityName).append(" WHERE ");

		if ((whereBefore == null) || ("".equals(whereBefore))) {
			if (log.isErrorEnabled()) {
				log.error("删除数据的WHERE子句不能为空...",
						new RuntimeException());
			}
			return null;
		}
		sql.append(whereBefore);

		PreparedStatement pstmt = null;
		try {
			pstmt = this.conn.prepareStatement(sql.toString());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return pstmt;
	}

	/**
	 * The base query selects every column of the entity and adds an equality test for each field
	 * present in data. The fields argument only shapes the two outer SELECT lists. Primary key
	 * names are required because they are the default window order when orderString is empty.
	 */
	protected PreparedStatement getFindPstmt(Data data, String[] fields,
			String orderString, int pageSize, int page) throws Exception {
		PreparedStatement pstmt = null;
		StringBuffer sql = new StringBuffer();
		try {
			String[] keys = data.getPrimaryKeys();

			if ((keys == null) || (keys.length == 0)) {
				if (log.isErrorEnabled()) {
					log.error("分页查询时必须设定主键名（主键值可选）...",
							new RuntimeException());
				}
				return null;
			}

			sql.append("SELECT ");

			StringBuffer fieldString = new StringBuffer();
			if ((fields == null) || (fields.length == 0)) {
				fieldString.append("*");
			} else {
				for (int i = 0; i < fields.length; ++i) {
					if (i == fields.length - 1) {
						fieldString.append(fields[i]);
					} else {
						fieldString.append(fields[i]).append(", ");
					}
				}
			}

			// The inner query always selects "*", whatever fields were asked for. fieldString is
			// used only in the wrapping SELECTs below.
			sql.append("*").append(" FROM ")
					.append(data.getEntityName()).append(" WHERE 1 = 1");
			Object[] conditions = data.fields();
			if ((conditions != null) && (conditions.length > 0)) {
				for (int i = 0; i < conditions.length; ++i) {
					sql.append(" AND ").append(conditions[i]).append(" = ?");
				}
			}
			if (log.isDebugEnabled()) {
				log.debug("分页SQL原语句:" + sql.toString());
			}

			// Keys [ID, SEQ] give "ORDER BY ID,SEQ". A caller-given orderString is used as is,
			// after "ORDER BY ".
			StringBuffer order = new StringBuffer();
			if ((orderString == null) || ("".equals(orderString))) {
				for (int i = 0; i < keys.length; ++i) {
					if (i == 0) {
						order.append("ORDER BY ");
					}
					if (i == keys.length - 1)
						order.append(keys[i]);
					else {
						order.append(keys[i]).append(",");
					}
				}
			} else {
				order.append("ORDER BY ").append(orderString);
			}

			// Keeps rows with (page-1)*pageSize < RN <= page*pageSize, so page 3 of size 10 keeps
			// RN 21 to 30. page is taken as starting at 1, and page 0 gives an empty range.
			StringBuffer finalSql = new StringBuffer();
			finalSql.append("SELECT ")
					.append(fieldString.toString())
					.append(" FROM (")
					.append("SELECT ")
					.append(fieldString.toString())
					.append(", ROWNUMBER() OVER(")
					.append(order.toString())
					.append(") AS RN FROM (")
					.append(sql.toString())
					.append(") AS T_SQL")
					.append(") AS E_SQL WHERE E_SQL.RN > ")
					.append((page - 1) * pageSize).append(" AND E_SQL.RN <= ")
					.append(page * pageSize);

			if (log.isDebugEnabled()) {
				log.debug("分页SQL后语句:" + finalSql.toString());
			}

			pstmt = this.conn.prepareStatement(finalSql.toString());

			// Parameters follow the condition order of the base query. No values are bound for the
			// outer paging wrapper.
			int j = 1;
			for (int i = 0; i < conditions.length; ++i) {
				pstmt.setObject(j, data.get(conditions[i]));
				++j;
			}
			return pstmt;
		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	/**
	 * Everything from the first ORDER BY, found without regard to case, is cut off the caller's
	 * SQL and turned into the window's ordering. SQL with no ORDER BY gets null back, because
	 * ROWNUMBER() here needs one.
	 */
	protected PreparedStatement getFindPstmtBySql(String sql, int pageSize,
			int page) throws Exception {
		PreparedStatement pstmt = null;
		StringBuffer finalSql = new StringBuffer();

		if (log.isDebugEnabled()) {
			log.debug("根据SQL分页查询的原语句：" + sql);
		}
		try {
			String orderString = "";

			int orderIndex = sql.toUpperCase().indexOf("ORDER BY");
			if (orderIndex != -1) {
				orderString = sql.substring(orderIndex);
				sql = sql.substring(0, orderIndex);
			}
			// formatOrder also strips table aliases, since those aliases are not visible outside
			// T_SQL.
			orderString = formatOrder(orderString);
			if ((orderString == null) || ("".equals(orderString))) {
				if (log.isErrorEnabled()) {
					log.error("根据SQL查询数据时ORDER BY不能为空",
							new RuntimeException());
				}
				return null;
			}

			finalSql.append("SELECT * FROM (SELECT *, ROWNUMBER() OVER(")
					.append(orderString).append(") AS RN FROM (").append(sql)
					.append(") AS T_SQL)").append(" AS E_SQL")
					.append(" WHERE E_SQL.RN > ").append((page - 1) * pageSize)
					.append(" AND E_SQL.RN <= ").append(page * pageSize);
			if (log.isDebugEnabled()) {
				log.debug("根据SQL分页查询处理后的语句：" + finalSql.toString());
			}
			pstmt = this.conn.prepareStatement(finalSql.toString());
			return pstmt;
		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	/**
	 * Same paging as the overload above, but the listed fields, or * when none are given, are
	 * projected in both wrapping SELECTs.
	 */
	protected PreparedStatement getFindPstmtBySql(String sql, String[] fields,
			int pageSize, int page) throws Exception {
		PreparedStatement pstmt = null;
		StringBuffer finalSql = new StringBuffer();

		if (log.isDebugEnabled()) {
			log.debug("根据SQL分页查询的原语句：" + sql);
		}
		try {
			StringBuffer fieldString = new StringBuffer();
			if ((fields == null) || (fields.length == 0)) {
				fieldString.append("*");
			} else {
				for (int i = 0; i < fields.length; ++i) {
					if (i == fields.length - 1) {
						fieldString.append(fields[i]);
					} else {
						fieldString.append(fields[i]).append(", ");
					}
				}
			}
			String orderString = "";

			int orderIndex = sql.toUpperCase().indexOf("ORDER BY");
			if (orderIndex != -1) {
				orderString = sql.substring(orderIndex);
				sql = sql.substring(0, orderIndex);
			}
			orderString = formatOrder(orderString);
			if ((orderString == null) || ("".equals(orderString))) {
				if (log.isErrorEnabled()) {
					log.error("根据SQL查询数据时ORDER BY不能为空",
							new RuntimeException());
				}
				return null;
			}

			finalSql.append("SELECT ").append(fieldString.toString())
					.append(" FROM (SELECT ")
					.append(fieldString.toString())
					.append(", ROWNUMBER() OVER(").append(orderString)
					.append(") AS RN FROM (").append(sql).append(") AS T_SQL)")
					.append(" AS E_SQL").append(" WHERE E_SQL.RN > ")
					.append((page - 1) * pageSize).append(" AND E_SQL.RN <= ")
					.append(page * pageSize);
			if (log.isDebugEnabled()) {
				log.debug("根据SQL分页查询处理后的语句：" + finalSql.toString());
			}
			pstmt = this.conn.prepareStatement(finalSql.toString());
			return pstmt;
		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	/**
	 * Builds plain SQL text rather than a statement, with field, table and order names all
	 * upper-cased. A null entityName causes a NullPointerException, which is wrapped.
	 */
	protected String getFindSql(String entityName, String orderString,
			String[] fields) throws Exception {
		StringBuffer sql = new StringBuffer();
		try {
			sql.append("SELECT ");

			if ((fields == null) || (fields.length == 0)) {
				sql.append("*");
			} else {
				for (int i = 0; i < fields.length; ++i) {
					if (i == fields.length - 1)
						sql.append(fields[i].toUpperCase());
					else {
						sql.append(fields[i].toUpperCase()).append(", ");
					}
				}
			}
			sql.append(" FROM ").append(entityName.toUpperCase())
					.append(" AS E_SQL");

			if ((orderString != null) && (!"".equals(orderString)))
				sql.append(" ORDER BY ").append(orderString.toUpperCase());
		} catch (Exception e) {
			throw new Exception(e);
		}
		return sql.toString();
	}

	/**
	 * Counts rows with the same equality conditions getFindPstmt uses, bound in the same field
	 * order. With no fields the statement counts the whole table.
	 */
	protected PreparedStatement getTotalPagePstmt(Data data) {
		PreparedStatement pstmt = null;
		StringBuffer sql = new StringBuffer();
		try {
			sql.append("SELECT COUNT(1) AS COUNT_NUM FROM ")
					.append(data.getEntityName()).append(" AS E_SQL WHERE 1 = 1");
			Object[] fields = data.fields();
			if ((fields != null) && (fields.length > 0)) {
				for (int i = 0; i < fields.length; ++i) {
					sql.append(" AND ").append(fields[i]).append(" = ?");
				}
			}
			pstmt = this.conn.prepareStatement(sql.toString());

			if (log.isDebugEnabled()) {
				log.debug("统计总行数的SQL语句：" + sql.toString());
			}

			if ((fields == null) || (fields.length <= 0)) {
				return pstmt;
			}
			int j = 1;
			for (int i = 0; i < fields.length; ++i) {
				pstmt.setObject(j, data.get(fields[i]));
				++j;
			}
			return pstmt;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The ORDER BY search here is case-sensitive, so only an upper-case ORDER BY is removed before
	 * wrapping the SQL in the COUNT subquery.
	 */
	protected PreparedStatement getTotalPagePstmtBySql(String sql) {
		int orderIndex = sql.indexOf("ORDER BY");
		if (sql.indexOf("ORDER BY") != -1) {
			sql = sql.substring(0, orderIndex);
		}
		StringBuffer sql_ = new StringBuffer();
		sql_.append("SELECT COUNT(1) AS COUNT_NUM FROM (").append(sql)
				.append(") AS E_SQL");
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

	/**
	 * Binds values in argument order starting at parameter 1. A null or empty array leaves the
	 * statement untouched.
	 */
	protected void setPstmtParams(PreparedStatement pstmt, Object... paramValue)
			throws Exception {
		if ((paramValue == null) || (paramValue.length <= 0))
			return;
		int j = 1;
		for (int i = 0; i < paramValue.length; ++i) {
			pstmt.setObject(j, paramValue[i]);
			++j;
		}
	}

	/**
	 * Fields [ID, NAME] on entity T give "INSERT INTO T(ID,NAME) VALUES(?,?)", one placeholder per
	 * field.
	 */
	private String fillCreateSql(Data data, Object[] fields) {
		StringBuffer sql = new StringBuffer("INSERT INTO ");
		sql.append(data.getEntityName()).append("(");

		StringBuffer values = new StringBuffer();
		for (int i = 0; i < fields.length; ++i) {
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

	/**
	 * Fields [NAME, AGE] and keys [ID, SEQ] give "UPDATE T SET NAME =? ,AGE =? WHERE ID = ? AND
	 * SEQ = ?". Callers must bind the fields before the keys.
	 */
	private String fillStoreSql(Data data, Object[] fields, String[] keys) {
		StringBuffer sql = new StringBuffer("UPDATE ");
		sql.append(data.getEntityName()).append(" SET ");
		for (int i = 0; i < fields.length; ++i) {
			if (i == fields.length - 1) {
				sql.append(fields[i]).append(" =?");
			} else {
				sql.append(fields[i]).append(" =? ,");
			}
		}

		sql.append(" WHERE ");
		for (int i = 0; i < keys.length; ++i) {
			if (i == keys.length - 1) {
				sql.append(keys[i]).append(" = ?");
			} else {
				sql.append(keys[i]).append(" = ? AND ");
			}
		}
		return sql.toString();
	}

	/**
	 * Keys [A, B] give "DELETE FROM T WHERE A = ? AND B = ?".
	 */
	private String fillRemoveSql(Data data, String[] keys) {
		StringBuffer sql = new StringBuffer("DELETE FROM ");
		sql.append(data.getEntityName()).append(" WHERE ");
		for (int i = 0; i < keys.length; ++i) {
			if (i == keys.length - 1) {
				sql.append(keys[i]).append(" = ?");
			} else {
				sql.append(keys[i]).append(" = ? AND ");
			}
		}
		return sql.toString();
	}

	/**
	 * Upper-cases the text, takes everything after the first "BY", splits it on commas and drops
	 * each part's text up to its first dot. "order by NAME DESC, A.AGE ASC" becomes "ORDER BY
	 * NAME DESC, AGE ASC", with the leading spaces kept. Text without "BY" comes back upper-cased
	 * but otherwise unchanged. Nothing after "BY" gives "".
	 */
	private String formatOrder(String orderString) {
		StringBuffer orders = new StringBuffer();
		if ((orderString == null) || ("".equals(orderString))) {
			return orderString;
		}

		orderString = orderString.toUpperCase();
		int indexed = orderString.indexOf("BY");
		if (indexed == -1)
			return orderString;
		String endOrder = orderString.substring(indexed + 2);
		if ((endOrder != null) && (!"".equals(endOrder))) {
			String[] ends = endOrder.split(",");
			for (int i = 0; i < ends.length; ++i) {
				if (i == 0) {
					orders.append("ORDER BY ");
				}
				String cur = ends[i];
				if ((cur == null) || ("".equals(cur))) {
					continue;
				}
				// strip a table alias prefix such as "A." from the column
				int pos = cur.indexOf(".");
				// A part with no dot has pos -1, so substring(0) keeps it whole.
				if (i == ends.length - 1)
					orders.append(cur.substring(pos + 1));
				else {
					orders.append(cur.substring(pos + 1)).append(", ");
				}
			}
		}

		return orders.toString();
	}

	/**
	 * Prints trial results for the ORDER BY slicing, for splitting an empty string, and for
	 * formatOrder on a sample order clause.
	 */
	public static void main(String[] args) {
		String sql = "SELECT * FROM (SELECT ID,TITLE AS TITLE,NAME FROM TABLE WHERE ABC = '333') order by ID DESC,NAME,AGE ASC";
		sql = sql.toUpperCase();
		String order = sql.substring(sql.indexOf("ORDER BY"));

		System.out.println(order);

		System.out.println(sql.indexOf("order by"));

		System.out.println(order.substring(order.indexOf("BY") + 2));

		String name = "";

		String[] names = name.split(",");
		System.out.println(names.length);

		String a = "order by NAME DESC, A.AGE ASC, SEQ_NUM";
		DataExecuteDb2Impl dataExecuteDb2Impl = new DataExecuteDb2Impl();

		System.out.println("--" + dataExecuteDb2Impl.formatOrder(a) + "++");

		System.out.println("=-=-=-=-=:" + new String[0].length);
	}
}
