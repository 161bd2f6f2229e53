package com.ca.endevor.model;

/**
 * Stage node of the repository tree. Unlike the stage nodes of a project map, it knows whether
 * the stage is an entry stage, where new elements are added.
 */
public class RepositoryStageNode extends StageNode {

	private boolean entry = false;

	/**
	 * The argument must not be null.
	 */
	public void setEntry(Boolean entry) {
		this.entry = entry;
	}

	public boolean isEntry() {
		return entry;
	}
}
