/* Stand-in for the modelling tool's IRXEElement (the tool itself is not available here). */
package com.rational.rxe;

public interface IRXEElement {
	String getID();

	String getName();

	String getObjectKind();

	IRXEElement getContainer();
}
