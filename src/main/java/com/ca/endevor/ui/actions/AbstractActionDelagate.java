package com.ca.endevor.ui.actions;

import com.ca.endevor.core.utils.CAException;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.actions.ActionDelegate;

/**
 * Base for delegates used both in object context menus and in workbench window menus; subclasses
 * supply run and may override isEnabled.
 */
public abstract class AbstractActionDelagate extends ActionDelegate implements
		IObjectActionDelegate, IWorkbenchWindowActionDelegate {
	/*
	 * Sets the active workbench part. Subclasses may override if needed.
	 * 
	 * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction,
	 *      org.eclipse.ui.IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		targetPart.getSite().getShell();
	}
	
	public void dispose(){
		
	}
	
	public void init(IWorkbenchWindow window) {
		
	}
	
	public abstract void run(IAction action);

	/**
	 * Returns whether this action should be enabled
	 */
	protected boolean isEnabled() throws CAException {
		// By default the action is enabled for every structured selection.
		return true;
	}
	
	/*
	 * Enables or disables the action for a structured selection; a failure
	 * while checking disables the action and is logged.
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// Only structured selections re-evaluate enablement; any other selection leaves the
		// enabled state as it was.
		if (selection instanceof IStructuredSelection) {
			if (action != null) {
				try {
					action.setEnabled(isEnabled());
				} catch (CAException e) {
					// A failure while checking disables the action rather than leaving its
					// previous state.
					action.setEnabled(false);
					UIPlugin.log(e.getStatus());
				}
			}
		}
	}

}
