/* Stand-in for the modelling tool's MdaOperation: an operation of a class. */
package com.ibm.xde.mda.delegates;

import com.rational.rxe.IRXEElement;

public class MdaOperation extends MdaNamedModelElement {
	public MdaOperation(IRXEElement element) {
		super(element);
	}
}
