/*
 * Localized job strings. The static block fills each public String field from the bundle whose key
 * matches the field name.
 */
package com.ca.endevor.jobs;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ca.endevor.jobs.messages"; //$NON-NLS-1$

	public static String ElementRetrieveJob_ErrorLogMessage;

	public static String ElementSaveJob_SeeLogMessage;
	public static String EndevorPluginJobManager_WaitingForJob;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
