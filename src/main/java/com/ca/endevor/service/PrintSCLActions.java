/*
 * Builds SCL PRINT statements for either a data set member or an element, sends each one as a
 * SubmitSCL SOAP payload through an Axis2 ServiceClient, and turns the reply into a ResultsPkg.
 * Both print methods follow the same path. They look up the Connection for the project path, fill
 * a RequestDH with server and login data, and build the payload. They then send it non-blocking to
 * an endpoint built from the connection, and poll an EndevorServiceAxisCallback every 500 ms until
 * it completes or the monitor is cancelled. The reply's attachments are sorted by DD name, and
 * return code, reason code and a combined message go into the package. The sender is always
 * released in a finally block.
 */
package com.ca.endevor.service;

import com.ca.endevor.core.utils.IOUtils;
import com.ca.endevor.core.utils.WSUtils;
import com.ca.endevor.element.ElementDescriptor;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.Constants;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.Project;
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
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Implements the SCL response handler interface so an instance can be passed where that handler
 * type is expected; the two print methods do not go through those callbacks.
 */
public class PrintSCLActions implements ISubmitSCLResponseDataHandler  {
	
	private static final Logger logger = Logger.getLogger(PrintSCLActions.class);
	
	/**
	 * Shared by both print methods: each call rebuilds it from scratch, so after a call it holds
	 * that call's statement.
	 */
	private String requestSCL = null;
	/**
	 * Written only by setXMLStream; nothing in this class reads it.
	 */
	String xmlStream;

	/**
	 * Concrete SubmitSCLRequest that the print methods fill with the SCL, server, port and login
	 * values; it declares no members of its own.
	 */
	class RequestDH extends SubmitSCLRequest {
	}
	
	/**
	 * Ignores its argument and returns null, so the SCL object built by both print methods carries
	 * no outgoing attachments.
	 */
	private EndevorServiceStub.Attachments[] buildAttachments(Object map) {
		return null;
	}

	/**
	 * Accepts null because the sender is created only partway through the try block. A cleanup
	 * failure is logged at debug level and not rethrown, so it cannot replace the method's return
	 * value from inside finally.
	 */
	private static void cleanupSender(org.apache.axis2.client.ServiceClient sender) {
		if (sender == null) return;
		try {
			sender.cleanup();
		}
		catch (org.apache.axis2.AxisFault e) {
			logger.debug("ServiceClient cleanup failed", e);
		}
	}

	/**
	 * Returns null when the monitor is cancelled, or when an exception occurs before the reply is
	 * parsed. Otherwise it returns the package built from the reply, which may be partly filled if
	 * a later step throws.
	 */
	public ResultsPkg printMember(Project prj, String dsname, String member, IProgressMonitor monitor) {
		
		RequestDH request = new RequestDH();
		ResultsPkg pkg = null;
		Connection repo = ConnectionList.getInstance().getConnection(prj.getPath());

		// While false, no attachment is ever copied to disk by writeToTemp.
		boolean writeToTemp = false;
		String sclAttachmentDD = "PRINT";

		String apimsgs = null;
		String c1msgs1 = null;
		String c1msgsa = null;

		// The member name is quoted but the data set name is not. For example, member ABC and
		// dsname MY.LIB give "PRINT MEMBER 'ABC' FROM DSNAME MY.LIB TO ATTACHMENT PRINT ."
		requestSCL = 
				"PRINT MEMBER '" + member
				+ "'" 
				+ " FROM DSNAME " + dsname
		+ " TO ATTACHMENT " + sclAttachmentDD;

		// The trailing period terminates the SCL statement.
		requestSCL = requestSCL + " .";
		logger.debug("Request SCL :" + requestSCL);
		org.apache.axis2.client.ServiceClient sender = null;

		try {

			request.setScl(requestSCL);
			
			request.setServerName(repo.getEndevorServer());
			request.setServerPortNumber(repo.getPort());
			request.setDataSource(repo.getdataSource());
			request.setUserId(repo.getUserName());
			request.setPassword(repo.getUserPassword());
			// Kept on the request only; the SCL parameters actually sent come from the Category
			// literal set on the SCL object below.
			request.setWsParameters("Lang=\"En\" CharacterSet=\"ISO-8859-1\"");

			EndevorServiceStub.SubmitSCLResponse submitSCLResponse = null;
			try {

				// Login data is copied from the request, which got it from the project's
				// Connection.
				EndevorServiceStub.LoginProperties loginProperties = new EndevorServiceStub.LoginProperties();
				loginProperties.setDataSource(request.getDataSource());
				loginProperties.setUserId(request.getUserId());
				loginProperties.setPassword(request.getPassword());

				EndevorServiceStub.SubmitSCL submitSCL = new EndevorServiceStub.SubmitSCL();
				submitSCL.setLoginProperties(loginProperties);

				EndevorServiceStub.SCL scl = new EndevorServiceStub.SCL();
				scl.setStatement(request.getScl());

				scl.setAttachments(buildAttachments(request.getAttachmentsMap()));

				scl.setWsParameters("Category=\"E\"");
				submitSCL.setScl(scl);

				

				// Serialises the request into the OMElement that is sent as the SOAP body.
				OMElement payload = submitSCL.getOMElement(EndevorServiceStub.SubmitSCL.MY_QNAME, OMAbstractFactory.getOMFactory() );
				logger.debug(payload.getText());
				
				
				IPreferenceStore prefStore = UIPlugin.getDefault().getPreferenceStore();
				
				sender = new org.apache.axis2.client.ServiceClient();
				Options options = new Options();
				String EndpointAddress = repo.getProtocol()+"://"+ request.getServerName() +":"+ request.getServerPortNumber() +"/EndevorService/services/EndevorService"; 
				logger.debug(">Endevor Endpoint Address: "+EndpointAddress);
				EndpointReference targetEPR = new EndpointReference(EndpointAddress);
				options.setTo( targetEPR );
				options.setAction( "urn:submitSCL" );
				options.setProperty("enableMTOM", "true");
				options.setProperty("enableSwA", "true");
				options.setTransportInProtocol(org.apache.axis2.Constants.TRANSPORT_HTTP);
				// The preference is in seconds and is scaled to milliseconds, so 60 becomes 60000.
				// The same value is then set as the socket read timeout.
				options.setTimeOutInMilliSeconds(prefStore.getInt("pref_connection_axis_timeout")*1000);
				options.setProperty(org.apache.axis2.kernel.http.HTTPConstants.SO_TIMEOUT, (int) options.getTimeOutInMilliSeconds()); // the HTTP transport's read timeout
				
				sender.setOptions( options );
				
				String initMsgs = "Print Member action invocation; ";
				initMsgs = "[" + repo.getConnectionName() + "] - "+ initMsgs + " \n\n Submitted SCL: " + scl.getStatement();
				UIPlugin.logInfo(initMsgs);
				
				EndevorServiceAxisCallback callback = new EndevorServiceAxisCallback();
				// The send returns at once and the reply arrives on the callback. If the loop ends
				// through an interrupt before completion, the interrupt flag is restored, and any
				// exception from parsing an absent reply goes to the catch blocks with pkg still
				// null.
				sender.sendReceiveNonBlocking(payload, callback);
				while (!callback.isComplete() && (monitor==null||!monitor.isCanceled())) {
					try
					{
						Thread.sleep(500);
					}
					catch (InterruptedException ee)
					{
						Thread.currentThread().interrupt();
						break;
					}
				}
				
				// On cancellation the reply is never read and null is returned; the finally block
				// still cleans up the sender.
				if ( monitor!=null && monitor.isCanceled() ) {
					String cancelMsgs = "[" + repo.getConnectionName() + "] - Print Member action has been cancelled!";
					UIPlugin.logInfo(cancelMsgs);
					return null;
				}

				OMElement oReturn = callback.getElement();
				submitSCLResponse = EndevorServiceStub.SubmitSCLResponse.Factory.parse(oReturn.getXMLStreamReaderWithoutCaching());

				EndevorServiceStub.Result result = submitSCLResponse.get_return();
				EndevorServiceStub.Attachments[] attachments = result.getAttachments();

				// Created only after a reply has been parsed, so every earlier failure leaves the
				// method returning null.
				pkg = new ResultsPkg();
				// Null entries are skipped. For the PRINT DD the whole attachments array, not only
				// that DataHandler, is stored as the stream, so the consumer must locate the PRINT
				// entry itself. Message DDs are read into strings, and any other DD name is
				// ignored.
				if (attachments != null){
					for (int i = 0; i < attachments.length; i++) {
						if (attachments[i]!=null) {
							DataHandler dataHandler = attachments[i].getDD();
							String DDName = attachments[i].getDDName();

							if (DDName.equals("PRINT")) {
								if (writeToTemp) this.writeToTemp(DDName, dataHandler);

								Object dept = attachments;
								pkg.setStream(dept);
							}
							else{
								if (DDName.equals("APIMSGS")) {
									if (writeToTemp) this.writeToTemp(DDName, dataHandler);
									apimsgs = IOUtils.readAttachmentToString(dataHandler);
								}
								else{
									if (DDName.equals("C1MSGS1")) {
										if (writeToTemp) this.writeToTemp(DDName, dataHandler);
										c1msgs1 = IOUtils.readAttachmentToString(dataHandler);
									}
									else{
										if (DDName.equals("C1MSGSA")) {
											if (writeToTemp) this.writeToTemp(DDName, dataHandler);
											c1msgsa = IOUtils.readAttachmentToString(dataHandler);
										}
									}
								}
							}
						} 
					}
				}

				// Joins the service message, the report and the three message DDs. For example,
				// message "OK", no report, APIMSGS "A" and no others give "OK; \n\n; \n\nA".
				String message = result.getMessage();
				message = message + "; \n\n" + (result.getReport()==null?"":result.getReport()) 
				+"; \n\n" + (apimsgs==null?"":apimsgs) 
				+(c1msgs1==null?"":c1msgs1) 
				+(c1msgsa==null?"":c1msgsa);
				result.setMessage(message);
				pkg.setErrorMessage(message);
				// Integer.parseInt throws on a non-numeric code. The exception is then caught
				// below, and the package is returned with its message set but without the codes.
				pkg.setReasoncode(Integer.parseInt(result.getReasonCode()));
				pkg.setRetcode(Integer.parseInt(result.getReturnCode()));
				
				// Return code 0 is logged as info, 4 and 8 as warnings, and every other value as
				// an error.
				switch(Integer.parseInt(result.getReturnCode())){
					case 0:
						UIPlugin.logInfo("[" + repo.getConnectionName() + "] - Print Member Action was successful: RC = " + result.getReturnCode() + ";  \n\n" + result.getMessage());
					break;
					case 4:
					case 8:
						UIPlugin.logWarning("[" + repo.getConnectionName() + "] - Print Member Action: RC = " + result.getReturnCode() + ";  \n\n" + result.getMessage());
					break;
					default:
						UIPlugin.logError("[" + repo.getConnectionName() + "] - Print Member Action: RC = " + result.getReturnCode() + ";  \n\n" + result.getMessage());
					break;						 
				}

			}
			catch (org.apache.axis2.databinding.ADBException e){
				e.printStackTrace();
				UIPlugin.logError(e);
			}
			catch (Exception e){
				e.printStackTrace();
				UIPlugin.logError(e);				
			}
		}
		catch (Exception e) {
			UIPlugin.logError(e);
		}
		finally {
			cleanupSender(sender);
		}

		return pkg;
	}
	
	/**
	 * Builds a PRINT ELEMENT statement whose OPTIONS keyword is chosen by type, optionally pinned
	 * to a version and level. The send, poll, parse and return rules match printMember.
	 */
	public ResultsPkg printElement(Project prj, ElementDescriptor desc, int type, IProgressMonitor monitor, boolean needVVLL) {
		RequestDH request = new RequestDH();
		ResultsPkg pkg = null;
		Connection repo = ConnectionList.getInstance().getConnection(prj.getPath());

		boolean writeToTemp = false;
		String sclAttachmentDD = "PRINT";

		String apimsgs = null;
		String c1msgs1 = null;
		String c1msgsa = null;

		String printType;
		// Maps the print type constant to the OPTIONS text that follows the fixed statement. Each
		// value carries its own leading and trailing spaces.
		switch (type) {
		case Constants.PRINT_ELEMENT: printType = " ELEMENT BROWSE ";
				break;
		case Constants.PRINT_LISTING: printType = " LISTING ";
				break;
		case Constants.PRINT_MASTER: printType = " ELEMENT MASTER ";
				break;
		case Constants.PRINT_ELEMENT_HISTORY: printType = " ELEMENT HISTORY ";
				break;
		case Constants.PRINT_ELEMENT_CHANGES: printType = " ELEMENT CHANGE ";
				break;
		case Constants.PRINT_ELEMENT_SUMMARY: printType = " ELEMENT SUMMARY ";
				break;
		case Constants.PRINT_ELEMENT_COMPONENTS: printType = " COMPONENT BROWSE " ;
				break;
		case Constants.PRINT_ELEMENT_COMPONENTS_HISTORY: printType = " COMPONENT HISTORY " ;
				break;	
		case Constants.PRINT_ELEMENT_COMPONENTS_CHANGES: printType = " COMPONENT CHANGE " ;
				break;
		case Constants.PRINT_ELEMENT_COMPONENTS_SUMMARY: printType = " COMPONENT SUMMARY " ;
				break;				
		default: printType = "unknown";
		}

		requestSCL = 
				"PRINT ELEMENT '" + desc.getEle()
						+ "'";

		// Version and level are added only when needVVLL is set, and never for the master print.
		if (type != Constants.PRINT_MASTER && needVVLL) {
		requestSCL += 
			    " VERSION " + desc.getVer()
				+" LEVEL " + desc.getLev();
		}
		
		// For example, element PGM1 at DEV/S1/SB/COBOL stage 1 with PRINT_ELEMENT and no VVLL
		// gives "PRINT ELEMENT 'PGM1' FROM ENV DEV SYS S1 SUB SB TYP COBOL STA 1 TO ATTACHMENT
		// PRINT OPTIONS ELEMENT BROWSE  NOSEARCH NOCC ."
		requestSCL += 
				" FROM ENV " + desc.getEnv()
				+" SYS " + desc.getSys()
				+" SUB " +desc.getSub()
				+" TYP " +desc.getTyp()
				+" STA " +desc.getStg()
		        + " TO ATTACHMENT " + sclAttachmentDD
				+ " OPTIONS"
				+printType
				+" NOSEARCH";
		
		// NOCC is appended for every type except the listing print.
		if(type != Constants.PRINT_LISTING)
		requestSCL += " NOCC";
		
		requestSCL += " .";
		logger.debug("Request SCL :" + requestSCL);
		org.apache.axis2.client.ServiceClient sender = null;

		try {

			request.setScl(requestSCL);
			
			request.setServerName(repo.getEndevorServer());
			request.setServerPortNumber(repo.getPort());
			request.setDataSource(repo.getdataSource());
			request.setUserId(repo.getUserName());
			request.setPassword(repo.getUserPassword());
			request.setWsParameters("Lang=\"En\" CharacterSet=\"ISO-8859-1\"");
			// Filled only when a general exception is caught, with text derived from the exception
			// and the connection.
			String errMsg = "";

			EndevorServiceStub.SubmitSCLResponse submitSCLResponse = null;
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

				scl.setWsParameters("Category=\"E\"");
				submitSCL.setScl(scl);
				
				OMElement payload = submitSCL.getOMElement(EndevorServiceStub.SubmitSCL.MY_QNAME, OMAbstractFactory.getOMFactory() );
				logger.debug(payload.getText());
				
				IPreferenceStore prefStore = UIPlugin.getDefault().getPreferenceStore();
				
				sender = new org.apache.axis2.client.ServiceClient();
				Options options = new Options();
				String EndpointAddress = repo.getProtocol()+"://"+ request.getServerName() +":"+ request.getServerPortNumber() +"/EndevorService/services/EndevorService"; 
				logger.debug(">Endevor Endpoint Address: "+EndpointAddress);
				EndpointReference targetEPR = new EndpointReference(EndpointAddress);
				options.setTo( targetEPR );
				options.setAction( "urn:submitSCL" );
				options.setProperty("enableMTOM", "true");
				options.setProperty("enableSwA", "true");
				options.setTransportInProtocol(org.apache.axis2.Constants.TRANSPORT_HTTP);
				options.setTimeOutInMilliSeconds(prefStore.getInt("pref_connection_axis_timeout")*1000);
				options.setProperty(org.apache.axis2.kernel.http.HTTPConstants.SO_TIMEOUT, (int) options.getTimeOutInMilliSeconds()); // the HTTP transport's read timeout
				
				sender.setOptions( options );
			
				String initMsgs = "Print Element action invocation; ";
				initMsgs = "[" + repo.getConnectionName() + "] - "+ initMsgs + " \n\n Submitted SCL: " + scl.getStatement();
				UIPlugin.logInfo(initMsgs);
			
				
				
				EndevorServiceAxisCallback callback = new EndevorServiceAxisCallback();
				sender.sendReceiveNonBlocking(payload, callback);
				// Here an InterruptedException is caught and ignored, so polling continues until
				// the callback completes or the monitor is cancelled.
				while (!callback.isComplete() && (monitor==null||!monitor.isCanceled())) {
					try
					{
						Thread.sleep(500);
					}
					catch (Exception ee)
					{}
				}
				
				if ( monitor!=null && monitor.isCanceled() ) {
						String cancelMsgs = "[" + repo.getConnectionName() + "] - Print Element action has been cancelled!";
						UIPlugin.logInfo(cancelMsgs);
						return null;
				}

				OMElement oReturn = callback.getElement();
				submitSCLResponse = EndevorServiceStub.SubmitSCLResponse.Factory.parse(oReturn.getXMLStreamReaderWithoutCaching());

				EndevorServiceStub.Result result = submitSCLResponse.get_return();
				EndevorServiceStub.Attachments[] attachments = result.getAttachments();

				pkg = new ResultsPkg();
				if (attachments != null){
					for (int i = 0; i < attachments.length; i++) {

						// Null entries are skipped before their DD name is read.
						if (attachments[i] == null) continue;
						DataHandler dataHandler = attachments[i].getDD();
						String DDName = attachments[i].getDDName();

						// As in printMember, the whole attachments array is stored as the stream
						// when the PRINT DD is found.
						if (DDName.equals("PRINT")) {
							if (writeToTemp) this.writeToTemp(DDName, dataHandler);
							Object dept = attachments;
							pkg.setStream(dept);
						}
						else{
							if (DDName.equals("APIMSGS")) {
								if (writeToTemp) this.writeToTemp(DDName, dataHandler);
								apimsgs = IOUtils.readAttachmentToString(dataHandler);
							}
							else{
								if (DDName.equals("C1MSGS1")) {
									if (writeToTemp) this.writeToTemp(DDName, dataHandler);
									c1msgs1 = IOUtils.readAttachmentToString(dataHandler);
								}
								else{
									if (DDName.equals("C1MSGSA")) {
										if (writeToTemp) this.writeToTemp(DDName, dataHandler);
										c1msgsa = IOUtils.readAttachmentToString(dataHandler);
									}
								}
							}
						}
					}
				}

				String message = result.getMessage();
				message = message + "; \n\n" +  (result.getReport()==null?"":result.getReport()) 
				+ "; \n\n" +  (apimsgs==null?"":apimsgs) 
				+(c1msgs1==null?"":c1msgs1) 
				+(c1msgsa==null?"":c1msgsa);
				result.setMessage(message);
				pkg.setErrorMessage(message);

				pkg.setReasoncode(Integer.parseInt(result.getReasonCode()));
				pkg.setRetcode(Integer.parseInt(result.getReturnCode()));

				// Same severity mapping as printMember: 0 is info, 4 and 8 are warnings, and
				// anything else is an error.
				switch(Integer.parseInt(result.getReturnCode())){
					case 0:
						UIPlugin.logInfo("[" + repo.getConnectionName() + "] - Print Elements Action was successful: RC = " + result.getReturnCode() + ";  \n\n" + result.getMessage());
					break;
					case 4:
					case 8:	
						UIPlugin.logWarning("[" + repo.getConnectionName() + "] - Print Elements Action: RC = " + result.getReturnCode()  + ";  \n\n" + result.getMessage());
					break;
					default:
						UIPlugin.logError("[" + repo.getConnectionName() + "] - Print Elements Action: RC = " + result.getReturnCode()  + ";  \n\n" + result.getMessage());
					break;
				}
			}
			catch (org.apache.axis2.databinding.ADBException e){
				e.printStackTrace();
				UIPlugin.logError(e);
			}
			catch (Exception e){
				e.printStackTrace();
				// WSUtils turns the exception and connection into the logged message. The
				// exception is passed along with it so the stack trace is kept.
				errMsg = WSUtils.determineExceptionMessage(e, repo);
				UIPlugin.logError(errMsg, e);
			}
		}
		catch (Exception e) {
			UIPlugin.logError(e);
		}
		finally {
			cleanupSender(sender);
		}
		return pkg;
	}

	/**
	 * Copies an attachment to a file in a fixed directory, named DD name plus "_ELE" plus the
	 * current timestamp plus ".CSV". Colons in the timestamp become dashes because Windows file
	 * names cannot contain colons.
	 */
	public void writeToTemp(String DDName, DataHandler dataHandler) {

		Date date = new Date();
		Timestamp ts = new Timestamp(date.getTime());
		String fileName = "C:\\Temp\\" + DDName + "_ELE" + ts.toString().replace(':', '-') + ".CSV";
		File file = new File(fileName);
		FileOutputStream fileOutputStream;
		// Any IOException, such as a missing directory, is logged and not rethrown, so the print
		// methods go on after a failed dump.
		try {
			fileOutputStream = new FileOutputStream(file);

			// The inner finally closes the stream even when writeTo or flush throws.
			try {
				dataHandler.writeTo(fileOutputStream);
				fileOutputStream.flush();
			}
			finally{
				if (fileOutputStream != null)
					fileOutputStream.close();
			}

		} catch (IOException e) {
			UIPlugin.logError("Temporary location is not existing", e);
		}

	}
	
	@Override
	public void setTableData(Vector<String> colNames, Vector<String> rows, boolean allowFiltering) {
	
	}

	@Override
	public void setXMLStream(String xmlStream) {
		this.xmlStream = xmlStream;

	}

	public void processData(Vector<String> line) {
	
		
	}

	@Override
	public void setMessage(String message) {
		
		
	}

	@Override
	public void threadComplete() {
		
		
	}

}
