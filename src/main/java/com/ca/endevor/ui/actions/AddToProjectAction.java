/*
 * Converts the items selected in a viewer into ElementWithOverride objects and adds them to a
 * project through an AddProjectElements job shown in a progress dialog. Element nodes, element
 * view elements and element summaries are accepted, and any other item is skipped. No override
 * check is made here, so every converted item is passed on.
 */
package com.ca.endevor.ui.actions;

import com.ca.endevor.element.AddProjectElements;
import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.UIElementSummary;
import com.ca.endevor.ui.UIPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.LinkedList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class AddToProjectAction extends Action {
    private StructuredViewer view;
    /**
     * Rebuilt on each run and filled in selection order.
     */
    LinkedList<ElementWithOverride> elementList;

    public AddToProjectAction(
            StructuredViewer view,
            String text,
            ImageDescriptor imageDescriptor) {
        super(text, imageDescriptor);
        this.view = view;
    }

    /**
     * To process selected elements
     */
    public void run() {
        elementList = new LinkedList<ElementWithOverride>();
        ElementWithOverride e = null;
        Iterator<?> iterator = ((IStructuredSelection) view.getSelection()).iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            e = null;
            if (o instanceof ElementNode) {
                ElementNode en = (ElementNode) o;
                // Element nodes are resolved by the plugin, which builds the override wrapper.
                e = UIPlugin.getDefault().getElementFromNode(en);
            } else if (o instanceof ElementViewElement) {
                e = new ElementWithOverride((ElementViewElement) o);
            } else if (o instanceof UIElementSummary) {
                // A summary carries no view element of its own, so one is built from the summary's
                // stage, location, type, last action CCID, version, component flag and signout
                // fields; the no-source value is set to an empty string.
                UIElementSummary sum = (UIElementSummary) o;
                ElementViewElement elm = new ElementViewElement();
                String eleName = sum.getFullElmName();
                elm.setFull_element_name(eleName);
                elm.setStg_id(sum.getStgId());
                elm.setStg_num(sum.getStgNum());
                elm.setEnv_name(sum.getEnvName());
                elm.setSys_name(sum.getSysName());
                elm.setSbs_name(sum.getSbsName());
                elm.setType_name(sum.getTypeName());
                elm.setLast_act_ccid(sum.getCcid());
                elm.setElm_vvll(sum.getChgvvll());
                elm.setUsing_components(sum.isComponent());
                elm.setNosource("");
                elm.setSignout_id(sum.getSignoutId());
                e = new ElementWithOverride(elm);
            }
            if (e != null) {
                elementList.add(e);
            }
        }
        // An empty selection, or one with no supported items, ends the action without opening a
        // dialog.
        if (elementList.isEmpty())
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
            // Runs forked and cancelable; errors thrown by the job and interruptions are logged,
            // not shown to the user.
            dialog.run(true, true, new AddProjectElements(elementList));
        } catch (InvocationTargetException e1) {
            UIPlugin.logError(e1);
        } catch (InterruptedException e1) {
            UIPlugin.logError(e1);
        }
    }
}
