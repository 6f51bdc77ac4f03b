/*
 * Modal dialog that gathers transformation parameters through an embedded field editor page and
 * three action checkboxes, then launches the UX to JSF Design transformation when OK is pressed.
 * createDialogArea puts the page's fields in a Parameters group and the checkboxes in an Actions
 * group, and widgetSelected keeps OK disabled while no checkbox is checked. okPressed first
 * commits the page with performOk and turns the checked boxes into a bit mask. It passes that mask
 * and the page's preference store to the transformer, reports success or problems in a message
 * box, and only then lets the base class close the dialog.
 */
package com.ibm.mda.uxjsf.ui.dialogs;

import com.ibm.mda.uxjsf.transform.UX_to_JSF_DesignTransformer;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

public class UX_to_JSF_DesignDialog extends Dialog implements SelectionListener {
	/**
	 * The page is created together with the dialog, so its constructor has already set up the
	 * parameters by the time createDialogArea asks it for the main panel.
	 */
	UX_to_JSF_DesignDialogPage _page = new UX_to_JSF_DesignDialogPage(
			"UX to JSF Design dialog");
	Button _buttonValidate = null;

	Button _buttonTransform = null;

	Button _buttonVerify = null;

	/**
	 * @param parentShell
	 *            Shell
	 */
	public UX_to_JSF_DesignDialog(Shell parentShell) {
		super(parentShell);
		// MAX, MIN and RESIZE give the dialog normal window controls; initializeBounds still
		// decides its starting size and position.
		setShellStyle(SWT.TITLE | SWT.CLOSE | SWT.MAX | SWT.MIN | SWT.RESIZE);

	}

	/**
	 * @param newShell
	 *            Shell
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("UX to JSF Design dialog");
	}

	/**
	 * @param parent
	 *            Composite
	 * @return Control
	 */
	protected Control createDialogArea(Composite parent) {
		Group parametersGroup = new Group(parent, SWT.NONE);
		parametersGroup.setText("Parameters: ");
		// The page's fields are laid out in three columns inside the one-column Parameters group.
		Composite fields = _page.createMainPanel(parametersGroup);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		parametersGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		parametersGroup.setLayout(layout);
		fields.setLayout(new GridLayout());
		fields.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		((GridLayout) fields.getLayout()).numColumns = 3;

		Group actionsGroup = new Group(parent, SWT.NONE);
		actionsGroup.setText("Actions to be executed: ");
		layout = new GridLayout();
		layout.numColumns = 1;
		actionsGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		actionsGroup.setLayout(layout);

		_buttonValidate = new Button(actionsGroup, SWT.CHECK);
		_buttonValidate.setText("Validate parameters");
		_buttonValidate.addSelectionListener(this);
		
		_buttonTransform = new Button(actionsGroup, SWT.CHECK);
		_buttonTransform.setText("Execute transformation");
		_buttonTransform.addSelectionListener(this);

		_buttonVerify = new Button(actionsGroup, SWT.CHECK);
		_buttonVerify.setText("Verify transformation results");
		_buttonVerify.addSelectionListener(this);

		// All three actions start checked, so OK starts enabled and an untouched dialog asks for
		// every step (mask 7).
		_buttonValidate.setSelection(true);
		_buttonTransform.setSelection(true);
		_buttonVerify.setSelection(true);
		((GridLayout) parent.getLayout()).marginWidth = 5;
		return parent;
	}

	protected void initializeBounds() {
		Shell shell = getShell();
		Rectangle screenBounds = shell.getDisplay().getBounds();
		Point dialogSize = getInitialSize();
		int widthScreen = screenBounds.width;
		int heightScreen = screenBounds.height;
		// Only the width is forced, to a third of the screen, while the height comes from the
		// content. On a 1920x1080 display with an initial height of 400, the dialog is 640 wide
		// and placed at (640, 340).
		dialogSize.x = widthScreen / 3;
		int dialogX = (widthScreen / 2) - (dialogSize.x / 2);
		int dialogY = (heightScreen / 2) - (dialogSize.y / 2);
		shell.setLocation(dialogX, dialogY);
		shell.setSize(dialogSize);
	}

	protected void okPressed() {
		// Committing the page first puts the field values into its store before that store is
		// handed to the transformer.
		_page.performOk();
		// Bit flags: 1 = validate, 2 = transform, 4 = verify
		int actions = 0;
		if (_buttonValidate.getSelection()) {
			actions |= 1;
		}
		if (_buttonTransform.getSelection()) {
			actions |= 2;
		}
		if (_buttonVerify.getSelection()) {
			actions |= 4;
		}
		// With validate and verify checked and transform unchecked, the mask is 1|4 = 5. A false
		// result still closes the dialog once the message has been shown.
		if (UX_to_JSF_DesignTransformer.launchTransformation(_page
                 .getPreferenceStore(), actions)) {
			MessageDialog
					.openInformation(getShell(), "UX to JSF Design",
							"UX to JSF Design has been executed successfully");		
		}
		else {
			MessageDialog
			.openInformation(getShell(), "UX to JSF Design",
					"UX to JSF Design has been executed, but problems were encountered. Check Output view for details");
		}
		super.okPressed();
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent e) {
		Button b = getButton(IDialogConstants.OK_ID);
		b.setEnabled(true);
		// OK is enabled first and disabled again only when every checkbox is cleared, so pressing
		// OK always requests at least one action.
		if (!_buttonValidate.getSelection() && !_buttonTransform.getSelection() && !_buttonVerify.getSelection()){
			b.setEnabled(false);
		}
	}
}
