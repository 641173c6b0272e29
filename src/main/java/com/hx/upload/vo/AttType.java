/*
 * Holds one attachment-type record and converts it to and from the generic Data row, keyed by the
 * column-name constants declared here. fromData reads each column into a new instance, and toData
 * builds a Data with ID as primary key, skipping null or empty values. fromDataList maps a
 * DataList row by row through fromData. Conversion errors are printed, and the partly filled
 * object is still returned.
 */
package com.hx.upload.vo;

import com.hx.upload.datasource.vo.Data;
import com.hx.upload.datasource.vo.DataList;

import java.util.ArrayList;
import java.util.List;

public class AttType {
	public final static String AUTO_ATT_PREX="auto_att_prex";
	public final static String DELETE_ATT_TYPE_TABLE="delete_att_type_table";
	public final static String AUTO_CREATE_ATT_TABLE_SQL = "auto_create_att_table_sql";
	public final static String CREATE_ATT_TYPE_TABLE_SQL = "create_att_type_sql";
    public static int SELECT_VALUE_FIRST =1;
    public static int SELECT_VALUE_SECOND =2;
    public static int SELECT_VALUE_THREE =3;
    public static int STORE_TYPE_DISK =1;
    public static int STORE_TYPE_DATABASE =2;
    
    public final static String UPLOAD_ATT_PACKAGEID ="upload_att_packageid"; //附件库的packageid
    public final static String UPLOAD_ATT_SMALL_TYPE = "upload_att_smalltype";/*附件上传细的类型*/
    public final static String UPLOAD_ATT_TYPE_CODE = "upload_att_type_code";
    public final static String ATT_TYPE_ENTITY_NAME = "ATT_TYPE";
    
    /**
     * Column names used as Data keys by both fromData and toData; renaming one changes which
     * column is read and written in both directions.
     */
    public final static String ID ="ID";
    public final static String ATT_TYPE_NAME ="ATT_TYPE_NAME";
    public final static String CODE ="CODE";
    public final static String STORE_TYPE ="STORE_TYPE";
    public final static String ATT_SIZE ="ATT_SIZE";
    public final static String ATT_MORE ="ATT_MORE";
    public final static String ATT_FORMAT ="ATT_FORMAT";
    public final static String FILE_SORT_WEEK ="FILE_SORT_WEEK";
    public final static String ENTITY_NAME ="ENTITY_NAME";
    public final static String DISKSTORE_RULE_PARAMVALUES="DISKSTORE_RULE_PARAMVALUES";
    
	  private String id;
	  private String attTypeName;
	  private String code;
	  private int storeType;
	  private int attSize;
	  private int attMore;
	  private String attFormat;
	  /**
	   * appName and modName are neither read by fromData nor written by toData, so they are lost
	   * on a round trip through Data.
	   */
	  private String appName;
	  private String modName;
	  private String fileSortWeek;
	  private String entityName;
	  
	  public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
		
		public String getAttTypeName() {
			return attTypeName;
		}

		public void setAttTypeName(String attTypeName) {
			this.attTypeName = attTypeName;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public int getStoreType() {
			return storeType;
		}

		public void setStoreType(int storeType) {
			this.storeType = storeType;
		}

		public int getAttSize() {
			return attSize;
		}

		public void setAttSize(int attSize) {
			this.attSize = attSize;
		}

		public int getAttMore() {
			return attMore;
		}

		public void setAttMore(int attMore) {
			this.attMore = attMore;
		}

		public String getAttFormat() {
			return attFormat;
		}

		public void setAttFormat(String attFormat) {
			this.attFormat = attFormat;
		}

		public String getAppName() {
			return appName;
		}

		public void setAppName(String appName) {
			this.appName = appName;
		}

		public String getModName() {
			return modName;
		}

		public void setModName(String modName) {
			this.modName = modName;
		}

		public String getFileSortWeek() {
			return fileSortWeek;
		}

		public void setFileSortWeek(String fileSortWeek) {
			this.fileSortWeek = fileSortWeek;
		}

		public String getEntityName() {
			return entityName;
		}

		public void setEntityName(String entityName) {
			this.entityName = entityName;
		}

		/**
		 * Returns null for null input. Missing string columns default to "", and int columns go
		 * through getInt. If any getter throws, the remaining setters are skipped and the object
		 * comes back with only the fields set so far; the rest keep null or 0.
		 */
		public static AttType fromData(Data data) {
			if (data == null)
				return null;
			AttType attType = new AttType();
			try {
				attType.setId(data.getString(ID, ""));
				attType.setAttTypeName(data.getString(ATT_TYPE_NAME, ""));
				attType.setCode(data.getString(CODE, ""));
				attType.setStoreType(data.getInt(STORE_TYPE));
				attType.setAttSize(data.getInt(ATT_SIZE));
				attType.setAttMore(data.getInt(ATT_MORE));
				attType.setAttFormat(data.getString(ATT_FORMAT, ""));
				// Unlike the other string columns, no "" default is passed here, so the
				// one-argument getString decides the value when the column is absent.
				attType.setFileSortWeek(data.getString(FILE_SORT_WEEK));
				attType.setEntityName(data.getString(ENTITY_NAME, ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return attType;
		}
		
		/**
		 * ID is declared as the primary key before any field is added. Because fillField drops
		 * null and "", an AttType with a null id yields a Data marked with ID as key but holding
		 * no ID value.
		 */
		public static Data toData(AttType attType) {
			if (attType == null)
				return null;
			Data data = new Data();
			try {
				data.setPrimaryKey(ID);
				fillField(ID, attType.getId(), data);
				fillField(ATT_TYPE_NAME, attType.getAttTypeName(), data);
				fillField(CODE, attType.getCode(), data);
				fillField(STORE_TYPE, attType.getStoreType(), data);
				fillField(ATT_SIZE, attType.getAttSize(), data);
				fillField(ATT_MORE, attType.getAttMore(), data);
				fillField(ATT_FORMAT, attType.getAttFormat(), data);
				fillField(FILE_SORT_WEEK, attType.getFileSortWeek(), data);
				fillField(ENTITY_NAME, attType.getEntityName(), data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}
		
		/**
		 * A boxed Integer never equals "", so every int field is written, even zero: attSize 0
		 * becomes ATT_SIZE=0. Only null or empty strings are omitted.
		 */
		private static void fillField(String field, Object fieldValue, Data data) {
			if (fieldValue != null && !"".equals(fieldValue))
				data.add(field, fieldValue);
		}

		/**
		 * Returns null rather than an empty list when the input is null or has no rows. A row
		 * whose conversion fails still adds a partly filled element, so the result size always
		 * equals dataList.size().
		 */
		public static List<AttType> fromDataList(DataList dataList){
			if(dataList==null||dataList.size()==0){
				return null;
			}
			List<AttType> list=new ArrayList<AttType>();
			Data data = null;
			for (int i = 0; i < dataList.size(); i++) {
				data=dataList.getData(i);
				list.add(fromData(data));
			}
			return list;
		}
}
