/*
 * Creates or updates a package definition on the server from a multipart form, as a short-priority
 * job. Call setOptions first: it supplies the form, chooses between POST (create) and PUT
 * (update), and says whether the local SCL is deleted after success. run looks the package up in
 * the connection's local list and guards each use of that element against null, because a package
 * being created may not be listed yet. It then sends the request, parses the JSON reply into a
 * ProcessedActionResponse, logs it and passes it to the controller's syncWithUI.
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
import org.glassfish.jersey.media.multipart.FormDataMultiPart;

public class DefinePackageJob  extends Job {
	
	private static PackageViewController pvc; 
	private Connection conn;
	private String packageName;
	private FormDataMultiPart formDataMultiPart;
	/**
	 * True sends POST and false sends PUT, both to the same package path.
	 */
	private boolean doCreate;
	private boolean deleteLocalSCL;
	private EndevorServiceRestCustomized.DatasourcePackagesCustomized client;
	
	
	public DefinePackageJob(String name, Connection conn, String packageName, EndevorServiceRestCustomized.DatasourcePackagesCustomized client) {
		super(name);
		if(pvc == null) { pvc = PackageViewController.getInstance(); }
		this.client = client;
		this.conn = conn;
		this.packageName = packageName;
		setPriority(SHORT);
	}

	public void setOptions (FormDataMultiPart formDataMultiPart, boolean doCreate, boolean deleteLocalSCL) {
		this.formDataMultiPart = formDataMultiPart;
		this.doCreate = doCreate;
		this.deleteLocalSCL = deleteLocalSCL;
	}
	
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		ProcessedActionResponse response = null;
		PackageViewElement pve = null;
		try {			
			UIPlugin.logInfo("[" +  this.conn.getConnectionName() + "] - Define package " + packageName);
			pve = this.conn.getPackageList().getElement(packageName);
			// A package that is not yet listed is not marked as executing.
			if(pve != null) {
				pvc.setRefreshForExecutingPkgs(conn, pve);
			}
			
			String resultJSON = "";
			try {
				// Both branches send the same form and differ only in the HTTP method.
				if(doCreate)
					resultJSON = client.packagename(packageName).postMultipartFormDataAsJson(formDataMultiPart, String.class);
				else
					resultJSON = client.packagename(packageName).putMultipartFormDataAsJson(formDataMultiPart, String.class);
			} catch (WebApplicationException e) {
				// An error status still carries the server's JSON body, which is parsed like a
				// success body; with no body the empty string is parsed.
				Response errorResponse = e.getResponse();				
				if(errorResponse.hasEntity()) {
					resultJSON = errorResponse.readEntity(String.class);
				}
				response = new ProcessedActionResponse(resultJSON);
				// On a rejected request the view is told only when the package was already listed.
				if(pve != null) {
					pvc.syncWithUI(0, response, conn, pve);
				}
				pvc.logResult(response, conn.getConnectionName(), "Define package", e);
				return new EndevorStatus(IStatus.INFO, "PackageDefine", "PackageDefine failed" + "\nJSON = "+ resultJSON, response);
			}				
			// A reply that parses but is not a success is only logged; syncWithUI runs just in the
			// success branch below.
			response = new ProcessedActionResponse(resultJSON);			
			pvc.logResult(response, conn.getConnectionName(), "Define package", null);
			if(response.isSuccess()) {
				// The SCL deletion catches every Exception, and its failure is logged without
				// turning the define into a failure.
				if (deleteLocalSCL) { 
					try { conn.getPackageList().deleteLocalSCL(this.packageName); }
					catch (Exception ee) { pvc.logResult(conn.getConnectionName(), UIPlugin.bind("PackageViewController.AfterDefineDeleteLocalSCL"), ee); }
				}
				// For a newly created package, an element holding only the package id is built so
				// syncWithUI(1, ...) has something to show.
				if(pve == null){
					pve = new PackageViewElement();
					pve.setPkgId(packageName);
				}
				pvc.syncWithUI(1, response, conn, pve);
			}
		} catch (Exception e) {
			// Any other exception reports code "1000" in mode 0, with pve as far as the lookup
			// got.
			pvc.syncWithUI(0, new ActionResponse(Integer.toString(1000), null), conn, pve);
			pvc.logResult(conn.getConnectionName(), "Define package", e);
			return new Status(IStatus.INFO, "PackageDefine", "PackageDefine failed", e);
		}	
		// There is no finally here, so this job does not request the approval list again.
		return new EndevorStatus(IStatus.OK, "PackageDefine", "PackageDefine ended", response);
	}

}
