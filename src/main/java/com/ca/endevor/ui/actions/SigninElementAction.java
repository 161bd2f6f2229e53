package com.ca.endevor.ui.actions;

import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.element.SigninElements;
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

public class SigninElementAction extends Action {
	
	LinkedList<ElementWithOverride> elementList;
	private StructuredViewer view;

	/**
	 * 
	 * @param viewer viewer whose selection is signed in
	 * @param text action text
	 * @param imageDescriptor action image
	 */
	public SigninElementAction(StructuredViewer viewer, String text,
			ImageDescriptor imageDescriptor) {
		super(text, imageDescriptor);
		this.view = viewer;
	}

	public void run() {
		
		ElementWithOverride e = null;

		// whether the user chose to override all remaining elements
		boolean yesToAll = false;

		// initialize LinkedList
		elementList = new LinkedList<ElementWithOverride>();

		// Iterate through the selected elements in the current view and
		// convert each one to an ElementWithOverride
		Iterator<?> iterator = ((IStructuredSelection) view
				.getSelection()).iterator();
		while (iterator.hasNext()) {
			Object o = iterator.next();
			e = null;
			if (o instanceof ElementNode) {
				ElementNode en = (ElementNode) o;
				e = UIPlugin.getDefault().getElementFromNode(en);
			} else if (o instanceof ElementViewElement) {
			    e = new ElementWithOverride((ElementViewElement) o);
			}

			if (e != null) {
				// Once override-all is ticked, later elements skip this prompt and are accepted
				// automatically below.
				if (!yesToAll) { // if yes to all has not been selected
					UIPlugin.getDefault().determineOverride(e);
				}

				// Cancelling stops the whole action; elements already accepted are not signed in
				// either.
				if (e.isCancel()) { // Check to see if operation has be
									// canceled
					return;
				}

				if (e.isOverrideAll()) { // Check to see if the user selected
											// the check box
					yesToAll = true;
				}

				if (yesToAll) { // if yes to all has been selected
					e.setAcceptOverride(true);
				}

				// An element is signed in when it needs no override, or needs one and it was
				// granted.
				if ((e.isRequiresOverride() && e.isOverride())
						|| !e.isRequiresOverride()) {
					elementList.add(e);
				}
			}
		}
		// Nothing accepted means no progress dialog is opened.
		if (elementList.isEmpty()) {
			return;
		}

		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow wind = workbench
				.getActiveWorkbenchWindow();
		// The override prompts have already run here; without an active window nothing is signed
		// in.
		if (wind == null)
			return;
		
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(wind
				.getShell());
		try {
			// Forked and cancelable; failures inside SigninElements and cancellation are only
			// logged.
			dialog.run(true, true, new SigninElements(elementList));
			
		} catch (InvocationTargetException e1) {
			UIPlugin.logError(e1);
		} catch (InterruptedException e1) {
			UIPlugin.logError(e1);
		}
		
	}

}
