/*
 * Reverts locally edited elements to the content held on the server, after the user confirms in a
 * Yes/No dialog. run asks the question on the UI thread, then passes each ElementWithOverride in
 * the list to revertElement. revertElement retrieves the element through RetrieveSCLAction and
 * writes the retrieved bytes to a .cmp file next to the local copy in the workspace project
 * folder. It replaces the local file only when the two hashes differ. The shared
 * atLeastOneProcessed flag decides whether the project tree is refreshed at the end, after which
 * the edit file map is serialized.
 */
package com.ca.endevor.element;

import com.ca.endevor.core.utils.FileUtils;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.service.RetrieveSCLAction;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import javax.activation.DataHandler;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;

public class RevertElements implements IRunnableWithProgress {
	
	/**
	 * Declared as ElementViewElement, but only entries that are ElementWithOverride are reverted;
	 * other entries are skipped and add no progress.
	 */
	List<ElementViewElement> elementList;
	IWorkbenchPage activePage;
	/**
	 * Written by the dialog inside syncExec and read right after it on the calling thread;
	 * syncExec blocks until the dialog closes, so the answer is in place by the time it is read.
	 */
	boolean doRevert;
	/**
	 * Set by revertElement whenever a retrieve returns a code of 8 or less, and used by run to
	 * decide whether to refresh the project tree.
	 */
	private boolean atLeastOneProcessed = false;
	
	public RevertElements(List<ElementViewElement> list) {
		elementList = list;
		IWorkbench workbench = UIPlugin.getDefault().getWorkbench();
		IWorkbenchPage page = workbench.getActiveWorkbenchWindow().getActivePage();
		// The page is captured at construction so the dialog in run can use its window's shell
		// while run itself executes off the UI thread.
		activePage = page;
		doRevert = false;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		
		Display display = Display.getDefault();
		
		display.syncExec(new Runnable() {
			public void run() {
				
				String title = UIPlugin.bind("RevertElementsMessageDialog.Title"); 
				String message = UIPlugin.bind("RevertElementsMessageDialog.Message"); //$NON-NLS-1$
				// Button 0 is Yes and button 1 is No; the default index 1 makes No the preselected
				// answer, and any result other than 0 leaves doRevert false.
				MessageDialog dialog = new MessageDialog(activePage.getWorkbenchWindow().getShell(), 
					title, null, message , MessageDialog.WARNING, new String[] {
						"Yes", "No" }, 1);
				 
				int option = dialog.open();
				
				if(option == 0) {
					doRevert = true;
				} 
		
			}
		});
		if (!doRevert) {
			return;
		}
		Iterator<?> iterator = elementList.iterator();
		// Total work is the list size, but only reverted entries call worked, so a list with other
		// kinds of entries ends short of full.
		monitor.beginTask(Messages.RevertElements_RevertingElements, elementList.size());

		// Cancellation is checked between elements; revertElement can itself cancel the monitor
		// when the user chooses to stop after a failed retrieve.
		while (iterator.hasNext() && !monitor.isCanceled()) {
			Object o = iterator.next();
			
			if(o instanceof ElementWithOverride) {
				revertElement((ElementWithOverride)o, monitor);
				monitor.worked(1);
			}
		}

		IProject prj = CurrentProject.getInstance().getCurrent();
		if (prj != null) {
			if (atLeastOneProcessed) {
				ProjectTreeViewContentProvider.refresh((Project) prj, false);
			}
		}

		// Runs whenever the user confirmed, whether or not any element was actually reverted.
		TempFileManager.getInstance().serializeProjectFileMap(TempFileManager.FILE_TYPE_EDIT, (Project)prj);
	}
	
	/* The name of the element is specified in the element descriptor */
	private void revertElement(ElementWithOverride e, IProgressMonitor monitor) {
		// An element with no project of its own is reverted against the current project.
		Project p = e.getProject();
		if (p == null) {
			p = (Project)CurrentProject.getInstance().getCurrent();
		}
		
		TempFileManager tfm = TempFileManager.getInstance();
		// Elements with no edit-type listing entry are skipped silently, with no error and no
		// change to atLeastOneProcessed.
		ListingMapperEntry entry = tfm.getListingMapperEntry(TempFileManager.FILE_TYPE_EDIT, e, p);
		if (entry == null) {
			return;
		}


		Connection conn = ConnectionList.getInstance().getConnection(p.getConnection());

		ElementDescriptor ele = e.getElementDescriptor(p);
		// The descriptor is sent with the no-signout flag N, an override of Y or N taken from the
		// element, and the project's CCID.
		ele.setNoSignout("N"); //$NON-NLS-1$

		String override = "N"; //$NON-NLS-1$
		if(e.isOverride()) {
			override = "Y"; //$NON-NLS-1$
		}
		
		ele.setOverride(override);
		ele.setCcid(p.getCCID());

		EndevorServiceStub.Type type = conn.getType(e.getType_name(), e.getEnv_name(), e.getStg_id(), e.getSys_name());
		// An unknown type is only logged; the element is skipped with no dialog and no effect on
		// atLeastOneProcessed.
		if (type == null) {
			UIPlugin.logError(new IllegalArgumentException(Messages.bind(Messages.RevertElements_UnknownType, conn.getConnectionName(), e.getType_name())));
			return;
		}
		RetrieveSCLAction retrieveSCLA = new RetrieveSCLAction();
		ResultsPkg pkg = retrieveSCLA.retrieveElement(p, ele, monitor, null);
		
		if (monitor.isCanceled()) {
			return;
		}
					
		// Return codes up to 8 count as success, so 4 proceeds, while 12 or a null package shows
		// the continue dialog below.
		if (pkg != null && pkg.getRetcode() <= 8) {
			atLeastOneProcessed = true;
			// Only the first attachment is used, and only when it is an Attachments instance.
			Object[] attachments = (Object[])pkg.getStream();

			if(attachments == null) {
				return;
			}
			if(attachments[0] instanceof EndevorServiceStub.Attachments) {
					EndevorServiceStub.Attachments part = (EndevorServiceStub.Attachments)attachments[0];
					File comparedFile = null;
					try {
						DataHandler dataHandler = part.getDD();

						ByteArrayOutputStream out = new ByteArrayOutputStream();
						// With no data handler the stream stays empty, so the local file is
						// compared against empty content.
						if (dataHandler != null)							
							dataHandler.writeTo(out);
						
						InputStream inputStream = new ByteArrayInputStream(out.toByteArray());
						IWorkspace workspace= ResourcesPlugin.getWorkspace();
						IWorkspaceRoot root= workspace.getRoot();
						org.eclipse.core.resources.IProject resource = root.getProject(p.getName());
						
						// The folder is the workspace root location plus the project's full path;
						// for example, /ws plus /P gives /ws/P. mkdir creates only that last
						// level.
						File path = new File(root.getLocation().toPortableString() + resource.getFullPath());
						if (!path.exists() || !path.isDirectory()) {
							path.mkdir();
						}


						Integer revertHashCode = null;
						Integer localHashCode = null;
						
						// use the type's file extension, falling back to the type name
						String extension = type.getFileExt(); 
						if ((extension == null) || (extension.isEmpty())) { 
							extension = type.getTypeName(); 
						} else { 
							extension = type.getFileExt(); 
						}
						// For element PROG1 with file extension cbl this gives PROG1.cbl, and the
						// retrieved copy goes to PROG1.cbl.cmp.
						String name = e.getFull_element_name() + "." + extension; //$NON-NLS-1$
						File file = new File(path.getAbsolutePath() +  File.separator + name);
						comparedFile =  new File(path.getAbsolutePath() +  File.separator + name + ".cmp"); //$NON-NLS-1$
						// When no local copy exists, the retrieved content is never written and
						// nothing is replaced.
						if (file.exists()) {
							revertHashCode = FileUtils.saveFile(inputStream, comparedFile);
							localHashCode = FileUtils.getFileHashCode(file);
							// This is a null-safe comparison of the retrieved content's hash with
							// the local file's.
							if (revertHashCode == null ? localHashCode != null : !revertHashCode.equals(localHashCode)) {
								// the retrieved content differs from the local copy: overlay it
								FileUtils.replaceFile(file, comparedFile);
								// The listing entry is updated with the hash of the content now on
								// disk.
								entry.resetDetails(e, revertHashCode);																
							} else {
								comparedFile.delete();
							}
						}
						p.refreshElementsInProjectView();
						


					} catch (IOException ex) {
						UIPlugin.logError(ex);
					} finally {
						// A .cmp file that is still present, for example after an IOException, is
						// removed when the JVM exits rather than at once.
						if (comparedFile != null) {
							if (comparedFile.exists()) {
								comparedFile.deleteOnExit();
							}
						}
					}
			}
		} else {
			int status = UIPlugin.displayErrorMessageWithContinue(Messages.RevertElements_Retrieve, e.getFull_element_name(), null);
			// Status 1 from the continue dialog cancels the monitor, which ends the loop in run
			// before the next element.
			if (status == 1) {
				monitor.setCanceled(true);
			}			
		}
	}
}
