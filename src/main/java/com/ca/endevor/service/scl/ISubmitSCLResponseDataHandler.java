package com.ca.endevor.service.scl;

import java.util.Vector;

/**
 * Receives what a submitted SCL request hands back: table data, a message, the raw XML stream and
 * the end of the request.
 */
public interface ISubmitSCLResponseDataHandler {

	/**
	 * Takes tabular result data.
	 * 
	 * @param colNames the column names
	 * @param rows the table rows
	 * @param allowFiltering whether the table may be filtered
	 */
	void setTableData(Vector<String> colNames, Vector<String> rows, boolean allowFiltering);

	/**
	 * Takes a message of the request.
	 * 
	 * @param message the message text
	 */
	void setMessage(String message);

	/**
	 * Takes the raw XML stream of the response.
	 * 
	 * @param xmlStream data in the form of XML
	 */
	void setXMLStream(String xmlStream);

	/**
	 * Called when the request has completed.
	 */
	void threadComplete();
}
