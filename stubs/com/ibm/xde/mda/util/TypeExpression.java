/* Stand-in for the modelling tool's TypeExpression: a dotted path of packages and a class. */
package com.ibm.xde.mda.util;

import com.ibm.xde.mda.delegates.MdaClass;
import com.rational.rxe.IRXEElement;

public class TypeExpression {
	private String text;

	public TypeExpression(String text) {
		this.text = text;
	}

	/**
	 * The class's package path and name, dot-separated, from the model down.
	 */
	public TypeExpression(MdaClass cls) {
		text = cls.getName();
		for (IRXEElement pkg = cls.getContainer(); pkg.getContainer() != null; pkg = pkg.getContainer()) {
			text = pkg.getName() + "." + text;
		}
	}

	public String toString() {
		return text;
	}
}
