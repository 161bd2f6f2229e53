package com.ca.endevor.ui.logview;

import java.util.Vector;

/**
 * List of status in Log View window
 * 
 */
public class StatusList {

	/** vector of status */
	private Vector<StatusAdapter> m_list;
	/** size of the vector (maximum number of log info's after which the store can get wrap around) */
	private int m_iSize;
    private static StatusList inst; 

	/** private constructor */
	private StatusList()
	{
		m_iSize = Integer.MAX_VALUE;
		m_list = new Vector<StatusAdapter>();
	}
	
	/**
	 * Bounded FIFO. Once iSize entries are held, each add drops the oldest. With size 3 holding
	 * A,B,C, adding D leaves B,C,D.
	 */
	public StatusList( int iSize )
	{
		m_iSize = iSize;
		m_list = new Vector<StatusAdapter>( iSize );
	}

	/** get instance of a static object */
	public static StatusList getInstance()
	{
		if( null == inst )
		{	
			inst = new StatusList();
		}
		return inst;
	}

	/** set new log item added into a vactor of log items
	 *  @param stat item to be added
	 */
	public void add( StatusAdapter stat )
	{
		// check for the size of the vector
		int iCurrSize = getSize();
		if( m_iSize <= iCurrSize )
		{
			// the vector gonna wrap around 
			// we lose the first item
			m_list.remove( 0 );
		}
		m_list.add( stat );
	}
	
	/** Clear the list of log items */
	public void clear()
	{
		m_list.clear();
	}
	
	/** get a copy of log view entries
	 * 
	 * @return array of log entries
	 */
	public StatusAdapter[] getLogEntries()
	{
		// Returns a snapshot, so later adds and clears do not change the returned array.
		return (StatusAdapter[])m_list.toArray( new StatusAdapter[0] );
	}
	
	/** get maximum size of log list vector
	 * @return the max size
	 */
	public int getMaxSize()
	{
		return m_iSize;
	}
	
	/** get current number of the elements in the queue
	 * 
	 * @return current size
	 */
	public int getSize()
	{
		return m_list.size(); 
	}
	
	/** return vector of items */
	public Vector<StatusAdapter> getItems()
	{
		// Returns the live vector, not a copy. Changes made through it alter this list.
		return m_list;
	}
	
}
