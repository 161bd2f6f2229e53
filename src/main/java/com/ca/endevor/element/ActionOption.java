package com.ca.endevor.element;

/**
 * Options of one element action (delete, generate, move, sign-in, and the type and processor
 * group lookups). The element actions fill it from the project and the preferences, the action
 * options dialogs let the user change it, and the service actions build their SCL from it.
 * String options start empty, never null, and boolean options start false.
 */
public class ActionOption {

	private String ccid = ""; //$NON-NLS-1$
	private String comment = ""; //$NON-NLS-1$

	// generate
	private boolean generateInPlace = false;
	private boolean generateNoSource = false;
	private boolean procGroupOverride = false;
	private String procGroup = ""; //$NON-NLS-1$

	// move
	private boolean moveWithHistory = false;
	private boolean deleteFromElement = false;
	private boolean sync = false;
	private boolean ackElemJump = false;
	private boolean retainSignout = false;
	private boolean append = false;

	// move and sign-in
	private String signoutTo = ""; //$NON-NLS-1$

	// type and processor group lookups
	private boolean search = false;
	private boolean returnall = false;

	public String getCcid() {
		return ccid;
	}

	public void setCcid(String ccid) {
		this.ccid = ccid;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Generate the element at its own location instead of copying it back to the project's
	 * location first.
	 */
	public boolean isGenerateInPlace() {
		return generateInPlace;
	}

	public void setGenerateInPlace(boolean generateInPlace) {
		this.generateInPlace = generateInPlace;
	}

	/**
	 * Generate with the no-source option.
	 */
	public boolean isGenerateNoSource() {
		return generateNoSource;
	}

	public void setGenerateNoSource(boolean generateNoSource) {
		this.generateNoSource = generateNoSource;
	}

	/**
	 * True when the processor group of getProcGroup() replaces the element's own one.
	 */
	public boolean getProcGroupOverride() {
		return procGroupOverride;
	}

	public void setProcGroupOverride(boolean procGroupOverride) {
		this.procGroupOverride = procGroupOverride;
	}

	public String getProcGroup() {
		return procGroup;
	}

	public void setProcGroup(String procGroup) {
		this.procGroup = procGroup;
	}

	public boolean isMoveWithHistory() {
		return moveWithHistory;
	}

	public void setMoveWithHistory(boolean moveWithHistory) {
		this.moveWithHistory = moveWithHistory;
	}

	/**
	 * Delete the element at the source location of the move.
	 */
	public boolean isDeleteFromElement() {
		return deleteFromElement;
	}

	public void setDeleteFromElement(boolean deleteFromElement) {
		this.deleteFromElement = deleteFromElement;
	}

	public boolean isSync() {
		return sync;
	}

	public void setSync(boolean sync) {
		this.sync = sync;
	}

	/**
	 * Acknowledge an element jump during the move.
	 */
	public boolean isAckElemJump() {
		return ackElemJump;
	}

	public void setAckElemJump(boolean ackElemJump) {
		this.ackElemJump = ackElemJump;
	}

	public boolean isRetainSignout() {
		return retainSignout;
	}

	public void setRetainSignout(boolean retainSignout) {
		this.retainSignout = retainSignout;
	}

	/**
	 * User the element is signed out to by the action; empty for none.
	 */
	public String getSignoutTo() {
		return signoutTo;
	}

	public void setSignoutTo(String signoutTo) {
		this.signoutTo = signoutTo;
	}

	/**
	 * Append the generated statement to the package instead of replacing its content.
	 */
	public boolean isAppend() {
		return append;
	}

	public void setAppend(boolean append) {
		this.append = append;
	}

	/**
	 * Search up the map for the requested definitions.
	 */
	public boolean isSearch() {
		return search;
	}

	public void setSearch(boolean search) {
		this.search = search;
	}

	/**
	 * Return every match, not only the first one found.
	 */
	public boolean isReturnall() {
		return returnall;
	}

	public void setReturnall(boolean returnall) {
		this.returnall = returnall;
	}
}
