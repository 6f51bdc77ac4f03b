/* Stand-in for the modelling tool's MdaDependency: a dependency from a client to a supplier. */
package com.ibm.xde.mda.delegates;

import com.ibm.xde.mda.util.MdaResolver;
import com.rational.rxe.IRXEElement;

public class MdaDependency extends MdaNamedModelElement {
	public MdaDependency(IRXEElement element) {
		super(element);
	}

	/**
	 * The supplier in any open model, or null.
	 */
	public MdaNamedModelElement getMdaSupplier() {
		IRXEElement supplier = element.reference("supplier");
		return supplier == null ? null : new MdaNamedModelElement(supplier);
	}

	public MdaClass getSupplierMdaClass() {
		MdaNamedModelElement supplier = MdaResolver.recognizeMdaType(getMdaSupplier());
		return supplier instanceof MdaClass ? (MdaClass)supplier : null;
	}
}
