package com.ca.endevor.service.stub;

/**
 * Receives the outcome of the non-blocking operations of EndevorServiceStub. Exactly one of the
 * receive methods of an operation is called, from the thread that read the response.
 */
public abstract class EndevorServiceCallbackHandler {

	/** Data of the caller; subclasses may replace it with the result */
	protected Object clientData;

	/**
	 * Creates a handler without client data.
	 */
	public EndevorServiceCallbackHandler() {
		this.clientData = null;
	}

	/**
	 * Creates a handler that keeps the given client data.
	 * 
	 * @param clientData data of the caller
	 */
	public EndevorServiceCallbackHandler(Object clientData) {
		this.clientData = clientData;
	}

	/**
	 * @return the client data
	 */
	public Object getClientData() {
		return clientData;
	}

	/**
	 * Called with the result of a getElementDetail request.
	 * 
	 * @param result the codes, message and element details
	 */
	public abstract void receiveResultgetElementDetail(EndevorServiceStub.ResultElementDetail result);

	/**
	 * Called when a getElementDetail request failed.
	 * 
	 * @param e the transport error, SOAP fault or parse error
	 */
	public abstract void receiveErrorgetElementDetail(java.lang.Exception e);

	/**
	 * Called with the result of a getElementSummary request.
	 * 
	 * @param result the codes, message and summary entries
	 */
	public abstract void receiveResultgetElementSummary(EndevorServiceStub.ResultElementSummary result);

	/**
	 * Called when a getElementSummary request failed.
	 * 
	 * @param e the transport error, SOAP fault or parse error
	 */
	public abstract void receiveErrorgetElementSummary(java.lang.Exception e);
}
