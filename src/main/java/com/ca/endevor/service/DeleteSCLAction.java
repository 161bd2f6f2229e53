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

/**
 * Defines methods that take action on Endevor.
 */
public class DeleteSCLAction implements ISubmitSCLResponseDataHandler {

  private static final Logger logger = Logger.getLogger(DeleteSCLAction.class);
  private String requestSCL = null;
  /**
   * The raw XML Stream retrieved from Endevor. We keep this value in case the caller (in particular the UI)
   * needs access to this raw data
   */
  String xmlStream;
  public RepositoryNode repositoryNode;

  /**
   * Request Data Handler carrying the parameters of the SCL request.
   * 
   * @see com.ca.endevor.service.scl.SubmitSCLRequest
   */
  class RequestDH extends SubmitSCLRequest {
  }

  /* No attachments are sent with the request. */
  private com.ca.endevor.service.stub.EndevorServiceStub.Attachments[] buildAttachments(Object map) {
    return null;
  }

  /**
   * Method for performing a DELETE action on an Element-based node.
   * 
   * @param prj
   *          Project whose connection is used for the request
   * @param desc
   *          Containing the properties of the element node that is the subject of the DELETE
   * @return ResultsPkg holding the return code, reason code and messages, or null if the request failed.
   */
  public ResultsPkg deleteElement(Project prj, ElementDescriptor desc) {

    // Each call builds its own request, so the shared fields below are the only state kept between
    // calls.
    RequestDH request = new RequestDH();
    Connection repo = ConnectionList.getInstance().getConnection(prj.getPath());

    ResultsPkg pkg = null;

    // Set to true to also copy each message attachment to a file under C:\Temp before reading it.
    boolean writeToTemp = false;

    String apimsgs = null;
    String c1msgs1 = null;
    String c1msgsa = null;

    // Example: element PGM1 in ENV DEV, SYS S1, SUB SB1, TYP COBOL, STA 1 with CCID C1 and comment
    // X gives "DEL ELE 'PGM1' FROM ENV DEV SYS S1 SUB SB1 TYP COBOL STA 1 OPT CCI 'C1' COM 'X' ."
    this.requestSCL =
        "DEL ELE '" + desc.getEle() + "' FROM " + "ENV " + desc.getEnv() + " SYS " + desc.getSys()
            + " SUB " + desc.getSub() + " TYP " + desc.getTyp() + " STA " + desc.getStg() + " OPT";
    // A CCID holding a single quote is wrapped in double quotes so that quote does not end the
    // literal. A null CCID takes the else branch and is sent as ''.
    if ((desc.getCcid() != null) && desc.getCcid().contains("'")) {
      this.requestSCL += " CCI \"" + desc.getCcid() + "\"";
    } else {
      this.requestSCL += " CCI '" + (desc.getCcid() == null ? "" : desc.getCcid()) + "'";
    }

    // Same quoting rule as the CCID. A null comment is sent as ''.
    if ((desc.getComm() != null) && desc.getComm().contains("'")) {
      this.requestSCL += " COM \"" + desc.getComm() + "\"";
    } else {
      this.requestSCL += " COM '" + (desc.getComm() == null ? "" : desc.getComm()) + "'";

    }

    // getOverride() must not be null. Otherwise the outer catch logs the exception and the method
    // returns null.
    if (desc.getOverride().equals("Y")) {
      this.requestSCL += " OVERRIDE SIGNOUT";
    }
    // The period ends the SCL statement.
    this.requestSCL += " .";
    logger.debug("Request SCL :" + this.requestSCL);

    try {
      request.setScl(this.requestSCL);
      request.setServerName(repo.getEndevorServer());
      request.setServerPortNumber(repo.getPort());
      request.setDataSource(repo.getdataSource());
      request.setUserId(repo.getUserName());
      request.setPassword(repo.getUserPassword());
      request.setWsParameters("Lang=\"En\" CharacterSet=\"ISO-8859-1\"");
      String errMsg = "";
      ServiceClient sender = null;

      try {
        com.ca.endevor.service.stub.EndevorServiceStub.LoginProperties loginProperties =
            new com.ca.endevor.service.stub.EndevorServiceStub.LoginProperties();
        loginProperties.setDataSource(request.getDataSource());
        loginProperties.setUserId(request.getUserId());
        loginProperties.setPassword(request.getPassword());

        // Create a new SubmitSCL and set the new parameters
        EndevorServiceStub.SubmitSCL submitSCL = new EndevorServiceStub.SubmitSCL();
        submitSCL.setLoginProperties(loginProperties);
        com.ca.endevor.service.stub.EndevorServiceStub.SCL scl =
            new com.ca.endevor.service.stub.EndevorServiceStub.SCL();
        scl.setStatement(request.getScl());
        scl.setAttachments(buildAttachments(request.getAttachmentsMap()));
        scl.setWsParameters("Category=\"E\"");
        submitSCL.setScl(scl);

        OMElement payload = submitSCL.getOMElement(EndevorServiceStub.SubmitSCL.MY_QNAME, OMAbstractFactory.getOMFactory());
        logger.debug(payload.getText());

        IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
        sender = new ServiceClient();
        Options options = new Options();
        String EndpointAddress =
            repo.getProtocol() + "://" + request.getServerName() + ":"
                + request.getServerPortNumber() + "/EndevorService/services/EndevorService";
        logger.debug(">Endevor Endpoint Address: " + EndpointAddress);
        EndpointReference targetEPR = new EndpointReference(EndpointAddress);
        options.setTo(targetEPR);
        options.setAction("urn:submitSCL");
        options.setProperty("enableMTOM", "true");
        options.setProperty("enableSwA", "true");
        options.setTransportInProtocol("http");
        /*
         * Set axis2 timeout, assumed to be in seconds, not milliseconds
         */
        options.setTimeOutInMilliSeconds(store.getInt("pref_connection_axis_timeout") * 1000);
        options.setProperty(org.apache.axis2.kernel.http.HTTPConstants.SO_TIMEOUT, (int) options.getTimeOutInMilliSeconds()); // the HTTP transport's read timeout
        sender.setOptions(options);
        String initMsgs = "Delete Element action invocation; ";
        
        initMsgs = "[" + repo.getConnectionName() + "] - " + initMsgs + " \n\n Submitted SCL: "
            + scl.getStatement();
        UIPlugin.logInfo(initMsgs);

        // Blocks until a response arrives or the preference timeout expires.
        OMElement oReturn = sender.sendReceive(payload);
        EndevorServiceStub.SubmitSCLResponse submitSCLResponse =
            EndevorServiceStub.SubmitSCLResponse.Factory.parse(oReturn.getXMLStreamReaderWithoutCaching());
        com.ca.endevor.service.stub.EndevorServiceStub.Result result = submitSCLResponse.get_return();

        com.ca.endevor.service.stub.EndevorServiceStub.Attachments[] attachments =
            result.getAttachments();

        if (attachments != null) {
          DataHandler dataHandler; /* Read data handler coming from the response */
          String DDName;
          // Null entries and DD names other than the three below are skipped. If a DD name
          // repeats, the last one read wins.
          for (int i = 0; i < attachments.length; i++) {
            if (attachments[i] != null) {
              dataHandler = attachments[i].getDD();
              DDName = attachments[i].getDDName();
              if (DDName.equals("APIMSGS")) {
                if (writeToTemp) {
                  writeToTemp(DDName, dataHandler);
                }
                apimsgs = IOUtils.readAttachmentToString(dataHandler);
              } else if (DDName.equals("C1MSGS1")) {
                if (writeToTemp) {
                  writeToTemp(DDName, dataHandler);
                }
                c1msgs1 = IOUtils.readAttachmentToString(dataHandler);
              } else if (DDName.equals("C1MSGSA")) {
                if (writeToTemp) {
                  writeToTemp(DDName, dataHandler);
                }
                c1msgsa = IOUtils.readAttachmentToString(dataHandler);
              }

            }
          }
        }
        // Message for the UI console
        String message = result.getMessage();
        // A missing report or attachment adds an empty string, but a null result message is
        // prefixed as the text "null".
        message +=
            "; \n\n" + (result.getReport() == null ? "" : result.getReport()) + "; \n\n"
                + (apimsgs == null ? "" : apimsgs) + (c1msgs1 == null ? "" : c1msgs1)
                + (c1msgsa == null ? "" : c1msgsa);

        result.setMessage(message);
        pkg = new ResultsPkg();
        pkg.setErrorMessage(message);
        // pkg already exists at this point. If a code is not numeric, the general catch leaves pkg
        // returned with only its message set.
        pkg.setReasoncode(Integer.parseInt(result.getReasonCode()));
        pkg.setRetcode(Integer.parseInt(result.getReturnCode()));
        /*
         * Based on the resulting RC, inform user of an error or some kind of success
         */
        switch (Integer.parseInt(result.getReturnCode())) {
          case 0:
            UIPlugin.logInfo("[" + repo.getConnectionName() + "] - Element Delete was successful: RC = "
                + result.getReturnCode() + ";  \n\n" + result.getMessage());

            break;
          case 4:
          case 8:
            UIPlugin.logWarning("[" + repo.getConnectionName() + "] - Element Delete: RC = "
                + result.getReturnCode() + ";  \n\n" + result.getMessage());
            break;
          default:
            UIPlugin.logError("[" + repo.getConnectionName() + "] - Element Delete: RC = "
                + result.getReturnCode() + ";  \n\n" + result.getMessage());

            break;

        }

      } catch (ADBException e) {
        e.printStackTrace();
        UIPlugin.logError(e);
      } catch (Exception e) {
        e.printStackTrace();
        errMsg = WSUtils.determineExceptionMessage(e, repo);
        UIPlugin.logError(errMsg, e);
      } finally {
        if (sender != null) {
          try {
            sender.cleanupTransport();
            sender.cleanup();
          } catch (Exception e) {
            UIPlugin.logError(e);
          }
        }
      }

    } catch (Exception e) {
      UIPlugin.logError(e);
    }

    // Null unless a response was parsed up to creating the package.
    return pkg;
  }

  /**
   * This method takes responsabilty for writing data obtained from an attachment handler into local temp
   * location
   * 
   * @param DDName
   *          chosen by caller to make up the file name
   * @param dataHandler
   *          data as obtained from response when SCL has concluded
   */
  public void writeToTemp(String DDName, DataHandler dataHandler) {
    // The file lands in a fixed Windows directory as <DDName>_TRA<timestamp>.CSV. If the directory
    // is missing, the IOException is only logged and the caller carries on.
    Date date = new Date();
    Timestamp ts = new Timestamp(date.getTime());
    String fileName = "C:\\Temp\\" + DDName + "_TRA" + ts.toString().replace(':', '-') + ".CSV";
    File file = new File(fileName);
    try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
      dataHandler.writeTo(fileOutputStream);
      fileOutputStream.flush();
    } catch (IOException e) {

      UIPlugin.logError("Temporary location is not existing", e);
    }
  }

  @Override
  public void setTableData(Vector<String> colNames, Vector<String> rows, boolean allowFiltering) {

  }

  @Override
  public void setMessage(String message) {

  }

  @Override
  public void setXMLStream(String xmlStream) {
    // Only the raw XML is kept. The other handler callbacks in this class do nothing.
    this.xmlStream = xmlStream;
  }

  public void processData(Vector<String> line) {

  }

  @Override
  public void threadComplete() {

  }
}
