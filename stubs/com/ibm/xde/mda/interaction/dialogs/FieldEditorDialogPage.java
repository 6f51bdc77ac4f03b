/* Stand-in for the modelling tool's FieldEditorDialogPage: a field editor page shown in a dialog. */
package com.ibm.xde.mda.interaction.dialogs;

import java.util.Iterator;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

public abstract class FieldEditorDialogPage extends FieldEditorPreferencePage {
	protected IPreferenceStore _cloneStore = null;

	public FieldEditorDialogPage(String title, int style) {
		super(title, style);
	}

	/**
	 * A new in-memory store holding the store's values of the fields.
	 */
	public IPreferenceStore clonePreferenceStore(IPreferenceStore store, Iterator fields, String name) {
		PreferenceStore clone = new PreferenceStore();
		while (fields.hasNext()) {
			String key = ((FieldEditor)fields.next()).getPreferenceName();
			clone.setValue(key, store.getString(key));
		}
		return clone;
	}
}
