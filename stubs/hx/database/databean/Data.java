/*
 * Stand-in for the host framework's row bean, which can't be had: a table name, key names and a
 * field map, as ConvertUtil hands them across.
 */
package hx.database.databean;

import java.util.LinkedHashMap;
import java.util.Map;

public class Data {

    private String entityName;

    private String[] primaryKeys;

    private Map<String, Object> fields = new LinkedHashMap<String, Object>();

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String[] getPrimaryKeys() {
        return primaryKeys;
    }

    public void setPrimaryKey(String[] primaryKeys) {
        this.primaryKeys = primaryKeys;
    }

    public Map<String, Object> getData() {
        return fields;
    }

    public void setData(Map<String, Object> fields) {
        this.fields = fields;
    }

    public String getString(String key) {
        Object value = fields.get(key);
        return value == null ? null : value.toString();
    }
}
