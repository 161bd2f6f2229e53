/*
 * Exposes a connection's settings as read-only entries in the property sheet for a tree node. The
 * constructor fills the inherited m_descriptors list with five descriptors, all in the "Info"
 * category and each labelled with a string from UIPlugin.bind. getPropertyValue finds the
 * Connection in the ConnectionList singleton whose name matches this node's name and returns the
 * field for the requested ID.
 */
package com.ca.endevor.model;

import com.ca.endevor.ui.UIPlugin;

import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * 
 *         The RepositoryNode node represents a Endevor Connection in the model.
 *         It is the root node of the model.
 * 
 */
public class RepositoryNode extends EndevorNode {

	/**
	 * These IDs tie each descriptor to its branch in getPropertyValue; a descriptor whose ID has
	 * no branch there shows null.
	 */
	public static final String P_ID_SERVER = "repository.server";
	public static final String P_ID_USER = "repository.user";
	public static final String P_ID_CONNECTION = "repository.connection";
	public static final String P_ID_PORT = "repository.Port";
	public static final String P_ID_DATASOURCE = "repository.datasource";

	/**
	 * Bean Constructor.
	 */
	public RepositoryNode() {
		super();
		initializeProperties();
	}

	/**
	 * Descriptors are added in the order connection, server, user, port, data source.
	 */
	protected void initializeProperties() {
		PropertyDescriptor descriptor;

		descriptor = new PropertyDescriptor(P_ID_CONNECTION,
				UIPlugin.bind("CALoginPage.connection"));
		descriptor.setCategory("Info");
		m_descriptors.add(descriptor);

		descriptor = new PropertyDescriptor(P_ID_SERVER,
				UIPlugin.bind("CALoginPage.serverName"));
		descriptor.setCategory("Info");
		m_descriptors.add(descriptor);

		descriptor = new PropertyDescriptor(P_ID_USER,
				UIPlugin.bind("CAUpdatePage.userid"));
		descriptor.setCategory("Info");
		m_descriptors.add(descriptor);

		descriptor = new PropertyDescriptor(P_ID_PORT,
				UIPlugin.bind("CALoginPage.serverPortNumber"));
		descriptor.setCategory("Info");
		m_descriptors.add(descriptor);
		
		descriptor = new PropertyDescriptor(P_ID_DATASOURCE,
				UIPlugin.bind("CALoginPage.dataSource"));
		descriptor.setCategory("Info");
		m_descriptors.add(descriptor);
	}

	/**
	 * Gets the value of a property of this node
	 */
	public Object getPropertyValue(Object propertyId) {

		// The connection is looked up again on every call rather than cached, so the node name
		// must stay equal to a registered connection name for lookups to keep working.
		Connection connection = ConnectionList.getInstance().getConnection(
				this.getNodeName());
		if (propertyId.equals(P_ID_CONNECTION)) {
			return connection.getConnectionName();
		} else if (propertyId.equals(P_ID_SERVER)) {
			return connection.getEndevorServer();
		} else if (propertyId.equals(P_ID_USER)) {
			return connection.getUserName();
		} else if (propertyId.equals(P_ID_PORT))
			return connection.getPort();
		else if (propertyId.equals(P_ID_DATASOURCE))
			return connection.getdataSource();

		// Any ID not matched above yields null.
		return null;
	}

}
