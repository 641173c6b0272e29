/*
 * Runs the webapp once per JVM in an embedded Jetty server on a free localhost port, and sends
 * HTTP requests to it. base() starts the server on first use, under a lock, and every request
 * method builds its URL from it, so the first request of any test starts the server. Each request
 * returns an Answer, which reads the status and the whole body at once, taking the error stream
 * for status 400 and above. post sends a urlencoded form and postMultipart builds a multipart body
 * by hand; readAll is shared by Answer and by tests that read streams.
 */
package com.hx.upload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The webapp in embedded Jetty, from src/main/webapp and its web.xml with the test classpath (so
 * the tests' pool settings) and the tests' pages in src/test/webapp, started once for all tests;
 * and a small HTTP client for it.
 */
public final class WebApp {

	private static Server server;
	private static String base;

	private WebApp() {
	}

	public static synchronized String base() throws Exception {
		// server stays null until the first call. synchronized keeps two threads from starting two
		// servers and from reading base before it is set.
		if (server == null) {
			server = new Server();
			// No port is set, so the connector binds to a free port, which is read back after
			// start.
			ServerConnector connector = new ServerConnector(server);
			connector.setHost("localhost");
			server.addConnector(connector);
			WebAppContext context = new WebAppContext();
			context.setContextPath("/");
			// Resources are looked up in these folders in this order, so a path in src/main/webapp
			// wins over the same path in src/test/webapp.
			context.setBaseResource(new ResourceCollection(new String[] { "src/main/webapp", "target/jquery-webapp",
					"src/test/webapp" }));
			// Classes are taken from the test classpath first, so the webapp shares the tests'
			// classes, static state and settings files.
			context.setParentLoaderPriority(true);
			// These three settings let Jasper's JSP support start inside the embedded context.
			context.setAttribute("org.eclipse.jetty.containerInitializers",
					Arrays.asList(new ContainerInitializer(new JettyJasperInitializer(), null)));
			context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
			context.addBean(new ServletContainerInitializersStarter(context), true);
			server.setHandler(context);
			server.start();
			// getLocalPort is only known once the server has started, so base is built here.
			base = "http://localhost:" + connector.getLocalPort();
		}
		return base;
	}

	/** An answer: status, headers and body. */
	public static final class Answer {
		public final int status;
		public final byte[] body;
		private final HttpURLConnection connection;

		/**
		 * getResponseCode sends the request. The body is read completely here, so callers can use
		 * it without the connection staying open.
		 */
		Answer(HttpURLConnection connection) throws IOException {
			this.connection = connection;
			status = connection.getResponseCode();
			// getErrorStream can be null, for example for an error with no body, and that case
			// gives an empty body.
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			body = in == null ? new byte[0] : readAll(in);
		}

		public String text() {
			// Trimmed, so leading and trailing whitespace of a page never affects the tests'
			// comparisons.
			return new String(body, StandardCharsets.UTF_8).trim();
		}

		public String header(String name) {
			return connection.getHeaderField(name);
		}
	}

	/**
	 * Reads to the end of the stream and then closes it. UploadActionTest wraps a zip stream so
	 * this close does not end the whole zip.
	 */
	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** GET of path (with its query) below the webapp's root. */
	public static Answer get(String path) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(base() + path).openConnection();
		// Redirects are not followed, so a redirect answer keeps its own status and headers.
		connection.setInstanceFollowRedirects(false);
		return new Answer(connection);
	}

	/** A form POST; fields are name, value, name, value... */
	public static Answer post(String path, String... fields) throws Exception {
		StringBuilder form = new StringBuilder();
		// Fields come in name, value pairs. An odd count makes fields[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < fields.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(base() + path).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new Answer(connection);
	}

	/** A multipart POST: parts are name, value pairs, or name, FileName, bytes for a file. */
	public static Answer postMultipart(String path, Object... parts) throws Exception {
		String boundary = UUID.randomUUID().toString();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// i advances by 3 for a file part and by 2 for a plain field, since a part is a file
		// exactly when its third element is a byte array. For example,
		// "CODE","x","file","a.txt",bytes writes one field and then one file.
		for (int i = 0; i < parts.length;) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + parts[i] + "\"")
					.getBytes(StandardCharsets.UTF_8));
			if (i + 2 < parts.length && parts[i + 2] instanceof byte[]) {
				body.write(("; filename=\"" + parts[i + 1] + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
						.getBytes(StandardCharsets.UTF_8));
				body.write((byte[]) parts[i + 2]);
				i += 3;
			} else {
				body.write(("\r\n\r\n" + parts[i + 1]).getBytes(StandardCharsets.UTF_8));
				i += 2;
			}
			body.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		// The closing boundary, with its two trailing dashes, ends the body after the last part.
		body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		HttpURLConnection connection = (HttpURLConnection) new URL(base() + path).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toByteArray());
		}
		return new Answer(connection);
	}
}
