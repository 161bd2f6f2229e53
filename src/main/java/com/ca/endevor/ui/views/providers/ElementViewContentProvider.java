package com.ca.endevor.ui.views.providers;

import com.ca.endevor.jobs.ElementTableRetrieveJob;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.ui.views.ElementView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Table;

/**
 * The ContentProvider class for the ElementView table.
 */
public class ElementViewContentProvider implements IStructuredContentProvider, PropertyChangeListener {
	private TableViewer viewer = null;
	private ElementView elementViewToNotify;

	public ElementViewContentProvider(ElementView elementView) {
		elementViewToNotify = elementView;

		// Register for changes to the current project
		CurrentProject.getInstance().addPropertyChangeListener(this);

	}

	/**
	 * Frees up allocated resources. Is also the opportunity to remove any listeners that have been attached.
	 */
	public void dispose() {
		CurrentProject.getInstance().removePropertyChangeListener(this);
	}

	public void propertyChange(PropertyChangeEvent event) {
		// viewer is set in inputChanged, so an event arriving before the first input has no table
		// to use.
		Table tbl = viewer.getTable();
		if (event.getNewValue() instanceof Project) {
			elementViewToNotify.reDrawRequestedElementsDetails((Project) event.getNewValue());
		}
		if (event.getPropertyName().equals("searchProjectViews")) {
			Project newProject = (Project) event.getNewValue();
			// Scrolls back to the first row so a newly selected project is not shown at the
			// previous scroll offset.
			tbl.setTopIndex(0);

			// Both branches set the input and return, so a "searchProjectViews" event never
			// reaches the "map" handling.
			if (newProject == null) {
				viewer.setInput(newProject);

				return;
			}
			viewer.setInput(newProject);
			return;
		}
		if (event.getPropertyName().equals("map")) {
			Project newProject = (Project) event.getNewValue();
			if (newProject != null) {
				// The list is fetched before the refresh; getElements fetches it again while
				// refreshing.
				newProject.fetchMapElementsList();

				viewer.refresh();
			}
		}
	}

	/**
	 * This is the initial point in the table where JFace wants a list of the available elements to display. In this
	 * instance it is always a specific Project that is selected.
	 * 
	 * @return the list of elements to display
	 */
	public Object[] getElements(Object inputElement) {
		LinkedList<ElementViewElement> list = null;
		if (inputElement instanceof Project) {
			Project p = (Project) inputElement;

			list = p.fetchMapElementsList();
		}
		// A null list or non-Project input yields an empty array rather than null.
		if (list == null) {
			list = new LinkedList<ElementViewElement>();
		}
		return list.toArray();
	}

	/**
	 * The input has changed because of new list viewer or domain model. Must attach listeners for change events.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		this.viewer = (TableViewer) viewer;
		if (oldInput != null) {
			Project old = (Project) oldInput;
			old.removePropertyChangeListener(this);
		}

		if (newInput != null) {
			Project newP = (Project) newInput;
			newP.addPropertyChangeListener(this);

			if (elementViewToNotify != null) {
				elementViewToNotify.reDrawRequestedElementsDetails(newP);
			}

		}
	}

	// To start, schedule an element table retrieve job for each project
	public LinkedList<ElementViewElement> getInitialInput() {
		// The returned list is always empty. Scheduled jobs run later, outside this call.
		LinkedList<ElementViewElement> empty = new LinkedList<ElementViewElement>();
		String list[] = ProjectList.getInstance().getProjectList(false);
		Project current = (Project) CurrentProject.getInstance().getCurrent();
		Job tableJob = null;
		if (current != null) {
			tableJob = new ElementTableRetrieveJob(current);
			// Only the current project's job gets SHORT priority and is hidden from the user. The
			// other projects' jobs keep the defaults.
			tableJob.setPriority(Job.SHORT);
			tableJob.setUser(false);
			tableJob.schedule();
		}
		for (int i = 0; i < list.length; i++) {
			IProject p = ProjectList.getInstance().getProject(list[i]);
			// The current project already has a job from above, so it is skipped here to avoid a
			// second retrieve.
			if (!p.isCurrent()) {
				tableJob = new ElementTableRetrieveJob((Project) p);
				tableJob.schedule();
			}

		}
		return empty;

	}
}
