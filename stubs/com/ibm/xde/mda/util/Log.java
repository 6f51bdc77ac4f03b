/* Stand-in for the modelling tool's Log: the Output view, here standard output. */
package com.ibm.xde.mda.util;

public class Log {
	public void writeln(String message) {
		System.out.println(message);
	}

	public void write(String message) {
		System.out.print(message);
	}
}
