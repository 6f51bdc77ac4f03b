/*
 * Stand-in for the modelling tool's model elements: one class for every kind of element. It wraps
 * one element of the stand-in's plain XML model file, and all its state lives in that element.
 */
package com.rational.rxe;

import java.util.ArrayList;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RXEElement implements IRXEClass, IRXEAssociation, IRXEAssociationEnd, IRXEDependency {
	private Element node;

	public RXEElement(Element node) {
		this.node = node;
	}

	public RXEElement(IRXEElement element) {
		this(((RXEElement)element).node);
	}

	public String getID() {
		return get("id");
	}

	public String getName() {
		return get("name");
	}

	public String getObjectKind() {
		return node.getTagName();
	}

	public IRXEElement getContainer() {
		Node parent = node.getParentNode();
		return parent instanceof Element ? new RXEElement((Element)parent) : null;
	}

	public String getNavigationKind() {
		return get("navigation");
	}

	public String getRole() {
		return get("role");
	}

	public IRXEElement getElement() {
		return reference("element");
	}

	public IRXEAssociationEnds getAssociationEnds() {
		return new RXEList(children("end"));
	}

	public Document getDocument() {
		return node.getOwnerDocument();
	}

	/**
	 * The attribute's value, "" when unset.
	 */
	public String get(String attribute) {
		return node.getAttribute(attribute);
	}

	public void set(String attribute, String value) {
		node.setAttribute(attribute, value);
		RXEApplication.getApplication().changed(node);
	}

	/**
	 * The element that the attribute names by id in any open model, or null.
	 */
	public RXEElement reference(String attribute) {
		Element found = RXEApplication.getApplication().find(get(attribute));
		return found == null ? null : new RXEElement(found);
	}

	public ArrayList children(String kind) {
		ArrayList result = new ArrayList();
		NodeList nodes = node.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeName().equals(kind)) {
				result.add(new RXEElement((Element)nodes.item(i)));
			}
		}
		return result;
	}

	/**
	 * The first child of that kind with the name; a missing one is added when create is true,
	 * else null.
	 */
	public RXEElement child(String kind, String name, boolean create) {
		ArrayList children = children(kind);
		for (int i = 0; i < children.size(); i++) {
			RXEElement child = (RXEElement)children.get(i);
			if (child.getName().equals(name)) {
				return child;
			}
		}
		return create ? createChild(kind, "name", name) : null;
	}

	/**
	 * Adds a child of that kind with a fresh id.
	 */
	public RXEElement createChild(String kind, String attribute, String value) {
		Element child = node.getOwnerDocument().createElement(kind);
		child.setAttribute("id", UUID.randomUUID().toString());
		child.setAttribute(attribute, value);
		node.appendChild(child);
		RXEApplication.getApplication().changed(node);
		return new RXEElement(child);
	}

	/**
	 * The associations, across the open models, with an end on this element.
	 */
	public ArrayList associations() {
		ArrayList result = new ArrayList();
		ArrayList ends = RXEApplication.getApplication().all("end");
		for (int i = 0; i < ends.size(); i++) {
			RXEElement end = new RXEElement((Element)ends.get(i));
			if (end.get("element").equals(getID())) {
				result.add(end.getContainer());
			}
		}
		return result;
	}

	/**
	 * The dependencies, across the open models, whose attribute (client or supplier) names this
	 * element.
	 */
	public ArrayList dependencies(String attribute) {
		ArrayList result = new ArrayList();
		ArrayList dependencies = RXEApplication.getApplication().all("dependency");
		for (int i = 0; i < dependencies.size(); i++) {
			RXEElement dependency = new RXEElement((Element)dependencies.get(i));
			if (dependency.get(attribute).equals(getID())) {
				result.add(dependency);
			}
		}
		return result;
	}
}
