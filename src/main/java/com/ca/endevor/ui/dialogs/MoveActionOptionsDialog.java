package com.ca.endevor.ui.dialogs;

import com.ca.endevor.core.utils.TextUtils;
import com.ca.endevor.element.ActionOption;
import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.model.Constants;
import com.ca.endevor.ui.Messages;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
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
 * Options dialog shown before an element is moved, or before the move is written into the
 * project's context package. On OK it writes the move options and, when overridden, the CCID and
 * comment into the ActionOption, and stores the "always open" choice. open() returns 0 for OK, 1
 * to skip this element and, when several elements are moved, 6 to cancel the remaining ones. For a
 * package, OK returns 10 instead of 0 when "append" is cleared, so the package SCL is replaced.
 */
public class MoveActionOptionsDialog extends Dialog {

	private static final int CANCEL_ALL = 6;
	private static final int REPLACE_PACKAGE = 10;

	private final ActionOption options;
	private final boolean multipleElements;
	private final String contextPackage;
	private final IPreferenceStore store;
	private ElementWithOverride element;

	private Button btnAppend;
	private Button btnMoveWithHistory;
	private Button btnDeleteFromElement;
	private Button btnSync;
	private Button btnAckElemJump;
	private Button btnRetainSignout;
	private Text textSignoutTo;
	private Button btnOverrideCCIDCom;
	private Text textCCID;
	private Text textComment;
	private Button btnAlwaysOpen;

	/**
	 * @param contextPackage
	 *            the package the move is written to, or an empty string for a move on the server
	 */
	public MoveActionOptionsDialog(Shell parentShell, ActionOption options, boolean multipleElements,
			String contextPackage) {
		super(parentShell);
		this.options = options;
		this.multipleElements = multipleElements;
		this.contextPackage = contextPackage;
		this.store = UIPlugin.getDefault().getPreferenceStore();
	}

	/**
	 * Must be called before open(): the dialog shows this element.
	 */
	public void setElement(ElementWithOverride element) {
		this.element = element;
	}

	private boolean isPackageMove() {
		return contextPackage != null && !contextPackage.isEmpty();
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.MoveActionOptionsDialog_DialogCaption);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);

		// Element information: name and type, then the location it is moved from
		Group grpElementInfo = createGroup(container, Messages.Pref_ActOpt_ElementInfo, 2);
		createLabel(grpElementInfo, Messages.Pref_ActOpt_ElementName + " " + element.getFull_element_name()); //$NON-NLS-1$
		createLabel(grpElementInfo, Messages.Pref_ActOpt_Type + " " + element.getType_name()); //$NON-NLS-1$
		createLabel(grpElementInfo, Messages.Pref_ActOpt_Environment + " " + element.getEnv_name()); //$NON-NLS-1$
		createLabel(grpElementInfo, Messages.Pref_ActOpt_System + " " + element.getSys_name()); //$NON-NLS-1$
		createLabel(grpElementInfo, Messages.Pref_ActOpt_Stage + " " + element.getStg_id()); //$NON-NLS-1$
		createLabel(grpElementInfo, Messages.Pref_ActOpt_Subsystem + " " + element.getSbs_name()); //$NON-NLS-1$

		if (isPackageMove()) {
			Group grpPackage = createGroup(container, Messages.MoveActionOptionsDialog_grpPackage, 2);
			createLabel(grpPackage, Messages.MoveActionOptionsDialog_lblPackage + " " + contextPackage); //$NON-NLS-1$
			btnAppend = createCheckBox(grpPackage, Messages.MoveActionOptionsDialog_btnAppend,
					Messages.MoveActionOptionsDialog_btnAppend_tooltip, 1);
			btnAppend.setSelection(options.isAppend());
		}

		// General options, as MoveElements has loaded them from the preferences
		Group grpGeneralOptions = createGroup(container, Messages.Pref_ActOpt_GenOpt, 2);
		btnMoveWithHistory = createCheckBox(grpGeneralOptions, Messages.MoveActionOptionsDialog_btnMoveWithHistory, null, 1);
		btnMoveWithHistory.setSelection(options.isMoveWithHistory());
		btnSync = createCheckBox(grpGeneralOptions, Messages.MoveActionOptionsDialog_btnSync, null, 1);
		btnSync.setSelection(options.isSync());
		btnDeleteFromElement = createCheckBox(grpGeneralOptions, Messages.MoveActionOptionsDialog_btnDeleteFromElement, null, 1);
		btnDeleteFromElement.setSelection(options.isDeleteFromElement());
		btnAckElemJump = createCheckBox(grpGeneralOptions, Messages.MoveActionOptionsDialog_btnAckElemJump, null, 1);
		btnAckElemJump.setSelection(options.isAckElemJump());
		btnRetainSignout = createCheckBox(grpGeneralOptions, Messages.MoveActionOptionsDialog_btnRetainSignout, null, 2);
		btnRetainSignout.setSelection(options.isRetainSignout());
		createLabel(grpGeneralOptions, Messages.MoveActionOptionsDialog_lblSignoutTo)
				.setToolTipText(Messages.MoveActionOptionsDialog_SignoutTo_tooltip);
		textSignoutTo = createText(grpGeneralOptions, Constants.MAX_USERID_LEN, options.getSignoutTo());
		textSignoutTo.setToolTipText(Messages.MoveActionOptionsDialog_SignoutTo_tooltip);

		// CCID and comment
		Group grpCCIDCom = createGroup(container, Messages.Move_ActOptDialog_grp_CCIDComment, 2);
		btnOverrideCCIDCom = createCheckBox(grpCCIDCom, Messages.Move_ActOptDialog_btn_OverrideCCIDCom,
				Messages.Move_ActOptDialog_btn_OverrideCCIDCom_ToolTip, 2);
		btnOverrideCCIDCom.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doCCIDOverride();
			}
		});
		createLabel(grpCCIDCom, Messages.Move_ActOptDialog_lbl_CCID)
				.setToolTipText(Messages.Move_ActOptDialog_lbl_CCID_ToolTip);
		textCCID = createText(grpCCIDCom, Constants.MAX_CCID_LEN, options.getCcid());
		createLabel(grpCCIDCom, Messages.Move_ActOptDialog_lbl_Comment)
				.setToolTipText(Messages.Move_ActOptDialog_lbl_Comment_ToolTip);
		textComment = createText(grpCCIDCom, Constants.MAX_COMMENT_LEN, options.getComment());
		textCCID.setEnabled(false);
		textComment.setEnabled(false);

		btnAlwaysOpen = createCheckBox(container, Messages.MoveActionOptionsDialog_btnAlwaysOpen, null, 1);
		btnAlwaysOpen.setSelection(store.getBoolean("pref_ao_move_always_open_ao_dialog")); //$NON-NLS-1$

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

	/**
	 * An invalid CCID or comment keeps the dialog open; TextUtils has already told the user why.
	 */
	@Override
	protected void okPressed() {
		if (!validateCCIDComment()) {
			return;
		}
		options.setMoveWithHistory(btnMoveWithHistory.getSelection());
		options.setSync(btnSync.getSelection());
		options.setDeleteFromElement(btnDeleteFromElement.getSelection());
		options.setAckElemJump(btnAckElemJump.getSelection());
		options.setRetainSignout(btnRetainSignout.getSelection());
		options.setSignoutTo(textSignoutTo.getText().trim());
		if (btnOverrideCCIDCom.getSelection()) {
			options.setCcid(textCCID.getText().trim());
			options.setComment(textComment.getText().trim());
		}
		store.setValue("pref_ao_move_always_open_ao_dialog", btnAlwaysOpen.getSelection()); //$NON-NLS-1$
		if (isPackageMove()) {
			options.setAppend(btnAppend.getSelection());
			if (!btnAppend.getSelection()) {
				setReturnCode(REPLACE_PACKAGE);
				close();
				return;
			}
		}
		super.okPressed();
	}

	/**
	 * Clearing the override puts the option values back and drops what was typed.
	 */
	private void doCCIDOverride() {
		boolean enabled = btnOverrideCCIDCom.getSelection();
		textCCID.setEnabled(enabled);
		textComment.setEnabled(enabled);
		if (!enabled) {
			textCCID.setText(options.getCcid());
			textComment.setText(options.getComment() == null ? "" : options.getComment()); //$NON-NLS-1$
		}
	}

	/**
	 * Checked only while the override is on. The CCID is checked before the comment, and the first
	 * failing field is shown in red.
	 */
	private boolean validateCCIDComment() {
		textCCID.setForeground(null);
		textComment.setForeground(null);
		if (!btnOverrideCCIDCom.getSelection()) {
			return true;
		}
		boolean isCCIDRequired = store.getBoolean("pref_require_ccid"); //$NON-NLS-1$
		if (!TextUtils.validateCCID(textCCID.getText(), isCCIDRequired, true).isEmpty()) {
			textCCID.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_RED));
			return false;
		}
		boolean isDescRequired = store.getBoolean("pref_always_show_ci_desc_label"); //$NON-NLS-1$
		if (!TextUtils.validateComment(textComment.getText(), isDescRequired, true).isEmpty()) {
			textComment.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_RED));
			return false;
		}
		return true;
	}

	private Group createGroup(Composite parent, String text, int columns) {
		Group group = new Group(parent, SWT.NONE);
		group.setText(text);
		group.setLayout(new GridLayout(columns, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		return group;
	}

	private Label createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return label;
	}

	private Button createCheckBox(Composite parent, String text, String tooltip, int span) {
		Button button = new Button(parent, SWT.CHECK);
		button.setText(text);
		button.setToolTipText(tooltip);
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, span, 1));
		return button;
	}

	/**
	 * The field is as wide as its limit allows, and at most limit characters can be typed. The
	 * comment of the options is null when the project has no description; it shows as empty.
	 */
	private Text createText(Composite parent, int limit, String value) {
		Text text = new Text(parent, SWT.BORDER);
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.widthHint = convertWidthInCharsToPixels(limit + 2);
		text.setLayoutData(data);
		text.setTextLimit(limit);
		text.setText(value == null ? "" : value); //$NON-NLS-1$
		return text;
	}
}
