package com.ca.endevor.ui.wizards;

import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.model.AddElementParameters;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.Project;

import org.eclipse.jface.wizard.Wizard;

/**
 * Wizard that describes an element to add to a project, through a single AddElementInfoPage. The
 * source of the element needs no page of its own: a new element starts from an empty local file,
 * and an element coming from a data set or USS file arrives with that source already set in its
 * parameters.
 */
public class AddElementWizard extends Wizard {

	private Project project;
	private AddElementParameters addElementParameters;
	private AddElementInfoPage infoPage;

	/**
	 * The project's element that the added one would replace, as last looked up; null when there
	 * is none.
	 */
	private ElementWithOverride elementOverride;

	/**
	 * Set once the signout override prompt of this wizard was answered for all elements.
	 */
	private boolean yesToAll = false;

	/**
	 * @param prj
	 *            the project the element is added to
	 * @param elemParams
	 *            the preset parameters of an element that comes from a data set or USS file
	 * @param isFromRSE
	 *            true when elemParams describes the element; otherwise a new element is created
	 *            and elemParams is not used
	 */
	public AddElementWizard(Project prj, AddElementParameters elemParams, boolean isFromRSE) {
		super();
		this.project = prj;
		if (isFromRSE) {
			this.addElementParameters = elemParams;
			setWindowTitle(Messages.AddElementWizard_title);
		} else {
			this.addElementParameters = new AddElementParameters();
			this.addElementParameters.setAddStyle(AddElementParameters.CREATE);
			setWindowTitle(Messages.AddElementWizard_Create_title);
		}
	}

	public void addPages() {
		infoPage = new AddElementInfoPage(project);
		addPage(infoPage);
	}

	/**
	 * Copies the page into the parameters, which also asks about an element signed out to someone
	 * else. Cancelling that prompt keeps the wizard open; accepting it adds with signout override.
	 */
	public boolean performFinish() {
		infoPage.updateAddElementParameters();
		if (elementOverride != null) {
			if (elementOverride.isCancel()) {
				return false;
			}
			if (elementOverride.isOverrideAll()) {
				yesToAll = true;
			}
			if (yesToAll || elementOverride.isOverride()) {
				addElementParameters.setOverrideSignout(true);
			}
		}
		infoPage.updatePreferenceStore();
		return true;
	}

	public AddElementParameters getAddElementParameters() {
		return addElementParameters;
	}

	public Project getProject() {
		return project;
	}

	/**
	 * Looks up the project's element with the parameters' name and type. Each call gives a new
	 * object, so an earlier prompt answer does not carry over to it.
	 */
	public ElementWithOverride getElementOverride() {
		ElementViewElement existing = project.findElementInProject(addElementParameters.getElementName(),
				addElementParameters.getType());
		if (existing == null) {
			elementOverride = null;
		} else {
			elementOverride = new ElementWithOverride(existing);
		}
		return elementOverride;
	}

	public boolean isYesToAll() {
		return yesToAll;
	}
}
