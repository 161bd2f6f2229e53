package com.ca.endevor.ui.actions;

import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.element.RevertElements;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.LocalElementNode;
import com.ca.endevor.model.Project;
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

//Action to revert element
public class RevertElementAction extends Action {

	List<ElementViewElement> elementList;
	private StructuredViewer view;

	/**
	 * 
	 * @param viewer viewer whose selection is reverted
	 * @param text action text
	 * @param imageDescriptor action image
	 */
	public RevertElementAction(StructuredViewer viewer, String text,
			ImageDescriptor imageDescriptor) {
		super(text, imageDescriptor);
		this.view = viewer;
	}

	public void run() {
		
		elementList = new ArrayList<ElementViewElement>();

		ElementWithOverride e = null;
		// Once the user ticks override-all, the remaining elements skip the prompt and are
		// accepted automatically.
		boolean yesToAll = false;

		Project project = (Project) CurrentProject.getInstance().getCurrent();
		Iterator<?> iterator = ((IStructuredSelection) view
				.getSelection()).iterator();
		while (iterator.hasNext()) {
			Object o = iterator.next();
			e = null;
			if (o instanceof LocalElementNode) {
				LocalElementNode localNode = (LocalElementNode) o;
				e = UIPlugin.getDefault().getElementFromNode(localNode.getElementNode());
			}
			if (e != null) {
				e.setProject(project);
				if (!yesToAll) { // if yes to all has not been selected
					UIPlugin.getDefault().determineOverride(e);
				}

				// Cancelling stops the whole action; elements already accepted are not reverted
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

				// An element is reverted when it needs no override, or needs one and it was
				// granted.
				if ((e.isRequiresOverride() && e.isOverride())
						|| !e.isRequiresOverride()) {
					elementList.add(e);
				}
			}
			// stop once all elements are processed and nothing has been accepted for reverting
			if(elementList.isEmpty() && !iterator.hasNext()) {
				return;
			}
		}

		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow wind = workbench
				.getActiveWorkbenchWindow();
		// The override prompts have already run here; without an active window nothing is
		// reverted.
		if (wind == null)
			return;
		
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(wind
				.getShell());
		try {
			// Forked and cancelable; failures inside RevertElements and cancellation are only
			// logged.
			dialog.run(true, true, new RevertElements(elementList));
			
		} catch (InvocationTargetException e1) {
			UIPlugin.logError(e1);
		} catch (InterruptedException e1) {
			UIPlugin.logError(e1);
		}
		
	}

}
