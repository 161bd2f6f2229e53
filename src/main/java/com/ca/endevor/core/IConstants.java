/*
 * Shared plug-in constants: the plug-in ID, the nature and provider IDs built from it, and two
 * further settings.
 */
package com.ca.endevor.core;

public interface IConstants {
	/*
	 * plug-in constants
	 */
	public static final String ID = "com.ca.endevor.ui"; //$NON-NLS-1$
	public static final String NATURE_ID = ID + ".ndvrNature"; //$NON-NLS-1$
	public static final String PROVIDER_ID = ID + ".EndevorProvider"; //$NON-NLS-1$

	public static final String ENDEVOR_LOCAL = "endevor_local";

	public static final boolean linksToTemp = false;

}
