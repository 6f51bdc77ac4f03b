/* Stand-in for the modelling tool's element collections, which count from 1. */
package com.rational.rxe;

import java.util.ArrayList;

public class RXEList implements IRXEAssociations, IRXEAssociationEnds, IRXEDependencies, IRXERelationships {
	private ArrayList elements;

	public RXEList(ArrayList elements) {
		this.elements = elements;
	}

	public int getCount() {
		return elements.size();
	}

	public IRXEAssociation getAssociationByPosition(int position) {
		return (IRXEAssociation)elements.get(position - 1);
	}

	public IRXEAssociationEnd getAssociationEndByPosition(int position) {
		return (IRXEAssociationEnd)elements.get(position - 1);
	}

	public IRXEDependency getDependencyByPosition(int position) {
		return (IRXEDependency)elements.get(position - 1);
	}

	public IRXERelationship getRelationshipByPosition(int position) {
		return (IRXERelationship)elements.get(position - 1);
	}
}
