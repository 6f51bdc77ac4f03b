package com.ibm.mda.uxjsf.transform;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

/**
 * Represents a JSP file. The file is parsed into a vector of Fragments (text, tags or directives) and can be saved to the IFile as needed.
 */
public class JSP { 	
	
	/**
	 * JSP Path reference
	 */
	private IFile file = null;

	/**
	 * Map of all tags with an "id" attribute
	 */
	private HashMap tags = new HashMap();

	/**
	 * Fragments that make up the JSP file. Can be saved to disk as needed.
	 */
	private Vector fragments = new Vector();
	
	/**
	 * Index of tag fragment where the <title> tag is found in the JSP
	 */
	private int titleFragmentIndex = -1;
	/**
	 * Index of tag fragment where the <f:view> tag starts
	 */
	private int startViewIndex = -1;	
	/**
	 * Index of tag fragment where the <h:form> tag starts
	 */
	private int startFormIndex = -1;	
	/**
	 * Index of tag fragment where the <f:view> tag ends
	 */
	private int endViewIndex = -1;	
	/**
	 * Index of tag fragment where the </h:form> tag ends
	 */
	private int endFormIndex = -1;	

	/**
	 * Fragment at the given index
	 * @param index position
	 * @return Fragment at given position.
	 */
	public Fragment getFragment(int index) {
		return (Fragment)fragments.get(index);
	}
	
	/**
	 * Inserts a new tag fragment into the JSP
	 * @param tag text for tag ie: <h:inputText id="foo">	
	 * @return the created fragment
	 */
	public Fragment insertNewTag(String tag) {
		
		Fragment fragment = new Fragment(tag);
		String id = fragment.getTagId();
		
		// The tag is placed only when it has a non-empty id and a closing h:form was found. It
		// goes just before that closing tag, whose index moves up by one, so tags keep the order
		// of their inserts. Otherwise the fragment is returned without joining the file.
		if (id!=null && id.length()>0 && endFormIndex>0) {
			fragments.insertElementAt(fragment, endFormIndex++);

			// add to tag list
			tags.put(id, fragment);
		}
		return fragment;
	}

	/** 
	 * Removes a tag fragment from the JSP
	 * @param fragment fragment to remove
	 */
	public void removeFragment(Fragment fragment) {
		
		if (fragment.isTag()) {
			boolean removing = true;
			
			if (fragment.isEmptyTag()) {
				// removing single tag
				remove(fragment);
			} else if (fragment.isStartTag()) {
				// removing start tag, remove all elements down to closing tag					
				String tagName = fragment.getTagName();
				int startTagCount = 1;

				// tag contents
				int startTagPos = fragments.indexOf(fragment);
				int pos = startTagPos + 1;
				// a fragment that is not in the file removes nothing
				removing = startTagPos >= 0;
				while(removing && pos < fragments.size()) {
					Fragment f1 = (Fragment)fragments.get(pos);
					if (f1.isTag()) {
						String f1Tag = f1.getTagName();
						if (tagName.equals(f1Tag)) {
							if (f1.isStartTag()) {
								++startTagCount;
							} 
							if (f1.isEndTag()) {
								--startTagCount;
							
								if (startTagCount <= 0) {
									// this is the end of the tag	
									removing = false;
								}
							}
						}
					}
					// Removal is by identity and shifts the next fragment down to pos, so pos is
					// never advanced.
					remove(f1);
				}
				remove(fragment);
			} 
		} else {
			remove(fragment);
		}
	}

	/*
	 * Removes one fragment, keeping the closing form index and the tag map in step.
	 */
	private void remove(Fragment fragment) {
		int index = fragments.indexOf(fragment);
		if (index == endFormIndex) {
			endFormIndex = -1;
		} else if (index >= 0 && index < endFormIndex) {
			--endFormIndex;
		}
		fragments.remove(fragment);
		tags.values().remove(fragment);
	}

	/**
	 * Given a tag id element, return the current positioned tag start fragment.
	 * @param id JSF ID to find, ie: foo
	 * @return Fragment
	 */
	public Fragment getTagbyId(String id) {
		
		return (Fragment)tags.get(id);
	}
	/**
	 * Save the parsed jsp in memory to the path (file) indicated using the string buffer formed.
	 * ie: specify file as new path to "Save As" the jsp
	 * @param file
	 */
	public void saveFile(IFile file) throws CoreException {		
		
		String filestr = "";
		
		Iterator i = fragments.iterator();
		while(i.hasNext()) {
			Fragment f = (Fragment)i.next();
			filestr += f.getText();
		}
		
		// Written as UTF-8, the charset it is read with.
		ByteArrayInputStream bytes = new ByteArrayInputStream(filestr.getBytes(StandardCharsets.UTF_8));
		// With force false, Eclipse refuses to write if the resource is out of sync with the file
		// system. keepHistory keeps the previous contents in local history.
		file.setContents(bytes, false, true, null);
	}
	/**
	 * Parse and create vector list of fragments based on this file.
	 * @param file IFile that represents a JSP
	 * @throws IOException
	 * @throws CoreException
	 */
	public void parseFile(IFile file) throws IOException, CoreException {
		this.file = file;
		// Fresh collections and indices on each parse, so nothing of an earlier file is kept.
		tags = new HashMap();
		fragments = new Vector();
		titleFragmentIndex = startViewIndex = startFormIndex = endViewIndex = endFormIndex = -1;
		
		char c;
		int prev = -1;
		boolean inString = false;
		boolean inScriptlet = false;
		boolean inTag = false;
		
		// The leading text fragment. It stays empty if the file starts with a tag.
		Fragment fragment = newFragment("");
		Reader in = new InputStreamReader(file.getContents(), StandardCharsets.UTF_8);
		int b = in.read();
		c = (char)b;
		while (b >= 0) {
			
			// A held-back '<' that starts no tag, end tag, scriptlet or comment is kept as text.
			if (prev == '<' && (inString || !(Character.isLetter(c) && !inScriptlet
					|| c == '/' && !inTag || c == '%' || c == '!'))) {
				fragment.append('<');
			}
			// A line break closes an open string, so an unmatched quote cannot swallow the rest of
			// the file.
			if ((c == '\n' || c == '\r' || c == '\f')
					&& inString) {
				fragment.append(c);
				inString = false;
			} else if (Character.isLetter(c) && prev == '<'
					&& !inString && !inScriptlet) {
				// The '<' was held back, so text before it stays in the previous fragment and the
				// new tag fragment starts with '<' and the letter.
				fragment = newFragment("<" + c);
				inTag = true;
			} else if (c == '/' && prev == '<'
					&& !inString && !inTag) {
				fragment = newFragment("</");
				inTag = true;
			} else if (c == '>'
					&& !inString && inTag) {
				// Done with the text or tag
				fragment.append(">");
				// The fragment was added to the vector when created, so addTag can find its index.
				addTag(fragment);
				inTag = false;
				fragment = newFragment("");
			} else if (c == '>' && prev == '%'
					&& inScriptlet && !inString) {
				// This is checked after the tag-close branch, so "%>" ends a scriptlet only when
				// no tag is open.
				fragment.append(c);
				inScriptlet = false;					
			} else if (c == '%' && prev == '<'
					&& !inString) {
				// The scriptlet stays in the current fragment, and letters after '<' inside it do
				// not open tags.
				fragment.append("<%");					
				inScriptlet = true;
			} else if (c == '!' && prev == '<'
					&& !inString) {
				fragment.append("<!");
			} else if (c == '\"' && prev != '\\' && inString) {
				// A quote after a backslash is kept as text and does not toggle string state.
				fragment.append(c);
				inString = false;
			} else if (c == '\"' && prev != '\\' && (!inString)) {
				fragment.append(c);
				inString = true;								
			} else if (c == '<') {
				// held back until the next character tells what it starts
			} else {
				fragment.append(c);
			}
			
			prev = c;
			b = in.read();
			c = (char)b;
		}
		if (prev == '<') {
			fragment.append('<');
		}
		in.close();
	}
	
	/*
	 * Based on tag content, add to tag fragment map.
	 * @param fragment
	 */	
	private void addTag(Fragment fragment) {
		
		if (fragment.isTag()) {
			// indexOf matches by identity, giving the position where the fragment was added.
			int index = fragments.indexOf(fragment);
			
			String name = fragment.getTagName();
			
			// Only the first f:view start and the first f:view end after it are recorded. The same
			// applies to h:form below.
			if (startViewIndex < 0) {
				if (name.equals("f:view") && fragment.isStartTag()) {
					startViewIndex = index;
				}
			} else if (endViewIndex < 0) {
				if (name.equals("f:view") && fragment.isEndTag()) {
					endViewIndex = index;
				}							
			}
			
			if (startFormIndex < 0) {
				if (name.equals("h:form") && fragment.isStartTag()) {
					startFormIndex = index;
				}
			} else if (endFormIndex < 0) {
				if (name.equals("h:form") && fragment.isEndTag()) {
					endFormIndex = index;
				}							
			}
			
			String id = fragment.getTagId();
			// add all tags to tag map
			if (id!=null && id.length()>0) {
				// A later tag with the same id replaces the earlier entry.
				tags.put(id, fragment);
			}
		} 		
	}
	
	/**
	 * Get fragments in this jsp
	 * @return fragments as array to be able to convert to java strings
	 */
	public Fragment[] getFragments() {
		// Returns a copy, so changing the array does not change the fragments.
		return (Fragment[]) fragments.toArray(new Fragment[0]);
	}
	
	/**
	 * Get all tags (map of tag with id) for the jsp
	 * @return map of id to tag fragment
	 */
	public Map getTags() {
		// Returns the live map, not a copy.
		return tags;
	}
	
	private Fragment newFragment(String str) {
		Fragment fragment = new Fragment(str);
		fragments.add(fragment);
		return fragment;
	}
	
	private Fragment newFragment(char c) {
		Fragment fragment = new Fragment(c);
		fragments.add(fragment);
		return fragment;
	}
	
	/*
	 * Extract id from html tag.
	 */
	private static String findId(String html) {
		StringTokenizer st = new StringTokenizer(html, " \t\n\r\f<>\\\"=", true);
			
		String previousToken = null;
		String token = null;
		String idValue = null;
		boolean inString = false;
		boolean lookingForIdValue = false;
		while (st.hasMoreTokens()) {
			previousToken = token;
			token = st.nextToken();
				
			if (token.equals("\"") && !"\\".equals(previousToken)) {
				inString = !inString;
				if (!inString && lookingForIdValue) {
					lookingForIdValue = false;
					break;
				}
			}
				
			if (!inString && token.equals("id")) {
				lookingForIdValue = true;
			}
				
			if (lookingForIdValue && inString) {				
				// The opening quote only starts the value, so id="foo" yields "foo". Null means no
				// quoted id was found.
				if (idValue == null) {
					idValue = "";
				} else {
					idValue += token;
				}
			}
		}
			
		return idValue;
	}	
}
