/* Stand-in for the modelling tool's MdaAssociation: an association between two classes. */
package com.ibm.xde.mda.delegates;

import com.rational.rxe.IRXEElement;

public class MdaAssociation extends MdaNamedModelElement {
	public MdaAssociation(IRXEElement element) {
		super(element);
	}
}
