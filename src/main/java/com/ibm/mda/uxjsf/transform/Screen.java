/*
 * Screen turns one model class into a JSF page by writing generated tags into an existing or newly
 * seeded JSP file. writeJSP works out the page path from a tagged value or from the enclosing
 * packages, parses the file into the shared jsp field, and then rewrites tags for the class's own
 * attributes. It then does the same for the attributes of form classes reached through
 * dependencies, and saves the file. Each attribute's first JSF_1a stereotype picks a TagDefinition
 * from the static table, and that definition renders an h: tag. The tag replaces the fragment with
 * the same id, or is inserted if no such fragment exists. getNavCaseEnds separately reports
 * directed associations that lead to other screen classes.
 */
package com.ibm.mda.uxjsf.transform;

import com.ibm.xde.mda.delegates.MdaAssociation;
import com.ibm.xde.mda.delegates.MdaAssociationEnd;
import com.ibm.xde.mda.delegates.MdaAttribute;
import com.ibm.xde.mda.delegates.MdaClass;
import com.ibm.xde.mda.delegates.MdaDependency;
import com.ibm.xde.mda.delegates.MdaNamedModelElement;
import com.ibm.xde.mda.delegates.MdaPackage;
import com.ibm.xde.mda.util.MdaResolver;
import com.rational.rxe.IRXEAssociation;
import com.rational.rxe.IRXEAssociationEnd;
import com.rational.rxe.IRXEAssociationEnds;
import com.rational.rxe.IRXEAssociations;
import com.rational.rxe.IRXEClass;
import com.rational.rxe.IRXEClassProxy;
import com.rational.rxe.IRXEDependency;
import com.rational.rxe.IRXEDependencyProxy;
import com.rational.rxe.IRXEElement;
import com.rational.rxe.IRXERelationship;
import com.rational.rxe.IRXERelationships;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Screen {
	private Element root;
	private Document document;

	/**
	 * The model class this screen wraps; every name, tagged value, attribute and association used
	 * below is read from it.
	 */
	private MdaClass impl = null;
	/**
	 * Parser state shared across one writeJSP call: parseFile fills it, updateTag reads and edits
	 * it, and saveFile writes it back, so updates are only meaningful between those two calls.
	 */
	private JSP      jsp  = new JSP();

	/**
	 * Maps a JSF_1a stereotype name (the text after "JSF_1a::") to the tag it produces; updateTag
	 * looks entries up by that exact, case-sensitive key.
	 */
	private static HashMap tagDefinitions = null;
	
	static {
		tagDefinitions = new HashMap();
		
		// Each entry repeats its key as the definition's stereotype, because buildTag checks the
		// attribute against that stored name again before rendering.
		tagDefinitions.put("command button", new TagDefinition("command button", "commandButton",
			new String[] {"action", "actionListener", "immediate", "rendered",
						  "accesskey", "alt", "dir", "disabled", "image", "lang", "onblur", "onchange", "onclick", "ondblclick", "onfocus", "onkeydown",
						  "onkeypress", "onkeyup", "onmousedown", "onmousemove", "onmouseout", "onmouseover", "onmouseup", "onselect",
						  "readonly", "style", "styleClass", "tabindex", "title", "type", "binding"}));

		tagDefinitions.put("command link", new TagDefinition("command link", "commandLink",
			new String[] {"action", "actionListener", "immediate", "rendered",
						  "accesskey", "charset", "coords", "dir", "hreflang", "lang", "onblur", "ondblclick", "onfocus", "onkeydown",
						  "onkeypress", "onkeyup", "onmousedown", "onmousemove", "onmouseout", "onmouseover", "onmouseup", "rel",
						  "rev", "shape", "style", "styleClass", "tabindex", "target", "title", "type", "binding"}));

		tagDefinitions.put("graphic", new TagDefinition("graphic", "graphicImage",
			new String[] {"rendered", "url", "alt", "dir", "height",
						  "ismap", "lang", "longdesc",
						  "onclick", "ondblclick", "onkeydown", "onkeypress", "onkeyup", "onmousedown", "onmousemove", "onmouseout",
						  "onmouseover", "onmouseup", "style", "styleClass", "title", "usemap", "width", "binding"}));

		tagDefinitions.put("hidden", new TagDefinition("hidden", "inputHidden",
			new String[] {"converter", "immediate", "rendered",
						  "required", "validator", "valueChangeListener", "binding"}));
						
		tagDefinitions.put("secret", new TagDefinition("secret", "inputSecret",
			new String[] {"converter", "immediate", "rendered", "required",
						  "validator", "valueChangeListener",
						  "accesskey", "alt",
						  "dir", "disabled",
						  "lang",
						  "maxlength",
						  "onblur", "onchange", "onclick", "ondblclick", "onfocus", "onkeydown", "onkeypress", "onkeyup",
						  "onmousedown", "onmousemove", "onmouseout", "onmouseover", "onmouseup", "onselect",
						  "readonly", "redisplay",
						  "size", "style", "styleClass", "tabindex", "title", "binding"}));

		tagDefinitions.put("textbox", new TagDefinition("textbox", "inputText",
			new String[] {"converter", "immediate", "rendered", "required",
						  "validator", "valueChangeListener",
						  "accesskey", "alt",
						  "dir", "disabled",
						  "lang",
						  "maxlength",
						  "onblur", "onchange", "onclick", "ondblclick", "onfocus", "onkeydown", "onkeypress", "onkeyup",
						  "onmousedown", "onmousemove", "onmouseout", "onmouseover", "onmouseup", "onselect",
						  "readonly",
						  "size", "style", "styleClass", "tabindex", "title", "binding"}));

		tagDefinitions.put("textarea", new TagDefinition("textarea", "inputTextarea",
			new String[] {"converter", "immediate", "rendered", "required",
						  "validator", "valueChangeListener",
						  "accesskey",
						  "cols",
						  "dir", "disabled",
						  "lang",
						  "onblur", "onchange", "onclick", "ondblclick", "onfocus", "onkeydown", "onkeypress", "onkeyup",
						  "onmousedown", "onmousemove", "onmouseout", "onmouseover", "onmouseup", "onselect",
						  "readonly",
						  "rows", "style", "styleClass", "tabindex", "title", "binding"}));

		tagDefinitions.put("single message", new TagDefinition("single message", "message",
			new String[] {"for", "rendered", "showDetail", "showSummary",
						  "errorClass", "errorStyle", "fatalClass", "fatalStyle", "infoClass", "infoStyle",
						  "style", "styleClass", "title", "tooltip", "warnClass", "warnStyle", "binding"}));

		tagDefinitions.put("messages", new TagDefinition("messages", "messages",
			new String[] {"globalOnly", "rendered", "showDetail", "showSummary",
						  "errorClass", "errorStyle", "fatalClass", "fatalStyle", "infoClass", "infoStyle", "layout",
						  "style", "styleClass", "title", "tooltip", "warnClass", "warnStyle", "binding"}));

		tagDefinitions.put("format", new TagDefinition("format", "outputFormat",
			new String[] {"converter", "rendered", "escape", "style", "styleClass", "title", "binding"}));

		tagDefinitions.put("label", new TagDefinition("label", "outputLabel",
			new String[] {"converter", "rendered",
						  "accesskey", "dir", "for", "lang", "onblur", "onclick", "ondblclick", "onfocus", "onkeydown", "onkeypress", "onkeyup",
						  "onmousedown", "onmousemove", "onmouseout", "onmouseover", "onmouseup",
						  "style", "styleClass", "tabindex", "title", "binding"}));

		tagDefinitions.put("hlink", new TagDefinition("hlink", "outputLink",
			new String[] {"converter", "rendered", 
						  "accesskey", "charset", "coords", "dir", "hreflang", "lang", "onblur", "onclick", "ondblclick", "onfocus", "onkeydown", "onkeypress", "onkeyup",
						  "onmousedown", "onmousemove", "onmouseout", "onmouseover", "onmouseup", "rel",
						  "rev", "shape", "style", "styleClass", "tabindex", "target", "title", "type", "binding"}));

		tagDefinitions.put("outtext", new TagDefinition("outtext", "outputText",
			new String[] {"converter", "rendered", "escape", "style", "styleClass", "title", "binding"}));

		tagDefinitions.put("checkbox", new TagDefinition("checkbox", "selectBooleanCheckbox",
			new String[] {"converter", "immediate", "rendered", "required",
						  "validator", "valueChangeListener",
						  "accesskey",
						  "dir", "disabled",
						  "lang", "onblur", "onchange", "onclick", "ondblclick", "onfocus", "onkeydown", "onkeypress", "onkeyup",
						  "onmousedown", "onmousemove", "onmouseout", "onmouseover", "onmouseup", "onselect",
						  "readonly",
						  "style", "styleClass", "tabindex", "title", "binding"}));

		tagDefinitions.put("many checkbox", new TagDefinition("many checkbox", "selectManyCheckbox",
			new String[] {"converter", "immediate", "rendered", "required",
						  "validator", "valueChangeListener",
						  "accesskey", "border",
						  "dir", "disabled", "disabledClass",
						  "enabledClass",
						  "lang", "layout", "onblur", "onchange", "onclick", "ondblclick", "onfocus", "onkeydown", "onkeypress", "onkeyup",
						  "onmousedown", "onmousemove", "onmouseout", "onmouseover", "onmouseup", "onselect",
						  "readonly",
						  "style", "styleClass", "tabindex", "title", "binding"}));

		tagDefinitions.put("many listbox", new TagDefinition("many listbox", "selectManyListbox",
			new String[] {"converter", "immediate", "rendered", "required",
						  "validator", "valueChangeListener",
						  "accesskey",
						  "dir", "disabled",
						  "lang", "onblur", "onchange", "onclick", "ondblclick", "onfocus", "onkeydown", "onkeypress", "onkeyup",
						  "onmousedown", "onmousemove", "onmouseout", "onmouseover", "onmouseup", "onselect",
						  "readonly",
						  "size", "style", "styleClass", "tabindex", "title", "binding"}));

		tagDefinitions.put("many menu", new TagDefinition("many menu", "selectManyMenu",
			new String[] {"converter", "immediate", "rendered", "required",
						  "validator", "valueChangeListener",
						  "accesskey",
						  "dir", "disabled",
						  "lang", "onblur", "onchange", "onclick", "ondblclick", "onfocus", "onkeydown", "onkeypress", "onkeyup",
						  "onmousedown", "onmousemove", "onmouseout", "onmouseover", "onmouseup", "onselect",
						  "readonly",
						  "size", "style", "styleClass", "tabindex", "title"}));

		tagDefinitions.put("listbox", new TagDefinition("listbox", "selectOneListbox",
			new String[] {"converter", "immediate", "rendered", "required",
						  "validator", "valueChangeListener",
						  "accesskey",
						  "dir", "disabled",
						  "lang", "onblur", "onchange", "onclick", "ondblclick", "onfocus", "onkeydown", "onkeypress", "onkeyup",
						  "onmousedown", "onmousemove", "onmouseout", "onmouseover", "onmouseup", "onselect",
						  "readonly",
						  "size", "style", "styleClass", "tabindex", "title", "binding"}));

		tagDefinitions.put("menu", new TagDefinition("menu", "selectOneMenu",
			new String[] {"converter", "immediate", "rendered", "required",
						  "validator", "valueChangeListener",
						  "accesskey",
						  "dir", "disabled",
						  "lang", "onblur", "onchange", "onclick", "ondblclick", "onfocus", "onkeydown", "onkeypress", "onkeyup",
						  "onmousedown", "onmousemove", "onmouseout", "onmouseover", "onmouseup", "onselect",
						  "readonly",
						  "size", "style", "styleClass", "tabindex", "title"}));

		tagDefinitions.put("radio", new TagDefinition("radio", "selectOneRadio",
			new String[] {"converter", "immediate", "rendered", "required",
						  "validator", "valueChangeListener",
						  "accesskey", "border",
						  "dir", "disabled", "disabledClass",
						  "enabledClass",
						  "lang", "layout", "onblur", "onchange", "onclick", "ondblclick", "onfocus", "onkeydown", "onkeypress", "onkeyup",
						  "onmousedown", "onmousemove", "onmouseout", "onmouseover", "onmouseup", "onselect",
						  "readonly",
						  "style", "styleClass", "tabindex", "title", "binding"}));
	}

	public Screen(MdaClass impl) {
		this.impl = impl;		
	}
	
	/**
	 * Wraps a raw model element as a class, so the element is expected to be a class.
	 */
	public Screen(IRXEElement rxeElm) throws IOException {
		IRXEClass rxeCls = new IRXEClassProxy(rxeElm);
		impl = new MdaClass(rxeCls);
	}	

	public String getId() throws IOException {
		return impl.getID();
	}

	public String getDescription() throws IOException {
		return impl.getDescription();
	}

	/**
	 * Collects the far ends of directed associations that lead from this class to another class
	 * stereotyped UX_2a screen; association and end positions are 1-based.
	 */
	public MdaAssociationEnd[] getNavCaseEnds() throws IOException {
		Vector navEnds = new Vector();
		
		MdaAssociationEnd mdaEnd = null;
		
		IRXEAssociations associations = impl.getAssociationRelationships();
		int count = associations.getCount();
		for( int i=1; i <= count; i++ ) {
			// Reset each pass so an association that does not qualify adds nothing left over from
			// the previous one.
			mdaEnd = null;
			
			IRXEAssociation rxeAssoc = associations.getAssociationByPosition(i);

			IRXEAssociationEnds ends = rxeAssoc.getAssociationEnds();
			IRXEAssociationEnd  end1 = ends.getAssociationEndByPosition(1);
			IRXEAssociationEnd  end2 = ends.getAssociationEndByPosition(2);
			
			String kind1 = end1.getNavigationKind();
			// End 1 is the target when it is directed and end 2 is this class.
			if ( kind1.equals("directed") ) {
				if ( end2.getElement().getID().equals(impl.getID()) ) {
					mdaEnd = new MdaAssociationEnd(end1);
				}
			}
			
			String kind2 = end2.getNavigationKind();
			// Checked after end 1, so if both ends are directed and both are this class, end 2
			// wins.
			if ( kind2.equals("directed") ) {
				if ( end1.getElement().getID().equals(impl.getID()) ) {
					mdaEnd = new MdaAssociationEnd(end2);
				}				
			}
			
			if ( mdaEnd != null ) {
				IRXEElement rxeElm = mdaEnd.getElement();
				// Only class elements are wrapped; ends pointing at any other kind of element are
				// dropped.
				if ( rxeElm.getObjectKind().equals("class") ) {
					IRXEClass rxeCls = new IRXEClassProxy(rxeElm);
					MdaClass mdaClass = new MdaClass(rxeCls);
					if ( mdaClass.isStereotyped("UX_2a", "screen") ) {
						navEnds.add(mdaEnd);
					}
				}				
			}
		}
		
		return (MdaAssociationEnd[])navEnds.toArray(new MdaAssociationEnd[0]);		
	}
	
	/**
	 * Seeds a missing file from the empty-jsp template so that parseFile always has a file to
	 * read. Output tags are updated before input tags, and the file is saved only after both
	 * passes.
	 */
	public void writeJSP(IFolder webRoot) throws Exception {
		String path = getRelativeScreenPath();
		
		IFile file = webRoot.getFile(path);
		
		if ( !file.exists() ) {
			File initialFile = UX_to_JSF_DesignTransformer.getFileInPlugin("templates/empty-jsp.txt");
			UX_to_JSF_DesignTransformer.copyFile(initialFile, file);
		}

		UX_to_JSF_DesignTransformer.writeln("\tParsing "+file.getFullPath().toString());
		
		jsp.parseFile(file);
		
		UX_to_JSF_DesignTransformer.writeln("\t\tupdating output tags...");
		updateScreenTags();
		UX_to_JSF_DesignTransformer.writeln("\t\tupdating input tags...");
		updateFormTags();

		UX_to_JSF_DesignTransformer.writeln("\t\tsaving updated JSP.");
		jsp.saveFile(file);
	}

	/**
	 * Builds the page file name from the trimmed class name, for example "Log In" becomes
	 * "Log_In.jsp".
	 */
	public String getFilename() throws IOException {
		String className = impl.getName().trim();
		String filename  = normalizeName(className);

		filename += ".jsp";

		return filename;
	}
	
	/**
	 * Replaces every character that is not a letter or digit with '_', one for one, so the length
	 * is kept; an empty name gives an empty string.
	 */
	private String normalizeName(String name) {
		String normal = "";
		
		for( int i=0; i < name.length(); i++ ) {
			char c = name.charAt(i);
			if ( Character.isLetterOrDigit(c) ) {
				normal = normal + c;
			}
			else {
				normal = normal + '_';
			}
		}
		
		return normal;
	}
	
	/**
	 * A non-empty "JSP Filename" tagged value is used as given. Otherwise the path is the file
	 * name prefixed by each enclosing package up to, but not including, one stereotyped UX_2a
	 * site. For example, class "Log In" in package "my account" inside a site package gives
	 * "/my_account/Log_In.jsp".
	 */
	public String getRelativeScreenPath() throws IOException {
		String   path = "";

		String jspTag = impl.getTaggedValueAsString("JSF_1a", "JSP Filename");
		if ( jspTag != null && !jspTag.equals("") ) {
			path = jspTag;
		}
		else {
			path = "/"+getFilename();
			
			IRXEElement container = impl.getContainer();
			boolean walking = true;
			// The walk also stops at the first container that is not a package, or at the top of
			// the model when the container becomes null.
			while( container != null && walking ) {
				if ( container.getObjectKind().equals("package") ) {
					MdaPackage pkg = new MdaPackage(container);
					
					if ( pkg.isStereotyped("UX_2a", "site") ) {
						walking = false;
					}
					else {
						String name = normalizeName(container.getName());
						path = "/"+name+path;
				
						// Advances only in this branch; the other branches end the loop by
						// clearing walking.
						container = container.getContainer();
					}
				}
				else {
					walking = false;
				}
			}
		}
	
		return path;
	}
	
	/**
	 * Writes one tag per attribute of the screen class itself; attributes without a matching
	 * JSF_1a stereotype are skipped inside updateTag.
	 */
	private void updateScreenTags() throws IOException {
		MdaAttribute[] attributes = impl.getMdaAttributes();
		for( int i=0; i < attributes.length; i++ ) {
			MdaAttribute attr = attributes[i];

			updateTag(attr);
		}		
	}
	
	/**
	 * Follows each association's relationships (1-based) and keeps only dependencies. If a
	 * supplier resolves to a class whose stereotype list contains "form" as a case-insensitive
	 * substring, that class's attributes are written into this same JSP.
	 */
	private void updateFormTags() throws IOException {
		MdaAssociation[] associations = impl.getMdaAssociations();
		for( int i=0; i < associations.length; i++ ) {
			MdaAssociation association = associations[i];
			
			IRXERelationships relationships = association.getRelationships();
			int count = relationships.getCount();
			
			for( int r=1; r <= count; r++ ) {
				IRXERelationship relationship = relationships.getRelationshipByPosition(r);
				String kind = relationship.getObjectKind();
				if ( kind.equalsIgnoreCase("dependency") ) {
					IRXEDependency rxeDep = new IRXEDependencyProxy(relationship);
					
					MdaDependency mdaDep = new MdaDependency(rxeDep);
					MdaNamedModelElement mdaSupplier = mdaDep.getMdaSupplier();
					
					// The supplier is resolved to its concrete model type first, since only a
					// resolved MdaClass passes the instanceof test below.
					MdaNamedModelElement resolved = MdaResolver.recognizeMdaType(mdaSupplier);
					
					if ( resolved instanceof MdaClass ) {
						MdaClass mdaCls = (MdaClass) resolved;
						
						String stereotypes = mdaCls.getStereotypesAsString(",").toLowerCase();
						if ( stereotypes.indexOf("form") >= 0 ) {
							MdaAttribute[] attributes = mdaCls.getMdaAttributes();
							for( int j=0; j < attributes.length; j++ ) {
								MdaAttribute attr = attributes[j];
							
								updateTag(attr);
							}		
						}
					}					
				}
			}
		}	
	}
	
	/**
	 * Renders the attribute's tag and either replaces the page fragment that has the same id or
	 * inserts a new one, so running the transform again updates tags instead of duplicating them.
	 */
	private void updateTag(MdaAttribute attr) throws IOException {
		String id = UX_to_JSF_DesignTransformer.normalizeName(attr.getName());
		String stereotypes = attr.getStereotypesAsString(",");

		String stereotype = null;
		// Only the first JSF_1a stereotype counts. For "UX_2a::input,JSF_1a::textbox,X::y", start
		// lands just after the 8-character prefix and end is the next comma, which gives
		// "textbox".
		int start = stereotypes.indexOf("JSF_1a::");
		if ( start >= 0 ) {
			start += 8;
			int end   = stereotypes.indexOf(',', start);
			// indexOf returns -1 when no comma follows, and then the stereotype runs to the end of
			// the string.
			if ( end > 0 ) {
				stereotype = stereotypes.substring(start, end);
			}
			else {
				stereotype = stereotypes.substring(start);
			}
			
			TagDefinition tagDef = (TagDefinition)tagDefinitions.get(stereotype);
			
			// A stereotype with no entry in the table produces no change to the page.
			if ( tagDef != null ) {
				String tagStr = tagDef.buildTag(attr);
								
				Fragment tag = jsp.getTagbyId(id);
				if ( tag == null ) {
					// New tags get a CRLF line ending so that each inserted tag sits on its own
					// line.
					tagStr += "\r\n";
					jsp.insertNewTag(tagStr);
				}
				else {
					tag.setText(tagStr);					
				}
			}
		}		
	}	
}
