/*
 * Shared compile-time constants for the model package: maximum character lengths for names and
 * text fields, numeric codes for print requests, two summary kinds and three status values. All
 * are static final primitives or string literals, so Java inlines them into the classes that use
 * them, and any class using a changed value must be recompiled to see it.
 */
package com.ca.endevor.model;

public class Constants {
	public static final String copyRight = "Copyright \u00A9 2018 Example Corp";
	public final static int MAX_USERID_LEN = 8;
	public final static int MAX_PWD_LEN = 8;
	public final static int MAX_DSN_LEN = 44;
	public final static int MAX_MBR_LEN = 10;
	public final static int MAX_PATH_LEN = 768;
	public final static int MAX_FILE_LEN = 255;
	public final static int MAX_ENV_LEN = 8;
	public final static int MAX_SYS_LEN = 8;
	public final static int MAX_SUB_LEN = 8;
	/**
	 * The stage id and stage number limits are one character each, while MAX_STG_LEN allows a full
	 * eight-character stage name.
	 */
	public final static int MAX_STGID_LEN = 1;
	public final static int MAX_STGNUM_LEN = 1;
	public final static int MAX_STG_LEN = 8;
	public static final int MAX_TYPE_LEN = 8;
	public static final int MAX_ELM_LEN = 255;
	public static final int MAX_PROCGRP_LEN = 8;
	public static final int MAX_PKG_NAME_LEN = 16;
	public static final int MAX_CCID_LEN = 12;
	public static final int MAX_COMMENT_LEN = 40;
	public static final int MAX_PKG_COMMENT_LEN = 50;
	public static final int MAX_SCL_LINE_LEN = 72;

	/**
	 * Print codes run from 1 to 11 with no gaps or repeats, so each value picks out exactly one
	 * print kind.
	 */
	public final static int PRINT_ELEMENT = 1;
	public final static int PRINT_LISTING = 2;
	public final static int PRINT_MASTER = 3;
	public final static int PRINT_ELEMENT_HISTORY = 4;
	public final static int PRINT_ELEMENT_CHANGES = 5;
	public final static int PRINT_ELEMENT_SUMMARY = 6;
	public final static int PRINT_ELEMENT_COMPONENTS = 7;
	public final static int PRINT_ELEMENT_COMPONENTS_HISTORY = 8;
	public final static int PRINT_ELEMENT_COMPONENTS_CHANGES = 9;
	public final static int PRINT_ELEMENT_COMPONENTS_SUMMARY = 10;
	public static final int PRINT_MEMBER = 11;
	
	/**
	 * Summary kinds start at 0, unlike the print codes, which start at 1.
	 */
	public static final int SUMMARY_ELEMENT = 0;
	public static final int SUMMARY_COMPONENT = 1;

	/**
	 * The status values 1, 2 and 4 are distinct powers of two, so each one takes its own bit.
	 */
	public static final int SYNCHRONIZED = 1;
	public static final int FILE_CHANGED = 2;
	public static final int UNKNOWN = 4;
	
}
