package com.ca.endevor.model;

/**
 * The <code>IConnectionList</code>interface
*/
public interface IConnectionList {
	
	/** Test if connection exists. 
	 * 
	 * @param connName
	 * @return
	 */
	boolean contains(String connName, Connection conn);
	/** Get an array of connection names
	 * 
	 * @return
	 */
	String[] getConnectionList();
	/** Get the current connection object from its name
	 * 
	 * @param connName
	 * @return
	 */
	Connection getConnection(String connName);
	/** Add a connection object to the list in databases
	 * 
	 * @param conn
	 */
	void addConnection(Connection conn, boolean newConn);
	/** Remove the connection from database
	 * 
	 * @param connName
	 */
	void removeConnection(String connName);
}
