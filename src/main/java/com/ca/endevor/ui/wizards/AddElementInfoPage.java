/*
 * Builds a wizard page where the user names an element, picks its type and processor group, and
 * chooses add options: generate after add, signout override, CCID/comment override and line
 * truncation. The constructor resolves the connection and preference store, and createControl
 * builds the widgets, loads saved options and, for add style 0, fills and locks fields from the
 * wizard's AddElementParameters. Every text and type change runs validateFields and then
 * updatePageComplete, which share three validity flags to decide whether the page is complete.
 * typeSelected stores the matched type on the type combo's data before it calls validateType,
 * which reads that data. updateAddElementParameters copies widget values back into the wizard's
 * parameters, and updatePreferenceStore saves options; both read the widgets, so they only work
 * after createControl has run.
 */
package com.ca.endevor.ui.wizards;

import com.ca.endevor.core.utils.TextUtils;
import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.model.AddElementParameters;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class AddElementInfoPage extends WizardPage {
	
	/**
	 * Accepts exactly one first character from letters, digits, @, $, #, period, hyphen or
	 * underscore, then any number of those characters plus '{' and space. For example, "ABC 1" and
	 * "A{" match, but " ABC" and "{A" fail because a space or brace cannot come first.
	 */
	private static final Pattern elementNamePattern = Pattern.compile("\\A[A-Za-z0-9@$#.\\-_]{1,1}[A-Za-z0-9@$#.\\-_{ ]*\\Z");
	/**
	 * Appended to the default processor group's entry in the combo and stripped again before the
	 * value is stored or looked up, so "PG1 (D)" becomes "PG1".
	 */
	private static final String DEFAULT_PROCGRP_MARKER = " (D)";

	private Text textElementName;
	/**
	 * Set true only when validateFields passes the name, pattern and type checks, or when
	 * createControl forces it for add style 0.
	 */
	private boolean validElementName = false;
	private Text textEnvironment;
	private Text textStage;
	private Text textTypeDesc;
	private Text textProcGroupDesc;
	private Text textSystem;
	private Text textSubsystem;
	private Combo comboProcGroup;
	private Combo comboType;
	private Button btnUpperCaseElement;
	private Button btnAddToEndevor;
	private Button btnGenerateAfterAdd;
	private Button btnOverrideSignout;

	private Project project;
	private Connection conn;
	/**
	 * Both start true. validateFields clears them before the CCID and comment checks and restores
	 * them only when both pass. An earlier name or type failure returns before touching them, so
	 * they keep their previous values.
	 */
	private boolean validCCID=true;
	private boolean validComment=true;
	private AddElementParameters elemParams;
	private Button btnRememberOptions;
	private Button btnAlwaysOpenAODialog;

	/**
	 * Read by initializeValues and validateFields and written by updatePreferenceStore.
	 */
	IPreferenceStore store;

	private Group grpCcidcomment;
	private Button btnOverrideCCIDComment;
	private Label labelCCID;
	private Text textCCID;
	private Label labelComment;
	private Text textComment;
	private Group grpTruncateLines;
	private Button btnTruncateAlways;
	private Button btnTruncateOnlySpaces;
	private Button btnTruncateNever;
	/**
	 * Set by typeSelected when the matched type's data format is "B". It forces truncation mode 2
	 * in updateAddElementParameters and stops updatePreferenceStore from saving the truncation
	 * choice.
	 */
	private boolean isBinary = false;
	/**
	 * Looks up the connection by the project's connection name. createControl calls conn right
	 * away, so a null result would make it throw at the first getTypes call.
	 */
	public AddElementInfoPage(Project prj) {
		super("wizardPage");
		setTitle(Messages.AddElementInfoPage_title);
		setDescription(Messages.AddElementInfoPage_description);

		project = prj;
		
		conn = ConnectionList.getInstance().getConnection(project.getConnection());
		
		store = UIPlugin.getDefault().getPreferenceStore();
	}

	/**
	 * Lays out the widgets top to bottom with FormLayout: element group, add checkbox, general
	 * options, CCID/comment group, truncation radios, then the remember and always-open
	 * checkboxes. elemParams is fetched first because listeners and the final initialisation read
	 * it. Saved preferences are applied after every widget exists. For add style 0 the parameters
	 * then overwrite them and the identifying fields are locked.
	 */
	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		setControl(container);
		
		// The cast needs the hosting wizard to be an AddElementWizard; any other wizard raises
		// ClassCastException here.
		AddElementWizard wizard = (AddElementWizard) getWizard();
		elemParams = wizard.getAddElementParameters();
		
		// Uppercases text as it is inserted. It is attached only to the type combo, so type names
		// typed by hand arrive in uppercase.
		Listener upperCaseListener = new Listener() {
			public void handleEvent(Event event) {
				event.text = event.text.toUpperCase();
			}
		};
		
		container.setLayout(new FormLayout());
		
		Group grpElement = new Group(container, SWT.NONE);
		FormData fd_grpElement = new FormData();
		fd_grpElement.right = new FormAttachment(100, -10);
		fd_grpElement.top = new FormAttachment(0);
		fd_grpElement.left = new FormAttachment(0);
		grpElement.setLayoutData(fd_grpElement);
		grpElement.setText(Messages.AddElementInfoPage_Element_grp);
		grpElement.setLayout(new FormLayout());
		
		textElementName = new Text(grpElement, SWT.BORDER);
		FormData fd_textElementName = new FormData();
		fd_textElementName.right = new FormAttachment(100, -10);
		fd_textElementName.top = new FormAttachment(0, -2);
		textElementName.setLayoutData(fd_textElementName);
		// Every edit of the name revalidates the whole page, not just the name, so CCID, comment
		// and type errors can appear while typing a name.
		textElementName.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				validateFields();
				updatePageComplete();
			}
			
		});
		
		Label lblElementName = new Label(grpElement, SWT.NONE);
		FormData fd_lblElementName = new FormData();
		// The text's left edge is attached to a label created after it. FormLayout resolves
		// attachments when it lays out, so creation order does not matter.
		fd_textElementName.left = new FormAttachment(lblElementName, 2);
		fd_lblElementName.top = new FormAttachment(0);
		fd_lblElementName.left = new FormAttachment(0, 7);
		lblElementName.setLayoutData(fd_lblElementName);
		lblElementName.setText(Messages.AddElementInfoPage_ElementName_text);
		
		btnUpperCaseElement = new Button(grpElement, SWT.CHECK);
		FormData fd_btnUpperCaseElement = new FormData();
		fd_btnUpperCaseElement.top = new FormAttachment(lblElementName, 4);
		fd_btnUpperCaseElement.left = new FormAttachment(0, 7);
		btnUpperCaseElement.setLayoutData(fd_btnUpperCaseElement);
		btnUpperCaseElement.setText(Messages.AddElementInfoPage_UpperCaseName_check);
		
		// Checking the box uppercases the current name. Unchecking it does not restore lowercase.
		btnUpperCaseElement.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				doUpperCase();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
			
		});
		
		// While the box is checked, typed or pasted text is uppercased before insertion. Together
		// with doUpperCase, this keeps the whole name uppercase.
		textElementName.addVerifyListener(new VerifyListener() {
			
			@Override
			public void verifyText(VerifyEvent e) {
				if (btnUpperCaseElement.getSelection())
					e.text = e.text.toUpperCase();
			}
		});
		
		// Type names are fetched for the project's environment, stage and system and kept in
		// server order. typeSelected repeats the same call to find the chosen type's details.
		List<EndevorServiceStub.Type> types = conn.getTypes(project.getEnvironment(), project.getStage(), project.getSystem());
		String[] typeOptions = new String[types.size()];
		for (int i = 0; i < types.size(); i++)
			typeOptions[i] = types.get(i).getTypeName();
		
		comboType = new Combo(grpElement, SWT.NONE);
		FormData fd_comboType = new FormData();
		fd_comboType.top = new FormAttachment(btnUpperCaseElement, 4);
		comboType.setLayoutData(fd_comboType);
		comboType.addListener(SWT.Verify, upperCaseListener);
		comboType.setItems(typeOptions);
		// Only choosing an item from the list runs typeSelected. Typing a name fires no handler
		// here, and pressing Enter does nothing, so typed text alone never loads processor groups.
		comboType.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				typeSelected();
				validateFields();
				updatePageComplete();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) { }
			
		});
		
		Label lblType = new Label(grpElement, SWT.NONE);
		FormData fd_lblType = new FormData();
		fd_lblType.top = new FormAttachment(btnUpperCaseElement, 2);
		fd_lblType.left = new FormAttachment(0, 7);
		lblType.setLayoutData(fd_lblType);
		lblType.setText(Messages.AddElementInfoPage_Type_combo);
		
		Label lblProcessorGroup = new Label(grpElement, SWT.NONE);
		FormData fd_lblProcessorGroup = new FormData();
		// The type combo's left edge follows the processor-group label, and its right edge later
		// follows the group combo, so both combos share the same width.
		fd_comboType.left = new FormAttachment(lblProcessorGroup, 2);
		fd_lblProcessorGroup.top = new FormAttachment(lblType, 6);
		fd_lblProcessorGroup.left = new FormAttachment(0, 7);
		lblProcessorGroup.setLayoutData(fd_lblProcessorGroup);
		lblProcessorGroup.setText(Messages.AddElementInfoPage_ProcGroup_combo);
		
		Label lblEnvironment = new Label(grpElement, SWT.NONE);
		FormData fd_lblEnvironment = new FormData();
		fd_lblEnvironment.top = new FormAttachment(lblProcessorGroup, 12);
		fd_lblEnvironment.left = new FormAttachment(0, 7);
		lblEnvironment.setLayoutData(fd_lblEnvironment);
		lblEnvironment.setText(Messages.AddElementInfoPage_Environment_lbl);
		
		Label lblStage = new Label(grpElement, SWT.NONE);
		FormData fd_lblStage = new FormData();
		fd_lblStage.top = new FormAttachment(lblEnvironment, 10);
		fd_lblStage.left = new FormAttachment(0, 7);
		lblStage.setLayoutData(fd_lblStage);
		lblStage.setText(Messages.AddElementInfoPage_Stage_lbl);

		comboProcGroup = new Combo(grpElement, SWT.NONE);
		FormData fd_comboProcGroup = new FormData();
		fd_comboProcGroup.top = new FormAttachment(comboType, 2);
		fd_comboProcGroup.left = new FormAttachment(lblProcessorGroup, 2);
		fd_comboType.right = new FormAttachment(comboProcGroup, 0, SWT.RIGHT);
		
		comboProcGroup.setLayoutData(fd_comboProcGroup);
		// Groups are prefetched on the connection before the type is known. typeSelected and
		// getProcDescription later read them through getProcessorGroups.
		prefetchProcGroups();
		// Choosing a group only refreshes its description. The chosen value is read later by
		// updateAddElementParameters.
		comboProcGroup.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				getProcDescription();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) { }
			
		});
		
		textEnvironment = new Text(grpElement, SWT.BORDER);
		FormData fd_textEnvironment = new FormData();
		fd_textEnvironment.top = new FormAttachment(comboProcGroup, 2);
		fd_textEnvironment.left = new FormAttachment(comboProcGroup, 0, SWT.LEFT);
		fd_textEnvironment.right = new FormAttachment(comboProcGroup, 0, SWT.RIGHT);
		textEnvironment.setLayoutData(fd_textEnvironment);
		// Environment, stage, system and subsystem are read-only and filled only by
		// initUsingAddElementParameters. Otherwise they stay empty and are copied into the
		// parameters as empty text.
		textEnvironment.setEditable(false);
		
		textStage = new Text(grpElement, SWT.BORDER);
		FormData fd_textStage = new FormData();
		fd_textStage.right = new FormAttachment(comboProcGroup, 0, SWT.RIGHT);
		fd_textStage.top = new FormAttachment(textEnvironment, 2);
		fd_textStage.left = new FormAttachment(comboProcGroup, 0, SWT.LEFT);
		textStage.setLayoutData(fd_textStage);
		textStage.setEditable(false);
		
		
		textTypeDesc = new Text(grpElement, SWT.BORDER);
		FormData fd_textTypeDesc = new FormData();
		fd_textTypeDesc.right = new FormAttachment(100, -10);
		fd_textTypeDesc.top = new FormAttachment(comboType, 0, SWT.TOP);
		textTypeDesc.setLayoutData(fd_textTypeDesc);
		textTypeDesc.setEditable(false);
		
		Label lblTypeDesc = new Label(grpElement, SWT.NONE);
		FormData fd_lblTypeDesc = new FormData();
		fd_lblTypeDesc.top = new FormAttachment(lblType, 0, SWT.TOP);
		fd_lblTypeDesc.left = new FormAttachment(comboType, 70);
		fd_textTypeDesc.left = new FormAttachment(lblTypeDesc, 2);
		lblTypeDesc.setLayoutData(fd_lblTypeDesc);
		lblTypeDesc.setText(Messages.AddElementInfoPage_Description_lbl);
		
		Label lblProcGrpDesc = new Label(grpElement, SWT.NONE);
		FormData fd_lblProcGrpDesc = new FormData();
		fd_lblProcGrpDesc.top = new FormAttachment(lblProcessorGroup, 0, SWT.TOP);
		fd_lblProcGrpDesc.left = new FormAttachment(lblTypeDesc, 0, SWT.LEFT);
		lblProcGrpDesc.setLayoutData(fd_lblProcGrpDesc);
		lblProcGrpDesc.setText(Messages.AddElementInfoPage_Description_lbl);
		
		textProcGroupDesc = new Text(grpElement, SWT.BORDER);
		FormData fd_textProcGroupDesc = new FormData();
		fd_textProcGroupDesc.right = new FormAttachment(100, -10);
		fd_textProcGroupDesc.top = new FormAttachment(comboProcGroup, 0, SWT.TOP);
		fd_textProcGroupDesc.left = new FormAttachment(textTypeDesc, 0, SWT.LEFT);
		textProcGroupDesc.setLayoutData(fd_textProcGroupDesc);
		textProcGroupDesc.setEditable(false);
		
		
		Label lblSystem = new Label(grpElement, SWT.NONE);
		FormData fd_lblSystem = new FormData();
		fd_lblSystem.top = new FormAttachment(lblEnvironment, 0, SWT.TOP);
		fd_lblSystem.left = new FormAttachment(lblTypeDesc, 0, SWT.LEFT);
		lblSystem.setLayoutData(fd_lblSystem);
		lblSystem.setText(Messages.AddElementInfoPage_System_lbl);
		
		textSystem = new Text(grpElement, SWT.BORDER);
		FormData fd_textSystem = new FormData();
		fd_textSystem.right = new FormAttachment(100, -10);
		fd_textSystem.top = new FormAttachment(textEnvironment, 0, SWT.TOP);
		fd_textSystem.left = new FormAttachment(textTypeDesc, 0, SWT.LEFT);
		textSystem.setLayoutData(fd_textSystem);
		textSystem.setEditable(false);
		
		Label lblSubsystem = new Label(grpElement, SWT.NONE);
		FormData fd_lblSubsystem = new FormData();
		fd_lblSubsystem.top = new FormAttachment(lblStage, 0, SWT.TOP);
		fd_lblSubsystem.left = new FormAttachment(lblTypeDesc, 0, SWT.LEFT);
		lblSubsystem.setLayoutData(fd_lblSubsystem);
		lblSubsystem.setText(Messages.AddElementInfoPage_Subsystem_lbl);

		textSubsystem = new Text(grpElement, SWT.BORDER);
		FormData fd_textSubsystem = new FormData();
		fd_textSubsystem.right = new FormAttachment(100, -10);
		fd_textSubsystem.top = new FormAttachment(textStage, 0, SWT.TOP);
		fd_textSubsystem.left = new FormAttachment(textTypeDesc, 0, SWT.LEFT);
		textSubsystem.setLayoutData(fd_textSubsystem);
		textSubsystem.setEditable(false);
		
		btnAddToEndevor = new Button(container, SWT.CHECK);
		FormData fd_btnAddToEndevor = new FormData();
		fd_btnAddToEndevor.left = new FormAttachment(0);
		fd_btnAddToEndevor.top = new FormAttachment(grpElement, 2);
		btnAddToEndevor.setLayoutData(fd_btnAddToEndevor);
		btnAddToEndevor.setText(Messages.AddElementInfoPage_AddToEndevor_check);
		// Starts checked. doAddToEndevor runs only on user clicks, so at first every dependent
		// control is enabled except the CCID and comment texts.
		btnAddToEndevor.setSelection(true);
		
		btnAddToEndevor.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				doAddToEndevor();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
			
		});
		
		Group grpOptions = new Group(container, SWT.NONE);
		grpOptions.setLayout(new FormLayout());
		FormData fd_grpOptions = new FormData();
		fd_grpOptions.top = new FormAttachment(btnAddToEndevor, 2);
		fd_grpOptions.left = new FormAttachment(grpElement, 0, SWT.LEFT);
		fd_grpOptions.right = new FormAttachment(100, -10);
		grpOptions.setLayoutData(fd_grpOptions);
        grpOptions.setText(Messages.AddElementInfoPage_GeneralOptions_grp);

		btnGenerateAfterAdd = new Button(grpOptions, SWT.CHECK);
		FormData fd_btnGenerateAfterAdd = new FormData();
		fd_btnGenerateAfterAdd.top = new FormAttachment(0);
		fd_btnGenerateAfterAdd.left = new FormAttachment(0, 7);
		btnGenerateAfterAdd.setLayoutData(fd_btnGenerateAfterAdd);
		// This default is replaced by the preference value in initializeValues.
		btnGenerateAfterAdd.setSelection(true);
		btnGenerateAfterAdd.setText(Messages.AddElementInfoPage_GenerateAfterAdd_check);
		
		btnOverrideSignout = new Button(grpOptions, SWT.CHECK);
		FormData fd_btnOverrideSignout = new FormData();
		fd_btnOverrideSignout.top = new FormAttachment(0);
		fd_btnOverrideSignout.left = new FormAttachment(btnGenerateAfterAdd, 50);
		btnOverrideSignout.setLayoutData(fd_btnOverrideSignout);
		btnOverrideSignout.setText(Messages.AddElementInfoPage_OverrideSignout_check);
		
		grpCcidcomment = new Group(container, SWT.NONE);
		grpCcidcomment.setLayout(new FormLayout());
		FormData fd_grpCcidcomment = new FormData();
		fd_grpCcidcomment.left = new FormAttachment(0);
		fd_grpCcidcomment.right = new FormAttachment(100, -10);
		fd_grpCcidcomment.top = new FormAttachment(grpOptions, 1);
		grpCcidcomment.setLayoutData(fd_grpCcidcomment);
        grpCcidcomment.setText(Messages.AddElementInfoPage_CCIDComment_grp);

        btnOverrideCCIDComment = new Button(grpCcidcomment, SWT.CHECK);
		FormData fd_btnOverrideCCIDComment = new FormData();
		fd_btnOverrideCCIDComment.top = new FormAttachment(0);
		fd_btnOverrideCCIDComment.left = new FormAttachment(0, 7);
		btnOverrideCCIDComment.setLayoutData(fd_btnOverrideCCIDComment);
		btnOverrideCCIDComment.setText(Messages.AddElementInfoPage_OverrideCCIDComm_check);
		btnOverrideCCIDComment.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				doOverride();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
			
		});
		
		labelCCID = new Label(grpCcidcomment, SWT.NONE);
		FormData fd_labelCCID = new FormData();
		fd_labelCCID.top = new FormAttachment(btnOverrideCCIDComment, 2);
		fd_labelCCID.left = new FormAttachment(0, 17);
		labelCCID.setLayoutData(fd_labelCCID);
		labelCCID.setText(Messages.AddElementInfoPage_CCID_text);
		
		textCCID = new Text(grpCcidcomment, SWT.BORDER);
		FormData fd_textCCID = new FormData();
		fd_textCCID.top = new FormAttachment(btnOverrideCCIDComment, 0);
		fd_textCCID.left = new FormAttachment(labelCCID, 2);
		textCCID.setLayoutData(fd_textCCID);
		// Prefilled from the project and disabled until override is checked. The modify listener
		// is added after this setText, so prefilling does not trigger validation.
		textCCID.setText(project.getCCID());
		textCCID.setEnabled(false);
		textCCID.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				validateFields();
				updatePageComplete();
			}
			
		});
		
		labelComment = new Label(grpCcidcomment, SWT.NONE);
		FormData fd_labelComment = new FormData();
		fd_labelComment.top = new FormAttachment(labelCCID, 4);
		fd_labelComment.left = new FormAttachment(0, 17);
		labelComment.setLayoutData(fd_labelComment);
		labelComment.setText(Messages.AddElementInfoPage_Comment_text);
		
		textComment = new Text(grpCcidcomment, SWT.BORDER);
		FormData fd_textComment = new FormData();
		fd_textComment.top = new FormAttachment(textCCID, 2);
		fd_textComment.left = new FormAttachment(labelComment, 4);
		fd_textComment.right = new FormAttachment(100, -10);
		textComment.setLayoutData(fd_textComment);
		textComment.setText(project.getDescription());
		textComment.setEnabled(false);
		textComment.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				validateFields();
				updatePageComplete();
			}
			
		});
		
		grpTruncateLines = new Group(container, SWT.NONE);
		grpTruncateLines.setLayout(new FormLayout());
		FormData fd_grpTruncateLines = new FormData();
		fd_grpTruncateLines.right = new FormAttachment(100, -10);
		fd_grpTruncateLines.top = new FormAttachment(grpCcidcomment);
		fd_grpTruncateLines.left = new FormAttachment(0);
		grpTruncateLines.setLayoutData(fd_grpTruncateLines);
        grpTruncateLines.setText(Messages.AddElementInfoPage_TruncateLines_grp);

        btnTruncateAlways = new Button(grpTruncateLines, SWT.RADIO);
		FormData fd_btnTruncateAlways = new FormData();
		fd_btnTruncateAlways.top = new FormAttachment(0);
		fd_btnTruncateAlways.left = new FormAttachment(0, 9);
		btnTruncateAlways.setLayoutData(fd_btnTruncateAlways);
		btnTruncateAlways.setText(Messages.AddElementInfoPage_Always_radio);
		// These initial radio states are replaced by initializeValues.
		btnTruncateAlways.setSelection(false);
		
		btnTruncateOnlySpaces = new Button(grpTruncateLines, SWT.RADIO);
		FormData fd_btnTruncateOnlySpaces = new FormData();
		fd_btnTruncateOnlySpaces.top = new FormAttachment(0);
		fd_btnTruncateOnlySpaces.left = new FormAttachment(btnTruncateAlways, 23);
		btnTruncateOnlySpaces.setLayoutData(fd_btnTruncateOnlySpaces);
		btnTruncateOnlySpaces.setText(Messages.AddElementInfoPage_OnlySpaces_radio);
		btnTruncateOnlySpaces.setSelection(true);
		
		btnTruncateNever = new Button(grpTruncateLines, SWT.RADIO);
		FormData fd_btnTruncateNever = new FormData();
		fd_btnTruncateNever.top = new FormAttachment(0);
		fd_btnTruncateNever.left = new FormAttachment(btnTruncateOnlySpaces, 23);
		btnTruncateNever.setLayoutData(fd_btnTruncateNever);
		btnTruncateNever.setText(Messages.AddElementInfoPage_Never_radio);
		btnTruncateNever.setSelection(false);
		
		btnRememberOptions = new Button(container, SWT.CHECK);
		FormData fd_btnRememberOptions = new FormData();
		fd_btnRememberOptions.top = new FormAttachment(grpTruncateLines);
		fd_btnRememberOptions.left = new FormAttachment(0);
		btnRememberOptions.setLayoutData(fd_btnRememberOptions);
		btnRememberOptions.setText(Messages.AddElementInfoPage_RememberOptions_check);
		
		btnAlwaysOpenAODialog = new Button(container, SWT.CHECK);
		FormData fd_btnAlwaysOpenAODialog = new FormData();
		fd_btnAlwaysOpenAODialog.left = new FormAttachment(0);
		fd_btnAlwaysOpenAODialog.top = new FormAttachment(btnRememberOptions);
		btnAlwaysOpenAODialog.setLayoutData(fd_btnAlwaysOpenAODialog);
		btnAlwaysOpenAODialog.setText(Messages.AddElementInfoPage_AlwaysOpen_check);
		// Unlike the other options, this checkbox is saved by updatePreferenceStore even when
		// "remember" is unchecked.
		btnAlwaysOpenAODialog.setSelection(false);

		// Preferences load first so that, for add style 0, the generate and signout values from
		// the parameters override them.
		initializeValues();
		// For add style 0, setting the name fires validateFields while the type combo is still
		// empty. That marks the name invalid with a type error, which is why validElementName is
		// forced true afterwards. updatePageComplete then clears the leftover error.
		if (elemParams.getAddStyle() == 0) {
			initUsingAddElementParameters();
			btnAddToEndevor.setSelection(true);
			btnAddToEndevor.setEnabled(false);
			textElementName.setEditable(false);
			btnUpperCaseElement.setEnabled(false);
			comboType.setEnabled(false);
			validElementName = true;
		}

		// On the normal path no validation has run yet, so validElementName is false. The page
		// starts incomplete and shows no error until the user edits a field.
		updatePageComplete();
	}

	/**
	 * When isFromDSN or isFromUSS is true, this locks add on and disables truncation. The locking
	 * happens as a side effect each time this getter is called, not when the page is built.
	 */
	@Override
	public IWizardPage getPreviousPage() {
		if (elemParams.isFromDSN() || elemParams.isFromUSS()) {
			btnAddToEndevor.setSelection(true);
			btnAddToEndevor.setEnabled(false);
			grpTruncateLines.setEnabled(false);
			btnTruncateAlways.setEnabled(false);
			btnTruncateNever.setEnabled(false);
			btnTruncateOnlySpaces.setEnabled(false);
		}
		return super.getPreviousPage();
	}

	/**
	 * IPreferenceStore returns false or 0 for keys with no stored or default value. Clearing all
	 * radios first leaves exactly one selected for 0, 1 or 2 and none for any other value. With
	 * none selected, updateAddElementParameters sets no truncation mode.
	 */
	private void initializeValues(){
		boolean bFlag = false;
		bFlag = store.getBoolean("pref_ao_add_generate_afterwards");
		btnGenerateAfterAdd.setSelection(bFlag);

		bFlag = store.getBoolean("pref_ao_add_override_signout");
		btnOverrideSignout.setSelection(bFlag);

		bFlag = store.getBoolean("pref_ao_add_always_open_ao_dialog");
		btnAlwaysOpenAODialog.setSelection(bFlag);

		btnTruncateAlways.setSelection(false);
		btnTruncateOnlySpaces.setSelection(false);
		btnTruncateNever.setSelection(false);
		// Mapping: 0 is only spaces, 1 is always, 2 is never. A missing preference reads as 0 and
		// selects "only spaces".
		int radioStatus = store.getInt("pref_ao_add_truncate_lines");
		switch (radioStatus) {
		case 0 :
			btnTruncateOnlySpaces.setSelection(true);
			break;
		case 1 :
			btnTruncateAlways.setSelection(true);
			break;
		case 2 :
			btnTruncateNever.setSelection(true);
			break;
		default :
			break;
		}
	}

	/**
	 * The type text is set and then typeSelected runs to fill the processor groups, descriptions
	 * and binary state, because setting text does not fire the combo's selection listener.
	 */
	private void initUsingAddElementParameters(){
		textElementName.setText(elemParams.getElementName());
		textEnvironment.setText(elemParams.getEnvironment());
		textSystem.setText(elemParams.getSystem());
		textSubsystem.setText(elemParams.getSubsystem());
		textStage.setText(elemParams.getStage());
		comboType.setText(elemParams.getType());
		typeSelected();
		btnGenerateAfterAdd.setSelection(elemParams.isGenerateAfterAdd());
		btnOverrideSignout.setSelection(elemParams.isOverrideSignout());
	}
	
	/**
	 * Copies widget values into the wizard's current parameters, using a fresh reference rather
	 * than the field. An empty processor-group entry leaves any earlier group id unchanged. The
	 * override flag and CCID text are set through two overloads of setOverrideCCID.
	 */
	public void updateAddElementParameters() {
		AddElementWizard wizard = (AddElementWizard) getWizard();
		AddElementParameters elemParams = wizard.getAddElementParameters();
		ElementWithOverride element = wizard.getElementOverride();
		elemParams.setElementName(textElementName.getText());
		elemParams.setEnvironment(textEnvironment.getText());
		elemParams.setSystem(textSystem.getText());
		elemParams.setSubsystem(textSubsystem.getText());
		elemParams.setStage(textStage.getText());
		elemParams.setType(comboType.getText());
		String procGroupId = comboProcGroup.getText();
		if (procGroupId != null && !procGroupId.isEmpty()) {
			if (comboProcGroup.getText().endsWith(DEFAULT_PROCGRP_MARKER))
				elemParams.setProcessGroupId(procGroupId.substring(0, procGroupId.length() - DEFAULT_PROCGRP_MARKER.length()));
			else
				elemParams.setProcessGroupId(procGroupId);
		}
		elemParams.setOverrideCCID(btnOverrideCCIDComment.getSelection());
		elemParams.setOverrideCCID(textCCID.getText());
		elemParams.setOverrideComment(textComment.getText());
		elemParams.setOverrideSignout(btnOverrideSignout.getSelection());
		elemParams.setGenerateAfterAdd(btnGenerateAfterAdd.getSelection());
		elemParams.setAddToEndevor(btnAddToEndevor.getSelection());
		// 0 = only spaces, 1 = always, 2 = never
		if (btnTruncateNever.getSelection() || isBinary) {
			elemParams.setTruncateLines(2);
		} else if (btnTruncateOnlySpaces.getSelection()) {
			elemParams.setTruncateLines(0);
		} else if (btnTruncateAlways.getSelection()) {
			elemParams.setTruncateLines(1);
		}

		// The current user comes from CurrentProject's connection, not from this page's project.
		String connection = CurrentProject.getInstance().getCurrent().getConnection();
		String currentUser = ConnectionList.getInstance().getConnection(connection).getUserName();
		// Prompts only when an element already exists, signout override is off, it is signed out
		// to another user and yes-to-all is off. The returned status is stored on the parameters.
		if (element != null && !elemParams.isOverrideSignout() && !element.getSignout_id().equals(currentUser) && !wizard.isYesToAll()) {
			int status = UIPlugin.getDefault().determineOverride(element);
			elemParams.setPromptStatus(status);
		}
	}

	/**
	 * Because setText goes through the verify and modify listeners, this also triggers a full
	 * revalidation.
	 */
	protected void doUpperCase() {
		String elmname = textElementName.getText();
		textElementName.setText(elmname.toUpperCase());
	}

	protected void doAddToEndevor() {
		// Unchecking "add" disables the CCID and comment inputs and the generate and signout
		// options. Checking it re-enables the CCID and comment text fields only when override is
		// on.
		boolean addToEndevorEnabled = btnAddToEndevor.getSelection();
		btnOverrideCCIDComment.setEnabled(addToEndevorEnabled);
		labelCCID.setEnabled(addToEndevorEnabled);
		textCCID.setEnabled(addToEndevorEnabled && btnOverrideCCIDComment.getSelection());
		labelComment.setEnabled(addToEndevorEnabled);
		textComment.setEnabled(addToEndevorEnabled && btnOverrideCCIDComment.getSelection());
	    btnGenerateAfterAdd.setEnabled(addToEndevorEnabled);
	    btnOverrideSignout.setEnabled(addToEndevorEnabled);
	}
	
	/**
	 * Asks the connection to load the project's processor groups ahead of the type selection.
	 */
	private void prefetchProcGroups() {
		conn.prefetchProcessorGroups(project);
	}
	
	/**
	 * A type matches when its name equals the text exactly or its file extension equals it
	 * ignoring case. On a match, the combo's data is set and the group list is rebuilt as a blank
	 * entry, then the default group, then the rest. For example, groups [A, B, C] with default B
	 * become ["", A, C] after removal, then ["", B, A, C], and show "B (D)". Index 0 is selected,
	 * so no group is chosen, although the default group's description is displayed.
	 */
	private void typeSelected() {
		setMessage(null);
		setErrorMessage(null);
		String typeName = comboType.getText();
		String desc = "";
		if (typeName == null || typeName.isEmpty())
			return;
		List<EndevorServiceStub.Type> types = conn.getTypes(project.getEnvironment(), project.getStage(), project.getSystem()); 
		for (EndevorServiceStub.Type type : types) {
			if (type.getTypeName().equals(typeName) || type.getFileExt().equalsIgnoreCase(typeName)) {
				comboType.setData(type);
				desc = type.getDescription();
				// The groups are requested with the text as entered, which may be a file extension
				// rather than the type name.
				List<EndevorServiceStub.ProcessorGroup> groups = conn.getProcessorGroups(typeName, project.getEnvironment(), project.getStage(), project.getSystem());
				String defGroup = type.getDfltProcGrp();
				String defGroupDesc = "";
				List<String> itemList = new ArrayList<>();
				itemList.add("");
				for (EndevorServiceStub.ProcessorGroup group : groups) {
					itemList.add(group.getProcGrpName());
					if (group.getProcGrpName().equals(defGroup))
						defGroupDesc = group.getDescription();
				}
				// the default group goes right after the empty entry
				if (itemList.contains(defGroup)) {
					itemList.remove(defGroup);
					itemList.add(1, defGroup);
				}
				String[] items = itemList.toArray(new String[0]);
				// With no groups, items holds only the blank entry, so index 1 is checked only when
				// it exists. Index 1 equals the default group whenever it was moved there, and only
				// then does it get the marker.
				if (items.length > 1 && items[1].equals(defGroup))
					items[1] += DEFAULT_PROCGRP_MARKER;
				comboProcGroup.setItems(items);
				comboProcGroup.select(0);
				textTypeDesc.setText(desc);
				textProcGroupDesc.setText(defGroupDesc);
				// Only the data format "B" disables truncation. Any other value re-enables it and
				// clears isBinary.
				if (type.getDataFormat().equals("B")) {
					grpTruncateLines.setEnabled(false);
			 		btnTruncateAlways.setEnabled(false);
			 		btnTruncateNever.setEnabled(false);
			 		btnTruncateOnlySpaces.setEnabled(false);
			 		isBinary = true;
			 	} else {
			 		grpTruncateLines.setEnabled(true);
			 		btnTruncateAlways.setEnabled(true);
			 		btnTruncateNever.setEnabled(true);
			 		btnTruncateOnlySpaces.setEnabled(true);
			 		isBinary = false;
			 	}
				validateType();
				return;
			}
		}
		// With no match the text is cleared but the combo's data is left as it was, and
		// validateType checks that data.
		comboType.setText("");
		validateType();
	}
	
	/**
	 * Strips the default marker before matching by exact name. The blank entry matches no group,
	 * so its description is empty.
	 */
	private void getProcDescription() {
		String desc = "";
		String typeName = comboType.getText();
		String procName = comboProcGroup.getText();
		if (procName.endsWith(DEFAULT_PROCGRP_MARKER))
			procName = procName.replaceAll(" \\(D\\)", "");
		List<EndevorServiceStub.ProcessorGroup> groups = conn.getProcessorGroups(typeName, project.getEnvironment(), project.getStage(), project.getSystem());
		for (EndevorServiceStub.ProcessorGroup grp : groups) {
			if (grp.getProcGrpName().equals(procName))
			   desc = grp.getDescription();
		}
		textProcGroupDesc.setText(desc);
	}
	
	/**
	 * Unchecking restores the project's CCID and description. That fires the modify listeners and
	 * revalidates with the restored values.
	 */
	protected void doOverride() {
		boolean enabled = btnOverrideCCIDComment.getSelection();
		textCCID.setEnabled(enabled);
		textComment.setEnabled(enabled);
		if (!enabled) {
			textCCID.setText(project.getCCID());
			textComment.setText(project.getDescription());
		}
	}
	
	/**
	 * Completeness is reset to false first and set true only when all three flags hold. The error
	 * is cleared only on success, so any message from validateFields stays otherwise.
	 */
	private void updatePageComplete() {
		setPageComplete(false);
		if (validElementName && validCCID && validComment) {
			setErrorMessage(null);
			setPageComplete(true);
		}
	}

	/**
	 * Skipped for add style 1. The && binds tighter than ||, so it warns when the stored type is
	 * null or when both its name and its extension differ from the parameters' type. For example,
	 * params "cbl" with extension "CBL" gives no warning.
	 */
	private void validateType() {
		if (elemParams.getAddStyle() != 1) {
			EndevorServiceStub.Type type = (EndevorServiceStub.Type)comboType.getData();
			if (type == null || (!type.getTypeName().equalsIgnoreCase(elemParams.getType())) && 
					!type.getFileExt().equalsIgnoreCase(elemParams.getType())) {
				setMessage(Messages.AddElementInfoPage_TypeExtNotMatch_error, WARNING);
			}
		}
	}
	/**
	 * Checks in order: name length 1 to 256, name pattern, type present, CCID, then comment. It
	 * stops at the first failure and clears any warning before setting the error. A 257-character
	 * name gets the same "missing" message as an empty one.
	 */
	private void validateFields() {
		setErrorMessage(null);
		validElementName = false;
		// Guards against a modify event arriving before the name field exists.
		if (textElementName == null)
			return;
		
		String elementName = textElementName.getText();
		if (elementName.length() == 0 || elementName.length() > 256) {
			setMessage(null);
			setErrorMessage(Messages.AddElementInfoPage_ElementNameMissing_error);
			return;
		}
		Matcher m = elementNamePattern.matcher(elementName);
		if (!m.matches()) {
			setMessage(null);
			setErrorMessage(Messages.AddElementInfoPage_ElementNameInvalid_error);
			return;
		}
		
		if (comboType.getText() == null || comboType.getText().isEmpty()) {
			setMessage(null);
			setErrorMessage(Messages.AddElementInfoPage_TypeNotSelected_error);
			return;
		}
		
		validElementName = true;
		// Cleared before the checks so that a failing CCID or comment leaves the page incomplete.
		validCCID=false;
		validComment=false;
		// The comment-required flag is read from the "pref_always_show_ci_desc_label" key. An
		// empty message from TextUtils means the value passed.
		boolean isCommentRequired = store .getBoolean("pref_always_show_ci_desc_label");
		boolean isCCIDRequired = store.getBoolean("pref_require_ccid");
		String ccidMessage = TextUtils.validateCCID(textCCID.getText(), isCCIDRequired, false);
		if (!ccidMessage.isEmpty()) {
			setMessage(null);
			setErrorMessage(ccidMessage);
			return;
		}

		String commentMessage = TextUtils.validateComment(textComment.getText(), isCommentRequired, false);
		if (!commentMessage.isEmpty()) {
			setMessage(null);
    		setErrorMessage(commentMessage);
			return;
		}
		
		validCCID=true;
		validComment=true;
		// For add style 1, an element already in the project with the same name and type only
		// raises a warning. The page can still complete.
		if (!comboType.getText().isEmpty()) {
			if (elemParams.getAddStyle() == 1 && 
				project.findElementInProject(textElementName.getText(), comboType.getText()) != null)
				setMessage(Messages.AddElementInfoPage_ElementExists_error, WARNING);
		}		

	}

	/**
	 * Generate, signout and truncation are saved only when "remember" is checked, and truncation
	 * is not saved for binary types. A radio value of 0 means neither "always" nor "never" is
	 * selected, so "only spaces" gives 0, "always" 1 and "never" 2.
	 */
	public void updatePreferenceStore ()
	{

		if(btnRememberOptions.getSelection()==true){
			//Update preference store 
			store.setValue("pref_ao_add_generate_afterwards", btnGenerateAfterAdd.getSelection());
			store.setValue("pref_ao_add_override_signout", btnOverrideSignout.getSelection());
			
			if (!isBinary) {
				int radioStatus = 0;
				if (btnTruncateAlways.getSelection()) {
					radioStatus = 1;
				}
				if (btnTruncateNever.getSelection()) {
					radioStatus = 2;
				}
		        store.setValue("pref_ao_add_truncate_lines", radioStatus);
			}
		}
		store.setValue("pref_ao_add_always_open_ao_dialog", btnAlwaysOpenAODialog.getSelection());

	}
}
