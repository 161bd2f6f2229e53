package com.ca.endevor.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.ITextEditorExtension;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.ca.endevor.core.log.IEndevorLogListener;
import com.ca.endevor.jobs.IElementJob;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.service.PrintSCLActions;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.tests.StandIn;
import com.ca.endevor.ui.views.ElementView;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

/**
 * The element views and the element actions, run as a user runs them: a project on FIN/AP at
 * DEV/1 is made current, its elements fill the element view, and each action is chosen from the
 * view's context menu (or toolbar) with the stand-in's elements selected; modal dialogs are
 * answered from here. The tests run in name order: later ones start from the server state the
 * earlier ones leave (APJOB01 and APREC moved to DEV/2, APPGM02 signed in, APPGM01 at QA/P deleted
 * last).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ElementActionsTest {

	private static final String PROJECT = "ELEMENTACTIONS"; //$NON-NLS-1$
	private static final String CCID = "CC0100"; //$NON-NLS-1$
	private static final String[] ALWAYS_OPEN = { "pref_ao_gen_always_open_ao_dialog", //$NON-NLS-1$
			"pref_ao_move_always_open_ao_dialog", "pref_ao_signin_always_open_ao_dialog", //$NON-NLS-1$ //$NON-NLS-2$
			"pref_ao_del_always_open_ao_dialog" }; //$NON-NLS-1$

	private static Project project;
	private static ElementView view;
	private static final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	/** Counts the tests, so that a dialog answer left unused stops waiting when its test ends. */
	private static int round = 0;

	@BeforeClass
	public static void openProject() throws Exception {
		StandIn.connect(PROJECT);
		project = new Project();
		project.setName(PROJECT);
		project.setDescription("element actions"); //$NON-NLS-1$
		project.setCCID(CCID);
		project.setPath(PROJECT);
		project.setConnection(PROJECT);
		project.setSystem("FIN"); //$NON-NLS-1$
		project.setSubsystem("AP"); //$NON-NLS-1$
		project.setEnvironment("DEV"); //$NON-NLS-1$
		project.setStage("1"); //$NON-NLS-1$
		project.setElement("*"); //$NON-NLS-1$
		project.setType("*"); //$NON-NLS-1$
		UIPlugin.getDefault().getStatusLog().addLogListener(new IEndevorLogListener() {
			public void logging(IStatus status) {
				log.add(status.getMessage());
			}

			public void refresh() {
			}

			public void blockRefresh(boolean flag) {
			}
		});
		// As NewProjectWizard finishes: the project becomes current and its elements are fetched.
		StandIn.ui(() -> {
			view = (ElementView) showView("com.ca.endevor.elementView"); //$NON-NLS-1$
			ProjectList.getInstance().addProject(project);
			ProjectTreeViewContentProvider.refresh(project, false);
		});
		refreshed();
	}

	@Before
	public void currentProject() throws Exception {
		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
		for (String key : ALWAYS_OPEN) {
			store.setValue(key, false);
		}
		store.setValue("pref_require_ccid", false); //$NON-NLS-1$
		round++;
		StandIn.ui(() -> {
			page().closeAllEditors(false);
			if (CurrentProject.getInstance().getCurrent() != project) {
				CurrentProject.getInstance().setCurrent(project);
			}
			view.getViewer().setSelection(StructuredSelection.EMPTY);
		});
		StandIn.ui(() -> {
		});
		log.clear();
	}

	@Test
	public void job1_elementViewListsSortsFiltersAndKeepsColumns() throws Exception {
		TableViewer viewer = view.getViewer();
		assertEquals(Integer.valueOf(93), get(() -> viewer.getTable().getColumnCount()));
		// the project's elements at DEV/1 and, up the map, APPGM01 at QA/P
		assertNotNull(row("APPGM01", "1")); //$NON-NLS-1$ //$NON-NLS-2$
		assertNotNull(row("APREC", "1")); //$NON-NLS-1$ //$NON-NLS-2$
		assertNotNull(row("APPGM01", "P")); //$NON-NLS-1$ //$NON-NLS-2$
		// a click on the name header sorts by name
		StandIn.ui(() -> viewer.getTable().getColumn(3).notifyListeners(SWT.Selection, new Event()));
		List<String> names = get(() -> names());
		List<String> sorted = new ArrayList<String>(names);
		Collections.sort(sorted);
		if (!names.equals(sorted)) {
			Collections.reverse(sorted);
		}
		assertEquals(sorted, names);

		// the quick filter configuration dialog: element names starting with APR
		answer("Element Filters", shell -> { //$NON-NLS-1$
			texts(shell).get(0).setText("APR"); //$NON-NLS-1$
			press(shell, "OK"); //$NON-NLS-1$
		});
		viewAction(view, "com.ca.endevor.ui.elementViewFilterConfig"); //$NON-NLS-1$
		assertEquals(Collections.singletonList("APREC"), get(() -> names())); //$NON-NLS-1$

		// hiding the type column in the column dialog clears and disables its filter, and the
		// memento keeps the column hidden
		answer("Preferences - Element View", shell -> { //$NON-NLS-1$
			Table items = (Table) find(shell, Table.class, 0);
			items.getItem(13).setChecked(false);
			Event event = new Event();
			event.item = items.getItem(13);
			items.notifyListeners(SWT.Selection, event);
			press(shell, "OK"); //$NON-NLS-1$
		});
		viewAction(view, "com.ca.endevor.ui.elementViewPreferences"); //$NON-NLS-1$
		assertEquals(Integer.valueOf(0), get(() -> viewer.getTable().getColumn(13).getWidth()));
		assertEquals(Boolean.FALSE, get(() -> texts(viewer.getControl().getParent()).get(1).getEnabled()));
		XMLMemento memento = XMLMemento.createWriteRoot("view"); //$NON-NLS-1$
		StandIn.ui(() -> view.saveState(memento));
		assertEquals(93, memento.getChildren("columnState").length); //$NON-NLS-1$
		assertNull(memento.getChildren("columnState")[13].getString("visible")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("true", memento.getChildren("columnState")[3].getString("visible")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// back to every element and the type column for the other tests
		StandIn.ui(() -> {
			texts(viewer.getControl().getParent()).get(0).setText(""); //$NON-NLS-1$
			viewer.getTable().getColumn(13).setWidth(80);
			view.getViewcolumns()[13].setVisibility(true);
		});
		assertTrue(get(() -> names()).size() > 1);
	}

	@Test
	public void job1b_repositorySearchShowsItsResultsInTheElementView() throws Exception {
		// the project is selected in the project view
		IViewPart projects = get(() -> showView("com.ca.endevor.projectView")); //$NON-NLS-1$
		TreeViewer projectTree = (TreeViewer) projects.getSite().getSelectionProvider();
		StandIn.ui(() -> {
			for (TreeItem item : projectTree.getTree().getItems()) {
				if (PROJECT.equals(((IEndevorNode) item.getData()).getNodeName())) {
					projectTree.setSelection(new StructuredSelection(item.getData()));
				}
			}
		});
		IViewPart repositories = get(() -> showView("com.ca.endevor.repositoryView")); //$NON-NLS-1$
		TreeViewer tree = (TreeViewer) repositories.getSite().getSelectionProvider();
		select(tree, ConnectionList.getInstance().getConnection(PROJECT).getRepositoryNode());
		answer("Search in Connection " + PROJECT, shell -> { //$NON-NLS-1$
			texts(shell).get(1).setText("*01"); //$NON-NLS-1$
			press(shell, "OK"); //$NON-NLS-1$
		});
		menu(tree, "Search..."); //$NON-NLS-1$
		Job.getJobManager().join("ProjectMapRetrieveJobEndevorSearchResults", null); //$NON-NLS-1$
		refreshed();
		assertNotNull(row("APPGM01", "1")); //$NON-NLS-1$ //$NON-NLS-2$
		assertNotNull(row("APPGM01", "P")); //$NON-NLS-1$ //$NON-NLS-2$
		assertNull(row("APREC", "1")); //$NON-NLS-1$ //$NON-NLS-2$
		select(view.getViewer(), row("APPGM01", "1")); //$NON-NLS-1$ //$NON-NLS-2$
		menu(view.getViewer(), "Browse Element"); //$NON-NLS-1$
		assertTrue(get(() -> page().getActiveEditor().getTitle()).startsWith("APPGM01.v0101")); //$NON-NLS-1$
		// Add to Project adds to the project: GLPGM01 of FIN/GL at DEV/2 (first, in descending name
		// order) is retrieved and added at DEV/1, APJOB01 at DEV/1 is retrieved
		UIPlugin.getDefault().getPreferenceStore().setValue("pref_ao_add_to_project_add_retrieved", 1); //$NON-NLS-1$
		StandIn.ui(() -> {
			while (view.getViewer().getTable().getSortDirection() != SWT.DOWN) {
				view.getViewer().getTable().getColumn(3).notifyListeners(SWT.Selection, new Event());
			}
		});
		select(view.getViewer(), row("GLPGM01", "2"), row("APJOB01", "1")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		answer("Add Element", shell -> press(shell, "Finish")); //$NON-NLS-1$ //$NON-NLS-2$
		menu(view.getViewer(), "Add to Project"); //$NON-NLS-1$
		assertNotNull(TempFileManager.getInstance().getFile(TempFileManager.FILE_TYPE_EDIT, "APJOB01.jcl", project)); //$NON-NLS-1$

		// back in the project view, the project still selected there is shown again
		StandIn.ui(() -> projectTree.getControl().getMenu().notifyListeners(SWT.Show, new Event()));
		refreshed();
		assertNotNull(row("APREC", "1")); //$NON-NLS-1$ //$NON-NLS-2$
		assertNotNull(row("GLPGM01", "1")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void job2_elementTreeShowsSystemSubsystemEnvironmentStageElement() throws Exception {
		List<String> stages = get(() -> {
			IViewPart tree = showView("com.ca.endevor.elementTreeView"); //$NON-NLS-1$
			TreeViewer viewer = (TreeViewer) tree.getSite().getSelectionProvider();
			viewer.expandAll();
			List<String> paths = new ArrayList<String>();
			for (TreeItem system : viewer.getTree().getItems()) {
				for (TreeItem subsystem : system.getItems()) {
					for (TreeItem environment : subsystem.getItems()) {
						for (TreeItem stage : environment.getItems()) {
							for (TreeItem element : stage.getItems()) {
								paths.add(system.getText() + "/" + subsystem.getText() + "/" + environment.getText() //$NON-NLS-1$ //$NON-NLS-2$
										+ "/" + stage.getText() + "/" + element.getText()); //$NON-NLS-1$ //$NON-NLS-2$
							}
						}
					}
				}
			}
			page().hideView(tree);
			return paths;
		});
		assertTrue(stages.toString(), stages.containsAll(java.util.Arrays.asList("FIN/AP/DEV/1/APREC.cpy", //$NON-NLS-1$
				"FIN/AP/DEV/1/APPGM01.cbl", "FIN/AP/QA/P/APPGM01.cbl"))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void job3_addToProjectRetrievesIntoTheProject() throws Exception {
		// the element up the map is retrieved into the project, not added at DEV/1
		UIPlugin.getDefault().getPreferenceStore().setValue("pref_ao_add_to_project_add_retrieved", 2); //$NON-NLS-1$
		select(view.getViewer(), row("APPGM01", "P")); //$NON-NLS-1$ //$NON-NLS-2$
		menu(view.getViewer(), "Add to Project"); //$NON-NLS-1$
		refreshed();
		assertNotNull(TempFileManager.getInstance().getFile(TempFileManager.FILE_TYPE_EDIT, "APPGM01.cbl", project)); //$NON-NLS-1$
		assertEquals("", row("APPGM01", "P").getSignout_id()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	public void job4_viewElementOpensItsSourceReadOnly() throws Exception {
		select(view.getViewer(), row("APREC", "1")); //$NON-NLS-1$ //$NON-NLS-2$
		StandIn.ui(() -> view.getViewer().getTable().notifyListeners(SWT.DefaultSelection, new Event()));
		ITextEditor editor = get(() -> (ITextEditor) page().getActiveEditor());
		assertTrue(editor.getTitle(), editor.getTitle().startsWith("APREC.v0100")); //$NON-NLS-1$
		assertEquals("com.ca.endevor.ui.editors.EndevorBrowser", editor.getSite().getId()); //$NON-NLS-1$
		assertTrue(get(() -> ((ITextEditorExtension) editor).isEditorInputReadOnly()));
		assertTrue(get(() -> document(editor).get()).contains("AP-INVOICE-NO")); //$NON-NLS-1$
	}

	@Test
	public void job5_browseActionsOpenTheReportsInTheBrowser() throws Exception {
		String[] labels = { "Browse Element", "Browse Element History", "Browse Element Changes", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"Browse Element Summary", "Browse Element Master", "Browse Component", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"Browse Component History", "Browse Component Changes", "Browse Component Summary" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		select(view.getViewer(), row("APPGM01", "1")); //$NON-NLS-1$ //$NON-NLS-2$
		for (String label : labels) {
			menu(view.getViewer(), label);
			IEditorPart editor = get(() -> page().getActiveEditor());
			assertEquals(label, "com.ca.endevor.ui.editors.EndevorBrowser", editor.getSite().getId()); //$NON-NLS-1$
			assertTrue(label, get(() -> document((ITextEditor) editor).get()).contains("APPGM01")); //$NON-NLS-1$
			StandIn.ui(() -> page().closeAllEditors(false));
		}
	}

	@Test
	public void job6_summaryOfLevelsListsTheLevelsAndOpensOne() throws Exception {
		select(view.getViewer(), row("APPGM01", "1")); //$NON-NLS-1$ //$NON-NLS-2$
		menu(view.getViewer(), "Summary of Element Levels"); //$NON-NLS-1$
		TableViewer summary = (TableViewer) page("com.ca.endevor.SumaryView").getSite().getSelectionProvider(); //$NON-NLS-1$
		List<String> levels = get(() -> cells(summary.getTable(), 0));
		assertTrue(levels.toString(), levels.containsAll(java.util.Arrays.asList("0100", "0101"))); //$NON-NLS-1$ //$NON-NLS-2$
		// the view's own action opens the first level
		StandIn.ui(() -> summary.setSelection(new StructuredSelection(summary.getTable().getItem(levels.indexOf("0100")).getData()))); //$NON-NLS-1$
		menu(summary, "View Element"); //$NON-NLS-1$
		String title = get(() -> page().getActiveEditor().getTitle());
		assertTrue(title, title.startsWith("APPGM01.v0100")); //$NON-NLS-1$

		menu(view.getViewer(), "Summary of Component Levels"); //$NON-NLS-1$
		assertFalse(get(() -> cells(summary.getTable(), 0)).isEmpty());
	}

	@Test
	public void job7_listComponentsFiltersInputsAndOutputsAndBrowsesTheListing() throws Exception {
		select(view.getViewer(), row("APPGM01", "1")); //$NON-NLS-1$ //$NON-NLS-2$
		menu(view.getViewer(), "List Components"); //$NON-NLS-1$
		IViewPart components = page("com.ca.endevor.ComponetView"); //$NON-NLS-1$
		Table table = ((TableViewer) components.getSite().getSelectionProvider()).getTable();
		assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("Input", "Output")), //$NON-NLS-1$ //$NON-NLS-2$
				new java.util.HashSet<String>(get(() -> cells(table, 0))));
		assertTrue(get(() -> cells(table, 1)).contains("APREC")); //$NON-NLS-1$
		viewAction(components, "com.ca.endevor.ui.componentInputFilter"); //$NON-NLS-1$
		assertEquals(Collections.singleton("Output"), new java.util.HashSet<String>(get(() -> cells(table, 0)))); //$NON-NLS-1$
		viewAction(components, "com.ca.endevor.ui.componentInputFilter"); //$NON-NLS-1$
		viewAction(components, "com.ca.endevor.ui.componentOutputFilter"); //$NON-NLS-1$
		assertEquals(Collections.singleton("Input"), new java.util.HashSet<String>(get(() -> cells(table, 0)))); //$NON-NLS-1$
		viewAction(components, "com.ca.endevor.ui.componentOutputFilter"); //$NON-NLS-1$

		menu(view.getViewer(), "Browse Listing"); //$NON-NLS-1$
		assertTrue(get(() -> page().getActiveEditor().getTitle()).endsWith(".listing")); //$NON-NLS-1$
	}

	@Test
	public void job8_retrieveToADataSetWritesTheMembers() throws Exception {
		select(view.getViewer(), row("APPGM01", "1"), row("APREC", "1")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		answer("Retrieve Action Options", shell -> { //$NON-NLS-1$
			texts(shell).get(2).setText("fin.retr.lib"); //$NON-NLS-1$
			press(shell, "OK"); //$NON-NLS-1$
		});
		menu(view.getViewer(), "Retrieve to Data Set or USS"); //$NON-NLS-1$
		Job.getJobManager().join(IElementJob.family, null);
		ResultsPkg pkg = new PrintSCLActions().printMember(project, "FIN.RETR.LIB", "APPGM01", new NullProgressMonitor()); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(text(pkg).contains("COMPUTE WS-ROUNDED")); //$NON-NLS-1$
		pkg = new PrintSCLActions().printMember(project, "FIN.RETR.LIB", "APREC", new NullProgressMonitor()); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(text(pkg).contains("AP-INVOICE-NO")); //$NON-NLS-1$
	}

	@Test
	public void job9a_generateSeveralElementsRecordsTheGenerate() throws Exception {
		// the options dialog, always open, for each of them
		UIPlugin.getDefault().getPreferenceStore().setValue("pref_ao_gen_always_open_ao_dialog", true); //$NON-NLS-1$
		answer("Generate Action Options", shell -> press(shell, "OK")); //$NON-NLS-1$ //$NON-NLS-2$
		answer("Generate Action Options", shell -> press(shell, "OK")); //$NON-NLS-1$ //$NON-NLS-2$
		select(view.getViewer(), row("APPGM01", "1"), row("APREC", "1")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		menu(view.getViewer(), "Generate"); //$NON-NLS-1$
		refreshed();
		assertEquals(CCID, row("APPGM01", "1").getGenerate_ccid()); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(CCID, row("APREC", "1").getGenerate_ccid()); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(log.toString(), log.toString().contains("Element Generate was successful")); //$NON-NLS-1$
	}

	@Test
	public void job9b_moveTakesTheElementToTheNextStage() throws Exception {
		// No to overriding the signout of USER2: APPGM02 stays, APJOB01 moves
		UIPlugin.getDefault().getPreferenceStore().setValue("pref_ao_move_always_open_ao_dialog", true); //$NON-NLS-1$
		select(view.getViewer(), row("APJOB01", "1"), row("APPGM02", "1")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		answer("Element Signed Out", shell -> press(shell, "No")); //$NON-NLS-1$ //$NON-NLS-2$
		answer("Move Action Options", shell -> press(shell, "OK")); //$NON-NLS-1$ //$NON-NLS-2$
		// the options of APPGM02 would open only if it went ahead
		answer("Move Action Options", shell -> press(shell, "OK")); //$NON-NLS-1$ //$NON-NLS-2$
		menu(view.getViewer(), "Move"); //$NON-NLS-1$
		refreshed();
		assertNull(row("APJOB01", "1")); //$NON-NLS-1$ //$NON-NLS-2$
		assertNotNull(row("APPGM02", "1")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void job9c_signinOverridesTheSignoutOfAnotherUserWhenAccepted() throws Exception {
		// No: the element signed out to USER2 is left out
		select(view.getViewer(), row("APPGM02", "1")); //$NON-NLS-1$ //$NON-NLS-2$
		answer("Element Signed Out", shell -> press(shell, "No")); //$NON-NLS-1$ //$NON-NLS-2$
		menu(view.getViewer(), "Sign In"); //$NON-NLS-1$
		refreshed();
		assertEquals("USER2", row("APPGM02", "1").getSignout_id()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Yes: it is signed in, after the options dialog that is always open
		UIPlugin.getDefault().getPreferenceStore().setValue("pref_ao_signin_always_open_ao_dialog", true); //$NON-NLS-1$
		select(view.getViewer(), row("APPGM02", "1")); //$NON-NLS-1$ //$NON-NLS-2$
		answer("Element Signed Out", shell -> press(shell, "Yes")); //$NON-NLS-1$ //$NON-NLS-2$
		answer("Signin Action Options", shell -> press(shell, "OK")); //$NON-NLS-1$ //$NON-NLS-2$
		menu(view.getViewer(), "Sign In"); //$NON-NLS-1$
		refreshed();
		assertEquals("", row("APPGM02", "1").getSignout_id().trim()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	public void job9d_failedMoveStopsOrGoesOnAsTheUserChooses() throws Exception {
		// APPGM01 at QA/P is at the end of the map: its move fails (return code 12), before the one
		// of APREC when the rows are in name order
		StandIn.ui(() -> {
			view.getViewer().getTable().getColumn(3).notifyListeners(SWT.Selection, new Event());
			if (view.getViewer().getTable().getSortDirection() != SWT.UP) {
				view.getViewer().getTable().getColumn(3).notifyListeners(SWT.Selection, new Event());
			}
		});
		select(view.getViewer(), row("APPGM01", "P"), row("APREC", "1")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		answer("Action Failed", shell -> press(shell, "Cancel")); //$NON-NLS-1$ //$NON-NLS-2$
		menu(view.getViewer(), "Move"); //$NON-NLS-1$
		refreshed();
		assertNotNull(row("APREC", "1")); //$NON-NLS-1$ //$NON-NLS-2$

		select(view.getViewer(), row("APPGM01", "P"), row("APREC", "1")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		answer("Action Failed", shell -> press(shell, "Continue")); //$NON-NLS-1$ //$NON-NLS-2$
		menu(view.getViewer(), "Move"); //$NON-NLS-1$
		refreshed();
		assertNull(row("APREC", "1")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void job9e_cancelAllInTheGenerateOptionsSkipsEveryElement() throws Exception {
		UIPlugin.getDefault().getPreferenceStore().setValue("pref_ao_gen_always_open_ao_dialog", true); //$NON-NLS-1$
		select(view.getViewer(), row("APPGM01", "1"), row("APPGM02", "1")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		final int[] dialogs = new int[1];
		for (int i = 0; i < 2; i++) {
			answer("Generate Action Options", shell -> { //$NON-NLS-1$
				dialogs[0]++;
				press(shell, "Cancel All"); //$NON-NLS-1$
			});
		}
		menu(view.getViewer(), "Generate"); //$NON-NLS-1$
		assertEquals(1, dialogs[0]);
		assertFalse(log.toString(), log.toString().contains("Generate")); //$NON-NLS-1$
	}

	@Test
	public void job9f_emptyRequiredCcidKeepsTheGenerateOptionsOpen() throws Exception {
		UIPlugin.getDefault().getPreferenceStore().setValue("pref_ao_gen_always_open_ao_dialog", true); //$NON-NLS-1$
		UIPlugin.getDefault().getPreferenceStore().setValue("pref_require_ccid", true); //$NON-NLS-1$
		select(view.getViewer(), row("APPGM01", "1")); //$NON-NLS-1$ //$NON-NLS-2$
		final boolean[] openAfterOk = new boolean[1];
		answer("Generate Action Options", shell -> { //$NON-NLS-1$
			Button override = button(shell, "Override CCID and comment"); //$NON-NLS-1$
			override.setSelection(true);
			override.notifyListeners(SWT.Selection, new Event());
			texts(shell).get(1).setText(""); //$NON-NLS-1$
			// OK opens the error box over the dialog; closing the dialog from behind closes both
			shell.getDisplay().asyncExec(() -> {
				openAfterOk[0] = !shell.isDisposed();
				if (!shell.isDisposed()) {
					press(shell, "Cancel"); //$NON-NLS-1$
				}
			});
			try {
				press(shell, "OK"); //$NON-NLS-1$
			} catch (SWTException disposed) {
				// the dialog went while its check still ran
			}
		});
		menu(view.getViewer(), "Generate"); //$NON-NLS-1$
		assertTrue(openAfterOk[0]);
		assertFalse(log.toString(), log.toString().contains("Generate")); //$NON-NLS-1$
	}

	@Test
	public void job9g_deleteRemovesTheElement() throws Exception {
		UIPlugin.getDefault().getPreferenceStore().setValue("pref_ao_del_always_open_ao_dialog", true); //$NON-NLS-1$
		select(view.getViewer(), row("APPGM01", "P")); //$NON-NLS-1$ //$NON-NLS-2$
		answer("Delete Action Options", shell -> press(shell, "OK")); //$NON-NLS-1$ //$NON-NLS-2$
		menu(view.getViewer(), "Delete"); //$NON-NLS-1$
		refreshed();
		assertNull(row("APPGM01", "P")); //$NON-NLS-1$ //$NON-NLS-2$
		assertNotNull(row("APPGM01", "1")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	// Support

	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/**
	 * The value computed on the UI thread; a failure there is thrown here.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T get(java.util.concurrent.Callable<T> callable) {
		final Object[] result = new Object[2];
		StandIn.ui(() -> {
			try {
				result[0] = callable.call();
			} catch (Throwable t) {
				result[1] = t;
			}
		});
		if (result[1] != null) {
			throw new AssertionError(result[1]);
		}
		return (T) result[0];
	}

	private static IViewPart page(String id) {
		final IViewPart[] part = new IViewPart[1];
		StandIn.ui(() -> part[0] = page().findView(id));
		return part[0];
	}

	private static IViewPart showView(String id) {
		try {
			return page().showView(id);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Waits for the project's element list to be read again and shown.
	 */
	private static void refreshed() throws Exception {
		Job.getJobManager().join("ProjectMapRetrieveJob" + PROJECT, null); //$NON-NLS-1$
		StandIn.ui(() -> {
		});
		StandIn.ui(() -> {
		});
	}

	/**
	 * The row the element view shows for the element at the stage, or null.
	 */
	private static ElementViewElement row(String name, String stage) {
		final ElementViewElement[] found = new ElementViewElement[1];
		StandIn.ui(() -> {
			for (TableItem item : view.getViewer().getTable().getItems()) {
				ElementViewElement e = (ElementViewElement) item.getData();
				if (e.getFull_element_name().equals(name) && e.getStg_id().equals(stage)) {
					found[0] = e;
				}
			}
		});
		return found[0];
	}

	private static List<String> names() {
		return cells(view.getViewer().getTable(), 3);
	}

	private static List<String> cells(Table table, int column) {
		List<String> cells = new ArrayList<String>();
		for (TableItem item : table.getItems()) {
			cells.add(item.getText(column));
		}
		return cells;
	}

	private static void select(StructuredViewer viewer, Object... elements) {
		StandIn.ui(() -> viewer.setSelection(new StructuredSelection(elements)));
	}

	/**
	 * Chooses the item of the viewer's context menu with that label, as a right click would.
	 */
	private static void menu(StructuredViewer viewer, String label) {
		get(() -> {
			Menu menu = viewer.getControl().getMenu();
			menu.notifyListeners(SWT.Show, new Event());
			for (MenuItem item : menu.getItems()) {
				if (label.equals(item.getText())) {
					assertTrue(label, item.isEnabled());
					item.notifyListeners(SWT.Selection, new Event());
					return null;
				}
			}
			throw new AssertionError("no menu item " + label); //$NON-NLS-1$
		});
	}

	/**
	 * Runs the view's toolbar action contributed by plugin.xml.
	 */
	private static void viewAction(IViewPart part, String id) {
		get(() -> {
			for (IContributionItem item : part.getViewSite().getActionBars().getToolBarManager().getItems()) {
				if (id.equals(item.getId())) {
					((ActionContributionItem) item).getAction().run();
					return null;
				}
			}
			throw new AssertionError("no view action " + id); //$NON-NLS-1$
		});
	}

	/**
	 * Answers the next dialog with that title, once it is open, with action on the UI thread.
	 */
	private static void answer(String title, Consumer<Shell> action) {
		final Display display = Display.getDefault();
		final int ofRound = round;
		display.asyncExec(new Runnable() {
			int tries = 0;

			public void run() {
				if (ofRound != round) {
					return;
				}
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && title.equals(shell.getText())) {
						// answered once it has the focus, so that a message it opens comes over it
						if (display.getActiveShell() != shell && ++tries < 300) {
							shell.forceActive();
							display.timerExec(100, this);
							return;
						}
						try {
							action.accept(shell);
						} catch (RuntimeException e) {
							// a dialog that cannot be answered is closed, so the test goes on
							e.printStackTrace();
							shell.close();
						}
						return;
					}
				}
				if (++tries < 300) {
					display.timerExec(100, this);
				}
			}
		});
	}

	private static void press(Shell shell, String label) {
		button(shell, label).notifyListeners(SWT.Selection, new Event());
	}

	private static Button button(Composite parent, String label) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Button && label.equals(((Button) c).getText().replace("&", ""))) { //$NON-NLS-1$ //$NON-NLS-2$
				return (Button) c;
			}
			if (c instanceof Composite) {
				Button b = button((Composite) c, label);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	private static List<Text> texts(Composite parent) {
		List<Text> texts = new ArrayList<Text>();
		for (Control c : parent.getChildren()) {
			if (c instanceof Text) {
				texts.add((Text) c);
			} else if (c instanceof Composite) {
				texts.addAll(texts((Composite) c));
			}
		}
		return texts;
	}

	private static Control find(Composite parent, Class<?> type, int index) {
		List<Control> found = new ArrayList<Control>();
		collect(parent, type, found);
		return found.get(index);
	}

	private static void collect(Composite parent, Class<?> type, List<Control> found) {
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c)) {
				found.add(c);
			} else if (c instanceof Composite) {
				collect((Composite) c, type, found);
			}
		}
	}

	private static IDocument document(ITextEditor editor) {
		return editor.getDocumentProvider().getDocument(editor.getEditorInput());
	}

	private static String text(ResultsPkg pkg) throws Exception {
		Object[] attachments = (Object[]) pkg.getStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		((EndevorServiceStub.Attachments) attachments[0]).getDD().writeTo(out);
		return out.toString();
	}
}
