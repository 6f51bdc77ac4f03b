/*
 * Keeps a faces-config XML file in step with a model: managed beans come from model classes, and
 * navigation rules come from Screen objects and their nav case ends. The constructor copies a
 * template when the file is missing, parses the file into a DOM, and caches the first top-level
 * element of each section; these cached elements decide where new beans and rules are inserted, so
 * the sections keep their order. addManagedBean and addNavigationRule look for an element whose id
 * attribute equals the model element's ID, then either build a new element or update the existing
 * one in place, leaving elements with no matching ID untouched. addManagedBean may also create an
 * implementation class in the code model and link it to the bean with a stereotyped dependency,
 * which later supplies managed-bean-class. All changes stay in memory until saveConfiguration
 * writes the indented XML back.
 */
package com.ibm.mda.uxjsf.transform;

import com.ibm.xde.mda.delegates.MdaAssociationEnd;
import com.ibm.xde.mda.delegates.MdaAttribute;
import com.ibm.xde.mda.delegates.MdaClass;
import com.ibm.xde.mda.delegates.MdaDependency;
import com.ibm.xde.mda.delegates.MdaModel;
import com.ibm.xde.mda.delegates.MdaOperation;
import com.ibm.xde.mda.delegates.MdaPackage;
import com.ibm.xde.mda.util.MdaOption;
import com.ibm.xde.mda.util.Signature;
import com.ibm.xde.mda.util.TypeExpression;
import com.rational.rxe.IRXEClass;
import com.rational.rxe.IRXEClassProxy;
import com.rational.rxe.IRXEDependencies;
import com.rational.rxe.IRXEDependency;
import com.rational.rxe.IRXEElement;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds one parsed configuration document per instance. Every method shares the DOM and the cached
 * section elements, and nothing reaches the disk until saveConfiguration is called.
 */
public class JSFConfiguration {
	
	/**
	 * Parsed DOM of the configuration file, set by openConfigFile. It is the factory for every new
	 * element and text node and is what saveConfiguration serializes.
	 */
	private Document document = null;
	
	/**
	 * Document element of the file. The add methods search beneath it and insert new managed-bean
	 * and navigation-rule elements as its direct children.
	 */
	private Element root = null;
	
	/**
	 * First direct child of root with each section tag, found when the file is opened, or null
	 * when the file has none. newManagedBean and newNavRule insert before the first non-null cache
	 * among the later sections, so new entries land ahead of those sections instead of at the end.
	 */
	private Element applicationElement = null;
	private Element factoryElement = null;
	private Element componentElement = null;
	private Element converterElement = null;
	/**
	 * Also set by newManagedBean when it adds the first managed bean to a file that had none.
	 */
	private Element managedBeanElement = null;
	/**
	 * Also set by newNavRule when it adds the first rule, after which newManagedBean places each
	 * later bean in front of that rule.
	 */
	private Element navigationRuleElement = null;
	private Element referencedBeanElement = null;
	private Element renderKitElement = null;
	private Element lifecycleElement = null;
	private Element validatorElement = null;
	
	private MdaPackage sitePackage = null;
	
	/**
	 * When null, addManagedBean skips finding or creating the implementation class and only writes
	 * the XML.
	 */
	private MdaModel codeModel = null;
	
	private IProject project = null;
	
	/**
	 * Syncs one model bean in two steps: it first makes sure an implementation class exists and
	 * has matching accessors, then writes or updates the managed-bean element. The code model step
	 * must come first, because newManagedBean and updateManagedBean read the implementation
	 * through the stereotyped dependency made here to fill managed-bean-class.
	 */
	public void addManagedBean(MdaClass bean) throws IOException {
		
		if(codeModel != null) {

			// A dependency stereotyped as the implementation marks a class that is already linked;
			// when one is found, that class is refreshed and the tagged values are not consulted.
			MdaClass implementation = findManagedBeanImplementation(bean);
			
			if(implementation == null) {
				
				String typeExpStr = null;

				// A tagged value still at its default counts as unset. A class is created only
				// when at least one of the two values is set; otherwise typeExpStr stays null and
				// no class or dependency is made.
				boolean packageSpecified = !bean.isTaggedValueADefault("JSF_1a", "package name");
				boolean classNameSpecified = !bean.isTaggedValueADefault("JSF_1a", "class name");
				
				if(packageSpecified || classNameSpecified) {
					
					String packageName = bean.getTaggedValueAsString("JSF_1a", "package name");
					String className = bean.getTaggedValueAsString("JSF_1a", "class name");
					
					// With package name com.acme and class name Cart, the expression is com.acme,
					// then a dot, then the normalized form of Cart. With only the class name set,
					// the string starts out empty and holds just the dot and the normalized name.
					if(packageSpecified) {
						typeExpStr = packageName;
					} 
					else {
						typeExpStr = "";
					}
					
					if(classNameSpecified) {
						typeExpStr += "." + UX_to_JSF_DesignTransformer.normalizeName(className);
					} else {
						// Without an explicit class name, the bean's own name, normalized the same
						// way, becomes the class name.
						typeExpStr += "." + UX_to_JSF_DesignTransformer.normalizeName(bean.getName());
					}
				}
				
				if(typeExpStr != null) {
					
					TypeExpression typeExp = new TypeExpression(typeExpStr);
					
					implementation = codeModel.findClass(typeExp, MdaOption.CREATE_IF_MISSING);
					
					MdaDependency dep = bean.findDependencyTo(implementation, MdaOption.CREATE_IF_MISSING);
					
					// This stereotype is what findManagedBeanImplementation searches for, so on
					// later runs the lookup above finds the class and the else branch is taken
					// instead of rebuilding the expression.
					dep.addStereotype("JSF_1a", "implementation");
					
					// update the implementation
					updateImplementation(bean, implementation);
				}
			}
			else {
				updateImplementation(bean, implementation);
			}	
		}
		
		String id = bean.getID();

		// The bean's model ID is stored as the id attribute of its managed-bean element, so the
		// match does not depend on the bean's name. The search covers every descendant of root,
		// not only its direct children.
		Element beanElement = findElementByNameId(root, "managed-bean", id);
		
		if(beanElement == null) {
			beanElement = newManagedBean(bean);
		}
		else {
			updateManagedBean(bean, beanElement);
		}
	}
	
	/**
	 * @param bean
	 * @param impl
	 * @throws IOException 
	 */
	private void updateImplementation(MdaClass bean, MdaClass impl) throws IOException {
		
		// Makes the implementation expose a getter and a setter for each bean attribute.
		// Operations the class already has are kept, and nothing is removed for attributes that no
		// longer exist.
		MdaAttribute[] attributes = bean.getMdaAttributes();

		for (int i = 0; i < attributes.length; i++) {
			
			MdaAttribute beanAttr = attributes[i];
			String name = beanAttr.getName();
			String typeExp = beanAttr.getTypeExpression();
			
			// check if there is a get/set method
			String setterStr = "set" + name.substring(0, 1).toUpperCase() + name.substring(1) + "(" + typeExp + "):void";

			// Signatures are built as text: an attribute total of type int gives
			// setTotal(int):void and getTotal():int. The name must not be empty, because
			// substring(0, 1) throws on an empty string.
			Signature sigSetter = new Signature(setterStr);
			
			MdaOperation setter = impl.findOperation(sigSetter, MdaOption.NONE);

			String getterStr = "get" + name.substring(0, 1).toUpperCase() + name.substring(1) + "():" + typeExp;
			
			Signature sigGetter = new Signature(getterStr);

			MdaOperation getter = impl.findOperation(sigGetter, MdaOption.NONE);
	
			// When neither accessor is found, the attribute itself is found or created and given
			// the bean's type, and both accessors are then generated from it. When only one
			// accessor exists, just the missing one is created from its signature, without adding
			// an attribute.
			if(setter == null && getter == null) {
				// create attribute and the getter/setter
				MdaAttribute implAttr = impl.findAttribute(name,MdaOption.CREATE_IF_MISSING);
	
				implAttr.setTypeExpression(typeExp);
					
				getter = implAttr.createGetter();
				setter = implAttr.createSetter();
				
			}
			else {
				
				if(setter == null) {
					setter = impl.createOperation(sigSetter, MdaOption.NONE);
				}
				else if(getter == null) {
					getter = impl.createOperation(sigGetter, MdaOption.NONE);
				}		
			}
		}
	}
	
	/*
	 * 	                          <managed-bean>
                                    <description/>
                                    <display-name/>
                                    <icon/>
                                    <managed-bean-name/>
                                    <managed-bean-class/>
                                    <managed-bean-scope/>
                                    <managed-property>
                                      <property-name/>
                                      <property-class/>
                                      <value/> | <null-value/> | <list-entries/> | <map-entries/>
                                    </managed-property>
                                  </managed-bean>
	 */
	private Element newManagedBean(MdaClass bean) throws IOException {

		// Builds a complete managed-bean element from the model and inserts it among root's
		// children. Children follow the layout in the comment above: description, name, class,
		// scope, then one managed-property per attribute.
		Element mbElm = document.createElement("managed-bean");
		
		mbElm.setAttribute("id", bean.getID());
		
		String descr = bean.getDescription();
		
		// The description is written only when it is non-empty, so no empty description element is
		// produced.
		if(descr != null && descr.length() > 0) {
			Element description = document.createElement("description");
			Text text = document.createTextNode(descr);
			description.appendChild(text);
			mbElm.appendChild(description);
		}
		
		Element nameElement = document.createElement("managed-bean-name");
		String beanName = bean.getName();
		nameElement.appendChild(document.createTextNode(beanName));
		mbElm.appendChild(nameElement);
		
		MdaClass implementation = findManagedBeanImplementation(bean);
		
		// With no linked implementation, the class element is still written and holds an empty
		// string.
		String implType = "";
		if(implementation != null) {
			TypeExpression exp = new TypeExpression(implementation);
			implType = exp.toString();
		}
		Element classElement = document.createElement("managed-bean-class");
		classElement.appendChild(document.createTextNode(implType));
		mbElm.appendChild(classElement);
				
		// The scope text is taken from the tagged value as it is, with no check on its contents.
		String scope = bean.getTaggedValueAsString("JSF_1a", "scope");
		Element scopeElement = document.createElement("managed-bean-scope");
		scopeElement.appendChild(document.createTextNode(scope));
		mbElm.appendChild(scopeElement);
		
		MdaAttribute[] attributes = bean.getMdaAttributes();
		for (int i = 0; i < attributes.length; i++) {
			
			MdaAttribute attr = attributes[i];
			
			appendBeanProperty(attr, mbElm);
		}
		
		// Inserting before the first cached later-section element keeps managed beans ahead of
		// navigation rules, referenced beans, render kits, lifecycle and validators. When none of
		// these exists, the bean is appended at the end.
		if(navigationRuleElement != null) {
			root.insertBefore(mbElm, navigationRuleElement);
		}
		else if(referencedBeanElement != null) {
			root.insertBefore(mbElm, referencedBeanElement);
		}
		else if(renderKitElement != null) {
			root.insertBefore(mbElm, renderKitElement);
		}
		else if(lifecycleElement != null) {
			root.insertBefore(mbElm, lifecycleElement);
		}
		else if(validatorElement != null) {
			root.insertBefore(mbElm, validatorElement);
		}
		else {
			root.appendChild(mbElm);
		}
		
		// Records the first managed bean when the file had none, so the cache matches the
		// document.
		if(managedBeanElement == null) {
			managedBeanElement = mbElm;
		}
		
		return mbElm;
	}
	
	/**
	 * @param attr
	 * @param mbElm
	 * @throws IOException 
	 */
	private void appendBeanProperty(MdaAttribute attr, Element mbElm) throws IOException {
		
		// Creates a managed-property for one attribute and appends it after the bean's existing
		// children. The attribute ID goes into the id attribute so updateManagedBean can match it
		// later.
		Element propElm = document.createElement("managed-property");
	
		propElm.setAttribute("id", attr.getID());

		String descr = attr.getDescription();
		
		if(descr != null && descr.length() > 0) {
			Element description = document.createElement("description");
			Text text = document.createTextNode(descr);
			description.appendChild(text);
			propElm.appendChild(description);
		}
		
		Element nameElement = document.createElement("property-name");
		String propName = attr.getName();
		nameElement.appendChild(document.createTextNode(propName));
		propElm.appendChild(nameElement);
		
		String className = attr.getTypeExpression();
		
		// An attribute with no type expression gets no property-class element.
		if(className != null && className.length() > 0) {
			Element classElement = document.createElement("property-class");
			classElement.appendChild(document.createTextNode(className));
			propElm.appendChild(classElement);
		}
		
		String value = attr.getDefaultValue();
		
		// A non-empty default value becomes a value element; otherwise null-value is written. A
		// new property therefore holds exactly one of the two.
		if(value != null && value.length() > 0) {
			Element valueElement = document.createElement("value");
			valueElement.appendChild(document.createTextNode(value));
			propElm.appendChild(valueElement);
		}
		else {
			Element nullValueElement = document.createElement("null-value");
			propElm.appendChild(nullValueElement);
		}

		mbElm.appendChild(propElm);	
	}
	
	/**
	 * @param bean
	 * @throws IOException 
	 */
	private MdaClass findManagedBeanImplementation(MdaClass bean) throws IOException {
		
		MdaClass impl = null;

		// Scans the bean's dependencies for the first one stereotyped as the implementation and
		// returns its supplier class. Returns null when no dependency carries that stereotype.
		IRXEDependencies dependencies = bean.getDependencyRelationships();
		
		int count = dependencies.getCount();
		
		// The loop runs from 1 to count inclusive, matching the positions passed to
		// getDependencyByPosition.
		for (int i = 1; i <= count; i++) {
			
			IRXEDependency rxeDep = dependencies.getDependencyByPosition(i);

			MdaDependency mdaDep = new MdaDependency(rxeDep);
			
			if(mdaDep.isStereotyped("JSF_1a","implementation")) {
				impl = mdaDep.getSupplierMdaClass();	
				// The first match wins, and any later implementation dependencies are ignored.
				break;
			}
		}
		
		return impl;
	}

	/**
	 * @param bean
	 * @throws IOException 
	 */
	private void updateManagedBean(MdaClass bean, Element managedBeanElement) throws IOException {
		
		// Only direct children are examined, and only the first of each tag. The elements found
		// also serve as insertion anchors when a missing element must be added in its schema
		// position.
		Element descriptionElement = (Element) getFirstNodeOfTypeAndName(managedBeanElement, Node.ELEMENT_NODE, "description");
		Element managedBeanNameElement = (Element) getFirstNodeOfTypeAndName(managedBeanElement, Node.ELEMENT_NODE, "managed-bean-name");
		Element managedBeanClassElement = (Element) getFirstNodeOfTypeAndName(managedBeanElement, Node.ELEMENT_NODE, "managed-bean-class");
		Element managedBeanScopeElement = (Element) getFirstNodeOfTypeAndName(managedBeanElement, Node.ELEMENT_NODE, "managed-bean-scope");
		Element managedPropertyElement = (Element) getFirstNodeOfTypeAndName(managedBeanElement, Node.ELEMENT_NODE, "managed-property");
		Element mapEntriesElement = (Element) getFirstNodeOfTypeAndName(managedBeanElement, Node.ELEMENT_NODE, "map-entries");
		Element listEntriesElement = (Element) getFirstNodeOfTypeAndName(managedBeanElement, Node.ELEMENT_NODE, "list-entries");
		
		String description = bean.getDescription();
		String managedBeanName = bean.getName();
		MdaClass implementation = findManagedBeanImplementation(bean);
		
		// Stays an empty string when no implementation is linked, matching what newManagedBean
		// writes.
		String managedBeanClass = "";
		
		if(implementation != null) {
			TypeExpression exp = new TypeExpression(implementation);
			managedBeanClass = exp.toString();
		}
		
		String scope = bean.getTaggedValueAsString("JSF_1a", "scope");
		
		// check for description
		if(descriptionElement == null && description != null && description.length() > 0) {
			
			// A description is added only when it is missing and non-empty; an existing one is
			// never changed or removed here. It goes before the bean's first child node, which may
			// be whitespace text rather than an element.
			descriptionElement = document.createElement("description");
			descriptionElement.appendChild(document.createTextNode(description));
			
			NodeList nodes = managedBeanElement.getChildNodes();
			
			if(nodes.getLength() > 0) {
				Node n = nodes.item(0);
				managedBeanElement.insertBefore(descriptionElement,n);
			}
			else {
				managedBeanElement.appendChild(descriptionElement);
			}
		}
		
		// check for managed bean name element
		if(managedBeanNameElement == null) {
			
			// A missing name goes before the first of class, scope, managed-property, map-entries
			// or list-entries that exists, keeping the name ahead of all of them; with none
			// present it is appended.
			managedBeanNameElement = document.createElement("managed-bean-name");
			managedBeanNameElement.appendChild(document.createTextNode(managedBeanName));

			if(managedBeanClassElement != null) {
				// add before the managed-bean-class tag
				managedBeanElement.insertBefore(managedBeanNameElement, managedBeanClassElement);
			}
			else if(managedBeanScopeElement != null) {
				managedBeanElement.insertBefore(managedBeanNameElement, managedBeanScopeElement);
			}
			else if(managedPropertyElement != null) {
				managedBeanElement.insertBefore(managedBeanNameElement, managedPropertyElement);
			}
			else if(mapEntriesElement != null) {
				managedBeanElement.insertBefore(managedBeanNameElement, mapEntriesElement);
			}
			else if(listEntriesElement != null) {
				managedBeanElement.insertBefore(managedBeanNameElement, listEntriesElement);
			}
			else {
				managedBeanElement.appendChild(managedBeanNameElement);
			}
		}
		else {
			// A name element with no text node yields null, which also triggers a rewrite, so the
			// text gets filled in.
			String currentBeanName = getTextContent(managedBeanNameElement);
			
			if(currentBeanName == null || !currentBeanName.equals(managedBeanName)) {
				setTextContent(managedBeanName, managedBeanNameElement);
			}
		}

		// check for managed bean class element
		if(managedBeanClassElement == null) {
			
			// Uses the same placement rule one step further on: before scope, properties, map
			// entries or list entries, otherwise at the end.
			managedBeanClassElement = document.createElement("managed-bean-class");
			managedBeanClassElement.appendChild(document.createTextNode(managedBeanClass));

			if(managedBeanScopeElement != null) {
				// add before the managed-bean-scope tag
				managedBeanElement.insertBefore(managedBeanClassElement, managedBeanScopeElement);
			}
			else if(managedPropertyElement != null) {
				managedBeanElement.insertBefore(managedBeanClassElement, managedPropertyElement);
			}
			else if(mapEntriesElement != null) {
				managedBeanElement.insertBefore(managedBeanClassElement, mapEntriesElement);
			}
			else if(listEntriesElement != null) {
				managedBeanElement.insertBefore(managedBeanClassElement, listEntriesElement);
			}
			else {
				managedBeanElement.appendChild(managedBeanClassElement);
			}
		}
		else {
			String currentBeanClass = getTextContent(managedBeanClassElement);
			if(currentBeanClass == null || !currentBeanClass.equals(managedBeanClass)) {
				setTextContent(managedBeanClass, managedBeanClassElement);
			}
		}
		
		// check for managed bean scope element
		if(managedBeanScopeElement == null) {
			
			managedBeanScopeElement = document.createElement("managed-bean-scope");
			managedBeanScopeElement.appendChild(document.createTextNode(scope));

			if(managedPropertyElement != null) {
				managedBeanElement.insertBefore(managedBeanScopeElement, managedPropertyElement);
			}
			else if(mapEntriesElement != null) {
				managedBeanElement.insertBefore(managedBeanScopeElement, mapEntriesElement);
			}
			else if(listEntriesElement != null) {
				managedBeanElement.insertBefore(managedBeanScopeElement, listEntriesElement);
			}
			else {
				managedBeanElement.appendChild(managedBeanScopeElement);
			}
		}
		else {
			String currentScope = getTextContent(managedBeanScopeElement);
			
			// Unlike the name and class, the scope is rewritten only when a text node already
			// exists, so an empty scope element stays empty.
			if(currentScope != null && !currentScope.equals(scope)) {
				setTextContent(scope, managedBeanScopeElement);
			}
		}
		
		// update the managed properties

		MdaAttribute[] attributes = bean.getMdaAttributes();
		// Properties are matched by attribute ID among all descendants of this bean. Matched ones
		// are updated in place and new attributes are appended at the end, while property elements
		// whose id matches no current attribute are left as they are.
		for (int i = 0; i < attributes.length; i++) {
			
			MdaAttribute attr = attributes[i];
			
			String id = attr.getID();
			
			Element elm = findElementByNameId(managedBeanElement, "managed-property", id);
			
			if(elm != null) {
				// update this managed bean property
				updateManagedProperty(attr, elm);
			}
			else {
				appendBeanProperty(attr, managedBeanElement);
			}
			
		}
	}

	/**
	 * @param attr
	 * @param managedPropertyElement
	 * @throws IOException 
	 */
	private void updateManagedProperty(MdaAttribute attr, Element managedPropertyElement) throws IOException {

		// Does for one property what updateManagedBean does for a bean: it reads the first direct
		// child of each tag, fixes the name and class in place, then settles the value.
		Element descriptionElement = (Element) getFirstNodeOfTypeAndName(managedPropertyElement, Node.ELEMENT_NODE, "description");
		Element propertyNameElement = (Element) getFirstNodeOfTypeAndName(managedPropertyElement, Node.ELEMENT_NODE, "property-name");
		Element propertyClassElement = (Element) getFirstNodeOfTypeAndName(managedPropertyElement, Node.ELEMENT_NODE, "property-class");
		Element mapEntriesElement = (Element) getFirstNodeOfTypeAndName(managedPropertyElement, Node.ELEMENT_NODE, "map-entries");
		Element nullValueElement = (Element) getFirstNodeOfTypeAndName(managedPropertyElement, Node.ELEMENT_NODE, "null-value");
		Element valueElement = (Element) getFirstNodeOfTypeAndName(managedPropertyElement, Node.ELEMENT_NODE, "value");
		Element listEntriesElement = (Element) getFirstNodeOfTypeAndName(managedPropertyElement, Node.ELEMENT_NODE, "list-entries");
		
		String description = attr.getDescription();
		String propertyName = attr.getName();
		String propertyClass = attr.getTypeExpression();
		String value = attr.getDefaultValue();
		
		// check for description
		if(descriptionElement == null && description != null && description.length() > 0) {
			
			// As for beans, a missing non-empty description is placed in front of the first child
			// node, and an existing description keeps its text.
			descriptionElement = document.createElement("description");
			descriptionElement.appendChild(document.createTextNode(description));
			
			NodeList nodes = managedPropertyElement.getChildNodes();
			
			if(nodes.getLength() > 0) {
				Node n = nodes.item(0);
				managedPropertyElement.insertBefore(descriptionElement,n);
			}
			else {
				managedPropertyElement.appendChild(descriptionElement);
			}
		}
		
		// check for property name element
		if(propertyNameElement == null) {
			
			// Placed before the first of class, map-entries, null-value, value or list-entries
			// that exists, otherwise appended.
			propertyNameElement = document.createElement("property-name");
			propertyNameElement.appendChild(document.createTextNode(propertyName));
			
			if(propertyClassElement != null) {
				managedPropertyElement.insertBefore(propertyNameElement, propertyClassElement);
			}
			else if(mapEntriesElement != null) {
				managedPropertyElement.insertBefore(propertyNameElement, mapEntriesElement);
			}
			else if(nullValueElement != null) {
				managedPropertyElement.insertBefore(propertyNameElement, nullValueElement);
			}
			else if(valueElement != null) {
				managedPropertyElement.insertBefore(propertyNameElement, valueElement);
			}
			else if(listEntriesElement != null) {
				managedPropertyElement.insertBefore(propertyNameElement, listEntriesElement);
			}
			else {
				managedPropertyElement.appendChild(propertyNameElement);
			}
		}
		else {
			String currentPropertyName = getTextContent(propertyNameElement);
			// Rewritten only when a text node is present and differs, so a name element with no
			// text stays empty.
			if(currentPropertyName != null && !currentPropertyName.equals(propertyName)) {
				setTextContent(propertyName, propertyNameElement);
			}
		}
		
		// check for property class element
		if(propertyClassElement == null) {
			
			// A new property-class goes ahead of any entries or value element, and its text is the
			// attribute's type expression as it stands.
			propertyClassElement = document.createElement("property-class");
			propertyClassElement.appendChild(document.createTextNode(propertyClass));
			
			if(mapEntriesElement != null) {
				managedPropertyElement.insertBefore(propertyClassElement, mapEntriesElement);
			}
			else if(nullValueElement != null) {
				managedPropertyElement.insertBefore(propertyClassElement, nullValueElement);
			}
			else if(valueElement != null) {
				managedPropertyElement.insertBefore(propertyClassElement, valueElement);
			}
			else if(listEntriesElement != null) {
				managedPropertyElement.insertBefore(propertyClassElement, listEntriesElement);
			}
			else {
				managedPropertyElement.appendChild(propertyClassElement);
			}
		}
		else {
			String currentPropertyClass = getTextContent(propertyClassElement);
			if(currentPropertyClass != null && !currentPropertyClass.equals(propertyClass)) {
				setTextContent(propertyClass, propertyClassElement);
			}
		}
		
		// remove map or list elements if present
		if(mapEntriesElement != null) {
			// Map and list entries are dropped, so after the step below only a value or a
			// null-value remains.
			managedPropertyElement.removeChild(mapEntriesElement);
		}
		
		if(listEntriesElement != null) {
			managedPropertyElement.removeChild(listEntriesElement);
		}

		// A null or empty default value leaves only null-value; a non-empty one leaves only value
		// with that text. New value and null-value elements are appended at the end of the
		// property.
		if(value == null || value.length() == 0) {

			if(valueElement != null) {
				managedPropertyElement.removeChild(valueElement);
			}
			
			if(nullValueElement == null) {
				nullValueElement = document.createElement("null-value");
				managedPropertyElement.appendChild(nullValueElement);
			}
		}
		else {
			
			if(nullValueElement != null) {
				managedPropertyElement.removeChild(nullValueElement);
			}
			
			if(valueElement == null) {
				valueElement = document.createElement("value");
				valueElement.appendChild(document.createTextNode(value));
				managedPropertyElement.appendChild(valueElement);
			}
			else {
				// An existing value element keeps its place, and only its first text node is
				// replaced.
				setTextContent(value, valueElement);
			}
		}
	}

	/*
	 * <navigation-rule id="_DHkEUPmrEdyCSqtXiZqu-w">
                            <description></description> 
                            <display-name></display-name> 
                            <icon></icon>
                            <from-view-id></from-view-id>
                            <navigation-case id="_DHkEU_mrEdyCSqtXiZqu-w">
                              <description></description> 
                              <display-name></display-name> 
                              <icon></icon>
                              <from-action></from-action>
                              <from-outcome></from-outcome>
                              <to-view-id></to-view-id>
                              <redirect></redirect>
                            </navigation-case>
                          </navigation-rule>
	 */
	
	public void addNavigationRule(Screen from) throws IOException {
		
		// The screen's id identifies its navigation-rule through the id attribute, and the search
		// spans all of root's descendants.
		String id = from.getId();
		
		Element navElm = findElementByNameId(root, "navigation-rule", id);
		
		if(navElm == null) {
			newNavRule(from);
		}
		else {
			updateNavRule(from, navElm);
		}
	}

	/**
	 * @param from
	 * @throws IOException 
	 */
	private void newNavRule(Screen from) throws IOException {

		// Builds a navigation-rule for the screen with its id, an optional description, a
		// from-view-id from the screen's relative path, and one navigation-case per nav case end,
		// in that order.
		Element navRule = document.createElement("navigation-rule");
		
		navRule.setAttribute("id", from.getId());
		
		String descr = from.getDescription();
		
		if(descr != null && descr.length() > 0) {
			Element description = document.createElement("description");
			Text text = document.createTextNode(descr);
			description.appendChild(text);
			navRule.appendChild(description);
		}
		
		Element fromViewId = document.createElement("from-view-id");
		String path = from.getRelativeScreenPath();
		Text text = document.createTextNode(path);
		fromViewId.appendChild(text);
		navRule.appendChild(fromViewId);

		MdaAssociationEnd[] navCases = from.getNavCaseEnds();
		
		for (int i = 0; i < navCases.length; i++) {
			
			MdaAssociationEnd end = navCases[i];
			addNavCase(end, navRule);
		}
		
		// Placed ahead of the first cached referenced-bean, render-kit, lifecycle or validator
		// element, otherwise appended.
		if(referencedBeanElement != null) {
			root.insertBefore(navRule, referencedBeanElement);
		}
		else if(renderKitElement != null) {
			root.insertBefore(navRule, renderKitElement);
		}
		else if(lifecycleElement != null) {
			root.insertBefore(navRule, lifecycleElement);
		}
		else if(validatorElement != null) {
			root.insertBefore(navRule, validatorElement);
		}
		else {
			root.appendChild(navRule);
		}
		
		// Caching the first rule makes later newManagedBean calls insert beans in front of it.
		if(navigationRuleElement == null) {
			navigationRuleElement = navRule;
		}
	}

	/**
	 * @param end
	 * @param navRule
	 * @throws IOException 
	 * @throws DOMException 
	 */
	private void addNavCase(MdaAssociationEnd end, Element navRule) throws DOMException, IOException {

		// Builds one navigation-case from an association end and appends it as the rule's last
		// child: the id comes from the end's ID, the description is optional, and from-outcome
		// comes from the end's role name.
		Element navCase = document.createElement("navigation-case");
		
		navCase.setAttribute("id",end.getID());
		
		String descr = end.getDescription();
		
		if(descr != null && descr.length() > 0) {
			Element description = document.createElement("description");
			Text text = document.createTextNode(descr);
			description.appendChild(text);
			navCase.appendChild(description);
		}
		
		Element fromOutcome = document.createElement("from-outcome");
		String name = end.getRole();
		Text text = document.createTextNode(name);
		fromOutcome.appendChild(text);
		navCase.appendChild(fromOutcome);
		
		// lookup target page
		IRXEElement rxeElm = end.getElement();
		
		// The end's element is wrapped as a Screen to get the to-view-id only when its kind is
		// class, compared ignoring case. For any other kind, the case is written without a
		// to-view-id.
		if(rxeElm.getObjectKind().equalsIgnoreCase("class")) {
			IRXEClass rxeCls = new IRXEClassProxy(rxeElm);
			MdaClass mdaCls = new MdaClass(rxeCls);
			Screen targetScreen = new Screen(mdaCls);
			String targetPath = targetScreen.getRelativeScreenPath();

			Element toViewId = document.createElement("to-view-id");
			text = document.createTextNode(targetPath);
			toViewId.appendChild(text);
			navCase.appendChild(toViewId);
		}
			
		navRule.appendChild(navCase);
		
	}

	/**
	 * @param from
	 * @param navRule
	 * @throws IOException 
	 */
	private void updateNavRule(Screen from, Element navRule) throws IOException {
		
		// An existing description gets the screen's text, or is removed when that text is empty. A
		// missing description is not added here.
		String descr = from.getDescription();
		
		Element descriptionElement = null;
		Node descriptionNode = getFirstNodeOfTypeAndName(navRule, Node.ELEMENT_NODE, "description");
		
		if(descriptionNode != null) {
			descriptionElement = (Element) descriptionNode;
			
			if(descr == null || descr.length() == 0) {
				navRule.removeChild(descriptionElement);
			} else {
				setTextContent(descr, descriptionElement);
			}
		}		
		
		// check for from-view-id element
		Element fromViewId = (Element) getFirstNodeOfTypeAndName(navRule, Node.ELEMENT_NODE, "from-view-id");
		
		// from-view-id is created only when it is missing, and it goes ahead of the first
		// navigation-case so it precedes the cases. An existing one keeps its path even if the
		// screen's path has changed.
		if(fromViewId == null) {
			
			String path = from.getRelativeScreenPath();
			
			fromViewId = document.createElement("from-view-id");
			fromViewId.appendChild(document.createTextNode(path));
			
			Node firstNavCase = getFirstNodeOfTypeAndName(navRule, Node.ELEMENT_NODE, "navigation-case");
			
			if(firstNavCase == null) {
				navRule.appendChild(fromViewId);
			}
			else {
				navRule.insertBefore(fromViewId, firstNavCase);
			}
			
		}
		
		// check for navCases that need to be updated
		MdaAssociationEnd[] navCases = from.getNavCaseEnds();
		
		// Cases are matched by end ID. New ends are appended as cases and matched ones are
		// updated, while cases with no matching end stay in the rule.
		for (int i = 0; i < navCases.length; i++) {
			
			MdaAssociationEnd navCaseEnd = navCases[i];	
			String id = navCaseEnd.getID();
			
			Element navCaseNode = findNavCaseElement(navRule, id);
			
			if(navCaseNode == null) {
				addNavCase(navCaseEnd, navRule);
			}
			else {
				updateNavCase(navCaseEnd, navCaseNode);
			}
		}
	}

	/**
	 * @param navCaseEnd
	 * @param navCaseElement
	 * @throws IOException 
	 */
	private void updateNavCase(MdaAssociationEnd navCaseEnd, Element navCaseElement) throws IOException {
		
		// Reads the first direct child of each tag in the navigation-case. from-outcome and
		// to-view-id are kept in step with the model, with to-view-id and redirect serving as
		// insertion anchors.
		Element descriptionElement = (Element) getFirstNodeOfTypeAndName(navCaseElement, Node.ELEMENT_NODE, "description");
		Element displayNameElement = (Element) getFirstNodeOfTypeAndName(navCaseElement, Node.ELEMENT_NODE, "display-name");
		Element iconElement = (Element) getFirstNodeOfTypeAndName(navCaseElement, Node.ELEMENT_NODE, "icon");
		Element fromActionElement = (Element) getFirstNodeOfTypeAndName(navCaseElement, Node.ELEMENT_NODE, "from-action");
		Element fromOutcomeElement = (Element) getFirstNodeOfTypeAndName(navCaseElement, Node.ELEMENT_NODE, "from-outcome");
		Element toViewIdElement = (Element) getFirstNodeOfTypeAndName(navCaseElement, Node.ELEMENT_NODE, "to-view-id");
		Element redirectElement = (Element) getFirstNodeOfTypeAndName(navCaseElement, Node.ELEMENT_NODE, "redirect");
		
		String description = navCaseEnd.getDescription();
		String fromOutcome = navCaseEnd.getRole();
		
		// Here the end's element is wrapped as a Screen directly, without the class-kind check
		// that addNavCase makes.
		Screen toScreen = new Screen(navCaseEnd.getElement());
		String toViewId = toScreen.getRelativeScreenPath();
		
		// An empty description is treated as none, so null and an empty string lead to the same
		// branches below.
		if(description != null && description.length() == 0) {
			description = null;
		}

		// check for descriptionElement and update its value
		if(descriptionElement == null) {
			// A missing description is inserted before the case's first child node only when the
			// model has text. The text of an existing description is not updated.
			if(description != null) {
				descriptionElement = document.createElement("description");
				descriptionElement.appendChild(document.createTextNode(description));
				
				NodeList nodes = navCaseElement.getChildNodes();
	
				if(nodes.getLength() > 0) {
					Node n = nodes.item(0);
					navCaseElement.insertBefore(descriptionElement,n);
				}
				else {
					navCaseElement.appendChild(descriptionElement);
				}
			}
		}
		else {
			// An existing description is removed only when it carries an id attribute and the
			// model has no description; one without an id is kept.
			if(descriptionElement.hasAttribute("id") && description == null) {
				navCaseElement.removeChild(descriptionElement);
			}
		}
		
		// check for fromOutcomeElement and update its value
		if(fromOutcomeElement == null) {
			fromOutcomeElement = document.createElement("from-outcome");
			fromOutcomeElement.appendChild(document.createTextNode(fromOutcome));
			
			// A new from-outcome goes before to-view-id, or else before redirect, whichever is
			// found first in that order, otherwise at the end.
			if(toViewIdElement != null) {
				navCaseElement.insertBefore(fromOutcomeElement, toViewIdElement);
			}
			else if(redirectElement != null) {
				navCaseElement.insertBefore(fromOutcomeElement, redirectElement);
			}
			else {
				navCaseElement.appendChild(fromOutcomeElement);
			}
		}
		else {
			String currentFromOutcome = getTextContent(fromOutcomeElement);
			
			// Rewritten when the text differs or there is no text node, so an empty from-outcome
			// gets filled.
			if(currentFromOutcome == null || !currentFromOutcome.equals(fromOutcome)) {
				setTextContent(fromOutcome, fromOutcomeElement);
			}
		}
		
		// check for to-view-id element and update its value
		if(toViewIdElement == null) {
			toViewIdElement = document.createElement("to-view-id");
			toViewIdElement.appendChild(document.createTextNode(toViewId));
			
			// A new to-view-id goes before redirect when one is present, otherwise at the end.
			if(redirectElement != null) {
				navCaseElement.insertBefore(toViewIdElement, redirectElement);
			}
			else {
				navCaseElement.appendChild(toViewIdElement);	
			}
		}
		else {
			
			String currentToViewId = getTextContent(toViewIdElement);
			
			if(currentToViewId == null || !currentToViewId.equals(toViewId)) {
				setTextContent(toViewId, toViewIdElement);
			}
		}
	}

	/**
	 * @param navRuleElement
	 * @param id
	 */
	private Element findNavCaseElement(Element navRuleElement, String id) {
		
		// Matches by id among all descendants of the rule.
		return findElementByNameId(navRuleElement, "navigation-case", id);
	}
	
	private Element findElementByNameId(Element parent, String name, String id) {
		
		Element elm = null;
		
		// getElementsByTagName returns matching descendants at any depth in document order, so the
		// first element with that tag and an equal id attribute wins. DOM's getAttribute returns
		// an empty string for a missing attribute, so elements without an id never match a
		// non-empty id.
		NodeList elements = parent.getElementsByTagName(name);

		int count = elements.getLength();
		for (int i = 0; i < count; i++) {
			
			Node n = elements.item(i);
			
			if(n.getNodeType() == Node.ELEMENT_NODE) {
				
				Element e = (Element)n;
				
				String eId = e.getAttribute("id");
				
				if(eId != null && eId.equals(id)) {
					elm = e;
					break;
				}
			}
		}
		
		return elm;
	}
	
	private String getTextContent(Element element) {
		
		String text = null;
		
		// Returns the value of the first direct text child only, or null when there is none. CDATA
		// sections and later text nodes are not included, so text split across several nodes comes
		// back only in part.
		Node textNode = this.getFirstNodeOfType(element,Node.TEXT_NODE);
		
		if(textNode != null) {
			text = textNode.getNodeValue();
		}
		
		return text;
	}
	
	/**
	 * @param text
	 * @param element
	 */
	private String setTextContent(String text, Element element) {

		// Replaces the value of the first direct text child, or appends a new text node when there
		// is none; other child nodes stay in place. The given text is returned unchanged.
		Node textNode = this.getFirstNodeOfType(element,Node.TEXT_NODE);
		
		if(textNode == null) {
			
			textNode = document.createTextNode(text);
			element.appendChild(textNode);
		}
		else {
			textNode.setNodeValue(text);
		}
		
		return text;
	}

	private Element getFirstChildElementByName(Element parent, String elementName) {
		
		// Casts the first direct child element with that tag name, or returns null when there is
		// none.
		return (Element) getFirstNodeOfTypeAndName(parent, Node.ELEMENT_NODE, elementName);
	}

	private Node getFirstNodeOfType(Element parent, short nodeType) {
		
		Node node = null;
		
		// Looks only at direct children, unlike findElementByNameId, and returns the first node of
		// the given type or null.
		NodeList children = parent.getChildNodes();
		
		int count = children.getLength();
		
		for (int i = 0; i < count; i++) {
			
			Node n = children.item(i);
			
			if(n.getNodeType() == nodeType) {
				node = n;
				break;
			}
		}
		
		return node;
	}

	private Node getFirstNodeOfTypeAndName(Element parent, short nodeType, String nodeName) {
		
		Node node = null;
		
		NodeList children = parent.getChildNodes();
		
		int count = children.getLength();
		
		for (int i = 0; i < count; i++) {
			
			Node n = children.item(i);
			
			// Node names are compared exactly, so a prefixed tag such as f:managed-bean does not
			// match managed-bean.
			if(n.getNodeType() == nodeType && n.getNodeName().equals(nodeName)) {
				node = n;
				break;
			}
		}
		
		return node;
	}

	/**
	 * 
	 * @param file
	 * @throws IOException
	 * @throws CoreException
	 */
	public void saveConfiguration(IFile file) throws IOException, CoreException {
		
		// Serializes the whole document element into a string with indentation, then writes it to
		// the workspace file. Call it after the add methods, because until then every change
		// exists only in the DOM.
		OutputFormat format = new OutputFormat(document);
		format.setIndenting(true);
		
		StringWriter writer = new StringWriter();
		
		XMLSerializer serial = new XMLSerializer( writer, format );
		
		serial.asDOMSerializer();
		serial.serialize( document.getDocumentElement() );

		// The bytes are in the encoding that the XML declaration names.
		ByteArrayInputStream inStream = new ByteArrayInputStream(writer.toString().getBytes(format.getEncoding()));
		
		// setContents with force true writes even when the resource is out of sync with the file
		// system, and keepHistory false skips local history. create is used when the file is not
		// there yet.
		if(file.exists()) {
			file.setContents(inStream, true, false, null);
		}
		else {
			file.create(inStream, true, null);
		}
	}
	
	/**
	 * 
	 * @param file
	 * @throws IOException
	 * @throws CoreException
	 */
	private void openConfigFile(IFile file) throws IOException, CoreException {
	
		// Parses the file into the DOM and fills root and the section caches, all of which must be
		// ready before any add method runs.
		DOMParser parser = new DOMParser();
		
		try {

			// do not resolve external entities
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// Parser features take effect only when set before parse, so these calls must stay
			// ahead of it.
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			InputStream inStream = file.getContents();
			InputSource inSource = new InputSource(inStream);
			
			parser.parse(inSource);
			
			document = parser.getDocument();
			root = document.getDocumentElement();

			NodeList childNodes = root.getChildNodes();
				
			int count = childNodes.getLength();
			// Walks root's direct children once, skipping text, comments and other non-element
			// nodes. The null check on each cache keeps the first element of each tag, which is
			// the anchor that newManagedBean and newNavRule rely on.
			for (int i = 0; i < count; i++) {
				
				Node childNode = childNodes.item(i);
				
				String nodeName = childNode.getNodeName();
				int nodeType = childNode.getNodeType();
				
				if(nodeType == Node.ELEMENT_NODE) {

					if(applicationElement == null && nodeName.equals("application")) {
						applicationElement = (Element)childNode;
					}
					
					if(factoryElement == null && nodeName.equals("factory")) {
						factoryElement = (Element)childNode;
					}
					
					if(componentElement == null && nodeName.equals("component")) {
						componentElement = (Element)childNode;
					}
					
					if(converterElement == null && nodeName.equals("converter")) {
						converterElement = (Element)childNode;
					}
					
					if(managedBeanElement == null && nodeName.equals("managed-bean")) {
						managedBeanElement = (Element)childNode;
					}
					
					if(navigationRuleElement == null && nodeName.equals("navigation-rule")) {
						navigationRuleElement = (Element)childNode;
					}
					
					if(referencedBeanElement == null && nodeName.equals("referenced-bean")) {
						referencedBeanElement = (Element)childNode;
					}
					
					if(renderKitElement == null && nodeName.equals("render-kit")) {
						renderKitElement = (Element)childNode;
					}
					
					if(lifecycleElement == null && nodeName.equals("lifecycle")) {
						lifecycleElement = (Element)childNode;
					}
					
					if(validatorElement == null && nodeName.equals("validator")) {
						validatorElement = (Element)childNode;
					}
				}
			}
		} 
		catch (SAXException e) {
			// Parse errors are wrapped, so callers deal only with IOException and CoreException.
			throw new IOException(e);
		}
	}
	
	private void initializeConfigFile(IFile file) throws Exception {
		// Copies the bundled faces-config template from the plugin into the workspace file, so
		// openConfigFile has a document to parse when the file did not exist.
		File initialConfigFile = UX_to_JSF_DesignTransformer.getFileInPlugin("templates/faces-config.xml");
		UX_to_JSF_DesignTransformer.copyFile(initialConfigFile, file);
	}
	
	public JSFConfiguration(IFile file, MdaPackage sitePackage, MdaModel codeModel, IProject project) throws Exception {
		
		// The fields are set first, the template is copied only when the file is absent, and
		// parsing comes last, so document, root and the caches are ready before any public method
		// runs.
		this.sitePackage = sitePackage;
		this.codeModel = codeModel;
		this.project = project;
		
		if(!file.exists()) {
			initializeConfigFile(file);
		}
		
		// initialize the root file
		openConfigFile(file);
	}
	
	/**
	 * Being private, it leaves every outside instance to come from the public constructor, which
	 * always parses a document.
	 */
	private JSFConfiguration() {
		// do not allow creation with no params
	}
}
