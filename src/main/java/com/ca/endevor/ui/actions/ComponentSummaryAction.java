package com.ca.endevor.ui.actions;

import com.ca.endevor.element.GetSummary;
import com.ca.endevor.model.Constants;
import com.ca.endevor.ui.UIPlugin;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Fetches the component summary of levels for the selection and shows it in the summary view.
 */
public class ComponentSummaryAction extends Action {
	private StructuredViewer view;

	public ComponentSummaryAction(StructuredViewer view, String text, ImageDescriptor imageDescriptor) {
		super(text, imageDescriptor);
		this.view = view;
	}

	public void run() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
		if (activeWindow == null) {
			return;
		}

		ProgressMonitorDialog dialog = new ProgressMonitorDialog(activeWindow.getShell());
		try {
			// The worker reads the viewer's selection when it is built; it runs forked and
			// cancellable, and failure or interruption is only logged.
			dialog.run(true, true, new GetSummary(view, activeWindow.getActivePage(), Constants.SUMMARY_COMPONENT));
		} catch (InvocationTargetException e) {
			UIPlugin.logError(e);
		} catch (InterruptedException e) {
			UIPlugin.logError(e);
		}
	}
}
