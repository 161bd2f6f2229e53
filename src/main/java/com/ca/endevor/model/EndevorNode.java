/*
 * Base tree node for the model: each node has a name, an optional parent and a lazily created
 * ordered child list, and it also serves as an Eclipse property source and adaptable. Nodes count
 * as equal when they have the same runtime class and the same name, and that equality decides how
 * children are merged, replaced and removed. A refresh runs in three steps: refresh() marks the
 * whole subtree, setChild() with each fetched node unmarks the matching existing child, and
 * refreshFinished() then drops every child still marked, at every depth.
 */
package com.ca.endevor.model;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IContributorResourceAdapter;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Used as a base class for several classes defined in this package.
 */
public abstract class EndevorNode implements IEndevorNode,
		IPropertySource, IAdaptable {
	
	private final static Logger logger = Logger.getLogger(EndevorNode.class);
	protected String nodeName = null;
	/**
	 * Created on the first getChildren call; hasChildren reads the field directly, so it never
	 * allocates the list.
	 */
	private LinkedList<IEndevorNode> children = null;
	private EndevorNode parent = null;
	
	/**
	 * True from refresh until refreshed or refreshFinished clears it; a child still true when its
	 * parent runs refreshFinished is removed.
	 */
	private boolean isRefreshing = false;

	/**
	 * Returns the live list, not a copy, so callers that add or remove entries change this node's
	 * children.
	 */
	public LinkedList<IEndevorNode> getChildren() {
		if (logger.isDebugEnabled()) {
			logger.debug(nodeName+" getChildren() - start");
		}

		if (children == null) {
			children = new LinkedList<IEndevorNode>();
		}
		if (logger.isDebugEnabled()) {
			logger.debug(nodeName+" getChildren() children.size="+children.size()+" - end");
		}
		
		return children;
	}

	public IEndevorNode setChild(IEndevorNode child) {
		return setChild(child, false);
	}

	/**
	 * An equal child (same class and name) that is already present is kept: it is unmarked as
	 * refreshed and returned, and the passed node is neither added nor given a parent, so callers
	 * should use the return value.
	 */
	public IEndevorNode setChild(IEndevorNode child, boolean sort) {
		if (logger.isDebugEnabled()) {
			logger.debug("setChild(IEndevorNode) - start curNode=" + nodeName + " child=" + child.getNodeName());
		}

        int index = 0;
		if (hasChildren()) {
            Iterator<IEndevorNode> iChildren = getChildren().iterator();
            while (iChildren.hasNext()) {
                IEndevorNode curNode = iChildren.next();
                if ( curNode.equals(child) ) {
                    curNode.refreshed();
                    if (logger.isDebugEnabled()) {
                    	logger.debug("setChild(IEndevorNode child=" + child + ") - end");
                    }
                    return curNode;
                }
                // index counts existing children whose names sort before the new one; with "A" and
                // "C" present, adding "B" gives index 1, which places it between them when the
                // list is already in order.
                if (sort && curNode.getNodeName().compareTo(child.getNodeName()) < 0)
                    index++;
            } // while children
		}
		// Only a newly added child gets its parent set; a merged duplicate never reaches this
		// line.
		child.setParent(this);
		if (sort)
            getChildren().add(index, child);
		else
		    getChildren().add(child);

		if (logger.isDebugEnabled()) {
			logger.debug("setChild(IEndevorNode child=" + child + ") - end");
		}
		return child;
	}
	
	/** Remove a child from the list, typically when refreshing a list
	 * 
	 * @param prj
	 */
	public void removeChild(Project prj) {
		if (logger.isDebugEnabled()) {
			logger.debug("removeChild(Project) - start");
		}

		// Compares the project's name with child node names whatever the child's class, and
		// removes only the first match; getChildren() in the loop condition makes sure the list
		// exists before children.get runs.
		for ( int i=0; i < getChildren().size(); i++) {
			IEndevorNode oldChild = children.get(i);
			if (oldChild.getNodeName().equals(prj.getName())) {
				children.remove(i); 
				break;
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("removeChild(Project prj=" + prj + ") - end");
		}
	}
	
	/** Remove a child from the list, typically when refreshing a list
	 * 
	 * @param child
	 */
	private void removeChild(IEndevorNode child) {
		if (logger.isDebugEnabled()) {
			logger.debug("removeChild(IEndevorNode) - start");
		}

		removeChild(child.getNodeName());
		
		if (logger.isDebugEnabled()) {
			logger.debug("removeChild(IEndevorNode child=" + child + ") - end");
		}
	}
	
	/** Remove a child from the list, typically when refreshing a list
	 * 
	 * @param childName
	 */
	public void removeChild(String childName) {
		if (logger.isDebugEnabled()) {
			logger.debug("removeChild(String) - start");
		}

		// Removes only the first child with this name; when nothing matches, the list is
		// unchanged.
		for ( int i=0; i < getChildren().size(); i++) {
			IEndevorNode oldChild = children.get(i);
			if (oldChild.getNodeName().equals(childName)) {
				children.remove(i); 
				break;
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("removeChild(String child=" + childName + ") - end");
		}
	}

	/* This method replaces the matching child of the method parameter.
	 * This is used to replace incomplete objects in the application 
	 * with complete objects retrieved from a Refresh or Retrieve command
	 */
	public void replaceChild(IEndevorNode child) {
		if (logger.isDebugEnabled()) {
			logger.debug("replaceChild(IEndevorNode) - start");
		}

		// The replacement takes the old child's position, so order is kept; when no equal child
		// exists, nothing is added.
		for ( int i=0; i < getChildren().size(); i++) {
			IEndevorNode oldChild = children.get(i);
			if (oldChild.equals(child)) {
				children.remove(i); 
				children.add(i, child);
 				child.setParent(this);
				break;
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("replaceChild(IEndevorNode child=" + child + ") - end");
		}
	}

	public IEndevorNode getParent() {
		if (logger.isDebugEnabled()) {
			logger.debug("getParent() - start");
		}

		IEndevorNode result = parent;
		if (logger.isDebugEnabled() && result != null) {
			logger.debug("getParent() -  : IEndevorNode result=" + result.getNodeName());
		}
		if (logger.isDebugEnabled()) {
			logger.debug("getParent() - end");
		}
		return result;
	}
	
	public void setParent(EndevorNode parent) {
		if (logger.isDebugEnabled()) {
			logger.debug("setParent(EndevorNode) - start");
		}

		this.parent = parent;
		if (logger.isDebugEnabled()) {
			logger.debug("setParent(EndevorNode parent=" + parent + ") - end");
		}
	}

	public String getNodeName() {
		return nodeName;
	}

	/**
	 * Uses exact class equality rather than instanceof, so nodes of different subclasses with the
	 * same name are never equal; two null names count as equal.
	 */
	public boolean equals(Object object) {
		if (object != null && object instanceof EndevorNode && 
				this.getClass().equals(object.getClass())) {
			EndevorNode node = (EndevorNode) object;
			if (nodeName == null && node.getNodeName() == null ||
					nodeName != null && nodeName.equals(node.getNodeName()))
				return true;
		}
	    return false;
	}

	public void setNodeName(String nodeName) {
		if (logger.isDebugEnabled()) {
			logger.debug("setNodeName(String) - start");
		}

		this.nodeName = nodeName;
		if (logger.isDebugEnabled()) {
			logger.debug("setNodeName(String nodeName=" + nodeName + ") - end");
		}
	}

	public boolean hasChildren() {
		if (logger.isDebugEnabled()) {
			logger.debug("hasChildren() - start");
		}
		boolean hasChildren = false;
		if (children != null && children.size() > 0)
			hasChildren = true;
		if (logger.isDebugEnabled()) {
			logger.debug(nodeName+" hasChildren()="+hasChildren+" - end");
		}

		return hasChildren;
	}
	
	public boolean isChild() {
		if (logger.isDebugEnabled()) {
			logger.debug("isChild() - start");
		}

		// A node counts as a child once setParent has given it a non-null parent.
		boolean hasParent = (parent != null);
		if (logger.isDebugEnabled()) {
			logger.debug("isChild() - end");
		}
		return hasParent;
	}

	public void refresh() {
		if (logger.isDebugEnabled()) {
			logger.debug(nodeName+" refresh() - start");
		}

		// Mark as being refreshed, to detect later on what must be removed
		isRefreshing = true;
		
		// The mark spreads through the whole subtree, so refreshFinished can prune stale nodes at
		// any depth.
		if (hasChildren()) {
			Iterator<IEndevorNode> iChildren = getChildren().iterator();
			while (iChildren.hasNext()) {
				IEndevorNode child = iChildren.next();
				child.refresh();
			}
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug(nodeName+" refresh() - end");
		}		
	}
	public boolean isRefreshing() {
		return isRefreshing;
	}
	/** Mark this node, only is not a list. Done by setChild */
	public void refreshed() {
		isRefreshing = false;
		if (logger.isDebugEnabled()) {
			logger.debug(nodeName+" refreshed() - end");
		}
	}
	/** Remove all nodes still marked as isrefreshing in the children and below */
	public void refreshFinished() {
		if (logger.isDebugEnabled()) {
			logger.debug(nodeName+" refreshFinished() - start");
		}		
		
		// Clears its own mark first; only this node's children are judged for removal here.
		isRefreshing = false;
		if (hasChildren()) {
            Iterator<IEndevorNode> iChildren = getChildren().iterator();
            while (iChildren.hasNext()) {
                IEndevorNode curNode = iChildren.next();
                if (curNode.isRefreshing()) {
                    this.removeChild(curNode);
                    // Removing during iteration would invalidate the iterator, so iteration
                    // restarts from the head; children visited earlier get refreshFinished again,
                    // which only repeats work.
                    iChildren = getChildren().iterator(); // Restart the iteration
                } else {
                    curNode.refreshFinished();
                }
            } // while children
        }
		if (logger.isDebugEnabled()) {
			logger.debug(nodeName+" refreshFinished() - end");
		}
	}
	
	
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.views.properties.IPropertySource#getEditableValue()
     */
    public Object getEditableValue() {
        return null;
    }

    /**
     * Starts empty, so getPropertyDescriptors returns an empty array until descriptors are added.
     */
    protected Vector<IPropertyDescriptor> m_descriptors = new Vector<IPropertyDescriptor>();
    
    public static final String C_INFO = "Info"; //$NON-NLS-1$

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.views.properties.IPropertySource#getPropertyDescriptors()
     */
    public IPropertyDescriptor[] getPropertyDescriptors() {
        // Copies into a new array on each call, so callers cannot change the descriptor list
        // through the result.
        return (IPropertyDescriptor[]) m_descriptors.toArray(new IPropertyDescriptor[m_descriptors.size()]);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.views.properties.IPropertySource#getPropertyValue(java.lang.Object)
     */
    public Object getPropertyValue(Object id) {
    	// Base nodes report no property values and no editable value.
    	return null;
    }


    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.views.properties.IPropertySource#isPropertySet(java.lang.Object)
     */
    public boolean isPropertySet(Object id) {
    	return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.views.properties.IPropertySource#resetPropertyValue(java.lang.Object)
     */
    public void resetPropertyValue(Object id) {
    	
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.views.properties.IPropertySource#setPropertyValue(java.lang.Object, java.lang.Object)
     */
    public void setPropertyValue(Object id, Object value) {
    	
    }
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class adapter) {
		// Only a subclass that itself implements IContributorResourceAdapter adapts to it; any
		// other request yields null.
		if (adapter == IContributorResourceAdapter.class && this instanceof IContributorResourceAdapter) {
			return this;
		}
		return null;
	}
}
