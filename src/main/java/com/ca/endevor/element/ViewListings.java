/*
 * Opens the compiled listings of the elements selected in a viewer. For each element it asks the
 * server to print the listing of the element's version and level. It saves the returned attachment
 * to a temp file, links that file into the workspace (the search-results project, or the current
 * project where it is also cached), and opens it in the browser editor. Each item is then
 * reselected by code queued on the UI thread.
 */
package com.ca.endevor.element;

import com.ca.endevor.core.utils.FileUtils;
import com.ca.endevor.model.Constants;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.Project;
import com.ca.endevor.service.PrintSCLActions;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.editors.EndevorBrowser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import javax.activation.DataHandler;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;

public class ViewListings implements IRunnableWithProgress {
	Viewer viewer = null;
	IStructuredSelection selection = null;
	IWorkbenchPage activePage;
	public static final String DEFAULT_EDITOR = "org.eclipse.ui.DefaultTextEditor";
	public static final String ENDEVOR_BROWSER = "com.ca.endevor.ui.editors.EndevorBrowser";

	/**
	 * The selection is captured here, so run works on this snapshot. The page comes from the
	 * caller.
	 */
	public ViewListings(Viewer viewer, IWorkbenchPage pg) {
		this.viewer = viewer;
		this.selection = (IStructuredSelection) viewer.getSelection();
		this.activePage = pg;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException,
			InterruptedException {
		// One tick per selected item, whether or not its type is handled.
		monitor.beginTask(
				Messages.ViewListings_OpeningListings,
				selection.size());
		Iterator<?> iterator = selection.iterator();
		while (iterator.hasNext()) {
			// Checked between items; listings already opened stay open.
			if (monitor.isCanceled()) {
				return;
			}
			Object o = iterator.next();
			// Items of any other type are skipped but still ticked and reselected.
			if (o instanceof ElementNode) {
				ElementNode en = (ElementNode) o;
				ElementViewElement e = en.getElementFromNode();
				retrieveListing(e, monitor);
			} else if (o instanceof ElementViewElement) {
				ElementViewElement e = (ElementViewElement) o;
				retrieveListing(e, monitor);
			}

			monitor.worked(1);
			final IStructuredSelection ss = new StructuredSelection(o);
			// Queued with asyncExec, since the viewer must be changed on the UI thread.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					viewer.setSelection(ss, false);
				}
			});
		}

	}

	/**
	 * Always uses the current project, even for elements that carry their own project, and sends
	 * that project's CCID.
	 */
	private void retrieveListing(ElementViewElement e, IProgressMonitor monitor) {
		Project p = (Project) CurrentProject.getInstance().getCurrent();
		ElementDescriptor ele = e.getElementDescriptor(p);
		ele.setNoSignout("N");
		ele.setOverride("N");
		ele.setCcid(p.getCCID());
		// The vvll is split into version and level: "0204" gives version "02" and level "04".
		ele.setVer(e.getElm_vvll().substring(0, 2));
		ele.setLev(e.getElm_vvll().substring(2));

		PrintSCLActions printSCLAction = new PrintSCLActions();
		IFile fileResource = TempFileManager.getInstance().getFile(
				TempFileManager.FILE_TYPE_LISTING, e, p);
		ResultsPkg pkg = printSCLAction.printElement(p, ele,
				Constants.PRINT_LISTING, monitor, true);
		
		// A missing package or a return code above 8 ends this item silently; codes up to 8 go on.
		if (pkg == null || pkg.getRetcode() > 8) return;
			
			File file = null;
			Object[] attachments = (Object[]) pkg.getStream();	
			if (attachments == null)
				return;
			// Only the first attachment is used, and only when it is of the stub's attachment
			// type.
			if (attachments[0] instanceof EndevorServiceStub.Attachments) {
				EndevorServiceStub.Attachments part = (EndevorServiceStub.Attachments) attachments[0];
				try {
					DataHandler dataHandler = part.getDD();
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					dataHandler.writeTo(buffer);
					InputStream inputStream = new ByteArrayInputStream(
							buffer.toByteArray());
					// Names over 10 characters are cut to 9, and short names are padded with
					// underscores, because File.createTempFile needs a prefix of at least 3
					// characters: "AB" becomes "AB_".
					String name = e.getFull_element_name();
					if (name.length() > 10) {
						name = name.substring(0, 9);
					}
					while (name.length() < 3) {
						name = name + "_";
					}
					file = File.createTempFile(name, "." + TempFileManager
							.getTypeName(TempFileManager.FILE_TYPE_LISTING));
					FileUtils.saveFile(inputStream, file);
					// The temp file is removed when the JVM exits; the workspace only holds a link
					// to it.
					file.deleteOnExit();
				} catch (IOException ex) {
					UIPlugin.logError(ex);
					return;
				}
			}
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			IWorkspaceRoot root = workspace.getRoot();
			// Search results are linked under a folder named system_subsystem_stage_element, for
			// example "SYS_SUB_STG_PROG1", and are not cached.
			if (p.getName().equals("EndevorSearchResults")) {
				String dir = e.getSys_name() + "_" + e.getSbs_name()
						+ "_" + e.getStg_name() + "_"
						+ e.getFull_element_name();

				// The link name is the element name plus the version and level, then the listing
				// type name: for example "PROG1.v0204." followed by that name.
				String name = e.getFull_element_name()
						+ ".v" + ele.getVer()
						+ ele.getLev() + "."
						+ TempFileManager.getTypeName(TempFileManager.FILE_TYPE_LISTING);
				IProject searchProject = root.getProject("EndevorSearchResults");
				fileResource = FileUtils.getFileResourceLink(file,
						name, dir, searchProject, true);

			} else {
				String dir = e.getFull_element_name();
				String name = e.getFull_element_name()
						+ ".v" + ele.getVer()
						+ ele.getLev() + "."
						+ TempFileManager.getTypeName(TempFileManager.FILE_TYPE_LISTING);
				IProject currentProject = root.getProject(CurrentProject.getInstance()
						.getCurrent().getName());
				fileResource = FileUtils.getFileResourceLink(file,
						name, dir, currentProject, true);
				// add file to map for caching
				TempFileManager.getInstance().addFile(TempFileManager.FILE_TYPE_LISTING,
						fileResource, e, p);

			}
			// Opens the linked listing through the browser editor on the page given to the
			// constructor.
			EndevorBrowser.openResource(activePage, fileResource);
		
	}
}
