package com.ca.endevor.ui.wizards;

import com.ca.endevor.model.PackageViewController;

import org.eclipse.jface.wizard.Wizard;

/**
 * Wizard that defines a new package on the connection the package view shows, through a single
 * DefinePackagePage.
 */
public class CreatePackageWizard extends Wizard {

	private DefinePackagePage definePage;

	public CreatePackageWizard() {
		super();
		setWindowTitle(Messages.CreatePackageWizard_title);
	}

	public void addPages() {
		definePage = new DefinePackagePage();
		addPage(definePage);
	}

	/**
	 * Hands the definition to the package view controller, which sends it to the server in the
	 * background; the wizard closes at once.
	 */
	public boolean performFinish() {
		PackageViewController.getInstance().definePackage(definePage.getDefinePackageParameters());
		return true;
	}
}
