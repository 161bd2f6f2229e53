package com.ca.endevor.core;

import org.eclipse.osgi.util.NLS;

/**
 * Localized strings of the core package. Each public static field is filled when the class loads
 * from the key of the same name in messages.properties next to this class.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ca.endevor.core.messages"; //$NON-NLS-1$

	public static String EndevorLogger_startup_msg;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
