/*
 * Defines the preference keys that the settings page writes and the transformer reads, and builds
 * that page's field editors. The host page and the editor list are static, so every caller shares
 * them. initialize() points the host at the plugin's preference store, the same store the
 * transformer's constructor uses. createFieldEditors() empties the list before adding editors, so
 * repeated calls do not pile up duplicates, and getFields() returns the editors in the order they
 * were added.
 */
package com.ibm.mda.uxjsf.ui;

public class UX_to_JSF_DesignParameters {
		
		private static org.eclipse.jface.preference.FieldEditorPreferencePage _host = null;

		/**
		 * These keys link the stored values to the transformer's getStringParameter calls;
		 * renaming one detaches settings saved under the old key.
		 */
		public static final String P_INPUT_MODEL_FILENAME  = "inputModelFilename_UX_to_JSF";
		public static final String P_CONFIG_FILENAME   = "configFilename_UX_to_JSF";
		public static final String P_SITE_PACKAGE   = "sitePackage_UX_to_JSF";
		public static final String P_WEB_FOLDER = "webFolder_UX_to_JSF";
		public static final String P_CODE_MODEL_FILENAME   = "codeModelFilename_UX_to_JSF";

		/**
		 * An untyped list of FieldEditor objects, filled only by createFieldEditors.
		 */
		private static java.util.ArrayList _editors = new java.util.ArrayList();

		/**
		 * Initialize the passed in FieldEditorPreferencePage with the plugin's preference store.
		 */
		public static void initialize(org.eclipse.jface.preference.FieldEditorPreferencePage host) {
			// The host has to be stored first because the next calls reach it through getHost.
			setHost(host);
			org.eclipse.jface.preference.IPreferenceStore store = 
									com.ibm.mda.uxjsf.UxJsfPlugin.getDefault().getPreferenceStore();
			getHost().setPreferenceStore( store );
			getHost().setDescription("A demonstration of a preference page implementation");

			initializeDefaults();
		}

		private static void initializeDefaults() {
		}
		
		private static void clearFields() {
			_editors.clear();
		}
		
		private static void addField( org.eclipse.jface.preference.FieldEditor editor ) {
			_editors.add( editor );
		}

		public static java.util.Iterator getFields() {
			return _editors.iterator();
		}

	public static void createFieldEditors(org.eclipse.swt.widgets.Composite parent ) {
		clearFields();

		// The two model paths use file editors that offer a file browser, while the other three
		// are plain text entries.
		addField(new org.eclipse.jface.preference.FileFieldEditor(	P_INPUT_MODEL_FILENAME, "&Input model file:", parent)
		);
		addField(new org.eclipse.jface.preference.StringFieldEditor(
			P_CONFIG_FILENAME, "&JSF config file:", parent)
		);
		addField(new org.eclipse.jface.preference.StringFieldEditor(
			P_SITE_PACKAGE, "&Site package:", parent)
		);
		addField(new org.eclipse.jface.preference.StringFieldEditor(
			P_WEB_FOLDER, "&Web folder:", parent)
		);
		addField(new org.eclipse.jface.preference.FileFieldEditor(	P_CODE_MODEL_FILENAME, "&Code model:", parent)
		);
	}
	
	private static void setHost( org.eclipse.jface.preference.FieldEditorPreferencePage host ) {
		_host = host;
	}
	
	private static org.eclipse.jface.preference.FieldEditorPreferencePage getHost() {
		return _host;
	}
	
}
