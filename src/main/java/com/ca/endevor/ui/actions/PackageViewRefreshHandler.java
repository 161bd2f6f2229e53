/*
 * Refreshes the package list through the controller and, only when that call returns status 0,
 * also loads the packages awaiting approval.
 */
package com.ca.endevor.ui.actions;

import com.ca.endevor.model.PackageViewController;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class PackageViewRefreshHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		int status = PackageViewController.getInstance().refreshPackageList(null, false);
		if(status == 0)
			PackageViewController.getInstance().getListOfPackagesForApproval(null);
		return null;
	}

}
