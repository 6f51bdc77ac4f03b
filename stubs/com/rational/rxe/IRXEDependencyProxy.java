/* Stand-in for the modelling tool's IRXEDependencyProxy: views an element as a dependency. */
package com.rational.rxe;

public class IRXEDependencyProxy extends RXEElement {
	public IRXEDependencyProxy(IRXEElement element) {
		super(element);
	}
}
