/*
 * Builds one TRANSFER ELEMENT SCL statement, optionally naming a specific version and level, and
 * submits it to the SCL web service through an Axis2 ServiceClient. The connection values are
 * first staged on a RequestDH object and read back from it for the login, the statement and the
 * endpoint host and port. Reply handling merges the message, the report and three listing
 * attachments into one text, sets the reason and return codes on a ResultsPkg, and logs by return
 * code under the project's name. The response-handler callbacks keep no results.
 */
package com.ca.endevor.service;

import com.ca.endevor.core.utils.IOUtils;
import com.ca.endevor.core.utils.WSUtils;
import com.ca.endevor.element.ElementDescriptor;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.RepositoryNode;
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

public class TransferSCLAction implements ISubmitSCLResponseDataHandler{

	private static final Logger logger = Logger.getLogger(TransferSCLAction.class);
	/**
	 * Overwritten by each transferElement call, so one instance should not run two transfers at
	 * once.
	 */
	private String requestSCL = null;
    String xmlStream;
    public RepositoryNode repositoryNode;
	
	/**
	 * Adds nothing to SubmitSCLRequest; it holds the staged connection values and supplies the
	 * attachments map passed to buildAttachments.
	 */
	class RequestDH extends SubmitSCLRequest {
	
	}
	
	@Override
	public void setXMLStream(String inXml) {
		xmlStream = inXml;		
	}
	
	/**
	 * This callback and the setMessage, processData and threadComplete callbacks do nothing; only
	 * setXMLStream keeps its input.
	 */
	@Override
	public void setTableData(Vector<String> columnNames, Vector<String> vec,
			boolean noHighlight) {
	}

	@Override
	public void setMessage(String Message) {
	
	}

	public void processData(Vector<String> line) {
		
	}

	@Override
	public void threadComplete() {
	}
	
	  // No request attachments are sent
	  private EndevorServiceStub.Attachments[] buildAttachments(Object reqAttachmentsMap){
	        return null;       
	    }        

	
	/**
	 * Sends one TRANSFER ELEMENT statement from fromDesc's location to toDesc's location. Signout
	 * is set to the connection's user ID, uppercased. Outcomes are reported through the UI log and
	 * returned; null when no reply was parsed. Exceptions are logged, never rethrown.
	 */
	public ResultsPkg transferElement(Project prj, ElementDescriptor fromDesc, ElementDescriptor toDesc, boolean backlevel){
		if (logger.isDebugEnabled()) {
			logger.debug("transferElement(Project, ElementDescriptor, ElementDescriptor) - start");
		}
		
		RequestDH request = new RequestDH();
		Connection repo = ConnectionList.getInstance().getConnection(prj.getPath());	
		ResultsPkg pkg=null;
		boolean writeToTemp = false;
		String apimsgs = null;
		String c1msgs1 = null;
		String c1msgsa = null;
		String vvll = null;
		
		// With backlevel set, fromDesc's version and level go right after the element name, so the
		// transfer names that exact level; otherwise the clause is empty.
		if (backlevel) {
			vvll = " VER " + fromDesc.getVer() + " LEV " + fromDesc.getLev();
		} else {
			vvll = "";
		}
		
		// Initialise SCL (TRANSFER LEVEL up)
		requestSCL = "TRANSFER ELEMENT '" + fromDesc.getEle() + "'" + vvll + " FROM ENV " + fromDesc.getEnv()
	 			+ " SYS " + fromDesc.getSys() + " SUB " + fromDesc.getSub() + " TYP " + fromDesc.getTyp() + " STA " + fromDesc.getStg()
	 			+ " TO ENV " + toDesc.getEnv() + " SYS " + toDesc.getSys() + " SUB " + toDesc.getSub() + " TYP " + fromDesc.getTyp()
	 			+ " STA " + toDesc.getStg();
		
		// A target name that is empty or a single space keeps the element's own name; any other
		// text, including two spaces, adds an ELEMENT clause after the target location.
		String toElement = toDesc.getEle();
		
		boolean validtoElement = false;
		
		if (toElement.equals(" ") || toElement.equals("") || toElement == null) {
			validtoElement = false;
		} else {
			validtoElement = true;
		}
		
		if (validtoElement) {
			requestSCL = requestSCL + " ELEMENT '" + toDesc.getEle() + "'";
		}	
		
		// The options clause always carries the CCID, the comment, the delete bypass with signout,
		// optional override, and the generate-processor bypass, in that order.
		requestSCL = requestSCL + " OPT ";
		
		// CCID
			
			if (fromDesc.getCcid() == null || !fromDesc.getCcid().contains("'")) {
				requestSCL = requestSCL + " CCI '" + (fromDesc.getCcid() == null ? "" : fromDesc.getCcid()) + "'";
			} else {
				requestSCL = requestSCL + " CCI \"" + fromDesc.getCcid() + "\"";
			}
			
			// The comment follows the same quoting rule as the CCID.
			if (fromDesc.getComm() == null || !fromDesc.getComm().contains("'")) {
				requestSCL = requestSCL + " COM '" + (fromDesc.getComm() == null ? "" : fromDesc.getComm()) + "'";
			} else {
				requestSCL = requestSCL + " COM \"" + fromDesc.getComm() + "\"";
			}
			
			// BYPASS ELE-DEL  + SIGNOUTTO"
			
			requestSCL = requestSCL + " BYP ELE DEL "  + " SIGNOUT TO '" + repo.getUserName().toUpperCase() + "'";
						
			// getOverride() is dereferenced directly here, so it must be non-null; this runs
			// before any try block, and a NullPointerException would reach the caller.
			if(fromDesc.getOverride().equals("Y"))
			{
			 requestSCL = requestSCL + " OVERRIDE SIGNOUT";
			}
			
			requestSCL = requestSCL + " BYPASS GENERATE PROCESSOR";
		
		requestSCL = requestSCL + " .";
		logger.debug("Request SCL :"+requestSCL);
		
		// The outer try covers the staging setters and anything the inner block lets escape, so
		// from here on the method returns rather than throws.
		try {
			// Values staged here are read back below: the login from data source, user and
			// password, the statement from getScl, and the endpoint from server name and port.
			request.setScl(requestSCL);
			request.setServerName(repo.getEndevorServer());
			request.setServerPortNumber(repo.getPort());
			request.setDataSource(repo.getdataSource());
			request.setUserId(repo.getUserName());
			request.setPassword(	repo.getUserPassword());
			request.setWsParameters("Lang=\"En\" CharacterSet=\"ISO-8859-1\"");
		String errMsg = "";
		ServiceClient sender = null;
		try {
			// Login credentials for the Endevor Web Service
			 EndevorServiceStub.LoginProperties loginProperties = new EndevorServiceStub.LoginProperties();
				loginProperties.setDataSource(request.getDataSource());
				loginProperties.setUserId(request.getUserId());
				loginProperties.setPassword(request.getPassword());
			
			 // Assemble Web Service "SubmitSCL" request parameters
			 EndevorServiceStub.SubmitSCL submitSCL = new EndevorServiceStub.SubmitSCL();
			 submitSCL.setLoginProperties(loginProperties);
			 EndevorServiceStub.SCL scl = new EndevorServiceStub.SCL();
			 scl.setStatement(request.getScl()); //Set SCL statement		       
			 scl.setAttachments(buildAttachments(request.getAttachmentsMap()));
			 scl.setWsParameters("Category=\"E\"");
			 
			 submitSCL.setScl(scl);
			 
			 OMElement payload = submitSCL.getOMElement(EndevorServiceStub.SubmitSCL.MY_QNAME,OMAbstractFactory.getOMFactory());
			 logger.debug(payload.getText());
			// Create Web Request Options
			 
			 // Get the default preference store
				IPreferenceStore store = UIPlugin.getDefault()
						.getPreferenceStore();
			 
			// Assigned to the variable declared before the try so finally can see it; if the
			// constructor throws, sender stays null and cleanup is skipped.
			sender = new ServiceClient();
			
			// Creating options if needed
		      Options options = new Options();
		      
		      //Set endpoint address
		      String EndpointAddress = repo.getProtocol() + "://" + request.getServerName() + ":" + request.getServerPortNumber() + "/EndevorService/services/EndevorService";
		      logger.debug(">Endevor Endpoint Address: " + EndpointAddress);
		      EndpointReference targetEPR =    new EndpointReference(EndpointAddress);
		      options.setTo(targetEPR);

		      // set other options
		      options.setAction("urn:submitSCL");
		      options.setProperty("enableMTOM", "true");
		      options.setProperty("enableSwA", "true");
		      options.setTransportInProtocol("http");
		      // The preference is in seconds: 45 becomes 45000 ms, which is then reused as the
		      // socket read timeout.
		      options.setTimeOutInMilliSeconds(store.getInt("pref_connection_axis_timeout") * 1000);
		      options.setProperty(org.apache.axis2.kernel.http.HTTPConstants.SO_TIMEOUT, (int) options.getTimeOutInMilliSeconds()); // the HTTP transport's read timeout
		      
		      sender.setOptions(options);
			 
		      String initMsgs = "Transfer Element action invocation; " ;
				
				initMsgs = "[" + repo.getConnectionName() + "] - " + initMsgs
						+ " \n\n Submitted SCL: " + scl.getStatement();
				UIPlugin.logInfo(initMsgs);
		      
				// Call the web service
			    OMElement oReturn = sender.sendReceive(payload);
			    // Parsing the result
			    EndevorServiceStub.SubmitSCLResponse submitSCLResponse = EndevorServiceStub.SubmitSCLResponse.Factory.parse(oReturn.getXMLStreamReaderWithoutCaching());
			    // The reader was taken without caching, so this parse is the only consumer of the
			    // response element.
			    EndevorServiceStub.Result result = submitSCLResponse.get_return();
			    
			 // Extract attachments:
				// APIMSGS - listing of a fatal error, if issued.
				// C1MSGS1 - listing of C1MSGS1 file.
				// C1MSGSA - listing of C1MSGSA file.
				EndevorServiceStub.Attachments[] attachments = result.getAttachments();
				// Check if any attachments present
				if (attachments != null) {
					// Loop through the attachments array
					for (int i = 0; i < attachments.length; i++) {
						// Analyze only not null entries
						if (attachments[i] != null) {
							// Retrieve data handler for the attachment 
							DataHandler dataHandler = attachments[i].getDD();
						    // Get DDNAME of the attachment
							String DDName = attachments[i].getDDName();
							// Attachments with other DD names are ignored; a repeated DD name
							// keeps only the last attachment's text.
							if (DDName.equals("APIMSGS")) {
								// Store APIMSGS 
								if (writeToTemp) {
									writeToTemp(DDName, dataHandler);
								}
								apimsgs = IOUtils.readAttachmentToString(dataHandler);
							} else if (DDName.equals("C1MSGS1")) {
								// Store C1MSGS1 
								if (writeToTemp) {
									writeToTemp(DDName, dataHandler) ;
								}
								c1msgs1 = IOUtils.readAttachmentToString(dataHandler);
							} else if (DDName.equals("C1MSGSA")) {
								// Store C1MSGSA 
								if (writeToTemp) {
									writeToTemp(DDName, dataHandler);
								}
								c1msgsa = IOUtils.readAttachmentToString(dataHandler);
							}
						}
					}
				}
				// Example: message DONE, report R, APIMSGS absent, C1MSGS1 A and C1MSGSA B give
				// DONE; \n\nR; \n\nAB. A null message is concatenated as the text null.
				String message = result.getMessage();
				message = message + "; \n\n" + (result.getReport() == null ? "" : result.getReport()) + 
						"; \n\n" + (apimsgs == null ? "" : apimsgs) +
						(c1msgs1 == null ? "" : c1msgs1) +
						(c1msgsa == null ? "" : c1msgsa);
				// Writing the merged text back makes the switch's log entries include the
				// listings.
				result.setMessage(message);
				pkg = new ResultsPkg();
				pkg.setErrorMessage(message);
				// A non-numeric code throws NumberFormatException. The generic catch below logs it,
				// and pkg is returned as far as it was filled.
				pkg.setReasoncode(Integer.parseInt(result.getReasonCode()));
				pkg.setRetcode(Integer.parseInt(result.getReturnCode()));
				// Return code 0 is logged as info, 4 and 8 as warnings, and anything else as an
				// error. Each entry names the connection and the project, for example Add to
				// project P(Element Transfer): RC = 8.
				switch(Integer.parseInt(result.getReturnCode()))
				{
					case 0:
						UIPlugin.logInfo("[" + repo.getConnectionName() + "] - Add to project "+
								prj.getName() + "(Element Transfer) was successful: Endevor RC = "
								+ result.getReturnCode() + ";  \n\n"
								+ result.getMessage());
						break;
					case 4:
					case 8:
						UIPlugin.logWarning("[" + repo.getConnectionName()
								+ "] - " + "Add to project " +
								prj.getName() + "(Element Transfer): RC = "
								+ result.getReturnCode() + ";  \n\n"
								+ result.getMessage());
						break;
					default:
						UIPlugin.logError("[" + repo.getConnectionName()
								+ "] - " + "Add to project " +
								prj.getName() + "(Element Transfer) : RC = "
								+ result.getReturnCode() + ";  \n\n"
								+ result.getMessage());
						break;
				}
		}	catch (ADBException e) {
	        e.printStackTrace();
	        UIPlugin.logError(e);
	    }
	    catch (Exception e) {
	    	e.printStackTrace();
	        errMsg = WSUtils.determineExceptionMessage(e, repo);
	        UIPlugin.logError(errMsg, e);
	    }
	    finally {
	    	// Cleanup has its own try, so a failure there is logged and does not disturb the
	    	// package already built.
	    	if (sender != null) {
	    		try {
	    			sender.cleanupTransport();
	    			sender.cleanup();
	    		} catch (Exception cleanupEx) {
	    			UIPlugin.logError(cleanupEx);
	    		}
	    	}
	    }
		}catch (Exception e) {
			UIPlugin.logError(e);
		}

	// Null when a failure came before the package was created, for example a connection error
	// during sendReceive.
	return pkg;
	}
	
	/**
	 * Writes one attachment to a fixed C:\Temp path with colons replaced by periods, so 10:15:30.5
	 * is written as 10.15.30.5. If the directory is absent, the IOException is logged and no file
	 * is written.
	 */
	public void writeToTemp(String DDName, DataHandler dataHandler) {
		// Dump attachment content to file
		// Filename: C:\Temp\<DDName>_TRA<timestamp>.CSV
		Date date = new Date();
		Timestamp ts = new Timestamp(date.getTime());
		String fileName = "C:\\Temp\\" + DDName +  "_TRA" + ts.toString().replace(':', '.') + ".CSV";
		File file = new File(fileName);
		try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
			// Save stream to file
			dataHandler.writeTo(fileOutputStream);
			fileOutputStream.flush();
		} catch (IOException exception) {
			// Write error to log
			UIPlugin.logError("Temporary location is not existing", exception);
		}
	}
}
