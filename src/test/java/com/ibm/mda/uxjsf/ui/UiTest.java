/*
 * Drives the preference page and UX_to_JSF_DesignDialog through their SWT widgets without
 * blocking: each dialog opens with setBlockOnOpen(false), and widgets are found by a depth-first
 * walk of the shell and picked by position. Buttons are pressed by sending a Selection event to
 * their listeners. Before pressing OK, the dialog test arms a timer that reads the message box
 * text into message and closes the box.
 */
package com.ibm.mda.uxjsf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.mda.uxjsf.TestWorkspace;
import com.ibm.mda.uxjsf.UxJsfPlugin;
import com.ibm.mda.uxjsf.ui.dialogs.UX_to_JSF_DesignDialog;

import java.util.ArrayList;

import org.eclipse.core.launcher.Launcher;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * The preference page and the dialog, opened as the launcher opens them and used through their
 * widgets.
 */
public class UiTest {
	/**
	 * Set only by the timer in closeMessageBox; stays null if no box titled "UX to JSF Design"
	 * appears.
	 */
	private String message = null;

	@Test
	public void preferencesAreStoredOnOkForLaterRuns() throws Exception {
		new TestWorkspace();
		PreferenceDialog dialog = Launcher.createPreferenceDialog(new Shell(Display.getDefault()));
		dialog.setBlockOnOpen(false);
		dialog.open();
		ArrayList texts = find(dialog.getShell(), Text.class);
		// The page's five fields are taken as the last five Text widgets, in the order
		// TestWorkspace sets them: +1 config file, +2 site, +3 web folder.
		int first = texts.size() - 5;
		assertEquals(UxJsfPlugin.getDefault().getPreferenceStore().getString(UX_to_JSF_DesignParameters.P_CONFIG_FILENAME), ((Text)texts.get(first + 1)).getText());
		((Text)texts.get(first + 2)).setText("Other");
		((Text)texts.get(first + 3)).setText("web");
		press(dialog.getShell().getDefaultButton());

		// Starting again and reading the store shows that OK saved the typed values.
		Launcher.start();
		assertEquals("Other", UxJsfPlugin.getDefault().getPreferenceStore().getString(UX_to_JSF_DesignParameters.P_SITE_PACKAGE));
		assertEquals("web", UxJsfPlugin.getDefault().getPreferenceStore().getString(UX_to_JSF_DesignParameters.P_WEB_FOLDER));
	}

	@Test
	public void dialogRunsTheCheckedActionsOnTheTypedValues() throws Exception {
		TestWorkspace workspace = new TestWorkspace();
		workspace.setParameter(UX_to_JSF_DesignParameters.P_SITE_PACKAGE, "Nowhere");
		UX_to_JSF_DesignDialog dialog = new UX_to_JSF_DesignDialog(new Shell(Display.getDefault()));
		dialog.setBlockOnOpen(false);
		dialog.open();
		Text site = (Text)find(dialog.getShell(), Text.class).get(2);
		assertEquals("Nowhere", site.getText());
		site.setText("Site");

		Button ok = dialog.getShell().getDefaultButton();
		ArrayList actions = find(dialog.getShell(), Button.class);
		// Every check box starts checked with OK enabled. setSelection sends no event in SWT, so
		// press is needed for the dialog's listeners to see the change.
		for (int i = actions.size() - 1; i >= 0; i--) {
			Button action = (Button)actions.get(i);
			if ((action.getStyle() & SWT.CHECK) != 0) {
				assertTrue(action.getSelection() && ok.isEnabled());
				action.setSelection(false);
				press(action);
			}
		}
		assertFalse(ok.isEnabled());
		((Button)actions.get(3)).setSelection(true);
		press((Button)actions.get(3));
		assertTrue(ok.isEnabled());

		// Armed before pressing OK so that the message box shown after the run is read and closed.
		closeMessageBox();
		press(ok);
		workspace.closeModels();
		assertEquals("UX to JSF Design has been executed successfully", message);
		assertTrue(workspace.file("WebContent/Login.jsp").exists());
		// The run used the typed Site, but the store still holds Nowhere, so the dialog does not
		// save its values.
		assertEquals("Nowhere", UxJsfPlugin.getDefault().getPreferenceStore().getString(UX_to_JSF_DesignParameters.P_SITE_PACKAGE));
	}

	/**
	 * Reads and closes the message box once it is open.
	 */
	private void closeMessageBox() {
		// Runs on the UI thread after 100 ms; if the box is not open yet, it schedules itself
		// again, polling until the box appears.
		Display.getDefault().timerExec(100, new Runnable() {
			public void run() {
				Shell[] shells = Display.getDefault().getShells();
				for (int i = 0; i < shells.length; i++) {
					if (shells[i].getText().equals("UX to JSF Design")) {
						message = ((Label)find(shells[i], Label.class).get(1)).getText();
						shells[i].close();
						return;
					}
				}
				closeMessageBox();
			}
		});
	}

	/**
	 * Calls the listeners directly without changing the button's state, so check boxes are set
	 * first.
	 */
	private static void press(Button button) {
		button.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Depth-first in getChildren order, each control before its children, which keeps the indices
	 * used by callers stable.
	 */
	private static ArrayList find(Composite parent, Class type) {
		ArrayList found = new ArrayList();
		Control[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i])) {
				found.add(children[i]);
			}
			if (children[i] instanceof Composite) {
				found.addAll(find((Composite)children[i], type));
			}
		}
		return found;
	}
}
