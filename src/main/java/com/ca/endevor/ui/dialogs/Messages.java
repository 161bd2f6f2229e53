/*
 * Holds localized strings for this package; the static block fills each public String field from
 * the messages bundle by matching field names to keys.
 */
package com.ca.endevor.ui.dialogs;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ca.endevor.ui.dialogs.messages"; //$NON-NLS-1$

	public static String SearchDialog_MapSearch;
	public static String SearchDialog_SearchRepo;
	public static String SearchDialog_Warning;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
	
}
