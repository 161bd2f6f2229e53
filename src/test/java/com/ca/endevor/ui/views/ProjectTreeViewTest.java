package com.ca.endevor.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.compare.CompareEditorInput;
import org.eclipse.compare.IStreamContentAccessor;
import org.eclipse.compare.structuremergeviewer.ICompareInput;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ca.endevor.core.utils.FileUtils;
import com.ca.endevor.element.ListingMapperEntry;
import com.ca.endevor.element.StatusFlag;
import com.ca.endevor.element.TempFileManager;
import com.ca.endevor.jobs.ElementSaveJob;
import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.model.SearchHistory;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.editors.EndevorEditor;
import com.ca.endevor.ui.tests.StandIn;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

/**
 * The jobs of the project view, run from its context menu against the stand-in. Each test has a
 * project of its own on DEV/1 FIN/AP.
 */
public class ProjectTreeViewTest {

	private static ProjectTreeView view;

	@BeforeClass
	public static void openView() {
		StandIn.connect("PV");
		UIPlugin.getDefault().getPreferenceStore().setValue("pref_ao_add_always_open_ao_dialog", false);
		StandIn.ui(() -> {
			try {
				view = (ProjectTreeView) page().showView(ProjectTreeView.ID);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	@Test
	public void browseFilterAndSearch() throws Exception {
		Project prj = project("PVBROWSE", "*");
		List<String> all = shown(prj);
		assertTrue(all.toString(), all.contains("APPGM02.cbl") && all.contains("APJOB01.jcl"));

		// only elements signed out to USER1: APPGM02 is signed out to USER2
		answer("Project Filter", "Filter active", "signed out to me", "OK");
		runMenu("Filter...", prj, prj.getName());
		List<String> mine = shown(prj);
		answer("Project Filter", "Filter active", "OK");
		runMenu("Filter...", prj, prj.getName());
		assertFalse(mine.toString(), mine.contains("APPGM02.cbl"));
		assertEquals(all, shown(prj));

		// a map search in the project for two of its elements
		answer("Search in Project PVBROWSE", shell -> {
			widget(shell, Text.class, 1).setText("APPGM02 APREC");
			click(shell, "OK");
		});
		runMenu("Search...", prj, prj.getName());
		Project results = SearchHistory.getSearchHistory().get(0).getProject();
		Job.getJobManager().join("ProjectMapRetrieveJobEndevorSearchResults", null);
		List<String> found = new ArrayList<String>();
		for (ElementViewElement ele : results.fetchMapElementsList()) {
			found.add(ele.getFull_element_name());
		}
		assertTrue(found.toString(), found.contains("APPGM02") && found.contains("APREC") && !found.contains("APJOB01"));
	}

	@Test
	public void openForEditAndSaveSendsTheFileBack() throws Exception {
		Project prj = project("PVSAVE", "*");
		String level = element(prj, "APJOB01").getElm_vvll();
		runMenu("Open", prj, "APJOB01.jcl");
		IFile file = file(prj, "APJOB01.jcl");

		IStatus result = editAndSave(file);
		assertTrue(result.toString(), result.isOK());
		assertFalse(level.equals(element(prj, "APJOB01").getElm_vvll()));
		assertFalse(entry(file).getFileStatus().contains(StatusFlag.FILE_CHANGED));
	}

	@Test
	public void saveOfAnElementSignedOutToSomeoneElseFails() throws Exception {
		Project prj = project("PVSIGNED", "*");
		String level = element(prj, "APPGM02").getElm_vvll();
		IFile file = drop(prj, "APPGM02.cbl");
		runMenu("Open", prj, "Local files/APPGM02.cbl");

		answer("Problem Occurred", "OK");
		assertEquals(IStatus.ERROR, editAndSave(file).getSeverity());
		ElementViewElement ele = element(prj, "APPGM02");
		assertEquals(level, ele.getElm_vvll());
		assertEquals("USER2", ele.getSignout_id().trim());
	}

	@Test
	public void newElementThroughTheAddWizard() throws Exception {
		Project prj = project("PVNEW", "*");
		answer("Create Element", shell -> {
			Composite page = (Composite) ((WizardDialog) shell.getData()).getCurrentPage().getControl();
			widget(page, Text.class, 0).setText("PVNEW1");
			Combo type = widget(page, Combo.class, 0);
			type.select(type.indexOf("COBOL"));
			type.notifyListeners(SWT.Selection, new Event());
			click(shell, "Finish");
		});
		runMenu("New Element...", prj, prj.getName());

		assertEquals("COBOL", element(prj, "PVNEW1").getType_name());
		assertFalse(entry(file(prj, "PVNEW1.cbl")).isUnsourced());

		// it opens in the element editor, whose save adds a level
		String level = element(prj, "PVNEW1").getElm_vvll();
		assertTrue(editAndSave(file(prj, "PVNEW1.cbl")).isOK());
		assertFalse(level.equals(element(prj, "PVNEW1").getElm_vvll()));
	}

	@Test
	public void addTakesTheLevelOfTheProjectsLocation() throws Exception {
		// on HR/PAY: APPGM01 is on FIN/AP too, the first of that name on the server
		Project prj = project("PVLEVEL", "*");
		prj.setSystem("HR");
		prj.setSubsystem("PAY");
		IFile file = drop(prj, "APPGM01.cbl");
		runMenu("Add to Server", prj, "Local files/APPGM01.cbl");
		assertEquals(element(prj, "APPGM01").getElm_vvll(), entry(file).getElement().getElm_vvll());
	}

	@Test
	public void failedAddAsksToContinueOrCancel() throws Exception {
		// APPGM02 is signed out to USER2, so its add fails (the project lists only PV* elements,
		// so its file is not tied to the listed element, whose signout would skip it); PVBIN1 is
		// of type BIN, which has no file extension, so its file is named after the type
		Project prj = project("PVADD", "PV*");
		drop(prj, "APPGM02.cbl");
		drop(prj, "PVBIN1.BIN");

		answer("Action Failed", "Cancel");
		runMenu("Add to Server", prj, "Local files/APPGM02.cbl", "Local files/PVBIN1.BIN");
		assertNull(element(prj, "PVBIN1"));

		answer("Action Failed", "Continue");
		runMenu("Add to Server", prj, "Local files/APPGM02.cbl", "Local files/PVBIN1.BIN");
		assertEquals("BIN", element(prj, "PVBIN1").getType_name());
	}

	@Test
	public void revertReplacesTheLocalChanges() throws Exception {
		Project prj = project("PVREVERT", "*");
		runMenu("Open", prj, "APREC.cpy");
		IFile file = file(prj, "APREC.cpy");
		String retrieved = contents(file);
		file.setContents(new ByteArrayInputStream("LOCAL CHANGE\n".getBytes()), true, false, null);
		// APPGM02 comes first and is signed out to USER2: declining its override reverts the rest
		drop(prj, "APPGM02.cbl");

		answer("Element Signed Out", "No");
		answer("Revert Elements", "Yes");
		runMenu("Revert", prj, "Local files/APPGM02.cbl", "Local files/APREC.cpy");
		assertEquals(retrieved, contents(file));
	}

	@Test
	public void compareWithTheServerAndMarkAsMerged() throws Exception {
		Project prj = project("PVCOMPARE", "*");
		runMenu("Open", prj, "APPGM01.cbl");
		IFile file = file(prj, "APPGM01.cbl");
		// another project adds a new level of the element
		Project other = project("PVCOMPARE2", "*");
		IFile added = drop(other, "APPGM01.cbl");
		runMenu("Add to Server", other, "Local files/APPGM01.cbl");
		Integer remote = FileUtils.getFileHashCode(added.getContents(true));
		assertFalse(remote.equals(entry(file).getHashCode()));

		refreshed(prj);
		String level = element(prj, "APPGM01").getElm_vvll();
		runMenu("Compare with Server", prj, "Local files/APPGM01.cbl");
		boolean[] merged = new boolean[1];
		String[] label = new String[1];
		for (int i = 0; i < 100 && !merged[0]; i++) {
			Thread.sleep(100);
			StandIn.ui(() -> {
				for (ToolBar bar : widgets(page().getWorkbenchWindow().getShell(), ToolBar.class)) {
					for (ToolItem item : bar.getItems()) {
						if ("Mark as Merged".equals(item.getToolTipText())) {
							label[0] = ((CompareEditorInput) page().getActiveEditor().getEditorInput())
									.getCompareConfiguration().getRightLabel(null);
							item.notifyListeners(SWT.Selection, new Event());
							merged[0] = true;
						}
					}
				}
			});
		}
		assertEquals(remote, entry(file).getHashCode());
		assertEquals(level, entry(file).getElementVer());
		assertTrue(label[0], label[0].startsWith("Remote: " + level + " "));
	}

	@Test
	public void updateStatusesLinksTheRetrievedFiles() throws Exception {
		Project prj = project("PVSTATUS", "*");
		runMenu("Open", prj, "APJOB01.jcl");
		IFile file = file(prj, "APJOB01.jcl");
		assertTrue(entry(file).isUnsourced());

		runMenu("Update Statuses", prj, prj.getName());
		assertFalse(entry(file).isUnsourced());
		assertEquals(element(prj, "APJOB01").getElm_vvll(), entry(file).getElement().getElm_vvll());

		// after a save here it stays in sync; once another project adds a level it is not
		assertTrue(editAndSave(file).isOK());
		runMenu("Update Statuses", prj, prj.getName());
		assertFalse(entry(file).getFileStatus().contains(StatusFlag.NOT_SYNCHRONIZED));
		Project other = project("PVSTATUS2", "*");
		drop(other, "APJOB01.jcl");
		runMenu("Add to Server", other, "Local files/APJOB01.jcl");
		runMenu("Update Statuses", prj, prj.getName());
		assertTrue(entry(file).getFileStatus().contains(StatusFlag.NOT_SYNCHRONIZED));

		// Compare with Server then shows the level just read, not the one of the last listing
		String level = entry(file).getElement().getElm_vvll();
		StandIn.ui(() -> page().closeAllEditors(false));
		runMenu("Compare with Server", prj, "Local files/APJOB01.jcl");
		CompareEditorInput[] input = new CompareEditorInput[1];
		for (int i = 0; i < 100 && input[0] == null; i++) {
			Thread.sleep(100);
			StandIn.ui(() -> {
				if (page().getActiveEditor() != null
						&& page().getActiveEditor().getEditorInput() instanceof CompareEditorInput) {
					input[0] = (CompareEditorInput) page().getActiveEditor().getEditorInput();
				}
			});
		}
		String label = input[0].getCompareConfiguration().getRightLabel(null);
		assertTrue(label, label.startsWith("Remote: " + level + " "));
		IStreamContentAccessor right = (IStreamContentAccessor) ((ICompareInput) input[0].getCompareResult()).getRight();
		assertTrue(new String(right.getContents().readAllBytes()).contains("IDENTIFICATION DIVISION."));
	}

	@Test
	public void deleteALocalFileAndTheProject() throws Exception {
		Project prj = project("PVDELETE", "*");
		IFile file = drop(prj, "PVDEL1.cbl");

		answer("Delete Local Files", "Yes");
		runMenu("Delete", prj, "Local files/PVDEL1.cbl");
		assertFalse(file.exists());
		assertNull(entry(file));

		runMenu("Delete", prj, prj.getName());
		assertFalse(ProjectList.getInstance().contains(prj.getName()));
		assertFalse(file.getProject().exists());
	}

	/** The file of the project's folder named name. */
	private static IFile file(Project prj, String name) {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(prj.getName()).getFile(name);
	}

	/** Adds a line in the editor open on file, saves it there and returns the save job's result. */
	private static IStatus editAndSave(IFile file) throws Exception {
		IStatus[] result = new IStatus[1];
		JobChangeAdapter listener = new JobChangeAdapter() {
			@Override
			public void done(IJobChangeEvent event) {
				if (event.getJob() instanceof ElementSaveJob) {
					result[0] = event.getResult();
				}
			}
		};
		Job.getJobManager().addJobChangeListener(listener);
		try {
			IEditorPart[] editor = new IEditorPart[1];
			StandIn.ui(() -> editor[0] = page().findEditor(new FileEditorInput(file)));
			assertTrue(String.valueOf(editor[0]), editor[0] instanceof EndevorEditor);
			StandIn.ui(() -> {
				ITextEditor text = (ITextEditor) editor[0];
				IDocument doc = text.getDocumentProvider().getDocument(text.getEditorInput());
				doc.set(doc.get() + "      * CHANGED IN THE EDITOR\n");
				text.doSave(null);
			});
			for (int i = 0; i < 300 && result[0] == null; i++) {
				Thread.sleep(100);
			}
		} finally {
			Job.getJobManager().removeJobChangeListener(listener);
		}
		assertNotNull("no save job ran", result[0]);
		return result[0];
	}

	// ---------------------------------------------------------------------------------------------

	/**
	 * A project on DEV/1 FIN/AP, added and fetched as the new project wizard does it, once its
	 * node shows in the view.
	 */
	private static Project project(String name, String element) throws Exception {
		Project prj = new Project();
		prj.setName(name);
		prj.setDescription("project view test");
		prj.setCCID("PVTEST");
		prj.setPath("PV");
		prj.setConnection("PV");
		prj.setEnvironment("DEV");
		prj.setStage("1");
		prj.setSystem("FIN");
		prj.setSubsystem("AP");
		prj.setElement(element);
		prj.setType("*");
		ProjectList.getInstance().addProject(prj);
		refreshed(prj);
		return prj;
	}

	/** Fetches the project's elements again and waits until the view shows them. */
	private static void refreshed(Project prj) throws Exception {
		ProjectTreeViewContentProvider.refresh(prj, false);
		Job.getJobManager().join("ProjectMapRetrieveJob" + prj.getName(), null);
		StandIn.ui(() -> {
		});
	}

	/** The element as the server lists it now. */
	private static ElementViewElement element(Project prj, String name) {
		for (ElementViewElement ele : prj.fetchMapElements(true)) {
			if (name.equals(ele.getFull_element_name()) && "1".equals(ele.getStg_id())) {
				return ele;
			}
		}
		return null;
	}

	private static ListingMapperEntry entry(IFile file) {
		return TempFileManager.getInstance().getListingMapperEntry(file);
	}

	/** Writes a file into the project's folder, as a user would, and shows it in the view. */
	private static IFile drop(Project prj, String name) throws Exception {
		IFile file = file(prj, name);
		if (!file.getProject().exists()) {
			file.getProject().create(null);
			file.getProject().open(null);
		}
		file.create(new ByteArrayInputStream("       IDENTIFICATION DIVISION.\n".getBytes()), true, null);
		refreshed(prj);
		return file;
	}

	private static String contents(IFile file) throws Exception {
		return new String(Files.readAllBytes(file.getLocation().toFile().toPath()));
	}

	/**
	 * The node of the project at path: the first node named so below the project, "Local
	 * files/A.cbl" one below another; the project's name is its own node.
	 */
	private static IEndevorNode node(Project prj, String path) {
		IEndevorNode node = ProjectList.getInstance().fetchRootNode();
		for (String name : (prj.getName() + "/" + path).split("/")) {
			node = find(node, name);
		}
		return node;
	}

	private static IEndevorNode find(IEndevorNode node, String name) {
		if (name.equals(node.getNodeName())) {
			return node;
		}
		for (IEndevorNode child : node.getChildren()) {
			IEndevorNode found = find(child, name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The names of the element nodes of the project that the view shows. */
	private static List<String> shown(Project prj) {
		List<String> names = new ArrayList<String>();
		StandIn.ui(() -> {
			view.getViewer().expandAll();
			for (TreeItem item : view.getViewer().getTree().getItems()) {
				if (prj.getName().equals(item.getText())) {
					collect(item, names);
				}
			}
		});
		return names;
	}

	private static void collect(TreeItem item, List<String> names) {
		if (item.getData() instanceof ElementNode) {
			names.add(item.getText());
		}
		for (TreeItem child : item.getItems()) {
			collect(child, names);
		}
	}

	/** Selects the nodes of the project at the paths in the view and runs its menu item label. */
	private static void runMenu(String label, Project prj, String... paths) {
		String[] failure = new String[1];
		StandIn.ui(() -> {
			List<IEndevorNode> nodes = new ArrayList<IEndevorNode>();
			for (String path : paths) {
				nodes.add(node(prj, path));
			}
			view.getViewer().setSelection(new StructuredSelection(nodes), true);
			Menu menu = view.getViewer().getControl().getMenu();
			menu.notifyListeners(SWT.Show, new Event());
			failure[0] = "no menu item " + label;
			for (MenuItem item : menu.getItems()) {
				if (label.equals(item.getText())) {
					failure[0] = item.isEnabled() ? null : label + " is disabled for " + nodes;
					if (item.isEnabled()) {
						item.notifyListeners(SWT.Selection, new Event());
					}
				}
			}
			menu.notifyListeners(SWT.Hide, new Event());
		});
		assertNull(failure[0], failure[0]);
	}

	/** Once a dialog titled title shows, clicks its buttons labelled labels in turn. */
	private static void answer(String title, String... labels) {
		answer(title, shell -> {
			for (String label : labels) {
				click(shell, label);
			}
		});
	}

	/** Once a dialog titled title shows, hands it to answer on the UI thread. */
	private static void answer(String title, Consumer<Shell> answer) {
		Display display = Display.getDefault();
		display.asyncExec(new Runnable() {
			private int tries = 0;

			public void run() {
				for (Shell shell : display.getShells()) {
					if (title.equals(shell.getText()) && shell.isVisible()) {
						answer.accept(shell);
						return;
					}
				}
				if (tries++ < 600) {
					display.timerExec(100, this);
				}
			}
		});
	}

	private static void click(Composite parent, String label) {
		for (Button button : widgets(parent, Button.class)) {
			if (label.equals(button.getText().replace("&", ""))) {
				if ((button.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) {
					button.setSelection(!button.getSelection());
				}
				button.notifyListeners(SWT.Selection, new Event());
			}
		}
	}

	/** The index-th widget of the kind in parent, in the order they were made. */
	private static <T extends Control> T widget(Composite parent, Class<T> kind, int index) {
		return widgets(parent, kind).get(index);
	}

	private static <T extends Control> List<T> widgets(Composite parent, Class<T> kind) {
		List<T> found = new ArrayList<T>();
		for (Control child : parent.getChildren()) {
			if (kind.isInstance(child)) {
				found.add(kind.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(widgets((Composite) child, kind));
			}
		}
		return found;
	}

	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}
}
