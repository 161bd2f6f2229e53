package com.ca.endevor.core.utils;

/**
 * Matches whole strings against a pattern in which '*' stands for any run of characters and '?'
 * for one character. The matching itself is done by the platform's
 * org.eclipse.core.text.StringMatcher.
 */
public class StringMatcher {

	private final org.eclipse.core.text.StringMatcher matcher;

	/**
	 * @param pattern the pattern to match
	 * @param ignoreCase true to match regardless of case
	 * @param ignoreWildCards true to treat '*' and '?' as plain characters
	 */
	public StringMatcher(String pattern, boolean ignoreCase, boolean ignoreWildCards) {
		matcher = new org.eclipse.core.text.StringMatcher(pattern, ignoreCase, ignoreWildCards);
	}

	/**
	 * @param text the text to test; null never matches
	 * @return true if the whole text matches the pattern
	 */
	public boolean match(String text) {
		if (text == null) {
			return false;
		}
		return matcher.match(text);
	}
}
