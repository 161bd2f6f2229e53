/*
 * Fetches the list of Endevor configurations from the web service on a background thread. The
 * caller sets the connection with setRepo and then starts the thread; run calls
 * getEndevorConfigurations, which sends a GetConfigurations SOAP request with the connection's
 * user ID and password and parses the reply. The outcome stays in the configurations, failure and
 * errMsg fields, which the caller reads through the getters once the thread has finished. setRepo
 * must come before start, because the request dereferences the connection.
 */
package com.ca.endevor.service;

import com.ca.endevor.core.utils.WSUtils;
import com.ca.endevor.model.Connection;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;

import java.util.Vector;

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
 * "Processor" class/wrapper for the Axis interaction with Endevor
 */
public class EndevorConfigurationThread  extends Thread  {
  private static final Logger logger = Logger.getLogger(EndevorConfigurationThread.class);  
  public boolean isFailure() {
    return failure;
  }
  public String getErrMsg() {
    return errMsg;
  }
  private String errMsg = null;
  String xmlStream;
  private EndevorServiceStub.Configuration [] configurations;
  
  private Connection repo;
  /**
   * Set to true by each catch branch in getEndevorConfigurations, and reset to false at the start
   * of every call.
   */
  private boolean failure = false;
  
  public void setConfigurations(EndevorServiceStub.Configuration [] configurations) {
    this.configurations = configurations;
  };

  public EndevorServiceStub.Configuration [] getConfigurations() {
    return this.configurations;
  };

  public void setRepo(Connection repo){
    this.repo = repo;
  }

  /**
   * The body of getEndevorConfigurations catches its own request errors. Only exceptions from the
   * steps before its try block, such as the info log or the preference store lookup, reach this
   * catch, and they are logged without setting failure.
   */
  @Override
  public void run(){
    
    logger.debug ("starting SubmitSCLThread");
    try {
      logger.debug (">Call requestDatahandler");
      getEndevorConfigurations();
    } catch (Exception e) {
      UIPlugin.logError(e);
    }
  }

  public EndevorConfigurationThread() {
  }

  /**
   * Retrieves the Endevor configurations for the connection set with setRepo. On failure, isFailure()
   * returns true and getErrMsg() describes the error.
   */
  public void getEndevorConfigurations (){
    UIPlugin.logInfo("Get the Endevor Inventory configuration information ... ");

    // All three results are reset first, so a repeated call never reports the previous call's
    // outcome. If any exception is caught, configurations stays null.
    this.configurations=null;
    this.errMsg = "";
    this.failure = false;
		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
    ServiceClient sender = null;
    try {
      EndevorServiceStub.LoginProperties loginProperties =  new EndevorServiceStub.LoginProperties();
      sender = new ServiceClient();
      Options options = new Options();
      EndevorServiceStub.GetConfigurations getConfigurations = new EndevorServiceStub.GetConfigurations();
      // This request is sent with an empty data source; only the user ID and password come from
      // the connection.
      loginProperties.setDataSource("");
      loginProperties.setUserId(repo.getUserName());
      loginProperties.setPassword(repo.getUserPassword());
      getConfigurations.setLoginProperties(loginProperties);
      OMElement payload = getConfigurations.getOMElement(EndevorServiceStub.GetConfigurations.MY_QNAME, OMAbstractFactory.getOMFactory());
      logger.debug(payload.getText());
      String EndpointAddress = repo.getProtocol() + "://" + repo.getEndevorServer() + ":" + repo.getPort()
          + "/EndevorService/services/EndevorService";
      logger.debug(">Endevor Endpoint Address: " + EndpointAddress);
      EndpointReference targetEPR = new EndpointReference(EndpointAddress);
      options.setTo(targetEPR);
      options.setAction("urn:getConfigurations");
      // Enable MTOM
      options.setProperty("enableMTOM", "true");
      options.setProperty("enableSwA", "true");
      options.setTransportInProtocol("http");
      /*
       * Set axis2 timeout, assumed to be in seconds, not milliseconds
       */
      options.setTimeOutInMilliSeconds(store.getInt("pref_connection_axis_timeout") * 1000);
      // The socket read timeout is set to the same value as the overall timeout. For example, a
      // preference of 30 gives 30000 ms for both.
      options.setProperty(org.apache.axis2.kernel.http.HTTPConstants.SO_TIMEOUT, (int) options.getTimeOutInMilliSeconds()); // the HTTP transport's read timeout
      sender.setOptions(options);
      // Blocks until the reply arrives or the timeout ends. Transport errors and SOAP faults come
      // back as AxisFault and are handled by the second catch.
      OMElement oReturn = sender.sendReceive(payload);
      EndevorServiceStub.GetConfigurationsResponse getConfigurationsResponse = EndevorServiceStub.GetConfigurationsResponse.Factory.parse(oReturn.getXMLStreamReaderWithoutCaching());   
     
      this.configurations = getConfigurationsResponse.get_return();
    } catch (ADBException e) {
      e.printStackTrace();
      this.failure=true;
      this.errMsg = e.getLocalizedMessage();
      UIPlugin.logError(e);
    } catch (AxisFault e) {
      this.failure=true;
      e.printStackTrace();
      // When the cause's text names UnknownHostException, the message points the user at the
      // service URL. Otherwise the fault's own message is used.
      if (e.getCause() != null) {
        if (e.getCause().toString().contains("UnknownHostException"))
          this.errMsg = "Unknown Host: " + e.getMessage() + ". Please validate Endevor Web Service URL. ";
        else
          this.errMsg = e.getMessage();
      } else
        this.errMsg = e.getMessage();
      this.errMsg += " ";
      UIPlugin.logError(e);
    } catch (Exception e) {
      this.failure=true;
      this.errMsg = e.getLocalizedMessage();
      e.printStackTrace();
      // The message built by WSUtils from the exception and the connection is the one that is kept
      // and logged.
      this.errMsg = WSUtils.determineExceptionMessage(e, repo);
      UIPlugin.logError(this.errMsg,e);
    } finally {
      // sender is null only if the ServiceClient constructor failed. Otherwise the transport is
      // released and then the client.
      if (sender != null) {
        try {
          sender.cleanupTransport();
          sender.cleanup();
        } catch (AxisFault e) {
          UIPlugin.logError(e);
        }
      }
    }
  }

  public void setTableData(Vector<String> colNames, Vector<String> rows, boolean allowFiltering) {

  }

  public void setMessage(String message) {

  }

  public void setXMLStream(String xmlStream) {
    this.xmlStream = xmlStream;

  }

  public void processData(Vector<String> line) {

  }

  public void threadComplete() {
    
  }

}
