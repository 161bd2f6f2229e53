/*
 * Hashes by node name, consistent with the inherited name-based equals.
 */
package com.ca.endevor.model;

public class LocalProjectNode extends EndevorNode {

	@Override
	public int hashCode() {
		return nodeName.hashCode();
	}
	
}
