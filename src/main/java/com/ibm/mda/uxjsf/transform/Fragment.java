package com.ibm.mda.uxjsf.transform;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Represents a piece of a JSP file, for example, a text or a tag.
 */
public class Fragment  {
	/**
	 * The text starts empty, so append builds it from nothing.
	 */
	private String text = "";
public void append(String s) {
	text += s;
}
public void append(char c) {
	text += "" + c;
}
public String getTagName() {
	if (isTag()) {
		// Find type of the tag
		int start = 1, len = text.length();
		// End tags have a slash before the name. Skipping it gives "</h:form>" the same name as
		// "<h:form>".
		if (text.charAt(start) == '/')
			++start;
		
		// Get the type
		for (int i=start; i<len; ++i) {
			char c = text.charAt(i);
			
			// If the character is not alphanumeric, we're done
			if (!Character.isLetterOrDigit(c) && c != ':') {
				// The name runs up to the first character that is not a letter, digit or ':', so
				// "<h:form id=...>" gives "h:form". For a tag, the final '>' always ends the loop.
				return text.substring(start, i);
			}
		}
		
		// Nothing found
		return null;
	}
	return null;
}
public String getTagId() {
	if (text != null) {
		return findTagAttribute(text, "id");
	}
	return null;
}
public boolean isTag() {
	// At least three characters are needed, so "<>" is not a tag.
	if (text == null || text.length() <= 2 || 
		text.charAt(0) != '<' || text.charAt(text.length()-1) != '>')
		return false;
	
	return true;
}
public boolean isEmptyTag() {
	if (text == null || text.length() <= 2 || 
		text.charAt(0) != '<' || text.charAt(text.length()-2) != '/' || text.charAt(text.length()-1) != '>')
		return false;
	
	return true;
}
public boolean isEndTag() {
	if (text == null || text.length() <= 2 || 
		text.charAt(0) != '<' || text.charAt(1) != '/' || text.charAt(text.length()-1) != '>')
		return false;
	
	return true;
}
public boolean isStartTag() {
	// An end tag such as "</h:form>" is not a start tag.
	if (text == null || text.length() <= 2 || 
		text.charAt(0) != '<' || text.charAt(1) == '/' || text.charAt(text.length()-1) != '>')
		return false;
	
	return true;
}
public Fragment(String str) {
	text = str;
}
public Fragment(char c) {
	text = "" + c;
}
/**
 * @return The text, TAG, or directive represented by this fragment.
 */
public String getText() {
	return text;
}
/**
 * Changes the text, TAG, or directive represented by this fragment.
 */
public void setText(String text) {
	this.text = text;
}

public Map getAttributes() {
	HashMap map = new HashMap();
	
	// Drops the leading '<' and the trailing '>'. The text must be at least two characters long.
	String s = text.substring(1, text.length()-1);
	
	StringTokenizer st = new StringTokenizer(s, " \t<>\"\\=", true);
	
	String token = null;
	String value = "";
	boolean inString = false;
	boolean escape = false;
	boolean inAttrs = false;
	String attrName = null;
	boolean attrValueNext = false;
	
	while (st.hasMoreTokens()) {
		token = st.nextToken();
		
		if (token.equals("")) {
			continue;
		}
		
		if (!escape && token.equals("\"")) {
			inString = !inString;
			if (!inString && attrValueNext) {
				map.put(attrName, value);
				attrValueNext = false;
			}
			continue;
		}
		// a backslash escapes the one token after it
		escape = false;
		
		// For id=x, the token after '=' is the value. For id="a b", the quoted text is gathered in
		// value and stored at the closing quote.
		if (inString == false && attrValueNext == true) {
			if (value.equals("")) {
				map.put(attrName, token);
			} else {
				map.put(attrName, value);
			}
			attrValueNext = false;
			continue;
		}
		
		if (token.equals("\\")) {
			escape = true;
			continue;
		}
		
		if (inString) {
			value += token;
		} else if (token.equals("=")) {
			attrValueNext = true;
			value = "";
		} else if (inAttrs == false) {
			// Skip the tag name
			inAttrs = true;
		} else if (!token.trim().equals("")) {
			// The slash of a self-closing tag is not taken as an attribute name.
			if (!token.equals("/")) {
				// Look for next attribute name
				attrName = token;
			}
		}
	}
	
	return map;
}

/*
 * Get any attribute value from an HTML tag.
 * @param html TAG
 * @param attributeName attribute name to search for
 * @return First string of attribute or null
 */
private static String findTagAttribute(String html, String attributeName) {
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
		
		if (!inString && token.equals(attributeName)) {
			lookingForIdValue = true;
		}
		
		if (lookingForIdValue && inString) {				
			// The opening quote only starts the value, so id="foo" yields "foo" and id="" yields
			// an empty string. Without a match the result is null.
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
