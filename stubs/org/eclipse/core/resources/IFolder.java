/* Stand-in for the workbench's IFolder (the tool's platform is not available here). */
package org.eclipse.core.resources;

public interface IFolder extends IContainer {
}
