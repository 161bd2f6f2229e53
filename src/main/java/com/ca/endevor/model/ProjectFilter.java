/*
 * Holds a project's filter criteria as wildcard strings, one each for environment, system,
 * subsystem, element, stage, type and CCID, and keeps a compiled regex beside each one. Every
 * setter stores its text and at once rebuilds that field's pattern through createPattern, so a
 * pattern getter returns null until its setter has run. Getters for unset text fill in a default
 * instead: "*" for environment, element and stage, and an empty string for system, subsystem and
 * type. Filling in that default leaves the pattern null.
 */
package com.ca.endevor.model;

import java.util.regex.Pattern;

public class ProjectFilter implements IProjectFilter {
	private String environment = null;
	private Pattern envPattern = null;
	private String system = null;
	private Pattern sysPattern = null;
	private String subsystem = null;
	private Pattern subPattern = null;
	private String element = null;
	private Pattern elePattern = null;
	private Pattern stgPattern = null;
	private String stage = null;
	private String type = null;
	private Pattern typPattern = null;
	private String ccid = null;
	private Pattern ccidPattern = null;
	/**
	 * Kept as a Boolean but read and written as the strings "true" or "false"; starts as true.
	 */
	private Boolean projctLocnFilter = true;
	
	public ProjectFilter(){

	}

	@Override
	public String getElement() {
		if(element == null){
			// There is no element
			element = new String("*");
		}
		return element;
	}

	@Override
	public void setElement(String element) {
		this.element = element;
		setElePattern();
		
	}

	@Override
	public String getEnvironment() {
		if(this.environment == null){
			this.environment = new String("*");
		}
		return environment;
	}

	@Override
	public void setEnvironment(String environment) {
		this.environment = environment;
		setEnvPattern();
	}

	@Override
	public String getStage() {
		if(this.stage == null){
			this.stage = new String("*");
		}
		return stage;
	}

	@Override
	public void setStage(String stage) {
		this.stage = stage;
		setStgPattern();
		
	}

	@Override
	public String getSubsystem() {
		if(this.subsystem == null){
			this.subsystem = new String();
		}
		return this.subsystem;
	}

	@Override
	public void setSubsystem(String subsystem) {
		this.subsystem = subsystem;
		setSubPattern();
		
	}

	@Override
	public String getSystem() {
		if(this.system == null){
			this.system = new String();
		}
		return system;
	}

	@Override
	public void setSystem(String system) {
		this.system = system;
		setSysPattern();
	}

	@Override
	public Pattern getElePattern() {
		return elePattern;
	}

	private void setElePattern() {
		elePattern = createPattern(this.element);
	}

	@Override
	public Pattern getEnvPattern() {
		return envPattern;
	}

	private void setEnvPattern() {
		envPattern = createPattern(this.environment);
	}

	@Override
	public Pattern getStgPattern() {
		return stgPattern;
	}

	private void setStgPattern() {
		stgPattern = createPattern(this.stage);
	}
	
	@Override
	public Pattern getSubPattern() {
		return subPattern;
	}

	private void setSubPattern() {
		subPattern = createPattern(this.subsystem);
	}

	@Override
	public Pattern getSysPattern() {
		return sysPattern;
	}

	private void setSysPattern() {
		sysPattern = createPattern(this.system);
	}

	@Override
	public String getType() {
		if(this.type == null){
			this.type = new String();
		}
		return type;
	}

	@Override
	public void setType(String type) {
		this.type = type;
		setTypPattern();
	}

	@Override
	public Pattern getTypPattern() {
		return typPattern;
	}
	
	private void setTypPattern() {
		typPattern = createPattern(this.type);
		
	}
	
	/**
	 * Turns wildcard text into a regex: '?' and '%' each match one character and '*' matches any
	 * run, so "AB?C*" becomes "AB.C" plus a form feed, then "AB.C.*". Every other character goes
	 * to Pattern.compile unchanged, so regex metacharacters keep their regex meaning.
	 */
	private Pattern createPattern(String wildcardText ){
		String pat = wildcardText;
		pat = pat.replace('?', '.');
		pat = pat.replace('%', '.');
		pat = pat.replace('*', '\f');
		pat = pat.replaceAll("\f", ".*");
		return Pattern.compile(pat);
	}

	@Override
	public String getCCID() {
		return ccid;
	}

	@Override
	public void setCCID(String ccid) {
		// Null is turned into an empty string before storing, so, unlike the other text getters,
		// getCCID returns null only before this setter's first call.
		if(ccid == null){
			ccid = new String();
		}
		this.ccid = ccid;
		ccidPattern = createPattern(this.ccid);
	}

	@Override
	public Pattern getCCIDPattern() {
		return ccidPattern;
	}

	public String getProjctLocnFilter() {
		return projctLocnFilter.toString();
	}
	
	public void setProjctLocnFilter(String projctLocnFilter) {
		// new Boolean(String) yields true only for "true" in any letter case; null or any other
		// text gives false.
		this.projctLocnFilter = new Boolean(projctLocnFilter);
	}
}
