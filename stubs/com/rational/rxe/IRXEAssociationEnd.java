/* Stand-in for the modelling tool's IRXEAssociationEnd (the tool itself is not available here). */
package com.rational.rxe;

public interface IRXEAssociationEnd extends IRXEElement {
	String getNavigationKind();

	String getRole();

	IRXEElement getElement();
}
