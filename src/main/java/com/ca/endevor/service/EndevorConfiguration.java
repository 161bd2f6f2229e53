package com.ca.endevor.service;

import com.ca.endevor.core.utils.WSUtils;
import com.ca.endevor.model.Connection;
import com.ca.endevor.service.scl.ISubmitSCLResponseDataHandler;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;

import java.util.Vector;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.databinding.ADBException;
import org.apache.log4j.Logger;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * "Processor" class/wrapper for the Axis interaction with Endevor
 */
public class EndevorConfiguration implements ISubmitSCLResponseDataHandler {
  private static final Logger logger = Logger.getLogger(EndevorConfiguration.class);
  /**
   * The raw XML Stream retrieved from Endevor. We keep this value in case the caller (in particular the UI)
   * needs access to this raw data
   */
  String xmlStream;

  /**
   * Retrieves the Endevor configurations available on the given connection.
   * 
   * @param repo
   *          Connection to query
   * @return The configurations, or null if the request failed.
   */
  
  public EndevorServiceStub.Configuration [] getConfigurations(Connection repo) {
    // Stays null on any failure, so callers must check for null.
    EndevorServiceStub.Configuration[] configurations=null;
    UIPlugin.logInfo("Get the Endevor Inventory configuration information ... ");
    String errMsg = "";
	IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
    ServiceClient sender = null;
    try {
      EndevorServiceStub.LoginProperties loginProperties =  new EndevorServiceStub.LoginProperties();
      sender = new ServiceClient();
      Options options = new Options();
      EndevorServiceStub.GetConfigurations getConfigurations = new EndevorServiceStub.GetConfigurations();
      // The data source is sent blank; only the user ID and password identify the caller.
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
      options.setProperty(org.apache.axis2.kernel.http.HTTPConstants.SO_TIMEOUT, (int) options.getTimeOutInMilliSeconds()); // the HTTP transport's read timeout
      sender.setOptions(options);
      // Blocks the calling thread until a response arrives or the timeout expires.
      OMElement oReturn = sender.sendReceive(payload);
      // The payload is read as a stream without caching, so it is consumed once here.
      EndevorServiceStub.GetConfigurationsResponse getConfigurationsResponse = EndevorServiceStub.GetConfigurationsResponse.Factory.parse(oReturn.getXMLStreamReaderWithoutCaching());   
     
      configurations = getConfigurationsResponse.get_return();
    } catch (ADBException e) {
      e.printStackTrace();
      UIPlugin.logError(e);
    } catch (Exception e) {
      e.printStackTrace();
      errMsg = WSUtils.determineExceptionMessage(e, repo);
      UIPlugin.logError(errMsg,e);
    } finally {
      if (sender != null) {
        try {
          sender.cleanupTransport();
          sender.cleanup();
        } catch (Exception e) {
          logger.debug(e);
        }
      }
    }
    return configurations;
  }

  @Override
  public void setTableData(Vector<String> colNames, Vector<String> rows, boolean allowFiltering) {

  }

  @Override
  public void setMessage(String message) {

  }

  /**
   * This method is in response to interface requirements (ISubmitSCLResponseDataHandler)
   */
  @Override
  public void setXMLStream(String xmlStream) {
    // Kept for callers that want the raw response; nothing in this class reads it.
    this.xmlStream = xmlStream;

  }

  public void processData(Vector<String> line) {

  }

  @Override
  public void threadComplete() {
    
  }

}
