/*
 * Periodic task that calls AttHelper.delGcAtts and prints a timestamped console line: one wording
 * when the returned count is zero, another that reports the count.
 */
package com.hx.upload.timer;

import com.hx.upload.sdk.AttHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;

public class DestroyAttsTask extends TimerTask {

	@Override
	public void run() {
		int count = AttHelper.delGcAtts();
		if (count == 0) {
			System.out.println("定时器在 "
					+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "正常运行，没有发现垃圾附件!");
		} else {
			System.out.println("定时器在 "
					+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "正常运行，成功删除垃圾附件个数为："
					+ count + "个!");
		}
	}

}
