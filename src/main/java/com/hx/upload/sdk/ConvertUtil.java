/*
 * Copies entity name, primary keys and field data between the attachment module's Data record and
 * the hx.database Data bean, in both directions, and maps an attachment DataList to an hx.database
 * DataList one element at a time. Every method is static and keeps no state, and a null input
 * returns null.
 */
package com.hx.upload.sdk;

import hx.database.databean.Data;
import hx.database.databean.DataList;

public class ConvertUtil {
    /**
     * 
     * @description 将附件Data转换为BzData
     *
     * @param data
     * @return
     */
    public static hx.database.databean.Data convertToBzData(com.hx.upload.datasource.vo.Data data) {
        if (data == null) {
            return null;
        }
        
        hx.database.databean.Data bzData = new hx.database.databean.Data();
        bzData.setEntityName(data.getEntityName());
        bzData.setPrimaryKey(data.getPrimaryKeys());
        bzData.setData(data.getData());
        return bzData;
    }
    
    /**
     * 
     * @description 将BzData转换为附件Data
     *
     * @param data
     * @return
     */
    public static com.hx.upload.datasource.vo.Data convertToDataFromBz(hx.database.databean.Data data) {
        if (data == null) {
            return null;
        }

        com.hx.upload.datasource.vo.Data attData = new com.hx.upload.datasource.vo.Data();
        attData.setEntityName(data.getEntityName());
        attData.setPrimaryKey(data.getPrimaryKeys());
        attData.setData(data.getData());

        return attData;
    }

    /**
     * 
     * @description 将附件DataList转换为BzDataList
     *
     * @param dataList
     * @return
     */
    public static DataList convertToBzDataList(com.hx.upload.datasource.vo.DataList dataList) {
        // An empty list also returns null instead of an empty DataList, so callers must check for
        // null in both cases.
        if (dataList == null || dataList.size() == 0) {
            return null;
        }

        DataList bzDataList = new DataList();

        for (int i = 0; i < dataList.size(); i++) {
            com.hx.upload.datasource.vo.Data data = dataList.getData(i);
            // A null element converts to null, and that null is passed to add as it is.
            bzDataList.add(ConvertUtil.convertToBzData(data));
        }

        return bzDataList;
    }
}
