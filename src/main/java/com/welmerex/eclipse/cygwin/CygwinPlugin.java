/*
 * Plug-in class that stores the most recently constructed instance in a static field and loads an
 * optional resource bundle, which getResourceString uses to resolve message keys.
 */
package com.welmerex.eclipse.cygwin;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class CygwinPlugin extends AbstractUIPlugin {

	public CygwinPlugin() {
		plugin = this;
		
		try {
			resourceBundle = ResourceBundle.getBundle("com.welmerex.eclipse.cygwin.CygwinResources");
		} catch (MissingResourceException x) {
			// A missing bundle is tolerated, and getResourceString then echoes keys back
			// unchanged.
			resourceBundle = null;
		}
	}

	public static final String PLUGIN_ID = "com.welmerex.eclipse.cygwin.win32"; //$NON-NLS-1$
	
	private static CygwinPlugin plugin;
	private ResourceBundle resourceBundle;

	public static CygwinPlugin getDefault() {
		return plugin;
	}
	
	/**
	 * The key itself is returned when there is no bundle or the bundle lacks it; getDefault() is
	 * null until the constructor has run.
	 */
	public static String getResourceString(String key) {
		ResourceBundle bundle = getDefault().getResourceBundle();
		try {
			return (bundle != null ? bundle.getString(key) : key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}
}
