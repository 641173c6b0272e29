/*
 * Drives PublishAttsAjax the way the host framework does: run builds a request from name/value
 * pairs, calls run, requires it to return true, and hands back the string the handler set. The
 * test uploads one attachment into a disk type and one into a database type under the same
 * package. It then publishes one type and afterwards the whole package, checking each time that
 * AttHelper.statCountGcAtts drops by one. A request without PACKAGE_ID has to answer "false".
 */
package com.hx.upload.sdkajax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hx.upload.AttTypes;
import com.hx.upload.sdk.AttHelper;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * PublishAttsAjax as the host framework runs it: run(request), then the return value.
 */
public class PublishAttsAjaxTest {

	@AfterClass
	public static void dropTypes() throws Exception {
		AttTypes.dropAll();
	}

	/**
	 * Arguments alternate name, value, name, value; with an odd count, reading the last value
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static String run(String... parameters) {
		final Map<String, String> values = new HashMap<String, String>();
		for (int i = 0; i < parameters.length; i += 2) {
			values.put(parameters[i], parameters[i + 1]);
		}
		// The proxy answers getParameter from the map, giving null for names that were not passed;
		// every other request method returns null.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(
				PublishAttsAjaxTest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
				(proxy, method, args) -> "getParameter".equals(method.getName()) ? values.get(args[0]) : null);
		PublishAttsAjax ajax = new PublishAttsAjax();
		assertTrue(ajax.run(request));
		return ajax.getReturnValue();
	}

	@Test
	public void runPublishesThePackageOfOneTypeOrOfEveryType() throws Exception {
		String one = AttTypes.add(AttTypes.DISK);
		String other = AttTypes.add(AttTypes.DATABASE);
		String pkg = UUID.randomUUID().toString();
		AttTypes.upload(one, pkg, "a.txt", new byte[] { 1 });
		AttTypes.upload(other, pkg, "b.txt", new byte[] { 2 });
		// Rows from other tests may already be counted, so the checks compare against this
		// baseline. For example, 5 before, 4 after one type is published, 3 after the whole
		// package.
		int unpublished = AttHelper.statCountGcAtts();

		assertEquals("true", run("PACKAGE_ID", pkg, "ATT_TYPE_CODE", one));
		assertEquals(unpublished - 1, AttHelper.statCountGcAtts());
		// Without ATT_TYPE_CODE, the package is published across types, so b.txt in the other type
		// goes as well.
		assertEquals("true", run("PACKAGE_ID", pkg));
		assertEquals(unpublished - 2, AttHelper.statCountGcAtts());
		// The other type's table holds only b.txt, so its STATUS of "2" is the published mark.
		assertEquals("2", AttTypes.query("SELECT STATUS FROM ATT_" + other).getData(0).getString("STATUS"));

		assertEquals("false", run("ATT_TYPE_CODE", one));
	}
}
