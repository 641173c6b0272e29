package com.hx.upload.datasource;

import com.hx.upload.datasource.vo.Data;
import com.hx.upload.datasource.vo.DataList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 持久层基础类
 */
public abstract class BaseDataExecute implements IDataExecute {
    /**
     * 日志
     */
    private static Log log = LogFactory.getLog(BaseDataExecute.class);
    /**
     * 当前的数据库连接
     */
    protected Connection conn = null;

    /**
     * Replaces the held connection without closing the old one. Nothing in this class closes a
     * connection, so the caller keeps ownership.
     */
    public void setConn(Connection conn) {
        if (this.conn != null) {
            this.conn = null;
        }
        this.conn = conn;
    }

    /**
     * 批量保存数据集合
     * <p>
     * Description:批量保存数据集合
     * </p>
     *
     * @param datas DataList 要保存的数据集
     */
    @Override
    public int batchCreate(DataList datas) throws Exception {
        // The fresh RuntimeException is logged only to record the calling stack; it is not thrown.
        if (datas == null || datas.size() == 0) {
            if (log.isErrorEnabled()) {
                log.error("批量保存数据集合为空...", new RuntimeException());
            }
            return 0;
        }
        PreparedStatement pstmt = null;
        try {
            pstmt = getBatchCreatPstmt(datas);
            if (pstmt == null) {
                return 0;
            }
            pstmt.executeBatch();
            // Returns the input size rather than the per-row counts from executeBatch.
            return datas.size();
        } catch (Exception e) {
            // Any failure, including SQLException, leaves wrapped in a checked Exception.
            throw new Exception(e);
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }

    /**
     * 批量更新对象集合
     * <p>
     * Description:批量更新对象集合,如果集合包含未保存的数据,直接返回0
     * </p>
     *
     * @param datas DataList 要保存的数据集
     */
    @Override
    public int batchStore(DataList datas) throws Exception {
        return this.batchStore(datas, false);
    }

    /**
     * Splits the records into saved and unsaved by their key values. isCreate decides whether
     * unsaved ones are inserted or reject the call.
     */
    @Override
    public int batchStore(DataList datas, boolean isCreate) throws Exception {
        // Empty input is logged at debug level only and returns 0.
        if (datas == null || datas.size() == 0) {
            if (log.isDebugEnabled()) {
                log.debug("批量修改数据集合为空...");
            }
            return 0;
        }
        DataList oldDatas = new DataList();
        DataList newDatas = new DataList();
        Iterator<?> dataIter = datas.iterator();
        PreparedStatement pstmt = null;
        Data tmpData;
        while (dataIter.hasNext()) {
            tmpData = (Data) dataIter.next();
            // 判断数据是否已经保存
            boolean b = false;
            String[] primaryKeys = tmpData.getPrimaryKeys();
            // One record without key names aborts the whole call with 0 before any statement runs,
            // so no record of the set is written.
            if (primaryKeys == null) {
                if (log.isErrorEnabled()) {
                    log.error("Data对象没有设置主键...", new RuntimeException());
                }
                return 0;
            }
            // A record counts as unsaved when any of its key fields holds null. An empty key array
            // leaves this loop unrun, so every record is treated as saved and goes to the update
            // batch.
            for (String key : primaryKeys) {
                if (tmpData.get(key) == null) {
                    b = true;
                    break;
                }
            }
            if (b) {
                newDatas.add(tmpData);
            } else {
                oldDatas.add(tmpData);
            }
        }
        // Inserts run first, in their own batch. Without a surrounding transaction, a failure in
        // the later update batch leaves those inserted rows in place.
        if (isCreate) {
            if (newDatas.size() > 0) {
                this.batchCreate(newDatas);
            }
            if (oldDatas.size() == 0) {
                // Only new records: their count is returned and no update statement is prepared.
                return newDatas.size();
            }
        } else {
            // Without isCreate, a single unsaved record rejects the whole set with 0 and nothing
            // is written.
            if (newDatas.size() > 0) {
                if (log.isErrorEnabled()) {
                    log.error("批量修改数据集中有未保存的数据：" + newDatas.size() + "个,请检查...", new RuntimeException());
                }
                return 0;
            }
            if (oldDatas.size() == 0) {
                return 0;
            }
        }
        try {
            pstmt = getBatchStorePstmt(oldDatas);
            if (pstmt == null) {
                return 0;
            }
            pstmt.executeBatch();
            // Returns the size of the whole input, so with isCreate the inserted records are
            // counted too. The per-row counts from executeBatch are ignored.
            return datas.size();
        } catch (Exception e) {
            throw new Exception(e);
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }

    /**
     * 保存数据
     * <p>
     * Description:保存数据
     * </p>
     *
     * @param data Data 要保存的数据
     * @return Data 保存后的数据
     */
    @Override
    public Data create(Data data) throws Exception {
        // An empty field set is rejected as well, since there would be nothing to insert.
        if (data == null || data.getEntityName() == null || "".equals(data.getEntityName())
                || data.size() == 0) {
            if (log.isErrorEnabled()) {
                log.error("创建数据时Data不能为空/表名为空/字段为空...", new RuntimeException());
            }
            return null;
        }
        PreparedStatement pstmt = null;
        int result = 0;
        try {
            pstmt = this.getCreatePstmt(data);
            if (pstmt == null) {
                return null;
            }
            result = pstmt.executeUpdate();
        } catch (Exception e) {
            throw new Exception(e);
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
        // Returns the same instance passed in. Zero affected rows gives null.
        if (result > 0) {
            return data;
        } else {
            return null;
        }
    }

    /**
     * 执行数据库语句，使用此方法请慎重
     * <p>
     * Description: 执行数据库语句
     * </p>
     *
     * @param sql
     * @return
     * @throws Exception
     */
    @Override
    public boolean execute(String sql) throws Exception {
        // Runs the given text as is, with no parameters bound.
        PreparedStatement pstmt = null;
        try {
            pstmt = this.conn.prepareStatement(sql);
            if (pstmt == null) {
                return false;
            }
            // The result is true when the statement produced a result set, not whether it
            // succeeded. An update count or no result gives false.
            return pstmt.execute();
        } catch (Exception e) {
            throw new Exception(e);
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }

    /**
     * 根据 record 里包括的字段查找表中的符合条件的记录
     * <p>
     * Description:根据 data 里包括的字段查找表中的符合条件的记录
     * </p>
     *
     * @param data Data 查询的条件
     * @return DataList 查询结果集
     */
    @Override
    public DataList find(Data data) throws Exception {
        // Integer.MAX_VALUE rows on page 1 asks for all matches in one page.
        return this.find(data, Integer.MAX_VALUE, 1);
    }

    /**
     * 根据 record 里包括的字段查找表中的符合条件的记录
     * <p>
     * Description:根据 data 里包括的字段查找表中的符合条件的记录
     * </p>
     *
     * @param data     Data 查询的条件
     * @param pageSize int 每页的总数
     * @param page     int 页号
     * @return DataList 查询结果集
     */
    @Override
    public DataList find(Data data, int pageSize, int page) throws Exception {
        return this.find(data, null, pageSize, page);
    }

    /**
     * 根据 data 里包括的字段查找表中的符合条件的记录
     * <p>
     * Description:
     * </p>
     *
     * @param data   Data 要查询的数据
     * @param fields String[] 包含字段
     * @return DataList
     */
    @Override
    public DataList find(Data data, String[] fields) throws Exception {
        // A null order string leaves ordering to the statement builder.
        return this.find(data, fields, null, Integer.MAX_VALUE, 1);
    }

    /**
     * 根据 data 里包括的字段查找表中的符合条件的记录
     * <p>
     * Description:
     * </p>
     *
     * @param data     Data 要查询的数据
     * @param fields   String[] 包含字段
     * @param pageSize int 每页的总数
     * @param page     int 页号
     * @return DataList
     */
    @Override
    public DataList find(Data data, String[] fields, int pageSize, int page) throws Exception {
        return this.find(data, fields, null, pageSize, page);
    }

    /**
     * 根据 data 里包括的字段查找表中的符合条件的记录
     * <p>
     * Description:
     * </p>
     *
     * @param data        Data 要查询的数据
     * @param fields      String[] 包含字段
     * @param orderString String 排序
     * @param pageSize    int 每页的总数
     * @param page        int 页号
     * @return DataList
     */
    @Override
    public DataList find(Data data, String[] fields, String orderString, int pageSize, int page)
            throws Exception {
        // A null data or empty entity name gives null, not an empty list.
        if (data == null || data.getEntityName() == null || "".equals(data.getEntityName())) {
            if (log.isErrorEnabled()) {
                log.error("查找数据集合时Data不能为空/表名不能为空...", new RuntimeException());
            }
            return null;
        }
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        DataList dataList = new DataList();
        try {
            dataList.setNowPage(page);
            dataList.setPageSize(pageSize);
            // The count query runs before the data query. A total of 0 returns the list with only
            // paging values set and skips the second query.
            dataList.setDataTotal(this.getPageTotal(data));
            if (dataList.getDataTotal() == 0) {
                return dataList;
            }
            pstmt = this.getFindPstmt(data, fields, orderString, pageSize, page);
            if (pstmt == null) {
                // Entity-based lookups return null when no statement is built, while the SQL-based
                // ones below return an empty list, so callers must handle both.
                return null;
            }
            rs = pstmt.executeQuery();
            dataList.addAll(this.getResultList(rs, data));
        } catch (Exception e) {
            // Failures leave as RuntimeException here, while create and the batch methods wrap
            // them in a checked Exception.
            throw new RuntimeException(e);
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (pstmt != null) {
                pstmt.close();
            }
        }
        return dataList;
    }

    /**
     * The statement from getTotalPagePstmt must return a column labelled COUNT_NUM. Only its first
     * row is read, and no row gives 0.
     */
    private int getPageTotal(Data data) throws Exception {
        int pageTotal = 0;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = this.getTotalPagePstmt(data);
            if (pstmt == null) {
                return 0;
            }
            rs = pstmt.executeQuery();
            if (rs.next()) {
                pageTotal = rs.getInt("COUNT_NUM");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (pstmt != null) {
                pstmt.close();
            }
        }
        return pageTotal;
    }

    /**
     * Same contract as the Data overload, with the statement built from caller SQL by
     * getTotalPagePstmtBySql.
     */
    private int getPageTotal(String sql) throws Exception {
        int pageTotal = 0;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = this.getTotalPagePstmtBySql(sql);
            if (pstmt == null) {
                return 0;
            }
            rs = pstmt.executeQuery();
            if (rs.next()) {
                pageTotal = rs.getInt("COUNT_NUM");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (pstmt != null) {
                pstmt.close();
            }
        }
        return pageTotal;
    }

    /**
     * Returns the COUNT_NUM value, the same number find stores as the data total.
     */
    @Override
    public int statSql(String sql) throws Exception {
        return getPageTotal(sql);
    }

    @Override
    public int statSql(Data data) throws Exception {
        return getPageTotal(data);
    }

    @Override
    public DataList find(String sql) throws Exception {
        return this.find(sql, Integer.MAX_VALUE, 1);
    }

    /**
     * A null or empty SQL gives an empty list, not null, unlike the entity-based lookups.
     */
    @Override
    public DataList find(String sql, String[] fields, int pageSize, int page) throws Exception {
        DataList dataList = new DataList();
        if (sql == null || sql.equals("")) {
            if (log.isErrorEnabled()) {
                log.error("查询数据集的SQL语句不能为空...", new RuntimeException());
            }
            return dataList;
        }
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            dataList.setNowPage(page);
            dataList.setPageSize(pageSize);
            dataList.setDataTotal(getPageTotal(sql));
            if (dataList.getDataTotal() == 0) {
                return dataList;
            }
            // Only the count query is shared with the overload below; the data statement here also
            // receives the field names.
            pstmt = this.getFindPstmtBySql(sql, fields, pageSize, page);
            if (pstmt == null) {
                return dataList;
            }
            rs = pstmt.executeQuery();
            dataList.addAll(this.getResultList(rs, null));
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (pstmt != null) {
                pstmt.close();
            }
        }
        return dataList;
    }

    @Override
    public DataList find(String sql, int pageSize, int page) throws Exception {
        DataList dataList = new DataList();
        if (sql == null || sql.equals("")) {
            if (log.isErrorEnabled()) {
                log.error("查询数据集的SQL语句不能为空...", new RuntimeException());
            }
            return dataList;
        }
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            dataList.setNowPage(page);
            dataList.setPageSize(pageSize);
            dataList.setDataTotal(getPageTotal(sql));
            if (dataList.getDataTotal() == 0) {
                return dataList;
            }
            pstmt = this.getFindPstmtBySql(sql, pageSize, page);
            if (pstmt == null) {
                return dataList;
            }
            rs = pstmt.executeQuery();
            dataList.addAll(this.getResultList(rs, null));
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (pstmt != null) {
                pstmt.close();
            }
        }
        return dataList;
    }

    /**
     * 获取指定表的所有数据
     * <p>
     * Description:
     * </p>
     *
     * @param entityName String 数据库的一个表，对应数据库方面的一个实体，相当于视图和表
     * @return DataList
     */
    @Override
    public DataList findAll(String entityName) throws Exception {
        return this.findAll(entityName, null);
    }

    /**
     * 获取指定表的所有数据,并排序
     * <p>
     * Description:
     * </p>
     *
     * @param entityName  String 指定表的名称
     * @param orderString String orderString 需要排序的字段名
     * @return DataList
     */
    @Override
    public DataList findAll(String entityName, String orderString) throws Exception {
        return this.findAll(entityName, orderString, null);
    }

    /**
     * 获取指定表的所有数据,并排序(可按包含字段查找所有数据)
     * <p>
     * Description:
     * </p>
     *
     * @param entityName  String 指定表的名称
     * @param orderString String orderString 需要排序的字段名
     * @param fields      String[] 包含字段:如果此参数不为空，则只查询包含字段;如果此参数为空，则查询指定表的所有数据,并排序
     * @return DataList
     */
    @Override
    public DataList findAll(String entityName, String orderString, String[] fields)
            throws Exception {
        // Integer.MAX_VALUE rows on page 1 returns every row in one page.
        return this.find(entityName, orderString, Integer.MAX_VALUE, 1, fields);
    }

    /**
     * 获取指定表的所有数据,并排序(可按包含字段查找所有数据)
     * <p>
     * Description:
     * </p>
     *
     * @param entityName  String 指定表的名称
     * @param orderString String orderString 需要排序的字段名
     * @param pageSize    int 每页的总数
     * @param page        int 页号
     * @return DataList
     */
    @Override
    public DataList find(String entityName, String orderString, int pageSize, int page)
            throws Exception {
        return this.find(entityName, orderString, pageSize, page, null);
    }

    /**
     * 获取指定表的所有数据,并排序(可按包含字段查找所有数据)
     * <p>
     * Description:
     * </p>
     *
     * @param entityName  String 指定表的名称
     * @param orderString String orderString 需要排序的字段名
     * @param fields      String[] 包含字段:如果此参数不为空，则只查询包含字段;如果此参数为空，则查询指定表的所有数据
     * @return DataList
     */
    @Override
    public DataList find(String entityName, String orderString, String[] fields) throws Exception {
        return this.find(entityName, orderString, Integer.MAX_VALUE, 1, fields);
    }

    /**
     * 获取指定表的所有数据,并排序(可按包含字段查找所有数据)
     * <p>
     * Description:
     * </p>
     *
     * @param entityName  String 指定表的名称
     * @param orderString String orderString 需要排序的字段名
     * @param pageSize    int 每页的总数
     * @param page        int 页号
     * @param fields      String[] 包含字段:如果此参数不为空，则只查询包含字段;如果此参数为空，则查询指定表的所有数据
     * @return DataList
     */
    @Override
    public DataList find(String entityName, String orderString, int pageSize, int page,
                         String[] fields) throws Exception {
        // An empty entity name gives null rather than an empty list.
        if (entityName == null || "".equals(entityName)) {
            if (log.isErrorEnabled()) {
                log.error("查询数据表所有数据时表名不能为空...", new RuntimeException());
            }
            return null;
        }
        // The generated SQL then goes through the SQL-based find, so counting and paging apply to
        // it as to caller SQL.
        String sql = getFindSql(entityName, orderString, fields);
        // An empty field array is treated like null and selects through the overload without field
        // names.
        if (fields == null || fields.length == 0) {
            return this.find(sql, pageSize, page);
        }
        return this.find(sql, fields, pageSize, page);
    }

    /**
     * 根据 data 里的主键查找数据库中 相应的记录
     * <p>
     * Description: 根据 data 里的主键查找数据库中 相应的记录
     * </p>
     *
     * @param data Data
     * @return Data
     */
    @Override
    public Data findByPrimaryKey(Data data) throws Exception {
        return this.findByPrimaryKey(data, null);
    }

    /**
     * 根据 data 里的主键查找数据库中 相应的记录(可按包含字段查找所有数据)
     * <p>
     * Description: 根据 data 里的主键查找数据库中 相应的记录(可按包含字段查找所有数据)
     * </p>
     *
     * @param data   Data
     * @param fields String[] 包含字段:如果此参数不为空，只查询包含字段;如果此参数为空,查询所有字段
     * @return Data
     */
    @Override
    public Data findByPrimaryKey(Data data, String[] fields) throws Exception {
        if (data == null) {
            if (log.isErrorEnabled()) {
                log.error("根据主键查找时,Data不能为空...", new RuntimeException());
            }
            return null;
        }
        String tableName = data.getEntityName();
        if (tableName == null) {
            if (log.isErrorEnabled()) {
                log.error("根据主键查找时,表名不能为空...", new RuntimeException());
            }
            return null;
        }
        // Only the presence of key names is checked, not their values in data.
        String[] primaryKeys = data.getPrimaryKeys();
        if (primaryKeys == null || primaryKeys.length == 0) {
            if (log.isErrorEnabled()) {
                log.error("根据主键查找时,主键不能为空...", new RuntimeException());
            }
            return null;
        }
        PreparedStatement pstmt = null;
        DataList dataList = null;
        try {
            pstmt = this.getFindPstmt(data, fields, null, Integer.MAX_VALUE, 1);
            if (pstmt == null) {
                return null;
            }
            dataList = this.find(data, fields, Integer.MAX_VALUE, 1);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
        // No match and several matches both give null; only the log level tells them apart.
        if (dataList == null || dataList.size() == 0) {
            if (log.isWarnEnabled()) {
                log.warn("根据主键查找结果为空...");
            }
            return null;
        } else if (dataList.size() > 1) {
            if (log.isErrorEnabled()) {
                log.error("根据主键查询数据结果中包含多条数据记录...", new RuntimeException());
            }
            return null;
        }
        return dataList.getData(0);
    }

    /**
     * 从ResultSet中提取出数据
     */
    private DataList getResultList(ResultSet rs, Data data) throws Exception {
        // Column names come from getColumnName and are read back by that name. If two columns
        // share a name, getObject by label returns the first of them.
        DataList dataList = new DataList();
        ResultSetMetaData metaData = rs.getMetaData();
        while (rs.next()) {
            Data curData = new Data();
            // Entity name and key names are copied only when a template is given, so rows from raw
            // SQL carry neither.
            if (data != null) {
                curData.setEntityName(data.getEntityName());
                curData.setPrimaryKey(data.getPrimaryKeys());
            }
            int count = metaData.getColumnCount();
            if (count > 0) {
                for (int i = 1; i <= count; i++) {
                    String key = metaData.getColumnName(i);
                    // Columns with a null or empty name are left out of the record.
                    if (key != null && !"".equals(key)) {
                        Object obj = rs.getObject(key);
                        curData.add(key, obj);
                    }
                }
            }
            dataList.add(curData);
        }
        return dataList;
    }

    /**
     * 删除表中的相应记录
     * <p>
     * Description: 删除表中的相应记录
     * </p>
     *
     * @param data Data 参考的删除值
     * @return int 删除数量
     */
    @Override
    public int remove(Data data) throws Exception {
        // A single record is wrapped in a list and removed through the batch path, so it returns 1
        // whenever a statement was built, whatever the database deleted.
        if (data == null || data.getEntityName() == null || "".equals(data.getEntityName())) {
            if (log.isErrorEnabled()) {
                log.error("删除Data时,不能为空/表明不能为空...", new RuntimeException());
            }
            return 0;
        }
        DataList dataList = new DataList();
        dataList.add(data);
        return this.remove(dataList);
    }

    /**
     * 删除表中数据集
     * <p>
     * Description: 删除表中数据集
     * </p>
     *
     * @param dataList DataList 参考数据的集合
     * @return int 删除数量
     */
    @Override
    public int remove(DataList dataList) throws Exception {
        if (dataList == null || dataList.size() == 0) {
            if (log.isWarnEnabled()) {
                log.warn("删除DataList时,数据集为空...");
            }
            return 0;
        }
        PreparedStatement pstmt = null;
        try {
            pstmt = this.getRemovePstmt(dataList);
            if (pstmt == null) {
                return 0;
            }
            pstmt.executeBatch();
            // Returns the list size, not the rows the database reports as deleted.
            return dataList.size();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }

    /**
     * 删除表中所有数据
     * <p>
     * Description: 删除表中所有数据
     * </p>
     *
     * @param entityName String 数据表名
     * @return int 删除数量
     */
    @Override
    public int removeAll(String entityName) throws Exception {
        // Passes a null condition; getRemovePstmtBySql decides what a null condition deletes.
        return this.remove(entityName, null);
    }

    /**
     * 删除表中符合条件的数据
     * <p>
     * Description: 删除表中符合条件的数据
     * </p>
     *
     * @param entityName  String 数据表名
     * @param whereBefore String 动态条件参数
     * @return int 删除数量
     */
    @Override
    public int remove(String entityName, String whereBefore) throws Exception {
        if (entityName == null || "".equals(entityName)) {
            if (log.isErrorEnabled()) {
                log.error("删除表数据时表名不能为空...", new RuntimeException());
            }
            return 0;
        }
        PreparedStatement pstmt = null;
        try {
            pstmt = this.getRemovePstmtBySql(entityName, whereBefore);
            if (pstmt == null) {
                return 0;
            }
            // This path returns the row count reported by the database.
            return pstmt.executeUpdate();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }

    @Override
    public Data store(Data data) throws Exception {
        // Stores without the isCreate option; its meaning lies with getStorePstmt.
        return this.store(data, false);
    }

    /**
     * 修改表中的数据
     * <p>
     * Description: 修改表中的数据
     * </p>
     *
     * @param data Data 修改后的数据
     * @return Data 修改后的数据
     */
    @Override
    public Data storeByBinaryStream(Data data, int streamSize) throws Exception {
        if (data == null || data.getEntityName() == null || "".equals(data.getEntityName())) {
            if (log.isErrorEnabled()) {
                log.error("修改数据时,data不能为空/表名不能为空...", new RuntimeException());
            }
            return null;
        }
        PreparedStatement pstmt = null;
        try {
            pstmt = this.getStorePstmtBinaryStream(data, streamSize);
            if (pstmt == null) {
                return null;
            }
            pstmt.executeUpdate();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
        // Returns the input whether or not any row was updated; the update count is ignored.
        return data;
    }

    /**
     * 修改表中的数据
     * <p>
     * Description: 修改表中的数据
     * </p>
     *
     * @param data Data 修改后的数据
     * @return Data 修改后的数据
     */
    @Override
    public Data store(Data data, boolean isCreate) throws Exception {
        if (data == null || data.getEntityName() == null || "".equals(data.getEntityName())) {
            if (log.isErrorEnabled()) {
                log.error("修改数据时,data不能为空/表名不能为空...", new RuntimeException());
            }
            return null;
        }
        PreparedStatement pstmt = null;
        try {
            pstmt = this.getStorePstmt(data, isCreate);
            if (pstmt == null) {
                return null;
            }
            pstmt.executeUpdate();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (pstmt != null) {
                pstmt.close();
            }
        }
        // The input comes back even when no row matched; the update count is ignored.
        return data;
    }

    /**
     * 保存数据sql
     *
     * @param data
     * @return
     * @throws Exception
     */
    protected abstract PreparedStatement getCreatePstmt(Data data) throws Exception;

    /**
     * 批量保存数据集合sql
     *
     * @param dataList
     * @return
     * @throws Exception
     */
    protected abstract PreparedStatement getBatchCreatPstmt(DataList dataList) throws Exception;

    /**
     * 修改数据sql
     *
     * @param data
     * @return
     * @throws Exception
     */
    protected abstract PreparedStatement getStorePstmt(Data data, boolean isCreate) throws Exception;

    /**
     * 对清单修改
     * @param data
     * @param streamSize
     * @return
     * @throws Exception
     */
    protected abstract PreparedStatement getStorePstmtBinaryStream(Data data, int streamSize) throws Exception;

    /**
     * 更新数据集合sql(表达式)
     *
     * @param dataList
     * @return
     * @throws Exception
     */
    protected abstract PreparedStatement getBatchStorePstmt(DataList dataList) throws Exception;

    /**
     * 删除表中数据sql
     *
     * @param dataList 数据集合
     * @return
     * @throws Exception
     */
    protected abstract PreparedStatement getRemovePstmt(DataList dataList) throws Exception;

    /**
     * 根据动态条件删除表中符合条件的数据sql
     *
     * @param entityName  表名
     * @param whereBefore 数据条件（如 a = ? and b = ?），参数为object
     * @return
     * @throws Exception
     */
    protected abstract PreparedStatement getRemovePstmtBySql(String entityName, String whereBefore) throws Exception;

    /**
     * 查找数据 sql By data
     *
     * @param data
     * @param fields
     * @return
     * @throws Exception
     */
    protected abstract PreparedStatement getFindPstmt(Data data, String[] fields, String orderString, int pageSize, int page) throws Exception;

    /**
     * 查找数据 sql By 自定义sql
     *
     * @param sql
     * @param pageSize
     * @param page
     * @return
     * @throws Exception
     */
    protected abstract PreparedStatement getFindPstmtBySql(String sql, int pageSize, int page) throws Exception;

    /**
     * 查找数据 sql By 自定义sql(根据字段名查询)
     *
     * @param sql
     * @param fields      null则查询全部字段
     * @param pageSize
     * @param page
     * @return
     * @throws Exception
     */
    protected abstract PreparedStatement getFindPstmtBySql(String sql, String[] fields, int pageSize, int page) throws Exception;

    /**
     * Builds the select text for an entity. The result is run by the SQL-based find overloads,
     * which also count it through getTotalPagePstmtBySql.
     */
    protected abstract String getFindSql(String entityName, String orderString, String[] fields) throws Exception;

    /**
     * 总页数 sql By data
     *
     * @param data
     * @return
     * @throws Exception
     */
    protected abstract PreparedStatement getTotalPagePstmt(Data data) throws Exception;

    /**
     * 总页数 sql By 自定义sql
     *
     * @param sql
     * @return
     * @throws Exception
     */
    protected abstract PreparedStatement getTotalPagePstmtBySql(String sql) throws Exception;

    /**
     * 设置pstmt中的参数
     *
     * @param pstmt
     * @param params
     * @throws Exception
     */
    protected abstract void setPstmtParams(PreparedStatement pstmt, Object... params) throws Exception;

}
