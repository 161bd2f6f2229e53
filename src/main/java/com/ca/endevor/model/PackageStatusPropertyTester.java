package com.ca.endevor.model;

import org.eclipse.core.expressions.PropertyTester;

/**
 * This class is introduced to append new test properties for PackageViewElement objects.
 */
public class PackageStatusPropertyTester extends PropertyTester {

	/**
	 * Implements the acceptance test for this property tester.
	 */
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		

		// Only package view elements are tested
		if (receiver instanceof PackageViewElement) {
		
			// True when the package status equals the expected value given in the expression.
			if ("isTrue".equals(property)) { //$NON-NLS-1$
				PackageViewElement pve = (PackageViewElement) receiver;
				return pve.getStatus().equals(expectedValue);
			}
			
			// Uses the controller's current connection, so the result depends on which connection
			// is active.
			if ("hasLocalSCL".equals(property)) { //$NON-NLS-1$
				PackageViewElement pve = (PackageViewElement) receiver;
				PackageViewController pvc = PackageViewController.getInstance();
				return pvc.getConnection().getPackageList().hasLocalSCL(pve.getPkgId());
			}
			
			if ("isProcessing".equals(property)) { //$NON-NLS-1$
				PackageViewElement pve = (PackageViewElement) receiver;
				PackageViewController pvc = PackageViewController.getInstance();
				Connection conn = pvc.getConnection();
				return conn.isPackageExecuting(pve); 
			}

			if("isEligibleForApproval".equals(property)) { //$NON-NLS-1$
				PackageViewElement pve = (PackageViewElement) receiver;
				return pve.isEligibleForApproval(); 
			}
		}

		
		// Any other receiver type or property name tests false.
		return false;
	}
}
