// Stand-in for the inventory server, which cannot be had here: an element and its levels.
package standin;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

/**
 * One element at one location: its source levels, its component list levels, the outputs of its last
 * generate and the traces of the last actions.
 */
final class Element {

	/** One level of a text (element source or component list) */
	static final class Level {
		final int vv;
		final int ll;
		final Instant date;
		final String user;
		final String ccid;
		final String comment;
		final boolean sync;
		final byte[] data;
		final int inserts;
		final int deletes;
		/** For a component list level: the element VVLL it was made from */
		final String fromVvll;

		Level(int vv, int ll, Instant date, String user, String ccid, String comment, boolean sync, byte[] data,
				int inserts, int deletes, String fromVvll) {
			this.vv = vv;
			this.ll = ll;
			this.date = date;
			this.user = user;
			this.ccid = ccid;
			this.comment = comment;
			this.sync = sync;
			this.data = data;
			this.inserts = inserts;
			this.deletes = deletes;
			this.fromVvll = fromVvll;
		}

		String vvll() {
			return Text.two(vv) + Text.two(ll);
		}

		int stmts() {
			return Text.lines(data).size();
		}
	}

	/**
	 * Appends a level holding data to levels: version 01 level 00 for the first one, else the next
	 * level of the last one's version. Inserted and deleted lines are counted against the last level.
	 */
	static Level append(List<Level> levels, byte[] data, Instant date, String user, String ccid, String comment,
			boolean sync, String fromVvll) {
		int vv = 1;
		int ll = 0;
		int inserts;
		int deletes = 0;
		if (levels.isEmpty()) {
			inserts = Text.lines(data).size();
		} else {
			Level last = levels.get(levels.size() - 1);
			vv = last.vv;
			ll = Math.min(last.ll + 1, 99);
			inserts = 0;
			for (int[] op : Text.diff(Text.lines(last.data), Text.lines(data))) {
				if (op[0] < 0) {
					inserts++;
				} else if (op[1] < 0) {
					deletes++;
				}
			}
		}
		Level level = new Level(vv, ll, date, user, ccid, comment, sync, data, inserts, deletes, fromVvll);
		levels.add(level);
		return level;
	}

	String name;
	String type;
	String env;
	String stage;
	String system;
	String subsystem;
	String procGroup;
	String signout = "";
	boolean nosource;
	List<Level> levels = new ArrayList<Level>();
	List<Level> components = new ArrayList<Level>();
	Instant updated;

	/** Listing of the last generate, each line with its carriage control character; null if none */
	String listing;
	/** Load module text of the last generate; null if none */
	String loadModule;

	String lastAction = "";
	Instant lastActionDate;
	String lastActionUser = "";
	String lastActionCcid = "";
	String lastActionComment = "";
	int lastActionRc;

	Instant generateDate;
	String generateUser = "";
	String generateCcid = "";
	String generateComment = "";
	int procRc = -1;
	boolean procFailed;

	Instant moveDate;
	String moveUser = "";

	Instant retrieveDate;
	String retrieveUser = "";
	String retrieveCcid = "";
	String retrieveComment = "";
	String retrieveTo = "";
	String retrieveFile = "";

	/** Where the source of the last update came from */
	String fromEnv = "";
	String fromSystem = "";
	String fromSubsystem = "";
	String fromName = "";
	String fromType = "";
	String fromStageNum = "";
	String fromAction = "";
	String fromVvll = "";
	String fromPath = "";
	String fromFile = "";

	/** Package that locks the element, "" if none */
	String pkgId = "";
	Instant lockedDate;

	Level current() {
		return levels.get(levels.size() - 1);
	}

	/** The level with this VVLL, or null */
	Level level(String vvll) {
		for (Level l : levels) {
			if (l.vvll().equals(vvll)) {
				return l;
			}
		}
		return null;
	}

	String key() {
		return env + "/" + stage + "/" + system + "/" + subsystem + "/" + type + "/" + name;
	}

	String location() {
		return env + "/" + stage + "/" + system + "/" + subsystem + "/" + type;
	}

	/** Records the action as the last one done to the element */
	void acted(String action, Instant when, String user, String ccid, String comment, int rc) {
		lastAction = action;
		lastActionDate = when;
		lastActionUser = user;
		lastActionCcid = ccid == null ? "" : ccid;
		lastActionComment = comment == null ? "" : comment;
		lastActionRc = rc;
		updated = when;
	}

	/** A copy of this element (levels shared, they never change) at another location */
	Element copyTo(String env, String stage, String system, String subsystem, String name) {
		Element e = new Element();
		e.name = name;
		e.type = type;
		e.env = env;
		e.stage = stage;
		e.system = system;
		e.subsystem = subsystem;
		e.procGroup = procGroup;
		e.nosource = nosource;
		e.levels = new ArrayList<Level>(levels);
		e.components = new ArrayList<Level>(components);
		e.listing = listing;
		e.loadModule = loadModule;
		e.generateDate = generateDate;
		e.generateUser = generateUser;
		e.generateCcid = generateCcid;
		e.generateComment = generateComment;
		e.procRc = procRc;
		e.procFailed = procFailed;
		e.updated = updated;
		return e;
	}
}
