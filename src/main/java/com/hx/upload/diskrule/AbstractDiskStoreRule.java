/*
 * Routes both IDiskStoreRule generateDiskStorePath forms to the abstract generateStoreRulePath
 * methods, so subclasses supply only the path segment rule.
 */
package com.hx.upload.diskrule;

public abstract class AbstractDiskStoreRule implements IDiskStoreRule {
	public String generateDiskStorePath() {
		return generateStoreRulePath();
	}
	
	public String generateDiskStorePath(String... paramValues) {
		return generateStoreRulePath(paramValues);
	}

	/**
	 * 规则子类实现
	 * @return 附件所在物理文件路径
	 */
	public abstract String generateStoreRulePath();

	/**
	 * 规则子类实现
	 * @return 附件所在物理文件路径
	 */
	public abstract String generateStoreRulePath(String... paramValues);

}
