package com.ca.endevor.ui.views.sorting;

import com.ca.endevor.ui.logview.StatusAdapter;

import java.text.Collator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * This class extends ViewerSorter to allow sorting on any column. For the log messages for packages
 * 
 * This will only sort based on message and severity.  Other columns are not sorted.
 * 
 * To use: Set an instance of this class to an instance variable: private LogSorter sorter = new LogSorter(0);
 * then select the column with setColumnNumber, the order with setReversed, and turn off the natural
 * order with setNaturalOrder(false).
 * 
 * Column 1 sorts by severity and column 2 by message.
 * This does assume the implementation uses elements of type StatusAdapter.
 **/
public class LogSorter extends ViewerSorter {

	private int m_iColumn = 0;
	/**
	 * Natural order is on by default, so compare returns 0 for every pair until
	 * setNaturalOrder(false) is called.
	 */
	private boolean m_bReversed = false;
	private boolean m_bNaturalOrder = true;

	public LogSorter(int iColumnNumber ) {
		super();
		m_iColumn = iColumnNumber;
	}

	/**
	 * This constructor leaves the column at 0, which never reorders.
	 */
	protected LogSorter(Collator collator) {
		super(collator);
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		if(m_bNaturalOrder)
			return 0;  
		StatusAdapter a =  (StatusAdapter) e1;
		StatusAdapter b =  (StatusAdapter) e2;
		
		IStatus sta = a.getStatus();
		IStatus stb = b.getStatus();
		
		String sa, sb;
		switch (m_iColumn) {
		case 1:
			// Severity compares as text. IStatus severities are single digits (0, 1, 2, 4, 8), so
			// text order matches numeric order, e.g. "2" before "4".
			sa = sta.getSeverity() + "";
			sb = stb.getSeverity() + "";
			break;	
		case 2:
			sa = sta.getMessage();
			sb = stb.getMessage();
			break;
		case 0:
		default:
			// Equal placeholders make column 0 and unknown columns compare equal.
			sa = " ";
			sb = " ";
			break;
		}
		// Reversing swaps the operands rather than negating the result.
		if( ! m_bReversed ){
			return sa.compareTo(sb);
		}else{
			return sb.compareTo(sa);
		}
	}



	public int getColumnNumber(){
		return m_iColumn;
	}	
	
	public void setColumnNumber( int col ){
		m_iColumn = col;
	}
	
	public boolean isReversed() {
		return m_bReversed;
	}

	public void setReversed(boolean bReversed) {
		this.m_bReversed = bReversed;
	}

	public void setNaturalOrder(boolean bNaturalOrder) {
		m_bNaturalOrder = bNaturalOrder;
	}


}
