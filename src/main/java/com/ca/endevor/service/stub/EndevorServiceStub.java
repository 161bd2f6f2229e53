/*
 * Builds and reads the SOAP messages of the inventory server's service with Axiom and StAX.
 * Request beans turn their fields into an element tree through createElement and addText, which
 * leave out every null field and put each child in its parent's namespace under the prefix "ns".
 * Response factories walk a StAX reader with enterElement and nextChild, fill the fields of each
 * known child and throw an ADBException for any other child. The two start methods share one
 * ServiceClient and its Options: each sets its SOAP action there, sends the body non-blocking, and
 * routes the reply, fault or error to the matching pair of callback methods.
 */
package com.ca.endevor.service.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.activation.DataHandler;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.util.stax.XMLStreamReaderUtils;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.async.AxisCallback;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.databinding.ADBException;
import org.apache.axis2.databinding.utils.ConverterUtil;
import org.apache.axis2.util.Utils;
import org.apache.log4j.Logger;

/**
 * Client side of the inventory server's SOAP service (path "EndevorService/services/EndevorService").
 * The nested beans are the messages and data types of the service: a request bean builds its body
 * element with getOMElement, a response bean is read back with Factory.parse. Every element of a
 * message, the wrapper and all its descendants, is qualified with one namespace. The element detail
 * and element summary operations are sent non-blocking through the stub and report to an
 * EndevorServiceCallbackHandler; the other operations are sent by the service actions through their
 * own ServiceClient. The wire format is written down in stubs/SOAP.md.
 */
public class EndevorServiceStub {

	/**
	 * Used only to record a failed transport cleanup; that failure is logged and swallowed, so it
	 * never reaches a callback.
	 */
	private static final Logger logger = Logger.getLogger(EndevorServiceStub.class);

	/** Namespace of every element of the service */
	private static final String NAMESPACE = "urn:inventory-service"; //$NON-NLS-1$

	/** Prefix written for NAMESPACE */
	private static final String PREFIX = "ns"; //$NON-NLS-1$

	/** Client that sends the operations of this stub */
	private ServiceClient _serviceClient;

	/**
	 * Creates a stub that sends to the given endpoint. Further options (action, timeout, MTOM) are
	 * set by the caller through _getServiceClient().getOptions().
	 * 
	 * @param targetEndpoint the endpoint address of the service
	 * @throws AxisFault if the client cannot be created
	 */
	public EndevorServiceStub(String targetEndpoint) throws AxisFault {
		// One client serves every call of this stub, so options a caller sets on it (timeout,
		// MTOM) apply to every later call.
		_serviceClient = new ServiceClient();
		// The endpoint is set once here; every later send of this stub goes to it unless a caller
		// replaces it through the options.
		_serviceClient.getOptions().setTo(new EndpointReference(targetEndpoint));
	}

	/**
	 * Hands out the shared client itself, not a copy; the start methods overwrite the action on
	 * these same options on each call.
	 */
	public ServiceClient _getServiceClient() {
		return _serviceClient;
	}

	/**
	 * Asks for the details of the elements that match the given location. The call returns at once;
	 * the result or the error is handed to the callback from another thread.
	 * 
	 * @param loginProperties data source, user id and password
	 * @param element element name or pattern
	 * @param environment environment name or pattern
	 * @param stageId stage id or pattern
	 * @param system system name or pattern
	 * @param subsystem subsystem name or pattern
	 * @param type type name or pattern
	 * @param search true to search up the map from the matched stages as well
	 * @param callback receives the ResultElementDetail or the error
	 * @throws AxisFault if the request cannot be sent
	 */
	public void startgetElementDetail(LoginProperties loginProperties, String element, String environment,
			String stageId, String system, String subsystem, String type, boolean search,
			final EndevorServiceCallbackHandler callback) throws AxisFault {
		// The request fields are private but reachable here because the bean is nested in this
		// class.
		GetElementDetail request = new GetElementDetail();
		request.loginProperties = loginProperties;
		// A null location part is left out of the XML by addText, so a caller passes null for a
		// part it does not want to send.
		request.location = new Location(element, environment, stageId, system, subsystem, type);
		// search is a primitive, so it is always sent: ConverterUtil.convertToString writes true
		// as "true" and false as "false".
		request.search = search;
		// The action must be set before sending, because the send reads it from the shared
		// options; it stays on the client until the next start method sets its own.
		_serviceClient.getOptions().setAction("urn:getElementDetail"); //$NON-NLS-1$
		// The body is built fully before sending, with ns:getElementDetail as the wrapper. The
		// call returns once the request is handed off; the AxisCallback methods then run on the
		// thread that receives the reply.
		_serviceClient.sendReceiveNonBlocking(
				request.toOMElement(GetElementDetail.MY_QNAME, OMAbstractFactory.getOMFactory()), new AxisCallback() {

					@Override
					public void onMessage(MessageContext context) {
						try {
							// The first child of the SOAP body is the response wrapper,
							// ns:getElementDetailResponse; enterElement in parse moves onto it.
							OMElement body = context.getEnvelope().getBody().getFirstElement();
							// The reader streams the body without keeping a copy in the tree, so
							// the body can be read only once.
							GetElementDetailResponse response = GetElementDetailResponse.Factory
									.parse(body.getXMLStreamReaderWithoutCaching());
							// Only the wrapper's return value reaches the callback; a reply
							// without a return child hands over null.
							callback.receiveResultgetElementDetail(response._return);
						} catch (Exception e) {
							// Any parse failure ends up here: an ADBException for an unknown
							// child, an XMLStreamException, or a bad number or date text. An
							// exception thrown by receiveResultgetElementDetail itself is caught
							// here too and is also passed to receiveErrorgetElementDetail.
							callback.receiveErrorgetElementDetail(e);
						}
					}

					@Override
					public void onFault(MessageContext context) {
						// A SOAP fault arrives as a message;
						// Utils.getInboundFaultFromMessageContext turns it into an AxisFault that
						// carries the fault's code, reason and detail.
						callback.receiveErrorgetElementDetail(Utils.getInboundFaultFromMessageContext(context));
					}

					@Override
					public void onError(Exception e) {
						// Errors that produced no SOAP message at all, such as a refused
						// connection or a timeout, arrive here.
						callback.receiveErrorgetElementDetail(e);
					}

					@Override
					public void onComplete() {
						// Runs after the reply has been handled, so the connection is released
						// only once the body has been read.
						cleanupTransport();
					}
				});
	}

	/**
	 * Asks for the level summary of one element, or of its component list. The call returns at
	 * once; the result or the error is handed to the callback from another thread.
	 * 
	 * @param loginProperties data source, user id and password
	 * @param element element name
	 * @param environment environment name
	 * @param stageId stage id
	 * @param system system name
	 * @param subsystem subsystem name
	 * @param type type name
	 * @param version version of the element (two digits)
	 * @param level level of the element (two digits)
	 * @param summaryType "ELEMENT" or "COMPONENT"
	 * @param callback receives the ResultElementSummary or the error
	 * @throws AxisFault if the request cannot be sent
	 */
	public void startgetElementSummary(LoginProperties loginProperties, String element, String environment,
			String stageId, String system, String subsystem, String type, String version, String level,
			String summaryType, final EndevorServiceCallbackHandler callback) throws AxisFault {
		// Built the same way as the detail request; GetElementSummary adds version, level and
		// summaryType after the location.
		GetElementSummary request = new GetElementSummary();
		request.loginProperties = loginProperties;
		request.location = new Location(element, environment, stageId, system, subsystem, type);
		// Each of these three values is optional on the wire; a null one is left out, an empty
		// string is sent as an empty element.
		request.version = version;
		request.level = level;
		// For example version "01", level "00" and summaryType "ELEMENT" add ns:version, ns:level
		// and ns:summaryType with those texts, in that order.
		request.summaryType = summaryType;
		// Overwrites the action a previous getElementDetail call left on the shared options.
		_serviceClient.getOptions().setAction("urn:getElementSummary"); //$NON-NLS-1$
		// Same flow as getElementDetail: the body is built, the call returns at once and the
		// AxisCallback below reports on the reply thread.
		_serviceClient.sendReceiveNonBlocking(
				request.toOMElement(GetElementSummary.MY_QNAME, OMAbstractFactory.getOMFactory()), new AxisCallback() {

					@Override
					public void onMessage(MessageContext context) {
						try {
							// Positions on ns:getElementSummaryResponse, the first child of the
							// body.
							OMElement body = context.getEnvelope().getBody().getFirstElement();
							GetElementSummaryResponse response = GetElementSummaryResponse.Factory
									.parse(body.getXMLStreamReaderWithoutCaching());
							// A reply without a return child hands null to the callback.
							callback.receiveResultgetElementSummary(response._return);
						} catch (Exception e) {
							// Parse errors, and exceptions thrown by
							// receiveResultgetElementSummary itself, are all handed to
							// receiveErrorgetElementSummary.
							callback.receiveErrorgetElementSummary(e);
						}
					}

					@Override
					public void onFault(MessageContext context) {
						// The inbound SOAP fault is wrapped as an AxisFault before it is handed
						// on.
						callback.receiveErrorgetElementSummary(Utils.getInboundFaultFromMessageContext(context));
					}

					@Override
					public void onError(Exception e) {
						callback.receiveErrorgetElementSummary(e);
					}

					@Override
					public void onComplete() {
						// Releases the connection once this reply has been handled.
						cleanupTransport();
					}
				});
	}

	/**
	 * Releases the connection of the last call once its response has been read.
	 */
	private void cleanupTransport() {
		// Called from onComplete, after the callback has already been told the outcome.
		try {
			_serviceClient.cleanupTransport();
		} catch (AxisFault e) {
			// Logged and not rethrown, so a cleanup failure never changes what the callback
			// received.
			logger.error("Transport cleanup failed", e); //$NON-NLS-1$
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Reading and writing helpers shared by the beans
	// ---------------------------------------------------------------------------------------------

	/**
	 * Creates the element of a bean, named by the given QName.
	 */
	private static OMElement createElement(QName name, OMFactory factory) {
		// The prefix is always "ns" whatever the QName carries; new QName(NAMESPACE, "scl") has no
		// prefix yet is written as ns:scl.
		OMNamespace ns = factory.createOMNamespace(name.getNamespaceURI(), PREFIX);
		// The element has no parent yet; callers attach it with addChild or send it as the body.
		return factory.createOMElement(name.getLocalPart(), ns);
	}

	/**
	 * Adds a child element with the given text to parent. A null value adds nothing.
	 */
	private static void addText(OMElement parent, String localName, String value, OMFactory factory) {
		// This null check is how optional fields are left out; an empty string still produces an
		// empty element.
		if (value != null) {
			// The three-argument form attaches the child to parent at once in the parent's
			// namespace, so children appear in the order addText is called.
			OMElement child = factory.createOMElement(localName, parent.getNamespace(), parent);
			child.setText(value);
		}
	}

	/**
	 * Moves the reader onto the start tag of the element a bean is read from.
	 */
	private static void enterElement(XMLStreamReader reader) throws XMLStreamException {
		// If the reader already stands on a start tag it stays there; otherwise it skips the start
		// of the document, whitespace and comments until the bean's own start tag.
		while (!reader.isStartElement()) {
			reader.next();
		}
	}

	/**
	 * Moves the reader to the start tag of the next child of the current element. Returns false
	 * when the end tag of the current element is reached instead.
	 */
	private static boolean nextChild(XMLStreamReader reader) throws XMLStreamException {
		// Moves off the current event first: off the parent's start tag on the first call, or off
		// the previous child's end tag afterwards. Each case in the factories must therefore leave
		// the reader on the end tag of the child it read, as getElementText and the nested parse
		// methods do.
		reader.next();
		// Text, whitespace and comments between children are skipped; the first tag reached is
		// either the next child or the parent's own end tag.
		while (!reader.isStartElement() && !reader.isEndElement()) {
			reader.next();
		}
		// For ns:r holding ns:a with text x: the first call reaches ns:a and returns true,
		// getElementText reads "x" and stops on the end of ns:a, the second call reaches the end
		// of ns:r and returns false.
		return reader.isStartElement();
	}

	/**
	 * The error for a child element that the bean does not know.
	 */
	private static ADBException unexpected(XMLStreamReader reader) {
		// getName gives the full QName, so the message reads like "Unexpected subelement
		// {urn:inventory-service}foo"; throwing it aborts the parse of the whole response.
		return new ADBException("Unexpected subelement " + reader.getName()); //$NON-NLS-1$
	}

	// ---------------------------------------------------------------------------------------------
	// submitSCL
	// ---------------------------------------------------------------------------------------------

	/**
	 * Request of the submitSCL operation: login data and one SCL statement.
	 */
	public static class SubmitSCL {

		/**
		 * Passed by callers as parentQName to getOMElement to name the body element; its "ns"
		 * prefix is not read, createElement sets the prefix itself.
		 */
		public static final QName MY_QNAME = new QName(NAMESPACE, "submitSCL", PREFIX); //$NON-NLS-1$

		/**
		 * Optional; when null the request carries no login data.
		 */
		private LoginProperties loginProperties;
		/**
		 * Optional; when null no scl element is written.
		 */
		private SCL scl;

		public void setLoginProperties(LoginProperties loginProperties) {
			this.loginProperties = loginProperties;
		}

		public void setScl(SCL scl) {
			this.scl = scl;
		}

		/**
		 * Children are written in the order loginProperties, then scl; each is left out when its
		 * field is null.
		 */
		public OMElement getOMElement(QName parentQName, OMFactory factory) throws ADBException {
			OMElement element = createElement(parentQName, factory);
			if (loginProperties != null) {
				// The child QName has no prefix; createElement writes it as ns:loginProperties in
				// the service namespace.
				element.addChild(loginProperties.toOMElement(new QName(NAMESPACE, "loginProperties"), factory)); //$NON-NLS-1$
			}
			if (scl != null) {
				element.addChild(scl.toOMElement(new QName(NAMESPACE, "scl"), factory)); //$NON-NLS-1$
			}
			return element;
		}
	}

	/**
	 * Response of the submitSCL operation.
	 */
	public static class SubmitSCLResponse {

		/**
		 * Stays null when the response has no return element.
		 */
		private Result _return;

		public Result get_return() {
			return _return;
		}

		public static class Factory {

			/**
			 * The reader must be on or before the ns:submitSCLResponse element. If return occurs
			 * twice, the later one replaces the earlier.
			 */
			public static SubmitSCLResponse parse(XMLStreamReader reader) throws Exception {
				SubmitSCLResponse object = new SubmitSCLResponse();
				enterElement(reader);
				while (nextChild(reader)) {
					// Only the local name is compared; the namespace of the child is not checked.
					if ("return".equals(reader.getLocalName())) { //$NON-NLS-1$
						// The nested parse reads up to the end of the return element, leaving the
						// reader where nextChild expects it.
						object._return = Result.Factory.parse(reader);
					} else {
						throw unexpected(reader);
					}
				}
				return object;
			}
		}
	}

	/**
	 * Login data sent with every request but getVersion.
	 */
	public static class LoginProperties {

		/**
		 * Written as ns:dataSource; left out when null.
		 */
		private String dataSource;
		private String userId;
		private String password;

		public void setDataSource(String dataSource) {
			this.dataSource = dataSource;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		/**
		 * Each null field is left out; with only dataSource and userId set the element has two
		 * children, in the order dataSource, userId.
		 */
		private OMElement toOMElement(QName name, OMFactory factory) {
			OMElement element = createElement(name, factory);
			addText(element, "dataSource", dataSource, factory); //$NON-NLS-1$
			addText(element, "userId", userId, factory); //$NON-NLS-1$
			addText(element, "password", password, factory); //$NON-NLS-1$
			return element;
		}
	}

	/**
	 * One SCL statement with its web service parameters and the attachments it refers to.
	 */
	public static class SCL {

		/**
		 * Written as the statement child; left out when null.
		 */
		private String statement;
		private String wsParameters;
		/**
		 * Starts empty rather than null so toOMElement can loop over it without a check.
		 */
		private List<Attachments> attachments = new ArrayList<Attachments>();

		public String getStatement() {
			return statement;
		}

		public void setStatement(String statement) {
			this.statement = statement;
		}

		public void setWsParameters(String wsParameters) {
			this.wsParameters = wsParameters;
		}

		/**
		 * Replaces the attachments; null leaves none.
		 */
		public void setAttachments(Attachments[] attachments) {
			// A new list each time, so the caller's array is not kept; a later change to an
			// element of that array is not copied, but the Attachments objects themselves are
			// shared.
			this.attachments = new ArrayList<Attachments>();
			if (attachments != null) {
				this.attachments.addAll(Arrays.asList(attachments));
			}
		}

		/**
		 * Adds one attachment. A null attachment (an ADD whose source is not a local file) adds
		 * nothing.
		 */
		public void addAttachments(Attachments attachment) {
			// Null is ignored so callers can pass the result of a lookup straight in.
			if (attachment != null) {
				attachments.add(attachment);
			}
		}

		/**
		 * Writes statement, then wsParameters, then one child per attachment in list order.
		 */
		private OMElement toOMElement(QName name, OMFactory factory) {
			OMElement element = createElement(name, factory);
			addText(element, "statement", statement, factory); //$NON-NLS-1$
			addText(element, "wsParameters", wsParameters, factory); //$NON-NLS-1$
			for (Attachments attachment : attachments) {
				// Each attachment becomes its own sibling named ns:attachments; there is no
				// wrapper element around the list.
				element.addChild(attachment.toOMElement(new QName(NAMESPACE, "attachments"), factory)); //$NON-NLS-1$
			}
			return element;
		}
	}

	/**
	 * One named data set (DD) travelling with a request or a result. The data is sent as an
	 * MTOM-optimized binary part.
	 */
	public static class Attachments {

		/**
		 * The DD name the statement refers to; written first, left out when null.
		 */
		private String DDName;
		private String contentType;
		/**
		 * Content of the data set; read lazily through the DataHandler when the message is
		 * written.
		 */
		private DataHandler DD;

		public String getDDName() {
			return DDName;
		}

		public void setDDName(String DDName) {
			this.DDName = DDName;
		}

		public void setContentType(String contentType) {
			this.contentType = contentType;
		}

		public DataHandler getDD() {
			return DD;
		}

		public void setDD(DataHandler DD) {
			this.DD = DD;
		}

		/**
		 * Writes DDName, contentType, then DD, each only when its field is not null.
		 */
		private OMElement toOMElement(QName name, OMFactory factory) {
			OMElement element = createElement(name, factory);
			addText(element, "DDName", DDName, factory); //$NON-NLS-1$
			addText(element, "contentType", contentType, factory); //$NON-NLS-1$
			// Without data no DD element is written at all.
			if (DD != null) {
				// The three-argument form attaches DD to the attachments element in its namespace.
				OMElement dd = factory.createOMElement("DD", element.getNamespace(), element); //$NON-NLS-1$
				// The true flag marks the text as optimizable binary: with MTOM on in the client
				// options it goes out as a separate MIME part, otherwise inline as base64.
				dd.addChild(factory.createOMText(DD, true));
			}
			return element;
		}

		private static class Factory {

			/**
			 * Reads one ns:attachments element of a result; unknown children throw through
			 * unexpected.
			 */
			private static Attachments parse(XMLStreamReader reader) throws Exception {
				Attachments object = new Attachments();
				enterElement(reader);
				while (nextChild(reader)) {
					switch (reader.getLocalName()) {
					case "DDName": //$NON-NLS-1$
						// getElementText reads the text and leaves the reader on the end tag, as
						// nextChild requires.
						object.DDName = reader.getElementText();
						break;
					case "contentType": //$NON-NLS-1$
						object.contentType = reader.getElementText();
						break;
					case "DD": //$NON-NLS-1$
						// Reads an xop:Include part as well as inline base64 text.
						object.DD = XMLStreamReaderUtils.getDataHandlerFromElement(reader);
						break;
					default:
						throw unexpected(reader);
					}
				}
				return object;
			}
		}
	}

	/**
	 * Outcome of a submitSCL request: codes, messages and the returned data sets.
	 */
	public static class Result {

		/**
		 * Text as the server sent it; no conversion to a number is done here.
		 */
		private String returnCode;
		private String reasonCode;
		private String message;
		private String report;
		/**
		 * Null rather than empty when the result had no attachments, unlike the detail and summary
		 * results.
		 */
		private Attachments[] attachments;

		public String getReturnCode() {
			return returnCode;
		}

		public String getReasonCode() {
			return reasonCode;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getReport() {
			return report;
		}

		/**
		 * @return the returned data sets, or null if there are none
		 */
		public Attachments[] getAttachments() {
			return attachments;
		}

		private static class Factory {

			private static Result parse(XMLStreamReader reader) throws Exception {
				Result object = new Result();
				// Attachments are gathered in a list first because their count is known only after
				// the last child.
				List<Attachments> attachmentList = new ArrayList<Attachments>();
				enterElement(reader);
				while (nextChild(reader)) {
					switch (reader.getLocalName()) {
					case "returnCode": //$NON-NLS-1$
						object.returnCode = reader.getElementText();
						break;
					case "reasonCode": //$NON-NLS-1$
						object.reasonCode = reader.getElementText();
						break;
					case "message": //$NON-NLS-1$
						object.message = reader.getElementText();
						break;
					case "report": //$NON-NLS-1$
						object.report = reader.getElementText();
						break;
					case "attachments": //$NON-NLS-1$
						// Each ns:attachments child adds one entry, in document order.
						attachmentList.add(Attachments.Factory.parse(reader));
						break;
					default:
						throw unexpected(reader);
					}
				}
				// Two attachments elements give an array of length 2; none leaves attachments
				// null.
				if (!attachmentList.isEmpty()) {
					object.attachments = attachmentList.toArray(new Attachments[attachmentList.size()]);
				}
				return object;
			}
		}
	}

	// ---------------------------------------------------------------------------------------------
	// getConfigurations
	// ---------------------------------------------------------------------------------------------

	/**
	 * Request of the getConfigurations operation.
	 */
	public static class GetConfigurations {

		/**
		 * Passed to getOMElement as parentQName to name the body element.
		 */
		public static final QName MY_QNAME = new QName(NAMESPACE, "getConfigurations", PREFIX); //$NON-NLS-1$

		private LoginProperties loginProperties;

		public void setLoginProperties(LoginProperties loginProperties) {
			this.loginProperties = loginProperties;
		}

		/**
		 * The body holds only the login data; without it the element is empty.
		 */
		public OMElement getOMElement(QName parentQName, OMFactory factory) throws ADBException {
			OMElement element = createElement(parentQName, factory);
			if (loginProperties != null) {
				element.addChild(loginProperties.toOMElement(new QName(NAMESPACE, "loginProperties"), factory)); //$NON-NLS-1$
			}
			return element;
		}
	}

	/**
	 * Response of the getConfigurations operation: one return element per configuration.
	 */
	public static class GetConfigurationsResponse {

		/**
		 * After Factory.parse never null: an empty array when the response has no return elements.
		 */
		private Configuration[] _return;

		public Configuration[] get_return() {
			return _return;
		}

		public static class Factory {

			public static GetConfigurationsResponse parse(XMLStreamReader reader) throws Exception {
				GetConfigurationsResponse object = new GetConfigurationsResponse();
				// One Configuration per return child, in document order.
				List<Configuration> configurations = new ArrayList<Configuration>();
				enterElement(reader);
				while (nextChild(reader)) {
					if ("return".equals(reader.getLocalName())) { //$NON-NLS-1$
						configurations.add(Configuration.Factory.parse(reader));
					} else {
						throw unexpected(reader);
					}
				}
				// Three return children give an array of three; none gives an empty array.
				object._return = configurations.toArray(new Configuration[configurations.size()]);
				return object;
			}
		}
	}

	/**
	 * A configuration (data source) offered by the server.
	 */
	public static class Configuration {

		private String name;
		private String description;

		public String getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}

		private static class Factory {

			/**
			 * Reads one configuration; name and description are plain text, a missing one stays
			 * null.
			 */
			private static Configuration parse(XMLStreamReader reader) throws Exception {
				Configuration object = new Configuration();
				enterElement(reader);
				while (nextChild(reader)) {
					switch (reader.getLocalName()) {
					case "name": //$NON-NLS-1$
						object.name = reader.getElementText();
						break;
					case "description": //$NON-NLS-1$
						object.description = reader.getElementText();
						break;
					default:
						throw unexpected(reader);
					}
				}
				return object;
			}
		}
	}

	// ---------------------------------------------------------------------------------------------
	// getVersion
	// ---------------------------------------------------------------------------------------------

	/**
	 * Request of the getVersion operation; it has no content.
	 */
	public static class GetVersion {

		/**
		 * Passed to getOMElement to name the body element.
		 */
		public static final QName MY_QNAME = new QName(NAMESPACE, "getVersion", PREFIX); //$NON-NLS-1$

		/**
		 * Returns an empty ns:getVersion element; this is the one request here that carries no
		 * login data.
		 */
		public OMElement getOMElement(QName parentQName, OMFactory factory) throws ADBException {
			return createElement(parentQName, factory);
		}
	}

	/**
	 * Response of the getVersion operation: the version text of the server.
	 */
	public static class GetVersionResponse {

		private String _return;

		public String get_return() {
			return _return;
		}

		public static class Factory {

			/**
			 * The version text is the only expected child; any other child throws.
			 */
			public static GetVersionResponse parse(XMLStreamReader reader) throws Exception {
				GetVersionResponse object = new GetVersionResponse();
				enterElement(reader);
				while (nextChild(reader)) {
					if ("return".equals(reader.getLocalName())) { //$NON-NLS-1$
						// If return occurs twice, the later text replaces the earlier.
						object._return = reader.getElementText();
					} else {
						throw unexpected(reader);
					}
				}
				return object;
			}
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Types and processor groups (filled from the CSV of LIST TYPE and LIST PROCESSOR GROUP)
	// ---------------------------------------------------------------------------------------------

	/**
	 * An element type defined at one environment, stage and system.
	 */
	public static class Type {

		/**
		 * All fields are plain text set by the caller; this class does no checking or conversion
		 * and none of its fields is written to or read from XML here.
		 */
		private String envName;
		private String stgId;
		private String stgName;
		private String stgNum;
		private String sysName;
		private String typeName;
		private String description;
		private String dfltProcGrp;
		private String dataFormat;
		private String fileExt;
		private String srcLng;

		public String getEnvName() {
			return envName;
		}

		public void setEnvName(String envName) {
			this.envName = envName;
		}

		public String getStgId() {
			return stgId;
		}

		public void setStgId(String stgId) {
			this.stgId = stgId;
		}

		public String getStgName() {
			return stgName;
		}

		public void setStgName(String stgName) {
			this.stgName = stgName;
		}

		public String getStgNum() {
			return stgNum;
		}

		public void setStgNum(String stgNum) {
			this.stgNum = stgNum;
		}

		public String getSysName() {
			return sysName;
		}

		public void setSysName(String sysName) {
			this.sysName = sysName;
		}

		public String getTypeName() {
			return typeName;
		}

		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getDfltProcGrp() {
			return dfltProcGrp;
		}

		public void setDfltProcGrp(String dfltProcGrp) {
			this.dfltProcGrp = dfltProcGrp;
		}

		/**
		 * @return the data format, "B" for binary and "T" for text
		 */
		public String getDataFormat() {
			return dataFormat;
		}

		public void setDataFormat(String dataFormat) {
			this.dataFormat = dataFormat;
		}

		/**
		 * @return the file extension of the type's elements, "" if none
		 */
		public String getFileExt() {
			return fileExt;
		}

		public void setFileExt(String fileExt) {
			this.fileExt = fileExt;
		}

		/**
		 * @return the source length (record length) as decimal text
		 */
		public String getSrcLng() {
			return srcLng;
		}

		public void setSrcLng(String srcLng) {
			this.srcLng = srcLng;
		}
	}

	/**
	 * A processor group of a type, one entry per processor type (GEN, MOVE, DEL).
	 */
	public static class ProcessorGroup {

		/**
		 * Like Type, a plain holder: its fields are never written to or read from XML here.
		 */
		private String procGrpName;
		private String typeName;
		private String procType;
		private String description;

		public String getProcGrpName() {
			return procGrpName;
		}

		public void setProcGrpName(String procGrpName) {
			this.procGrpName = procGrpName;
		}

		public String getTypeName() {
			return typeName;
		}

		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}

		public String getProcType() {
			return procType;
		}

		public void setProcType(String procType) {
			this.procType = procType;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}
	}

	// ---------------------------------------------------------------------------------------------
	// getElementDetail and getElementSummary
	// ---------------------------------------------------------------------------------------------

	/**
	 * Location (and name pattern) of the elements a detail or summary request is about.
	 */
	private static class Location {

		/**
		 * The fields are final, so a location cannot change after the request is built.
		 */
		private final String element;
		private final String environment;
		private final String stageId;
		private final String system;
		private final String subsystem;
		private final String type;

		/**
		 * Any argument may be null; it is then left out of the XML.
		 */
		private Location(String element, String environment, String stageId, String system, String subsystem,
				String type) {
			this.element = element;
			this.environment = environment;
			this.stageId = stageId;
			this.system = system;
			this.subsystem = subsystem;
			this.type = type;
		}

		/**
		 * Adds the six values as direct children of parent, with no wrapper element, so they
		 * appear as siblings right after ns:loginProperties.
		 */
		private void addTo(OMElement parent, OMFactory factory) {
			addText(parent, "element", element, factory); //$NON-NLS-1$
			addText(parent, "environment", environment, factory); //$NON-NLS-1$
			addText(parent, "stageId", stageId, factory); //$NON-NLS-1$
			addText(parent, "system", system, factory); //$NON-NLS-1$
			addText(parent, "subsystem", subsystem, factory); //$NON-NLS-1$
			addText(parent, "type", type, factory); //$NON-NLS-1$
		}
	}

	/**
	 * Request of the getElementDetail operation.
	 */
	private static class GetElementDetail {

		/**
		 * Private because only startgetElementDetail builds this request.
		 */
		private static final QName MY_QNAME = new QName(NAMESPACE, "getElementDetail", PREFIX); //$NON-NLS-1$

		private LoginProperties loginProperties;
		/**
		 * Must be non-null when toOMElement runs, since addTo is called on it without a check;
		 * startgetElementDetail always sets it.
		 */
		private Location location;
		private boolean search;

		/**
		 * Writes loginProperties, the six location values, then search, in that order.
		 */
		private OMElement toOMElement(QName name, OMFactory factory) {
			OMElement element = createElement(name, factory);
			if (loginProperties != null) {
				element.addChild(loginProperties.toOMElement(new QName(NAMESPACE, "loginProperties"), factory)); //$NON-NLS-1$
			}
			location.addTo(element, factory);
			// Always written, as "true" or "false".
			addText(element, "search", ConverterUtil.convertToString(search), factory); //$NON-NLS-1$
			return element;
		}
	}

	/**
	 * Response of the getElementDetail operation.
	 */
	private static class GetElementDetailResponse {

		/**
		 * Stays null when the wrapper has no return child; that null is what the callback
		 * receives.
		 */
		private ResultElementDetail _return;

		private static class Factory {

			/**
			 * Reads ns:getElementDetailResponse; only a return child is allowed.
			 */
			private static GetElementDetailResponse parse(XMLStreamReader reader) throws Exception {
				GetElementDetailResponse object = new GetElementDetailResponse();
				enterElement(reader);
				while (nextChild(reader)) {
					if ("return".equals(reader.getLocalName())) { //$NON-NLS-1$
						object._return = ResultElementDetail.Factory.parse(reader);
					} else {
						throw unexpected(reader);
					}
				}
				return object;
			}
		}
	}

	/**
	 * Outcome of a getElementDetail request: codes, message and the matching elements.
	 */
	public static class ResultElementDetail {

		private String returnCode;
		private String reasonCode;
		private String message;
		private ElementDetail[] elementDetail;

		public String getReturnCode() {
			return returnCode;
		}

		public String getReasonCode() {
			return reasonCode;
		}

		public String getMessage() {
			return message;
		}

		/**
		 * @return the matching elements, an empty array if there are none
		 */
		public ElementDetail[] getElementDetail() {
			return elementDetail;
		}

		private static class Factory {

			/**
			 * Codes and message are kept as text; elementDetail children may be mixed with them in
			 * any order.
			 */
			private static ResultElementDetail parse(XMLStreamReader reader) throws Exception {
				ResultElementDetail object = new ResultElementDetail();
				List<ElementDetail> details = new ArrayList<ElementDetail>();
				enterElement(reader);
				while (nextChild(reader)) {
					switch (reader.getLocalName()) {
					case "returnCode": //$NON-NLS-1$
						object.returnCode = reader.getElementText();
						break;
					case "reasonCode": //$NON-NLS-1$
						object.reasonCode = reader.getElementText();
						break;
					case "message": //$NON-NLS-1$
						object.message = reader.getElementText();
						break;
					case "elementDetail": //$NON-NLS-1$
						// Each elementDetail child becomes one entry, in document order.
						details.add(ElementDetail.Factory.parse(reader));
						break;
					default:
						throw unexpected(reader);
					}
				}
				// Never null after parsing: two elementDetail children give length 2, none gives
				// length 0.
				object.elementDetail = details.toArray(new ElementDetail[details.size()]);
				return object;
			}
		}
	}

	/**
	 * All recorded data of one element at one location.
	 */
	public static class ElementDetail {

		private String fullElmName;
		private String nosource;
		private String siteId;
		private String envName;
		private String stgName;
		private String stgId;
		private String stgNum;
		private String stgSeqNum;
		private String sysName;
		private String sbsName;
		private String typeName;
		private String procGrpName;
		/**
		 * Date fields are parsed from xsd:dateTime text and stay null when their element is
		 * absent.
		 */
		private java.util.Calendar updtDate;
		private String signoutId;
		private String elmVv;
		private String elmLl;
		private String cmpntVv;
		private String cmpntLl;
		private String relId;
		private String lastActModElm;
		private String lastAct;
		private String endevorRc;
		private java.util.Calendar lastActDate;
		private String lastActUsrid;
		private String lastActCcid;
		private String lastActComment;
		private String elmBaseMbr;
		private java.util.Calendar elmBaseDate;
		/**
		 * Number fields are primitives, so an absent element leaves 0 and cannot be told apart
		 * from a sent 0.
		 */
		private int elmBaseNumStmts;
		private String baseVv;
		private String baseLl;
		private String baseCompressed;
		private String baseUsrid;
		private String baseComment;
		private String elmDeltaMbrName;
		private java.util.Calendar elmLastLlDate;
		private int elmLastLlNumStmts;
		private String elmLastLlUsrid;
		private String elmLastLlCcid;
		private String elmLastLlComment;
		private int elmLastLlNumInsert;
		private int elmLastLlNumDelete;
		private String elmDeltaFormat;
		private String cmpntMbr;
		private java.util.Calendar cmpntDate;
		private int cmpntBaseNumStmts;
		private String cmpntBaseVv;
		private String cmpntBaseLl;
		private String cmpntDeltaMbrName;
		private java.util.Calendar cmpntLastLlDate;
		private int cmpntLastLlNumStmts;
		private int cmpntLastLlNumInsert;
		private int cmpntLastLlNumDelete;
		private String cmpntDeltaFormat;
		private String cmpntListMonitor;
		private String cmpntListCopied;
		private String cmpntListLoc;
		private java.util.Calendar moveDate;
		private String moveUsrid;
		private String procFlg;
		private String procFailed;
		private java.util.Calendar lastProcDate;
		private java.util.Calendar generateDate;
		private String generateUsrid;
		private String generateCcid;
		private String generateComment;
		private String failedLit;
		private String procName;
		private String procRc;
		private java.util.Calendar retrDate;
		private String retrUsrid;
		private String retrCcid;
		private String retrComment;
		private String pkgIdSource;
		private java.util.Calendar pkgExecDateSource;
		private String backedOutOutput;
		private String pkgIdOutput;
		private java.util.Calendar pkgExecDateOutput;
		private String pkgId;
		private java.util.Calendar lockedDate;
		private String siteIdFrom;
		private String envNameFrom;
		private String sysNameFrom;
		private String sbsNameFrom;
		private String elmFrom;
		private String typeNameFrom;
		private String stgNumFrom;
		private String actThatUpdtFrom;
		private String vvNumFrom;
		private String llNumFrom;
		private String addUpdtDsnPathFrom;
		private String addUpdtMbrFileFrom;
		private String retrDsnPathTo;
		private String retrMbrFileTo;
		private String userData;

		public String getFullElmName() {
			return fullElmName;
		}

		public String getNosource() {
			return nosource;
		}

		public String getSiteId() {
			return siteId;
		}

		public String getEnvName() {
			return envName;
		}

		public String getStgName() {
			return stgName;
		}

		public String getStgId() {
			return stgId;
		}

		public String getStgNum() {
			return stgNum;
		}

		public String getStgSeqNum() {
			return stgSeqNum;
		}

		public String getSysName() {
			return sysName;
		}

		public String getSbsName() {
			return sbsName;
		}

		public String getTypeName() {
			return typeName;
		}

		public String getProcGrpName() {
			return procGrpName;
		}

		public java.util.Calendar getUpdtDate() {
			return updtDate;
		}

		public String getSignoutId() {
			return signoutId;
		}

		public String getElmVv() {
			return elmVv;
		}

		public String getElmLl() {
			return elmLl;
		}

		public String getCmpntVv() {
			return cmpntVv;
		}

		public String getCmpntLl() {
			return cmpntLl;
		}

		public String getRelId() {
			return relId;
		}

		public String getLastActModElm() {
			return lastActModElm;
		}

		public String getLastAct() {
			return lastAct;
		}

		public String getEndevorRc() {
			return endevorRc;
		}

		public java.util.Calendar getLastActDate() {
			return lastActDate;
		}

		public String getLastActUsrid() {
			return lastActUsrid;
		}

		public String getLastActCcid() {
			return lastActCcid;
		}

		public String getLastActComment() {
			return lastActComment;
		}

		public String getElmBaseMbr() {
			return elmBaseMbr;
		}

		public java.util.Calendar getElmBaseDate() {
			return elmBaseDate;
		}

		public int getElmBaseNumStmts() {
			return elmBaseNumStmts;
		}

		public String getBaseVv() {
			return baseVv;
		}

		public String getBaseLl() {
			return baseLl;
		}

		public String getBaseCompressed() {
			return baseCompressed;
		}

		public String getBaseUsrid() {
			return baseUsrid;
		}

		public String getBaseComment() {
			return baseComment;
		}

		public String getElmDeltaMbrName() {
			return elmDeltaMbrName;
		}

		public java.util.Calendar getElmLastLlDate() {
			return elmLastLlDate;
		}

		public int getElmLastLlNumStmts() {
			return elmLastLlNumStmts;
		}

		public String getElmLastLlUsrid() {
			return elmLastLlUsrid;
		}

		public String getElmLastLlCcid() {
			return elmLastLlCcid;
		}

		public String getElmLastLlComment() {
			return elmLastLlComment;
		}

		public int getElmLastLlNumInsert() {
			return elmLastLlNumInsert;
		}

		public int getElmLastLlNumDelete() {
			return elmLastLlNumDelete;
		}

		public String getElmDeltaFormat() {
			return elmDeltaFormat;
		}

		public String getCmpntMbr() {
			return cmpntMbr;
		}

		public java.util.Calendar getCmpntDate() {
			return cmpntDate;
		}

		public int getCmpntBaseNumStmts() {
			return cmpntBaseNumStmts;
		}

		public String getCmpntBaseVv() {
			return cmpntBaseVv;
		}

		public String getCmpntBaseLl() {
			return cmpntBaseLl;
		}

		public String getCmpntDeltaMbrName() {
			return cmpntDeltaMbrName;
		}

		public java.util.Calendar getCmpntLastLlDate() {
			return cmpntLastLlDate;
		}

		public int getCmpntLastLlNumStmts() {
			return cmpntLastLlNumStmts;
		}

		public int getCmpntLastLlNumInsert() {
			return cmpntLastLlNumInsert;
		}

		public int getCmpntLastLlNumDelete() {
			return cmpntLastLlNumDelete;
		}

		public String getCmpntDeltaFormat() {
			return cmpntDeltaFormat;
		}

		public String getCmpntListMonitor() {
			return cmpntListMonitor;
		}

		public String getCmpntListCopied() {
			return cmpntListCopied;
		}

		public String getCmpntListLoc() {
			return cmpntListLoc;
		}

		public java.util.Calendar getMoveDate() {
			return moveDate;
		}

		public String getMoveUsrid() {
			return moveUsrid;
		}

		public String getProcFlg() {
			return procFlg;
		}

		public String getProcFailed() {
			return procFailed;
		}

		public java.util.Calendar getLastProcDate() {
			return lastProcDate;
		}

		public java.util.Calendar getGenerateDate() {
			return generateDate;
		}

		public String getGenerateUsrid() {
			return generateUsrid;
		}

		public String getGenerateCcid() {
			return generateCcid;
		}

		public String getGenerateComment() {
			return generateComment;
		}

		public String getFailedLit() {
			return failedLit;
		}

		public String getProcName() {
			return procName;
		}

		public String getProcRc() {
			return procRc;
		}

		public java.util.Calendar getRetrDate() {
			return retrDate;
		}

		public String getRetrUsrid() {
			return retrUsrid;
		}

		public String getRetrCcid() {
			return retrCcid;
		}

		public String getRetrComment() {
			return retrComment;
		}

		public String getPkgIdSource() {
			return pkgIdSource;
		}

		public java.util.Calendar getPkgExecDateSource() {
			return pkgExecDateSource;
		}

		public String getBackedOutOutput() {
			return backedOutOutput;
		}

		public String getPkgIdOutput() {
			return pkgIdOutput;
		}

		public java.util.Calendar getPkgExecDateOutput() {
			return pkgExecDateOutput;
		}

		public String getPkgId() {
			return pkgId;
		}

		public java.util.Calendar getLockedDate() {
			return lockedDate;
		}

		public String getSiteIdFrom() {
			return siteIdFrom;
		}

		public String getEnvNameFrom() {
			return envNameFrom;
		}

		public String getSysNameFrom() {
			return sysNameFrom;
		}

		public String getSbsNameFrom() {
			return sbsNameFrom;
		}

		public String getElmFrom() {
			return elmFrom;
		}

		public String getTypeNameFrom() {
			return typeNameFrom;
		}

		public String getStgNumFrom() {
			return stgNumFrom;
		}

		public String getActThatUpdtFrom() {
			return actThatUpdtFrom;
		}

		public String getVvNumFrom() {
			return vvNumFrom;
		}

		public String getLlNumFrom() {
			return llNumFrom;
		}

		public String getAddUpdtDsnPathFrom() {
			return addUpdtDsnPathFrom;
		}

		public String getAddUpdtMbrFileFrom() {
			return addUpdtMbrFileFrom;
		}

		public String getRetrDsnPathTo() {
			return retrDsnPathTo;
		}

		public String getRetrMbrFileTo() {
			return retrMbrFileTo;
		}

		public String getUserData() {
			return userData;
		}
		private static class Factory {

			/**
			 * Every child is a single value: plain text, a date or an int; any child name not
			 * listed throws and fails the whole response.
			 */
			private static ElementDetail parse(XMLStreamReader reader) throws Exception {
				ElementDetail object = new ElementDetail();
				enterElement(reader);
				while (nextChild(reader)) {
					switch (reader.getLocalName()) {
					case "fullElmName": //$NON-NLS-1$
						object.fullElmName = reader.getElementText();
						break;
					case "nosource": //$NON-NLS-1$
						object.nosource = reader.getElementText();
						break;
					case "siteId": //$NON-NLS-1$
						object.siteId = reader.getElementText();
						break;
					case "envName": //$NON-NLS-1$
						object.envName = reader.getElementText();
						break;
					case "stgName": //$NON-NLS-1$
						object.stgName = reader.getElementText();
						break;
					case "stgId": //$NON-NLS-1$
						object.stgId = reader.getElementText();
						break;
					case "stgNum": //$NON-NLS-1$
						object.stgNum = reader.getElementText();
						break;
					case "stgSeqNum": //$NON-NLS-1$
						object.stgSeqNum = reader.getElementText();
						break;
					case "sysName": //$NON-NLS-1$
						object.sysName = reader.getElementText();
						break;
					case "sbsName": //$NON-NLS-1$
						object.sbsName = reader.getElementText();
						break;
					case "typeName": //$NON-NLS-1$
						object.typeName = reader.getElementText();
						break;
					case "procGrpName": //$NON-NLS-1$
						object.procGrpName = reader.getElementText();
						break;
					case "updtDate": //$NON-NLS-1$
						// convertToDateTime parses xsd:dateTime text; malformed text throws, and
						// in onMessage that turns into receiveErrorgetElementDetail.
						object.updtDate = ConverterUtil.convertToDateTime(reader.getElementText());
						break;
					case "signoutId": //$NON-NLS-1$
						object.signoutId = reader.getElementText();
						break;
					case "elmVv": //$NON-NLS-1$
						object.elmVv = reader.getElementText();
						break;
					case "elmLl": //$NON-NLS-1$
						object.elmLl = reader.getElementText();
						break;
					case "cmpntVv": //$NON-NLS-1$
						object.cmpntVv = reader.getElementText();
						break;
					case "cmpntLl": //$NON-NLS-1$
						object.cmpntLl = reader.getElementText();
						break;
					case "relId": //$NON-NLS-1$
						object.relId = reader.getElementText();
						break;
					case "lastActModElm": //$NON-NLS-1$
						object.lastActModElm = reader.getElementText();
						break;
					case "lastAct": //$NON-NLS-1$
						object.lastAct = reader.getElementText();
						break;
					case "endevorRc": //$NON-NLS-1$
						object.endevorRc = reader.getElementText();
						break;
					case "lastActDate": //$NON-NLS-1$
						object.lastActDate = ConverterUtil.convertToDateTime(reader.getElementText());
						break;
					case "lastActUsrid": //$NON-NLS-1$
						object.lastActUsrid = reader.getElementText();
						break;
					case "lastActCcid": //$NON-NLS-1$
						object.lastActCcid = reader.getElementText();
						break;
					case "lastActComment": //$NON-NLS-1$
						object.lastActComment = reader.getElementText();
						break;
					case "elmBaseMbr": //$NON-NLS-1$
						object.elmBaseMbr = reader.getElementText();
						break;
					case "elmBaseDate": //$NON-NLS-1$
						object.elmBaseDate = ConverterUtil.convertToDateTime(reader.getElementText());
						break;
					case "elmBaseNumStmts": //$NON-NLS-1$
						// convertToInt parses decimal text, so "12" becomes 12; empty or
						// non-numeric text throws and fails the whole parse.
						object.elmBaseNumStmts = ConverterUtil.convertToInt(reader.getElementText());
						break;
					case "baseVv": //$NON-NLS-1$
						object.baseVv = reader.getElementText();
						break;
					case "baseLl": //$NON-NLS-1$
						object.baseLl = reader.getElementText();
						break;
					case "baseCompressed": //$NON-NLS-1$
						object.baseCompressed = reader.getElementText();
						break;
					case "baseUsrid": //$NON-NLS-1$
						object.baseUsrid = reader.getElementText();
						break;
					case "baseComment": //$NON-NLS-1$
						object.baseComment = reader.getElementText();
						break;
					case "elmDeltaMbrName": //$NON-NLS-1$
						object.elmDeltaMbrName = reader.getElementText();
						break;
					case "elmLastLlDate": //$NON-NLS-1$
						object.elmLastLlDate = ConverterUtil.convertToDateTime(reader.getElementText());
						break;
					case "elmLastLlNumStmts": //$NON-NLS-1$
						object.elmLastLlNumStmts = ConverterUtil.convertToInt(reader.getElementText());
						break;
					case "elmLastLlUsrid": //$NON-NLS-1$
						object.elmLastLlUsrid = reader.getElementText();
						break;
					case "elmLastLlCcid": //$NON-NLS-1$
						object.elmLastLlCcid = reader.getElementText();
						break;
					case "elmLastLlComment": //$NON-NLS-1$
						object.elmLastLlComment = reader.getElementText();
						break;
					case "elmLastLlNumInsert": //$NON-NLS-1$
						object.elmLastLlNumInsert = ConverterUtil.convertToInt(reader.getElementText());
						break;
					case "elmLastLlNumDelete": //$NON-NLS-1$
						object.elmLastLlNumDelete = ConverterUtil.convertToInt(reader.getElementText());
						break;
					case "elmDeltaFormat": //$NON-NLS-1$
						object.elmDeltaFormat = reader.getElementText();
						break;
					case "cmpntMbr": //$NON-NLS-1$
						object.cmpntMbr = reader.getElementText();
						break;
					case "cmpntDate": //$NON-NLS-1$
						object.cmpntDate = ConverterUtil.convertToDateTime(reader.getElementText());
						break;
					case "cmpntBaseNumStmts": //$NON-NLS-1$
						object.cmpntBaseNumStmts = ConverterUtil.convertToInt(reader.getElementText());
						break;
					case "cmpntBaseVv": //$NON-NLS-1$
						object.cmpntBaseVv = reader.getElementText();
						break;
					case "cmpntBaseLl": //$NON-NLS-1$
						object.cmpntBaseLl = reader.getElementText();
						break;
					case "cmpntDeltaMbrName": //$NON-NLS-1$
						object.cmpntDeltaMbrName = reader.getElementText();
						break;
					case "cmpntLastLlDate": //$NON-NLS-1$
						object.cmpntLastLlDate = ConverterUtil.convertToDateTime(reader.getElementText());
						break;
					case "cmpntLastLlNumStmts": //$NON-NLS-1$
						object.cmpntLastLlNumStmts = ConverterUtil.convertToInt(reader.getElementText());
						break;
					case "cmpntLastLlNumInsert": //$NON-NLS-1$
						object.cmpntLastLlNumInsert = ConverterUtil.convertToInt(reader.getElementText());
						break;
					case "cmpntLastLlNumDelete": //$NON-NLS-1$
						object.cmpntLastLlNumDelete = ConverterUtil.convertToInt(reader.getElementText());
						break;
					case "cmpntDeltaFormat": //$NON-NLS-1$
						object.cmpntDeltaFormat = reader.getElementText();
						break;
					case "cmpntListMonitor": //$NON-NLS-1$
						object.cmpntListMonitor = reader.getElementText();
						break;
					case "cmpntListCopied": //$NON-NLS-1$
						object.cmpntListCopied = reader.getElementText();
						break;
					case "cmpntListLoc": //$NON-NLS-1$
						object.cmpntListLoc = reader.getElementText();
						break;
					case "moveDate": //$NON-NLS-1$
						object.moveDate = ConverterUtil.convertToDateTime(reader.getElementText());
						break;
					case "moveUsrid": //$NON-NLS-1$
						object.moveUsrid = reader.getElementText();
						break;
					case "procFlg": //$NON-NLS-1$
						object.procFlg = reader.getElementText();
						break;
					case "procFailed": //$NON-NLS-1$
						object.procFailed = reader.getElementText();
						break;
					case "lastProcDate": //$NON-NLS-1$
						object.lastProcDate = ConverterUtil.convertToDateTime(reader.getElementText());
						break;
					case "generateDate": //$NON-NLS-1$
						object.generateDate = ConverterUtil.convertToDateTime(reader.getElementText());
						break;
					case "generateUsrid": //$NON-NLS-1$
						object.generateUsrid = reader.getElementText();
						break;
					case "generateCcid": //$NON-NLS-1$
						object.generateCcid = reader.getElementText();
						break;
					case "generateComment": //$NON-NLS-1$
						object.generateComment = reader.getElementText();
						break;
					case "failedLit": //$NON-NLS-1$
						object.failedLit = reader.getElementText();
						break;
					case "procName": //$NON-NLS-1$
						object.procName = reader.getElementText();
						break;
					case "procRc": //$NON-NLS-1$
						object.procRc = reader.getElementText();
						break;
					case "retrDate": //$NON-NLS-1$
						object.retrDate = ConverterUtil.convertToDateTime(reader.getElementText());
						break;
					case "retrUsrid": //$NON-NLS-1$
						object.retrUsrid = reader.getElementText();
						break;
					case "retrCcid": //$NON-NLS-1$
						object.retrCcid = reader.getElementText();
						break;
					case "retrComment": //$NON-NLS-1$
						object.retrComment = reader.getElementText();
						break;
					case "pkgIdSource": //$NON-NLS-1$
						object.pkgIdSource = reader.getElementText();
						break;
					case "pkgExecDateSource": //$NON-NLS-1$
						object.pkgExecDateSource = ConverterUtil.convertToDateTime(reader.getElementText());
						break;
					case "backedOutOutput": //$NON-NLS-1$
						object.backedOutOutput = reader.getElementText();
						break;
					case "pkgIdOutput": //$NON-NLS-1$
						object.pkgIdOutput = reader.getElementText();
						break;
					case "pkgExecDateOutput": //$NON-NLS-1$
						object.pkgExecDateOutput = ConverterUtil.convertToDateTime(reader.getElementText());
						break;
					case "pkgId": //$NON-NLS-1$
						object.pkgId = reader.getElementText();
						break;
					case "lockedDate": //$NON-NLS-1$
						object.lockedDate = ConverterUtil.convertToDateTime(reader.getElementText());
						break;
					case "siteIdFrom": //$NON-NLS-1$
						object.siteIdFrom = reader.getElementText();
						break;
					case "envNameFrom": //$NON-NLS-1$
						object.envNameFrom = reader.getElementText();
						break;
					case "sysNameFrom": //$NON-NLS-1$
						object.sysNameFrom = reader.getElementText();
						break;
					case "sbsNameFrom": //$NON-NLS-1$
						object.sbsNameFrom = reader.getElementText();
						break;
					case "elmFrom": //$NON-NLS-1$
						object.elmFrom = reader.getElementText();
						break;
					case "typeNameFrom": //$NON-NLS-1$
						object.typeNameFrom = reader.getElementText();
						break;
					case "stgNumFrom": //$NON-NLS-1$
						object.stgNumFrom = reader.getElementText();
						break;
					case "actThatUpdtFrom": //$NON-NLS-1$
						object.actThatUpdtFrom = reader.getElementText();
						break;
					case "vvNumFrom": //$NON-NLS-1$
						object.vvNumFrom = reader.getElementText();
						break;
					case "llNumFrom": //$NON-NLS-1$
						object.llNumFrom = reader.getElementText();
						break;
					case "addUpdtDsnPathFrom": //$NON-NLS-1$
						object.addUpdtDsnPathFrom = reader.getElementText();
						break;
					case "addUpdtMbrFileFrom": //$NON-NLS-1$
						object.addUpdtMbrFileFrom = reader.getElementText();
						break;
					case "retrDsnPathTo": //$NON-NLS-1$
						object.retrDsnPathTo = reader.getElementText();
						break;
					case "retrMbrFileTo": //$NON-NLS-1$
						object.retrMbrFileTo = reader.getElementText();
						break;
					case "userData": //$NON-NLS-1$
						object.userData = reader.getElementText();
						break;
					default:
						// An element name not listed above, even one in the right namespace, stops
						// the parse.
						throw unexpected(reader);
					}
				}
				return object;
			}
		}
	}

	/**
	 * Request of the getElementSummary operation.
	 */
	private static class GetElementSummary {

		/**
		 * Private because only startgetElementSummary builds this request.
		 */
		private static final QName MY_QNAME = new QName(NAMESPACE, "getElementSummary", PREFIX); //$NON-NLS-1$

		private LoginProperties loginProperties;
		/**
		 * Must be non-null when toOMElement runs; startgetElementSummary always sets it.
		 */
		private Location location;
		private String version;
		private String level;
		private String summaryType;

		/**
		 * Writes loginProperties, the six location values, then version, level and summaryType, in
		 * that order.
		 */
		private OMElement toOMElement(QName name, OMFactory factory) {
			OMElement element = createElement(name, factory);
			if (loginProperties != null) {
				element.addChild(loginProperties.toOMElement(new QName(NAMESPACE, "loginProperties"), factory)); //$NON-NLS-1$
			}
			location.addTo(element, factory);
			addText(element, "version", version, factory); //$NON-NLS-1$
			addText(element, "level", level, factory); //$NON-NLS-1$
			addText(element, "summaryType", summaryType, factory); //$NON-NLS-1$
			return element;
		}
	}

	/**
	 * Response of the getElementSummary operation.
	 */
	private static class GetElementSummaryResponse {

		/**
		 * Stays null when the wrapper has no return child.
		 */
		private ResultElementSummary _return;

		private static class Factory {

			/**
			 * Reads ns:getElementSummaryResponse; only a return child is allowed.
			 */
			private static GetElementSummaryResponse parse(XMLStreamReader reader) throws Exception {
				GetElementSummaryResponse object = new GetElementSummaryResponse();
				enterElement(reader);
				while (nextChild(reader)) {
					if ("return".equals(reader.getLocalName())) { //$NON-NLS-1$
						object._return = ResultElementSummary.Factory.parse(reader);
					} else {
						throw unexpected(reader);
					}
				}
				return object;
			}
		}
	}

	/**
	 * Outcome of a getElementSummary request: codes, message and one entry per level.
	 */
	public static class ResultElementSummary {

		private String returnCode;
		private String reasonCode;
		private String message;
		/**
		 * Filled by Factory.parse with one entry per elementSummary child.
		 */
		private ElementSummary[] elementSummary;

		public String getReturnCode() {
			return returnCode;
		}

		public String getReasonCode() {
			return reasonCode;
		}

		public String getMessage() {
			return message;
		}

		/**
		 * @return the summary entries, an empty array if there are none
		 */
		public ElementSummary[] getElementSummary() {
			return elementSummary;
		}

		private static class Factory {

			/**
			 * Codes, message and summary entries may come in any order among the children.
			 */
			private static ResultElementSummary parse(XMLStreamReader reader) throws Exception {
				ResultElementSummary object = new ResultElementSummary();
				List<ElementSummary> summaries = new ArrayList<ElementSummary>();
				enterElement(reader);
				while (nextChild(reader)) {
					switch (reader.getLocalName()) {
					case "returnCode": //$NON-NLS-1$
						object.returnCode = reader.getElementText();
						break;
					case "reasonCode": //$NON-NLS-1$
						object.reasonCode = reader.getElementText();
						break;
					case "message": //$NON-NLS-1$
						object.message = reader.getElementText();
						break;
					case "elementSummary": //$NON-NLS-1$
						// Entries keep the order the server sent them in.
						summaries.add(ElementSummary.Factory.parse(reader));
						break;
					default:
						throw unexpected(reader);
					}
				}
				// Never null after parsing: no elementSummary children give an empty array.
				object.elementSummary = summaries.toArray(new ElementSummary[summaries.size()]);
				return object;
			}
		}
	}

	/**
	 * One level of an element (or of its component list) with the location it belongs to and the
	 * change made at that level.
	 */
	public static class ElementSummary {

		private String fullElmName;
		private String envName;
		private String sysName;
		private String sbsName;
		private String typeName;
		private String stgId;
		private String stgNum;
		private String signoutId;
		/**
		 * Kept as text so leading zeros stay, for example "0102".
		 */
		private String chgvvll;
		private String chgUsrid;
		/**
		 * Parsed from xsd:dateTime text; null when absent.
		 */
		private java.util.Calendar chgDate;
		/**
		 * Statement counts are primitives: an absent element leaves 0.
		 */
		private int numStmts;
		private int numInsert;
		private int numDelete;
		private String sync;
		private String ccid;
		private String comment;

		public String getFullElmName() {
			return fullElmName;
		}

		public String getEnvName() {
			return envName;
		}

		public String getSysName() {
			return sysName;
		}

		public String getSbsName() {
			return sbsName;
		}

		public String getTypeName() {
			return typeName;
		}

		public String getStgId() {
			return stgId;
		}

		public String getStgNum() {
			return stgNum;
		}

		public String getSignoutId() {
			return signoutId;
		}

		/**
		 * @return version and level of the change, four digits VVLL
		 */
		public String getChgvvll() {
			return chgvvll;
		}

		public String getChgUsrid() {
			return chgUsrid;
		}

		public java.util.Calendar getChgDate() {
			return chgDate;
		}

		public int getNumStmts() {
			return numStmts;
		}

		public int getNumInsert() {
			return numInsert;
		}

		public int getNumDelete() {
			return numDelete;
		}

		public String getSync() {
			return sync;
		}

		public String getCcid() {
			return ccid;
		}

		public String getComment() {
			return comment;
		}

		private static class Factory {

			/**
			 * Each child is plain text, a date or an int; any other child name throws.
			 */
			private static ElementSummary parse(XMLStreamReader reader) throws Exception {
				ElementSummary object = new ElementSummary();
				enterElement(reader);
				while (nextChild(reader)) {
					switch (reader.getLocalName()) {
					case "fullElmName": //$NON-NLS-1$
						object.fullElmName = reader.getElementText();
						break;
					case "envName": //$NON-NLS-1$
						object.envName = reader.getElementText();
						break;
					case "sysName": //$NON-NLS-1$
						object.sysName = reader.getElementText();
						break;
					case "sbsName": //$NON-NLS-1$
						object.sbsName = reader.getElementText();
						break;
					case "typeName": //$NON-NLS-1$
						object.typeName = reader.getElementText();
						break;
					case "stgId": //$NON-NLS-1$
						object.stgId = reader.getElementText();
						break;
					case "stgNum": //$NON-NLS-1$
						object.stgNum = reader.getElementText();
						break;
					case "signoutId": //$NON-NLS-1$
						object.signoutId = reader.getElementText();
						break;
					case "chgvvll": //$NON-NLS-1$
						object.chgvvll = reader.getElementText();
						break;
					case "chgUsrid": //$NON-NLS-1$
						object.chgUsrid = reader.getElementText();
						break;
					case "chgDate": //$NON-NLS-1$
						// Malformed date text throws; in onMessage that becomes
						// receiveErrorgetElementSummary.
						object.chgDate = ConverterUtil.convertToDateTime(reader.getElementText());
						break;
					case "numStmts": //$NON-NLS-1$
						// "120" becomes 120; non-numeric or empty text throws and fails the parse.
						object.numStmts = ConverterUtil.convertToInt(reader.getElementText());
						break;
					case "numInsert": //$NON-NLS-1$
						object.numInsert = ConverterUtil.convertToInt(reader.getElementText());
						break;
					case "numDelete": //$NON-NLS-1$
						object.numDelete = ConverterUtil.convertToInt(reader.getElementText());
						break;
					case "sync": //$NON-NLS-1$
						object.sync = reader.getElementText();
						break;
					case "ccid": //$NON-NLS-1$
						object.ccid = reader.getElementText();
						break;
					case "comment": //$NON-NLS-1$
						object.comment = reader.getElementText();
						break;
					default:
						// An element name not listed above stops the parse of the whole response.
						throw unexpected(reader);
					}
				}
				return object;
			}
		}
	}
}
