package com.ca.endevor.model;

import java.util.regex.Pattern;

/**
 * The <code>IProjectFilter</code> interface
 * holds the location, element, type and CCID criteria of a project, each with the Pattern built
 * from its wildcard text
 */
public interface IProjectFilter {

	String getElement();

	void setElement(String element);

	String getEnvironment();

	void setEnvironment(String environment);

	String getStage();

	void setStage(String stage);

	String getSubsystem();

	void setSubsystem(String subsystem);

	String getSystem();

	void setSystem(String system);

	String getType();

	void setType(String type);

	Pattern getElePattern();

	Pattern getEnvPattern();

	Pattern getStgPattern();

	Pattern getSubPattern();

	Pattern getSysPattern();

	Pattern getTypPattern();

	String getCCID();

	void setCCID(String ccid);

	Pattern getCCIDPattern();
}
