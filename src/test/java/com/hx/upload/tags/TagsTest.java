/*
 * Renders src/test/webapp/tags.jsp in embedded Jetty through WebApp.get, where the query picks the
 * tag and its attributes, and checks the markup by substring and regex. A single disk type is
 * created before all the tests and shared by them. Packages are fixed names or made unique with
 * nanoTime. Several tests follow the output back to the server. Every linked resource must be
 * served, and the image frame leads to a download that returns the uploaded bytes. The download
 * link must answer 200, or be an alert when the package has no attachments.
 */
package com.hx.upload.tags;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hx.upload.AttTypes;
import com.hx.upload.WebApp;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The five tags as a business page writes them (src/test/webapp/tags.jsp), rendered in embedded
 * Jetty, and what their output points at.
 */
public class TagsTest {

	/**
	 * Content of the newer image upload; the download at the end of the image test must return
	 * exactly these bytes.
	 */
	private static final byte[] IMAGE = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };

	/**
	 * Set once in type() before any test runs and shared by all of them, so each test keeps apart
	 * from the others by package id.
	 */
	private static String code;

	@BeforeClass
	public static void type() throws Exception {
		code = AttTypes.add(AttTypes.DISK);
	}

	@AfterClass
	public static void dropTypes() throws Exception {
		AttTypes.dropAll();
	}

	private static String page(String query) throws Exception {
		return WebApp.get("/tags.jsp?" + query).text();
	}

	/**
	 * The pattern needs a capturing group. If it doesn't match, the assertion fails with the
	 * pattern as its message, so the failure shows which lookup missed.
	 */
	private static String first(String pattern, String text) {
		Matcher matcher = Pattern.compile(pattern).matcher(text);
		assertTrue(pattern, matcher.find());
		return matcher.group(1);
	}

	@Test
	public void resourcesTagLinksStylesAndScriptsThatAreServed() throws Exception {
		for (String query : new String[] { "tag=upload&checkFlash=true", "tag=image" }) {
			String page = page(query);
			List<String> linked = new ArrayList<String>();
			// Collects root-relative paths from single-quoted href, src and codebase attributes,
			// cut at the quote or at '#'. For example, href='/view/a.css#x' yields /view/a.css,
			// while double-quoted attributes are not counted.
			Matcher matcher = Pattern.compile("(?:href|src|codebase)='(/[^'#]+)").matcher(page);
			while (matcher.find()) {
				linked.add(matcher.group(1));
			}
			// These counts fix the exact resource lists: 11 links when the upload tag checks for
			// Flash and 9 for the image tag, so adding or removing a link changes them.
			assertEquals(query.contains("checkFlash") ? 11 : 9, linked.size());
			for (String path : linked) {
				// The path is the message, so a failure names the resource that was not served.
				assertEquals(path, 200, WebApp.get(path).status);
			}
			// The image initialisation script is linked only on the image tag's page.
			assertEquals(query.contains("image"), page.contains("/view/js/imageAtt/init.js"));
		}
	}

	@Test
	public void uploadTagWritesTheWidgetItsCallAndItsFields() throws Exception {
		String page = page("tag=upload&code=" + code + "&packageId=pk1&showUploadTime=true&smallType=front");
		assertTrue(page.contains("<div id=\"spanButtonPlaceholderup\""));
		assertTrue(page.contains("onclick=\"startUploadFile('up');\""));
		assertTrue(page.contains("var params = {\"showUploadTime\":true,"));
		assertTrue(page.contains("\"smallType\":\"front\""));
		// The widget id "up" is also the suffix of the script variable and the placeholder; the
		// arguments follow in the order empty string, type code, package id.
		assertTrue(page.contains("var swfuup = initUpload(\"up\",\"\",\"" + code + "\",\"pk1\",\""));
		assertTrue(page.contains("<input type=\"hidden\" name=\"PACKAGE_ID\" value=\"pk1\"/>"));
		assertTrue(page.contains("<input type=\"hidden\" name=\"CODE\" value=\"" + code + "\"/>"));

		// Without packageId, the tag draws a new package id: the package argument is left empty
		// and the id goes in the next argument.
		String fresh = page("tag=upload&code=" + code);
		// Lowercase hex with hyphens, 36 characters; the same value must appear in the hidden
		// PACKAGE_ID field.
		String drawn = first("initUpload\\(\"up\",\"\",\"" + code + "\",\"\",\"([0-9a-f-]{36})\"", fresh);
		assertTrue(fresh.contains("name=\"PACKAGE_ID\" value=\"" + drawn + "\""));
	}

	@Test
	public void listTagWritesTheListAndItsCall() throws Exception {
		String page = page("tag=list&code=" + code + "&packageId=pk2");
		assertTrue(page.contains("<table id=\"infoTablelist\""));
		assertTrue(page.contains("var swfulist = initUploadList(\"list\",\"\",\"" + code + "\",\"pk2\",\""));
		assertTrue(page.contains(",\"\",\"font-family:黑体;\",params);"));
		assertTrue(page.contains("<input type=\"hidden\" name=\"PACKAGE_ID\" value=\"pk2\"/>"));
	}

	@Test
	public void imageTagsFrameShowsThePackagesImage() throws Exception {
		// nanoTime makes the package unique, because the type is shared with the other tests.
		String pkg = "image" + System.nanoTime();
		AttTypes.upload(code, pkg, "old.png", new byte[] { 1 }, "UP_TYPE", "IMG");
		String id = AttTypes.upload(code, pkg, "new.png", IMAGE, "UP_TYPE", "IMG");
		String page = page("tag=image&code=" + code + "&packageId=" + pkg);
		assertTrue(page.contains("startUploadFile('img',false);"));
		assertTrue(page.contains(",\"兆\",params,false,\"18\",\"18\",\"18\",\"true\");"));

		// The page sets the frame's address through a script .src assignment; the test fetches
		// that frame and reads the image address from it.
		String frame = WebApp.get(first("\\.src = \"([^\"]+)\"", page)).text();
		// The address sits in an HTML attribute, so &amp; is turned back into & before the exact
		// comparison and the request.
		String image = first("src=\"([^\"]+)\"", frame).replace("&amp;", "&");
		assertEquals("/att_upload/Upload.do?param=downloadAtt&ATT_ID=" + id + "&CODE=" + code, image);
		assertArrayEquals(IMAGE, WebApp.get(image).body);
	}

	@Test
	public void downloadTagGivesThePackagesAddressOrAnAlert() throws Exception {
		String pkg = "download" + System.nanoTime();
		AttTypes.upload(code, pkg, "a.txt", new byte[] { 1 });
		String page = page("tag=download&code=" + code + "&packageId=" + pkg);
		String address = first("id=\"download\" href='([^']+)'", page);
		// The address ends with T= and a value that varies, so only the part before it is
		// compared.
		assertTrue(address, address.startsWith("/att_upload/Upload.do?param=downloadAtt&CODE=" + code + "&PACKAGE_ID="
				+ pkg + "&SINGLE=true&SMALL_TYPE=&T="));
		assertEquals(200, WebApp.get(address).status);
		// A package with no attachments gets a javascript alert as its href instead of a download
		// address.
		assertEquals("javascript:alert(\"没有可下载的附件!\");",
				first("id=\"download\" href='([^']+)'", page("tag=download&code=" + code + "&packageId=none")));
	}
}
