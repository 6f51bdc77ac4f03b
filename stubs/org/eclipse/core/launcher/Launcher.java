/*
 * Stand-in for the host program's start and its menu: reads plugin.xml, creates the plug-in class
 * that it names, and takes [-data DIR] preferences | dialog | run ACTIONS.
 */
package org.eclipse.core.launcher;

import com.ibm.mda.uxjsf.transform.UX_to_JSF_DesignTransformer;
import com.ibm.mda.uxjsf.ui.dialogs.UX_to_JSF_DesignDialog;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Launcher {
	private static Element plugin = null;

	public static void main(String[] args) throws Exception {
		int i = 0;
		if (args.length > 1 && args[0].equals("-data")) {
			System.setProperty("osgi.instance.area", args[1]);
			i = 2;
		}
		String command = args.length > i ? args[i] : "";
		start();
		if (command.equals("run") && args.length > i + 1) {
			UX_to_JSF_DesignTransformer.launchTransformation(Integer.parseInt(args[i + 1]));
		} else if (command.equals("preferences")) {
			createPreferenceDialog(new Shell(Display.getDefault())).open();
		} else if (command.equals("dialog")) {
			new UX_to_JSF_DesignDialog(new Shell(Display.getDefault())).open();
		} else {
			System.err.println("usage: [-data DIR] preferences | dialog | run ACTIONS");
		}
	}

	/**
	 * Reads plugin.xml and creates the plug-in class that it names.
	 */
	public static void start() throws Exception {
		plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(Launcher.class.getClassLoader().getResourceAsStream("plugin.xml")).getDocumentElement();
		Class.forName(plugin.getAttribute("class")).getDeclaredConstructor().newInstance();
	}

	/**
	 * A preference dialog with the pages that plugin.xml registers.
	 */
	public static PreferenceDialog createPreferenceDialog(Shell shell) throws Exception {
		PreferenceManager manager = new PreferenceManager();
		NodeList extensions = plugin.getElementsByTagName("extension");
		for (int e = 0; e < extensions.getLength(); e++) {
			Element extension = (Element)extensions.item(e);
			NodeList pages = extension.getElementsByTagName("page");
			for (int p = 0; extension.getAttribute("point").equals("org.eclipse.ui.preferencePages") && p < pages.getLength(); p++) {
				Element page = (Element)pages.item(p);
				IWorkbenchPreferencePage preferencePage = (IWorkbenchPreferencePage)Class.forName(page.getAttribute("class")).getDeclaredConstructor().newInstance();
				// Pages get a null workbench here, whereas the Eclipse workbench passes its own
				// IWorkbench to init.
				preferencePage.init(null);
				preferencePage.setTitle(page.getAttribute("name"));
				// Every page is added at the root, and the category attribute, which Eclipse uses
				// to nest a page under another, is ignored.
				manager.addToRoot(new PreferenceNode(page.getAttribute("id"), preferencePage));
			}
		}
		return new PreferenceDialog(shell, manager);
	}
}
