/*
 * Workbench preference page that shows the same parameter field editors as the dialog page,
 * created and added from UX_to_JSF_DesignParameters in the same order. Unlike the dialog page, it
 * keeps the store it was given instead of switching to a clone. init needs no workbench state and
 * does nothing.
 */
package com.ibm.mda.uxjsf.ui.preferences;

import com.ibm.mda.uxjsf.ui.UX_to_JSF_DesignParameters;

import java.util.Iterator;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class UX_to_JSF_DesignPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	
	public UX_to_JSF_DesignPreferencePage() {
		super(FieldEditorPreferencePage.GRID);
	  UX_to_JSF_DesignParameters.initialize(this);
	}
	
	public void createFieldEditors() {
        Composite parent = getFieldEditorParent();
        UX_to_JSF_DesignParameters.createFieldEditors(parent);
        Iterator iter = UX_to_JSF_DesignParameters.getFields();
        while (iter.hasNext()) {
            FieldEditor element = (FieldEditor)iter.next();
            addField(element);
        }
    }
	
	public void init(IWorkbench workbench) {
	}	
}
