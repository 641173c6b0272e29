package com.hx.upload.diskrule;

public interface IDiskStoreRule {

	/**
	 * 生产无参数附件文件存放路径
	 * @return 附件所在物理文件路径
	 */
	public String generateDiskStorePath();
	
	/**
	 * 生产基于传值附件文件存放路径
	 * @return 附件所在物理文件路径
	 */
	public String generateDiskStorePath(String... paramValues);
}
