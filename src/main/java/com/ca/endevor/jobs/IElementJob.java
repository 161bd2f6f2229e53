/*
 * Contract for jobs tied to one element, sharing one job family.
 */
package com.ca.endevor.jobs;

import com.ca.endevor.model.ElementViewElement;

public interface IElementJob {
	
	String family = "Endevor element"; //$NON-NLS-1$
	
	ElementViewElement getElementViewElement();

}
