// Stand-in for the inventory server, which cannot be had here: the SOAP service.
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * POST /EndevorService/services/EndevorService: SOAP 1.1, the request as plain XML or as a
 * multipart/related message (SwA or MTOM; the root part is the envelope, a binary value either inline
 * base64 or an xop:Include of another part). Operations getVersion, getConfigurations, submitSCL,
 * getElementDetail and getElementSummary, named by the body's element. Replies are text/xml with every
 * binary value inline base64; every element is in the namespace urn:inventory-service.
 */
final class SoapHandler implements HttpHandler {

	static final String PATH = "/EndevorService/services/EndevorService";
	private static final String NS = "urn:inventory-service";
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String VERSION = "1.0.0";

	private final Inventory inv;

	SoapHandler(Inventory inv) {
		this.inv = inv;
	}

	/** Thrown to answer with a SOAP fault */
	private static final class Fault extends Exception {
		private static final long serialVersionUID = 1L;

		Fault(String message) {
			super(message);
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			if (!ex.getRequestMethod().equals("POST")) {
				ex.getResponseHeaders().set("Allow", "POST");
				send(ex, 405, "text/plain; charset=UTF-8", "Only POST is served here\n");
				return;
			}
			byte[] body = ex.getRequestBody().readAllBytes();
			String contentType = ex.getRequestHeaders().getFirst("Content-Type");
			String reply;
			try {
				reply = answer(body, contentType, ex.getRequestHeaders().getFirst("SOAPAction"));
			} catch (Fault f) {
				log("fault: " + f.getMessage());
				send(ex, 500, "text/xml; charset=UTF-8", envelope("<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>"
						+ Text.xml(f.getMessage()) + "</faultstring></soapenv:Fault>"));
				return;
			}
			send(ex, 200, "text/xml; charset=UTF-8", reply);
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/xml; charset=UTF-8", envelope("<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>"
					+ Text.xml("Internal error of the stand-in: " + e) + "</faultstring></soapenv:Fault>"));
		}
	}

	private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		byte[] out = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static String envelope(String body) {
		return "<?xml version='1.0' encoding='UTF-8'?><soapenv:Envelope xmlns:soapenv=\"" + SOAP_NS + "\"><soapenv:Body>" + body
				+ "</soapenv:Body></soapenv:Envelope>";
	}

	private static void log(String text) {
		System.out.println("[soap] " + text);
	}

	// ---------------------------------------------------------------------------------------------
	// Request
	// ---------------------------------------------------------------------------------------------

	private String answer(byte[] body, String contentType, String soapAction) throws Fault {
		List<Mime.Part> parts = new ArrayList<Mime.Part>();
		byte[] xml = body;
		if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
			String boundary = Mime.param(contentType, "boundary");
			if (boundary == null) {
				throw new Fault("multipart request without a boundary");
			}
			parts = Mime.parse(body, boundary);
			if (parts.isEmpty()) {
				throw new Fault("multipart request without parts");
			}
			String start = Mime.param(contentType, "start");
			Mime.Part root = parts.get(0);
			if (start != null) {
				for (Mime.Part p : parts) {
					if (start.equals(p.header("Content-ID"))) {
						root = p;
					}
				}
			}
			xml = root.body;
		}
		Element op = operation(xml);
		String name = op.getLocalName();
		switch (name) {
		case "getVersion":
			log("getVersion");
			return envelope("<ns:getVersionResponse xmlns:ns=\"" + NS + "\"><ns:return>" + VERSION
					+ "</ns:return></ns:getVersionResponse>");
		case "getConfigurations":
			return getConfigurations(op);
		case "submitSCL":
			return submitSCL(op, parts);
		case "getElementDetail":
			return getElementDetail(op);
		case "getElementSummary":
			return getElementSummary(op);
		default:
			throw new Fault("The endpoint reference (EPR) for the Operation not found is " + PATH + " and the WSA Action = "
					+ (soapAction == null ? "null" : soapAction.replace("\"", "")) + " (operation " + name + ")");
		}
	}

	/** The first element of the SOAP body */
	private static Element operation(byte[] xml) throws Fault {
		Document doc;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			DocumentBuilder b = f.newDocumentBuilder();
			doc = b.parse(new java.io.ByteArrayInputStream(xml));
		} catch (Exception e) {
			throw new Fault("The request is not a readable SOAP envelope: " + e.getMessage());
		}
		Element envelope = doc.getDocumentElement();
		Element body = child(envelope, "Body");
		if (!"Envelope".equals(envelope.getLocalName()) || body == null) {
			throw new Fault("The request is not a SOAP envelope with a body");
		}
		Element op = firstElement(body);
		if (op == null) {
			throw new Fault("The SOAP body is empty");
		}
		return op;
	}

	private static Element firstElement(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static Element child(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && localName.equals(n.getLocalName())) {
				return (Element) n;
			}
		}
		return null;
	}

	private static List<Element> children(Element parent, String localName) {
		List<Element> out = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && localName.equals(n.getLocalName())) {
				out.add((Element) n);
			}
		}
		return out;
	}

	/** Text of a child element, or null if there is none */
	private static String text(Element parent, String localName) {
		Element c = child(parent, localName);
		return c == null ? null : c.getTextContent();
	}

	/** A base64 value: inline text, or an xop:Include of a MIME part */
	private static byte[] binary(Element dd, List<Mime.Part> parts) throws Fault {
		Element include = child(dd, "Include");
		if (include == null) {
			return Base64.getMimeDecoder().decode(dd.getTextContent().trim());
		}
		String href = include.getAttribute("href");
		String cid = URLDecoder.decode(href.startsWith("cid:") ? href.substring(4) : href, StandardCharsets.UTF_8);
		for (Mime.Part p : parts) {
			String id = p.header("Content-ID");
			if (id != null && id.replaceAll("^<|>$", "").equals(cid)) {
				if ("base64".equalsIgnoreCase(p.header("Content-Transfer-Encoding"))) {
					return Base64.getMimeDecoder().decode(p.body);
				}
				return p.body;
			}
		}
		throw new Fault("The attachment part " + cid + " is not in the request");
	}

	/** The user of the login properties, or null if they are not accepted */
	private String login(Element op) {
		Element lp = child(op, "loginProperties");
		if (lp == null) {
			return null;
		}
		String user = text(lp, "userId");
		return inv.login(user, text(lp, "password")) ? user.toUpperCase(Locale.ROOT) : null;
	}

	/** The data source of the login properties if it is a configuration, else null */
	private String dataSource(Element op) {
		Element lp = child(op, "loginProperties");
		String ds = lp == null ? null : text(lp, "dataSource");
		return ds != null && inv.configurations.containsKey(ds) ? ds : null;
	}

	// ---------------------------------------------------------------------------------------------
	// Operations
	// ---------------------------------------------------------------------------------------------

	private String getConfigurations(Element op) throws Fault {
		String user;
		StringBuilder sb = new StringBuilder("<ns:getConfigurationsResponse xmlns:ns=\"" + NS + "\">");
		synchronized (inv) {
			user = login(op);
			if (user == null) {
				throw new Fault("USER ID OR PASSWORD NOT ACCEPTED (RETURN CODE 20, REASON 34)");
			}
			for (Map.Entry<String, String> c : inv.configurations.entrySet()) {
				sb.append("<ns:return>");
				el(sb, "name", c.getKey());
				el(sb, "description", c.getValue());
				sb.append("</ns:return>");
			}
		}
		log("getConfigurations " + user);
		return envelope(sb.append("</ns:getConfigurationsResponse>").toString());
	}

	private String submitSCL(Element op, List<Mime.Part> parts) throws Fault {
		Element scl = child(op, "scl");
		String statement = scl == null ? null : text(scl, "statement");
		Map<String, byte[]> attachments = new LinkedHashMap<String, byte[]>();
		if (scl != null) {
			for (Element a : children(scl, "attachments")) {
				String name = text(a, "DDName");
				Element dd = child(a, "DD");
				if (name != null && dd != null) {
					attachments.put(name, binary(dd, parts));
				}
			}
		}
		Actions.Outcome o;
		String user;
		String ds;
		synchronized (inv) {
			user = login(op);
			ds = dataSource(op);
			if (user == null) {
				o = new Actions.Outcome();
				o.rc = 20;
				o.reason = 34;
				o.message = "USER ID OR PASSWORD NOT ACCEPTED";
			} else if (ds == null) {
				o = new Actions.Outcome();
				o.rc = 16;
				o.message = "DATA SOURCE " + dsName(op) + " IS NOT A CONFIGURATION OF THIS SERVER";
			} else {
				o = new Actions(inv, user, attachments, null).submit(statement);
			}
		}
		log("submitSCL " + user + " " + (statement == null ? "" : statement.trim()) + " -> RC " + o.rc);
		StringBuilder sb = new StringBuilder("<ns:submitSCLResponse xmlns:ns=\"" + NS + "\"><ns:return>");
		el(sb, "returnCode", Integer.toString(o.rc));
		el(sb, "reasonCode", Integer.toString(o.reason));
		el(sb, "message", o.message);
		if (o.data != null) {
			attachment(sb, o.dataName, o.data);
		}
		attachment(sb, "APIMSGS", Text.bytes(apiMessages(user, ds, o)));
		StringBuilder msgs = new StringBuilder();
		for (String m : o.messages) {
			msgs.append(m).append('\n');
		}
		if (o.summary != null) {
			attachment(sb, "C1MSGSA", Text.bytes(o.summary + msgs));
		} else if (msgs.length() > 0) {
			attachment(sb, "C1MSGS1", Text.bytes(msgs.toString()));
		}
		sb.append("</ns:return></ns:submitSCLResponse>");
		return envelope(sb.toString());
	}

	private static String dsName(Element op) {
		Element lp = child(op, "loginProperties");
		String ds = lp == null ? null : text(lp, "dataSource");
		return ds == null ? "(NONE)" : ds.isEmpty() ? "(EMPTY)" : ds;
	}

	private static String apiMessages(String user, String ds, Actions.Outcome o) {
		String clock = Text.clock(java.time.Instant.now());
		return clock + "  API0001I  REQUEST OF USER " + (user == null ? "(NOT ACCEPTED)" : user) + " FOR DATA SOURCE "
				+ (ds == null ? "(NONE)" : ds) + "\n" + clock + "  API0002I  RETURN CODE " + String.format("%04d", o.rc)
				+ ", REASON CODE " + String.format("%04d", o.reason) + ": " + o.message + "\n";
	}

	private static void attachment(StringBuilder sb, String name, byte[] data) {
		sb.append("<ns:attachments>");
		el(sb, "DDName", name);
		el(sb, "contentType", "text/plain");
		el(sb, "DD", Base64.getEncoder().encodeToString(data));
		sb.append("</ns:attachments>");
	}

	private static void el(StringBuilder sb, String name, String value) {
		if (value != null) {
			sb.append("<ns:").append(name).append('>').append(Text.xml(value)).append("</ns:").append(name).append('>');
		}
	}

	private static void date(StringBuilder sb, String name, java.time.Instant value) {
		if (value != null) {
			el(sb, name, Text.xmlDate(value));
		}
	}

	private static String upper(String s) {
		return s == null ? null : s.toUpperCase(Locale.ROOT);
	}

	private String getElementDetail(Element op) {
		String element = text(op, "element");
		String env = upper(text(op, "environment"));
		String stage = upper(text(op, "stageId"));
		String sys = upper(text(op, "system"));
		String sub = upper(text(op, "subsystem"));
		String type = upper(text(op, "type"));
		boolean search = "true".equals(text(op, "search"));
		StringBuilder details = new StringBuilder();
		int rc = 0;
		int reason = 0;
		String message;
		String user;
		synchronized (inv) {
			user = login(op);
			if (user == null) {
				rc = 20;
				reason = 34;
				message = "USER ID OR PASSWORD NOT ACCEPTED";
			} else if (dataSource(op) == null) {
				rc = 16;
				message = "DATA SOURCE " + dsName(op) + " IS NOT A CONFIGURATION OF THIS SERVER";
			} else {
				List<standin.Element> found = Extracts.find(inv, element, env, stage, sys, sub, type, search);
				for (standin.Element e : found) {
					detail(details, e);
				}
				if (found.isEmpty()) {
					rc = 4;
					message = "NO ELEMENTS FOUND FOR " + element + " AT " + env + "/" + stage + "/" + sys + "/" + sub + "/" + type
							+ (search ? " OR UP THE MAP" : "");
				} else {
					message = found.size() + " ELEMENTS FOUND";
				}
			}
		}
		log("getElementDetail " + user + " " + element + " " + env + "/" + stage + "/" + sys + "/" + sub + "/" + type
				+ (search ? " SEARCH" : "") + " -> RC " + rc);
		StringBuilder sb = new StringBuilder("<ns:getElementDetailResponse xmlns:ns=\"" + NS + "\"><ns:return>");
		el(sb, "returnCode", Integer.toString(rc));
		el(sb, "reasonCode", Integer.toString(reason));
		el(sb, "message", message);
		sb.append(details).append("</ns:return></ns:getElementDetailResponse>");
		return envelope(sb.toString());
	}

	private void detail(StringBuilder sb, standin.Element e) {
		Inventory.Stage s = inv.stage(e.env, e.stage);
		standin.Element.Level cur = e.current();
		standin.Element.Level base = e.levels.get(0);
		sb.append("<ns:elementDetail>");
		el(sb, "fullElmName", e.name);
		el(sb, "nosource", e.nosource ? "Y" : "N");
		el(sb, "siteId", inv.site);
		el(sb, "envName", e.env);
		el(sb, "stgName", s.name);
		el(sb, "stgId", s.id);
		el(sb, "stgNum", Integer.toString(s.number));
		el(sb, "stgSeqNum", Integer.toString(s.seq));
		el(sb, "sysName", e.system);
		el(sb, "sbsName", e.subsystem);
		el(sb, "typeName", e.type);
		el(sb, "procGrpName", e.procGroup);
		date(sb, "updtDate", e.updated);
		el(sb, "signoutId", e.signout);
		el(sb, "elmVv", Text.two(cur.vv));
		el(sb, "elmLl", Text.two(cur.ll));
		if (!e.components.isEmpty()) {
			standin.Element.Level c = e.components.get(e.components.size() - 1);
			standin.Element.Level cb = e.components.get(0);
			el(sb, "cmpntVv", Text.two(c.vv));
			el(sb, "cmpntLl", Text.two(c.ll));
			date(sb, "cmpntDate", cb.date);
			el(sb, "cmpntBaseNumStmts", Integer.toString(cb.stmts()));
			el(sb, "cmpntBaseVv", Text.two(cb.vv));
			el(sb, "cmpntBaseLl", Text.two(cb.ll));
			date(sb, "cmpntLastLlDate", c.date);
			el(sb, "cmpntLastLlNumStmts", Integer.toString(c.stmts()));
			el(sb, "cmpntLastLlNumInsert", Integer.toString(c.inserts));
			el(sb, "cmpntLastLlNumDelete", Integer.toString(c.deletes));
		}
		el(sb, "lastAct", e.lastAction);
		el(sb, "endevorRc", String.format("%04d", e.lastActionRc));
		date(sb, "lastActDate", e.lastActionDate);
		el(sb, "lastActUsrid", e.lastActionUser);
		el(sb, "lastActCcid", e.lastActionCcid);
		el(sb, "lastActComment", e.lastActionComment);
		date(sb, "elmBaseDate", base.date);
		el(sb, "elmBaseNumStmts", Integer.toString(base.stmts()));
		el(sb, "baseVv", Text.two(base.vv));
		el(sb, "baseLl", Text.two(base.ll));
		el(sb, "baseUsrid", base.user);
		el(sb, "baseComment", base.comment);
		date(sb, "elmLastLlDate", cur.date);
		el(sb, "elmLastLlNumStmts", Integer.toString(cur.stmts()));
		el(sb, "elmLastLlUsrid", cur.user);
		el(sb, "elmLastLlCcid", cur.ccid);
		el(sb, "elmLastLlComment", cur.comment);
		el(sb, "elmLastLlNumInsert", Integer.toString(cur.inserts));
		el(sb, "elmLastLlNumDelete", Integer.toString(cur.deletes));
		date(sb, "moveDate", e.moveDate);
		el(sb, "moveUsrid", e.moveUser);
		if (e.generateDate != null) {
			el(sb, "procFlg", "Y");
			el(sb, "procFailed", e.procFailed ? "Y" : "N");
			date(sb, "lastProcDate", e.generateDate);
			date(sb, "generateDate", e.generateDate);
			el(sb, "generateUsrid", e.generateUser);
			el(sb, "generateCcid", e.generateCcid);
			el(sb, "generateComment", e.generateComment);
			el(sb, "failedLit", e.procFailed ? "*FAILED*" : "");
			el(sb, "procName", e.procGroup);
			el(sb, "procRc", String.format("%04d", e.procRc));
		}
		date(sb, "retrDate", e.retrieveDate);
		el(sb, "retrUsrid", e.retrieveUser);
		el(sb, "retrCcid", e.retrieveCcid);
		el(sb, "retrComment", e.retrieveComment);
		el(sb, "pkgId", e.pkgId);
		date(sb, "lockedDate", e.lockedDate);
		if (!e.fromEnv.isEmpty()) {
			el(sb, "siteIdFrom", inv.site);
			el(sb, "envNameFrom", e.fromEnv);
			el(sb, "sysNameFrom", e.fromSystem);
			el(sb, "sbsNameFrom", e.fromSubsystem);
			el(sb, "elmFrom", e.fromName);
			el(sb, "typeNameFrom", e.fromType);
			el(sb, "stgNumFrom", e.fromStageNum);
			el(sb, "vvNumFrom", e.fromVvll.substring(0, 2));
			el(sb, "llNumFrom", e.fromVvll.substring(2));
		}
		el(sb, "actThatUpdtFrom", e.fromAction);
		el(sb, "addUpdtDsnPathFrom", e.fromPath);
		el(sb, "addUpdtMbrFileFrom", e.fromFile);
		el(sb, "retrDsnPathTo", e.retrieveTo);
		el(sb, "retrMbrFileTo", e.retrieveFile);
		sb.append("</ns:elementDetail>");
	}

	private String getElementSummary(Element op) {
		String element = text(op, "element");
		String env = upper(text(op, "environment"));
		String stage = upper(text(op, "stageId"));
		String sys = upper(text(op, "system"));
		String sub = upper(text(op, "subsystem"));
		String type = upper(text(op, "type"));
		String version = text(op, "version");
		String level = text(op, "level");
		boolean component = "COMPONENT".equalsIgnoreCase(text(op, "summaryType"));
		StringBuilder entries = new StringBuilder();
		int rc = 0;
		int reason = 0;
		String message;
		String user;
		synchronized (inv) {
			user = login(op);
			standin.Element e = null;
			if (user == null) {
				rc = 20;
				reason = 34;
				message = "USER ID OR PASSWORD NOT ACCEPTED";
			} else if (dataSource(op) == null) {
				rc = 16;
				message = "DATA SOURCE " + dsName(op) + " IS NOT A CONFIGURATION OF THIS SERVER";
			} else if ((e = inv.element(env, stage, sys, sub, type, element)) == null) {
				rc = 12;
				message = "ELEMENT " + element + " NOT FOUND AT " + env + "/" + stage + "/" + sys + "/" + sub + "/" + type;
			} else {
				String upTo = version == null || version.isEmpty() ? e.current().vvll()
						: pad2(version) + pad2(level == null ? "99" : level);
				Inventory.Stage s = inv.stage(e.env, e.stage);
				int n = 0;
				for (standin.Element.Level l : component ? e.components : e.levels) {
					boolean wanted = component ? upTo.equals(e.current().vvll()) || l.fromVvll.compareTo(upTo) <= 0
							: l.vvll().substring(0, 2).equals(upTo.substring(0, 2)) && l.vvll().compareTo(upTo) <= 0;
					if (!wanted) {
						continue;
					}
					n++;
					entries.append("<ns:elementSummary>");
					el(entries, "fullElmName", e.name);
					el(entries, "envName", e.env);
					el(entries, "sysName", e.system);
					el(entries, "sbsName", e.subsystem);
					el(entries, "typeName", e.type);
					el(entries, "stgId", e.stage);
					el(entries, "stgNum", Integer.toString(s.number));
					el(entries, "signoutId", e.signout);
					el(entries, "chgvvll", l.vvll());
					el(entries, "chgUsrid", l.user);
					date(entries, "chgDate", l.date);
					el(entries, "numStmts", Integer.toString(l.stmts()));
					el(entries, "numInsert", Integer.toString(l.inserts));
					el(entries, "numDelete", Integer.toString(l.deletes));
					el(entries, "sync", l.sync ? "Y" : "N");
					el(entries, "ccid", l.ccid);
					el(entries, "comment", l.comment);
					entries.append("</ns:elementSummary>");
				}
				if (n == 0) {
					rc = 4;
					message = (component ? "NO COMPONENT LIST LEVELS" : "NO LEVELS") + " OF " + element + " UP TO " + upTo;
				} else {
					message = n + (component ? " COMPONENT LIST LEVELS" : " LEVELS") + " OF " + element + " UP TO " + upTo;
				}
			}
		}
		log("getElementSummary " + user + " " + element + " " + (component ? "COMPONENT" : "ELEMENT") + " -> RC " + rc);
		StringBuilder sb = new StringBuilder("<ns:getElementSummaryResponse xmlns:ns=\"" + NS + "\"><ns:return>");
		el(sb, "returnCode", Integer.toString(rc));
		el(sb, "reasonCode", Integer.toString(reason));
		el(sb, "message", message);
		sb.append(entries).append("</ns:return></ns:getElementSummaryResponse>");
		return envelope(sb.toString());
	}

	private static String pad2(String s) {
		return s.length() < 2 ? "0" + s : s;
	}
}
