/* Stand-in for the workbench's IWorkspace (the tool's platform is not available here). */
package org.eclipse.core.resources;

public interface IWorkspace {
	IWorkspaceRoot getRoot();
}
