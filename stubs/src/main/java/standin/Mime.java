// Stand-in for the inventory server, which cannot be had here: MIME multipart bodies.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Splits a multipart body (multipart/related of SOAP with attachments or MTOM, multipart/form-data of
 * the package forms) into its parts, and reads header parameters.
 */
final class Mime {

	/** One part: its headers (names in lower case) and its bytes */
	static final class Part {
		final Map<String, String> headers = new LinkedHashMap<String, String>();
		byte[] body;

		String header(String name) {
			return headers.get(name.toLowerCase(Locale.ROOT));
		}
	}

	private Mime() {
	}

	/** The value of a parameter of a header value (name=value or name="value"), or null */
	static String param(String headerValue, String name) {
		if (headerValue == null) {
			return null;
		}
		int i = 0;
		String lower = headerValue.toLowerCase(Locale.ROOT);
		String key = name.toLowerCase(Locale.ROOT) + "=";
		while ((i = lower.indexOf(key, i)) >= 0) {
			boolean start = i == 0 || lower.charAt(i - 1) == ';' || Character.isWhitespace(lower.charAt(i - 1));
			int v = i + key.length();
			if (!start) {
				i = v;
				continue;
			}
			if (v < headerValue.length() && headerValue.charAt(v) == '"') {
				int end = headerValue.indexOf('"', v + 1);
				return headerValue.substring(v + 1, end < 0 ? headerValue.length() : end);
			}
			int end = headerValue.indexOf(';', v);
			return headerValue.substring(v, end < 0 ? headerValue.length() : end).trim();
		}
		return null;
	}

	/** The parts of a multipart body with the given boundary */
	static List<Part> parse(byte[] body, String boundary) {
		List<Part> parts = new ArrayList<Part>();
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int after = pos + delimiter.length;
			if (after + 1 < body.length && body[after] == '-' && body[after + 1] == '-') {
				break;
			}
			// skip the rest of the delimiter line
			int lineEnd = indexOf(body, new byte[] { '\n' }, after);
			if (lineEnd < 0) {
				break;
			}
			int headersStart = lineEnd + 1;
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
			int bodyStart;
			if (headersEnd < 0 || indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), headersStart) >= 0
					&& indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), headersStart) < headersEnd) {
				headersEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
				if (headersEnd < 0) {
					break;
				}
				bodyStart = headersEnd + 2;
			} else {
				bodyStart = headersEnd + 4;
			}
			Part part = new Part();
			if (headersEnd > headersStart) {
				String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
				String last = null;
				for (String line : headers.split("\r?\n")) {
					if (!line.isEmpty() && Character.isWhitespace(line.charAt(0)) && last != null) {
						part.headers.put(last, part.headers.get(last) + " " + line.trim());
						continue;
					}
					int colon = line.indexOf(':');
					if (colon > 0) {
						last = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
						part.headers.put(last, line.substring(colon + 1).trim());
					}
				}
			}
			int next = indexOf(body, ("\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), bodyStart - 1);
			if (next < 0) {
				next = body.length;
			}
			int bodyEnd = next > bodyStart && body[next - 1] == '\r' ? next - 1 : next;
			part.body = java.util.Arrays.copyOfRange(body, bodyStart, Math.max(bodyStart, bodyEnd));
			parts.add(part);
			pos = next < body.length ? next + 1 : -1;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
