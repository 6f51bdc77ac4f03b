/* Stand-in for the workbench's IContainer (the tool's platform is not available here). */
package org.eclipse.core.resources;

public interface IContainer extends IResource {
	IFile getFile(String path);

	IFolder getFolder(String path);
}
