package com.ca.endevor.ui.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Message dialog that needs no parent shell: it opens over the active shell of the display, so it
 * must be created and opened on the UI thread. The buttons follow the kind, as in
 * MessageDialog.open(kind, ...): QUESTION gives Yes (0) and No (1), QUESTION_WITH_CANCEL adds
 * Cancel (2), CONFIRM gives OK (0) and Cancel (1), every other kind only OK (0). open() returns the
 * index of the button pressed; closing the dialog counts as the last button.
 */
public class BasicMessageDialog extends MessageDialog {

	/**
	 * Index of the last button: No or Cancel when there is a choice.
	 */
	private final int lastButton;

	/**
	 * @param kind
	 *            one of the MessageDialog kinds, for example MessageDialog.QUESTION
	 * @param title
	 *            the title of the dialog
	 * @param message
	 *            the message shown
	 * @param defaultYes
	 *            true makes the first button (Yes or OK) the default; false makes the last one
	 *            the default, so pressing Enter does not confirm by accident
	 */
	public BasicMessageDialog(int kind, String title, String message, boolean defaultYes) {
		this(kind, title, message, defaultYes, getLabels(kind));
	}

	private BasicMessageDialog(int kind, String title, String message, boolean defaultYes, String[] labels) {
		super(Display.getDefault().getActiveShell(), title, null, message, kind, defaultYes ? 0 : labels.length - 1,
				labels);
		lastButton = labels.length - 1;
	}

	@Override
	protected void handleShellCloseEvent() {
		super.handleShellCloseEvent();
		setReturnCode(lastButton);
	}

	private static String[] getLabels(int kind) {
		switch (kind) {
		case QUESTION:
			return new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL };
		case QUESTION_WITH_CANCEL:
			return new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL,
					IDialogConstants.CANCEL_LABEL };
		case CONFIRM:
			return new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL };
		default:
			return new String[] { IDialogConstants.OK_LABEL };
		}
	}
}
