package com.hx.upload.datasource;

import com.hx.upload.datasource.vo.Data;
import com.hx.upload.datasource.vo.DataList;

/**
 * WEB前台JAVA实现执行器接口
 */
public interface IDataExecute
{
	/**
	 * 通过话中的Data创建相应的数据
	 * @param data 创建的数据对象
	 * @return Data
	 * @throws Exception
	 */
	public Data create(Data data) throws Exception;

	/**
	 * 通过话中的DataList创建相应的数据
	 * @param dataList 创建的数据队列对象
	 * @return 创建成功的行数
	 * @throws Exception
	 */
	public int batchCreate(DataList dataList) throws Exception;

	/**
	 * 通过话中的Data保存相应的数据
	 * @param data 保存的数据对象
	 * @param isCreate 当主键值不存在时是否创建该条数据
	 * @return Data
	 * @throws Exception
	 */
	public Data store(Data data, boolean isCreate) throws Exception;

	/**
	 * 通过话中的Data保存相应的数据
	 * @param data 保存的数据对象
	 * @return Data
	 * @throws Exception
	 */
	public Data store(Data data) throws Exception;
	
	/**
	 * 通过话中的Data保存相应的数据
	 * @param data 保存的数据对象
	 * @param streamSize 流大小
	 * @return Data
	 * @throws Exception
	 */
	public Data storeByBinaryStream(Data data, int streamSize) throws Exception;

	/**
	 * 通过话中的DataList保存相应的数据
	 * @param dataList 批量保存的数据集对象
	 * @return 保存成功的行数
	 * @throws Exception
	 */
	public int batchStore(DataList dataList) throws Exception;

	/**
	 * 
	 * @param dataList 批量保存的数据集对象
	 * @param isCreate 当主键值不存在时是否创建该条数据
	 * @return 保存成功的行数
	 * @throws Exception
	 */
	public int batchStore(DataList dataList,boolean isCreate) throws Exception;

	/**
	 * 通过话中的Data删除相应的数据
	 * @param data 删除的数据对象
	 * @return 删除成功的行数
	 * @throws Exception
	 */
	public int remove(Data data) throws Exception;

	/**
	 * 通过话中的DataList删除相应的数据
	 * @param dataList 批量删除的数据队列对象
	 * @return 删除成功的行数
	 * @throws Exception
	 */
	public int remove(DataList dataList) throws Exception;

	/**
	 * 通过话中的表名和相应条件删除相应的数据
	 * @param entityName 实体名称
	 * @param whereBefore 限制语句
	 * @return 删除成功的行数
	 * @throws Exception
	 */
	public int remove(String entityName, String whereBefore) throws Exception;

	/**
	 * 通过条件SQL语句统计相应的行数
	 * @param whereBefore 条件SQL语句
	 * @return 匹配的行数
	 * @throws Exception
	 */
	public int statSql(String whereBefore) throws Exception;

	/**
	 * 通过条件Data中的值来统计匹配行数
	 * @param data 条件Data对象
	 * @return 匹配的行数
	 * @throws Exception
	 */
	public int statSql(Data data) throws Exception;

	/**
	 * 删除所有数据（通过表名来删除）
	 * @param entityName 实体名称
	 * @return 删除成功的行数
	 * @throws Exception
	 */
	public int removeAll(String entityName) throws Exception;

	/**
	 * 只执行一次性的SQL语句，比如删除数据表
	 * @param sql SQL语句
	 * @return 执行结果
	 * @throws Exception
	 */
	public boolean execute(String sql) throws Exception;

	/**
	 * 查询符合条件的唯一数据
	 * @param conditionData 条件Data对象
	 * @return 符合条件的唯一的Data
	 * @throws Exception
	 */
	public Data findByPrimaryKey(Data conditionData) throws Exception;

	/**
	 * 查询符合条件的唯一数据（获取特定字段）
	 * @param conditionData 条件Data对象
	 * @param fields 特定字段
	 * @return 符合条件的唯一的Data
	 * @throws Exception
	 */
	public Data findByPrimaryKey(Data conditionData, String[] fields) throws Exception;

	/**
	 * 根据条件SQL排序字符串查询所有数据（获取特定字段），返回的是一个DataList
	 * @param entityName 实体名称
	 * @param orderString 排序字符串
	 * @param fields 特定字段
	 * @return 查询结果
	 * @throws Exception
	 */
	public DataList findAll(String entityName, String orderString, String[] fields) throws Exception;

	/**
	 * 根据条件SQL排序字符串查询所有数据，返回的是一个DataList
	 * @param entityName 实体名称
	 * @param orderString 排序字符串
	 * @return 查询结果
	 * @throws Exception
	 */
	public DataList findAll(String entityName, String orderString) throws Exception;

	/**
	 * 查询所有数据，返回的是一个DataList
	 * @param entityName 实体名称
	 * @return 查询结果
	 * @throws Exception
	 */
	public DataList findAll(String entityName) throws Exception;

	/**
	 * 根据SQL中的条件查询数据，并没有提供排序提供，所排序的字段必须包含在SQL中，返回的是一个DataList
	 * @param sql 条件SQL
	 * @return 查询结果
	 * @throws Exception
	 */
	public DataList find(String sql) throws Exception;

	/**
	 * 根据条件Data中的条件查询所有数据，返回的是一个DataList
	 * @param conditionData 条件Data对象
	 * @return 查询结果
	 * @throws Exception
	 */
	public DataList find(Data conditionData) throws Exception;

	/**
	 * 根据条件Data中的条件查询所有数据，返回的是一个DataList
	 * @param conditionData 条件Data对象
	 * @param fields 特定字段
	 * @return 查询结果
	 * @throws Exception
	 */
	public DataList find(Data conditionData, String[] fields) throws Exception;

	/**
	 * 根据条件SQL排序字符串查询所有数据，返回的是一个 DataList
	 * @param entityName 实体名称
	 * @param orderString 排序字符串
	 * @param fields 特定字段
	 * @return 查询结果
	 * @throws Exception
	 */
	public DataList find(String entityName, String orderString, String[] fields) throws Exception;

	/**
	 * 根据排序字符串查询分页数据，返回的是当前页的一个DataList
	 * @param entityName 实体名称
	 * @param orderString 排序字符串
	 * @param pageSize 分页数
	 * @param page 页码
	 * @return 查询结果
	 * @throws Exception
	 */
	public DataList find(String entityName, String orderString, int pageSize, int page) throws Exception;

	/**
	 * 根据排序字符串查询分页数据返回特定显示字段，返回的是当前页的一个DataList
	 * @param entityName 实体名称
	 * @param orderString 排序字符串
	 * @param pageSize 分页数
	 * @param page 页码
	 * @param fields 特定字段
	 * @return 查询结果
	 * @throws Exception
	 */
	public DataList find(String entityName, String orderString, int pageSize, int page, String[] fields) throws Exception;

	/**
	 * 根据条件SQL查询分页数据，返回的是当前页的一个DataList
	 * @param sql 条件SQL
	 * @param pageSize 分页数
	 * @param page 其实页码
	 * @return 查询结果
	 * @throws Exception
	 */
	public DataList find(String sql, int pageSize, int page) throws Exception;

	/**
	 * 根据条件SQL查询分页数据返回特定显示字段，返回的是当前页的一个DataList
	 * @param sql 条件SQL
	 * @param fields 特定字段
	 * @param pageSize 分页数
	 * @param page 其实页码
	 * @return 查询结果
	 * @throws Exception
	 */
	public DataList find(String sql, String[] fields, int pageSize, int page) throws Exception;

	/**
	 * 根据条件Data中的条件查询分页数据，返回的是当前页的一个DataList
	 * @param conditionData 条件Data对象
	 * @param pageSize 分页数
	 * @param page 其实页码
	 * @return 查询结果
	 * @throws Exception
	 */
	public DataList find(Data conditionData, int pageSize, int page) throws Exception;

	/**
	 * 根据条件Data中的条件查询分页数据返回特定显示字段，返回的是当前页的一个DataList
	 * @param conditionData 条件Data对象
	 * @param fields 特定字段
	 * @param pageSize 分页数
	 * @param page 其实页码
	 * @return 查询结果
	 * @throws Exception
	 */
	public DataList find(Data conditionData, String[] fields, int pageSize, int page) throws Exception;

	/**
	 * 根据条件Data中的条件查询分页数据返回特定显示字段排序，返回的是当前页的一个DataList
	 * @param conditionData 条件Data对象
	 * @param fields 特定字段
	 * @param orderString 排序字符串
	 * @param pageSize 分页数
	 * @param page 其实页码
	 * @return 查询结果
	 * @throws Exception
	 */
	public DataList find(Data conditionData, String[] fields, String orderString, int pageSize, int page) throws Exception;
}
