package com.ca.endevor.ui.wizards;

import com.ca.endevor.core.utils.TextUtils;
import com.ca.endevor.model.Constants;
import com.ca.endevor.model.EnvironmentNode;
import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.model.RepositoryNode;
import com.ca.endevor.model.RepositoryStageNode;
import com.ca.endevor.model.SubSystemNode;
import com.ca.endevor.model.SystemNode;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard that creates a project on a repository stage. The stage fixes the project's connection,
 * system, subsystem, environment and stage; the page asks for the name, description, CCID and the
 * element and type patterns.
 */
public class NewProjectWizard extends Wizard {

	private RepositoryStageNode stage;
	private NewProjectPage page;

	public NewProjectWizard() {
		super();
	}

	/**
	 * @param stage
	 *            the repository stage the project is created on
	 */
	public void setStage(RepositoryStageNode stage) {
		this.stage = stage;
	}

	public void addPages() {
		page = new NewProjectPage();
		addPage(page);
	}

	public boolean performFinish() {
		return page.finish();
	}

	/**
	 * The single page of the wizard. Its layout follows the project property page.
	 */
	private class NewProjectPage extends AbstractWizardPage {

		private Text nameField;
		private Text descriptionField;
		private Text ccidField;
		private Text elementField;
		private Text typeField;

		// location of the stage, read from its ancestors in the repository tree
		private String repositoryName = ""; //$NON-NLS-1$
		private String systemName = ""; //$NON-NLS-1$
		private String subsystemName = ""; //$NON-NLS-1$
		private String environmentName = ""; //$NON-NLS-1$
		private String stageName = ""; //$NON-NLS-1$

		NewProjectPage() {
			super("newProjectPage", Messages.NewProjectWizard_page_title, null); //$NON-NLS-1$
			setDescription(Messages.NewProjectWizard_page_description);
		}

		public void createControl(Composite parent) {
			if (stage != null) {
				readStageLocation();
			}

			Composite composite = createComposite(parent, 2);

			createLabel(composite, UIPlugin.bind("ProjectPage.repository")); //$NON-NLS-1$
			createReadOnlyField(composite, repositoryName);

			createLabel(composite, UIPlugin.bind("ProjectPage.name")); //$NON-NLS-1$
			nameField = createTextField(composite);

			createLabel(composite, UIPlugin.bind("ProjectPage.description")); //$NON-NLS-1$
			descriptionField = createTextField(composite);
			descriptionField.setTextLimit(Constants.MAX_COMMENT_LEN);

			createLabel(composite, "CCID"); //$NON-NLS-1$
			ccidField = createTextField(composite);
			ccidField.setTextLimit(Constants.MAX_CCID_LEN);

			createLabel(composite, UIPlugin.bind("ProjectPage.syspattern")); //$NON-NLS-1$
			createReadOnlyField(composite, systemName);

			createLabel(composite, UIPlugin.bind("ProjectPage.subpattern")); //$NON-NLS-1$
			createReadOnlyField(composite, subsystemName);

			createLabel(composite, UIPlugin.bind("ProjectPage.elepattern")); //$NON-NLS-1$
			elementField = createTextField(composite);
			elementField.setTextLimit(Constants.MAX_ELM_LEN);
			// an empty pattern stands for every element
			elementField.setMessage("*"); //$NON-NLS-1$

			createLabel(composite, UIPlugin.bind("ProjectPage.typpattern")); //$NON-NLS-1$
			typeField = createTextField(composite);
			typeField.setTextLimit(Constants.MAX_TYPE_LEN);
			typeField.setMessage("*"); //$NON-NLS-1$
			// Type names are upper case, so typed and pasted text is converted before insertion.
			typeField.addListener(SWT.Verify, new Listener() {
				public void handleEvent(Event e) {
					e.text = e.text.toUpperCase();
				}
			});

			createLabel(composite, UIPlugin.bind("ProjectPage.envpattern")); //$NON-NLS-1$
			createReadOnlyField(composite, environmentName);

			createLabel(composite, UIPlugin.bind("ProjectPage.stgpattern")); //$NON-NLS-1$
			createReadOnlyField(composite, stageName);

			ModifyListener validator = new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					setErrorMessage(validationMessage());
					updateWidgetEnablements();
				}
			};
			nameField.addModifyListener(validator);
			descriptionField.addModifyListener(validator);
			ccidField.addModifyListener(validator);

			setControl(composite);

			// Without a stage nothing can be created, which is reported at once. Otherwise errors
			// show only after the first edit, so the empty form opens without one.
			if (stage == null) {
				setErrorMessage(validationMessage());
			}
			updateWidgetEnablements();
			nameField.setFocus();
		}

		public boolean canFinish() {
			return validationMessage() == null;
		}

		/**
		 * Creates the project on the stage, adds it to the project list, which makes it the current
		 * project, and starts fetching its elements.
		 */
		public boolean finish() {
			Project prj = new Project();
			prj.setName(nameField.getText().trim());
			prj.setDescription(descriptionField.getText());
			prj.setCCID(ccidField.getText());
			// The path holds the connection name, as for every project.
			prj.setPath(repositoryName);
			prj.setConnection(repositoryName);
			prj.setSystem(systemName);
			prj.setSubsystem(subsystemName);
			prj.setEnvironment(environmentName);
			prj.setStage(stageName);
			prj.setElement(elementField.getText().trim().isEmpty() ? "*" : elementField.getText().trim()); //$NON-NLS-1$
			prj.setType(typeField.getText().trim().isEmpty() ? "*" : typeField.getText().trim()); //$NON-NLS-1$

			ProjectList.getInstance().addProject(prj);
			ProjectTreeViewContentProvider.refresh(prj, false);
			return true;
		}

		/**
		 * The stage node is named by its stage id. Above it the tree holds environment, subsystem,
		 * system and, at the top, the repository named after the connection.
		 */
		private void readStageLocation() {
			stageName = stage.getNodeName();
			IEndevorNode node = stage.getParent();
			while (node != null && !(node instanceof RepositoryNode)) {
				if (node instanceof EnvironmentNode) {
					environmentName = node.getNodeName();
				} else if (node instanceof SubSystemNode) {
					subsystemName = node.getNodeName();
				} else if (node instanceof SystemNode) {
					systemName = node.getNodeName();
				}
				node = node.getParent();
			}
			if (node != null) {
				repositoryName = node.getNodeName();
			}
		}

		/**
		 * The first problem found, or null when there is none: a missing stage, then the name, the
		 * CCID and the description. The CCID and the description may be required by the
		 * preferences.
		 */
		private String validationMessage() {
			if (stage == null) {
				return Messages.NewProjectWizard_NoStage_error;
			}
			IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
			boolean isCCIDRequired = store.getBoolean("pref_require_ccid"); //$NON-NLS-1$
			boolean isDescRequired = store.getBoolean("pref_always_show_ci_desc_label"); //$NON-NLS-1$

			// A new project has no name of its own yet, so every existing name counts as taken.
			String message = TextUtils.validateProjectName(nameField.getText(), null, false);
			if (message.isEmpty()) {
				message = TextUtils.validateCCID(ccidField.getText(), isCCIDRequired, false);
			}
			if (message.isEmpty()) {
				message = TextUtils.validateComment(descriptionField.getText(), isDescRequired, false);
			}
			return message.isEmpty() ? null : message;
		}

		private Text createReadOnlyField(Composite parent, String value) {
			Text text = createTextField(parent);
			text.setText(value);
			text.setEnabled(false);
			return text;
		}
	}
}
