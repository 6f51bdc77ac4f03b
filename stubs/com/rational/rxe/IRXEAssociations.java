/* Stand-in for the modelling tool's IRXEAssociations (the tool itself is not available here). */
package com.rational.rxe;

public interface IRXEAssociations {
	int getCount();

	IRXEAssociation getAssociationByPosition(int position);
}
