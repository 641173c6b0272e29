/*
 * Serves the attachment admin pages. attImageFrame and attFrame copy request parameters into
 * request attributes and forward to the upload iframe JSPs. queryAtts loads the attachment types
 * and attachment rows for att_list.jsp. The two delete methods remove attachment rows, and for
 * disk-stored types the file too, inside one DBTransaction before forwarding back to queryAtts.
 * Each database method gets its own connection from DatasourceManager and closes it in finally,
 * and recreates the handler fields on every call.
 */
package com.hx.upload.action;

import com.hx.upload.datasource.DBTransaction;
import com.hx.upload.datasource.DatasourceManager;
import com.hx.upload.datasource.vo.Data;
import com.hx.upload.datasource.vo.DataList;
import com.hx.upload.handler.AttHandler;
import com.hx.upload.handler.AttTypeHandler;
import com.hx.upload.vo.AttType;

import java.io.File;
import java.net.URLDecoder;
import java.sql.Connection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Description:附件业务处理</p>
 */
public class AttAction {

	private AttHandler  handler;
	
	private AttTypeHandler attTypeHandler;
	
	/**
	 * Columns read from ATT_TYPE when queryAtts loads the type list.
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
	 * Copies the five image-frame parameters into request attributes unchanged, null where a
	 * parameter is absent, before forwarding to attImage.jsp.
	 */
	public void attImageFrame(HttpServletRequest request,HttpServletResponse response) throws Exception {
		request.setAttribute("code", request.getParameter("code"));
		request.setAttribute("packageId", request.getParameter("packageId"));
		request.setAttribute("frameId", request.getParameter("frameId"));
		request.setAttribute("smallType", request.getParameter("smallType"));
		request.setAttribute("id", request.getParameter("id"));		
		request.getRequestDispatcher("/uploadComponent/view/jsp/attImage.jsp").forward(request, response);
	}
	
	public void attFrame(HttpServletRequest request,HttpServletResponse response) throws Exception { 
		request.setAttribute("OP_TYPE", request.getParameter("OP_TYPE"));
		request.setAttribute("PACKAGE_ID", request.getParameter("PACKAGE_ID"));
		request.setAttribute("ATT_TYPE",  request.getParameter("ATT_TYPE"));
		request.setAttribute("PARAM_NAME", request.getParameter("PARAM_NAME"));
		request.getRequestDispatcher("/uploadComponent/view/jsp/iframeAtt.jsp").forward(request, response);
	}
	
	/**
	 * ATT_TYPE_CODE arrives URL-encoded and is decoded with the request's character encoding. An
	 * absent or empty code lists every attachment ordered by TIME_NUM ascending; any other code
	 * lists only the rows found for that code.
	 */
	public void queryAtts(HttpServletRequest request,
			HttpServletResponse response) throws Exception{

		String srcCode = request.getParameter("ATT_TYPE_CODE");
		String code = "";
		if(srcCode != null && !"".equals(srcCode)){
			code = URLDecoder.decode(srcCode, getCurEncoding(request));
		}
		
        handler = new AttHandler();
        attTypeHandler = new AttTypeHandler();
		Connection conn = DatasourceManager.getConnection();
		
		DataList dataList = new DataList();
		DataList attTypes = new DataList();
		try {
			// Without a connection the list page is shown with no dataList or attTypes attributes,
			// and the finally block still runs.
			if(conn == null){
				request.getRequestDispatcher("/uploadComponent/admin/att/att_list.jsp").forward(request, response);
				return ;
			}
			attTypes = attTypeHandler.findAllAttType("ATT_TYPE", "ID", att_type_all, conn);
			if(code == null || "".equals(code)){
				dataList = handler.findAllAtts("TIME_NUM", "ASC", conn);
			}else{
				dataList = handler.findattsByCode(code, conn);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}finally{
			DatasourceManager.closeConn(conn);
		}
		
		request.setAttribute("dataList", dataList);
		request.setAttribute("attTypes", attTypes);
		request.setAttribute("ATT_TYPE_CODE", code);
		request.getRequestDispatcher("/uploadComponent/admin/att/att_list.jsp").forward(request, response);

	}
	
	/**
	 * ID names the attachment and ATT_TYPE_ID its type. The type row supplies the table the
	 * attachment lives in (ENTITY_NAME), its STORE_TYPE, and the CODE used to return to the
	 * filtered list.
	 */
	public void delAtt(HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		
		String id = request.getParameter("ID");
		String typeId = request.getParameter("ATT_TYPE_ID");
        handler = new AttHandler();
		Connection conn = DatasourceManager.getConnection();
	    DBTransaction transaction = DBTransaction.getInstance(conn);
	    String code = "";
		try {
			Data data = new Data();
			data.setEntityName("ATT_TYPE");
			data.setPrimaryKey("ID");
			data.add("ID", typeId);
			data = handler.findDataById(data, conn);		
			code = data.getString("CODE", "");
			Data att = new Data();
			att.setEntityName(data.getString("ENTITY_NAME"));
			att.setPrimaryKey("ID");
			att.add("ID", id);
			
			// For this storage type the attachment row holds FILESYSTEM_PATH and RANDOM_NAME, and
			// that file is removed from disk before the row is deleted. A file deleted here stays
			// deleted even if the transaction later rolls back.
			if(AttType.SELECT_VALUE_FIRST == data.getInt("STORE_TYPE")){
				att = handler.findDataById(att, conn);
			    File file = new File(att.getString("FILESYSTEM_PATH"),
			    		att.getString("RANDOM_NAME"));
			    if(file.exists()){
			    	java.lang.System.gc();
			    	file.delete();
			    }
			}
			// For other storage types att still holds only the ID and entity name set above, and
			// that is what delAtt receives.
			handler.delAtt(att, conn);
			transaction.commit();
		} catch (Exception e) {
			transaction.rollback();
			e.printStackTrace();
			throw e;
		}finally{
			DatasourceManager.closeConn(conn);
		}
		
		request.getRequestDispatcher(
				"/att/Att." + DatasourceManager.getRequestPrefix()
				+ "?param=queryAtts&ATT_TYPE_CODE=" + code).forward(request, response);
	}
	
	/**
	 * ATTS_IDS joins pairs with '@' and writes each pair as id!typeId. For example, "a1!t1@a2!t2"
	 * deletes attachment a1 of type t1 and attachment a2 of type t2, all in one transaction. A
	 * pair without '!' throws ArrayIndexOutOfBoundsException, which rolls back the rows deleted so
	 * far.
	 */
	public void delBatchAtts(HttpServletRequest request,
			HttpServletResponse response) throws Exception{

		String idString = request.getParameter("ATTS_IDS");
		String [] ids = null;
		if(idString != null && !"".equals(idString)){
			ids = idString.split("@");
		}
		handler = new AttHandler();

		Connection conn = DatasourceManager.getConnection();
		DBTransaction transaction = DBTransaction.getInstance(conn);
		String srcCode = request.getParameter("ATT_TYPE_CODE");
		String code = "";
		if(srcCode != null && !"".equals(srcCode)){
			code = URLDecoder.decode(srcCode, getCurEncoding(request));
		}
		
		try {
			// When ATTS_IDS is absent or empty, nothing is deleted, the empty transaction commits
			// and the list is shown again.
			if(ids != null){
				for(int i=0;i< ids.length;i++){
					String idss = ids[i];
					String idsss [] = idss.split("!");
					String id = idsss[0];
					String typeId = idsss[1];
					Data data = new Data();
					data.setEntityName("ATT_TYPE");
					data.setPrimaryKey("ID");
					data.add("ID", typeId);
					data = handler.findDataById(data, conn);
					
					Data att = new Data();
					att.setEntityName(data.getString("ENTITY_NAME"));
					att.setPrimaryKey("ID");
					att.add("ID", id);

					if(AttType.SELECT_VALUE_FIRST == data.getInt("STORE_TYPE")){
						att = handler.findDataById(att, conn);
					    File file = new File(att.getString("FILESYSTEM_PATH"),
					    		att.getString("RANDOM_NAME"));
					    if(file.exists()){
					    	java.lang.System.gc();
					    	file.delete();
					    }
					}
					handler.delAtt(att, conn);
				}
			}
			transaction.commit();
		}catch (Exception e) {
			transaction.rollback();
			e.printStackTrace();
			throw e;
		}finally{
			DatasourceManager.closeConn(conn);
		}
	
		request.getRequestDispatcher(
				"/att/Att." + DatasourceManager.getRequestPrefix()
				+ "?param=queryAtts&ATT_TYPE_CODE=" + code).forward(request, response);
	}

	/**
	 * Encoding used for every URLDecoder call in this class.
	 */
	private String getCurEncoding(HttpServletRequest request){
		return request.getCharacterEncoding();
	}
}
