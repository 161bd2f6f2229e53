/*
 * Lists the Endevor elements of a project by sending one SCL list statement to the Endevor web
 * service over Axis2 and turning the returned CSV attachment into ElementId objects.
 * getMapElements builds the SCL text from the project's fields and fills a request holder from the
 * project's Connection. It wraps that data into a SubmitSCL SOAP payload and calls sendReceive
 * synchronously. The APIEXTR attachment of the response is parsed line by line into elements,
 * while the message attachments are appended to the result message, which is logged according to
 * the return code. The element list is kept in a field and returned, and setXMLStream is the only
 * handler callback that does anything.
 */
package com.ca.endevor.service;

import com.ca.endevor.core.utils.CSVParse;
import com.ca.endevor.core.utils.IOUtils;
import com.ca.endevor.core.utils.WSUtils;
import com.ca.endevor.element.ElementId;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.RepositoryNode;
import com.ca.endevor.service.scl.ISubmitSCLResponseDataHandler;
import com.ca.endevor.service.scl.SubmitSCLRequest;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Vector;

import javax.activation.DataHandler;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.databinding.ADBException;
import org.apache.log4j.Logger;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * ListComponetsSCLActions. Provides List components  actions are processed and invoke related Endevor services (webservice)
 * 
 */
public class ListComponetsSCLActions implements ISubmitSCLResponseDataHandler {
	
	/** Logger */
	private static final Logger logger = Logger.getLogger(ListComponetsSCLActions.class);

	/**
	 * RequestDH default
	 */
	class RequestDH extends SubmitSCLRequest {
		// Default
	}

	/** SCL statement to invoke an Endevor action (webservice) */
	private String requestSCL = null;
	
	/** elements list*/
	private LinkedList<ElementId> elements = null;
	
	/** repository node */
	public RepositoryNode repositoryNode;
	
	/**
	 * Holds the last string passed to setXMLStream.
	 */
	String xmlStream;


	/**
	 * Builds the attachments for the SCL request; no attachments are sent.
	 * 
	 * @param map Map containing attachments' data for building an {@link org.apache.axis2.databinding.types.soapencoding.Array}
	 * @return {@link com.ca.endevor.service.stub.EndevorServiceStub.Attachments} array object
	 */
	private EndevorServiceStub.Attachments[] buildAttachments(Object map) {
		// The map argument is ignored; scl.setAttachments therefore always receives null.
		return null;
	}  
	
	/**
	 * List elements of the project; 
	 * 
	 */
	public LinkedList<ElementId> getMapElements(Project prj) {

		// Plain holder for the SCL, server and credential values; its getters feed the SOAP
		// objects built below.
		RequestDH request = new RequestDH();
		// Stays false here, so every writeToTemp call below is skipped unless this local is
		// changed.
		boolean writeToTemp = false;
		String apimsgs = null; 
		String c1msgs1 = null; 
		String c1msgsa = null;  
		// The connection is looked up by project path. If it is null, the setters at the top of
		// the try throw, only the outer catch runs, and the method returns whatever the elements
		// field already holds.
		Connection repo = ConnectionList.getInstance().getConnection(prj.getPath());
		ArrayList<ElementId> ElementList = new  ArrayList<ElementId>();
		ElementId[] ndvrElements = null;
		
		String errMsg = "";
		UIPlugin.logInfo("List Element action invocation");
		// Project values are concatenated without quoting. With element E, environment V, system
		// S, subsystem B, type T and stage 1 the text is "LIS ELE E FROM ENV V SYS S SUB B TYP T
		// STA 1 OPT PAT LOG SEA RET ALL ."; a null field appears as "null".
		String endevSCL = "LIS ELE " + prj.getElement() 
				+ " FROM ENV " + prj.getEnvironment() 
				+ " SYS " + prj.getSystem() +" SUB " + prj.getSubsystem() 
				+ " TYP " + prj.getType() + " STA " + prj.getStage()
				+ " OPT PAT LOG SEA RET ALL .";

					
			// The requestSCL field keeps the last statement built by this instance.
			requestSCL = endevSCL;
			
		
			try 
			{
				request.setScl(requestSCL);	
				request.setServerName(repo.getEndevorServer());
				request.setServerPortNumber(repo.getPort());
				request.setDataSource(repo.getdataSource());
				request.setUserId(repo.getUserName());
				request.setPassword(repo.getUserPassword());
				request.setWsParameters("Lang=\"En\" CharacterSet=\"ISO-8859-1\"");

				
				EndevorServiceStub.SubmitSCLResponse submitSCLResponse = null;
				ServiceClient sender = null;
				try {
		
					// Credentials travel inside the SOAP body as LoginProperties, copied from the
					// request holder.
					EndevorServiceStub.LoginProperties loginProperties = new EndevorServiceStub.LoginProperties();
					loginProperties.setDataSource(request.getDataSource());
					loginProperties.setUserId(request.getUserId());
					loginProperties.setPassword(request.getPassword());

					EndevorServiceStub.SubmitSCL submitSCL = new EndevorServiceStub.SubmitSCL();
					submitSCL.setLoginProperties(loginProperties);

					EndevorServiceStub.SCL scl = new EndevorServiceStub.SCL();
					scl.setStatement(request.getScl());
					scl.setAttachments(buildAttachments(request.getAttachmentsMap()));
					scl.setWsParameters("Category=\"C\"");
		
					submitSCL.setScl(scl);
					
		
					// build the SOAP payload for sendReceive()
					OMElement payload = submitSCL.getOMElement(EndevorServiceStub.SubmitSCL.MY_QNAME, OMAbstractFactory.getOMFactory());
					logger.debug(payload.getText());
					
						
					// AXIS code that dispatcher web service with CA Endevor SCL action request and receive results 
					IPreferenceStore store = UIPlugin.getDefault()
							.getPreferenceStore();
					// A new ServiceClient is made for each call and released in the finally block
					// below.
					sender = new ServiceClient();
					Options options = new Options();

					String EndpointAddress =  repo.getProtocol() + "://" + request.getServerName() + ":"
							+ request.getServerPortNumber() + "/EndevorService/services/EndevorService";
					logger.debug(">Endevor Endpoint Address: " + EndpointAddress);
					EndpointReference targetEPR = new EndpointReference(EndpointAddress);
					options.setTo(targetEPR);
					options.setAction("urn:submitSCL");
					// MTOM and SwA are both switched on for the exchange; the response attachments
					// are read below through DataHandler objects.
					options.setProperty("enableMTOM", "true");
					options.setProperty("enableSwA", "true");
					options.setTransportInProtocol("http");
				
					// The preference is in seconds and is multiplied in int arithmetic, so 30
					// becomes 30000 ms.
					options.setTimeOutInMilliSeconds(store.getInt("pref_connection_axis_timeout") * 1000);
					options.setProperty(org.apache.axis2.kernel.http.HTTPConstants.SO_TIMEOUT, (int) options.getTimeOutInMilliSeconds()); // the HTTP transport's read timeout

					sender.setOptions(options);

					// Blocking call. Transport faults and timeouts jump to the generic catch,
					// which builds the logged text with WSUtils.determineExceptionMessage.
					OMElement oReturn = sender.sendReceive(payload);
					
					// parsing xml stream to the corresponding object instance		
					submitSCLResponse =  EndevorServiceStub.SubmitSCLResponse.Factory.parse(oReturn.getXMLStreamReaderWithoutCaching());
		
					EndevorServiceStub.Result result = submitSCLResponse.get_return();
					
	
  			      // retrieve attachments
			       EndevorServiceStub.Attachments[] attachments = result.getAttachments();

			       // With no attachment array the element list stays empty, but the message is
			       // still built and logged.
			       if (attachments != null) {
				    	for (int i=0; i < attachments.length; i++) {

				            if (attachments[i] != null) {
				                DataHandler dataHandler = attachments[i].getDD();
				                String DDName = attachments[i].getDDName();			
				            
				                // DD names are compared case-sensitively, and names other than the
				                // four handled ones are ignored. A null name throws and ends
				                // processing through the generic catch.
				                if (DDName.equals("APIEXTR"))
				                {	
				                	if (writeToTemp) writeToTemp (DDName, dataHandler);
				                	
		        					// The whole attachment is copied into memory first. It is then
		        					// read as text in the platform default charset, because the
		        					// InputStreamReader is given none.
		        					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		        					
		        					 dataHandler.writeTo(buffer);
		        					
		        				     InputStream fis = new ByteArrayInputStream(buffer.toByteArray());
		        					BufferedReader reader = new BufferedReader(
		        							new InputStreamReader(fis));
		        					
		        					String line = null;
		        					int count = 0;
		        					
		        					// the first line is the CSV header and is skipped
		        					try {
		        						while ((line = reader.readLine()) != null) {
		        							try {
		        								// Count 0 is the header line. A three-line
		        								// attachment (header plus two rows) therefore yields
		        								// two ElementIds.
		        								if (count > 0) {
		        									// CSVParse splits the row into columns, and
		        									// ElementId is built from that column vector in file
		        									// order.
		        									Vector<String> v = CSVParse.parseLine(line);
		        									ElementId object = new ElementId(v);
		        									ElementList.add (object);
		        								}
		        								count++;
		        							} catch (RuntimeException e) {
		        								// A RuntimeException from parsing or from the
		        								// ElementId constructor is logged, the row is
		        								// dropped, and reading continues with the next line.
		        								UIPlugin.logError("CSV Parsing error: " +
		        										"record line:" + count + ". " +
		        										"Reason message: ", e);
		        								e.printStackTrace();
		        							}
		        						}
		        					} finally {
		        						try {
		        							// Closes the byte stream under the reader; an
		        							// IOException here is only logged.
		        							fis.close();
		        						} catch (IOException e) {
		        							e.printStackTrace();
		        							UIPlugin.logError(e);
		        						}
		        					}
				                }
			        			else
			                	if (DDName.equals("APIMSGS"))
				                {	
				                	if (writeToTemp) writeToTemp (DDName, dataHandler);
				                	// The text of each message attachment is read whole into a
				                	// string; a repeated DD name replaces the earlier string.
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
		
				
				// The rows are copied to an array and then into a new LinkedList in CSV row order.
				ndvrElements = new ElementId[ElementList.size()];
				ndvrElements = ElementList.toArray(ndvrElements);
				
				// build the elements list
				elements =  new LinkedList<ElementId>();
				// Each successful response replaces the field with a fresh list, so elements from
				// an earlier call are dropped.
				for (int i = 0; i < ndvrElements.length; i++) {
					if (logger.isDebugEnabled()) {
						logger.debug("getMapElements"
								+ "(prj.getName=" + prj.getName() + ") "
								+ "ndvrElements[" + i + "]="
								+ ndvrElements[i].getSignoutId() + " "
								+ ndvrElements[i].getElement() );
					}

					elements.add(ndvrElements[i]);
				}	
				
					String message = result.getMessage();
					// Missing message attachments add nothing. A message "M" with only APIMSGS
					// text "A" becomes "M; \n\nA".
					message = message + "; \n\n" +  (apimsgs == null ? "" : apimsgs) + (c1msgs1 == null ? "" : c1msgs1) + (c1msgsa == null ? "" : c1msgsa);
					result.setMessage(message);
							
				// A non-numeric return code throws NumberFormatException into the generic catch,
				// but the element list is already assigned and is still returned. Code 0 is logged
				// as info, 4 and 8 as warnings, and any other code as an error.
				switch (Integer.parseInt(result.getReturnCode()))
				{
				case 0: UIPlugin.logInfo("List of Elements was successful: RC = " + result.getReturnCode() + "\n" + result.getMessage());	break;	
				case 4:
				case 8: UIPlugin.logWarning(result.getMessage());	break;
				default: UIPlugin.logError(result.getMessage());	
				}
				} catch (ADBException e) {
					// Raised while building the payload or parsing the response; the error is
					// logged and the elements field is left as it was.
					e.printStackTrace();
					UIPlugin.logError(e);
				} catch (Exception e) {
					e.printStackTrace();
					errMsg = WSUtils.determineExceptionMessage(e, repo);
					UIPlugin.logError(errMsg, e);
				} finally {
					if (sender != null) {
						try {
							// Releases the HTTP transport and then the client. An AxisFault is
							// caught here, so cleanup cannot hide the method's return.
							sender.cleanupTransport();
							sender.cleanup();
						} catch (AxisFault e) {
							UIPlugin.logError(e);
						}
					}
				}

			} catch (Exception e) {
				// unexpected exceptions are only written to the log
				UIPlugin.logError(e);
			}

			// Returns the fresh list after a parsed response, or otherwise the list from an
			// earlier call, which is null if none succeeded.
			return elements;
	}
	
	/**
	 * Write data to temporary file
	 * 
	 * @param DDName the file name
	 * @param dataHandler file data
	 */
	public void writeToTemp(String DDName, DataHandler dataHandler) {
		// Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.f...", and replacing colons with
		// underscores gives names such as "APIEXTR_ELEyyyy-mm-dd hh_mm_ss.f.CSV" in the fixed
		// C:\Temp directory. If that directory is missing, the open fails with an IOException that
		// is logged.
		try {
			Date date = new Date();
		       Timestamp ts = new Timestamp(date.getTime()); 
		       String stamp = ts.toString();
		       stamp = stamp.replace(":", "_");
			
			String fileName = "C:\\Temp\\" + DDName + "_ELE" + stamp + ".CSV" ; 
			File file = new File(fileName);
			// try-with-resources closes the file even when writeTo fails.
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
	 * No-op: getMapElements returns its result directly instead of waiting for a completion
	 * callback.
	 */
	@Override
	public void threadComplete() {
		// do nothing
	}


	/**
	 * Messages passed here are discarded; getMapElements logs its own result message.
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
		
		// Only stores the value; nothing else in this class reads it.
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
