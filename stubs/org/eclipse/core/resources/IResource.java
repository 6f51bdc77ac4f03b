/* Stand-in for the workbench's IResource (the tool's platform is not available here). */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;

public interface IResource {
	boolean exists();

	IPath getLocation();

	IPath getFullPath();

	IProject getProject();

	IWorkspace getWorkspace();
}
