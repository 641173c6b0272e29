/*
 * Stores, lists, deletes and streams file attachments whose per-kind settings come from ATT_TYPE
 * rows. Each public method takes a servlet request/response pair and opens its own connection from
 * DatasourceManager. It resolves an attachment type, usually by CODE, to learn the ENTITY_NAME
 * table and the STORE_TYPE. Depending on the type, the file body lives on disk (FILESYSTEM_PATH
 * plus RANDOM_NAME) or in that table's ATT_CONTENT column. Uploads run doUpload, then
 * findCurrentAttType and findAttPackageId, then toUpload, which calls diskAttPersist or persistAtt
 * to insert the row in its own transaction. Results go back as hand-built JSON text, an "id,code"
 * line, or a raw or zipped byte stream.
 */
package com.hx.upload.action;

import com.hx.upload.adapter.UserAdapter;
import com.hx.upload.datasource.DBTransaction;
import com.hx.upload.datasource.DatasourceManager;
import com.hx.upload.datasource.DiskpathManager;
import com.hx.upload.datasource.vo.Data;
import com.hx.upload.datasource.vo.DataList;
import com.hx.upload.diskrule.AbstractDiskStoreRule;
import com.hx.upload.handler.AttHandler;
import com.hx.upload.handler.AttTypeHandler;
import com.hx.upload.sdk.AttHelper;
import com.hx.upload.utils.ConfigUtil;
import com.hx.upload.vo.AttType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.sql.BLOB;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;

/**
 * The two handler fields are given a fresh instance just before each use, so no method depends on
 * one left by an earlier call.
 */
public class UploadAction {
	/*
	 * 附件类型处理器
	 */
	private AttTypeHandler attTypehandler;
	/*
	 * 附件业务处理器
	 */
	private AttHandler attHandler;
	
	/**
	 * Column list for whole-table ATT_TYPE reads. It includes ENTITY_NAME and STORE_TYPE, which
	 * downloadAtt's ID-only search needs to find the attachment table and how to read the body.
	 */
	private static String [] att_type_all=new String [] {
			"ID","ATT_TYPE_NAME","CODE","STORE_TYPE","ATT_SIZE","ATT_MORE","ATT_FORMAT","APP_NAME","MOD_NAME","FILE_SORT_WEEK","ENTITY_NAME"
	};
	/**
	 * 
	*@Title:  upload
	*@Description:  附件组件入口方法
	*@param request void
	 */
	public void upload(HttpServletRequest request,HttpServletResponse response) throws Exception {
		// Loads every attachment type to feed the index page; the JSP reads them under the request
		// attribute "dataList".
		attTypehandler=new AttTypeHandler();
		Connection conn=DatasourceManager.getConnection();
		DataList dataList=null;
		try {
			dataList=attTypehandler.findAllAttType("ATT_TYPE", "ID", 
					att_type_all, conn);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// The connection is closed before forwarding, so it is not held while the JSP renders;
			// if the query threw, dataList stays null and the page still loads.
			DatasourceManager.closeConn(conn);
		}
		request.setAttribute("dataList", dataList);
		request.getRequestDispatcher("/uploadComponent/view/index.jsp").forward(request, response);

	}
	/**
	 * Standalone check that prints the piece count of a split: "abc;2" split on ';' gives 2. It is
	 * not reached by any request method here.
	 */
	public static void main(String[] args) {
	    try {
		    String abc="abc;2";
	    	System.out.println(abc.split(";").length);
	    } catch (Exception e) {
		   e.printStackTrace();
	    }
    }
	/**
	 * <p>Title: ajaxFindAtts</p>
	 * <p>Description: 异步查找附件列表</p>
	 * @param request
	 * @param response
	 * @throws Exception void
	 */
	public void ajaxFindAtts(HttpServletRequest request,HttpServletResponse response) throws Exception {
		// upload_att_packageid and upload_att_type_code must both be present, since decoding a
		// missing parameter throws before any connection is opened.
		String PACKAGEID=URLDecoder.decode(request.getParameter("upload_att_packageid"),
				getCurEncoding(request));
		String st=request.getParameter("upload_att_smalltype");
		String SMALLTYPE = "";
		// The small type is optional and is decoded only when non-empty. Otherwise it stays "" and
		// no SMALL_TYPE criterion is added below.
		if(st!=null&&!"".equals(st))SMALLTYPE = URLDecoder.decode(request.getParameter("upload_att_smalltype"),
				getCurEncoding(request));
		String CODE=URLDecoder.decode( request.getParameter("upload_att_type_code"),
				getCurEncoding(request));
		attHandler=new AttHandler();
		Connection conn=DatasourceManager.getConnection();
		DataList dataList=null;
		String json=null;
		try {
			// When no type matches the code, dataList stays null and getAttsOfJson still produces
			// the empty list {"json":[]}.
			Data attType=getAttTypeByCode(CODE, conn);
			if(attType!=null){
				/*查找对应的附件组下的所有附件*/
				Data att=new Data();
				att.setEntityName(attType.getString("ENTITY_NAME"));
				att.setPrimaryKey("ID");
				// These added columns act as the match criteria for findAttByData, with PACKAGE_ID
				// trimmed so stray spaces from the client do not miss rows.
				att.add("PACKAGE_ID", PACKAGEID!=null?PACKAGEID.trim():"");
				if(SMALLTYPE!=null&&!"".equals(SMALLTYPE))att.add("SMALL_TYPE", SMALLTYPE.trim());
				// Only these columns are fetched; getAttsOfJson reads ATT_NAME, ID, PACKAGE_ID and
				// CREATE_TIME from each row.
				String []fields=new String [] {
					"ID","PACKAGE_ID","ATT_NAME","TIME_NUM","CREATE_TIME"		
				};
				dataList=attHandler.findAttByData(att, fields, conn);
			}
			//组装查询出的数据为json
			json=getAttsOfJson(CODE, dataList);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			DatasourceManager.closeConn(conn);
		}
		//返回
		response.getWriter().println(json);
		response.getWriter().flush();
		response.getWriter().close();
	}
	
	/**
	 * <p>Title: ajaxDelAtt</p>
	 * <p>Description: 异步删除单个附件</p>
	 * @param request
	 * @param response
	 * @throws Exception void
	 */
	public void ajaxDelAtt(HttpServletRequest request,HttpServletResponse response) throws Exception {
		// IDANDCODE carries "id,code". For example, "a1,T01" gives ID "a1" and CODE "T01". A value
		// without a comma yields one element, so reading index 1 throws before the connection is
		// opened.
		String IDANDCODE=URLDecoder.decode(request.getParameter("IDANDCODE"),
				getCurEncoding(request));
		String [] IDANDCODES=IDANDCODE!=null?IDANDCODE.split(","):new String [] {"",""};
		String ID=IDANDCODES[0];
		String CODE=IDANDCODES[1];
		attHandler=new AttHandler();
		Connection conn=DatasourceManager.getConnection();
		// Both the row lookup and the delete run on this connection so that the commit or rollback
		// below covers them together.
		DBTransaction transaction=DBTransaction.getInstance(conn);
		try {
			Data attType=getAttTypeByCode(CODE, conn);
			/*删除操作*/
			Data att=new Data();
			att.setEntityName(attType.getString("ENTITY_NAME"));
			att.setPrimaryKey("ID");
			att.add("ID", ID!=null?ID.trim():"");
			/*根据ID取出记录信息用于磁盘文件删除*/
			String []fields=new String [] {
				"ID","FILESYSTEM_PATH","RANDOM_NAME","TIME_NUM"		
			};
			// The row is read before deletion because FILESYSTEM_PATH and RANDOM_NAME are needed
			// to locate the disk file.
			att=attHandler.findDataById(att, fields, conn);
			//根据该数据的存储方式进行对应的数据处理
			if(AttType.SELECT_VALUE_FIRST==attType.getInt("STORE_TYPE")){
				/*磁盘文件删除*/
				File file=new File(att.getString("FILESYSTEM_PATH"),att.getString("RANDOM_NAME"));
				// The delete result is not checked, so the database row is removed below whether
				// or not the file actually went away.
				if(file.exists()){
					System.gc();
					file.delete();
				}
			}
			/*数据库记录删除*/
			att.setEntityName(attType.getString("ENTITY_NAME"));
			attHandler.delAttByData(att, conn);
			// Commit happens after the disk file is already gone; a rollback restores only the
			// row, never the file.
			transaction.commit();
		} catch (Exception e) {
			// Errors are only printed, and the response body is empty in both the success and
			// failure paths.
			transaction.rollback();
			e.printStackTrace();
		}finally{
			DatasourceManager.closeConn(conn);
		}
	}
	
	/**
	 * <p>Title: doUpload</p>
	 * <p>Description: 附件上传处理</p>
	 * @param request
	 * @param response
	 * @throws Exception void
	 */
	@SuppressWarnings("rawtypes")
    public void doUpload(HttpServletRequest request,HttpServletResponse response) throws Exception {
		// Parts smaller than attCacheSize bytes (20480 when unset) stay in memory; larger parts
		// spill into the attTempStorePath directory.
		DiskFileItemFactory factory=new DiskFileItemFactory();
		/*设置上传文件缓存大小*/
		factory.setSizeThreshold(Integer.parseInt(
				ConfigUtil.getStringFromConfiguration(request.getSession().getServletContext(), "attCacheSize")!=null?
						ConfigUtil.getStringFromConfiguration(request.getSession().getServletContext(), "attCacheSize"):"20480"));
		/*读取上传文件临时存储目录，超过attCacheSize保存到磁盘，没有超过保存在内存*/
		String base=ConfigUtil.getStringFromConfiguration(request.getSession().getServletContext(), "attTempStorePath");
		// attTempStorePath must be configured, as File is built directly from it; missing
		// directories are created before use.
		File file=new File(base);
		if(!file.exists()){
			file.mkdirs();
		}
		// The repository must be set before parseRequest, because the factory writes oversized
		// parts there during parsing.
		factory.setRepository(file);
		/*创建文件上传核心处理器*/
		ServletFileUpload upload=new ServletFileUpload(factory);
		/*设置上传参数*/
		initUploadParams(upload);
		/*解析上传请求参数，返回项目List*/
		List items=upload.parseRequest(request);
		/*取出当前上传类型*/
		Data data=findCurrentAttType(items);
		/*取出当前上传文件对应附件组ID*/
		String packageId=findAttPackageId(items);
		/*保存附件并取得数据库ID*/
		String uploadDatabaseId=toUpload(request, items, data, packageId);
		// Replies with "newId,code". When the request had no non-empty file part, toUpload returns
		// "" and the reply is just ",code".
		response.getWriter().println(uploadDatabaseId+","+data.getString("CODE"));
		response.getWriter().flush();
		response.getWriter().close();
	}
	
	/**
	 * <p>Title: ajaxUploadParams</p>
	 * <p>Description: 异步获取上传组件依赖的附件类型参数项</p>
	 * @param request
	 * @param response void
	 */
	public void ajaxUploadParams(HttpServletRequest request,HttpServletResponse response) throws Exception {
		// The code names the ATT_TYPE row whose limits the upload widget should apply.
		String code=URLDecoder.decode(request.getParameter("code"),getCurEncoding(request));
		/*执行查询*/
		Data data=new Data();
		data.setEntityName("ATT_TYPE");
		data.setPrimaryKey("CODE");
		data.add("CODE", code);
		attTypehandler=new AttTypeHandler();
		Connection conn=DatasourceManager.getConnection();
		StringBuffer json=new StringBuffer();
		try {
			// The lookup result replaces the query Data; a null result takes the empty-object
			// branch below.
			data=attTypehandler.findAttTypeByKey(data, conn);
			if(data!=null){
				String att_format=data.getString("ATT_FORMAT");
				// Format separators are converted for the client; for example, "jpg|png" becomes
				// "jpg;png".
				att_format=att_format.replace("|", ";");
				data.add("ATT_FORMAT", att_format);
				// Builds {"json":{...}} with ATT_SIZE, ATT_MORE, ATT_FORMAT and FILE_SORT_WEEK,
				// every value wrapped in quotes, including the two read with getInt.
				json.append("{\"json\":{");
				json.append("\"").append("ATT_SIZE").append("\"").append(":")
				.append("\"").append(data.getInt("ATT_SIZE")).append("\"")
				.append(",");
				
				json.append("\"").append("ATT_MORE").append("\"").append(":")
				.append("\"").append(data.getInt("ATT_MORE")).append("\"")
				.append(",");
				
				json.append("\"").append("ATT_FORMAT").append("\"").append(":")
				.append("\"").append(data.getString("ATT_FORMAT")).append("\"")
				.append(",");
				
				json.append("\"").append("FILE_SORT_WEEK").append("\"").append(":")
				.append("\"").append(data.getString("FILE_SORT_WEEK")).append("\"");
				json.append("}}");
			}else{
				// An unknown code yields an empty inner object rather than an error.
				json.append("{\"json\":{}}");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			DatasourceManager.closeConn(conn);
		}
		// Whatever was appended before an exception is still written, so a failure midway can
		// return partial text.
		response.getWriter().println(json.toString());
		response.getWriter().flush();
		response.getWriter().close();
	}
	
	/**
	 * <p>Title: ajaxDownloadAtt</p>
	 * <p>Description: 异步下载单个附件</p>
	 * @param request
	 * @param response void
	 */
	public void ajaxDownloadAtt(HttpServletRequest request,HttpServletResponse response) throws Exception {
		// Same "id,code" parameter rule as ajaxDelAtt; a value without a comma throws before any
		// stream is opened.
		String IDANDCODE=URLDecoder.decode(request.getParameter("IDANDCODE"),
				getCurEncoding(request));
		String [] IDANDCODES=IDANDCODE!=null?IDANDCODE.split(","):new String [] {"",""};
		String ID=IDANDCODES[0];
		String CODE=IDANDCODES[1];
		attHandler=new AttHandler();
		Connection conn=DatasourceManager.getConnection();
		OutputStream out =null;
		BufferedInputStream in=null;
		ResultSet rs=null;
		PreparedStatement pstm=null;
		try {
			Data attType=getAttTypeByCode(CODE, conn);
			Data att=new Data();
			att.setEntityName(attType.getString("ENTITY_NAME"));
			att.setPrimaryKey("ID");
			att.add("ID", ID!=null?ID.trim():"");
			/*根据ID取出记录信息*/
			String []fields=new String [] {
				"ID","PACKAGE_ID","ATT_NAME","ATT_SIZE","ATT_TYPE","FILESYSTEM_PATH","CREATE_TIME",
				"MODIFY_DATE","CREATE_USER","RANDOM_NAME","STATUS","TIME_NUM"		
			};
			// The full row is read, but only ATT_NAME, FILESYSTEM_PATH and RANDOM_NAME are used
			// for sending.
			att=attHandler.findDataById(att, fields, conn);
			//向客户端发送
			response.reset();
			response.setContentType("application/x-download;charset="+getCurEncoding(request));
			// The file name is URL-encoded as UTF-8 so non-ASCII names fit in the header;
			// URLEncoder turns spaces into '+'.
			response.setHeader("Content-Disposition", 
					"attachment;filename="+URLEncoder.encode(att.getString("ATT_NAME"),"utf-8"));
			//根据该数据的存储方式进行对应的数据处理
			if(AttType.SELECT_VALUE_FIRST==attType.getInt("STORE_TYPE")){
				//磁盘存储，设置好输入流类型方便统一输入输出代码
				File file=new File(att.getString("FILESYSTEM_PATH"),att.getString("RANDOM_NAME"));
				// Disk-stored bodies are read from FILESYSTEM_PATH/RANDOM_NAME, the two values
				// written at upload time.
				in=new BufferedInputStream(new FileInputStream(file));
			}else{
				//查询数据库获取数据本体
				String sql="SELECT ATT_CONTENT FROM "+attType.getString("ENTITY_NAME")+" WHERE ID = ?";
				// The body table comes from the type's ENTITY_NAME, while the ID is bound as a
				// parameter.
				pstm=conn.prepareStatement(sql);
				pstm.setString(1, ID);
				rs=pstm.executeQuery();
				InputStream stream=null;
				// With no matching row the stream stays null; the first read on the wrapping
				// BufferedInputStream then throws IOException, which the catch below prints.
				if(rs.next()){
					stream=rs.getBinaryStream("ATT_CONTENT");
				}
				in=new BufferedInputStream(stream);
			}
			out=response.getOutputStream();
			// Copies the body to the response in 1024-byte chunks until read returns -1.
			byte [] b=new byte [1024];
			int len=0;
			while((len=in.read(b))!=-1){
				out.write(b, 0, len);
				b=new byte [1024];
			}
			out.flush();
			/*关闭流*/
			in.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Closing `in` again after a normal close is harmless; this covers the exception path
			// where the copy loop never reached its own close.
			if(in!=null)in.close();
			if(rs!=null)rs.close();
			if(pstm!=null)pstm.close();
			DatasourceManager.closeConn(conn);
		}
	}
	
	/**
	 * <p>Title: ajaxFindAttById</p>
	 * <p>Description: 提供异步请求获取对应的附件详细</p>
	 * @param request
	 * @param response void
	 */
	public void ajaxFindAttById(HttpServletRequest request,HttpServletResponse response) throws Exception {
		// Same "id,code" split as the other ajax handlers.
		String IDANDCODE=URLDecoder.decode(request.getParameter("IDANDCODE"),
				getCurEncoding(request));
		String [] IDANDCODES=IDANDCODE!=null?IDANDCODE.split(","):new String [] {"",""};
		String ID=IDANDCODES[0];
		String CODE=IDANDCODES[1];
		attHandler=new AttHandler();
		Connection conn=DatasourceManager.getConnection();
		String json=null;
		try {
			Data attType=getAttTypeByCode(CODE, conn);
			Data att=new Data();
			att.setEntityName(attType.getString("ENTITY_NAME"));
			att.setPrimaryKey("ID");
			att.add("ID", ID!=null?ID.trim():"");
			/*根据ID取出*/
			String []fields=new String [] {
					"ID","CREATE_TIME"		
			};
			// Only ID and CREATE_TIME are fetched. getAttOfJson turns the row into
			// {"createTime":"..."} or "" when it is null, and a thrown exception leaves json null,
			// printed as "null".
			att=attHandler.findDataById(att, fields, conn);
			json=getAttOfJson(CODE, att);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			DatasourceManager.closeConn(conn);
		}
		//返回
		response.getWriter().println(json);
		response.getWriter().flush();
		response.getWriter().close();
	}
	
	/**
	 * <p>Title: downloadAtt</p>
	 * <p>Description: 同步附件下载处理,用于兼容不支持Ajax下载的情况</p>
	 * @param request
	 * @param response void
	 */
	public void downloadAtt(HttpServletRequest request, HttpServletResponse response)throws Exception {
		// Unlike the ajax handlers, these parameters are used without URL decoding.
		String ID=request.getParameter("ATT_ID");
		String CODE=request.getParameter("CODE");
		String PACKAGE_ID=request.getParameter("PACKAGE_ID");
		// SINGLE="true" (case-insensitive) asks for a zip of the whole package. Any other value in
		// the package branches sends only the first attachment as a plain file.
		String isDownloadList=request.getParameter("SINGLE");
		String smallType=request.getParameter("SMALL_TYPE");
		attHandler=new AttHandler();
		attTypehandler=new AttTypeHandler();
		Connection conn=DatasourceManager.getConnection();
		OutputStream out =null;
		BufferedInputStream in=null;
		ResultSet rs=null;
		PreparedStatement pstm=null;
		// Shared by all branches; ATT_TYPE_ID lets the no-code branches find each attachment's
		// type.
		String []fields=new String [] {
				"ID","PACKAGE_ID","ATT_NAME","ATT_SIZE","ATT_TYPE","FILESYSTEM_PATH","CREATE_TIME",
				"MODIFY_DATE","CREATE_USER","RANDOM_NAME","STATUS","TIME_NUM","ATT_TYPE_ID","SMALL_TYPE","BIG_TYPE"		
		};
		try {
			// Dispatch: without ATT_ID, attachments are selected by package; with neither ATT_ID
			// nor PACKAGE_ID, the method returns having written nothing.
			if(ID==null||"".equals(ID)){
				if(PACKAGE_ID==null||"".equals(PACKAGE_ID)){
					return;
				}else{
					// Without CODE, each attachment's own ATT_TYPE_ID decides which table holds
					// its body.
					if(CODE==null||"".equals(CODE)){
						// Several packages go into one zip, paired by position with SMALL_TYPE.
						// For example, "p1,p2" with "s1,s2" gives (p1,s1) and (p2,s2). A
						// SMALL_TYPE without a comma becomes an all-null array, so it is not
						// applied here.
						if(PACKAGE_ID.contains(",")){
							String [] pckIds=PACKAGE_ID.split(",");
							String [] smalls=null;
							if(smallType!=null&&!"".equals(smallType)&&smallType.contains(",")){
								smalls=smallType.split(",");
							}else{
								smalls=new String [pckIds.length];
							}
							// split never returns null, so the zip is always produced in this
							// branch, even when no package has attachments.
							if(pckIds!=null){
								ZipOutputStream zipStream=new ZipOutputStream(new BufferedOutputStream(
										response.getOutputStream()));
								// Entry names in this branch are encoded as UTF-8, whereas the
								// other zip branches use the project_encode setting.
								zipStream.setEncoding("utf-8");
								/*设置响应参数*/
								response.reset();
								response.setContentType("application/x-download;charset="+getCurEncoding(request));
								response.setHeader("Content-Disposition", 
										"attachment;filename="+URLEncoder.encode("批量附件包.zip","utf-8"));
								for(int k=0;k<pckIds.length;k++){
									String pckId=pckIds[k];
									String small=smalls[k];
									// This overload filters by package and small type only, with
									// no type code.
									DataList attsList=attHandler.findAttsByPackageId(pckId, fields, small, conn);
									if(attsList!=null&&attsList.size()>0){
										for(int i=0;i<attsList.size();i++){
											Data att=attsList.getData(i);
											/*访问该附件的存储实体*/
											BufferedInputStream attIn=null;
											// Storage is chosen here by whether FILESYSTEM_PATH is
											// non-empty, matching persistAtt, which writes "" for
											// database-stored rows.
											if(att.getString("FILESYSTEM_PATH")!=null&&
													!"".equals(att.getString("FILESYSTEM_PATH"))){
												File file=new File(att.getString("FILESYSTEM_PATH"),att.getString("RANDOM_NAME"));
												attIn=new BufferedInputStream(new FileInputStream(file));
											}else{
												/*查询属于哪个类型*/
												Data attType=new Data();
												attType.setEntityName("ATT_TYPE");
												attType.setPrimaryKey("ID");
												attType.add("ID", att.getString("ATT_TYPE_ID"));
												attType=attTypehandler.findAttTypeByKey(attType, conn);
												/*查询数据库获取数据本体*/
												String sql="SELECT ATT_CONTENT FROM "+attType.getString("ENTITY_NAME")+
														" WHERE ID = '"+att.getString("ID")+"'";
												// The previous result set and statement are closed
												// before reuse, so at most one is open at a time;
												// the last pair is closed in the finally block.
												if(rs!=null)rs.close();
												if(pstm!=null)pstm.close();
												pstm=conn.prepareStatement(sql);
												rs=pstm.executeQuery();
												InputStream stream=null;
												if(rs.next()){
													stream=rs.getBinaryStream("ATT_CONTENT");
												}
												attIn=new BufferedInputStream(stream);
											}
											// Each attachment becomes one entry named by its
											// original ATT_NAME.
											ZipEntry zipEntry=new ZipEntry(att.getString("ATT_NAME"));
											zipStream.putNextEntry(zipEntry);
											/*循环压缩输出字节*/
											byte [] b=new byte [1024];
											int len=0;
											while((len=attIn.read(b))!=-1){
												zipStream.write(b, 0, len);
												b=new byte [1024];
											}
											// Each entry is closed before the next putNextEntry,
											// and the source stream is closed right after.
											zipStream.closeEntry();
											/*关闭附件输入流*/
											attIn.close();
										}
									}
								}
								/*最后关闭zip流*/
								zipStream.close();
							}
						}else{
							// Single package and no code. The zip or the single-file response is
							// set up only when at least one attachment exists; otherwise nothing
							// is written.
							DataList attsList=attHandler.findAttsByPackageId(PACKAGE_ID, fields, smallType, conn);
							if(attsList!=null&&attsList.size()>0){
								response.reset();
								response.setContentType("application/x-download;charset="+getCurEncoding(request));
								// The zip stream is created lazily on the first attachment, and
								// only when SINGLE is "true".
								ZipOutputStream zipStream=null;
								/*循环压缩输出包下的所有附件*/
								for(int j=0;j<attsList.size();j++){
									Data att=attsList.getData(j);
									/*访问该附件的存储实体*/
									BufferedInputStream attIn=null;
									if(att.getString("FILESYSTEM_PATH")!=null&&
											!"".equals(att.getString("FILESYSTEM_PATH"))){
										File file=new File(att.getString("FILESYSTEM_PATH"),att.getString("RANDOM_NAME"));
										attIn=new BufferedInputStream(new FileInputStream(file));
									}else{
										/*查询属于哪个类型*/
										Data attType=new Data();
										attType.setEntityName("ATT_TYPE");
										attType.setPrimaryKey("ID");
										attType.add("ID", att.getString("ATT_TYPE_ID"));
										attType=attTypehandler.findAttTypeByKey(attType, conn);
										/*查询数据库获取数据本体*/
										String sql="SELECT ATT_CONTENT FROM "+attType.getString("ENTITY_NAME")+
												" WHERE ID = '"+att.getString("ID")+"'";
										if(rs!=null)rs.close();
										if(pstm!=null)pstm.close();
										pstm=conn.prepareStatement(sql);
										rs=pstm.executeQuery();
										InputStream stream=null;
										if(rs.next()){
											stream=rs.getBinaryStream("ATT_CONTENT");
										}
										attIn=new BufferedInputStream(stream);
									}
									// The choice between zip and single file is made per
									// attachment, but in single mode the loop breaks after the
									// first one.
									if("true".equalsIgnoreCase(isDownloadList)){
										/*下载目标列表压缩包*/
										/*在第一次循环时新建该压缩包*/
										if(j==0){
											response.setHeader("Content-Disposition", 
													"attachment;filename="+URLEncoder.encode("批量附件包.zip","utf-8"));
											zipStream=new ZipOutputStream(new BufferedOutputStream(
													response.getOutputStream()));
											// Entry-name encoding comes from the project_encode
											// configuration value.
											zipStream.setEncoding(DatasourceManager.getConfigValue("project_encode"));
										}
										ZipEntry zipEntry=new ZipEntry(att.getString("ATT_NAME"));
										zipStream.putNextEntry(zipEntry);
										/*循环压缩输出字节*/
										byte [] b=new byte [1024];
										int len=0;
										while((len=attIn.read(b))!=-1){
											zipStream.write(b, 0, len);
											b=new byte [1024];
										}
										zipStream.closeEntry();
										/*关闭附件输入流*/
										attIn.close();
									}else{
										/*下载单个附件*/
										response.setHeader("Content-Disposition", 
												"attachment;filename="+URLEncoder.encode(att.getString("ATT_NAME"),"utf-8"));
										// In single mode only the first attachment of the package
										// is sent; the break below ends the loop after it.
										out=response.getOutputStream();
										byte [] b=new byte [1024];
										int len=0;
										while((len=attIn.read(b))!=-1){
											out.write(b, 0, len);
											b=new byte [1024];
										}
										out.flush();
										/*关闭流*/
										attIn.close();
										out.close();
										break;
									}
								}
								/*最后关闭zip流*/
								if("true".equalsIgnoreCase(isDownloadList))zipStream.close();
							}
						}
					}else{
						// Several codes: each code is paired by position with a package and a
						// small type. For example, CODE "c1,c2" with PACKAGE_ID "p1" gives pckIds
						// ["p1","p1"] via Arrays.fill.
						if(CODE.contains(",")){
							String [] codes=CODE.split(",");
							String [] pckIds=null;
							String [] smalls=null;
							// PACKAGE_ID is split only when it holds a comma; otherwise its single
							// value is repeated for every code.
							if(PACKAGE_ID.contains(",")){
								pckIds=PACKAGE_ID.split(",");
							}
							// Each array must be at least as long as codes. A shorter list throws
							// ArrayIndexOutOfBoundsException inside the loop, and that exception
							// is caught below.
							if(pckIds==null){
								pckIds=new String [codes.length];
								Arrays.fill(pckIds, PACKAGE_ID);
							}
							// As above, a lone SMALL_TYPE without a comma is not applied; smalls
							// becomes all nulls.
							if(smallType!=null&&!"".equals(smallType)&&smallType.contains(",")){
								smalls=smallType.split(",");
							}
							if(smalls==null){
								smalls=new String [codes.length];
							}
							// Zip headers are set before the loop, so a zip is sent even if no
							// code finds attachments.
							response.reset();
							response.setContentType("application/x-download;charset="+getCurEncoding(request));
							response.setHeader("Content-Disposition", 
									"attachment;filename="+URLEncoder.encode("批量附件包.zip","utf-8"));
							// codes comes from split and is never null here.
							if(codes!=null){
								ZipOutputStream zipStream=new ZipOutputStream(new BufferedOutputStream(
											response.getOutputStream()));
								zipStream.setEncoding(DatasourceManager.getConfigValue("project_encode"));
								for(int i=0;i<codes.length;i++){
									String code=codes[i];
									String pckId=pckIds[i];
									String small=smalls[i];
									// In the code branches, storage follows the type's STORE_TYPE
									// instead of testing FILESYSTEM_PATH.
									Data attType=getAttTypeByCode(code, conn);
									// This overload also filters by type code, so only rows of
									// that code within the package are returned.
									DataList attsList=attHandler.findAttsByPackageId(pckId, small, code, fields, conn);
									if(attsList!=null&&attsList.size()>0){
										for(int j=0;j<attsList.size();j++){
											Data att=attsList.getData(j);
											/*访问该附件的存储实体*/
											BufferedInputStream attIn=null;
											// All attachments of one code share its type row, so
											// the storage check uses the same attType for each.
											if(AttType.SELECT_VALUE_FIRST==attType.getInt("STORE_TYPE")){
												File file=new File(att.getString("FILESYSTEM_PATH"),att.getString("RANDOM_NAME"));
												attIn=new BufferedInputStream(new FileInputStream(file));
											}else{
												String sql="SELECT ATT_CONTENT FROM "+attType.getString("ENTITY_NAME")+
														" WHERE ID = '"+att.getString("ID")+"'";
												// Previous statement objects are closed before the
												// next query, as in the other loops.
												if(rs!=null)rs.close();
												if(pstm!=null)pstm.close();
												pstm=conn.prepareStatement(sql);
												rs=pstm.executeQuery();
												InputStream stream=null;
												if(rs.next()){
													stream=rs.getBinaryStream("ATT_CONTENT");
												}
												attIn=new BufferedInputStream(stream);
											}
											ZipEntry zipEntry=new ZipEntry(att.getString("ATT_NAME"));
											zipStream.putNextEntry(zipEntry);
											/*循环压缩输出字节*/
											byte [] b=new byte [1024];
											int len=0;
											while((len=attIn.read(b))!=-1){
												zipStream.write(b, 0, len);
												b=new byte [1024];
											}
											zipStream.closeEntry();
											/*关闭附件输入流*/
											attIn.close();
										}
									}
								}
								/*最后关闭zip流*/
								zipStream.close();
							}
						}else{
							// Single code and single package; this mirrors the no-code
							// single-package branch, but storage follows STORE_TYPE.
							Data attType=getAttTypeByCode(CODE, conn);
							// Filters by package, small type and code in one query.
							DataList attsList=attHandler.findAttsByPackageId(PACKAGE_ID, smallType, CODE, fields, conn);
							if(attsList!=null&&attsList.size()>0){
								/*设置成对应文件格式*/
								response.reset();
								response.setContentType("application/x-download;charset="+getCurEncoding(request));
								ZipOutputStream zipStream=null;
								/*循环压缩输出包下的所有附件*/
								for(int j=0;j<attsList.size();j++){
									Data att=attsList.getData(j);
									/*访问该附件的存储实体*/
									BufferedInputStream attIn=null;
									// The storage decision comes from the type row, not from each
									// attachment's path.
									if(AttType.SELECT_VALUE_FIRST==attType.getInt("STORE_TYPE")){
										File file=new File(att.getString("FILESYSTEM_PATH"),att.getString("RANDOM_NAME"));
										attIn=new BufferedInputStream(new FileInputStream(file));
									}else{
										//查询数据库获取数据本体
										String sql="SELECT ATT_CONTENT FROM "+attType.getString("ENTITY_NAME")+
												" WHERE ID = '"+att.getString("ID")+"'";
										if(rs!=null)rs.close();
										if(pstm!=null)pstm.close();
										pstm=conn.prepareStatement(sql);
										rs=pstm.executeQuery();
										InputStream stream=null;
										if(rs.next()){
											stream=rs.getBinaryStream("ATT_CONTENT");
										}
										attIn=new BufferedInputStream(stream);
									}
									// SINGLE="true" zips every attachment; any other value sends
									// the first one and stops.
									if("true".equalsIgnoreCase(isDownloadList)){
										/*下载目标列表压缩包*/
										/*在第一次循环时新建该压缩包*/
										if(j==0){
											response.setHeader("Content-Disposition", 
													"attachment;filename="+URLEncoder.encode("批量附件包.zip","utf-8"));
											zipStream=new ZipOutputStream(new BufferedOutputStream(
													response.getOutputStream()));
											zipStream.setEncoding(DatasourceManager.getConfigValue("project_encode"));
										}
										ZipEntry zipEntry=new ZipEntry(att.getString("ATT_NAME"));
										zipStream.putNextEntry(zipEntry);
										/*循环压缩输出字节*/
										byte [] b=new byte [1024];
										int len=0;
										while((len=attIn.read(b))!=-1){
											zipStream.write(b, 0, len);
											b=new byte [1024];
										}
										zipStream.closeEntry();
										/*关闭附件输入流*/
										attIn.close();
									}else{
										/*下载单个附件*/
										response.setHeader("Content-Disposition", 
												"attachment;filename="+URLEncoder.encode(att.getString("ATT_NAME"),"utf-8"));
										out=response.getOutputStream();
										byte [] b=new byte [1024];
										int len=0;
										while((len=attIn.read(b))!=-1){
											out.write(b, 0, len);
											b=new byte [1024];
										}
										out.flush();
										/*关闭流*/
										attIn.close();
										out.close();
										// Ends the loop so only one file body reaches the
										// response.
										break;
									}
								}
								// The zip is closed only in list mode, the only mode that created
								// it.
								if("true".equalsIgnoreCase(isDownloadList))zipStream.close();
							}
						}
					}
				}
			}else{
				/*查询属于哪个类型*/
				if(CODE!=null&&!"".equals(CODE)){
					// With both ATT_ID and CODE, the type is known directly, and the single file
					// is sent the same way as in ajaxDownloadAtt.
					Data attType=getAttTypeByCode(CODE, conn);
					/*根据ID取出记录信息*/
					Data att=new Data();
					att.setEntityName(attType.getString("ENTITY_NAME"));
					att.setPrimaryKey("ID");
					att.add("ID", ID!=null?ID.trim():"");
					// The same wide column list is used, though only the name and location columns
					// are needed to send the file.
					att=attHandler.findDataById(att, fields, conn);
					//向客户端发送
					response.reset();
					response.setContentType("application/x-download;charset="+getCurEncoding(request));
					response.setHeader("Content-Disposition", 
							"attachment;filename="+URLEncoder.encode(att.getString("ATT_NAME"),"utf-8"));
					//根据该数据的存储方式进行对应的数据处理
					if(AttType.SELECT_VALUE_FIRST==attType.getInt("STORE_TYPE")){
						//磁盘存储，设置好输入流类型方便统一输入输出代码
						File file=new File(att.getString("FILESYSTEM_PATH"),att.getString("RANDOM_NAME"));
						in=new BufferedInputStream(new FileInputStream(file));
					}else{
						//查询数据库获取数据本体
						String sql="SELECT ATT_CONTENT FROM "+attType.getString("ENTITY_NAME")+" WHERE ID = ?";
						pstm=conn.prepareStatement(sql);
						pstm.setString(1, ID);
						rs=pstm.executeQuery();
						InputStream stream=null;
						if(rs.next()){
							stream=rs.getBinaryStream("ATT_CONTENT");
						}
						in=new BufferedInputStream(stream);
					}
					out=response.getOutputStream();
					byte [] b=new byte [1024];
					int len=0;
					while((len=in.read(b))!=-1){
						out.write(b, 0, len);
						b=new byte [1024];
					}
					out.flush();
					/*关闭流*/
					in.close();
					out.close();
				}else{
					// With only an ID, every type table is searched for that ID, and the first
					// table holding a row with a non-empty ID wins.
					DataList attTypeList=attTypehandler.findAllAttType("ATT_TYPE","ID", 
						att_type_all, conn);
				    if(attTypeList!=null&&attTypeList.size()>0){
						/*循环寻找*/
					    /*根据ID取出记录信息*/
					    Data att=new Data();
					    Data attType=new Data();
						for (int j = 0; j < attTypeList.size(); j++) {
							Data type=attTypeList.getData(j);
							Data cur=new Data();
							cur.setEntityName(type.getString("ENTITY_NAME"));
							cur.setPrimaryKey("ID");
							cur.add("ID", ID!=null?ID.trim():"");
							// Each search costs one findDataById against that type's ENTITY_NAME
							// table.
							cur=attHandler.findDataById(cur, fields, conn);
							/*以第一个能找到的数据为准*/
							if(cur!=null&&cur.getString("ID")!=null&&!"".equals(cur.getString("ID"))){
								attType = type;
								att = cur;
								break;
							}
						}
						/*判定是否成功查询到附件*/
						if(att.getString("ID")!=null&&!"".equals(att.getString("ID"))){
							//向客户端发送
							response.reset();
							response.setContentType("application/x-download;charset="+getCurEncoding(request));
							response.setHeader("Content-Disposition", 
									"attachment;filename="+URLEncoder.encode(att.getString("ATT_NAME"),"utf-8"));
							//根据该数据的存储方式进行对应的数据处理
							if(AttType.SELECT_VALUE_FIRST==attType.getInt("STORE_TYPE")){
								//磁盘存储，设置好输入流类型方便统一输入输出代码
								File file=new File(att.getString("FILESYSTEM_PATH"),att.getString("RANDOM_NAME"));
								in=new BufferedInputStream(new FileInputStream(file));
							}else{
								//查询数据库获取数据本体
								String sql="SELECT ATT_CONTENT FROM "+attType.getString("ENTITY_NAME")+" WHERE ID = ?";
								pstm=conn.prepareStatement(sql);
								pstm.setString(1, ID);
								rs=pstm.executeQuery();
								InputStream stream=null;
								if(rs.next()){
									stream=rs.getBinaryStream("ATT_CONTENT");
								}
								in=new BufferedInputStream(stream);
							}
							out=response.getOutputStream();
							byte [] b=new byte [1024];
							int len=0;
							while((len=in.read(b))!=-1){
								out.write(b, 0, len);
								b=new byte [1024];
							}
							out.flush();
							/*关闭流*/
							in.close();
							out.close();
						}
				    }
				}
			}
		} catch (Exception e) {
			// All failures are printed and swallowed, so the client may get a truncated stream or
			// an empty reply.
			e.printStackTrace();
		}finally{
			// Only statement objects and the connection are released here; file and zip streams
			// are closed in the branches above.
			if(rs!=null)rs.close();
			if(pstm!=null)pstm.close();
			DatasourceManager.closeConn(conn);
		}
	}
	
	/**
	 * 
	*@Title:  findCurrentAttType
	*@Description:  查找当前处理的附件类型<br/>
	*@param list
	*@return Data 当前附件类型对应数据容器
	 */
	private Data findCurrentAttType(List<?> list) {
		// Takes the value of the first form field named CODE, matched case-insensitively; the
		// result is "" when absent, and file parts are skipped.
		FileItem item=null;
		String code="";
		for(int i=0;i<list.size();i++){
			item=(FileItem)list.get(i);
			if(item.isFormField()){
				if("CODE".equalsIgnoreCase(item.getFieldName())){
					code=item.getString();
					break;
				}
			}
		}
		Data data=new Data();
		data.setEntityName("ATT_TYPE");
		data.setPrimaryKey("CODE");
		data.add("CODE", code);
		//查询数据库获取对应Data
		attTypehandler=new AttTypeHandler();
		Connection conn=DatasourceManager.getConnection();
		try {
			// The type lookup uses a separate connection, closed here, which toUpload does not
			// share.
			data=attTypehandler.findAttTypeByKey(data, conn);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			DatasourceManager.closeConn(conn);
		}
		return data;
	}
	
	/**
	 * 
	*@Title:  findAttPackageId
	*@Description:  解析获取对应附件的附件组ID<br/>
	*@param list
	*@return String 附件组ID
	 */
	private String findAttPackageId(List<?> list) {
		// Same scan as findCurrentAttType: the first PACKAGE_ID form field wins, and the result is
		// "" when the field is absent.
		FileItem item=null;
		String packageId="";
		for(int i=0;i<list.size();i++){
			item=(FileItem)list.get(i);
			if(item.isFormField()){
				if("PACKAGE_ID".equalsIgnoreCase(item.getFieldName())){
					packageId=item.getString();
					break;
				}
			}
		}
		return packageId;
	}
	
	/**
	 * 
	*@Title:  getCurrentUserName
	*@Description: 获取当前操作用户名 <br/>
	*@param request
	*@return String<br/>
	*@throws Exception
	 */
	private String getCurrentUserName(HttpServletRequest request) throws Exception {
		/*使用通用用户名获取规则*/
		String userClassName = ConfigUtil.
				getStringFromConfiguration(request.getSession()
						.getServletContext(), "user_name_impl_class");
		// The class named by user_name_impl_class is instantiated reflectively on every call. It
		// needs a public no-argument constructor and must implement UserAdapter, or the cast
		// fails.
		UserAdapter userAdapter= (UserAdapter) 
				Class.forName(userClassName).newInstance();
		return userAdapter.getCurrentUserName(request);
	}
	
	/**
	 * <p>Title: diskAttPersist</p>        
	 * <p>Description: 磁盘附件持久化操作</p>        
	 * @param request
	 * @param attType
	 * @param item
	 * @param saveDir
	 * @param packageId
	 * @param fileSize
	 * @param fileNameOri
	 * @param randomName
	 * @param fileSortWeek
	 * @return        
	 * String
	 * @throws Exception 
	 * @throws SQLException
	 */
	private String diskAttPersist(HttpServletRequest request, Data attType,
			FileItem item, String saveDir, String packageId, long fileSize,
			String fileNameOri, String randomName, String fileSortWeek,String smallType,String bigType,String upType) throws Exception,
			SQLException {
		/*组装存储路径*/
		saveDir+=fileSortWeek;
		// saveDir now includes the rule subpath. For example, "/files/T_ATT/" plus "a/b/" gives
		// "/files/T_ATT/a/b/", which also becomes FILESYSTEM_PATH.
		File validFile = new File(saveDir);  
        // Missing directories are created first because item.write needs the parent folder to
        // exist. The file is written before the row is inserted, so a stored row always has its
        // file.
        if (!validFile.exists()) {  
            validFile.mkdirs();  
        }
        //写入磁盘
		item.write(new File(saveDir,randomName));
		//持久化
		return persistAtt(request, attType, item, saveDir, packageId, fileSize, fileNameOri, randomName, null,smallType,bigType,upType);
	}
	
	/**
	 * 
	*@Title:  getAttTypeByCode
	*@Description:  通过类型编码获取对应的类型Data <br/>
	*@param code
	*@param conn
	*@return<br/>
	*@throws Exception Data
	 */
	private Data getAttTypeByCode(String code,Connection conn) throws Exception{
		// The code is trimmed before lookup. The result is whatever findAttTypeByKey returns, and
		// callers dereference it without a null check, relying on their catch blocks.
		Data attType=new Data();
		attType.setEntityName("ATT_TYPE");
		attType.setPrimaryKey("CODE");
		attType.add("CODE", code!=null?code.trim():"");
		attTypehandler=new AttTypeHandler();
		attType=attTypehandler.findAttTypeByKey(attType, conn);
		return attType;
	}
	/**
	 * <p>Title: getAttsOfJson</p>
	 * <p>Description: 组装查询出的附件数据为json文件</p>
	 * @param dataList
	 * @return String
	 */
	private String getAttsOfJson(String CODE,DataList dataList) {
		// Output shape: {"json":[{fileName,code,id,packageId,createTime},...]}, with every value
		// quoted.
		StringBuffer json=new StringBuffer();
		json.append("{\"json\":[");
		if(dataList!=null&&dataList.size()>0){
			for(int i=0;i<dataList.size();i++){
				Data data=dataList.getData(i);
				// The last row omits the trailing comma. For example, two rows give [{...},{...}],
				// and zero rows give [].
				if(i==dataList.size()-1){
					json.append("{");
				
					json.append("\"").append("fileName").append("\"").append(":")
					.append("\"").append(toJsonText(data.getString("ATT_NAME"))).append("\"")
					.append(",");
					
					json.append("\"").append("code").append("\"").append(":")
					.append("\"").append(CODE).append("\"")
					.append(",");
					
					json.append("\"").append("id").append("\"").append(":")
					.append("\"").append(data.getString("ID")).append("\"")
					.append(",");
					
					json.append("\"").append("packageId").append("\"").append(":")
					.append("\"").append(data.getString("PACKAGE_ID")).append("\"")
					.append(",");
					
					json.append("\"").append("createTime").append("\"").append(":")
					.append("\"").append(data.getString("CREATE_TIME")).append("\"");
					
					json.append("}");
				}else{
					json.append("{");
					
					json.append("\"").append("fileName").append("\"").append(":")
					.append("\"").append(toJsonText(data.getString("ATT_NAME"))).append("\"")
					.append(",");
					
					json.append("\"").append("code").append("\"").append(":")
					.append("\"").append(CODE).append("\"")
					.append(",");
					
					json.append("\"").append("id").append("\"").append(":")
					.append("\"").append(data.getString("ID")).append("\"")
					.append(",");
					
					json.append("\"").append("packageId").append("\"").append(":")
					.append("\"").append(data.getString("PACKAGE_ID")).append("\"")
					.append(",");
					
					json.append("\"").append("createTime").append("\"").append(":")
					.append("\"").append(data.getString("CREATE_TIME")).append("\"");
					
					json.append("},");
				}
			}
		}
		json.append("]}");
		return json.toString();
	}
	/**
	 * JSON字符串值：转义引号、反斜杠与控制字符，尖括号与&写成Unicode转义
	 */
	private static String toJsonText(String value) {
		// A null name returns null, which StringBuffer.append writes as the text null inside the
		// quotes.
		if(value==null)return null;
		StringBuffer text=new StringBuffer();
		for(char c : value.toCharArray()){
			if(c=='"'||c=='\\'){
				text.append('\\').append(c);
			}else if(c<0x20||c=='<'||c=='>'||c=='&'){
				text.append(String.format("\\u%04x", (int)c));
			}else{
				text.append(c);
			}
		}
		return text.toString();
	}
	/**
	 * <p>Title: getAttOfJson</p>
	 * <p>Description: 组装查询出的附件数据为json文件</p>
	 * @param data
	 * @return String
	 */
	private String getAttOfJson(String CODE,Data data) {
		// Returns "" when the row is null; otherwise only createTime is included.
		StringBuffer json=new StringBuffer();
		if(data!=null){
			json.append("{");					
			json.append("\"").append("createTime").append("\"").append(":")
			.append("\"").append(data.getString("CREATE_TIME")).append("\"");					
			json.append("}");
		}
		return json.toString();
	}
	/**
	 * <p>Title: initUploadParams</p>
	 * <p>Description: 初始化上传组件参数</p>
	 * @param upload void
	 */
	private void initUploadParams(ServletFileUpload upload) {
		//不限制单个文件大小与请求总大小
		upload.setFileSizeMax(-1L);
		// A value of -1 disables both the per-file limit and the whole-request limit in
		// commons-fileupload.
		upload.setSizeMax(-1L);
		//设置请求头编码
		upload.setHeaderEncoding("utf-8");
	}
	/**
	 * <p>Title: toUpload</p>
	 * <p>Description: 附件保存处理</p>
	 * @param request
	 * @param list
	 * @param data
	 * @return String
	 * @throws Exception 
	 */
	private String toUpload(HttpServletRequest request, List<?> list,
			Data data,String packageId) throws Exception {
		//解析当前附件存储需要的参数
		String diskStoreParamValues=findParamValueFromItems(list, "DISKSTORE_RULE_PARAMVALUES");
		// Each value is read from the form fields and is "" when its field is absent.
		String smallType=findParamValueFromItems(list, "SMALL_TYPE");
		String bigType=findParamValueFromItems(list, "BIG_TYPE");
		String upType=findParamValueFromItems(list, "UP_TYPE");
		// Only the ID of the last stored file is kept, so with several file parts the earlier IDs
		// are not returned.
		String uploadDatabaseId="";
		//遍历上传列表
		for(int i=0;i<list.size();i++){
			FileItem item=(FileItem) list.get(i);
			// Form fields and file inputs left empty (name of length 0) are skipped.
			if(!item.isFormField()&&item.getName().length()>0){
				//生成随机名称，只用于磁盘附件存储
				long fileSize=item.getSize();
				String fileNameOri=item.getName();
				// The random disk name keeps the extension after the last dot. For example,
				// "report.v2.pdf" becomes "<uuid>.pdf", and "README" becomes just "<uuid>".
				String randomName=UUID.randomUUID().toString()
						+(fileNameOri.lastIndexOf(".")!=-1?fileNameOri.substring(fileNameOri.lastIndexOf(".")):"");
				//根据附件类型的存储方式进行持久化操作
				if(AttType.SELECT_VALUE_FIRST==data.getInt("STORE_TYPE")){
					//磁盘存储
					String saveDir=DiskpathManager.getDiskPath()+data.getString("ENTITY_NAME")+"/";
					// On disk, files are grouped under the type's ENTITY_NAME folder within the
					// configured disk path.
					String finishPath=null;
					String  fileSortWeek=data.getString("FILE_SORT_WEEK");
					// FILE_SORT_WEEK is treated as a configuration key naming a store-rule class,
					// whose generated subpath is appended to saveDir.
					finishPath=getInterfaceMethodResult(fileSortWeek, diskStoreParamValues);
					// For disk storage no stream is passed, so persistAtt stores only the path and
					// the random name.
					uploadDatabaseId=diskAttPersist(request, data, item, saveDir, packageId, fileSize, fileNameOri, randomName, finishPath,smallType,bigType,upType);
				}else{
					//数据库存储
					uploadDatabaseId=persistAtt(request,data,item,null,packageId, fileSize, fileNameOri, randomName,item.getInputStream(),smallType,bigType,upType);
				}
			}
		}
		//返回上传成功的数据库id
		return uploadDatabaseId;
	}
	
	/**
	 * 通过策略生成策略的存储子路径
	 */
	private String getInterfaceMethodResult(String fileSortWeekKey,
			String diskStoreRuleParamValues) throws InstantiationException,
			IllegalAccessException, ClassNotFoundException, NoSuchMethodException,
			InvocationTargetException {
		// The key maps through DatasourceManager config to an AbstractDiskStoreRule class that is
		// instantiated for each upload. The result is "" when the key is empty, the class is
		// unset, or the rule returns null.
		Object result=null;
		if(fileSortWeekKey!=null&&!"".equals(fileSortWeekKey)){
			String implClass=DatasourceManager.getConfigValue(fileSortWeekKey);
			if(implClass!=null&&!"".equals(implClass)){
				AbstractDiskStoreRule obj=(AbstractDiskStoreRule) Class.forName(implClass).newInstance();
				if(diskStoreRuleParamValues!=null&&diskStoreRuleParamValues.length()>0){
					// Rule parameters are ';'-separated; for example, "x;y" is passed as
					// ["x","y"], and an empty string uses the no-argument form.
					result=obj.generateStoreRulePath(diskStoreRuleParamValues.split(";"));
				}else{
					result=obj.generateStoreRulePath();
				}
			}
		}
		if(result!=null)
			return (String)result;
		else
			return "";
	}
	/**
	 * 
	*@Title:  persistAtt
	*@Description:  持久化一条新的附件数据记录 <br/>
	*@param request
	*@param attType 附件类型
	*@param item
	*@param saveDir
	*@param packageId 附件组ID
	*@param fileSize
	*@param fileNameOri
	*@param randomName
	*@param stream
	*@return String 返回新增附件的数据库ID<br/>
	*@throws Exception
	 */
	private String persistAtt(HttpServletRequest request,Data attType,FileItem item,String saveDir,String packageId, long fileSize,
			String fileNameOri, String randomName, InputStream stream,String smallType,String bigType,String upType)
			throws Exception {
		// A new UUID is the row ID, and this same ID is returned to the caller.
		Data att=new Data();
		att.setEntityName(attType.getString("ENTITY_NAME"));
		att.setPrimaryKey("ID");
		//设置所有的数据信息
		att.add("ID", UUID.randomUUID().toString());
		att.add("PACKAGE_ID",packageId);
		att.add("ATT_NAME", fileNameOri);
		// Database-stored rows get "" here, which is how downloadAtt's no-code branches recognise
		// them.
		att.add("FILESYSTEM_PATH",saveDir!=null?saveDir:"");
		// RANDOM_NAME is set only for disk storage, where it is the file's name inside
		// FILESYSTEM_PATH.
		if(saveDir!=null&&!"".equals(saveDir)&&saveDir.length()>0)att.add("RANDOM_NAME",randomName);
		att.add("ATT_SIZE", fileSize);
		String attLast="";
		if(fileNameOri!=null&&!"".equals(fileNameOri)){
			// The type is the text after the last dot: "a.tar.gz" gives "gz", and "README" gives
			// the whole name. "a." gives "a", because split drops trailing empty parts.
			String [] f=fileNameOri.split("\\.");
			attLast=f[f.length-1];
		}
		att.add("ATT_TYPE",attLast);
		//设置系统时间
		Date today=new Date();
		// CREATE_TIME and MODIFY_DATE share one formatted instant, and TIME_NUM holds the same
		// instant in epoch milliseconds.
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String todayString=format.format(today);
		att.add("CREATE_TIME", todayString);
		att.add("MODIFY_DATE", todayString);
		att.add("TIME_NUM", today.getTime());
		/*加入操作用户*/
		att.add("CREATE_USER", getCurrentUserName(request));
		//值为1，为可用状态
		att.add("STATUS", "1");
		//关联类型ID
		att.add("ATT_TYPE_ID", attType.getString("ID"));
		//大小类型
		att.add("SMALL_TYPE",smallType);
		// SMALL_TYPE and BIG_TYPE come straight from the form and may be "".
		att.add("BIG_TYPE", bigType);
		//业务层操作新增
		attHandler=new AttHandler();
		// The insert runs on a new connection with its own transaction, independent of the
		// connections used elsewhere in the upload.
		Connection conn=DatasourceManager.getConnection();
		DBTransaction transaction=DBTransaction.getInstance(conn);
		try {
			if(stream!=null){
				// For database storage on Oracle, an empty BLOB is inserted first so that
				// modAttBinaryStream can fill ATT_CONTENT afterward.
				if("oracle".equalsIgnoreCase(DatasourceManager.getConfigValue("database_type"))){
					att.add("ATT_CONTENT",BLOB.empty_lob());
				}
			}
			// For IMG uploads, the package's existing attachments of this small type and code are
			// removed before the new row is added, leaving the new file in their place.
			if("IMG".equals(upType)){//针对上传组件的删除操作
				AttHelper.delAttsOfPackageId(packageId, smallType,attType.getString("CODE"));
			}
			// The row returned by addAtt is used from here on, including for the returned ID.
			att=attHandler.addAtt(att, conn);
			if(stream!=null){
				Data attStream=new Data();
				attStream.setEntityName(attType.getString("ENTITY_NAME"));
				attStream.setPrimaryKey("ID");
				// Writes the body into the row just inserted, with the length taken from the
				// uploaded item.
				attStream.add("ID", att.get("ID"));
				attStream.add("ATT_CONTENT", stream);
				//向数据体存入附件数据本体
				attHandler.modAttBinaryStream(attStream, (int)item.getSize(),conn);
			}
			// The insert and the body write commit together, so a failure in either leaves no
			// partial database row.
			transaction.commit();
		} catch (Exception e) {
			// Rolls back and rethrows, so doUpload fails instead of replying with an ID.
			transaction.rollback();
			e.printStackTrace();
			throw e;
		}finally{
			DatasourceManager.closeConn(conn);
		}
		//返回附件ID
		return att.getString("ID");
	}

	
	/**
	 * 
	*@Title:  getCurEncoding
	*@Description:  获取当前交互编码<br/>
	*@param request
	*@return String<br/>
	 */
	private String getCurEncoding(HttpServletRequest request) {
		// Returns the request's declared charset, or null when the client sent none.
		return request.getCharacterEncoding();
	}
	/**
	 * <p>Title: findParamValueFromItems</p>
	 * <p>Description: 从list中查找对应参数名的参数值</p>
	 * @param list
	 * @param param
	 * @return String
	 */
	private String findParamValueFromItems(List<?> list,String param) {
		// Generic form-field lookup: the first field whose name matches case-insensitively wins,
		// and file parts are ignored.
		FileItem item=null;
		String result="";
		for(int i=0;i<list.size();i++){
			item=(FileItem)list.get(i);
			if(item.isFormField()){
				if(param.equalsIgnoreCase(item.getFieldName())){
					result=item.getString();
					break;
				}
			}
		}
		return result;
	}
}
