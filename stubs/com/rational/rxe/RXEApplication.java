/*
 * Stand-in for the modelling tool's application: it keeps the open models, each a plain XML file
 * read and written with the JDK's DOM, and saves the models that changed when a write action is
 * completed.
 */
package com.rational.rxe;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RXEApplication {
	private static RXEApplication application = new RXEApplication();

	private ArrayList documents = new ArrayList();

	private boolean writing = false;

	public static RXEApplication getApplication() {
		return application;
	}

	/**
	 * The open document of that file, else the file read and kept open; null when the file is
	 * missing or holds no model.
	 */
	public Document open(File file, boolean keep) {
		String uri = file.toPath().toAbsolutePath().normalize().toUri().toString();
		for (int i = 0; i < documents.size(); i++) {
			Document document = (Document)documents.get(i);
			if (uri.equals(document.getDocumentURI())) {
				return document;
			}
		}
		if (!file.isFile()) {
			return null;
		}
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
			document.setDocumentURI(uri);
			if (!document.getDocumentElement().getTagName().equals("model")) {
				return null;
			}
			if (keep) {
				documents.add(document);
			}
			return document;
		} catch (Exception e) {
			return null;
		}
	}

	public void close(Document document) {
		documents.remove(document);
	}

	/**
	 * The elements with that tag name in all open models.
	 */
	public ArrayList all(String tagName) {
		ArrayList result = new ArrayList();
		for (int i = 0; i < documents.size(); i++) {
			NodeList nodes = ((Document)documents.get(i)).getElementsByTagName(tagName);
			for (int n = 0; n < nodes.getLength(); n++) {
				result.add(nodes.item(n));
			}
		}
		return result;
	}

	/**
	 * The element with that id in any open model, or null.
	 */
	public Element find(String id) {
		ArrayList elements = all("*");
		for (int i = 0; i < elements.size(); i++) {
			Element element = (Element)elements.get(i);
			if (id.length() > 0 && element.getAttribute("id").equals(id)) {
				return element;
			}
		}
		return null;
	}

	public void changed(Node node) {
		node.getOwnerDocument().setUserData("changed", Boolean.TRUE, null);
	}

	public void startWriteAction(String description) {
		writing = true;
	}

	public void startReadAction(String description) {
		writing = false;
	}

	/**
	 * Completing a write action saves each open model that changed.
	 */
	public void completeAction() {
		for (int i = 0; writing && i < documents.size(); i++) {
			Document document = (Document)documents.get(i);
			if (document.getUserData("changed") != null) {
				try {
					TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document),
							new StreamResult(new File(URI.create(document.getDocumentURI()))));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				document.setUserData("changed", null, null);
			}
		}
		writing = false;
	}
}
