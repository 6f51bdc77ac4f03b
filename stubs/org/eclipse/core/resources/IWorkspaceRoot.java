/* Stand-in for the workbench's IWorkspaceRoot (the tool's platform is not available here). */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;

public interface IWorkspaceRoot extends IContainer {
	IContainer getContainerForLocation(IPath location);
}
