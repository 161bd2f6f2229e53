/*
 * Dispatches package commands from the package view. It reads the view's selection and, for each
 * selected package entry, switches on the id of the command being executed. Most ids call the
 * matching PackageViewController operation with the package id. Cast and ship open option dialogs,
 * update builds a local path under the connection's package folder, and assign-to-project asks the
 * user to pick a project for the connection. Other selected objects and unknown command ids are
 * ignored.
 */
package com.ca.endevor.ui.actions;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.model.PackageViewElement;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.model.ProjectNode;
import com.ca.endevor.ui.dialogs.PackageCastOptionsDialog;
import com.ca.endevor.ui.dialogs.PackageShipOptionsDialog;
import com.ca.endevor.ui.views.PackageView;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFolder;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.handlers.HandlerUtil;

public class PackageActionHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		IWorkbenchPart wbp = HandlerUtil.getActivePart(event);
		// The active part is adapted to the package view to reach its viewer and current
		// selection.
		PackageView pkgv = (PackageView)wbp.getAdapter(PackageView.class);
		ISelection selection = pkgv.getViewer().getSelection();
		
		if ((selection == null) || (!(selection instanceof IStructuredSelection))) {
		}
		else {
			IStructuredSelection strucSelection = (IStructuredSelection) selection;
			// The same command is applied to every selected package in turn.
			for (Iterator<?> iterator = strucSelection.iterator(); iterator.hasNext();) {
				Object element = iterator.next();
	            if (element instanceof PackageViewElement ){
			
				PackageViewElement pkg= (PackageViewElement)element; 
				// Read once per package from the controller singleton; used by the update and
				// assign cases.
				Connection currentConnection = PackageViewController.getInstance().getConnection();
				 
				System.out.println(pkg.getPkgId());
				Command cmd = event.getCommand();
				
					// The case strings must equal the ids of the commands routed to this handler;
					// any other id falls into default and does nothing.
					switch (cmd.getId()) {
					case "com.ca.endevor.ui.commitPackageCommand":
						PackageViewController.getInstance().commitPackage(pkg.getPkgId());
						break;
					case "com.ca.endevor.ui.browseSCLPackageCommand":
						PackageViewController.getInstance().browseSCLPackage(pkg.getPkgId());
						break;
					case "com.ca.endevor.ui.editSCLPackageCommand":
						// One editSCLPackage call serves both edit and revert: false here for
						// edit, true below for revert.
						PackageViewController.getInstance().editSCLPackage(pkg.getPkgId(),false);
						break;
					case "com.ca.endevor.ui.revertSCLPackageCommand":
						PackageViewController.getInstance().editSCLPackage(pkg.getPkgId(),true);
						break;
					case "com.ca.endevor.ui.updateSCLPackageCommand":
						IFolder folder = currentConnection.getPackagePath();
						// Absolute raw location of the connection's package folder, plus a
						// separator and the package id; e.g. folder /ws/pkgs and id P1 give
						// /ws/pkgs/P1 where the separator is '/'.
						String packagePath = folder.getRawLocation().makeAbsolute().toString() + File.separator + pkg.getPkgId();
						PackageViewController.getInstance().updatePackageSCL(pkg.getPkgId(), packagePath);
						break;
					case "com.ca.endevor.ui.deletePackageCommand":
						PackageViewController.getInstance().deletePackage(pkg.getPkgId());
						break;
					case "com.ca.endevor.ui.approvePackageCommand":
						PackageViewController.getInstance().approvePackage(pkg.getPkgId());
						break;
					case "com.ca.endevor.ui.denyPackageCommand":
						PackageViewController.getInstance().denyPackage(pkg.getPkgId());
						break;
					case "com.ca.endevor.ui.castPackageCommand":
						PackageCastOptionsDialog pcod = new PackageCastOptionsDialog(HandlerUtil.getActiveWorkbenchWindow(event).getShell(), pkg);
						pcod.open();
						break;
					case "com.ca.endevor.ui.shipPackage":
						PackageShipOptionsDialog psod = new PackageShipOptionsDialog(HandlerUtil.getActiveWorkbenchWindow(event).getShell(), pkg);
						psod.open();
						break;
					case "com.ca.endevor.ui.resetPackageCommand":
						PackageViewController.getInstance().resetPackage(pkg.getPkgId());
						break;
					case "com.ca.endevor.ui.executePackageCommand":
						PackageViewController.getInstance().executePackage(pkg.getPkgId());
						break;
					case "com.ca.endevor.ui.assigntoProjectCommand":
						ElementListSelectionDialog dialog = new ElementListSelectionDialog(HandlerUtil.getActiveWorkbenchWindow(event).getShell(),
																							new LabelProvider());
						LinkedList<ProjectNode> prjNodes = null;
							// Only projects registered under the current connection's name are
							// offered, listed by their node names.
							prjNodes = ProjectList.getInstance().getProjectNodesByHost(currentConnection.getConnectionName());
							String[] array = new String[prjNodes.size()];
							for (int i=0; i< prjNodes.size(); i++) {
								System.out.println(prjNodes.get(i).getNodeName());
								array[i] = prjNodes.get(i).getNodeName();
							}
							
							dialog.setElements(array);
							dialog.setTitle("Selet Project to assign selected package");
							// Closing the dialog without OK returns at once, so later selected
							// packages are not processed.
							if (dialog.open() != Window.OK)
								return false;
							Object[] result = dialog.getResult();
							System.out.println(result[0]);
							// Only the first chosen project name is used.
							String prjName = result[0].toString();
							Project prj = (Project) ProjectList.getInstance().getProject(prjName);
							// The package is set as the project's context package before its SCL
							// is fetched.
							prj.setContextPackage(pkg.getPkgId());
							PackageViewController.getInstance().getSCLPackage(pkg.getPkgId(), false, true,true);
						
						break;
					default:
						break;
					}
	            }
			}
		}		
		// Reached after the loop whatever the selection held; the command id is printed to
		// standard output.
		Command cmd = event.getCommand();
		System.out.println(cmd.getId());
		return null;
	}
}
