/*
 * Opens the filter configuration dialog for the element view's table. The dialog is created once
 * in init, tied to the view's shell and viewer, and the same instance is reopened on every run.
 */
package com.ca.endevor.ui.actions;

import com.ca.endevor.ui.FilterManager;
import com.ca.endevor.ui.views.ElementView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class ElementViewFilterConfigAction implements IViewActionDelegate {

    Dialog dialog = null;
    TableViewer viewer = null;
    ElementView elementView = null;

    public void run(IAction action) {
        dialog.open();
    }

    public void selectionChanged(IAction action, ISelection selection) {

    }

    public void init(IViewPart view) {
        // The view must be an ElementView, or the cast throws.
        elementView = (ElementView) view;
        viewer = elementView.getViewer();
        dialog = FilterManager.createConfigDialog(view.getViewSite().getShell(), viewer);
    }
}
