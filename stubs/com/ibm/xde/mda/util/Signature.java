/* Stand-in for the modelling tool's Signature: an operation's signature, such as getName():String. */
package com.ibm.xde.mda.util;

public class Signature {
	private String text;

	public Signature(String text) {
		this.text = text;
	}

	public String toString() {
		return text;
	}
}
