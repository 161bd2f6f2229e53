package com.ca.endevor.model;

/**
 * Row of the component view: one input or output component of an element, read from the
 * Component it wraps.
 */
public class UIComponent {

	private Component component = null;

	public UIComponent(Component component) {
		this.component = component;
	}

	/**
	 * 1 for an input component, 2 for an output component.
	 */
	public Integer getComponent_type() {
		return component.getComponent_type();
	}

	public String getMember() {
		return component.getMember();
	}

	public String getStep() {
		return component.getStep();
	}

	public String getDdname() {
		return component.getDd();
	}

	public String getDsname() {
		return component.getDsn();
	}
}
