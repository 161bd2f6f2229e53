package com.ca.endevor.model.scl;

import com.ca.endevor.element.ActionOption;
import com.ca.endevor.element.ElementDescriptor;

/**
 * Builds the MOVE ELEMENT statement for one element, either to send it to the server or to
 * append it to the SCL of a package.
 * <p>
 * Example: <code>MOVE ELEMENT 'PGM1' FROM ENV DEV SYS S1 SUB SB1 TYP COBOL STA 1 OPT CCI 'C1'
 * COM 'X' WITH HISTORY BYPASS ELEMENT DELETE SIGNOUT TO USER1 .</code>
 */
public class MoveSCL implements ISCL {

	private ElementDescriptor fromDesc = null;
	private ActionOption options = null;
	private boolean forPackage = false;

	/**
	 * @param fromDesc
	 *            element and location to move from; its override flag must be "Y" or "N"
	 * @param options
	 *            move options; CCID and comment are taken from here
	 * @param forPackage
	 *            true when the statement goes into a package SCL file, where each statement
	 *            ends its own line
	 */
	public MoveSCL(ElementDescriptor fromDesc, ActionOption options, boolean forPackage) {
		this.fromDesc = fromDesc;
		this.options = options;
		this.forPackage = forPackage;
	}

	@Override
	public String generateSCLStatement() {
		String scl = "MOVE ELEMENT '" + fromDesc.getEle() + "'" //$NON-NLS-1$ //$NON-NLS-2$
				+ " FROM ENV " + fromDesc.getEnv() //$NON-NLS-1$
				+ " SYS " + fromDesc.getSys() //$NON-NLS-1$
				+ " SUB " + fromDesc.getSub() //$NON-NLS-1$
				+ " TYP " + fromDesc.getTyp() //$NON-NLS-1$
				+ " STA " + fromDesc.getStg() //$NON-NLS-1$
				+ " OPT"; //$NON-NLS-1$

		// Empty values leave out their clause; the comment may also be null. A value holding a
		// single quote is wrapped in double quotes instead.
		if (!options.getCcid().isEmpty()) {
			scl += " CCI " + quote(options.getCcid()); //$NON-NLS-1$
		}
		if (options.getComment() != null && !options.getComment().isEmpty()) {
			scl += " COM " + quote(options.getComment()); //$NON-NLS-1$
		}
		if (options.isMoveWithHistory()) {
			scl += " WITH HISTORY"; //$NON-NLS-1$
		}
		if (options.isSync()) {
			scl += " SYNC"; //$NON-NLS-1$
		}
		// Without "delete from element" the source stays where it is.
		if (!options.isDeleteFromElement()) {
			scl += " BYPASS ELEMENT DELETE"; //$NON-NLS-1$
		}
		// Retaining the signout wins over a new signout user.
		if (options.isRetainSignout()) {
			scl += " RETAIN SIGNOUT"; //$NON-NLS-1$
		} else if (!options.getSignoutTo().trim().isEmpty()) {
			scl += " SIGNOUT TO " + options.getSignoutTo().trim().toUpperCase(); //$NON-NLS-1$
		}
		if (options.isAckElemJump()) {
			scl += " JUMP"; //$NON-NLS-1$
		}
		if ("Y".equals(fromDesc.getOverride())) { //$NON-NLS-1$
			scl += " OVERRIDE SIGNOUT"; //$NON-NLS-1$
		}
		scl += " ."; //$NON-NLS-1$

		// Statements written to a package file are appended one after another, so each ends its
		// line.
		if (forPackage) {
			scl += "\n"; //$NON-NLS-1$
		}
		return scl;
	}

	private static String quote(String value) {
		if (value.contains("'")) { //$NON-NLS-1$
			return "\"" + value + "\""; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return "'" + value + "'"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
