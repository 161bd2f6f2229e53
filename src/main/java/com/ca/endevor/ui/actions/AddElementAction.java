/*
 * Gathers the local element nodes selected in a viewer and turns each into an ElementWithOverride
 * bound to the current project. The ones allowed to proceed go to an AddElements job run under a
 * progress dialog. Selected items of any other type are ignored. Nothing runs when no element is
 * left or no workbench window is active.
 */
package com.ca.endevor.ui.actions;

import com.ca.endevor.element.AddElements;
import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.element.TempFileManager;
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

public class AddElementAction extends Action {
	private StructuredViewer view;
	/**
	 * Rebuilt on every run; holds only the elements that passed the override check.
	 */
	List<ElementViewElement> elementList;

	public AddElementAction(
			StructuredViewer view, 
			String text, 
			ImageDescriptor imageDescriptor) {
		super(text,imageDescriptor);
		this.view = view;
	}

	/**
	 * To process selected elements
	 */
	@Override
	public void run() {
		elementList = new ArrayList<ElementViewElement>();
		ElementWithOverride e = null;
		Iterator<?> iterator = ((IStructuredSelection)view.getSelection()).iterator();
		while (iterator.hasNext()) {
			Object o = iterator.next();
			e = null;
			if (o instanceof LocalElementNode){
				LocalElementNode en = (LocalElementNode)o;
				// A node with no element node behind it is resolved through the temp file manager
				// from its local file, looked up as an edit-type file.
				if (en.getElementNode() == null){
					ElementViewElement ele = TempFileManager.getInstance().getElement(TempFileManager.FILE_TYPE_EDIT, en.getLocalFile());
					e = new ElementWithOverride(ele);
				}
				else {
					e = UIPlugin.getDefault().getElementFromNode(en.getElementNode());
				}
			}
			if (e != null) {
				e.setProject((Project)CurrentProject.getInstance().getCurrent());
			}
			/*
			 * If we are an override and the override box is not checked -then we will skip this element
			 */
			if (e != null && !(e.isRequiresOverride()&& !e.isOverride())){
				elementList.add(e);
			}	
		}
		if (elementList.isEmpty())
			return;
		IWorkbench workbench = PlatformUI.getWorkbench();
		// Ensure that the workbench is available
		IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
		if(activeWindow == null) {
			// Cannot run without some workbench windows
			return;
		}
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(
				activeWindow.getShell());		
		try {
			// The first two arguments run the job off the UI thread and make it cancelable;
			// failures and interruptions are only logged.
			dialog.run(true, true, new AddElements(elementList));
		} catch (InvocationTargetException e1) {
			UIPlugin.logError(e1);
		} catch (InterruptedException e1) {
			UIPlugin.logError(e1);
		}
	}
}
