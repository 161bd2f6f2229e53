// Stand-in for the inventory server, which cannot be had here: packages and their actions.
package standin;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The packages: SCL, status, dates, approvals, history. Each action checks that the package's status
 * allows it and answers with a {@link Reply}; Execute runs the package's statements through
 * {@link Actions}. The caller holds the inventory's monitor.
 */
final class Packages {

	/** The answer to one package request */
	static final class Reply {
		/** HTTP status: 200 when the request was carried out, else why it was rejected */
		int http = 200;
		int rc;
		int reason;
		final List<String> messages = new ArrayList<String>();
		final List<Pkg> data = new ArrayList<Pkg>();
		/** Report name to text */
		final Map<String, String> reports = new LinkedHashMap<String, String>();

		Reply reject(int http, int rc, String message) {
			this.http = http;
			this.rc = Math.max(this.rc, rc);
			messages.add(message);
			return this;
		}

		Reply fail(int rc, String message) {
			this.rc = Math.max(this.rc, rc);
			messages.add(message);
			return this;
		}
	}

	/** A package */
	static final class Pkg {
		String id;
		String description = "";
		String type = "S";
		String sharable = "N";
		String backout = "Y";
		String promotion = "N";
		String status = "INEDIT";
		String scl = "";
		int stopRc = 12;
		Instant windowStart;
		Instant windowEnd;
		Instant created;
		String createUser = "";
		Instant updated;
		String updateUser = "";
		Instant sclDate;
		String sclUser = "";
		Instant castDate;
		String castUser = "";
		String validateComponents = "";
		Instant approved;
		final Set<String> approvals = new LinkedHashSet<String>();
		Instant execBegin;
		Instant execEnd;
		String execUser = "";
		int execRc = -1;
		boolean backoutRecords;
		Instant committed;
		String commitUser = "";
		String notes = "";
		int number;
		final List<String> history = new ArrayList<String>();
	}

	private static final String[] STATUSES = { "INEDIT", "INAPPROVAL", "APPROVED", "INEXECUTION", "EXECUTED", "COMMITTED",
			"DENIED", "EXECFAILED" };
	private static final Pattern DAY = Pattern.compile("(\\d{1,2})([A-Z]{3})(\\d{2})");
	private static final DateTimeFormatter HISTORY_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
			.withZone(ZoneOffset.UTC);
	private static final Instant END_OF_WINDOW = LocalDateTime.of(2079, 12, 31, 23, 59).toInstant(ZoneOffset.UTC);

	private final Inventory inv;
	private final Map<String, Pkg> packages = new TreeMap<String, Pkg>();
	private int counter;

	Packages(Inventory inv) {
		this.inv = inv;
	}

	/** Takes the packages of another inventory's list (Inventory.reset) */
	void reset(Packages seed) {
		packages.clear();
		packages.putAll(seed.packages);
		counter = seed.counter;
	}

	/** A package in edit, from the data file */
	void seed(String id, String user, String description, String scl) {
		Pkg p = create(id, user, Instant.now());
		p.description = description;
		p.scl = scl;
		p.sclDate = p.created;
		p.sclUser = user;
		packages.put(id, p);
	}

	private Pkg create(String id, String user, Instant now) {
		Pkg p = new Pkg();
		p.id = id;
		p.created = now;
		p.createUser = user;
		p.updated = now;
		p.updateUser = user;
		p.windowStart = now;
		p.windowEnd = END_OF_WINDOW;
		p.number = ++counter;
		p.history.add(HISTORY_TIME.format(now) + " " + user + " DEFINED");
		return p;
	}

	Pkg get(String id) {
		return packages.get(id);
	}

	// ---------------------------------------------------------------------------------------------
	// Row
	// ---------------------------------------------------------------------------------------------

	/** The package row: 48 keys, every value a string */
	Map<String, String> row(Pkg p) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("pkgId", p.id);
		r.put("siteId", inv.site);
		r.put("description", p.description);
		r.put("pkgType", p.type);
		r.put("shrOpt", p.sharable);
		r.put("backoutFlag", p.backout);
		r.put("windowStartDate", Text.pkgDate(p.windowStart));
		r.put("windowEndDate", Text.pkgDate(p.windowEnd));
		r.put("status", p.status);
		r.put("createDate", Text.pkgDate(p.created));
		r.put("createUsrid", p.createUser);
		r.put("updtDate", Text.pkgDate(p.updated));
		r.put("updtUsrid", p.updateUser);
		r.put("sclDate", Text.pkgDate(p.sclDate));
		r.put("sclUsrid", p.sclUser);
		r.put("corrRcdExist", "N");
		r.put("enterpriseCorr", "N");
		r.put("numberCorr", "0");
		r.put("castRcdExist", p.castDate == null ? "N" : "Y");
		r.put("castDate", Text.pkgDate(p.castDate));
		r.put("castUsrid", p.castUser);
		r.put("apprGrpExists", p.castDate != null && !inv.approvers.isEmpty() ? "Y" : "N");
		r.put("apprDate", Text.pkgDate(p.approved));
		r.put("execBeginDate", Text.pkgDate(p.execBegin));
		r.put("execEndDate", Text.pkgDate(p.execEnd));
		r.put("execUsrid", p.execUser);
		r.put("execRc", p.execRc < 0 ? "" : String.format("%04d", p.execRc));
		r.put("abnormalTerm", "N");
		r.put("backoutRcdExist", p.backoutRecords ? "Y" : "N");
		r.put("pkgBackedOut", "N");
		r.put("pkgBackinBackoutBegun", "N");
		r.put("pkgBackoutStatus", "");
		r.put("backoutDate", "");
		r.put("backoutUsrid", "");
		r.put("backinDate", "");
		r.put("backinUsrid", "");
		r.put("commitDate", Text.pkgDate(p.committed));
		r.put("commitUsrid", p.commitUser);
		// externalSaf is a constant N here, and promRcdExist, pkgVersion and promPrevPkgid below
		// are constants too; only promTgtEnv and promTgtStgid are worked out from the SCL.
		r.put("externalSaf", "N");
		r.put("notes", p.notes);
		r.put("cvalOpt", p.validateComponents);
		r.put("promPkg", p.promotion);
		r.put("promRcdExist", "N");
		r.put("intPkgId", Integer.toString(p.number));
		r.put("pkgVersion", "1");
		r.put("promPrevPkgid", "");
		String[] target = promotionTarget(p);
		r.put("promTgtEnv", target[0]);
		r.put("promTgtStgid", target[1]);
		return r;
	}

	/** For a promotion package, where its first MOVE goes */
	private String[] promotionTarget(Pkg p) {
		if ("Y".equals(p.promotion)) {
			try {
				for (Scl.Statement st : Scl.parseAll(p.scl)) {
					if (st.action.equals("MOVE")) {
						Inventory.Stage s = inv.stage(up(st.from.get("ENV")), up(st.from.get("STA")));
						Inventory.Stage n = s == null ? null : inv.next(s);
						if (n != null) {
							return new String[] { n.env, n.id };
						}
					}
				}
			} catch (Scl.SclException e) {
				// no target while the SCL does not parse
			}
		}
		return new String[] { "", "" };
	}

	private static String up(String s) {
		return s == null ? null : s.toUpperCase(Locale.ROOT);
	}

	// ---------------------------------------------------------------------------------------------
	// List
	// ---------------------------------------------------------------------------------------------

	Reply list(String name, List<String> statuses, String type, String promotion, String enterprise, String approver) {
		Reply r = new Reply();
		for (String s : statuses) {
			if (!List.of(STATUSES).contains(s)) {
				return r.reject(400, 12, "STATUS " + s + " IS NOT A PACKAGE STATUS");
			}
		}
		if (type != null && !List.of("A", "S", "E").contains(type) || promotion != null && !List.of("A", "P", "X").contains(promotion)
				|| enterprise != null && !List.of("A", "E", "X").contains(enterprise)) {
			return r.reject(400, 12, "TYPE MUST BE A, S OR E; PROMOTION A, P OR X; ENTERPRISE A, E OR X");
		}
		String who = up(approver);
		for (Pkg p : packages.values()) {
			if (!Text.matches(name == null ? "*" : name, p.id) || !statuses.isEmpty() && !statuses.contains(p.status)) {
				continue;
			}
			if (type != null && !type.equals("A") && !type.equals(p.type)) {
				continue;
			}
			if (promotion != null && (promotion.equals("P") && !p.promotion.equals("Y")
					|| promotion.equals("X") && p.promotion.equals("Y"))) {
				continue;
			}
			if (enterprise != null && enterprise.equals("E")) {
				continue; // no package of the stand-in is an enterprise package
			}
			if (who != null && (!p.status.equals("INAPPROVAL") || !inv.approvers.contains(who) || p.approvals.contains(who))) {
				continue;
			}
			r.data.add(p);
		}
		r.messages.add(r.data.size() + " PACKAGES MATCH " + (name == null ? "*" : name)
				+ (who == null ? "" : ", WAITING FOR THE APPROVAL OF " + who));
		return r;
	}

	Reply show(String id) {
		Reply r = new Reply();
		Pkg p = packages.get(id);
		if (p == null) {
			return r.reject(404, 12, "PACKAGE " + id + " NOT FOUND");
		}
		r.data.add(p);
		r.messages.add("PACKAGE " + id + " IS " + p.status);
		r.reports.put("APIMSGS", String.join("\n", p.history) + "\n");
		return r;
	}

	// ---------------------------------------------------------------------------------------------
	// Define, update, delete
	// ---------------------------------------------------------------------------------------------

	/**
	 * Defines (create true) or updates a package from the form fields; sclFile is the text of the file
	 * part, null if none.
	 */
	Reply define(String id, String user, Map<String, String> form, String sclFile, boolean create) {
		Reply r = new Reply();
		Instant now = Instant.now();
		Pkg p = packages.get(id);
		if (create && p != null) {
			return r.reject(409, 12, "PACKAGE " + id + " ALREADY EXISTS");
		}
		if (!create && p == null) {
			return r.reject(404, 12, "PACKAGE " + id + " NOT FOUND");
		}
		if (!create && !p.status.equals("INEDIT")) {
			return r.reject(409, 12, "PACKAGE " + id + " IS " + p.status + "; ONLY A PACKAGE IN EDIT CAN BE UPDATED");
		}
		if (id.isEmpty() || id.length() > 16) {
			return r.reject(400, 12, "A PACKAGE ID HAS 1 TO 16 CHARACTERS");
		}
		for (String flag : new String[] { "promPkg", "sharablePkg", "enableBackout", "append2Pkg", "validateSCL" }) {
			String v = form.get(flag);
			if (v != null && !v.equals("yes") && !v.equals("no")) {
				return r.reject(400, 12, flag + " MUST BE yes OR no");
			}
		}
		String type = form.get("pkgType");
		if (type != null && !type.isEmpty() && !type.equals("S") && !type.equals("E")) {
			return r.reject(400, 12, "pkgType MUST BE S OR E");
		}
		int stopRc;
		try {
			stopRc = form.containsKey("stopRc") ? Integer.parseInt(form.get("stopRc")) : p == null ? 12 : p.stopRc;
		} catch (NumberFormatException e) {
			return r.reject(400, 12, "stopRc MUST BE A NUMBER");
		}
		Instant start;
		Instant end;
		try {
			start = when(form.get("ewFromDate"), form.get("ewFromTime"), "00:00");
			end = when(form.get("ewToDate"), form.get("ewToTime"), "23:59");
		} catch (IllegalArgumentException e) {
			return r.reject(400, 12, e.getMessage());
		}

		// where the SCL comes from
		String scl = null;
		String source = null;
		if (sclFile != null) {
			scl = sclFile;
			source = "THE SCL FILE";
		} else if (form.get("cpyPkgId") != null && !form.get("cpyPkgId").isEmpty()) {
			Pkg from = packages.get(form.get("cpyPkgId"));
			if (from == null) {
				return r.fail(12, "PACKAGE " + form.get("cpyPkgId") + " TO COPY THE SCL FROM NOT FOUND");
			}
			scl = from.scl;
			source = "PACKAGE " + from.id;
		} else if (form.get("importDsn") != null && !form.get("importDsn").isEmpty()) {
			String dsn = up(form.get("importDsn"));
			String member = up(form.getOrDefault("importMember", ""));
			byte[] data = new Actions(inv, user, Collections.emptyMap(), null).member(dsn, member);
			if (data == null) {
				return r.fail(12, "MEMBER " + member + " NOT FOUND IN DATA SET " + dsn);
			}
			scl = new String(data, java.nio.charset.StandardCharsets.ISO_8859_1);
			source = dsn + "(" + member + ")";
		}
		List<Scl.Statement> statements = new ArrayList<Scl.Statement>();
		if (scl != null) {
			if ("yes".equals(form.get("append2Pkg")) && p != null) {
				scl = p.scl + (p.scl.isEmpty() || p.scl.endsWith("\n") ? "" : "\n") + scl;
			}
			try {
				statements = Scl.parseAll(scl);
				for (Scl.Statement st : statements) {
					allowed(st);
				}
			} catch (Scl.SclException e) {
				if ("yes".equals(form.get("validateSCL"))) {
					return r.fail(12, "SCL OF PACKAGE " + id + " NOT VALID: " + e.getMessage());
				}
				r.fail(4, "SCL OF PACKAGE " + id + " NOT VALID, KEPT AS IT IS: " + e.getMessage());
			}
			if (statements.isEmpty() && r.rc == 0) {
				scl = "";
			}
		}
		Instant windowStart = start != null ? start : p != null ? p.windowStart : now;
		Instant windowEnd = end != null ? end : p != null ? p.windowEnd : END_OF_WINDOW;
		if (!windowEnd.isAfter(windowStart)) {
			return r.fail(12, "THE EXECUTION WINDOW ENDS BEFORE IT STARTS");
		}

		if (create) {
			p = create(id, user, now);
			packages.put(id, p);
		}
		if (form.containsKey("description")) {
			p.description = form.get("description");
		}
		if (type != null && !type.isEmpty()) {
			p.type = type;
		}
		if (form.containsKey("promPkg")) {
			p.promotion = yn(form.get("promPkg"));
		}
		if (form.containsKey("sharablePkg")) {
			p.sharable = yn(form.get("sharablePkg"));
		}
		if (form.containsKey("enableBackout")) {
			p.backout = yn(form.get("enableBackout"));
		}
		p.stopRc = stopRc;
		p.windowStart = windowStart;
		p.windowEnd = windowEnd;
		if (scl != null) {
			p.scl = scl;
			p.sclDate = now;
			p.sclUser = user;
			r.messages.add("SCL OF PACKAGE " + id + " TAKEN FROM " + source + ": " + statements.size() + " STATEMENTS"
					+ ("yes".equals(form.get("append2Pkg")) && !create ? " (APPENDED)" : ""));
		}
		p.updated = now;
		p.updateUser = user;
		if (!create) {
			p.history.add(HISTORY_TIME.format(now) + " " + user + " UPDATED");
		}
		r.messages.add(0, "PACKAGE " + id + (create ? " DEFINED" : " UPDATED") + " BY " + user);
		r.data.add(p);
		return r;
	}

	private static String yn(String yesNo) {
		return "yes".equals(yesNo) ? "Y" : "N";
	}

	/** Only element actions that change the inventory can go into a package */
	private static void allowed(Scl.Statement st) throws Scl.SclException {
		if (!List.of("ADD", "UPDATE", "DELETE", "GENERATE", "MOVE", "TRANSFER").contains(st.action)) {
			throw new Scl.SclException(st.action + " " + st.object + " CANNOT BE PART OF A PACKAGE");
		}
	}

	/** An execution window date (e.g. 7JAN31) and time (HH:mm); null when no date is given */
	private static Instant when(String day, String time, String defaultTime) {
		if (day == null || day.isEmpty()) {
			return null;
		}
		Matcher m = DAY.matcher(day.toUpperCase(Locale.ROOT));
		if (!m.matches()) {
			throw new IllegalArgumentException("DATE " + day + " IS NOT OF THE FORM DMMMYY, E.G. 7JAN31");
		}
		int month = List.of("JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC")
				.indexOf(m.group(2)) + 1;
		if (month == 0) {
			throw new IllegalArgumentException("MONTH " + m.group(2) + " IS NOT KNOWN");
		}
		LocalTime t;
		try {
			t = LocalTime.parse(time == null || time.isEmpty() ? defaultTime : time);
			LocalDate d = LocalDate.of(2000 + Integer.parseInt(m.group(3)), month, Integer.parseInt(m.group(1)));
			return LocalDateTime.of(d, t).toInstant(ZoneOffset.UTC);
		} catch (RuntimeException e) {
			throw new IllegalArgumentException("DATE " + day + " " + time + " IS NOT A VALID DATE AND TIME");
		}
	}

	Reply delete(String id, String user) {
		Reply r = new Reply();
		Pkg p = packages.get(id);
		if (p == null) {
			return r.reject(404, 12, "PACKAGE " + id + " NOT FOUND");
		}
		unlock(p);
		packages.remove(id);
		r.messages.add("PACKAGE " + id + " (" + p.status + ") DELETED BY " + user);
		return r;
	}

	String scl(String id) {
		Pkg p = packages.get(id);
		return p == null ? null : p.scl;
	}

	// ---------------------------------------------------------------------------------------------
	// Actions
	// ---------------------------------------------------------------------------------------------

	private Reply status(Pkg p, String id, String action, String... allowed) {
		Reply r = new Reply();
		if (p == null) {
			return r.reject(404, 12, "PACKAGE " + id + " NOT FOUND");
		}
		if (!List.of(allowed).contains(p.status)) {
			return r.reject(409, 12, action + " IS NOT POSSIBLE: PACKAGE " + id + " IS " + p.status + " (" + action
					+ " NEEDS " + String.join(" OR ", allowed) + ")");
		}
		return r;
	}

	private void done(Pkg p, Reply r, String user, String what, Instant now) {
		p.updated = now;
		p.updateUser = user;
		p.notes = what;
		p.history.add(HISTORY_TIME.format(now) + " " + user + " " + what + " RC=" + r.rc);
		r.messages.add("PACKAGE " + p.id + ": " + what);
		r.data.add(p);
	}

	Reply cast(String id, String user, String backout, String validate, String fromDate, String fromTime, String toDate,
			String toTime) {
		Pkg p = packages.get(id);
		Reply r = status(p, id, "CAST", "INEDIT");
		if (r.http != 200) {
			return r;
		}
		if (backout != null && !backout.equals("yes") && !backout.equals("no")
				|| validate != null && !List.of("yes", "no", "warn").contains(validate)) {
			return r.reject(400, 12, "backout MUST BE yes OR no, validateComponents yes, no OR warn");
		}
		Instant now = Instant.now();
		Instant start;
		Instant end;
		try {
			start = when(fromDate, fromTime, "00:00");
			end = when(toDate, toTime, "23:59");
		} catch (IllegalArgumentException e) {
			return r.reject(400, 12, e.getMessage());
		}
		Instant s = start == null ? p.windowStart : start;
		Instant e = end == null ? p.windowEnd : end;
		if (!e.isAfter(s)) {
			return r.fail(12, "CAST OF " + id + " FAILED: THE EXECUTION WINDOW ENDS BEFORE IT STARTS");
		}
		List<Scl.Statement> statements;
		try {
			statements = Scl.parseAll(p.scl);
			for (Scl.Statement st : statements) {
				allowed(st);
			}
		} catch (Scl.SclException ex) {
			r.fail(12, "CAST OF " + id + " FAILED, SCL NOT VALID: " + ex.getMessage());
			p.history.add(HISTORY_TIME.format(now) + " " + user + " CAST FAILED RC=12");
			r.data.add(p);
			return r;
		}
		if (statements.isEmpty()) {
			r.fail(12, "CAST OF " + id + " FAILED: THE PACKAGE HAS NO SCL");
			r.data.add(p);
			return r;
		}
		// the elements the statements act on: they must exist and not be locked by another package
		String check = validate == null ? "yes" : validate;
		List<Element> lock = new ArrayList<Element>();
		for (Scl.Statement st : statements) {
			if (st.from.containsKey("ENV") && st.from.containsKey("STA")) {
				Element el = inv.element(up(st.from.get("ENV")), up(st.from.get("STA")), up(st.from.get("SYS")),
						up(st.from.get("SUB")), up(st.from.get("TYP")), st.name);
				if (el == null) {
					String why = "ELEMENT " + st.name + " OF " + st.action + " NOT FOUND AT " + st.from.get("ENV") + "/"
							+ st.from.get("STA") + "/" + st.from.get("SYS") + "/" + st.from.get("SUB") + "/" + st.from.get("TYP");
					if (check.equals("yes")) {
						r.fail(12, "CAST OF " + id + " FAILED: " + why);
						r.data.add(p);
						return r;
					}
					if (check.equals("warn")) {
						r.fail(4, "WARNING: " + why);
					}
				} else if (!el.pkgId.isEmpty() && !el.pkgId.equals(id)) {
					r.fail(12, "CAST OF " + id + " FAILED: ELEMENT " + el.name + " AT " + el.location()
							+ " IS LOCKED BY PACKAGE " + el.pkgId);
					r.data.add(p);
					return r;
				} else {
					lock.add(el);
				}
			}
		}
		for (Element el : lock) {
			el.pkgId = id;
			el.lockedDate = now;
		}
		if (backout != null) {
			p.backout = yn(backout);
		}
		p.windowStart = s;
		p.windowEnd = e;
		p.validateComponents = check.equals("yes") ? "Y" : check.equals("warn") ? "W" : "N";
		p.castDate = now;
		p.castUser = user;
		p.approvals.clear();
		p.status = inv.approvers.isEmpty() ? "APPROVED" : "INAPPROVAL";
		done(p, r, user, "CAST, " + statements.size() + " STATEMENTS, " + lock.size() + " ELEMENTS LOCKED, STATUS "
				+ p.status, now);
		return r;
	}

	Reply approve(String id, String user, boolean approve) {
		Pkg p = packages.get(id);
		Reply r = status(p, id, approve ? "APPROVE" : "DENY", "INAPPROVAL");
		if (r.http != 200) {
			return r;
		}
		if (!inv.approvers.contains(user)) {
			return r.reject(403, 12, "USER " + user + " IS NOT AN APPROVER OF PACKAGE " + id + " (APPROVERS: "
					+ String.join(", ", inv.approvers) + ")");
		}
		Instant now = Instant.now();
		p.approvals.add(user);
		if (approve) {
			p.status = "APPROVED";
			p.approved = now;
			done(p, r, user, "APPROVED BY " + user, now);
		} else {
			p.status = "DENIED";
			unlock(p);
			done(p, r, user, "DENIED BY " + user, now);
		}
		return r;
	}

	Reply execute(String id, String user) {
		Pkg p = packages.get(id);
		Reply r = status(p, id, "EXECUTE", "APPROVED", "EXECFAILED");
		if (r.http != 200) {
			return r;
		}
		Instant now = Instant.now();
		if (now.isBefore(p.windowStart) || now.isAfter(p.windowEnd)) {
			return r.reject(409, 12, "PACKAGE " + id + " CANNOT EXECUTE NOW: ITS WINDOW IS " + Text.pkgDate(p.windowStart)
					+ " TO " + Text.pkgDate(p.windowEnd));
		}
		p.status = "INEXECUTION";
		p.execBegin = now;
		p.execUser = user;
		StringBuilder c1 = new StringBuilder();
		StringBuilder api = new StringBuilder();
		int highest = 0;
		try {
			List<Scl.Statement> statements = Scl.parseAll(p.scl);
			int n = 0;
			for (Scl.Statement st : statements) {
				n++;
				Actions.Outcome o = new Actions(inv, user, Collections.emptyMap(), id).run(st);
				highest = Math.max(highest, o.rc);
				for (String m : o.messages) {
					c1.append(m).append('\n');
				}
				api.append(Text.clock(now)).append("  API0002I  STATEMENT ").append(n).append(" RC ")
						.append(String.format("%04d", o.rc)).append(": ").append(o.message).append('\n');
				if (o.rc >= p.stopRc) {
					api.append(Text.clock(now)).append("  API0003W  EXECUTION STOPPED AFTER STATEMENT ").append(n)
							.append(" (STOP RC ").append(p.stopRc).append(")\n");
					break;
				}
			}
		} catch (Scl.SclException e) {
			highest = 12;
			api.append(Text.clock(now)).append("  API0004E  SCL NOT VALID: ").append(e.getMessage()).append('\n');
		}
		p.execEnd = Instant.now();
		p.execRc = highest;
		r.reports.put("C1MSGS1", c1.toString());
		r.reports.put("APIMSGS", api.toString());
		if (highest <= 4) {
			p.status = "EXECUTED";
			p.backoutRecords = "Y".equals(p.backout);
			unlock(p);
			r.rc = highest;
		} else {
			p.status = "EXECFAILED";
			r.fail(highest, "EXECUTION OF PACKAGE " + id + " FAILED WITH RETURN CODE " + highest);
		}
		done(p, r, user, "EXECUTED WITH RC " + String.format("%04d", highest) + ", STATUS " + p.status, now);
		return r;
	}

	Reply ship(String id, String user, String destination, String option, String prefix) {
		Pkg p = packages.get(id);
		Reply r = status(p, id, "SHIP", "EXECUTED", "COMMITTED");
		if (r.http != 200) {
			return r;
		}
		if (option == null || !option.equals("OUTPUT") && !option.equals("BACKOUT")) {
			return r.reject(400, 12, "option MUST BE OUTPUT OR BACKOUT");
		}
		String dest = destination == null ? "" : destination.toUpperCase(Locale.ROOT);
		if (!inv.destinations.containsKey(dest)) {
			return r.fail(12, "SHIP OF " + id + " FAILED: DESTINATION '" + dest + "' IS NOT DEFINED (DESTINATIONS: "
					+ String.join(", ", inv.destinations.keySet()) + ")");
		}
		if (option.equals("BACKOUT") && !p.backoutRecords) {
			return r.fail(12, "SHIP OF " + id + " FAILED: THE PACKAGE HAS NO BACKOUT RECORDS");
		}
		Instant now = Instant.now();
		done(p, r, user, "SHIPPED (" + option + ") TO " + dest + (prefix == null || prefix.isEmpty() ? "" : " WITH PREFIX " + prefix),
				now);
		return r;
	}

	Reply reset(String id, String user) {
		Pkg p = packages.get(id);
		Reply r = status(p, id, "RESET", "INAPPROVAL", "APPROVED", "DENIED", "EXECFAILED");
		if (r.http != 200) {
			return r;
		}
		Instant now = Instant.now();
		unlock(p);
		p.status = "INEDIT";
		p.castDate = null;
		p.castUser = "";
		p.approved = null;
		p.approvals.clear();
		p.validateComponents = "";
		done(p, r, user, "RESET TO INEDIT", now);
		return r;
	}

	Reply commit(String id, String user) {
		Pkg p = packages.get(id);
		Reply r = status(p, id, "COMMIT", "EXECUTED");
		if (r.http != 200) {
			return r;
		}
		Instant now = Instant.now();
		p.status = "COMMITTED";
		p.committed = now;
		p.commitUser = user;
		p.backoutRecords = false;
		done(p, r, user, "COMMITTED", now);
		return r;
	}

	private void unlock(Pkg p) {
		for (Element e : inv.elements) {
			if (e.pkgId.equals(p.id)) {
				e.pkgId = "";
				e.lockedDate = null;
			}
		}
	}
}
