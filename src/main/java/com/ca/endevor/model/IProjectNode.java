package com.ca.endevor.model;

/**
 * Interface for the tree nodes that stand for a project
 */
public interface IProjectNode extends IEndevorNode {
}
