/*
 * Runs a ListPackageSCL job for one package inside a cancelable progress dialog on the active
 * workbench window, and records whether the job finished without cancellation or error. A caller
 * invokes run() and then reads isOK().
 */
package com.ca.endevor.model;

import com.ca.endevor.ui.UIPlugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ListPackageSCLProgressDialog implements 
		 Runnable {

	/// Parms
	private File fileSCL=null;				// Output file
	private String packageName="";  		// Package name
	/**
	 * Stays false when there is no active window or when the dialog run throws.
	 */
	private boolean ok = false; 			// Is it OK
	public boolean isOK() { return ok; }

	/** Build the object
	 * 
	 * @param packageName
	 * @param sclFile output
	 */
	public ListPackageSCLProgressDialog(String packageName, File sclFile) {
		this.packageName = packageName;
		this.fileSCL = sclFile;
	}
	
	public void run() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
		// Without a window there is no shell to parent the dialog, so it returns with ok still
		// false.
		if (activeWindow == null) {
			return;
		}
		ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(activeWindow.getShell());
		try {
			ListPackageSCL op = new ListPackageSCL(packageName, fileSCL);
			// fork=true runs the job off the UI thread; cancelable=true shows a Cancel button.
			progressDialog.run(true, true, op);
			// ok needs both a dialog that was not cancelled and a job that caught no exception.
			ok = (progressDialog.getReturnCode() != Dialog.CANCEL) && op.isSuccess();
		} catch (InvocationTargetException e1) {
			UIPlugin.logError(e1);
		} catch (InterruptedException e1) {
			UIPlugin.logError(e1);
		}		
	}
} // ListPackageSCLProgressDialog
