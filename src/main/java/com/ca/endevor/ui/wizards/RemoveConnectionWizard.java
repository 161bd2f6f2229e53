package com.ca.endevor.ui.wizards;

import com.ca.endevor.ui.UIPlugin;

import org.eclipse.jface.wizard.Wizard;

/**
 * Wizard that removes a connection, together with the projects defined on it, through a single
 * RemoveConnectionPage.
 */
public class RemoveConnectionWizard extends Wizard {

	private RemoveConnectionPage removePage;

	/**
	 * Name of the connection the page preselects; an empty name preselects the first one.
	 */
	private String selectedConnectionName;

	/**
	 * @param selectedConnectionName
	 *            the connection to preselect
	 */
	public RemoveConnectionWizard(String selectedConnectionName) {
		super();
		this.selectedConnectionName = selectedConnectionName;
	}

	public void addPages() {
		removePage = new RemoveConnectionPage(UIPlugin.bind("remove"), null, selectedConnectionName); //$NON-NLS-1$
		addPage(removePage);
	}

	/**
	 * Finish is offered only while the page has a connection to remove.
	 */
	public boolean canFinish() {
		return removePage.canFinish();
	}

	/**
	 * Lets the page confirm and carry out the removal.
	 */
	public boolean performFinish() {
		return removePage.finish();
	}
}
