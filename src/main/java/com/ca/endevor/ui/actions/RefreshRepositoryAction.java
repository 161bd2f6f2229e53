/*
 * Action delegate that refreshes the repositories selected in a repository view. selectionChanged
 * keeps the most recent structured selection and lowers the action's enablement when needed. run
 * iterates over that kept selection and asks RepositoryViewContentProvider to refresh each
 * repository by node name. The order matters: run uses whatever selectionChanged last stored.
 */
package com.ca.endevor.ui.actions;

import com.ca.endevor.core.utils.CAException;
import com.ca.endevor.model.RepositoryNode;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.views.providers.RepositoryViewContentProvider;

import java.util.Iterator;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Action to refresh the selected repositories
 *
 */
public class RefreshRepositoryAction extends AbstractActionDelagate {
    private static final Logger logger = Logger.getLogger(RefreshRepositoryAction.class);
    /**
     * Assigned in selectionChanged and consumed in run; a selection that is not structured leaves
     * it unchanged.
     */
    protected IStructuredSelection m_selection;

    public RefreshRepositoryAction() {
        super();
    }

    /**
     * @see IActionDelegate#run(IAction)
     */
    public void run(IAction action) {
        if (logger.isDebugEnabled())
            logger.debug("run(IAction) - start");

        String repositoryName = null;

        final IWorkbench workbench = PlatformUI.getWorkbench();
        // run does nothing beyond logging when the workbench has no active window.
        IWorkbenchWindow wind = workbench.getActiveWorkbenchWindow();
        if (wind == null) {
            if (logger.isDebugEnabled())
                logger.debug("run(IAction action=" + action + ") - end");
            return;
        }

        Iterator<?> i = m_selection.iterator();
        while (i.hasNext()) {
            Object obj = i.next();
            // Each selected element is cast to RepositoryNode, so the selection must contain only
            // repository nodes.
            RepositoryNode node = (RepositoryNode)obj;
            repositoryName = node.getNodeName();
            // Each repository is refreshed separately by its node name; two selected repositories
            // give two calls.
            RepositoryViewContentProvider.refresh(repositoryName);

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
                    // Combines the current flag with the delegate's own check, so enablement is
                    // only ever kept or cleared here, never raised from false to true.
                    action.setEnabled(action.isEnabled() && isEnabled());
                }
                catch (CAException e) {
                    // A CAException from the check disables the action and reports its status
                    // through UIPlugin.log.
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
