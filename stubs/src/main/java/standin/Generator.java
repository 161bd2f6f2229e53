// Stand-in for the inventory server, which cannot be had here: the generate processor.
package standin;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

/**
 * Runs the generate processor of an element's processor group: resolves the copybooks its source
 * names (COPY, ++INCLUDE, -INC) from its stage up the map, writes a listing and a load module when the
 * group has those outputs, and records a new component list level when the components changed.
 * <p>
 * Component list levels are stored with the placeholders {LIB} (system.environment.STGid of the
 * element), {ENV}, {STG} and {NUM}, filled with the element's location when printed, so that the list
 * follows the element when it moves.
 */
final class Generator {

	static final String INPUT_HEADER = " ---------------------------   INPUT COMPONENTS   ------------------------------";
	static final String OUTPUT_HEADER = " ---------------------------  OUTPUT COMPONENTS  -------------------------------";
	static final String END_LINE = " -------------------------------------------------------------------------------";
	private static final String COLUMNS = "     MEMBER   VVLL DATE    TIME  SYSTEM   SUBSYS   ELEMENT  TYPE     S N ENV";

	private static final Pattern INCLUDE = Pattern
			.compile("(?:\\bCOPY|\\+\\+INCLUDE|-INC)\\s+([A-Za-z0-9#@$][A-Za-z0-9#@$_-]*)");

	/** Outcome of a generate */
	static final class Result {
		int rc;
		final List<String> messages = new ArrayList<String>();
	}

	private Generator() {
	}

	/**
	 * Generates the element in place. The element's processor group must exist.
	 */
	static Result generate(Inventory inv, Element e, Instant when, String user, String ccid, String comment) {
		Result r = new Result();
		Inventory.Group group = inv.group(e.system, e.type, e.procGroup);
		Inventory.Stage stage = inv.stage(e.env, e.stage);
		Element.Level level = e.current();
		byte[] source = level.data;
		if (e.nosource) {
			Element up = inv.upTheMap(stage, e.system, e.subsystem, e.type, e.name);
			source = up == null ? new byte[0] : up.current().data;
		}
		List<String> lines = Text.lines(source);
		boolean text = !"B".equals(inv.type(e.system, e.type).format);

		// copybooks named by the source, each resolved once
		Map<String, Element> includes = new LinkedHashMap<String, Element>();
		List<String> missing = new ArrayList<String>();
		if (text) {
			for (String line : lines) {
				Matcher m = INCLUDE.matcher(line);
				while (m.find()) {
					String member = m.group(1);
					if (!includes.containsKey(member) && !missing.contains(member)) {
						Element found = resolve(inv, stage, e, member);
						if (found == null) {
							missing.add(member);
						} else {
							includes.put(member, found);
						}
					}
				}
			}
		}
		r.rc = missing.isEmpty() ? 0 : 12;

		List<String> outputs = group == null ? new ArrayList<String>() : group.outputs;
		r.messages.add("PROCESSOR GROUP " + e.procGroup + " GENERATE STARTED FOR " + e.name + " VVLL " + level.vvll());
		for (Map.Entry<String, Element> inc : includes.entrySet()) {
			Element c = inc.getValue();
			r.messages.add("COMPONENT " + inc.getKey() + " FOUND AT " + c.location() + " VVLL " + c.current().vvll());
		}
		for (String member : missing) {
			r.messages.add("COMPONENT " + member + " NOT FOUND FROM " + e.env + "/" + e.stage + " UP THE MAP");
		}

		if (outputs.contains("LISTING")) {
			e.listing = listing(inv, e, stage, group, level, lines, includes, missing, when, user, ccid, r.rc, text);
		} else {
			e.listing = null;
		}
		if (outputs.contains("LOADLIB") && r.rc == 0) {
			CRC32 crc = new CRC32();
			crc.update(source);
			e.loadModule = "LOAD MODULE " + e.name + "\n" + "LINKED " + Text.day(when) + " " + Text.time(when) + " BY " + user
					+ "\n" + "FROM ELEMENT " + e.name + " VVLL " + level.vvll() + " TYPE " + e.type + "\n"
					+ "SOURCE STATEMENTS " + lines.size() + "  SOURCE BYTES " + source.length + "  CHECKSUM "
					+ String.format("%08X", crc.getValue()) + "\n";
		} else if (outputs.contains("LOADLIB")) {
			e.loadModule = null;
		}
		if (!outputs.isEmpty()) {
			String list = components(inv, e, level, includes, outputs);
			recordComponents(e, list, level, when, user, ccid, comment);
		}

		e.generateDate = when;
		e.generateUser = user;
		e.generateCcid = ccid == null ? "" : ccid;
		e.generateComment = comment == null ? "" : comment;
		e.procRc = r.rc;
		e.procFailed = r.rc > 8;
		r.messages.add("PROCESSOR GROUP " + e.procGroup + " ENDED WITH RETURN CODE " + String.format("%04d", r.rc)
				+ (e.listing != null ? ", LISTING WRITTEN" : "") + (e.loadModule != null && r.rc == 0 ? ", LOAD MODULE WRITTEN" : ""));
		return r;
	}

	/** The copybook element of that name in the element's system, at its stage or up the map */
	private static Element resolve(Inventory inv, Inventory.Stage stage, Element e, String member) {
		List<Inventory.Stage> route = new ArrayList<Inventory.Stage>();
		route.add(stage);
		route.addAll(inv.upTheMap(stage));
		for (Inventory.Stage s : route) {
			Element other = null;
			for (Element c : inv.elements) {
				if (c != e && c.name.equals(member) && c.system.equals(e.system) && c.env.equals(s.env)
						&& c.stage.equals(s.id) && !c.nosource) {
					if (other == null || c.subsystem.equals(e.subsystem)) {
						other = c;
					}
				}
			}
			if (other != null) {
				return other;
			}
		}
		return null;
	}

	private static String listing(Inventory inv, Element e, Inventory.Stage stage, Inventory.Group group,
			Element.Level level, List<String> lines, Map<String, Element> includes, List<String> missing, Instant when,
			String user, String ccid, int rc, boolean text) {
		StringBuilder sb = new StringBuilder();
		sb.append("1  GENERATE LISTING OF ELEMENT ").append(e.name).append("    ").append(Text.day(when)).append(' ')
				.append(Text.time(when)).append("    PAGE 1\n");
		sb.append("   LOCATION ").append(e.env).append('/').append(e.stage).append(' ').append(stage.name).append("  ")
				.append(e.system).append('/').append(e.subsystem).append("  TYPE ").append(e.type)
				.append("  PROCESSOR GROUP ").append(e.procGroup).append(group == null ? "" : " (" + group.description + ")")
				.append('\n');
		sb.append("   ELEMENT VVLL ").append(level.vvll()).append("  GENERATED BY ").append(user).append("  CCID ")
				.append(ccid == null ? "" : ccid).append(e.nosource ? "  SOURCE FROM UP THE MAP (NO SOURCE)" : "")
				.append('\n');
		sb.append("0  LINE    SOURCE\n");
		if (text) {
			int n = 0;
			for (String line : lines) {
				sb.append("   ").append(String.format("%06d", ++n)).append("  ").append(line).append('\n');
			}
		} else {
			sb.append("   BINARY SOURCE NOT LISTED\n");
		}
		if (!includes.isEmpty() || !missing.isEmpty()) {
			sb.append("0  COMPONENTS\n");
		}
		for (Map.Entry<String, Element> inc : includes.entrySet()) {
			Element c = inc.getValue();
			sb.append("   ").append(inc.getKey()).append(" RESOLVED FROM ")
					.append(Inventory.library(c.system, c.env, c.stage, c.type)).append(" VVLL ")
					.append(c.current().vvll()).append('\n');
		}
		for (String member : missing) {
			sb.append("   ").append(member).append(" NOT FOUND   *** ERROR ***\n");
		}
		sb.append("0  STATEMENTS ").append(lines.size()).append("  ERRORS ").append(missing.size())
				.append("  HIGHEST RETURN CODE ").append(String.format("%04d", rc)).append('\n');
		return sb.toString();
	}

	/** The component list text of this generate, with the location placeholders */
	private static String components(Inventory inv, Element e, Element.Level level, Map<String, Element> includes,
			List<String> outputs) {
		StringBuilder sb = new StringBuilder();
		sb.append(INPUT_HEADER).append('\n');
		sb.append("   STEP: COMPILE  DD=SYSIN    VOL=VOL001 DSN={LIB}.").append(e.type).append('\n');
		sb.append(COLUMNS).append('\n');
		sb.append(component(e.name, level, e.system, e.subsystem, e.name, e.type, "{STG}", "{NUM}", "{ENV}"));
		String lastLib = null;
		for (Map.Entry<String, Element> inc : includes.entrySet()) {
			Element c = inc.getValue();
			String lib = Inventory.library(c.system, c.env, c.stage, c.type);
			if (!lib.equals(lastLib)) {
				sb.append("   STEP: COMPILE  DD=SYSLIB   VOL=VOL001 DSN=").append(lib).append('\n');
				sb.append(COLUMNS).append('\n');
				lastLib = lib;
			}
			Inventory.Stage s = inv.stage(c.env, c.stage);
			sb.append(component(inc.getKey(), c.current(), c.system, c.subsystem, c.name, c.type, c.stage,
					Integer.toString(s.number), c.env));
		}
		sb.append(OUTPUT_HEADER).append('\n');
		if (outputs.contains("LOADLIB")) {
			sb.append("   STEP: LKED     DD=SYSLMOD  VOL=VOL002 DSN={LIB}.LOADLIB\n");
			sb.append("   %  ").append(e.name).append('\n');
		}
		if (outputs.contains("LISTING")) {
			sb.append("   STEP: COMPILE  DD=SYSPRINT VOL=VOL002 DSN={LIB}.LISTING\n");
			sb.append("   %  ").append(e.name).append('\n');
		}
		sb.append(END_LINE).append('\n');
		return sb.toString();
	}

	private static String component(String member, Element.Level l, String system, String subsystem, String element,
			String type, String stage, String number, String env) {
		return "   %  " + Text.pad(member, 8) + " " + l.vvll() + " " + Text.day(l.date) + " " + Text.time(l.date) + " "
				+ Text.pad(system, 8) + " " + Text.pad(subsystem, 8) + " " + Text.pad(element, 8) + " "
				+ Text.pad(type, 8) + " " + stage + " " + number + " " + env + "\n";
	}

	/**
	 * Adds a component list level unless the components are those of the last level. A component line
	 * is marked % when it is new or changed at this level, = when it was in the last level.
	 */
	private static void recordComponents(Element e, String list, Element.Level level, Instant when, String user,
			String ccid, String comment) {
		List<String> previous = new ArrayList<String>();
		if (!e.components.isEmpty()) {
			for (String l : Text.lines(e.components.get(e.components.size() - 1).data)) {
				previous.add(unmarked(l));
			}
		}
		StringBuilder marked = new StringBuilder();
		List<String> now = new ArrayList<String>();
		for (String l : Text.lines(Text.bytes(list))) {
			String u = unmarked(l);
			now.add(u);
			if (l.startsWith("   %  ")) {
				l = "   " + (previous.contains(u) ? '=' : '%') + l.substring(4);
			}
			marked.append(l).append('\n');
		}
		if (!now.equals(previous)) {
			Element.append(e.components, Text.bytes(marked.toString()), when, user, ccid, comment, false, level.vvll());
		}
	}

	private static String unmarked(String line) {
		return line.startsWith("   ") && line.length() > 4 ? "   ?" + line.substring(4) : line;
	}

	/** A component list level with the element's location filled in */
	static String render(Inventory inv, Element e, Element.Level l) {
		Inventory.Stage s = inv.stage(e.env, e.stage);
		return new String(l.data, java.nio.charset.StandardCharsets.ISO_8859_1)
				.replace("{LIB}", e.system + "." + e.env + "." + Inventory.qualifier(e.stage)).replace("{ENV}", e.env)
				.replace("{STG}", e.stage).replace("{NUM}", Integer.toString(s.number));
	}
}
