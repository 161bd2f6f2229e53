package com.ca.endevor.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.eclipse.swt.widgets.Display;

/**
 * Shared model of the element summary view: the summary rows of the last element asked for.
 * Listeners receive a "summary" event, whose source is this model, each time the rows are
 * replaced.
 */
public enum ElementSummaryModel {

	INSTANCE;

	private PropertyChangeSupport pcs = new PropertyChangeSupport(this);
	private UIElementSummary[] summary = null;

	/**
	 * The event fires later on the UI thread, because its listeners update tables.
	 */
	public void setSummary(UIElementSummary[] summary) {
		this.summary = summary;
		final UIElementSummary[] rows = summary;
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				pcs.firePropertyChange("summary", null, rows); //$NON-NLS-1$
			}
		});
	}

	public UIElementSummary[] getSummary() {
		return summary;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(listener);
	}
}
