/* Stand-in for the modelling tool's MdaModel: an open model file, its root package. */
package com.ibm.xde.mda.delegates;

import com.rational.rxe.IRXEElement;
import com.rational.rxe.RXEApplication;

import java.io.File;
import java.net.URI;

public class MdaModel extends MdaPackage {
	public MdaModel(IRXEElement element) {
		super(element);
	}

	public String getPath() {
		return new File(URI.create(element.getDocument().getDocumentURI())).getPath();
	}

	/**
	 * Only a code model (code="true") can round-trip to code.
	 */
	public boolean canRTE() {
		return element.get("code").equals("true");
	}

	public void close() {
		RXEApplication.getApplication().close(element.getDocument());
	}

	public String getAppliedProfilesAsString(String separator) {
		return element.get("profiles").replace(",", separator);
	}
}
