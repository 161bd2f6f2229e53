/*
 * Shows the saved connections from the shared ConnectionList in a single-select list and removes
 * the chosen one when the wizard finishes. Selecting an item stores its text in name, and
 * finishing is offered only once connections exist and one has been picked. finish asks the user
 * to confirm before calling removeConnection with that name.
 */
package com.ca.endevor.ui.wizards;

import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;

public class RemoveProjectPage extends AbstractWizardPage {

    public static final String PAGE_ID = "com.ca.endevor.removePage";

    private Composite composite = null;

    private List connectList;

    private String name = null;

    private boolean allowFinish;

    /**
     * Constructor for RemoveProjectPage.
     * 
     **/
    public RemoveProjectPage(String title, ImageDescriptor titleImage, boolean allowFinish) {
        super(PAGE_ID, title, titleImage);

        // createControl sets this flag again from the connection count, so the value passed here
        // lasts only until the page control is built.
        this.allowFinish = allowFinish;

        // Set the description
        setDescription(UIPlugin.bind("CARemovePage.description"));
    }

    public RemoveProjectPage(String title, ImageDescriptor titleImage) {
        this(title, titleImage, false);
    }

    /**
     * @see IDialogPage#createControl(Composite)
     */
    public void createControl(Composite parent) {
        // no finish until a connection is available
        allowFinish = false;

        composite = createComposite(parent, 2);

        createLabel(composite, "");
        createLabel(composite, "");
        createLabel(composite, UIPlugin.bind("CALoginPage.connect"));

        connectList = new List(composite, SWT.SINGLE);

        int widthHint = 300;
        // widthHint is 300 here, so the data fills horizontally and its width hint becomes 300 / 4
        // = 75.
        GridData data = new GridData(widthHint == 300 ? GridData.FILL_HORIZONTAL : GridData.HORIZONTAL_ALIGN_BEGINNING);
        data.widthHint = widthHint / 4;
        connectList.setLayoutData(data);

        ConnectionList list = ConnectionList.getInstance();
        // An empty connection list leaves finishing disabled, and a non-empty one still needs a
        // selection, since canFinish also checks name.
        if (list.getConnectionList().length != 0) {
            allowFinish = true;
        }
        connectList.setItems(list.getConnectionList());

        connectList.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                // The list is single-select, so the selection index points at the one chosen
                // connection, whose text is kept for finish.
                name = connectList.getItem(connectList.getSelectionIndex());
                updateWidgetEnablements();
            }

            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }
        });

        setControl(composite);

        updateWidgetEnablements();
        updateWidgetEnablements();
    }

    public boolean finish() {
        boolean answer = MessageDialog.openConfirm(composite.getShell(), "Remove Connection",
                "Confirm Connection removal");

        // If the user cancels, nothing is removed, yet true is returned in both cases.
        if (answer) {
            (ConnectionList.getInstance()).removeConnection(name);
        }

        return true;
    }

    public boolean canFinish() {
        return allowFinish && name != null;
    }

    public void setVisible(boolean bVisible) {
        super.setVisible(bVisible);
    }

}
