/*
 * Builds one SIGNIN ELEMENT SCL statement from an element descriptor and action options, submits
 * it to the SCL web service through an Axis2 ServiceClient, and turns the reply into a ResultsPkg.
 * SigninElement drives the whole path. It composes the statement into the requestSCL field and
 * wraps it with the connection's credentials in a SubmitSCL payload. It sends that payload with a
 * timeout read from the Eclipse preference store, then merges the reply message, the report and
 * the APIMSGS, C1MSGS1 and C1MSGSA listings into one text. The response-handler callbacks keep no
 * results; the caller gets everything through the returned package, or null when the call fails
 * before the package is created.
 */
package com.ca.endevor.service;

import com.ca.endevor.core.utils.IOUtils;
import com.ca.endevor.core.utils.WSUtils;
import com.ca.endevor.element.ActionOption;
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

public class SigninSCLAction implements ISubmitSCLResponseDataHandler{

	private static final Logger logger = Logger.getLogger(SigninSCLAction.class);
	/**
	 * Holds the statement of the latest call and is overwritten by each SigninElement call, so one
	 * instance should not run two calls at once.
	 */
	private String requestSCL = null;
    String xmlStream;
    public RepositoryNode repositoryNode;
	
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
	 * Precondition: actOpt.getSignoutTo() must be non-null, because its length is read before any
	 * try block and a NullPointerException there reaches the caller. Later failures are logged and
	 * give null or a partly filled package.
	 */
	public ResultsPkg SigninElement(Project prj, ElementDescriptor fromDesc, ActionOption actOpt){
		if (logger.isDebugEnabled()) {
			logger.debug("signinElement(Project, ElementDescriptor, ActionOption) - start");
		}

		RequestDH request = new RequestDH();
		Connection repo = ConnectionList.getInstance().getConnection(prj.getPath());	
		ResultsPkg pkg=null;
		boolean writeToTemp = false;
		String apimsgs = null;
		String c1msgs1 = null;
		String c1msgsa = null;
		
		// Initialise SCL
		requestSCL = "SIGNIN ELEMENT '" + fromDesc.getEle() + "'" + " FROM ENV " + fromDesc.getEnv()
	 			+ " SYS " + fromDesc.getSys() + " SUB " + fromDesc.getSub() + " TYP " + fromDesc.getTyp() + " STA " + fromDesc.getStg();
		// Options
		
		requestSCL = requestSCL + " OPT";
		// Testing the constant first tolerates a null override flag, which just leaves OVE SIGNO
		// out.
		if("Y".equals(fromDesc.getOverride()))
		{
		 requestSCL = requestSCL + " OVE SIGNO";
		}
		// Example: element PGM1 at DEV/S1/SB/COBOL stage 1, with override Y and signout target
		// abc, gives SIGNIN ELEMENT 'PGM1' FROM ENV DEV SYS S1 SUB SB TYP COBOL STA 1 OPT OVE
		// SIGNO SIGNO TO ABC . and an empty target omits the SIGNO TO clause.
		if(actOpt.getSignoutTo().length()>0){
			requestSCL += " SIGNO TO "+actOpt.getSignoutTo().toUpperCase();
		}
		
		requestSCL = requestSCL + " .";
		logger.debug("Request SCL :"+requestSCL);
		
		String errMsg = "";
		ServiceClient activeSender = null;
		// The outer try catches anything thrown by the cleanup calls in the inner finally, so the
		// method returns rather than throws from here on.
		try {
		try {
			// Login credentials for the Endevor Web Service
			 EndevorServiceStub.LoginProperties loginProperties = new EndevorServiceStub.LoginProperties();
				loginProperties.setDataSource(repo.getdataSource());
				loginProperties.setUserId(repo.getUserName());
				loginProperties.setPassword(	repo.getUserPassword());
			
			 // Assemble Web Service "SubmitSCL" request parameters
			 EndevorServiceStub.SubmitSCL submitSCL = new EndevorServiceStub.SubmitSCL();
			 submitSCL.setLoginProperties(loginProperties);
			 EndevorServiceStub.SCL scl = new EndevorServiceStub.SCL();
			 scl.setStatement(requestSCL); //Set SCL statement		       
			 scl.setAttachments(buildAttachments(request.getAttachmentsMap()));
			 scl.setWsParameters("Category=\"E\"");
			 
			 submitSCL.setScl(scl);
			 
			 OMElement payload = submitSCL.getOMElement(EndevorServiceStub.SubmitSCL.MY_QNAME,OMAbstractFactory.getOMFactory());
			 logger.debug(payload.getText());
			// Create Web Request Options
			 
			 // Get the default preference store
				IPreferenceStore store = UIPlugin.getDefault()
						.getPreferenceStore();
			 
		  ServiceClient sender = null;	 
			sender = new ServiceClient();
			// The client is copied to the variable declared before the try so that finally can
			// clean it up; if the constructor throws, it stays null and cleanup is skipped.
			activeSender = sender;
			
			// Creating options if needed
		      Options options = new Options();
		      
		      //Set endpoint address
		      String EndpointAddress = repo.getProtocol() + "://" + repo.getEndevorServer() + ":" + repo.getPort() + "/EndevorService/services/EndevorService";
		      logger.debug(">Endevor Endpoint Address: " + EndpointAddress);
		      EndpointReference targetEPR =    new EndpointReference(EndpointAddress);
		      options.setTo(targetEPR);

		      // set other options
		      options.setAction("urn:submitSCL");
		      options.setProperty("enableMTOM", "true");
		      options.setProperty("enableSwA", "true");
		      options.setTransportInProtocol("http");
		      // The preference is in seconds: 30 gives 30000 ms, and the same figure is then
		      // copied to the socket read timeout.
		      options.setTimeOutInMilliSeconds(store.getInt("pref_connection_axis_timeout") * 1000);
		      options.setProperty(org.apache.axis2.kernel.http.HTTPConstants.SO_TIMEOUT, (int) options.getTimeOutInMilliSeconds()); // the HTTP transport's read timeout
		      
		      sender.setOptions(options);
			 
		      String initMsgs = "Signin Element action invocation; " ;
				
				initMsgs = "[" + repo.getConnectionName() + "] - " + initMsgs
						+ " \n\n Submitted SCL: " + scl.getStatement();
				UIPlugin.logInfo(initMsgs);
		      
				// Call the web service
			    OMElement oReturn = sender.sendReceive(payload);
			    // Parsing the result
			    EndevorServiceStub.SubmitSCLResponse submitSCLResponse = EndevorServiceStub.SubmitSCLResponse.Factory.parse(oReturn.getXMLStreamReaderWithoutCaching());
			    // The reader is taken without caching, so the response element can be consumed
			    // only once, by this parse.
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
							// Attachments with other DD names are ignored; if a DD name repeats,
							// the later attachment's text replaces the earlier one.
							if (DDName.equals("APIMSGS")) {
								// Store APIMSGS 
								if (writeToTemp) {
									writeToTemp(DDName, dataHandler);
								}
								apimsgs = IOUtils.readAttachmentToString(dataHandler);
							} else if (DDName.equals("C1MSGS1")) {
								// Store C1MSGS1 
								if (writeToTemp) {
									writeToTemp(DDName, dataHandler);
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
				// Example: message OK, no report, no APIMSGS, C1MSGS1 text X and no C1MSGSA give
				// OK; \n\n; \n\nX. A null message is concatenated as the text null.
				String message = result.getMessage();
				message = message + "; \n\n" + (result.getReport() == null ? "" : result.getReport()) + 
						"; \n\n" + (apimsgs == null ? "" : apimsgs) +
						(c1msgs1 == null ? "" : c1msgs1) +
						(c1msgsa == null ? "" : c1msgsa);
				// Writing the merged text back makes the log entries in the switch below include
				// the listings.
				result.setMessage(message);
				pkg = new ResultsPkg();
				pkg.setErrorMessage(message);
				// A non-numeric code throws NumberFormatException. The generic catch logs it, and
				// pkg is still returned with its message already set.
				pkg.setReasoncode(Integer.parseInt(result.getReasonCode()));
				pkg.setRetcode(Integer.parseInt(result.getReturnCode()));
				// Return code 0 is logged as info, 4 and 8 as warnings, and any other value, such
				// as 12, as an error.
				switch(Integer.parseInt(result.getReturnCode()))
				{
					case 0:
						UIPlugin.logInfo("[" + repo.getConnectionName() + "] - "
								+ "Element Signin was successful: Endevor RC = "
								+ result.getReturnCode() + ";  \n\n"
								+ result.getMessage());
						break;
					case 4:
					case 8:
						UIPlugin.logWarning("[" + repo.getConnectionName()
								+ "] - " + "Element Signin Action: RC = "
								+ result.getReturnCode() + ";  \n\n"
								+ result.getMessage());
						break;
					default:
						UIPlugin.logError("[" + repo.getConnectionName()
								+ "] - " + "Element Signin Action: RC = "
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
	        // Non-binding failures get their log text from WSUtils with the connection, while
	        // binding errors above are logged as they stand.
	        errMsg = WSUtils.determineExceptionMessage(e, repo);
	        UIPlugin.logError(errMsg, e);
	    }
	    finally {
	        if (activeSender != null) {
	            activeSender.cleanupTransport();
	            activeSender.cleanup();
	        }
	    }
		}catch (Exception e) {
			UIPlugin.logError(e);
		}

	return pkg;
	}
	
	/**
	 * Writes one attachment to a fixed C:\Temp path. Colons in the timestamp become hyphens, so
	 * 10:15:30.5 appears as 10-15-30.5, since Windows file names cannot contain colons. A missing
	 * directory raises an IOException, which is logged and not thrown.
	 */
	public void writeToTemp(String DDName, DataHandler dataHandler) {
		// Dump attachment content to file
		// Filename: C:\Temp\<DDName>_TRA<timestamp>.CSV
		Date date = new Date();
		Timestamp ts = new Timestamp(date.getTime());
		String fileName = "C:\\Temp\\" + DDName +  "_TRA" + ts.toString().replace(':', '-') + ".CSV";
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
