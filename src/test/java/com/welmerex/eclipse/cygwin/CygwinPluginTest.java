/*
 * Starts one OSGi framework for the whole class, with a plug-in customization file that sets KEY
 * for the Cygwin plug-in and with a preference directory inside a temporary folder. It then calls
 * the plug-in's static methods by reflection. The calls go through the bundle's own class loader,
 * so they reach the classes running inside the framework. The tests share the .pref file in that
 * directory, so each test writes or deletes it before it asserts.
 */
package com.welmerex.eclipse.cygwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.launch.Framework;

import com.welmerex.eclipse.stubs.Launcher;

public class CygwinPluginTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static Framework framework;
	private static File pref;

	@BeforeClass
	public static void start() throws Exception {
		File customization = folder.newFile();
		// This KEY=preference must win over the .pref file's KEY=file in
		// findPropertyReadsPreferenceThenPrefFile.
		Files.writeString(customization.toPath(), CygwinPlugin.PLUGIN_ID + "/KEY=preference");
		// Set before the framework starts, since Launcher.start tells it to use system properties.
		System.setProperty("eclipse.pluginCustomization", customization.getPath());
		System.setProperty("PODSPrefDir", folder.getRoot().getPath());
		pref = new File(folder.getRoot(), CygwinPlugin.PLUGIN_ID + ".pref");
		framework = Launcher.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		framework.stop();
	}

	private static Object call(Class<?> type, String method, String... args) throws Exception {
		// Every parameter type is String, so the method named must take exactly args.length
		// Strings: findProperty(id, key) needs two.
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill(types, String.class);
		// The cast spreads args as the arguments instead of passing the array as one argument; a
		// null element still matches its String parameter.
		return Launcher.loadClass(framework, CygwinPlugin.PLUGIN_ID, type.getName()).getMethod(method, types).invoke(null, (Object[]) args);
	}

	@Test
	public void activatorGivesBundleStringsOrTheKey() throws Exception {
		assertEquals("Cygwin for Win32", call(CygwinPlugin.class, "getResourceString", "pluginName"));
		// A key the bundle lacks comes back unchanged instead of failing.
		assertEquals("unknown", call(CygwinPlugin.class, "getResourceString", "unknown"));
	}

	@Test
	public void findPropertyReadsPreferenceThenPrefFile() throws Exception {
		Files.writeString(pref.toPath(), "KEY=file\nFILE_ONLY=file");
		assertEquals("preference", call(CorePrefs.class, "findProperty", CygwinPlugin.PLUGIN_ID, "KEY"));
		assertEquals("file", call(CorePrefs.class, "findProperty", CygwinPlugin.PLUGIN_ID, "FILE_ONLY"));
		assertNull(call(CorePrefs.class, "findProperty", CygwinPlugin.PLUGIN_ID, "NONE"));
		// A null plug-in id gives null even though KEY exists for the real id.
		assertNull(call(CorePrefs.class, "findProperty", null, "KEY"));
	}

	@Test
	public void spawnerGetsCygwinBinOrNoPath() throws Exception {
		Files.writeString(pref.toPath(), "PATH=/opt/cygwin");
		// The plug-in's contribution appends bin to PATH, so /opt/cygwin becomes /opt/cygwin/bin.
		assertEquals("[/opt/cygwin/bin]", Arrays.toString(Launcher.getPaths(framework)));
		pref.delete();
		// Without the .pref file the contribution adds no path, so the gathered array is empty.
		assertEquals(0, Launcher.getPaths(framework).length);
	}
}
