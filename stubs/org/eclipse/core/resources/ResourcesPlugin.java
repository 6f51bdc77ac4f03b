/*
 * Stand-in for the workbench's ResourcesPlugin: the workspace is the folder that the launcher's
 * -data names (the property osgi.instance.area), else the current folder.
 */
package org.eclipse.core.resources;

import java.io.File;

public class ResourcesPlugin {
	public static IWorkspace getWorkspace() {
		return new Resource(new File(System.getProperty("osgi.instance.area", ".")), "");
	}
}
