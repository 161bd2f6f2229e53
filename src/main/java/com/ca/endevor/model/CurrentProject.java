package com.ca.endevor.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.eclipse.swt.widgets.Display;

/*
 * Singleton that holds the currently active IProject project configuration and notifies
 * registered listeners with a "searchProjectViews" property change when it changes.
 */
public class CurrentProject implements ICurrentProject, PropertyChangeListener {

	/**
	 * Created lazily. getInstance is the only place that guards access to it.
	 */
	private static CurrentProject instance = null;
	protected PropertyChangeSupport pcs = null;

	private Project project = null;
    
	private boolean searchProjectDisplayed = false;
	
	private CurrentProject(){
		pcs = new PropertyChangeSupport(this); 
	}
	
	/**
	 * Synchronized so that two concurrent first calls cannot create two instances.
	 */
	public static synchronized CurrentProject getInstance(){
		if (instance == null){
			instance = new CurrentProject();
		}
		return instance;
	}

	@Override
	public IProject getCurrent() {
		if (project == null) {
			if (ProjectList.getInstance().fetchRootNode().hasChildren()) {
				setCurrent(ProjectList.getInstance().getFirstProject());
			}
		}
		
		return project;
	}

	@Override
	public IProject setCurrent(IProject newProject) {
		// The old project is cleared to "false" before the new one is set to "true", so only one
		// project set through here carries the flag.
		IProject current = project;
		/*
		 * change the current Project and notify registered listeners
		 */
		if (current != null)
			current.setCurrentFlag("false");
		
		if (newProject != null)
			newProject.setCurrentFlag("true");

		// newProject must be a Project or null. Any other IProject throws ClassCastException.
		project = (Project)newProject;
		
		// Switching projects always leaves search-project mode.
		searchProjectDisplayed = false;
		refreshSearchProjectViews(newProject);
		
		return newProject;
	}

	
	public void refreshSearchProjectViews(IProject newProject) {
		final Project p = (Project)newProject;
		// Listeners are notified later on the SWT UI thread. Because the old value is null, the
		// event fires even when the project is unchanged.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				pcs.firePropertyChange("searchProjectViews", null, p);
			}
		});

	}
	
	//PropertyChangeListener
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
	}
	
	public void addPropertyChangeListener(PropertyChangeListener listener) { 
		pcs.addPropertyChangeListener(listener);
	}

	
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(listener);
	}


	/**
	 * @return the searchProjectDisplayed
	 */
	public boolean isSearchProjectDisplayed() {
		return searchProjectDisplayed;
	}
	
	/**
	 * The search results project is shown in the views while the user's project stays the current
	 * one, so that the element actions (Add to Project among them) work on that project.
	 */
	public void setSearchProjectActive(IProject p) {
		searchProjectDisplayed = true;
		refreshSearchProjectViews(p);
	}

}
