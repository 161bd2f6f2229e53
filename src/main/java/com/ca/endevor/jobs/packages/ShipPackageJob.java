/*
 * Ships one package as an Eclipse background job, following the same flow as the no-parameter
 * package job, with three extra values sent in the PUT. The caller builds the job and then calls
 * setOptions before it runs; otherwise destination, option and prefix go out as null. run() marks
 * the package as executing in the view and sends the ship request. It parses the JSON reply or
 * error body and passes it to the shared PackageViewController for UI sync and logging.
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

/*
 * ***************************************************************
 * Package Ship - there are additional parameters, 
 * which makes it different from the other package jobs
 *****************************************************************/

public class ShipPackageJob extends Job {

	private Connection conn;
	private EndevorServiceRestCustomized.DatasourcePackagesCustomized client;
	private String packageName, destination, option, prefix;

	/**
	 * Static and filled lazily by the first constructor call, so every ship job shares one
	 * controller.
	 */
	private static PackageViewController pvc=null;

	public ShipPackageJob(String name, Connection conn, String packageName, EndevorServiceRestCustomized.DatasourcePackagesCustomized endevorPackages) {
		super(name);
		if (pvc == null) {
			pvc = PackageViewController.getInstance();
		}

		this.client = endevorPackages;
		this.conn = conn;
		this.packageName = packageName;

		// SHORT priority lets the Eclipse job manager schedule this job ahead of longer-running
		// jobs.
		this.setPriority(Job.SHORT);	
	}
	
	/**
	 * Must be called before the job is scheduled, because run reads these three fields without any
	 * check.
	 */
	public void setOptions(String destination, String option, String prefix) {
		this.destination = destination;
		this.option = option;
		this.prefix = prefix;
	}
	
	@Override
	protected IStatus run(IProgressMonitor monitor) {

		ProcessedActionResponse response = null;
		PackageViewElement pve=null;
		
		try {
			UIPlugin.logInfo("[" + conn.getConnectionName() + "] - Ship package " + packageName);

			// set result to "execution in progress" state - this will force a
			// re-paint to "executing" icon for the package

			pve=conn.getPackageList().getElement(packageName);
			pvc.setRefreshForExecutingPkgs(conn, pve);
			
			String resultJSON = "";
			try {
				// The three options are sent in the PUT together with the package name taken from
				// the path method.
				resultJSON = client.packagenameShip(packageName)
						.putAsJson(destination, option, prefix, String.class);

			} catch (WebApplicationException e) {

				Response errorResponse = e.getResponse();

				// With no error body, resultJSON stays "" and that empty text is what
				// ProcessedActionResponse receives.
				if (errorResponse.hasEntity()) {
					resultJSON = errorResponse.readEntity(String.class);
				}
				response = new ProcessedActionResponse(resultJSON);
				// update UI after getting results
				pvc.syncWithUI(0, response, conn, pve);
				pvc.logResult(response, conn.getConnectionName(), "Ship package", e);

				// A server-side failure returns INFO, carrying the parsed error response for the
				// caller.
				return new EndevorStatus(
						IStatus.INFO,
						"PackageShip", "PackageShip failed\n"+"JSON = "+resultJSON,
						response);
			}
			response = new ProcessedActionResponse(resultJSON);
			// update UI after getting results
			pvc.syncWithUI(0, response, conn, pve);
			pvc.logResult(response, conn.getConnectionName(), "Ship package", null);
		} catch (Exception e) {

			// We never got results
			pvc.syncWithUI(0, new ActionResponse(Integer.toString(1000),null), conn, pve);
			pvc.logResult(conn.getConnectionName(), "Ship package", e);

			return new Status(
					IStatus.INFO,
					"PackageShip", "PackageShip failed",
					e);
		}
		
		return new EndevorStatus(
				IStatus.OK,
				"PackageShip", "PackageShip ended",
				response);
	}

}
