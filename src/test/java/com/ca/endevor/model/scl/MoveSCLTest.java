/*
 * Checks the full MOVE statement text that MoveSCL generates from an element descriptor and action
 * options. One case is a direct move and one is a package move. Each case compares the whole
 * string, so any change to a keyword, its order or its spacing fails the test.
 */
package com.ca.endevor.model.scl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ca.endevor.element.ActionOption;
import com.ca.endevor.element.ElementDescriptor;

public class MoveSCLTest {

	/**
	 * Builds a descriptor for one fixed element location, with only the override flag varying. In
	 * the expected text, "N" adds nothing and "Y" adds OVERRIDE SIGNOUT.
	 */
	private static ElementDescriptor from(String override) {
		ElementDescriptor desc = new ElementDescriptor();
		desc.setEle("PGM1");
		desc.setEnv("DEV");
		desc.setSys("FIN");
		desc.setSub("AP");
		desc.setTyp("COBOL");
		desc.setStg("1");
		desc.setOverride(override);
		return desc;
	}

	@Test
	public void directMoveKeepsTheSourceAndSignsOutToTheGivenUser() {
		ActionOption options = new ActionOption();
		options.setCcid("C1");
		options.setComment("FIX");
		options.setMoveWithHistory(true);
		// The padded lower-case user is expected as USER1, so the value is trimmed and
		// upper-cased.
		options.setSignoutTo(" user1 ");
		assertEquals("MOVE ELEMENT 'PGM1' FROM ENV DEV SYS FIN SUB AP TYP COBOL STA 1 OPT CCI 'C1' COM 'FIX'"
				+ " WITH HISTORY BYPASS ELEMENT DELETE SIGNOUT TO USER1 .",
				new MoveSCL(from("N"), options, false).generateSCLStatement());
	}

	@Test
	public void packageStatementEndsItsLine() {
		ActionOption options = new ActionOption();
		// A CCID that contains an apostrophe is expected inside double quotes instead of single
		// ones.
		options.setCcid("IT'S");
		options.setComment(null);
		options.setSync(true);
		options.setDeleteFromElement(true);
		options.setRetainSignout(true);
		options.setSignoutTo("USER2");
		options.setAckElemJump(true);
		// With retain signout set, the expected text has RETAIN SIGNOUT and no SIGNOUT TO clause.
		// Passing true as the third argument makes the statement end with a line break after the
		// period.
		assertEquals("MOVE ELEMENT 'PGM1' FROM ENV DEV SYS FIN SUB AP TYP COBOL STA 1 OPT CCI \"IT'S\""
				+ " SYNC RETAIN SIGNOUT JUMP OVERRIDE SIGNOUT .\n",
				new MoveSCL(from("Y"), options, true).generateSCLStatement());
	}
}
