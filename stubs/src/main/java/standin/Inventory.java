// Stand-in for the inventory server, which cannot be had here: the in-memory inventory and its loader.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The state of the stand-in: the definitions read from the data file (configurations, users, the map,
 * systems, subsystems, types, processor groups) and the things that change (elements, data set
 * members, USS files, packages). Every request works on it while holding its monitor.
 */
final class Inventory {

	static final class Stage {
		String env;
		String id;
		int number;
		String name;
		boolean entry;
		String next;
		String title;
		int seq;

		String key() {
			return env + "/" + id;
		}
	}

	static final class Subsystem {
		String system;
		String name;
		String title;
	}

	static final class Type {
		String system;
		String name;
		String ext;
		String format;
		int length;
		String group;
		String description;
	}

	static final class Group {
		String system;
		String type;
		String name;
		List<String> outputs;
		String description;
	}

	String site = "A";
	final Map<String, String> configurations = new LinkedHashMap<String, String>();
	final Map<String, String> users = new LinkedHashMap<String, String>();
	final List<String> approvers = new ArrayList<String>();
	final Map<String, String> destinations = new LinkedHashMap<String, String>();
	final Map<String, String> environments = new LinkedHashMap<String, String>();
	final List<Stage> stages = new ArrayList<Stage>();
	final Map<String, String> systems = new LinkedHashMap<String, String>();
	final List<Subsystem> subsystems = new ArrayList<Subsystem>();
	final List<Type> types = new ArrayList<Type>();
	final List<Group> groups = new ArrayList<Group>();
	final List<Element> elements = new ArrayList<Element>();
	/** Data set name to member name to content */
	final Map<String, Map<String, byte[]>> datasets = new TreeMap<String, Map<String, byte[]>>();
	/** USS path + "/" + file name to content */
	final Map<String, byte[]> ussFiles = new TreeMap<String, byte[]>();
	final Packages packages = new Packages(this);

	// ---------------------------------------------------------------------------------------------
	// Lookups
	// ---------------------------------------------------------------------------------------------

	/** True if the user is known and the password is his */
	boolean login(String user, String password) {
		return user != null && password != null && password.equals(users.get(user.toUpperCase()));
	}

	Stage stage(String env, String id) {
		for (Stage s : stages) {
			if (s.env.equals(env) && s.id.equals(id)) {
				return s;
			}
		}
		return null;
	}

	Stage next(Stage s) {
		if (s.next == null) {
			return null;
		}
		String[] k = s.next.split("/");
		return stage(k[0], k[1]);
	}

	/** The stages after s on the map, nearest first */
	List<Stage> upTheMap(Stage s) {
		List<Stage> out = new ArrayList<Stage>();
		for (Stage n = next(s); n != null && !out.contains(n); n = next(n)) {
			out.add(n);
		}
		return out;
	}

	Stage entryStage(String env) {
		for (Stage s : stages) {
			if (s.env.equals(env) && s.entry) {
				return s;
			}
		}
		return null;
	}

	boolean subsystemExists(String system, String subsystem) {
		for (Subsystem s : subsystems) {
			if (s.system.equals(system) && s.name.equals(subsystem)) {
				return true;
			}
		}
		return false;
	}

	Subsystem subsystem(String system, String subsystem) {
		for (Subsystem s : subsystems) {
			if (s.system.equals(system) && s.name.equals(subsystem)) {
				return s;
			}
		}
		return null;
	}

	Type type(String system, String type) {
		for (Type t : types) {
			if (t.system.equals(system) && t.name.equals(type)) {
				return t;
			}
		}
		return null;
	}

	Group group(String system, String type, String name) {
		for (Group g : groups) {
			if (g.system.equals(system) && g.type.equals(type) && g.name.equals(name)) {
				return g;
			}
		}
		return null;
	}

	Element element(String env, String stage, String system, String subsystem, String type, String name) {
		for (Element e : elements) {
			if (e.env.equals(env) && e.stage.equals(stage) && e.system.equals(system) && e.subsystem.equals(subsystem)
					&& e.type.equals(type) && e.name.equals(name)) {
				return e;
			}
		}
		return null;
	}

	/** The first occurrence of the element at the stages up the map from s, or null */
	Element upTheMap(Stage s, String system, String subsystem, String type, String name) {
		for (Stage n : upTheMap(s)) {
			Element e = element(n.env, n.id, system, subsystem, type, name);
			if (e != null) {
				return e;
			}
		}
		return null;
	}

	/** Position of the stage on the map, for ordering */
	int order(String env, String id) {
		Stage s = stage(env, id);
		return s == null ? Integer.MAX_VALUE : s.seq;
	}

	/** Elements in map order, then system, subsystem, type and name */
	List<Element> sortedElements() {
		List<Element> list = new ArrayList<Element>(elements);
		list.sort((a, b) -> {
			int c = Integer.compare(order(a.env, a.stage), order(b.env, b.stage));
			if (c == 0) {
				c = (a.system + "/" + a.subsystem + "/" + a.type + "/" + a.name)
						.compareTo(b.system + "/" + b.subsystem + "/" + b.type + "/" + b.name);
			}
			return c;
		});
		return list;
	}

	/** Stage id as a data set qualifier: STG1 */
	static String qualifier(String stageId) {
		return "STG" + stageId;
	}

	/** The base library of a type at a location, e.g. FIN.DEV.STG1.COBOL */
	static String library(String system, String env, String stage, String lib) {
		return system + "." + env + "." + qualifier(stage) + "." + lib;
	}

	// ---------------------------------------------------------------------------------------------
	// Loading
	// ---------------------------------------------------------------------------------------------

	/**
	 * Reads the data file. Element generates run once everything is read, so that copybooks resolve.
	 */
	/** Puts back the state the data file describes; the in-host tests start each test class from it. */
	void reset(Path file) throws IOException {
		Inventory seed = load(file);
		site = seed.site;
		configurations.clear();
		configurations.putAll(seed.configurations);
		users.clear();
		users.putAll(seed.users);
		approvers.clear();
		approvers.addAll(seed.approvers);
		destinations.clear();
		destinations.putAll(seed.destinations);
		environments.clear();
		environments.putAll(seed.environments);
		stages.clear();
		stages.addAll(seed.stages);
		systems.clear();
		systems.putAll(seed.systems);
		subsystems.clear();
		subsystems.addAll(seed.subsystems);
		types.clear();
		types.addAll(seed.types);
		groups.clear();
		groups.addAll(seed.groups);
		elements.clear();
		elements.addAll(seed.elements);
		datasets.clear();
		datasets.putAll(seed.datasets);
		ussFiles.clear();
		ussFiles.putAll(seed.ussFiles);
		packages.reset(seed.packages);
	}

	static Inventory load(Path file) throws IOException {
		Inventory inv = new Inventory();
		List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
		List<Element> seeded = new ArrayList<Element>();
		List<String[]> signouts = new ArrayList<String[]>();
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			String trimmed = line.trim();
			if (trimmed.isEmpty() || trimmed.startsWith("#")) {
				continue;
			}
			String[] w = trimmed.split("\\s+");
			try {
				switch (w[0]) {
				case "site":
					inv.site = w[1];
					break;
				case "configuration":
					inv.configurations.put(w[1], rest(w, 2));
					break;
				case "user":
					inv.users.put(w[1].toUpperCase(), w[2]);
					break;
				case "approver":
					inv.approvers.add(w[1].toUpperCase());
					break;
				case "destination":
					inv.destinations.put(w[1], rest(w, 2));
					break;
				case "environment":
					inv.environments.put(w[1], rest(w, 2));
					break;
				case "stage": {
					Stage s = new Stage();
					s.env = w[1];
					s.id = w[2];
					s.number = Integer.parseInt(w[3]);
					s.name = w[4];
					s.entry = "Y".equals(w[5]);
					s.next = "-".equals(w[6]) ? null : w[6];
					s.title = rest(w, 7);
					s.seq = inv.stages.size() + 1;
					inv.stages.add(s);
					break;
				}
				case "system":
					inv.systems.put(w[1], rest(w, 2));
					break;
				case "subsystem": {
					Subsystem s = new Subsystem();
					s.system = w[1];
					s.name = w[2];
					s.title = rest(w, 3);
					inv.subsystems.add(s);
					break;
				}
				case "type": {
					Type t = new Type();
					t.system = w[1];
					t.name = w[2];
					t.ext = "-".equals(w[3]) ? "" : w[3];
					t.format = w[4];
					t.length = Integer.parseInt(w[5]);
					t.group = w[6];
					t.description = rest(w, 7);
					inv.types.add(t);
					break;
				}
				case "group": {
					Group g = new Group();
					g.system = w[1];
					g.type = w[2];
					g.name = w[3];
					g.outputs = "-".equals(w[4]) ? new ArrayList<String>() : Arrays.asList(w[4].split(","));
					g.description = rest(w, 5);
					inv.groups.add(g);
					break;
				}
				case "element": {
					String[] at = w[1].split("/");
					String[] ss = w[2].split("/");
					Element e = new Element();
					e.env = at[0];
					e.stage = at[1];
					e.system = ss[0];
					e.subsystem = ss[1];
					e.type = w[3];
					e.name = w[4];
					Type t = inv.type(e.system, e.type);
					if (t == null) {
						throw new IllegalArgumentException("no type " + e.type + " in system " + e.system);
					}
					e.procGroup = t.group;
					String[] head = w;
					StringBuilder text = new StringBuilder();
					for (i++; !lines.get(i).trim().equals("end"); i++) {
						String l = lines.get(i);
						if (l.startsWith("level ")) {
							addSeedLevel(e, head, 5, text);
							head = l.trim().split("\\s+");
							text.setLength(0);
						} else {
							text.append(l).append('\n');
						}
					}
					addSeedLevel(e, head, head == w ? 5 : 1, text);
					inv.elements.add(e);
					seeded.add(e);
					break;
				}
				case "signout":
					signouts.add(w);
					break;
				case "member": {
					StringBuilder text = new StringBuilder();
					for (i++; !lines.get(i).trim().equals("end"); i++) {
						text.append(lines.get(i)).append('\n');
					}
					inv.datasets.computeIfAbsent(w[1], k -> new TreeMap<String, byte[]>()).put(w[2],
							Text.bytes(text.toString()));
					break;
				}
				case "package": {
					StringBuilder text = new StringBuilder();
					for (i++; !lines.get(i).trim().equals("end"); i++) {
						text.append(lines.get(i)).append('\n');
					}
					inv.packages.seed(w[1], w[2].toUpperCase(), rest(w, 3), text.toString());
					break;
				}
				default:
					throw new IllegalArgumentException("unknown keyword " + w[0]);
				}
			} catch (RuntimeException ex) {
				throw new IOException(file + ":" + (i + 1) + ": " + ex.getMessage(), ex);
			}
		}
		for (String[] w : signouts) {
			String[] at = w[1].split("/");
			String[] ss = w[2].split("/");
			Element e = inv.element(at[0], at[1], ss[0], ss[1], w[3], w[4]);
			if (e == null) {
				throw new IOException(file + ": signout of an unknown element " + w[4]);
			}
			e.signout = w[5].toUpperCase();
		}
		for (Element e : seeded) {
			Element.Level l = e.current();
			Generator.generate(inv, e, l.date, l.user, l.ccid, l.comment);
			e.acted("ADD", l.date, l.user, l.ccid, l.comment, 0);
		}
		return inv;
	}

	/** Adds the level described by a header (date, user, ccid, comment from index at) */
	private static void addSeedLevel(Element e, String[] head, int at, StringBuilder text) {
		Instant date = LocalDateTime.parse(head[at]).toInstant(ZoneOffset.UTC);
		Element.append(e.levels, Text.bytes(text.toString()), date, head[at + 1].toUpperCase(), head[at + 2],
				rest(head, at + 3), false, null);
		e.updated = date;
	}

	private static String rest(String[] w, int from) {
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < w.length; i++) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(w[i]);
		}
		return sb.toString();
	}
}
