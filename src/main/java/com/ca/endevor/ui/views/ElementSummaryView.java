/*
 * Shows the levels listed in ElementSummaryModel in a sortable table, with a hidden info bar above
 * it that reDrawSearchDetails fills and shows. createPartControl builds the bar and the table,
 * then its columns, and registers the view with the content provider before setting the model as
 * input. It then creates four element actions on the viewer, which the context menu and
 * double-click use. The menu is emptied and refilled each time it opens, and the actions are
 * enabled only while rows are selected.
 */
package com.ca.endevor.ui.views;

import com.ca.endevor.model.ElementSummaryModel;
import com.ca.endevor.model.UIElementSummary;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.actions.AddToProjectAction;
import com.ca.endevor.ui.actions.BrowseElementAction;
import com.ca.endevor.ui.actions.RetrieveElementToMFAction;
import com.ca.endevor.ui.actions.ViewElementAction;
import com.ca.endevor.ui.views.providers.ElementSummaryViewContentProvider;
import com.ca.endevor.ui.views.sorting.ElementSummaryViewComparator;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.ViewPart;

/**
 * The ElementSummaryView lists the levels of the element (or component) whose summary was last
 * requested (ElementSummaryModel). A level can be viewed, browsed, added to the project or
 * retrieved.
 */
public class ElementSummaryView extends ViewPart {

	private ElementSummaryViewContentProvider contentProvider = null;
	private ElementSummaryViewComparator comparator = null;
	/**
	 * The viewer is shared by the column sort listeners and all four actions, which take their
	 * selection from it, and by the context menu.
	 */
	private TableViewer viewer = null;

	/**
	 * Kept so reDrawSearchDetails can lay out the whole view again once the info bar is included.
	 */
	private Composite parent;
	private Label searchDetailsLabel;
	private Composite searchDetailsComposite;

	/**
	 * Created once in createActions and added to the menu again each time it is shown, so their
	 * enabled state is the only thing that changes between openings.
	 */
	private ViewElementAction viewElementAction = null;
	private BrowseElementAction browseElementAction = null;
	private AddToProjectAction addToProjectAction = null;
	private RetrieveElementToMFAction retrieveElementAction = null;

	/**
	 * This is a callback that will allow us
	 * to create the viewer and initialize it.
	 */
	public void createPartControl(Composite parent) {
		this.parent = parent;

		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		parent.setLayout(layout);

		// The info bar starts hidden and out of the layout; reDrawSearchDetails shows it.
		searchDetailsComposite = new Composite(parent, SWT.NONE);
		searchDetailsLabel = new Label(searchDetailsComposite, SWT.NONE);
		searchDetailsComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		searchDetailsComposite.setLayout(new GridLayout(1, false));
		searchDetailsComposite.setVisible(false);
		((GridData) searchDetailsComposite.getLayoutData()).exclude = true;

		viewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		Table table = viewer.getTable();
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		comparator = new ElementSummaryViewComparator();
		// The columns need the viewer to exist; their sort listeners read the comparator field
		// only when a header is clicked.
		createColumns();

		contentProvider = new ElementSummaryViewContentProvider();
		// Registered before the input is set, so the info bar is drawn for a summary read before
		// the view was opened.
		contentProvider.notifyOnContentChange(this);
		viewer.setContentProvider(contentProvider);
		viewer.setComparator(comparator);
		viewer.setInput(ElementSummaryModel.INSTANCE);

		// Publishing the viewer as the site's selection provider lets other parts and the
		// registered menu contributions see the selected summary rows.
		getSite().setSelectionProvider(viewer);
		// The actions must exist before the menu is first shown or a row is double-clicked, since
		// both read these fields.
		createActions();
		createContextMenu();
		hookDoubleClickAction();
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	/**
	 * Shows the element whose levels are listed in the info bar above the table.
	 */
	public void reDrawSearchDetails(UIElementSummary summary) {
		// Component summaries use a different info bar text; for example, isComponent() true
		// selects "ElementSummaryView.ComponentInfoBar".
		String key = summary.isComponent() ? "ElementSummaryView.ComponentInfoBar" //$NON-NLS-1$
				: "ElementSummaryView.InfoBar"; //$NON-NLS-1$
		// The six values fill the chosen message's arguments in this order: full name,
		// environment, stage, system, subsystem and type.
		String text = UIPlugin.bind(key, new Object[] { summary.getFullElmName(), summary.getEnvName(),
				summary.getStgId(), summary.getSysName(), summary.getSbsName(), summary.getTypeName() });
		searchDetailsLabel.setText(text);
		searchDetailsLabel.setToolTipText(text);
		searchDetailsComposite.setVisible(true);
		((GridData) searchDetailsComposite.getLayoutData()).exclude = false;
		// Clearing exclude only counts at the next layout; layout(true, true) flushes cached sizes
		// in the parent and its children, so the table moves down to make room for the bar.
		parent.layout(true, true);
	}

	/**
	 * Columns 0 to 8 are the order ElementSummaryViewComparator sorts by.
	 */
	private void createColumns() {
		// Each column's index is the column number passed to the comparator when its header is
		// clicked; for example, DATE passes 2.
		TableViewerColumn col = createTableViewerColumn("VVLL", 60, 0); //$NON-NLS-1$
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				return ((UIElementSummary) element).getChgvvll();
			}
		});

		col = createTableViewerColumn("USER", 80, 1); //$NON-NLS-1$
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				return ((UIElementSummary) element).getChgUsrid();
			}
		});

		col = createTableViewerColumn("DATE", 120, 2); //$NON-NLS-1$
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				return ((UIElementSummary) element).getChgDateString();
			}
		});

		col = createTableViewerColumn("STMTS", 60, 3); //$NON-NLS-1$
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				// The statement, insert and delete counts are numbers, so they are turned into
				// text for display.
				return String.valueOf(((UIElementSummary) element).getNumStmts());
			}
		});

		col = createTableViewerColumn("INSERTS", 60, 4); //$NON-NLS-1$
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				return String.valueOf(((UIElementSummary) element).getNumInsert());
			}
		});

		col = createTableViewerColumn("DELETES", 60, 5); //$NON-NLS-1$
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				return String.valueOf(((UIElementSummary) element).getNumDelete());
			}
		});

		col = createTableViewerColumn("SYNC", 50, 6); //$NON-NLS-1$
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				return ((UIElementSummary) element).getSync();
			}
		});

		col = createTableViewerColumn("CCID", 100, 7); //$NON-NLS-1$
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				return ((UIElementSummary) element).getCcid();
			}
		});

		col = createTableViewerColumn("COMMENT", 250, 8); //$NON-NLS-1$
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				return ((UIElementSummary) element).getComment();
			}
		});
	}

	private TableViewerColumn createTableViewerColumn(String title, int width, final int index) {
		TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.LEFT);
		final TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		column.setWidth(width);
		column.setResizable(true);
		column.setMoveable(true);
		column.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The comparator is updated first so that getDirection returns the new sort
				// direction. The header arrow and sort column are set from it, and the refresh
				// re-sorts the rows.
				comparator.setColumn(index);
				viewer.getTable().setSortDirection(comparator.getDirection());
				viewer.getTable().setSortColumn(column);
				viewer.refresh();
			}
		});
		return viewerColumn;
	}

	/**
	 * These actions accept summary rows as their selection.
	 */
	private void createActions() {
		viewElementAction = new ViewElementAction(viewer, UIPlugin.getResourceString("ElementAction.ViewElement"),
				UIPlugin.getDefault().getImageDescriptor("small/view.png"));
		browseElementAction = new BrowseElementAction(viewer, UIPlugin.getResourceString("ElementAction.BrowseElement"),
				UIPlugin.getDefault().getImageDescriptor("small/browse_element.png"));
		addToProjectAction = new AddToProjectAction(viewer, UIPlugin.getResourceString("ElementAddJob.AddTitle"),
				UIPlugin.getDefault().getImageDescriptor("small/element_add_to_project.png"));
		retrieveElementAction = new RetrieveElementToMFAction(viewer, UIPlugin.getResourceString("ProjectTreeView.RetrieveToMainframe"),
				UIPlugin.getDefault().getImageDescriptor("outputComponent.png")); //$NON-NLS-1$
	}

	private void createContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		// With remove-all-when-shown, the menu is empty each time it opens, so fillContextMenu
		// adds the four actions again and works out their enablement from the current selection.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager m) {
				fillContextMenu(m);
			}
		});
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		// Registering the menu with the site lets other plug-ins add entries, which go at the
		// MB_ADDITIONS separator.
		getSite().registerContextMenu(menuMgr, viewer);
	}

	protected void fillContextMenu(IMenuManager menuMgr) {
		menuMgr.add(viewElementAction);
		menuMgr.add(browseElementAction);
		menuMgr.add(addToProjectAction);
		menuMgr.add(retrieveElementAction);
		// The named separator marks where contributed entries appear, below the four actions.
		menuMgr.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));

		// All four actions share one rule: enabled for any non-empty selection, whether one row or
		// several, and disabled when nothing is selected.
		boolean isEmpty = viewer.getSelection().isEmpty();
		viewElementAction.setEnabled(!isEmpty);
		browseElementAction.setEnabled(!isEmpty);
		addToProjectAction.setEnabled(!isEmpty);
		retrieveElementAction.setEnabled(!isEmpty);
	}

	private void hookDoubleClickAction() {
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				// Double-clicking a row runs the same view action as the menu's first entry.
				viewElementAction.run();
			}
		});
	}
}
