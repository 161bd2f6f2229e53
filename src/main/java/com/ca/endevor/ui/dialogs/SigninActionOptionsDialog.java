package com.ca.endevor.ui.dialogs;

import com.ca.endevor.element.ActionOption;
import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.model.Constants;
import com.ca.endevor.ui.Messages;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Options dialog shown before an element is signed in. On OK it writes the user the element is
 * signed out to afterwards into the ActionOption and stores the "always open" choice. open()
 * returns 0 (Window.OK) for OK, 1 to skip this element and, when several elements are signed in,
 * 6 to cancel the remaining ones.
 */
public class SigninActionOptionsDialog extends Dialog {

	private static final int CANCEL_ALL = 6;

	private final ActionOption options;
	private final boolean multipleElements;
	private final IPreferenceStore store;
	private ElementWithOverride element;

	private Text textSignoutTo;
	private Button btnAlwaysOpen;

	public SigninActionOptionsDialog(Shell parentShell, ActionOption options, boolean multipleElements) {
		super(parentShell);
		this.options = options;
		this.multipleElements = multipleElements;
		this.store = UIPlugin.getDefault().getPreferenceStore();
	}

	/**
	 * Must be called before open(): the dialog shows this element.
	 */
	public void setElement(ElementWithOverride element) {
		this.element = element;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.SigninActionOptionsDialog_DialogCaption);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);

		// Element information: name and type, then its location
		Group grpElementInfo = createGroup(container, Messages.Pref_ActOpt_ElementInfo);
		createLabel(grpElementInfo, Messages.Pref_ActOpt_ElementName + " " + element.getFull_element_name()); //$NON-NLS-1$
		createLabel(grpElementInfo, Messages.Pref_ActOpt_Type + " " + element.getType_name()); //$NON-NLS-1$
		createLabel(grpElementInfo, Messages.Pref_ActOpt_Environment + " " + element.getEnv_name()); //$NON-NLS-1$
		createLabel(grpElementInfo, Messages.Pref_ActOpt_System + " " + element.getSys_name()); //$NON-NLS-1$
		createLabel(grpElementInfo, Messages.Pref_ActOpt_Stage + " " + element.getStg_id()); //$NON-NLS-1$
		createLabel(grpElementInfo, Messages.Pref_ActOpt_Subsystem + " " + element.getSbs_name()); //$NON-NLS-1$

		// General options
		Group grpGeneralOptions = createGroup(container, Messages.Pref_ActOpt_GenOpt);
		createLabel(grpGeneralOptions, Messages.SigninActionOptionsDialog_lblSignoutTo)
				.setToolTipText(Messages.SigninActionOptionsDialog_SignoutTo_tooltip);
		textSignoutTo = new Text(grpGeneralOptions, SWT.BORDER);
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// User IDs have at most 8 characters.
		data.widthHint = convertWidthInCharsToPixels(10);
		textSignoutTo.setLayoutData(data);
		textSignoutTo.setTextLimit(Constants.MAX_USERID_LEN);
		textSignoutTo.setText(options.getSignoutTo());
		textSignoutTo.setToolTipText(Messages.SigninActionOptionsDialog_SignoutTo_tooltip);

		btnAlwaysOpen = new Button(container, SWT.CHECK);
		btnAlwaysOpen.setText(Messages.SigninActionOptionsDialog_btnAlwaysOpen);
		btnAlwaysOpen.setSelection(store.getBoolean("pref_ao_signin_always_open_ao_dialog")); //$NON-NLS-1$

		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, OK, Messages.GenerateActionOptionsDialog_button_text, true);
		// With more elements to come, cancel only skips this one and a third button stops them all.
		if (multipleElements) {
			createButton(parent, CANCEL, Messages.GenerateActionOptionsDialog_other_text, false);
			createButton(parent, CANCEL_ALL, Messages.GenerateActionOptionsDialog_button_cancelAll_text, false);
		} else {
			createButton(parent, CANCEL, Messages.GenerateActionOptionsDialog_button_cancel_text, false);
		}
	}

	@Override
	protected void buttonPressed(int buttonId) {
		super.buttonPressed(buttonId);
		if (buttonId == CANCEL_ALL) {
			setReturnCode(CANCEL_ALL);
			close();
		}
	}

	@Override
	protected void okPressed() {
		options.setSignoutTo(textSignoutTo.getText().trim());
		store.setValue("pref_ao_signin_always_open_ao_dialog", btnAlwaysOpen.getSelection()); //$NON-NLS-1$
		super.okPressed();
	}

	private Group createGroup(Composite parent, String text) {
		Group group = new Group(parent, SWT.NONE);
		group.setText(text);
		group.setLayout(new GridLayout(2, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		return group;
	}

	private Label createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return label;
	}
}
