/*
 * Toggles the first filter of the component view each time the action runs; init keeps the view
 * only when it is a ComponentView.
 */
package com.ca.endevor.ui.actions;

import com.ca.endevor.ui.views.ComponentView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class ComponentInputFilterAction implements IViewActionDelegate {
	
	ComponentView compView;
	/**
	 * Starts true, so the first run switches filter 1 off and the next run switches it back on;
	 * the value is never read back from the view.
	 */
	boolean active = true;
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IViewActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action)
	{
		// Flipped before it is passed, so the view receives the new state.
		active = !active;
		compView.setFilterActive(1,active);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {

	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
	 */
	public void init(IViewPart view) {
		
		// Any other view type leaves compView unset.
		if(view instanceof ComponentView)
			compView = (ComponentView) view;
	}
}
