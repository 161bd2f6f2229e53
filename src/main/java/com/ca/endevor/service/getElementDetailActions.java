package com.ca.endevor.service;

import com.ca.endevor.core.utils.WSUtils;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.ElementViewModel;
import com.ca.endevor.model.Project;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;

import java.util.LinkedList;

import org.apache.axis2.Constants;
import org.apache.axis2.client.Options;
import org.apache.log4j.Logger;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Reads element details with the getElementDetail operation and turns them into
 * {@link ElementViewElement}s: the element list of a project, or the current state of one element.
 */
public class getElementDetailActions {

	private static final Logger logger = Logger.getLogger(getElementDetailActions.class);

	/**
	 * Lists the elements of a project: those matching its element, environment, stage, system,
	 * subsystem and type (each may be a pattern) and, searching up the map, the same elements at the
	 * following stages.
	 * 
	 * @param prj the project
	 * @param retInfo receives the return and reason code and the message
	 * @return the elements, or null if the request failed
	 */
	public LinkedList<ElementViewElement> getMapElements(Project prj, ResultsPkg retInfo) {
		Object[] views = getElements(prj, prj.getElement(), prj.getEnvironment(), prj.getStage(), prj.getSystem(),
				prj.getSubsystem(), prj.getType(), true, retInfo);
		if (views == null) {
			return null;
		}
		LinkedList<ElementViewElement> elements = new LinkedList<ElementViewElement>();
		for (Object view : views) {
			ElementViewElement element = (ElementViewElement) view;
			element.setProject(prj);
			elements.add(element);
		}
		return elements;
	}

	/**
	 * Reads the current state of one element at its own location (its project's where it has none,
	 * as an element made from a local file), without searching the map.
	 * 
	 * @param prj the project whose connection is used
	 * @param element the element to look up
	 * @param retInfo receives the return and reason code and the message
	 * @return the element as the server has it, or null if it was not found or the request failed
	 */
	public ElementViewElement getElement(Project prj, ElementViewElement element, ResultsPkg retInfo) {
		Object[] views = getElements(prj, element.getFull_element_name(),
				element.getEnv_name() != null ? element.getEnv_name() : prj.getEnvironment(),
				element.getStg_id() != null ? element.getStg_id() : prj.getStage(),
				element.getSys_name() != null ? element.getSys_name() : prj.getSystem(),
				element.getSbs_name() != null ? element.getSbs_name() : prj.getSubsystem(), element.getType_name(), false, retInfo);
		if (views == null || views.length == 0) {
			return null;
		}
		ElementViewElement remote = (ElementViewElement) views[0];
		remote.setProject(prj);
		return remote;
	}

	/**
	 * Sends getElementDetail through the stub and waits for the callback.
	 * 
	 * @return the element details as ElementViewElements, or null if the request failed
	 */
	private Object[] getElements(Project prj, String element, String environment, String stageId, String system,
			String subsystem, String type, boolean search, ResultsPkg retInfo) {
		Connection conn = ConnectionList.getInstance().getConnection(prj.getPath());
		String action = UIPlugin.bind("ServiceActions.listElements"); //$NON-NLS-1$
		String request = element + " FROM ENV " + environment + " SYS " + system + " SUB " + subsystem //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ " TYP " + type + " STA " + stageId + (search ? " SEARCH" : " NOSEARCH"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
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
			stub.startgetElementDetail(loginProperties, element, environment, stageId, system, subsystem, type, search,
					callback);
			// The answer arrives on another thread; the Axis2 timeout ends the wait with an error.
			while (!callback.isDone()) {
				Thread.sleep(500L);
			}
			if (callback.getException() != null) {
				String errMsg = WSUtils.determineExceptionMessage(callback.getException(), conn);
				retInfo.setErrorMessage(errMsg);
				UIPlugin.logError(errMsg, callback.getException());
				return null;
			}

			EndevorServiceStub.ResultElementDetail result = (EndevorServiceStub.ResultElementDetail) callback
					.getClientData();
			retInfo.setHighReturnCode(result.getReturnCode(), result.getReasonCode());
			retInfo.setErrorMessage(result.getMessage());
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
			}
			return new ElementViewModel().populateElementViewModel(result.getElementDetail());
		} catch (Exception e) {
			String errMsg = WSUtils.determineExceptionMessage(e, conn);
			retInfo.setErrorMessage(errMsg);
			UIPlugin.logError(errMsg, e);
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
