/*
 * Command handler that opens the package creation wizard in a dialog over the active workbench
 * window's shell; it always returns null.
 */
package com.ca.endevor.ui.actions;

import com.ca.endevor.ui.wizards.CreatePackageWizard;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class CreatePackageHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbench workbench = PlatformUI.getWorkbench();
		CreatePackageWizard wizard = new CreatePackageWizard();
		// Ensure that the workbench is available
		IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
		// With no active window, no dialog is opened.
		if(activeWindow == null) {
			//Cannot run without some workbench windows
			return null;
		}
		final WizardDialog dialog = new WizardDialog(
				activeWindow.getShell(), wizard);		

		// Blocks until the wizard closes; its outcome is not checked.
		dialog.open();							
		
		return null;
	}
	/**
	 * Lets callers set the handler's enabled state from outside, since setBaseEnabled is
	 * protected.
	 */
	public void setEnableState(boolean state) {
		setBaseEnabled(state);
	}

}
