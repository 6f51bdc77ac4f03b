/* Stand-in for the modelling tool's IRXERelationships (the tool itself is not available here). */
package com.rational.rxe;

public interface IRXERelationships {
	int getCount();

	IRXERelationship getRelationshipByPosition(int position);
}
