/*
 * Checks how a package filter's status flags turn into the list of status names, covering the
 * default, a partial choice and no choice.
 */
package com.ca.endevor.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PackageFilterTest {

	@Test
	public void statusListNamesTheChosenStatusesAndIsNullForAll() {
		assertNull(new PackageFilter().getPackageStatus().getStatusList());
		// The first, third and last of the eight flags are set, and they map to the three names
		// below in that order.
		PackageFilter.Status some = new PackageFilter.Status(true, false, true, false, false, false, false, true);
		assertArrayEquals(new String[] { "INEDIT", "APPROVED", "EXECFAILED" }, some.getStatusList());
		// With no flag set the list is empty rather than null, unlike the default filter.
		assertArrayEquals(new String[0], new PackageFilter.Status(false, false, false, false, false, false, false, false).getStatusList());
	}
}
