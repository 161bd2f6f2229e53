package com.ca.endevor.core.utils;

import java.util.Vector;

/**
 * Splits one line of a comma separated extract into its fields.
 */
public class CSVParse {

	private static final char SEPARATOR = ',';
	private static final char QUOTE = '"';

	/**
	 * Parses one CSV line. Fields are separated by commas and may be enclosed in double quotes; a
	 * quoted field may hold commas, and a doubled quote inside it stands for one quote character.
	 * The enclosing quotes are removed and the text is otherwise kept as it is, blanks included.
	 * An empty line gives one empty field, and n commas give n + 1 fields.
	 * 
	 * @param line one line of the extract, without its line terminator
	 * @return the fields in column order
	 * @throws IllegalArgumentException if a quoted field is not closed, or if text follows the
	 *             closing quote of a field
	 */
	public static Vector<String> parseLine(String line) {
		Vector<String> fields = new Vector<String>();
		StringBuilder field = new StringBuilder();
		int length = line.length();
		int i = 0;
		while (true) {
			field.setLength(0);
			if (i < length && line.charAt(i) == QUOTE) {
				// quoted field: read up to the closing quote
				i++;
				boolean closed = false;
				while (i < length) {
					char c = line.charAt(i);
					if (c == QUOTE) {
						if (i + 1 < length && line.charAt(i + 1) == QUOTE) {
							field.append(QUOTE);
							i += 2;
						} else {
							i++;
							closed = true;
							break;
						}
					} else {
						field.append(c);
						i++;
					}
				}
				if (!closed) {
					throw new IllegalArgumentException("Unterminated quoted field at column " + (fields.size() + 1) + ": " + line); //$NON-NLS-1$ //$NON-NLS-2$
				}
				if (i < length && line.charAt(i) != SEPARATOR) {
					throw new IllegalArgumentException("Unexpected text after quoted field at column " + (fields.size() + 1) + ": " + line); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} else {
				// plain field: read up to the next separator
				while (i < length && line.charAt(i) != SEPARATOR) {
					field.append(line.charAt(i));
					i++;
				}
			}
			fields.add(field.toString());
			if (i >= length) {
				break;
			}
			// skip the separator; a separator at the very end leaves one more, empty field
			i++;
			if (i == length) {
				fields.add(""); //$NON-NLS-1$
				break;
			}
		}
		return fields;
	}
}
