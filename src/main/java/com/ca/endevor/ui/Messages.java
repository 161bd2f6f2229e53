/*
 * Holds the user-visible texts of the plug-in as public static String fields that other classes
 * read directly, for example FilterManager's filter labels and dialog title. The static
 * initializer fills every field through NLS the first time the class is used, and the JVM finishes
 * that before any field can be read, so callers never see the fields unset. Fields are grouped by
 * the dialog or class that shows them, and a field and its properties key must be renamed
 * together, because they are matched by name.
 */
package com.ca.endevor.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Localized strings of the plug-in's dialogs and shared option texts. Each field is filled from the
 * key of the same name in messages.properties next to this class when the class is loaded.
 */
public class Messages extends NLS {
	/**
	 * A dotted base name, not a file path: NLS looks up messages.properties in the
	 * com.ca.endevor.ui package, and prefers a locale-specific variant such as
	 * messages_de.properties when one is present.
	 */
	private static final String BUNDLE_NAME = "com.ca.endevor.ui.messages"; //$NON-NLS-1$

	public static String CredentialsDialog_DialogCaption;
	public static String CredentialsDialog_DialogText;
	public static String CredentialsDialog_InfoMessage;
	public static String CredentialsDialog_Password_tooltip;
	public static String CredentialsDialog_UserCredentials_grp;
	public static String CredentialsDialog_UserID_tooltip;
	public static String CredentialsDialog_lblRepository_text;
	public static String CredentialsDialog_lbl_UserPMFkey_text;
	public static String CredentialsDialog_lbl_UserPassword_text;

	public static String DeleteActionOptionsDialog_DialogCaption;
	public static String DeleteActionOptionsDialog_btnAlwaysOpen;

	/**
	 * FilterManager copies these ten labels into its LABELS array, indexed by filter strategy
	 * number. The order of that array, not the order here, decides which strategy each label
	 * names.
	 */
	public static String FilterManager_lbl_Element;
	public static String FilterManager_lbl_Type;
	public static String FilterManager_lbl_ProcGroup;
	public static String FilterManager_lbl_CCID;
	public static String FilterManager_lbl_UserID;
	public static String FilterManager_lbl_SignoutID;
	public static String FilterManager_lbl_System;
	public static String FilterManager_lbl_Subsystem;
	public static String FilterManager_lbl_Environment;
	public static String FilterManager_lbl_Stage;
	/**
	 * MatchFields labels the row of criteria check boxes. The four btn_ texts below label its
	 * boxes in order: generate, last action, retrieve, current level.
	 */
	public static String FilterManager_lbl_MatchFields;
	public static String FilterManager_btn_Generate;
	public static String FilterManager_btn_LastAction;
	public static String FilterManager_btn_Retrieve;
	public static String FilterManager_btn_CurrentLevel;
	/**
	 * Used only by FilterManager's ConfigDialog: the title goes on the dialog shell and
	 * grpPatterns on the group holding one pattern field per strategy.
	 */
	public static String FilterManager_ConfigDialog_title;
	public static String FilterManager_ConfigDialog_grpPatterns;

	public static String Gen_ActOptDialog_btn_OverrideProcGroup;
	public static String Gen_ActOptDialog_btn_OverrideProcGroup_tooltip;

	public static String GenerateActionOptionsDialog_DialogCaption;
	public static String GenerateActionOptionsDialog_btnAlwaysOpen;
	public static String GenerateActionOptionsDialog_btnGenInPlace;
	public static String GenerateActionOptionsDialog_btnGenInPlace_tooltip;
	public static String GenerateActionOptionsDialog_btnNoSource;
	public static String GenerateActionOptionsDialog_btnNoSource_tooltip;
	public static String GenerateActionOptionsDialog_btnProcGroup;
	public static String GenerateActionOptionsDialog_btnProcGroup_tooltip;
	public static String GenerateActionOptionsDialog_button_cancel_text;
	public static String GenerateActionOptionsDialog_button_cancelAll_text;
	public static String GenerateActionOptionsDialog_button_text;
	public static String GenerateActionOptionsDialog_grpLocation;
	public static String GenerateActionOptionsDialog_other_text;

	public static String Move_ActOptDialog_MessageBox_Caption;
	public static String Move_ActOptDialog_btn_OverrideCCIDCom;
	public static String Move_ActOptDialog_btn_OverrideCCIDCom_ToolTip;
	public static String Move_ActOptDialog_grp_CCIDComment;
	public static String Move_ActOptDialog_lbl_CCID;
	public static String Move_ActOptDialog_lbl_CCID_ToolTip;
	public static String Move_ActOptDialog_lbl_Comment;
	public static String Move_ActOptDialog_lbl_Comment_ToolTip;
	public static String Move_ActOptDialog_mgs_CCID_exceeded;
	public static String Move_ActOptDialog_msg_Comm_exceeded;
	public static String Move_ActOptDialog_msg_ccid_mixedQuotes;
	public static String Move_ActOptDialog_msg_ccid_required;
	public static String Move_ActOptDialog_msg_comment_mixedQuotes;
	public static String Move_ActOptDialog_msg_comment_required;
	public static String Move_ActOptDialog_msg_projctname_already_exist;
	public static String Move_ActOptDialog_msg_projectname_required;

	public static String MoveActionOptionsDialog_DialogCaption;
	public static String MoveActionOptionsDialog_btnAckElemJump;
	public static String MoveActionOptionsDialog_btnAlwaysOpen;
	public static String MoveActionOptionsDialog_btnAppend;
	public static String MoveActionOptionsDialog_btnAppend_tooltip;
	public static String MoveActionOptionsDialog_btnDeleteFromElement;
	public static String MoveActionOptionsDialog_btnMoveWithHistory;
	public static String MoveActionOptionsDialog_btnRetainSignout;
	public static String MoveActionOptionsDialog_btnSync;
	public static String MoveActionOptionsDialog_grpPackage;
	public static String MoveActionOptionsDialog_lblPackage;
	public static String MoveActionOptionsDialog_lblSignoutTo;
	public static String MoveActionOptionsDialog_SignoutTo_tooltip;

	public static String Pref_ActOpt_ElementInfo;
	public static String Pref_ActOpt_ElementName;
	public static String Pref_ActOpt_Environment;
	public static String Pref_ActOpt_GenOpt;
	public static String Pref_ActOpt_Stage;
	public static String Pref_ActOpt_Subsystem;
	public static String Pref_ActOpt_System;
	public static String Pref_ActOpt_Type;

	public static String RetrieveActionOptionsDialog_DsnPathEmpty_message;
	public static String RetrieveActionOptionsDialog_DsnPathEmpty_title;
	public static String RetrieveActionOptionsDialog_IncorrectPath_message;
	public static String RetrieveActionOptionsDialog_IncorrectPath_title;
	public static String RetrieveActionOptionsDialog_NoSignout_tooltip;
	public static String RetrieveActionOptionsDialog_Replace_tooltip;
	public static String RetrieveActionOptionsDialog_btnDataset_text;
	public static String RetrieveActionOptionsDialog_btnNoSignout_text;
	public static String RetrieveActionOptionsDialog_btnReplace_text;
	public static String RetrieveActionOptionsDialog_btnUss_text;
	public static String RetrieveActionOptionsDialog_grpFromLocation_text;
	public static String RetrieveActionOptionsDialog_grpToLocation_text;
	public static String RetrieveActionOptionsDialog_lblNamepath_text;
	public static String RetrieveActionOptionsDialog_title;

	public static String SigninActionOptionsDialog_DialogCaption;
	public static String SigninActionOptionsDialog_btnAlwaysOpen;
	public static String SigninActionOptionsDialog_lblSignoutTo;
	public static String SigninActionOptionsDialog_SignoutTo_tooltip;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The constructor is private because the class is only used through its static fields.
	 */
	private Messages() {
	}
}
