/*
 * Deletes the items selected in a viewer: local files, repository elements and projects. Each
 * element first goes through the plugin's override prompt, which can cancel the whole action or
 * answer for all remaining elements. Then a DeleteElements job and a DeleteProjects job run in
 * turn under one progress dialog.
 */
package com.ca.endevor.ui.actions;

import com.ca.endevor.element.DeleteElements;
import com.ca.endevor.element.DeleteProjects;
import com.ca.endevor.element.ElementId;
import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.IProjectNode;
import com.ca.endevor.model.LocalElementNode;
import com.ca.endevor.model.ProjectNode;
import com.ca.endevor.ui.UIPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class DeleteAction extends Action {
    private StructuredViewer view;
    /**
     * Holds both local File objects and ElementWithOverride objects, in selection order.
     */
    List<Object> elementList;
    List<ProjectNode> projectList;

    public DeleteAction(
            StructuredViewer view,
            String text,
            ImageDescriptor imageDescriptor) {
        super(text, imageDescriptor);
        this.view = view;
    }

    /**
     * To process selected elements and/or local files
     */
    @Override
    public void run() {
        elementList = new ArrayList<Object>();
        projectList = new ArrayList<ProjectNode>();
        ElementWithOverride e = null;
        boolean yesToAll = false;
        // Stays true only when every selected item is a local element node; it is passed on to the
        // delete job.
        boolean onlyLocal = true;

        Iterator<?> iterator = ((IStructuredSelection) view.getSelection()).iterator();

        while (iterator.hasNext()) {
            Object o = iterator.next();
            if (o instanceof LocalElementNode) {
                /*
                 * Local File
                 */
                LocalElementNode localNode = (LocalElementNode) o;
                // Local files skip the override prompt and are always queued.
                elementList.add(localNode.getLocalFile());
                continue;
            }
            onlyLocal = false;
            e = null;
            if (o instanceof ElementNode) {
                ElementNode en = (ElementNode) o;
                e = UIPlugin.getDefault().getElementFromNode(en);
            } else if (o instanceof ElementId) {
                e = new ElementWithOverride((ElementId) o);
            } else if (o instanceof ElementViewElement) {
                e = new ElementWithOverride((ElementViewElement) o);
            } else if (o instanceof IProjectNode) {
                // Project nodes are gathered separately and leave e null, so they skip the
                // override checks.
                ProjectNode p = (ProjectNode) o;
                projectList.add(p);
            }
            if (e != null) {
                // Once override all has been chosen, later elements are not prompted and are
                // accepted directly. Example: for elements A, B and C, if the prompt for A returns
                // override all, B and C are never prompted and all three are queued.
                if (!yesToAll) {
                    UIPlugin.getDefault().determineOverride(e);
                }
                // Cancelling on any element abandons the whole action, including items already
                // queued.
                if (e.isCancel()) {
                    return;
                }
                if (e.isOverrideAll()) {
                    yesToAll = true;
                }
                if (yesToAll) {
                    e.setAcceptOverride(true);
                }
                /*
                 * If we are an override and the override box is not checked -
                 * then we will skip this element
                 */
                if (e.isRequiresOverride() && !e.isOverride())
                    continue;
                elementList.add(e);
            }
        }
        if (elementList.isEmpty() && projectList.isEmpty())
            return;
        IWorkbench workbench = PlatformUI.getWorkbench();
        // Ensure that the workbench is available
        IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
        if (activeWindow == null) {
            // Cannot run without some workbench windows
            return;
        }
        ProgressMonitorDialog dialog = new ProgressMonitorDialog(
                activeWindow.getShell());
        try {
            if (elementList.size() > 0)
                dialog.run(true, true, new DeleteElements(elementList, onlyLocal));
            if (projectList.size() > 0)
                dialog.run(true, true, new DeleteProjects(projectList));
        } catch (InvocationTargetException e1) {
            UIPlugin.logError(e1);
        } catch (InterruptedException e1) {
            UIPlugin.logError(e1);
        }
    }
}
