/*
 * Chooses the icon and label for each node in the Endevor map tree. getImage tests the node's type
 * in a fixed order and returns a plugin image for the first match. getText returns the node's name
 * for any IEndevorNode.
 */
package com.ca.endevor.ui.views.providers;

import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.EnvironmentNode;
import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.model.IProjectNode;
import com.ca.endevor.model.LocalElementNode;
import com.ca.endevor.model.LocalProjectNode;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.model.StageNode;
import com.ca.endevor.model.SubSystemNode;
import com.ca.endevor.model.SystemNode;
import com.ca.endevor.model.VersionNode;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class EndevorMapLabelProvider extends LabelProvider {
	public Image getImage(Object element) {

		// The instanceof checks run in this order, so an object matching several of these types
		// gets the image of the earliest matching check.
		if (element instanceof EnvironmentNode) {
			return UIPlugin.getDefault().getImage("small/environment.png"); //$NON-NLS-1$
		}
		
		// Project nodes get one of three icons. A node with children gets the full icon. A
		// childless node gets the entry-stage-empty icon when a project registered under its name
		// has at least one map element, and otherwise the empty icon.
		if (element instanceof IProjectNode) {
			IEndevorNode node = (IEndevorNode) element;
			

			
			if (node.hasChildren()) {
				return UIPlugin.getDefault().getImage("small/projectFull.png"); //$NON-NLS-1$
			}
			// The project is looked up by the node's display name, so a node whose name matches no
			// registered project falls through to the empty icon.
			Project prj = (Project) ProjectList.getInstance().getProject(node.getNodeName()); 
			if(prj!=null){
			if(prj.fetchMapElementsList().size()>0)
			{
				return UIPlugin.getDefault().getImage("small/projectEntryStgEmpty.png"); //$NON-NLS-1$
			}
			}
			return UIPlugin.getDefault().getImage("small/projectEmpty.png"); //$NON-NLS-1$
		}
		if (element instanceof LocalProjectNode) {
			IEndevorNode node = (IEndevorNode) element;
			if (node.hasChildren()) {
				return UIPlugin.getDefault().getImage("small/project_loc_file.png"); //$NON-NLS-1$
			}
			return UIPlugin.getDefault().getImage("small/project_loc.png"); //$NON-NLS-1$
		}
		if (element instanceof SystemNode) {
			return UIPlugin.getDefault().getImage("small/system.png"); //$NON-NLS-1$
		}
		if (element instanceof SubSystemNode) {
			return UIPlugin.getDefault().getImage("small/subsystem.png"); //$NON-NLS-1$
		}
		if (element instanceof ElementNode) {
			ElementNode ele = (ElementNode) element;
			// Element nodes reuse the decoration image of their underlying element, the same image
			// the element table shows in column 3.
			return ele.getElementFromNode().getElement_name_decor_Image();
		}
		if (element instanceof LocalElementNode) {
			return UIPlugin.getDefault().getImage("small/element.png"); //$NON-NLS-1$
		}
		if (element instanceof StageNode) {
			return UIPlugin.getDefault().getImage("small/stage_b.png"); //$NON-NLS-1$
		}
		if (element instanceof VersionNode) {
			return UIPlugin.getDefault().getImage("small/element.png"); //$NON-NLS-1$
		}
		// Any node type not handled above ends in a RuntimeException that names its class.
		throw unknownElement(element);
	}

	public String getText(Object element) {
		// Both branches return the node name. Objects that are not IEndevorNode are labelled
		// "unknown".
		if (element instanceof IProjectNode) {
			return ((IEndevorNode) element).getNodeName();
		} else if (element instanceof IEndevorNode) {
			return ((IEndevorNode) element).getNodeName();
		} else
			return "unknown"; //$NON-NLS-1$
	}

	protected RuntimeException unknownElement(Object element) {
		return new RuntimeException("Unknown type of element in tree of type " + element.getClass().getName());
	}

}
