/*
 * Asks the remote web service for its version string over Axis2. The public getEndevorVersion
 * builds the getVersion payload and endpoint options from a Connection. The private overload then
 * sends the payload: first with a 1-second timeout, and once more after any AxisFault using the
 * timeout from the preferences. AxisFaults that still reach the public method are classified into
 * a user-facing text kept in the message field, which getMessage returns. Of the response-handler
 * callbacks, only setXMLStream does anything; it stores the stream.
 */
package com.ca.endevor.service;

import com.ca.endevor.model.Connection;
import com.ca.endevor.service.scl.ISubmitSCLResponseDataHandler;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;

import java.net.ConnectException;
import java.util.Vector;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axis2.AxisFault;
import org.apache.axis2.Constants;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.databinding.ADBException;
import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.log4j.Logger;
import org.eclipse.jface.preference.IPreferenceStore;

public class EndevorVersion implements ISubmitSCLResponseDataHandler{

	private static final Logger logger = Logger.getLogger(EndevorVersion.class);

	private String message = null;
	String xmlStream;

	/**
	 * Sends the payload on a new ServiceClient and returns get_return() of the parsed
	 * GetVersionResponse. The first try sets both the overall timeout and the socket read timeout
	 * to 1000 ms, so an unreachable server fails quickly. On an AxisFault, both timeouts become
	 * the preference value times 1000 (a preference of 30 gives 30000 ms) and the send is repeated
	 * once. A fault from that retry propagates to the caller.
	 */
	private String getEndevorVersion(OMElement Payload, Options options) throws AxisFault, Exception {
		String ReturnData= null;
		ServiceClient sender = null;

		try {
			
			sender = new ServiceClient();
			//set the timeout for this operation as 1 seconds as defined here
			options.setTimeOutInMilliSeconds(1000);
			options.setProperty(org.apache.axis2.kernel.http.HTTPConstants.SO_TIMEOUT, 1000); // the HTTP transport's read timeout
			sender.setOptions(options);
			OMElement oReturn = sender.sendReceive(Payload);
			
			EndevorServiceStub.GetVersionResponse getVersionResponse= EndevorServiceStub.GetVersionResponse.Factory.parse(oReturn.getXMLStreamReaderWithoutCaching());
			ReturnData= getVersionResponse.get_return();

		} catch(AxisFault e) {
			
			// retry with the timeout from the preferences
			IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
			options.setTimeOutInMilliSeconds(store.getInt("pref_connection_axis_timeout") * 1000);
			options.setProperty(org.apache.axis2.kernel.http.HTTPConstants.SO_TIMEOUT, (int) options.getTimeOutInMilliSeconds()); // the HTTP transport's read timeout
			// sender is null only when the ServiceClient constructor itself threw; then no retry
			// is made and null is returned.
			if(sender != null){
				sender.setOptions(options);
				OMElement oReturn = sender.sendReceive(Payload);
			
				EndevorServiceStub.GetVersionResponse getVersionResponse= EndevorServiceStub.GetVersionResponse.Factory.parse(oReturn.getXMLStreamReaderWithoutCaching());
				ReturnData= getVersionResponse.get_return();
			}			
		}
		
		finally {
			// Transport and client are released in finally, so this runs on success, after the
			// retry, and when the retry throws. Cleanup errors are only logged at debug level, so
			// they do not replace the result or the original exception.
			if (sender != null) {
				try {
					sender.cleanupTransport();
					sender.cleanup();
				} catch (AxisFault e) {
					logger.debug("ServiceClient cleanup failed", e);
				}
			}
		}
		
		return ReturnData;
	}
	
	
	/**
	 * Returns the version string, or null if any step fails. The message field is set only in the
	 * AxisFault branches; other failures just log and leave it unchanged.
	 */
	public String getEndevorVersion(Connection repo) {
		
		String ReturnData = null;
		OMElement Payload = null;
		
		try
		{
			EndevorServiceStub.LoginProperties loginProperties =  new EndevorServiceStub.LoginProperties();
			Options options = new Options();
			EndevorServiceStub.GetVersion getVersion= new EndevorServiceStub.GetVersion();
			
			// The credentials are read from repo again after this call, so whatever the prompt
			// stores on repo is what gets sent.
			if (repo.getUserName() == null || repo.getUserName().isEmpty() ||
				repo.getUserPassword() == null || repo.getUserPassword().isEmpty()) {	
					UIPlugin.askForCredentials(repo);
			}
	
			// The DataSource is left blank for the version request
			loginProperties.setDataSource("");
			loginProperties.setUserId(repo.getUserName());
			loginProperties.setPassword(repo.getUserPassword());
		
			Payload = getVersion.getOMElement(EndevorServiceStub.GetVersion.MY_QNAME,
		                                         OMAbstractFactory.getOMFactory());
			logger.debug(Payload.getText());
			
			String EndpointAddress = repo.getProtocol() + "://" + repo.getEndevorServer()+ ":" + repo.getPort() + "/EndevorService/services/EndevorService";
			logger.debug(">Endevor Endpoint Address: " + EndpointAddress );
			EndpointReference targetEPR = new EndpointReference(EndpointAddress);
			options.setTo(targetEPR);
			
			options.setAction("urn:getVersion");
			options.setProperty(Constants.Configuration.ENABLE_MTOM,Constants.VALUE_TRUE);
			options.setProperty(Constants.Configuration.ENABLE_SWA,Constants.VALUE_TRUE);
			options.setTransportInProtocol("http");
		
			// This 3000 ms value does not reach the wire; the private overload overwrites it with
			// 1000 ms before the first send.
			options.setTimeOutInMilliSeconds(3000L);
			ReturnData = getEndevorVersion(Payload, options);
			
		} 
		catch (ADBException e) {
			
			e.printStackTrace();
			UIPlugin.logError(e);
		} 
		catch(AxisFault e) {
			
			Object cause = e.getCause();
			// A refused or timed-out TCP connect is recognised through the fault's cause. An
			// unknown operation is recognised by matching text in the fault message. Everything
			// else falls to the generic failure text.
			if (cause instanceof ConnectException || cause instanceof ConnectTimeoutException) {	
				
				message = "Connection was refused, please contact system Administrator";				
				UIPlugin.logError("[" + repo.getConnectionName() +"] " + message + ". \n\nURL: " + repo.getServiceURL() + " \nConfig: " + repo.getConfiguration(), e);
			}
			else if (e.getMessage().contains("The endpoint reference (EPR) for the Operation not found") ) {
				
				message = "Unsupported Endevor Web Service version, please contact system Administrator";
				
				UIPlugin.logError("[" + repo.getConnectionName() +"] " + message + ".", e);
			}
			else {			
				message = "Connection has failed, please contact system Administrator.";
			
				UIPlugin.logError("[" + repo.getConnectionName() +"] " + message + ". \n\nURL: " + repo.getServiceURL() + " \nConfig: " + repo.getConfiguration(), e);
			}
		}
		catch(Exception e) {
			
			e.printStackTrace();
			UIPlugin.logError(e);
		}			

	  	return ReturnData;
	}

	public void processData(Vector<String> line) {}

	@Override
	public void setMessage(String msg) {}

	public String getMessage(){
		return message;
	}

	@Override
	public void setTableData(Vector<String> newtableheader, Vector<String> tablerows, boolean reportTable) {}

	@Override
	public void setXMLStream(String xmlStream) {
		this.xmlStream = xmlStream;
	}

	@Override
	public void threadComplete() {}

}
