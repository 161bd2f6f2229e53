/*
 * Walks each selected project node down through its systems, subsystems, first environment and
 * first stage. For every element node that has a local workspace file it calls saveFile, which
 * waits one second and then force-deletes that file. Every selected item, project or not, advances
 * the monitor by one and is reselected in the viewer through asyncExec. getElementFromNode and
 * getNodeName build an Element by climbing the node's parent chain for its environment, stage,
 * system and subsystem names.
 */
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

public class SaveProject implements IRunnableWithProgress {

	/**
	 * Selectors for getNodeName, telling it which ancestor kind to look for.
	 */
	private static final int ENV = 0;
	private static final int STG = 1;
	private static final int SYS = 2;
	private static final int SUB = 3;
	
	Viewer viewer = null;
	IStructuredSelection selection = null;
	IWorkbenchPage activePage;
	public static final String DEFAULT_EDITOR = "org.eclipse.ui.DefaultTextEditor"; 
	
	public SaveProject(Viewer viewer, IWorkbenchPage pg) {
		this.viewer  = viewer;
		// The selection is captured once here, so later changes in the viewer do not affect run;
		// the viewer must supply an IStructuredSelection.
		selection = (IStructuredSelection) viewer.getSelection();
		activePage = pg;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		monitor.beginTask(UIPlugin.bind("SaveAction.checkin"), selection.size()); //$NON-NLS-1$
		Iterator<?> iterator = selection.iterator();
		while (iterator.hasNext()) {
			Object o = iterator.next();

			if (o instanceof IProjectNode) {
				// Get all files when selecting a whole project
				IEndevorNode en = (IEndevorNode) o;
				// The tree is read as project, system, subsystem, environment, stage, element.
				LinkedList<IEndevorNode> sys = en.getChildren();
				Iterator<IEndevorNode> sysIter = sys.iterator();
				while (sysIter.hasNext()) {
					IEndevorNode sysNode = sysIter.next();
					LinkedList<IEndevorNode> sub = sysNode.getChildren();
					Iterator<IEndevorNode> subIter = sub.iterator();
					while (subIter.hasNext()) {
						IEndevorNode subNode = subIter.next();
						LinkedList<IEndevorNode> env = subNode.getChildren();
						// Only the first environment and the first stage are visited; a subsystem
						// without one is skipped.
						if (env.isEmpty()) {
							continue;
						}
						IEndevorNode e = env.getFirst();
						LinkedList<IEndevorNode> stg = e.getChildren();
						if (stg.isEmpty()) {
							continue;
						}
						IEndevorNode s = stg.getFirst();
						LinkedList<IEndevorNode> elements = s.getChildren();
						Iterator<IEndevorNode> eleIter = elements.iterator();
						while (eleIter.hasNext()) {
							// Every child of a stage is cast to IElementNode, so a child of
							// another kind throws ClassCastException.
							IElementNode ele = (IElementNode) eleIter.next();
							Element el = getElementFromNode(ele);
							IFile fileName = ele.getLocalFile();
							if (fileName != null) {
								saveFile(el, fileName);
								// Thread.interrupted clears the flag that saveFile restores when
								// its sleep is interrupted. Either that flag or a cancel is turned
								// into an InterruptedException, which ends the whole run.
								if (Thread.interrupted() || monitor.isCanceled()) {
									throw new InterruptedException();
								}
							}
						}
						
					}				
				}
			}
			monitor.worked(1);
			final IStructuredSelection ss = new StructuredSelection(o);
			// asyncExec keeps the worker from waiting on the UI thread.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					viewer.setSelection(ss, false);
				}
			});
		}
	}

	private Element getElementFromNode(IEndevorNode en) {
		Element e = new Element();
		e.setElement(en.getNodeName());
		e.setStageName(getNodeName(en,STG));
		e.setEnvironment(getNodeName(en,ENV));
		e.setSystem(getNodeName(en,SYS));
		e.setSubSystem(getNodeName(en,SUB));
		return e;
	}

	/**
	 * Tests the start node first, then each ancestor in turn, and returns the name of the first
	 * node of the requested kind. Once it reaches a node with no parent it returns an empty string
	 * without testing that node, so an element under no StageNode gets an empty stage name.
	 */
	private String getNodeName(IEndevorNode en, int node) {
		IEndevorNode next = en;
		while(true) {
			
			if(next.getParent() == null) {
				return "";
			}
			
			switch(node) {
				case ENV: 
					if(next instanceof EnvironmentNode ) {
						return next.getNodeName();
					}
					next = next.getParent();
					break;
				case STG: 
					if(next instanceof StageNode ) {
						return next.getNodeName();
					}
					next = next.getParent();
					break;

				case SYS: 
					if(next instanceof SystemNode ) {
						return next.getNodeName();
					}
					next = next.getParent();
					break;			
				
				case SUB: 
					if(next instanceof SubSystemNode ) {
						return next.getNodeName();
					}
					next = next.getParent();
					break;
			}
		}
	}

	private void saveFile(Element e, IFile name) {
		try {
			// Each file costs at least one second, so a project with 20 local files takes 20
			// seconds or more; delete forces removal and reports no progress.
			Thread.sleep(1000);
			name.delete(true,null);
		} catch (InterruptedException e1) {
			
			UIPlugin.logError(e1);
			// The interrupt flag is restored so the check in run sees it and stops; a
			// CoreException is only logged, and the loop carries on.
			Thread.currentThread().interrupt();
			return;
		} catch (CoreException e2) {
			UIPlugin.logError(e2);
		}		
	}

}
