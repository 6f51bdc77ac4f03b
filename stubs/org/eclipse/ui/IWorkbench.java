/* Stand-in for the workbench's IWorkbench (the tool's platform is not available here). */
package org.eclipse.ui;

public interface IWorkbench {
}
