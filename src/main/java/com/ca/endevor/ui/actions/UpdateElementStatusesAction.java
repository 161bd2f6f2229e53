/*
 * Runs an UpdateElementsStatuses operation for the active workbench page inside a progress dialog,
 * forking the work off the UI thread and logging any failure or interruption through UIPlugin.
 */
package com.ca.endevor.ui.actions;

import com.ca.endevor.element.UpdateElementsStatuses;
import com.ca.endevor.ui.UIPlugin;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class UpdateElementStatusesAction extends Action {
    
    public UpdateElementStatusesAction(String text, ImageDescriptor imageDescriptor) {
        super(text, imageDescriptor);
    }
    
    @Override
    public void run() {
        
        System.out.println("Update statuses action invoked");
        IWorkbench workbench = PlatformUI.getWorkbench();
        IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
        // With no active window there is no shell to parent the dialog, so nothing runs.
        if (activeWindow == null) {
            return;
        }
        ProgressMonitorDialog pmDialog = new ProgressMonitorDialog(activeWindow.getShell());
        
        try {
            System.out.println("Starting UpdateStatuses");
            // The first true runs the work in a separate thread, and the second lets the user
            // cancel it.
            pmDialog.run(true, true, new UpdateElementsStatuses(activeWindow.getActivePage()));
            System.out.println("UpdateStatuses finished");
        } catch (InvocationTargetException e) {
            UIPlugin.logError(e);
        } catch (InterruptedException e) {
            UIPlugin.logError(e);
        }
    }
    
    /**
     * Empty; run needs no window, selection or cleanup state.
     */
    public void init(IWorkbenchWindow window) {
        
    }
    
    public void selectionChanged(IAction action, ISelection selection) {
        
    }
    
    public void dispose() {
    
    }
   
}
