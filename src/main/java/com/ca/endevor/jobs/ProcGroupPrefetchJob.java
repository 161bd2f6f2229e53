/*
 * Background job that looks up the project's connection in the connection list and asks it to
 * prefetch the processor groups for this project. It always reports OK. It matches three families:
 * the shared Endevor family, its own job family, and that family followed by the project name.
 * This lets callers find all prefetch jobs or just one project's.
 */
package com.ca.endevor.jobs;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.Project;

import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * 
 * background job to prefetch all processor groups for a particular project
 * 
 */
public class ProcGroupPrefetchJob extends Job {
	public final static String endevorFamily = "Endevor"; //$NON-NLS-1$

	public final static String jobFamily = "ProcGroupPrefetchJob"; //$NON-NLS-1$

	private Project project = null;

	/**
	 * Create a <code>ProcGroupPrefetch</code> job
	 * 
	 * @param prj
	 *            project whose processor groups are to be retrieved.
	 */

	public ProcGroupPrefetchJob(Project prj) {
		super(endevorFamily + "Prefetch Processor Groups for project" + prj.getName()); //$NON-NLS-1$
		this.setPriority(Job.SHORT);
		this.project = prj;
	}

	/**
	 * Only delegates to the superclass and adds no cancel handling.
	 */
	@Override
	protected void canceling() {
		super.canceling();
	}

	@Override
	protected org.eclipse.core.runtime.IStatus run(
			org.eclipse.core.runtime.IProgressMonitor monitor) {
		Connection conn = ConnectionList.getInstance().getConnection(
				this.project.getConnection());
		conn.prefetchProcessorGroups(this.project);
		return Status.OK_STATUS;
	}

	@Override
	public boolean belongsTo(Object family) {

		if (family.equals(ProcGroupPrefetchJob.endevorFamily))
			return true;
		if (family.equals(ProcGroupPrefetchJob.jobFamily))
			return true;
		// For example, a project named P1 matches the family "ProcGroupPrefetchJobP1".
		if (family
				.equals(ProcGroupPrefetchJob.jobFamily + this.project.getName()))
			return true;
		return super.belongsTo(family);
	}

}
