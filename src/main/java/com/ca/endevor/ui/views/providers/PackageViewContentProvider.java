package com.ca.endevor.ui.views.providers;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.model.PackageViewElement;
import com.ca.endevor.ui.views.PackageViewColumns;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;

/**
 * Table content provider for the packages of a Connection. It also listens on the controller
 * singleton so that model events reach the table.
 */
public class PackageViewContentProvider implements
		IStructuredContentProvider, PropertyChangeListener {

	private TableViewer viewer = null;
	private BlinkingThread blinkingThread = null;

	public PackageViewContentProvider () {	
		PackageViewController.getInstance().addPropertyChangeListener(this);
	}

	public void dispose() {
		PackageViewController.getInstance().removePropertyChangeListener(this);
	}

	/**
	 * Must be called on the UI thread, because Display.getCurrent() is null anywhere else. The
	 * first tick waits changeInterval ms, and later ticks are 200 ms apart.
	 */
	public void scheduleColorChange(int startIndex, int changeInterval) {
		
		if (this.blinkingThread != null) {
			Display.getCurrent().timerExec(-1, this.blinkingThread);
		}
		this.blinkingThread = new BlinkingThread(this, startIndex, 200); 
		Display.getCurrent().timerExec(changeInterval, this.blinkingThread);
		
	}
	
	public void propertyChange(PropertyChangeEvent event) {

    	//	Bind data from model to viewer
    	if (event.getPropertyName().equals("packages")){
    		Connection conn = (Connection) event.getNewValue();
    		viewer.setInput(conn);
    	}

    	//	Record executing package for further blinking processing
		if (event.getPropertyName().equals("executing")) {
			// For "executing", the old value carries the Connection and the new value carries the
			// package.
			Connection conn = (Connection) event.getOldValue();
			PackageViewElement pve = (PackageViewElement) event.getNewValue();
			// Only the first executing package starts the blink timer. Later packages join the
			// running cycle, because each tick rereads the whole executing list.
			if (!conn.isAnyPackageExecuting()) {
				conn.addExecutingPackage(pve);
				this.scheduleColorChange(0, 200);
			}	else {
				conn.addExecutingPackage(pve);	
			}
		}

		//	Force viewer to update specific packages only
    	if (event.getPropertyName().equals("updatePackages")){
    		PackageViewElement[] packages = (PackageViewElement[]) event.getNewValue();
    		viewer.update(packages, null);
    	}
    	
		// Refresh viewer
		viewer.refresh();
		// A package read again is a new object equal to the old one, so the viewer keeps it
		// selected without telling the workbench; the package commands' enablement would go on
		// testing the old object. Passing the selection on again hands them the new one.
		viewer.setSelection(viewer.getSelection());

	}

	@Override
	public Object[] getElements(Object inputElement) {
		ArrayList<PackageViewElement> list = null;
		if (inputElement instanceof Connection) {
			Connection conn = (Connection) inputElement;
			list = conn.getPackageList().getPackages();			
		}
		// Input that is not a Connection, or a null list, gives an empty array rather than null.
		if (list == null)
			list = new ArrayList<PackageViewElement>();
		return list.toArray();
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		this.viewer = (TableViewer) viewer;
	}


	class BlinkingThread implements Runnable {

		PackageViewContentProvider provider = null;
		private int startIndex;
		private int changeInterval;

		public BlinkingThread(PackageViewContentProvider contentProvider,
				int startIndex, int changeInterval) {
			this.provider = contentProvider;
			this.startIndex = startIndex;
			this.changeInterval = changeInterval;
		}

		/**
		 * Once no package is executing, the run does not reschedule, so the blinking stops.
		 */
		public void run() {
			
			// Get model
			final Object[] elements = getColorChangingElements();

			// Wrap the blink color index around
			if (this.startIndex > PackageViewColumns.NUMBER_OF_BLINK_COLORS - 1) {
				this.startIndex = 0;
			}

			// Asynchronous fire off repaint of viewer elements (packages)
			if (elements.length > 0) {
			    // Set before the async update so that the repaint uses this color index.
			    PackageViewColumns.blinkingIndex =  this.startIndex;
			    Display.getDefault().asyncExec(
			      new Runnable() {
			        public void run() {
						viewer.update(elements, null);
			        }
			      }
			    );
			    // The next tick uses index + 1. An index past the last color wraps to 0 at the
			    // start of the next run.
			    provider.scheduleColorChange(this.startIndex + 1, this.changeInterval);
			}
		}

		private Object[] getColorChangingElements() {
			Connection conn = PackageViewController.getInstance().getConnection();
			return conn.getExecutingPackages().toArray();
		}

	}

}
