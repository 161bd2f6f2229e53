/*
 * Marks a compared element as merged. It records in the listing entry the hash of the comparison
 * file, along with the element's version and last-level time taken from the element view entry. It
 * then lets the entry update itself and refreshes the current project's element view.
 */
package com.ca.endevor.ui.actions;

import com.ca.endevor.core.utils.FileUtils;
import com.ca.endevor.element.ListingMapperEntry;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.Project;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class MarkAsMergedAction extends Action {
	private ListingMapperEntry entry;
	private File compFile;
	private ElementViewElement element;

	public MarkAsMergedAction(String text, ImageDescriptor imageDescriptor, ListingMapperEntry entry, File compFile,
			ElementViewElement element) {
		super(text, imageDescriptor);
		this.entry = entry;
		this.compFile = compFile;
		this.element = element;
	}

	public void run() {
		Project endevorProject = (Project)CurrentProject.getInstance().getCurrent();
		if (entry != null) {
			String remoteVVLL = element.getElm_vvll();
			String remoteUpdTime = element.getElm_last_ll_time();
			try {
				// If the comparison file cannot be read, the stack trace is printed and the entry
				// is left unchanged.
				Integer remoteHashCode = FileUtils.getFileHashCode(this.compFile);
				entry.setHashCode(remoteHashCode);
			}
			catch (IOException e) {				
				e.printStackTrace();
				return;
			}
			entry.setElementVer(remoteVVLL);
			entry.setLastLevelTime(remoteUpdTime);
			entry.updateIfSynchronized();
			endevorProject.refreshElementsInProjectView();
		}
	}
}
