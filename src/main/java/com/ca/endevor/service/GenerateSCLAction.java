/*
 * Builds a GENERATE ELEMENT SCL statement from a project, an element descriptor and action
 * options. It submits the statement through the submitSCL web-service operation and packs the
 * outcome into a ResultsPkg. generateElement assembles the text in the requestSCL field, wraps it
 * with login properties in a SubmitSCL payload, and sends it with the timeout from the
 * preferences. It then joins the service message, the report and the APIMSGS, C1MSGS1 and C1MSGSA
 * attachments into one message. Return and reason codes are parsed and logged by severity.
 * writeToTemp can dump each attachment to a file, but generateElement only calls it when its local
 * writeToTemp flag is true, and that flag is false.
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

public class GenerateSCLAction  implements ISubmitSCLResponseDataHandler {

	private static final Logger logger = Logger.getLogger(GenerateSCLAction.class);

	/**
	 * Rebuilt from scratch at the start of each generateElement call.
	 */
	private String requestSCL = null;
	
	String xmlStream;
	
	public RepositoryNode repositoryNode;
	
	/**
	 * RequestDH -- Request data handler
	 * Package request Information 
	 **/
	class RequestDH extends SubmitSCLRequest {
	};
	
	/**
	 * buildAttachments - builds the request attachments; none are sent
	 * @param p_HashAttachments     Hashed elements contain the xml attachments
	 *  
	 */
	private EndevorServiceStub.Attachments[] buildAttachments(Object p_HashAttachments) {
		return null;
	}

	/**
	 * generate - to generate the element
	 * @param prj  - Project
	 * @param fromDesc - ElementDescriptor
	 * @param actOpt - ActionOption
	 */
	public ResultsPkg generateElement(Project prj, ElementDescriptor fromDesc, ActionOption actOpt) {

		if(logger.isDebugEnabled()){logger.debug("generateElement(Project, ElementDescriptor, ActionOption) - start");}

		RequestDH request = new RequestDH();
		// The connection is found by the project's path. It is first dereferenced inside the outer
		// try, so a null connection ends up in the outer catch.
		Connection repo = ConnectionList.getInstance().getConnection(prj.getPath());			
		ResultsPkg pkg = null;
		
		/**
		 * To turn writing the attachments to temporary files on and off
		 */
		boolean writeToTemp = false;
		
		String apimsgs = null;
		String c1msgs1 = null;
		String c1msgsa = null;
		
	     // Generating in place takes the whole location from the descriptor. Otherwise,
	     // environment, system, subsystem and stage come from the project and only the type from
	     // the descriptor.
	     if(actOpt.isGenerateInPlace()) {
	    	 this.requestSCL 	="GENERATE ELEMENT '" + fromDesc.getEle() + "'" + 
			 									 " FROM ENV " +  fromDesc.getEnv() + 
			 									 " SYS " +  fromDesc.getSys() +  
			 									 " SUB " +  fromDesc.getSub() + 
			 									 " TYP "  + fromDesc.getTyp() + 
			 									 " STA " + fromDesc.getStg();	   
		} else {
			this.requestSCL= "GENERATE ELEMENT '" + fromDesc.getEle() + "'" + 
	 	 			     " FROM ENV " +  prj.getEnvironment() + 
	 	 			     " SYS " +  prj.getSystem() + 
		 				 " SUB " +  prj.getSubsystem() + 
		 				 " TYP "  + fromDesc.getTyp() + 
		 				 " STA " + prj.getStage();
		}
		
		//Apply 'Option' flag before the option clauses
		requestSCL = requestSCL + " OPT";
		
		// The descriptor's CCID is used when it equals the action's. Otherwise the action's CCID
		// is used if it is non-empty, and otherwise no CCI clause is added. A value containing a
		// single quote is wrapped in double quotes, e.g. O'NEIL becomes CCI "O'NEIL". The
		// descriptor CCID must be non-null, since equals is called on it.
		if(fromDesc.getCcid().equals(actOpt.getCcid())) {
			if (fromDesc.getCcid().contains("'")) {
				//Format with double quotes
				requestSCL = requestSCL  + " CCI \"" + fromDesc.getCcid() + "\"";
			}
			else {
				requestSCL = requestSCL  + " CCI '" + fromDesc.getCcid() + "'";
			}
		}
		else if (actOpt.getCcid().length() > 0) {
			if (actOpt.getCcid().contains("'")) {
				//Format with double quotes
				requestSCL = requestSCL  + " CCI \"" + actOpt.getCcid() + "\"";
			}
			else {
				requestSCL = requestSCL  + " CCI '" + actOpt.getCcid() + "'";
			}
		}
		
		// Same choice as for CCID, except a null action comment is tolerated and just adds no COM
		// clause.
		if(fromDesc.getComm().equals(actOpt.getComment())) {
			if (fromDesc.getComm().contains("'")) {
				//Format with double quotes
				requestSCL = requestSCL  + " COM \"" + fromDesc.getComm() + "\"";
			}
			else {
				requestSCL = requestSCL  + " COM '" + fromDesc.getComm() + "'";
			}
		} else if (actOpt.getComment() != null && actOpt.getComment().length() > 0) {
			if (actOpt.getComment().contains("'")) {
				//Format with double quotes
				requestSCL = requestSCL  + " COM \"" + actOpt.getComment() + "\"";
			}
			else {
				requestSCL = requestSCL +  " COM '" + actOpt.getComment() + "'";
			}
		}
		
		if ("Y".equals(fromDesc.getOverride()))  {
			requestSCL = requestSCL + " OVE SIGNO"; 
		} 
		// COP is appended only when the element is neither generated in place nor without source.
		if (actOpt.isGenerateInPlace()
		|| actOpt.isGenerateNoSource())  {
			
		} else {
			requestSCL = requestSCL + " COP";
		}

		if (actOpt.isGenerateNoSource())  {
			requestSCL = requestSCL + " NOSO";
		}
		
		// A processor group is added only when the override flag is on and a group is named; it is
		// upper-cased, e.g. cobgrp becomes PRO GRO EQ COBGRP.
		if(actOpt.getProcGroupOverride() && actOpt.getProcGroup().length() > 0) {
			requestSCL = requestSCL + " PRO GRO EQ " + actOpt.getProcGroup().toUpperCase();
		}
		// The trailing period ends the statement, giving for example: GENERATE ELEMENT 'PROG1'
		// FROM ENV DEV SYS S1 SUB SB1 TYP COBOL STA 1 OPT CCI 'C1' COP .
		requestSCL = requestSCL + " .";

		System.out.println("Generate SCL: " +  requestSCL);
   		logger.debug("Request SCL :" + requestSCL);
   		
     	// This outer catch covers request setup. Exceptions while building the SCL text above are
     	// outside any try and reach the caller.
     	try  {

			 request.setScl(requestSCL);
			 request.setServerName(repo.getEndevorServer());
			 request.setServerPortNumber(repo.getPort());
			 request.setDataSource(repo.getdataSource());
			 request.setUserId(repo.getUserName());	
			 request.setPassword(repo.getUserPassword());
			 request.setWsParameters("Lang=\"En\" CharacterSet=\"ISO-8859-1\"");		 
			 
			String errMsg = "";
			ServiceClient sender = null;

			try {			
								
				// Login properties are copied from the request fields set just above, so the data
				// source, user and password all come from the connection.
				EndevorServiceStub.LoginProperties loginProperties =  new EndevorServiceStub.LoginProperties();
				loginProperties.setDataSource(request.getDataSource());
		    	loginProperties.setUserId(request.getUserId());
			    loginProperties.setPassword(request.getPassword());
			    
		      EndevorServiceStub.SubmitSCL submitSCL = new EndevorServiceStub.SubmitSCL();
		      submitSCL.setLoginProperties(loginProperties);
		      EndevorServiceStub.SCL scl = new EndevorServiceStub.SCL();
		      scl.setStatement(request.getScl());
	   	      // buildAttachments returns null, so the SCL goes out with no attachments.
	   	      scl.setAttachments(this.buildAttachments(request.getAttachmentsMap()));
	   	      scl.setWsParameters("Category=\"E\"");
	   	      submitSCL.setScl(scl);
				
	  			OMElement Payload = submitSCL.getOMElement(EndevorServiceStub.SubmitSCL.MY_QNAME,
	  	                                           OMAbstractFactory.getOMFactory());
	  			logger.debug(Payload.getText());			
				
	  		    IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();				
				sender = new ServiceClient();
				Options options = new Options();
				String EndpointAddress = repo.getProtocol() + "://" + request.getServerName()+ ":" + request.getServerPortNumber() + "/EndevorService/services/EndevorService";
				logger.debug(">Endevor Endpoint Address: " + EndpointAddress );
				EndpointReference targetEPR = new EndpointReference(EndpointAddress);
				options.setTo(targetEPR);
				options.setAction("urn:submitSCL");
				options.setProperty(org.apache.axis2.Constants.Configuration.ENABLE_MTOM,org.apache.axis2.Constants.VALUE_TRUE);
				options.setProperty(org.apache.axis2.Constants.Configuration.ENABLE_SWA,org.apache.axis2.Constants.VALUE_TRUE);
				options.setTransportInProtocol("http");
				// The preference is in seconds; 60 becomes 60000 ms, used for both the overall
				// timeout and the socket read timeout.
				options.setTimeOutInMilliSeconds(store.getInt("pref_connection_axis_timeout") * 1000);
				options.setProperty(org.apache.axis2.kernel.http.HTTPConstants.SO_TIMEOUT, (int) options.getTimeOutInMilliSeconds()); // the HTTP transport's read timeout
				sender.setOptions(options);
							
				String initMsgs = "Generate Element action invocation; ";
				initMsgs =  "[" + repo.getConnectionName() + "] - " + initMsgs + " \n\n Submitted SCL: " + scl.getStatement();
				UIPlugin.logInfo(initMsgs);
					
				OMElement oReturn = sender.sendReceive(Payload);
				
			   EndevorServiceStub.SubmitSCLResponse submitSCLResponse= EndevorServiceStub.SubmitSCLResponse.Factory.parse(oReturn.getXMLStreamReaderWithoutCaching());
			   EndevorServiceStub.Result result=  submitSCLResponse.get_return();

				//Extract the MTOM attachments and concatenate to report string
				EndevorServiceStub.Attachments [] attachments = result.getAttachments();
				// Attachments are picked by DD name and any other names are ignored. If a name
				// occurs twice, the later attachment replaces the earlier text.
				if (attachments != null) {
					for (int i = 0; i < attachments.length; i++) {
						if(attachments[i] != null) {
							DataHandler dataHandler = attachments[i].getDD();
							String DDName =  attachments[i].getDDName();
							
						if(DDName.equals("APIMSGS") ) {    
								if(writeToTemp)
								writeToTemp(DDName, dataHandler);
								apimsgs = IOUtils.readAttachmentToString(dataHandler);							
							} else if(DDName.equals("C1MSGS1") ) {
								if(writeToTemp)
								writeToTemp(DDName, dataHandler);
								c1msgs1 = IOUtils.readAttachmentToString(dataHandler);
							} else if(DDName.equals("C1MSGSA") ) {
								if(writeToTemp)
								writeToTemp(DDName, dataHandler);
								c1msgsa = (IOUtils.readAttachmentToString(dataHandler));
							}
						}
					}
				} 
				
				//Ensure proper separation of messages
				String message = result.getMessage();
				// Parts are joined in a fixed order. For example, message OK, report R and APIMSGS
				// text A give OK; \n\nR; \n\nA. A missing report or attachment adds an empty
				// string.
				message = (message + "; \n\n" + (result.getReport() == null ? "" : result.getReport())
					+  "; \n\n" + (apimsgs == null ? "" : apimsgs) 
					+  (c1msgs1 == null ? "" : c1msgs1) 
					+  (c1msgsa == null ? "" : c1msgsa));
				
				result.setMessage(message);
				
				pkg = new ResultsPkg();
				pkg.setErrorMessage(message);
				// If either code is not numeric, parseInt throws into the Exception catch below.
				// pkg already exists at that point, so it is returned with only its message set.
				pkg.setReasoncode(Integer.parseInt(result.getReasonCode()));
				pkg.setRetcode(Integer.parseInt(result.getReturnCode()));
				
				// RC 0 is logged as info, 4 and 8 as warnings, and every other value as an error.
				switch (Integer.parseInt(result.getReturnCode())) {
				case 0:
						UIPlugin.logInfo("[" + repo.getConnectionName() +"] - Element Generate was successful: Endevor RC = " + result.getReturnCode() + ";  \n\n" + result.getMessage());
					break;
				case 4:
				case 8:
						UIPlugin.logWarning("[" + repo.getConnectionName() +"] - Element Generate Action: RC = " + result.getReturnCode() + ";  \n\n" + result.getMessage());
					break;
				default:
						UIPlugin.logError("[" + repo.getConnectionName() +"] - Element Generate Action: RC = " + result.getReturnCode() + ";  \n\n" + result.getMessage());
				}			
			}
			catch(ADBException e) {
				e.printStackTrace();
				UIPlugin.logError(e);
			}
			catch(Exception e) {
				e.printStackTrace();
				// WSUtils turns the exception and connection into the logged text; the pkg stays
				// null if the failure came before it was created.
				errMsg = WSUtils.determineExceptionMessage(e, repo);
				UIPlugin.logError(errMsg, e);
			}
			finally {
				// The client is released in finally whether the send succeeded or threw; cleanup
				// failures are only logged at debug level.
				if (sender != null) {
					try {
						sender.cleanupTransport();
						sender.cleanup();
					} catch (Exception e) {
						logger.debug("ServiceClient cleanup failed", e);
					}
				}
			}
   	   	}
     	catch(Exception e) {
     		UIPlugin.logError(e);
     	}
		// Null when the send or parse failed before the ResultsPkg was created.
		return pkg;
	}
	/**
	 * Writes an attachment to a time-stamped file under C:\Temp
	 */
	public void writeToTemp(String DDName, DataHandler dataHandler) {
				
	    Date date= new Date();
	    Timestamp ts = new Timestamp(date.getTime());
	    
		// Colons in the timestamp text are replaced with hyphens, because Windows file names
		// cannot contain colons.
		String fileName = "C:\\Temp\\" + DDName + "_GEN" + ts.toString().replace(':', '-') + ".CSV";
		
		File file = new File(fileName);
		
		try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
			
			dataHandler.writeTo(fileOutputStream);
			fileOutputStream.flush();
		} catch (IOException e) {
			// Any IOException, including a missing directory, is logged with this text and not
			// rethrown.
			UIPlugin.logError("Temporary location is not existing", e);
		}
	}

	public void processData(Vector<String> line) {}

	@Override
	public void setMessage(String msg) {}

	@Override
	public void setTableData(Vector<String> newtableheader, Vector<String> tablerows, boolean reportTable) {}

	@Override
	public void setXMLStream(String xmlStream) {
		this.xmlStream = xmlStream;
	}

	@Override
	public void threadComplete() {}

}
