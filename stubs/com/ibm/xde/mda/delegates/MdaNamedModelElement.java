/* Stand-in for the modelling tool's MdaNamedModelElement: a named element and its relationships. */
package com.ibm.xde.mda.delegates;

import com.ibm.xde.mda.util.MdaOption;
import com.rational.rxe.IRXEElement;
import com.rational.rxe.IRXERelationships;
import com.rational.rxe.RXEElement;
import com.rational.rxe.RXEList;

import java.util.ArrayList;

public class MdaNamedModelElement extends MdaExtensibleElement {
	public MdaNamedModelElement(IRXEElement element) {
		super(element);
	}

	public String getID() {
		return element.getID();
	}

	public String getName() {
		return element.getName();
	}

	public String getDescription() {
		return element.get("description");
	}

	public IRXEElement getContainer() {
		return element.getContainer();
	}

	/**
	 * The associations and dependencies that have this element as an end, client or supplier.
	 */
	public IRXERelationships getRelationships() {
		ArrayList relationships = element.associations();
		relationships.addAll(element.dependencies("client"));
		relationships.addAll(element.dependencies("supplier"));
		return new RXEList(relationships);
	}

	/**
	 * The dependency from this element to the supplier; with CREATE_IF_MISSING a missing one is
	 * added to this element's container.
	 */
	public MdaDependency findDependencyTo(MdaNamedModelElement supplier, int option) {
		ArrayList dependencies = element.dependencies("client");
		for (int i = 0; i < dependencies.size(); i++) {
			RXEElement dependency = (RXEElement)dependencies.get(i);
			if (dependency.get("supplier").equals(supplier.getID())) {
				return new MdaDependency(dependency);
			}
		}
		if (option != MdaOption.CREATE_IF_MISSING) {
			return null;
		}
		RXEElement owner = getContainer() == null ? element : new RXEElement(getContainer());
		RXEElement dependency = owner.createChild("dependency", "client", getID());
		dependency.set("supplier", supplier.getID());
		return new MdaDependency(dependency);
	}
}
