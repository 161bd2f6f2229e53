/*
 * Background job that looks up the Endevor type recorded for an edited temporary file and checks
 * the file against that type's source length. If no type is found, run returns a cancel status.
 * Otherwise it parses the length, passes it with the value 2 to FileUtils.checkFile, and returns
 * OK.
 */
package com.ca.endevor.jobs;

import com.ca.endevor.core.utils.FileUtils;
import com.ca.endevor.element.TempFileManager;
import com.ca.endevor.service.stub.EndevorServiceStub;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class ResourcesCheckJob extends Job {

	private static String family = "Endevor"; //$NON-NLS-1$

	private IFile fileResource = null;

	/**
	 * Create a resource check job
	 * 
	 * @param fileResource
	 *            file to check.
	 */

	public ResourcesCheckJob(IFile fileResource) {
		super(family + " Resource check " + fileResource.getName()); //$NON-NLS-1$
		this.setPriority(Job.SHORT);
		this.fileResource = fileResource;
	}

	protected org.eclipse.core.runtime.IStatus run(
			org.eclipse.core.runtime.IProgressMonitor monitor) {
		EndevorServiceStub.Type type = TempFileManager.getInstance().getEndevorType(
				TempFileManager.FILE_TYPE_EDIT, this.fileResource);
		if (type == null) {
			return Status.CANCEL_STATUS;
		}

		// getSrcLng must hold a decimal integer, or parseInt throws NumberFormatException and the
		// job fails.
		int sourceLength = Integer.parseInt(type.getSrcLng());
		FileUtils
				.checkFile(this.fileResource, sourceLength, 2);
		return Status.OK_STATUS;
	}

	/**
	 * returns true if family matches this instance's name
	 */
	@Override
	public boolean belongsTo(Object otherFamily) {
		// Only the shared Endevor family matches, so a null argument throws NullPointerException.
		return otherFamily.equals(family);
	}
}
