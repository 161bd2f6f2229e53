/*
 * Tests CSVParse.parseLine on single lines: quotes are stripped, while quoted commas, doubled
 * quotes, blanks and empty fields are kept, and bad quoting raises IllegalArgumentException.
 */
package com.ca.endevor.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;

import org.junit.Test;

public class CSVParseTest {

	@Test
	public void quotedFieldsLoseTheirQuotesAndKeepCommasAndDoubledQuotes() {
		// Each doubled quote inside a quoted field comes back as one quote.
		assertEquals(Arrays.asList("PGM1", "A, B", "SAY \"HI\"", ""),
				CSVParse.parseLine("PGM1,\"A, B\",\"SAY \"\"HI\"\"\",\"\""));
	}

	@Test
	public void emptyFieldsKeepTheirColumnsAndBlanksAreKept() {
		assertEquals(Arrays.asList(""), CSVParse.parseLine(""));
		// readers take columns by index, so trailing empty fields must still be there
		assertEquals(Arrays.asList("S1", "", " DEV ", "", ""), CSVParse.parseLine("S1,, DEV ,,"));
	}

	@Test
	public void badlyQuotedLineIsRejected() {
		// An unclosed quote is rejected.
		assertThrows(IllegalArgumentException.class, () -> CSVParse.parseLine("A,\"OPEN"));
		// So is text after a closing quote and before the comma.
		assertThrows(IllegalArgumentException.class, () -> CSVParse.parseLine("\"X\"Y,Z"));
	}
}
