/* Stand-in for the modelling tool's MdaAssociationEnd: one end of an association. */
package com.ibm.xde.mda.delegates;

import com.rational.rxe.IRXEElement;

public class MdaAssociationEnd extends MdaNamedModelElement {
	public MdaAssociationEnd(IRXEElement element) {
		super(element);
	}

	public String getRole() {
		return element.getRole();
	}

	public IRXEElement getElement() {
		return element.getElement();
	}
}
