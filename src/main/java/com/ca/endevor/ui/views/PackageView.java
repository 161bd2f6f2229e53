package com.ca.endevor.ui.views;

import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.views.PackageViewFilter.StatusFilterCriteria;
import com.ca.endevor.ui.views.PackageViewFilter.filterOptions;
import com.ca.endevor.ui.views.PackageViewFilter.packageStatusList;
import com.ca.endevor.ui.views.providers.PackageViewContentProvider;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.part.ViewPart;

/**
 * The PackageView shows the packages of the connection that PackageViewController currently
 * holds. The columns come from PackageViewColumns; the package commands are contributed to the
 * registered context menu and act on this view's selection.
 */
public class PackageView extends ViewPart {

	/**
	 * Stored format of the column state, the same keys as the element view uses.
	 */
	private static final String TAG_COLUMN_STATE = "columnState";          //$NON-NLS-1$
	private static final String TAG_COLUMN_WIDTH = "Width";                //$NON-NLS-1$
	private static final String TAG_COLUMN_INDEX = "Index";                //$NON-NLS-1$
	private static final String TAG_COLUMN_VISIBLE = "visible";            //$NON-NLS-1$
	private static final String TAG_TRUE = "true";                         //$NON-NLS-1$

	private TableViewer viewer = null;
	private PackageViewContentProvider contentProvider = null;
	private PackageColumnComparator comparator = null;
	private IMemento memento;

	private PackageViewFilter statusFilter = null;
	private StatusFilterCriteria statusCriteria = null;

	@Override
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
		// Kept only so createPartControl can restore the column layout. It is null when no state
		// was saved.
		this.memento = memento;
	}

	@Override
	public void saveState(IMemento memento) {
		super.saveState(memento);

		Table table = viewer.getTable();
		TableColumn[] columns = table.getColumns();
		int[] order = table.getColumnOrder();
		ViewColumn[] defaults = ViewColumn.packageViewdefaults();

		// One entry per creation index i. A hidden column has width 0 and is saved with its
		// default width, so showing it again after a restart gives it a usable width. The index
		// stored with entry i is the creation index shown at display position i.
		for (int i = 0; i < columns.length; i++) {
			IMemento columnState = memento.createChild(TAG_COLUMN_STATE);
			int width = columns[i].getWidth();
			if (width > 0) {
				columnState.putString(TAG_COLUMN_VISIBLE, TAG_TRUE);
			} else {
				width = defaults[i].getColumnWidth();
			}
			columnState.putInteger(TAG_COLUMN_WIDTH, width);
			columnState.putInteger(TAG_COLUMN_INDEX, order[i]);
		}
	}

	/**
	 * This is a callback that will allow us
	 * to create the viewer and initialize it.
	 */
	public void createPartControl(Composite parent) {
		createViewer(parent);
		createContextMenu();
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	/**
	 * Return the relevant TableViewer
	 * @return the table viewer of this view
	 */
	public TableViewer getViewer() {
		return viewer;
	}

	/**
	 * The package handlers look the view up with getAdapter(PackageView.class) on the active part.
	 */
	@Override
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter == PackageView.class) {
			return adapter.cast(this);
		}
		return super.getAdapter(adapter);
	}

	/**
	 * Sorts the table on the column with the given creation index. Clicking the same column again
	 * reverses the direction; a new column starts descending.
	 */
	public SelectionAdapter getSelectionAdapter(final TableColumn column, final int index) {
		SelectionAdapter selectionAdapter = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				comparator.setColumn(index);
				int dir = comparator.getDirection();
				viewer.getTable().setSortDirection(dir);
				viewer.getTable().setSortColumn(column);
				viewer.refresh();
			}
		};
		return selectionAdapter;
	}

	private void createViewer(final Composite parent) {

		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		parent.setLayout(layout);

		// As in the element view, the expandable composite only toggles the filter composite
		// below it, which starts hidden and out of the layout.
		ExpandableComposite expand = new ExpandableComposite(parent, SWT.NONE);
		final Composite filterComposite = new Composite(parent, SWT.NONE);
		filterComposite.setLayout(new GridLayout(1, false));
		GridData gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.exclude = true;
		filterComposite.setLayoutData(gridData);
		filterComposite.setVisible(false);

		expand.setText(UIPlugin.getResourceString("PackageView.FilterOptions"));
		expand.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				boolean nowVisible = filterComposite.getVisible();
				filterComposite.setVisible(!nowVisible);
				((GridData) filterComposite.getLayoutData()).exclude = nowVisible;
				parent.layout(true, true);
			}
		});

		viewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		Table table = viewer.getTable();
		GridData fd_table = new GridData();
		fd_table.horizontalAlignment = SWT.FILL;
		fd_table.grabExcessHorizontalSpace = true;
		fd_table.grabExcessVerticalSpace = true;
		fd_table.verticalAlignment = SWT.FILL;
		table.setLayoutData(fd_table);

		PackageViewColumns.getInstance().createColumns(this);
		restoreColumnState();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		createFilters(filterComposite);

		contentProvider = new PackageViewContentProvider();
		viewer.setContentProvider(contentProvider);
		// The controller announces later connections with a "packages" event; until then the view
		// shows the connection it already holds, if any.
		viewer.setInput(PackageViewController.getInstance().getConnection());

		comparator = new PackageColumnComparator();
		viewer.setComparator(comparator);

		// The package commands and their property tester read this selection.
		getSite().setSelectionProvider(viewer);
		parent.layout();
	}

	/**
	 * Applies the saved widths, visibility and column order on top of the default columns. With
	 * no saved state the defaults stay as PackageViewColumns created them.
	 */
	private void restoreColumnState() {
		if ((memento == null) || (memento.getChildren(TAG_COLUMN_STATE).length <= 0)) {
			return;
		}
		IMemento[] columnState = memento.getChildren(TAG_COLUMN_STATE);
		Table table = viewer.getTable();
		int[] order = new int[columnState.length];
		for (int i = 0; i < columnState.length; i++) {
			TableColumn column = table.getColumn(i);
			if (TAG_TRUE.equals(columnState[i].getString(TAG_COLUMN_VISIBLE))) {
				column.setResizable(true);
				column.setWidth(columnState[i].getInteger(TAG_COLUMN_WIDTH));
			} else {
				column.setResizable(false);
				column.setWidth(0);
			}
			order[i] = columnState[i].getInteger(TAG_COLUMN_INDEX);
		}
		table.setColumnOrder(order);
	}

	/**
	 * Text filters on package id, type, promotion and enterprise correlation, and one check box per
	 * package status. The text labels are the headers of the filtered columns.
	 */
	private void createFilters(Composite filterComposite) {
		Composite outer = new Composite(filterComposite, SWT.NONE);
		outer.setLayout(new GridLayout(4, false));
		outer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		addTextFilter(outer, "PKG ID", filterOptions.PKGID); //$NON-NLS-1$
		addTextFilter(outer, "PKG TYPE", filterOptions.TYPE); //$NON-NLS-1$
		addTextFilter(outer, "PROM PKG", filterOptions.PROMOTION); //$NON-NLS-1$
		addTextFilter(outer, "ENTERPRISE CORR", filterOptions.ENTERPRISE); //$NON-NLS-1$

		statusFilter = new PackageViewFilter(viewer, filterOptions.STATUS);
		statusCriteria = new StatusFilterCriteria();

		Group statusGroup = new Group(filterComposite, SWT.NONE);
		statusGroup.setText(statusCriteria.toString());
		statusGroup.setLayout(new GridLayout(5, false));
		statusGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// The check box texts are the status values the STATUS column shows.
		for (final packageStatusList status : packageStatusList.values()) {
			final Button check = new Button(statusGroup, SWT.CHECK);
			check.setText(status.toString());
			check.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					setStatusFlag(status, check.getSelection());
					statusFilter.setStatusCriteria(statusCriteria);
				}
			});
		}
	}

	private void addTextFilter(Composite parent, String labelText, filterOptions option) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(labelText);
		final Text text = new Text(parent, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		final PackageViewFilter filter = new PackageViewFilter(viewer, option);
		text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				filter.setPattern(text.getText());
			}
		});
	}

	private void setStatusFlag(packageStatusList status, boolean value) {
		switch (status) {
		case INEDIT:
			statusCriteria.setIneditFlag(value);
			break;
		case INAPPROVAL:
			statusCriteria.setInapprovalFlag(value);
			break;
		case APPROVED:
			statusCriteria.setApprovedFlag(value);
			break;
		case INEXECUTION:
			statusCriteria.setInexecutionFlag(value);
			break;
		case EXECUTED:
			statusCriteria.setExecutedFlag(value);
			break;
		case COMMITTED:
			statusCriteria.setComittedFlag(value);
			break;
		case DENIED:
			statusCriteria.setDeniedFlag(value);
			break;
		case EXECFAILED:
			statusCriteria.setExecFailedFlag(value);
			break;
		case USERAPPROVAL:
			statusCriteria.setUserApprovalFlag(value);
			break;
		}
	}

	/**
	 * The menu holds only the "additions" group. The package commands are contributed to it
	 * through the registered menu, whose id is this view's id.
	 */
	private void createContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		menuMgr.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		getSite().registerContextMenu(menuMgr, viewer);
	}

	/**
	 * Sorts on the text that a column's label provider shows, so each of the 49 columns sorts by
	 * what it displays. Until a header is clicked the rows keep the order of the package list.
	 */
	private static class PackageColumnComparator extends ViewerComparator {

		/**
		 * Direction is 1 for descending and 0 for ascending, as in the other view comparators.
		 */
		private static final int DESCENDING = 1;
		private int propertyIndex = -1;
		private int direction = DESCENDING;

		public int getDirection() {
			return direction == 1 ? SWT.DOWN : SWT.UP;
		}

		public void setColumn(int column) {
			if (column == this.propertyIndex) {
				// Same column as last sort; toggle the direction
				direction = 1 - direction;
			} else {
				// New column; do a descending sort
				this.propertyIndex = column;
				direction = DESCENDING;
			}
		}

		@Override
		public int compare(Viewer viewer, Object e1, Object e2) {
			if (propertyIndex < 0) {
				return 0;
			}
			CellLabelProvider provider = ((TableViewer) viewer).getLabelProvider(propertyIndex);
			ColumnLabelProvider columnProvider = (ColumnLabelProvider) provider;
			String text1 = columnProvider.getText(e1);
			String text2 = columnProvider.getText(e2);
			// Packages read from the server may lack a field, which shows as an empty cell.
			if (text1 == null) text1 = ""; //$NON-NLS-1$
			if (text2 == null) text2 = ""; //$NON-NLS-1$
			int rc = text1.compareTo(text2);
			if (direction == DESCENDING) {
				rc = -rc;
			}
			return rc;
		}
	}
}
