/*
 * Base servlet for the upload component that handles setup and error handling before handing each
 * request to a subclass. At init it reads the encoding init parameter, then loads the
 * common-config-upload bundle and an optional datasource bundle into the servlet context. GET is
 * routed to POST, which applies the encoding and then calls doExecute. Any exception from the
 * subclass is printed and turned into a 500 status.
 */
package com.hx.upload.action.dispatcher;

import java.io.UnsupportedEncodingException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class BaseAction extends HttpServlet {
    
    /**
     * Becomes null when the init parameter is absent, because init overwrites this default, so
     * initCodeType checks for both null and empty.
     */
    private String encoding = "";
    private ResourceBundle properties = null;
    private static final long serialVersionUID = -8036245606067483406L;
    
    public void init(ServletConfig config) throws ServletException{
        encoding = config.getInitParameter("encoding");
        initConfig(config);
    }
    
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) {
        doPost(request, response);
    }
    
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) {
        try {
            // Must run before doExecute reads any parameter, since the request encoding only
            // applies to parameters read after it is set.
            initCodeType(request, response);
            doExecute(request, response);
        } catch (Exception e) {
            e.printStackTrace();
            // Only the status is set, so the client gets no error body from this path.
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }
    
    /**
     * 分发请求的具体技术实现方式由子类不同Action实现决定
     * @param request
     * @param response
     * @throws Exception
     */
    protected abstract void doExecute(HttpServletRequest request, HttpServletResponse response) throws Exception;
    
    private void initCodeType(HttpServletRequest request, HttpServletResponse response) throws UnsupportedEncodingException{
        if(encoding != null && !"".equals(encoding)){
            request.setCharacterEncoding(encoding);
            // For example, encoding "UTF-8" gives the content type "text/html;charset=UTF-8".
            response.setContentType("text/html;charset=" + encoding) ;
        }
    }
    
    /**
     * 重点是实现如何把相关的配置加载到servletcontext中
     * @param config
     */
    private void initConfig(ServletConfig config) {
    	// getBundle throws MissingResourceException when the bundle is absent, and nothing here
    	// catches it, so servlet init fails.
    	properties = ResourceBundle.getBundle("common-config-upload");
    	if(properties != null){
    		// Other code can read the whole upload configuration from the context under this key.
    		config.getServletContext().setAttribute("common-config.application.key", properties);
    		//---数据源---
    		try{
    			// The datasource bundle's name is itself read from the pool_driver_file_name
    			// property, so a missing key and a missing bundle both end in the catch below.
    			ResourceBundle datasource = ResourceBundle.getBundle(properties.getString("pool_driver_file_name"));
    			if(datasource != null){
    				config.getServletContext().setAttribute("datasource.application.key", datasource);
    			}
    		} catch (MissingResourceException e){
    			// A missing datasource configuration is only logged, and init carries on without
    			// that context attribute.
    			System.out.println();
    			System.out.println("*******************-- log  --*********************");
    			System.out.println("*    上传组件未找到默认数据源配置文件，如果使用breeze请忽略，否则请检查...");
    			System.out.println("*******************-- log  --*********************");
    			System.out.println();
    		}
    	} else {
    	    throw new RuntimeException("附件上传组件初始化配置文件common-config-upload时出错，请检查......") ;
    	}
    }

}
