/*
 * Provides the translated texts of this package's wizards and wizard pages as static strings that
 * callers read directly, such as Messages.AddElementWizard_title. Each field's prefix is the name
 * of the class that uses it, and a suffix such as _lbl, _check, _radio, _grp, _col or _error marks
 * the kind of widget or message.
 */
package com.ca.endevor.ui.wizards;

import org.eclipse.osgi.util.NLS;

/**
 * When the class loads, each public static String field is filled from the bundle entry with the
 * same name, so keys must match these field names.
 */
public class Messages extends NLS {
	/**
	 * Base name of the bundle. NLS looks for messages.properties in this package, and for locale
	 * variants of it such as messages_de.properties.
	 */
	private static final String BUNDLE_NAME = "com.ca.endevor.ui.wizards.messages"; //$NON-NLS-1$
	public static String AddElementInfoPage_title;
	public static String AddElementInfoPage_description;
	public static String AddElementInfoPage_Element_grp;
	public static String AddElementInfoPage_ElementName_text;
	public static String AddElementInfoPage_UpperCaseName_check;
	public static String AddElementInfoPage_Type_combo;
	public static String AddElementInfoPage_ProcGroup_combo;
	public static String AddElementInfoPage_Environment_lbl;
	public static String AddElementInfoPage_Stage_lbl;
	public static String AddElementInfoPage_Description_lbl;
	public static String AddElementInfoPage_System_lbl;
	public static String AddElementInfoPage_Subsystem_lbl;
	public static String AddElementInfoPage_AddToEndevor_check;
	public static String AddElementInfoPage_GeneralOptions_grp;
	public static String AddElementInfoPage_GenerateAfterAdd_check;
	public static String AddElementInfoPage_OverrideSignout_check;
	public static String AddElementInfoPage_CCIDComment_grp;
	public static String AddElementInfoPage_OverrideCCIDComm_check;
	public static String AddElementInfoPage_CCID_text;
	public static String AddElementInfoPage_Comment_text;
	public static String AddElementInfoPage_TruncateLines_grp;
	public static String AddElementInfoPage_Always_radio;
	public static String AddElementInfoPage_OnlySpaces_radio;
	public static String AddElementInfoPage_Never_radio;
	public static String AddElementInfoPage_RememberOptions_check;
	public static String AddElementInfoPage_AlwaysOpen_check;
	public static String AddElementInfoPage_TypeExtNotMatch_error;
	public static String AddElementInfoPage_ElementNameMissing_error;
	public static String AddElementInfoPage_ElementNameInvalid_error;
	public static String AddElementInfoPage_TypeNotSelected_error;
	public static String AddElementInfoPage_ElementExists_error;
	public static String AddElementWizard_title;
	public static String AddElementWizard_Create_title;
	public static String CreatePackageWizard_title;
	public static String EndevorInventorySelectionPage_title;
	public static String EndevorInventorySelectionPage_description;
	public static String EndevorInventorySelectionPage_Configurations_lbl;
	public static String EndevorInventorySelectionPage_Name_col;
	public static String EndevorInventorySelectionPage_Description_col;
	/**
	 * Shown in the page header through setErrorMessage when the server reports no configurations
	 * for the entered URL. It also keeps the selection page from completing.
	 */
	public static String EndevorInventorySelectionPage_NoConfigurations_error;
	public static String EndevorInventoryFilterPage_title;
	public static String EndevorInventoryFilterPage_description;
	public static String NewProjectWizard_page_title;
	public static String NewProjectWizard_page_description;
	/**
	 * Adding a text takes a new public static field here and a bundle key with exactly the same
	 * name.
	 */
	public static String NewProjectWizard_NoStage_error;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private because the class only holds static fields, which NLS fills without creating an
	 * instance.
	 */
	private Messages() {
	}
}
