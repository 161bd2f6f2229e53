/*
 * Background job that passes its element list and project to a RetrieveElementsToMF and turns the
 * result into a job status. When the job runs, it calls the helper's run with the progress
 * monitor. An exception, or a result package whose return code is above 8, gives an error status.
 * A missing package, or a code of 8 or less, counts as success. The job reports the family shared
 * by all element jobs and exposes its first element, so listeners know which element it is working
 * on.
 */
package com.ca.endevor.jobs;

import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.element.RetrieveElementsToMF;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.Project;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Element retrieve job:
 *
 * runs <code>RetrieveElementsToMF</code> for the given elements
 *
 */
public class ElementRetrieveJob extends EndevorProjectJob implements IElementJob {

	private Project project = null;
	private List<ElementWithOverride> elementList;

	/**
	 * Create an element retrieve job
	 *
	 * @param elementList
	 *            elements to retrieve.
	 * @param prj
	 *            project the elements belong to.
	 */

	public ElementRetrieveJob(LinkedList<ElementWithOverride> elementList,
			IProject prj) {
		super("Endevor element retrieve element(s)"); //$NON-NLS-1$
		this.setPriority(Job.SHORT);
		// The cast throws ClassCastException if prj is some other IProject implementation.
		this.project = (Project) prj;
		this.elementList = elementList;
	}

	protected org.eclipse.core.runtime.IStatus run(
			org.eclipse.core.runtime.IProgressMonitor monitor) {
		
		RetrieveElementsToMF retrieveElements = new RetrieveElementsToMF(
				this.elementList, this.project);
		try {
			retrieveElements.run(monitor);
		} catch (Exception e) {
			// The exception is only printed; callers see just the generic error status below.
			e.printStackTrace();
			return new Status(Status.ERROR, "ElementRetrieve", //$NON-NLS-1$
					Messages.ElementRetrieveJob_ErrorLogMessage);
		}

		// A null package counts as success. For example, return code 8 gives OK and 12 gives an
		// error.
		if ((null == retrieveElements.getPkg())
				|| (retrieveElements.getPkg().getRetcode() <= 8)) {
			return Status.OK_STATUS;
		} else {
			return new Status(Status.ERROR, "ElementRetrieve", //$NON-NLS-1$
					Messages.ElementRetrieveJob_ErrorLogMessage);
		}
	}

	/**
	 * Indicates if this job belong to this family
	 */
	@Override
	public boolean belongsTo(Object family) {
		// A null family throws NullPointerException here.
		return family.equals(IElementJob.family);
	}

	@Override
	public ElementViewElement getElementViewElement() {
		// An empty list gives null, and that null is then used as the element by the job listener
		// and the manager.
		return this.elementList.size() > 0 ? this.elementList.get(0) : null;
	}

}
