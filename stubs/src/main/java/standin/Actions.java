// Stand-in for the inventory server, which cannot be had here: runs SCL statements against the inventory.
package standin;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Runs one parsed SCL statement for a user and returns its {@link Outcome}: return and reason code, a
 * message, the data DD (OUTPUT, PRINT or APIEXTR) and the message lines. Element actions check the
 * location, the sign-out (OVERRIDE SIGNOUT) and package locks and change the inventory; the caller
 * holds the inventory's monitor.
 */
final class Actions {

	/** What a statement produced */
	static final class Outcome {
		int rc;
		int reason;
		String message = "";
		String dataName;
		byte[] data;
		/** Action messages (C1MSGS1), one per line */
		final List<String> messages = new ArrayList<String>();
		/** Extract summary (C1MSGSA) of a LIST statement, null otherwise */
		String summary;
	}

	private final Inventory inv;
	private final String user;
	private final Instant now;
	private final Map<String, byte[]> attachments;
	/** The package whose execution runs the statement, null outside packages */
	private final String pkgId;
	private Outcome o;

	Actions(Inventory inv, String user, Map<String, byte[]> attachments, String pkgId) {
		this.inv = inv;
		this.user = user.toUpperCase(Locale.ROOT);
		this.now = Instant.now();
		this.attachments = attachments;
		this.pkgId = pkgId;
	}

	/** Parses and runs one statement text */
	Outcome submit(String text) {
		try {
			return run(Scl.parseOne(text));
		} catch (Scl.SclException e) {
			o = new Outcome();
			fail(12, "SMGR012E", "SCL SYNTAX ERROR: " + e.getMessage());
			o.messages.add(0, stamp("SMGR000I", "STATEMENT: " + (text == null ? "" : text.trim())));
			return o;
		}
	}

	/** Runs one parsed statement */
	Outcome run(Scl.Statement st) {
		o = new Outcome();
		info("SMGR000I", "STATEMENT: " + st.text);
		try {
			switch (st.action) {
			case "ADD":
			case "UPDATE":
				add(st);
				break;
			case "DELETE":
				delete(st);
				break;
			case "GENERATE":
				generate(st);
				break;
			case "MOVE":
				move(st);
				break;
			case "SIGNIN":
				signin(st);
				break;
			case "TRANSFER":
				transfer(st);
				break;
			case "RETRIEVE":
				retrieve(st);
				break;
			case "PRINT":
				if (st.object.equals("MEMBER")) {
					printMember(st);
				} else {
					printElement(st);
				}
				break;
			case "LIST":
				Extracts.list(inv, st, o, now);
				break;
			default:
				fail(12, "SMGR012E", "ACTION " + st.action + " IS NOT SUPPORTED");
			}
		} catch (Failed f) {
			// the message is already recorded
		}
		if (o.message.isEmpty()) {
			o.message = st.action + " " + st.object + " " + st.name + " PROCESSED, RC=" + o.rc;
		}
		info("SMGR999I", "HIGHEST RETURN CODE " + String.format("%04d", o.rc));
		return o;
	}

	/** Thrown after fail() to end the statement */
	private static final class Failed extends Exception {
		private static final long serialVersionUID = 1L;
	}

	// ---------------------------------------------------------------------------------------------
	// Messages
	// ---------------------------------------------------------------------------------------------

	private String stamp(String id, String text) {
		return Text.clock(now) + "  " + id + "  " + text;
	}

	private void info(String id, String text) {
		o.messages.add(stamp(id, text));
	}

	private void warn(String id, String text) {
		o.messages.add(stamp(id, text));
		o.rc = Math.max(o.rc, 4);
		o.message = text;
	}

	private void fail(int rc, String id, String text) {
		o.messages.add(stamp(id, text));
		o.rc = Math.max(o.rc, rc);
		o.message = text;
	}

	private Failed failed(String id, String text) {
		fail(12, id, text);
		return new Failed();
	}

	// ---------------------------------------------------------------------------------------------
	// Locations and checks
	// ---------------------------------------------------------------------------------------------

	private static String up(String s) {
		return s == null ? null : s.toUpperCase(Locale.ROOT);
	}

	private String required(Map<String, String> loc, String key, String clause) throws Failed {
		String v = loc.get(key);
		if (v == null || v.isEmpty()) {
			throw failed("SMGR013E", clause + " " + key + " IS REQUIRED");
		}
		return up(v);
	}

	/** Checks environment and stage, and returns the stage */
	private Inventory.Stage stage(String env, String id) throws Failed {
		if (!inv.environments.containsKey(env)) {
			throw failed("SMGR020E", "ENVIRONMENT " + env + " IS NOT DEFINED");
		}
		Inventory.Stage s = inv.stage(env, id);
		if (s == null) {
			throw failed("SMGR021E", "STAGE " + id + " IS NOT DEFINED IN ENVIRONMENT " + env);
		}
		return s;
	}

	/** Checks system, subsystem and type, and returns the type */
	private Inventory.Type place(String system, String subsystem, String type) throws Failed {
		if (!inv.systems.containsKey(system)) {
			throw failed("SMGR022E", "SYSTEM " + system + " IS NOT DEFINED");
		}
		if (!inv.subsystemExists(system, subsystem)) {
			throw failed("SMGR023E", "SUBSYSTEM " + subsystem + " IS NOT DEFINED IN SYSTEM " + system);
		}
		Inventory.Type t = inv.type(system, type);
		if (t == null) {
			throw failed("SMGR024E", "TYPE " + type + " IS NOT DEFINED IN SYSTEM " + system);
		}
		return t;
	}

	/** The element at the FROM location of the statement; fails when there is none */
	private Element source(Scl.Statement st) throws Failed {
		Map<String, String> f = st.from;
		String env = required(f, "ENV", "FROM");
		String sys = required(f, "SYS", "FROM");
		String sub = required(f, "SUB", "FROM");
		String typ = required(f, "TYP", "FROM");
		String sta = required(f, "STA", "FROM");
		stage(env, sta);
		place(sys, sub, typ);
		Element e = inv.element(env, sta, sys, sub, typ, st.name);
		if (e == null) {
			throw failed("SMGR030E", "ELEMENT " + st.name + " NOT FOUND AT " + env + "/" + sta + "/" + sys + "/" + sub + "/"
					+ typ);
		}
		return e;
	}

	/** Fails if the element is signed out to another user, unless the signout is overridden */
	private void signout(Element e, boolean override) throws Failed {
		if (!e.signout.isEmpty() && !e.signout.equals(user)) {
			if (!override) {
				throw failed("SMGR040E", "ELEMENT " + e.name + " AT " + e.location() + " IS SIGNED OUT TO " + e.signout
						+ "; USE OVERRIDE SIGNOUT");
			}
			info("SMGR041I", "SIGNOUT OF " + e.name + " TO " + e.signout + " OVERRIDDEN BY " + user);
		}
	}

	/** Fails if a package other than the running one locks the element */
	private void lock(Element e) throws Failed {
		if (!e.pkgId.isEmpty() && !e.pkgId.equals(pkgId)) {
			throw failed("SMGR042E", "ELEMENT " + e.name + " AT " + e.location() + " IS LOCKED BY PACKAGE " + e.pkgId);
		}
	}

	private Element.Level level(Element e, Scl.Statement st) throws Failed {
		if (st.version == null) {
			return e.current();
		}
		String vvll = pad2(st.version) + pad2(st.level);
		Element.Level l = e.level(vvll);
		if (l == null) {
			throw failed("SMGR031E", "LEVEL " + vvll + " OF ELEMENT " + e.name + " NOT FOUND AT " + e.location());
		}
		return l;
	}

	private static String pad2(String s) {
		return s.length() < 2 ? "0" + s : s;
	}

	private void runGenerate(Element e, String ccid, String comment) {
		Generator.Result g = Generator.generate(inv, e, now, user, ccid, comment);
		for (String m : g.messages) {
			info("SMGR300I", m);
		}
		if (g.rc > 8) {
			fail(g.rc, "SMGR301E", "GENERATE PROCESSOR FAILED FOR ELEMENT " + e.name + " AT " + e.location()
					+ ": A COMPONENT WAS NOT FOUND");
		}
	}

	/** Removes the element at the key of e, if any, and adds e */
	private void put(Element e) {
		Element old = inv.element(e.env, e.stage, e.system, e.subsystem, e.type, e.name);
		if (old != null) {
			inv.elements.remove(old);
		}
		inv.elements.add(e);
	}

	// ---------------------------------------------------------------------------------------------
	// Element actions
	// ---------------------------------------------------------------------------------------------

	private void add(Scl.Statement st) throws Failed {
		Map<String, String> t = st.to;
		String env = required(t, "ENV", "TO");
		String sys = required(t, "SYS", "TO");
		String sub = required(t, "SUB", "TO");
		String typ = required(t, "TYP", "TO");
		if (!inv.environments.containsKey(env)) {
			throw failed("SMGR020E", "ENVIRONMENT " + env + " IS NOT DEFINED");
		}
		Inventory.Stage entry = inv.entryStage(env);
		if (entry == null) {
			throw failed("SMGR025E", "ENVIRONMENT " + env + " HAS NO ENTRY STAGE");
		}
		place(sys, sub, typ);
		String group = up(st.opt("GROUP"));
		if (!group.isEmpty() && inv.group(sys, typ, group) == null) {
			throw failed("SMGR026E", "PROCESSOR GROUP " + group + " IS NOT DEFINED FOR TYPE " + typ + " OF SYSTEM " + sys);
		}

		// the new source
		byte[] data;
		String fromPath = "";
		String fromFile = "";
		Map<String, String> f = st.from;
		if (f.containsKey("ATTACHMENT")) {
			data = attachments.get(f.get("ATTACHMENT"));
			if (data == null) {
				throw failed("SMGR050E", "ATTACHMENT " + f.get("ATTACHMENT") + " WAS NOT SENT WITH THE REQUEST");
			}
			fromPath = f.getOrDefault("PATH", "");
			fromFile = f.getOrDefault("LFSFILE", "");
		} else if (f.containsKey("DSN")) {
			String dsn = up(f.get("DSN"));
			String member = f.containsKey("MEM") ? up(f.get("MEM")) : up(st.name);
			data = member(dsn, member);
			if (data == null) {
				throw failed("SMGR051E", "MEMBER " + member + " NOT FOUND IN DATA SET " + dsn);
			}
			fromPath = dsn;
			fromFile = member;
		} else if (f.containsKey("PATH") && f.containsKey("USSFILE")) {
			fromPath = f.get("PATH");
			fromFile = f.get("USSFILE");
			data = inv.ussFiles.get(uss(fromPath, fromFile));
			if (data == null) {
				throw failed("SMGR052E", "FILE " + uss(fromPath, fromFile) + " NOT FOUND");
			}
		} else {
			throw failed("SMGR013E", st.action + " NEEDS FROM ATTACHMENT, FROM DSN OR FROM PATH ... USSFILE");
		}

		String ccid = st.opt("CCID");
		String comment = st.opt("COMMENT");
		Element e = inv.element(env, entry.id, sys, sub, typ, st.name);
		boolean changed = true;
		if (e != null) {
			if (st.action.equals("ADD") && !st.has("UPDATE")) {
				throw failed("SMGR060E", "ELEMENT " + st.name + " ALREADY EXISTS AT " + e.location() + "; ADD IT WITH UPDATE");
			}
			lock(e);
			signout(e, st.has("OVERRIDE"));
			if (e.nosource || !java.util.Arrays.equals(e.current().data, data)) {
				Element.append(e.levels, data, now, user, ccid, comment, false, null);
				e.nosource = false;
			} else {
				changed = false;
			}
		} else {
			Element above = inv.upTheMap(entry, sys, sub, typ, st.name);
			if (st.action.equals("UPDATE") && above == null) {
				throw failed("SMGR061E", "ELEMENT " + st.name + " NOT FOUND AT " + env + "/" + entry.id + "/" + sys + "/" + sub
						+ "/" + typ + " OR UP THE MAP; UPDATE NEEDS AN EXISTING ELEMENT");
			}
			if (above != null) {
				e = above.copyTo(env, entry.id, sys, sub, st.name);
				e.nosource = false;
				info("SMGR062I", "ELEMENT " + st.name + " TAKEN FROM " + above.location() + " VVLL " + above.current().vvll());
				if (!java.util.Arrays.equals(e.current().data, data)) {
					Element.append(e.levels, data, now, user, ccid, comment, false, null);
				}
			} else {
				e = new Element();
				e.name = st.name;
				e.env = env;
				e.stage = entry.id;
				e.system = sys;
				e.subsystem = sub;
				e.type = typ;
				e.procGroup = inv.type(sys, typ).group;
				Element.append(e.levels, data, now, user, ccid, comment, false, null);
			}
			inv.elements.add(e);
		}
		if (!group.isEmpty()) {
			e.procGroup = group;
		}
		e.signout = user;
		e.fromPath = fromPath;
		e.fromFile = fromFile;
		e.fromAction = st.action;
		String vvll = e.current().vvll();
		if (changed) {
			e.acted(st.action, now, user, ccid, comment, 0);
			info("SMGR121I", "ELEMENT VVLL " + vvll + " CREATED AT LOCATION " + e.location());
			o.message = st.action + " OF ELEMENT " + e.name + " DONE: VVLL " + vvll + " AT " + e.location();
			if (!st.has("BYPASS_GENERATE")) {
				runGenerate(e, ccid, comment);
			}
		} else {
			warn("SMGR129I", "ELEMENT VVLL " + vvll + " NOT UPDATED - NO CHANGES");
		}
		e.lastActionRc = o.rc;
	}

	private void delete(Scl.Statement st) throws Failed {
		Element e = source(st);
		lock(e);
		signout(e, st.has("OVERRIDE"));
		inv.elements.remove(e);
		info("SMGR200I", "ELEMENT " + e.name + " VVLL " + e.current().vvll() + " DELETED FROM " + e.location());
		o.message = "ELEMENT " + e.name + " DELETED FROM " + e.location();
	}

	private void generate(Scl.Statement st) throws Failed {
		Map<String, String> f = st.from;
		String env = required(f, "ENV", "FROM");
		String sys = required(f, "SYS", "FROM");
		String sub = required(f, "SUB", "FROM");
		String typ = required(f, "TYP", "FROM");
		String sta = required(f, "STA", "FROM");
		Inventory.Stage stage = stage(env, sta);
		place(sys, sub, typ);
		String group = up(st.opt("GROUP"));
		if (!group.isEmpty() && inv.group(sys, typ, group) == null) {
			throw failed("SMGR026E", "PROCESSOR GROUP " + group + " IS NOT DEFINED FOR TYPE " + typ + " OF SYSTEM " + sys);
		}
		String ccid = st.opt("CCID");
		String comment = st.opt("COMMENT");
		Element e = inv.element(env, sta, sys, sub, typ, st.name);
		if (e == null) {
			if (!st.has("COPYBACK") && !st.has("NOSOURCE")) {
				throw failed("SMGR030E", "ELEMENT " + st.name + " NOT FOUND AT " + env + "/" + sta + "/" + sys + "/" + sub + "/"
						+ typ + "; GENERATE WITH COPYBACK TO TAKE IT FROM UP THE MAP");
			}
			Element above = inv.upTheMap(stage, sys, sub, typ, st.name);
			if (above == null) {
				throw failed("SMGR032E", "ELEMENT " + st.name + " NOT FOUND UP THE MAP FROM " + env + "/" + sta);
			}
			e = above.copyTo(env, sta, sys, sub, st.name);
			e.nosource = st.has("NOSOURCE");
			e.signout = user;
			e.fromAction = "GENERATE";
			e.fromEnv = above.env;
			e.fromSystem = above.system;
			e.fromSubsystem = above.subsystem;
			e.fromName = above.name;
			e.fromType = above.type;
			e.fromStageNum = Integer.toString(inv.stage(above.env, above.stage).number);
			e.fromVvll = above.current().vvll();
			inv.elements.add(e);
			info("SMGR310I", (e.nosource ? "ELEMENT " + st.name + " COPIED BACK WITHOUT SOURCE FROM " : "ELEMENT " + st.name
					+ " COPIED BACK FROM ") + above.location() + " VVLL " + above.current().vvll());
		} else {
			lock(e);
			signout(e, st.has("OVERRIDE"));
		}
		if (!group.isEmpty()) {
			e.procGroup = group;
		}
		runGenerate(e, ccid, comment);
		e.acted("GENERATE", now, user, ccid, comment, o.rc);
		if (o.rc <= 8) {
			o.message = "ELEMENT " + e.name + " GENERATED AT " + e.location() + " WITH PROCESSOR GROUP " + e.procGroup;
		}
	}

	private void move(Scl.Statement st) throws Failed {
		Element e = source(st);
		lock(e);
		signout(e, st.has("OVERRIDE"));
		Inventory.Stage from = inv.stage(e.env, e.stage);
		Inventory.Stage next = inv.next(from);
		if (next == null) {
			throw failed("SMGR400E", "STAGE " + e.env + "/" + e.stage + " IS THE END OF THE MAP; " + e.name + " CANNOT MOVE");
		}
		String ccid = st.opt("CCID");
		String comment = st.opt("COMMENT");
		Element target = inv.element(next.env, next.id, e.system, e.subsystem, e.type, e.name);
		boolean sync = false;
		if (target != null) {
			lock(target);
			if (!target.signout.isEmpty() && !target.signout.equals(user) && !st.has("OVERRIDE")) {
				throw failed("SMGR040E", "ELEMENT " + e.name + " AT TARGET " + target.location() + " IS SIGNED OUT TO "
						+ target.signout + "; USE OVERRIDE SIGNOUT");
			}
			Element.Level t = target.current();
			boolean known = false;
			for (Element.Level l : e.levels) {
				if (l.vvll().equals(t.vvll()) && l.date.equals(t.date)) {
					known = true;
				}
			}
			if (!known) {
				if (!st.has("SYNC")) {
					throw failed("SMGR401E", "ELEMENT " + e.name + " AT TARGET " + target.location() + " (VVLL " + t.vvll()
							+ ") WAS CHANGED APART FROM THE SOURCE; MOVE WITH SYNC");
				}
				sync = true;
			}
		}
		Element moved = e.copyTo(next.env, next.id, e.system, e.subsystem, e.name);
		Element.Level cur = e.current();
		if (sync) {
			// the target's levels stay; the source's current text comes on top as a sync level
			moved.levels = new ArrayList<Element.Level>(target.levels);
			Element.append(moved.levels, cur.data, now, user, ccid, comment, true, null);
		} else if (st.has("HISTORY")) {
			moved.levels = new ArrayList<Element.Level>(e.levels);
		} else if (target != null) {
			moved.levels = new ArrayList<Element.Level>(target.levels);
			if (!java.util.Arrays.equals(target.current().data, cur.data)) {
				Element.append(moved.levels, cur.data, now, cur.user, ccid, comment, false, null);
			}
		} else {
			moved.levels = new ArrayList<Element.Level>();
			moved.levels.add(new Element.Level(cur.vv, cur.ll, cur.date, cur.user, cur.ccid, cur.comment, false, cur.data,
					Text.lines(cur.data).size(), 0, null));
		}
		if (st.has("RETAIN")) {
			moved.signout = e.signout;
		} else if (st.has("SIGNOUT_TO")) {
			moved.signout = up(st.opt("SIGNOUT_TO"));
		} else {
			moved.signout = "";
		}
		moved.moveDate = now;
		moved.moveUser = user;
		moved.fromEnv = e.env;
		moved.fromSystem = e.system;
		moved.fromSubsystem = e.subsystem;
		moved.fromName = e.name;
		moved.fromType = e.type;
		moved.fromStageNum = Integer.toString(from.number);
		moved.fromAction = "MOVE";
		moved.fromVvll = cur.vvll();
		moved.acted("MOVE", now, user, ccid, comment, 0);
		put(moved);
		if (!st.has("BYPASS_DELETE")) {
			inv.elements.remove(e);
			info("SMGR402I", "ELEMENT " + e.name + " DELETED FROM " + e.location() + " AFTER THE MOVE");
		} else {
			e.acted("MOVE", now, user, ccid, comment, 0);
		}
		if (sync) {
			info("SMGR403I", "SYNC LEVEL CREATED AT TARGET " + moved.location());
		}
		info("SMGR404I", "ELEMENT " + e.name + " VVLL " + cur.vvll() + " MOVED FROM " + e.location() + " TO " + moved.location()
				+ (st.has("HISTORY") ? " WITH HISTORY" : "") + ", NOW VVLL " + moved.current().vvll()
				+ (moved.signout.isEmpty() ? "" : ", SIGNED OUT TO " + moved.signout));
		o.message = "ELEMENT " + e.name + " MOVED TO " + moved.location();
	}

	private void signin(Scl.Statement st) throws Failed {
		Element e = source(st);
		signout(e, st.has("OVERRIDE"));
		String to = up(st.opt("SIGNOUT_TO"));
		e.signout = to;
		e.acted("SIGNIN", now, user, e.lastActionCcid, e.lastActionComment, 0);
		o.message = to.isEmpty() ? "ELEMENT " + e.name + " SIGNED IN AT " + e.location()
				: "ELEMENT " + e.name + " AT " + e.location() + " SIGNED OUT TO " + to;
		info("SMGR500I", o.message);
	}

	private void transfer(Scl.Statement st) throws Failed {
		Element e = source(st);
		Element.Level chosen = level(e, st);
		Map<String, String> t = st.to;
		String env = required(t, "ENV", "TO");
		String sys = required(t, "SYS", "TO");
		String sub = required(t, "SUB", "TO");
		String typ = t.containsKey("TYP") ? up(t.get("TYP")) : e.type;
		String sta = required(t, "STA", "TO");
		stage(env, sta);
		place(sys, sub, typ);
		String name = t.containsKey("ELEMENT") && !t.get("ELEMENT").trim().isEmpty() ? t.get("ELEMENT") : e.name;
		if (!st.has("BYPASS_DELETE")) {
			lock(e);
			signout(e, st.has("OVERRIDE"));
		}
		Element target = inv.element(env, sta, sys, sub, typ, name);
		if (target == e) {
			throw failed("SMGR600E", "TRANSFER TO THE SAME LOCATION AND NAME IS NOT POSSIBLE");
		}
		String ccid = st.opt("CCID");
		String comment = st.opt("COMMENT");
		Element copy = e.copyTo(env, sta, sys, sub, name);
		copy.type = typ;
		if (!typ.equals(e.type)) {
			copy.procGroup = inv.type(sys, typ).group;
		}
		if (target != null) {
			lock(target);
			signout(target, st.has("OVERRIDE"));
			copy.levels = new ArrayList<Element.Level>(target.levels);
			if (!java.util.Arrays.equals(target.current().data, chosen.data)) {
				Element.append(copy.levels, chosen.data, now, user, ccid, comment, false, null);
			}
		} else {
			copy.levels = new ArrayList<Element.Level>(e.levels.subList(0, e.levels.indexOf(chosen) + 1));
		}
		copy.signout = st.has("SIGNOUT_TO") ? up(st.opt("SIGNOUT_TO")) : user;
		copy.fromEnv = e.env;
		copy.fromSystem = e.system;
		copy.fromSubsystem = e.subsystem;
		copy.fromName = e.name;
		copy.fromType = e.type;
		copy.fromStageNum = Integer.toString(inv.stage(e.env, e.stage).number);
		copy.fromAction = "TRANSFER";
		copy.fromVvll = chosen.vvll();
		copy.acted("TRANSFER", now, user, ccid, comment, 0);
		put(copy);
		if (!st.has("BYPASS_DELETE")) {
			inv.elements.remove(e);
		}
		info("SMGR601I", "ELEMENT " + e.name + " VVLL " + chosen.vvll() + " TRANSFERRED FROM " + e.location() + " TO "
				+ copy.location() + " AS " + name + ", NOW VVLL " + copy.current().vvll() + ", SIGNED OUT TO " + copy.signout);
		o.message = "ELEMENT " + e.name + " TRANSFERRED TO " + copy.location() + " AS " + name;
		if (!st.has("BYPASS_GENERATE")) {
			runGenerate(copy, ccid, comment);
		}
		copy.lastActionRc = o.rc;
	}

	private void retrieve(Scl.Statement st) throws Failed {
		Element e = source(st);
		Element.Level l = level(e, st);
		if (e.nosource) {
			throw failed("SMGR700E", "ELEMENT " + e.name + " AT " + e.location() + " HAS NO SOURCE (GENERATED WITH NOSOURCE)");
		}
		boolean signout = !st.has("NO_SIGNOUT");
		if (signout) {
			signout(e, st.has("OVERRIDE"));
		}
		Map<String, String> t = st.to;
		String where;
		if (t.containsKey("ATTACHMENT")) {
			o.dataName = t.get("ATTACHMENT");
			o.data = l.data;
			where = "ATTACHMENT " + o.dataName;
			e.retrieveTo = t.getOrDefault("PATH", "");
			e.retrieveFile = t.getOrDefault("LFSFILE", "");
		} else if (t.containsKey("DSN")) {
			String dsn = up(t.get("DSN"));
			String member = t.containsKey("MEM") ? up(t.get("MEM")) : up(e.name);
			if (library(dsn)) {
				throw failed("SMGR701E", "DATA SET " + dsn + " IS A LIBRARY OF THE INVENTORY AND CANNOT BE WRITTEN");
			}
			Map<String, byte[]> ds = inv.datasets.computeIfAbsent(dsn, k -> new TreeMap<String, byte[]>());
			if (ds.containsKey(member) && !st.has("REPLACE")) {
				throw failed("SMGR702E", "MEMBER " + member + " ALREADY EXISTS IN " + dsn + "; USE REPLACE MEMBER");
			}
			ds.put(member, l.data);
			where = dsn + "(" + member + ")";
			e.retrieveTo = dsn;
			e.retrieveFile = member;
		} else if (t.containsKey("PATH") && t.containsKey("HFSFILE")) {
			inv.ussFiles.put(uss(t.get("PATH"), t.get("HFSFILE")), l.data);
			where = uss(t.get("PATH"), t.get("HFSFILE"));
			e.retrieveTo = t.get("PATH");
			e.retrieveFile = t.get("HFSFILE");
		} else {
			throw failed("SMGR013E", "RETRIEVE NEEDS TO ATTACHMENT, TO DSN OR TO PATH ... HFSFILE");
		}
		if (signout) {
			e.signout = user;
		}
		e.retrieveDate = now;
		e.retrieveUser = user;
		e.retrieveCcid = st.opt("CCID");
		e.retrieveComment = st.opt("COMMENT");
		e.acted("RETRIEVE", now, user, e.retrieveCcid, e.retrieveComment, 0);
		o.message = "ELEMENT " + e.name + " VVLL " + l.vvll() + " RETRIEVED TO " + where
				+ (signout ? ", SIGNED OUT TO " + user : "");
		info("SMGR703I", o.message);
	}

	private void printMember(Scl.Statement st) throws Failed {
		String dsn = required(st.from, "DSN", "FROM");
		String member = up(st.name);
		byte[] data = member(dsn, member);
		if (data == null) {
			throw failed("SMGR051E", "MEMBER " + member + " NOT FOUND IN DATA SET " + dsn);
		}
		o.dataName = st.to.getOrDefault("ATTACHMENT", "PRINT");
		o.data = data;
		o.message = "MEMBER " + member + " OF " + dsn + " PRINTED";
		info("SMGR800I", o.message);
	}

	private void printElement(Scl.Statement st) throws Failed {
		Element e = source(st);
		String kind = st.options.getOrDefault("PRINT", "ELEMENT BROWSE");
		Reports.Printed p = Reports.print(inv, e, kind, st.version == null ? null : pad2(st.version) + pad2(st.level),
				st.has("NOCC"));
		if (p.error != null) {
			throw failed("SMGR801E", p.error);
		}
		o.dataName = st.to.getOrDefault("ATTACHMENT", "PRINT");
		o.data = Text.bytes(p.text);
		o.message = kind + " OF ELEMENT " + e.name + " AT " + e.location() + " PRINTED";
		info("SMGR802I", o.message);
	}

	// ---------------------------------------------------------------------------------------------
	// Data sets and USS files
	// ---------------------------------------------------------------------------------------------

	private static String uss(String path, String file) {
		return path.endsWith("/") ? path + file : path + "/" + file;
	}

	/** True if the name has the form of an inventory library: SYSTEM.ENV.STGid.LIB */
	private boolean library(String dsn) {
		String[] q = dsn.split("\\.");
		return q.length == 4 && q[2].startsWith("STG") && inv.stage(q[1], q[2].substring(3)) != null;
	}

	/**
	 * A data set member: a member of a data set the inventory holds, or a member of an inventory
	 * library SYSTEM.ENV.STGid.LIB, which is the source of the element of type LIB, or the load module
	 * (LIB = LOADLIB) or listing (LIB = LISTING) of its last generate.
	 */
	byte[] member(String dsn, String member) {
		Map<String, byte[]> ds = inv.datasets.get(dsn);
		if (ds != null) {
			return ds.get(member);
		}
		if (!library(dsn)) {
			return null;
		}
		String[] q = dsn.split("\\.");
		String stage = q[2].substring(3);
		for (Element e : inv.elements) {
			if (e.system.equals(q[0]) && e.env.equals(q[1]) && e.stage.equals(stage) && e.name.equalsIgnoreCase(member)) {
				if (q[3].equals("LOADLIB") && e.loadModule != null) {
					return Text.bytes(e.loadModule);
				}
				if (q[3].equals("LISTING") && e.listing != null) {
					return Text.bytes(e.listing);
				}
				if (e.type.equals(q[3]) && !e.nosource) {
					return e.current().data;
				}
			}
		}
		return null;
	}
}
