/*
 * Static lookup with no shared state: findProperty returns null when either argument is null or
 * when neither the preferences service nor the fallback file yields a value.
 */
package com.welmerex.eclipse.cygwin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;

/**
 * Looks up plug-in preferences, falling back to a "&lt;plugInID&gt;.pref" properties file
 * in the directory named by the "PODSPrefDir" system property.
 */
public class CorePrefs {

	public CorePrefs() {
		super();
	}

	/**
	 * A value from the preferences service always wins, and the file is read only when the service
	 * returns null for this plug-in and key.
	 */
	public static String findProperty(String plugInID, String key) {
		if ((plugInID == null) || (key == null)) {
			return null;
		}
		IPreferencesService prefs = Platform.getPreferencesService();
		// A null default with null lookup contexts makes a missing key come back as null, which is
		// what triggers the file fallback.
		String result = prefs.getString(plugInID, key, null, null);
		if (result == null) {
			String pref_dir = System.getProperty("PODSPrefDir");
			if (pref_dir != null) {
				IPath path = new Path(pref_dir);
				if (path.toFile().exists()) {
					// For plugInID "a.b" and directory D this reads D/a.b.pref; if either the
					// directory or the file is absent, result stays null.
					path = path.append(plugInID + ".pref");
					if (path.toFile().exists()) {
						Properties props = new Properties();
						InputStream is = null;
						try {
						    is = new FileInputStream( path.toFile() );
						    if (is != null) {
						        props.load(is);
						    }
						} catch (IOException e) {
						    // do nothing
						} finally {
						    // Closing in finally releases the stream even when load throws.
						    if (is != null) {
						        try {
									is.close();
								} catch (IOException e) {
								    // do nothing
								}
						    }
						}
						// If loading failed, props may be empty or partial, so this yields null or
						// whatever was loaded rather than throwing.
						result = props.getProperty(key);
					}
				}
			}
		}
		return result;
	}
}
