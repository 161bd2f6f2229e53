package com.ca.endevor.ui.wizards;

import com.ca.endevor.ui.PackageFilterDialogPage;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Last page of the new repository wizard: the package filter of the new connection, edited with
 * the same controls as the connection's package filtering property page.
 */
public class EndevorInventoryFilterPage extends WizardPage {

	private PackageFilterDialogPage packageFilterDialog = new PackageFilterDialogPage();

	public EndevorInventoryFilterPage() {
		super("inventoryFilterPage"); //$NON-NLS-1$
		setTitle(Messages.EndevorInventoryFilterPage_title);
		setDescription(Messages.EndevorInventoryFilterPage_description);
	}

	@Override
	public void createControl(Composite parent) {
		// The filter controls take over the layout of the composite they are built in, so they
		// get one of their own.
		Composite container = new Composite(parent, SWT.NONE);
		packageFilterDialog.createControl(container);
		// A new connection starts with a filter that lets every package through.
		packageFilterDialog.initializeDefaults();
		setControl(container);
	}

	/**
	 * Once the page has been shown, the connection counts as having filtering options, so the
	 * wizard finishes through this page even if the user goes back to the selection page.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			((NewRepositoryWizard) getWizard()).getConn().SetFilteringOptionsSet(true);
		}
		super.setVisible(visible);
	}

	/**
	 * Gives the connection the filter shown on the page, then registers it through the
	 * configuration selection page, which comes before this one.
	 */
	public boolean finish() {
		NewRepositoryWizard wizard = (NewRepositoryWizard) getWizard();
		wizard.getConn().SetPackageFilter(packageFilterDialog.getPackageFilter());
		EndevorInventorySelectionPage selectionPage = (EndevorInventorySelectionPage) wizard.getPreviousPage(this);
		return selectionPage.finish();
	}
}
