/*
 * Builds a RETRIEVE ELEMENT SCL statement from an element descriptor and optional target
 * parameters, then sends it as a SOAP submitSCL request through an Axis2 ServiceClient. The reply
 * is turned into a ResultsPkg. The send is non-blocking: the method polls the callback every 500
 * ms, gives up if the progress monitor is cancelled, and resends once when the first attempt ends
 * in a NullPointerException. An OUTPUT attachment becomes the package stream, while APIMSGS,
 * C1MSGS1 and C1MSGSA attachments are read as text. That text is appended, with the result report,
 * to the package message. The ISubmitSCLResponseDataHandler callbacks do nothing except store the
 * last XML stream.
 */
package com.ca.endevor.service;

import com.ca.endevor.core.utils.IOUtils;
import com.ca.endevor.core.utils.WSUtils;
import com.ca.endevor.element.ElementDescriptor;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.RetrieveElementParameters;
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
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Generate and submit the SCL to retrieve the selected repository element.
 */
public class RetrieveSCLAction implements ISubmitSCLResponseDataHandler {
    private static final Logger logger = Logger.getLogger(RetrieveSCLAction.class);
    
    /**
     * Overwritten on each retrieveElement call, so one instance should not run two retrieves at
     * once.
     */
    private String requestSCL = null;
    
    /**
     * Adds nothing to SubmitSCLRequest; it only carries the server, login and SCL values between
     * the steps below.
     */
    class RequestDH extends SubmitSCLRequest
    {
        
    }

    public RetrieveSCLAction(){

    }

    
    /**
     * Returns null for any input, so the SCL element is sent with no attachments.
     */
    private EndevorServiceStub.Attachments[] buildAttachments(Object map){
        return null;
    }

    /**
     * Set only by setXMLStream.
     */
    String xmlStream;
    /**
     * Retrieve an element.
     * @return the results package, or null if the action was cancelled or failed
     */
    public ResultsPkg retrieveElement(Project prj, ElementDescriptor desc, IProgressMonitor monitor, RetrieveElementParameters elemParms){
        // Returns null on cancellation or a transport failure reported by the callback. An
        // exception thrown while the reply is handled returns whatever pkg holds at that point,
        // which may be null or partly filled.
        RequestDH request = new RequestDH();
        ResultsPkg pkg = null;
        Connection repo = ConnectionList.getInstance().getConnection(prj.getPath());
        
        // Gates the copy of each returned attachment to a file through writeToTemp.
        final boolean writeToTemp = false;
        String apimsgs = "";
        String c1msgs1 = "";
        String c1msgsa = "";
        
        // Names the attachment that the SCL asks for and that the reply loop later matches to find
        // the retrieved element.
        String sclAttachmentDD = "OUTPUT";
        // The extension defaults to the type code and becomes the type name, then the type's file
        // extension when that is set. For example, type code COBOL with a file extension cbl gives
        // "cbl".
        String extension = desc.getTyp();
        
        EndevorServiceStub.Type type = repo.getType(desc.getTyp(), desc.getEnv(), desc.getStg(), desc.getSys());
        
        if (type != null) {
         extension = type.getTypeName();
         
         if (type.getFileExt() != null
              && !type.getFileExt().isEmpty())
          extension = type.getFileExt();
        }
           
        
        String vvll = "";
        // Only the version is checked: a version of 01 with level 02 gives " VER 01 LEV 02", and a
        // null level is printed as "null".
        if (desc.getVer() != null
            && !desc.getVer().isEmpty())
            vvll = " VER " + desc.getVer()
               + " LEV " + desc.getLev();
            
        requestSCL = "RETRIEVE ELEMENT '" + desc.getEle() + "'"
                + vvll 
                + " FROM"
                + " ENV '" + desc.getEnv() + "'"
                + " SYS '" + desc.getSys() + "'"
                + " SUB '" + desc.getSub() + "'"
                + " TYP '" + desc.getTyp() + "'"
                + " STA " + desc.getStg()
                ;
            // With parameters, a DSN clause and a path clause are each added when set, so both can
            // appear and neither may. Without parameters, the element comes back as an attachment
            // written as name.extension under the workspace folder of the project.
            if (elemParms != null)
            {
                if ( elemParms.getDsn() != null
                     && !elemParms.getDsn().isEmpty()){
                    requestSCL += " TO DSN " + elemParms.getDsn();
                }
                if ( elemParms.getUssPath() != null
                     && !elemParms.getUssPath().isEmpty()){
                    requestSCL += " TO PATH '" + elemParms.getUssPath() + "'"
                               + " HFSFILE '" + desc.getEle() + "'";
                }
            }
            else {
                requestSCL += " TO ATTACHMENT " + sclAttachmentDD 
                                  + " PATH "
                                  + "\"" + ResourcesPlugin.getWorkspace().getRoot().getLocation() + "/" + prj.getName().trim() + "/" + "\""
                                  + " LFSFILE \"" + desc.getEle() + "." + extension + "\" ";
            }
        requestSCL += " OPTIONS";
        // A CCID containing an apostrophe is wrapped in double quotes so the apostrophe does not
        // end the value; otherwise single quotes are used, and null becomes ''.
        if ( desc.getCcid() != null
              && desc.getCcid().contains("'")){
            requestSCL += " CCI \"" + desc.getCcid() + "\""
                 ;
        } 
        else {
            requestSCL += " CCI '" + (desc.getCcid() == null ? "" : desc.getCcid()) + "'"
            ;
        }
        
        // Same quoting rule as the CCID, applied to the comment.
        if ( desc.getComm() != null
              && desc.getComm().contains("'")){
            requestSCL += " COM \"" + desc.getComm() + "\""
                 ;
        } 
        else {
            requestSCL += " COM '" + (desc.getComm() == null ? "" : desc.getComm()) + "'"
            ;
        }
        
        requestSCL += " NOSEARCH"
                   ;
        // Both flags must be non-null, since equals is called on them directly; only the exact
        // value "Y" adds the clause.
        if ( desc.getOverride().equals("Y")){
            requestSCL += " OVERRIDE SIGNOUT";
        }
        if ( desc.getNoSignout().equals("Y")){
            requestSCL += " NO SIGNOUT";
        }
        if (elemParms != null
            && elemParms.isReplaceMember())
            requestSCL += " REPLACE MEMBER";
            
        // The trailing period ends the SCL statement.
        requestSCL += " .";
        
        
        logger.debug("Request SCL :" + requestSCL);
        try {
            request.setScl(requestSCL);
            request.setServerName(repo.getEndevorServer());
            request.setServerPortNumber(repo.getPort());
            request.setDataSource(repo.getdataSource());
            request.setUserId(repo.getUserName());
            request.setPassword(repo.getUserPassword());
            request.setWsParameters("Lang=\"En\" CharacterSet=\"ISO-8859-1\"");    

            String errMsg= "";
            EndevorServiceStub.SubmitSCLResponse submitSCLResponse = null;
            ServiceClient sender = null;
        
            try {
                // Create a properties element
                EndevorServiceStub.LoginProperties loginProperties = new EndevorServiceStub.LoginProperties();
                loginProperties.setDataSource(request.getDataSource());
                loginProperties.setUserId(request.getUserId());
                loginProperties.setPassword(request.getPassword());
                
                // Create an scl element
                EndevorServiceStub.SCL scl = new EndevorServiceStub.SCL();
                scl.setStatement(request.getScl());
                scl.setAttachments(buildAttachments(request.getAttachmentsMap()));
                
                // Category L is the default; E replaces it whenever a DSN or USS path target was
                // given, matching the branch above that adds a TO DSN or TO PATH clause.
                scl.setWsParameters("Category=\"L\"");
                if (elemParms != null
                    && (( elemParms.getUssPath() != null 
                      && !elemParms.getUssPath().isEmpty())
                      || (elemParms.getDsn() != null
                      && !elemParms.getDsn().isEmpty()))){
                    scl.setWsParameters("Category=\"E\"");
                }
                // Create a submitSCL element
                EndevorServiceStub.SubmitSCL submitSCL = new EndevorServiceStub.SubmitSCL();
                submitSCL.setLoginProperties(loginProperties);
                submitSCL.setScl(scl);
                // Get OMElement
                OMElement payload = submitSCL.getOMElement(
                                                    EndevorServiceStub.SubmitSCL.MY_QNAME,
                                                    OMAbstractFactory.getOMFactory());
                
                logger.debug(payload.getText());
                
                IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
                // Create a ServiceClient
        
                sender = new ServiceClient();
               
                Options options = new Options();

                String EndpointAddress = repo.getProtocol() + "://" + request.getServerName() + ":" + request.getServerPortNumber() + "/EndevorService/services/EndevorService";
                logger.debug(">Endevor Endpoint Address: "+ EndpointAddress);
                
                EndpointReference targetEPR = new EndpointReference(EndpointAddress);

                options.setTo(targetEPR);
                options.setAction("urn:submitSCL");
                options.setProperty(org.apache.axis2.Constants.Configuration.ENABLE_MTOM, "true");
                options.setProperty(org.apache.axis2.Constants.Configuration.ENABLE_SWA, "true");

                options.setTransportInProtocol(org.apache.axis2.Constants.TRANSPORT_HTTP);
                // The preference is in seconds and is turned into milliseconds, so 60 gives 60000.
                // The same value also becomes the HTTP socket read timeout.
                options.setTimeOutInMilliSeconds(store.getInt("pref_connection_axis_timeout")*1000); 
                options.setProperty(org.apache.axis2.kernel.http.HTTPConstants.SO_TIMEOUT, (int) options.getTimeOutInMilliSeconds()); // the HTTP transport's read timeout
                
                sender.setOptions(options);

                String initMsgs = "Retrieve Element action invocation; ";
                
                initMsgs = "[" + repo.getConnectionName() +"] - " + initMsgs + " \n\n Submitted SCL: " + scl.getStatement();
                UIPlugin.logInfo(initMsgs);
                
                // asynchronous callback for the response
                EndevorServiceAxisCallback callback = new EndevorServiceAxisCallback();
                // Send the SOAP message for submitSCL, and receive a response
                sender.sendReceiveNonBlocking(payload, callback);
                // With a null monitor the loop waits only for the callback to complete;
                // interruptions are logged and polling continues.
                while (!callback.isComplete() && (monitor == null || !monitor.isCanceled())) {
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                        UIPlugin.logError(e);
                    }
                }
                // Check if monitor is cancelled
                if ((monitor != null)
                    && monitor.isCanceled())
                {
              
                    String cancelMsgs = "";
                    
                    cancelMsgs = "[" + repo.getConnectionName() +"] - " + "Retrieve Element " + desc.getEle() + " action has been cancelled!";
                    
                    UIPlugin.logInfo(cancelMsgs);
                    
                    return null;
                }

                
                
                // retry once on an intermittent NullPointerException
                if ((callback.getException() != null)
                    && (callback.getException() instanceof java.lang.NullPointerException))
                {
                  try {
                      sender.cleanup();
                  } catch (Exception e) {
                      UIPlugin.logError(e);
                  }
                  sender = new ServiceClient();
                  sender.setOptions(options);

                  callback = new EndevorServiceAxisCallback();
                  sender.sendReceiveNonBlocking(payload, callback);
                  
                  // wait for asynch callback to complete
                  while (!callback.isComplete() && (monitor == null || !monitor.isCanceled())) {
                      try {
                          Thread.sleep(500);
                      } catch (Exception e) {
                          UIPlugin.logError(e);
                      }
                  }
                  if ((monitor != null)
                      && monitor.isCanceled())
                  {
                      UIPlugin.logInfo("[" + repo.getConnectionName() +"] - " + "Retrieve Element " + desc.getEle() + " action has been cancelled!");
                      return null;
                  }
                }

              if (callback.getException() == null)
              {
                OMElement oReturn = callback.getElement(); 
                // Read the response
                submitSCLResponse = EndevorServiceStub.SubmitSCLResponse.Factory.parse(oReturn.getXMLStreamReaderWithoutCaching());

                EndevorServiceStub.Result result = submitSCLResponse.get_return();
              
                // Each non-null attachment is matched by DD name. A later attachment with the same
                // name replaces the text read from an earlier one.
                EndevorServiceStub.Attachments[] attachments = result.getAttachments(); 
              
                pkg = new ResultsPkg();
                if (attachments != null )
                {
                    for (int i = 0; i < attachments.length; ++i)
                    {
                        if (attachments[i] == null){
                            continue;
                        }
                        DataHandler dataHandler = attachments[i].getDD();
                        String DDName = attachments[i].getDDName();
                        if ( DDName.equals(sclAttachmentDD)){ // dd name
                         if (writeToTemp) writeToTemp(DDName, dataHandler);
                  // The whole attachments array becomes the stream, not just the OUTPUT entry, so
                  // callers search it themselves.
                  Object o = attachments;
                  pkg.setStream(o);
                        } else if ( DDName.equals("APIMSGS")) {
                            if (writeToTemp) writeToTemp(DDName, dataHandler);
                            apimsgs = IOUtils.readAttachmentToString(dataHandler);

                        } else if ( DDName.equals("C1MSGS1")) {
                            if (writeToTemp) writeToTemp(DDName, dataHandler);
                            c1msgs1 = IOUtils.readAttachmentToString(dataHandler);
                            
                        } else if ( DDName.equals("C1MSGSA")) {
                            if (writeToTemp) writeToTemp(DDName, dataHandler);
                            c1msgsa = IOUtils.readAttachmentToString(dataHandler);
                        } 
                    } 
                }
                // The return code is not set until below, so it is still 0 here. Any reply without
                // an OUTPUT attachment therefore gets a one-element array holding an empty
                // Attachments.
                if (pkg.getStream() == null
                    && pkg.getRetcode() == 0){
                    EndevorServiceStub.Attachments empty = new EndevorServiceStub.Attachments();
                    pkg.setStream(new EndevorServiceStub.Attachments[] { empty });
                }
                String message = result.getMessage();


                // For example, message M, report R and APIMSGS text A give "M; \n\nR; \n\nA"; a
                // null report or message text adds nothing.
                message +=  "; \n\n" 
                        + (result.getReport() == null ? "" : result.getReport()) + "; \n\n" 
                        + (apimsgs == null ? "" : apimsgs) 
                        + (c1msgs1 == null ? "" : c1msgs1) 
                        + (c1msgsa == null ? "" : c1msgsa) ; 
                result.setMessage(message);
                
                pkg.setErrorMessage(message);
                // The reason code is parsed before the return code. If either is not numeric,
                // NumberFormatException is caught below and pkg is returned with only the codes
                // parsed before it set.
                pkg.setReasoncode( Integer.parseInt(result.getReasonCode()));
                pkg.setRetcode( Integer.parseInt(result.getReturnCode() ));
                
                // Every branch returns pkg; the return code only picks the log level: 0 is info, 4
                // and 8 are warnings, and anything else is an error.
                switch ( Integer.parseInt(result.getReturnCode())) {
                    case 0:
                        UIPlugin.logInfo("[" + repo.getConnectionName() + "] - Retrieve Elements Action was successful: "
                          + "RC = " + result.getReturnCode() + ";  \n\n"
                          + result.getMessage())
                          ;
                        return pkg;
                    case 4:
                    case 8:
                        UIPlugin.logWarning("[" + repo.getConnectionName() + "] - Retrieve Elements Action: "
                            + "RC = " + result.getReturnCode() + ";  \n\n"
                            + result.getMessage()); 
                        return pkg;
                    default:

                        UIPlugin.logError("[" + repo.getConnectionName() + "] - Retrieve Elements Action: "
                            + "RC = " + result.getReturnCode() + ";  \n\n"
                            + result.getMessage()); 
                        return pkg;
                }
              }
              else
              {
                    // Falls back to the exception's toString when no readable message can be
                    // derived for this connection.
                    errMsg = WSUtils.determineExceptionMessage(callback.getException(),
                        repo);
                    if (errMsg != null && !errMsg.isEmpty())
                    {
                        UIPlugin.logError(errMsg);
            
                    } else
                    {
                        UIPlugin.logError(callback.getException().toString());
                    }
                    return null;
              }
            } catch (ADBException e) {
                e.printStackTrace();
                UIPlugin.logError(e);
            } catch (Exception e) {
                e.printStackTrace();
                errMsg = WSUtils.determineExceptionMessage(e, repo);
                UIPlugin.logError(errMsg, e);
            } finally {
                // Runs on every path out of the inner try, including the early returns for
                // cancellation and errors.
                if (sender != null) {
                    try {
                        sender.cleanup();
                    } catch (Exception e) {
                        UIPlugin.logError(e);
                    }
                }
            }
        } catch (Exception e) {
            UIPlugin.logError(e);
        }
        
        return pkg;
    }
    
    /**
     * @param DDName
     * @param dataHandler
     */
    public void writeToTemp(final String DDName,
        DataHandler dataHandler)
    {
        // Colons from the timestamp are replaced with dashes because Windows file names cannot
        // contain them.
        Date date = new Date();
        Timestamp ts = new Timestamp(date.getTime());
        String fileName = "C:\\Temp\\"+ DDName + "_ELE"+ String.valueOf(ts).replace(':', '-') + ".CSV";
        
        File file = new File(fileName);
        try
        {
            try (final FileOutputStream fileOutputStream = new FileOutputStream(file))
            {
                dataHandler.writeTo(fileOutputStream);
                fileOutputStream.flush();
            }
        }
        catch (IOException e)
        {
            // A write failure is logged and not rethrown, so processing of the other attachments
            // continues.
            UIPlugin.logError("Temporary location is not existing", e);
        } 
        
    }
    /**
     * Left empty, so incoming lines are ignored.
     */
    public void processData( Vector<String> line) {
    }
    
    @Override
    public void setTableData(Vector<String> colNames, Vector<String> rows, boolean allowFiltering) {
    }

    @Override
    public void setMessage(String aMsg) {
        
    }

    @Override
    public void threadComplete() {
        
    }

    /**
     * The only handler callback that keeps state: it stores the stream in xmlStream.
     */
    @Override
    public void setXMLStream(String aStream) {
     xmlStream = aStream;
        
    }
}
