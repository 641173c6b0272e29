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
        super.init(config);
        methodRequest = config.getInitParameter("methodRequest") ;
    }
    
    @Override
    protected void doExecute(HttpServletRequest request, HttpServletResponse response) throws Exception{
        String targetMethod = request.getParameter(methodRequest) ;
        String uri = request.getRequestURI() ;
        String actionName = new StringBuilder(uri.substring(uri.lastIndexOf("/") + 1, uri.indexOf(new StringBuilder(".").append(DatasourceManager.getRequestPrefix()).toString()))).append("Action").toString() ;
        Object instance = Class.forName(new StringBuilder("com.hx.upload.action.").append(actionName).toString()).newInstance() ;
        Method method = instance.getClass().getDeclaredMethod(targetMethod, HttpServletRequest.class, HttpServletResponse.class);
        method.invoke(instance, request, response) ;
    }

}
