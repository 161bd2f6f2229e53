/*
 * Builds a single ADD ELEMENT SCL statement, submits it to a SOAP web service through Axis2, and
 * returns the outcome as a ResultsPkg. saveElement is the entry point. It fills an
 * ElementDescriptor from the project, and then either from the opened file's element plus
 * preferences or from advanced-option parameters, before handing off to addElement. addElement
 * turns the descriptor into SCL text, sends it with the local file as an MTOM attachment or with a
 * DSN/USS source, and merges the returned message attachments into the package. The requestSCL and
 * contentType fields are shared across calls on the same instance.
 */
package com.ca.endevor.service;

import com.ca.endevor.core.utils.IOUtils;
import com.ca.endevor.core.utils.WSUtils;
import com.ca.endevor.element.ElementDescriptor;
import com.ca.endevor.element.TempFileManager;
import com.ca.endevor.model.AddElementParameters;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.Project;
import com.ca.endevor.service.scl.ISubmitSCLResponseDataHandler;
import com.ca.endevor.service.scl.SubmitSCLRequest;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.service.stub.EndevorServiceStub.Attachments;
import com.ca.endevor.service.stub.EndevorServiceStub.LoginProperties;
import com.ca.endevor.service.stub.EndevorServiceStub.Result;
import com.ca.endevor.service.stub.EndevorServiceStub.SCL;
import com.ca.endevor.service.stub.EndevorServiceStub.SubmitSCL;
import com.ca.endevor.service.stub.EndevorServiceStub.SubmitSCLResponse;
import com.ca.endevor.ui.UIPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.databinding.ADBException;
import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Add Element Action.
 */
public class AddElementSCLAction implements ISubmitSCLResponseDataHandler {

	private static final Logger logger = Logger.getLogger(AddElementSCLAction.class);
		
	/**
	 * Internal Request Descriptor class
	 */
	class RequestDH extends SubmitSCLRequest { }
		
	/**
	 * Holds the SCL text of the latest request; each addElement call assigns it from scratch
	 * before appending clauses.
	 */
	private String requestSCL = null;
	/**
	 * The DD name is used both on the outgoing attachment and in the ATTACHMENT clause of the SCL,
	 * so the two always match.
	 */
	private String uploadDD = "UPLOADDD";
	/**
	 * Defaults to "Text"; saveElement sets it to "Binary" when the element type's data format is
	 * "B".
	 */
	private String contentType = "Text";
	/**
	 * Supplies the generate and override-signout defaults when no advanced-option parameters are
	 * given, and the timeout used in addElement.
	 */
	IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
	/**
	 * Set by the setXMLStream callback.
	 */
	String xmlStream;	
		
	/**
	 * Either p or file must be non-null: a null p is looked up from the temp-file manager for
	 * file, and p is dereferenced right after. Returns whatever addElement returns, which is null
	 * when submission fails before a results package is created.
	 */
	public ResultsPkg saveElement(IFile file, AddElementParameters elemParms, Project p) {
		
		if (logger.isDebugEnabled()) logger.debug("saveElement(String) - start");
		
		// Only read when elemParms is null, so it must then be non-null.
		ElementViewElement e = TempFileManager.getInstance().getElement(TempFileManager.FILE_TYPE_EDIT, file);
		if (p == null && file != null)
			p = (Project)TempFileManager.getInstance().getProject(TempFileManager.FILE_TYPE_EDIT, file);
		
		// This connection is used only to look up the element type's data format for the
		// attachment's content type.
		Connection conn = ConnectionList.getInstance().getConnection(p.getConnection());
		
		ResultsPkg pkg = null;
    	ElementDescriptor desc = new ElementDescriptor();
    	
    	/* If the Advanced Option Parameters are not defined, we take the 
    	 * element data of the opened file else we use the Advanced Options pkg
    	 */
    	if (elemParms == null) {
    		desc.setEle(e.getFull_element_name());
        	desc.setTyp(e.getType_name());
        	desc.setPgroup(e.getProc_grp_name());
    	}
    	else {
    		desc.setEle(elemParms.getElementName());
        	desc.setTyp(elemParms.getType());
        	desc.setPgroup(elemParms.getProcessGroupId());
    	}
    	
    	// Version, level and new version are left empty; addElement does not write them into the
    	// SCL.
    	desc.setVer("");
    	desc.setLev("");
    	
    	// Location, CCID and comment come from the project; an override CCID in elemParms may
    	// replace the last two below.
    	desc.setEnv(p.getEnvironment());
    	desc.setStg(p.getStage());
    	desc.setSub(p.getSubsystem());
    	desc.setSys(p.getSystem());
    	desc.setCcid(p.getCCID());
    	desc.setComm(p.getDescription());

    	desc.setNewver("");
    	// Upd is always "Y" here, so SCL built through saveElement always carries UPD.
    	desc.setDel("N");
    	desc.setUpd("Y");

    	/* Check the preferences to determine generate-update and override signout values */
    	if (elemParms == null) {
            // Byp is the inverse of "generate afterwards": true gives "N" (no bypass clause),
            // false gives "Y", which appends BYPASS GENERATE PROCESSOR.
            desc.setByp(store.getBoolean("pref_ao_add_generate_afterwards") ? "N" : "Y");
            desc.setOverride(store.getBoolean("pref_ao_add_override_signout") ? "Y":"N");
    	}
    	else {
            desc.setByp(elemParms.isGenerateAfterAdd() ? "N" : "Y");
            desc.setOverride(elemParms.isOverrideSignout() ? "Y":"N");
            // CCID and comment are replaced together, so an override always takes the comment from
            // getOverrideComment as well.
            if (elemParms.isOverrideCCID()) {
            	desc.setCcid(elemParms.getOverrideCCID());
            	desc.setComm(elemParms.getOverrideComment());
            }
    	}
    	
    	// A local file is sent as an attachment; otherwise the content comes from DSN or USS
	    if (file != null) {
		    // The file's filesystem location; its short name becomes the LFSFILE value in the SCL.
		    File f = file.getLocation().toFile();
			String path = f.getAbsolutePath();			
			
	        // The DataHandler streams the file from disk when the request is serialized, rather
	        // than reading it here.
	        DataHandler dataHandler = new DataHandler(new FileDataSource(path));
	        
	    	EndevorServiceStub.Attachments attachment = new EndevorServiceStub.Attachments();
	    	attachment.setDDName(uploadDD);
	    	
			// A type of data format "B" is binary; any other is sent as text.
			if ("B".equals(conn.getType(desc.getTyp(), p.getEnvironment(), p.getStage(), p.getSystem()).getDataFormat()))
				contentType = "Binary";
			attachment.setContentType(contentType);
				        
	    	attachment.setDD(dataHandler);
	    
	    	// Parameters are passed as null because the attachment source takes precedence in
	    	// addElement.
	    	pkg = addElement(p,desc,f.getName(),attachment,null);
	    }
	    else {
	    	// Without a file, the source comes from elemParms as DSN or USS; if elemParms is also
	    	// null, the SCL has FROM with no source.
	    	pkg = addElement(p,desc,null,null,elemParms);
	    }
	    
		return pkg;
	}
	
	/**
	 * Builds the SCL, sends it and parses the response. pkg stays null if anything fails before
	 * the response is parsed. If a return code fails to parse, the message is already set but the
	 * codes are not.
	 */
	private ResultsPkg addElement(Project prj, ElementDescriptor desc, String nameLFS, Attachments attachment, AddElementParameters elemParms ) {

		RequestDH request = new RequestDH();
		ResultsPkg pkg = null;
		
		// Supplies server, port, data source, credentials, protocol and display name for the
		// request and log lines.
		Connection repo = ConnectionList.getInstance().getConnection(prj.getPath());		
		
		boolean writeToTemp = false;
		
		String apimsgs = "";
		String c1msgs1 = "";
		String c1msgsa = "";
		
		// A returned attachment with this DD name causes the whole returned attachment array to be
		// stored as the package stream.
		String sclAttachmentDD = "OUTPUT";

    	//Generate the SCL
		requestSCL = "ADD ELEMENT '" + desc.getEle() + "' FROM"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// APPEND ATTACH parms and path
		if (attachment!=null) {
			// Example: element ABC, project PRJ, workspace root /ws and file abc.cbl give ADD
			// ELEMENT 'ABC' FROM ATTACHMENT UPLOADDD PATH "/ws/PRJ/" LFSFILE "abc.cbl" with a
			// trailing space.
			requestSCL = requestSCL + " ATTACHMENT "+uploadDD+" PATH "+"\""+ResourcesPlugin.getWorkspace().getRoot().getLocation()+"/"+prj.getName().trim()+"/"+"\""+" LFSFILE "+"\""+nameLFS+"\" "+ ""; //$NON-NLS-1$ //$NON-NLS-2$
		}
		   
		else if(elemParms != null) {
			String nameDSN = elemParms.getFromDSN();
			// The DSN source is checked first, so if both DSN and USS flags are set, DSN wins.
			if(elemParms.isFromDSN()) {
				// Check for possible Member name
				String nameMember = elemParms.getFromMember();
				requestSCL = requestSCL + " DSN "+nameDSN; //$NON-NLS-1$
				// MEM is added only for a non-empty member name; otherwise only the data set name
				// is sent.
				if (nameMember != null && !nameMember.isEmpty())
					requestSCL = requestSCL + " MEM "+nameMember; //$NON-NLS-1$
		    } 
			
		    else if (elemParms.isFromUSS()) {
		    	String ussPath = elemParms.getFromUSSPath();
		    	String ussFile = elemParms.getFromUSSFile();
		    	// Path and file are wrapped in double quotes.
		    	requestSCL = requestSCL + " PATH "+"\""+ussPath+"\""+" USSFILE "+"\""+ussFile+"\""; //$NON-NLS-1$
		    }
		}
		
		// Continuing the example with env DEV, system S1, subsystem SB and type COBOL: ... TO ENV
		// 'DEV' SYS 'S1' SUB 'SB' TYP 'COBOL' OPT.
		requestSCL = requestSCL + " TO ENV '"+desc.getEnv()+"'"; //$NON-NLS-1$ //$NON-NLS-2$
		
		// Append System, Subsystem and Type parms. 
		requestSCL += " SYS '"+desc.getSys()+"'"; //$NON-NLS-1$ //$NON-NLS-2$
		requestSCL += " SUB '"+desc.getSub()+"'"; //$NON-NLS-1$ //$NON-NLS-2$
		requestSCL += " TYP '"+desc.getTyp()+"'"; //$NON-NLS-1$ //$NON-NLS-2$
		requestSCL += " OPT"; //$NON-NLS-1$

		// A value containing a single quote is wrapped in double quotes so the quote does not end
		// the literal. A null CCID or comment is sent as ''.
		if ((desc.getCcid() != null) && (desc.getCcid().contains("'"))) {  //$NON-NLS-1$
			// Example: CCID O'NEIL is sent as CCI "O'NEIL".
			requestSCL += " CCI \"" + desc.getCcid() + "\""; //$NON-NLS-1$  //$NON-NLS-2$
		} else {
			requestSCL += " CCI '" + (desc.getCcid() == null ? "" : desc.getCcid()) + "'"; //$NON-NLS-1$  //$NON-NLS-2$
		}

		if ((desc.getComm() != null) && (desc.getComm().contains("'"))) {  //$NON-NLS-1$
			requestSCL += " COM \"" + desc.getComm() + "\""; //$NON-NLS-1$  //$NON-NLS-2$
		} else {
			requestSCL += " COM '" + (desc.getComm() == null ? "" : desc.getComm()) + "'"; //$NON-NLS-1$  //$NON-NLS-2$
		}

		// getUpd, getByp and getOverride are compared without null checks, so callers must set all
		// three, as saveElement does.
		if (desc.getUpd().equals("Y")) { //$NON-NLS-1$
			requestSCL += " UPD"; //$NON-NLS-1$
		}
			   
		if (desc.getByp().equals("Y")) {			 //$NON-NLS-1$
			requestSCL += " BYPASS GENERATE PROCESSOR"; //$NON-NLS-1$
		}

		if (desc.getOverride().equals("Y")) {			 //$NON-NLS-1$
			requestSCL += " OVERRIDE SIGNOUT"; //$NON-NLS-1$
		}
		
		// The processor group clause is omitted for a null or empty group.
		if ((desc.getPgroup() != null) && (!desc.getPgroup().isEmpty())) {			 //$NON-NLS-1$
			requestSCL += " PRO GRO EQ '"+desc.getPgroup()+"'"; //$NON-NLS-1$
		}
	
		// " ." terminates the SCL statement.
		requestSCL += " ."; //$NON-NLS-1$

		logger.debug("Request SCL :"+requestSCL); //$NON-NLS-1$
		System.out.println("Add SCL :"+requestSCL); //$NON-NLS-1$
		try { 		
			request.setScl(requestSCL);
			request.setServerName(repo.getEndevorServer());
			request.setServerPortNumber(repo.getPort());
			request.setDataSource(repo.getdataSource());
			request.setUserId(repo.getUserName());
			request.setPassword(repo.getUserPassword());
			// These parameters stay on the request object; the SCL object gets its own Category
			// parameter below.
			request.setWsParameters("Lang=\"En\" CharacterSet=\"ISO-8859-1\""); //$NON-NLS-1$

			String errMsg = "";	                   	//$NON-NLS-1$
		
			// Run the web service for this function			
	    	SubmitSCLResponse submitSCLResponse = null;
	    	ServiceClient sender = null;
      
	        try {
            
		    	// Login properties are copied from the request filled above, not read from the
		    	// connection again.
		    	LoginProperties loginProperties = new LoginProperties();
		    	loginProperties.setDataSource(request.getDataSource());
		    	loginProperties.setUserId(request.getUserId());
		    	loginProperties.setPassword(request.getPassword());

		    	SubmitSCL submitSCL = new SubmitSCL();
		    	submitSCL.setLoginProperties(loginProperties);
	 
		    	SCL scl = new SCL();
		    	scl.setStatement(request.getScl());
		    	scl.addAttachments(attachment);
		    	// Category "L" marks a request with a local-file attachment, "E" one without.
		    	if (attachment == null)
		    		scl.setWsParameters("Category=\"E\""); //$NON-NLS-1$
		    	else
		    		scl.setWsParameters("Category=\"L\""); //$NON-NLS-1$
		    	submitSCL.setScl(scl);

		    	// Serializes the bound objects into the SOAP body that sendReceive sends.
		    	OMElement payload = submitSCL.getOMElement(SubmitSCL.MY_QNAME, OMAbstractFactory.getOMFactory());
				logger.debug(payload.getText());

		    	IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
		    	sender = new ServiceClient();
				Options options = new Options();
				String EndpointAddress =  repo.getProtocol()+"://"+request.getServerName()+":"+request.getServerPortNumber()+"/EndevorService/services/EndevorService";
				logger.debug(">Endevor Endpoint Address: "+EndpointAddress); //$NON-NLS-1$
		    	EndpointReference targetEPR = new EndpointReference(EndpointAddress);
				options.setTo(targetEPR);
				options.setAction("urn:submitSCL"); //$NON-NLS-1$
				// MTOM and SwA are enabled so the attachment DataHandler travels as a MIME part
				// instead of inline text.
				options.setProperty(org.apache.axis2.Constants.Configuration.ENABLE_MTOM,"true"); //$NON-NLS-1$
				options.setProperty(org.apache.axis2.Constants.Configuration.ENABLE_SWA,org.apache.axis2.Constants.VALUE_TRUE); 
				options.setTransportInProtocol("http"); //$NON-NLS-1$
				// The preference is in seconds: 60 becomes 60000 ms, and the next line reuses it
				// as the socket read timeout.
				options.setTimeOutInMilliSeconds(store.getInt("pref_connection_axis_timeout")*1000);
				options.setProperty(org.apache.axis2.kernel.http.HTTPConstants.SO_TIMEOUT, (int) options.getTimeOutInMilliSeconds()); // the HTTP transport's read timeout

				sender.setOptions(options);

				String initMsgs = "Add Element action invocation; ";
				initMsgs = "["+repo.getConnectionName()+"] - "+initMsgs+" \n\n Submitted SCL: "+scl.getStatement();
				UIPlugin.logInfo(initMsgs);

		    	// Blocks until the response arrives or the timeout expires.
		    	OMElement oReturn = sender.sendReceive(payload);
	    	
		    	submitSCLResponse = SubmitSCLResponse.Factory.parse(oReturn.getXMLStreamReaderWithoutCaching());
	    
		    	// Process the returned info:
		    	Result result = submitSCLResponse.get_return();
		    	Attachments pojoAttachments[] = result.getAttachments();
	    	
		    	// Collect the returned attachments into the results package
				pkg = new ResultsPkg();

		    	// Null entries are skipped, and DD names other than the four below are ignored.
		    	if(pojoAttachments != null) {
			    	for (int i=0; i<pojoAttachments.length; i++)
			    		if (pojoAttachments[i] != null) {
			    		DataHandler dataHandler = pojoAttachments[i].getDD();
			    		String DDName = pojoAttachments[i].getDDName();
			    		if (DDName.equals(sclAttachmentDD)) {
			    			if (writeToTemp) writeToTemp(DDName,dataHandler);
			    			pkg.setStream(pojoAttachments);
			    		}
			    		else if (DDName.equals("APIMSGS")) {
			    			if (writeToTemp) writeToTemp(DDName,dataHandler);
			    			apimsgs = IOUtils.readAttachmentToString(dataHandler);
			    		}
			    		else if (DDName.equals("C1MSGS1")) {
			    			if (writeToTemp) writeToTemp(DDName,dataHandler);
			    			c1msgs1 = IOUtils.readAttachmentToString(dataHandler);
			    		}	    		
			    		else if (DDName.equals("C1MSGSA")) {
			    			if (writeToTemp) writeToTemp(DDName,dataHandler);
			    			c1msgsa = IOUtils.readAttachmentToString(dataHandler);
			    		}	 
			    	}
		    	}
	    	
		    	String message = result.getMessage();
		    	// The result is message; report; then APIMSGS, C1MSGS1 and C1MSGSA joined
		    	// together. From here on result.getMessage() returns this combined text,
		    	// including in the log lines below.
		    	message = message + "; \n\n" + (result.getReport() == null ? "" : result.getReport()) + "; \n\n" + (apimsgs == null ? "" : apimsgs) + (c1msgs1 == null ? "" : c1msgs1) + (c1msgsa == null ? "" : c1msgsa);
		    	result.setMessage(message);
		    	pkg.setErrorMessage(message);
				// Integer.parseInt throws on a non-numeric code; the generic catch below then
				// handles it.
				pkg.setReasoncode(Integer.parseInt(result.getReasonCode()));
				pkg.setRetcode(Integer.parseInt(result.getReturnCode()));
			
				// Set the VVLL value from the C1MSGS1 or from APIMSGS
				if(c1msgs1 == null || c1msgs1.isEmpty()) {
					if (apimsgs != null) {
						String vvll = WSUtils.determineVVLL(apimsgs);
						pkg.setVvll(vvll);
					}
				}
				else {
					String vvll = WSUtils.determineVVLL(c1msgs1);
					pkg.setVvll(vvll);	
				}

				// 0 is logged as success, 4 and 8 as warnings, any other value as an error

				int returnCode = Integer.parseInt(result.getReturnCode());
				switch (returnCode) {
					case 0:					
						UIPlugin.logInfo("["+repo.getConnectionName()+"] - Add Element Action was successful: RC = "+result.getReturnCode()+ ";  \n\n"+result.getMessage());
						break;
					// Return codes 4 and 8 share the warning branch.
					case 8:
					case 4:
						UIPlugin.logWarning("["+repo.getConnectionName()+"] - Add Element Action: RC = "+result.getReturnCode()+ ";  \n\n"+result.getMessage());
			    		break;
					default:
						UIPlugin.logError("["+repo.getConnectionName()+"] - Add Element Action: RC = "+result.getReturnCode()+ ";  \n\n"+result.getMessage());
			    		break;
				}
            
		    } catch (ADBException e2) {
			    // Data-binding errors are logged as they are, without the connection-specific
			    // message translation.
			    e2.printStackTrace();
	    		UIPlugin.logError(e2);
		    } catch (Exception e2) {
		    	e2.printStackTrace();
		    	// Other failures, such as transport errors, are turned into a message using the
		    	// connection's details.
		    	errMsg = WSUtils.determineExceptionMessage(e2, repo);
	    		UIPlugin.logError(errMsg,  e2);
		    } finally {
		    	// Cleanup runs on success and failure alike; a cleanup failure is only logged at
		    	// debug level, so the result is still returned.
		    	if (sender != null) {
		    		try {
		    			sender.cleanupTransport();
		    			sender.cleanup();
		    		} catch (Exception e3) {
		    			logger.debug("Service client cleanup failed", e3);
		    		}
		    	}
		    }   
		}catch (Exception e) {
			// Catches failures while filling the request, such as a null connection from the
			// lookup.
			UIPlugin.logError(e);
		} 
    	
		return pkg;
    }

	public void writeToTemp(String DDName, DataHandler dataHandler) {
		Date date = new Date();
		Timestamp ts = new Timestamp(date.getTime());
		String fileName = "C:\\Temp\\"+DDName+"_ELE"+ts.toString().replace(':', '.')+".CSV";
		File file = new File(fileName);
		try (FileOutputStream fileOutputStream = new FileOutputStream(file);) {
			dataHandler.writeTo(fileOutputStream);
		    fileOutputStream.flush();
		} catch (IOException e) {
			// Any IOException, including a missing directory, is logged and not rethrown.
			UIPlugin.logError("Temporary location is not existing",e);
		}
	}

	/**
	 * Of the four response-handler callbacks here, only setXMLStream keeps anything.
	 */
	@Override
	public void setMessage(String message) {
	}

	@Override
	public void setXMLStream(String xmlstream) {
		this.xmlStream = xmlstream;
	}

	@Override
	public void threadComplete() {
	}

	@Override
	public void setTableData(Vector<String> headers, Vector<String> rows, boolean filter) {
		
	}
}
