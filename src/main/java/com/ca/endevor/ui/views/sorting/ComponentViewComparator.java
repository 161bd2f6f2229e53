package com.ca.endevor.ui.views.sorting;

import com.ca.endevor.model.UIComponent;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

/**
 * This class extends ViewerComparator to allow sorting on any column. For the Component view.
 * To use:
 * Set an instance of this class to an instance variable:	private ComponentViewComparator sorter = new ComponentViewComparator();
 * When a column header is selected, call sorter.setColumn(index), pass sorter.getDirection() to the
 * tree's setSortDirection and refresh the viewer.

	This does assume the implementation uses a tree of UIComponent elements.
	Also assumes that columns include Component, Member, Step, DDname, and DSname - in that order but 0 .. 4 
 */

public class ComponentViewComparator extends ViewerComparator  {

	private int propertyIndex;   // will be the column that will be sorted
	/**
	 * Direction is 1 for descending and 0 for ascending, so 1 - direction switches between the
	 * two.
	 */
	private static final int DESCENDING = 1;
	private int direction = DESCENDING;  // default if column is not set

	public ComponentViewComparator() {
		this.propertyIndex = 0;  // default if column is not set
		direction = DESCENDING;  // default if column is not set
	}

	public int getDirection() {
		// 1 maps to SWT.DOWN and 0 to SWT.UP, to match the tree's sort indicator.
		return direction == 1 ? SWT.DOWN : SWT.UP;
	}

	public void setColumn(int column) {
		// propertyIndex starts at 0, so selecting column 0 first toggles it straight to ascending.
		if (column == this.propertyIndex) {
			// Same column as last sort; toggle the direction
			direction = 1 - direction;
		} else {
			// New column; do a descending sort
			this.propertyIndex = column;
			direction = DESCENDING;
		}
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		// Both elements must be UIComponent or the cast throws ClassCastException. A null field on
		// either side throws NullPointerException in compareTo.
		UIComponent p1 = (UIComponent) e1;
		UIComponent p2 = (UIComponent) e2;
		int rc = 0;
		switch (propertyIndex) {
		case 0:
			rc = p1.getComponent_type().compareTo(p2.getComponent_type());
			break;
		case 1:
			rc = p1.getMember().compareTo(p2.getMember());
			break;
		case 2:
			rc = p1.getStep().compareTo(p2.getStep());
			break;
		case 3:
			rc = p1.getDdname().compareTo(p2.getDdname());
			break;
		case 4:
			rc = p1.getDsname().compareTo(p2.getDsname());
			break;
		default:
			rc = 0;
		}
		// If descending order, flip the direction
		if (direction == DESCENDING) {
			// Negating reverses the order. An unknown column's 0 stays 0, so those rows stay
			// equal.
			rc = -rc;
		}
		return rc;
	}
}
