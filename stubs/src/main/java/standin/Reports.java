// Stand-in for the inventory server, which cannot be had here: the element print reports.
package standin;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the reports of PRINT ELEMENT: browse, change, history, summary and master of the element's
 * source, the listing of its last generate, and the same reports of its component list. Every report
 * but the master and the listing starts with the table of the levels shown, whose header reads VVLL at
 * columns 3-6, ended by a line that is not a level, before any text lines follow.
 */
final class Reports {

	/** A report, or the reason there is none */
	static final class Printed {
		String text;
		String error;
	}

	/** A line of a text with the level that inserted it and the one that deleted it (null if alive) */
	private static final class Tagged {
		final String text;
		final String inserted;
		String deleted;

		Tagged(String text, String inserted) {
			this.text = text;
			this.inserted = inserted;
		}
	}

	private Reports() {
	}

	/**
	 * The report of the given kind.
	 * 
	 * @param vvll the element level to report up to, null for the current one
	 * @param nocc true to leave out the carriage control column
	 */
	static Printed print(Inventory inv, Element e, String kind, String vvll, boolean nocc) {
		Printed p = new Printed();
		Instant now = Instant.now();
		String upTo = vvll == null ? e.current().vvll() : vvll;
		if (e.level(upTo) == null) {
			p.error = "LEVEL " + upTo + " OF ELEMENT " + e.name + " NOT FOUND AT " + e.location();
			return p;
		}
		StringBuilder sb = new StringBuilder();
		if (kind.equals("LISTING")) {
			if (e.listing == null) {
				p.error = "ELEMENT " + e.name + " AT " + e.location() + " HAS NO LISTING: IT WAS NOT GENERATED, OR ITS PROCESSOR GROUP "
						+ e.procGroup + " WRITES NONE";
				return p;
			}
			for (String line : Text.lines(Text.bytes(e.listing))) {
				sb.append(nocc ? (line.isEmpty() ? "" : line.substring(1)) : line).append('\n');
			}
			p.text = sb.toString();
			return p;
		}
		header(sb, inv, e, kind, now);
		boolean component = kind.startsWith("COMPONENT");
		List<Element.Level> levels = new ArrayList<Element.Level>();
		if (component) {
			boolean current = upTo.equals(e.current().vvll());
			for (Element.Level l : e.components) {
				if (current || l.fromVvll.compareTo(upTo) <= 0) {
					levels.add(l);
				}
			}
			if (levels.isEmpty()) {
				p.error = "ELEMENT " + e.name + " AT " + e.location() + " HAS NO COMPONENT LIST"
						+ (e.components.isEmpty() ? "" : " FOR LEVEL " + upTo);
				return p;
			}
		} else {
			for (Element.Level l : e.levels) {
				levels.add(l);
				if (l.vvll().equals(upTo)) {
					break;
				}
			}
		}
		boolean binary = !component && "B".equals(inv.type(e.system, e.type).format);
		switch (kind) {
		case "ELEMENT MASTER":
			master(sb, inv, e);
			break;
		case "ELEMENT SUMMARY":
		case "COMPONENT SUMMARY":
			table(sb, levels, component);
			break;
		case "ELEMENT BROWSE":
			table(sb, levels, false);
			Element.Level last = levels.get(levels.size() - 1);
			sb.append("   SOURCE OF LEVEL ").append(last.vvll()).append(e.nosource ? " (THE ELEMENT HAS NO SOURCE)" : "")
					.append('\n');
			if (binary) {
				sb.append("   BINARY ELEMENT OF ").append(last.data.length).append(" BYTES, NOT SHOWN\n");
			} else if (!e.nosource) {
				for (Tagged t : history(inv, e, levels, false)) {
					if (t.deleted == null) {
						sb.append("   ").append(t.inserted).append("  ").append(t.text).append('\n');
					}
				}
			}
			break;
		case "COMPONENT BROWSE":
			table(sb, levels, true);
			sb.append("   COMPONENTS OF LEVEL ").append(levels.get(levels.size() - 1).vvll()).append('\n');
			sb.append(Generator.render(inv, e, levels.get(levels.size() - 1)));
			break;
		case "ELEMENT HISTORY":
		case "COMPONENT HISTORY":
			table(sb, levels, component);
			sb.append("   LINES OF ALL LEVELS: INSERTED AT, DELETED AT\n");
			if (binary) {
				sb.append("   BINARY ELEMENT, LINES NOT SHOWN\n");
			} else {
				for (Tagged t : history(inv, e, levels, component)) {
					sb.append("   ").append(t.inserted).append(' ').append(t.deleted == null ? "    " : t.deleted).append("  ")
							.append(t.text).append('\n');
				}
			}
			break;
		case "ELEMENT CHANGE":
		case "COMPONENT CHANGE":
			table(sb, levels, component);
			String at = levels.get(levels.size() - 1).vvll();
			sb.append("   CHANGES MADE AT LEVEL ").append(at).append(": I INSERTED, D DELETED\n");
			if (binary) {
				sb.append("   BINARY ELEMENT, LINES NOT SHOWN\n");
			} else {
				for (Tagged t : history(inv, e, levels, component)) {
					if (at.equals(t.deleted)) {
						sb.append("   ").append(at).append(" D  ").append(t.text).append('\n');
					} else if (at.equals(t.inserted)) {
						sb.append("   ").append(at).append(" I  ").append(t.text).append('\n');
					}
				}
			}
			break;
		default:
			p.error = "PRINT OPTION " + kind + " IS NOT SUPPORTED";
			return p;
		}
		if (nocc) {
			p.text = sb.toString();
		} else {
			StringBuilder cc = new StringBuilder();
			boolean first = true;
			for (String line : Text.lines(Text.bytes(sb.toString()))) {
				cc.append(first ? '1' : ' ').append(line).append('\n');
				first = false;
			}
			p.text = cc.toString();
		}
		return p;
	}

	private static void header(StringBuilder sb, Inventory inv, Element e, String kind, Instant now) {
		Inventory.Stage s = inv.stage(e.env, e.stage);
		sb.append(" ").append(kind).append(" REPORT").append("    ").append(Text.day(now)).append(' ')
				.append(Text.time(now)).append('\n');
		sb.append(" ELEMENT ").append(e.name).append("   TYPE ").append(e.type).append("   PROCESSOR GROUP ")
				.append(e.procGroup).append('\n');
		sb.append(" LOCATION ").append(e.env).append('/').append(e.stage).append(" (").append(s.name).append(")   SYSTEM ")
				.append(e.system).append("   SUBSYSTEM ").append(e.subsystem).append('\n');
		sb.append(" SIGNED OUT TO ").append(e.signout.isEmpty() ? "NOBODY" : e.signout).append("   CURRENT VVLL ")
				.append(e.current().vvll()).append('\n');
		sb.append('\n');
	}

	private static void table(StringBuilder sb, List<Element.Level> levels, boolean component) {
		sb.append("   VVLL SYNC USER     DATE    TIME    STMTS  INSERTS  DELETES CCID         ")
				.append(component ? "FROM " : "").append("COMMENT\n");
		sb.append("   ---- ---- -------- ------- ----- -------- -------- -------- ------------ ")
				.append(component ? "---- " : "").append("----------------------------------------\n");
		int inserts = 0;
		int deletes = 0;
		for (Element.Level l : levels) {
			sb.append("   ").append(l.vvll()).append(' ').append(l.sync ? "SYNC" : "    ").append(' ')
					.append(Text.pad(l.user, 8)).append(' ').append(Text.day(l.date)).append(' ').append(Text.time(l.date))
					.append(' ').append(Text.right(Integer.toString(l.stmts()), 8)).append(' ')
					.append(Text.right(Integer.toString(l.inserts), 8)).append(' ')
					.append(Text.right(Integer.toString(l.deletes), 8)).append(' ').append(Text.pad(l.ccid, 12)).append(' ')
					.append(component ? l.fromVvll + " " : "").append(l.comment).append('\n');
			inserts += l.inserts;
			deletes += l.deletes;
		}
		sb.append("   END OF LEVELS: ").append(levels.size()).append(" SHOWN, ").append(inserts).append(" LINES INSERTED, ")
				.append(deletes).append(" DELETED\n\n");
	}

	private static void master(StringBuilder sb, Inventory inv, Element e) {
		Inventory.Stage s = inv.stage(e.env, e.stage);
		Element.Level cur = e.current();
		Element.Level base = e.levels.get(0);
		sb.append(" ELEMENT MASTER RECORD\n");
		field(sb, "ELEMENT", e.name);
		field(sb, "ENVIRONMENT", e.env);
		field(sb, "STAGE", e.stage + " " + s.name + " (STAGE NUMBER " + s.number + ", MAP POSITION " + s.seq + ")");
		field(sb, "SYSTEM", e.system);
		field(sb, "SUBSYSTEM", e.subsystem);
		field(sb, "TYPE", e.type);
		field(sb, "PROCESSOR GROUP", e.procGroup);
		field(sb, "CURRENT VVLL", cur.vvll() + "  " + Text.day(cur.date) + " " + Text.time(cur.date) + "  BY " + cur.user);
		field(sb, "BASE VVLL", base.vvll() + "  " + Text.day(base.date) + " " + Text.time(base.date) + "  BY " + base.user);
		field(sb, "LEVELS", Integer.toString(e.levels.size()));
		field(sb, "STATEMENTS", Integer.toString(cur.stmts()));
		field(sb, "NO SOURCE", e.nosource ? "Y" : "N");
		field(sb, "SIGNED OUT TO", e.signout);
		field(sb, "LAST ACTION", e.lastAction + (e.lastActionDate == null ? ""
				: "  " + Text.day(e.lastActionDate) + " " + Text.time(e.lastActionDate) + "  BY " + e.lastActionUser
						+ "  RC " + String.format("%04d", e.lastActionRc)));
		field(sb, "LAST ACTION CCID", e.lastActionCcid);
		field(sb, "LAST ACTION COMMENT", e.lastActionComment);
		field(sb, "GENERATED", e.generateDate == null ? ""
				: Text.day(e.generateDate) + " " + Text.time(e.generateDate) + "  BY " + e.generateUser + "  PROCESSOR RC "
						+ String.format("%04d", e.procRc) + (e.procFailed ? "  *FAILED*" : ""));
		field(sb, "COMPONENT LIST VVLL",
				e.components.isEmpty() ? "" : e.components.get(e.components.size() - 1).vvll());
		field(sb, "MOVED", e.moveDate == null ? "" : Text.day(e.moveDate) + " " + Text.time(e.moveDate) + "  BY " + e.moveUser);
		field(sb, "RETRIEVED", e.retrieveDate == null ? ""
				: Text.day(e.retrieveDate) + " " + Text.time(e.retrieveDate) + "  BY " + e.retrieveUser);
		field(sb, "FROM", e.fromAction.isEmpty() ? ""
				: e.fromAction + " " + (e.fromEnv.isEmpty() ? e.fromPath + " " + e.fromFile
						: e.fromEnv + "/" + e.fromStageNum + "/" + e.fromSystem + "/" + e.fromSubsystem + "/" + e.fromType + "/"
								+ e.fromName + " VVLL " + e.fromVvll));
		field(sb, "LOCKED BY PACKAGE", e.pkgId);
	}

	private static void field(StringBuilder sb, String name, String value) {
		StringBuilder dots = new StringBuilder(name).append(' ');
		while (dots.length() < 22) {
			dots.append('.');
		}
		sb.append("   ").append(dots).append(' ').append(value).append('\n');
	}

	/** The lines of the levels in order, each with the level that inserted it and the one that deleted it */
	private static List<Tagged> history(Inventory inv, Element e, List<Element.Level> levels, boolean component) {
		List<Tagged> all = new ArrayList<Tagged>();
		List<Tagged> alive = new ArrayList<Tagged>();
		for (Element.Level level : levels) {
			List<String> now = component ? Text.lines(Text.bytes(Generator.render(inv, e, level))) : Text.lines(level.data);
			List<Tagged> next = new ArrayList<Tagged>();
			int p = 0;
			for (int[] op : Text.diff(textOf(alive), now)) {
				if (op[0] >= 0) {
					Tagged t = alive.get(op[0]);
					while (all.get(p) != t) {
						next.add(all.get(p++));
					}
					next.add(all.get(p++));
					if (op[1] < 0) {
						t.deleted = level.vvll();
					}
				} else {
					next.add(new Tagged(now.get(op[1]), level.vvll()));
				}
			}
			while (p < all.size()) {
				next.add(all.get(p++));
			}
			all = next;
			alive = new ArrayList<Tagged>();
			for (Tagged t : all) {
				if (t.deleted == null) {
					alive.add(t);
				}
			}
		}
		return all;
	}

	private static List<String> textOf(List<Tagged> tagged) {
		List<String> out = new ArrayList<String>();
		for (Tagged t : tagged) {
			out.add(t.text);
		}
		return out;
	}
}
