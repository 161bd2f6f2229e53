package com.ca.endevor.ui.views.providers;

import com.ca.endevor.element.Stage;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.EndevorNode;
import com.ca.endevor.model.EnvironmentNode;
import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.RootNode;
import com.ca.endevor.model.StageNode;
import com.ca.endevor.model.SubSystemNode;
import com.ca.endevor.model.SystemNode;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.views.ElementTreeView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * The ContentProvider class for the ElementTreeView hierarchy tree.
 */
public class ElementTreeViewContentProvider implements ITreeContentProvider, PropertyChangeListener {
	/**
	 * Set only in inputChanged; propertyChange relies on inputChanged having run first.
	 */
	private TreeViewer viewer = null;
	private IEndevorNode root = null;
	private ElementTreeView elementTreeViewToNotify;

	/**
	 * Registers with CurrentProject at construction; dispose must be called to unregister.
	 */
	public ElementTreeViewContentProvider(ElementTreeView elementTreeView) {
		elementTreeViewToNotify = elementTreeView;

		// Register for changes to the current project
		CurrentProject.getInstance().addPropertyChangeListener(this);
	}

	/**
	 * Retrieves the child object of the supplied object.
	 * 
	 * @param parentElement the element whose children are being retrieved
	 * @return null if the supplied object is not a recognised object, else the actual array of children
	 */
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof IEndevorNode) {
			return ((IEndevorNode) parentElement).getChildren().toArray();
		}

		return null;
	}

	/**
	 * Retrieves the parent of the supplied object.
	 * 
	 * @param element the element who's parent is being sought
	 * @return null if there are no parents either because there is none or the supplied object is not a recognised
	 * endevor node
	 */
	public Object getParent(Object element) {
		if (element instanceof IEndevorNode) {
			return ((IEndevorNode) element).getParent();
		}

		return null;
	}

	/**
	 * Determines if the supplied object has any children or not
	 * 
	 * @param element the element whose children are requested
	 * @return true if the supplied object has any child objects, or false if it does not.
	 */
	public boolean hasChildren(Object element) {
		if (element instanceof IEndevorNode) {
			return ((IEndevorNode) element).hasChildren();
		}
		return false;
	}

	/**
	 * This is the initial point in the tree where JFace wants a list of the available nodes to display. In this
	 * instance it is always a specific Project that is selected.
	 * 
	 * @return the list of nodes to display
	 */
	public Object[] getElements(Object inputElement) {
		// Only IProject input produces content; any other input yields null. The input is cast to
		// Project, so it must be one.
		if (inputElement instanceof IProject) {
			Project prj = (Project) inputElement;

			// Fill out the IEndevorNode hierarchy now so that it is available for display
			LinkedList<ElementViewElement> list = ((Project) inputElement).fetchMapElementsList();
			Connection source = ConnectionList.getInstance().getConnection(prj.getConnection());
			EndevorNode node = (EndevorNode) getInitalInput(list, source);

			// The top-level items are the children of the shared root built by getInitalInput,
			// which are the system nodes.
			return node.getChildren().toArray();
		}
		return null;
	}

	/**
	 * Frees up allocated resources. Is also the opportunity to remove any listeners that have been attached.
	 */
	public void dispose() {
		CurrentProject.getInstance().removePropertyChangeListener(this);
	}

	/**
	 * The input has changed because of new list viewer or domain model. Must attach listeners for change events.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Inputs are expected to be Project or null. The listener moves from the old project to
		// the new one, so only the current input's events reach propertyChange.
		this.viewer = (TreeViewer) viewer;
		if (oldInput != null) {
			Project old = (Project) oldInput;
			old.removePropertyChangeListener(this);
		}

		if (newInput != null) {
			Project newP = (Project) newInput;
			newP.addPropertyChangeListener(this);

			if (elementTreeViewToNotify != null) {
				elementTreeViewToNotify.reDrawRequestedElementsDetails(newP);
			}
		}
	}

	protected void removeListenerFrom(IEndevorNode node) {
		Iterator<IEndevorNode> iterator = node.getChildren().iterator();
		while (iterator.hasNext()) {
			IEndevorNode aNode = iterator.next();
			removeListenerFrom(aNode);
		}
	}

	protected void addListenerTo(IEndevorNode node) {
		Iterator<IEndevorNode> iterator = node.getChildren().iterator();
		while (iterator.hasNext()) {
			IEndevorNode aNode = iterator.next();
			addListenerTo(aNode);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Any event carrying a Project as its new value redraws the details view, whatever its
		// property name, before the property-specific handling below.
		if (event.getNewValue() instanceof Project) {
			elementTreeViewToNotify.reDrawRequestedElementsDetails((Project) event.getNewValue());
		}
		if (event.getPropertyName().equals("searchProjectViews")) {
			Project newProject = (Project) event.getNewValue();
			if (newProject == null) {
				// A null project clears the tree and returns without rebuilding.
				viewer.setInput(newProject);

				viewer.refresh();
				return;
			}
			Connection source = ConnectionList.getInstance().getConnection(newProject.getConnection());

			// The rebuild repopulates the shared root in place before the viewer is given the new
			// input.
			getInitalInput(newProject.fetchMapElementsList(), source);
			viewer.setInput(newProject);
			// Expands four levels deep from the systems, so the stage level and its elements
			// become reachable without manual expansion.
			viewer.expandToLevel(4);
		}
		// Rebuilds in place without calling setInput. The refresh runs even when the new value is
		// null.
		if (event.getPropertyName().equals("map")) {
			Project newProject = (Project) event.getNewValue();

			if (newProject != null) {
				Connection source = ConnectionList.getInstance().getConnection(newProject.getConnection());
				getInitalInput(newProject.fetchMapElementsList(), source);
				viewer.expandToLevel(4);
			}
			viewer.refresh();
		}

	}

	/**
	 * Rebuilds the node hierarchy (system, subsystem, environment, stage, element) from the supplied element list.
	 * 
	 * @param list the elements to place in the tree
	 * @param source the connection used to look up environments and types
	 * @return the root node of the hierarchy
	 */
	public IEndevorNode getInitalInput(LinkedList<ElementViewElement> list, Connection source) {
		// A null list is treated as empty, so the root is still refreshed and returned, with no
		// children.
		if (list == null) {
			list = new LinkedList<ElementViewElement>();
		}
		// One root instance is created and reused. Every rebuild repopulates it, so the viewer and
		// earlier callers see the new children.
		if (root == null) {
			root = new RootNode();
		}
		root.refresh();

		// These hold the previous row's keys. Grouping relies on the list being ordered by system,
		// subsystem, environment, stage and element. In an unordered list, a key seen earlier is
		// passed to setChild again.
		String saveEnv = null;
		String saveSys = null;
		String saveSub = null;
		String saveEle = null;
		String saveStg = null;

		EnvironmentNode env = null;
		SystemNode sys = null;
		SubSystemNode sub = null;
		ElementNode element = null;
		StageNode stg = null;
		// source must be non-null; it is used even when the list is empty.
		ArrayList<Stage> map = source.getEnvironments();

		for (int i = 0; i < list.size(); i++) {
			ElementViewElement ele = list.get(i);
			// A new system clears every lower key. The next row then opens a new subsystem,
			// environment, stage and element even if their names match the previous row.
			if (((saveSys == null) || (!saveSys.equals(ele.getSys_name())))) {
				saveSys = ele.getSys_name();
				sys = new SystemNode();
				sys.setNodeName(saveSys);
				// Later rows attach under the node returned by setChild, not necessarily the one
				// just built.
				sys = (SystemNode) root.setChild(sys);
				saveStg = null;
				saveEnv = null;
				saveEle = null;
				saveSub = null;
			}
			if (((saveSub == null) || (!saveSub.equals(ele.getSbs_name())))) {
				saveSub = ele.getSbs_name();
				sub = new SubSystemNode();
				sub.setNodeName(saveSub);
				sub = (SubSystemNode) sys.setChild(sub);
				saveStg = null;
				saveEnv = null;
				saveEle = null;
			}
			if (((saveEnv == null) || (!saveEnv.equals(ele.getEnv_name())))) {
				saveEnv = ele.getEnv_name();
				env = new EnvironmentNode();
				env.setNodeName(saveEnv);
				// Sets the environment's index in the connection's environment list. With
				// duplicate names the last match wins; with no match no sequence number is set.
				// For example, environments [A, B, C] and environment B give 1.
				for (int j = 0; j < map.size(); j++) {
					Stage current = map.get(j);
					if (current.getEnvName().equals(ele.getEnv_name())) {
						env.setEnvironmentSequenceNumber(j);
						// The subsystem takes the index of the last environment opened under it.
						sub.setSequenceNum(j);
					}
				}
				env = (EnvironmentNode) sub.setChild(env);
				saveEle = null;
				saveStg = null;
			}
			// Stages are grouped by stage id, not stage name.
			if (((saveStg == null) || (!saveStg.equals(ele.getStg_id())))) {
				saveStg = ele.getStg_id();
				stg = new StageNode();
				stg.setSequenceNum(ele.getStg_seq_num());
				stg.setNodeName(saveStg);
				stg = (StageNode) env.setChild(stg);
				saveEle = null;
			}

			EndevorServiceStub.Type type = source.getType(ele.getType_name(), ele.getEnv_name(), ele.getStg_id(),
					ele.getSys_name());
			String suffix;
			// The suffix is the type's file extension. If the type is not found or has no
			// extension, the type name is used instead. For example, element PROG1 with an
			// extensionless type COBOL becomes "PROG1.COBOL".
			if ((type == null) || (type.getFileExt() == null) || (type.getFileExt().isEmpty())) {
				suffix = ele.getType_name();
			} else {
				suffix = type.getFileExt();
			}
			if (((saveEle == null) || (!saveEle.equals(ele.getFull_element_name() + "." + suffix)))) {
				saveEle = new String(ele.getFull_element_name() + "." + suffix);
				element = new ElementNode();
				element.setNodeName(saveEle);
				element = (ElementNode) stg.setChild(element);
				// The row data is attached after setChild, so it lands on the node that is kept in
				// the tree.
				element.setNodeFromElement(ele);

			}
		}
		root.refreshFinished();
		return root;
	}

	public LinkedList<ElementViewElement> getInitialInput() {

		return new LinkedList<ElementViewElement>();

	}

}
