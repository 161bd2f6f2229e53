/*
 * Environment node that carries a sequence number and sorts by it.
 */
package com.ca.endevor.model;

public class EnvironmentNode extends EndevorNode implements ILocationNode, Comparable<EnvironmentNode>  {

	public int getEnvironmentSequenceNumber() {
		return environmentSequenceNumber;
	}
	public void setEnvironmentSequenceNumber(int environmentSequenceNumber) {
		this.environmentSequenceNumber = environmentSequenceNumber;
	}
	private int environmentSequenceNumber;
	/**
	 * Sorts ascending by sequence number: 1 against 3 gives -2, so the first sorts earlier.
	 */
	public int compareTo(EnvironmentNode arg0) {
		return environmentSequenceNumber - arg0.environmentSequenceNumber;
	}

}
