// Stand-in for the inventory server, which cannot be had here: the REST interface of packages.
package standin;

import java.io.ByteArrayOutputStream;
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

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * /EndevorService/rest/{datasource}/packages[/{package}[/{action}]] with HTTP Basic authentication,
 * answering with the JSON reply described in stubs/README.md; and
 * /EndevorService/rest/{datasource}/reports/{id}/{name}, the reports named in the replies, as plain
 * text without authentication.
 */
final class RestHandler implements HttpHandler {

	static final String PATH = "/EndevorService/rest/";
	/** Reports kept for download; the oldest go first */
	private static final int KEEP_REPORTS = 500;

	private final Inventory inv;
	private final Map<Integer, Map<String, String>> reports = new LinkedHashMap<Integer, Map<String, String>>() {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<Integer, Map<String, String>> eldest) {
			return size() > KEEP_REPORTS;
		}
	};
	private int reportId;

	RestHandler(Inventory inv) {
		this.inv = inv;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			serve(ex);
		} catch (RuntimeException e) {
			e.printStackTrace();
			Packages.Reply r = new Packages.Reply().reject(500, 16, "INTERNAL ERROR OF THE STAND-IN: " + e);
			json(ex, r, "");
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod();
		List<String> path = new ArrayList<String>();
		for (String s : ex.getRequestURI().getRawPath().substring(PATH.length()).split("/")) {
			if (!s.isEmpty()) {
				path.add(decode(s));
			}
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		if (path.size() == 4 && path.get(1).equals("reports") && method.equals("GET")) {
			report(ex, path.get(2), path.get(3));
			return;
		}
		if (path.size() < 2 || !path.get(1).equals("packages") || path.size() > 4) {
			json(ex, new Packages.Reply().reject(404, 12, "NO SUCH RESOURCE: " + ex.getRequestURI().getRawPath()), "");
			return;
		}
		String ds = path.get(0);
		String pkg = path.size() > 2 ? path.get(2) : null;
		String action = path.size() > 3 ? path.get(3) : null;
		Map<String, List<String>> query = query(ex.getRequestURI().getRawQuery());
		Packages.Reply r;
		String user;
		String scl = null;
		synchronized (inv) {
			user = login(ex);
			if (user == null) {
				r = new Packages.Reply().reject(401, 20, "USER ID OR PASSWORD NOT ACCEPTED");
				r.reason = 34;
			} else if (!inv.configurations.containsKey(ds)) {
				r = new Packages.Reply().reject(404, 16, "DATA SOURCE " + ds + " IS NOT A CONFIGURATION OF THIS SERVER");
			} else if (pkg == null) {
				r = method.equals("GET")
						? inv.packages.list(one(query, "name"), query.getOrDefault("status", new ArrayList<String>()),
								one(query, "type"), one(query, "promotion"), one(query, "enterprise"), one(query, "approver"))
						: notAllowed(method, "the package list");
			} else if (action == null) {
				switch (method) {
				case "GET":
					r = inv.packages.show(pkg);
					break;
				case "POST":
				case "PUT": {
					Map<String, String> form = new LinkedHashMap<String, String>();
					String file = form(ex, body, form);
					r = inv.packages.define(pkg, user, form, file, method.equals("POST"));
					break;
				}
				case "DELETE":
					r = inv.packages.delete(pkg, user);
					break;
				default:
					r = notAllowed(method, "a package");
				}
			} else if (action.equals("SCL") && method.equals("GET")) {
				scl = inv.packages.scl(pkg);
				r = scl == null ? new Packages.Reply().reject(404, 12, "PACKAGE " + pkg + " NOT FOUND") : null;
			} else if (!method.equals("PUT")) {
				r = notAllowed(method, action);
			} else {
				switch (action) {
				case "Approve":
					r = inv.packages.approve(pkg, user, true);
					break;
				case "Deny":
					r = inv.packages.approve(pkg, user, false);
					break;
				case "Execute":
					r = inv.packages.execute(pkg, user);
					break;
				case "Reset":
					r = inv.packages.reset(pkg, user);
					break;
				case "Commit":
					r = inv.packages.commit(pkg, user);
					break;
				case "Cast":
					r = inv.packages.cast(pkg, user, one(query, "backout"), one(query, "validateComponents"),
							one(query, "ewfromdate"), one(query, "ewfromtime"), one(query, "ewtodate"), one(query, "ewtotime"));
					break;
				case "Ship":
					r = inv.packages.ship(pkg, user, one(query, "destination"), one(query, "option"), one(query, "prefix"));
					break;
				default:
					r = new Packages.Reply().reject(404, 12, "NO PACKAGE ACTION " + action);
				}
			}
		}
		log(method + " " + ds + "/" + (pkg == null ? "" : pkg) + (action == null ? "" : "/" + action) + " " + user + " -> "
				+ (r == null ? "SCL" : r.http + " RC " + r.rc));
		if (r == null) {
			byte[] out = scl.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
			return;
		}
		json(ex, r, ds);
	}

	private static Packages.Reply notAllowed(String method, String what) {
		return new Packages.Reply().reject(405, 12, method + " IS NOT SERVED FOR " + what);
	}

	private static void log(String text) {
		System.out.println("[rest] " + text);
	}

	/** The user of the Basic authentication, or null if it is missing or not accepted */
	private String login(HttpExchange ex) {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6)) {
			return null;
		}
		String pair;
		try {
			pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
		int colon = pair.indexOf(':');
		if (colon < 0) {
			return null;
		}
		String user = pair.substring(0, colon);
		return inv.login(user, pair.substring(colon + 1)) ? user.toUpperCase(Locale.ROOT) : null;
	}

	/** Percent-decoding of a path segment ('+' stays '+') */
	private static String decode(String segment) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < segment.length(); i++) {
			char c = segment.charAt(i);
			if (c == '%' && i + 2 < segment.length()) {
				out.write(Integer.parseInt(segment.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				out.write(b, 0, b.length);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static Map<String, List<String>> query(String raw) {
		Map<String, List<String>> q = new LinkedHashMap<String, List<String>>();
		if (raw == null || raw.isEmpty()) {
			return q;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			q.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
		}
		return q;
	}

	private static String one(Map<String, List<String>> query, String name) {
		List<String> v = query.get(name);
		return v == null || v.isEmpty() ? null : v.get(0);
	}

	/** Reads a multipart/form-data body into fields; returns the text of the sclFile part, or null */
	private static String form(HttpExchange ex, byte[] body, Map<String, String> fields) {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String file = null;
		if (type == null || !type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
			return null;
		}
		String boundary = Mime.param(type, "boundary");
		if (boundary == null) {
			return null;
		}
		for (Mime.Part part : Mime.parse(body, boundary)) {
			String disposition = part.header("Content-Disposition");
			String name = Mime.param(disposition, "name");
			if (name == null) {
				continue;
			}
			String text = new String(part.body, StandardCharsets.UTF_8);
			if (name.equals("sclFile")) {
				file = text;
			} else {
				fields.put(name, text);
			}
		}
		return file;
	}

	private void report(HttpExchange ex, String id, String name) throws IOException {
		String text = null;
		synchronized (inv) {
			try {
				Map<String, String> set = reports.get(Integer.valueOf(id));
				text = set == null ? null : set.get(name);
			} catch (NumberFormatException e) {
				text = null;
			}
		}
		byte[] out = (text == null ? "REPORT " + id + "/" + name + " IS NOT KEPT (ANY MORE)\n" : text)
				.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(text == null ? 404 : 200, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private void json(HttpExchange ex, Packages.Reply r, String ds) throws IOException {
		StringBuilder sb = new StringBuilder("{");
		sb.append("\"returnCode\":").append(Text.json(Integer.toString(r.rc)));
		sb.append(",\"reasonCode\":").append(Text.json(Integer.toString(r.reason)));
		sb.append(",\"messages\":[");
		for (int i = 0; i < r.messages.size(); i++) {
			sb.append(i > 0 ? "," : "").append(Text.json(r.messages.get(i)));
		}
		sb.append("],\"reports\":{");
		Map<String, String> texts = new LinkedHashMap<String, String>(r.reports);
		StringBuilder c1 = new StringBuilder();
		for (String m : r.messages) {
			c1.append(Text.clock(java.time.Instant.now())).append("  PKMR000I  ").append(m).append('\n');
		}
		texts.putIfAbsent("C1MSGS1", c1.toString());
		int id;
		synchronized (inv) {
			id = ++reportId;
			reports.put(id, texts);
		}
		String host = ex.getRequestHeaders().getFirst("Host");
		if (host == null) {
			host = ex.getLocalAddress().getHostString() + ":" + ex.getLocalAddress().getPort();
		}
		String base = "http://" + host + PATH + encode(ds) + "/reports/" + id + "/";
		int n = 0;
		for (String name : texts.keySet()) {
			sb.append(n++ > 0 ? "," : "").append(Text.json(name)).append(':').append(Text.json(base + name));
		}
		sb.append("},\"data\":[");
		synchronized (inv) {
			for (int i = 0; i < r.data.size(); i++) {
				sb.append(i > 0 ? "," : "").append('{');
				int k = 0;
				for (Map.Entry<String, String> f : inv.packages.row(r.data.get(i)).entrySet()) {
					sb.append(k++ > 0 ? "," : "").append(Text.json(f.getKey())).append(':').append(Text.json(f.getValue()));
				}
				sb.append('}');
			}
		}
		sb.append("]}");
		byte[] out = sb.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(r.http, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static String encode(String segment) {
		StringBuilder sb = new StringBuilder();
		for (byte b : segment.getBytes(StandardCharsets.UTF_8)) {
			char c = (char) (b & 0xff);
			if (Character.isLetterOrDigit(c) && c < 128 || "-._~".indexOf(c) >= 0) {
				sb.append(c);
			} else {
				sb.append('%').append(String.format("%02X", b & 0xff));
			}
		}
		return sb.toString();
	}
}
