package com.ca.endevor.ui.views;

import com.ca.endevor.element.BrowseElement;
import com.ca.endevor.model.ComponentModel;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.UIComponent;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.views.providers.ComponentViewContentProvider;
import com.ca.endevor.ui.views.sorting.ComponentViewComparator;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.part.ViewPart;

/**
 * The ComponentView lists the input and output components of the element whose components were
 * last listed (ComponentModel). The view actions switch the input and output rows on and off;
 * double-clicking a component opens its member.
 */
public class ComponentView extends ViewPart {

	/** Component type of input components, as ComponentViewContentProvider uses it. */
	private static final int INPUT_COMPONENTS = 1;
	/** Component type of output components. */
	private static final int OUTPUT_COMPONENTS = 2;
	/** Browse type of BrowseElement that prints and opens a component member. */
	private static final int BROWSE_MEMBER = 11;

	private ComponentViewContentProvider contentProvider = null;
	private ComponentViewComparator comparator = null;
	private TableViewer viewer = null;

	private boolean includeInput = true;
	private boolean includeOutput = true;

	private Composite parent;
	private Label searchDetailsLabel;
	private Composite searchDetailsComposite;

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

		comparator = new ComponentViewComparator();
		createColumns();

		contentProvider = new ComponentViewContentProvider();
		// Registered before the input is set, so the info bar is drawn for components listed
		// before the view was opened.
		contentProvider.notifyOnContentChange(this);
		viewer.setContentProvider(contentProvider);
		viewer.setComparator(comparator);
		viewer.setInput(ComponentModel.INSTANCE);

		getSite().setSelectionProvider(viewer);
		hookDoubleClickAction();
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	/**
	 * Shows or hides one kind of component.
	 * @param which 1 for input components, 2 for output components
	 * @param active true to show that kind
	 */
	public void setFilterActive(int which, boolean active) {
		if (which == INPUT_COMPONENTS) {
			includeInput = active;
		} else if (which == OUTPUT_COMPONENTS) {
			includeOutput = active;
		}
		contentProvider.setFilter(includeInput, includeOutput);
		viewer.refresh();
	}

	/**
	 * Shows the element whose components are listed in the info bar above the table.
	 */
	public void reDrawSearchDetails(ComponentModel model) {
		ElementViewElement source = model.getComponentSource();
		String text = UIPlugin.bind("ComponentView.InfoBar", new Object[] { source.getFull_element_name(), //$NON-NLS-1$
				source.getElm_vvll(), source.getEnv_name(), source.getStg_id(), source.getSys_name(),
				source.getSbs_name(), source.getType_name() });
		searchDetailsLabel.setText(text);
		searchDetailsLabel.setToolTipText(text);
		searchDetailsComposite.setVisible(true);
		((GridData) searchDetailsComposite.getLayoutData()).exclude = false;
		parent.layout(true, true);
	}

	/**
	 * Columns 0 to 4 are the component type, member, step, DD name and data set name, the order
	 * ComponentViewComparator sorts by.
	 */
	private void createColumns() {
		TableViewerColumn col = createTableViewerColumn("TYPE", 70, 0); //$NON-NLS-1$
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				UIComponent cmp = (UIComponent) element;
				if (cmp.getComponent_type() == INPUT_COMPONENTS) {
					return UIPlugin.getResourceString("ComponentView.Input"); //$NON-NLS-1$
				}
				return UIPlugin.getResourceString("ComponentView.Output"); //$NON-NLS-1$
			}
		});

		col = createTableViewerColumn("MEMBER", 100, 1); //$NON-NLS-1$
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				return ((UIComponent) element).getMember();
			}
		});

		col = createTableViewerColumn("STEP", 80, 2); //$NON-NLS-1$
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				return ((UIComponent) element).getStep();
			}
		});

		col = createTableViewerColumn("DDNAME", 80, 3); //$NON-NLS-1$
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				return ((UIComponent) element).getDdname();
			}
		});

		col = createTableViewerColumn("DSNAME", 300, 4); //$NON-NLS-1$
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				return ((UIComponent) element).getDsname();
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
				comparator.setColumn(index);
				viewer.getTable().setSortDirection(comparator.getDirection());
				viewer.getTable().setSortColumn(column);
				viewer.refresh();
			}
		});
		return viewerColumn;
	}

	private void hookDoubleClickAction() {
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				// The worker reads the selection when it is built and opens each selected member.
				ProgressMonitorDialog dialog = new ProgressMonitorDialog(getSite().getShell());
				try {
					dialog.run(true, true, new BrowseElement(viewer, getSite().getPage(), BROWSE_MEMBER));
				} catch (InvocationTargetException e) {
					UIPlugin.logError(e);
				} catch (InterruptedException e) {
					UIPlugin.logError(e);
				}
			}
		});
	}
}
