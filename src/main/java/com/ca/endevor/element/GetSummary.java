/*
 * Fetches element or component summaries for each element in a viewer selection and shows them in
 * the summary view. run walks the selection captured at construction and resolves tree nodes to
 * elements. getSummary calls the summary service and replaces the shared summary model with the
 * converted results. After each item, that item is selected in the viewer and the view is opened
 * asynchronously on the UI thread.
 */
package com.ca.endevor.element;

import com.ca.endevor.model.Constants;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.ElementSummaryModel;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.UIElementSummary;
import com.ca.endevor.service.getElementSummaryActions;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

public class GetSummary implements IRunnableWithProgress {
	Viewer viewer = null;
	IStructuredSelection selection = null;
	IWorkbenchPage activePage;
	private int summaryType; 	

	public GetSummary(Viewer viewer, IWorkbenchPage pg, int summaryType) {
		this.viewer = viewer;
		// The selection is captured here, so later changes in the viewer do not alter what run
		// processes.
		selection = (IStructuredSelection) viewer.getSelection();
		activePage = pg;
		this.summaryType = summaryType;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException,
			InterruptedException {
		String msg;
		// Any type other than SUMMARY_ELEMENT is treated as a component summary.
		if (summaryType == Constants.SUMMARY_ELEMENT) { 
			msg = Messages.GetSummary_ProcessingSummaryElement;
		} else { // component summary
			msg = Messages.GetSummary_ProcessingSummaryComponent;
		}
		monitor.beginTask(msg, selection.size());
		Iterator<?> iterator = selection.iterator();
		while (iterator.hasNext()) {			
			if (monitor.isCanceled() == true) {
				return;
			}
			Object o = iterator.next();
			if (o instanceof ElementNode) {
				ElementNode en = (ElementNode) o;
				ElementViewElement e = en.getElementFromNode();
				// A failed summary ends the whole run, leaving later items unprocessed and
				// unselected.
				if (! getSummary(e, monitor) ) {
					return;
				}
			} else if (o instanceof ElementViewElement) {
				ElementViewElement e = (ElementViewElement) o;
				if (! getSummary(e, monitor) ) {
					return;
				}
			}
			// Items of other types still count as work and are still selected.
			monitor.worked(1);
			final IStructuredSelection ss = new StructuredSelection(o);
			// asyncExec lets the worker continue with the next item without waiting for the UI
			// update.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					viewer.setSelection(ss, false);
					try {
						if (UIPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow() != null)
							UIPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage()
								.showView("com.ca.endevor.SumaryView"); //$NON-NLS-1$
					} catch (PartInitException e) {
						e.printStackTrace();
					}
				}
			});
		}		
	}
	
	private boolean getSummary(ElementViewElement e, IProgressMonitor monitor) {
		Project p = (Project) CurrentProject.getInstance().getCurrent();
		ElementDescriptor ele = e.getElementDescriptor(p);
		ele.setCcid(p.getCCID());
		ele.setComm(""); //$NON-NLS-1$
		// The vvll string splits into a two-character version and the rest as the level, so 0103
		// gives version 01 and level 03.
		ele.setVer(e.getElm_vvll().substring(0, 2));
		ele.setLev(e.getElm_vvll().substring(2));
		getElementSummaryActions elementSummaryActions = new getElementSummaryActions();
		EndevorServiceStub.ElementSummary[] summary = (EndevorServiceStub.ElementSummary[]) elementSummaryActions.getElementsSummary(p, ele, summaryType, monitor);
		if (summary != null) {
			UIElementSummary[] uisummary = new UIElementSummary[summary.length];
			for (int i = 0; i < summary.length; i++) {
				// Component results are marked so the view can tell them from element results.
				uisummary[i] = new UIElementSummary(summary[i], p);
				if (summaryType == Constants.SUMMARY_COMPONENT) {
					uisummary[i].setComponent(true);
				}
			}
			// Each call replaces the model, so after a run over several items it holds the last
			// element's summary.
			ElementSummaryModel.INSTANCE.setSummary(uisummary);
			return true;
		} else {
			// A null service result signals failure, which stops run.
			return false;
		}
    }
}
