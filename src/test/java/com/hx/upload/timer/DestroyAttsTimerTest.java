/*
 * Starts DestroyAttsTimer as the webapp would, in a class loader from OtherSettings.loader with
 * the timer switched on, a first run at 00:00:00 and a cycle of 24*60*60*1000 ms (86400000, one
 * day). Unpublished attachments are seeded in a disk type and a database type, along with one
 * published attachment. The test then calls contextInitialized, polls the captured standard output
 * for the timer's running message, and calls contextDestroyed. It checks that the unpublished rows
 * and the disk file are gone and that the published one remains.
 */
package com.hx.upload.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hx.upload.AttTypes;
import com.hx.upload.OtherSettings;
import com.hx.upload.datasource.vo.Data;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * DestroyAttsTimer as the webapp starts it, with att_timer_run true, a clock time for the first run
 * and a cycle written as a product.
 */
public class DestroyAttsTimerTest {

	@AfterClass
	public static void dropTypes() throws Exception {
		AttTypes.dropAll();
	}

	@Test
	public void theTimerStartedWithTheWebappPurgesUnpublishedAttachments() throws Exception {
		String disk = AttTypes.add(AttTypes.DISK);
		String database = AttTypes.add(AttTypes.DATABASE);
		String pkg = UUID.randomUUID().toString();
		// The row is read before the purge so its file location on disk is known afterwards.
		Data unpublished = AttTypes.att(disk, AttTypes.upload(disk, pkg, "a.txt", new byte[] { 1 }));
		File file = new File(unpublished.getString("FILESYSTEM_PATH"), unpublished.getString("RANDOM_NAME"));
		AttTypes.upload(database, pkg, "b.txt", new byte[] { 2 });
		String published = UUID.randomUUID().toString();
		AttTypes.upload(disk, published, "c.txt", new byte[] { 3 });
		com.hx.upload.sdk.AttHelper.publishAttsOfPackageId(published, disk);

		ClassLoader loader = OtherSettings.loader("common-config-upload", "att_timer_run", "true",
				"common-config-upload", "att_timer_first_runtime_point", "00:00:00", "common-config-upload",
				"att_timer_cycle", "24*60*60*1000");
		// The servlet types come from the same loader as the timer, so getMethod finds
		// contextInitialized with the matching parameter type.
		Class<?> contextType = loader.loadClass("javax.servlet.ServletContext");
		Class<?> eventType = loader.loadClass("javax.servlet.ServletContextEvent");
		Object event = eventType.getConstructor(contextType).newInstance(
				Proxy.newProxyInstance(loader, new Class<?>[] { contextType }, (proxy, method, args) -> null));
		// The timer class is loaded in the overriding loader, so it reads the three settings given
		// above.
		Object timer = loader.loadClass(DestroyAttsTimer.class.getName()).newInstance();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is captured as UTF-8 because the timer reports through System.out in
		// Chinese text that is matched below.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			timer.getClass().getMethod("contextInitialized", eventType).invoke(timer, event);
			// Checks every 100 ms, up to 100 times (about 10 seconds), until the running message
			// appears.
			for (int i = 0; i < 100 && !printed.toString("UTF-8").contains("正常运行"); i++) {
				Thread.sleep(100);
			}
		} finally {
			// Standard output is restored and the timer stopped even if the wait fails, so later
			// tests keep their output and no timer keeps running.
			System.setOut(out);
			timer.getClass().getMethod("contextDestroyed", eventType).invoke(timer, event);
		}
		assertTrue(printed.toString("UTF-8"), printed.toString("UTF-8").contains("成功删除垃圾附件个数为："));
		// Both unpublished attachments of pkg, in the disk table and in the database table, must
		// be gone.
		assertEquals(0, AttTypes.count(disk, pkg) + AttTypes.count(database, pkg));
		assertFalse(file.exists());
		assertEquals(1, AttTypes.count(disk, published));
	}
}
