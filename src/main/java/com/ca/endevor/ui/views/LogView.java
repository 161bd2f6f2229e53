package com.ca.endevor.ui.views;

import com.ca.endevor.core.log.IEndevorLogListener;
import com.ca.endevor.ui.AutoResizeTableLayout;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.logview.StatusAdapter;
import com.ca.endevor.ui.logview.StatusList;
import com.ca.endevor.ui.views.filters.EndevorLogFilter;
import com.ca.endevor.ui.views.providers.LogViewLabelProvider;
import com.ca.endevor.ui.views.sorting.LogSorter;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.dialogs.PropertyDialogAction;
import org.eclipse.ui.part.ViewPart;

/**
 * The log view lists the statuses of the plug-in's status log: severity, and the message, which
 * starts with the time it was logged. The newest entries are kept up to a fixed number. The rows
 * are filtered by the log level preferences, sorted by clicking a column header, and the
 * Properties action (context menu, double-click or Alt+Enter) opens the details of a message.
 */
public class LogView extends ViewPart implements IEndevorLogListener {

	public static final String ID = "com.ca.endevor.logView"; //$NON-NLS-1$

	/** Number of log entries kept; older ones are dropped. */
	private static final int MAX_ENTRIES = 1000;

	/** The preferences read by EndevorLogFilter. */
	private static final String PREF_ERRORS = "pref_errors_label"; //$NON-NLS-1$
	private static final String PREF_ERRORS_WARNINGS = "pref_errors_warnings_label"; //$NON-NLS-1$

	/**
	 * Table columns, numbered as LogViewLabelProvider and LogSorter number them. Column 0 holds no
	 * data and is kept at zero width.
	 */
	private static final int COLUMN_SEVERITY = 1;
	private static final int COLUMN_MESSAGE = 2;

	/** Filled by the status log, possibly from background threads. */
	private final StatusList statusList = new StatusList(MAX_ENTRIES);

	private TableViewer viewer;
	private LogSorter sorter;
	private PropertyDialogAction propertiesAction;

	/** While true, new entries are stored but the table is not refreshed. */
	private volatile boolean refreshBlocked = false;

	/**
	 * EndevorLogFilter reads the level preferences once, so a change replaces the filter.
	 */
	private final IPropertyChangeListener preferenceListener = new IPropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent event) {
			if (PREF_ERRORS.equals(event.getProperty()) || PREF_ERRORS_WARNINGS.equals(event.getProperty())) {
				viewer.setFilters(new ViewerFilter[] { new EndevorLogFilter() });
			}
		}
	};

	/**
	 * This is a callback that will allow us
	 * to create the viewer and initialize it.
	 */
	public void createPartControl(Composite parent) {
		viewer = new TableViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		Table table = viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setLayout(new AutoResizeTableLayout(table));

		sorter = new LogSorter(0);
		TableColumn column = new TableColumn(table, SWT.LEFT);
		column.setWidth(0);
		column.setResizable(false);
		createColumn(UIPlugin.bind("LogView.severity"), 90, COLUMN_SEVERITY); //$NON-NLS-1$
		createColumn(UIPlugin.bind("LogView.message"), 600, COLUMN_MESSAGE); //$NON-NLS-1$

		viewer.setContentProvider(new IStructuredContentProvider() {
			public Object[] getElements(Object inputElement) {
				synchronized (statusList) {
					return ((StatusList) inputElement).getLogEntries();
				}
			}
		});
		viewer.setLabelProvider(new LogViewLabelProvider());
		viewer.setComparator(sorter);
		viewer.setFilters(new ViewerFilter[] { new EndevorLogFilter() });
		viewer.setInput(statusList);
		getSite().setSelectionProvider(viewer);

		createActions();
		createContextMenu();

		UIPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(preferenceListener);
		// The log replays every status logged so far; the table is refreshed once afterwards.
		blockRefresh(true);
		UIPlugin.getDefault().getStatusLog().addLogListener(this);
		blockRefresh(false);
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		UIPlugin.getDefault().getStatusLog().removeLogListener(this);
		UIPlugin.getDefault().getPreferenceStore().removePropertyChangeListener(preferenceListener);
		if (propertiesAction != null) {
			propertiesAction.dispose();
		}
		super.dispose();
	}

	/**
	 * Called by the status log, on the thread that logged the status.
	 */
	public void logging(IStatus status) {
		StatusAdapter adapter = new StatusAdapter(status);
		// Statuses arrive from several threads; StatusList drops the oldest entry in two steps.
		synchronized (statusList) {
			statusList.add(adapter);
		}
		if (!refreshBlocked) {
			refreshTable(adapter);
		}
	}

	public void refresh() {
		if (!refreshBlocked) {
			refreshTable(null);
		}
	}

	public void blockRefresh(boolean flag) {
		refreshBlocked = flag;
		if (!flag) {
			refreshTable(null);
		}
	}

	/**
	 * Refreshes the table on the UI thread and scrolls to the new entry, when there is one.
	 */
	private void refreshTable(final StatusAdapter newEntry) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (viewer.getControl().isDisposed()) {
					return;
				}
				viewer.refresh();
				if (newEntry != null) {
					viewer.reveal(newEntry);
				}
			}
		});
	}

	/**
	 * Clicking a header sorts by that column; clicking it again reverses the order.
	 */
	private void createColumn(String title, int width, final int index) {
		final TableColumn column = new TableColumn(viewer.getTable(), SWT.LEFT);
		column.setText(title);
		column.setWidth(width);
		column.setResizable(true);
		column.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (sorter.getColumnNumber() == index) {
					sorter.setReversed(!sorter.isReversed());
				} else {
					sorter.setColumnNumber(index);
					sorter.setReversed(false);
				}
				sorter.setNaturalOrder(false);
				viewer.getTable().setSortColumn(column);
				viewer.getTable().setSortDirection(sorter.isReversed() ? SWT.DOWN : SWT.UP);
				viewer.refresh();
			}
		});
	}

	/**
	 * The Properties action opens StatusPropertyPage on the selected entry.
	 */
	private void createActions() {
		propertiesAction = new PropertyDialogAction(getSite(), viewer);
		getViewSite().getActionBars().setGlobalActionHandler(ActionFactory.PROPERTIES.getId(), propertiesAction);
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				if (propertiesAction.isEnabled()) {
					propertiesAction.run();
				}
			}
		});
	}

	private void createContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		menuMgr.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		menuMgr.add(new Separator());
		menuMgr.add(propertiesAction);
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		getSite().registerContextMenu(menuMgr, viewer);
	}
}
