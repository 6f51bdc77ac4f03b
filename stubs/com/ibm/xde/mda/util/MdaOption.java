/* Stand-in for the modelling tool's MdaOption: how a lookup treats a missing element. */
package com.ibm.xde.mda.util;

public class MdaOption {
	public static final int NONE = 0;

	public static final int CREATE_IF_MISSING = 1;
}
