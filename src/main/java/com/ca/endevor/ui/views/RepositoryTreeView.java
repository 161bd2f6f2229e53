package com.ca.endevor.ui.views;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.model.RepositoryNode;
import com.ca.endevor.model.RepositoryStageNode;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.actions.CreateProjectAction;
import com.ca.endevor.ui.dialogs.SearchDialog;
import com.ca.endevor.ui.views.providers.RepositoryViewContentProvider;
import com.ca.endevor.ui.views.providers.RepositoryViewLabelProvider;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.ViewPart;

/**
 * The RepositoryTreeView shows every connection with its inventory: system, subsystem,
 * environment and stage. It listens to the connection list and to each connection, and redraws
 * when a connection is added, removed or renamed, or when its inventory arrives.
 */
public class RepositoryTreeView extends ViewPart implements PropertyChangeListener {

	private TreeViewer viewer = null;
	private RepositoryViewContentProvider contentProvider = null;

	private CreateProjectAction createProjectAction = null;
	private Action searchAction = null;

	/**
	 * This is a callback that will allow us
	 * to create the viewer and initialize it.
	 */
	public void createPartControl(Composite parent) {
		createViewer(parent);
		createActions();
		createContextMenu();
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		// Removes this view from the connection list and from every connection that
		// getInitialInput or Connection.establishListener registered it with.
		ConnectionList.getInstance().removePropertyChangeListener(this);
		String[] list = ConnectionList.getInstance().getConnectionList();
		for (int i = 0; i < list.length; i++) {
			Connection connection = ConnectionList.getInstance().getConnection(list[i]);
			// getInitialInput and establishListener may each have registered this view.
			connection.removePropertyChangeListener(this);
			connection.removePropertyChangeListener(this);
		}
		super.dispose();
	}

	/**
	 * Return the relevant TreeViewer
	 * @return the tree viewer of this view
	 */
	public TreeViewer getViewer() {
		return viewer;
	}

	/**
	 * @return the current selection of the repository tree
	 */
	public ISelection getSelection() {
		return viewer.getSelection();
	}

	private void createViewer(Composite parent) {
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		contentProvider = new RepositoryViewContentProvider(this);
		viewer.setContentProvider(contentProvider);
		viewer.setLabelProvider(new RepositoryViewLabelProvider());
		// getInitialInput also registers this view with every connection already defined.
		viewer.setInput(contentProvider.getInitialInput());

		// Connections whose inventory was read before the view opened are shown with it at once.
		String[] list = ConnectionList.getInstance().getConnectionList();
		for (int i = 0; i < list.length; i++) {
			contentProvider.refreshNode(ConnectionList.getInstance().getConnection(list[i]).getRepositoryNode());
		}
		ConnectionList.getInstance().addPropertyChangeListener(this);

		// The repository node actions contributed by plugin.xml (refresh, remove, properties) and
		// the remove connection handler read this selection.
		getSite().setSelectionProvider(viewer);
	}

	private void createActions() {
		createProjectAction = new CreateProjectAction(this, UIPlugin.bind("newProject"),
				UIPlugin.getDefault().getImageDescriptor("small/projectEmpty.png")); //$NON-NLS-1$ //$NON-NLS-2$

		final RepositoryTreeView view = this;
		searchAction = new Action(UIPlugin.getResourceString("RepositoryView.Search")) { //$NON-NLS-1$
			public void run() {
				SearchDialog dialog = new SearchDialog(getSite().getShell(), view, false);
				dialog.open();
			}
		};
	}

	private void createContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		// The menu is emptied before each showing, so fillContextMenu rebuilds it for the current
		// selection.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager m) {
				fillContextMenu(m);
			}
		});
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		// The object contributions for repository nodes are placed at the "additions" separator.
		getSite().registerContextMenu(menuMgr, viewer);
	}

	protected void fillContextMenu(IMenuManager menuMgr) {
		IStructuredSelection sel = (IStructuredSelection) viewer.getSelection();
		Object o = sel.getFirstElement();

		menuMgr.add(createProjectAction);
		menuMgr.add(searchAction);
		menuMgr.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));

		// A project is created for a stage; the search starts from any node of a repository.
		createProjectAction.setEnabled(o instanceof RepositoryStageNode);
		searchAction.setEnabled(o instanceof IEndevorNode);
	}

	/**
	 * "inventory" comes from a connection with its newly read tree, "connection" from a
	 * connection that was added (source Connection) or removed (source ConnectionList), and
	 * "connName" from a rename. The viewer refresh is posted to the UI thread.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		// A connection can hold this view twice (getInitialInput and establishListener both add
		// it); events already on their way may still arrive after the view is closed.
		if (viewer.getControl().isDisposed()) {
			return;
		}
		String property = event.getPropertyName();
		if (property.equals("inventory")) { //$NON-NLS-1$
			contentProvider.refreshNode((RepositoryNode) event.getNewValue());
		} else if (property.equals("connection")) { //$NON-NLS-1$
			if (event.getSource() instanceof ConnectionList) {
				((Connection) event.getNewValue()).removePropertyChangeListener(this);
			}
			contentProvider.refreshViewer();
		} else if (property.equals("connName")) { //$NON-NLS-1$
			contentProvider.refreshViewer();
		}
	}
}
