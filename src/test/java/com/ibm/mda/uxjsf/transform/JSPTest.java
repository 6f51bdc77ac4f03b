package com.ibm.mda.uxjsf.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.mda.uxjsf.TestWorkspace;
import com.ibm.mda.uxjsf.UxJsfPlugin;

import java.io.ByteArrayInputStream;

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
		IFile file = UxJsfPlugin.getWorkspace().getRoot().getFile("shop/page.jsp");
		String page = "<%@ page info=\"<b>\" %>\n<f:view><h:form id=\"f\">\n"
				+ "<h:inputText id=\"old\" value=\"a > b\"/>\n</h:form></f:view>\n";
		file.create(new ByteArrayInputStream(page.getBytes()), true, null);

		JSP jsp = new JSP();
		jsp.parseFile(file);
		assertEquals("<h:inputText id=\"old\" value=\"a > b\"/>", jsp.getTagbyId("old").getText());
		assertEquals("h:form", jsp.getTagbyId("f").getTagName());
		assertNull(jsp.getTagbyId("b"));

		jsp.getTagbyId("old").setText("<h:inputText id=\"old\" size=\"2\"/>");
		jsp.insertNewTag("<h:outputText id=\"new\"/>");
		jsp.insertNewTag("<p>no id</p>");
		jsp.saveFile(file);
		assertEquals("<%@ page info=\"<b>\" %>\n<f:view><h:form id=\"f\">\n"
				+ "<h:inputText id=\"old\" size=\"2\"/>\n<h:outputText id=\"new\"/></h:form></f:view>\n",
				workspace.read("page.jsp"));
	}

	@Test
	public void fragmentsGiveTagNamesAndIds() {
		Fragment end = new Fragment("</h:form>");
		assertEquals("h:form", end.getTagName());
		assertTrue(end.isEndTag());
		assertNull(end.getTagId());
		assertEquals("user_name", new Fragment("<h:inputText value=\"x\" id=\"user_name\"/>").getTagId());
		assertEquals("", new Fragment("<h:form id=\"\">").getTagId());
		Fragment text = new Fragment("id=\"x\" text");
		assertFalse(text.isTag());
		assertNull(text.getTagName());
		assertFalse(new Fragment("<>").isTag());
	}

	@Test
	public void namesAreNormalizedAndValuesEncoded() {
		assertEquals("_st_page2", UX_to_JSF_DesignTransformer.normalizeName("1st page2"));
		assertEquals("", UX_to_JSF_DesignTransformer.normalizeName(""));
		assertEquals("Tom &amp; &quot;Jerry&quot;", UX_to_JSF_DesignTransformer.encode("Tom & \"Jerry\""));
	}
}
