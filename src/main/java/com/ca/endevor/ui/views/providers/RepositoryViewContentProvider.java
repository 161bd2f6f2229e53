/*
 * Supplies a tree viewer with repository nodes taken from the connection list's root node, and
 * lets callers swap in a rebuilt connection node. getInitialInput fetches and stores the root and
 * attaches the view's listener to every connection, so it must run before refreshNode, which uses
 * that root. refreshViewer posts the refresh to the display thread through asyncExec. The static
 * refresh starts an InventoryRetrieveJob for a named connection only when no job of its family is
 * found. This provider's own propertyChange ignores every event.
 */
package com.ca.endevor.ui.views.providers;

import com.ca.endevor.jobs.InventoryRetrieveJob;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.EndevorNode;
import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.model.RepositoryNode;
import com.ca.endevor.model.RootNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;

public class RepositoryViewContentProvider implements ITreeContentProvider, PropertyChangeListener {
	
	//The view in which this content provider works
	private TreeViewer viewer = null;
	
	//The previous root node the user worked on
	private RepositoryNode previousRoot = null;
	
	//The root node of repository view
	private RootNode root = null;
	
	//Listener of the view, registered on each connection
	private PropertyChangeListener viewPcs = null;
		
	public RepositoryViewContentProvider(PropertyChangeListener view){
		this.viewPcs = view;
	}
	
	
	@Override
	public Object[] getChildren(Object parentElement) {
		
		if( parentElement instanceof RepositoryNode){
			RepositoryNode rep = (RepositoryNode)parentElement;
			// Both branches end with previousRoot holding the repository node whose children were
			// asked for most recently.
			if(previousRoot == null){
				previousRoot = rep;
			}
			else{
				if(previousRoot != rep){
					previousRoot = rep;
				}
			}			
		}		
		if(parentElement instanceof IEndevorNode){
			return ((IEndevorNode)parentElement).getChildren().toArray();
		}
		// Non-node parents yield null rather than an empty array.
		return null;
	}

	
	@Override
	public Object getParent(Object element) {
		if(element instanceof IEndevorNode){
			return ((IEndevorNode)element).getParent();
		}
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		if(element instanceof IEndevorNode){
			return ((IEndevorNode)element).hasChildren();    
		}
		return false;    
	}
	
	@Override
	public Object[] getElements(Object inputElement) {
		// The input is cast without a check, so it must be an EndevorNode or this throws
		// ClassCastException.
		return ((EndevorNode)inputElement).getChildren().toArray();
	}

	@Override
	public void dispose() {
		ConnectionList.getInstance().removePropertyChangeListener(this);
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		this.viewer = (TreeViewer) viewer;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		//Events are not handled here
	}

	protected void removeListenerFrom(IEndevorNode node) {
		Iterator<IEndevorNode> iterator = node.getChildren().iterator();
		while (iterator.hasNext()){
			IEndevorNode aNode = iterator.next();
			removeListenerFrom(aNode);
		}
	}

	protected void addListenerTo(IEndevorNode node) {
		Iterator<IEndevorNode> iterator = node.getChildren().iterator();
		while (iterator.hasNext()){
			IEndevorNode aNode = iterator.next();
			addListenerTo(aNode);
		}
	}

	public IEndevorNode getInitialInput() {
		root = ConnectionList.getInstance().fetchRootNode();
		String[] list = ConnectionList.getInstance().getConnectionList();
		for(int i = 0; i < list.length; i++){
			Connection conn = ConnectionList.getInstance().getConnection(list[i]);
			// The view's listener, not this provider, is attached to each connection named in the
			// list.
			conn.addPropertyChangeListener(this.viewPcs);
		}			
		return root;
	}
	
	public void refreshNode(RepositoryNode newNode){
		if(newNode != null){
			// A null node is ignored; root must already have been set by getInitialInput.
			root.replaceChild(newNode);
			refreshViewer();
		}
	}

	public void refreshViewer() {
  		 // asyncExec lets jobs call this off the UI thread; the refresh runs later on the display
  		 // thread, using the viewer set by inputChanged.
  		 Display.getDefault().asyncExec(
   		      new Runnable() {
   		        public void run() {
   				   viewer.refresh();
   		        }
   		      }
   		    );
   	}
	
	public static void refresh(String connectionName) {
		if (connectionName != null) {
			Connection conn = ConnectionList.getInstance().getConnection(connectionName);
			// For a connection named "DEV" the family searched is "InventoryRetrieveJobDEV"; the
			// name must exist in the connection list, since conn is used without a null check.
			Job[] runningJobs = Job.getJobManager().find(new StringBuilder("InventoryRetrieveJob").append(conn.getConnectionName()).toString() );
			if (runningJobs.length == 0) {
				// The connection's own refresh runs only when a new retrieve job is about to be
				// scheduled.
				conn.refresh();
				Job retrieveJob = new InventoryRetrieveJob(conn);
				retrieveJob.setUser(false);
				retrieveJob.schedule();
			}
		}
	}
}
