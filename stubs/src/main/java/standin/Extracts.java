// Stand-in for the inventory server, which cannot be had here: the LIST statements (CSV extracts).
package standin;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The LIST statements: LIST SUB, LIST STAGE, LIST TYPE, LIST PROCESSOR GROUP and LIST ELEMENT, each
 * answered with an APIEXTR CSV extract (a header line, then one line per row) and a C1MSGSA summary.
 * Also the element search shared with getElementDetail.
 */
final class Extracts {

	private static final String[] PROCESSORS = { "GEN", "MOVE", "DEL" };

	private Extracts() {
	}

	static void list(Inventory inv, Scl.Statement st, Actions.Outcome o, Instant now) {
		String name = st.object.equals("ELEMENT") ? st.name : st.name.toUpperCase(Locale.ROOT);
		String env = pattern(st, "ENV");
		String sys = pattern(st, "SYS");
		String sub = pattern(st, "SUB");
		String typ = pattern(st, "TYP");
		String sta = pattern(st, "STA");
		boolean search = st.has("SEARCH") && !st.has("NOSEARCH");
		boolean first = st.has("RETURN_FIRST");
		StringBuilder csv = new StringBuilder();
		int rows = 0;
		switch (st.object) {
		case "SUBSYSTEM":
			csv.append(Text.csv("SITE", "ENV", "SYSTEM", "SUBSYSTEM", "STAGE NAME", "STAGE ID", "STAGE SEQ", "UPDATE COUNT",
					"UPDATE DATE", "UPDATE TIME", "UPDATE USER", "TITLE", "NEXT SUBSYSTEM", "RELEASE"));
			for (String system : inv.systems.keySet()) {
				if (!Text.matches(sys, system)) {
					continue;
				}
				for (Inventory.Subsystem s : inv.subsystems) {
					if (!s.system.equals(system) || !Text.matches(name, s.name) || !Text.matches(sub, s.name)) {
						continue;
					}
					for (String environment : environmentsInMapOrder(inv)) {
						if (!Text.matches(env, environment)) {
							continue;
						}
						for (Inventory.Stage stage : inv.stages) {
							if (stage.env.equals(environment) && Text.matches(sta, stage.id)) {
								csv.append(Text.csv(inv.site, environment, system, s.name, stage.name, stage.id,
										Integer.toString(stage.seq), "1", Text.day(Main.started), Text.time(Main.started), "",
										s.title, s.name, ""));
								rows++;
							}
						}
					}
				}
			}
			break;
		case "STAGE":
			csv.append(Text.csv("SITE", "ENV", "STAGE NAME", "STAGE ID", "STAGE SEQ", "TITLE", "MCF DSN", "ENTRY", "STOP"));
			for (Inventory.Stage stage : inv.stages) {
				if (Text.matches(env, stage.env) && (Text.matches(name, stage.id) || Text.matches(name, stage.name))) {
					csv.append(Text.csv(inv.site, stage.env, stage.name, stage.id, Integer.toString(stage.seq), stage.title,
							stage.env + "." + Inventory.qualifier(stage.id) + ".MCF", stage.entry ? "Y" : "N",
							stage.next == null ? "Y" : "N"));
					rows++;
				}
			}
			break;
		case "TYPE": {
			csv.append(Text.csv("SITE", "ENV", "SYSTEM", "TYPE", "STAGE NAME", "STAGE ID", "STAGE NUMBER", "DESCRIPTION",
					"DEFAULT PROCESSOR GROUP", "DATA FORMAT", "FILE EXTENSION", "SOURCE LENGTH"));
			Set<String> seen = new HashSet<String>();
			for (Inventory.Stage stage : stages(inv, env, sta, search)) {
				for (Inventory.Type t : inv.types) {
					if (Text.matches(sys, t.system) && Text.matches(name, t.name)
							&& (!first || seen.add(t.system + "/" + t.name))) {
						csv.append(Text.csv(inv.site, stage.env, t.system, t.name, stage.name, stage.id,
								Integer.toString(stage.number), t.description, t.group, t.format, t.ext,
								Integer.toString(t.length)));
						rows++;
					}
				}
			}
			break;
		}
		case "GROUP": {
			csv.append(Text.csv("SITE", "ENV", "SYSTEM", "TYPE", "STAGE NAME", "STAGE ID", "STAGE NUMBER",
					"PROCESSOR GROUP", "DESCRIPTION", "PROCESSOR TYPE"));
			Set<String> seen = new HashSet<String>();
			for (Inventory.Stage stage : stages(inv, env, sta, search)) {
				for (Inventory.Group g : inv.groups) {
					if (Text.matches(sys, g.system) && Text.matches(typ, g.type) && Text.matches(name, g.name)
							&& (!first || seen.add(g.system + "/" + g.type + "/" + g.name))) {
						for (String processor : PROCESSORS) {
							csv.append(Text.csv(inv.site, stage.env, g.system, g.type, stage.name, stage.id,
									Integer.toString(stage.number), g.name, g.description, processor));
							rows++;
						}
					}
				}
			}
			break;
		}
		case "ELEMENT": {
			StringBuilder head = new StringBuilder("RECORD,SITE,ENV,SYSTEM,SUBSYSTEM,RESERVED,ELEMENT,TYPE,STAGE NAME,"
					+ "STAGE ID,STAGE NUMBER,RELEASE,PROCESSOR GROUP,DATE,TIME,SIGNOUT,VERSION,LEVEL");
			for (int i = 18; i < 108; i++) {
				head.append(',').append(i == 27 ? "CCID" : i == 107 ? "NOSOURCE" : "C" + i);
			}
			csv.append(head).append('\n');
			for (Element e : find(inv, name, env, sta, sys, sub, typ, search)) {
				Inventory.Stage stage = inv.stage(e.env, e.stage);
				String[] row = new String[108];
				java.util.Arrays.fill(row, "");
				row[0] = "ELM";
				row[1] = inv.site;
				row[2] = e.env;
				row[3] = e.system;
				row[4] = e.subsystem;
				row[6] = e.name;
				row[7] = e.type;
				row[8] = stage.name;
				row[9] = stage.id;
				row[10] = Integer.toString(stage.number);
				row[12] = e.procGroup;
				row[13] = Text.day(e.updated);
				row[14] = Text.time(e.updated);
				row[15] = e.signout;
				row[16] = Text.two(e.current().vv);
				row[17] = Text.two(e.current().ll);
				row[27] = e.lastActionCcid;
				row[107] = e.nosource ? "Y" : "N";
				csv.append(Text.csv(row));
				rows++;
			}
			break;
		}
		default:
			o.rc = 12;
			o.message = "LIST " + st.object + " IS NOT SUPPORTED";
			o.messages.add(Text.clock(now) + "  SMGR012E  " + o.message);
			return;
		}
		o.dataName = "APIEXTR";
		o.data = Text.bytes(csv.toString());
		o.summary = Text.clock(now) + "  API0000I  RETURNED COUNT=" + rows + ", SELECTED COUNT=" + rows + "\n";
		if (rows == 0) {
			o.rc = 4;
			o.message = "LIST " + st.object + ": NOTHING MATCHES " + st.name;
		} else {
			o.message = "LIST " + st.object + ": " + rows + " ROWS EXTRACTED";
		}
		o.messages.add(Text.clock(now) + "  API0000I  " + o.message);
	}

	private static String pattern(Scl.Statement st, String key) {
		String v = st.from.get(key);
		return v == null ? "*" : v.toUpperCase(Locale.ROOT);
	}

	/** Environment names in the order of their first stage on the map */
	private static List<String> environmentsInMapOrder(Inventory inv) {
		Set<String> envs = new LinkedHashSet<String>();
		for (Inventory.Stage s : inv.stages) {
			envs.add(s.env);
		}
		return new ArrayList<String>(envs);
	}

	/**
	 * The stages matching the environment and stage id patterns, in map order; with search, also the
	 * stages up the map from those.
	 */
	static List<Inventory.Stage> stages(Inventory inv, String env, String sta, boolean search) {
		Set<Inventory.Stage> out = new LinkedHashSet<Inventory.Stage>();
		for (Inventory.Stage s : inv.stages) {
			if (Text.matches(env, s.env) && Text.matches(sta, s.id)) {
				out.add(s);
				if (search) {
					out.addAll(inv.upTheMap(s));
				}
			}
		}
		List<Inventory.Stage> list = new ArrayList<Inventory.Stage>(out);
		list.sort((a, b) -> Integer.compare(a.seq, b.seq));
		return list;
	}

	/**
	 * The elements matching the patterns (element names case-sensitive) at the matching stages; with
	 * search, also at every stage up the map from those. In map order.
	 */
	static List<Element> find(Inventory inv, String name, String env, String sta, String sys, String sub, String typ,
			boolean search) {
		Set<Element> found = new LinkedHashSet<Element>();
		List<Inventory.Stage> stages = stages(inv, env, sta, search);
		for (Element e : inv.sortedElements()) {
			if (Text.matches(name, e.name) && stages.contains(inv.stage(e.env, e.stage))
					&& Text.matches(sys, e.system) && Text.matches(sub, e.subsystem) && Text.matches(typ, e.type)) {
				found.add(e);
			}
		}
		List<Element> order = inv.sortedElements();
		List<Element> list = new ArrayList<Element>(found);
		list.sort((a, b) -> Integer.compare(order.indexOf(a), order.indexOf(b)));
		return list;
	}
}
