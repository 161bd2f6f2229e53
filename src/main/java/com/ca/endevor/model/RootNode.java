package com.ca.endevor.model;

/**
 * Invisible top node of the repository, project and element trees. Its children are the nodes
 * shown at the first level of the tree.
 */
public class RootNode extends EndevorNode {

}
