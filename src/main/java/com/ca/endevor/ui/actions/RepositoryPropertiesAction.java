/*
 * Action delegate that opens ConnectionPropertiesWizard in a dialog. The wizard is initialized
 * with the structured selection most recently recorded by selectionChanged.
 */
package com.ca.endevor.ui.actions;

import com.ca.endevor.ui.UIPlugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the connection properties wizard for the selected repository
 */

public class RepositoryPropertiesAction extends Action implements IActionDelegate {

    /**
     * Passed unchanged to the wizard's init; stays null until a structured selection arrives.
     */
    private IStructuredSelection m_selection;

    public RepositoryPropertiesAction() {
        super();
    }

    /*
     * @see IActionDelegate#run(IAction)
     */
    public void run(IAction action) {
        final IWorkbench workbench = PlatformUI.getWorkbench();
        ConnectionPropertiesWizard wizard = new ConnectionPropertiesWizard();
        wizard.setWindowTitle(UIPlugin.bind("UpdateConnectionProperties")); //$NON-NLS-1$

        IWorkbenchWindow wind = workbench.getActiveWorkbenchWindow();
        // With no active window the method returns before the wizard is initialized or shown.
        if (wind == null)
            return;

        wizard.init(PlatformUI.getWorkbench(), m_selection);
        WizardDialog dialog = new WizardDialog(wind.getShell(), wizard);
        // Builds the dialog's shell and pages before open displays them.
        dialog.create();
        dialog.open();

    }

    /*
     * @see IActionDelegate#selectionChanged(IAction, ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
        // Selections that are not structured are ignored, so the previous selection is kept.
        if (selection instanceof IStructuredSelection) {
            m_selection = (IStructuredSelection)selection;

        }
    }

}
