package com.ca.endevor.jobs;

import com.ca.endevor.model.Project;

import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Project map retrieve job:
 * 
 * runs project method <code>fetchMapElements</code>
 * 
 */
public class ElementTableRetrieveJob extends Job {

	/**
	 * Used only in the job name; belongsTo does not match it.
	 */
	private static String family = "Endevor"; //$NON-NLS-1$

	/**
	 * Same string as ProjectRetrieveJob.jobFamily, so finding this family returns jobs of both
	 * classes.
	 */
	public final static String jobFamily = "ProjectMapRetrieveJob"; //$NON-NLS-1$

	private Project project = null;

	/**
	 * Create a project map refresh job
	 * 
	 * @param prj
	 *            project whose map is refreshed.
	 */

	public ElementTableRetrieveJob(Project prj) {
		super(family + " Project Map Refresh " + prj.getName()); //$NON-NLS-1$
		this.setPriority(Job.LONG);
		this.project = prj;
	}

	protected org.eclipse.core.runtime.IStatus run(
			org.eclipse.core.runtime.IProgressMonitor monitor) {
		// Always reports OK; the fetch result is not inspected.
		this.project.fetchMapElements(true);
		return Status.OK_STATUS;
	}

	/**
	 * Indicates if this job belong to this family
	 */
	@Override
	public boolean belongsTo(Object family) {
		if (family.equals(ElementTableRetrieveJob.jobFamily))
			return true;
		return false;
	}

}
