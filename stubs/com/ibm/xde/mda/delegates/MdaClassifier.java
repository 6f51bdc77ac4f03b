/* Stand-in for the modelling tool's MdaClassifier: the attributes, operations and associations of a class. */
package com.ibm.xde.mda.delegates;

import com.ibm.xde.mda.util.MdaOption;
import com.ibm.xde.mda.util.Signature;
import com.rational.rxe.IRXEElement;
import com.rational.rxe.RXEElement;

import java.util.ArrayList;

public class MdaClassifier extends MdaNamedModelElement {
	public MdaClassifier(IRXEElement element) {
		super(element);
	}

	public MdaAttribute[] getMdaAttributes() {
		ArrayList children = element.children("attribute");
		MdaAttribute[] attributes = new MdaAttribute[children.size()];
		for (int i = 0; i < attributes.length; i++) {
			attributes[i] = new MdaAttribute((IRXEElement)children.get(i));
		}
		return attributes;
	}

	public MdaAssociation[] getMdaAssociations() {
		ArrayList found = element.associations();
		MdaAssociation[] associations = new MdaAssociation[found.size()];
		for (int i = 0; i < associations.length; i++) {
			associations[i] = new MdaAssociation((IRXEElement)found.get(i));
		}
		return associations;
	}

	public MdaAttribute findAttribute(String name, int option) {
		RXEElement attribute = element.child("attribute", name, option == MdaOption.CREATE_IF_MISSING);
		return attribute == null ? null : new MdaAttribute(attribute);
	}

	/**
	 * The operation with the same signature, spaces ignored.
	 */
	public MdaOperation findOperation(Signature signature, int option) {
		ArrayList operations = element.children("operation");
		for (int i = 0; i < operations.size(); i++) {
			RXEElement operation = (RXEElement)operations.get(i);
			if (operation.get("signature").replace(" ", "").equals(signature.toString().replace(" ", ""))) {
				return new MdaOperation(operation);
			}
		}
		return option == MdaOption.CREATE_IF_MISSING ? createOperation(signature, option) : null;
	}

	public MdaOperation createOperation(Signature signature, int option) {
		return new MdaOperation(element.createChild("operation", "signature", signature.toString()));
	}
}
