package com.ca.endevor.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ca.endevor.core.log.IEndevorLogListener;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.service.ProcessedActionResponse;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.actions.MoveElementAction;
import com.ca.endevor.ui.dialogs.ColumnSetDialog;
import com.ca.endevor.ui.dialogs.MoveActionOptionsDialog;
import com.ca.endevor.ui.dialogs.PackageCastOptionsDialog;
import com.ca.endevor.ui.dialogs.PackageShipOptionsDialog;
import com.ca.endevor.ui.tests.StandIn;
import com.ca.endevor.ui.views.PackageView;

/**
 * The package jobs as the package view's commands run them, against the stand-in: each command is
 * executed through the workbench's handler service on the open package view with the package
 * selected, so registration, enablement, handler, controller and job all take part.
 */
public class PackageViewControllerTest {

	private static final String VIEW_ID = "com.ca.endevor.packageView"; //$NON-NLS-1$
	private static final String CMD = "com.ca.endevor.ui."; //$NON-NLS-1$
	/** Harmless to the inventory other tests read: it only generates PAYCALC again. */
	private static final String SCL = "GENERATE ELEMENT 'PAYCALC' FROM ENV DEV SYS HR SUB PAY TYP COBOL STA 1\n" //$NON-NLS-1$
			+ " OPT CCI 'PKGTEST' COM 'PACKAGE TEST' .\n"; //$NON-NLS-1$

	private static final PackageViewController PVC = PackageViewController.getInstance();
	private static final List<IStatus> LOG = new CopyOnWriteArrayList<IStatus>();
	private static Connection conn;
	private static PackageView view;
	private static volatile Throwable dialogFailure;

	@BeforeClass
	public static void setUp() throws Exception {
		UIPlugin.getDefault().getStatusLog().addLogListener(new IEndevorLogListener() {
			public void logging(IStatus status) {
				LOG.add(status);
			}

			public void refresh() {
			}

			public void blockRefresh(boolean flag) {
			}
		});
		// the approver, so that the approval list has something for this user
		conn = StandIn.connect("PKGTEST"); //$NON-NLS-1$
		conn.setUserName("USER2"); //$NON-NLS-1$
		conn.setUserPassword("PASS2"); //$NON-NLS-1$
		PVC.addToClientMap(conn);
		ActionThrottle.getInstance().addRepo(ActionThrottle.getInstance().buildKey(conn));
		StandIn.ui(() -> view = (PackageView) page().findView(VIEW_ID));
		if (view == null) {
			StandIn.ui(() -> {
				try {
					view = (PackageView) page().showView(VIEW_ID);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
		}
		// as the repository view does once the connection's inventory is read
		PVC.refreshPackageList(conn, true);
		PVC.getListOfPackagesForApproval(conn);
		settle();
	}

	@AfterClass
	public static void tearDown() {
		StandIn.ui(() -> page().closeAllEditors(false));
	}

	@Test
	public void refreshListsTheFilteredPackagesForTheViewToSortAndFilter() throws Exception {
		define("PKGLIST01", SCL); //$NON-NLS-1$
		conn.SetPackageFilter(new PackageFilter("PKGSEED*", new PackageFilter.Status(), PackageFilter.PackageType.A, //$NON-NLS-1$
				PackageFilter.PackagePromotion.A, PackageFilter.EnterprisePackage.A));
		try {
			command("refreshPackagesCommand"); //$NON-NLS-1$
			settle();
		} finally {
			conn.SetPackageFilter(null);
		}
		assertEquals(Arrays.asList("PKGSEED01"), cells(1)); //$NON-NLS-1$
		assertEquals("INEDIT", cells(9).get(0)); //$NON-NLS-1$

		command("refreshPackagesCommand"); //$NON-NLS-1$
		settle();
		StandIn.ui(() -> view.getViewer().getTable().getColumn(1).notifyListeners(SWT.Selection, new Event()));
		List<String> descending = new ArrayList<String>(cells(1));
		descending.sort(Collections.reverseOrder());
		assertTrue(descending.contains("PKGLIST01")); //$NON-NLS-1$
		assertEquals(descending, cells(1));

		// typed into the PKG ID field of the view's quick-access filter options
		StandIn.ui(() -> pkgIdFilter().setText("PKGL")); //$NON-NLS-1$
		assertEquals(Arrays.asList("PKGLIST01"), cells(1)); //$NON-NLS-1$
		StandIn.ui(() -> pkgIdFilter().setText("")); //$NON-NLS-1$
	}

	@Test
	public void columnsDialogHidesAColumn() throws Exception {
		answer(ColumnSetDialog.class, shell -> {
			Table table = find(shell, Table.class).get(0);
			TableItem description = table.getItem(3);
			assertEquals("DESCRIPTION", description.getText(0)); //$NON-NLS-1$
			description.setChecked(false);
			Event event = new Event();
			event.item = description;
			table.notifyListeners(SWT.Selection, event);
			press(shell.getDefaultButton());
		});
		command("packageViewPreferencesCommand"); //$NON-NLS-1$
		int[] width = new int[1];
		StandIn.ui(() -> width[0] = view.getViewer().getTable().getColumn(3).getWidth());
		assertEquals(0, width[0]);
	}

	@Test
	public void wizardDefinesAPackageFromALocalFile() throws Exception {
		File scl = sclFile(SCL);
		answer(org.eclipse.jface.wizard.WizardDialog.class, shell -> {
			List<Text> texts = find(shell, Text.class);
			texts.get(1).setText("Defined by the wizard"); //$NON-NLS-1$
			texts.get(0).setText("PKGDEF01"); //$NON-NLS-1$
			Button local = button(shell, "From Local File: "); //$NON-NLS-1$
			local.setSelection(true);
			press(local);
			texts.get(4).setText(scl.getAbsolutePath());
			Button finish = button(shell, IDialogConstants.FINISH_LABEL);
			assertTrue("Finish enabled", finish.isEnabled()); //$NON-NLS-1$
			press(finish);
		});
		command("definePackageCommand"); //$NON-NLS-1$
		settle();
		PackageViewElement pkg = pkg("PKGDEF01"); //$NON-NLS-1$
		assertEquals("INEDIT", pkg.getStatus()); //$NON-NLS-1$
		assertEquals("Defined by the wizard", pkg.getDescription()); //$NON-NLS-1$
		assertEquals("USER2", pkg.getSclUsrid()); //$NON-NLS-1$
		// no local SCL left: not even the wizard's template on disk
		assertFalse(conn.getPackageList().getSCLFile("PKGDEF01").getLocation().toFile().exists()); //$NON-NLS-1$
	}

	@Test
	public void sclIsEditedRevertedUpdatedAndBrowsed() throws Exception {
		define("PKGSCL01", SCL); //$NON-NLS-1$
		File local = conn.getPackageList().getSCLFile("PKGSCL01").getLocation().toFile(); //$NON-NLS-1$
		select("PKGSCL01"); //$NON-NLS-1$
		command("editSCLPackageCommand"); //$NON-NLS-1$
		assertEquals(SCL, read(local));

		String changed = SCL + "GENERATE ELEMENT 'APREC' FROM ENV DEV SYS FIN SUB AP TYP COPY STA 1 OPT .\n"; //$NON-NLS-1$
		Files.write(local.toPath(), changed.getBytes(StandardCharsets.UTF_8));
		command("revertSCLPackageCommand"); //$NON-NLS-1$
		assertEquals(SCL, read(local));

		Files.write(local.toPath(), changed.getBytes(StandardCharsets.UTF_8));
		command("updateSCLPackageCommand"); //$NON-NLS-1$
		settle();
		assertFalse(conn.getPackageList().hasLocalSCL("PKGSCL01")); //$NON-NLS-1$

		command("browseSCLPackageCommand"); //$NON-NLS-1$
		String[] shown = new String[1];
		StandIn.ui(() -> {
			IEditorPart editor = page().getActiveEditor();
			ITextEditor text = editor.getAdapter(ITextEditor.class);
			shown[0] = text.getDocumentProvider().getDocument(editor.getEditorInput()).get();
		});
		assertEquals(changed, shown[0]);
	}

	@Test
	public void packageAssignedToAProjectTakesItsMoves() throws Exception {
		define("PKGMOVE01", SCL); //$NON-NLS-1$
		// as the new project wizard adds one
		Project prj = new Project();
		prj.setName("PKGMOVEPRJ"); //$NON-NLS-1$
		prj.setDescription("Package moves"); //$NON-NLS-1$
		prj.setCCID("PKGTEST"); //$NON-NLS-1$
		prj.setPath(conn.getConnectionName());
		prj.setConnection(conn.getConnectionName());
		prj.setSystem("FIN"); //$NON-NLS-1$
		prj.setSubsystem("AP"); //$NON-NLS-1$
		prj.setEnvironment("DEV"); //$NON-NLS-1$
		prj.setStage("1"); //$NON-NLS-1$
		prj.setElement("APREC"); //$NON-NLS-1$
		prj.setType("*"); //$NON-NLS-1$
		ProjectList.getInstance().addProject(prj);
		answer(ElementListSelectionDialog.class, shell -> {
			Table projects = find(shell, Table.class).get(0);
			if (projects.getItemCount() == 0) {
				throw new NotReady(); // the list fills in the background
			}
			for (TableItem item : projects.getItems()) {
				if (item.getText().equals("PKGMOVEPRJ")) { //$NON-NLS-1$
					projects.setSelection(item);
					projects.notifyListeners(SWT.Selection, new Event());
				}
			}
			press(shell.getDefaultButton());
		});
		select("PKGMOVE01"); //$NON-NLS-1$
		command("assigntoProjectCommand"); //$NON-NLS-1$
		settle();
		assertEquals("PKGMOVE01", prj.getContextPackage()); //$NON-NLS-1$
		File local = conn.getPackageList().getSCLFile("PKGMOVE01").getLocation().toFile(); //$NON-NLS-1$
		assertEquals(SCL, read(local));

		ElementViewElement element = prj.fetchMapElements(true).getFirst();
		answer(MoveActionOptionsDialog.class, shell -> {
			button(shell, "Append to the package SCL").setSelection(true); //$NON-NLS-1$
			press(shell.getDefaultButton());
		});
		moveToPackage(element);
		String scl = read(local);
		assertTrue(scl, scl.startsWith(SCL));
		assertTrue(scl, scl.contains("MOVE ELEMENT 'APREC'")); //$NON-NLS-1$

		// the same move, cancelled in its options dialog, leaves the package's SCL alone
		answer(MoveActionOptionsDialog.class, shell -> press(button(shell, "Cancel"))); //$NON-NLS-1$
		moveToPackage(element);
		assertEquals(scl, read(local));
	}

	@Test
	public void packageGoesFromCastToShipAndDelete() throws Exception {
		define("PKGLIFE01", SCL + "GENERATE ELEMENT 'APREC' FROM ENV DEV SYS FIN SUB AP TYP COPY STA 1 OPT .\n"); //$NON-NLS-1$
		answer(PackageCastOptionsDialog.class, shell -> press(shell.getDefaultButton()));
		select("PKGLIFE01"); //$NON-NLS-1$
		command("castPackageCommand"); //$NON-NLS-1$
		settle();
		assertEquals("INAPPROVAL", pkg("PKGLIFE01").getStatus()); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(pkg("PKGLIFE01").isEligibleForApproval()); //$NON-NLS-1$

		command("approvePackageCommand"); //$NON-NLS-1$
		settle();
		assertEquals("APPROVED", pkg("PKGLIFE01").getStatus()); //$NON-NLS-1$ //$NON-NLS-2$

		command("executePackageCommand"); //$NON-NLS-1$
		settle();
		assertEquals("EXECUTED", pkg("PKGLIFE01").getStatus()); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse("no longer blinking", conn.isAnyPackageExecuting()); //$NON-NLS-1$
		EndevorStatus executed = lastResult("Execute"); //$NON-NLS-1$
		assertEquals(IStatus.INFO, executed.getSeverity());
		assertTrue(executed.getResponse().getUrlC1MSGS1().startsWith(StandIn.url().toString()));
		// both statements ran, as the report the log links to says
		assertTrue(read(executed.getResponse().getFileAPIMSGS()).contains("STATEMENT 2 RC")); //$NON-NLS-1$

		answer(PackageShipOptionsDialog.class, shell -> {
			find(shell, Text.class).get(0).setText("REMOTE1"); //$NON-NLS-1$
			press(shell.getDefaultButton());
		});
		command("shipPackage"); //$NON-NLS-1$
		settle();
		assertEquals("0", lastResult("Ship").getResponse().getReturnCode()); //$NON-NLS-1$ //$NON-NLS-2$

		command("commitPackageCommand"); //$NON-NLS-1$
		settle();
		assertEquals("COMMITTED", pkg("PKGLIFE01").getStatus()); //$NON-NLS-1$ //$NON-NLS-2$

		command("deletePackageCommand"); //$NON-NLS-1$
		settle();
		assertNull(pkg("PKGLIFE01")); //$NON-NLS-1$
		assertFalse(cells(1).contains("PKGLIFE01")); //$NON-NLS-1$
	}

	@Test
	public void rejectedActionLogsTheServersReturnCodeAndMessages() throws Exception {
		define("PKGERR01", SCL); //$NON-NLS-1$
		PVC.executePackage("PKGERR01"); //$NON-NLS-1$
		settle();
		EndevorStatus rejected = lastResult("Execute"); //$NON-NLS-1$
		assertEquals(IStatus.ERROR, rejected.getSeverity());
		assertEquals("12", rejected.getResponse().getReturnCode()); //$NON-NLS-1$
		assertTrue(rejected.getResponse().getMessagesAsText().contains("IS NOT POSSIBLE")); //$NON-NLS-1$
		assertEquals("12", pkg("PKGERR01").getExecStatus()); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("INEDIT", pkg("PKGERR01").getStatus()); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(conn.isAnyPackageExecuting());
	}

	@Test
	public void rejectedReReadStopsThePackageBlinking() throws Exception {
		// a package the server no longer knows, re-read after an action changed it
		PackageViewElement gone = new ProcessedActionResponse("{\"returnCode\":\"0\",\"data\":[{\"pkgId\":\"PKGGONE01\"}]}") //$NON-NLS-1$
				.getProcessedData(PackageViewElement.class).get(0);
		conn.getPackageList().getPackages().add(gone);
		conn.addExecutingPackage(gone);
		try {
			PVC.syncWithUI(1, null, conn, gone);
			settle();
			assertFalse("no longer blinking", conn.isPackageExecuting(gone)); //$NON-NLS-1$
		} finally {
			conn.getPackageList().getPackages().remove(gone);
			conn.removeExecutingPackage(gone);
		}
	}

	@Test
	public void castDialogOpensForWindowDatesInAnotherForm() throws Exception {
		PackageViewElement other = new ProcessedActionResponse("{\"returnCode\":\"0\",\"data\":[{\"pkgId\":\"PKGDATE01\"," //$NON-NLS-1$
				+ "\"windowStartDate\":\"2024-01-15 08:00\",\"windowEndDate\":\"2079-12-31 23:59\"}]}") //$NON-NLS-1$
				.getProcessedData(PackageViewElement.class).get(0);
		StandIn.ui(() -> {
			PackageCastOptionsDialog dialog = new PackageCastOptionsDialog(view.getViewer().getControl().getShell(), other);
			dialog.create();
			assertNotNull(dialog.getShell());
			dialog.close();
		});
	}

	@Test
	public void actionTheStatusDoesNotAllowIsDisabled() throws Exception {
		select("PKGSEED01"); //$NON-NLS-1$
		try {
			command("executePackageCommand"); //$NON-NLS-1$
			fail("Execute is enabled for a package in edit"); //$NON-NLS-1$
		} catch (NotEnabledException e) {
			// expected
		}
	}

	@Test
	public void noReplyGivesReturnCode1000() throws Exception {
		PackageViewElement seed = pkg("PKGSEED01"); //$NON-NLS-1$
		String port = conn.getPort();
		conn.setPort("1"); //$NON-NLS-1$
		PVC.addToClientMap(conn);
		try {
			PVC.approvePackage("PKGSEED01"); //$NON-NLS-1$
			settle();
		} finally {
			conn.setPort(port);
			PVC.addToClientMap(conn);
		}
		assertEquals("1000", seed.getExecStatus()); //$NON-NLS-1$
		assertEquals(IStatus.ERROR, LOG.get(LOG.size() - 1).getSeverity());
		assertFalse(conn.isAnyPackageExecuting());
	}

	// ---------------------------------------------------------------------------------------------

	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
	}

	private static Text pkgIdFilter() {
		return find(view.getViewer().getControl().getParent(), Text.class).get(0);
	}

	private static PackageViewElement pkg(String id) {
		return conn.getPackageList().getElement(id);
	}

	/**
	 * Defines a package with the given SCL as the create package wizard does, and waits for it.
	 */
	private static void define(String id, String scl) throws Exception {
		PVC.definePackage(new DefinePackageParameters(id, "Package test", "Standard", false, false, false, false, 0, //$NON-NLS-1$ //$NON-NLS-2$
				null, null, null, null, null, null, null, null, sclFile(scl).getAbsolutePath(), false));
		settle();
		assertNotNull(id + " defined", pkg(id)); //$NON-NLS-1$
	}

	private static File sclFile(String scl) throws Exception {
		File file = File.createTempFile("pkgtest", ".scl"); //$NON-NLS-1$ //$NON-NLS-2$
		file.deleteOnExit();
		Files.write(file.toPath(), scl.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Selects the package in the package view, as a click on its row does.
	 */
	private static void select(String id) throws Exception {
		StandIn.ui(() -> {
			page().activate(view);
			view.getViewer().setSelection(new StructuredSelection(pkg(id)));
		});
		settle();
	}

	/**
	 * Runs the element view's "to Package" move action on a viewer with the element selected.
	 */
	private static void moveToPackage(ElementViewElement element) {
		StandIn.ui(() -> {
			TableViewer viewer = new TableViewer(view.getViewer().getControl().getShell());
			viewer.setContentProvider(ArrayContentProvider.getInstance());
			viewer.setInput(new Object[] { element });
			viewer.setSelection(new StructuredSelection(element));
			new MoveElementAction(viewer, true, "Move", null).run(); //$NON-NLS-1$
			viewer.getControl().dispose();
		});
	}

	/**
	 * Runs a package command on the package view, as a click in its menu or tool bar does.
	 */
	private static void command(String id) throws Exception {
		Exception[] failure = new Exception[1];
		dialogFailure = null;
		StandIn.ui(() -> {
			try {
				page().activate(view);
				view.getSite().getService(IHandlerService.class).executeCommand(CMD + id, null);
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
		if (dialogFailure instanceof Error) {
			throw (Error) dialogFailure;
		}
		if (dialogFailure != null) {
			throw new AssertionError(dialogFailure);
		}
	}

	/**
	 * Answers the next dialog of the class, once it is open, on the UI thread.
	 */
	private static void answer(Class<?> dialog, Consumer<Shell> answer) {
		Display display = Display.getDefault();
		display.asyncExec(new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (dialog.isInstance(shell.getData()) && shell.isVisible()) {
						try {
							answer.accept(shell);
						} catch (NotReady e) {
							break;
						} catch (Throwable e) {
							dialogFailure = e;
							shell.close();
						}
						return;
					}
				}
				display.timerExec(100, this);
			}
		});
	}

	private static class NotReady extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}

	private static void press(Button button) {
		button.notifyListeners(SWT.Selection, new Event());
	}

	private static Button button(Composite root, String text) {
		for (Button button : find(root, Button.class)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError("no button " + text); //$NON-NLS-1$
	}

	private static <T extends Control> List<T> find(Composite root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control child : root.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(find((Composite) child, type));
			}
		}
		return found;
	}

	/**
	 * The texts of a column of the package view, row by row as shown.
	 */
	private static List<String> cells(int column) {
		List<String> texts = new ArrayList<String>();
		StandIn.ui(() -> {
			for (TableItem item : view.getViewer().getTable().getItems()) {
				texts.add(item.getText(column));
			}
		});
		return texts;
	}

	/**
	 * The last result the package jobs logged for the action.
	 */
	private static EndevorStatus lastResult(String action) {
		for (int i = LOG.size() - 1; i >= 0; i--) {
			IStatus status = LOG.get(i);
			if (status instanceof EndevorStatus && status.getMessage().contains(": " + action) //$NON-NLS-1$
					&& ((EndevorStatus) status).getResponse() != null) {
				return (EndevorStatus) status;
			}
		}
		throw new AssertionError("nothing logged for " + action); //$NON-NLS-1$
	}

	/**
	 * Waits until the package jobs scheduled so far, and the jobs they schedule, have ended, then
	 * lets the UI thread catch up with the view updates they posted.
	 */
	private static void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (Arrays.stream(Job.getJobManager().find(null))
				.anyMatch(job -> job.getClass().getName().startsWith("com.ca.endevor.jobs.packages."))) { //$NON-NLS-1$
			assertTrue("package jobs still running", System.currentTimeMillis() < end); //$NON-NLS-1$
			Thread.sleep(50);
		}
		StandIn.ui(() -> {
		});
		StandIn.ui(() -> {
		});
	}
}
