/*
 * Stand-in for the CDT spawner: gathers the paths of every class contributed to its ProcessFactoryPath.
 */
package org.eclipse.cdt.utils.spawner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;

/**
 * Unlike CDT's ProcessFactory, this stub spawns no processes and only gathers paths.
 */
public class ProcessFactory {

	public static IPath[] getPaths() throws CoreException {
		final List<IPath> paths = new ArrayList<IPath>();
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.cdt.core.ProcessFactoryPath")) {
			paths.addAll(Arrays.asList(((IProcessFactoryPath) element.createExecutableExtension("class")).getPaths()));
		}
		return paths.toArray(new IPath[paths.size()]);
	}
}
