/*
 * Refreshes the status of every element file checked out for editing in the current project, as a
 * progress-reporting operation. Files with no mapper entry are skipped. An unsourced entry is
 * linked, where possible, to a project element found by base name and by the type its extension
 * maps to. Other entries are retrieved again so the file's level can be compared with the
 * server's, and their sync state is updated. The project's file map is saved at the end.
 */
package com.ca.endevor.element;

import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.Project;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.IWorkbenchPage;

public class UpdateElementsStatuses implements IRunnableWithProgress {
	/**
	 * Captured once in the constructor, so switching the current project during a run does not
	 * change which files are processed.
	 */
	Project endevorProject;
	/**
	 * Stays null with the no-arg constructor; it is passed on to the retrieve action as is.
	 */
	IWorkbenchPage activePage;

	public UpdateElementsStatuses() {
		endevorProject = (Project) CurrentProject.getInstance().getCurrent();
	}

	public UpdateElementsStatuses(IWorkbenchPage activePage) {
		// Chains to the no-arg constructor so the current project is looked up here as well.
		this();	
		this.activePage = activePage;
	}

	
	public void run(IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
		List<IFile> filesInProject = TempFileManager.getInstance()
				.getFilesForProject(TempFileManager.FILE_TYPE_EDIT,
						endevorProject.getName());
		Iterator<IFile> iterator = filesInProject.iterator();
		monitor.beginTask(
				Messages.UpdateElementsStatuses_RetrievingElements,
				filesInProject.size());
		// Cancellation only stops the loop; the file map below is still saved, which keeps any
		// links already made.
		while (iterator.hasNext() && !monitor.isCanceled()) {
			IFile file = iterator.next();
			ListingMapperEntry listingMapperEntry = TempFileManager
					.getInstance().getListingMapperEntry(file);
			if (listingMapperEntry == null) {
				// only update files that map to listingMapperEntries
				continue;
			}
			ElementViewElement ele = listingMapperEntry.getElement();
			if (listingMapperEntry.isUnsourced()) {
				// unsourced entry: try to link the file to a matching element of the project,
				// looked up by the type that the file extension stands for
				ElementViewElement foundEle = endevorProject
						.findElementInProject(
								FilenameUtils.getBaseName(file.getName()),
								endevorProject.getConnectionObject().getTypeBasedOnExtension(
										endevorProject, file.getFileExtension()));
				
				// With no match, the file stays unlinked. An unsourced entry gets no status update
				// and no progress tick.
				if (foundEle != null) {
					TempFileManager.getInstance().linkWithResource(
							file.getName(), foundEle, endevorProject);
					ele = foundEle;
				}
			} else {
				// Falls back to the element recorded for the edit file when the mapper entry holds
				// none.
				if (ele == null) {
					ele = TempFileManager.getInstance().getElement(
							TempFileManager.FILE_TYPE_EDIT, file);
				}
				
				monitor.setTaskName(Messages.bind(Messages.UpdateElementsStatuses_UpdatingStatus,
						ele.getFull_element_name()));

				// The server's current level is retrieved and compared with the level the file
				// came from.
				TempFileManager.getInstance().updateElement(ele, endevorProject);
				RetrieveAndOpenElements retrieveEndevorAction = new RetrieveAndOpenElements(
						activePage, null, 8);
				retrieveEndevorAction.retrieveElement(
						new ElementWithOverride(ele), file, monitor, false);
				// Runs after the retrieval so the entry's sync state reflects the level just
				// fetched.
				listingMapperEntry.updateIfSynchronized();
				monitor.worked(1);
			}
		}
		 // Saves the edit-file map, including links made by linkWithResource in this run.
		 TempFileManager.getInstance().serializeProjectFileMap(TempFileManager.FILE_TYPE_EDIT,
				 endevorProject);
	}
}
