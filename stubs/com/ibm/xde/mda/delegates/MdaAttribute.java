/* Stand-in for the modelling tool's MdaAttribute: an attribute of a class. */
package com.ibm.xde.mda.delegates;

import com.ibm.xde.mda.util.MdaOption;
import com.ibm.xde.mda.util.Signature;
import com.rational.rxe.IRXEElement;

public class MdaAttribute extends MdaNamedModelElement {
	public MdaAttribute(IRXEElement element) {
		super(element);
	}

	public String getDefaultValue() {
		return element.get("default");
	}

	public String getTypeExpression() {
		return element.get("type");
	}

	public void setTypeExpression(String type) {
		element.set("type", type);
	}

	/**
	 * Adds get<Name>():<type> to the attribute's class.
	 */
	public MdaOperation createGetter() {
		return createOperation("get" + getAccessorName() + "():" + getTypeExpression());
	}

	/**
	 * Adds set<Name>(<type>):void to the attribute's class.
	 */
	public MdaOperation createSetter() {
		return createOperation("set" + getAccessorName() + "(" + getTypeExpression() + "):void");
	}

	private String getAccessorName() {
		return getName().substring(0, 1).toUpperCase() + getName().substring(1);
	}

	private MdaOperation createOperation(String signature) {
		return new MdaClassifier(getContainer()).createOperation(new Signature(signature), MdaOption.NONE);
	}
}
