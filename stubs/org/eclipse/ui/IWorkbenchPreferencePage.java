/* Stand-in for the workbench's IWorkbenchPreferencePage: a preference page that the workbench registers. */
package org.eclipse.ui;

import org.eclipse.jface.preference.IPreferencePage;

public interface IWorkbenchPreferencePage extends IPreferencePage {
	void init(IWorkbench workbench);
}
