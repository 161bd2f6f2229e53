/*
 * Action delegate that removes the selected repository connections. For each selected repository
 * it shows a confirmation dialog listing the projects registered under that host. After OK, it
 * deletes those projects under a progress dialog, removes the connection's saved credentials from
 * Eclipse secure storage, and drops the connection from ConnectionList. As in the other delegates,
 * selectionChanged stores the selection that run iterates and narrows the action's enabled state.
 */
package com.ca.endevor.ui.actions;

import com.ca.endevor.core.utils.CAException;
import com.ca.endevor.element.DeleteProjects;
import com.ca.endevor.model.ActionThrottle;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.model.ProjectNode;
import com.ca.endevor.model.RepositoryNode;
import com.ca.endevor.ui.UIPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;
import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Action to remove the selected repositories and their projects
 * 
 *
 */
public class RemoveRepositoryAction extends AbstractActionDelagate {
    private static final Logger logger = Logger.getLogger(RemoveRepositoryAction.class);
    protected IStructuredSelection m_selection;

    public RemoveRepositoryAction() {
        super();
    }

    /**
     * @see IActionDelegate#run(IAction)
     */
    public void run(IAction action) {
        if (logger.isDebugEnabled())
            logger.debug("run(IAction) - start");

        final IWorkbench workbench = PlatformUI.getWorkbench();
        IWorkbenchWindow wind = workbench.getActiveWorkbenchWindow();
        if (wind == null) {
            if (logger.isDebugEnabled())
                logger.debug("run(IAction action=" + action + ") - end");
            return;
        }

        // Each repository is confirmed and removed on its own, so selecting three repositories
        // opens three confirmation dialogs.
        Iterator<?> i = m_selection.iterator();
        while (i.hasNext()) {
            Object obj = i.next();
            RepositoryNode node = (RepositoryNode)obj;
            // The node name serves as the host coordinates, both for finding the projects and for
            // the connection lookups later.
            String coordinates = node.getNodeName();
            LinkedList<ProjectNode> projects = ProjectList.getInstance().getProjectNodesByHost(coordinates);
            String projectNames = "";
            Iterator<ProjectNode> projects_iter = projects.iterator();

            while (projects_iter.hasNext()) {
                // Builds an indented list with one project per line; projects A and B give "  A\n
                // B\n".
                projectNames += "  " + projects_iter.next().getNodeName() + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
            }

            String message = UIPlugin.bind("RemoveRepository.Msg", coordinates); //$NON-NLS-1$
            MessageDialog msg_dialog = null;

            // When projects would be deleted, the warning dialog's default button is index 1
            // (Cancel), so pressing Enter keeps them; with no projects, the confirm dialog
            // defaults to OK at index 0.
            if (!(projectNames.equals(""))) { //$NON-NLS-1$
                message += "\n\n" + UIPlugin.bind("RemoveRepository.MsgProjects", new Object[] { coordinates, projectNames }); //$NON-NLS-1$ //$NON-NLS-2$

                msg_dialog = new MessageDialog(wind.getShell(), UIPlugin.bind("RemoveRepository.Confirm"), null, message, MessageDialog.WARNING, new String[] {
                    "OK", "Cancel" }, 1); }
            else {
                msg_dialog = new MessageDialog(wind.getShell(), UIPlugin.bind("RemoveRepository.Confirm"), null, message, MessageDialog.CONFIRM, new String[] {
                    "OK", "Cancel" }, 0);
            }
            // open returns the index of the pressed button; only 0 (OK) proceeds, and any other
            // value skips this repository.
            int dialog_val = msg_dialog.open();

            if (dialog_val == 0) {
                ProgressMonitorDialog dialog = new ProgressMonitorDialog(wind.getShell());
                try {
                    // fork=true runs DeleteProjects off the UI thread, and cancelable=true shows a
                    // cancel button in the progress dialog.
                    dialog.run(true, true, new DeleteProjects(projects));
                    //remove saved username/password from secure storage
                    this.removeSavedUserPassword(coordinates);
                }
                catch (InvocationTargetException e1) {
                    UIPlugin.logError(e1);
                }
                catch (InterruptedException e1) {
                    UIPlugin.logError(e1);
                }
                // Runs after the try block, so the connection is removed from ConnectionList even
                // when deletion threw. It must come after removeSavedUserPassword, which still
                // looks the connection up.
                ConnectionList.getInstance().removeConnection(coordinates);
            }
        }
            if (logger.isDebugEnabled())
                logger.debug("run(IAction action=" + action + ") - end");
        }

    /**
     * Removes the secure storage node holding the saved credentials of a connection.
     * @param coordinates name of the repository connection
     */
    private void removeSavedUserPassword(String coordinates) {
    	// The secure-storage path is the coordinates followed by ActionThrottle's key for the
    	// connection. The node and everything beneath it are removed only if the path exists, so a
    	// connection without saved credentials is left alone. Because the connection is read from
    	// ConnectionList, this must run while the connection is still registered.
    	ISecurePreferences preferences = SecurePreferencesFactory.getDefault();
        Connection repoConnection = ConnectionList.getInstance().getConnection(coordinates);
        String protHostPortAliasNode = coordinates + ActionThrottle.getInstance().buildKey(repoConnection);
    	if (preferences.nodeExists(protHostPortAliasNode)) {
    		ISecurePreferences prefNode = preferences.node(protHostPortAliasNode);    
    		prefNode.removeNode();
    	}
	}

	/**
     * @see IActionDelegate#selectionChanged(IAction, ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
        if (logger.isDebugEnabled())
            logger.debug("selectionChanged(IAction, ISelection) - start");

        if (selection instanceof IStructuredSelection) {
            m_selection = (IStructuredSelection)selection;
            if (action != null) {
                try {
                    // The result keeps the current flag only if the inherited check also passes;
                    // it never re-enables a disabled action.
                    action.setEnabled(action.isEnabled() && isEnabled());
                }
                catch (CAException e) {
                    // When the check throws, the action is disabled and the error status is logged
                    // to the plugin.
                    logger.error("selectionChanged(IAction, ISelection)", e); //$NON-NLS-1$
                    action.setEnabled(false);
                    UIPlugin.log(e.getStatus());
                }
            }
        }

        if (logger.isDebugEnabled())
            logger.debug("selectionChanged(IAction action=" + action + ", ISelection selection=" + selection + ") - end");
    }

    /**
     * @see IWorkbenchWindowActionDelegate#dispose()
     */
    public void dispose() {
    }

    /**
     * @see IWorkbenchWindowActionDelegate#init(IWorkbenchWindow)
     */
    public void init(IWorkbenchWindow window) {
        if (logger.isDebugEnabled())
            logger.debug("init(IWorkbenchWindow) - start");

        if (logger.isDebugEnabled())
            logger.debug("init(IWorkbenchWindow window=" + window + ") - end");
    }

}
