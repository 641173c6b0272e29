/*
 * Caches the attachment disk path, loading it lazily from the upload_att_disk_path setting;
 * reloadDiskPath overrides it but ignores null or empty paths.
 */
package com.hx.upload.datasource;

/**
 * 附件上传附件存放磁盘路径
 */
public class DiskpathManager
{
	private static String diskPath = "";
	
	public static String getDiskPath()
	{
		if(diskPath==null || "".equals(diskPath))
		{
			diskPath = DatasourceManager.getConfig().getString("upload_att_disk_path");
		}
		return diskPath;
	}
	
	public static void reloadDiskPath(String path)
	{
		if(path==null || "".equals(path))
			return;
		else
			diskPath = path;
	}
}
