/*
 * Stand-in for the workbench's AbstractUIPlugin, whose bundle starts only inside a whole running workbench.
 */
package org.eclipse.ui.plugin;

import org.eclipse.core.runtime.Plugin;

/**
 * Empty, unlike the workbench's AbstractUIPlugin.
 */
public abstract class AbstractUIPlugin extends Plugin {
}
