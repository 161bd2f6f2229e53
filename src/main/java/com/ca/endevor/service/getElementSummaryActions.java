package com.ca.endevor.service;

import com.ca.endevor.core.utils.WSUtils;
import com.ca.endevor.element.ElementDescriptor;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.Project;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;

import org.apache.axis2.Constants;
import org.apache.axis2.client.Options;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Reads the level summary of an element, or of its component list, with the getElementSummary
 * operation.
 */
public class getElementSummaryActions {

	private static final Logger logger = Logger.getLogger(getElementSummaryActions.class);

	/**
	 * Asks for the summary of one element version and level.
	 * 
	 * @param p the project whose connection is used
	 * @param ele location, name, version and level of the element
	 * @param summaryType 0 for the element summary, any other value for the component summary
	 * @param monitor checked for cancellation while waiting for the answer
	 * @return an EndevorServiceStub.ElementSummary[] (possibly empty), or null if the request was
	 *         cancelled or failed, or ended with a return code above 8
	 */
	public Object getElementsSummary(Project p, ElementDescriptor ele, int summaryType, IProgressMonitor monitor) {
		Connection conn = ConnectionList.getInstance().getConnection(p.getPath());
		String action;
		String type;
		if (summaryType == com.ca.endevor.model.Constants.SUMMARY_ELEMENT) {
			action = UIPlugin.bind("ServiceActions.elementSummary"); //$NON-NLS-1$
			type = "ELEMENT"; //$NON-NLS-1$
		} else {
			action = UIPlugin.bind("ServiceActions.componentSummary"); //$NON-NLS-1$
			type = "COMPONENT"; //$NON-NLS-1$
		}
		String request = "'" + ele.getEle() + "' VERSION " + ele.getVer() + " LEVEL " + ele.getLev() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ " FROM ENV " + ele.getEnv() + " SYS " + ele.getSys() + " SUB " + ele.getSub() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ " TYP " + ele.getTyp() + " STA " + ele.getStg(); //$NON-NLS-1$ //$NON-NLS-2$
		EndevorServiceStub stub = null;
		try {
			EndevorServiceStub.LoginProperties loginProperties = new EndevorServiceStub.LoginProperties();
			loginProperties.setDataSource(conn.getdataSource());
			loginProperties.setUserId(conn.getUserName());
			loginProperties.setPassword(conn.getUserPassword());

			String EndpointAddress = conn.getProtocol() + "://" + conn.getEndevorServer() + ":" + conn.getPort() //$NON-NLS-1$ //$NON-NLS-2$
					+ "/EndevorService/services/EndevorService"; //$NON-NLS-1$
			logger.debug(">Endpoint Address: " + EndpointAddress); //$NON-NLS-1$
			stub = new EndevorServiceStub(EndpointAddress);
			IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
			Options options = stub._getServiceClient().getOptions();
			options.setProperty(Constants.Configuration.ENABLE_MTOM, Constants.VALUE_TRUE);
			options.setProperty(Constants.Configuration.ENABLE_SWA, Constants.VALUE_TRUE);
			options.setTransportInProtocol(Constants.TRANSPORT_HTTP);
			// The preference is in seconds, Axis2 takes milliseconds.
			options.setTimeOutInMilliSeconds(store.getInt("pref_connection_axis_timeout") * 1000); //$NON-NLS-1$
			options.setProperty(org.apache.axis2.kernel.http.HTTPConstants.SO_TIMEOUT, (int) options.getTimeOutInMilliSeconds()); // the HTTP transport's read timeout

			UIPlugin.logInfo(UIPlugin.bind("ServiceActions.submitted", //$NON-NLS-1$
					new Object[] { conn.getConnectionName(), action, request }));
			EndevorServiceStubCallback callback = new EndevorServiceStubCallback();
			stub.startgetElementSummary(loginProperties, ele.getEle(), ele.getEnv(), ele.getStg(), ele.getSys(),
					ele.getSub(), ele.getTyp(), ele.getVer(), ele.getLev(), type, callback);
			// Polled so that a cancel is seen while the server is still working.
			while (!callback.isDone() && !monitor.isCanceled()) {
				Thread.sleep(500L);
			}
			if (monitor.isCanceled()) {
				UIPlugin.logInfo(UIPlugin.bind("ServiceActions.cancelled", //$NON-NLS-1$
						new Object[] { conn.getConnectionName(), action }));
				return null;
			}
			if (callback.getException() != null) {
				UIPlugin.logError(WSUtils.determineExceptionMessage(callback.getException(), conn),
						callback.getException());
				return null;
			}

			EndevorServiceStub.ResultElementSummary result = (EndevorServiceStub.ResultElementSummary) callback
					.getClientData();
			String text = UIPlugin.bind("ServiceActions.result", //$NON-NLS-1$
					new Object[] { conn.getConnectionName(), action, result.getReturnCode(), result.getMessage() });
			switch (Integer.parseInt(result.getReturnCode())) {
			case 0:
				UIPlugin.logInfo(text);
				break;
			case 4:
			case 8:
				UIPlugin.logWarning(text);
				break;
			default:
				UIPlugin.logError(text);
				return null;
			}
			return result.getElementSummary();
		} catch (Exception e) {
			UIPlugin.logError(WSUtils.determineExceptionMessage(e, conn), e);
			return null;
		} finally {
			if (stub != null) {
				try {
					stub._getServiceClient().cleanup();
				} catch (Exception e) {
					logger.debug("Service client cleanup failed", e); //$NON-NLS-1$
				}
			}
		}
	}
}
