package com.ca.endevor.service;

import com.ca.endevor.core.utils.CSVParse;
import com.ca.endevor.core.utils.IOUtils;
import com.ca.endevor.core.utils.WSUtils;
import com.ca.endevor.element.ActionOption;
import com.ca.endevor.element.EndevorTypeDescriptor;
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
 * Lists element types with an SCL LIST TYPE statement. Every data row of the returned APIEXTR
 * extract becomes one {@link EndevorServiceStub.Type}, so a type defined at several environments,
 * stages or systems comes back once per location.
 */
public class getTypeActions {

	private static final Logger logger = Logger.getLogger(getTypeActions.class);

	/**
	 * Lists the types at the location of the descriptor.
	 * 
	 * @param typeDesc environment, stage id, system and type name; each may be a pattern
	 * @param option search flag (SEARCH or NOSEARCH) and return-all flag (RETURN ALL or FIRST)
	 * @param conn connection to ask
	 * @param logActivity true to log the submitted statement and a successful result; warnings and
	 *            errors are always logged
	 * @param retInfo receives the return and reason code and the message
	 * @return the types found (possibly none), or null if the request failed
	 */
	public Object[] getEndevorType(EndevorTypeDescriptor typeDesc, ActionOption option, Connection conn,
			boolean logActivity, ResultsPkg retInfo) {

		// For example "LIST TYPE * FROM ENV * SYS FIN STA * OPTIONS SEARCH RETURN ALL ."
		String statement = "LIST TYPE " + typeDesc.getType() //$NON-NLS-1$
				+ " FROM ENV " + typeDesc.getEnvironment() //$NON-NLS-1$
				+ " SYS " + typeDesc.getSystem() //$NON-NLS-1$
				+ " STA " + typeDesc.getStageId() //$NON-NLS-1$
				+ " OPTIONS " + (option.isSearch() ? "SEARCH" : "NOSEARCH") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ " RETURN " + (option.isReturnall() ? "ALL" : "FIRST") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ " ."; //$NON-NLS-1$
		logger.debug("Request SCL :" + statement); //$NON-NLS-1$
		String action = UIPlugin.bind("ServiceActions.listTypes"); //$NON-NLS-1$

		List<EndevorServiceStub.Type> types = new ArrayList<EndevorServiceStub.Type>();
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

			if (logActivity) {
				UIPlugin.logInfo(UIPlugin.bind("ServiceActions.submitted", //$NON-NLS-1$
						new Object[] { conn.getConnectionName(), action, statement }));
			}
			OMElement oReturn = sender.sendReceive(payload);
			EndevorServiceStub.Result result = EndevorServiceStub.SubmitSCLResponse.Factory
					.parse(oReturn.getXMLStreamReaderWithoutCaching()).get_return();

			EndevorServiceStub.Attachments[] attachments = result.getAttachments();
			if (attachments != null) {
				for (EndevorServiceStub.Attachments attachment : attachments) {
					DataHandler dataHandler = attachment.getDD();
					String DDName = attachment.getDDName();
					if (DDName.equals("APIEXTR")) { //$NON-NLS-1$
						readTypes(dataHandler, types);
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
				if (logActivity) {
					UIPlugin.logInfo(text);
				}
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
		return types.toArray();
	}

	/**
	 * Reads the LIST TYPE extract: a header line, then one line per type and location. A line
	 * that cannot be read is logged and skipped.
	 */
	private void readTypes(DataHandler dataHandler, List<EndevorServiceStub.Type> types) throws Exception {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		dataHandler.writeTo(buffer);
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(new ByteArrayInputStream(buffer.toByteArray())))) {
			// the first line is the header
			reader.readLine();
			String line;
			while ((line = reader.readLine()) != null) {
				try {
					types.add(toType(CSVParse.parseLine(line)));
				} catch (RuntimeException e) {
					UIPlugin.logError(UIPlugin.bind("ServiceActions.csvError", line), e); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Builds a type from the columns of one extract line: 0 site, 1 environment, 2 system, 3 type,
	 * 4 stage name, 5 stage id, 6 stage number, 7 description, 8 default processor group, 9 data
	 * format, 10 file extension, 11 source length.
	 */
	private EndevorServiceStub.Type toType(Vector<String> v) {
		EndevorServiceStub.Type type = new EndevorServiceStub.Type();
		type.setEnvName(v.get(1));
		type.setSysName(v.get(2));
		type.setTypeName(v.get(3));
		type.setStgName(v.get(4));
		type.setStgId(v.get(5));
		type.setStgNum(v.get(6));
		type.setDescription(v.get(7));
		type.setDfltProcGrp(v.get(8));
		type.setDataFormat(v.get(9));
		type.setFileExt(v.get(10));
		type.setSrcLng(v.get(11));
		return type;
	}
}
