/*
 * Uses the client's host as the current user name.
 */
package com.hx.upload.adapter.impl;

import com.hx.upload.adapter.UserAdapter;

import javax.servlet.http.HttpServletRequest;

public class DefaultUserAdapterImpl implements UserAdapter {

	@Override
	public String getCurrentUserName(HttpServletRequest request) {
		// The servlet container returns the IP address when it does not resolve the host name.
		return request.getRemoteHost() ;
	}

}
