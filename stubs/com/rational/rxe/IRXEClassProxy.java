/* Stand-in for the modelling tool's IRXEClassProxy: views an element as a class. */
package com.rational.rxe;

public class IRXEClassProxy extends RXEElement {
	public IRXEClassProxy(IRXEElement element) {
		super(element);
	}
}
