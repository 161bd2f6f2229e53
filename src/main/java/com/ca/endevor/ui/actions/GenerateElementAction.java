/*
 * Generates the elements selected in a viewer. run walks the selection and turns each element node
 * or element view entry into an ElementWithOverride bound to the current project. The plugin then
 * decides, element by element, whether an override is needed. After one element reports
 * override-all, later elements skip that prompt and are marked as accepted, while a cancel stops
 * the whole action. The kept elements go to GenerateElements, which runs forked and cancellable
 * under a progress dialog.
 */
package com.ca.endevor.ui.actions;

import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.element.GenerateElements;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.Project;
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

public class GenerateElementAction extends Action {
	private StructuredViewer view;
	/**
	 * Rebuilt on every run; holds only the elements that passed the override check.
	 */
	LinkedList<ElementViewElement> elementList;

	public GenerateElementAction(StructuredViewer view, String text, ImageDescriptor imageDescriptor) {
		super(text, imageDescriptor);
		this.view = view;
	}

	public void run() {
		this.elementList = new LinkedList<ElementViewElement>();
		// Stays false until an element reports override-all; after that determineOverride is
		// skipped and each later element is marked as accepting the override.
		boolean yesToAll = false;
		ElementWithOverride e = null;
		Iterator<?> iterator = ((IStructuredSelection) view.getSelection()).iterator();
		while (iterator.hasNext()) {
			Object o = iterator.next();
			e = null;
			
			if (o instanceof ElementNode) {
				ElementNode en = (ElementNode) o;
				e = UIPlugin.getDefault().getElementFromNode(en);
			}
			else{
				if (o instanceof ElementViewElement) {					
					e = new ElementWithOverride((ElementViewElement) o);
				}			
			}
			if (e != null) {
				e.setProject((Project)CurrentProject.getInstance().getCurrent());
				if (!yesToAll) {
					UIPlugin.getDefault().determineOverride(e);					
				}
				// A cancel on any element ends the action at once, so elements already collected
				// are not generated either.
				if (e.isCancel()) {
					return;
				}
				// Determine if we're overriding all others.
				if (e.isOverrideAll()) {
					yesToAll = true;
				}
				if (yesToAll) {
					e.setAcceptOverride(true);
				}
				// An element that needs an override but did not get one is left out, and the loop
				// goes on with the rest.
				if(e.isRequiresOverride() && !e.isOverride()){
					continue;
				}
				this.elementList.add(e);
			}
		}
		if (this.elementList.isEmpty()) {
			return;
		}
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
		if (activeWindow == null) {
			return;
		}

		ProgressMonitorDialog dialog = new ProgressMonitorDialog(activeWindow.getShell());
		GenerateElements retrieveAndOpen = new GenerateElements(this.elementList);
		try {
			// fork=true runs the work off the UI thread and cancelable=true lets the user stop it;
			// failures in the work are only logged.
			dialog.run(true, true, retrieveAndOpen);
		} catch (InvocationTargetException e1) {
			UIPlugin.logError(e1);
		} catch (InterruptedException e1) {
			UIPlugin.logError(e1);
		}
	}
}
