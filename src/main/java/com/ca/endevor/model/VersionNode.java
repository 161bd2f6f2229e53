package com.ca.endevor.model;

/**
 * This is a node type representing one version of an element.
 */
public class VersionNode extends EndevorNode {

}
