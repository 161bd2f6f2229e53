package com.ca.endevor.ui.views.sorting;

import com.ca.endevor.model.UIElementSummary;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

/**
 * This class extends ViewerComparator to allow sorting on any column. For the element Summary View.
 * To use:
 * Set an instance of this class to an instance variable:	private ElementSummaryViewComparator sorter = new ElementSummaryViewComparator();
 * When a column header is selected, call sorter.setColumn(index), pass sorter.getDirection() to the
 * tree's setSortDirection and refresh the viewer.

	This does assume the implementation uses a UIElementSummary class.
 */

public class ElementSummaryViewComparator extends ViewerComparator {

	private int propertyIndex;   // will be the column that will be sorted
	/**
	 * Direction is 1 for descending and 0 for ascending, so 1 - direction switches between the
	 * two.
	 */
	private static final int DESCENDING = 1;
	private int direction = DESCENDING;  // default if column is not set

	public ElementSummaryViewComparator() {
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
		// Both elements must be UIElementSummary or the cast throws ClassCastException.
		UIElementSummary p1 = (UIElementSummary) e1;
		UIElementSummary p2 = (UIElementSummary) e2;
		int rc = 0;
		switch (propertyIndex) {
		case 0:
			rc = p1.getChgvvll().compareTo(p2.getChgvvll());
			break;
		case 1:
			rc = p1.getChgUsrid().compareTo(p2.getChgUsrid());
			break;
		case 2:
			rc = p1.getChgDateString().compareTo(p2.getChgDateString());
			break;
		case 3:
			// Counts use an explicit three-way test that gives only -1, 0 or 1, with no
			// subtraction to overflow.
			if(p1.getNumStmts()==p2.getNumStmts())
				rc = 0;
			else
				rc = p1.getNumStmts() > p2.getNumStmts()?1:-1;	
			break;
		case 4:
			if(p1.getNumInsert()==p2.getNumInsert())
				rc = 0;
			else
				rc = p1.getNumInsert() > p2.getNumInsert()?1:-1;	
			break;
		case 5:
			if(p1.getNumDelete()==p2.getNumDelete())
				rc = 0;
			else
				rc = p1.getNumDelete() > p2.getNumDelete()?1:-1;	
			break;
		case 6:
			rc = p1.getSync().compareTo(p2.getSync());
			break;
		case 7:
			rc = p1.getCcid().compareTo(p2.getCcid());
			break;
		case 8:
			rc = p1.getComment().compareTo(p2.getComment());
			break;
		default:
			rc = 0;
		}
		// If descending order, flip the direction
		if (direction == DESCENDING) {
			// Negating reverses the order. An unknown column's 0 stays 0.
			rc = -rc;
		}
		return rc;
	}
}
