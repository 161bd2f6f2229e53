/*
 * Lets the user turn project view filtering on or off and choose filtering by user id and by CCID.
 * The three flags are read from the plugin's dialog settings when the area is built, written back
 * under the same keys on OK, and exposed through getters that callers read after open returns.
 * isCanceled is set on each open and cleared only by OK, so it tells callers whether the flags
 * were confirmed.
 */
package com.ca.endevor.ui.dialogs;

import com.ca.endevor.ui.UIPlugin;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionStatusDialog;

public class ProjectViewFilterDialog extends SelectionStatusDialog {

    /**
     * Mirrored in the settings keys FILTER_ACTIVE, FILTER_BY_USER and FILTER_BY_CCID.
     */
    private boolean filterActive;
    private boolean filterByUserid;
    private boolean filterByCCID;
    private Button filterActiveCheckbox;
    /**
     * Sizes in characters, converted to pixels for the width and height hints in createDialogArea.
     */
    private int m_Width = 45;
    private int m_Height = 20;
    /**
     * True from open until okPressed; Cancel or closing the window leaves it true.
     */
    private boolean isCanceled;
    private Button filterByUseridButton;
    private Button filterByCCIDButton;

    public ProjectViewFilterDialog(Shell parent) {
        super(parent);
        UIPlugin plugin = UIPlugin.getDefault();
        IDialogSettings settings = plugin.getDialogSettings();
        
        // The result list stays empty because computeResult adds nothing; callers use the getters
        // instead.
        setResult(new ArrayList(0));
        setStatusLineAboveButtons(true);
        
        int shellStyle = getShellStyle();
        // Adds maximize and resize to the inherited shell style.
        setShellStyle(shellStyle | SWT.MAX | SWT.RESIZE);
        
        // Read here so getFilterByUserid returns the stored value even before the dialog area is
        // built.
        this.filterByUserid = settings.getBoolean("FILTER_BY_USER");
        
        setTitle(UIPlugin.bind("ProjectView.filterDialogTitle"));
    }

    public int open() {
        // Reset on every open so an OK from an earlier session does not carry over.
        this.isCanceled = true;
        return super.open();
    }

    protected void okPressed() {
        UIPlugin plugin = UIPlugin.getDefault();
        IDialogSettings settings = plugin.getDialogSettings();

        // Each control is read and stored under its key, so the next dialog opens with these
        // values.
        this.filterActive = this.filterActiveCheckbox.getSelection();
        settings.put("FILTER_ACTIVE", this.filterActive);

        this.filterByUserid = this.filterByUseridButton.getSelection();
        settings.put("FILTER_BY_USER", this.filterByUserid);

        this.filterByCCID = this.filterByCCIDButton.getSelection();
        settings.put("FILTER_BY_CCID", filterByCCID);
        
        // Cleared before super.okPressed() closes the dialog, so isCanceled is already false once
        // open returns.
        this.isCanceled = false;
        super.okPressed();
    }

    public boolean isCanceled() {
        return this.isCanceled;
    }

    public boolean getFilterByUserid() {
        return this.filterByUserid;
    }
    
    public boolean isFilterByCCID() {
		return filterByCCID;
	}

    public boolean isFilterActive() {
        return this.filterActive;
    }

    protected void computeResult() {
    }

    protected Control createDialogArea(Composite parent) 
    {
        Composite dialogComposite = (Composite) super.createDialogArea(parent);
        final IDialogSettings settings = UIPlugin.getDefault().getDialogSettings();
        // Reloads all three flags so the controls start from the stored values, replacing what the
        // constructor read for FILTER_BY_USER.
        this.filterActive = settings.getBoolean("FILTER_ACTIVE");
        this.filterByUserid = settings.getBoolean("FILTER_BY_USER");
        this.filterByCCID = settings.getBoolean("FILTER_BY_CCID");
        
        this.filterActiveCheckbox = new Button(dialogComposite, SWT.CHECK);
        this.filterActiveCheckbox.setText(UIPlugin.bind("ProjectViewDialog.FilterActiveCheckbox"));
        this.filterActiveCheckbox.setSelection(this.filterActive);
        

        SelectionListener filterActivelistener = new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Updates the field on every click, so isFilterActive follows the checkbox while
                // the dialog is open; the settings change only in okPressed.
                ProjectViewFilterDialog.this.filterActive = ProjectViewFilterDialog.this.filterActiveCheckbox.getSelection();
                setDialogActive(ProjectViewFilterDialog.this.filterActive);
            }
        };

        this.filterActiveCheckbox.addSelectionListener(filterActivelistener);

        // An empty label used as a spacer between the checkbox and the group.
        createLabel(dialogComposite, "");
        
        // Two columns, and each checkbox spans both, so the checkboxes sit one per row.
        Group filterGroup = createGroup(dialogComposite, UIPlugin.bind("ProjectView.filterGroup"), 2);

        this.filterByUseridButton = createCheckBox(filterGroup, UIPlugin.bind("ProjectView.filterByUseridButtonLabel"));
        this.filterByUseridButton.setSelection(this.filterByUserid);

        this.filterByCCIDButton = createCheckBox(filterGroup, UIPlugin.bind("ProjectView.filterByCCIDButtonLabel"));
        this.filterByCCIDButton.setSelection(this.filterByCCID);
        GridData data = new GridData(1808);
        data.widthHint = convertWidthInCharsToPixels(this.m_Width);
        data.heightHint = convertHeightInCharsToPixels(this.m_Height);

        setDialogActive(this.filterActive);

        return dialogComposite;
    }

    /**
     * Spans two columns, so in the two-column group each checkbox takes a full row.
     */
    private Button createCheckBox(Composite group, String sLabel) 
    {
        Button button = new Button(group, 16416);
        button.setText(sLabel);
        GridData data = new GridData();
        data.horizontalSpan = 2;
        button.setLayoutData(data);
        
        return button;
    }

    /**
     * The layout is attached before numColumns is assigned, which works because the same
     * GridLayout object is changed afterwards; the group spans two parent columns and fills and
     * grabs the horizontal space.
     */
    protected Group createGroup(Composite parent, String sText, int iNumColumns) 
    {
        Group group = new Group(parent, SWT.NULL);
        GridLayout gridLayout = new GridLayout();
        group.setLayout(gridLayout);
        gridLayout.numColumns = iNumColumns;
        GridData data = new GridData();
        data.horizontalSpan = 2;
        data.horizontalAlignment = GridData.FILL;
        data.grabExcessVerticalSpace = false;
        data.grabExcessHorizontalSpace = true;
        data.verticalAlignment = GridData.FILL;
        group.setLayoutData(data);
        group.setText(sText);

        return group;
    }

    /**
     * Left-aligned label spanning one column of the parent's grid.
     */
    private Label createLabel(Composite parent, String sText) {
        Label label = new Label(parent, SWT.LEFT);
        label.setText(sText);
        GridData data = new GridData();
        data.horizontalSpan = 1;
        data.horizontalAlignment = 4;
        label.setLayoutData(data);

        return label;
    }
    
    private void setDialogActive(boolean active) {
    }
    

}
