/*
 * Collects a destination, a prefix and a ship mode for one package and, on OK, passes them to the
 * package controller's ship call before closing. The controls are built in createDialogArea and
 * read only in okPressed, which also keeps their values in fields.
 */
package com.ca.endevor.ui.dialogs;

import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.model.PackageViewElement;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Ship Options pop up dialog will prompt for parameters needed to ship the package
 * using Endevor
*/
public class PackageShipOptionsDialog extends TitleAreaDialog {

	private PackageViewElement pve;
	/**
	 * Set from the widgets only in okPressed; before OK these are null.
	 */
	private String destination;
	private String option;
	private String prefix;
	private Text destination_fld;
	private Text prefix_fld;
	private Button btnOutput;
	private Button btnBackout;

	public PackageShipOptionsDialog(Shell parentShell, PackageViewElement pkg) {
		super(parentShell);
		this.pve=pkg;
		setTitle("Ship Package " + pve.getPkgId() + " Options");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// Reuses the title-area dialog's own area composite and adds one group into it.
		Composite container = (Composite) super.createDialogArea(parent);
		
		Group grpPackageShipOptions = new Group(container, SWT.NONE);
		grpPackageShipOptions.setLayout(new FormLayout());
		grpPackageShipOptions.setText("Package Ship Options");
		
		Label lblDestination = new Label(grpPackageShipOptions, SWT.NONE);
		FormData fd_lblDestination = new FormData();
		fd_lblDestination.top = new FormAttachment(0, 10);
		fd_lblDestination.left = new FormAttachment(0, 5);
		lblDestination.setLayoutData(fd_lblDestination);
		lblDestination.setText("Destination: ");
		
		destination_fld = new Text(grpPackageShipOptions, SWT.BORDER);
		FormData fd_destination_fld = new FormData();
		// Both text fields end 423 pixels from the group's left edge; the prefix field also lines
		// up its left edge with the destination field.
		fd_destination_fld.right = new FormAttachment(0, 423);
		fd_destination_fld.top = new FormAttachment(0, 8);
		fd_destination_fld.left = new FormAttachment(lblDestination, 2);
		destination_fld.setLayoutData(fd_destination_fld);
		destination_fld.setFocus();
		
		Label lblPrefix = new Label(grpPackageShipOptions, SWT.NONE);
		FormData fd_lblPrefix = new FormData();
		fd_lblPrefix.top = new FormAttachment(lblDestination, 10);
		// Right-aligned with the destination label, so both labels end at the same x position.
		fd_lblPrefix.right = new FormAttachment(lblDestination, 0, SWT.RIGHT);
		lblPrefix.setLayoutData(fd_lblPrefix);
		lblPrefix.setText("Prefix: ");

		prefix_fld = new Text(grpPackageShipOptions, SWT.BORDER);
		FormData fd_prefix_fld = new FormData();
		fd_prefix_fld.right = new FormAttachment(0, 423);
		fd_prefix_fld.top = new FormAttachment(destination_fld, 8);
		fd_prefix_fld.left = new FormAttachment(destination_fld, 0, SWT.LEFT);
		prefix_fld.setLayoutData(fd_prefix_fld);

		btnOutput = new Button(grpPackageShipOptions, SWT.RADIO);
		FormData fd_btnOutput = new FormData();
		fd_btnOutput.top = new FormAttachment(lblPrefix, 10);
		fd_btnOutput.left = new FormAttachment(0, 5);
		btnOutput.setLayoutData(fd_btnOutput);
		btnOutput.setText("Output");
		// Output is preselected, so a mode is already chosen when the dialog opens.
		btnOutput.setSelection(true);
		
		btnBackout = new Button(grpPackageShipOptions, SWT.RADIO);
		FormData fd_btnBackout = new FormData();
		fd_btnBackout.top = new FormAttachment(lblPrefix, 10);
		fd_btnBackout.left = new FormAttachment(btnOutput, 30);
		btnBackout.setLayoutData(fd_btnBackout);
		btnBackout.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
			}
		});
		btnBackout.setText("Backout");

		return container;
	}

	@Override
	public void create() {
		// The title area exists only after super.create(), so the title is set afterwards.
		super.create();
		setTitle("Ship Package " + pve.getPkgId() + " Options");
	}

	@Override
	protected void okPressed() {
		// Text is taken as typed, with no trimming and no check for empty input.
		this.destination = destination_fld.getText();
		this.prefix = prefix_fld.getText();
		// The radio choice becomes "OUTPUT" or "BACKOUT", and if neither is selected it falls back
		// to "OUTPUT".
		if (btnOutput.getSelection()) {
	      this.option = "OUTPUT";
		} else if (btnBackout.getSelection()) {
		      this.option = "BACKOUT";
	    } else {
	    	this.option = "OUTPUT"; // default
	    }

		// Execute Ship command
		PackageViewController.getInstance().shipPackage(this.pve.getPkgId(),
				this.destination,this.option, this.prefix);
		// Closes directly instead of calling super.okPressed().
		close();

	}

}
