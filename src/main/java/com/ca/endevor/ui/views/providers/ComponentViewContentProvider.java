/*
 * Supplies the component table with rows from a ComponentModel and keeps the table in step with
 * model changes. The constructor and dispose register and unregister this provider on the shared
 * ComponentModel instance. inputChanged moves the listener from the old input model to the new one
 * and records the table viewer that propertyChange later updates. getInitialInput schedules
 * background retrieval jobs for the current project and then for each other listed project, and
 * returns an empty list at once.
 */
package com.ca.endevor.ui.views.providers;

import com.ca.endevor.jobs.ElementTableRetrieveJob;
import com.ca.endevor.model.ComponentModel;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.model.UIComponent;
import com.ca.endevor.ui.views.ComponentView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Table;

public class ComponentViewContentProvider implements
		IStructuredContentProvider, PropertyChangeListener {

	private TableViewer viewer = null;
	private ComponentView componentViewToNotify;
	boolean includeInput = true;
	boolean includeOutput = true;

	public ComponentViewContentProvider() {
		ComponentModel.INSTANCE.addPropertyChangeListener(this);
	}

	public void dispose() {
		ComponentModel.INSTANCE.removePropertyChangeListener(this);
	}

	public void propertyChange(PropertyChangeEvent event) {

		// viewer is assigned only in inputChanged, so the viewer must have been given an input
		// before any model event arrives.
		Table tbl = viewer.getTable();

		if (event.getPropertyName().equals("component")) {
			ComponentModel model = (ComponentModel) event.getSource();

			// On a "component" change the table scrolls back to its first row and takes the
			// changed model as input, which makes the viewer fetch rows through getElements again.
			tbl.setTopIndex(0);
			viewer.setInput(model);

		}
	}

	/**
	 * Keeps only components with a non-null type: type 1 when includeInput is set and type 2 when
	 * includeOutput is set; any other type is dropped. Example: types 1, 2 and 3 with only
	 * includeInput set yield just the type 1 row. A non-model input or a null array gives an empty
	 * array.
	 */
	public Object[] getElements(Object inputElement) {
		UIComponent[] components = null;
		List<UIComponent> list = new ArrayList<UIComponent>();

		if (inputElement instanceof ComponentModel) {
			components = ((ComponentModel) inputElement).getComponents();
			if (components != null) {
				for(UIComponent component:components){
					if (component != null && component.getComponent_type() != null){
						if(component.getComponent_type() == 1 && includeInput)
							list.add(component);
						if(component.getComponent_type() == 2 && includeOutput)
							list.add(component);
					}
				}
			}
		}

		if (components == null)
			list = new ArrayList<UIComponent>();
		components = list.toArray(new UIComponent[0]);
		return components;
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

		this.viewer = (TableViewer) viewer;

		if (oldInput != null) {
			ComponentModel oldmodel = (ComponentModel) oldInput;
			oldmodel.removePropertyChangeListener(this);
		}

		if (newInput != null) {
			UIComponent cmp = null;
			ComponentModel newmodel = (ComponentModel) newInput;
			newmodel.addPropertyChangeListener(this);
			// The view redraws its search details only when the new model has at least one
			// component and a non-null component source.
			if(newmodel.getComponents() != null && newmodel.getComponents().length != 0)
				cmp = newmodel.getComponents()[0];
			if (componentViewToNotify != null && cmp != null
					&& newmodel.getComponentSource() != null) {
				componentViewToNotify.reDrawSearchDetails(newmodel);
			}
		}

	}

	public LinkedList<UIComponent> getInitialInput() {
		LinkedList<UIComponent> empty = new LinkedList<UIComponent>();
		Job tableJob = null;
		IProject p;

		/*
		 * Retrieve the tables data for the components view.
		 */
		String[] list = ProjectList.getInstance().getProjectList(false);

		Project current = (Project) CurrentProject.getInstance().getCurrent();
		if (current != null) {

			tableJob = new ElementTableRetrieveJob(current);

			// The current project's job gets short priority and is marked as not user-initiated.
			// The loop below skips the current project so it is not retrieved twice, and the jobs
			// it schedules keep their default settings.
			tableJob.setPriority(Job.SHORT);
			tableJob.setUser(false);
			tableJob.schedule();
		}

		for (int i = 0; i < list.length; i++) {
			p = ProjectList.getInstance().getProject(list[i]);
			if (!p.isCurrent()) {
				tableJob = new ElementTableRetrieveJob((Project) p);
				tableJob.schedule();
			}
		}

		// The scheduled jobs run asynchronously, so the returned list is always empty whatever
		// they fetch.
		return empty;

	}

	public void notifyOnContentChange(ComponentView componentView) {
		this.componentViewToNotify = componentView;
	}

	/**
	 * New flags apply at the next getElements call; this method does not refresh the viewer.
	 */
	public void setFilter(boolean includeInput, boolean includeOutput) {
		this.includeInput = includeInput;
		this.includeOutput = includeOutput;
	}

}
