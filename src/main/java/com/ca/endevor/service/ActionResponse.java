package com.ca.endevor.service;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

/**
 * The JSON reply of the server's REST interface to one package request: return and reason code,
 * messages, the URLs of the message reports (report name to URL) and the data rows, each a flat map
 * of String values. {@link ProcessedActionResponse} reads it and adds access to the reports.
 */
public class ActionResponse {

	/**
	 * Return codes up to this value mean the request was carried out, possibly with warnings.
	 */
	private static final int HIGHEST_SUCCESS_CODE = 4;
	/**
	 * Return codes above this value mean the request failed.
	 */
	private static final int HIGHEST_WARNING_CODE = 8;

	@JsonProperty("returnCode")
	protected String returnCode;
	@JsonProperty("reasonCode")
	protected String reasonCode;
	@JsonProperty("messages")
	protected List<String> messages;
	@JsonProperty("reports")
	protected Map<String, String> reports;
	@JsonProperty("data")
	protected List<Map<String, String>> data;

	public ActionResponse() {
	}

	/**
	 * A reply made up by the client, for example return code 1000 when the server gave no reply.
	 */
	public ActionResponse(String returnCode, String reasonCode) {
		this.returnCode = returnCode;
		this.reasonCode = reasonCode;
	}

	public String getReturnCode() {
		return returnCode;
	}

	public String getReasonCode() {
		return reasonCode;
	}

	public List<String> getMessages() {
		return messages;
	}

	public Map<String, String> getReports() {
		return reports;
	}

	public List<Map<String, String>> getData() {
		return data;
	}

	/**
	 * The request failed: the return code is above 8. The return code must be a decimal number.
	 */
	public boolean isError() {
		return Integer.parseInt(returnCode) > HIGHEST_WARNING_CODE;
	}

	/**
	 * The request was carried out: the return code is 0 or 4. A return code of 8 is neither a
	 * success nor an error.
	 */
	public boolean isSuccess() {
		return Integer.parseInt(returnCode) <= HIGHEST_SUCCESS_CODE;
	}
}
