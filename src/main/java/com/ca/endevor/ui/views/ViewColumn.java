/*
 * Holds the settings of a single table column and builds the two default column sets. Each call to
 * elementViewdefaults or packageViewdefaults returns a fresh array whose entry at position i has
 * index i. Width, visibility, name and tooltip have setters; alignment and index have none, so
 * they keep the values given at construction. Visibility and width are stored independently, so
 * hiding a column leaves the width it will have when shown again. No argument is checked: null
 * text and any int width are stored as given.
 */
package com.ca.endevor.ui.views;

import org.eclipse.swt.SWT;

/**
 * Describes one table column of the element view or the package view: header text, tooltip,
 * width, SWT alignment style, creation index and whether it is shown. A hidden column stays in
 * the table at width 0, so the index always equals the column's position in the defaults arrays.
 */
public class ViewColumn {

	/**
	 * Header text and the key the saved view state matches on. Several names appear in both
	 * default arrays ("STATUS", "SITE ID", "UPDT DATE"), so a name identifies a column only within
	 * one view's array.
	 */
	private String columnName;
	/**
	 * Hover text of the header; the defaults always set it, while the no-argument constructor
	 * leaves it null.
	 */
	private String columnTooltip;
	/**
	 * Width for the shown state, kept even while visibility is false; a hidden column is drawn at
	 * width 0 without overwriting this value.
	 */
	private int columnWidth;
	/**
	 * SWT style bits passed when the column is created; there is no setter, so only a constructor
	 * fixes it.
	 */
	private int alignment;
	/**
	 * Creation index and sort key; with no setter it stays as constructed, which keeps the index
	 * equal to the array position in both default arrays.
	 */
	private int index;
	/**
	 * Whether the column is shown; false does not touch columnWidth, so showing the column again
	 * restores its last width.
	 */
	private boolean visibility;

	/**
	 * Leaves both texts null, width, alignment and index 0, and visibility false. Alignment and
	 * index cannot be changed afterwards because neither has a setter, so such a column stays at
	 * index 0 with style 0.
	 */
	public ViewColumn() {
	}

	/**
	 * @param columnName header text; the saved view state and the protected column names match on it
	 * @param columnTooltip header tooltip
	 * @param columnWidth width in pixels used when the column is shown
	 * @param alignment SWT style of the column, for example SWT.LEFT
	 * @param index creation index of the column, which is also its sort key
	 * @param visibility false creates the column at width 0
	 */
	public ViewColumn(String columnName, String columnTooltip, int columnWidth, int alignment, int index,
			boolean visibility) {
		// Each argument is stored as passed, with no null or range check; a width of 0 or a
		// negative width is kept as is.
		this.columnName = columnName;
		this.columnTooltip = columnTooltip;
		this.columnWidth = columnWidth;
		this.alignment = alignment;
		this.index = index;
		this.visibility = visibility;
	}

	/**
	 * Returns the stored header text, which can be null only for a column made with the
	 * no-argument constructor and never named.
	 */
	public String getColumnName() {
		return columnName;
	}

	/**
	 * Changing the name changes the key the saved state matches on, so a saved entry under the old
	 * name no longer matches this column.
	 */
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	/**
	 * Returns the stored tooltip unchanged.
	 */
	public String getColumnTooltip() {
		return columnTooltip;
	}

	/**
	 * Replaces the tooltip only; the header text and saved-state key are unaffected.
	 */
	public void setColumnTooltip(String columnTooltip) {
		this.columnTooltip = columnTooltip;
	}

	/**
	 * Returns the shown-state width even when the column is hidden, so callers must check
	 * isVisibility to know the width actually on screen.
	 */
	public int getColumnWidth() {
		return columnWidth;
	}

	/**
	 * Stores any int, including 0 or a negative value, without clamping; the visibility flag is
	 * left as it was.
	 */
	public void setColumnWidth(int columnWidth) {
		this.columnWidth = columnWidth;
	}

	/**
	 * Returns the SWT style bits; every default column in both arrays uses SWT.LEFT.
	 */
	public int getAlignment() {
		return alignment;
	}

	/**
	 * Returns the creation index, which in both default arrays equals the column's position, for
	 * example 17 for "ELM VVLL".
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Returns the visibility flag alone; it says nothing about the stored width.
	 */
	public boolean isVisibility() {
		return visibility;
	}

	/**
	 * Flips only the flag, leaving columnWidth unchanged, so hiding then showing a column brings
	 * back its previous width.
	 */
	public void setVisibility(boolean visibility) {
		this.visibility = visibility;
	}

	/**
	 * The 93 default columns of the element view, in the order of the label providers that
	 * ElementView creates (the same order as ElementViewLabelProvider and ElementViewComparator).
	 * Every call builds new objects, because callers keep and change the returned columns.
	 */
	public static ViewColumn[] elementViewdefaults() {
		// A new array and new column objects on each call, so changing one result never alters a
		// later call's defaults. Indices run 0 to 92 in array order with no gaps. Nineteen columns
		// start shown: indices 0 to 4, 6, 8, 11 to 14, 16, 17 and 21 to 26, and every column from
		// 27 onward starts hidden. Their widths add up to 1576 pixels:
		// 22+22+22+150+55+80+55+80+80+80+100+80+70+80+80+120+100+100+200. The first three columns
		// are the narrowest, at 22 pixels each.
		return new ViewColumn[] {
			new ViewColumn("STATUS", "Generate status of the element", 22, SWT.LEFT, 0, true), //$NON-NLS-1$
			new ViewColumn("SIGNOUT", "Signout status of the element", 22, SWT.LEFT, 1, true), //$NON-NLS-1$
			new ViewColumn("PKG LOCK", "Package lock and backout status of the element", 22, SWT.LEFT, 2, true), //$NON-NLS-1$
			new ViewColumn("FULL ELM NAME", "Full element name", 150, SWT.LEFT, 3, true), //$NON-NLS-1$
			new ViewColumn("SOURCE", "Whether the element has source (Y) or is sourceless (N)", 55, SWT.LEFT, 4, true), //$NON-NLS-1$
			new ViewColumn("SITE ID", "Site id", 55, SWT.LEFT, 5, false), //$NON-NLS-1$
			new ViewColumn("ENV NAME", "Environment name", 80, SWT.LEFT, 6, true), //$NON-NLS-1$
			new ViewColumn("STG NAME", "Stage name", 80, SWT.LEFT, 7, false), //$NON-NLS-1$
			new ViewColumn("STG ID", "Stage id", 55, SWT.LEFT, 8, true), //$NON-NLS-1$
			new ViewColumn("STG NUM", "Stage number", 60, SWT.LEFT, 9, false), //$NON-NLS-1$
			new ViewColumn("STG SEQ NUM", "Stage sequence number", 80, SWT.LEFT, 10, false), //$NON-NLS-1$
			new ViewColumn("SYS NAME", "System name", 80, SWT.LEFT, 11, true), //$NON-NLS-1$
			new ViewColumn("SBS NAME", "Subsystem name", 80, SWT.LEFT, 12, true), //$NON-NLS-1$
			new ViewColumn("TYPE NAME", "Type name", 80, SWT.LEFT, 13, true), //$NON-NLS-1$
			new ViewColumn("PROC GRP NAME", "Processor group name", 100, SWT.LEFT, 14, true), //$NON-NLS-1$
			new ViewColumn("UPDT DATE", "Date and time of the last update", 120, SWT.LEFT, 15, false), //$NON-NLS-1$
			new ViewColumn("SIGNOUT ID", "User the element is signed out to", 80, SWT.LEFT, 16, true), //$NON-NLS-1$
			new ViewColumn("ELM VVLL", "Element version and level", 70, SWT.LEFT, 17, true), //$NON-NLS-1$
			new ViewColumn("CMPNT VVLL", "Component version and level", 80, SWT.LEFT, 18, false), //$NON-NLS-1$
			new ViewColumn("REL ID", "Release id", 60, SWT.LEFT, 19, false), //$NON-NLS-1$
			new ViewColumn("LAST ACT MOD ELM", "Whether the last action modified the element", 110, SWT.LEFT, 20, false), //$NON-NLS-1$
			new ViewColumn("LAST ACT", "Last action", 80, SWT.LEFT, 21, true), //$NON-NLS-1$
			new ViewColumn("LAST ACT RC", "Return code of the last action", 80, SWT.LEFT, 22, true), //$NON-NLS-1$
			new ViewColumn("LAST ACT DATE", "Date and time of the last action", 120, SWT.LEFT, 23, true), //$NON-NLS-1$
			new ViewColumn("LAST ACT USRID", "User who performed the last action", 100, SWT.LEFT, 24, true), //$NON-NLS-1$
			new ViewColumn("LAST ACT CCID", "CCID of the last action", 100, SWT.LEFT, 25, true), //$NON-NLS-1$
			new ViewColumn("LAST ACT COMMENT", "Comment of the last action", 200, SWT.LEFT, 26, true), //$NON-NLS-1$
			new ViewColumn("ELM BASE MBR", "Element base member", 100, SWT.LEFT, 27, false), //$NON-NLS-1$
			new ViewColumn("ELM BASE DATE", "Date and time of the element base", 120, SWT.LEFT, 28, false), //$NON-NLS-1$
			new ViewColumn("ELM BASE NUM STMTS", "Number of statements in the element base", 120, SWT.LEFT, 29, false), //$NON-NLS-1$
			new ViewColumn("BASE VVLL", "Base version and level", 70, SWT.LEFT, 30, false), //$NON-NLS-1$
			new ViewColumn("BASE COMPRESSED", "Whether the base is compressed", 110, SWT.LEFT, 31, false), //$NON-NLS-1$
			new ViewColumn("BASE USRID", "User who created the base", 80, SWT.LEFT, 32, false), //$NON-NLS-1$
			new ViewColumn("BASE COMMENT", "Comment of the base", 200, SWT.LEFT, 33, false), //$NON-NLS-1$
			new ViewColumn("ELM DELTA MBR NAME", "Element delta member name", 120, SWT.LEFT, 34, false), //$NON-NLS-1$
			new ViewColumn("ELM LAST LL DATE", "Date and time of the current element level", 120, SWT.LEFT, 35, false), //$NON-NLS-1$
			new ViewColumn("ELM LAST LL NUM STMTS", "Number of statements in the current element level", 130, SWT.LEFT, 36, false), //$NON-NLS-1$
			new ViewColumn("ELM LAST LL USRID", "User who created the current element level", 110, SWT.LEFT, 37, false), //$NON-NLS-1$
			new ViewColumn("ELM LAST LL CCID", "CCID of the current element level", 110, SWT.LEFT, 38, false), //$NON-NLS-1$
			new ViewColumn("ELM LAST LL COMMENT", "Comment of the current element level", 200, SWT.LEFT, 39, false), //$NON-NLS-1$
			new ViewColumn("ELM LAST LL NUM INSERT", "Statements inserted in the current element level", 140, SWT.LEFT, 40, false), //$NON-NLS-1$
			new ViewColumn("ELM LAST LL NUM DELETE", "Statements deleted in the current element level", 140, SWT.LEFT, 41, false), //$NON-NLS-1$
			new ViewColumn("ELM DELTA FORMAT", "Element delta format", 110, SWT.LEFT, 42, false), //$NON-NLS-1$
			new ViewColumn("CMPNT MBR", "Component member", 90, SWT.LEFT, 43, false), //$NON-NLS-1$
			new ViewColumn("CMPNT DATE", "Date and time of the component list", 120, SWT.LEFT, 44, false), //$NON-NLS-1$
			new ViewColumn("CMPNT BASE NUM STMTS", "Number of statements in the component base", 130, SWT.LEFT, 45, false), //$NON-NLS-1$
			new ViewColumn("CMPNT BASE VVLL", "Component base version and level", 110, SWT.LEFT, 46, false), //$NON-NLS-1$
			new ViewColumn("CMPNT DELTA MBR NAME", "Component delta member name", 130, SWT.LEFT, 47, false), //$NON-NLS-1$
			new ViewColumn("CMPNT LAST LL DATE", "Date and time of the current component level", 130, SWT.LEFT, 48, false), //$NON-NLS-1$
			new ViewColumn("CMPNT LAST LL NUM STMTS", "Number of statements in the current component level", 150, SWT.LEFT, 49, false), //$NON-NLS-1$
			new ViewColumn("CMPNT LAST LL NUM INSERT", "Statements inserted in the current component level", 150, SWT.LEFT, 50, false), //$NON-NLS-1$
			new ViewColumn("CMPNT LAST LL NUM DELETE", "Statements deleted in the current component level", 150, SWT.LEFT, 51, false), //$NON-NLS-1$
			new ViewColumn("CMPNT DELTA FORMAT", "Component delta format", 120, SWT.LEFT, 52, false), //$NON-NLS-1$
			new ViewColumn("CMPNT LIST MONITOR", "Whether the component list is monitored", 120, SWT.LEFT, 53, false), //$NON-NLS-1$
			new ViewColumn("CMPNT LIST COPIED", "Whether the component list was copied", 120, SWT.LEFT, 54, false), //$NON-NLS-1$
			new ViewColumn("CMPNT LIST LOC", "Location of the component list", 110, SWT.LEFT, 55, false), //$NON-NLS-1$
			new ViewColumn("MOVE DATE", "Date and time of the last move", 120, SWT.LEFT, 56, false), //$NON-NLS-1$
			new ViewColumn("MOVE USRID", "User who performed the last move", 90, SWT.LEFT, 57, false), //$NON-NLS-1$
			new ViewColumn("PROC FLG", "Processor flag", 70, SWT.LEFT, 58, false), //$NON-NLS-1$
			new ViewColumn("PROC FAILED", "Whether the last processor failed", 90, SWT.LEFT, 59, false), //$NON-NLS-1$
			new ViewColumn("LAST PROC DATE", "Date and time of the last processor run", 120, SWT.LEFT, 60, false), //$NON-NLS-1$
			new ViewColumn("GENERATE DATE", "Date and time of the last generate", 120, SWT.LEFT, 61, false), //$NON-NLS-1$
			new ViewColumn("GENERATE USRID", "User who performed the last generate", 110, SWT.LEFT, 62, false), //$NON-NLS-1$
			new ViewColumn("GENERATE CCID", "CCID of the last generate", 110, SWT.LEFT, 63, false), //$NON-NLS-1$
			new ViewColumn("GENERATE COMMENT", "Comment of the last generate", 200, SWT.LEFT, 64, false), //$NON-NLS-1$
			new ViewColumn("FAILED LIT", "Processor failure text", 80, SWT.LEFT, 65, false), //$NON-NLS-1$
			new ViewColumn("PROC NAME", "Name of the last processor", 90, SWT.LEFT, 66, false), //$NON-NLS-1$
			new ViewColumn("PROC RC", "Return code of the last processor", 70, SWT.LEFT, 67, false), //$NON-NLS-1$
			new ViewColumn("RETR DATE", "Date and time of the last retrieve", 120, SWT.LEFT, 68, false), //$NON-NLS-1$
			new ViewColumn("RETR USRID", "User who performed the last retrieve", 90, SWT.LEFT, 69, false), //$NON-NLS-1$
			new ViewColumn("RETR CCID", "CCID of the last retrieve", 90, SWT.LEFT, 70, false), //$NON-NLS-1$
			new ViewColumn("RETR COMMENT", "Comment of the last retrieve", 200, SWT.LEFT, 71, false), //$NON-NLS-1$
			new ViewColumn("PKG ID SOURCE", "Package that last changed the source", 110, SWT.LEFT, 72, false), //$NON-NLS-1$
			new ViewColumn("PKG EXEC DATE SOURCE", "Execution date and time of the package that last changed the source", 140, SWT.LEFT, 73, false), //$NON-NLS-1$
			new ViewColumn("BACKED OUT OUTPUT", "Whether the outputs are backed out", 120, SWT.LEFT, 74, false), //$NON-NLS-1$
			new ViewColumn("PKG ID OUTPUT", "Package that created the outputs", 110, SWT.LEFT, 75, false), //$NON-NLS-1$
			new ViewColumn("PKG EXEC DATE OUTPUT", "Execution date and time of the package that created the outputs", 140, SWT.LEFT, 76, false), //$NON-NLS-1$
			new ViewColumn("LOCK PKG ID", "Package the element is locked in", 100, SWT.LEFT, 77, false), //$NON-NLS-1$
			new ViewColumn("LOCKED DATE", "Date and time the element was locked", 120, SWT.LEFT, 78, false), //$NON-NLS-1$
			new ViewColumn("SITE ID FROM", "Site the element came from", 90, SWT.LEFT, 79, false), //$NON-NLS-1$
			new ViewColumn("ENV NAME FROM", "Environment the element came from", 100, SWT.LEFT, 80, false), //$NON-NLS-1$
			new ViewColumn("SYS NAME FROM", "System the element came from", 100, SWT.LEFT, 81, false), //$NON-NLS-1$
			new ViewColumn("SBS NAME FROM", "Subsystem the element came from", 100, SWT.LEFT, 82, false), //$NON-NLS-1$
			new ViewColumn("ELM FROM", "Element name it came from", 100, SWT.LEFT, 83, false), //$NON-NLS-1$
			new ViewColumn("TYPE NAME FROM", "Type the element came from", 100, SWT.LEFT, 84, false), //$NON-NLS-1$
			new ViewColumn("STG NUM FROM", "Stage number the element came from", 100, SWT.LEFT, 85, false), //$NON-NLS-1$
			new ViewColumn("ACT THAT UPDT FROM", "Action that updated the element from its source", 130, SWT.LEFT, 86, false), //$NON-NLS-1$
			new ViewColumn("VVLL NUM FROM", "Version and level the element came from", 100, SWT.LEFT, 87, false), //$NON-NLS-1$
			new ViewColumn("ADD UPDT DSN PATH FROM", "Data set or path the element was added or updated from", 150, SWT.LEFT, 88, false), //$NON-NLS-1$
			new ViewColumn("ADD UPDT MBR FILE FROM", "Member or file the element was added or updated from", 150, SWT.LEFT, 89, false), //$NON-NLS-1$
			new ViewColumn("RETR DSN PATH TO", "Data set or path the element was last retrieved to", 130, SWT.LEFT, 90, false), //$NON-NLS-1$
			new ViewColumn("RETR MBR FILE TO", "Member or file the element was last retrieved to", 130, SWT.LEFT, 91, false), //$NON-NLS-1$
			new ViewColumn("USER DATA", "User data", 150, SWT.LEFT, 92, false) //$NON-NLS-1$
		};
	}

	/**
	 * The 49 default columns of the package view, in the order of the label providers that
	 * PackageViewColumns.createColumns creates. Every call builds new objects.
	 */
	public static ViewColumn[] packageViewdefaults() {
		// A new array and new column objects on each call, indexed 0 to 48 in array order.
		// Fourteen columns start shown: indices 0, 1, 3, 4, 7 to 11, 20, 21, 24, 26 and 27, and
		// every column from 28 onward starts hidden. Their widths add up to 1540 pixels:
		// 30+120+200+80+130+130+90+130+100+130+100+130+100+70. "LOCAL SCL" at index 0 is the
		// narrowest, at 30 pixels, and the other 48 columns range from 55 to 200 pixels.
		return new ViewColumn[] {
			new ViewColumn("LOCAL SCL", "A plus sign marks a package with local SCL", 30, SWT.LEFT, 0, true), //$NON-NLS-1$
			new ViewColumn("PKG ID", "Package id", 120, SWT.LEFT, 1, true), //$NON-NLS-1$
			new ViewColumn("SITE ID", "Site id", 55, SWT.LEFT, 2, false), //$NON-NLS-1$
			new ViewColumn("DESCRIPTION", "Package description", 200, SWT.LEFT, 3, true), //$NON-NLS-1$
			new ViewColumn("PKG TYPE", "Package type", 80, SWT.LEFT, 4, true), //$NON-NLS-1$
			new ViewColumn("SHR OPT", "Sharable package option", 70, SWT.LEFT, 5, false), //$NON-NLS-1$
			new ViewColumn("BACKOUT FLAG", "Whether backout is enabled", 90, SWT.LEFT, 6, false), //$NON-NLS-1$
			new ViewColumn("WINDOW START DATE", "Start of the execution window", 130, SWT.LEFT, 7, true), //$NON-NLS-1$
			new ViewColumn("WINDOW END DATE", "End of the execution window", 130, SWT.LEFT, 8, true), //$NON-NLS-1$
			new ViewColumn("STATUS", "Package status", 90, SWT.LEFT, 9, true), //$NON-NLS-1$
			new ViewColumn("CREATE DATE", "Date and time the package was created", 130, SWT.LEFT, 10, true), //$NON-NLS-1$
			new ViewColumn("CREATE USRID", "User who created the package", 100, SWT.LEFT, 11, true), //$NON-NLS-1$
			new ViewColumn("UPDT DATE", "Date and time the package was last updated", 130, SWT.LEFT, 12, false), //$NON-NLS-1$
			new ViewColumn("UPDT USRID", "User who last updated the package", 100, SWT.LEFT, 13, false), //$NON-NLS-1$
			new ViewColumn("SCL DATE", "Date and time the package SCL was last written", 130, SWT.LEFT, 14, false), //$NON-NLS-1$
			new ViewColumn("SCL USRID", "User who last wrote the package SCL", 100, SWT.LEFT, 15, false), //$NON-NLS-1$
			new ViewColumn("CORR RCD EXIST", "Whether correlation records exist", 110, SWT.LEFT, 16, false), //$NON-NLS-1$
			new ViewColumn("ENTERPRISE CORR", "Enterprise correlation id", 120, SWT.LEFT, 17, false), //$NON-NLS-1$
			new ViewColumn("NUMBER CORR", "Number of correlation records", 100, SWT.LEFT, 18, false), //$NON-NLS-1$
			new ViewColumn("CAST RCD EXIST", "Whether a cast record exists", 100, SWT.LEFT, 19, false), //$NON-NLS-1$
			new ViewColumn("CAST DATE", "Date and time the package was cast", 130, SWT.LEFT, 20, true), //$NON-NLS-1$
			new ViewColumn("CAST USRID", "User who cast the package", 100, SWT.LEFT, 21, true), //$NON-NLS-1$
			new ViewColumn("APPR GRP EXISTS", "Whether approver groups exist", 110, SWT.LEFT, 22, false), //$NON-NLS-1$
			new ViewColumn("APPR DATE", "Date and time the package was approved", 130, SWT.LEFT, 23, false), //$NON-NLS-1$
			new ViewColumn("EXEC BEGIN DATE", "Date and time the execution began", 130, SWT.LEFT, 24, true), //$NON-NLS-1$
			new ViewColumn("EXEC END DATE", "Date and time the execution ended", 130, SWT.LEFT, 25, false), //$NON-NLS-1$
			new ViewColumn("EXEC USRID", "User who executed the package", 100, SWT.LEFT, 26, true), //$NON-NLS-1$
			new ViewColumn("EXEC RC", "Return code of the execution", 70, SWT.LEFT, 27, true), //$NON-NLS-1$
			new ViewColumn("ABNORMAL TERM", "Whether the execution ended abnormally", 110, SWT.LEFT, 28, false), //$NON-NLS-1$
			new ViewColumn("BACKOUT RCD EXIST", "Whether backout records exist", 120, SWT.LEFT, 29, false), //$NON-NLS-1$
			new ViewColumn("PKG BACKED OUT", "Whether the package is backed out", 110, SWT.LEFT, 30, false), //$NON-NLS-1$
			new ViewColumn("PKG BACKIN BACKOUT BEGUN", "Whether a backin or backout has begun", 160, SWT.LEFT, 31, false), //$NON-NLS-1$
			new ViewColumn("PKG BACKOUT STATUS", "Backout status of the package", 130, SWT.LEFT, 32, false), //$NON-NLS-1$
			new ViewColumn("BACKOUT DATE", "Date and time of the last backout", 130, SWT.LEFT, 33, false), //$NON-NLS-1$
			new ViewColumn("BACKOUT USRID", "User who performed the last backout", 110, SWT.LEFT, 34, false), //$NON-NLS-1$
			new ViewColumn("BACKIN DATE", "Date and time of the last backin", 130, SWT.LEFT, 35, false), //$NON-NLS-1$
			new ViewColumn("BACKIN USRID", "User who performed the last backin", 100, SWT.LEFT, 36, false), //$NON-NLS-1$
			new ViewColumn("COMMIT DATE", "Date and time the package was committed", 130, SWT.LEFT, 37, false), //$NON-NLS-1$
			new ViewColumn("COMMIT USRID", "User who committed the package", 100, SWT.LEFT, 38, false), //$NON-NLS-1$
			new ViewColumn("EXTERNAL SAF", "External security option", 100, SWT.LEFT, 39, false), //$NON-NLS-1$
			new ViewColumn("NOTES", "Package notes", 200, SWT.LEFT, 40, false), //$NON-NLS-1$
			new ViewColumn("CVAL OPT", "Component validation option", 80, SWT.LEFT, 41, false), //$NON-NLS-1$
			new ViewColumn("PROM PKG", "Whether the package is a promotion package", 80, SWT.LEFT, 42, false), //$NON-NLS-1$
			new ViewColumn("PROM RCD EXIST", "Whether promotion records exist", 110, SWT.LEFT, 43, false), //$NON-NLS-1$
			new ViewColumn("INT PKG ID", "Internal package id", 120, SWT.LEFT, 44, false), //$NON-NLS-1$
			new ViewColumn("PKG VERSION", "Package version", 90, SWT.LEFT, 45, false), //$NON-NLS-1$
			new ViewColumn("PROM PREV PKGID", "Previous package id of the promotion", 120, SWT.LEFT, 46, false), //$NON-NLS-1$
			new ViewColumn("PROM TGT ENV", "Target environment of the promotion", 110, SWT.LEFT, 47, false), //$NON-NLS-1$
			new ViewColumn("PROM TGT STGID", "Target stage id of the promotion", 110, SWT.LEFT, 48, false) //$NON-NLS-1$
		};
	}
}
