/* Stand-in for the modelling tool's MdaExtensibleElement: the stereotypes and tagged values of an element. */
package com.ibm.xde.mda.delegates;

import com.rational.rxe.IRXEElement;
import com.rational.rxe.RXEElement;

import java.util.ArrayList;

public class MdaExtensibleElement {
	protected RXEElement element;

	public MdaExtensibleElement(IRXEElement element) {
		this.element = new RXEElement(element);
	}

	public IRXEElement getRXEElement() {
		return element;
	}

	public boolean isStereotyped(String profile, String name) {
		return ("," + element.get("stereotypes") + ",").indexOf("," + profile + "::" + name + ",") >= 0;
	}

	public String getStereotypesAsString(String separator) {
		return element.get("stereotypes").replace(",", separator);
	}

	public void addStereotype(String profile, String name) {
		if (!isStereotyped(profile, name)) {
			String stereotypes = element.get("stereotypes");
			element.set("stereotypes", (stereotypes.length() > 0 ? stereotypes + "," : "") + profile + "::" + name);
		}
	}

	/**
	 * The tagged value, "" when unset.
	 */
	public String getTaggedValueAsString(String profile, String name) {
		RXEElement tag = findTag(profile, name);
		return tag == null ? "" : tag.get("value");
	}

	public boolean isTaggedValueADefault(String profile, String name) {
		return findTag(profile, name) == null;
	}

	private RXEElement findTag(String profile, String name) {
		ArrayList tags = element.children("tag");
		for (int i = 0; i < tags.size(); i++) {
			RXEElement tag = (RXEElement)tags.get(i);
			if (tag.get("profile").equals(profile) && tag.getName().equals(name)) {
				return tag;
			}
		}
		return null;
	}
}
