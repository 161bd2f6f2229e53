package com.ca.endevor.element;

/**
 * State flags of a local element file, kept as an EnumSet in its ListingMapperEntry. The names
 * are written to the saved file map of each project, so they must not be renamed.
 */
public enum StatusFlag {
	/**
	 * The local file differs from the content last retrieved from or added to the inventory.
	 */
	FILE_CHANGED,
	/**
	 * The element in the inventory has a newer level than the one the local file was taken from.
	 */
	NOT_SYNCHRONIZED,
	/**
	 * The state of the local file cannot be told; it excludes every other flag.
	 */
	UNKNOWN
}
