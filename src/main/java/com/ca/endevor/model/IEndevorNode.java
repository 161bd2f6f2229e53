package com.ca.endevor.model;

import java.util.LinkedList;

/**
 * The <code>IEndevorNode</code> interface
 * is the common type of the nodes of the repository, project and element trees
 */
public interface IEndevorNode {

	/** Get the live list of child nodes
	 * 
	 * @return
	 */
	LinkedList<IEndevorNode> getChildren();

	/** Add a child, or return the equal child already present
	 * 
	 * @param child
	 * @return
	 */
	IEndevorNode setChild(IEndevorNode child);

	/** Get the parent node, null at the top of a tree
	 * 
	 * @return
	 */
	IEndevorNode getParent();

	/** Set the parent node
	 * 
	 * @param parent
	 */
	void setParent(EndevorNode parent);

	String getNodeName();

	boolean hasChildren();

	/** Mark this node and its subtree as being refreshed
	 */
	void refresh();

	boolean isRefreshing();

	/** Mark this node as seen again during a refresh
	 */
	void refreshed();

	/** Remove the nodes still marked as being refreshed
	 */
	void refreshFinished();
}
