/*
 * Command handler that opens the new-repository wizard in a dialog on the active workbench window,
 * and lets callers enable or disable the handler.
 */
package com.ca.endevor.ui.actions;

import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.wizards.NewRepositoryWizard;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

@SuppressWarnings("restriction")
public class NewConnectionHandler extends AbstractHandler  {	
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbench workbench = PlatformUI.getWorkbench();
		NewRepositoryWizard wizard = new NewRepositoryWizard();
		wizard.setWindowTitle(UIPlugin.bind("new"));
		IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
		// No active window means no parent shell, so the wizard is not shown.
		if (activeWindow == null) {
			return null;
		}
		WizardDialog dialog = new WizardDialog(activeWindow.getShell(), wizard);
		// The wizard pages are kept at least 450 by 200 pixels.
		dialog.setMinimumPageSize(450, 200);				
		dialog.open();
		return null;
	}
	
	/** 
	 * sets the state of the action
	 * @param state <code>true</code> enables the action, <code>false</code> will disable it
	 */   
	public void setEnableState(boolean state)
	{
		setBaseEnabled(state);
	}
}
