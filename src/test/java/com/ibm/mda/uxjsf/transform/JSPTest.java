/*
 * Checks JSP and Fragment against small pages written into project shop, and the static name and
 * value encoders of UX_to_JSF_DesignTransformer. Each page test builds a fresh TestWorkspace
 * first; the pages land in its temporary folder, and its read gives back the saved text to compare
 * whole.
 */
package com.ibm.mda.uxjsf.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.mda.uxjsf.TestWorkspace;
import com.ibm.mda.uxjsf.UxJsfPlugin;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.junit.Test;

/**
 * The rules that the JSP pages rest on: parsing, tag insertion and replacement, tag names and
 * ids, and the name and value encodings.
 */
public class JSPTest {
	@Test
	public void parseFindsTagsByIdAndInsertsNewOnesBeforeTheFormEnd() throws Exception {
		TestWorkspace workspace = new TestWorkspace();
		// The page holds a directive containing <b>, text with << and non-ASCII letters, and
		// attribute values holding < and >; the final assertion requires all of it back unchanged.
		IFile file = create("page.jsp", "<%@ page info=\"<b>\" %>\n<p>Gr\u00fc\u00dfe: 1 << 2</p><f:view><h:form id=\"f\">\n"
				+ "<h:outputText id=\"lt\" value=\"<\"/><h:inputText id=\"old\" value=\"a > b\"/>\n</h:form></f:view>\n");

		JSP jsp = new JSP();
		// Parsing other.jsp first means the saved text below only holds if the second parseFile
		// keeps nothing of the first page.
		jsp.parseFile(create("other.jsp", "<h:form></h:form>"));
		jsp.parseFile(file);
		// getText gives the tag as written, so the > inside the quoted value does not end the tag.
		assertEquals("<h:inputText id=\"old\" value=\"a > b\"/>", jsp.getTagbyId("old").getText());
		assertEquals("h:form", jsp.getTagbyId("f").getTagName());
		assertNull(jsp.getTagbyId("b"));

		jsp.getTagbyId("old").setText("<h:inputText id=\"old\" size=\"2\"/>");
		// Each insert goes directly before </h:form>, in call order; the saved text lacks <p>no
		// id</p>, so a fragment without an id is not inserted.
		jsp.insertNewTag("<h:outputText id=\"new\"/>");
		jsp.insertNewTag("<p>no id</p>");
		jsp.insertNewTag("<h:outputText id=\"next\"/>");
		jsp.saveFile(file);
		assertEquals("<%@ page info=\"<b>\" %>\n<p>Gr\u00fc\u00dfe: 1 << 2</p><f:view><h:form id=\"f\">\n"
				+ "<h:outputText id=\"lt\" value=\"<\"/><h:inputText id=\"old\" size=\"2\"/>\n"
				+ "<h:outputText id=\"new\"/><h:outputText id=\"next\"/></h:form></f:view>\n",
				workspace.read("page.jsp"));
	}

	@Test
	public void removingATagTakesItsContentsAndKeepsTheFormEnd() throws Exception {
		TestWorkspace workspace = new TestWorkspace();
		IFile file = create("page.jsp", "<f:view><h:form id=\"f\"><h:panelGroup id=\"p\"><h:outputText id=\"t\"/>"
				+ "</h:panelGroup>\n</h:form></f:view>");

		JSP jsp = new JSP();
		jsp.parseFile(file);
		// A fragment built apart, not found in the page, leaves the page unchanged.
		jsp.removeFragment(new Fragment("<h:panelGroup id=\"x\">"));
		// Removing the panelGroup also drops its child t and its end tag, as the null lookup and
		// the saved text show.
		jsp.removeFragment(jsp.getTagbyId("p"));
		assertNull(jsp.getTagbyId("t"));
		jsp.insertNewTag("<h:inputText id=\"n\"/>");
		jsp.saveFile(file);
		assertEquals("<f:view><h:form id=\"f\">\n<h:inputText id=\"n\"/></h:form></f:view>", workspace.read("page.jsp"));
	}

	/**
	 * IFile.create fails if the file already exists; each test's new temporary workspace keeps the
	 * names free.
	 */
	private static IFile create(String name, String text) throws Exception {
		IFile file = UxJsfPlugin.getWorkspace().getRoot().getFile("shop/" + name);
		file.create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, null);
		return file;
	}

	@Test
	public void fragmentsGiveTagNamesAndIds() {
		Fragment end = new Fragment("</h:form>");
		assertEquals("h:form", end.getTagName());
		assertTrue(end.isEndTag());
		assertFalse(end.isStartTag());
		assertTrue(new Fragment("<h:inputText id=\"a\"/>").isEmptyTag());
		assertFalse(new Fragment("<h:form id=\"f\">").isEmptyTag());
		assertNull(new Fragment("\"quoted\" text").getTagId());
		// Backslash-escaped quotes inside a value come back unescaped: a \"b\" gives a "b".
		Map attributes = new Fragment("<h:outputText title=\"a \\\"b\\\"\" id=\"x\">").getAttributes();
		assertEquals("a \"b\"", attributes.get("title"));
		assertEquals("x", attributes.get("id"));
		assertNull(end.getTagId());
		assertEquals("user_name", new Fragment("<h:inputText value=\"x\" id=\"user_name\"/>").getTagId());
		// An empty id gives "" while a missing one gives null, so callers must tell the two apart.
		assertEquals("", new Fragment("<h:form id=\"\">").getTagId());
		Fragment text = new Fragment("id=\"x\" text");
		assertFalse(text.isTag());
		assertNull(text.getTagName());
		assertFalse(new Fragment("<>").isTag());
	}

	@Test
	public void namesAreNormalizedAndValuesEncoded() {
		// "1st page2" becomes "_st_page2": the leading digit and the space turn into underscores
		// while the later digit stays.
		assertEquals("_st_page2", UX_to_JSF_DesignTransformer.normalizeName("1st page2"));
		assertEquals("", UX_to_JSF_DesignTransformer.normalizeName(""));
		assertEquals("Tom &amp; &quot;Jerry&quot;", UX_to_JSF_DesignTransformer.encode("Tom & \"Jerry\""));
	}
}
