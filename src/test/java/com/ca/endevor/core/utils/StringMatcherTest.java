package com.ca.endevor.core.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringMatcherTest {

	@Test
	public void filterPatternsMatchTheWholeTextIgnoringCase() {
		// the view filters append "*" to the typed text and ignore case
		StringMatcher prefix = new StringMatcher("pgm*", true, false);
		assertTrue(prefix.match("PGM1"));
		assertTrue(prefix.match("Pgm"));
		assertFalse(prefix.match("XPGM1"));
		assertFalse(prefix.match(null));
		StringMatcher oneChar = new StringMatcher("P?M", true, false);
		assertTrue(oneChar.match("PGM"));
		assertFalse(oneChar.match("PM"));
		assertFalse(oneChar.match("PGM1"));
		// typed text is not trimmed
		assertFalse(new StringMatcher(" AB*", true, false).match("AB1"));
	}
}
