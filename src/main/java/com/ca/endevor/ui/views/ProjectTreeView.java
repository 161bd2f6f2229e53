package com.ca.endevor.ui.views;

import com.ca.endevor.element.CreateElement;
import com.ca.endevor.element.RetrieveAndOpenElements;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.LocalElementNode;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.model.ProjectNode;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.actions.AddElementAction;
import com.ca.endevor.ui.actions.CompareElementsAction;
import com.ca.endevor.ui.actions.DeleteAction;
import com.ca.endevor.ui.actions.OpenElementAction;
import com.ca.endevor.ui.actions.RefreshProjectAction;
import com.ca.endevor.ui.actions.RevertElementAction;
import com.ca.endevor.ui.actions.UpdateElementStatusesAction;
import com.ca.endevor.ui.dialogs.ProjectViewFilterDialog;
import com.ca.endevor.ui.dialogs.SearchDialog;
import com.ca.endevor.ui.views.filters.ProjectTreeFilter;
import com.ca.endevor.ui.views.providers.EndevorMapLabelProvider;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;
import com.ca.endevor.ui.views.sorting.ElementTreeSorter;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.Objects;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IElementComparer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.ViewPart;

/**
 * The ProjectTreeView shows every project: the elements of its location as system, subsystem,
 * environment, stage and element nodes, and the files of its workspace project under a local
 * project node. Selecting a node makes its project the current project, which the element
 * actions, the element view and the search work on.
 */
public class ProjectTreeView extends ViewPart {

	public static final String ID = "com.ca.endevor.projectView"; //$NON-NLS-1$

	/**
	 * Dialog settings keys that ProjectViewFilterDialog writes.
	 */
	private static final String FILTER_ACTIVE = "FILTER_ACTIVE"; //$NON-NLS-1$
	private static final String FILTER_BY_USER = "FILTER_BY_USER"; //$NON-NLS-1$
	private static final String FILTER_BY_CCID = "FILTER_BY_CCID"; //$NON-NLS-1$

	private TreeViewer viewer = null;
	private ProjectTreeViewContentProvider contentProvider = null;
	private ProjectTreeFilter projectTreeFilter = null;

	private OpenElementAction openElementAction = null;
	private AddElementAction addElementAction = null;
	private RevertElementAction revertElementAction = null;
	private CompareElementsAction compareElementsAction = null;
	private UpdateElementStatusesAction updateElementStatusesAction = null;
	private DeleteAction deleteAction = null;
	private RefreshProjectAction refreshProjectDelegate = null;
	private Action refreshProjectAction = null;
	private Action newElementAction = null;
	private Action searchAction = null;
	private Action filterAction = null;

	/**
	 * This is a callback that will allow us
	 * to create the viewer and initialize it.
	 */
	public void createPartControl(Composite parent) {
		createViewer(parent);
		createActions();
		createContextMenu();
		hookDoubleClickAction();
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		// The content provider stops listening to the project list when the viewer is disposed,
		// but not to the "map" of each project, which would then refresh a disposed tree.
		Iterator<IProject> iter = ProjectList.getInstance().getIterator();
		while (iter.hasNext()) {
			((Project) iter.next()).removePropertyChangeListener("map", contentProvider); //$NON-NLS-1$
		}
		super.dispose();
	}

	/**
	 * Return the relevant TreeViewer
	 * @return the tree viewer of this view
	 */
	public TreeViewer getViewer() {
		return viewer;
	}

	private void createViewer(Composite parent) {
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		// The content provider listens to the project list ("Project", "path") and to the "map"
		// of every project, and rebuilds the project's node from its map.
		contentProvider = new ProjectTreeViewContentProvider();
		viewer.setContentProvider(contentProvider);
		viewer.setLabelProvider(new EndevorMapLabelProvider());
		viewer.setComparator(new ElementTreeSorter());
		// Nodes are equal by kind and name, which keeps a rebuilt project node selected and
		// expanded; their parents must be equal too, or the same element in two projects would be
		// taken for one another.
		viewer.setComparer(new IElementComparer() {
			public boolean equals(Object a, Object b) {
				return a == b || (a instanceof IEndevorNode && b instanceof IEndevorNode && a.equals(b)
						&& equals(((IEndevorNode) a).getParent(), ((IEndevorNode) b).getParent()));
			}

			public int hashCode(Object element) {
				return (element instanceof IEndevorNode) ? Objects.hashCode(((IEndevorNode) element).getNodeName())
						: element.hashCode();
			}
		});

		// The filter starts with the choices last confirmed in the filter dialog.
		projectTreeFilter = new ProjectTreeFilter();
		IDialogSettings settings = UIPlugin.getDefault().getDialogSettings();
		projectTreeFilter.setSelections(settings.getBoolean(FILTER_ACTIVE), settings.getBoolean(FILTER_BY_USER),
				settings.getBoolean(FILTER_BY_CCID));
		viewer.addFilter(projectTreeFilter);

		viewer.setInput(ProjectList.getInstance().fetchRootNode());

		// Maps fetched before the view opened are shown at once: each "map" event makes the
		// content provider build the project's node.
		Iterator<IProject> iter = ProjectList.getInstance().getIterator();
		while (iter.hasNext()) {
			((Project) iter.next()).refreshElementsInProjectView();
		}

		getSite().setSelectionProvider(viewer);
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				followSelection();
			}
		});
	}

	/**
	 * Makes the project of the selected node the current one and shows it. A search may have shown
	 * its results since the node was selected, so the menu and the double-click call this too.
	 */
	private void followSelection() {
		Project project = getSelectedProject();
		if (project != null && (project != CurrentProject.getInstance().getCurrent() || CurrentProject.getInstance().isSearchProjectDisplayed())) {
			CurrentProject.getInstance().setCurrent(project);
		}
	}

	private void createActions() {
		// With RETRIEVE_FLAG an element is opened once it has been retrieved; an element already
		// held locally opens without a retrieve, and a local file just opens.
		openElementAction = new OpenElementAction(viewer, UIPlugin.getResourceString("ProjectView.Open"), //$NON-NLS-1$
				UIPlugin.getDefault().getImageDescriptor("small/element.png"), RetrieveAndOpenElements.RETRIEVE_FLAG); //$NON-NLS-1$
		addElementAction = new AddElementAction(viewer, UIPlugin.getResourceString("ProjectView.Add"), //$NON-NLS-1$
				UIPlugin.getDefault().getImageDescriptor("small/element_add_to_project.png")); //$NON-NLS-1$
		revertElementAction = new RevertElementAction(viewer, UIPlugin.getResourceString("ProjectView.Revert"), //$NON-NLS-1$
				UIPlugin.getDefault().getImageDescriptor("backout.png")); //$NON-NLS-1$
		// Without a listing entry the action compares the local files selected in this viewer.
		compareElementsAction = new CompareElementsAction(viewer, UIPlugin.getResourceString("ProjectView.Compare"), //$NON-NLS-1$
				UIPlugin.getDefault().getImageDescriptor("small/conflict_synch.png"), null); //$NON-NLS-1$
		updateElementStatusesAction = new UpdateElementStatusesAction(
				UIPlugin.getResourceString("ProjectView.UpdateStatuses"), null); //$NON-NLS-1$
		deleteAction = new DeleteAction(viewer, UIPlugin.getResourceString("ProjectView.DeleteTitle"), //$NON-NLS-1$
				UIPlugin.getDefault().getImageDescriptor("small/delete.png")); //$NON-NLS-1$

		// The refresh is an action delegate: it takes the selection through selectionChanged and
		// runs for the action that shows it.
		refreshProjectDelegate = new RefreshProjectAction();
		refreshProjectAction = new Action(UIPlugin.getResourceString("ProjectView.Refresh")) { //$NON-NLS-1$
			public void run() {
				refreshProjectDelegate.run(this);
			}
		};

		newElementAction = new Action(UIPlugin.getResourceString("ProjectView.NewElement")) { //$NON-NLS-1$
			public void run() {
				// Built here on the UI thread, where it reads the active page; the wizard opens
				// from the worker.
				CreateElement createElement = new CreateElement();
				ProgressMonitorDialog dialog = new ProgressMonitorDialog(getSite().getShell());
				try {
					dialog.run(true, true, createElement);
				} catch (InvocationTargetException e) {
					UIPlugin.logError(e);
				} catch (InterruptedException e) {
					UIPlugin.logError(e);
				}
			}
		};

		// The map search works on the current project; it does not read the repository view.
		searchAction = new Action(UIPlugin.getResourceString("ProjectView.Search")) { //$NON-NLS-1$
			public void run() {
				SearchDialog dialog = new SearchDialog(getSite().getShell(), null, true);
				dialog.open();
			}
		};

		filterAction = new Action(UIPlugin.getResourceString("ProjectView.Filter")) { //$NON-NLS-1$
			public void run() {
				ProjectViewFilterDialog dialog = new ProjectViewFilterDialog(getSite().getShell());
				dialog.open();
				if (!dialog.isCanceled()) {
					projectTreeFilter.setSelections(dialog.isFilterActive(), dialog.getFilterByUserid(),
							dialog.isFilterByCCID());
					viewer.refresh();
				}
			}
		};
	}

	private void createContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		// The menu is emptied before each showing, so fillContextMenu rebuilds it for the current
		// selection.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager m) {
				fillContextMenu(m);
			}
		});
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		// Contributions for the project view are placed at the "additions" separator.
		getSite().registerContextMenu(ID, menuMgr, viewer);
	}

	protected void fillContextMenu(IMenuManager menuMgr) {
		followSelection();
		menuMgr.add(openElementAction);
		menuMgr.add(newElementAction);
		menuMgr.add(addElementAction);
		menuMgr.add(revertElementAction);
		menuMgr.add(compareElementsAction);
		menuMgr.add(updateElementStatusesAction);
		menuMgr.add(deleteAction);

		menuMgr.add(new Separator());
		menuMgr.add(refreshProjectAction);
		menuMgr.add(searchAction);
		menuMgr.add(filterAction);

		menuMgr.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));

		// Each action is offered only for the kinds of node it handles. Revert and compare work
		// on the element a local file belongs to, so they need local files linked to an element.
		IStructuredSelection sel = (IStructuredSelection) viewer.getSelection();
		boolean empty = sel.isEmpty();
		boolean openable = !empty;
		boolean localFiles = !empty;
		boolean linkedLocalFiles = !empty;
		boolean projects = !empty;
		for (Iterator<?> iterator = sel.iterator(); iterator.hasNext();) {
			Object o = iterator.next();
			if (!(o instanceof ElementNode) && !(o instanceof LocalElementNode)) {
				openable = false;
			}
			if (!(o instanceof LocalElementNode)) {
				localFiles = false;
				linkedLocalFiles = false;
			} else if (((LocalElementNode) o).getElementNode() == null) {
				linkedLocalFiles = false;
			}
			if (!(o instanceof ProjectNode)) {
				projects = false;
			}
		}
		Project project = getSelectedProject();
		boolean inProject = project != null;

		openElementAction.setEnabled(openable);
		newElementAction.setEnabled(inProject);
		addElementAction.setEnabled(localFiles);
		revertElementAction.setEnabled(linkedLocalFiles);
		compareElementsAction.setEnabled(linkedLocalFiles);
		updateElementStatusesAction.setEnabled(inProject);
		deleteAction.setEnabled(localFiles || projects);
		// The delegate can only narrow the enablement, so it starts from the selection test.
		refreshProjectAction.setEnabled(projects);
		refreshProjectDelegate.selectionChanged(refreshProjectAction, sel);
		searchAction.setEnabled(inProject && !project.getConnectionObject().isEmpty());
	}

	private void hookDoubleClickAction() {
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				// An element or a local file opens for editing; any other node expands or
				// collapses.
				Object o = ((IStructuredSelection) event.getSelection()).getFirstElement();
				followSelection();
				if (o instanceof ElementNode || o instanceof LocalElementNode) {
					openElementAction.run();
				} else if (o != null) {
					viewer.setExpandedState(o, !viewer.getExpandedState(o));
				}
			}
		});
	}

	/**
	 * The project that the first selected node belongs to.
	 * 
	 * @return the project, or null when nothing is selected or the project is gone
	 */
	private Project getSelectedProject() {
		Object o = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
		if (!(o instanceof IEndevorNode)) {
			return null;
		}
		ProjectNode node = projectTreeFilter.getProjectNode((IEndevorNode) o);
		if (node == null || !ProjectList.getInstance().contains(node.getNodeName())) {
			return null;
		}
		return (Project) ProjectList.getInstance().getProject(node.getNodeName());
	}
}
