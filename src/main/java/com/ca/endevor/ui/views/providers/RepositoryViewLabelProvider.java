/*
 * Picks the icon and text for each node of the repository tree. getImage tests the node types in a
 * fixed order and the first match wins, so a node that fits several types gets the earliest one;
 * stage nodes choose between two images by their entry flag. Any other type makes getImage throw a
 * RuntimeException, while getText returns the node name for any IEndevorNode and "unknown" for
 * anything else.
 */
package com.ca.endevor.ui.views.providers;

import com.ca.endevor.model.EnvironmentNode;
import com.ca.endevor.model.IElementNode;
import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.model.RepositoryNode;
import com.ca.endevor.model.RepositoryStageNode;
import com.ca.endevor.model.StageNode;
import com.ca.endevor.model.SubSystemNode;
import com.ca.endevor.model.SystemNode;
import com.ca.endevor.model.VersionNode;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class RepositoryViewLabelProvider extends LabelProvider {
				
		public RepositoryViewLabelProvider(){
			
		}

		public Image getImage(Object element) {
			if(element instanceof RepositoryNode){
				return UIPlugin.getDefault().getImage("small/repository.png");
			} else if(element instanceof EnvironmentNode) {
	   			return UIPlugin.getDefault().getImage("small/environment.png");
			} else if(element instanceof SystemNode) {
	   			return UIPlugin.getDefault().getImage("small/system.png");
			} else if(element instanceof SubSystemNode) {
	   			return UIPlugin.getDefault().getImage("small/subsystem.png");
			} else if(element instanceof IElementNode) {
	   			return UIPlugin.getDefault().getImage("small/element.png");
			} else if(element instanceof RepositoryStageNode) {
				RepositoryStageNode stg = (RepositoryStageNode)element;
				// Entry stages get the stage_a image and all other repository stages get stage_b.
				if(stg.isEntry()){
					return UIPlugin.getDefault().getImage("small/stage_a.png");
				}
				else{
					return UIPlugin.getDefault().getImage("small/stage_b.png");	
				}
			} 
			else if(element instanceof StageNode){
	   			return UIPlugin.getDefault().getImage("small/element.png");
			} 
			else if(element instanceof VersionNode) {
	   			return UIPlugin.getDefault().getImage("small/element.png");
			} else{
				// Throws rather than returning no image, so each new node type needs its own
				// branch above.
				throw unknownElement(element);
			}		 
		}
		public String getText(Object element) {
			if(element instanceof IEndevorNode){
				return((IEndevorNode)element).getNodeName();
			}else{
				return "unknown";
			}
		}	
		protected RuntimeException unknownElement(Object element) {
			// Includes the class name of the element; a null element has already failed every
			// instanceof test and reaches getClass here, which throws NullPointerException
			// instead.
			return new RuntimeException("Unknown type of element in tree of type " + element.getClass().getName()); 
		}
}
