/* Stand-in for the workbench's IProject (the tool's platform is not available here). */
package org.eclipse.core.resources;

public interface IProject extends IContainer {
}
