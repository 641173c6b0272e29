/*
 * Administers attachment types. Each type is a row in ATT_TYPE plus its own attachment table. When
 * STORE_TYPE equals AttType.SELECT_VALUE_FIRST, the type also has a disk path. Create, edit,
 * delete and rebuild open a connection, run their handler calls in one DBTransaction, commit or
 * roll back, and close the connection in finally. The other methods feed the admin JSPs and ajax
 * calls: the format XML, application and module names from a configured ApplicationAdapter as
 * JSON, and the datasource and disk path settings, which are reloaded through
 * DefaultDatasourceManager and DiskpathManager.
 */
package com.hx.upload.action;

import com.hx.upload.adapter.ApplicationAdapter;
import com.hx.upload.datasource.DBTransaction;
import com.hx.upload.datasource.DatasourceBean;
import com.hx.upload.datasource.DatasourceManager;
import com.hx.upload.datasource.DiskpathManager;
import com.hx.upload.datasource.impl.DefaultDatasourceManager;
import com.hx.upload.datasource.vo.Data;
import com.hx.upload.datasource.vo.DataList;
import com.hx.upload.handler.AttTypeHandler;
import com.hx.upload.utils.ConfigUtil;
import com.hx.upload.vo.AttType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AttTypeAction {

	/**
	 * Assigned anew at the start of each public method that uses it; delAttTypeDiskPath reads it
	 * without assigning it.
	 */
	private AttTypeHandler handler;
	
	/**
	 * Columns read for each ATT_TYPE row in rebuildTables and queryAttType.
	 */
	private static String [] att_type_all = new String[]{
			      "ID",
			      "ATT_TYPE_NAME",
			      "CODE",
			      "STORE_TYPE",
			      "ATT_SIZE",
			      "ATT_MORE",
			      "ATT_FORMAT",
			      "APP_NAME",
			      "MOD_NAME",
			      "FILE_SORT_WEEK",
			      "ENTITY_NAME"
		};
	
	/**
	 * The type rows are read before the ATT_TYPE table is dropped, because the rows re-inserted
	 * below come from this read. For each type, the attachment table is dropped and created again,
	 * plus its disk path where STORE_TYPE calls for one. All steps share one transaction, then the
	 * type list is shown.
	 */
	public void rebuildTables(HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		
	    handler = new AttTypeHandler();
		Connection conn = DatasourceManager.getConnection();
	    DBTransaction transaction = DBTransaction.getInstance(conn);
		try {
			
			DataList dataList = handler.findAllAttType("ATT_TYPE", "ID", att_type_all, conn);
			
			handler.delAttTypeTable(conn);
			handler.rebuildAttTypeTable(conn);
			
			if(dataList != null && dataList.size() > 0){
				for(int i=0;i<dataList.size();i++){
					Data data = dataList.getData(i);
					handler.delAttTable(data, conn);
					
					// Entity name and primary key are set before addAttType inserts the row, and
					// the Data it returns is what createAttTable and the STORE_TYPE check use.
					data.setEntityName("ATT_TYPE");
					data.setPrimaryKey("ID");
					data.clearEmptyKeyOfValue();
				    data = handler.addAttType(data, conn);
				    handler.createAttTable(data, conn);
				    
					if(AttType.SELECT_VALUE_FIRST == data.getInt("STORE_TYPE")){
						handler.createDiskPath(data);
					}
				}
			}
			
			transaction.commit();
		} catch (Exception e) {
			transaction.rollback();
			e.printStackTrace();
			throw e;
		}finally{
			DatasourceManager.closeConn(conn);
		}
		
		request.getRequestDispatcher(
				"/att_type/AttType." + DatasourceManager.getRequestPrefix()
				+ "?param=queryAttType").forward(request, response);
	}
	
	/**
	 * Errors while reading are only printed, so the page still renders, with the empty DataList
	 * created above.
	 */
	public void queryAttType(HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		
	    handler = new AttTypeHandler();
		Connection conn = DatasourceManager.getConnection();
		
		DataList dataList = new DataList();
		try {
			if(conn == null){
				request.getRequestDispatcher("/uploadComponent/admin/att_type/att_type_list.jsp").forward(request, response);
				return ;
			}
			dataList = handler.findAllAttType("ATT_TYPE", "ID", att_type_all, conn);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			DatasourceManager.closeConn(conn);
		}
		
		request.setAttribute("dataList", dataList);
		request.getRequestDispatcher("/uploadComponent/admin/att_type/att_type_list.jsp").forward(request, response);
	}
	
	/**
	 * Builds the row from the form, skipping empty fields, with a new random UUID as ID and
	 * ENTITY_NAME taken from the auto_att_prex setting plus CODE. It then inserts the row, creates
	 * the attachment table and, for disk storage, the disk path, all before one commit. Nothing is
	 * written to the response.
	 */
	public void addAttType(HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		
		Data data = fillFormToData(request, true);
		
	    handler = new AttTypeHandler();
		Connection conn = DatasourceManager.getConnection();
	    DBTransaction transaction = DBTransaction.getInstance(conn);
		try {
		    handler.addAttType(data, conn);
		    handler.createAttTable(data, conn);
			if(AttType.SELECT_VALUE_FIRST == data.getInt("STORE_TYPE")){
				handler.createDiskPath(data);
			}
			transaction.commit();
		} catch (Exception e) {
			transaction.rollback();
			e.printStackTrace();
			throw e;
		}finally{
			DatasourceManager.closeConn(conn);
		}
	}
	
	/**
	 * Copies att_resources_config.xml from the web application to the response line by line, as
	 * UTF-8 XML.
	 */
	public void ajaxFormat(HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		response.setContentType("text/xml;charset=utf-8");
		PrintWriter out = response.getWriter(); 
		InputStream stream = request.getSession().getServletContext().getResourceAsStream("/WEB-INF/upload-tag/att_resources_config.xml");
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream,"utf-8"));
		
		String xml = "";
		while((xml=reader.readLine()) != null){
			out.println(xml);
		}
		reader.close();
		out.flush();
		out.close();
	}
	
	/**
	 * Responds with the application names from the configured ApplicationAdapter as JSON, using
	 * the request's encoding as the charset.
	 */
	public void ajaxAppNames(HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		response.setContentType("text/html;charset=" + getCurEncoding(request));
		
		Object [] appNames = getAppName(request);
		ajaxAdapterRequest(response, appNames);
	}
	
	/**
	 * The appName parameter is required; it is URL-decoded before the adapter is asked for that
	 * application's module names.
	 */
	public void ajaxModNames(HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		response.setContentType("text/html;charset=" + getCurEncoding(request));
		
		String appName = URLDecoder.decode(request.getParameter("appName"), getCurEncoding(request));
		Object [] modNames = getModName(request,appName);
		ajaxAdapterRequest(response, modNames);
	}
	
	/**
	 * Looks up the type by its decoded CODE and hands it to the edit page as the data attribute.
	 * If the lookup fails, the error is printed and the page is still shown without that
	 * attribute.
	 */
	public void modAttType(HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		
		String code = URLDecoder.decode(request.getParameter("code"),getCurEncoding(request));
		Data data = new Data();
		data.setEntityName("ATT_TYPE");
		data.setPrimaryKey("CODE");
		data.add("CODE", code);
		
	    handler = new AttTypeHandler();
		Connection conn = DatasourceManager.getConnection();
		try {
		    data = handler.findAttTypeByKey(data,conn);
		    request.setAttribute("data", data);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			DatasourceManager.closeConn(conn);
		}

		request.getRequestDispatcher("/uploadComponent/admin/att_type/mod_att_type.jsp").forward(request, response);
	}
	
	/**
	 * Unlike addAttType, the form is read without filtering, so empty fields are kept as empty
	 * values. For disk storage the disk path is rebuilt before the row is updated. Nothing is
	 * written to the response.
	 */
	public void doModAttType(HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		
		Data data = fillFormToModData(request, false);

	    handler = new AttTypeHandler();
		Connection conn = DatasourceManager.getConnection();
	    DBTransaction transaction = DBTransaction.getInstance(conn);
		try {
			if(AttType.SELECT_VALUE_FIRST == data.getInt("STORE_TYPE")){
				handler.rebuildDiskPath(data);
			}
		    handler.modAttType(data,conn);
		    transaction.commit();
		} catch (Exception e) {
			transaction.rollback();
			e.printStackTrace();
			throw e;
		}finally{
			DatasourceManager.closeConn(conn);
		}
	}
	
	/**
	 * The row found by CODE is passed to delAttTable before the ATT_TYPE row itself is deleted. A
	 * failure is rolled back and printed, and the type list is shown either way.
	 */
	public void delAttType(HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		
		String code = URLDecoder.decode(request.getParameter("code"),getCurEncoding(request));
		Data data = new Data();
		data.setEntityName("ATT_TYPE");
		data.setPrimaryKey("CODE");
		data.add("CODE", code);
		
	    handler = new AttTypeHandler();
		Connection conn = DatasourceManager.getConnection();
	    DBTransaction transaction = DBTransaction.getInstance(conn);
		try {
		    data = handler.findAttTypeByKey(data,conn);
		    handler.delAttTable(data, conn);
		    handler.delAttTypeByData(data, conn);
		    transaction.commit();
		} catch (Exception e) {
			transaction.rollback();
			e.printStackTrace();
		}finally{
			DatasourceManager.closeConn(conn);
		}
		
		request.getRequestDispatcher(
				"/att_type/AttType." + DatasourceManager.getRequestPrefix()
				+ "?param=queryAttType").forward(request, response);
	}
	
	/**
	 * The code parameter lists type codes joined by '!'. For example, "img!doc" deletes types img
	 * and doc, each with its attachment table, in one transaction. Nothing is forwarded or written
	 * afterwards.
	 */
	public void delBatchAttType(HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		
		String code = URLDecoder.decode(request.getParameter("code"),getCurEncoding(request));
		
	    String [] codes = null;
	    if(code != null && !"".equals(code)){
	    	codes = code.split("!");
	    }
	    
	    handler = new AttTypeHandler();
		Connection conn = DatasourceManager.getConnection();
	    DBTransaction transaction = DBTransaction.getInstance(conn);
		try {
			if(codes != null){
				for(int i=0;i<codes.length;i++){
					String codeValue = codes[i];
					Data data = new Data();
					data.setEntityName("ATT_TYPE");
					data.setPrimaryKey("CODE");
					data.add("CODE", codeValue);
					
					data = handler.findAttTypeByKey(data,conn);
					handler.delAttTable(data, conn);
					handler.delAttTypeByData(data, conn);
				}
			}
		    transaction.commit();
		} catch (Exception e) {
			transaction.rollback();
			e.printStackTrace();
		}finally{
			DatasourceManager.closeConn(conn);
		}
	}
	
	/**
	 * Copies the current pool settings from DefaultDatasourceManager into a bean that the settings
	 * page reads as datasouceBean.
	 */
	public void operaDatasource(HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		
		DatasourceBean bean = new DatasourceBean();
		bean.setDriver(DefaultDatasourceManager.getDriver());
		bean.setUrl(DefaultDatasourceManager.getUrl());
		bean.setUsername(DefaultDatasourceManager.getUsername());
		bean.setPassword(DefaultDatasourceManager.getPassword());
		bean.setInitialSize(DefaultDatasourceManager.getInitialSize());
		bean.setMaxActive(DefaultDatasourceManager.getMaxActive());
		bean.setMaxIdle(DefaultDatasourceManager.getMaxIdle());
		bean.setMinIdle(DefaultDatasourceManager.getMinIdle());
		bean.setRemoveAbandonedTimeout(DefaultDatasourceManager.getRemoveAbandonedTimeout());
		bean.setMaxWait(DefaultDatasourceManager.getMaxWait());
		
		request.setAttribute("datasouceBean", bean);
		request.getRequestDispatcher("/uploadComponent/admin/att_type/opera_datasource.jsp").forward(request, response);
	}
	
	/**
	 * Missing or empty text fields become empty strings, numeric fields become 0, and maxWait
	 * becomes -1. A non-numeric number throws NumberFormatException before reloadProperties is
	 * reached.
	 */
	public void doOperaDatasource(HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		
		DatasourceBean bean = new DatasourceBean();
		bean.setDriver((request.getParameter("driver")!= null && !"".equals(request.getParameter("driver")))?request.getParameter("driver"):"");
		bean.setUrl((request.getParameter("url")!= null && !"".equals(request.getParameter("url")))?request.getParameter("url"):"");
		bean.setUsername((request.getParameter("username")!= null && !"".equals(request.getParameter("username")))?request.getParameter("username"):"");
		bean.setPassword((request.getParameter("password")!= null && !"".equals(request.getParameter("password")))?request.getParameter("password"):"");
		bean.setInitialSize(Integer.parseInt((request.getParameter("initialSize")!= null && !"".equals(request.getParameter("initialSize")))?request.getParameter("initialSize"):"0"));
		bean.setMaxActive(Integer.parseInt((request.getParameter("maxActive")!= null && !"".equals(request.getParameter("maxActive")))?request.getParameter("maxActive"):"0"));
		bean.setMaxIdle(Integer.parseInt((request.getParameter("maxIdle")!= null && !"".equals(request.getParameter("maxIdle")))?request.getParameter("maxIdle"):"0"));
		bean.setMinIdle(Integer.parseInt((request.getParameter("minIdle")!= null && !"".equals(request.getParameter("minIdle")))?request.getParameter("minIdle"):"0"));
		bean.setRemoveAbandonedTimeout(Integer.parseInt((request.getParameter("removeAbandonedTimeout")!= null && !"".equals(request.getParameter("removeAbandonedTimeout")))?request.getParameter("removeAbandonedTimeout"):"0"));
		bean.setMaxWait(Integer.parseInt((request.getParameter("maxWait")!= null && !"".equals(request.getParameter("maxWait")))?request.getParameter("maxWait"):"-1"));
		
		DefaultDatasourceManager.reloadProperties(bean);
	}
	
	public void operaDiskPath(HttpServletRequest request,HttpServletResponse response) throws Exception{
		request.setAttribute("diskPath", DiskpathManager.getDiskPath());
		request.getRequestDispatcher("/uploadComponent/admin/att_type/opera_disk_path.jsp").forward(request, response);
	}
	
	/**
	 * The diskPath parameter is passed to DiskpathManager as given, including null.
	 */
	public void doOperaDiskPath(HttpServletRequest request,HttpServletResponse response) throws Exception{
		String path = request.getParameter("diskPath");
		DiskpathManager.reloadDiskPath(path);
	}

	/**
	 * Loads the adapter class named by app_mod_name_impl_class and creates a new instance through
	 * its no-argument constructor on each call.
	 */
	private Object [] getAppName(HttpServletRequest request) throws Exception{
		String appClassName = ConfigUtil.getStringFromConfiguration(request.getSession().getServletContext(), "app_mod_name_impl_class");
		ApplicationAdapter appAdapter = (ApplicationAdapter)Class.forName(appClassName).newInstance();
		
		return appAdapter.getApplicationNames();
	}

	/**
	 * Creates a new adapter the same way as getAppName, then asks it for the modules of the given
	 * application.
	 */
	private Object [] getModName(HttpServletRequest request,String appName) throws Exception{
		String appClassName = ConfigUtil.getStringFromConfiguration(request.getSession().getServletContext(), "app_mod_name_impl_class");
		ApplicationAdapter appAdapter = (ApplicationAdapter)Class.forName(appClassName).newInstance();
		
		return appAdapter.getModuleNames(appName);
	}
	//数据以json的格式输出
	private void ajaxAdapterRequest(HttpServletResponse response,Object [] names)throws IOException{
		PrintWriter out = response.getWriter(); 
		
		// Each name becomes one name object. For example, ["a","b"] gives
		// {"json":[{"name":"a"},{"name":"b"}]}, while null or no names give {"json":[{}]}.
		StringBuffer json = new StringBuffer();
		json.append("{\"json\":[{");
		
		if(names != null && names.length > 0){
			for(int i=0;i<names.length;i++){
				if(i == names.length-1){
					json.append("\"name\":\"").append(names[i]).append("\"}]}");
				}else{
					json.append("\"name\":\"").append(names[i]).append("\"},{");
				}
			}
		}else{
			json.append("}]}");
		}
		out.println(json.toString());
		out.flush();
		out.close();
	}
	
	/**
	 * ENTITY_NAME is the auto_att_prex setting followed by the form's CODE, so CODE must be among
	 * the submitted fields. The ID is a fresh random UUID.
	 */
	private Data fillFormToData(HttpServletRequest request,boolean filter){
		Data data = new Data();
		fillFormToDataCommon(request, data, filter);
		String entityName = ConfigUtil.getStringFromConfiguration(request.getSession().getServletContext(), "auto_att_prex")
							+ data.getString("CODE");
		String id = UUID.randomUUID().toString();
		data.setEntityName("ATT_TYPE");
		data.add("ID", id);
		data.add("ENTITY_NAME",entityName);
		return data;
	}
	
	private Data fillFormToModData(HttpServletRequest request,boolean filter){
		Data data = new Data();
		fillFormToDataCommon(request, data, filter);
		data.setEntityName("ATT_TYPE");
		return data;
	}
	
	/**
	 * Copies every request parameter except param and time into data. With filter set, empty
	 * values are skipped. In both modes the ATT_FORMAT values are joined with a trailing bar, so
	 * jpg and png become "jpg|png|". The primary key is always set to ID.
	 */
	private void fillFormToDataCommon(HttpServletRequest request,Data data,boolean filter){
		Enumeration en = request.getParameterNames();
		while(en.hasMoreElements()){
			String paramName = (String)en.nextElement();
			if("param".equalsIgnoreCase(paramName) || "time".equalsIgnoreCase(paramName)){
				continue;
			}
			if(filter){
				if("ATT_FORMAT".equalsIgnoreCase(paramName)){
					String att_formats [] = request.getParameterValues("ATT_FORMAT");
					if(att_formats != null && att_formats.length>0){
						StringBuffer buffer = new StringBuffer();
						for(String att_format : att_formats){
							buffer.append(att_format).append("|");
						}
						data.add(paramName,buffer.toString());
					}
				}else{
					String paramVa = request.getParameter(paramName);
					if(paramVa == null || "".equals(paramVa)){
						continue;
					}
					data.add(paramName,paramVa);
				}
			}else{
				if("ATT_FORMAT".equalsIgnoreCase(paramName)){
					String att_formats [] = request.getParameterValues("ATT_FORMAT");
					StringBuffer buffer = new StringBuffer();
					for(String att_format : att_formats){
						buffer.append(att_format).append("|");
					}
					data.add(paramName,buffer.toString());
				}else{
					String paramVa = request.getParameter(paramName);
					data.add(paramName,paramVa);
				}
			}
		}
		data.setPrimaryKey("ID");
	}
	
	/**
	 * Looks up the stored type with the same CODE through the handler field, so a caller must have
	 * set handler first. If a type is found, its disk path is deleted.
	 */
	private void delAttTypeDiskPath(Data data,Connection conn)throws Exception{
	    Data oldData = new Data();
	    oldData.setEntityName("ATT_TYPE");
	    oldData.setPrimaryKey("CODE");
	    oldData.add("CODE", data.getString("CODE"));
	    Data data_ = handler.findAttTypeByKey(oldData, conn);
	    if(data_!= null){
			handler.deleteDiskPath(data_);
	    }
	}
	
	/**
	 * Encoding used for every URLDecoder call and for the ajax charset in this class.
	 */
	private String getCurEncoding(HttpServletRequest request){
		return request.getCharacterEncoding();
	}
}
