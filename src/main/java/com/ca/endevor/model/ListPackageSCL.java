package com.ca.endevor.model;

import com.ca.endevor.ui.UIPlugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/* Wrapper for use in ProgressDialog, pass it the result file and it fills it */
class ListPackageSCL implements IRunnableWithProgress {
		
		/// Parms
		String packageName = "";
		File  sclFile=null;	
		/// Results
		boolean success=true;
		public boolean isSuccess() {
			return success;
		}	
		/** Build the object
		 * 
		 * @param packageName
		 * @param sclFile output
		 */
		public ListPackageSCL(String packageName, File  sclFile) {
			this.packageName = packageName;
			this.sclFile = sclFile;
		}
	
		// Implement IRunnableWithProgress
		public void run(IProgressMonitor monitor) 
				throws InvocationTargetException, InterruptedException {
			
			// Runs on the thread that the progress dialog forks, not on the UI thread.
			final PackageViewController pvc = PackageViewController.getInstance();
			
			monitor.beginTask(UIPlugin.bind("ListPackageSCLProgressDialog.Text"), IProgressMonitor.UNKNOWN); //$NON-NLS-1$
	
			// List the package
			try {
				 // Exceptions are not rethrown; the caller learns of a failure only through
				 // isSuccess.
				 pvc.listSCLPackage(packageName, sclFile, monitor);
			} catch(final Exception e) {
			  	success = false;
					// Dialogs must be opened on the UI thread. syncExec blocks this worker until
					// the modal error dialog is closed.
					Display.getDefault().syncExec(new Runnable() {
			        public void run() {							
							MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
									UIPlugin.bind("ListPackageSCLProgressDialog.ErrorPopup.Title"), 
									e.getMessage());
						}});
			} // catch Exception
			
			
		} // run

	} // class ListPackageSCL
