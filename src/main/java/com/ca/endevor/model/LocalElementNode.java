/*
 * Tree node for a workspace file, named after that file, which can be linked to an element node.
 */
package com.ca.endevor.model;

import org.eclipse.core.resources.IFile;

public class LocalElementNode extends EndevorNode implements IElementNode {

	private IFile localFile = null;
	private ElementNode elementNode = null;
	
	public LocalElementNode(IFile localFile) {
		setLocalFile(localFile);
	}
	/**
	 * @return the localFile
	 */
	public IFile getLocalFile() {
		return localFile;
	}

	/**
	 * @param localFile the localFile to set
	 */
	public void setLocalFile(IFile localFile) {
		this.localFile = localFile;
		// The node name follows the file name, so a null file throws here.
		setNodeName(localFile.getName());
	}


	public ElementNode getElementNode() {
		return elementNode;
	}

	public void setElementNode(ElementNode elementNode) {
		this.elementNode = elementNode;
	}
}
