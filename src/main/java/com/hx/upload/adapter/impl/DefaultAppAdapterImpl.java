/*
 * Fixed lookup of application names and their module names, with no outside source.
 */
package com.hx.upload.adapter.impl;

import com.hx.upload.adapter.ApplicationAdapter;

public class DefaultAppAdapterImpl implements ApplicationAdapter {

	@Override
	public Object[] getApplicationNames() {
		return new Object[]{"ExtMail","OA"} ;
	}

	@Override
	public Object[] getModuleNames(Object applicationNames) {
		String appName = (String)applicationNames;
		// Matching ignores case, so "oa" returns UserManager and RoleManager; any other name, or
		// null, returns null.
		if("ExtMail".equalsIgnoreCase(appName)){
			return new Object[]{"MailManager","NetDiskManager"} ;
		} else if("OA".equalsIgnoreCase(appName)){
			return new Object[]{"UserManager", "RoleManager"};
		} else {
			return null;
		}
	}

}
