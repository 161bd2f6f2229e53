/*
 * Builds an Eclipse dialog page where the user sets package filter criteria: a name pattern, eight
 * status check boxes and three read-only choice lists. It also converts between the state of those
 * widgets and a PackageFilter. createControl must run first, because it creates every widget field
 * that initializeDefaults, getPackageFilter and setPackageFilter use. getPackageFilter turns list
 * text into enum constants, and setPackageFilter turns constants back into list indices. The item
 * order in each setItems call and the indices in setPackageFilter must therefore stay in step.
 */
package com.ca.endevor.ui;

import com.ca.endevor.model.Constants;
import com.ca.endevor.model.PackageFilter;

import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class PackageFilterDialogPage extends DialogPage {
	private Text packageNameFilterField;
	private Button btnInedit;
	private Button btnInapproval;
	private Button btnApproved;
	private Button btnDenied;
	private Button btnInexecution;
	private Button btnExecuted;
	private Button btnCommitted;
	private Button btnExecfailed;
	private Combo enterprisePkg_combo;
	private Combo packagePromotion_combo;
	private Combo packageType_combo;
	private Label lblPackagePromotion;
	private Label lblEnterprisePackage;
	
	
	/**
	 * Create contents of the dialog.
	 */
		@Override
		public void createControl(Composite parent) {
			// The page's control is the parent composite itself, and the parent's own layout is
			// replaced with a FormLayout.
			setControl(parent);
			parent.setLayout(new FormLayout());
		
		Group grpCaEndevorScm_1 = new Group(parent, SWT.NONE);
		FormData fd_grpCaEndevorScm_1 = new FormData();
		// The group spans the page width with 30-pixel margins on each side; it has no bottom
		// attachment, so it takes its preferred height.
		fd_grpCaEndevorScm_1.left = new FormAttachment(0, 30);
		fd_grpCaEndevorScm_1.top = new FormAttachment(0, 20);
		fd_grpCaEndevorScm_1.right = new FormAttachment(100, -30);
		grpCaEndevorScm_1.setLayoutData(fd_grpCaEndevorScm_1);
		grpCaEndevorScm_1.setText("CA Endevor SCM Packages");
		grpCaEndevorScm_1.setLayout(new FormLayout());

		Label lblPackageNameFilter = new Label(grpCaEndevorScm_1, SWT.NONE);
		FormData fd_lblPackageNameFilter = new FormData();
		fd_lblPackageNameFilter.top = new FormAttachment(0, 15);
		fd_lblPackageNameFilter.left = new FormAttachment(0, 15);
		lblPackageNameFilter.setLayoutData(fd_lblPackageNameFilter);
		lblPackageNameFilter.setText("Package Name Filter:");
		
		packageNameFilterField = new Text(grpCaEndevorScm_1, SWT.BORDER);
		FormData fd_packageNameFilterField = new FormData();
		
		fd_packageNameFilterField.width = 50;
		// Left and right are both attached, so the field stretches from the label to 15 pixels
		// short of the group's right edge.
		fd_packageNameFilterField.left = new FormAttachment(lblPackageNameFilter, 5);
		fd_packageNameFilterField.right = new FormAttachment(100, -15);
		// The field's top offset is 12, three pixels above the label's 15.
		fd_packageNameFilterField.top = new FormAttachment(0,12);		
		packageNameFilterField.setLayoutData(fd_packageNameFilterField);
		packageNameFilterField.setTextLimit(Constants.MAX_PKG_NAME_LEN);
		
		Label lblPackageStatus = new Label(grpCaEndevorScm_1, SWT.NONE);
		FormData fd_lblPackageStatus = new FormData();
		fd_lblPackageStatus.top = new FormAttachment(lblPackageNameFilter, 12);
		fd_lblPackageStatus.left = new FormAttachment(0, 15);
		lblPackageStatus.setLayoutData(fd_lblPackageStatus);
		lblPackageStatus.setText("Package Status:");
		
	
		
		// The status boxes form three columns: INEdit alone at x=30, INApproval/Approved/Denied in
		// the second, and INExecution/Executed/Committed/EXECFailed in the third.
		btnInedit = new Button(grpCaEndevorScm_1, SWT.CHECK);
		FormData fd_btnInedit = new FormData();
		fd_btnInedit.top = new FormAttachment(lblPackageStatus, 6);
		fd_btnInedit.left = new FormAttachment(0,30);
		btnInedit.setLayoutData(fd_btnInedit);
		btnInedit.setText("INEdit");
		
		btnInapproval = new Button(grpCaEndevorScm_1, SWT.CHECK);
		FormData fd_btnInapproval = new FormData();
		// The left edge is tied to INEdit's left edge plus 170 pixels, so the column position does
		// not depend on the width of the INEdit caption.
		fd_btnInapproval.left = new FormAttachment(btnInedit, 170, SWT.LEFT);
		fd_btnInapproval.top = new FormAttachment(btnInedit,0,SWT.TOP);
		btnInapproval.setLayoutData(fd_btnInapproval);
		btnInapproval.setText("INApproval");
	
		
		btnApproved = new Button(grpCaEndevorScm_1, SWT.CHECK);
		FormData fd_btnApproved = new FormData();
		fd_btnApproved.left = new FormAttachment(btnInapproval,0,SWT.LEFT);
		fd_btnApproved.top = new FormAttachment(btnInapproval,6);
		btnApproved.setLayoutData(fd_btnApproved);
		btnApproved.setText("Approved");
		
	
		btnDenied = new Button(grpCaEndevorScm_1, SWT.CHECK);
		FormData fd_btnDenied = new FormData();
		fd_btnDenied.top = new FormAttachment(btnApproved, 6);
		fd_btnDenied.left = new FormAttachment(btnApproved,0,SWT.LEFT);
		btnDenied.setLayoutData(fd_btnDenied);
		btnDenied.setText("Denied");
		
		btnInexecution = new Button(grpCaEndevorScm_1, SWT.CHECK);
		FormData fd_btnInexecution = new FormData();
		// A left attachment to a control with no alignment binds to that control's right side, so
		// this column starts 100 pixels past INApproval's right edge.
		fd_btnInexecution.left = new FormAttachment(btnInapproval, 100);
		fd_btnInexecution.top = new FormAttachment(btnInedit,0,SWT.TOP);
		fd_btnInexecution.right = new FormAttachment(100, -25);
		btnInexecution.setLayoutData(fd_btnInexecution);
		btnInexecution.setText("INExecution");
		
		btnExecuted = new Button(grpCaEndevorScm_1, SWT.CHECK);
		FormData fd_btnExecuted = new FormData();
		fd_btnExecuted.left = new FormAttachment(btnInexecution,0,SWT.LEFT);
		fd_btnExecuted.top = new FormAttachment(btnInexecution, 6);
				
		btnExecuted.setLayoutData(fd_btnExecuted);
		btnExecuted.setText("Executed");
	

		btnCommitted = new Button(grpCaEndevorScm_1, SWT.CHECK);
		FormData fd_btnCommitted = new FormData();
		fd_btnCommitted.top = new FormAttachment(btnExecuted, 6);
		fd_btnCommitted.left = new FormAttachment(btnInexecution,0,SWT.LEFT);
		btnCommitted.setLayoutData(fd_btnCommitted);
		btnCommitted.setText("Committed");
		
		btnExecfailed = new Button(grpCaEndevorScm_1, SWT.CHECK);
		FormData fd_btnExecfailed = new FormData();
		fd_btnExecfailed.top = new FormAttachment(btnCommitted, 6);
		fd_btnExecfailed.left = new FormAttachment(btnInexecution,0,SWT.LEFT);
		btnExecfailed.setLayoutData(fd_btnExecfailed);
		btnExecfailed.setText("EXECFailed");
		
		Label lblPackageType = new Label(grpCaEndevorScm_1, SWT.NONE);
		FormData fd_lblPackageType = new FormData();
		// This label is placed below EXECFailed because that column holds four rows, the most of
		// any column, so it clears every status box.
		fd_lblPackageType.top = new FormAttachment(btnExecfailed, 12);
		fd_lblPackageType.left = new FormAttachment(btnInedit,0,SWT.LEFT);
		lblPackageType.setLayoutData(fd_lblPackageType);
		lblPackageType.setText("Package Type");
	
	    // Read-only, so getText can only return one of the items, or an empty string while nothing
	    // is selected.
	    packageType_combo  = new Combo(grpCaEndevorScm_1, SWT.READ_ONLY);
		packageType_combo.setItems(new String[] {"All", "Standard", "Emergency"});
		FormData fd_packageType_combo = new FormData();
		fd_packageType_combo.top = new FormAttachment(lblPackageType, 6);
		fd_packageType_combo.left  = new FormAttachment(lblPackageType,0,SWT.LEFT);
		
		packageType_combo.setLayoutData(fd_packageType_combo);
		
		
		lblPackagePromotion = new Label(grpCaEndevorScm_1, SWT.NONE);
		lblPackagePromotion.setText("Promotion Package");
		FormData fd_lblPackagePromotion = new FormData();
		fd_lblPackagePromotion.left = new FormAttachment(btnInapproval, 0,SWT.LEFT);
		// The promotion and enterprise labels share the Package Type label's top, which puts the
		// three lists on one row under the three status columns.
		fd_lblPackagePromotion.top = new FormAttachment(lblPackageType, 0,SWT.TOP);
		lblPackagePromotion.setLayoutData(fd_lblPackagePromotion);
		
	    packagePromotion_combo = new Combo(grpCaEndevorScm_1, SWT.READ_ONLY);
		packagePromotion_combo.setItems(new String[] {"All", "Promotion", "Exclude"});
		FormData fd_packagePromotion_combo = new FormData();
		fd_packagePromotion_combo.top = new FormAttachment(lblPackagePromotion, 6);
		fd_packagePromotion_combo.left  = new FormAttachment(lblPackagePromotion,0,SWT.LEFT);
		packagePromotion_combo.setLayoutData(fd_packagePromotion_combo);
		
		lblEnterprisePackage = new Label(grpCaEndevorScm_1, SWT.NONE);
		lblEnterprisePackage.setText("Enterprise Package");
		FormData fd_lblEnterprisePackage = new FormData();
		fd_lblEnterprisePackage.left = new FormAttachment(btnInexecution, 0,SWT.LEFT);
		fd_lblEnterprisePackage.top = new FormAttachment(lblPackageType, 0,SWT.TOP);
		lblEnterprisePackage.setLayoutData(fd_lblEnterprisePackage);
		
		
		enterprisePkg_combo  = new Combo(grpCaEndevorScm_1, SWT.READ_ONLY);
		enterprisePkg_combo.setItems(new String[] {"All", "Enterprise", "Exclude"});
		FormData fd_enterprisePkg_combo = new FormData();
		fd_enterprisePkg_combo.top = new FormAttachment(lblEnterprisePackage, 6);
		fd_enterprisePkg_combo.left  = new FormAttachment(lblEnterprisePackage,0,SWT.LEFT);
		enterprisePkg_combo.setLayoutData(fd_enterprisePkg_combo);
	
		// Tab order runs across the columns row by row (INEdit, INApproval, INExecution, then
		// Approved, Executed, …), not in the order the buttons were created.
		grpCaEndevorScm_1.setTabList(new Control[]{packageNameFilterField, btnInedit, btnInapproval, btnInexecution, btnApproved, btnExecuted, btnDenied, btnCommitted, btnExecfailed, packageType_combo, packagePromotion_combo, enterprisePkg_combo});
		
		}
	
	/**
	 * Checks all eight statuses and selects "All" (index 0) in each list; calling it before
	 * createControl fails on null fields.
	 */
	public void initializeDefaults()
	{
		
				btnInedit.setSelection(true);
				btnInapproval.setSelection(true);
				btnApproved.setSelection(true);
				btnInexecution.setSelection(true);
				btnExecuted.setSelection(true);
				btnDenied.setSelection(true);
				btnCommitted.setSelection(true);
				btnExecfailed.setSelection(true);
				packageType_combo.select(0);
				packagePromotion_combo.select(0);
				enterprisePkg_combo.select(0);
		
	}
	
	public PackageFilter getPackageFilter() {
		// Constructor arguments are positional, and here Committed comes before Denied, unlike the
		// order in which the buttons are declared and created.
		PackageFilter.Status currentStatus = new PackageFilter.Status(
				btnInedit.getSelection(),
				btnInapproval.getSelection(),
				btnApproved.getSelection(),
				btnInexecution.getSelection(),
				btnExecuted.getSelection(),
				btnCommitted.getSelection(),
				btnDenied.getSelection(),
				btnExecfailed.getSelection()
				);
		
		String tempSel =null;
		tempSel = packageType_combo.getText();
		PackageFilter.PackageType packageType;
		// Any text other than the two named items, including the empty text of an unselected list,
		// falls through to A. For example, "Emergency" gives E and "" gives A.
		if (tempSel.equals("Standard")) {
			packageType = PackageFilter.PackageType.S;
		} else if (tempSel.equals("Emergency")) {
			packageType = PackageFilter.PackageType.E;
		} else {
			packageType = PackageFilter.PackageType.A;
		}
		
		// The same fall-through to A applies here; "Exclude" maps to X.
		tempSel = packagePromotion_combo.getText();
		PackageFilter.PackagePromotion packagePromotion;
		if (tempSel.equals("Promotion")) {
			packagePromotion = PackageFilter.PackagePromotion.P;
		} else if (tempSel.equals("Exclude")) {
			packagePromotion = PackageFilter.PackagePromotion.X;
		} else {
			packagePromotion = PackageFilter.PackagePromotion.A;
		}
		
		// The Enterprise list maps "Enterprise" to E, "Exclude" to X, and anything else to A.
		String enterprisePkgselection=enterprisePkg_combo.getText();
		PackageFilter.EnterprisePackage enterprisePackage;
		
		if (enterprisePkgselection.equals("Enterprise")) {
			enterprisePackage = PackageFilter.EnterprisePackage.E;
		} else if (enterprisePkgselection.equals("Exclude")) {
			enterprisePackage = PackageFilter.EnterprisePackage.X;
		} else {
			enterprisePackage = PackageFilter.EnterprisePackage.A;
		}
		
		// The name is passed as typed; its only limit is the text limit set on the field in
		// createControl.
		return new PackageFilter(packageNameFilterField.getText(), currentStatus,
				packageType, packagePromotion, enterprisePackage);
	}

	/**
	 * The filter, its status and its three enum values must be non-null, because equals is called
	 * on each enum and SWT's Text.setText rejects a null name.
	 */
	public void setPackageFilter(PackageFilter filter) {
		btnInedit.setSelection(filter.getPackageStatus().isInedit());
		btnInapproval.setSelection(filter.getPackageStatus().isInapproval());
		btnApproved.setSelection(filter.getPackageStatus().isApproved());
		btnInexecution.setSelection(filter.getPackageStatus().isInexecution());
		btnExecuted.setSelection(filter.getPackageStatus().isExecuted());
		btnDenied.setSelection(filter.getPackageStatus().isDenied());
		btnCommitted.setSelection(filter.getPackageStatus().isCommitted());
		btnExecfailed.setSelection(filter.getPackageStatus().isExecfailed());
		packageNameFilterField.setText(filter.getPackageName());
		
		// Index 1 and index 2 are "Standard" and "Emergency" in the setItems order, and any other
		// constant selects "All" at 0. Reordering the items in createControl requires changing
		// these indices.
		if (filter.getPackageType().equals(PackageFilter.PackageType.S)) {
			packageType_combo.select(1);
		} else if (filter.getPackageType().equals(PackageFilter.PackageType.E)) {
			packageType_combo.select(2);
		} else {
			packageType_combo.select(0);
		}
		
		// Indices match the promotion items "Promotion" at 1 and "Exclude" at 2.
		if (filter.getPackagePromotion().equals(PackageFilter.PackagePromotion.P)) {
			packagePromotion_combo.select(1);
		} else if (filter.getPackagePromotion().equals(PackageFilter.PackagePromotion.X)) {
			packagePromotion_combo.select(2);
		} else {
			packagePromotion_combo.select(0);
		}
		
		// Indices match the enterprise items "Enterprise" at 1 and "Exclude" at 2.
		if (filter.getEnterprisePackage().equals(PackageFilter.EnterprisePackage.E)) {
			enterprisePkg_combo.select(1);
		} else if (filter.getEnterprisePackage().equals(PackageFilter.EnterprisePackage.X)) {
			enterprisePkg_combo.select(2);
		} else {
			enterprisePkg_combo.select(0);
		}

	}
}
