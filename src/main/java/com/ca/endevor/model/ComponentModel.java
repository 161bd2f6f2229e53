package com.ca.endevor.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;

import org.eclipse.swt.widgets.Display;

/**
 * Shared model of the component view: the components of the last element listed. Listeners
 * receive a "component" event, whose source is this model, each time the list is replaced.
 */
public enum ComponentModel {

	INSTANCE;

	private PropertyChangeSupport pcs = new PropertyChangeSupport(this);
	private UIComponent[] components = null;
	private ElementViewElement componentSource = null;

	/**
	 * Replaces the components and the element they belong to. A null list gives an empty one. The
	 * event fires later on the UI thread, because its listeners update tables.
	 */
	public void setComponents(List<Component> list, ElementViewElement source) {
		UIComponent[] uiComponents = new UIComponent[(list == null) ? 0 : list.size()];
		for (int i = 0; i < uiComponents.length; i++) {
			uiComponents[i] = new UIComponent(list.get(i));
		}
		components = uiComponents;
		componentSource = source;
		final UIComponent[] rows = uiComponents;
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				pcs.firePropertyChange("component", null, rows); //$NON-NLS-1$
			}
		});
	}

	public UIComponent[] getComponents() {
		return components;
	}

	/**
	 * The element whose components are held, or null before the first list is set.
	 */
	public ElementViewElement getComponentSource() {
		return componentSource;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(listener);
	}
}
