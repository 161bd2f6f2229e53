package com.ca.endevor.jobs;

import com.ca.endevor.model.Connection;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Inventory retrieve job:
 * 
 * runs connection method <code>getInventory</code>
 * 
 * Cancellation: canceling this job marks the connection's retrieve as
 * canceling.
 * 
 */
public class InventoryRetrieveJob extends Job {

	public final static String endevorFamily = "Endevor"; //$NON-NLS-1$

	public final static String jobFamily = "InventoryRetrieveJob"; //$NON-NLS-1$

	private Connection connection = null;

	/**
	 * Create a <code>InventoryRetrieveJob</code>
	 * 
	 * @param conn
	 *            Connection to retrieve the Inventory
	 */

	public InventoryRetrieveJob(Connection conn) {
		// No separator is added, so the name begins "Endevor" followed directly by the bound text.
		super(endevorFamily + UIPlugin.bind("EndevorInvRefresh", conn.getConnectionName())); //$NON-NLS-1$
		this.setPriority(Job.LONG);
		this.connection = conn;
	}

	/*
	 * Cancel listener for this class sets the connection to an inventory
	 * refresh is canceling
	 * 
	 * @see
	 * org.eclipse.core.runtime.jobs.Job#canceling()
	 */
	@Override
	protected void canceling() {
		super.canceling();
		// run calls getInventory without the monitor, so the connection flag is the only cancel
		// signal that reaches it.
		this.connection.isRetrieveJobCanceling(true);
	}

	protected org.eclipse.core.runtime.IStatus run(
			org.eclipse.core.runtime.IProgressMonitor monitor) {

		connection.getInventory();
		return Status.OK_STATUS;
	}

	/**
	 * returns true if family matches this instance's name
	 */
	@Override
	public boolean belongsTo(Object family) {
				
				// Matches the shared family, the class family, and the class family plus
				// connection name. For a connection "PROD" that is "InventoryRetrieveJobPROD", so
				// one connection's jobs can be found alone.
				if (family.equals(InventoryRetrieveJob.endevorFamily))
					return true;
				if (family.equals(InventoryRetrieveJob.jobFamily))
					return true;
				if (family.equals(InventoryRetrieveJob.jobFamily + this.connection.getConnectionName()))
					return true;
				return super.belongsTo(family);
	}
}
