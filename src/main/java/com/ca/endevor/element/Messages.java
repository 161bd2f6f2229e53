/*
 * Holds localized user-interface strings for the element actions as public static fields, which
 * Eclipse NLS fills from a properties bundle when the class is first initialized. Each field name
 * must match a key in that bundle, and other code reads the fields directly. For example,
 * MoveElements uses them for its progress task, its local-changes dialog and its error messages,
 * and NSubSystem uses one for its comparison error. The class has no instances and no behaviour
 * beyond that one-time load.
 */
package com.ca.endevor.element;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle passed to NLS.initializeMessages, which also looks for
	 * locale-specific variants of it, so it must match where the bundle sits on the classpath.
	 */
	private static final String BUNDLE_NAME = "com.ca.endevor.element.messages"; //$NON-NLS-1$
	/**
	 * Each public static String below is assigned by NLS from the bundle key with the same name,
	 * so renaming a field without renaming its key breaks the link.
	 */
	public static String AddElements_PreFetchProGroup;
	public static String AddElements_AddingElements;
	public static String AddElements_Add;
	public static String AddElements_ExceededSourceLengthTitle;
	public static String AddElements_ExceededSourceLengthMessage;
	public static String AddElements_MapperEntryNotExists;
	public static String AddElements_ElementNotExists;
	public static String AddElements_WaitingForJob;
	public static String AddElements_List;
	public static String AddElements_SyncConflictTitle;
	public static String AddElements_SyncConflictMessage;
	public static String AddElements_ProblemsWithLocalResource;
	public static String AddElements_LocalResourceNotExists;
	public static String AddProjectElements_AddingToProject;
	public static String AddProjectElements_RetrievingElement;
	public static String AddProjectElements_LocalFileExistsInProject;
	public static String AddProjectElements_ElementCouldNotBeAdded;
	public static String AddProjectElements_AddRetrievedElementTitle;
	public static String AddProjectElements_AddRetrievedElementMessage;
	public static String AddProjectElements_RememberDecision;
	public static String AddProjectElements_Add;
	public static String BrowseElement_OpeningMember;
	public static String BrowseElement_ComponentSummary;
	public static String BrowseElement_ComponentChanges;
	public static String BrowseElement_ComponentHistory;
	public static String BrowseElement_Components;
	public static String BrowseElement_ElementMaster;
	public static String BrowseElement_ElementSummary;
	public static String BrowseElement_ElementChanges;
	public static String BrowseElement_ElementHistory;
	public static String BrowseElement_Elements;
	public static String CreateElement_ResourceExistsTitle;
	public static String CreateElement_PreFetchProGroup;
	public static String CreateElement_CreatingElement;
	public static String CreateElement_ResourceExistsMessage;
	public static String CreateElement_Add;
	public static String CreateElement_OpeningElement;
	public static String DeleteElements_ConfirmDialogMessage;
	public static String DeleteElements_ConfirmDialogTitle;
	public static String DeleteElements_DeletingElement;
	public static String DeleteElements_Delete;
	public static String DeleteProjects_OpenElementsTitle;
	public static String DeleteProjects_RemovingProjectDef;
	public static String DeleteProjects_OpenElementsMessage1;
	public static String DeleteProjects_OpenElementsMessage2;
	public static String Element_MustBeElement;
	public static String ElementId_MustBeElementId;
	public static String GenerateElements_GeneratingElement;
	public static String GenerateElements_WaitingForJob;
	public static String GenerateElements_Add;
	public static String GenerateElements_Generate;
	public static String GenerateElements_LocalChangesTitle;
	public static String GenerateElements_LocalChangesMessage;
	public static String GenerateElements_LocalChangesToggle;
	public static String GetSummary_ProcessingSummaryElement;
	public static String GetSummary_ProcessingSummaryComponent;
	public static String ListComponents_ProcessingComponentList;
	/**
	 * Task name that MoveElements.run passes to beginTask, with the element count as the total
	 * work.
	 */
	public static String MoveElements_MovingElement;
	/**
	 * Title, question and remember-toggle label of the yes/no dialog MoveElements shows when an
	 * element's local edit file has changes before a direct move.
	 */
	public static String MoveElements_LocalChangesTitle;
	public static String MoveElements_LocalChangesMessage;
	public static String MoveElements_LocalChangesToggle;
	/**
	 * Error header used when the add that precedes a move returns a code above 8; the Move string
	 * after it heads both failed moves and failed package writes.
	 */
	public static String MoveElements_Add;
	public static String MoveElements_Move;
	/**
	 * Message of the ClassCastException that NSubSystem.compareTo throws when it is compared with
	 * an object of another type.
	 */
	public static String NSubSystem_MustBeSubsystem;
	public static String RefreshRepository_CheckingIn;
	public static String RetrieveAndOpenElements_NoCompListMessage;
	public static String RetrieveAndOpenElements_ElementNotGenerated;
	public static String RetrieveAndOpenElements_ContactAdmin;
	public static String RetrieveAndOpenElements_ElementExistsDialogMessage;
	public static String RetrieveAndOpenElements_ElementExistsDialogTitle;
	public static String RetrieveAndOpenElements_TaskName;
	public static String RetrieveElements_Retrieve;
	public static String RetrieveElements_ProblemWithLocalResources;
	public static String RetrieveElements_ResourcesExist;
	public static String RetrieveElements_RetrievingElement;
	public static String RetrieveElements_UnknownType;
	public static String RetrieveElementsToMF_TaskName;
	public static String GetDependencies_DialogMessage;
	public static String GetDependencies_DialogTitle;
	public static String GetDependencies_ProgressMessage;
	public static String RevertElements_Retrieve;
	public static String RevertElements_RevertingElements;
	public static String RevertElements_UnknownType;
	public static String CompareElements;
	public static String CompareElementsTitle;
	public static String CompareElementsProgress;
	public static String SigninElements_SigningInElements;
	public static String Stage_MustBeStage;
	public static String SubSystem_MustBeSubsystem;
	public static String TempFileManager_MapNotOpenError;
	public static String TempFileManager_MapBadObjectsError;
	public static String TempFileManager_AddingElement;
	public static String TempFileManager_ResourceDeleteError;
	public static String TempFileManager_NotInitiatedMessage;
	public static String UpdateElementsStatuses_RetrievingElements;
	public static String UpdateElementsStatuses_UpdatingStatus;
	public static String ViewElements_LocalKeyword;
	public static String ViewElements_UnknownType;
	public static String ViewListings_OpeningListings;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private constructor, since the class only carries static fields and is never instantiated.
	 */
	private Messages() {}
}
