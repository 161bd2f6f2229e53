/*
 * Moves an Endevor element by submitting the SCL statement produced by a MoveSCL object to the
 * Endevor web service in one synchronous Axis2 call. moveElement fills a request holder from the
 * project's Connection, wraps the statement and login data into a SubmitSCL SOAP payload, sends
 * it, and collects the message attachments of the response. The response message, report and
 * attachment texts are combined into a ResultsPkg together with the return and reason codes, and
 * the outcome is logged according to the return code. Failures are logged and yield a null or
 * partly filled package.
 */
package com.ca.endevor.service;

import com.ca.endevor.core.utils.IOUtils;
import com.ca.endevor.core.utils.WSUtils;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.RepositoryNode;
import com.ca.endevor.model.scl.MoveSCL;
import com.ca.endevor.service.scl.ISubmitSCLResponseDataHandler;
import com.ca.endevor.service.scl.SubmitSCLRequest;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import javax.activation.DataHandler;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.databinding.ADBException;
import org.apache.log4j.Logger;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * MoveSCLAction. Move SCL action is processed and invoke related Endevor service (webservice)
 * 
 */
public class MoveSCLAction implements ISubmitSCLResponseDataHandler {
	
	/** Logger */
	private static final Logger logger = Logger.getLogger(MoveSCLAction.class);

	/**
	 * RequestDH default
	 */
	class RequestDH extends SubmitSCLRequest {
		// Default
	}

	/**
	 * Holds the last string passed to setXMLStream.
	 */
	String xmlStream;
	
	/** repository node */
	public RepositoryNode repositoryNode;
	
	

	/**
	 * Builds the attachments for the SCL request; no attachments are sent.
	 * 
	 * @param map Map containing attachments' data for building an {@link org.apache.axis2.databinding.types.soapencoding.Array}
	 * @return {@link com.ca.endevor.service.stub.EndevorServiceStub.Attachments} array object
	 */
	private EndevorServiceStub.Attachments[] buildAttachments(Object map) {
		
		// The map argument is ignored, so scl.setAttachments always receives null.
		return null;
	
	}
	


	
	/**
	 * Move element; 
	 * 
	 */
	public ResultsPkg moveElement(Project prj, MoveSCL moveSCL) {

		// Guarded so the debug string is built only when debug logging is on.
		if (logger.isDebugEnabled()) { 
			logger.debug("moveElement" + "(Project, ElementDescriptor, ActionOption) - start" ); 
		}

		
		RequestDH request = new RequestDH();
		// If the connection for the project path is null, the setters below throw into the outer
		// catch and null is returned.
		Connection repo = ConnectionList.getInstance().getConnection(prj.getPath());  
		
		// Stays null until a response has been parsed, so a null return means no response was
		// read.
		ResultsPkg pkg = null;
		// Stays false, so every writeToTemp call below is skipped unless this local is changed.
		boolean writeToTemp = false; 
		String apimsgs = null; 
		String c1msgs1 = null; 
		String c1msgsa = null;  
			
		String errMsg = "";
		
		try 
		{
	
			// The statement text comes entirely from moveSCL.generateSCLStatement.
			request.setScl(moveSCL.generateSCLStatement()); 
			request.setServerName(repo.getEndevorServer());
			request.setServerPortNumber(repo.getPort());
			request.setDataSource(repo.getdataSource());
			request.setUserId(repo.getUserName());
			request.setPassword(repo.getUserPassword());
			request.setWsParameters("Lang=\"En\" CharacterSet=\"ISO-8859-1\"");  
			ServiceClient sender = null;
			
			try {
				
	
	 			EndevorServiceStub.LoginProperties loginProperties = new EndevorServiceStub.LoginProperties();
				loginProperties.setDataSource(request.getDataSource());
				loginProperties.setUserId(request.getUserId());
				loginProperties.setPassword(request.getPassword());
	
				EndevorServiceStub.SubmitSCL submitSCL = new EndevorServiceStub.SubmitSCL();
				submitSCL.setLoginProperties(loginProperties);
	
				EndevorServiceStub.SCL scl = new EndevorServiceStub.SCL();
				scl.setStatement(request.getScl());
				scl.setAttachments(buildAttachments(request.getAttachmentsMap()));
				// This action sends Category "E" with the statement, whereas the list action sends
				// "C".
				scl.setWsParameters("Category=\"E\"");
	
				submitSCL.setScl(scl);         
				
	
				// build the SOAP payload for sendReceive()
				OMElement payload = submitSCL.getOMElement(EndevorServiceStub.SubmitSCL.MY_QNAME, OMAbstractFactory.getOMFactory());
				logger.debug(payload.getText());
				
					
				// AXIS code that dispatcher web service with CA Endevor SCL action request and receive results 
				IPreferenceStore store = UIPlugin.getDefault()
						.getPreferenceStore();
				// A new client is made for each call and released in the finally block.
				sender = new ServiceClient();
				Options options = new Options();
	
				String EndpointAddress =  repo.getProtocol() + "://" + request.getServerName() + ":"
						+ request.getServerPortNumber() + "/EndevorService/services/EndevorService";
				logger.debug(">Endevor Endpoint Address: " + EndpointAddress);
				EndpointReference targetEPR = new EndpointReference(EndpointAddress);
				options.setTo(targetEPR);
				options.setAction("urn:submitSCL");
				options.setProperty("enableMTOM", "true");
				options.setProperty("enableSwA", "true");
				options.setTransportInProtocol("http");
			
				// The preference is in seconds; a value of 60 gives 60000 ms.
				options.setTimeOutInMilliSeconds(store.getInt("pref_connection_axis_timeout") * 1000);
				options.setProperty(org.apache.axis2.kernel.http.HTTPConstants.SO_TIMEOUT, (int) options.getTimeOutInMilliSeconds()); // the HTTP transport's read timeout
	
				sender.setOptions(options);
	
			    
				String initMsgs = "Move Element action invocation; "; 
				// Logged before sending, so the submitted statement appears in the log even when
				// the call fails.
				initMsgs = "[" + repo.getConnectionName() + "] - " + initMsgs + " \n\n Submitted SCL: " + scl.getStatement();
				UIPlugin.logInfo(initMsgs);
				
				// Blocking call; faults and timeouts go to the generic catch, which builds the
				// text with WSUtils.
				OMElement oReturn = sender.sendReceive(payload);
				
				// parsing xml stream to the corresponding object instance		
				EndevorServiceStub.SubmitSCLResponse submitSCLResponse =  EndevorServiceStub.SubmitSCLResponse.Factory.parse(oReturn.getXMLStreamReaderWithoutCaching());
	
				EndevorServiceStub.Result result = submitSCLResponse.get_return();
				
				
			    // retrieve attachments
		       EndevorServiceStub.Attachments[] attachments = result.getAttachments();

		       // Only message attachments are read here; any other DD name is skipped, and a null
		       // name throws into the generic catch.
		       if (attachments != null) {
			    	for (int i=0; i < attachments.length; i++) {

			            if (attachments[i] != null) {
			                DataHandler dataHandler = attachments[i].getDD();
			                String DDName = attachments[i].getDDName();			
			            	                
			                if (DDName.equals("APIMSGS"))
			                {	
			                	if (writeToTemp) writeToTemp (DDName, dataHandler);
			                	// A repeated DD name replaces the text read earlier.
			                	apimsgs = IOUtils.readAttachmentToString(dataHandler);
			                }
			                else
			                if (DDName.equals("C1MSGS1"))
			                {	
			                	if (writeToTemp) writeToTemp (DDName, dataHandler);
			                	c1msgs1 = IOUtils.readAttachmentToString(dataHandler);
			                }
			                else	        	              
				            if (DDName.equals("C1MSGSA"))
			                 {	
			                	if (writeToTemp) writeToTemp (DDName, dataHandler);
			                	c1msgsa = IOUtils.readAttachmentToString(dataHandler);
			                 }		                
			           }
			            
			    }  
			}
	
				String message = result.getMessage();
				// Null parts add nothing. Message "M" with no report and APIMSGS text "A" becomes
				// "M; \n\n; \n\nA".
				message = message + "; \n\n" + (result.getReport() == null ? "" : result.getReport()) + "; \n\n"  + (apimsgs == null ? "" : apimsgs) + (c1msgs1 == null ? "" : c1msgs1) + (c1msgsa == null ? "" : c1msgsa);
				result.setMessage(message);
				
				// The package is created only after the message is combined. If the reason code is
				// not numeric, parseInt throws before any code is set and the package is returned
				// carrying only the message.
				pkg = new ResultsPkg();
				pkg.setErrorMessage(message);
				pkg.setReasoncode(Integer.parseInt(result.getReasonCode()));
				pkg.setRetcode(Integer.parseInt(result.getReturnCode()));

			    // Code 0 is logged as info, 4 and 8 as warnings, and anything else as an error,
			    // each prefixed with the connection name.
			    switch (Integer.parseInt(result.getReturnCode()))
			    {
			    case 0: UIPlugin.logInfo("[" + repo.getConnectionName() + "] - Element Move was successful: Endevor RC = " + result.getReturnCode() + ";  \n\n" + result.getMessage());	break;	
			    case 4: UIPlugin.logWarning("[" + repo.getConnectionName() + "] - Element Move: RC = " + result.getReturnCode() + ";  \n\n" + result.getMessage());	break;	
			    case 8: UIPlugin.logWarning("[" + repo.getConnectionName() + "] - Element Move: RC = " + result.getReturnCode() + ";  \n\n" + result.getMessage());	
					    break;
			    default: UIPlugin.logError("[" + repo.getConnectionName() + "] - Element Move: RC = " + result.getReturnCode() + ";  \n\n" + result.getMessage());	}
			} catch (ADBException e) {
				// Raised while building the payload or parsing the response; pkg stays null.
				e.printStackTrace();
				UIPlugin.logError(e);
    		} catch (Exception e) {
				e.printStackTrace();
				errMsg = WSUtils.determineExceptionMessage(e, repo);
				UIPlugin.logError(errMsg, e);
			} finally {
				// Cleanup has no catch of its own. An AxisFault here goes to the outer catch and
				// is logged, while an already-built pkg is still returned.
				if (sender != null) {
					sender.cleanupTransport();
					sender.cleanup();
				}
			}

		} catch (Exception e) {
			// unexpected exceptions are only written to the log
			UIPlugin.logError(e);
		}
		
		// Null when no response was parsed; otherwise the package built above.
		return pkg;
	}
	
	/**
	 * Write data to temporary file
	 * 
	 * @param DDName the file name
	 * @param dataHandler file data
	 */
	public void writeToTemp(String DDName, DataHandler dataHandler) {
		// The fixed directory C:\Temp must exist; otherwise the open throws an IOException, which
		// is logged and the data is not written.
		try {
			Date date = new Date();
		       Timestamp ts = new Timestamp(date.getTime()); 
			
			// The name joins the DD name, "_TRA", the Timestamp text and ".CSV". Each ':' in the
			// Timestamp text is replaced with '-'.
			String fileName = "C:\\Temp\\" + DDName + "_TRA" + ts.toString().replace(':', '-') + ".CSV" ; 
			File file = new File(fileName);
			// try-with-resources closes the file even if writeTo fails.
			try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
				dataHandler.writeTo(fileOutputStream);
				fileOutputStream.flush();
			}
		} catch (IOException exception) {
			UIPlugin.logError("Temporary location is not existing", exception);
		}

	}	

	/**
	 * Not used
	 * 
	 * @param line extracted data line
	 */
	public void processData(Vector<String> line) {
		// do nothing
	}	

	/**
	 * No-op, because moveElement returns its ResultsPkg directly.
	 */
	@Override
	public void threadComplete() {
		// do nothing
	}


	/**
	 * Messages passed here are discarded; the combined message is carried in the ResultsPkg
	 * instead.
	 */
	@Override
	public void setMessage(String message) {
		// do nothing
	}
	
	/**
	 * Sets the xmlStream parameter with incoming data
	 * 
	 * @param xmlStream data in the form of xml
	 */
	@Override
	public void setXMLStream (String xmlStream) {
		
		// Only stores the value; nothing in this class reads it.
		this.xmlStream = xmlStream;
		
	}	

	

	/**
	 * Set column names and table data
	 * 
	 * @param colNames column names
	 * @param rows table data
	 */
	@Override
	public void setTableData(Vector<String> colNames, Vector<String> rows, boolean allowFiltering) {
		// do nothing
	}


}
