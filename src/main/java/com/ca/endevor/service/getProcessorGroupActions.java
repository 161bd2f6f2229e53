package com.ca.endevor.service;

import com.ca.endevor.core.utils.CSVParse;
import com.ca.endevor.core.utils.IOUtils;
import com.ca.endevor.core.utils.WSUtils;
import com.ca.endevor.element.ActionOption;
import com.ca.endevor.element.EndevorProcessorGroupDescriptor;
import com.ca.endevor.model.Connection;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.activation.DataHandler;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axis2.Constants;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.log4j.Logger;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Lists processor groups with an SCL LIST PROCESSOR GROUP statement. Every data row of the
 * returned APIEXTR extract becomes one {@link EndevorServiceStub.ProcessorGroup}; a group comes
 * back once per processor type (GEN, MOVE, DEL) and location.
 */
public class getProcessorGroupActions {

	private static final Logger logger = Logger.getLogger(getProcessorGroupActions.class);

	/**
	 * Lists the processor groups at the location of the descriptor.
	 * 
	 * @param groupDesc environment, stage id, system, type and processor group name; each may be a
	 *            pattern
	 * @param option search flag (SEARCH or NOSEARCH) and return-all flag (RETURN ALL or FIRST)
	 * @param conn connection to ask
	 * @param retInfo receives the return and reason code and the message
	 * @return the processor groups found (possibly none), or null if the request failed
	 */
	public Object[] getEndevorProcessorGroup(EndevorProcessorGroupDescriptor groupDesc, ActionOption option,
			Connection conn, ResultsPkg retInfo) {

		// For example "LIST PROCESSOR GROUP * FROM ENV DEV SYS FIN TYP COBOL STA 1 OPTIONS NOSEARCH
		// RETURN ALL ."
		String statement = "LIST PROCESSOR GROUP " + groupDesc.getProcessorGroup() //$NON-NLS-1$
				+ " FROM ENV " + groupDesc.getEnvironment() //$NON-NLS-1$
				+ " SYS " + groupDesc.getSystem() //$NON-NLS-1$
				+ " TYP " + groupDesc.getType() //$NON-NLS-1$
				+ " STA " + groupDesc.getStageId() //$NON-NLS-1$
				+ " OPTIONS " + (option.isSearch() ? "SEARCH" : "NOSEARCH") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ " RETURN " + (option.isReturnall() ? "ALL" : "FIRST") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ " ."; //$NON-NLS-1$
		logger.debug("Request SCL :" + statement); //$NON-NLS-1$
		String action = UIPlugin.bind("ServiceActions.listProcessorGroups"); //$NON-NLS-1$

		List<EndevorServiceStub.ProcessorGroup> groups = new ArrayList<EndevorServiceStub.ProcessorGroup>();
		String apimsgs = null;
		String c1msgs1 = null;
		String c1msgsa = null;
		ServiceClient sender = null;
		try {
			EndevorServiceStub.LoginProperties loginProperties = new EndevorServiceStub.LoginProperties();
			loginProperties.setDataSource(conn.getdataSource());
			loginProperties.setUserId(conn.getUserName());
			loginProperties.setPassword(conn.getUserPassword());

			EndevorServiceStub.SCL scl = new EndevorServiceStub.SCL();
			scl.setStatement(statement);
			scl.setWsParameters("Category=\"C\""); //$NON-NLS-1$

			EndevorServiceStub.SubmitSCL submitSCL = new EndevorServiceStub.SubmitSCL();
			submitSCL.setLoginProperties(loginProperties);
			submitSCL.setScl(scl);
			OMElement payload = submitSCL.getOMElement(EndevorServiceStub.SubmitSCL.MY_QNAME,
					OMAbstractFactory.getOMFactory());

			IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
			sender = new ServiceClient();
			Options options = new Options();
			String EndpointAddress = conn.getProtocol() + "://" + conn.getEndevorServer() + ":" + conn.getPort() //$NON-NLS-1$ //$NON-NLS-2$
					+ "/EndevorService/services/EndevorService"; //$NON-NLS-1$
			logger.debug(">Endpoint Address: " + EndpointAddress); //$NON-NLS-1$
			options.setTo(new EndpointReference(EndpointAddress));
			options.setAction("urn:submitSCL"); //$NON-NLS-1$
			options.setProperty(Constants.Configuration.ENABLE_MTOM, Constants.VALUE_TRUE);
			options.setProperty(Constants.Configuration.ENABLE_SWA, Constants.VALUE_TRUE);
			options.setTransportInProtocol(Constants.TRANSPORT_HTTP);
			// The preference is in seconds, Axis2 takes milliseconds.
			options.setTimeOutInMilliSeconds(store.getInt("pref_connection_axis_timeout") * 1000); //$NON-NLS-1$
			options.setProperty(org.apache.axis2.kernel.http.HTTPConstants.SO_TIMEOUT, (int) options.getTimeOutInMilliSeconds()); // the HTTP transport's read timeout
			sender.setOptions(options);

			UIPlugin.logInfo(UIPlugin.bind("ServiceActions.submitted", //$NON-NLS-1$
					new Object[] { conn.getConnectionName(), action, statement }));
			OMElement oReturn = sender.sendReceive(payload);
			EndevorServiceStub.Result result = EndevorServiceStub.SubmitSCLResponse.Factory
					.parse(oReturn.getXMLStreamReaderWithoutCaching()).get_return();

			EndevorServiceStub.Attachments[] attachments = result.getAttachments();
			if (attachments != null) {
				for (EndevorServiceStub.Attachments attachment : attachments) {
					DataHandler dataHandler = attachment.getDD();
					String DDName = attachment.getDDName();
					if (DDName.equals("APIEXTR")) { //$NON-NLS-1$
						readGroups(dataHandler, groups);
					} else if (DDName.equals("APIMSGS")) { //$NON-NLS-1$
						apimsgs = IOUtils.readAttachmentToString(dataHandler);
					} else if (DDName.equals("C1MSGS1")) { //$NON-NLS-1$
						c1msgs1 = IOUtils.readAttachmentToString(dataHandler);
					} else if (DDName.equals("C1MSGSA")) { //$NON-NLS-1$
						c1msgsa = IOUtils.readAttachmentToString(dataHandler);
					}
				}
			}

			// determineResult folds the report and the message DDs into the result message.
			WSUtils.determineResult(result, apimsgs, c1msgs1, c1msgsa);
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
		} catch (Exception e) {
			String errMsg = WSUtils.determineExceptionMessage(e, conn);
			retInfo.setErrorMessage(errMsg);
			UIPlugin.logError(errMsg, e);
			return null;
		} finally {
			if (sender != null) {
				try {
					sender.cleanupTransport();
					sender.cleanup();
				} catch (Exception e) {
					logger.debug("Service client cleanup failed", e); //$NON-NLS-1$
				}
			}
		}
		return groups.toArray();
	}

	/**
	 * Reads the LIST PROCESSOR GROUP extract: a header line, then one line per group, processor
	 * type and location. A line that cannot be read is logged and skipped.
	 */
	private void readGroups(DataHandler dataHandler, List<EndevorServiceStub.ProcessorGroup> groups)
			throws Exception {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		dataHandler.writeTo(buffer);
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(new ByteArrayInputStream(buffer.toByteArray())))) {
			// the first line is the header
			reader.readLine();
			String line;
			while ((line = reader.readLine()) != null) {
				try {
					groups.add(toGroup(CSVParse.parseLine(line)));
				} catch (RuntimeException e) {
					UIPlugin.logError(UIPlugin.bind("ServiceActions.csvError", line), e); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Builds a processor group from the columns of one extract line: 0 site, 1 environment, 2
	 * system, 3 type, 4 stage name, 5 stage id, 6 stage number, 7 processor group, 8 description, 9
	 * processor type.
	 */
	private EndevorServiceStub.ProcessorGroup toGroup(Vector<String> v) {
		EndevorServiceStub.ProcessorGroup group = new EndevorServiceStub.ProcessorGroup();
		group.setTypeName(v.get(3));
		group.setProcGrpName(v.get(7));
		group.setDescription(v.get(8));
		group.setProcType(v.get(9));
		return group;
	}
}
