package com.ca.endevor.ui.dialogs;

import com.ca.endevor.ui.FilterManager;
import com.ca.endevor.ui.views.ElementView;
import com.ca.endevor.ui.views.PackageView;
import com.ca.endevor.ui.views.ViewColumn;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Lists the view's columns with check boxes. Hiding a column sets its width to 0 instead of
 * removing it. Entry i of viewColumns, of this dialog's table items and of the defaults array all
 * refer to column i of the viewer's table.
 */
public class ColumnSetDialog extends Dialog {

    /** Width of the name column in the table viewer. */
    private static final int NAME_COL_WIDTH = 145;
    /** Width of the width column in the table viewer. */
    private static final int WIDTH_COL_WIDTH = 55;

    /** Columns that can't be hidden. */
    private static final String[] PROTECTED_NAMES = {"FULL ELM NAME", "PKG ID"};

    private Table table; //Table displayed
    private TableViewer viewer = null; //Table viewer used.
    private ElementView elementView = null; //Element views responsible for generating this dialog.

    private ViewColumn[] viewColumns;
    private ViewColumn[] viewColumnDefaults; // Default values needed to restore defaults.

    /**
     * Enables the user to set the width of columns displayed by this view to zero so as
     * to make them not visible. The user will not be removing the column from the view.
     * This class enables the user to see the properties of the table being loaded so that
     * they user can set that. This dialog handles those proprieties.
     * @param parentShell the parentShell of this dialog
     * @param elementView the viewer to display columns of the table.
     * @param defaults default columns settings
     */
    public ColumnSetDialog(Shell parentShell, ElementView elementView, ViewColumn[] defaults) {
        super(parentShell);
        this.viewer = elementView.getViewer();
        this.elementView = elementView;
        // Sized to the viewer's column count. The defaults array must be at least this long,
        // because it is read with the same index.
        this.viewColumns = new ViewColumn[this.viewer.getTable().getColumnCount()];
        // No close box is requested, so the dialog is left through its buttons.
        this.setShellStyle(SWT.RESIZE | SWT.TITLE);
        this.viewColumnDefaults = defaults;
    }

    /**
     * Enables the user to set the width of columns displayed by this view to zero so as
     * to make them not visible. The user will not be removing the column from the view.
     * This class enables the user to see the properties of the table being loaded so that
     * they user can set that. This dialog handles those proprieties.
     * @param parentShell the parentShell of this dialog
     * @param packageView the viewer to display columns of the table.
     * @param defaults default columns settings
     */
    public ColumnSetDialog(Shell parentShell, PackageView packageView, ViewColumn[] defaults) {
        super(parentShell);
        this.viewer = packageView.getViewer();
        // elementView stays null here. configureShell and okPressed use that null to take the
        // Package View path.
        this.viewColumns = new ViewColumn[this.viewer.getTable().getColumnCount()];
        this.setShellStyle(SWT.RESIZE | SWT.TITLE);
        this.viewColumnDefaults = defaults;
    }

    protected void configureShell(Shell newShell) {
        newShell.setMinimumSize(new Point(250, 300));
        super.configureShell(newShell);
        if (elementView != null) {
            newShell.setText("Preferences - Element View");
        } else {
            newShell.setText("Preferences - Package View");  
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets
     * .Composite)
     */
    protected Control createDialogArea(Composite parent) {

        Composite container = (Composite) super.createDialogArea(parent);
        container.setLayout(new FormLayout());
        createControls(container);

        //Build default columns in the table
        TableColumn name = new TableColumn(table, SWT.NONE);
        TableColumn width = new TableColumn(table, SWT.NONE);
        name.setText("Column");
        name.setWidth(NAME_COL_WIDTH);
        width.setText("Width");
        width.setWidth(WIDTH_COL_WIDTH);
        width.setWidth(0); //When setting single width column get other allocated space.

        TableColumn[] tableColumns = this.viewer.getTable().getColumns();
        for (int i = 0; i < tableColumns.length; i++) {
            TableItem tableItem = new TableItem(this.table, SWT.NONE);
            TableColumn tableColumn = tableColumns[i];
            this.viewColumns[i] = new ViewColumn();
            this.viewColumns[i].setColumnName(tableColumn.getText());
            this.viewColumns[i].setColumnTooltip(tableColumn.getToolTipText());
            // A width of 0 means hidden. A hidden column takes its width from the defaults, so
            // checking it again gives it a usable width.
            if (tableColumn.getWidth() > 0) {
                this.viewColumns[i].setColumnWidth(tableColumn.getWidth());
                this.viewColumns[i].setVisibility(true);
                tableItem.setChecked(true);
            } else {
                this.viewColumns[i].setColumnWidth(this.viewColumnDefaults[i].getColumnWidth());
                this.viewColumns[i].setVisibility(false);
                tableItem.setChecked(false);
            }
            // Looks up viewColumns by the column's index, which is i here, so viewColumns[i] must
            // already be filled in.
            tableItem.setText(populateItem(tableColumns[i]));
            for (String protect : PROTECTED_NAMES) {
                if (protect.equals(tableColumn.getText())) {
                    // Grayed marks a column that can't be hidden. The listener below enforces
                    // this.
                    tableItem.setGrayed(true);
                }
            }
        }
        table.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                if (event.item instanceof TableItem) {
                    TableItem item = (TableItem) event.item;
                    // Unchecking a protected column is undone at once. getText() returns the first
                    // cell, which holds the column name.
                    if (!item.getChecked()) {
                        for (String protect : PROTECTED_NAMES) {
                            if (protect.equals(item.getText())) {
                                item.setChecked(true);
                            }
                        }
                    }
                    // Items were created in column order, so the item index is also the
                    // viewColumns index.
                    int index = table.indexOf(item);
                    viewColumns[index].setVisibility(item
                            .getChecked());
                    item.setText(populateItem(viewColumns[index]));
                }
            }
        });
        
        return container;
    }

    protected void createControls(Composite parent) {

        table = new Table(parent, SWT.CHECK | SWT.FULL_SELECTION | SWT.BORDER);
        table.setLinesVisible(true);
        table.setHeaderVisible(true);
        FormData fd_table = new FormData();
        // The table fills the dialog with 10 px margins. The bottom 40 px are left for the Restore
        // Defaults button.
        fd_table.bottom = new FormAttachment(100, -40);
        fd_table.right = new FormAttachment(100, -10);
        fd_table.top = new FormAttachment(0, 10);
        fd_table.left = new FormAttachment(0, 10);
        table.setLayoutData(fd_table);

        Button btnRestoreDefaults = new Button(parent, SWT.NONE);
        FormData fd_btnRestoreDefaults = new FormData();
        fd_btnRestoreDefaults.right = new FormAttachment(table, 0, SWT.RIGHT);
        fd_btnRestoreDefaults.top = new FormAttachment(table, 6);
        fd_btnRestoreDefaults.left = new FormAttachment(table, 0, SWT.LEFT);
        btnRestoreDefaults.setLayoutData(fd_btnRestoreDefaults);
        btnRestoreDefaults.setText("Restore Defaults");
        btnRestoreDefaults.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                restoreDefaults();
            }
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

    }

    
    /**
     * Create buttons for dialog
     * @param parent parent control for buttons
     */
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.window.Window#getInitialSize()
     */
    protected Point getInitialSize() {
        // Starts at 280x320, just above the 250x300 minimum set in configureShell.
        return new Point(280, 320);
    }
    
    /**
     * Event for when the user clicks OK.
     */
    protected void okPressed() {
        if (elementView != null) {
            ViewColumn[] elementViewColumns = elementView.getViewcolumns();
            for (int i = 0; i < table.getItemCount(); i++) {
                TableColumn currentColumn = this.viewer.getTable().getColumn(i);
                if (table.getItem(i).getChecked()) {
                    currentColumn.setResizable(true);
                    currentColumn.setWidth(viewColumns[i].getColumnWidth());
                    // Assumes the element view's column array is in the same order as the viewer's
                    // columns.
                    elementViewColumns[i].setVisibility(true);
                } else {
                    currentColumn.setResizable(false);
                    // A column that is already hidden has width 0. Saving that width would lose
                    // the width it had before, which is needed to show it again later.
                    if (currentColumn.getWidth() > 0) {
                        this.viewColumns[i].setColumnWidth(currentColumn.getWidth());
                    }
                    // Width 0 together with setResizable(false) keeps the user from dragging a
                    // hidden column open.
                    currentColumn.setWidth(0);
                    elementViewColumns[i].setVisibility(false);
                }
            }
            FilterManager.compareTableWithActiveFilters();
            super.okPressed();
        } else {
            for (int i = 0; i < table.getItemCount(); i++) {
                TableColumn currentColumn = this.viewer.getTable().getColumn(i);
                if (table.getItem(i).getChecked()) {
                    currentColumn.setResizable(true);
                    currentColumn.setWidth(viewColumns[i].getColumnWidth());
                } else {
                    currentColumn.setResizable(false);
                    if (currentColumn.getWidth() > 0) {
                        this.viewColumns[i].setColumnWidth(currentColumn.getWidth());
                    }
                    currentColumn.setWidth(0);
                }
            }
            super.okPressed();
        }
    }

    private String[] populateItem(TableColumn column) {
        // The column must belong to the viewer's table, otherwise indexOf gives -1 and the array
        // lookup fails.
        return populateItem(viewColumns[this.viewer.getTable().indexOf(column)]);
    }
    
    private String[] populateItem(ViewColumn column) {
        String name = column.getColumnName();
        String width = "0";
        // A visible column of width 120 shows {name, "120"}. A hidden one always shows "0".
        if (column.isVisibility()) {
            width = Integer.toString(column.getColumnWidth());  
        }
        return new String[] {name, width};
    }

    /**
     * The defaults must hold one entry per viewer column.
     */
    private void restoreDefaults() {
        // Only the array is copied. The ViewColumn objects stay shared with the defaults, so later
        // changes through viewColumns also change the defaults.
        viewColumns = viewColumnDefaults.clone();
        int[] order = new int[viewColumnDefaults.length];
        for (int i = 0; i < this.viewColumns.length; i++) {
            TableItem tableItem = table.getItem(i);
            tableItem.setText(populateItem(this.viewColumns[i]));
            order[i] = this.viewColumns[i].getIndex();
            if (this.viewColumns[i].isVisibility()) {
                tableItem.setChecked(true);
            } else {
                tableItem.setChecked(false);
            }
        }
        // SWT needs the order to be a permutation of 0..count-1 with exactly one entry per column,
        // or it throws IllegalArgumentException.
        this.viewer.getTable().setColumnOrder(order);
        // Restoring defaults applies them at once and closes the dialog, the same as OK.
        okPressed();
    }

}
