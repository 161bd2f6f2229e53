package com.ca.endevor.model;

/**
 * This is a node type representing the level of subsystem type.
 */
public class SubSystemNode extends EndevorNode implements ILocationNode,
		Comparable<SubSystemNode> {

	private int sequenceNum = 0;

	/**
	 * Returns the sequenceNum.
	 * 
	 * @see SubSystemNode#sequenceNum
	 */
	public int getSequenceNum() {
		return sequenceNum;
	}

	/**
	 * Sets the sequenceNum.
	 * 
	 * @see SubSystemNode#sequenceNum
	 */
	public void setSequenceNum(int sequenceNumber) {
		this.sequenceNum = sequenceNumber;
	}

	public int compareTo(SubSystemNode other) {

		// Orders subsystems ascending by sequence number. For example, 3 against 5 gives -2.
		return this.sequenceNum - other.sequenceNum;
	}

}
