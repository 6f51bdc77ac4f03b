/* Stand-in for the modelling tool's IRXEAssociation (the tool itself is not available here). */
package com.rational.rxe;

public interface IRXEAssociation extends IRXERelationship {
	IRXEAssociationEnds getAssociationEnds();
}
