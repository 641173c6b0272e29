/*
 * Builds JDBC prepared statements for insert, update, delete, count and paged select on the
 * connection conn. The SQL text is put together from a Data record's entity name, field names and
 * primary-key names. Insert and update paths bind values in the order the private fill*Sql helpers
 * emit placeholders: fields first, then keys for the WHERE clause. Batch methods take the SQL and
 * column order from the first record of a DataList and reuse them for every later record. Paging
 * wraps a query in two nested selects using ROWNUM and an RN alias, and count methods wrap
 * conditions or SQL text in COUNT(1).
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
 * Supplies SQL-building methods on top of BaseDataExecute and reads the connection field conn,
 * which this class does not declare.
 */
public class DataExecuteDmImpl extends BaseDataExecute{
	/**
	 * Every debug message is guarded by isDebugEnabled, so the SQL strings are only concatenated
	 * when debug logging is on.
	 */
	private static Log log = LogFactory.getLog(DataExecuteDmImpl.class);
	//创建数据预处理对象
	protected PreparedStatement getCreatePstmt(Data data)throws Exception{
		String[] keys = data.getPrimaryKeys();
		for(String pk : keys){
			Object v = data.get(pk);
			// A key counts as unset when its value is null, an empty string or the literal text
			// "null", and each such key gets a fresh random UUID string so the INSERT never binds
			// an empty key.
			if(v==null || "".equals(v) || "null".equals(v)){
				//如果不指定主键值,则选用全局唯一标识(GUID)填充主键字段
				data.add(pk, UUID.randomUUID().toString());
			}
		}
		// Fields are read after the keys are filled, and this one array drives both the column
		// list in fillCreateSql and the binding loop, so placeholder i+1 matches fields[i].
		Object[] fields = data.fields();
		String sql = fillCreateSql(data,fields);
		PreparedStatement pstmt = null;
		try{
			pstmt = conn.prepareStatement(sql);
			if(log.isDebugEnabled()){
				log.debug("创建SQL语句：" + sql);
			}
			// JDBC parameters are 1-based, so j starts at 1 while i indexes the array.
			for(int i = 0, j = 1; i<fields.length; i++,j++){
				pstmt.setObject(j, data.get(fields[i]));
			}
		}catch(Exception e){
			// Any failure during prepare or binding is rethrown wrapped, with the original as its
			// cause.
			throw new Exception(e);
		}
		return pstmt;
	}
	
	//批量创建数据预处理对象
	protected PreparedStatement getBatchCreatPstmt(DataList dataList)throws Exception{
		// The column list and SQL come only from the first record, and every later record is bound
		// by those same field names. An empty list returns null because no statement is ever
		// prepared.
		Object[] fields = null;
		PreparedStatement pstmt = null;
		try{
			for(int i=0 ; i <dataList.size() ; i++){
				Data data = dataList.getData(i);
				String[] keys = data.getPrimaryKeys();
				for(String pk : keys){
					Object v = data.get(pk);
					if(v==null || "".equals(v) || "null".equals(v)){
						//如果不指定主键值,则选用全局唯一标识(GUID)填充主键字段
						data.add(pk, UUID.randomUUID().toString());
					}
				}
				// Key filling runs before this check, so the first record's generated keys are
				// already stored when its fields are read.
				if(i==0){
					fields = data.fields();
					String sql = fillCreateSql(data,fields);
					pstmt = conn.prepareStatement(sql);
					if(log.isDebugEnabled()){
						log.debug("批量创建的SQL语句：" + sql);
					}
				}
				for(int j = 0, k=1; j<fields.length; j++,k++){
					pstmt.setObject(k, data.get(fields[j]));
				}
				// Each record becomes one batch entry with its own bound values.
				pstmt.addBatch();
			}
		}catch(Exception e){
			throw new Exception(e);
		}
		return pstmt;
	}
	//修改数据
	protected PreparedStatement getStorePstmt(Data data,boolean isCreate)throws Exception{
		String[] keys = data.getPrimaryKeys();
		// With isCreate set, the first unset key switches the whole call to an insert through
		// getCreatePstmt, which also fills that key with a UUID. Otherwise an UPDATE is built even
		// if key values are empty.
		if(isCreate){
			for(String pk:keys){
				Object v = data.get(pk);
				//如果主键值为空，则执行创建操作
				if(v==null || "".equals(v) || "null".equals(v)){
					return getCreatePstmt(data);
				}
			}
		}
		Object[] fields = data.fields();
		String sql = fillStoreSql(data,fields,keys);
		PreparedStatement pstmt = null;
		try{
			pstmt = conn.prepareStatement(sql);
			if(log.isDebugEnabled()){
				log.debug("修改的SQL语句：" + sql);
			}
			// k runs across both loops: for fields [NAME, AGE] and key [ID] the SQL is UPDATE T
			// SET NAME =? ,AGE =? WHERE ID = ? and the values bind at 1, 2 and 3.
			int k=1;
			for(int j = 0; j<fields.length; j++,k++){
				pstmt.setObject(k, data.get(fields[j]));
			}
			for(int i=0; i < keys.length ; i++,k++){
				pstmt.setObject(k, data.get(keys[i]));
			}
		}catch(Exception e){
			throw new Exception(e);
		}
		return pstmt;
	}
	
	/**
	 * 修改数据，主键字段按普通值写入，其余字段以二进制流写入
	 * @param data
	 * @param streamSize
	 * @return
	 * @throws Exception
	 */
	protected PreparedStatement getStorePstmtBinaryStream(Data data,int streamSize)throws Exception{
		String[] keys = data.getPrimaryKeys();
		Object[] fields = data.fields();
		String sql = fillStoreSql(data,fields,keys);
		PreparedStatement pstmt = null;
		try{
			pstmt = conn.prepareStatement(sql);
			if(log.isDebugEnabled()){
				log.debug("修改BinaryStream的SQL语句：" + sql);
			}
			int k=1;
			for(int j = 0; j<fields.length; j++,k++){
				String field = (String) fields[j];
				// fields() can include key columns. They are matched case-insensitively against
				// the key names and bound as plain objects, while every other field value must be
				// an InputStream, passed with streamSize as its length.
				boolean isKey = false;
				for(int i=0;i<keys.length;i++){
					if(keys[i].equalsIgnoreCase(field)){
						isKey = true;
					}
				}
				if(isKey){
					pstmt.setObject(k, data.get(fields[j]));
				}else{
					pstmt.setBinaryStream(k, (InputStream)data.get(fields[j]), streamSize);
				}
			}
			// Key values are bound again for the WHERE clause, after all SET parameters.
			for(int i=0; i < keys.length ; i++,k++){
				pstmt.setObject(k, data.get(keys[i]));
			}
		}catch(Exception e){
			throw new Exception(e);
		}
		return pstmt;
	}
	
	//批量修改数据预处理对象
	protected PreparedStatement getBatchStorePstmt(DataList dataList){
		// As with batch insert, the UPDATE text, fields and keys come from the first record only.
		// No key filling happens here, so each record needs its key values set. Failures are
		// rethrown unchecked.
		Object[] fields = null;
		String[] keys = null;
		PreparedStatement pstmt = null;
		try{
			for(int i=0 ; i < dataList.size() ; i++){
				Data data = dataList.getData(i);
				if(i==0){
					fields = data.fields();
					//修改，主键必须要指定
					keys = data.getPrimaryKeys();
					String sql = fillStoreSql(data,fields,keys);
					pstmt = conn.prepareStatement(sql);
					if(log.isDebugEnabled()){
						log.debug("批量修改的SQL语句：" + sql);
					}
				}
				// k restarts at 1 for every record because each batch entry has its own parameter
				// set.
				int k=1;
				for(int j=0;j<fields.length;j++,k++){
					pstmt.setObject(k, data.get(fields[j]));
				}
				for(int j=0 ;j<keys.length; j++,k++){
					pstmt.setObject(k, data.get(keys[j]));
				}
				pstmt.addBatch();
			}
		}catch(Exception e){
			throw new RuntimeException(e);
		}
		return pstmt;
	}
	
	//删除数据预处理对象
	protected PreparedStatement getRemovePstmt(DataList dataList){
		// Returns null with no statement when the list is empty, when the first record has no key
		// names, or when any record has a null key value. In that last case the partly built batch
		// is closed first.
		String[] keys = null;
		PreparedStatement pstmt = null;
		try{
			for(int i=0;i<dataList.size();i++){
				Data data = dataList.getData(i);
				if(i==0){
					keys = data.getPrimaryKeys();
					//主键不能为空
					if(keys==null || keys.length==0){
						if(log.isErrorEnabled()){
							log.error("删除数据时不能不指定主键...", new RuntimeException());
						}
						return null;
					}
					String sql = fillRemoveSql(data, keys);
					pstmt = conn.prepareStatement(sql);
					if(log.isDebugEnabled()){
						log.debug("批量删除的SQL语句：" + sql);
					}
				}
				// Key names from the first record bind every record, and only null is rejected
				// here, not empty strings.
				for(int j=0,k=1; j<keys.length ;j++,k++){
					Object obj = data.get(keys[j]);
					if(obj==null){
						if(log.isErrorEnabled()){
							log.error("批量删除的数据中主键值不能为空...", new RuntimeException());
						}
						pstmt.close();
						return null;
					}
					pstmt.setObject(k, obj);
				}
				pstmt.addBatch();
			}
		}catch(Exception e){
			throw new RuntimeException(e);
		}
		return pstmt;
	}
	
	/**
	 * 根据WHERE子句删除表中数据
	 * @param entityName
	 * @param whereBefore
	 * @return
	 */
	protected PreparedStatement getRemovePstmtBySql(String entityName,String whereBefore){
		// The table name and whereBefore are placed in the SQL as given, and nothing is bound. A
		// null or empty value for either only logs an error and returns null.
		if(entityName!=null && !"".equals(entityName)){
			StringBuffer sql = new StringBuffer();
			sql.append("DELETE FROM ").append(entityName).append(" WHERE ");
			if(whereBefore!=null && !"".equals(whereBefore)){
				sql.append(whereBefore);
				PreparedStatement pstmt = null;
				try{
					pstmt = conn.prepareStatement(sql.toString());
				}catch (Exception e) {
					throw new RuntimeException(e);
				}
				return pstmt;
			}else{
				if(log.isErrorEnabled()){
					log.error("删除数据的WHERE子句不能为空...", new RuntimeException());
				}
			}
		}else{
			if(log.isErrorEnabled()){
				log.error("删除数据的表明不能为空...", new RuntimeException());
			}
		}
		return null;
	}
	
	//分页处理——查找数据预处理对象(根据主键字段和实体名称查询)
	protected PreparedStatement getFindPstmt(Data data,String[] fields,String orderString,int pageSize,int page)throws Exception{
		PreparedStatement pstmt = null;
		StringBuffer sql = new StringBuffer();
		try{
			String[] keys = data.getPrimaryKeys();
			// Key names are required even without values, because they supply the default ORDER
			// BY.
			if(keys==null || keys.length == 0){
				if(log.isErrorEnabled()){
					log.error("分页查询时必须设定主键名（主键值可选）...", new RuntimeException());
				}
				return null;
			}
			sql.append("SELECT ");
			StringBuffer fieldString = new StringBuffer();
			// A null or empty field list selects *. Otherwise the names are joined with ", " and
			// the same text is reused in both outer selects of the paging SQL.
			if(fields==null || fields.length==0){
				fieldString.append("*");
			}else{
				for(int i=0 ;i<fields.length ; i++){
					if(i==(fields.length-1)){
						fieldString.append(fields[i]);
					}else{
						fieldString.append(fields[i]).append(", ");
					}
				}
			}
			sql.append(fieldString.toString()).append(" FROM ").append(data.getEntityName()).append(" WHERE 1 = 1");
			// Every field held by data becomes an equality condition, bound later in the same
			// order.
			Object[] conditions = data.fields();
			if(conditions!=null && conditions.length>0){
				for(int i=0;i<conditions.length;i++){
					sql.append(" AND ").append(conditions[i]).append(" = ?");
				}
			}
			if(log.isDebugEnabled()){
				log.debug("分页SQL原语句:" + sql.toString());
			}
			StringBuffer order = new StringBuffer();
			// Without orderString the rows sort by the key columns, so keys [ID, CODE] give ORDER
			// BY ID,CODE. A given orderString gets the ORDER BY prefix added, so it must hold only
			// the sort terms.
			if(orderString == null || "".equals(orderString)){
				for(int i=0; i<keys.length ;i++){
					if(i==0){
						order.append("ORDER BY ");
					}
					if(i==(keys.length-1)){
						order.append(keys[i]);
					}else{
						order.append(keys[i]).append(",");
					}
				}
			}else{
				order.append("ORDER BY ").append(orderString);
			}
			//计算查询的起始行，截止行
			StringBuffer finalSql = new StringBuffer();
			//DM数据库
			finalSql.append("SELECT ")
					.append(fieldString.toString())
					.append(" FROM (")
					.append("SELECT ")
					.append(fieldString.toString())
					.append(", ROWNUM AS RN FROM (")
					.append(sql.toString())
					.append(" ")
					.append(order.toString())
					.append(") AS T_SQL WHERE T_SQL.ROWNUM <= ")
					.append(page*pageSize)
					.append(") AS E_SQL WHERE E_SQL.RN > ")
					.append((page-1)*pageSize);
			// The ordered query is wrapped twice: the inner select keeps rows with ROWNUM up to
			// page*pageSize and labels them RN, and the outer select drops RN up to
			// (page-1)*pageSize. Page 2 with pageSize 10 gives ROWNUM <= 20 and RN > 10, which is
			// rows 11 to 20, so page is 1-based.
			if(log.isDebugEnabled()){
				log.debug("分页SQL后语句:" + finalSql.toString());
			}
			pstmt = conn.prepareStatement(finalSql.toString());
			// Only the condition values are bound, and the paging bounds are literal numbers in
			// the text.
			for(int i=0,j=1;i<conditions.length;i++,j++){
				pstmt.setObject(j, data.get(conditions[i]));
			}
		}catch(Exception e){
			throw new Exception(e);
		}
		return pstmt;
	}
	
	//分页处理——查找数据预处理对象(根据SQL查询)
	protected PreparedStatement getFindPstmtBySql(String sql,int pageSize,int page)throws Exception{
		// Uses the same ROWNUM wrapping as getFindPstmt around the caller's SQL, but adds no ORDER
		// BY and binds no parameters. Placeholders in sql can be filled afterwards, for instance
		// with setPstmtParams.
		PreparedStatement pstmt = null;
		StringBuffer finalSql = new StringBuffer();
		if(log.isDebugEnabled()){
			log.debug("根据SQL分页查询的原语句：" + sql);
		}
		try{
			//DM数据库
			finalSql.append("SELECT * FROM (")
					.append("SELECT *, ROWNUM AS RN FROM (")
					.append(sql)
					.append(") AS T_SQL WHERE T_SQL.ROWNUM <= ")
					.append(page*pageSize)
					.append(") AS E_SQL WHERE E_SQL.RN > ")
					.append((page-1)*pageSize);
			if(log.isDebugEnabled()){
				log.debug("根据SQL分页查询处理后的语句：" + finalSql.toString());
			}
			pstmt = conn.prepareStatement(finalSql.toString());
		}catch(Exception e){
			throw new Exception(e);
		}
		return pstmt;
	}
	//分页处理——查找数据预处理对象(根据SQL查询)
	protected PreparedStatement getFindPstmtBySql(String sql,String[] fields,int pageSize,int page)throws Exception{
		PreparedStatement pstmt = null;
		StringBuffer finalSql = new StringBuffer();
		if(log.isDebugEnabled()){
			log.debug("根据SQL分页查询的原语句：" + sql);
		}
		try{
			// Differs from the other overload only in projecting the given fields, joined as in
			// getFindPstmt, instead of *.
			StringBuffer fieldString = new StringBuffer();
			if(fields==null || fields.length==0){
				fieldString.append("*");
			}else{
				for(int i=0 ;i<fields.length ; i++){
					if(i==(fields.length-1)){
						fieldString.append(fields[i]);
					}else{
						fieldString.append(fields[i]).append(", ");
					}
				}
			}
			finalSql.append("SELECT ")
					.append(fieldString.toString())
					.append(" FROM (")
					.append("SELECT ")
					.append(fieldString.toString())
					.append(", ROWNUM AS RN FROM (")
					.append(sql)
					.append(") AS T_SQL WHERE T_SQL.ROWNUM <= ")
					.append(page*pageSize)
					.append(") AS E_SQL WHERE E_SQL.RN > ")
					.append((page-1)*pageSize);
			if(log.isDebugEnabled()){
				log.debug("根据SQL分页查询处理后的语句：" + finalSql.toString());
			}
			pstmt = conn.prepareStatement(finalSql.toString());
		}catch(Exception e){
			throw new Exception(e);
		}
		return pstmt;
	}
	//查询数据
	@Override
	protected String getFindSql(String entityName,String orderString,String[] fields) throws Exception {
		// Returns SQL text rather than a statement. Field names, table name and orderString are
		// all upper-cased, and the table gets the alias E_SQL. Fields [id, name], entity t and
		// order id give SELECT ID, NAME FROM T AS E_SQL ORDER BY ID.
		StringBuffer sql = new StringBuffer();
		try{
			sql.append("SELECT ");
			if(fields==null || fields.length==0){
				sql.append("*");
			}else{
				for(int i=0 ; i<fields.length ;i++){
					if(i == fields.length-1){
						sql.append(fields[i].toUpperCase());
					}else{
						sql.append(fields[i].toUpperCase()).append(", ");
					}
				}
			}
			sql.append(" FROM ").append(entityName.toUpperCase()).append(" AS E_SQL");
			if(orderString!=null && !"".equals(orderString)){
				sql.append(" ORDER BY ").append(orderString.toUpperCase());
			}
		}catch (Exception e) {
			throw new Exception(e);
		}
		return sql.toString();
	}
	//统计总页数
	protected PreparedStatement getTotalPagePstmt(Data data){
		PreparedStatement pstmt = null;
		StringBuffer sql = new StringBuffer();
		try{
			// Counts rows matching every field of data by equality, binding the values in field
			// order. With no fields, the 1 = 1 clause counts the whole table.
			sql.append("SELECT COUNT(1) AS COUNT_NUM FROM ").append(data.getEntityName()).append(" AS E_SQL WHERE 1 = 1");
			Object[] fields = data.fields();
			if(fields!=null && fields.length>0){
				for(int i=0;i<fields.length;i++){
					//查询表达式只能是等于号
					sql.append(" AND ").append(fields[i]).append(" = ?");
				}
			}
			pstmt = conn.prepareStatement(sql.toString());
			if(log.isDebugEnabled()){
				log.debug("统计总行数的SQL语句：" + sql.toString());
			}
			if(fields!=null && fields.length>0){
				for(int i=0,j=1;i<fields.length;i++,j++){
					pstmt.setObject(j, data.get(fields[i]));
				}
			}
		}catch(Exception e){
			throw new RuntimeException(e);
		}
		return pstmt;
	}
	
	//统计总页数 根据SQL
	protected PreparedStatement getTotalPagePstmtBySql(String sql){
		// Text from the first exact upper-case ORDER BY onward is cut so the count wraps an
		// unordered query. SELECT * FROM T ORDER BY ID becomes SELECT COUNT(1) AS COUNT_NUM FROM
		// (SELECT * FROM T ) AS E_SQL, while a lower-case order by is kept.
		int orderIndex = sql.indexOf("ORDER BY");
		if(sql.indexOf("ORDER BY")!=-1){
			sql = sql.substring(0, orderIndex);
		}
		StringBuffer sql_ = new StringBuffer();
		sql_.append("SELECT COUNT(1) AS COUNT_NUM FROM (").append(sql).append(") AS E_SQL");
		PreparedStatement pstmt = null;
		try{
			pstmt = conn.prepareStatement(sql_.toString());
			if(log.isDebugEnabled()){
				log.debug("统计总行数的SQL语句：" + sql_.toString());
			}
		}catch (Exception e) {
			throw new RuntimeException(e);
		}
		return pstmt;
	}
	
	//设置预处理语句的参数
	protected void setPstmtParams(PreparedStatement pstmt,Object... paramValue) throws Exception{
		// Binds values to positions 1 to n in argument order. Null or no arguments leave the
		// statement untouched.
		if(paramValue!=null && paramValue.length>0){
			for(int i=0,j=1;i<paramValue.length;i++,j++){
				pstmt.setObject(j, paramValue[i]);
			}
		}
	}
	//创建数据SQL拼接
	private String fillCreateSql(Data data,Object[] fields){
		StringBuffer sql = new StringBuffer("INSERT INTO ");
		sql.append(data.getEntityName()).append("(");
		StringBuffer values = new StringBuffer();
		// Column names and ? markers are built in step, so entity T with fields [ID, NAME] yields
		// INSERT INTO T(ID,NAME) VALUES(?,?).
		for(int i=0;i<fields.length;i++){
			if(i == fields.length-1){
				sql.append(fields[i]);
				values.append("?");
			}else{
				sql.append(fields[i]).append(",");
				values.append("?").append(",");
			}
		}
		sql.append(") VALUES(").append(values).append(")");
		return sql.toString();
	}
	//更新数据SQL拼接
	private String fillStoreSql(Data data,Object[] fields,String[] keys){
		StringBuffer sql = new StringBuffer("UPDATE ");
		sql.append(data.getEntityName()).append(" SET ");
		// SET terms come from all fields and WHERE terms from the keys joined by AND, so callers
		// must bind fields first and keys after.
		for(int i = 0; i<fields.length; i++){
			if(i == fields.length-1){
				sql.append(fields[i]).append(" =?");
			}else{
				sql.append(fields[i]).append(" =? ,");
			}
		}
		sql.append(" WHERE ");
		for(int i = 0; i<keys.length; i++){
			if(i == keys.length-1){
				sql.append(keys[i]).append(" = ?");
			}else{
				sql.append(keys[i]).append(" = ? AND ");
			}
		}
		return sql.toString();
	}
	//删除数据SQL拼接
	private String fillRemoveSql(Data data,String[] keys){
		StringBuffer sql = new StringBuffer("DELETE FROM ");
		sql.append(data.getEntityName()).append(" WHERE ");
		// Produces one placeholder per key in key order, for example DELETE FROM T WHERE ID = ?
		// AND CODE = ? for keys [ID, CODE].
		for(int i=0 ;i<keys.length ;i++){
			if( i == keys.length-1 ){
				sql.append(keys[i]).append(" = ?");
			}else{
				sql.append(keys[i]).append(" = ? AND ");
			}
		}
		return sql.toString();
	}
	
	/**
	 * Prints the paging SQL for page 1 of size 10, giving ROWNUM <= 10 and RN > 0, using a sample
	 * query and an order string that already includes ORDER BY.
	 */
	public static void main(String[] args) {
		StringBuffer finalSql = new StringBuffer();
		String fields = "ID";
		String sql = "SELECT * FROM TABLE WHERE NAME = ?";
		String order = "ORDER BY NAME DESC";
		int page = 1;
		int pageSize = 10;
		//DM数据库
		finalSql.append("SELECT ")
				.append(fields)
				.append(" FROM (")
				.append("SELECT ")
				.append(fields)
				.append(", ROWNUM AS RN FROM (")
				.append(sql)
				.append(" ")
				.append(order)
				.append(") AS T_SQL WHERE T_SQL.ROWNUM <= ")
				.append(page*pageSize)
				.append(") AS E_SQL WHERE E_SQL.RN > ")
				.append((page-1)*pageSize);
		System.out.println(finalSql.toString());
	}
	
}
