package com.ca.endevor.model;

import com.ca.endevor.core.utils.DateUtils;
import com.ca.endevor.service.stub.EndevorServiceStub;

/**
 * Row of the element summary view: one level of an element, or of its component list, read from
 * the summary record it wraps, together with the project it was asked for.
 */
public class UIElementSummary {

	private EndevorServiceStub.ElementSummary summary = null;
	private Project project = null;
	/**
	 * True when the row describes a level of the component list rather than of the element.
	 */
	private boolean component = false;

	public UIElementSummary(EndevorServiceStub.ElementSummary summary, Project project) {
		this.summary = summary;
		this.project = project;
	}

	public Project getProject() {
		return project;
	}

	public boolean isComponent() {
		return component;
	}

	public void setComponent(boolean component) {
		this.component = component;
	}

	public String getFullElmName() {
		return summary.getFullElmName();
	}

	public String getEnvName() {
		return summary.getEnvName();
	}

	public String getSysName() {
		return summary.getSysName();
	}

	public String getSbsName() {
		return summary.getSbsName();
	}

	public String getTypeName() {
		return summary.getTypeName();
	}

	public String getStgId() {
		return summary.getStgId();
	}

	public String getStgNum() {
		return summary.getStgNum();
	}

	public String getSignoutId() {
		return summary.getSignoutId();
	}

	/**
	 * Version and level of the change, as four digits.
	 */
	public String getChgvvll() {
		return summary.getChgvvll();
	}

	public String getChgUsrid() {
		return summary.getChgUsrid();
	}

	/**
	 * Date of the change as text, so that rows sort by it.
	 */
	public String getChgDateString() {
		return DateUtils.calendarToString(summary.getChgDate());
	}

	public int getNumStmts() {
		return summary.getNumStmts();
	}

	public int getNumInsert() {
		return summary.getNumInsert();
	}

	public int getNumDelete() {
		return summary.getNumDelete();
	}

	public String getSync() {
		return summary.getSync();
	}

	public String getCcid() {
		return summary.getCcid();
	}

	public String getComment() {
		return summary.getComment();
	}
}
