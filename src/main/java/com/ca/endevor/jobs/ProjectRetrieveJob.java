package com.ca.endevor.jobs;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.Project;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;

import java.util.List;

import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Project retrieve job:
 * 
 * loads the connection inventory and types if needed, schedules the processor
 * group prefetch and fetches the project map elements
 * 
 */
public class ProjectRetrieveJob extends Job {

	public final static String endevorFamily = "Endevor"; //$NON-NLS-1$

	/**
	 * Same string as ElementTableRetrieveJob.jobFamily, so a search for this family also returns
	 * those jobs.
	 */
	public final static String jobFamily = "ProjectMapRetrieveJob"; //$NON-NLS-1$

	private Project project = null;

	private boolean forceProcAndTypeRetrieve = false;

	/**
	 * Create a project retrieve job
	 * 
	 * @param prj
	 *            project to retrieve.
	 * @param forceRetrieve
	 *            whether to force a refresh of the types and processor group.
	 */

	public ProjectRetrieveJob(Project prj, boolean forceRetrieve) {
		super(endevorFamily + UIPlugin.bind("EndevorProjectRefresh", prj.getName())); //$NON-NLS-1$
		this.setPriority(Job.SHORT);
		this.project = prj;
		this.forceProcAndTypeRetrieve = forceRetrieve;
	}

	@Override
	protected void canceling() {
		super.canceling();
		// Cancellation reaches the fetch only through this project flag, since the monitor is not
		// passed on.
		this.project.isRetrieveJobCanceling(true);
	}

	protected org.eclipse.core.runtime.IStatus run(
			org.eclipse.core.runtime.IProgressMonitor monitor) {

		Connection conn = ConnectionList.getInstance().getConnection(
				this.project.getConnection());
		// For an empty connection the inventory is loaded once. If it is still empty, the job ends
		// as canceled, not as an error.
		if (conn.isEmpty()) {
			conn.getInventory();
			if (conn.isEmpty()) {
				return Status.CANCEL_STATUS;
			}
		}

		List<EndevorServiceStub.Type> typeList = conn.getTypes(this.project
				.getSystem(), this.forceProcAndTypeRetrieve);
		// No types for the project's system also ends as canceled, and the map is not fetched.
		if (typeList.isEmpty()) {
			return Status.CANCEL_STATUS;
		}

		// Prefetch the processor groups in the background
		Job getProcGroups = new ProcGroupPrefetchJob(project);

		// A system job hidden from the user, scheduled without waiting, so the map fetch below
		// runs alongside the prefetch.
		getProcGroups.setUser(false);
		getProcGroups.schedule();

		this.project.fetchMapElements(true);

		return Status.OK_STATUS;

	}

	/**
	 * returns true if family matches this instance's name
	 */
	@Override
	public boolean belongsTo(Object family) {

		// The shared "Endevor" family is matched only if super matches it.
		if (family.equals(ProjectRetrieveJob.jobFamily))
			return true;
		if (family.equals(ProjectRetrieveJob.jobFamily + this.project.getName()))
			return true;
		return super.belongsTo(family);
	}

}
