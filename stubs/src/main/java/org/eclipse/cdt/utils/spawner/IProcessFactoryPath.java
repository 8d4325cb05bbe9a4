/*
 * Stand-in for the CDT spawner's hook of the IDE this plug-in was written for: no published CDT has it.
 */
package org.eclipse.cdt.utils.spawner;

import org.eclipse.core.runtime.IPath;

public interface IProcessFactoryPath {

	public IPath[] getPaths();
}
