package com.hx.upload.adapter;

/**
 * 【通用】---应用绑定接口
 * 现有的系统结构中，一般都会出现几大应用，如ExtMail，ExtCRM，ExtOA等等，本适配器接口用于获取这些应用的名字。
 */
public interface ApplicationAdapter {

	/**
	 * 取得所有系统名称，主要是Application，如IM，MailManager等
	 * @return 形如：ExtMail，IM，ExtCRM等
	 */
	public Object[] getApplicationNames();
	
	/**
	 * 取得所有系统的模块名称，主要是任务模块，如WORKFLOW，OA_DOCUMENT等
	 * @param applicationNames 形如：ExtMail，IM，ExtCRM等
	 * @return 形如：WORKFLOW，OA_DOCUMENT等
	 */
	public Object[] getModuleNames(Object applicationNames);
	
}
