/*
 * Opens the package creation wizard in a dialog parented on the shell that the command event
 * reports as active, and returns null once the dialog closes.
 */
package com.ca.endevor.ui.actions;

import com.ca.endevor.ui.wizards.CreatePackageWizard;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.handlers.HandlerUtil;

public class DefinePackageHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		final WizardDialog dialog = new WizardDialog(
				HandlerUtil.getActiveShell(event), new CreatePackageWizard());		

		dialog.open();							

		return null;
	}
}
