/*
 * Compares elements through a CompareElements job shown in a progress dialog. When a listing
 * mapper entry was given at construction, only that entry's element is compared. Otherwise the
 * elements come from the local element nodes selected in the viewer.
 */
package com.ca.endevor.ui.actions;

import com.ca.endevor.element.CompareElements;
import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.element.ListingMapperEntry;
import com.ca.endevor.model.LocalElementNode;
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

public class CompareElementsAction extends Action {
	/**
	 * Static, so every instance shares it, and getView returns the viewer passed to the most
	 * recently constructed instance.
	 */
	private static StructuredViewer view;	
	private LinkedList<ElementWithOverride> elementList;
	/**
	 * When set, the viewer selection is ignored and only this entry's element is compared.
	 */
	private ListingMapperEntry entry;

	public CompareElementsAction(
			StructuredViewer view, 
			String text, 
			ImageDescriptor imageDescriptor,
			ListingMapperEntry entry) {
		super(text,imageDescriptor);
		CompareElementsAction.view = view;
		this.entry = entry;
	}
    /**
     * To process selected elements
     */
	public void run() {
		elementList = new LinkedList<ElementWithOverride>();
		ElementWithOverride e = null;
		if (entry == null){
			Iterator<?> iterator = ((IStructuredSelection)getView().getSelection()).iterator();
			while (iterator.hasNext()) {
				Object o = iterator.next();
				// Only local element nodes are taken; each is resolved through its element node.
				if( o instanceof LocalElementNode) {	
					LocalElementNode en = (LocalElementNode)o;
					e = UIPlugin.getDefault().getElementFromNode(en.getElementNode());
					elementList.add(e);
				}
			}
		}
		else {
			e = new ElementWithOverride(entry.getElement());
			elementList.add(e);
		}
			IWorkbench workbench = PlatformUI.getWorkbench();
			// Ensure that the workbench is available
			IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
			// Checked after collecting, so the selection is read even when no window is available.
			if(activeWindow == null || elementList.isEmpty()) {
				// Cannot run without a workbench window or without elements
				return;
			}
			ProgressMonitorDialog dialog = new ProgressMonitorDialog(
					activeWindow.getShell());		
			try {
				dialog.run(true, true, new CompareElements(elementList));
			} catch (InvocationTargetException e1) {
				UIPlugin.logError(e1);
			} catch (InterruptedException e1) {
				UIPlugin.logError(e1);
			}

	}
	public static StructuredViewer getView() {
		return view;
	}

}
