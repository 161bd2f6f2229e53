package com.ca.endevor.element;

import com.ca.endevor.model.EnvironmentNode;
import com.ca.endevor.model.IElementNode;
import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.model.IProjectNode;
import com.ca.endevor.model.StageNode;
import com.ca.endevor.model.SubSystemNode;
import com.ca.endevor.model.SystemNode;
import com.ca.endevor.ui.UIPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.LinkedList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Refresh Repository walks the elements of the selected projects and
 * removes their local files.
 */
public class RefreshRepository implements IRunnableWithProgress {	
	/**
	 * Constants used to reference environment, stage, system and subsystems
	 * for use in method getNodeName
	 */
	private static final int ENV = 0;
	private static final int STG = 1;
	private static final int SYS = 2;
	private static final int SUB = 3;
	/**
	 * Viewer is only set when constructed from a viewer; the selection
	 * is taken from it or passed in directly.
	 */
	Viewer viewer = null;
	IStructuredSelection selection = null;
	/** Default Editor Name */
	public static final String DEFAULT_EDITOR = "org.eclipse.ui.DefaultTextEditor"; //$NON-NLS-1$
	IWorkbenchPage activePage;

	/**
	 * Creates the runnable from the current selection of the viewer
	 * @param v
	 * @param pg
	 */
	public RefreshRepository(Viewer v, IWorkbenchPage pg) {
		viewer = v;
		// The selection is read once here, so later changes in the viewer do not affect the run.
		// The viewer must not be null.
		selection = (IStructuredSelection)viewer.getSelection();
		activePage = pg;
	}
	
	public RefreshRepository(IStructuredSelection selection, IWorkbenchPage pg) {
		this.selection = selection;
		activePage = pg;
	}
	
	/**
	 * Where the action happens.  Select one or more objects.
	 * 
	 * Action takes the selection and iterates the object(s) and does some work based
	 * on the type of object.  Only projects are currently handled.
	 */
	public void run(IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
		// Progress has one unit per selected object, whether or not it is a project, so the total
		// matches the number of calls to worked(1).
		monitor.beginTask(Messages.RefreshRepository_CheckingIn, selection.size());
		Iterator<?> iterator = selection.iterator();
		while (iterator.hasNext() ) {
			Object o = iterator.next();
			//Get the IEndevorNode from the object
			if (o instanceof IProjectNode) {
				IEndevorNode en = (IEndevorNode)o;
				LinkedList<IEndevorNode> sys = en.getChildren();
				Iterator<IEndevorNode> sysIter = sys.iterator();
				while(sysIter.hasNext()) {
					//all the systems in a project
					IEndevorNode sysNode = sysIter.next();
					LinkedList<IEndevorNode> sub = sysNode.getChildren();
					Iterator<IEndevorNode> subIter = sub.iterator();
					while (subIter.hasNext()) {
						//all the subsystems in a system
						IEndevorNode subNode = subIter.next();
						LinkedList<IEndevorNode> env = subNode.getChildren();
						// A subsystem without an environment is skipped. Only the first
						// environment's elements are visited.
						if (env.isEmpty()) {
							continue;
						}
						IEndevorNode e = env.getFirst();
						//get the environment, only the first one
						LinkedList<IEndevorNode> stg = e.getChildren();
						// An environment without a stage is skipped likewise, and only the
						// first stage is used.
						if (stg.isEmpty()) {
							continue;
						}
						IEndevorNode s = stg.getFirst();
						//get the stage, only the first one here as well
						LinkedList<IEndevorNode> elements = s.getChildren();
						Iterator<IEndevorNode> eleIter = elements.iterator();
						while (eleIter.hasNext()) {
							// Every child of the stage must be an IElementNode, or the cast throws
							// ClassCastException.
							IElementNode ele = (IElementNode)eleIter.next();
							Element el = getElementFromNode(ele);
							IFile fileName = ele.getLocalFile();
							// Elements without a local file are skipped, so nothing is deleted for
							// them.
							if (fileName != null) {
								saveFile(el, fileName);
								if (Thread.interrupted() || monitor.isCanceled()) {
									throw new InterruptedException();
								}
							}
						}
					}
				}
			}
			monitor.worked(1);
			//Set the processed object as the new selection on our way out
			
			final IStructuredSelection ss = new StructuredSelection(o);
			/* Display selection */
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					if(viewer != null){
						viewer.setSelection(ss, false);
					}					
				}
			});
		}
	}
	
	/**
	 * Builds an element description from the node and its ancestors
	 * @param en
	 */
	private Element getElementFromNode(IEndevorNode en) {
		Element e = new Element();
		e.setElement(en.getNodeName());
		e.setStageName(getNodeName(en, STG));
		e.setEnvironment(getNodeName(en, ENV));
		e.setSystem(getNodeName(en, SYS));
		e.setSubSystem(getNodeName(en, SUB));
		return e;
	}
	
	/**
	 * Walks up the tree to the requested node kind and returns its name,
	 * or an empty string once the root is reached
	 * @return
	 */
	private String getNodeName(IEndevorNode en, int node) {
		IEndevorNode next = en;
		while (true) {
			// The root itself is never matched, even if it is of the requested kind. Reaching it
			// always yields "".
			if (next.getParent() == null) {
				return "";
			}
			switch (node) {
				case(ENV):
					if (next instanceof EnvironmentNode) {
						return next.getNodeName();
					}
					next = next.getParent();
					break;
				case(STG):
					if (next instanceof StageNode) {
						return next.getNodeName();
					}
					next = next.getParent();
					break;
				case(SYS):
					if (next instanceof SystemNode) {
						return next.getNodeName();
					}
					next = next.getParent();
					break;
				case(SUB):
					if (next instanceof SubSystemNode) {
						return next.getNodeName();
					}
					next = next.getParent();
					break;
			}
		}
	}
	
	private void saveFile(Element e, IFile name) {
		try {
			// Waits one second before each deletion. An interrupt skips the deletion and leaves
			// the file in place.
			Thread.sleep(1000);
			// The forced delete removes the workspace file even if it is out of sync with the file
			// system. Failures are only logged.
			name.delete(true, null);
		} catch (InterruptedException ie) {
			UIPlugin.logError(ie);
			Thread.currentThread().interrupt();
			return;
		} catch (CoreException ce) {
			UIPlugin.logError(ce);
		}
	}
}
