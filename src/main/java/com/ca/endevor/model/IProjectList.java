package com.ca.endevor.model;

import java.util.Iterator;

/**
 * The <code>IProjectList</code>interface
 * provides for adding to, removing from, or changing a list of Projects
*/
public interface IProjectList {
	
	/** Get a specific project from its name
	 * 
	 * @param projName
	 * @return
	 */
	IProject getProject(String projName);

	/** Add a project to the list in databases
	 * 
	 * @param proj
	 */
	void addProject(IProject proj);

	/** Get a list of project names, sorted if requested
	 * 
	 * @param sorted
	 * @return
	 */
	String[] getProjectList(boolean sorted);

	/** Get an array of project nodes from the current list
	 * 
	 * @return
	 */
	ProjectNode[] getProjectNodes();
	
	/** Get a list of project objects from their host
	 * 
	 * @param host
	 * @return
	 */
	IProject[] getProjectsByHost(String host);

	/** Remove a specific project from the list
	 * 
	 * @param project
	 */
	void removeProject(String project);
	
	/** Get a projects iterator
	 * 
	 * @return
	 */
	Iterator<IProject> getIterator();
	/** Does the project exist by its name
	 * 
	 * @param name
	 * @return
	 */
	boolean contains(String name);
}
