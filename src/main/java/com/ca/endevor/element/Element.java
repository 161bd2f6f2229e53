/*
 * Identifies an Endevor element by name, environment, system, subsystem, stage, type and version
 * level, and orders elements by system, then subsystem, environment, stage and element name.
 */
package com.ca.endevor.element;

import java.io.Serializable;

public class Element extends ElementId implements Serializable, IElement {

	private static final long serialVersionUID = -7682658091643218022L;

	public Element() {
	}

	public Element(String ele, String env, String sys, String sub, String stage, String typ, String ver) {
		setElement(ele);
		setEnvironment(env);
		setSystem(sys);
		setSubSystem(sub);
		setStageName(stage);
		setType(typ);
		setVerLevel(ver);
	}

	/**
	 * Type and version level take no part in the order, so two elements that differ only in them
	 * compare as 0; e.g. systems "A" and "B" return a negative result before any other field is
	 * looked at.
	 */
	public int compareTo(Object arg0) {

		if (!(arg0 instanceof IElement))
			throw new ClassCastException(Messages.Element_MustBeElement);

		Element ele = (Element) arg0;
		int ret = 0;
		// first test system, then subsystem, environment, stage

		try {
			ret = getSystem().compareTo(ele.getSystem());
			if (ret != 0)
				return ret;
			ret = getSubSystem().compareTo(ele.getSubSystem());
			if (ret != 0)
				return ret;
			ret = getEnvironment().compareTo(ele.getEnvironment());
			if (ret != 0)
				return ret;
			ret = getStageName().compareTo(ele.getStageName());
			if (ret != 0)
				return ret;
			ret = getElement().compareTo(ele.getElement());
			if (ret != 0)
				return ret;
		} catch (ClassCastException e) {
			System.out.println(e.getLocalizedMessage());
			e.printStackTrace();
		}

		return ret;
	}
}
