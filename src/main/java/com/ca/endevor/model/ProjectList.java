/*
 * Keeps the single, lazily created registry of open projects: an insertion-ordered list of
 * IProject plus a RootNode tree that gets one ProjectNode for each newly added name. Adding a new
 * name appends it, makes it current through CurrentProject and posts a "Project" property change
 * to the UI thread with the project as the new value. Removing posts the same event with the
 * project as the old value and moves the current project to a neighbour. Listeners subscribe
 * through add/removePropertyChangeListener, and updateConnections fires a synchronous "path" event
 * instead.
 */
package com.ca.endevor.model;

import com.ca.endevor.ui.UIPlugin;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Iterator;
import java.util.LinkedList;

import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Display;

public class ProjectList implements IProjectList , PropertyChangeListener {

	private RootNode root = null;
	boolean changed = false;
	private LinkedList<IProject> projectList = null;
	private static ProjectList instance = null;

	public static ProjectList getInstance() {
		if (instance == null) {
			instance = new ProjectList();
		}
		return instance;

	}

	private ProjectList() {
		root = new RootNode(); 
		projectList = new LinkedList<IProject>();
	}

	public IProject getFirstProject() {
		if(projectList.size() > 0){
			return projectList.get(0);
		}else{
			return null;
		}
	}

	@Override
	public IProject getProject(String name) {
		for (int i = 0; i < projectList.size(); i = i + 1) {
			IProject c = projectList.get(i);
			// The match is exact and case-sensitive, unlike contains. When nothing matches, an
			// error is logged and a new Project that is not in the list is returned rather than
			// null.
			if (name.equals(c.getName()) ) { 
				return c;
			}
		}
		UIPlugin.logError("Unable to locate Project " + name );
		return new Project();
	}

	@Override
	public void addProject(IProject prj) {
		IProject existing = null;
		for (int i = 0; i < projectList.size(); i = i + 1) {
			existing = projectList.get(i);
			// A project whose name already exists replaces the old entry at the same position; no
			// tree node, current-project change or event follows.
			if (prj.getName().equals(existing.getName()) ) { 
				projectList.set(i, prj);
				return ;
			}
		}
		ProjectNode pNode = new ProjectNode();
		root.setChild(pNode);
		pNode.setNodeName(prj.getName());
		pNode.setParent(root);
		projectList.add(prj);
		CurrentProject.getInstance().setCurrent(prj);
		final IProject p = prj;
		// asyncExec posts the event, so listeners run later on the display thread, after
		// addProject has returned.
		Display.getDefault().asyncExec (new Runnable () {
	        public void run () {
	        	pcs.firePropertyChange("Project", null, p); //$NON-NLS-1$
	        }
		});
	}

	@Override
	public String[] getProjectList(boolean onlyActive) {
		String[] none = new String[0];
		if(projectList.size() == 0){
			return none;
		}
		LinkedList<String> list = new LinkedList<String>();
		for (int i = 0; i < projectList.size(); i = i + 1) {
			// Each entry is cast to Project to read isActive, so the list is expected to hold
			// Project instances.
			Project c = (Project) projectList.get(i);
			if (!onlyActive){
				list.add(c.getName());
			}else{
				if(c.isActive()){
					list.add(c.getName());
				}
			}
		}
		return list.toArray(new String[list.size()]);
	}
	
	@Override
	public void removeProject(String projectName) {
		IProject newCurrent = null;
		for (int i = 0; i < projectList.size(); i = i + 1) {
			final IProject existing = projectList.get(i);
			if (projectName.equals(existing.getName()) ) {
				projectList.remove(i);
				root.removeChild((Project) existing);
				if(projectList.size() > 0) {
					// After remove(i), later entries shift down, so i-1 is the entry before the
					// removed one, and index 0 is the new first entry when the first was removed.
					// For [A, B, C], removing B picks A and removing A picks B; removing the last
					// project leaves newCurrent null.
					newCurrent = projectList.get(i==0?0:i-1);
				}
				Display.getDefault().asyncExec (new Runnable () {
			        public void run () {
			        	pcs.firePropertyChange("Project", existing, null); //$NON-NLS-1$
			        }
				});
				CurrentProject.getInstance().setCurrent(newCurrent);
					
			}
		}
	}

	@Override
	public Iterator<IProject> getIterator() {
		if(projectList == null ){
			projectList = new LinkedList<IProject>();
		}
		return projectList.iterator();
	}

	@Override
	public boolean contains(String name) {
		boolean hit = false;
		Iterator<IProject> i = projectList.iterator();
		while(i.hasNext()){
			IProject p = i.next();
			if(p.getName().equalsIgnoreCase(name)){
				hit = true;
				break;
			}
		}
		return hit;
	}

	@Override
	public IProject[] getProjectsByHost(String conn) {
		IProject[] none = new IProject[0];
		if(projectList.size() == 0){
			return none;
		}
		LinkedList<IProject> list = new LinkedList<IProject>();
		for (int i = 0; i < projectList.size(); i = i + 1) {
			IProject c = projectList.get(i);
			// Projects are matched by path against the connection string, the value
			// updateConnections writes into each path.
			if (c.getPath().equals(conn)){
				list.add(c);
			}
		}
		return list.toArray(new IProject[list.size()]);
	}

	@Override
	public void propertyChange(PropertyChangeEvent arg0) {

	}

	@Override
	public ProjectNode[] getProjectNodes() {
		ProjectNode[] none = new ProjectNode[0];
		if(projectList.size() == 0){
			return none;
		}
		LinkedList<ProjectNode> list = new LinkedList<ProjectNode>();
		for (int i = 0; i < projectList.size(); i = i + 1) {
			IProject c = projectList.get(i);
			// Builds fresh, parentless nodes that carry only the name; they are not the nodes held
			// under root.
			ProjectNode node = new ProjectNode();
			node.setNodeName(c.getName());
			list.add(node);
		}
		return list.toArray(new ProjectNode[list.size()]);
	}

	public LinkedList<ProjectNode> getProjectNodesByHost(String conn) {
		LinkedList<ProjectNode> list = new LinkedList<ProjectNode>();
		if(projectList.size() == 0){
			return list;
		}
		for (int i = 0; i < projectList.size(); i = i + 1) {
			IProject c = projectList.get(i);
			if (c.getPath().equals(conn)){
				ProjectNode node = new ProjectNode();
				node.setNodeName(c.getName());
				list.add(node);
			}
		}
		return list;
	}
	
	/**
	 * Field initializers run before the constructor body, so pcs exists before any method can fire
	 * an event.
	 */
	private PropertyChangeSupport pcs = new PropertyChangeSupport(this);

	public void removePropertyChangeListener(PropertyChangeListener i) {
		pcs.removePropertyChangeListener(i);
	}
	
	public void addPropertyChangeListener(PropertyChangeListener i){
		pcs.addPropertyChangeListener(i);
	}

	public RootNode fetchRootNode(){
		return root;
	}

	public void reconnect(String connectionName) {
		for (int i = 0; i < projectList.size(); i = i + 1) {
			IProject proj = projectList.get(i);
			if(proj.getConnection().equals(connectionName)) {
				// Re-applies the same connection name to matching projects, so any effect comes
				// from the project's own setConnection.
				proj.setConnection(connectionName);
			}
		}
	}

	public void updateConnections(String oldConn, String newConn) {
		boolean updated = false;
		for (int i = 0; i < projectList.size(); i = i + 1) {
			IProject proj = projectList.get(i);
			if(proj.getConnection().equals(oldConn)) {
				proj.setConnection(newConn);
				// Both connection and path take the new name, so the path-based lookups find these
				// projects under the new connection.
				proj.setPath(newConn);
				updated = true;
			}
		}
		if(updated) {
			// PropertyChangeSupport fires when both values are null, so listeners hear this on the
			// caller's thread whenever any project changed.
			pcs.firePropertyChange("path", null, null); //$NON-NLS-1$ 
		}
	}

    /**
     * Renames a project to a new name.
     * @param project
     * @param newProjectName
     */
	public void updateProjectName(Project project, String newProjectName ) {

        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IWorkspaceRoot workspaceRoot = workspace.getRoot();
        // Looks up the workspace project by the old name before renaming it with move. setName
        // is skipped when the move throws CoreException.
        org.eclipse.core.resources.IProject resourceProject = workspaceRoot.getProject(project.getName());
        try {
            IProjectDescription description = resourceProject.getDescription();
            description.setName(newProjectName);
            resourceProject.move(description, false, null); // change (rename) the project
        } catch (CoreException e) {
            e.printStackTrace();
            UIPlugin.logError("Unable to rename Project " + project.getName() + " to " + newProjectName);
            return;
        }
        // Only here does the in-memory name change, so lookups by name in this list find the
        // project under its new name afterwards.
        project.setName(newProjectName);
	}
	
}
