/*
 * Opens a column set dialog for the element view. The dialog is built once in init from the
 * element view's default columns and reused on every run.
 */
package com.ca.endevor.ui.actions;

import com.ca.endevor.ui.dialogs.ColumnSetDialog;
import com.ca.endevor.ui.views.ElementView;
import com.ca.endevor.ui.views.ViewColumn;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class ElementViewPreferencesAction implements IViewActionDelegate {

    ColumnSetDialog dialog = null;
    TableViewer viewer = null;
    ElementView elementView = null;

    public void run(IAction action) {
        dialog.open();
    }

    public void selectionChanged(IAction action, ISelection selection) {
    }

    public void init(IViewPart view) {
        elementView = (ElementView) view;
        viewer = elementView.getViewer();
        // Takes the view's shell as parent and the ViewColumn element view defaults as the column
        // set it works from.
        dialog = new ColumnSetDialog(view.getViewSite().getShell(), elementView, ViewColumn.elementViewdefaults());
    }
}
