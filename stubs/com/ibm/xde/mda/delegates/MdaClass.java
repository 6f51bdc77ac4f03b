/* Stand-in for the modelling tool's MdaClass: a class. */
package com.ibm.xde.mda.delegates;

import com.rational.rxe.IRXEAssociations;
import com.rational.rxe.IRXEDependencies;
import com.rational.rxe.IRXEElement;
import com.rational.rxe.RXEList;

public class MdaClass extends MdaClassifier {
	public MdaClass(IRXEElement element) {
		super(element);
	}

	/**
	 * The associations with an end on this class.
	 */
	public IRXEAssociations getAssociationRelationships() {
		return new RXEList(element.associations());
	}

	/**
	 * The dependencies whose client this class is.
	 */
	public IRXEDependencies getDependencyRelationships() {
		return new RXEList(element.dependencies("client"));
	}
}
