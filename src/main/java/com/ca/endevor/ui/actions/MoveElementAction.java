/*
 * Moves the elements selected in a viewer, using the same selection loop as the generate action.
 * Each element node or element view entry becomes an ElementWithOverride, and the plugin decides
 * whether it needs an override. Override-all stops further prompts, and a cancel ends the action.
 * The kept elements and toPackage go to MoveElements, which runs forked and cancellable under a
 * progress dialog.
 */
package com.ca.endevor.ui.actions;

import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.element.MoveElements;
import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.ElementViewElement;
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

public class MoveElementAction extends Action {
	private StructuredViewer view;
	LinkedList<ElementWithOverride> elementList;
	/**
	 * Fixed at construction and passed unchanged to MoveElements.
	 */
	boolean toPackage;

	public MoveElementAction(StructuredViewer view, boolean toPackage, String text, ImageDescriptor imageDescriptor) {
		super(text, imageDescriptor);
		this.view = view;
		this.toPackage = toPackage;
	}

	public void run() {
		this.elementList = new LinkedList<ElementWithOverride>();
		boolean yesToAll = false;
		ElementWithOverride e = null;
		Iterator<?> iterator = ((IStructuredSelection) view.getSelection()).iterator();
		while (iterator.hasNext()) {
			Object o = iterator.next();
			// Cleared so an item that is neither a node nor a view element is skipped, not
			// mistaken for the previous one.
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
				if (!yesToAll) {
					UIPlugin.getDefault().determineOverride(e);
				}
				// A cancel on any element abandons the whole move, including elements already
				// collected.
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
				// An element that needs an override but did not get one is dropped while the rest
				// continue.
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
		// Without an active window there is no shell for the progress dialog, so nothing is moved.
		if (activeWindow == null) {
			return;
		}

		ProgressMonitorDialog dialog = new ProgressMonitorDialog(activeWindow.getShell());
		MoveElements moveElms = new MoveElements(this.elementList, this.toPackage);
		try {
			dialog.run(true, true, moveElms);
		} catch (InvocationTargetException e1) {
			UIPlugin.logError(e1);
		} catch (InterruptedException e1) {
			UIPlugin.logError(e1);
		}
	}
}
