/*
 * Routes each resource delta from a workspace change to one action. Adding or removing a file in
 * the ".endevorpackages" project refreshes the package view. Deleting a file that TempFileManager
 * tracks as an edit file removes it from the manager. A content change to a non-special file saves
 * the local copy and schedules a ResourcesCheckJob. A changed project with added or removed
 * children refreshes that project in TempFileManager.
 */
package com.ca.endevor.core;

import com.ca.endevor.element.TempFileManager;
import com.ca.endevor.jobs.ResourcesCheckJob;
import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.jobs.Job;

public class DeltaTracker implements IResourceDeltaVisitor {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.resources.IResourceDeltaVisitor#visit(org.eclipse.core.resources.IResourceDelta)
	 */
	public boolean visit(IResourceDelta delta) throws CoreException {
		// Resources without a project (the workspace root) need no handling.
		IResource res = delta.getResource();
		if (res.getProject() == null) {
			return true;
		}

		// This test comes before the other branches, so files in the package project never reach
		// the temp-file handling below.
		if (res.getProject().getName().equals(".endevorpackages")) {
			// Package files added or removed refresh the package view
			if (delta.getKind() == IResourceDelta.ADDED && res instanceof IFile) {
				PackageViewController.getInstance().refreshPackageView();
			} else if (delta.getKind() == IResourceDelta.REMOVED && res instanceof IFile) {
				PackageViewController.getInstance().refreshPackageView();
			}
		} else if (delta.getKind() == IResourceDelta.REMOVED && (res instanceof IFile)
				&& (TempFileManager.getInstance().getElement(TempFileManager.FILE_TYPE_EDIT, (IFile) res) != null)) {
			IFile file = (IFile) res;
			// remove element from tempFileManager
			TempFileManager.getInstance().removeFile(file, true);
		} else if (delta.getKind() == IResourceDelta.CHANGED) {
			// Only CONTENT changes count here, so marker-only or property changes to a file do not
			// save it or start a check.
			if (((delta.getFlags() & IResourceDelta.CONTENT) != 0) && (res instanceof IFile)
					&& (!UIPlugin.isSpecialFile((IFile) res))) {
				TempFileManager.getInstance().saveLocalFile((IFile) res);
				Job check = new ResourcesCheckJob((IFile) res);
				check.schedule();
			}
			// This test is separate from the file test above, because a CHANGED delta for a
			// project resource reaches only this block.
			if (res instanceof IProject) {
				IResourceDelta[] deltas = delta.getAffectedChildren(IResourceDelta.ADDED | IResourceDelta.REMOVED,
						IContainer.INCLUDE_PHANTOMS);
				if ((deltas.length > 0) && (TempFileManager.isInitialized())) {
					TempFileManager.getInstance().refreshProject((IProject) res);
				}
			}
		}
		// Returning true makes the visitor descend into child deltas as well.
		return true;
	}

}
