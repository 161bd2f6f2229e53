/*
 * Builds a JSON reply by hand and checks that ProcessedActionResponse reads its codes, messages,
 * report URL and package rows. It then checks how ActionResponse classifies a range of return
 * codes as success or error.
 */
package com.ca.endevor.service;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.ca.endevor.model.PackageViewElement;

public class ActionResponseTest {

	/** The keys of a package row in a reply */
	private static final String[] ROW_KEYS = { "pkgId", "siteId", "description", "pkgType", "shrOpt",
			"backoutFlag", "windowStartDate", "windowEndDate", "status", "createDate", "createUsrid", "updtDate",
			"updtUsrid", "sclDate", "sclUsrid", "corrRcdExist", "enterpriseCorr", "numberCorr", "castRcdExist",
			"castDate", "castUsrid", "apprGrpExists", "apprDate", "execBeginDate", "execEndDate", "execUsrid",
			"execRc", "abnormalTerm", "backoutRcdExist", "pkgBackedOut", "pkgBackinBackoutBegun",
			"pkgBackoutStatus", "backoutDate", "backoutUsrid", "backinDate", "backinUsrid", "commitDate",
			"commitUsrid", "externalSaf", "notes", "cvalOpt", "promPkg", "promRcdExist", "intPkgId", "pkgVersion",
			"promPrevPkgid", "promTgtEnv", "promTgtStgid" };

	@Test
	public void replyIsReadWithSingleValuesAsListsAndRowsAsPackages() throws Exception {
		StringBuilder row = new StringBuilder("{");
		for (String key : ROW_KEYS) {
			// Every key is given an empty value except the two that the test later reads back.
			String value = key.equals("pkgId") ? "PKG 1" : key.equals("status") ? "INAPPROVAL" : "";
			// The row starts as "{" (length 1), so a comma goes before every key except the first.
			row.append(row.length() > 1 ? "," : "").append('"').append(key).append("\":\"").append(value).append('"');
		}
		row.append('}');
		// a single message and a single row, as a server may send them
		ProcessedActionResponse response = new ProcessedActionResponse("{\"returnCode\":\"4\",\"reasonCode\":\"2\","
				+ "\"messages\":\"PKG 1 CAST\",\"reports\":{\"C1MSGS1\":\"http://host:1/r/C1MSGS1\"},\"data\":" + row + "}");
		assertEquals("4", response.getReturnCode());
		assertEquals("2", response.getReasonCode());
		// The server sent messages as a single string, yet it comes back as a one-element list.
		assertEquals(Arrays.asList("PKG 1 CAST"), response.getMessages());
		assertEquals("http://host:1/r/C1MSGS1", response.getUrlC1MSGS1());
		// data holds one object rather than an array, and is still read as a list of exactly one
		// package.
		List<PackageViewElement> packages = response.getProcessedData(PackageViewElement.class);
		assertEquals(1, packages.size());
		assertEquals("PKG 1", packages.get(0).getPkgId());
		assertEquals("INAPPROVAL", packages.get(0).getStatus());
	}

	@Test
	public void returnCodesUpToFourSucceedAndAboveEightFail() {
		// For "8", both expected flags are false: 0 and 4 succeed, 12 and above are errors, and 8
		// is neither.
		String[] codes = { "0", "4", "8", "12", "1000" };
		boolean[] success = { true, true, false, false, false };
		boolean[] error = { false, false, false, true, true };
		for (int i = 0; i < codes.length; i++) {
			ActionResponse response = new ActionResponse(codes[i], null);
			// The code is the assertion message, so a failure names the code that was
			// misclassified.
			assertEquals(codes[i], success[i], response.isSuccess());
			assertEquals(codes[i], error[i], response.isError());
		}
	}
}
