/*
 * Stand-in for Eclipse's launcher: starts Equinox, installs and starts the bundles on the class path,
 * prints each path that the CDT spawner stand-in gathers, one a line, and stops the framework.
 */
package com.welmerex.eclipse.stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public class Launcher {

	public static void main(String[] args) throws Exception {
		Framework framework = start();
		try {
			for (Object path : getPaths(framework)) {
				System.out.println(path);
			}
		} finally {
			framework.stop();
			framework.waitForStop(0);
		}
	}

	public static Framework start() throws Exception {
		// Unlike Eclipse's launcher, which takes its configuration and workspace areas from its
		// arguments, this stub makes both under a fresh temporary directory on each start.
		Path area = Files.createTempDirectory("eclipse");
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(Map.of(
				Constants.FRAMEWORK_STORAGE, area.resolve("configuration").toString(),
				"osgi.instance.area", area.resolve("workspace").toUri().toString(),
				"osgi.framework.useSystemProperties", "true"));
		framework.start();
		List<Bundle> bundles = new ArrayList<Bundle>();
		// Unlike Eclipse's launcher, which installs the bundles its configuration lists, this stub
		// installs every class path entry whose manifest names a bundle.
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			File file = new File(entry);
			String name = symbolicName(file);
			if ((name != null) && !name.equals(framework.getSymbolicName())) {
				bundles.add(framework.getBundleContext().installBundle("reference:" + file.toURI()));
			}
		}
		for (Bundle bundle : bundles) {
			if (bundle.getHeaders().get(Constants.FRAGMENT_HOST) == null) {
				bundle.start();
			}
		}
		return framework;
	}

	public static Class<?> loadClass(Framework framework, String symbolicName, String className) throws ClassNotFoundException {
		for (Bundle bundle : framework.getBundleContext().getBundles()) {
			if (symbolicName.equals(bundle.getSymbolicName())) {
				return bundle.loadClass(className);
			}
		}
		throw new ClassNotFoundException(className);
	}

	public static Object[] getPaths(Framework framework) throws Exception {
		return (Object[]) loadClass(framework, "org.eclipse.cdt.core", "org.eclipse.cdt.utils.spawner.ProcessFactory").getMethod("getPaths").invoke(null);
	}

	private static String symbolicName(File file) throws IOException {
		Manifest manifest = null;
		File manifestFile = new File(file, JarFile.MANIFEST_NAME);
		if (manifestFile.isFile()) {
			try (InputStream is = new FileInputStream(manifestFile)) {
				manifest = new Manifest(is);
			}
		} else if (file.isFile()) {
			try (JarFile jar = new JarFile(file)) {
				manifest = jar.getManifest();
			}
		}
		String name = (manifest != null) ? manifest.getMainAttributes().getValue(Constants.BUNDLE_SYMBOLICNAME) : null;
		return (name != null) ? name.split(";")[0].trim() : null;
	}
}
