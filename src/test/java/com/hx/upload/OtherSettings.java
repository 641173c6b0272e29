package com.hx.upload;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The program's classes in a class loader of their own, where some settings differ from the ones
 * the tests run with: the settings are read once per class loader.
 */
public final class OtherSettings {

	private OtherSettings() {
	}

	/** changes are bundle, key, value triples; each value replaces the key's line of that bundle. */
	public static ClassLoader loader(String... changes) throws Exception {
		Map<String, String> files = new LinkedHashMap<String, String>();
		for (int i = 0; i < changes.length; i += 3) {
			String file = changes[i] + ".properties";
			String text = files.containsKey(file) ? files.get(file)
					: new String(WebApp.readAll(OtherSettings.class.getResourceAsStream("/" + file)), StandardCharsets.UTF_8);
			files.put(file, text.replaceAll("(?m)^" + Pattern.quote(changes[i + 1]) + "=.*$",
					Matcher.quoteReplacement(changes[i + 1] + "=" + changes[i + 2])));
		}
		Path folder = Files.createTempDirectory("settings");
		for (Map.Entry<String, String> file : files.entrySet()) {
			Files.write(folder.resolve(file.getKey()), file.getValue().getBytes(StandardCharsets.UTF_8));
		}
		List<URL> path = new ArrayList<URL>();
		path.add(folder.toUri().toURL());
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			path.add(new File(entry).toURI().toURL());
		}
		return new URLClassLoader(path.toArray(new URL[0]), ClassLoader.getSystemClassLoader().getParent());
	}

	/** Calls a static method of a class of loader, the one of that name taking as many arguments. */
	public static Object call(ClassLoader loader, String className, String method, Object... args) throws Exception {
		for (Method candidate : loader.loadClass(className).getMethods()) {
			if (candidate.getName().equals(method) && candidate.getParameterTypes().length == args.length) {
				return candidate.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(className + "." + method);
	}
}
