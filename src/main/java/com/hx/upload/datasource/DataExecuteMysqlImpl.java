/*
 * Builds MySQL prepared statements for the insert, update, delete, count and paged-find operations
 * of BaseDataExecute, using the inherited connection conn. Each method turns a Data, or each row
 * of a DataList, into SQL text, either through the private fill helpers or by direct string
 * building. It then prepares that text and binds values with setObject in the same order the
 * placeholders were written. The batch variants build their SQL once from the first row and reuse
 * that column list for every row. Blank primary-key values on insert are replaced with random UUID
 * strings, and returned statements are left open for the caller to execute and close.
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
 * WEB前台JAVA实现执行器Mysql实现类
 */
public class DataExecuteMysqlImpl extends BaseDataExecute
{
	/**
	 * Shared logger; each debug call is guarded by isDebugEnabled so the SQL string concatenation
	 * is skipped when debug logging is off.
	 */
	private static Log log = LogFactory.getLog(DataExecuteMysqlImpl.class);
	
	/**
	 * 获取创建数据Data的PreparedStatement
	 * @param data 创建的数据对象
	 * @return PreparedStatement
	 * @throws Exception
	 */
	protected PreparedStatement getCreatePstmt(Data data) throws Exception
	{
		// Any primary key whose value is null, empty or the literal text "null" gets a fresh UUID
		// string, so the INSERT never binds a blank key; this changes the caller's Data before
		// fields() is read.
		String[] keys = data.getPrimaryKeys();
		for(String pk : keys)
		{
			Object v = data.get(pk);
			if(v==null || "".equals(v) || "null".equals(v))
				data.add(pk, UUID.randomUUID().toString());
		}
		
		// fields is read after the keys are filled so generated keys appear as columns; the same
		// array both shapes the SQL and drives binding, keeping placeholder positions aligned.
		Object[] fields = data.fields();
		String sql = this.fillCreateSql(data, fields);

		PreparedStatement pstmt = null;
		try
		{
			pstmt = this.conn.prepareStatement(sql);
			if(log.isDebugEnabled()) log.debug("创建SQL语句："+sql);
			// JDBC parameters are 1-based, so j runs one ahead of the array index i.
			for(int i=0,j=1; i<fields.length; i++,j++)
			{
				pstmt.setObject(j, data.get(fields[i]));
			}
		}
		catch(Exception e)
		{
			throw new Exception(e);
		}
		return pstmt;
	}
	
	/**
	 * 批量创建数据
	 * @param dataList 创建的数据队列对象
	 * @return PreparedStatement
	 * @throws Exception
	 */
	protected PreparedStatement getBatchCreatPstmt(DataList dataList) throws Exception
	{
		// fields and pstmt are set only while handling the first row; an empty DataList skips the
		// loop and returns null.
		Object[] fields = null;

		PreparedStatement pstmt = null;
		try
		{
			//遍历DataList获取PreparedStatement
			for(int i=0; i<dataList.size(); i++)
			{
				Data data = dataList.getData(i);
				String[] keys = data.getPrimaryKeys();
				for(String pk : keys)
				{
					Object v = data.get(pk);
					if(v==null || "".equals(v) || "null".equals(v))
						data.add(pk, UUID.randomUUID().toString());
				}
				// The INSERT is built from the first row's column list only; every later row is
				// bound against that same list, so its values go in the first row's column order
				// and fields absent from that list are not written.
				if(i==0)
				{
					fields = data.fields();
					String sql = this.fillCreateSql(data, fields);
					pstmt = this.conn.prepareStatement(sql);
					if(log.isDebugEnabled()) log.debug("批量创建的SQL语句："+sql);
				}
				
				for(int j=0,k=1; j<fields.length; j++,k++)
				{
					pstmt.setObject(k, data.get(fields[j]));
				}
				
				// Each row's values become one batch entry; executing the batch is left to the
				// caller.
				pstmt.addBatch();
			}
		}
		catch(Exception e)
		{
			throw new Exception(e);
		}
		return pstmt;
	}

	/**
	 * 获取保存数据Data的PreparedStatement
	 * @param data 保存的数据对象
	 * @param isCreate 当主键值不存在时是否创建该条数据
	 * @return PreparedStatement
	 * @throws Exception
	 */
	protected PreparedStatement getStorePstmt(Data data, boolean isCreate) throws Exception
	{
		String[] keys = data.getPrimaryKeys();
		//1.验证主键值是否存在 如果不存在则调用添加
		if(isCreate)
		{
			// With isCreate, a single blank key (null, empty or "null") diverts the whole call to
			// getCreatePstmt, which fills every blank key with a UUID and builds an INSERT instead
			// of an UPDATE.
			for(String pk : keys)
			{
				Object v = data.get(pk);
				if(v==null || "".equals(v) || "null".equals(v))
					return this.getCreatePstmt(data);
			}
		}

		//2.获取保存数据中的所有字段名
		Object[] fields = data.fields();

		//3.根据保存数据以及字段名拼凑SQL语句
		String sql = this.fillStoreSql(data, fields, keys);

		//3.返回PreparedStatement
		PreparedStatement pstmt = null;
		try
		{
			pstmt = this.conn.prepareStatement(sql);
			if(log.isDebugEnabled()) log.debug("修改的SQL语句："+sql);
			// k carries on from the SET values into the WHERE keys: with fields [A, B] and keys
			// [ID] the SQL is "UPDATE T SET A =? ,B =? WHERE ID = ?", so A binds to 1, B to 2 and
			// ID to 3. A key that also appears in fields is bound twice, once in SET and once in
			// WHERE.
			int k = 1;
			for(int j=0; j<fields.length; j++,k++)
			{
				pstmt.setObject(k, data.get(fields[j]));
			}
			for(int i=0; i<keys.length; i++,k++)
			{
				pstmt.setObject(k, data.get(keys[i]));
			}
		}
		catch(Exception e)
		{
			throw new Exception(e);
		}
		return pstmt;
	}

	/**
	 * 获取以二进制流保存数据Data的PreparedStatement，主键字段按普通值设置，其余字段按流设置
	 * @param data 保存的数据对象
	 * @param streamSize 流大小
	 * @return PreparedStatement
	 * @throws Exception
	 */
	protected PreparedStatement getStorePstmtBinaryStream(Data data, int streamSize) throws Exception
	{
		// Uses the same UPDATE shape as getStorePstmt but has no create fallback for blank keys.
		String[] keys = data.getPrimaryKeys();
		//1.获取保存数据中的所有字段名
		Object[] fields = data.fields();

		//2.根据保存数据以及字段名拼凑SQL语句
		String sql = this.fillStoreSql(data, fields, keys);

		//3.返回PreparedStatement
		PreparedStatement pstmt = null;
		try
		{
			pstmt = this.conn.prepareStatement(sql);
			if(log.isDebugEnabled()) log.debug("修改BinaryStream的SQL语句："+sql);
			int k = 1;
			for(int j=0; j<fields.length; j++,k++)
			{
				// Field names are cast to String here, so the entries returned by fields() must be
				// Strings for this method.
				String field = (String)fields[j];
				boolean isKey = false;
				// A field counts as a key when it matches any primary-key name ignoring case. Keys
				// are bound with setObject; every other column is passed as an InputStream of
				// streamSize bytes, so non-key values must be InputStream instances or the cast
				// fails and the error is wrapped below.
				for(int i=0; i<keys.length; i++)
				{
					String key = keys[i];
					if(key.equalsIgnoreCase(field))
						isKey = true;
				}
				if(isKey)
					pstmt.setObject(k, data.get(fields[j]));
				else
					pstmt.setBinaryStream(k, (InputStream)data.get(fields[j]), streamSize);
			}
			
			// The WHERE placeholders follow all SET placeholders and are bound as plain objects.
			for(int i=0; i<keys.length; i++,k++)
			{
				pstmt.setObject(k, data.get(keys[i]));
			}
		}
		catch(Exception e)
		{
			throw new Exception(e);
		}
		return pstmt;
	}

	/**
	 * 获取批量保存数据DataList的PreparedStatement
	 * @param dataList 批量保存的数据集对象
	 * @return PreparedStatement
	 */
	protected PreparedStatement getBatchStorePstmt(DataList dataList)
	{
		// Unlike the single-row methods, failures here are wrapped in an unchecked
		// RuntimeException, and an empty DataList returns null.
		Object[] fields = null;
		String[] keys = null;
		//2.返回PreparedStatement
		PreparedStatement pstmt = null;
		try
		{
			//遍历DataList获取PreparedStatement
			for(int i=0; i<dataList.size(); i++)
			{
				Data data = dataList.getData(i);
				// The field and key lists come from the first row only, so every row must carry
				// the same columns and keys for the bindings to line up.
				if(i==0)
				{
					//获取保存数据中的所有字段名
					fields = data.fields();
					keys = data.getPrimaryKeys();
					//根据保存数据以及字段名拼凑SQL语句
					String sql = this.fillStoreSql(data, fields, keys);
					pstmt = this.conn.prepareStatement(sql);
					if(log.isDebugEnabled()) log.debug("批量修改的SQL语句："+sql);
				}
				
				// k restarts at 1 for every row because each addBatch captures one full parameter
				// set.
				int k = 1;
				for(int j=0; j<fields.length; j++,k++)
				{
					pstmt.setObject(k, data.get(fields[j]));
				}
				for(int j=0; j<keys.length; j++,k++)
				{
					pstmt.setObject(k, data.get(keys[j]));
				}
				
				pstmt.addBatch();
			}
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
		return pstmt;
	}

	/**
	 * 获取批量删除数据DataList的PreparedStatement
	 * @param dataList 批量删除的数据队列对象
	 * @return PreparedStatement
	 */
	protected PreparedStatement getRemovePstmt(DataList dataList)
	{
		// Returns null without throwing when the first row has no primary keys or any row has a
		// null key value, so callers must check for null.
		String[] keys = null;
		PreparedStatement pstmt = null;
		try
		{
			//遍历DataList获取PreparedStatement
			for(int i=0; i<dataList.size(); i++)
			{
				Data data = dataList.getData(i);
				if(i==0)
				{
					keys = data.getPrimaryKeys();
					// Key names are checked only on the first row; later rows are read with those
					// same keys.
					if(keys==null || keys.length==0)
					{
						if(log.isErrorEnabled()) log.error("删除数据时不能不指定主键...", new RuntimeException());
						return null;
					}
					
					//2.根据保存数据以及字段名拼凑SQL语句
					String sql = this.fillRemoveSql(data, keys);
					
					//3.返回PreparedStatement
					pstmt = this.conn.prepareStatement(sql);
					if(log.isDebugEnabled()) log.debug("批量删除的SQL语句："+sql);
				}
				
				for(int j=0,k=1; j<keys.length; j++,k++)
				{
					Object obj = data.get(keys[j]);
					if(obj==null)
					{
						if(log.isErrorEnabled()) log.error("批量删除的数据中主键值不能为空...", new RuntimeException());
						// On a null key value the partly built batch is closed and null is
						// returned, so no row is deleted through this statement.
						pstmt.close();
						return null;
					}
					pstmt.setObject(k, obj);
				}
				
				pstmt.addBatch();
			}
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
		return pstmt;
	}

	/**
	 * 获取删除数据的PreparedStatement
	 * @param entityName 表明
	 * @param whereBefore 限制句
	 * @return PreparedStatement
	 */
	protected PreparedStatement getRemovePstmtBySql(String entityName, String whereBefore)
	{
		//1.验证是否指定表名
		if(entityName==null || "".equals(entityName))
		{
			// A missing table name or WHERE clause is logged with a stack trace and yields null
			// rather than a statement, so this method never prepares a DELETE without a WHERE
			// clause.
			if(log.isErrorEnabled()) log.error("删除数据的表明不能为空...", new RuntimeException());
			return null;
		}
		//2.拼凑SQL语句
		StringBuffer sql = new StringBuffer();
		sql.append("DELETE FROM ").append(entityName).append(" WHERE ");
		if(whereBefore==null || "".equals(whereBefore))
		{
			if(log.isErrorEnabled()) log.error("删除数据的WHERE子句不能为空...", new RuntimeException());
			return null;
		}
		// whereBefore is appended verbatim after WHERE and no parameters are bound, so it must be
		// complete SQL.
		sql.append(whereBefore);

		//3.返回PreparedStatement
		PreparedStatement pstmt = null;
		try
		{
			pstmt = this.conn.prepareStatement(sql.toString());
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
		return pstmt;
	}

	/**
	 * 获取根据条件按需分页的PreparedStatement
	 * @param data 条件数据
	 * @param fields 返回特定字段
	 * @param orderString 排序语句
	 * @param pageSize 分页数
	 * @param page 页码
	 * @return PreparedStatement
	 * @throws Exception
	 */
	protected PreparedStatement getFindPstmt(Data data, String[] fields, String orderString, int pageSize, int page) throws Exception
	{
		//1.定义PreparedStatement和StringBuffer（装载返回的fields）
		PreparedStatement pstmt = null;
		// Holds the inner query; the outer query is assembled separately in finalSql.
		StringBuffer sql = new StringBuffer();

		try
		{
			//2.验证主键是否为空或没有，如果为空或没有，则记录错误并返回null，因为不指定主键分页查询是无意义的
			String[] keys = data.getPrimaryKeys();
			// At least one primary-key name is required because the keys form the default ORDER
			// BY; key values are not needed.
			if(keys==null || keys.length==0)
			{
				if(log.isErrorEnabled()) log.error("分页查询时必须设定主键名（主键值可选）...", new RuntimeException());
				return null;
			}
			
			//3.拼写SQL语句
			//（1）拼凑要显示的字段
			sql.append("SELECT ");
			StringBuffer fieldString = new StringBuffer();
			// fieldString is used only in the outer SELECT; the inner query selects *, so any
			// listed column is available from the derived table.
			if(fields!=null && fields.length!=0)
			{
				for(int i=0; i<fields.length; i++)
				{
					if(i==fields.length-1)
						fieldString.append(fields[i]);
					else
						fieldString.append(fields[i]).append(", ");
				}
			}
			else
			{
				fieldString.append("*");
			}
			sql.append("*").append(" FROM ").append(data.getEntityName()).append(" WHERE 1 = 1");
			
			//（2）拼凑条件Data中的值
			Object[] conditions = data.fields();
			// Every field in the condition Data becomes an equality test, and WHERE 1 = 1 lets the
			// first test also start with AND; for example, fields [STATUS] give "... WHERE 1 = 1
			// AND STATUS = ?".
			if(conditions!=null && conditions.length>0)
			{
				for(int i=0; i<conditions.length; i++)
				{
					sql.append(" AND ").append(conditions[i]).append(" = ?");
				}
			}
			if(log.isDebugEnabled()) log.debug("分页SQL原语句:"+sql.toString());
			
			//（3）拼凑排序
			StringBuffer order = new StringBuffer();
			// Without an orderString the keys are joined into the order, so keys [ID, SEQ] give
			// "ORDER BY ID,SEQ"; a supplied orderString is used verbatim.
			if(orderString==null || "".equals(orderString))
			{
				for(int i=0; i<keys.length; i++)
				{
					if(i==0) order.append("ORDER BY ");
					if(i==keys.length-1)
						order.append(keys[i]);
					else
						order.append(keys[i]).append(",");
				}
			}
			else
			{
				order.append("ORDER BY ").append(orderString);
			}
			
			//（4）拼凑以上三个语句
			StringBuffer finalSql = new StringBuffer();
			// MySQL LIMIT takes the offset and then the count, and page is 1-based: page 3 with
			// pageSize 10 gives LIMIT 20,10, and page 1 starts at offset 0. The ordering applies
			// to the derived table E_SQL.
			finalSql.append("SELECT ").append(fieldString.toString()).append(" FROM (").append(sql.toString()).append(")")
					.append(" AS E_SQL ").append(order.toString()).append(" LIMIT ").append((page-1)*pageSize).append(",").append(pageSize);
			if(log.isDebugEnabled()) log.debug("分页SQL后语句:"+finalSql.toString());

			//4.根据SQL构造PreparedStatement
			pstmt = this.conn.prepareStatement(finalSql.toString());
			
			//5.设置PreparedStatement中的条件值
			for(int i=0,j=1; i<conditions.length; i++,j++)
			{
				// Condition values bind in the same order as the AND clauses; they are the only
				// placeholders, since the fields, order and LIMIT are written as text.
				pstmt.setObject(j, data.get(conditions[i]));
			}
			
			//6.返回处理后的PreparedStatement
			return pstmt;
		}
		catch(Exception e)
		{
			throw new Exception(e);
		}
	}

	/**
	 * 获取根据SQL按需分页的PreparedStatement
	 * @param sql 总SQL语句
	 * @param pageSize 分页数
	 * @param page 页码
	 * @return PreparedStatement
	 * @throws Exception
	 */
	protected PreparedStatement getFindPstmtBySql(String sql, int pageSize, int page) throws Exception
	{
		PreparedStatement pstmt = null;
		StringBuffer finalSql = new StringBuffer();
		//1.根据SQL语句拼凑PreparedStatement
		if(log.isDebugEnabled()) log.debug("根据SQL分页查询的原语句："+sql);
		try
		{
			// Uses the same 1-based LIMIT arithmetic as getFindPstmt; the given SQL becomes the
			// derived table E_SQL, and any placeholders inside it stay unbound here.
			finalSql.append("SELECT * FROM (").append(sql).append(") AS E_SQL LIMIT ").append((page-1)*pageSize).append(",").append(pageSize);
			if(log.isDebugEnabled()) log.debug("根据SQL分页查询处理后的语句："+finalSql.toString());
			pstmt = this.conn.prepareStatement(finalSql.toString());
		}
		catch(Exception e)
		{
			throw new Exception(e);
		}
		return pstmt;
	}

	/**
	 * 获取根据SQL按需分页的PreparedStatement
	 * @param sql 总SQL语句
	 * @param fields 按需显示的字段
	 * @param pageSize 分页数
	 * @param page 页码
	 * @return PreparedStatement
	 * @throws Exception
	 */
	protected PreparedStatement getFindPstmtBySql(String sql, String[] fields, int pageSize, int page) throws Exception
	{
		PreparedStatement pstmt = null;
		StringBuffer finalSql = new StringBuffer();
		//1.根据SQL语句拼凑PreparedStatement
		if(log.isDebugEnabled()) log.debug("根据SQL分页查询的原语句："+sql);
		try
		{
			//拼凑要显示的字段
			StringBuffer fieldString = new StringBuffer();
			// Field joining works as in getFindPstmt, so [A, B] gives "A, B" and no fields give
			// "*"; the names must be columns of the wrapped query's result.
			if(fields!=null && fields.length!=0)
			{
				for(int i=0; i<fields.length; i++)
				{
					if(i==fields.length-1)
						fieldString.append(fields[i]);
					else
						fieldString.append(fields[i]).append(", ");
				}
			}
			else
			{
				fieldString.append("*");
			}
			finalSql.append("SELECT ").append(fieldString.toString()).append(" FROM (").append(sql).append(") AS E_SQL LIMIT ")
					.append((page-1)*pageSize).append(",").append(pageSize);
			if(log.isDebugEnabled()) log.debug("根据SQL分页查询处理后的语句："+finalSql.toString());
			pstmt = this.conn.prepareStatement(finalSql.toString());
		}
		catch(Exception e)
		{
			throw new Exception(e);
		}
		return pstmt;
	}

	/**
	 * 获取所有数据的SQL
	 * @param entityName 表明
	 * @param orderString 排序字符串
	 * @param fields 返回字段
	 * @return SQL语句
	 * @throws Exception
	 */
	protected String getFindSql(String entityName, String orderString, String[] fields) throws Exception
	{
		//1.定义StringBuffer
		StringBuffer sql = new StringBuffer();
		
		try
		{
			//2.拼写SQL语句
			//（1）拼凑要显示的字段
			sql.append("SELECT ");
			// Unlike the other builders, this one returns SQL text and upper-cases every field,
			// the table name and the order string; entity "att" with order "id desc" gives "SELECT
			// * FROM ATT AS E_SQL ORDER BY ID DESC".
			if(fields!=null && fields.length!=0)
			{
				for(int i=0; i<fields.length; i++)
				{
					if(i==fields.length-1)
						sql.append(fields[i].toUpperCase());
					else
						sql.append(fields[i].toUpperCase()).append(", ");
				}
			}
			else
			{
				sql.append("*");
			}
			sql.append(" FROM ").append(entityName.toUpperCase()).append(" AS E_SQL");
			
			//（2）拼凑排序
			if(orderString!=null && !"".equals(orderString))
				sql.append(" ORDER BY ").append(orderString.toUpperCase());
		}
		catch(Exception e)
		{
			throw new Exception(e);
		}
		return sql.toString();
	}

	/**
	 * 获取总行数的PreparedStatement
	 * @param data 条件Data
	 * @return PreparedStatement
	 */
	protected PreparedStatement getTotalPagePstmt(Data data)
	{
		//1.定义PreparedStatement和StringBuffer（装载返回的fields）
		PreparedStatement pstmt = null;
		StringBuffer sql = new StringBuffer();
		//2.拼写SQL语句
		try
		{
			// Counts rows matching every field in data by equality; with no fields it counts the
			// whole table.
			sql.append("SELECT COUNT(1) AS COUNT_NUM FROM ").append(data.getEntityName()).append(" AS E_SQL WHERE 1 = 1");
			Object[] fields = data.fields();
			if(fields!=null && fields.length>0)
			{
				for(int i=0; i<fields.length; i++)
				{
					sql.append(" AND ").append(fields[i]).append(" = ?");
				}
			}
			
			pstmt = this.conn.prepareStatement(sql.toString());
			if(log.isDebugEnabled()) log.debug("统计总行数的SQL语句："+sql.toString());
			// Binding repeats the null and empty check so the placeholder count matches the AND
			// clauses built above.
			if(fields!=null && fields.length>0)
			{
				for(int i=0,j=1; i<fields.length; i++,j++)
				{
					pstmt.setObject(j, data.get(fields[i]));
				}
			}
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
		return pstmt;
	}

	/**
	 * 获取根据SQL统计总行数的PreparedStatement
	 * @param sql 查询语句
	 * @return PreparedStatement
	 */
	protected PreparedStatement getTotalPagePstmtBySql(String sql)
	{
		//1.过滤最外层末尾ORDER BY后面的内容（其后有子查询的括号或LIMIT时保留）
		int orderIndex = sql.lastIndexOf("ORDER BY");
		// The last "ORDER BY" is cut off only when nothing after it contains ")" or "LIMIT", that
		// is, when it belongs to the outermost query and does not decide which rows are taken. For
		// example, "SELECT * FROM T ORDER BY ID" becomes "SELECT COUNT(1) AS COUNT_NUM FROM
		// (SELECT * FROM T ) AS E_SQL". The match is case-sensitive, so a lowercase "order by" is
		// kept.
		if(orderIndex!=-1 && sql.indexOf(")", orderIndex)==-1 && sql.indexOf("LIMIT", orderIndex)==-1)
		{
			sql = sql.substring(0, orderIndex);
		}
		
		//2.拼装SQL语句
		StringBuffer sql_ = new StringBuffer();
		sql_.append("SELECT COUNT(1) AS COUNT_NUM FROM (").append(sql).append(") AS E_SQL");
		
		//3.实例化PreparedStatement
		PreparedStatement pstmt = null;
		try
		{
			pstmt = this.conn.prepareStatement(sql_.toString());
			if(log.isDebugEnabled()) log.debug("统计总行数的SQL语句："+sql_.toString());
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
		return pstmt;
	}

	/**
	 * 设定PreparedStatemnet中的参数值
	 * @param pstmt PreparedStatemnet
	 * @param paramValue 参数列表
	 * @throws Exception
	 */
	protected void setPstmtParams(PreparedStatement pstmt, Object... paramValue) throws Exception
	{
		// Binds the values to placeholders 1..n in array order; null or empty varargs leave the
		// statement untouched.
		if(paramValue!=null&&paramValue.length>0)
		{
			int i=0;
			int j=1;
			while(i<paramValue.length)
			{
				pstmt.setObject(j, paramValue[i]);
				i++;
				j++;
			}
		}
	}
	
	/**
	 * 填充创建SQL语句
	 * @param data 创建数据Data
	 * @param fields Data数据字段名称
	 * @return String
	 */
	private String fillCreateSql(Data data, Object[] fields)
	{
		// Entity ATT with fields [ID, NAME] gives "INSERT INTO ATT(ID,NAME) VALUES(?,?)", with one
		// ? per field in field order, matching the binding loops of the create methods.
		StringBuffer sql = new StringBuffer("INSERT INTO ");
		sql.append(data.getEntityName()).append("(");
		StringBuffer values = new StringBuffer();
		for(int i=0; i<fields.length; i++)
		{
			if(i==fields.length-1)
			{
				sql.append(fields[i]);
				values.append("?");
			}
			else
			{
				sql.append(fields[i]).append(",");
				values.append("?").append(",");
			}
		}
		sql.append(") VALUES(").append(values).append(")");
		return sql.toString();
	}

	/**
	 * 填充保存SQL语句
	 * @param data 保存数据Data
	 * @param fields Data数据字段名称
	 * @param keys Data数据主键名称
	 * @return String
	 */
	private String fillStoreSql(Data data, Object[] fields, String[] keys)
	{
		// The SET placeholders come first in field order and are followed by one per key in key
		// order, which is the order every store method binds in.
		StringBuffer sql = new StringBuffer("UPDATE ");
		sql.append(data.getEntityName()).append(" SET ");
		for(int i=0; i<fields.length; i++)
		{
			if(i==fields.length-1)
				sql.append(fields[i]).append(" =?");
			else
				sql.append(fields[i]).append(" =? ,");
		}
		sql.append(" WHERE ");
		for(int i=0; i<keys.length; i++)
		{
			if(i==keys.length-1)
				sql.append(keys[i]).append(" = ?");
			else
				sql.append(keys[i]).append(" = ? AND ");
		}
		return sql.toString();
	}

	/**
	 * 填充删除SQL语句
	 * @param data 删除数据Data
	 * @param keys Data数据主键名称
	 * @return String
	 */
	private String fillRemoveSql(Data data, String[] keys)
	{
		// Keys are joined with AND, so [ID, SEQ] gives "DELETE FROM T WHERE ID = ? AND SEQ = ?".
		StringBuffer sql = new StringBuffer("DELETE FROM ");
		sql.append(data.getEntityName()).append(" WHERE ");
		for(int i=0; i<keys.length; i++)
		{
			if(i==keys.length-1)
				sql.append(keys[i]).append(" = ?");
			else
				sql.append(keys[i]).append(" = ? AND ");
		}
		return sql.toString();
	}
	

	/**
	 * Standalone check of string handling: it upper-cases a sample query, prints the text from
	 * ORDER BY onward and the column list after BY, and prints the index of the lowercase "order
	 * by", which cannot match the upper-cased text. It also prints element counts for a split and
	 * an empty array.
	 */
	public static void main(String[] args)
	{
		String sql = "SELECT * FROM (SELECT ID,TITLE AS TITLE,NAME FROM TABLE WHERE ABC = '333') order by ID DESC,NAME,AGE ASC";
		sql = sql.toUpperCase();
		String order = sql.substring(sql.indexOf("ORDER BY"));
		System.out.println(order);
		System.out.println(sql.indexOf("order by"));
		System.out.println(order.substring(order.indexOf("BY")+2));
		
		String name = "";
		String[] names = name.split(",");
		System.out.println(names.length);
		System.out.println("=-=-=-=-=:"+new String[]{}.length);
	}
}
