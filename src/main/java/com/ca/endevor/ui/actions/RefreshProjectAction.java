/*
 * Workbench action delegate that refreshes entries in the project tree. The workbench calls
 * selectionChanged, which stores the latest structured selection and narrows the action's enabled
 * state. run later reads that stored selection and passes the name of each selected node to
 * ProjectTreeViewContentProvider.refresh. So run depends on selectionChanged having stored a
 * structured selection first.
 */
package com.ca.endevor.ui.actions;

import com.ca.endevor.core.utils.CAException;
import com.ca.endevor.model.ProjectNode;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

import java.util.Iterator;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Action to refresh project from a projectlist
 * 
 *
 */
public class RefreshProjectAction extends AbstractActionDelagate {
    private static final Logger logger = Logger.getLogger(RefreshProjectAction.class);
    /**
     * Written only by selectionChanged and read by run; a non-structured selection leaves the
     * previous value in place.
     */
    protected IStructuredSelection m_selection;

    public RefreshProjectAction() {
        super();
    }

    /**
     * @see IActionDelegate#run(IAction)
     */
    public void run(IAction action) {
        // The level check skips building the log message when debug output is off.
        if (logger.isDebugEnabled())
            logger.debug("run(IAction) - start");

        String projectName = null;

        final IWorkbench workbench = PlatformUI.getWorkbench();
        // Without an active workbench window, run logs its end and returns before reading the
        // selection.
        IWorkbenchWindow wind = workbench.getActiveWorkbenchWindow();
        if (wind == null) {
            if (logger.isDebugEnabled())
                logger.debug("run(IAction action=" + action + ") - end");
            return;
        }
        Iterator<?> i = m_selection.iterator();
        while (i.hasNext()) {
            Object obj = i.next();
            // The cast requires every selected element to be a ProjectNode.
            ProjectNode node = (ProjectNode)obj;
            projectName = node.getNodeName();
            // One refresh call per selected node, in selection order, each with the flag true;
            // selecting three projects makes three separate calls.
            ProjectTreeViewContentProvider.refresh(projectName, true);
        }

        if (logger.isDebugEnabled())
            logger.debug("run(IAction action=" + action + ") - end");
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
                    // The enabled state can only stay the same or drop: an action that is already
                    // disabled stays disabled, and true && false gives false. The inherited
                    // isEnabled may throw CAException.
                    action.setEnabled(action.isEnabled() && isEnabled());
                }
                catch (CAException e) {
                    // On failure the action is disabled, and the exception's status goes to the
                    // plugin log as well as to the class logger.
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
