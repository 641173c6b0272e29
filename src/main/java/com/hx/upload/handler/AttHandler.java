/*
 * Reads and writes attachment rows on a caller-supplied JDBC connection. Each row of the ATT_TYPE
 * table names its own attachment table in ENTITY_NAME. Every querying method asks DataBaseFactory
 * for an IDataExecute bound to the given connection and stores it in the ide field first, so the
 * field holds the executor of the latest call. Lookups by type code resolve the table through
 * AttTypeHandler, while the multi-table searches walk every ATT_TYPE row and either merge results
 * or stop at the first hit. SQL text comes from this handler's bundle through BaseHandler.getSql,
 * and the connection is never closed here.
 */
package com.hx.upload.handler;

import com.hx.upload.datasource.DataBaseFactory;
import com.hx.upload.datasource.IDataExecute;
import com.hx.upload.datasource.vo.Data;
import com.hx.upload.datasource.vo.DataList;
import com.hx.upload.utils.UtilSort;

import java.sql.Connection;
import java.util.Collections;

public class AttHandler extends BaseHandler {

    private IDataExecute ide;

    private AttTypeHandler attTypeHandler = new AttTypeHandler();

    public Data addAtt(Data data, Connection conn) throws Exception {
        ide = DataBaseFactory.getDataBase(conn);
        return ide.create(data);
    }

    public int delAtt(Data data, Connection conn) throws Exception {
        ide = DataBaseFactory.getDataBase(conn);
        return ide.remove(data);
    }

    public Data modAtt(Data data, Connection conn) throws Exception {
        ide = DataBaseFactory.getDataBase(conn);
        return ide.store(data);
    }
    
    public Data modAttBinaryStream(Data data, int objectStreamIndex, Connection conn) throws Exception {
        ide = DataBaseFactory.getDataBase(conn);
        return ide.storeByBinaryStream(data, objectStreamIndex);
    }

    public int delAttByData(Data data, Connection conn) throws Exception {
        ide = DataBaseFactory.getDataBase(conn);
        // Builds a fresh key-only Data, so only the input's entity name and ID drive the delete
        // and its other fields are ignored.
        Data att = new Data();
        att.setEntityName(data.getEntityName());
        att.setPrimaryKey("ID");
        att.add("ID", data.getString("ID"));
        return ide.remove(att);
    }

    public DataList findAttByData(Data att, Connection conn) throws Exception {
        ide = DataBaseFactory.getDataBase(conn);
        return ide.find(att);
    }

    public DataList findAttByData(Data att, String[] fieldNames, Connection conn) throws Exception {
        ide = DataBaseFactory.getDataBase(conn);
        // The ordering SQL comes from the findAttByDataOrderStringSQL property; Integer.MAX_VALUE
        // and 1 are passed as the final two arguments of this find overload.
        return ide.find(att, fieldNames, getSql("findAttByDataOrderStringSQL"), Integer.MAX_VALUE, 1);
    }

    public Data findDataById(Data att, Connection conn) throws Exception {
        ide = DataBaseFactory.getDataBase(conn);
        return ide.findByPrimaryKey(att);
    }

    public Data findDataById(Data att, String[] fieldNames, Connection conn) throws Exception {
        ide = DataBaseFactory.getDataBase(conn);
        return ide.findByPrimaryKey(att, fieldNames);
    }

    public int statAtts(Data att, Connection conn) throws Exception {
        ide = DataBaseFactory.getDataBase(conn);
        return ide.statSql(att);
    }

    public DataList findDistinctPackageIds(String attTableName, Connection conn) throws Exception {
        ide = DataBaseFactory.getDataBase(conn);
        return ide.find(getSql("findDistinctPackageIdSQL", attTableName));
    }

    /**
     * Issues the same statSql call as statAtts.
     */
    public int statGcCount(Data att, Connection conn) throws Exception {
        ide = DataBaseFactory.getDataBase(conn);
        return ide.statSql(att);
    }

    public DataList findAttsByPackageId(String packageId, String code, String[] fieldNames, Connection conn)
            throws Exception {
        return findAttsByPackageId(packageId, null, code, fieldNames, conn);
    }

    public DataList findAttsByPackageId(String packageId, String smallType, String code, String[] fieldNames,
            Connection conn) throws Exception {
        Data attType = new Data();
        attType.setEntityName("ATT_TYPE");
        attType.setPrimaryKey("CODE");
        attType.add("CODE", code);
        // Resolves the attachment table for the type code; the field list is a single array
        // element holding the comma-joined names ENTITY_NAME,CODE.
        attType = attTypeHandler.findAttTypeByKey(attType, new String[] { "ENTITY_NAME" + "," + "CODE" }, conn);

        Data att = new Data();
        att.setEntityName(attType.getString("ENTITY_NAME"));
        att.setPrimaryKey("ID");
        att.add("PACKAGE_ID", packageId);
        // SMALL_TYPE is added to the criteria only when it is non-empty; null or "" leaves it out.
        if (!(smallType == null || "".equals(smallType))) {
            att.add("SMALL_TYPE", smallType);
        }
        ide = DataBaseFactory.getDataBase(conn);
        return ide.find(att, fieldNames);
    }

    public DataList findAttsByPackageId(String packageId, String[] fieldNames, String smallType, Connection conn)
            throws Exception {
        ide = DataBaseFactory.getDataBase(conn);
        DataList attTypeList = new DataList();
        DataList attList = new DataList();

        // Types are read in ID order, and the loop stops at the first table that returns rows, so
        // a package present in several tables yields only the earliest type's rows. If no table
        // matches, the last query's result is returned, and with no types at all the empty list
        // created above is returned.
        attTypeList = ide.findAll("ATT_TYPE", "ID");
        for (int i = 0; i < attTypeList.size(); i++) {
            Data data = attTypeList.getData(i);
            Data att = new Data();
            att.setEntityName(data.getString("ENTITY_NAME"));
            att.setPrimaryKey("ID");
            att.add("PACKAGE_ID", packageId);
            if (!(smallType == null || "".equals(smallType))) {
                att.add("SMALL_TYPE", smallType);
            }
            attList = ide.find(att, fieldNames);
            if (attList != null && attList.size() > 0) {
                break;
            }
        }
        return attList;
    }

    public DataList findAllAtts(String[] fieldNames, Connection conn) throws Exception {
        return findAllAtts(fieldNames, "TIME_NUM", "DESC", conn);
    }

    public DataList findAllAtts(String[] fieldNames, String orderType, Connection conn) throws Exception {
        return findAllAtts(fieldNames, "TIME_NUM", orderType, conn);
    }

    public DataList findAllAtts(String[] fieldNames, String orderStr, String orderType, Connection conn)
            throws Exception {
        ide = DataBaseFactory.getDataBase(conn);
        DataList attTypeList = new DataList();
        DataList attList = new DataList();
        attTypeList = ide.findAll("ATT_TYPE", "ID");
        // Rows from every attachment table are appended into one list and sorted in memory,
        // because each table is queried separately.
        for (int i = 0; i < attTypeList.size(); i++) {
            Data data = attTypeList.getData(i);
            DataList dl = ide.find(data.getString("ENTITY_NAME"), getSql("findAttByDataOrderStringSQL"), fieldNames);
            if (dl != null && dl.size() > 0) {
                attList.addAll(dl);
            }
        }
        if (attList.size() > 0) {
            // Sort key and direction go to UtilSort; the shorter overloads default the key to
            // TIME_NUM, and the one without orderType also defaults the direction to DESC.
            Collections.sort(attList, UtilSort.getSortComparator(orderStr, orderType));
        }
        return attList;
    }

    public DataList findAllAtts(String orderStr, String orderType, Connection conn) throws Exception {
        ide = DataBaseFactory.getDataBase(conn);
        DataList attTypeList = new DataList();
        DataList attList = new DataList();
        attTypeList = ide.findAll("ATT_TYPE", "ID");
        for (int i = 0; i < attTypeList.size(); i++) {
            Data data = attTypeList.getData(i);
            // The table name is passed into the findAllAtts template through BaseHandler.getSql.
            DataList dl = ide.find(getSql("findAllAtts", data.getString("ENTITY_NAME")));
            if (dl != null && dl.size() > 0) {
                attList.addAll(dl);
            }
        }
        if (attList.size() > 0) {
            Collections.sort(attList, UtilSort.getSortComparator(orderStr, orderType));
        }
        return attList;
    }

    // 通过附件类型查询附件
    public DataList findattsByCode(String code, Connection conn) throws Exception {
        ide = DataBaseFactory.getDataBase(conn);
        DataList attList = new DataList();
        Data attType = new Data();
        attType.setEntityName("ATT_TYPE");
        attType.setPrimaryKey("CODE");
        attType.add("CODE", code);
        // Unlike findAttsByPackageId, the type row is read directly with this handler's executor
        // and with all columns.
        attType = ide.findByPrimaryKey(attType);
        DataList dl = ide.find(getSql("findAllAtts", attType.getString("ENTITY_NAME")));
        if (dl != null && dl.size() > 0) {
            // Rows are copied into a new list, so an empty or null query result yields an empty
            // list.
            attList.addAll(dl);
        }
        return attList;
    }
}
