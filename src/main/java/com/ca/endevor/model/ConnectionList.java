/*
 * Keeps the single, process-wide list of connections in insertion order, together with a RootNode
 * whose children are RepositoryNodes named after each connection. Adding a connection registers it
 * with PackageViewController, reconnects its projects and hooks it to the repository view.
 * Removing a connection takes it out of the client map and the tree and fires "connection".
 * Lookups scan by connection name, and after adds and removals the remove-connection handler is
 * enabled only while the list is non-empty.
 */
package com.ca.endevor.model;

import com.ca.endevor.ui.UIPlugin;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.LinkedList;

/**
 * Singleton list of the defined connections.
 * 
 */
public class ConnectionList implements IConnectionList {

	// values for connectionPropertyFlag
	public static final int PROPERTY_OK = 0;
	public static final int PROPERTY_CHANGED = 1;
	
	private RootNode root = null;

	private static ConnectionList instance = null;
	
	boolean changed = false;
	private LinkedList<Connection> connectionList = null;
	private PropertyChangeSupport pcs = new PropertyChangeSupport(this);
	/**
	 * Holds PROPERTY_OK or PROPERTY_CHANGED and is only stored and returned here.
	 */
	private int connectionPropertyFlag = PROPERTY_OK;

	private ConnectionList() {
		connectionList = new LinkedList<Connection>();
		root = new RootNode();
	}

	public static synchronized ConnectionList getInstance() {
		if(instance == null) {
			instance = new ConnectionList();
		}

		return instance;
	}

	@Override
	public String[] getConnectionList() {
		String[] nullStr = new String[0];

		// No connections: just return empty list
		if (connectionList.size() == 0) {
			return nullStr;
		}

		LinkedList<String> list = new LinkedList<String>();
		for (int i = 0; i < connectionList.size(); i++) {
			Connection c = connectionList.get(i);
			list.add(c.getConnectionName());
		}

		return list.toArray(new String[list.size()]);
	}

	@Override
	public Connection getConnection(String name) {
		// Never returns null: when no name matches, the result is a new blank Connection. When
		// names repeat, the last match wins, and name must be non-null.
		Connection conn = new Connection();

		for (int i = 0; i < connectionList.size(); i++) {
			Connection c = connectionList.get(i);
			if(name.equals(c.getConnectionName()))
				conn = c;
		}
		return conn;
	}

	@Override
	public void addConnection(Connection conn, boolean refresh) {		

		Connection tmp = null;
		PackageViewController.getInstance().addToClientMap(conn);
		
		// A connection with an existing name replaces the old entry and returns early. In that
		// case no tree node is added, handlers are not rechecked, projects are not reconnected and
		// no listener is set up, although the client map was already updated above.
		for (int i = 0; i < connectionList.size(); i++) {
			tmp = connectionList.get(i);
			if (conn.getConnectionName().equals(tmp.getConnectionName())) {
				// replace existing connection with the new one
				connectionList.set(i, conn); 
				return;
			}
		}
		
		connectionList.add(conn);
		RepositoryNode node = new RepositoryNode();
		node.setNodeName(conn.getConnectionName());
		node.setParent(root);
		root.setChild(node);
		checkAndSetHandlers();
		ProjectList.getInstance().reconnect(conn.getConnectionName());
		conn.establishListener(refresh);
	}

	@Override
	public void removeConnection(String conn) {
		PackageViewController.getInstance().removeFromClientMap(getConnection(conn));
		for (int i = 0; i < connectionList.size(); i++) {
			Connection tmp = connectionList.get(i);
			if(tmp!= null && conn!= null) {
				if(conn.equals(tmp.getConnectionName())) {
					connectionList.remove(i);
					root.removeChild(tmp.getConnectionName());
					// Fires with the removed connection as the new value and null as the old
					// value.
					pcs.firePropertyChange("connection", null, tmp);
				}
			}
		}
		checkAndSetHandlers();		
	}

	public void updateConnectionName(Connection conn, String newName){
		ProjectList.getInstance().updateConnections(conn.getConnectionName(), newName);
		conn.setConnectionName(newName);
		pcs.firePropertyChange("connName", null, null);
	}

	public void checkAndSetHandlers() {
		if (isEmpty()) {
			UIPlugin.getDefault().disableRemoveConnectionHandler();
		} else {
			UIPlugin.getDefault().enableRemoveConnectionHandler();
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener provider) {
		pcs.addPropertyChangeListener(provider);
	}

	public void removePropertyChangeListener(PropertyChangeListener view) {
		pcs.removePropertyChangeListener(view);
	}
	
	@Override
	public boolean contains(String name, Connection conn) {
		boolean ret = false;
		
		for(int i  = 0; i < connectionList.size(); i++) {
			Connection tmp = connectionList.get(i);
			if(conn != tmp) {
				if(name.equals(tmp.getConnectionName())) {
					ret = true;
				}
			}
		}
		
		return ret;
	}
	
	public RootNode fetchRootNode()
	{
		return root;
	}
	
	public boolean isEmpty() {
		return connectionList.isEmpty();
	}
	
	/**
	 * Returns 0 both for the first connection and when the name is null or not found.
	 */
	public int getItemIndex(String itemName){
		if(itemName != null){
			for(int i=0; i < connectionList.size(); i++){
				Connection connection = connectionList.get(i);
				if(itemName.equals(connection.getConnectionName()))
					return i; // return index of the itemName
			}
			return 0;
		}
		return 0;
	}

	public int getConnectionPropertyFlag() {
		return connectionPropertyFlag;
	}

	public void setConnectionPropertyFlag(int connectionPropertyFlag) {
		this.connectionPropertyFlag = connectionPropertyFlag;
	}
}
