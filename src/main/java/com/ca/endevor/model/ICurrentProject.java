package com.ca.endevor.model;

/**
 * The <code>ICurrentProject</code> interface
 * holds the project the views currently work on
 */
public interface ICurrentProject {

	/** Get the current project
	 * 
	 * @return
	 */
	IProject getCurrent();

	/** Make a project the current one
	 * 
	 * @param project
	 * @return the new current project
	 */
	IProject setCurrent(IProject project);
}
