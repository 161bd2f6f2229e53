// Stand-in for the inventory server, which cannot be had here: the SCL parser.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Splits SCL text into statements and parses each into a {@link Statement}: action, object, name,
 * version and level, the FROM and TO clauses and the options. Keywords are accepted in the full and
 * the abbreviated forms listed in stubs/SOAP.md; values may be bare or quoted.
 */
final class Scl {

	/** A statement that cannot be parsed */
	static final class SclException extends Exception {
		private static final long serialVersionUID = 1L;

		SclException(String message) {
			super(message);
		}
	}

	private static final class Tok {
		final String text;
		final boolean quoted;

		Tok(String text, boolean quoted) {
			this.text = text;
			this.quoted = quoted;
		}
	}

	/** One parsed statement */
	static final class Statement {
		String action;
		String object;
		String name;
		String version;
		String level;
		final Map<String, String> from = new LinkedHashMap<String, String>();
		final Map<String, String> to = new LinkedHashMap<String, String>();
		final Map<String, String> options = new LinkedHashMap<String, String>();
		String text;

		boolean has(String option) {
			return options.containsKey(option);
		}

		/** An option's value, "" if not given; the text null (how the client writes none) reads as "" */
		String opt(String option) {
			String v = options.get(option);
			return v == null || v.equals("null") ? "" : v;
		}
	}

	/** Option phrases: key, whether a value follows, and the accepted word sequences */
	private static final Object[][] OPTIONS = {
			{ "CCID", true, new String[][] { { "CCI" }, { "CCID" } } },
			{ "COMMENT", true, new String[][] { { "COM" }, { "COMMENT" } } },
			{ "UPDATE", false, new String[][] { { "UPD" }, { "UPDATE" }, { "UPDATE", "IF", "PRESENT" } } },
			{ "BYPASS_GENERATE", false, new String[][] { { "BYPASS", "GENERATE", "PROCESSOR" }, { "BYP", "GEN", "PRO" },
					{ "BYP", "GEN", "PROC" } } },
			{ "OVERRIDE", false, new String[][] { { "OVERRIDE", "SIGNOUT" }, { "OVE", "SIGNO" }, { "OVE", "SIG" } } },
			{ "SIGNOUT_TO", true, new String[][] { { "SIGNOUT", "TO" }, { "SIGNO", "TO" }, { "SIG", "TO" } } },
			{ "NO_SIGNOUT", false, new String[][] { { "NO", "SIGNOUT" }, { "NOSIGNOUT" }, { "NOSIGNO" } } },
			{ "RETAIN", false, new String[][] { { "RETAIN", "SIGNOUT" }, { "RET", "SIGNO" } } },
			{ "GROUP", true, new String[][] { { "PRO", "GRO", "EQ" }, { "PRO", "GRO", "=" },
					{ "PROCESSOR", "GROUP", "EQ" }, { "PROCESSOR", "GROUP", "=" }, { "PRO", "GRO" },
					{ "PROCESSOR", "GROUP" } } },
			{ "COPYBACK", false, new String[][] { { "COP" }, { "COPYBACK" } } },
			{ "NOSOURCE", false, new String[][] { { "NOSO" }, { "NOSOURCE" } } },
			{ "BYPASS_DELETE", false, new String[][] { { "BYPASS", "ELEMENT", "DELETE" }, { "BYP", "ELE", "DEL" } } },
			{ "HISTORY", false, new String[][] { { "WITH", "HISTORY" }, { "WIT", "HIS" } } },
			{ "SYNC", false, new String[][] { { "SYNC" }, { "SYN" } } },
			{ "JUMP", false, new String[][] { { "JUMP" }, { "JUM" } } },
			{ "REPLACE", false, new String[][] { { "REPLACE", "MEMBER" }, { "REP", "MEM" } } },
			{ "NOCC", false, new String[][] { { "NOCC" } } },
			{ "SEARCH", false, new String[][] { { "SEARCH" }, { "SEA" } } },
			{ "NOSEARCH", false, new String[][] { { "NOSEARCH" }, { "NOSEA" }, { "NOS" } } },
			{ "RETURN_ALL", false, new String[][] { { "RETURN", "ALL" }, { "RET", "ALL" } } },
			{ "RETURN_FIRST", false, new String[][] { { "RETURN", "FIRST" }, { "RET", "FIR" }, { "RETURN", "FIR" } } },
			{ "PATH_LOGICAL", false, new String[][] { { "PAT", "LOG" }, { "PATH", "LOGICAL" } } },
			{ "PATH_PHYSICAL", false, new String[][] { { "PAT", "PHY" }, { "PATH", "PHYSICAL" } } } };

	/** Print kinds: the words after OPTIONS and the kind they name */
	private static final String[][] PRINT_KINDS = { { "ELEMENT|ELE", "BROWSE|BRO", "ELEMENT BROWSE" },
			{ "ELEMENT|ELE", "MASTER|MAS", "ELEMENT MASTER" }, { "ELEMENT|ELE", "HISTORY|HIS", "ELEMENT HISTORY" },
			{ "ELEMENT|ELE", "CHANGE|CHANGES|CHA", "ELEMENT CHANGE" },
			{ "ELEMENT|ELE", "SUMMARY|SUM", "ELEMENT SUMMARY" }, { "COMPONENT|COMP", "BROWSE|BRO", "COMPONENT BROWSE" },
			{ "COMPONENT|COMP", "HISTORY|HIS", "COMPONENT HISTORY" },
			{ "COMPONENT|COMP", "CHANGE|CHANGES|CHA", "COMPONENT CHANGE" },
			{ "COMPONENT|COMP", "SUMMARY|SUM", "COMPONENT SUMMARY" }, { "LISTING|LIS", null, "LISTING" },
			{ "BROWSE|BRO", null, "ELEMENT BROWSE" }, { "MASTER|MAS", null, "ELEMENT MASTER" },
			{ "HISTORY|HIS", null, "ELEMENT HISTORY" }, { "CHANGES|CHANGE|CHA", null, "ELEMENT CHANGE" },
			{ "SUMMARY|SUM", null, "ELEMENT SUMMARY" } };

	private Scl() {
	}

	/**
	 * Parses every statement of an SCL text. Lines with * in column 1 are comments.
	 */
	static List<Statement> parseAll(String text) throws SclException {
		List<Statement> out = new ArrayList<Statement>();
		StringBuilder clean = new StringBuilder();
		for (String line : text.split("\r?\n")) {
			if (!line.startsWith("*")) {
				clean.append(line).append('\n');
			}
		}
		List<Tok> current = new ArrayList<Tok>();
		StringBuilder raw = new StringBuilder();
		String s = clean.toString();
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
				continue;
			}
			int start = i;
			if (c == '\'' || c == '"') {
				StringBuilder v = new StringBuilder();
				i++;
				boolean closed = false;
				while (i < s.length()) {
					char d = s.charAt(i);
					if (d == c) {
						if (i + 1 < s.length() && s.charAt(i + 1) == c) {
							v.append(c);
							i += 2;
							continue;
						}
						i++;
						closed = true;
						break;
					}
					v.append(d);
					i++;
				}
				if (!closed) {
					throw new SclException("UNMATCHED QUOTE IN " + s.substring(start).trim());
				}
				current.add(new Tok(v.toString(), true));
				raw.append(s, start, i).append(' ');
				continue;
			}
			while (i < s.length() && !Character.isWhitespace(s.charAt(i)) && s.charAt(i) != '\''
					&& (s.charAt(i) != '"')) {
				i++;
			}
			String word = s.substring(start, i);
			boolean ends = false;
			if (word.equals(".")) {
				ends = true;
			} else if (word.endsWith(".")) {
				current.add(new Tok(word.substring(0, word.length() - 1), false));
				raw.append(word, 0, word.length() - 1).append(' ');
				ends = true;
			} else {
				current.add(new Tok(word, false));
				raw.append(word).append(' ');
			}
			if (ends) {
				if (current.isEmpty()) {
					throw new SclException("EMPTY STATEMENT");
				}
				out.add(parse(current, raw.toString().trim()));
				current = new ArrayList<Tok>();
				raw.setLength(0);
			}
		}
		if (!current.isEmpty()) {
			throw new SclException("STATEMENT NOT ENDED WITH A PERIOD: " + raw.toString().trim());
		}
		return out;
	}

	/** Parses text that must hold exactly one statement */
	static Statement parseOne(String text) throws SclException {
		List<Statement> all = parseAll(text == null ? "" : text);
		if (all.size() != 1) {
			throw new SclException(all.isEmpty() ? "NO SCL STATEMENT" : "ONLY ONE SCL STATEMENT IS ALLOWED PER REQUEST");
		}
		return all.get(0);
	}

	private static final class Cursor {
		final List<Tok> toks;
		int i;

		Cursor(List<Tok> toks) {
			this.toks = toks;
		}

		boolean end() {
			return i >= toks.size();
		}

		/** The word at offset k upper-cased, or null if quoted or past the end */
		String word(int k) {
			if (i + k >= toks.size() || toks.get(i + k).quoted) {
				return null;
			}
			return toks.get(i + k).text.toUpperCase(Locale.ROOT);
		}

		/** Consumes the words if the next tokens are they; each word may list alternatives with | */
		boolean accept(String... words) {
			for (int k = 0; k < words.length; k++) {
				String w = word(k);
				if (w == null || !alternative(words[k], w)) {
					return false;
				}
			}
			i += words.length;
			return true;
		}

		String value(String after) throws SclException {
			if (end()) {
				throw new SclException("A VALUE IS MISSING AFTER " + after);
			}
			return toks.get(i++).text;
		}

		String unexpected() {
			return "UNEXPECTED '" + toks.get(i).text + "'";
		}
	}

	private static boolean alternative(String alternatives, String word) {
		for (String a : alternatives.split("\\|")) {
			if (a.equals(word)) {
				return true;
			}
		}
		return false;
	}

	private static Statement parse(List<Tok> toks, String text) throws SclException {
		Statement st = new Statement();
		st.text = text + " .";
		Cursor c = new Cursor(toks);
		if (c.accept("ADD")) {
			st.action = "ADD";
		} else if (c.accept("UPDATE|UPD")) {
			st.action = "UPDATE";
		} else if (c.accept("DELETE|DEL")) {
			st.action = "DELETE";
		} else if (c.accept("GENERATE|GEN")) {
			st.action = "GENERATE";
		} else if (c.accept("MOVE|MOV")) {
			st.action = "MOVE";
		} else if (c.accept("SIGNIN|SIGNI")) {
			st.action = "SIGNIN";
		} else if (c.accept("TRANSFER|TRA")) {
			st.action = "TRANSFER";
		} else if (c.accept("RETRIEVE|RET")) {
			st.action = "RETRIEVE";
		} else if (c.accept("PRINT|PRI")) {
			st.action = "PRINT";
		} else if (c.accept("LIST|LIS")) {
			st.action = "LIST";
		} else {
			throw new SclException("UNKNOWN ACTION '" + toks.get(0).text + "'");
		}

		if (st.action.equals("LIST")) {
			if (c.accept("SUBSYSTEM|SUB")) {
				st.object = "SUBSYSTEM";
			} else if (c.accept("STAGE|STA")) {
				st.object = "STAGE";
			} else if (c.accept("TYPE|TYP")) {
				st.object = "TYPE";
			} else if (c.accept("PROCESSOR|PRO", "GROUP|GRO")) {
				st.object = "GROUP";
			} else if (c.accept("ELEMENT|ELE")) {
				st.object = "ELEMENT";
			} else {
				throw new SclException("LIST OF WHAT? " + (c.end() ? "" : c.unexpected()));
			}
		} else if (st.action.equals("PRINT") && c.accept("MEMBER|MEM")) {
			st.object = "MEMBER";
		} else if (c.accept("ELEMENT|ELE")) {
			st.object = "ELEMENT";
		} else {
			throw new SclException(st.action + " NEEDS THE KEYWORD ELEMENT" + (c.end() ? "" : ", " + c.unexpected()));
		}
		st.name = c.value(st.action + " " + st.object);

		while (!c.end()) {
			if (c.accept("VERSION|VER")) {
				st.version = c.value("VERSION");
			} else if (c.accept("LEVEL|LEV")) {
				st.level = c.value("LEVEL");
			} else if (c.accept("FROM")) {
				location(c, st.from, "FROM");
			} else if (c.accept("TO")) {
				location(c, st.to, "TO");
			} else if (c.accept("OPTIONS|OPTION|OPT")) {
				options(c, st);
			} else {
				throw new SclException(c.unexpected() + " IN " + st.action + " " + st.object);
			}
		}
		if (st.version != null && st.level == null || st.version == null && st.level != null) {
			throw new SclException("VERSION AND LEVEL MUST BE GIVEN TOGETHER");
		}
		return st;
	}

	private static void location(Cursor c, Map<String, String> into, String clause) throws SclException {
		int start = c.i;
		while (!c.end()) {
			String key;
			if (c.accept("ENVIRONMENT|ENV")) {
				key = "ENV";
			} else if (c.accept("SYSTEM|SYS")) {
				key = "SYS";
			} else if (c.accept("SUBSYSTEM|SUB")) {
				key = "SUB";
			} else if (c.accept("TYPE|TYP")) {
				key = "TYP";
			} else if (c.accept("STAGE|STA")) {
				key = "STA";
			} else if (c.accept("DSNAME|DSN|DATASET")) {
				key = "DSN";
			} else if (c.accept("MEMBER|MEM")) {
				key = "MEM";
			} else if (c.accept("PATH")) {
				key = "PATH";
			} else if (c.accept("LFSFILE|LFS")) {
				key = "LFSFILE";
			} else if (c.accept("USSFILE")) {
				key = "USSFILE";
			} else if (c.accept("HFSFILE")) {
				key = "HFSFILE";
			} else if (c.accept("ATTACHMENT|ATT")) {
				key = "ATTACHMENT";
			} else if (c.accept("ELEMENT|ELE")) {
				key = "ELEMENT";
			} else {
				break;
			}
			into.put(key, c.value(key));
		}
		if (c.i == start) {
			throw new SclException(clause + " WITHOUT A LOCATION" + (c.end() ? "" : ", " + c.unexpected()));
		}
	}

	private static void options(Cursor c, Statement st) throws SclException {
		outer: while (!c.end()) {
			for (Object[] option : OPTIONS) {
				for (String[] words : (String[][]) option[2]) {
					if (c.accept(words)) {
						String key = (String) option[0];
						st.options.put(key, (Boolean) option[1] ? c.value(String.join(" ", words)) : "");
						continue outer;
					}
				}
			}
			for (String[] kind : PRINT_KINDS) {
				if (kind[1] == null ? c.accept(kind[0]) : c.accept(kind[0], kind[1])) {
					st.options.put("PRINT", kind[2]);
					continue outer;
				}
			}
			throw new SclException(c.unexpected() + " IS NOT AN OPTION OF " + st.action);
		}
	}
}
