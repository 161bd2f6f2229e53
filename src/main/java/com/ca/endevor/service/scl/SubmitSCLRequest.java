package com.ca.endevor.service.scl;

import java.util.HashMap;
import java.util.Map;

import javax.activation.DataHandler;

/**
 * Holds the values of one SCL request: the statement, the server and port it goes to, the login
 * data and the web service parameters. The service actions copy these values into the SOAP
 * request; this class does not send anything itself.
 */
public class SubmitSCLRequest {

	/** SCL statement text */
	private String scl;

	/** host name of the server */
	private String serverName;

	/** port of the server, as text */
	private String serverPortNumber;

	/** data source (configuration) on the server */
	private String dataSource;

	/** user id */
	private String userId;

	/** password */
	private String password;

	/** web service parameters, e.g. language and character set */
	private String wsParameters;

	/** attachments of the request, keyed by DD name */
	private Map<String, DataHandler> attachmentsMap = new HashMap<String, DataHandler>();

	public String getScl() {
		return scl;
	}

	public void setScl(String scl) {
		this.scl = scl;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerPortNumber() {
		return serverPortNumber;
	}

	public void setServerPortNumber(String serverPortNumber) {
		this.serverPortNumber = serverPortNumber;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getWsParameters() {
		return wsParameters;
	}

	public void setWsParameters(String wsParameters) {
		this.wsParameters = wsParameters;
	}

	/**
	 * Returns the attachments of the request, keyed by DD name.
	 * 
	 * @return the attachments map
	 */
	public Map<String, DataHandler> getAttachmentsMap() {
		return attachmentsMap;
	}
}
