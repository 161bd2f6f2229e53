/*
 * Fetches the packages waiting for a given approver and merges their approver status into the
 * connection's existing package list. Jobs of this class answer to a family key built per
 * connection, so callers can find them by connection. run gets JSON from the controller's
 * processPackageFilter filtered by approverId and parses it into PackageViewElement objects.
 * Before updating the list it calls the job manager's waitForJob with the family key that
 * ListPackagesJob answers to for the same connection. A rejected request is logged and returned
 * without any view update.
 */
package com.ca.endevor.jobs.packages;

import com.ca.endevor.jobs.EndevorPluginJobManager;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.PackageList;
import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.model.PackageViewElement;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.service.ProcessedActionResponse;
import com.ca.endevor.service.stub.EndevorServiceRestCustomized;
import com.ca.endevor.ui.UIPlugin;

import java.util.ArrayList;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class ListPackageForApprovalJob  extends Job {
	 /**
	  * Prefix of the family key. For a connection named "DEV", belongsTo matches
	  * "PackagesForApprovalJob" + "DEV" = "PackagesForApprovalJobDEV".
	  */
	 public static final String jobFamily = "PackagesForApprovalJob";
	
	private static PackageViewController pvc; 
	private Connection conn;
	private String approverId;
	private EndevorServiceRestCustomized.DatasourcePackagesCustomized client;

	public ListPackageForApprovalJob(String name, Connection conn, String approverId, EndevorServiceRestCustomized.DatasourcePackagesCustomized client) {
		super(name);
		if(pvc == null) { pvc = PackageViewController.getInstance(); }
		this.conn = conn;
		this.client = client;
		this.approverId = approverId;	
		setPriority(INTERACTIVE);
	}
	
	@Override
	public boolean belongsTo(Object family) {
		// Any other family falls through to Job.belongsTo.
		if (family.equals(jobFamily  + conn.getConnectionName())) { 
			return true; 
		}
		return super.belongsTo(family);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		// The name is replaced at run time, so the constructor's name is shown only until the job
		// starts.
		setName("Endevor: Get packages for approval in " + conn.getConnectionName());
		ProcessedActionResponse response = null;
		try {
			UIPlugin.logInfo("[" +  conn.getConnectionName() + "] - Get packages for approval");
			String resultJSON = null;
			try {
				// The approver id narrows the filter; ListPackagesJob passes null here to get
				// every package.
				resultJSON = pvc.processPackageFilter(conn, approverId, client);
			} catch (WebApplicationException e) {
				Response errorResponse = e.getResponse();				
				if(errorResponse.hasEntity()) {
					resultJSON = errorResponse.readEntity(String.class);
				}
				response = new ProcessedActionResponse(resultJSON);
				pvc.logResult(response, conn.getConnectionName(), "Get packages for approval", e);
				// Returns INFO without refreshing the view, so the list keeps its previous
				// approver status.
				return new EndevorStatus(IStatus.INFO, "List Packages", "List Packages failed", response);
			}				
			response = new ProcessedActionResponse(resultJSON);				
			ArrayList<PackageViewElement> responsePkgList = response.getProcessedData(PackageViewElement.class);
			PackageList pkgList = conn.getPackageList();
			// An empty result leaves the existing list unchanged, unlike ListPackagesJob, which
			// clears it.
			if(!responsePkgList.isEmpty()) {
				// This key equals ListPackagesJob.jobFamily plus the connection name, which is the
				// family that ListPackagesJob.belongsTo matches.
				EndevorPluginJobManager.getInstance().waitForJob("RefreshPackagesJob" + conn.getConnectionName(), monitor);
				pkgList.updatePackageApproverStatus(responsePkgList);
			}
			pvc.logResult(response, conn.getConnectionName(), "Get packages for approval", null);
		} catch (Exception e) {
			pvc.logResult(conn.getConnectionName(), "Get packages for approval", e);
			return new Status(IStatus.INFO, "List Packages", "List Packages failed", e);
		}
		// Reached only when no failure return was taken.
		pvc.refreshPackageView();		
		return new EndevorStatus(IStatus.OK, "List Packages", "List Packages ended", response);
	}
}
