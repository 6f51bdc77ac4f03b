/*
 * Field editor page embedded in the dialog, built from the shared UX_to_JSF_DesignParameters
 * definitions. The constructor lets the parameters class initialize against this page.
 * createFieldEditors registers every shared editor and then moves the page onto a cloned store, so
 * its edits are kept there, and createMainPanel exposes createContents so the dialog can place the
 * page inside its own group.
 */
package com.ibm.mda.uxjsf.ui.dialogs;

import com.ibm.mda.uxjsf.ui.UX_to_JSF_DesignParameters;
import com.ibm.xde.mda.interaction.dialogs.FieldEditorDialogPage;

import java.util.Iterator;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.widgets.Composite;

public class UX_to_JSF_DesignDialogPage extends FieldEditorDialogPage {

  	public UX_to_JSF_DesignDialogPage(String title) {
	  super(title, FieldEditorDialogPage.GRID);
	  UX_to_JSF_DesignParameters.initialize(this);
	}

	protected void createFieldEditors() {
        UX_to_JSF_DesignParameters.createFieldEditors(getFieldEditorParent());
        Iterator iter = UX_to_JSF_DesignParameters.getFields();
        while (iter.hasNext()) {
            FieldEditor element = (FieldEditor)iter.next();
            addField(element);
        }

		//Clones the preference store and makes the page use the clone
		_cloneStore = clonePreferenceStore(getPreferenceStore(), UX_to_JSF_DesignParameters.getFields(), "UX_to_JSF_DesignDialogPage");
		setPreferenceStore(_cloneStore);
	}

	public Composite createMainPanel(Composite parent) {
		return (Composite)createContents(parent);
	}
}
