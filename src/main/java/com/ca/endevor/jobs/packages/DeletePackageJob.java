/*
 * Deletes one package on the server with an HTTP DELETE, as an interactive-priority job, and then
 * removes its local traces. run marks the package as executing, sends the delete, parses the JSON
 * reply (success body or error entity) into a ProcessedActionResponse and logs it. On success it
 * removes the locally saved SCL and the package's entry in the connection's package list, then
 * tells the view with code 3. A reply that parses but is not a success uses code 2, a rejected
 * request uses code 0, and any other exception uses code 0 with a "1000" response.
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

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class DeletePackageJob  extends Job {

	private static PackageViewController pvc;
	private Connection conn;
	private String packageName;
	private EndevorServiceRestCustomized.DatasourcePackagesCustomized client;

	public DeletePackageJob(String name, Connection conn, String packageName, EndevorServiceRestCustomized.DatasourcePackagesCustomized client) {
		super(name);
		if(pvc == null) { pvc = PackageViewController.getInstance(); }
		this.client = client;
		this.conn = conn;
		this.packageName = packageName;
		setPriority(INTERACTIVE);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		ProcessedActionResponse response = null;
		PackageViewElement pve = null;
		try {			
			UIPlugin.logInfo("[" +  conn.getConnectionName() + "] - Delete package " + packageName);			
			// Looked up before anything is removed, so the element handed to syncWithUI still
			// describes the deleted package.
			pve = this.conn.getPackageList().getElement(packageName);
			pvc.setRefreshForExecutingPkgs(conn, pve);
			String resultJSON = "";
			try {
				resultJSON = client.packagename(packageName).deleteAsJson(String.class);
			} catch (WebApplicationException e) {
				// An error status still carries the server's JSON body; with no entity the empty
				// string is parsed.
				Response errorResponse = e.getResponse();				
				if(errorResponse.hasEntity()) {
					resultJSON = errorResponse.readEntity(String.class);
				}
				response = new ProcessedActionResponse(resultJSON);
				// Code 0 is used for a request the server rejected outright.
				pvc.syncWithUI(0, response, conn, pve);
				pvc.logResult(response, conn.getConnectionName(), "Delete package", e);
				return new EndevorStatus(IStatus.INFO, "PackageDelete", "PackageDelete failed" + "\nJSON = "+ resultJSON, response);
			}				
			response = new ProcessedActionResponse(resultJSON);
			pvc.logResult(response, conn.getConnectionName(), "Delete package", null);
			if(response.isSuccess()) {
				// The two local removals sit in separate try blocks, so a CoreException in the SCL
				// removal still lets the list entry be removed; each failure is only logged.
				try { conn.getPackageList().deleteLocalSCL(packageName); }
				catch (CoreException ee) { pvc.logResult(conn.getConnectionName(), UIPlugin.bind("PackageViewController.AfterDeleteLocalSCL"), ee); }
				
				try { conn.getPackageList().deletePackage(packageName); }
				catch (CoreException ee) { pvc.logResult(conn.getConnectionName(), UIPlugin.bind("PackageViewController.AfterDeleteInternalPkg"), ee); }
				
				// Code 3 is sent only after both local removals have been attempted.
				pvc.syncWithUI(3, response, conn, pve);
			}
			else {
				// The server answered but reported failure, so local state is left untouched.
				pvc.syncWithUI(2, response, conn, pve);
			}
		} catch (Exception e) {
			// Any other exception reports code "1000" with no data.
			pvc.syncWithUI(0, new ActionResponse(Integer.toString(1000), null), conn, pve);
			pvc.logResult(conn.getConnectionName(), "Delete package", e);
			return new Status(IStatus.INFO, "PackageDelete", "PackageDelete failed", e);
		}
		return new EndevorStatus(IStatus.OK, "PackageDelete", "PackageDelete ended", response);
	}

}
