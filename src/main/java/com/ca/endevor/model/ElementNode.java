/*
 * Tree node for one element, holding its attributes (signout, version level, CCID, type, processor
 * names, last update time, two flags) and an optional local workspace file. It converts to and
 * from ElementViewElement: the constructor and setNodeFromElement copy values in, and
 * getElementFromNode builds a new element. That element takes its name from the node name without
 * its last dot suffix, and its environment, stage, system and subsystem names from a walk up the
 * parent chain. Equality compares node name, type and version level.
 */
package com.ca.endevor.model;

import org.eclipse.core.resources.IFile;

public class ElementNode extends EndevorNode implements IElementNode {

	/**
	 * Stays null until setLocalFile is called, and getElementFromNode does not carry it over.
	 */
	private IFile localFile = null;
	private String signout = null;
	private String verlevel = null;
	private String ccid = null;
	private String type = null;
	private String procName = null;
	private String procGroupName = null;
	private String llUpdateTime = null;
	private boolean usingComponents = false;
	private boolean nosource = false;
	/**
	 * Selector codes for getNodeName(int); each one names the ancestor node class to look for.
	 */
	private final static int ENV = 0;
	private final static int STG = 1;
	private final static int SYS = 2;
	private final static int SUB = 3;

	/**
	 * @return the verlevel
	 */
	public String getVerlevel() {
		// The first call replaces a null value with "" and stores it, so later callers never see
		// null. getSignout and getCCID follow the same rule.
		if (verlevel == null)
			verlevel = "";
		return verlevel;
	}

	/**
	 * @param verlevel the verlevel to set
	 */
	public void setVerlevel(String verlevel) {
		this.verlevel = verlevel;
	}

	public String getSignout() {
		if (signout == null)
			signout = ""; //$NON-NLS-1$
		return signout;
	}

	public void setSignout(String signout) {
		this.signout = signout;
	}

	/**
	 * All attributes start as null or false; the version, signout and CCID getters still return
	 * "".
	 */
	public ElementNode() {
		super();
	}
	
	public ElementNode(ElementViewElement from) {
		super();
		setNodeFromElement(from);
	}

	@Override
	public boolean equals(Object object) {
		// Nodes under different parents are equal when their name, type and version level match.
		if (object instanceof ElementNode) {
			ElementNode element = (ElementNode)object;
			// When this node's type is null, the result is false for any argument.
			if (getType() == null || getVerlevel() == null)
				return false;				
			if (getNodeName().equals(element.getNodeName()) &&
				getType().equals(element.getType()) && 
				getVerlevel().equals(element.getVerlevel()))
				return true;
		}
		return false;
	}
		
		
	public IFile getLocalFile() {
		return localFile;
	}
	
	public void setLocalFile(IFile localFile) {
		this.localFile = localFile;
	}
	
	public String getCCID() {
		if (ccid == null)
			ccid = "";
		return ccid;
	}
	public void setCCID(String ccid) {
		this.ccid = ccid;
	}
	public void setUsingComponents(boolean use) {
		usingComponents = use;		
	}
	
	public boolean isUsingComponents() {
		return usingComponents;
	}
	public boolean isNosource() {
		return nosource;
	}
	public void setNosource(boolean nosource) {
		this.nosource = nosource;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getProcName() {
		return procName;
	}
	public void setProcName(String procName) {
		this.procName = procName;
	}
	public String getProcGroupName() {
		return procGroupName;
	}
	public void setProcGroupName(String procGroupName) {
		this.procGroupName = procGroupName;
	}
	public String getLlUpdateTime() {
		return llUpdateTime;
	}
	public void setLlUpdateTime(String llUpdateTime) {
		this.llUpdateTime = llUpdateTime;
	}
	public ElementViewElement getElementFromNode() {
		ElementViewElement e = new ElementViewElement();
		String eleName = getNodeName();
		// Drops the text from the last dot onward, so "PAYROLL.COB" becomes "PAYROLL". The node
		// name must contain a dot: with none, lastIndexOf gives -1 and substring(0, -1) throws
		// StringIndexOutOfBoundsException.
		int i = eleName.lastIndexOf(".");
		eleName = eleName.substring(0, i);
		e.setFull_element_name(eleName);
		e.setStg_id(getNodeName(STG));
		// The stage number gets the same value as the stage id, and both come from the StageNode's
		// name.
		e.setStg_num(e.getStg_id());
		e.setEnv_name(getNodeName(ENV));
		e.setSys_name(getNodeName(SYS));
		e.setSbs_name(getNodeName(SUB));
		e.setType_name(getType());
		e.setProc_name(getProcName());
		e.setProc_grp_name(getProcGroupName());
		e.setLast_act_ccid(getCCID());
		e.setElm_vvll(getVerlevel());
		e.setUsing_components(usingComponents);
		// Writes "Y" or "", which setNodeFromElement turns back into the same flag.
		e.setNosource(nosource ? "Y" : "");
		e.setElm_last_ll_time(getLlUpdateTime());
		
		return e;
	}

	public void setNodeFromElement(ElementViewElement from) {
		setSignout(from.getSignout_id());
		setType(from.getType_name());
		setProcName(from.getProc_name());
		setProcGroupName(from.getProc_grp_name());
		setVerlevel(from.getElm_vvll());
		setCCID(from.getLast_act_ccid());
		// Only an exact "Y" sets the flag; null or any other value clears it.
		if (from.getNosource() != null && from.getNosource().equals("Y"))
			setNosource(true);
		else
			setNosource(false);
		setUsingComponents(from.isUsing_components());
		setLlUpdateTime(from.getElm_last_ll_time());
	
	}

	/**
	 * Starting at this node, follows getParent and returns the name of the first node that is an
	 * instance of the selected class. It returns "" as soon as it reaches a node with no parent,
	 * so the root is never tested. For example, with SYS, an element under a subsystem under a
	 * system returns the SystemNode's name.
	 */
	private String getNodeName(int node) {
		IEndevorNode next = this;
		while(true) {
			if (next.getParent() == null)
				return "";
			switch (node) {
				case ENV:
					if (next instanceof EnvironmentNode) {
						return next.getNodeName();						
					}
					break;
				case STG:
					if (next instanceof StageNode) {
						return next.getNodeName();						
					}
					break;
				case SYS:
					if (next instanceof SystemNode) {
						return next.getNodeName();						
					}
					break;
				case SUB:
					if (next instanceof SubSystemNode) {
						return next.getNodeName();						
					}
					break;
			}
			next = next.getParent();
		}
	}


}
