/*
 * Loads localized model strings from the messages bundle; when the class initializes, NLS fills
 * each public static field whose name matches a key.
 */
package com.ca.endevor.model;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ca.endevor.model.messages"; //$NON-NLS-1$
	public static String Connection_WaitingForResource;
	public static String Connection_NoTypes;
	public static String Connection_UnknownType;
	public static String Project_LocalProject;
	public static String Project_UnknownType;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
