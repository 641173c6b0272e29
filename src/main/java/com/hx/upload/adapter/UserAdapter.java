package com.hx.upload.adapter;

import javax.servlet.http.HttpServletRequest;

/**
 * 【通用】---用户绑定接口
 * 该接口用来关联用户
 */
public interface UserAdapter {
    
    /**
     * 获取当前登陆用户登录名
     * @param request
     * @return 登录名
     */
    public String getCurrentUserName(HttpServletRequest request) ;

}
