/*
 * Builds a wizard page that collects the settings for defining a package: its ID and description,
 * type and option flags, an optional execution window, and the source of the package SCL. Each
 * edit or selection runs validateFields, which sets three validity flags and one error message. It
 * then runs updatePageComplete, which lets the page complete only when all three flags hold. The
 * sclSource field is set by the radio buttons, the package combo and the Browse dialog. It decides
 * which inputs processRadionButtons enables and which value getDefinePackageParameters reads.
 * getDefinePackageParameters turns the widget state into a DefinePackageParameters object, formats
 * the window dates and times, and writes a placeholder SCL file through getTemplate.
 */
package com.ca.endevor.ui.wizards;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.Constants;
import com.ca.endevor.model.DefinePackageParameters;
import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.model.PackageViewElement;
import com.ca.endevor.ui.UIPlugin;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page whose widgets are built in createControl; the other instance methods read those
 * widgets, so they assume createControl has already run.
 */
public class DefinePackagePage extends WizardPage {

	// set initial package execution date
	static int futureYear = 2079;
	/**
	 * SWT DateTime months are zero-based, so month 11 with day 31 is the last day of the year;
	 * createControl uses these three values to preset the To date.
	 */
	static int futureMonth = 11;
	static int futureDay = 31;

	// scl source from ...
	private SCLSOURCE sclSource = SCLSOURCE.UNSELECTED;

	// flags to verify package ID and description
	private boolean validPackageID = false;
	/**
	 * Together with validPackageID and validSCLsource, this is written only by validateFields and
	 * read by updatePageComplete, which completes the page only when all three are true.
	 */
	private boolean validDescription = false;
	/**
	 * Becomes true for TEMPLATE without further checks, and for PACKAGE, DSN or LOCAL once the
	 * matching input is non-empty; stays false for UNSELECTED.
	 */
	private boolean validSCLsource = false;

	/**
	 * Shared controller; its connection supplies the page title, the package list for the combo
	 * and the duplicate check, and the folder and user name used by getTemplate.
	 */
	private PackageViewController pvc = null;

	// basic package definition
	private Text packageid_fld;
	private Text packageid_desc_fld;
	// Package options
	private Combo packageType_combo;
	/**
	 * Option check boxes whose selections are passed unchanged into DefinePackageParameters.
	 */
	private Button btnPromotionPackage;
	private Button btnSharablePackage;
	private Button btnValidateSCL;
	private Button btnEnableBackout;
	private Button btnAppendToPackage;
	// SCL source
	private Button fromPackageID_btn;
	/**
	 * These and fromPackageID_btn are radio buttons in one group; each selection listener sets
	 * sclSource to the matching SCLSOURCE value before anything else runs.
	 */
	private Button fromDsn_btn;
	private Button fromLocalFile_btn;
	private Button fromPlaceHolderFile_btn;
	private Button btnBrowse;
	// package execution window
	private Spinner stopRC_sp;
	/**
	 * Read only when btnSetPackageExecution is checked; enableExecWindow enables or disables them
	 * together with lblFrom and lblTo.
	 */
	private DateTime packageExecWindow_FromDate;
	private DateTime packageExecWindow_FromTime;
	private DateTime packageExecWindow_ToDate;
	private DateTime packageExecWindow_ToTime;
	// Labels to disable/enable
	private Label lblFrom;
	private Label lblTo;
	// Import data dataset name and member
	private Text dsn_fld;
	/**
	 * Member name for the DSN source, capped at 8 characters; validateFields checks only dsn_fld,
	 * not this field.
	 */
	private Text member_fld;
	/**
	 * Path read for the LOCAL source, filled either by typing or by the Browse dialog.
	 */
	private Text localPackage_fld;
	// scl from package
	private Combo inputPackage_combo;
	// local path
	private String localpath;
	/**
	 * Written by the combo's label provider each time it renders a PackageViewElement, so it holds
	 * whichever element was labelled last.
	 */
	private PackageViewElement pkgelm;

	/**
	 * Gates the execution window; it starts unchecked, so the pickers start disabled and the four
	 * window values in the result are null.
	 */
	private Button btnSetPackageExecution;

	/**
	 * IDs of the connection's existing packages, filled by initializePackageNames in
	 * createControl; validateFields rejects a package ID found here.
	 */
	private HashSet<String> packageNamesSet;

	// regex pattern for package name
	//
	private final Pattern pkgNamePattern =
			Pattern.compile("\\A[A-Za-z0-9@$# ]{1,16}\\Z");

	/**
	 * Create the wizard page.
	 */
	public DefinePackagePage() {

		// Only the title, description and image are set here; the widgets wait for createControl.
		super("wizardPage");

		// The connection must be non-null at this point because the title reads its name.
		if (pvc == null) {
			pvc = PackageViewController.getInstance();
		}
		// info
		setTitle("Endevor SCM Package Definition for ["
				+ pvc.getConnection().getConnectionName()
				+ "] repository");
		setDescription("Endevor SCM Package Definition page allow user to specify detail for package creation.");
		// Banner image loaded through UIPlugin by its file name.
		setImageDescriptor(UIPlugin.getDefault().getImageDescriptor("create_package_75.png"));

		if (pvc == null) {
			pvc = PackageViewController.getInstance();
		}

	}

	/**
	 * Create contents of the wizard.
	 * @param parent
	 */
	@Override
	public void createControl(Composite parent) {

		// Root composite; every group below uses FormLayout and is attached either to the page
		// edges or to the group above it, with 15-pixel gaps.
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		container.setLayout(new FormLayout());
		container.setSize(600, 800);

		Group grpPackageIdentification =
				new Group(container, SWT.NONE);
		grpPackageIdentification.setText("Package identification");
		grpPackageIdentification.setLayout(new FormLayout());
		FormData fd_grpPackageIdentification = new FormData();
		// The group spans the page width with 15-pixel margins; its layout data is assigned after
		// the description field is built.
		fd_grpPackageIdentification.right = new FormAttachment(100, -15);
		fd_grpPackageIdentification.top = new FormAttachment(0, 15);
		fd_grpPackageIdentification.left = new FormAttachment(0, 15);

		Label lblPackageId = new Label(grpPackageIdentification, SWT.NONE);
		FormData fd_lblPackageId = new FormData();
		fd_lblPackageId.top = new FormAttachment(0, 15);
		fd_lblPackageId.left = new FormAttachment(0, 15);
		lblPackageId.setLayoutData(fd_lblPackageId);
		lblPackageId.setText("Package ID: ");

		packageid_fld = new Text(grpPackageIdentification, SWT.BORDER);
		FormData fd_packageid_fld = new FormData();
		// The field's bottom is aligned 2 pixels below the label's bottom; it sits 10 pixels right
		// of the label and is 150 pixels wide.
		fd_packageid_fld.bottom = new FormAttachment(lblPackageId, 2, SWT.BOTTOM);
		fd_packageid_fld.width = 150;
		fd_packageid_fld.left = new FormAttachment(lblPackageId, 10);
		packageid_fld.setLayoutData(fd_packageid_fld);
		// Caps typed length at Constants.MAX_PKG_NAME_LEN; the pattern in isPkgNameValid
		// separately allows at most 16 characters.
		packageid_fld.setTextLimit(Constants.MAX_PKG_NAME_LEN);
		// Every keystroke re-validates all fields and then recomputes completion; validateFields
		// must run first because updatePageComplete only reads the flags it sets.
		packageid_fld.addModifyListener(
				new ModifyListener() {
					@Override
					public void modifyText(final ModifyEvent e) {
						// validate packageID if correct
						validateFields();
						// if we are ready we enable finish button
						updatePageComplete();
					}
				}
				);

		// to change upper case
		packageid_fld.addVerifyListener(
				new VerifyListener() {
					@Override
					public void verifyText(final VerifyEvent e) {
						// Upper-cases inserted text, typed or pasted, before it reaches the field,
						// so for example pkg1 is stored as PKG1.
						e.text = e.text.toUpperCase();
					}
				}
				);

		Label lblDescription = new Label(grpPackageIdentification, SWT.NONE);
		FormData fd_lblDescription = new FormData();
		fd_lblDescription.top = new FormAttachment(lblPackageId, 12);
		fd_lblDescription.left = new FormAttachment(lblPackageId, 0, SWT.LEFT);
		lblDescription.setLayoutData(fd_lblDescription);
		lblDescription.setText("Description:");

		packageid_desc_fld = new Text(grpPackageIdentification, SWT.BORDER);
		FormData fd_packageid_desc_fld = new FormData();
		fd_packageid_desc_fld.bottom = new FormAttachment(100, -15);
		fd_packageid_desc_fld.top = new FormAttachment(lblDescription, 0, SWT.TOP);
		// The description starts at the same x position as the ID field and stretches to the
		// group's right edge.
		fd_packageid_desc_fld.left = new FormAttachment(packageid_fld, 0, SWT.LEFT);
		fd_packageid_desc_fld.right = new FormAttachment(100, -15);
		packageid_desc_fld.setLayoutData(fd_packageid_desc_fld);
		// Capped at Constants.MAX_PKG_COMMENT_LEN characters.
		packageid_desc_fld.setTextLimit(Constants.MAX_PKG_COMMENT_LEN);
		grpPackageIdentification.setLayoutData(fd_grpPackageIdentification);

		// Editing the description re-runs the full validation; because the field has focus then,
		// validateFields re-checks the description too.
		packageid_desc_fld.addModifyListener(
				new ModifyListener() {
					@Override
					public void modifyText(final ModifyEvent e) {
						validateFields();
						updatePageComplete();
					}
				}
				);

		Group grpPackageOptions = new Group(container, SWT.NONE);
		grpPackageOptions.setText("Package Options");
		grpPackageOptions.setLayout(new FormLayout());
		FormData fd_grpPackageOptions = new FormData();
		// Stacked 15 pixels below the identification group and right-aligned with it.
		fd_grpPackageOptions.top = new FormAttachment(grpPackageIdentification, 15);
		fd_grpPackageOptions.right = new FormAttachment(grpPackageIdentification, 0, SWT.RIGHT);
		fd_grpPackageOptions.left = new FormAttachment(0, 15);
		grpPackageOptions.setLayoutData(fd_grpPackageOptions);

		Label lblPackageType = new Label(grpPackageOptions, SWT.NONE);
		FormData fd_lblPackageType = new FormData();
		fd_lblPackageType.right = new FormAttachment(0, 92);
		fd_lblPackageType.top = new FormAttachment(0, 15);
		fd_lblPackageType.left = new FormAttachment(0, 15);
		lblPackageType.setLayoutData(fd_lblPackageType);
		lblPackageType.setText("Package Type:");

		packageType_combo = new Combo(grpPackageOptions, SWT.READ_ONLY);
		// Read-only combo, so getText always returns one of these two items; selecting index 0
		// makes Standard the default.
		packageType_combo.setItems(new String[] {"Standard", "Emergency"});
		FormData fd_packageType_combo = new FormData();
		fd_packageType_combo.width = 60;
		fd_packageType_combo.left = new FormAttachment(lblPackageType, 10);
		fd_packageType_combo.top = new FormAttachment(lblPackageType, -3, SWT.TOP);
		packageType_combo.setLayoutData(fd_packageType_combo);
		packageType_combo.select(0);

		btnPromotionPackage = new Button(grpPackageOptions, SWT.CHECK);
		FormData fd_btnPromotionPackage = new FormData();
		fd_btnPromotionPackage.top = new FormAttachment(packageType_combo, 12);
		fd_btnPromotionPackage.left = new FormAttachment(lblPackageType, 0, SWT.LEFT);
		btnPromotionPackage.setLayoutData(fd_btnPromotionPackage);
		btnPromotionPackage.setText("Promotion Package");

		btnSharablePackage = new Button(grpPackageOptions, SWT.CHECK);
		FormData fd_btnSharablePackage = new FormData();
		fd_btnSharablePackage.top = new FormAttachment(btnPromotionPackage, 12);
		fd_btnSharablePackage.left = new FormAttachment(lblPackageType, 0, SWT.LEFT);
		btnSharablePackage.setLayoutData(fd_btnSharablePackage);
		btnSharablePackage.setText("Sharable Package");

		final Label lblStopRc = new Label(grpPackageOptions, SWT.NONE);
		FormData fd_lblStopRc = new FormData();
		fd_lblStopRc.top = new FormAttachment(btnSharablePackage, 12);
		fd_lblStopRc.left = new FormAttachment(lblPackageType, 0, SWT.LEFT);
		lblStopRc.setLayoutData(fd_lblStopRc);
		lblStopRc.setText("Stop RC");
		// The Stop RC label and spinner are hidden, yet getDefinePackageParameters still passes
		// the spinner value, which is 0 unless it is set.
		lblStopRc.setVisible(false);

		stopRC_sp = new Spinner(grpPackageOptions, SWT.BORDER);
		// Upper bound 16; the lower bound is the Spinner default of 0.
		stopRC_sp.setMaximum(16);
		FormData fd_stopRC_sp = new FormData();
		fd_stopRC_sp.bottom = new FormAttachment(100, -15);
		fd_stopRC_sp.top = new FormAttachment(lblStopRc, -2, SWT.TOP);
		fd_stopRC_sp.left = new FormAttachment(lblStopRc, 10);
		stopRC_sp.setLayoutData(fd_stopRC_sp);
		stopRC_sp.setVisible(false);

		btnEnableBackout = new Button(grpPackageOptions, SWT.CHECK);
		FormData fd_btnEnableBackout = new FormData();
		fd_btnEnableBackout.bottom = new FormAttachment(btnPromotionPackage, 0, SWT.BOTTOM);
		// The second column starts at 40 percent of the group width; Enable Backout, Append to
		// Package and Validate SCL line up on it, each bottom-aligned with a first-column control.
		fd_btnEnableBackout.left = new FormAttachment(40);
		btnEnableBackout.setLayoutData(fd_btnEnableBackout);
		btnEnableBackout.setText("Enable Backout");

		btnAppendToPackage = new Button(grpPackageOptions, SWT.CHECK);
		FormData fd_btnAppendToPackage = new FormData();
		fd_btnAppendToPackage.bottom = new FormAttachment(btnSharablePackage, 0, SWT.BOTTOM);
		fd_btnAppendToPackage.left = new FormAttachment(btnEnableBackout, 0, SWT.LEFT);
		btnAppendToPackage.setLayoutData(fd_btnAppendToPackage);
		btnAppendToPackage.setText("Append to Package");

		btnValidateSCL = new Button(grpPackageOptions, SWT.CHECK);
		FormData fd_btnValidateSCL = new FormData();
		fd_btnValidateSCL.bottom = new FormAttachment(lblStopRc, 0, SWT.BOTTOM);
		fd_btnValidateSCL.left = new FormAttachment(btnEnableBackout, 0, SWT.LEFT);
		btnValidateSCL.setLayoutData(fd_btnValidateSCL);
		btnValidateSCL.setText("Validate SCL");

		Group grpPackageExecutionWindow = new Group(container, SWT.NONE);
		grpPackageExecutionWindow.setText("Package Execution window");
		grpPackageExecutionWindow.setLayout(new FormLayout());
		FormData fd_grpPackageExecutionWindow = new FormData();
		fd_grpPackageExecutionWindow.right = new FormAttachment(100, -15);
		// Sits 15 pixels below the options group and is left-aligned with the identification
		// group.
		fd_grpPackageExecutionWindow.top = new FormAttachment(grpPackageOptions, 15);
		fd_grpPackageExecutionWindow.left = new FormAttachment(grpPackageIdentification, 0, SWT.LEFT);

		grpPackageExecutionWindow.setLayoutData(fd_grpPackageExecutionWindow);

		btnSetPackageExecution = new Button(grpPackageExecutionWindow, SWT.CHECK);
		btnSetPackageExecution.setLayoutData(new FormData());

		FormData fd_btnSetPackageExecution = new FormData();
		fd_btnSetPackageExecution.top = new FormAttachment(0, 13);
		fd_btnSetPackageExecution.left = new FormAttachment(0, 15);
		btnSetPackageExecution.setLayoutData(fd_btnSetPackageExecution);
		btnSetPackageExecution.setText("set Package execution window");
		btnSetPackageExecution.setSelection(false);
		// Toggling the check box only enables or disables the four pickers and their labels; it
		// does not trigger validation.
		btnSetPackageExecution.addSelectionListener(
				new SelectionAdapter() {
					@Override
					public void widgetSelected(final SelectionEvent e) {
						executionWindowSwitch();
						super.widgetSelected(e);
					}
				}
				);

		lblFrom = new Label(grpPackageExecutionWindow, SWT.NONE);
		FormData fd_lblFrom = new FormData();
		fd_lblFrom.top = new FormAttachment(btnSetPackageExecution, 16);
		fd_lblFrom.left = new FormAttachment(btnSetPackageExecution, 10, SWT.LEFT);
		lblFrom.setLayoutData(fd_lblFrom);
		lblFrom.setText("From Date/Time:");

		// DateTime pickers start at the current date and time, so these become the From values
		// unless the user changes them.
		packageExecWindow_FromDate = new DateTime(grpPackageExecutionWindow, SWT.DROP_DOWN);
		FormData fd_packageExecWindow_FromDate = new FormData();
		fd_packageExecWindow_FromDate.left = new FormAttachment(lblFrom, 10);
		fd_packageExecWindow_FromDate.top = new FormAttachment(lblFrom, -3, SWT.TOP);
		packageExecWindow_FromDate.setLayoutData(fd_packageExecWindow_FromDate);

		packageExecWindow_FromTime = new DateTime(grpPackageExecutionWindow, SWT.BORDER | SWT.TIME);
		FormData fd_packageExecWindow_FromTime = new FormData();
		fd_packageExecWindow_FromTime.left = new FormAttachment(packageExecWindow_FromDate, 12);
		fd_packageExecWindow_FromTime.top = new FormAttachment(lblFrom, -3, SWT.TOP);
		packageExecWindow_FromTime.setLayoutData(fd_packageExecWindow_FromTime);

		lblTo = new Label(grpPackageExecutionWindow, SWT.NONE);
		FormData fd_lbTo = new FormData();
		fd_lbTo.top = new FormAttachment(lblFrom, 12);
		fd_lbTo.left = new FormAttachment(lblFrom, 0, SWT.LEFT);
		lblTo.setLayoutData(fd_lbTo);
		lblTo.setText("To Date/Time: ");

		packageExecWindow_ToDate = new DateTime(grpPackageExecutionWindow, SWT.DROP_DOWN);
		FormData fd_packageExecWindow_ToDate = new FormData();
		fd_packageExecWindow_ToDate.bottom = new FormAttachment(100, -15);
		fd_packageExecWindow_ToDate.top = new FormAttachment(lblTo, -3, SWT.TOP);
		fd_packageExecWindow_ToDate.left = new FormAttachment(packageExecWindow_FromDate, 0, SWT.LEFT);
		// The To date is then preset from the static fields: day 31, zero-based month 11 and year
		// 2079 reach formatDate as 31DEC79 if left untouched.
		packageExecWindow_ToDate.setLayoutData(fd_packageExecWindow_ToDate);
		// set date far far away
		packageExecWindow_ToDate.setDate(futureYear, futureMonth, futureDay);

		packageExecWindow_ToTime = new DateTime(grpPackageExecutionWindow, SWT.BORDER | SWT.TIME);
		FormData fd_packageExecWindow_ToTime = new FormData();
		fd_packageExecWindow_ToTime.top=new FormAttachment(lblTo, -3, SWT.TOP);
		fd_packageExecWindow_ToTime.left = new FormAttachment(packageExecWindow_FromTime, 0, SWT.LEFT);
		packageExecWindow_ToTime.setLayoutData(fd_packageExecWindow_ToTime);

		// The pickers and labels must exist before this call; they start disabled to match the
		// unchecked box.
		enableExecWindow(false);

		Group grpImportPackageSCL = new Group(container, SWT.NONE);
		grpImportPackageSCL.setText("Package SCL import");
		grpImportPackageSCL.setLayout(new FormLayout());
		FormData fd_grpImportPackageSCL = new FormData();
		fd_grpImportPackageSCL.top = new FormAttachment(grpPackageExecutionWindow, 15);
		fd_grpImportPackageSCL.right = new FormAttachment(100, -15);
		fd_grpImportPackageSCL.left = new FormAttachment(grpPackageIdentification, 0, SWT.LEFT);
		grpImportPackageSCL.setLayoutData(fd_grpImportPackageSCL);

		fromPackageID_btn = new Button(grpImportPackageSCL, SWT.RADIO);
		FormData fd_fromPackageID_btn = new FormData();
		fd_fromPackageID_btn.top = new FormAttachment(0, 12);
		fd_fromPackageID_btn.left = new FormAttachment(0, 15);
		fromPackageID_btn.setLayoutData(fd_fromPackageID_btn);
		fromPackageID_btn.setText("From Package ID: ");
		fromPackageID_btn.addSelectionListener(
				new SelectionAdapter() {
					@Override
					public void widgetSelected(final SelectionEvent e) {
						// Each radio listener follows the same order: set sclSource, update which
						// inputs are enabled, re-validate, then recompute completion.
						// processRadionButtons and validateFields both read sclSource, so it must
						// be set first.
						sclSource = SCLSOURCE.PACKAGE;
						processRadionButtons();
						validateFields();
						updatePageComplete();
						super.widgetSelected(e);
					}
				}
				);

		// Created with SWT.NONE, so the combo is editable and an ID can be typed instead of
		// chosen; the modify listener below handles typed text.
		final ComboViewer comboViewer = new ComboViewer(grpImportPackageSCL, SWT.NONE);
		inputPackage_combo = comboViewer.getCombo();

		FormData fd_combo = new FormData();
		fd_combo.width = 120;
		fd_combo.top = new FormAttachment(fromPackageID_btn, -3, SWT.TOP);
		fd_combo.left = new FormAttachment(fromPackageID_btn);
		fd_combo.bottom = new FormAttachment(100, -15);
		inputPackage_combo.setLayoutData(fd_combo);

		// ArrayContentProvider turns the package collection into combo items, and the label
		// provider shows each PackageViewElement by its package ID.
		comboViewer.setContentProvider(ArrayContentProvider.getInstance());
		comboViewer.setLabelProvider(

				new LabelProvider() {
					@Override
					public String getText(final Object element) {
						if (element instanceof PackageViewElement) {
							pkgelm = (PackageViewElement) element;
							return pkgelm.getPkgId();
						}
						return super.getText(element);
					}
				}
				);
		// Without a connection or package list, the combo has no items and the ID can only be
		// typed.
		if (pvc.getConnection() != null
				&& pvc.getConnection().getPackageList() != null) {
			comboViewer.setInput(pvc.getConnection().getPackageList().getPackages());
		} else {
			comboViewer.setInput(null);
		}
		// Choosing an item switches the source to PACKAGE and checks the matching radio button,
		// then repeats the radio listener's steps.
		inputPackage_combo.addSelectionListener(
				new SelectionAdapter() {
					@Override
					public void widgetSelected(final SelectionEvent e) {
						// set scl source to package scl
						sclSource = SCLSOURCE.PACKAGE;
						// set correct button
						fromPackageID_btn.setSelection(true);
						processRadionButtons();
						validateFields();
						updatePageComplete();
					}
				}
				);

		// Typing re-validates, so emptying the combo makes the PACKAGE source invalid.
		inputPackage_combo.addModifyListener(
				new ModifyListener() {
					@Override
					public void modifyText(final ModifyEvent e) {
						// validate packageID if correct
						validateFields();
						// if we are ready we enable finish button
						updatePageComplete();
					}
				}
				);

		fromDsn_btn = new Button(grpImportPackageSCL, SWT.RADIO);
		FormData fd_fromDsn_btn = new FormData();
		fd_fromDsn_btn.top = new FormAttachment(fromPackageID_btn, 12);
		fd_fromDsn_btn.left = new FormAttachment(0, 15);
		fromDsn_btn.setLayoutData(fd_fromDsn_btn);
		fromDsn_btn.setText("From DSN: ");
		fromDsn_btn.addSelectionListener(
				new SelectionAdapter() {
					@Override
					public void widgetSelected(final SelectionEvent e) {
						sclSource = SCLSOURCE.DSN;
						processRadionButtons();
						validateFields();
						updatePageComplete();
						super.widgetSelected(e);
					}
				}
				);

		member_fld = new Text(grpImportPackageSCL, SWT.BORDER);
		FormData fd_member = new FormData();
		fd_member.width = 100;
		fd_member.top = new FormAttachment(fromDsn_btn, -3, SWT.TOP);
		fd_member.right = new FormAttachment(100, -15);
		// Member names are capped at 8 characters.
		member_fld.setTextLimit(8);
		member_fld.setLayoutData(fd_member);

		Label lblMember = new Label(grpImportPackageSCL, SWT.NONE);
		FormData fd_lblMember = new FormData();
		// The member field is pinned to the right edge with its label 10 pixels to its left;
		// dsn_fld fills the space between the radio button and that label.
		fd_lblMember.right = new FormAttachment(member_fld, -10);
		fd_lblMember.top = new FormAttachment(fromDsn_btn, 0, SWT.TOP);
		lblMember.setLayoutData(fd_lblMember);
		lblMember.setText("Member");

		dsn_fld = new Text(grpImportPackageSCL, SWT.BORDER);
		FormData fd_dsn = new FormData();
		fd_dsn.right = new FormAttachment(lblMember, -10);
		fd_dsn.width = 250;
		fd_dsn.left = new FormAttachment(fromDsn_btn, 10);
		fd_dsn.top = new FormAttachment(fromDsn_btn, -3, SWT.TOP);
		dsn_fld.setLayoutData(fd_dsn);
		// For the DSN source only an empty name fails validation; no format check is made.
		dsn_fld.addModifyListener(
				new ModifyListener() {
					@Override
					public void modifyText(final ModifyEvent e) {
						// validate packageID if correct
						validateFields();
						// if we are ready we enable finish button
						updatePageComplete();
					}
				}
				);

		fromLocalFile_btn = new Button(grpImportPackageSCL, SWT.RADIO);
		FormData fd_fromLocalFile_btn = new FormData();
		fd_fromLocalFile_btn.top = new FormAttachment(fromDsn_btn, 12);
		fd_fromLocalFile_btn.left = new FormAttachment(0, 15);
		fromLocalFile_btn.setLayoutData(fd_fromLocalFile_btn);
		fromLocalFile_btn.setText("From Local File: ");
		fromLocalFile_btn.addSelectionListener(
				new SelectionAdapter() {
					@Override
					public void widgetSelected(final SelectionEvent e) {
						sclSource = SCLSOURCE.LOCAL;
						processRadionButtons();
						validateFields();
						updatePageComplete();
						super.widgetSelected(e);
					}
				}
				);

		localPackage_fld = new Text(grpImportPackageSCL, SWT.BORDER);
		FormData fd_localPackage_fld = new FormData();
		fd_localPackage_fld.left = new FormAttachment(fromLocalFile_btn);
		fd_localPackage_fld.top = new FormAttachment(fromLocalFile_btn, -3, SWT.TOP);
		localPackage_fld.setLayoutData(fd_localPackage_fld);
		localPackage_fld.addModifyListener(
				new ModifyListener() {
					@Override
					public void modifyText(final ModifyEvent e) {
						validateFields();
						updatePageComplete();
					}
				}
				);

		btnBrowse = new Button(grpImportPackageSCL, SWT.NONE);
		// The local path field stretches to 6 pixels left of Browse, which is pinned to the
		// group's right edge.
		fd_localPackage_fld.right = new FormAttachment(btnBrowse, -6);
		FormData fd_btnBrowse = new FormData();
		fd_btnBrowse.top = new FormAttachment(localPackage_fld, -3, SWT.TOP);
		fd_btnBrowse.right = new FormAttachment(100, -15);
		btnBrowse.setLayoutData(fd_btnBrowse);
		btnBrowse.setText("Browse ...");
		btnBrowse.addSelectionListener(
				new SelectionAdapter() {
					@Override
					public void widgetSelected(final SelectionEvent e) {
						// open returns null when the dialog is cancelled, and in that case nothing
						// changes.
						FileDialog dialog = new FileDialog(parent.getShell(), SWT.NONE);
						localpath = dialog.open();
						if (localpath != null) {
							// set file name
							localPackage_fld.setText(localpath);
							sclSource = SCLSOURCE.LOCAL;
							processRadionButtons();
							validateFields();
							updatePageComplete();
						}
					}
				}
				);

		fromPlaceHolderFile_btn = new Button(grpImportPackageSCL, SWT.RADIO);
		FormData fd_fromPlaceHolderFile_btn = new FormData();
		fd_fromPlaceHolderFile_btn.top = new FormAttachment(fromLocalFile_btn, 12);
		fd_fromPlaceHolderFile_btn.left = new FormAttachment(0, 15);
		// The bottom attachment lets this last button set the group's height.
		fd_fromPlaceHolderFile_btn.bottom = new FormAttachment(100, -15);
		fromPlaceHolderFile_btn.setLayoutData(fd_fromPlaceHolderFile_btn);
		fromPlaceHolderFile_btn.setText("Create Package without SCL ");
		fromPlaceHolderFile_btn.addSelectionListener(
				new SelectionAdapter() {
					@Override
					public void widgetSelected(final SelectionEvent e) {
						sclSource = SCLSOURCE.TEMPLATE;
						processRadionButtons();
						validateFields();
						updatePageComplete();
						super.widgetSelected(e);
					}
				}
				);
		// The placeholder option is the first choice, so a new page starts with the TEMPLATE
		// source and needs only an ID and a description.
		fromPlaceHolderFile_btn.setSelection(true);

		// Must run before any listener can call validateFields, which iterates packageNamesSet.
		initializePackageNames();
		sclSource = SCLSOURCE.TEMPLATE;
		processRadionButtons();

		// The page starts incomplete; it only changes through updatePageComplete after an edit or
		// selection.
		setPageComplete(false);
	}

	/*
	 * this method return DefinePackageParameters
	 * based on selection on controls on page
	 * return DefinePackageParameters
	 */
	public DefinePackageParameters getDefinePackageParameters() {

		// Only the variables for the chosen source get values; the others stay null in the result.
		String inputPkg = null;
		String dsn = null;
		String member = null;
		String localPath = null;
		String ewfromdate;
		String ewfromtime;
		String ewtodate;
		String ewtotime;
		// With the window box checked, dates become strings such as 5MAR24 and times become HH:MM
		// strings such as 09:05; otherwise all four values are null.
		if (btnSetPackageExecution.getSelection()) {
			ewfromdate = formatDate(packageExecWindow_FromDate.getDay(),
					packageExecWindow_FromDate.getMonth(),
					packageExecWindow_FromDate.getYear());
			ewfromtime = formatTime(packageExecWindow_FromTime.getHours(),
					packageExecWindow_FromTime.getMinutes());
			ewtodate = formatDate(packageExecWindow_ToDate.getDay(),
					packageExecWindow_ToDate.getMonth(),
					packageExecWindow_ToDate.getYear());
			ewtotime = formatTime(packageExecWindow_ToTime.getHours(),
					packageExecWindow_ToTime.getMinutes());
		} else {
			// no window set
			ewfromdate = null;
			ewfromtime = null;
			ewtodate = null;
			ewtotime = null;
		}

		// create file

		String templatePath = null;
		// getTemplate runs for every source and writes the file named after the package ID, but
		// its path is used only for TEMPLATE; an IOException is printed and leaves templatePath
		// null.
		try {
			templatePath = getTemplate(packageid_fld.getText());
		} catch (IOException e) {
			e.printStackTrace();
		}

		// UNSELECTED falls through to default and leaves every source value null.
		switch (sclSource) {
		case PACKAGE:
			// The combo text: either the chosen item's package ID or whatever was typed.
			inputPkg = inputPackage_combo.getText();
			break;
		case DSN:
			dsn = dsn_fld.getText();
			member = member_fld.getText();
			break;
		case LOCAL:
			// The path typed in or chosen with Browse, which writes it into the field.
			localPath = localPackage_fld.getText();
			break;
		// Null here if writing the template failed above.
		case TEMPLATE:
			localPath = templatePath;
			break;
		default:
			break;
		}

		// Arguments are positional, so their order must match the DefinePackageParameters
		// constructor; the ID is already upper case from the verify listener.
		return new DefinePackageParameters(packageid_fld.getText(),
				packageid_desc_fld.getText(),
				packageType_combo.getText(),
				btnPromotionPackage.getSelection(),
				btnSharablePackage.getSelection(),
				btnEnableBackout.getSelection(),
				btnAppendToPackage.getSelection(),
				stopRC_sp.getSelection(),
				ewfromdate,
				ewfromtime,
				ewtodate,
				ewtotime,
				inputPkg,
				dsn,
				member,
				null,
				localPath,
				btnValidateSCL.getSelection()
				);
	}

	/**
	 * Pads both values to two digits, so hours 9 and minutes 5 give 09:05.
	 */
	private String formatTime(final int hours, final int minutes) {
		// format time as HH:MM
		return String.format("%02d", hours) + ":" + String.format("%02d", minutes);
	}

	/**
	 * DateTime months are zero-based like the MONTHS index, so day 5, month 2 and year 2024 give
	 * 5MAR24; the day is not padded and the year keeps only its third and fourth digits.
	 */
	private String formatDate(final int day, final int month, final int year) {
		// format date as day, month abbreviation and two-digit year
		String stYear = Integer.toString(year);
		return Integer.toString(day) + MONTHS.getValue(month).toString() + stYear.substring(2, 4);
	}

	/**
	 * Enables only the inputs of the chosen source. TEMPLATE also unchecks and disables Validate
	 * SCL, so a template never requests validation. UNSELECTED disables every input but leaves
	 * Validate SCL as it is.
	 */
	private void processRadionButtons() {
		// to disable/ enable fields acording to buttons state
		switch (sclSource) {
		case PACKAGE:
			inputPackage_combo.setEnabled(true);
			dsn_fld.setEnabled(false);
			member_fld.setEnabled(false);
			localPackage_fld.setEnabled(false);
			btnBrowse.setEnabled(false);
			btnValidateSCL.setEnabled(true);
							break;
		case DSN:
			inputPackage_combo.setEnabled(false);
			dsn_fld.setEnabled(true);
			member_fld.setEnabled(true);
			localPackage_fld.setEnabled(false);
			btnBrowse.setEnabled(false);
			btnValidateSCL.setEnabled(true);
			break;
		case LOCAL:
			inputPackage_combo.setEnabled(false);
			dsn_fld.setEnabled(false);
			member_fld.setEnabled(false);
			localPackage_fld.setEnabled(true);
			btnBrowse.setEnabled(true);
			btnValidateSCL.setEnabled(true);
			break;
		case TEMPLATE:
			inputPackage_combo.setEnabled(false);
			dsn_fld.setEnabled(false);
			member_fld.setEnabled(false);
			localPackage_fld.setEnabled(false);
			btnBrowse.setEnabled(false);
			btnValidateSCL.setEnabled(false);
			btnValidateSCL.setSelection(false);
			break;
		default:
			inputPackage_combo.setEnabled(false);
			dsn_fld.setEnabled(false);
			member_fld.setEnabled(false);
			localPackage_fld.setEnabled(false);
			btnBrowse.setEnabled(false);
		break;
		}
	}

	/*
	 * writes a placeholder SCL file for the package and returns its path
	 */
	private String getTemplate(final String packageName) throws IOException {
		// return path
		String template_local_path = null;
		// Requires a connection; the file goes in the connection's package folder and is named
		// exactly by the package ID, with no extension.
		Connection conn = pvc.getConnection();

		template_local_path = conn.getPackagePath().getLocation().toString()
				+ File.separator
				+ packageName
				;

		File pkgSCLFile = new File(template_local_path);
		// createNewFile leaves an existing file in place; the writer opened with append false then
		// truncates it, so each call replaces earlier contents.
		pkgSCLFile.createNewFile();
		FileWriter fileWriter;

		fileWriter = new FileWriter(pkgSCLFile, false);
		// Writes three lines, each starting with an asterisk: the package ID, the creator's user
		// name, and the current time as yyyy/MM/dd HH:mm:ss, with no newline after the last.
		try {
		StringBuilder buffer = new StringBuilder();
		buffer.append("*   Template for package id: ");
		buffer.append(packageName);
		buffer.append("\n");
		buffer.append("*   Package creator: ");
		buffer.append(pvc.getConnection().getUserName());
		buffer.append("\n");
		buffer.append("*   Creation date:   ");
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date = new Date();
		buffer.append(dateFormat.format(date));

		fileWriter.write(buffer.toString());
		fileWriter.flush();

		} finally {
			// The writer is closed even when a write fails, and the IOException still reaches the
			// caller.
			fileWriter.close();
		}

		return template_local_path;
	}


	/*
	 * update if we could enable finish button on wizzard
	 */
	private void updatePageComplete() {
		// Completion is cleared first and set again only when all three flags are true; on success
		// the messages are cleared, otherwise any error message from validateFields stays.
		setPageComplete(false);
		if (validPackageID && validDescription  && validSCLsource) {
			setMessage(null);
			setErrorMessage(null);
			setPageComplete(true);
		}
	}

	// method to validate fields
	//
	private void validateFields() {
		// Each run starts with no message; the first failing check sets an error and returns, so
		// only one error shows at a time and later flags keep their earlier values.
		setMessage(null);
		setErrorMessage(null);
		// Returns early if validation is called before createControl has built the ID field.
		if (packageid_fld == null) {
			return;
		}
		String pkgID;
		// Package ID
		validPackageID = false;
		pkgID = packageid_fld.getText();
		// is empty
		if (pkgID.length() == 0) {
			setMessage(null);
			setErrorMessage("Missing Pakcage ID");
			return;
		}

		// is pkgname Ok
		if (!isPkgNameValid(pkgID)){
			// Rejects characters outside the pattern, for example the hyphen in PKG-1.
			setMessage(null);
			setErrorMessage("The Package ID is not valid. Valid are characters, numerics and nationals (#, @, $).");
			return;
		}

		// is pkg already in use
		for ( final String pkgname : packageNamesSet) {
			// Exact, case-sensitive comparison against every existing ID.
			if (pkgname.equals(pkgID)) {
				setMessage(null);
				setErrorMessage("Entered Pakcage ID already exists, please change the Pakcage ID");
				return;
			}
		}

		// seems to be OK
		validPackageID = true;

		// Pakcage Description if we modified
		if (packageid_desc_fld == null) {
			return;
		}
		// while the description field has focus or already holds text
		if (packageid_desc_fld.isFocusControl() || !packageid_desc_fld.getText().isEmpty()) {
			// Until the description is focused or filled, validDescription keeps its last value,
			// which starts false, so the page cannot complete without a description.
			validDescription = false;

			// is description empty, we do not like it
			String desc = packageid_desc_fld.getText();
			if (desc.length() == 0) {
				setMessage(null);
				setErrorMessage("Package Description is required");
				return;
			}
			validDescription = true;
		}

		//
		// Validate SCL source selection
		if (sclSource == SCLSOURCE.PACKAGE) {
			// Source checks only test for empty input: the combo text for PACKAGE, the DSN for DSN
			// and the path for LOCAL; the path is not checked for existence.
			if (inputPackage_combo.getText().isEmpty()) {
				setMessage(null);
				setErrorMessage("Input Package id is missing");
				validSCLsource = false;
				return;
			}
			setMessage(null);
			setErrorMessage(null);
			validSCLsource = true;
		} else if (sclSource == SCLSOURCE.DSN) {
			if (dsn_fld.getText().isEmpty()) {
				setMessage(null);
				setErrorMessage("DSN name is missing");
				validSCLsource = false;
				return;
			}
			setMessage(null);
			setErrorMessage(null);
			validSCLsource = true;
		} else if (sclSource == SCLSOURCE.LOCAL) {
			if (localPackage_fld.getText().isEmpty()) {
				setMessage(null);
				setErrorMessage("Local Path is missing");
				validSCLsource = false;
				return;
			}
			setMessage(null);
			setErrorMessage(null);
			validSCLsource = true;
		} else if (sclSource == SCLSOURCE.UNSELECTED) {
			// UNSELECTED never validates; the remaining case, TEMPLATE, needs no input.
			validSCLsource = false;
			return;
		} else {
			validSCLsource = true;
		}
	}

	// package execution window switcher
	//
	void executionWindowSwitch() {
		// Copies the check box state onto the pickers and labels.
		if (btnSetPackageExecution.getSelection()) {
			enableExecWindow(true);
		} else {
			enableExecWindow(false);
		}
	}

	// switch package execution window fields state
	//
	void enableExecWindow(final boolean enable) {

		if (enable) {
			packageExecWindow_FromDate.setEnabled(true);
			packageExecWindow_FromTime.setEnabled(true);
			packageExecWindow_ToDate.setEnabled(true);
			packageExecWindow_ToTime.setEnabled(true);
			lblFrom.setEnabled(true);
			lblTo.setEnabled(true);
		} else {
			packageExecWindow_FromDate.setEnabled(false);
			packageExecWindow_FromTime.setEnabled(false);
			packageExecWindow_ToDate.setEnabled(false);
			packageExecWindow_ToTime.setEnabled(false);
			lblFrom.setEnabled(false);
			lblTo.setEnabled(false);
		}
	}

	// initialize and fill in package names to verify if one exists
	//
	void initializePackageNames() {
		// Leaves the set empty when the connection or its package list is missing.
		packageNamesSet = new HashSet<>();
		if (pvc.getConnection() == null || pvc.getConnection().getPackageList() == null) {
			return;
		}
		// Copies the package collection before iterating and keeps only the IDs; duplicate IDs
		// collapse into one entry in the set.
		ArrayList<PackageViewElement> packages = new ArrayList<>(pvc.getConnection().getPackageList().getPackages());
		for (PackageViewElement elm : packages){
			packageNamesSet.add(elm.getPkgId());
		}
	}

	// validate package name if meets pattern
	//
	private boolean isPkgNameValid(final String pkgName) {
		if (pkgName == null || pkgName.isEmpty()) {
			return false;
		}
		// The pattern accepts 1 to 16 characters drawn from letters, digits, @, $, # and space,
		// and matches requires the whole ID to fit, so PKG#01 passes and PKG-01 fails.
		final Matcher m = pkgNamePattern.matcher(pkgName);
		return  m.matches();
	}

	// get months as table
	//
	private enum MONTHS{
		JAN, FEB, MAR, APR, MAY, JUN, JUL, AUG, SEP, OCT, NOV, DEC;
		/**
		 * Indexes 0 to 11 map to JAN through DEC, matching zero-based DateTime months; any other
		 * index throws ArrayIndexOutOfBoundsException.
		 */
		public static MONTHS getValue(final int i) {
			return MONTHS.values()[i];
		}
	}

	/**
	 * Source options for the package SCL import.
	 */
	protected enum SCLSOURCE {
		/**
		 * UNSELECTED is the field's initial value and never passes validation; createControl
		 * switches the field to TEMPLATE.
		 */
		UNSELECTED, PACKAGE, DSN, LOCAL, TEMPLATE;
		/**
		 * Maps an index by declaration order, 0 for UNSELECTED through 4 for TEMPLATE; an
		 * out-of-range index throws.
		 */
		public static SCLSOURCE getValue(final int i) {
			return SCLSOURCE.values()[i];
		}
	}
}
