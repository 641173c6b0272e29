/*
 * Attachment record with string constants for status codes and column names, bean fields, and
 * static converters between Att and the Data row type. Three readers copy a Data row into an Att
 * and differ only in how ATT_CONTENT becomes a stream: fromData2Db expects an Oracle BLOB or a
 * byte array, fromData2Disk an InputStream, and fromData2All any of the three. toData goes the
 * other way and skips null or empty values through fillField. The list methods apply one reader to
 * every row of a DataList.
 */
package com.hx.upload.vo;

import com.hx.upload.datasource.vo.Data;
import com.hx.upload.datasource.vo.DataList;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import oracle.sql.BLOB;

/**
 * 附件的实体类
 */
public class Att {
	/**
	 * 状态--临时
	 */
	public static final String STATUS_TEMPORATY = "1";
	/**
	 * 状态--已发布
	 */
	public static final String STATUS_PUBLISHED = "2";
	/**
	 * 状态--送审
	 */
	public static final String STATUS_WAIT_APPLY = "3";
	/**
	 * 状态--通过
	 */
	public static final String STATUS_PASS_APPLY = "4";

	/**
	 * 库表字段：id
	 */
	public final static String ID = "ID";
	/**
	 * 库表字段：附件包主键
	 */
	public final static String PACKAGE_ID = "PACKAGE_ID";
	/**
	 * 库表字段：名称
	 */
	public final static String ATT_NAME = "ATT_NAME";
	/**
	 * 库表字段：大小
	 */
	public final static String ATT_SIZE = "ATT_SIZE";
	/**
	 * 库表字段：类型
	 */
	public final static String ATT_TYPE = "ATT_TYPE";
	/**
	 * 库表字段：内容
	 */
	public final static String ATT_CONTENT = "ATT_CONTENT";
	/**
	 * 库表字段：文件所在磁盘路径（相对路径）
	 */
	public final static String FILESYSTEM_PATH = "FILESYSTEM_PATH";
	/**
	 * 创建时间
	 */
	public final static String CREATE_TIME = "CREATE_TIME";
	/**
	 * 最后一次修改时间
	 */
	public final static String MODIFY_DATE = "MODIFY_DATE";
	/**
	 * 最后操作用户
	 */
	public final static String CREATE_USER = "CREATE_USER";
	/**
	 * 随机数
	 */
	public final static String RANDOM_NAME = "RANDOM_NAME";
	/**
	 * 库表字段：附件状态
	 */
	public final static String STATUS = "STATUS";
	/**
	 * 状态--time
	 */
	public static final String TIME_NUM = "TIME_NUM";

	/**
	 * 库表字段：类型id
	 */
	public final static String ATT_TYPE_ID = "ATT_TYPE_ID";
	/**
	 * 库表字段：类型名称
	 */
	public final static String ATT_TYPE_NAME = "ATT_TYPE_NAME";
	/**
	 * 库表字段：附件存储小类型
	 */
	public final static String SMALL_TYPE = "SMALL_TYPE";
	/**
	 * 库表字段：配置文件中是哪个type的
	 */
	public final static String BIG_TYPE = "BIG_TYPE";
	/**
	 * 表单传上来的是什么类型上传的att--普通上传附件 img--图片上传
	 */
	public final static String UP_TYPE = "UP_TYPE";
	/**
	 * Upload kind values paired with the UP_TYPE key, written in uppercase.
	 */
	public final static String UP_TYPE_IMG = "IMG";
	public final static String UP_TYPE_ATT = "ATT";

	/**
	 * id
	 */
	private String id;
	/**
	 * 附件包主键
	 */
	private String packageId;
	/**
	 * 附件名称
	 */
	private String attName;
	/**
	 * 附件大小
	 */
	private int attSize;
	/**
	 * 附件类型(扩展名)
	 */
	private String attType;
	/**
	 * 附件内容
	 */
	private InputStream attContent;

	/**
	 * 文件所在磁盘路径（相对路径）
	 */
	private String fileSystemPath;
	/**
	 * 创建时间
	 */
	private String createTime;
	/**
	 * 最后一次修改时间
	 */
	private String modifyDate;
	/**
	 * 最后操作用户
	 */
	private String createUser;
	/**
	 * 随机数
	 */
	private String randomName;
	/**
	 * 附件状态
	 */
	private String status;

	/**
	 * Defaults to 0 until set; the readers fill it through data.getLong(TIME_NUM).
	 */
	private long timeNum;

	/**
	 * 对应type的id
	 */
	private String attTypeId;

	/**
	 * 附件存储小类型
	 */
	private String smallType;
	/**
	 * 配置文件中是哪个type的
	 */
	private String bigType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getAttName() {
		return attName;
	}

	public void setAttName(String attName) {
		this.attName = attName;
	}

	public int getAttSize() {
		return attSize;
	}

	public void setAttSize(int attSize) {
		this.attSize = attSize;
	}

	public String getAttType() {
		return attType;
	}

	public void setAttType(String attType) {
		this.attType = attType;
	}

	/**
	 * The same stream object is returned on every call, so once it has been read it cannot be read
	 * again through this Att.
	 */
	public InputStream getAttContent() {
		return attContent;
	}

	public void setAttContent(InputStream attContent) {
		this.attContent = attContent;
	}

	public String getFileSystemPath() {
		return fileSystemPath;
	}

	public void setFileSystemPath(String fileSystemPath) {
		this.fileSystemPath = fileSystemPath;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public String getRandomName() {
		return randomName;
	}

	public void setRandomName(String randomName) {
		this.randomName = randomName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getTimeNum() {
		return timeNum;
	}

	public void setTimeNum(long timeNum) {
		this.timeNum = timeNum;
	}

	public String getAttTypeId() {
		return attTypeId;
	}

	public void setAttTypeId(String attTypeId) {
		this.attTypeId = attTypeId;
	}

	public String getSmallType() {
		return smallType;
	}

	public void setSmallType(String smallType) {
		this.smallType = smallType;
	}

	public String getBigType() {
		return bigType;
	}

	public void setBigType(String bigType) {
		this.bigType = bigType;
	}

	/**
	 * data转att
	 */
	public static Att fromData2Db(Data data) {
		// Returns null for null input. Fields are copied in order inside one try block; any
		// exception is printed and the Att is returned with only the fields set before the
		// failure.
		if (data == null) {
			return null;
		}
		Att att = new Att();
		try {
			att.setId(data.getString(ID, ""));
			att.setPackageId(data.getString(PACKAGE_ID, ""));
			att.setAttName(data.getString(ATT_NAME, ""));
			att.setAttSize(data.getInt(ATT_SIZE));
			att.setAttType(data.getString(ATT_TYPE, ""));
			att.setSmallType(data.getString(Att.SMALL_TYPE, ""));
			att.setBigType(data.getString(Att.BIG_TYPE, ""));
			Object content = data.get(ATT_CONTENT);
			// Null content leaves attContent null. A BLOB is exposed through its binary stream;
			// any other type is cast to byte[], and a different type throws ClassCastException,
			// leaving the path, dates, user, status and later fields unset.
			if (content != null) {
				if (content instanceof BLOB) {
					InputStream conInputStream = null;
					if (content != null) {
						conInputStream = ((BLOB) content).getBinaryStream();
					}
					att.setAttContent(conInputStream);
				} else {
					ByteArrayInputStream conInputStream = null;
					byte[] con = (byte[]) content;
					conInputStream = new ByteArrayInputStream(con);
					// ByteArrayInputStream wraps the array without copying it, so later changes to
					// the array show through the stream.
					att.setAttContent(conInputStream);
				}
			}
			att.setFileSystemPath(data.getString(FILESYSTEM_PATH, ""));
			att.setCreateTime(data.getString(CREATE_TIME, ""));
			att.setModifyDate(data.getString(MODIFY_DATE, ""));
			att.setCreateUser(data.getString(CREATE_USER, ""));
			att.setRandomName(data.getString(RANDOM_NAME, ""));
			att.setStatus(data.getString(STATUS, ""));
			att.setTimeNum(data.getLong(TIME_NUM));
			// Unlike the string fields above, ATT_TYPE_ID is read without a default value.
			att.setAttTypeId(data.getString(ATT_TYPE_ID));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return att;
	}

	/**
	 * data转att
	 */
	public static Att fromData2Disk(Data data) {
		// Copies and fails the same way as fromData2Db, but ATT_CONTENT must be an InputStream or
		// null; a BLOB or byte array fails the cast and stops the copy there.
		if (data == null) {
			return null;
		}
		Att att = new Att();
		try {
			att.setId(data.getString(ID, ""));
			att.setPackageId(data.getString(PACKAGE_ID, ""));
			att.setAttName(data.getString(ATT_NAME, ""));
			att.setAttSize(data.getInt(ATT_SIZE));
			att.setAttType(data.getString(ATT_TYPE, ""));
			att.setSmallType(data.getString(Att.SMALL_TYPE, ""));
			att.setBigType(data.getString(Att.BIG_TYPE, ""));
			Object content = data.get(ATT_CONTENT);
			InputStream conInputStream = null;
			if (content != null) {
				// The stream is stored by reference, so the Att and the Data row share one read
				// position.
				conInputStream = (InputStream) content;
			}
			att.setAttContent(conInputStream);
			att.setFileSystemPath(data.getString(FILESYSTEM_PATH, ""));
			att.setCreateTime(data.getString(CREATE_TIME, ""));
			att.setModifyDate(data.getString(MODIFY_DATE, ""));
			att.setCreateUser(data.getString(CREATE_USER, ""));
			att.setRandomName(data.getString(RANDOM_NAME, ""));
			att.setStatus(data.getString(STATUS, ""));
			att.setTimeNum(data.getLong(TIME_NUM));
			att.setAttTypeId(data.getString(ATT_TYPE_ID));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return att;
	}

	/**
	 * data转att，不区分数据库与磁盘
	 */
	public static Att fromData2All(Data data) {
		// Returns null for null input; as in the other readers, an exception partway through is
		// printed and a partly filled Att is returned.
		if (data == null) {
			return null;
		}
		Att att = new Att();
		try {
			att.setId(data.getString(ID, ""));
			att.setPackageId(data.getString(PACKAGE_ID, ""));
			att.setAttName(data.getString(ATT_NAME, ""));
			att.setAttSize(data.getInt(ATT_SIZE));
			att.setAttType(data.getString(ATT_TYPE, ""));
			att.setSmallType(data.getString(Att.SMALL_TYPE, ""));
			att.setBigType(data.getString(Att.BIG_TYPE, ""));
			// 不区分数据库与磁盘
			Object content = data.get(ATT_CONTENT);
			// A stream (disk content) is kept as it is, a BLOB gives its stream, anything else is
			// read as a byte array. Null content gives a null stream.
			if (content instanceof InputStream) {// 是磁盘
				InputStream conInputStream = null;
				if (content != null) {
					conInputStream = (InputStream) content;
				}
				att.setAttContent(conInputStream);
			} else if (content instanceof BLOB) {
				// getBinaryStream is the only BLOB call here; a SQLException it throws is caught
				// below and leaves the later fields unset.
				att.setAttContent(((BLOB) content).getBinaryStream());
			} else {// 是数据库
				ByteArrayInputStream conInputStream = null;
				if (content != null) {
					byte[] con = (byte[]) content;
					conInputStream = new ByteArrayInputStream(con);
				}
				att.setAttContent(conInputStream);
			}
			att.setFileSystemPath(data.getString(FILESYSTEM_PATH, ""));
			att.setCreateTime(data.getString(CREATE_TIME, ""));
			att.setModifyDate(data.getString(MODIFY_DATE, ""));
			att.setCreateUser(data.getString(CREATE_USER, ""));
			att.setRandomName(data.getString(RANDOM_NAME, ""));
			att.setStatus(data.getString(STATUS, ""));
			att.setTimeNum(data.getLong(TIME_NUM));
			att.setAttTypeId(data.getString(ATT_TYPE_ID));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return att;
	}

	/**
	 * att转data
	 */
	public static Data toData(Att att) {
		// Returns null for null input; otherwise returns a Data whose primary key is set to the ID
		// column before any field is added. Exceptions are printed, and the partly filled Data is
		// still returned.
		if (att == null) {
			return null;
		}
		Data data = new Data();
		try {
			data.setPrimaryKey(ID);
			fillField(ID, att.getId(), data);
			fillField(PACKAGE_ID, att.getPackageId(), data);
			fillField(ATT_NAME, att.getAttName(), data);
			// attSize is boxed to an Integer, which is never null or equal to "", so ATT_SIZE is
			// written even when it is 0; the same holds for TIME_NUM.
			fillField(ATT_SIZE, att.getAttSize(), data);
			fillField(ATT_TYPE, att.getAttType(), data);
			fillField(ATT_CONTENT, att.getAttContent(), data);
			fillField(FILESYSTEM_PATH, att.getFileSystemPath(), data);
			fillField(CREATE_TIME, att.getCreateTime(), data);
			fillField(MODIFY_DATE, att.getModifyDate(), data);
			fillField(CREATE_USER, att.getCreateUser(), data);
			fillField(RANDOM_NAME, att.getRandomName(), data);
			fillField(STATUS, att.getStatus(), data);
			fillField(TIME_NUM, att.getTimeNum(), data);
			fillField(ATT_TYPE_ID, att.getAttTypeId(), data);
			fillField(Att.SMALL_TYPE, att.getSmallType(), data);
			fillField(Att.BIG_TYPE, att.getBigType(), data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 填充值，空值不填充
	 */
	private static void fillField(String field, Object value, Data data) {
		// "".equals(value) is true only for an empty String, so a status of "" is skipped while an
		// Integer 0 or a Long 0 is added.
		if (value == null || "".equals(value)) {
			return;
		}
		data.add(field, value);
	}

	/**
	 * 二进制dataList转List<Att>
	 */
	public static List<Att> fromDataList2Db(DataList dataList) {
		// Returns null, not an empty list, for null or empty input. Rows are converted in index
		// order; a null row yields a null element, and a row whose conversion fails yields a
		// partly filled Att.
		if (dataList == null || dataList.size() == 0) {
			return null;
		}
		List<Att> list = new ArrayList<Att>();
		Data data;
		for (int i = 0; i < dataList.size(); i++) {
			data = dataList.getData(i);
			list.add(Att.fromData2Db(data));
		}
		return list;
	}

	/**
	 * 磁盘dataList转List<Att>
	 */
	public static List<Att> fromDataList2Disk(DataList dataList) {
		// Same as fromDataList2Db, but each row goes through fromData2Disk, so every content value
		// must be a stream or null.
		if (dataList == null || dataList.size() == 0) {
			return null;
		}
		List<Att> list = new ArrayList<Att>();
		Data data;
		for (int i = 0; i < dataList.size(); i++) {
			data = dataList.getData(i);
			list.add(Att.fromData2Disk(data));
		}
		return list;
	}

	/**
	 * 不区分磁盘与数据库dataList转List<Att>
	 */
	public static List<Att> fromDataList2All(DataList dataList) {
		// Returns null for null or empty input. Each row goes through fromData2All, which accepts
		// streams, BLOBs or byte arrays.
		if (dataList == null || dataList.size() == 0) {
			return null;
		}
		List<Att> list = new ArrayList<Att>();
		Data data;
		for (int i = 0; i < dataList.size(); i++) {
			data = dataList.getData(i);
			// The results keep the DataList's index order, one element per row.
			list.add(Att.fromData2All(data));
		}
		return list;
	}
}
