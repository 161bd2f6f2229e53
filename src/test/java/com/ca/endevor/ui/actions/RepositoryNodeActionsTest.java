/*
 * Each test creates a connection through StandIn and drives a menu action or property dialog on
 * the UI thread through ShellDriver. It then waits for that connection's background job family
 * ("InventoryRetrieveJob" plus the connection name) and for the work it posts to the UI. Finally
 * it checks ConnectionList, ProjectList, secure storage or the view's tree. Answers to modal
 * dialogs are registered as futures before the action runs, because the action's dialog holds up
 * the UI call until it is answered. Connections are removed in finally blocks so that the shared
 * singletons do not carry them into later tests.
 */
package com.ca.endevor.ui.actions;

import static com.ca.endevor.ui.tests.ShellDriver.await;
import static com.ca.endevor.ui.tests.ShellDriver.press;
import static com.ca.endevor.ui.tests.ShellDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.core.commands.Command;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;

import com.ca.endevor.model.ActionThrottle;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.model.RepositoryNode;
import com.ca.endevor.model.RepositoryStageNode;
import com.ca.endevor.ui.tests.ShellDriver;
import com.ca.endevor.ui.tests.StandIn;
import com.ca.endevor.ui.views.RepositoryTreeView;

/**
 * The actions of a repository node's menu in the repository view (refresh, connection properties,
 * remove) and the connection property page.
 */
public class RepositoryNodeActionsTest {

	/**
	 * The view id used to open the repository view.
	 */
	private static final String REPOSITORY_VIEW = "com.ca.endevor.repositoryView"; //$NON-NLS-1$

	@Test
	public void refreshShowsTheInventoryInTheRepositoryViewAndRemovalTakesTheConnectionOut() throws Exception {
		// Opens the view on the UI thread and returns it to the test thread.
		RepositoryTreeView view = ShellDriver.call(() -> (RepositoryTreeView) ShellDriver.showView(REPOSITORY_VIEW));
		StandIn.connect("TREECONN1"); //$NON-NLS-1$
		ShellDriver.flushUi(); // the view shows the new connection and listens to it
		// Runs the refresh; its inventory load runs as a job in the family joined on the next
		// line.
		run(new RefreshRepositoryAction(), node("TREECONN1")); //$NON-NLS-1$
		ShellDriver.join("InventoryRetrieveJobTREECONN1"); //$NON-NLS-1$
		StandIn.ui(() -> {
			view.getViewer().expandAll();
			TreeItem item = item(view.getViewer().getTree().getItems(), "TREECONN1"); //$NON-NLS-1$
			// Walks down from the connection's item by label: FIN, AP, DEV, then 1. If a level is
			// missing, item becomes null and the next getItems call throws.
			for (String name : new String[] { "FIN", "AP", "DEV", "1" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				item = item(item.getItems(), name);
			}
			assertTrue(item.getData() instanceof RepositoryStageNode);
		});

		// After removal, the view's update is posted to the UI thread, so flushUi must run before
		// the tree is checked.
		ConnectionList.getInstance().removeConnection("TREECONN1"); //$NON-NLS-1$
		ShellDriver.flushUi();
		StandIn.ui(() -> assertNull(item(view.getViewer().getTree().getItems(), "TREECONN1"))); //$NON-NLS-1$
	}

	@Test
	public void changesTheCredentialsAndTheNameOfAConnection() throws Exception {
		Connection conn = StandIn.connect("PROPCONN1"); //$NON-NLS-1$
		// the configuration's description, which the wizard takes from the server's list
		conn.setConfDetails("Stand-in inventory, all systems"); //$NON-NLS-1$
		try {
			// Registered before the action runs, because the wizard is modal and run does not
			// return until it closes.
			CompletableFuture<Void> changed = ShellDriver.answer(WizardDialog.class, shell -> {
				// The page's first two text fields, in creation order, are the user and the
				// password.
				List<Text> fields = texts((Composite) ((WizardDialog) shell.getData()).getCurrentPage().getControl());
				fields.get(0).setText("USER2"); //$NON-NLS-1$
				fields.get(1).setText("PASS2"); //$NON-NLS-1$
				press(shell, IDialogConstants.FINISH_LABEL);
			});
			run(new RepositoryPropertiesAction(), node("PROPCONN1")); //$NON-NLS-1$
			await(changed);
			assertEquals("USER2", conn.getUserName()); //$NON-NLS-1$
			assertEquals("PASS2", conn.getUserPassword()); //$NON-NLS-1$
			// After the change, ActionThrottle holds an entry under the key built from the
			// connection.
			assertNotNull(ActionThrottle.getInstance().getRepo(ActionThrottle.getInstance().buildKey(conn)));

			StandIn.ui(() -> {
				// Opens only the connection property page for the node, under the page's id.
				PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell(), node("PROPCONN1"), "com.ca.endevor.ui.repositoryNodePage", //$NON-NLS-1$ //$NON-NLS-2$
						null, null);
				dialog.setBlockOnOpen(false);
				dialog.open();
				PreferencePage page = (PreferencePage) dialog.getSelectedPage();
				// The page's first text field holds the connection's name.
				texts((Composite) page.getControl()).get(0).setText("PROPCONN2"); //$NON-NLS-1$
				// The OK label is read from JFace's resources, so it matches the button's label in
				// any language.
				press(dialog.getShell(), JFaceResources.getString("PreferencesDialog.okButtonLabel")); //$NON-NLS-1$
			});
			// The same Connection object is found under the new name, so the rename happens in
			// place.
			assertSame(conn, ConnectionList.getInstance().getConnection("PROPCONN2")); //$NON-NLS-1$
			assertNotNull(node("PROPCONN2")); //$NON-NLS-1$
		} finally {
			// Both names are removed because the test may fail either before or after the rename.
			ConnectionList.getInstance().removeConnection("PROPCONN1"); //$NON-NLS-1$
			ConnectionList.getInstance().removeConnection("PROPCONN2"); //$NON-NLS-1$
		}
	}

	@Test
	public void eachOkOnThePackageFilteringPageRefreshesTheConnection() throws Exception {
		StandIn.connect("FILTCONN1"); //$NON-NLS-1$
		// An AtomicInteger is used because the job manager calls the listener from other threads.
		AtomicInteger refreshes = new AtomicInteger();
		JobChangeAdapter counter = new JobChangeAdapter() {
			// Counts each time a refresh job of this connection is scheduled, so one OK that
			// schedules twice would raise the count by two.
			public void scheduled(IJobChangeEvent event) {
				if (event.getJob().belongsTo("InventoryRetrieveJobFILTCONN1")) { //$NON-NLS-1$
					refreshes.incrementAndGet();
				}
			}
		};
		Job.getJobManager().addJobChangeListener(counter);
		try {
			// the dialog opens on the filtering page alone, so the connection page is never made
			for (String name : new String[] { "PKGA*", "PKGB*" }) { //$NON-NLS-1$ //$NON-NLS-2$
				StandIn.ui(() -> {
					PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getShell(), node("FILTCONN1"), //$NON-NLS-1$
							"com.ca.endevor.ui.repositoryNodePackageFilteringPage", null, null); //$NON-NLS-1$
					dialog.setBlockOnOpen(false);
					dialog.open();
					// The filtering page's first text field is the package name filter.
					texts((Composite) ((PreferencePage) dialog.getSelectedPage()).getControl()).get(0).setText(name);
					press(dialog.getShell(), JFaceResources.getString("PreferencesDialog.okButtonLabel")); //$NON-NLS-1$
				});
				// Waits for each refresh before the next dialog opens, so the two refreshes are
				// counted separately.
				ShellDriver.join("InventoryRetrieveJobFILTCONN1"); //$NON-NLS-1$
			}
			assertEquals("PKGB*", ConnectionList.getInstance().getConnection("FILTCONN1").getPackageFilter().getPackageName()); //$NON-NLS-1$ //$NON-NLS-2$
			// Two OK presses must schedule exactly two refreshes.
			assertEquals(2, refreshes.get());
		} finally {
			// The listener is removed so that it cannot count jobs of later tests.
			Job.getJobManager().removeJobChangeListener(counter);
			ConnectionList.getInstance().removeConnection("FILTCONN1"); //$NON-NLS-1$
		}
	}

	@Test
	public void removesAConnectionWithItsProjectsAndSavedPassword() throws Exception {
		Connection conn = StandIn.connect("REMCONN1"); //$NON-NLS-1$
		conn.saveMainframePassword(StandIn.PASSWORD);
		// The saved password's storage node is named by the connection name followed by the
		// throttle key of the connection.
		String passwordNode = "REMCONN1" + ActionThrottle.getInstance().buildKey(conn); //$NON-NLS-1$
		Project prj = new Project();
		prj.setName("REMPRJ1"); //$NON-NLS-1$
		prj.setDescription(""); //$NON-NLS-1$
		prj.setPath("REMCONN1"); //$NON-NLS-1$
		// The project is tied to the connection by name, so removing the connection must take the
		// project out as well.
		prj.setConnection("REMCONN1"); //$NON-NLS-1$
		prj.setEnvironment("DEV"); //$NON-NLS-1$
		prj.setStage("1"); //$NON-NLS-1$
		prj.setSystem("FIN"); //$NON-NLS-1$
		prj.setSubsystem("AP"); //$NON-NLS-1$
		prj.setElement("*"); //$NON-NLS-1$
		prj.setType("*"); //$NON-NLS-1$
		ProjectList.getInstance().addProject(prj);

		// Answers the confirmation dialog with OK before the action opens it.
		CompletableFuture<Void> confirmed = ShellDriver.answer(MessageDialog.class, shell -> press(shell, "OK")); //$NON-NLS-1$
		run(new RemoveRepositoryAction(), node("REMCONN1")); //$NON-NLS-1$
		await(confirmed);

		assertFalse(Arrays.asList(ConnectionList.getInstance().getConnectionList()).contains("REMCONN1")); //$NON-NLS-1$
		assertFalse(ProjectList.getInstance().contains("REMPRJ1")); //$NON-NLS-1$
		assertFalse(SecurePreferencesFactory.getDefault().nodeExists(passwordNode));
		// Remove Connection is enabled only while a connection is left
		ShellDriver.flushUi();
		Command remove = PlatformUI.getWorkbench().getService(ICommandService.class)
				.getCommand("com.ca.endevor.ui.removeConnectionCommand"); //$NON-NLS-1$
		// Compared with the list's current state rather than a fixed value, since connections
		// other than this test's may still exist.
		assertEquals(!ConnectionList.getInstance().isEmpty(), remove.isEnabled());
	}

	/**
	 * Runs the action as its menu entry does for the selected node.
	 */
	private static void run(IActionDelegate delegate, Object selected) {
		// Runs on the UI thread because actions open dialogs and touch widgets.
		StandIn.ui(() -> {
			// A plain Action stands in for the menu entry, and the selection is handed over before
			// run, as the workbench does.
			Action action = new Action() {
			};
			delegate.selectionChanged(action, new StructuredSelection(selected));
			delegate.run(action);
		});
	}

	/**
	 * Looks for the connection among the root node's children by exact name and returns null when
	 * it has been removed or renamed.
	 */
	private static RepositoryNode node(String name) {
		for (IEndevorNode node : ConnectionList.getInstance().fetchRootNode().getChildren()) {
			if (node.getNodeName().equals(name)) {
				return (RepositoryNode) node;
			}
		}
		return null;
	}

	/**
	 * Returns the first item with exactly this label, or null when none has it.
	 */
	private static TreeItem item(TreeItem[] items, String text) {
		for (TreeItem item : items) {
			if (item.getText().equals(text)) {
				return item;
			}
		}
		return null;
	}
}
