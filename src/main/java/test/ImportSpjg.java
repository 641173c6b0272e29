/*
 * Console batch jobs that move staging rows into target tables through IDataExecute. Each job
 * works in a fixed number of passes, and each pass calls find with a size of 1000 and the pass
 * counter. importCensor and importProducts look up a parent row by exact name, create it if
 * absent, then create child rows that carry its key. The two update methods copy ENTID from
 * ENT_BASE_SPJG onto product and certificate rows joined by BASEID. Each job shares one connection
 * and DBTransaction across all passes, commits after every pass, rolls back on error and closes
 * the connection in finally.
 */
package test;

import com.hx.upload.datasource.DataBaseFactory;
import com.hx.upload.datasource.DatasourceManager;
import com.hx.upload.datasource.IDataExecute;
import com.hx.upload.datasource.vo.Data;
import com.hx.upload.datasource.vo.DataList;

import hx.database.transaction.DBTransaction;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.UUID;

public class ImportSpjg {
	/**
	 * Only updateProductCertEntid runs; running another job means changing this call.
	 */
	public static void main(String[] args) {
		updateProductCertEntid();
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String quote(String value) {
		// Doubles single quotes so the value can sit inside a '...' SQL literal, e.g. O'Neil
		// becomes O''Neil. Null stays null, and string concatenation then renders it as 'null'.
		return value == null ? null : value.replace("'", "''");
	}
	
	public static void importCensor(){
		Connection conn = null;
		DBTransaction dbt =null;
		IDataExecute ide = null;
		try {
			conn=DatasourceManager.getConnection();
			ide = DataBaseFactory.getDataBase(conn);
			dbt = DBTransaction.getInstance(conn);
			
			// Eleven passes, each committed on its own, so passes committed before a failure stay
			// in the database after the rollback.
			for(int i=1;i<=11;i++){
				DataList dataList = ide.find("SELECT * FROM SHENCHAYUAN",1000,i);
				System.out.println("执行第:"+i+"至"+i+"000条数据的导入……");
				if(dataList!=null&&dataList.size()>0){
					for(int j=0;j<dataList.size();j++){
						Data data = dataList.getData(j);
						System.out.println("导入"+i+"至"+i+"000条的"+"第 "+(j+1)+"条数据，姓名："+data.getString("XINGMING")+" -- 级别："+data.getString("JIBIE"));
						
						/*********联系人*************/
						DataList list = ide.find("SELECT * FROM PS_COMMONINFO WHERE NAME = '"+quote(data.getString("XINGMING"))+"'");
						Data common = new Data();
						if(list!=null&& list.size()!=0){
							common = list.getData(0);
						}else{
							common.setEntityName("PS_COMMONINFO");
							common.setPrimaryKey("COMMONINFO_ID");
							common.add("COMMONINFO_ID",UUID.randomUUID().toString());
							common.add("NAME", data.getString("XINGMING"));
							common.add("WORKORG", data.getString("GONGZUODANWEI"));
							if(data.getString("ZHUCEZHIWU")!=null){
								common.add("DUTY", data.getString("ZHUCEZHIWU"));
							}
							if(data.getString("SUOSHUSHENGFEN")!=null){
								String shengfen=data.getString("SUOSHUSHENGFEN");
								// A province name resolves to a code only when CD_DETAIL under
								// XZQHDM returns exactly one row. Zero or several matches store
								// AREACODE as "".
								DataList shengf = ide.find("SELECT CODEVALUE FROM CD_DETAIL T WHERE T.CODESORTID = 'XZQHDM' AND T.CODENAME = '"+quote(shengfen)+"'");
								String value = "";
								if(shengf != null&& shengf.size() == 1){
									value = shengf.getData(0).getString("CODEVALUE");
								}
								common.add("AREACODE",value);
							}
							if(data.getString("SUOSHUSHENGFEN")!=null){
								common.add("SUOSHUSHENGFEN",data.getString("SUOSHUSHENGFEN"));
							}
							// Gender text maps to SEX: 男 gives "1", 女 gives "2", and any other
							// non-null text gives "0". The raw text is also kept in XINGBIE; a
							// null gender adds neither column.
							if(data.getString("XINGBIE")!=null){
								if("男".equals(data.getString("XINGBIE"))){
									common.add("SEX", "1");
								}else if("女".equals(data.getString("XINGBIE"))){
									common.add("SEX", "2");
								}else{
									common.add("SEX", "0");
								}
								common.add("XINGBIE",data.getString("XINGBIE"));
							}
							common.add("NEW_TAG_STATUS","1");
							ide.create(common);
						}
						
						/*********监督表*************/
						
						Data censor = new Data();
						censor.setEntityName("PS_CENSOR");
						censor.setPrimaryKey("CENSOR_ID");
						censor.add("CENSOR_ID",UUID.randomUUID().toString());
						// The censor row points at either the found contact or the one just
						// created, through the same COMMONINFO_ID.
						censor.add("COMMONINFO_ID",common.getString("COMMONINFO_ID"));
						//级别
						if(data.getString("JIBIE")!=null){
							censor.add("REGLEVEL", data.getString("JIBIE"));
						}
						//发证日期
						if(data.getString("FAZHENGRIQI")!=null){
							censor.add("FAZHENGRIQI", data.getString("FAZHENGRIQI"));
						}
						//有效期
						if(data.getString("YOUXIAOQI")!=null){
							censor.add("YOUXIAOQI", data.getString("YOUXIAOQI"));
						}
						//说明
						if(data.getString("SHUOMING")!=null){
							censor.add("SHUOMING", data.getString("SHUOMING"));
						}
						//批次
						if(data.getString("PICI")!=null){
							censor.add("PICI", data.getString("PICI"));
						}
						//发文号
						if(data.getString("FAWENHAO")!=null){
							censor.add("FAWENHAO", data.getString("FAWENHAO"));
						}
						//类别
						if(data.getString("LEIBIE")!=null){
							censor.add("LEIBIE", data.getString("LEIBIE"));
						}
						//注册证书编号
						if(data.getString("ZHUCEZHENGSHUBIANHAO")!=null){
							censor.add("ZHUCEZHENGSHUBIANHAO", data.getString("ZHUCEZHENGSHUBIANHAO"));
						}
						censor.add("NEW_TAG_STATUS","1");
						ide.create(censor);
					}
				}
				
				System.out.println("提交实务中，请等待……");
				// Commit per pass bounds how much work a rollback undoes to the current pass only.
				dbt.commit();
				
				Thread.sleep(5000);
			}
		
		} catch (Exception e) {
			// The first exception ends the whole loop; the rollback covers only changes since the
			// last commit.
			try {
				if(dbt!=null){
					dbt.rollback();
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} finally {
			DatasourceManager.closeConn(conn);
		}
	}
	
	/**
	 * Description: 导入药品数据
	 */
	public static void importProducts() {
		Connection conn = null;
		DBTransaction dbt =null;
		IDataExecute ide = null;
		try {
			conn=DatasourceManager.getConnection();
			ide = DataBaseFactory.getDataBase(conn);
			dbt = DBTransaction.getInstance(conn);
			
			String entId = "48000011011000000000000000480999";
			// BASEID is built as the first 26 characters plus a running counter parsed from the
			// last 6. For a suffix such as "000123", Long.valueOf gives 123, and later values are
			// appended without zero padding, so the generated key can be shorter than 32
			// characters.
			String baseId = entId.substring(0,26);
			String newEntId = entId.substring(26,32);
			
			long start = System.currentTimeMillis();
			for(int i=1;i<=163;i++){
				System.out.println("开始时间：");
				System.out.println("执行第:"+i+"至"+i+"000条数据的导入……"); 
				DataList dataList = ide.find("SELECT * FROM ENTERPRISE_INFO",1000,i);
				// Adds 1001 to the current counter at the start of each pass, and each new
				// enterprise adds 1 more, so generated ids only grow across passes. Example: a
				// counter of 5000 becomes 6001 here, and the first new enterprise gets 6002.
				newEntId = String.valueOf(Long.valueOf(newEntId)+1001);
				if(dataList!=null&&dataList.size()>0){
					for(int j=0;j<dataList.size();j++){
						Data data = dataList.getData(j);
						System.out.println("导入"+i+"至"+i+"000条的 第 "+(j+1)+"条，企业："+data.getString("QIYEMINGCHENG")+" -- 产品："+data.getString("CHANPINMINGCHENG")+" -- 证书："+data.getString("ZHENGSHUBIANHAO"));
						
						/*********企业*************/
						DataList list = ide.find("SELECT * FROM ENT_BASE_SPJG WHERE ENTNAME = '"+quote(data.getString("QIYEMINGCHENG"))+"'");
						Data ent = new Data();
						if(list!=null&& list.size()!=0){
							ent = list.getData(0);
						}else{
							ent.setEntityName("ENT_BASE_SPJG");
							ent.setPrimaryKey("BASEID");
							newEntId = String.valueOf(Long.valueOf(newEntId)+1);
							ent.add("BASEID",baseId+newEntId);
							if(data.getString("QIYEMINGCHENG")!=null){
								ent.add("ENTNAME", data.getString("QIYEMINGCHENG"));
							}
							if(data.getString("ZHUSUO")!=null){
								ent.add("ABODE", data.getString("ZHUSUO"));
							}
							String value ="";
							if(data.getString("SHENGBIE")!=null){
								String shengfen=data.getString("SHENGBIE");
								DataList shengf = ide.find("SELECT CODEVALUE FROM CD_DETAIL T WHERE T.CODESORTID = 'XZQHDM' AND T.CODENAME = '"+quote(shengfen)+"'");
								if(shengf != null&& shengf.size() == 1){
									value = shengf.getData(0).getString("CODEVALUE");
								}
								ent.add("AREACODE",value);
							}
							// On the first row of a pass, and only when a new enterprise was
							// built, prints the generated id and area code and then pauses 5
							// seconds.
							if(j==0){
								System.out.println("id="+baseId+newEntId+"：行政区划="+value+":省份="+data.getString("SHENGBIE"));
								Thread.sleep(5000);
							}
							ent.add("ENTSORT","1");
							ent.add("VALIDFLAG","1");
							ent.add("ORGSTATUS","1");
							ent.add("NEW_TAG_STATUS","1");
							
							
							ide.create(ent);
						}
						
						/*********药品*************/
						Data product = new Data();
						product.setEntityName("PD_PRODUCTINFO");
						product.setPrimaryKey("PRODUCTINFOID");
						product.add("PRODUCTINFOID", UUID.randomUUID().toString());
						// ENTID is added to newly built enterprise rows nowhere in this method, so
						// for them the value comes from getString of an absent key.
						// updateProductEntid later fills PD_PRODUCTINFO.ENTID through the BASEID
						// join.
						product.add("BASEID", ent.getString("BASEID"));
						product.add("ENTID", ent.getString("ENTID"));
						if(data.getString("CHANPINMINGCHENG")!=null){
							product.add("PRODNAME", data.getString("CHANPINMINGCHENG"));
						}
						if(data.getString("SHENGCHANDIZHI")!=null){
							product.add("PRODAREA", data.getString("SHENGCHANDIZHI"));
						}
						if(data.getString("SHENGBIE")!=null){
							product.add("SHENGBIE", data.getString("SHENGBIE"));
						}
						product.add("VALIDFLAG","1");
						// NEW_TAG_STATUS "1" is the flag that updateProductEntid selects on; rows
						// without it are not revisited.
						product.add("NEW_TAG_STATUS","1");
						
						ide.create(product);
						
						/*********药品生产许可/备案*************/
						Data proIdc = new Data();
						proIdc.setEntityName("PD_PRODCERT");
						proIdc.setPrimaryKey("PRODCERTID");
						proIdc.add("PRODCERTID", UUID.randomUUID().toString());
						proIdc.add("BASEID", ent.getString("BASEID"));
						
						if(data.getString("FAZHENGRIQI")!=null){
							proIdc.add("ISSUECERTDATE", data.getString("FAZHENGRIQI"));
						}
						if(data.getString("YOUXIAORIQI")!=null){
							proIdc.add("EFFECDATE", data.getString("YOUXIAORIQI"));
						}
						if(data.getString("ZHENGSHUBIANHAO")!=null){
							proIdc.add("CERTNO", data.getString("ZHENGSHUBIANHAO"));
						}
						if(data.getString("FAZHENGBUMEN")!=null){
							proIdc.add("FAZHENGBUMEN", data.getString("FAZHENGBUMEN"));
						}
						if(data.getString("JIANYANFANGSHI")!=null){
							proIdc.add("JIANYANFANGSHI", data.getString("JIANYANFANGSHI"));
						}
						if(data.getString("MINGXI")!=null){
							proIdc.add("MINGXI", data.getString("MINGXI"));
						}
						if(data.getString("PICI")!=null){
							proIdc.add("PICI", data.getString("PICI"));
						}
						if(data.getString("SHANGBAOBUMEN")!=null){
							proIdc.add("SHANGBAOBUMEN", data.getString("SHANGBAOBUMEN"));
						}
						if(data.getString("SHUOMING")!=null){
							proIdc.add("SHUOMING", data.getString("SHUOMING"));
						}
						if(data.getString("FAZHENGJIGUAN")!=null){
							proIdc.add("FAZHENGJIGUAN", data.getString("FAZHENGJIGUAN"));
						}
						if(data.getString("ZHUANGTAI")!=null){
							proIdc.add("ZHUANGTAI", data.getString("ZHUANGTAI"));
						}
						// Same flag, selected by updateProductCertEntid for the certificate rows.
						proIdc.add("NEW_TAG_STATUS","1");
						ide.create(proIdc);
						
					}
				}
				
				System.out.println("提交实务中，请等待……");
				dbt.commit();
				
				Thread.sleep(5000);
				
			}
			long end = System.currentTimeMillis();
			// Whole minutes by integer division, e.g. 119999 ms prints 1.
			System.out.println("共耗时："+(end - start)/60000+"分钟！");
		} catch (Exception e) {
			try {
				if(dbt!=null){
					dbt.rollback();
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} finally {
			DatasourceManager.closeConn(conn);
		}
	}
	
	
	/**
	 * Description: 更新药品表的公司id
	 */
	public static void updateProductEntid() {
		Connection conn = null;
		DBTransaction dbt =null;
		IDataExecute ide = null;
		try {
			conn=DatasourceManager.getConnection();
			ide = DataBaseFactory.getDataBase(conn);
			dbt = DBTransaction.getInstance(conn);

			long start = System.currentTimeMillis();
			for(int i=1;i<=163;i++){
				System.out.println("开始时间：");
				System.out.println("执行第:"+i+"至"+i+"000条数据的导入……"); 
				// The LEFT JOIN keeps products with no enterprise sharing their BASEID; those rows
				// come back without an ENTID value from the join.
				DataList dataList = ide.find("SELECT P.PRODUCTINFOID,E.ENTID FROM PD_PRODUCTINFO P LEFT JOIN ENT_BASE_SPJG E ON P.BASEID = E.BASEID WHERE P.NEW_TAG_STATUS = '1'",1000,i);
				if(dataList!=null&&dataList.size()>0){
					for(int j=0;j<dataList.size();j++){
						Data data = dataList.getData(j);
						System.out.println("导入"+i+"至"+i+"000条的 第 "+(j+1)+"条，ENTID："+data.getString("ENTID"));
						
						/*********药品*************/
						Data product = new Data();
						product.setEntityName("PD_PRODUCTINFO");
						product.setPrimaryKey("PRODUCTINFOID");
						product.add("PRODUCTINFOID", data.getString("PRODUCTINFOID"));
						product.add("ENTID", data.getString("ENTID"));
						// store is called with only the existing key and ENTID set, rather than
						// create with a fresh UUID as importProducts does.
						ide.store(product);
					}
				}
				
				System.out.println("提交实务中，请等待……");
				dbt.commit();
				
				Thread.sleep(5000);
				
			}
			long end = System.currentTimeMillis();
			System.out.println("共耗时："+(end - start)/60000+"分钟！");
		} catch (Exception e) {
			try {
				if(dbt!=null){
					dbt.rollback();
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} finally {
			DatasourceManager.closeConn(conn);
		}
	}
	
	/**
	 * Description: 更新药品证书表的公司id
	 */
	public static void updateProductCertEntid() {
		Connection conn = null;
		DBTransaction dbt =null;
		IDataExecute ide = null;
		try {
			conn=DatasourceManager.getConnection();
			ide = DataBaseFactory.getDataBase(conn);
			dbt = DBTransaction.getInstance(conn);

			long start = System.currentTimeMillis();
			// Same 163 passes as updateProductEntid, but with no sleep between commits.
			for(int i=1;i<=163;i++){
				System.out.println("开始时间：");
				System.out.println("执行第:"+i+"至"+i+"000条数据的导入……"); 
				DataList dataList = ide.find("SELECT P.PRODCERTID,E.ENTID FROM PD_PRODCERT P LEFT JOIN ENT_BASE_SPJG E ON P.BASEID = E.BASEID WHERE P.NEW_TAG_STATUS = '1'",1000,i);
				if(dataList!=null&&dataList.size()>0){
					for(int j=0;j<dataList.size();j++){
						Data data = dataList.getData(j);
						System.out.println("导入"+i+"至"+i+"000条的 第 "+(j+1)+"条，ENTID："+data.getString("ENTID"));
						
						/*********药品证书*************/
						Data proIdc = new Data();
						proIdc.setEntityName("PD_PRODCERT");
						proIdc.setPrimaryKey("PRODCERTID");
						// Reuses the certificate's own PRODCERTID, so each pass writes ENTID onto
						// rows that already exist.
						proIdc.add("PRODCERTID", data.getString("PRODCERTID"));
						proIdc.add("ENTID", data.getString("ENTID"));
						ide.store(proIdc);
					}
				}
				
				System.out.println("提交实务中，请等待……");
				dbt.commit();
				
			}
			long end = System.currentTimeMillis();
			System.out.println("共耗时："+(end - start)/60000+"分钟！");
		} catch (Exception e) {
			try {
				if(dbt!=null){
					dbt.rollback();
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} finally {
			DatasourceManager.closeConn(conn);
		}
	}
}
