/*
 * Opens the new project wizard for the repository tree view and preselects a stage when the
 * selection holds one.
 */
package com.ca.endevor.ui.actions;

import com.ca.endevor.model.RepositoryStageNode;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.views.RepositoryTreeView;
import com.ca.endevor.ui.wizards.NewProjectWizard;

import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class CreateProjectAction extends Action {

    private RepositoryTreeView view;

    public CreateProjectAction(RepositoryTreeView view, String text, ImageDescriptor imageDescriptor) {
        super(text, imageDescriptor);
        this.view = view;
    }

    public void run() {
        IWorkbench workbench = PlatformUI.getWorkbench();
        NewProjectWizard wizard = new NewProjectWizard();

        // Assumes the tree viewer's selection is a structured selection.
        IStructuredSelection selection = (IStructuredSelection) view.getViewer().getSelection();

        Iterator<?> iterator = selection.iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            // Only the first stage node found is passed and later ones are ignored; with none, the
            // wizard starts without a stage.
            if (o instanceof RepositoryStageNode) {
                RepositoryStageNode domain = (RepositoryStageNode) o;
                wizard.setStage(domain);
                break;
            }
        }
        
        // The title is set before the window check, so the wizard is configured even when no
        // dialog opens.
        wizard.setWindowTitle(UIPlugin.bind("newProject"));
        // Ensure that the workbench is available
        IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
        if (activeWindow == null) {
            // Cannot run without some workbench windows
            return;
        }
        WizardDialog dialog = new WizardDialog(activeWindow.getShell(), wizard);

        // Keeps the wizard pages at least 450 by 200 pixels.
        dialog.setMinimumPageSize(450, 200);

        dialog.open();

    }

    /**
     * These methods are empty: the action tracks no selection and holds no resources.
     */
    public void selectionChanged(IAction action, ISelection selection) {
		
    }

    public void dispose() {
		
    }

    public void init(IWorkbenchWindow window) {
		
    }

}
