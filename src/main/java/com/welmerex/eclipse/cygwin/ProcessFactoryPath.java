/*
 * Supplies the CDT spawner with search directories for a Cygwin installation. getPaths reads the
 * "PATH" preference through CorePrefs and returns its "bin" subdirectory as a one-element array,
 * or an empty array when the preference is absent. tryHarder and checkRegistry form a fallback
 * that queries the Windows registry with "reg query" for the root mount, then tries fixed
 * directories on drive C. No state is kept between calls.
 */
package com.welmerex.eclipse.cygwin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.utils.spawner.IProcessFactoryPath;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class ProcessFactoryPath implements IProcessFactoryPath {

    private static final String PATH = "PATH"; //$NON-NLS-1$
	private static final String BIN = "bin"; //$NON-NLS-1$
	private static final String DEVICE = "C:"; //$NON-NLS-1$
	private static final String PALMOS_CYGWIN = "/PalmOSCygwin"; //$NON-NLS-1$
	private static final String CYGWIN = "/cygwin"; //$NON-NLS-1$
	private static final String QUOTE = "\""; //$NON-NLS-1$
	private static final String BACKSLASH = "\\"; //$NON-NLS-1$
	private static final String WS = "[ \t]*"; //$NON-NLS-1$
	private static final String TAGGED_ANY = "(.+)"; //$NON-NLS-1$
	private static final String REG_COMMAND = "reg query "; //$NON-NLS-1$
	private static final String REGISTRY_PATH = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Cygnus Solutions\\Cygwin\\mounts v2"; //$NON-NLS-1$
	private static final String OPTIONS = " /s"; //$NON-NLS-1$
	private static final String ROOT = "/"; //$NON-NLS-1$
	/**
	 * Matches whole lines such as "  native  REG_SZ  C:\cygwin", allowing only spaces or tabs as
	 * separators and capturing the text after REG_SZ in group 1.
	 */
	private static final String PATTERN = WS + "native" + WS + "REG_SZ" + WS + TAGGED_ANY; //$NON-NLS-1$ //$NON-NLS-2$

	public IPath[] getPaths() {
	    IPath bin = null;
	    
		String path = CorePrefs.findProperty(CygwinPlugin.PLUGIN_ID, PATH);

		if (path == null) {
				return new Path[0];
		} else  {
		    IPath cygwinRoot = new Path(path);
		    if (cygwinRoot != null) {
		        bin = cygwinRoot.append(BIN);
		    } else {
		        bin = tryHarder();
		    }
		}
		final List<IPath> paths = new ArrayList<IPath>();
		if (bin != null) {
			paths.add(bin);
		}
		return paths.toArray(new IPath[paths.size()]);
	}
	
	/**
	 * Uses the registry result only if that path exists on disk; otherwise it tries
	 * C:/PalmOSCygwin, then C:/cygwin, and returns the last one whether or not it exists. Only the
	 * registry result already has "bin" appended.
	 */
	private IPath tryHarder() {
	    IPath path = checkRegistry();
	    if ((path == null) || !path.toFile().exists()) {
	        path = new Path(DEVICE, PALMOS_CYGWIN);
	        if (!path.toFile().exists()) {
	            path = new Path(DEVICE, CYGWIN);
	        }
	    }
	    return path;
	}
	
	private IPath checkRegistry() {
		IPath path = null;
		// The key is quoted because it contains spaces, and /s makes reg list every subkey with
		// its values.
		String cmd = REG_COMMAND + QUOTE + REGISTRY_PATH + QUOTE + OPTIONS;
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(cmd);
			try {
				InputStream stdout = process.getInputStream();
				try {
					// find the root mount entry
					BufferedReader reader = new BufferedReader(new InputStreamReader(stdout));
					String line;
					// Skips output until the header line for the "/" subkey, so the next "native"
					// value belongs to the root mount rather than to another mount; if that header
					// never appears, the reader is exhausted and the second loop finds nothing.
					while ((line = reader.readLine()) != null) {
						if (line.equals(REGISTRY_PATH + BACKSLASH + ROOT)) {
							break;
						}
					}
					Pattern pattern = Pattern.compile(PATTERN);
					while ((line = reader.readLine()) != null) {
						Matcher m = pattern.matcher(line);
						if (m.matches()) {
							path = new Path(m.group(1));
							path = path.append(BIN);
							break;
						}
					}
				} finally {
					stdout.close();
				}
			} finally {
				// Waiting in finally ensures the process is waited on even when reading its output
				// fails.
				process.waitFor();
			}
		} catch (InterruptedException e) {
		    // do nothing
		} catch (IOException e) {
		    // do nothing
		}
		// Null when the command fails, the wait is interrupted, or no root entry matched.
		return path;
	}

}
