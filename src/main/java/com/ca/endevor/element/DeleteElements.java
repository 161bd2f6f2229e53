/*
 * Deletes a mixed list of elements and workspace files as a progress-monitored operation.
 * Depending on a preference and the local-only flag, it first shows an action-options dialog or a
 * yes/no confirmation, and goes on only when that leaves status at 0. Each element is deleted in
 * Endevor through a delete SCL action and, on success, its local edit file is queued; plain files
 * are deleted at once. After the loop, queued local files are deleted and unregistered, and the
 * project tree is refreshed unless only local files were removed.
 */
package com.ca.endevor.element;

import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.service.DeleteSCLAction;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.dialogs.DeleteActionOptionsDialog;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;

public class DeleteElements implements IRunnableWithProgress {

	/**
	 * Stays 0 when no dialog is shown; OK in the options dialog and "Yes" (index 0) in the
	 * confirmation also give 0.
	 */
	private int status = 0;

	private boolean onlyLocal = false;

	IWorkbenchPage activePage;

	List<Object> elementList;

	/**
	 * Filled by deleteElement during the loop and deleted only after it, so files are removed once
	 * all Endevor deletes have run.
	 */
	List<IFile> localFilesForRemove;

	/**
	 * constructor for worker
	 */

	public DeleteElements(List<Object> elementList, boolean onlyLocal) {
		IWorkbench workbench = UIPlugin.getDefault().getWorkbench();
		IWorkbenchPage page = workbench.getActiveWorkbenchWindow().getActivePage();
		activePage = page;

		this.elementList = elementList;
		this.onlyLocal = onlyLocal;
	}

	/**
	 * Main worker for deleting elements
	 */

	public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		final IProject prj = CurrentProject.getInstance().getCurrent();
		final IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
		localFilesForRemove = new ArrayList<IFile>();
		Iterator<Object> iterator = elementList.iterator();
		monitor.beginTask(Messages.DeleteElements_DeletingElement, elementList.size());
		// Defaults come from the project's CCID and description; the options dialog can change
		// them before any delete.
		final ActionOption options = new ActionOption();
		options.setCcid(prj.getCCID());
		options.setComment(prj.getDescription());
		// In local-only mode the options dialog is never shown, whatever the preference says.
		if (store.getBoolean("pref_ao_del_always_open_ao_dialog") && (!onlyLocal)) {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {

					DeleteActionOptionsDialog aod = new DeleteActionOptionsDialog(Display.getDefault().getActiveShell(), options);
					status = aod.open();

				}
			});

		} else if (onlyLocal) {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					final String title = Messages.DeleteElements_ConfirmDialogTitle;
					final String message = Messages.DeleteElements_ConfirmDialogMessage;
					MessageDialog dialog = new MessageDialog(activePage.getWorkbenchWindow().getShell(), title, null, message,
							MessageDialog.QUESTION, new String[] { "Yes", "No" }, 1);
					status = dialog.open();

				}
			});

		}

		if (status == 0) {

			// A cancel stops the remaining items, yet files already queued are still deleted and
			// the tree still refreshed.
			while (iterator.hasNext() && (!monitor.isCanceled())) {
				Object o = iterator.next();

				// Items that are neither elements nor files are skipped but still count as work
				// done.
				if (o instanceof ElementWithOverride) {
					ElementWithOverride element = (ElementWithOverride) o;
					deleteElement(element, options, monitor);
				}
				if (o instanceof IFile) {
					IFile fileResource = (IFile) o;
					try {
						fileResource.delete(true, null);
						TempFileManager.getInstance().removeFile(fileResource, true);
					} catch (CoreException ex) {
						UIPlugin.logError(ex.getMessage(), ex);
					}
				}

				monitor.worked(1);

			}
			Iterator<IFile> localFilesIter = localFilesForRemove.iterator();
			while (localFilesIter.hasNext()) {
				IFile localFile = localFilesIter.next();
				try {
					localFile.delete(true, null);
					TempFileManager.getInstance().removeFile(localFile, true);
				} catch (CoreException ex) {
					UIPlugin.logError(ex.getMessage(), ex);
				}

			}
			if (!elementList.isEmpty() && !onlyLocal)
				ProjectTreeViewContentProvider.refresh((Project) prj, false);
		}

	}

	/**
	 * Deletes one element in Endevor unless its listing entry marks it unsourced, then queues its
	 * local edit file. On a null result or a return code above 8 it returns before queuing, so the
	 * local file is kept. Errors from deleting the project file are logged and end this element
	 * only.
	 */
	private void deleteElement(ElementWithOverride e, ActionOption options, IProgressMonitor monitor) {
		try {
			if (e.getProjectFile() != null)
				e.getProjectFile().delete(false, null);
			Project prj = (Project) CurrentProject.getInstance().getCurrent();
			IFile fileResource = TempFileManager.getInstance().getFile(TempFileManager.FILE_TYPE_EDIT, e, prj);
			ListingMapperEntry entry = TempFileManager.getInstance().getListingMapperEntry(fileResource);
			if (entry == null || !entry.isUnsourced()) {
				ElementDescriptor desc = e.getElementDescriptor(prj);
				// The SCL override flag is "Y" or "N" from the element's override setting.
				String override = e.isOverride() ? "Y" : "N";
				desc.setOverride(override);
				desc.setCcid(options.getCcid());
				desc.setComm(options.getComment());
				DeleteSCLAction deleteSCLAction = new DeleteSCLAction();
				ResultsPkg pkg = deleteSCLAction.deleteElement(prj, desc);
				if(pkg == null) {
					return;
				}
				if(pkg.getRetcode() > 8) {
					// With several elements the user may go on or cancel; cancel marks the monitor
					// so the run loop stops after this item.
					if(elementList.size() > 1) {
						int status = UIPlugin.displayErrorMessageWithContinue(Messages.DeleteElements_Delete, e.getFull_element_name(), null);
						if(status == IDialogConstants.CANCEL_ID) {
							monitor.setCanceled(true);
						}
						return;
					} else {
						UIPlugin.displayErrorMessage(Messages.DeleteElements_Delete, e.getFull_element_name(), null);
						return;
					}
				}
				// The element leaves the project list only after Endevor reports success.
				prj.removeElementFromList(e, true);
			}
			if (fileResource != null) {
				localFilesForRemove.add(fileResource);
			}

		} catch (CoreException ex) {
			UIPlugin.logError(ex.getMessage(), ex);
		}
	}
}
