/*
 * Supplies a JFace tree viewer with project nodes and keeps it current by listening for property
 * changes. The constructor registers this provider on the project list, the current project, the
 * job manager and, for "map" events, on every project already in the list; dispose unregisters
 * from the same sources, so the two must stay in step. Parents and children come straight from the
 * IEndevorNode tree. A "map" event swaps the project's freshly fetched node into the root node
 * before refreshing. The static refresh methods start a background ProjectRetrieveJob unless a
 * matching job is already found, and inputChanged must have set the viewer before any event
 * arrives.
 */
package com.ca.endevor.ui.views.providers;

import com.ca.endevor.jobs.EndevorPluginJobManager;
import com.ca.endevor.jobs.ProjectRetrieveJob;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.EndevorNode;
import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.model.ProjectNode;
import com.ca.endevor.model.RootNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;

public class ProjectTreeViewContentProvider implements ITreeContentProvider,
												 	PropertyChangeListener {
	
	private static final Logger logger = Logger.getLogger(ProjectTreeViewContentProvider.class);	
	//The view in which this content provider works
	private TreeViewer viewer = null;	
	
	public ProjectTreeViewContentProvider(){
		ProjectList.getInstance().addPropertyChangeListener(this);		
		CurrentProject.getInstance().addPropertyChangeListener(this);	
		EndevorPluginJobManager.getInstance().addPropertyChangeListener(this);		
		
		// Projects already in the list get their "map" listener here; projects announced later
		// through a "Project" event get it in propertyChange.
		Iterator<IProject> iter = ProjectList.getInstance().getIterator();
		while(iter.hasNext()) {
			Project p = (Project)iter.next();
			p.addPropertyChangeListener("map", this);
		}
	}
	public Object[] getChildren(Object parentElement) {
		if(logger.isDebugEnabled()) logger.debug("getChildren(parentElement) - start");
		if(parentElement instanceof IEndevorNode){
			return ((IEndevorNode)parentElement).getChildren().toArray();
		}
		if(logger.isDebugEnabled()) logger.debug("getChildren(parentElement) - end");
		// Non-node parents yield null rather than an empty array.
		return null;
	}
	public Object getParent(Object element) {
		if(element instanceof IEndevorNode){
			return ((IEndevorNode)element).getParent();
		}
		return null;
	}
	public boolean hasChildren(Object element) {
		if(logger.isDebugEnabled()) logger.debug("hasChildren(Element) - start");
		if(element instanceof IEndevorNode){
			IEndevorNode ele = (IEndevorNode)element;
			boolean children = ele.hasChildren();
			if(logger.isDebugEnabled()) logger.debug(new StringBuilder("getChildren(parentElement) - end ").append(ele.getNodeName().toString()).append(" ").append(children).toString());
			return children;
		}
		return false;    
	}
		  
	@Override
	public Object[] getElements(Object inputElement) {
		// The input is cast without a check, so it must be an EndevorNode or this throws
		// ClassCastException.
		return ((EndevorNode)inputElement).getChildren().toArray();
	}
	@Override
	public void dispose() {
		ProjectList.getInstance().removePropertyChangeListener(this);
		CurrentProject.getInstance().removePropertyChangeListener(this);
		EndevorPluginJobManager.getInstance().removePropertyChangeListener(this);		
		// Mirrors the constructor, dropping the "map" listener from each project currently in the
		// list.
		Iterator<IProject> iter = ProjectList.getInstance().getIterator();
		while(iter.hasNext()) {
			Project p = (Project)iter.next();
			p.removePropertyChangeListener("map", this);
		}
	}
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Both inputs are cast to RootNode, so the viewer input must be a RootNode or null; a null
		// input leaves its name as the empty default for the log line.
		RootNode oi = (RootNode)oldInput; 
		RootNode ni = (RootNode)newInput;
		String ois = "";
		String nis = "";
		if((oi != null) && (oi.getNodeName()!= null)) ois = oi.getNodeName().toString();
		if((ni != null) && (ni.getNodeName()!= null)) nis = ni.getNodeName().toString();
		
		if(logger.isDebugEnabled()) logger.debug(new StringBuilder("inputChanged() - start ").append(ois).append("to ").append(nis).toString());
		this.viewer = (TreeViewer) viewer;
		if(logger.isDebugEnabled()) logger.debug("inputChanged() - end ");
	}
        
	@Override
	synchronized public void propertyChange(PropertyChangeEvent event) {
		if(logger.isDebugEnabled()) logger.debug(new StringBuilder("propertyChange(Event) - start ").append(event.toString()).toString());
		
    	if(event.getPropertyName().equals("map")){
    		Project prj = (Project) event.getNewValue();
    		//Replace the project's node in the tree through the root node
    		if (prj != null){
    			ProjectNode node = prj.fetchEntryStageNodes();
    			ProjectList.getInstance().fetchRootNode().replaceChild(node);
    		}
    		viewer.refresh();   
    	}
    	else if(event.getPropertyName().equals("searchProjectViews")){
    		//Nothing to do for search view updates
    	}
    	else if(event.getPropertyName().equals("Project")) {
    		// The old project stops being listened to and its node leaves the root; the new
    		// project only gains the "map" listener here, and its node is not added to the root at
    		// this point.
    		if(event.getOldValue() != null){
    			Project prj = (Project) event.getOldValue();
    			prj.removePropertyChangeListener("map", this);
    			ProjectList.getInstance().fetchRootNode().removeChild((prj));
    		}
    		if (event.getNewValue() != null){
    			Project prj = (Project) event.getNewValue();
    			prj.addPropertyChangeListener("map", this);
    		}
    		viewer.refresh();
    	}
    	else if(event.getPropertyName().equals("path")){
    		viewer.refresh();
    	}
    	
    	// Checked separately from the chain above, so it runs whatever the earlier branches did.
    	if(event.getPropertyName().equals("projectName")){
    		viewer.refresh();
    	}
    	
    	if(logger.isDebugEnabled()) logger.debug("propertyChange(Event) - end");		
	}
	
	public static void refresh(String projectName, boolean forceProcAndTypeRetrieve){
		if(logger.isDebugEnabled()) logger.debug(new StringBuilder("refresh(project =").append(projectName.toString()).append(") - start").toString());		
		 // The name must match a project in the list, since the other overload calls getName on
		 // the result.
		 IProject prj = ProjectList.getInstance().getProject(projectName);
		 refresh(prj, forceProcAndTypeRetrieve);				
		 if(logger.isDebugEnabled()) logger.debug(new StringBuilder("refresh(project =").append(projectName.toString()).append(") - end").toString());		
	}
	
	public static void refresh(IProject prj, boolean forceProcAndTypeRetrieve){
		Project project = (Project)prj;
		// For a project named "ABC" the family searched is "ProjectMapRetrieveJobABC"; if any job
		// is found, no new retrieve is scheduled.
		Job[] runningJobs = Job.getJobManager().find(new StringBuilder("ProjectMapRetrieveJob").append(prj.getName()).toString() );
		if (runningJobs.length == 0) {
			Job retrieveJob = new ProjectRetrieveJob(project, forceProcAndTypeRetrieve);
			// Marked as not user-initiated, so it runs in the background without a progress
			// dialog.
			retrieveJob.setUser(false);
			retrieveJob.schedule();
		}
	}
}
