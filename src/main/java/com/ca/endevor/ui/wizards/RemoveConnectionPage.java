/*
 * Wizard page that removes a stored connection. It lists the names in ConnectionList with the
 * given name preselected. On finish it asks for confirmation, deletes the projects found for that
 * name, and then removes the connection itself. The selected name is kept in a field: the list's
 * selection listener updates it and finish reads it. canFinish reports whether there was any
 * connection to remove.
 */
package com.ca.endevor.ui.wizards;

import com.ca.endevor.element.DeleteProjects;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.model.ProjectNode;
import com.ca.endevor.ui.UIPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.LinkedList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;

public class RemoveConnectionPage extends AbstractWizardPage {
	public final static String PAGE_ID = "com.ca.endevor.removePage";
	/**
	 * The constructor value is replaced in createControl, which sets this true only when at least
	 * one connection exists.
	 */
	private boolean allowFinish;
	private Composite composite = null;
	/**
	 * Connection name currently selected; null until a selection is made.
	 */
	private String name = null;
    private List connectList;
    private String currentSelection;
	
	public RemoveConnectionPage(String title, ImageDescriptor titleImage, String selectionValue) {
		this(title, titleImage, false, selectionValue);
	}
	
	public RemoveConnectionPage(String sTitle, ImageDescriptor titleImage, boolean allowFinish, String selectionValue) {
		super(PAGE_ID, sTitle, titleImage);
		this.allowFinish = allowFinish;
		this.currentSelection = selectionValue;
		setDescription(UIPlugin.bind("CARemovePage.description"));
	}
	
	public void createControl(Composite parent) {
		allowFinish = false;
		int nbColumns = 2;
		composite = createComposite(parent, nbColumns);
		
		// PlaceHolders
		createLabel(composite,"");
		createLabel(composite,"");
		
		createLabel(composite, UIPlugin.bind("CALoginPage.connect"));
		connectList = new List (composite, SWT.SINGLE);
		int widthHint = 300;
		GridData data = new GridData(widthHint == 300 ? GridData.FILL_HORIZONTAL : GridData.HORIZONTAL_ALIGN_BEGINNING);
		data.widthHint = widthHint/4;
		connectList.setLayoutData(data);
		ConnectionList list = ConnectionList.getInstance();
		if ( list.getConnectionList().length != 0 ) {
		    allowFinish = true;
		}
		connectList.setItems(list.getConnectionList());

		// If the preselected name does not give an index within the list, SWT selects nothing and
		// name stays null.
		int selectionIndex = list.getItemIndex(this.currentSelection);
		connectList.select(selectionIndex);
		connectList.setSelection(selectionIndex);
		if ( connectList.getSelectionIndex() >= 0 ) {
		    name = connectList.getItem(connectList.getSelectionIndex());
		}
		// Keeps name in step with the user's choice, and handles a double-click the same way.
		connectList.addSelectionListener(new SelectionListener() {
		    public void widgetSelected(SelectionEvent e) {
		        name = connectList.getItem(connectList.getSelectionIndex());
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
	    // With no selection, the localized no-selection text is used as the name for the project
	    // lookup, the messages and the removal.
	    String connectionName = name;
	    if ( connectionName == null || connectionName.length() == 0 ) {
            connectionName = UIPlugin.bind("RemoveRepository.NoSelection");
	    }

	    // Confirm deletion
        LinkedList<ProjectNode> list = ProjectList.getInstance().getProjectNodesByHost(connectionName);
        // Projects are looked up by host using the connection name. Their names are listed one per
        // line, indented, for the warning text.
        String projects = "";
        Iterator<ProjectNode> iter = list.iterator();
        while ( iter.hasNext() ) {
            projects += "  " + iter.next().getNodeName()+ "\n";
        }
        String message = UIPlugin.bind("RemoveRepository.Msg",connectionName);
        MessageDialog msg_dialog;
        // When projects would be deleted, the dialog is a warning with Cancel as the default
        // button (index 1); otherwise it is a confirmation with OK as the default (index 0).
        if ( !projects.equals("") ) {
            message += "\n\n" + UIPlugin.bind("RemoveRepository.MsgProjects",new Object[] {connectionName, projects});
            msg_dialog = new MessageDialog(composite.getShell(), UIPlugin.bind("RemoveRepository.Confirm"), null,
                    message, MessageDialog.WARNING, 
                    new String[] { "OK", "Cancel" }, 1);
        } 
        else {
            msg_dialog = new MessageDialog(composite.getShell(), UIPlugin.bind("RemoveRepository.Confirm"), null,
                    message, MessageDialog.CONFIRM, 
                    new String[] { "OK", "Cancel" }, 0);
                
        }
        // Index 0 is OK. Any other result leaves projects and the connection in place.
        if ( msg_dialog.open() == 0 ) {
            ProgressMonitorDialog dialog = new ProgressMonitorDialog(composite.getShell());
            try { 
                // Projects are deleted under a forked, cancelable progress dialog. Errors are only
                // logged, and the connection is removed afterwards in either case.
                dialog.run(true,true, new DeleteProjects(list));
            } catch(InvocationTargetException e) {
                UIPlugin.logError(e);
            } catch(InterruptedException e) { 
                UIPlugin.logError(e);
            }
            ConnectionList.getInstance().removeConnection(connectionName);
        } 
		// Returns true whether or not the user confirmed.
		return true;
	}

	public boolean canFinish() {
		return allowFinish;
	}

	public void setVisible(boolean b) {
		super.setVisible(b);
	}
	
}
