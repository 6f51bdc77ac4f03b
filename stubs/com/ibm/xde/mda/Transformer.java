/*
 * Stand-in for the modelling tool's Transformer: parameters from a preference store, a log on
 * standard output, the open models, and the validate, transform and verify actions.
 */
package com.ibm.xde.mda;

import com.ibm.xde.mda.delegates.MdaModel;
import com.ibm.xde.mda.util.Log;
import com.rational.rxe.RXEApplication;
import com.rational.rxe.RXEElement;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.preference.IPreferenceStore;
import org.w3c.dom.Document;

public abstract class Transformer {
	private IPreferenceStore store = null;

	public abstract boolean validate() throws Exception;

	public abstract void transform() throws Exception;

	public abstract boolean verify() throws Exception;

	public void setPreferenceStore(IPreferenceStore store) {
		this.store = store;
	}

	public String getStringParameter(String key) {
		return store.getString(key);
	}

	public Log createLog(String description) {
		return new Log();
	}

	/**
	 * The same model object while the file is open; null when it is missing or holds no model.
	 */
	public MdaModel openModel(String name, String filename) throws IOException {
		Document document = RXEApplication.getApplication().open(new File(filename), true);
		if (document == null) {
			return null;
		}
		if (document.getUserData("model") == null) {
			document.setUserData("model", new MdaModel(new RXEElement(document.getDocumentElement())), null);
		}
		return (MdaModel)document.getUserData("model");
	}

	/**
	 * Reads the model without adding it to the open models.
	 */
	public MdaModel openModelPrivately(String name, String filename) throws IOException {
		Document document = RXEApplication.getApplication().open(new File(filename), false);
		return document == null ? null : new MdaModel(new RXEElement(document.getDocumentElement()));
	}

	public static RXEApplication getRXEApplication() {
		return RXEApplication.getApplication();
	}

	/**
	 * Runs the actions: bit 1 validate, 2 transform, 4 verify, in that order. A failed validation
	 * stops the rest; an exception is logged and gives false. The action is completed at the end.
	 */
	public static boolean performAction(Transformer transformer, String description, boolean modelWritten, Log log, int actions) {
		boolean success = true;
		if (modelWritten) {
			getRXEApplication().startWriteAction(description);
		} else {
			getRXEApplication().startReadAction(description);
		}
		try {
			if ((actions & 1) != 0) {
				success = transformer.validate();
			}
			if (success && (actions & 2) != 0) {
				transformer.transform();
			}
			if (success && (actions & 4) != 0) {
				success = transformer.verify();
			}
		} catch (Exception e) {
			log.writeln(description + " failed: " + e);
			success = false;
		}
		getRXEApplication().completeAction();
		return success;
	}
}
