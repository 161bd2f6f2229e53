/*
 * Runs one package action that takes no parameters (approve, commit, deny, execute or reset) as an
 * Eclipse background job against the Endevor REST client. The constructor stores the action,
 * connection, package name and client. run() first marks the package as executing in the package
 * view, then sends the matching PUT and wraps the JSON reply in a ProcessedActionResponse. It
 * hands that reply to the shared PackageViewController to update the UI and log the result. Server
 * errors, other exceptions and unknown actions each end in a different status.
 */
package com.ca.endevor.jobs.packages;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.model.PackageViewElement;
import com.ca.endevor.service.ActionResponse;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.service.ProcessedActionResponse;
import com.ca.endevor.service.stub.EndevorServiceRestCustomized;
import com.ca.endevor.ui.UIPlugin;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class NoParamPackageJob extends Job {

	/*
	 * ***************************************************************
	 * Package approve, commit, deny, execute & reset. These package actions
	 * have no parameters
	 *****************************************************************/

	private Connection conn;
	private String packageName, action;
	private EndevorServiceRestCustomized.DatasourcePackagesCustomized endevorPackages;

	/**
	 * Shared by every instance; the first constructor call fills it from the singleton, and later
	 * calls reuse it.
	 */
	private static PackageViewController pvc=null;
	
	public NoParamPackageJob(String action, Connection conn, String packageName, EndevorServiceRestCustomized.DatasourcePackagesCustomized endevorPackages) {
		
		// Job name example: action "Approve", package "PKG1", connection "DEV" gives "Endevor:
		// Approve package PKG1 in DEV".
		super("Endevor: "+action+" package "+packageName+" in "+conn.getConnectionName());
		if (pvc == null) {
			pvc = PackageViewController.getInstance();
		}
		this.action = action;
		this.conn = conn;
		this.packageName = packageName;
		this.endevorPackages = endevorPackages;
		
	}
		
	@Override
	protected IStatus run(IProgressMonitor monitor) {

		ProcessedActionResponse response = null;
		PackageViewElement pve=null;
		
		try {
			UIPlugin.logInfo("[" + conn.getConnectionName() + "] - "+this.action+" package " + packageName);

			// set result to "execution in progress" state - this will force a
			// re-paint to "executing" icon for the package

			pve=conn.getPackageList().getElement(packageName);
			pvc.setRefreshForExecutingPkgs(conn, pve);
			
			String resultJSON = "";
			
			try {
				// The match is case-sensitive, so "approve" in lower case falls to default, which
				// returns an ERROR status without calling syncWithUI or logResult.
				switch(this.action) {
				case "Approve":
					resultJSON = endevorPackages.packagenameApprove(packageName).putAsJson(String.class);
			    	break;
				case "Commit":
					resultJSON = endevorPackages.packagenameCommit(packageName).putAsJson(String.class);
			    	break;
				case "Deny":
					resultJSON = endevorPackages.packagenameDeny(packageName).putAsJson(String.class);
			    	break;
				case "Execute":
					resultJSON = endevorPackages.packagenameExecute(packageName).putAsJson(String.class);
			    	break;
				case "Reset":
					resultJSON = endevorPackages.packagenameReset(packageName).putAsJson(String.class);
			    	break;
				default:
					return new Status(
							IStatus.ERROR, 
							"Package"+this.action, "Invalid Package action: "+this.action);
				}
			} catch (WebApplicationException e) {
				
				// Error return from execution
				
				Response errorResponse = e.getResponse();

				// The server's error body is used when there is one; otherwise resultJSON stays ""
				// and that is what gets parsed.
				if (errorResponse.hasEntity()) {
					resultJSON = errorResponse.readEntity(String.class);
				}
				// Failure is reported with 0 as the first argument to syncWithUI; success, further
				// down, passes 1.
				response = new ProcessedActionResponse(resultJSON);
				// update UI after getting results
				pvc.syncWithUI(0, response, conn, pve);
				pvc.logResult(response, conn.getConnectionName(), this.action+" package", e);
				
				// A server-side failure returns INFO, not ERROR, and carries the parsed response.
				return new EndevorStatus(
						IStatus.INFO, 
						"Package"+this.action, "Package"+this.action+" failed\n"+"JSON = "+resultJSON, 
						response);
			}
			response = new ProcessedActionResponse(resultJSON);
			// update UI after getting results
			pvc.syncWithUI(1, response, conn, pve);
			pvc.logResult(response, conn.getConnectionName(), this.action+" package", null);
		} catch (Exception e) {
			// We never got results
			pvc.syncWithUI(0, new ActionResponse(Integer.toString(1000),null), conn, pve);
			pvc.logResult(conn.getConnectionName(), this.action+" package", e);
			return new Status(
					IStatus.INFO,
					"Package"+this.action, "Package"+this.action+" failed",
					e);
		}
		
		// OK is returned only after the PUT succeeded and its reply was parsed and synced.
		return new EndevorStatus(
				IStatus.OK,
				"Package"+this.action, "Package"+this.action+" ended",
				response);
	}

}
