/*
 * Holds one connection's in-memory list of package view elements and manages each package's local
 * SCL file in that connection's package folder. Lookups match package IDs case-insensitively and
 * return the first hit. Deleting a package removes both its list entry and its local SCL file, and
 * approver updates flag matching entries as eligible.
 */
package com.ca.endevor.model;

import com.ca.endevor.model.scl.ISCL;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class PackageList 
{
	private Connection connection = null;
	private ArrayList<PackageViewElement> packages = null;
	
	
	////////////// CONSTRUCTOR
	public PackageList(Connection connection)
	{
		super();
		this.connection = connection;
		this.packages = new ArrayList<PackageViewElement>();
	}
	
	////////////// PKGS LIST
	public ArrayList<PackageViewElement> getPackages() {
		return packages;
	}

	/**
	 * The old list, unless it is the one passed in, is emptied in place before being replaced, so
	 * any reference a caller kept from getPackages becomes empty.
	 */
	public void setPackages(ArrayList<PackageViewElement> packages)
	{
		if (this.packages != packages) {
			this.packages.clear();
		}
		this.packages = packages;
	}
	
	public int findPackage(String packageName)
	{
		// Linear scan that returns the index of the first package whose ID matches the name
		// ignoring case, or -1; for example, "pkg1" finds "PKG1".
		for (int i=0; i<packages.size(); i++)
		{
			PackageViewElement pkgElement = packages.get(i);
			if(pkgElement.getPkgId().equalsIgnoreCase(packageName))
			{
				return i;
			}
		}
		return -1;
	}

	public PackageViewElement getElement(String packageName)
	{
		int index = findPackage(packageName);
		if (index == -1) return null;
		return packages.get(findPackage(packageName));
	}

	
	////////////// LOCAL SCL
	public void writeToPackage(String packageName, ISCL scl, boolean append) throws IOException
	{
		// A null or empty name writes nothing. The file is named after the package inside the
		// connection's package folder; createNewFile leaves an existing file alone, and append
		// decides whether the statement is added to the content or replaces it.
		if (packageName != null && !packageName.isEmpty()) {

			String packagePath = connection.getPackagePath().getLocation().toString();
			packagePath += File.separator + packageName;
			File pkgSCLFile = new File(packagePath);
			pkgSCLFile.createNewFile();

			FileWriter fileWriter = new FileWriter(pkgSCLFile, append);
			try {
				fileWriter.write(scl.generateSCLStatement());
				fileWriter.flush();
			} finally {
				fileWriter.close();
			}
		}
	}

	public IFile getSCLFile(String packageSCLFileName)
	{
		// Resolves the workspace file by name whether or not it exists on disk.
		return connection.getPackagePath().getFile(packageSCLFileName);
	}
	
	
	////////////// DELETION
	public void deletePackage(String packageName) throws CoreException
	{
		int index = findPackage(packageName);
		// An unknown name does nothing; the local SCL file is deleted only for a listed package.
		if (index != -1) {
			packages.remove(index);
			deleteLocalSCL(packageName);
		}
	}
	
	public boolean hasLocalSCL(String packageName)
	{
		if (getSCLFile(packageName).exists()) {
			return true;
		} else {
			return false;
		}
	}

	public void deleteLocalSCL(String packageName) throws CoreException
	{
		// refreshed first: a file written straight to disk (the define wizard's template) is unknown to the workspace
		getSCLFile(packageName).refreshLocal(IResource.DEPTH_ZERO, null);
		getSCLFile(packageName).delete(true, null);
	}

	
	////////////// APPROVERS
	public void updatePackageApproverStatus(ArrayList<PackageViewElement> pkgsWaitingForApproval) {
		// Packages missing from this list are skipped; this method only sets the flag and never
		// clears it.
		for (PackageViewElement pkg : pkgsWaitingForApproval) {
			int index = findPackage(pkg.getPkgId());
			if (index != -1) {
				packages.get(index).setEligibleForApproval(true);
			}
		}
	}
	
	
}
