package com.ca.endevor.model;

/**
 * This is a node type representing the system level of a location.
 */
public class SystemNode extends EndevorNode implements ILocationNode {


}
