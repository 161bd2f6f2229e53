/*
 * Retrieves and opens the items selected in a viewer. A local element node contributes its local
 * file directly and skips the override check. Element nodes, element view entries and element
 * summaries become ElementWithOverride objects; a summary is first copied field by field into a
 * new ElementViewElement. Each of these goes through the plugin's override check, with the same
 * override-all and cancel handling as the other element actions. The mixed list, the current
 * project and retrieveFlag go to RetrieveAndOpenElements, run forked and cancellable under a
 * progress dialog.
 */
package com.ca.endevor.ui.actions;

import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.element.RetrieveAndOpenElements;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.LocalElementNode;
import com.ca.endevor.model.Project;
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

public class OpenElementAction extends Action {
	private StructuredViewer view;
	/**
	 * Typed as Object because it mixes local files with ElementWithOverride entries.
	 */
	private LinkedList<Object> elementList;
	/**
	 * Passed through unchanged to RetrieveAndOpenElements.
	 */
	private int retrieveFlag;

	public OpenElementAction(StructuredViewer view, String text, ImageDescriptor imageDescriptor, int retrieveFlag) {
		super(text, imageDescriptor);
		this.view = view;
		this.retrieveFlag = retrieveFlag;
	}

	@SuppressWarnings({ "unused" })
	public void run() {
		boolean yesToAll = false;
		ElementWithOverride e = null;
		elementList = new LinkedList<Object>();
		Project eclipseProject = (Project)CurrentProject.getInstance().getCurrent();
		Iterator<?> iterator = ((IStructuredSelection) view.getSelection()).iterator();
		while (iterator.hasNext()) {
			Object o = iterator.next();
			e = null;
			// Checked first; a local node adds its local file and bypasses the override prompt
			// entirely.
			if (o instanceof LocalElementNode) {
				LocalElementNode localNode = (LocalElementNode)o;
				elementList.add(localNode.getLocalFile());
				continue;
			}
			else if (o instanceof ElementNode) {
				ElementNode en = (ElementNode) o;
				e = UIPlugin.getDefault().getElementFromNode(en);
			}
			else {
				if (o instanceof ElementViewElement) {					
					e = new ElementWithOverride((ElementViewElement) o);
				}
				else{
					if(o instanceof UIElementSummary){
						UIElementSummary sum = (UIElementSummary) o;
						// The summary's fields are copied into a fresh view element, with nosource
						// set to an empty string, so it can be wrapped like any other selected
						// element.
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
						elm.setProject(sum.getProject());
						e = new ElementWithOverride(elm);
					}
				}
			}
			if (e != null) {
				if (!yesToAll) {
					UIPlugin.getDefault().determineOverride(e);
				}
				// A cancel ends the action without opening anything, even items gathered earlier.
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
				if(e.isRequiresOverride() && !e.isOverride()){
					continue;
				}
				elementList.add(e);
			}
			else{
				elementList.add(e);
			}
		}
		if (elementList.isEmpty()) {
			return;
		}
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
		if (activeWindow == null) {
			return;
		}

		ProgressMonitorDialog dialog = new ProgressMonitorDialog(activeWindow.getShell());
		// The project read at the start of run is passed here, not re-read after the prompts.
		RetrieveAndOpenElements retrieveAndOpen = new RetrieveAndOpenElements(elementList, eclipseProject, retrieveFlag);
		try {
			dialog.run(true, true, retrieveAndOpen);
		} catch (InvocationTargetException e1) {
			UIPlugin.logError(e1);
		} catch (InterruptedException e1) {
			UIPlugin.logError(e1);
		}
	}
}
