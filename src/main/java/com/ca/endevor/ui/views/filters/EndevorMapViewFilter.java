/*
 * Decides which nodes of a map tree are shown by matching each node's name against
 * regular-expression patterns held by a Project. A ProjectNode, and any child of one, always
 * shows. Otherwise the Project is taken from the parent element and kept in a field, so later
 * calls for deeper nodes reuse the last Project seen. filtersValidated reads the same field.
 */
package com.ca.endevor.ui.views.filters;

import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.EnvironmentNode;
import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectNode;
import com.ca.endevor.model.StageNode;
import com.ca.endevor.model.SubSystemNode;
import com.ca.endevor.model.SystemNode;

import java.util.regex.Matcher;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class EndevorMapViewFilter extends ViewerFilter {
    /**
     * The last Project seen as a parent in select. It is null until then, and while it is null
     * every node below project level is hidden.
     */
    private Project filter  = null;
    Matcher match = null;
    
	public EndevorMapViewFilter() {
	}

	public boolean select(Viewer viewer, Object parentElement, Object element) {
	    boolean select = false;
	    
        // These two checks come first, so project-level nodes pass even before any Project pattern
        // is known.
        if (parentElement instanceof ProjectNode) {
        	return true;
        }
        
        if (element instanceof ProjectNode) {
        	return true;
        }
        
        if (parentElement instanceof Project) {
            filter = (Project)parentElement;
        }
       
        if (filter == null) {
        	return false;
        }
        
        if (!(element instanceof IEndevorNode)) {
        	return false;
        }
	
        // All six patterns must be set; otherwise every remaining node is hidden.
        if ((filter.getEnvPattern() == null) || (filter.getSysPattern() == null) ||
            (filter.getSubPattern() == null) || (filter.getElePattern() == null) ||
        	(filter.getTypPattern() == null) || (filter.getStgPattern() == null)) {
        	return false;
        }
        IEndevorNode node = (IEndevorNode)element;
	
        // matches() requires the whole name to fit. Example: an environment pattern "DEV.*" passes
        // "DEV1" but not "XDEV". A node is tested once for each node type it is an instance of and
        // fails on the first mismatch.
        if (node instanceof EnvironmentNode) {
        	match = filter.getEnvPattern().matcher(node.getNodeName());
        	select = match.matches();
        	if (select == false) {
        		return select;
        	}
        }
        if (node instanceof SystemNode) {
        	match = filter.getSysPattern().matcher(node.getNodeName());
        	select = match.matches();
        	if (select == false) {
        		return select;
        	}
        }
        if (node instanceof SubSystemNode) {
        	match = filter.getSubPattern().matcher(node.getNodeName());
        	select = match.matches();
        	if (select == false) {
        		return select;
        	}
        }

        if (node instanceof ElementNode) {
        	match = filter.getElePattern().matcher(node.getNodeName());
        	select = match.matches();
        	if (select == false) {
        		return select;
        	}
        }
        if (node instanceof StageNode) {
        	match = filter.getStgPattern().matcher(node.getNodeName());
        	select = match.matches();
        	if (select == false) {
        		return select;
        	}
        }
        return true;
	}

	/**
	 * Applies the same six-pattern test as select, against the Project that select last stored, so
	 * select must already have seen a Project parent.
	 */
	public boolean filtersValidated() {
		if ( (filter.getEnvPattern() != null) && (filter.getSysPattern() != null) &&
	            (filter.getSubPattern() != null) && (filter.getElePattern() != null) &&
	        	(filter.getTypPattern() != null) && (filter.getStgPattern() != null)) {
			return true;
		} else {
			return false;
		}
	}
	
}
