/*
 * Servlet context listener that, on startup, reads timer settings from the DatasourceManager
 * bundle and, if enabled, schedules DestroyAttsTask at a fixed rate on a daemon Timer, which
 * contextDestroyed cancels. The period is milliseconds or a product of factors. The start is
 * either a millisecond delay or a clock time today.
 */
package com.hx.upload.timer;

import com.hx.upload.datasource.DatasourceManager;
import com.hx.upload.utils.Constants;

import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Timer;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * 项目启动即运行，并于周期内循环执行，周期设置在配制文件中
 */
public class DestroyAttsTimer implements ServletContextListener {

	private Timer timer;

	public void contextInitialized(ServletContextEvent event) {
		ResourceBundle bundle = DatasourceManager.getConfig();

		String tem = bundle.getString(Constants.ATT_TIMER_RUN);
		// getString throws when a key is absent, so each timer key must exist in the bundle; an
		// empty run flag leaves the timer off.
		boolean isRun = tem != null && !"".equals(tem) ? Boolean.parseBoolean(tem)
				: false;// 是否运行定时器
		if (isRun) {// 如果进行定时器任务则

			String ss = bundle.getString(Constants.ATT_TIMER_CYCLE);
			long period = 1L;
			if (ss != null && !"".equals(ss)) {
				if (ss.contains("*")) {
					// Factors are multiplied, so 24*60*60*1000 gives 86400000; a non-numeric part
					// throws and aborts startup.
					String[] arr = ss.split("[*]");
					for (int i = 0; i < arr.length; i++) {
						period *= Long.parseLong(arr[i]);
					}
				} else {
					period = Long.parseLong(ss);
				}
			} else {
				period = 24 * 60 * 60 * 1000;// 默认为一天执行一次
			}

			ss = bundle.getString(Constants.ATT_TIMER_FIRST_RUN_POINT);
			Date firstDate = null;
			Long firstTime = 0L;
			if (ss != null && !"".equals(ss)) {
				if (ss.contains(":")) {
					Calendar time = Calendar.getInstance();
					String[] t = ss.split(":");
					// Accepts HH:mm or HH:mm:ss on today's date; if that time has already passed,
					// Timer runs the missed execution at once.
					switch (t.length) {
					case 2:
						time.set(Calendar.HOUR_OF_DAY, Integer.parseInt(t[0]));
						time.set(Calendar.MINUTE, Integer.parseInt(t[1]));
						time.set(Calendar.SECOND, 0);
						firstDate = time.getTime();
						break;
					case 3:
						time.set(Calendar.HOUR_OF_DAY, Integer.parseInt(t[0]));
						time.set(Calendar.MINUTE, Integer.parseInt(t[1]));
						time.set(Calendar.SECOND, Integer.parseInt(t[2]));
						firstDate = time.getTime();
						break;
					default:
						throw new RuntimeException("定时器首次运行时间点设置出错！请检查......");
					}
				} else {
					firstTime = Long.parseLong(ss);// 项目启动延迟时间
				}
			} else {
				firstTime = 0L;// 默认为立即执行
			}

			timer = new Timer(true);
			if (firstDate == null) {
				timer.scheduleAtFixedRate(new DestroyAttsTask(), firstTime, period);
			} else {
				timer.scheduleAtFixedRate(new DestroyAttsTask(), firstDate, period);
			}
		}
	}

	public void contextDestroyed(ServletContextEvent sce) {
		if (timer != null) {
			timer.cancel();
		}
	}
}
