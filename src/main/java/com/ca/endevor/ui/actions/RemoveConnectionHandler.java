/*
 * Command handler that opens a modal wizard for removing a repository connection. It reads the
 * selection from the repository view, takes the name of the first element if that element is a
 * RepositoryNode, and passes the name to RemoveConnectionWizard.
 */
package com.ca.endevor.ui.actions;

import com.ca.endevor.model.RepositoryNode;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.views.RepositoryTreeView;
import com.ca.endevor.ui.wizards.RemoveConnectionWizard;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class RemoveConnectionHandler extends AbstractHandler {

	@Override
	public Object execute (ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// Finds the view by its id; the cast requires the view to be a RepositoryTreeView.
		RepositoryTreeView rtv = (RepositoryTreeView)window.getActivePage().findView("com.ca.endevor.repositoryView");
		// Stays empty when the selection is not structured or the first element is not a
		// RepositoryNode, and the wizard then receives the empty name.
		String selectionValue = "";
		ISelection iSelection = rtv.getSelection();
		
		if(iSelection instanceof IStructuredSelection) {
			IStructuredSelection currentSelection = (IStructuredSelection) iSelection;
			// Only the first selected element is considered; any others are ignored.
			Object selectionObj = currentSelection.getFirstElement();
			if(selectionObj instanceof RepositoryNode) {
				RepositoryNode selectedNode = (RepositoryNode) selectionObj;
				selectionValue=selectedNode.getNodeName();
			}
		}
		RemoveConnectionWizard myWiz = new RemoveConnectionWizard(selectionValue);
		myWiz.setWindowTitle(UIPlugin.bind("remove"));

		WizardDialog m_dialog = new WizardDialog(window.getShell(), myWiz);
		// The wizard pages are never smaller than 450 by 200 pixels.
		m_dialog.setMinimumPageSize(450, 200);
		m_dialog.open();

		
		// The dialog's return code is not used; the handler always returns null.
		return null;
	}
	
	/**
	 * Lets callers switch the handler's enablement through setBaseEnabled.
	 */
	public void setEnableState(boolean val) {
		this.setBaseEnabled(val);
	}
}
