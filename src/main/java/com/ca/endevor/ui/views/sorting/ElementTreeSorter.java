package com.ca.endevor.ui.views.sorting;

import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.EndevorNode;
import com.ca.endevor.model.EnvironmentNode;
import com.ca.endevor.model.LocalProjectNode;
import com.ca.endevor.model.RepositoryStageNode;
import com.ca.endevor.model.StageNode;
import com.ca.endevor.model.SubSystemNode;
import com.ca.endevor.model.SystemNode;

import org.eclipse.jface.viewers.ContentViewer;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * This class allows sorting on Endevor tree
 *
 * to use: this.setSorter(new ElementTreeSorter());
 */
public class ElementTreeSorter extends ViewerSorter {	
	
	/**
	 * Returns the tree level of the node, used to order nodes of different kinds
	 */
	@Override
	public int category(Object element) {
		// Unmatched elements get level 0, the same as LocalProjectNode. The checks run in order,
		// so a later match overwrites an earlier one.
		int level = 0;
		if (element instanceof LocalProjectNode) level = 0;
		if (element instanceof SystemNode) level = 1;
		if (element instanceof SubSystemNode) level = 2;
		if (element instanceof EnvironmentNode) level = 3;
		if (element instanceof StageNode) level = 4;
		if (element instanceof RepositoryStageNode) level = 4;
		if (element instanceof ElementNode) level = 5;
		return level;
	}	
	
	/**
	 * Automatically called to compare
	 */
	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {	 
	    // decide by categories first
		if(!(e1 instanceof EndevorNode)) return 0;
		// Categories are 0..5, so the difference cannot overflow. SystemNode (1) against
		// ElementNode (5) gives -4, so systems come first.
		int cat1 = category(e1);
		int cat2 = category(e2);
		if (cat1 != cat2) return cat1 - cat2;
	    
	    // if categories are the same, decide on the text
	    String nodeName1 = ((EndevorNode)e1).getNodeName();
		String nodeName2 = ((EndevorNode)e2).getNodeName();
	    // When the viewer has an ILabelProvider, its text replaces the node name, so order follows
	    // what the tree shows.
	    if (viewer != null && viewer instanceof ContentViewer) {
	        IBaseLabelProvider prov = ((ContentViewer) viewer).getLabelProvider();
	        if(prov instanceof ILabelProvider) {
	       		ILabelProvider lprov = (ILabelProvider) prov;
	        	nodeName1 = lprov.getText(e1);
	       		nodeName2 = lprov.getText(e2);
	        }else{
	    	    nodeName1 = ((EndevorNode)e1).getNodeName();
	    		nodeName2 = ((EndevorNode)e2).getNodeName();
	        }
	    }else{
    	    nodeName1 = ((EndevorNode)e1).getNodeName();
			nodeName2 = ((EndevorNode)e2).getNodeName();
	    }
	    // Null names become empty strings so the final compareTo cannot throw. The text comparison
	    // is case-sensitive.
	    if (nodeName1 == null) nodeName1 = ""; //$NON-NLS-1$
	    if (nodeName2 == null) nodeName2 = ""; //$NON-NLS-1$
	
	    // If they belong to the same category, make a secondary decision by the sequence number for envs, stages and subsystem nodes
	    if(e1 instanceof EnvironmentNode && e2 instanceof EnvironmentNode)
	    	return ((EnvironmentNode)e1).getEnvironmentSequenceNumber() - ((EnvironmentNode)e2).getEnvironmentSequenceNumber();
	    // Same-type environments (above) and subsystems (below) order only by sequence number and
	    // ignore names. Stages do the same unless either one holds Integer.MIN_VALUE, which sends
	    // them to name order.
	    if(e1 instanceof StageNode && e2 instanceof StageNode && ((StageNode)e1).getSequenceNum()!= Integer.MIN_VALUE  
	    		&& ((StageNode)e2).getSequenceNum()!= Integer.MIN_VALUE )
	    	return ((StageNode)e1).getSequenceNum() - ((StageNode)e2).getSequenceNum();

	    
	    if(e1 instanceof SubSystemNode && e2 instanceof SubSystemNode)
	    	return ((SubSystemNode)e1).getSequenceNum() - ((SubSystemNode)e2).getSequenceNum();
	    
	 
	    // If they belong to the same category, decide by text
	    return nodeName1.compareTo(nodeName2);
	}

}
