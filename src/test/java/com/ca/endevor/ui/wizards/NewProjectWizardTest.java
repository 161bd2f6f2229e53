package com.ca.endevor.ui.wizards;

import static com.ca.endevor.ui.tests.ShellDriver.controls;
import static com.ca.endevor.ui.tests.ShellDriver.press;
import static com.ca.endevor.ui.tests.ShellDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;
import java.util.TreeSet;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.model.ProjectNode;
import com.ca.endevor.model.RepositoryStageNode;
import com.ca.endevor.ui.Messages;
import com.ca.endevor.ui.actions.RefreshProjectAction;
import com.ca.endevor.ui.tests.ShellDriver;
import com.ca.endevor.ui.tests.StandIn;

/**
 * A project made on a stage of the repository view with the new project wizard, edited on its
 * property page and refreshed from the project view; the CCID and description the wizard refuses.
 */
public class NewProjectWizardTest {

	private static Connection conn;

	@BeforeClass
	public static void connect() {
		conn = StandIn.connect("PRJCONN1"); //$NON-NLS-1$
		// Fetched once for the class, before any test opens the wizard on a stage of this
		// connection.
		conn.getInventory();
	}

	@AfterClass
	public static void disconnect() {
		// Removes the project the first test made, then the connection it was made on.
		ProjectList.getInstance().removeProject("PRJ1"); //$NON-NLS-1$
		ConnectionList.getInstance().removeConnection("PRJCONN1"); //$NON-NLS-1$
	}

	@Test
	public void createsAProjectOnAStageAndRefreshesItsMapAfterAnEdit() throws Exception {
		StandIn.ui(() -> {
			WizardDialog dialog = open();
			// The text fields are taken in the order they were made: index 1 takes the name, 2 the
			// description and 3 the CCID, and index 0 is left alone.
			List<Text> fields = texts((Composite) dialog.getCurrentPage().getControl());
			fields.get(1).setText("PRJ1"); //$NON-NLS-1$
			fields.get(2).setText("First project"); //$NON-NLS-1$
			fields.get(3).setText("CCID1"); //$NON-NLS-1$
			press(dialog.getShell(), IDialogConstants.FINISH_LABEL);
		});
		// Joins the job family named ProjectMapRetrieveJob followed by the project name, so the
		// project's elements are read only after that retrieve has ended.
		ShellDriver.join("ProjectMapRetrieveJobPRJ1"); //$NON-NLS-1$
		Project prj = (Project) ProjectList.getInstance().getProject("PRJ1"); //$NON-NLS-1$
		assertEquals("PRJCONN1 DEV/1 FIN/AP CCID1", prj.getConnection() + " " + prj.getEnvironment() + "/" + prj.getStage() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ " " + prj.getSystem() + "/" + prj.getSubsystem() + " " + prj.getCCID()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// names sorts through a TreeSet, so this holds whatever order the server lists the
		// elements in.
		assertEquals("[APJOB01, APPGM01, APPGM02, APREC]", names(prj)); //$NON-NLS-1$

		// the element pattern changed on the project's property page, then the project view's refresh
		ProjectNode node = projectNode("PRJ1"); //$NON-NLS-1$
		StandIn.ui(() -> {
			PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(), node, "com.ca.endevor.ui.projectNodePage", null, null); //$NON-NLS-1$
			dialog.setBlockOnOpen(false);
			dialog.open();
			PreferencePage page = (PreferencePage) dialog.getSelectedPage();
			// The seventh text field of the page takes the element pattern; Apply stores it before
			// the dialog closes.
			texts((Composite) page.getControl()).get(6).setText("APREC"); //$NON-NLS-1$
			press(dialog.getShell(), JFaceResources.getString("apply")); //$NON-NLS-1$
			dialog.close();
			// Handed the node through selectionChanged with a bare Action, then run, which starts
			// the retrieve job joined below.
			RefreshProjectAction refresh = new RefreshProjectAction();
			Action action = new Action() {
			};
			refresh.selectionChanged(action, new StructuredSelection(node));
			refresh.run(action);
		});
		ShellDriver.join("ProjectMapRetrieveJobPRJ1"); //$NON-NLS-1$
		assertEquals("[APREC]", names(prj)); //$NON-NLS-1$
	}

	@Test
	public void refusesACcidOrADescriptionWithBothQuotes() {
		StandIn.ui(() -> {
			WizardDialog dialog = open();
			try {
				List<Text> fields = texts((Composite) dialog.getCurrentPage().getControl());
				fields.get(1).setText("PRJBAD1"); //$NON-NLS-1$
				// Holds both a single and a double quote, which the page refuses.
				fields.get(3).setText("A'B\"C"); //$NON-NLS-1$
				assertEquals(Messages.Move_ActOptDialog_msg_ccid_mixedQuotes, dialog.getCurrentPage().getErrorMessage());
				assertFalse(finish(dialog).isEnabled());
				// The CCID is made valid first, so the next message can only come from the
				// description.
				fields.get(3).setText("CCID1"); //$NON-NLS-1$
				fields.get(2).setText("It's \"new\""); //$NON-NLS-1$
				assertEquals(Messages.Move_ActOptDialog_msg_comment_mixedQuotes, dialog.getCurrentPage().getErrorMessage());
				assertFalse(finish(dialog).isEnabled());
			} finally {
				// Closes the wizard even when an assertion fails, so no dialog is left open.
				dialog.close();
			}
		});
	}

	/**
	 * The wizard as the repository view's New Project opens it on stage DEV/1 of FIN/AP, left open.
	 */
	private static WizardDialog open() {
		IEndevorNode stage = StandIn.stage(conn);
		NewProjectWizard wizard = new NewProjectWizard();
		wizard.setStage((RepositoryStageNode) stage);
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		// With blocking off, open returns at once, and the dialog stays open until the caller
		// closes it.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	private static Button finish(WizardDialog dialog) {
		for (Button button : controls(dialog.getShell(), Button.class)) {
			if (button.getText().equals(IDialogConstants.FINISH_LABEL)) {
				return button;
			}
		}
		// No button labelled Finish was found in the dialog.
		throw new IllegalStateException();
	}

	private static ProjectNode projectNode(String name) {
		// Looks only at the direct children of the project root.
		for (IEndevorNode node : ProjectList.getInstance().fetchRootNode().getChildren()) {
			if (node.getNodeName().equals(name)) {
				return (ProjectNode) node;
			}
		}
		return null;
	}

	private static String names(Project prj) {
		TreeSet<String> names = new TreeSet<String>();
		for (ElementViewElement element : prj.fetchMapElementsList()) {
			names.add(element.getFull_element_name());
		}
		return names.toString();
	}
}
