/*
 * Refreshes a single package from the server and writes it into the connection's package list. run
 * sends a GET for the package, parses the JSON reply and takes the first element. If the package
 * is already listed, the new element inherits the old execution status, replaces the old entry at
 * the same index and is removed from the connection's executing packages; otherwise it is
 * appended. Both failure paths remove the element found by the earlier lookup from the executing
 * packages. Success then updates the project packages, logs and refreshes the view.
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

public class ListPackageJob  extends Job {

	private static PackageViewController pvc;
	private Connection conn;
	private String packageName;
	private EndevorServiceRestCustomized.DatasourcePackagesCustomized client;

	public ListPackageJob(String name, Connection conn, String packageName, EndevorServiceRestCustomized.DatasourcePackagesCustomized client) {
		super(name);
		if(pvc == null) { pvc = PackageViewController.getInstance(); }
		this.client = client;
		this.conn = conn;
		this.packageName = packageName;
		setPriority(INTERACTIVE);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		PackageViewElement pve = null;
		ProcessedActionResponse response = null;
		try {			
			UIPlugin.logInfo("[" +  conn.getConnectionName() + "] - List package " + packageName);
			String resultJSON = null;
			// Looked up before the request so both failure paths can take it out of the executing
			// packages.
			pve = this.conn.getPackageList().getElement(packageName);
			try {
				resultJSON = client.packagename(packageName).getAsJson(String.class);
			} catch (WebApplicationException e) {
				Response errorResponse = e.getResponse();				
				if(errorResponse.hasEntity()) {
					resultJSON = errorResponse.readEntity(String.class);
				}
				response = new ProcessedActionResponse(resultJSON);
				pvc.logResult(response, conn.getConnectionName(), "List package", e);
				if(pve != null) {
					conn.removeExecutingPackage(pve);
				}
				// Failures here return ERROR, not the INFO used by the cast, define and delete
				// jobs.
				return new EndevorStatus(IStatus.ERROR, "List Package", "List Package failed", response);
			}				
			response = new ProcessedActionResponse(resultJSON);				
			ArrayList<PackageViewElement> responsePkgList = response.getProcessedData(PackageViewElement.class);	
			// An empty result throws IndexOutOfBoundsException before pve is reassigned, so the
			// outer catch still sees the looked-up element.
			pve = responsePkgList.get(0);
			PackageList pkgList = conn.getPackageList();
			// findPackage returning -1 selects the append branch.
			int index = pkgList.findPackage(packageName);
			if(index != -1) {
				// The old entry's execution status is copied onto the fresh element before it
				// takes the old entry's place.
				pve.setExecStatus(pkgList.getPackages().get(index).getExecStatus());
				pkgList.getPackages().set(index, pve);	
				// The fresh element, not the one looked up earlier, is what gets removed from the
				// executing packages.
				conn.removeExecutingPackage(pve);		
			} else {
				pkgList.getPackages().add(pve);
			}
			conn.updateProjectPackages();	
			pvc.logResult(response, conn.getConnectionName(), "List package", null);
		} catch (Exception e) {
			// pve is either the looked-up element or, after a later failure, the fresh one from
			// the reply.
			if(pve != null) {
				conn.removeExecutingPackage(pve);
			}
			pvc.logResult(conn.getConnectionName(), "List package", e);
			return new Status(IStatus.ERROR, "List Package", "List Package failed", e);
		}
		// Reached only on success.
		pvc.refreshPackageView();
		return new EndevorStatus(IStatus.OK, "List Package", "List Package ended", response);		
	}

}
