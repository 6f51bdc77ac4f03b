/* Stand-in for the modelling tool's MdaResolver: gives an element its specific delegate type. */
package com.ibm.xde.mda.util;

import com.ibm.xde.mda.delegates.MdaClass;
import com.ibm.xde.mda.delegates.MdaNamedModelElement;

public class MdaResolver {
	/**
	 * A class element becomes an MdaClass; anything else is returned as it is.
	 */
	public static MdaNamedModelElement recognizeMdaType(MdaNamedModelElement element) {
		if (element != null && element.getRXEElement().getObjectKind().equals("class")) {
			return new MdaClass(element.getRXEElement());
		}
		return element;
	}
}
