/*
 * Sends a cast request for one package as a long-priority Eclipse background job and passes the
 * outcome to the shared package view controller. Call setOptions before scheduling, because its
 * six values go straight into putAsJson. run marks the package as executing and sends the request.
 * It then parses the JSON reply, from either a success body or an error entity, into a
 * ProcessedActionResponse, logs it and passes it to syncWithUI. Every exit from run, including the
 * early returns, asks the controller to list the connection's packages for approval again.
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

public class CastPackageJob  extends Job {

	/**
	 * Shared by every instance of the class and filled from the controller singleton by the first
	 * constructor call.
	 */
	private static PackageViewController pvc; 
	private Connection conn;
	private String packageName;
	private String backout;
	private String validateComponents;
	private String ewfromdate;
	private String ewfromtime;
	private String ewtodate;
	private String ewtotime;
	private EndevorServiceRestCustomized.DatasourcePackagesCustomized client;

	public CastPackageJob(String name, Connection conn, String packageName, EndevorServiceRestCustomized.DatasourcePackagesCustomized client) {
		super(name);
		if(pvc == null) { pvc = PackageViewController.getInstance(); }	
		this.client = client;
		this.conn = conn;
		this.packageName = packageName;
		setPriority(LONG);
	}

	/**
	 * The values are stored unchanged and sent as the cast parameters; until this is called all
	 * six are null.
	 */
	public void setOptions(String backout, String validateComponents, String ewfromdate, String ewfromtime, String ewtodate, String ewtotime) {
		this.backout = backout;
		this.validateComponents = validateComponents;
		this.ewfromdate = ewfromdate;
		this.ewfromtime = ewfromtime;
		this.ewtodate = ewtodate;
		this.ewtotime = ewtotime;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		ProcessedActionResponse response = null;
		PackageViewElement pve = null;
		try {			
			UIPlugin.logInfo("[" +  conn.getConnectionName() + "] - Cast package " + packageName);		
			String resultJSON = "";
			// The element is looked up before the request so the same object reaches every
			// syncWithUI call below, including the one in the outer catch.
			pve = this.conn.getPackageList().getElement(packageName);
			pvc.setRefreshForExecutingPkgs(conn, pve);
			try {
				// The client reports a non-success HTTP status as WebApplicationException, whose
				// Response still carries the server's JSON message.
				resultJSON = client.packagenameCast(packageName).putAsJson(backout, validateComponents, ewfromdate, ewfromtime, ewtodate, ewtotime, String.class);
			} catch (WebApplicationException e) {
				Response errorResponse = e.getResponse();				
				// With no body, resultJSON stays empty and that empty string is what gets parsed.
				if(errorResponse.hasEntity()) {
					resultJSON = errorResponse.readEntity(String.class);
				}
				response = new ProcessedActionResponse(resultJSON);
				pvc.syncWithUI(1, response, conn, pve);
				pvc.logResult(response, conn.getConnectionName(), "Cast package", e);
				// A rejected cast ends with INFO severity. The JSON is appended to the message and
				// the parsed response travels in the status; the finally block still runs.
				return new EndevorStatus(IStatus.INFO, "PackageCast", "PackageCast failed" + "\nJSON = "+ resultJSON, response);
			}				
			response = new ProcessedActionResponse(resultJSON);					
			pvc.logResult(response, conn.getConnectionName(), "Cast package", null);
			// Only a successful cast deletes the locally saved SCL, and a CoreException there is
			// logged without changing the returned status.
			if(response.isSuccess()) {
				try { conn.getPackageList().deleteLocalSCL(packageName); }
				catch (CoreException ee) { pvc.logResult(conn.getConnectionName(), UIPlugin.bind("PackageViewController.AfterCastDeleteLocalSCL"), ee); }
			}	
			pvc.syncWithUI(1, response, conn, pve);
		} catch (Exception e) {
			// Any other exception, such as a failed lookup or parse, reports code "1000" with no
			// data in mode 0.
			pvc.syncWithUI(0, new ActionResponse(Integer.toString(1000), null), conn, pve);
			pvc.logResult(conn.getConnectionName(), "Cast package", e);
			return new Status(IStatus.INFO, "PackageCast", "PackageCast failed", e);
		} finally {
			PackageViewController.getInstance().getListOfPackagesForApproval(conn);
		}
		// Reached whenever a reply was parsed, whether isSuccess was true or not, so the outcome
		// must be read from the response, not from the OK severity.
		return new EndevorStatus(IStatus.OK, "PackageCast", "PackageCast ended", response);
	}

}
