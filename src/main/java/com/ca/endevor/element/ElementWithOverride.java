/*
 * Extends a view element with the flags an override prompt needs: whether an override is required,
 * whether it was accepted, whether it applies to all, and whether to cancel, plus an optional
 * workspace file. Each constructor passes location fields to the superclass from explicit values,
 * an ElementId or another view element, then copies extra fields.
 */
package com.ca.endevor.element;

import com.ca.endevor.model.ElementViewElement;

import org.eclipse.core.resources.IFile;

public class ElementWithOverride extends ElementViewElement {
	boolean requiresOverride = false;
	boolean acceptOverride = false;
	boolean overrideAll = false;
	boolean cancel = false;
	IFile projectFile=null;
	
	/**
	 * Returns the accepted flag, not requiresOverride.
	 */
	public boolean isOverride() {
		return acceptOverride;
	}
	public void setAcceptOverride(boolean override) {
		this.acceptOverride = override;
	}
	public boolean isCancel() {
		return cancel;
	}
	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}
	public boolean isRequiresOverride() {
		return requiresOverride;
	}
	public void setRequiresOverride(boolean requiresOverride) {
		this.requiresOverride = requiresOverride;
	}

	public ElementWithOverride(){}
	public ElementWithOverride(String ele,String env,String sys,String sub,String stage,String typ,String ver,String signout,IFile file){
		super(ele,env,sys,sub,stage,typ,ver);
		setSignout_id(signout);
		this.projectFile=file;
	}
	/**
	 * Uses the id's verLevel as the version and leaves projectFile null.
	 */
	public ElementWithOverride(ElementId e){
		super(e.getElement(),e.getEnvironment(),e.getSystem(),e.getSubSystem(),e.getStageName(),e.getType(),e.getVerLevel());
		setSignout_id(e.getSignoutId());
		setStg_id(e.getStageId());
		this.projectFile=null;
	}
	/**
	 * Copies the location plus last time, signout, stage id, project, processor fields and
	 * nosource; projectFile is not copied and stays null.
	 */
	public ElementWithOverride(ElementViewElement e){
		super(e.getFull_element_name(),e.getEnv_name(),e.getSys_name(),e.getSbs_name(),e.getStg_name(),e.getType_name(),e.getElm_vvll());
		setElm_last_ll_time(e.getElm_last_ll_time());
		setSignout_id(e.getSignout_id());
		setStg_id(e.getStg_id());
		setProject(e.getProject());
		setProc_flg(e.getProc_flg());
		setProc_name(e.getProc_name());
		setProc_grp_name(e.getProc_grp_name());
		setNosource(e.getNosource());
	}
	public IFile getProjectFile() {
		return projectFile;
	}
	public void setProjectFile(IFile projectFile) {
		this.projectFile = projectFile;
	}
	public boolean isOverrideAll() {
		return overrideAll;
	}
	public void setOverrideAll(boolean overrideAll) {
		this.overrideAll = overrideAll;
	}
	
}
