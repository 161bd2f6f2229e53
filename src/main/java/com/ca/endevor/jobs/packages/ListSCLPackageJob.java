package com.ca.endevor.jobs.packages;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.model.PackageViewElement;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Lists a package's SCL into a file and then resyncs the view.
 */
public class ListSCLPackageJob  extends Job {
	
	private static PackageViewController pvc; 
	private Connection conn;
	private String packageName;
	private File SCLFile;

	public ListSCLPackageJob(String name, Connection conn, String packageName) {
		super(name);
		if(pvc == null) { pvc = PackageViewController.getInstance(); }
		this.conn = conn;
		this.packageName = packageName;		
		setPriority(INTERACTIVE);
	}
	
	/**
	 * Call before scheduling; otherwise listSCLPackage receives a null file.
	 */
	public void setOptions (File SCLFile) {
		this.SCLFile = SCLFile;		
	}
	
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		PackageViewElement pve = conn.getPackageList().getElement(packageName);		
		pvc.setRefreshForExecutingPkgs(conn, pve);
		IStatus result = new Status(IStatus.OK, "PackageListSCL", "PackageListSCL ended");
		try {
			pvc.listSCLPackage(packageName, SCLFile, monitor);
		} catch (Exception e) {
			// reported in the returned status; the view is refreshed below either way
			result = new Status(IStatus.ERROR, "PackageListSCL", "PackageListSCL failed", e);
		} 
		// Runs whether or not the listing succeeded, with code 0 and no response, and the job then
		// returns OK only if the listing succeeded.
		pvc.syncWithUI(0, null, conn, pve);
		return result;
	}

}
