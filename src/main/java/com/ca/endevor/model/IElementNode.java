package com.ca.endevor.model;

import org.eclipse.core.resources.IFile;

/**
 * The <code>IElementNode</code> interface
 * is a tree node standing for one element, with the local file that holds its copy
 */
public interface IElementNode extends IEndevorNode {

	/** Get the local copy of the element, or null if there is none
	 * 
	 * @return
	 */
	IFile getLocalFile();
}
