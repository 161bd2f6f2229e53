package com.ca.endevor.ui.views.filters;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.model.ProjectNode;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Optionally hides ElementNodes not signed out to the connection user, or whose CCID differs from
 * the project CCID.
 */
public class ProjectTreeFilter extends ViewerFilter {
	private boolean filterActive = false;
	private boolean filterByUserid = false;
	private boolean filterByCCID = false;
	private String connectionUser = null;
	private String prevConnectionName = "";
	
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {

		boolean result = true;
		// When inactive, everything is shown. When active, the user test runs first, then the CCID
		// test, and an element must pass every enabled test.
		if (filterActive) {
			// filter if active
			if (filterByUserid) {
				result = filterElementByUserid(element);
			}
			//if the element was already filtered out by the previous filter
			if (!result) {
				return result;
			}
			if (filterByCCID) {
				result = filterElementByCCID(element);
			}
			//if the element was already filtered out by the previous filter
			if (!result) {
				return result;
			} 
		}
		return true;
	}

	/**
	 * Filter by userid and return if it should be displayed or not.
	 * @param element The element to check
	 * @return  true if the element be Element and matches the filter or is not Element; otherwise false
	 */
	private boolean filterElementByUserid(Object element) {

		// Runs for every node, not only elements. The node needs a ProjectNode ancestor whose name
		// is in ProjectList.
		ProjectNode projectNode = getProjectNode((IEndevorNode) element);
		IProject project = ProjectList.getInstance().getProject(projectNode.getNodeName());
		String connectionName = project.getConnection();
		// The connection user is looked up again only when the connection name differs from the
		// last one seen.
		if (!connectionName.equals(prevConnectionName)) {
			//cache the user of the connection until the connection changes
			prevConnectionName = connectionName;
			Connection connection = ConnectionList.getInstance().getConnection(connectionName);
			connectionUser = connection.getUserName();
		}
		if (element instanceof ElementNode) {
			ElementNode elementNode = (ElementNode) element;
			String elementSignoutUser = elementNode.getSignout();
			// The comparison is case-sensitive, and a null signout hides the element.
			if (connectionUser.equals(elementSignoutUser))
				return true;
			else
				return false;
		}
		return true;
	}



	/**
	 * Filter by ccid and return if it should be displayed or not.
	 * @param element The element to check
	 * @return  true if the element is not an ElementNode or has the same ccid as the Project;
	 * otherwise false
	 */
	private boolean filterElementByCCID(Object element) {
		if (element instanceof ElementNode) {
			IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
			// Read on each call, so a preference change applies at the next refresh.
			boolean ccidCaseSensitive = store.getBoolean("pref_casesensitive_ccid");
			ProjectNode projectNode = getProjectNode((IEndevorNode)element);
			IProject project = ProjectList.getInstance().getProject(projectNode.getNodeName());
			String pCCID = project.getCCID();
			ElementNode elementNode = (ElementNode)element;
			String elementCCID = elementNode.getCCID();
			return compareCCID(ccidCaseSensitive,pCCID,elementCCID);
		}
		return true;
	}

	/**
	 * Compare two ccid 
	 * @param casesensitive the flag of case sensitivity
	 * @param ccid1 the string to compare
	 * @param ccid2 the string to compare with
	 * @return true if strings equal according to casesentivity 
	 */
	private boolean compareCCID(boolean casesensitive, String ccid1, String ccid2) {
		// ccid1 is the project CCID and is dereferenced. A null element CCID gives false.
		if (casesensitive)
			return ccid1.equals(ccid2);
		else
			return ccid1.equalsIgnoreCase(ccid2);
	}
	/**
	 * Set filter active or not
	 * @param activeFlag the flag to indicate if the filter in active
	 */
	public void setActive (boolean activeFlag) {
		// Leaves the user and CCID selections unchanged.
		filterActive=activeFlag;
	}
	/**
	 * Set filter parameters 
	 * @param filterActiveFlag the flag to indicate if the filter in active
	 * @param filterUserid  the flag to indicate if the userid case should be checked
	 * @param filterCCID   the flag to indicate if the ccid case should be checked
	 */
	public void setSelections(boolean filterActiveFlag, boolean filterUserid, boolean filterCCID) {
		this.filterActive = filterActiveFlag;
		this.filterByUserid  = filterUserid;
		this.filterByCCID = filterCCID;
	}
    /**
     * If the node is a ProjectNode, return it, 
     * otherwise traverse the parents until a ProjectNode is found and return it.
     * 
     * @param node  an IEndevorNode
     * @return the ProjectNode or null if it could not be found.
     */
    public ProjectNode getProjectNode(IEndevorNode node)
    {
        ProjectNode projectnode = null;
        // Walks up the parents and returns null if no ProjectNode ancestor exists.
        while(node != null && projectnode == null) {
            if (node instanceof ProjectNode) {
                projectnode = (ProjectNode)node;
            } else {
                node = node.getParent();
            }
        }
        if (node != null)
            projectnode = (ProjectNode)node;
        return projectnode;
    }
}
