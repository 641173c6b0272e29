/*
 * Routes each request to a handler chosen by reflection. The last URI segment, up to the request
 * suffix, names a class in com.hx.upload.action. A request parameter, whose name comes from the
 * methodRequest init parameter, names the method to call with the request and response. Each
 * request gets a fresh instance, and any failure goes up to BaseAction.doPost, which answers 500.
 */
package com.hx.upload.action.dispatcher;

import com.hx.upload.datasource.DatasourceManager;

import java.lang.reflect.Method;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DispatcherAction extends BaseAction {

    private static final long serialVersionUID = -8134126727146467728L;
    private String methodRequest ;
    
    @Override
    public void init(ServletConfig config) throws ServletException {
        // Runs first so the encoding and context configuration are loaded before the method
        // parameter name is read.
        super.init(config);
        methodRequest = config.getInitParameter("methodRequest") ;
    }
    
    @Override
    protected void doExecute(HttpServletRequest request, HttpServletResponse response) throws Exception{
        String targetMethod = request.getParameter(methodRequest) ;
        String uri = request.getRequestURI() ;
        // With prefix "do", "/app/upload.do" gives substring(5, 11) = "upload", so actionName is
        // "uploadAction"; a URI without the suffix makes indexOf return -1 and substring throw.
        String actionName = uri.substring(uri.lastIndexOf("/") + 1, uri.indexOf("." + DatasourceManager.getRequestPrefix())) + "Action" ;
        // The name is case-sensitive and the class needs an accessible no-argument constructor.
        Object instance = Class.forName("com.hx.upload.action." + actionName).newInstance() ;
        // getDeclaredMethod finds only methods declared on that class itself, not inherited ones.
        Method method = instance.getClass().getDeclaredMethod(targetMethod, HttpServletRequest.class, HttpServletResponse.class);
        method.invoke(instance, request, response) ;
    }

}
