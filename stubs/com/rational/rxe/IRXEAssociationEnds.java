/* Stand-in for the modelling tool's IRXEAssociationEnds (the tool itself is not available here). */
package com.rational.rxe;

public interface IRXEAssociationEnds {
	int getCount();

	IRXEAssociationEnd getAssociationEndByPosition(int position);
}
