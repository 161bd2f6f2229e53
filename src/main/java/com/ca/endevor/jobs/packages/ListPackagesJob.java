/*
 * Reloads the full package list of one connection from the server and replaces the local list with
 * it. The isQuiet flag chooses the severity of failure statuses: INFO when quiet, ERROR otherwise.
 * run gets JSON from the controller's processPackageFilter with no approver, parses it into
 * PackageViewElement objects, and either replaces the package list or clears it. It then updates
 * the project packages, logs and refreshes the view. ListPackageForApprovalJob passes this job's
 * family key to waitForJob before it merges approver status.
 */
package com.ca.endevor.jobs.packages;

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

public class ListPackagesJob  extends Job {

	 /**
	  * With the connection name appended, this is the family key, for example
	  * "RefreshPackagesJobDEV" for a connection named "DEV".
	  */
	 public static final String jobFamily = "RefreshPackagesJob";
	 
	private static PackageViewController pvc; 
	private Connection conn;
	private EndevorServiceRestCustomized.DatasourcePackagesCustomized client;
	/**
	 * Applies only to the two failure returns; success always reports OK.
	 */
	int status = IStatus.INFO;

	public ListPackagesJob(String name, Connection conn, EndevorServiceRestCustomized.DatasourcePackagesCustomized client, boolean isQuiet) {
		super(name);
		if(pvc == null) { pvc = PackageViewController.getInstance(); }
		this.conn = conn;	
		this.client = client;
		status = isQuiet ? IStatus.INFO : IStatus.ERROR;
		setPriority(INTERACTIVE);
	}
	
	@Override
	public boolean belongsTo(Object family) {
		if (family.equals(jobFamily  + conn.getConnectionName())) { 
			return true; 
		}
		return super.belongsTo(family);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		ProcessedActionResponse response = null;
		try {			
			UIPlugin.logInfo("[" +  conn.getConnectionName() + "] - List packages");
			String resultJSON = null;
			try {
				// A null approver id asks for the unfiltered list.
				resultJSON = pvc.processPackageFilter(conn, null, client);
			} catch (WebApplicationException e) {
				Response errorResponse = e.getResponse();				
				if(errorResponse.hasEntity()) {
					resultJSON = errorResponse.readEntity(String.class);
				}
				response = new ProcessedActionResponse(resultJSON);
				pvc.logResult(response, conn.getConnectionName(), "List packages", e);
				// A rejected request leaves the local list untouched and skips the view refresh.
				return new EndevorStatus(status, "List Packages", "List Packages failed", response);
			}				
			response = new ProcessedActionResponse(resultJSON);				
			ArrayList<PackageViewElement> responsePkgList = response.getProcessedData(PackageViewElement.class);
			PackageList pkgList = conn.getPackageList();
			// A non-empty reply replaces the whole list, and an empty one clears it in place, so
			// packages gone from the server also disappear locally.
			if(!responsePkgList.isEmpty()) {
				pkgList.setPackages(responsePkgList);
			} else {
				pkgList.getPackages().clear();
			}			
			conn.updateProjectPackages();	
			pvc.logResult(response, conn.getConnectionName(), "List packages", null);
		} catch (Exception e) {
			pvc.logResult(conn.getConnectionName(), "List packages", e);
			return new Status(status, "List Packages", "List Packages failed", e);
		}
		// Reached only when neither failure return was taken.
		pvc.refreshPackageView();
		return new EndevorStatus(IStatus.OK, "List Packages", "List Packages ended", response);
	}
}
