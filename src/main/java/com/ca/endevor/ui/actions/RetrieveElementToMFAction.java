/*
 * Action that gathers the items selected in a viewer as ElementWithOverride objects and schedules
 * an ElementRetrieveJob for them together with the current project. Three kinds of selected item
 * are converted: an ElementNode is looked up through UIPlugin, an ElementViewElement is wrapped
 * directly, and a UIElementSummary is first copied field by field into a new ElementViewElement.
 */
package com.ca.endevor.ui.actions;

import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.jobs.ElementRetrieveJob;
import com.ca.endevor.jobs.EndevorPluginJobManager;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.UIElementSummary;
import com.ca.endevor.ui.UIPlugin;

import java.util.Iterator;
import java.util.LinkedList;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;

public class RetrieveElementToMFAction extends Action {
	
	/**
	 * Recreated on every run, so elements from an earlier run are never resubmitted.
	 */
	LinkedList<ElementWithOverride> elementList;
	private StructuredViewer view;

	/**
	 * 
	 * @param viewer viewer whose selection is retrieved
	 * @param text action text
	 * @param imageDescriptor action image
	 */
	public RetrieveElementToMFAction(StructuredViewer viewer, String text,
			ImageDescriptor imageDescriptor) {
		super(text, imageDescriptor);
		this.view = viewer;
	}

	public void run() {
		ElementWithOverride e = null;
		// initialize LinkedList
		elementList = new LinkedList<ElementWithOverride>();

		// initialize the current project
		IProject eclipseProject = CurrentProject.getInstance()
				.getCurrent();

		// Iterate through the selected elements in the current view and
		// convert each one to an ElementWithOverride
		Iterator<?> iterator = ((IStructuredSelection) view
				.getSelection()).iterator();
		while (iterator.hasNext()) {
			Object o = iterator.next();
			// Reset for each item, so an item of none of the three handled kinds leaves e null.
			e = null;
			
			if (o instanceof ElementNode) {
				ElementNode en = (ElementNode) o;
				e = UIPlugin.getDefault().getElementFromNode(en);
				
				// Only elements reached through an ElementNode get the current project as a
				// fallback; the cast requires the current IProject to be a Project.
				if (e.getProject() == null) {
					e.setProject((Project) eclipseProject);
				}
			} else if (o instanceof ElementViewElement) {
				e = new ElementWithOverride((ElementViewElement) o);
			} else if (o instanceof UIElementSummary) {
				UIElementSummary sum = (UIElementSummary) o;
				// Copies the summary's stage, location, type, CCID, level, component flag, signout
				// and project into a fresh view element, and sets nosource to the empty string.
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
			// e is added whatever its value, so the list is empty only when the selection itself
			// is empty.
			elementList.add(e);
		}
		if (elementList.isEmpty()) {
			return;
		}

		Job save = new ElementRetrieveJob(elementList, eclipseProject);
		// Marks the job as started by the user, so the platform shows its progress to the user.
		save.setUser(true);
		// Scheduled through the plugin's job manager under the ELEMENT_JOB category instead of
		// directly on the job.
		EndevorPluginJobManager.getInstance().schedule(save, EndevorPluginJobManager.ELEMENT_JOB);
		
	}

}
