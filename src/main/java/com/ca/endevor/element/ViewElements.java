/*
 * Opens read-only views of the elements selected in a viewer. For each item it works out the
 * element, then looks for a file in this order: a copy of the local edit file (Project view only),
 * then a cached view file, then a fresh retrieval from the server saved to a temp file and linked
 * into the workspace. Files are opened and items reselected by code queued on the UI thread,
 * because run may execute elsewhere.
 */
package com.ca.endevor.element;

import com.ca.endevor.core.utils.FileUtils;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.LocalElementNode;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.UIElementSummary;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.service.RetrieveSCLAction;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;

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
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;

public class ViewElements implements IRunnableWithProgress {
	/**
	 * When a file's default editor is this id, openResource uses the browser instead.
	 */
	public static final String ENDEVOR_EDITOR = "com.ca.endevor.ui.editors.EndevorEditor";
	public static final String ENDEVOR_BROWSER = "com.ca.endevor.ui.editors.EndevorBrowser";
	Viewer viewer = null;
	IStructuredSelection selection = null;
	IWorkbenchPage activePage;
	/**
	 * Only when true does viewElement check for a local edit copy before using the view cache or
	 * the server.
	 */
	boolean fromProjectView;

	/**
	 * The selection and active page are captured here, so run works on this snapshot even if the
	 * selection changes later.
	 */
	public ViewElements(StructuredViewer viewer, boolean fromProjectView) {
		this.viewer = viewer;
		IWorkbench workbench = UIPlugin.getDefault().getWorkbench();
		IWorkbenchPage activePage = workbench.getActiveWorkbenchWindow()
				.getActivePage();
		this.activePage = activePage;
		this.selection = (IStructuredSelection) viewer.getSelection();
		this.fromProjectView = fromProjectView;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException,
			InterruptedException {
		try {
			// One tick per selected item, whether or not its type is handled.
			monitor.beginTask(UIPlugin.getResourceString("BrowseElements.DialogTitle"),
					selection.size());
			Iterator<?> iterator = selection.iterator();
			while (iterator.hasNext()) {
				// Checked between items; views already opened stay open.
				if (monitor.isCanceled()) {
					return;
				}
				Object o = iterator.next();
				// The node is resolved to an element through the plug-in, using the element node
				// it wraps.
				if (o instanceof LocalElementNode) {
					LocalElementNode localNode = (LocalElementNode) o;
					ElementViewElement e = UIPlugin.getDefault()
							.getElementFromNode(localNode.getElementNode());
					viewElement(e, monitor);
				}
				if (o instanceof ElementNode) {
					ElementNode en = (ElementNode) o;
					ElementViewElement e = en
							.getElementFromNode();
					viewElement(e, monitor);
				} else if (o instanceof ElementViewElement) {
					ElementViewElement e = (ElementViewElement) o;
					viewElement(e, monitor);
				} else if (o instanceof UIElementSummary) {
					UIElementSummary sum = (UIElementSummary) o;
					ElementViewElement e = new ElementViewElement();
					String eleName = sum.getFullElmName();
					e.setFull_element_name(eleName);
					e.setStg_id(sum.getStgId());
					e.setStg_num(sum.getStgNum());
					e.setEnv_name(sum.getEnvName());
					e.setSys_name(sum.getSysName());
					e.setSbs_name(sum.getSbsName());
					e.setType_name(sum.getTypeName());
					e.setLast_act_ccid(sum.getCcid());
					e.setElm_vvll(sum.getChgvvll());
					e.setUsing_components(sum.isComponent());
					e.setNosource("");
					e.setProject(sum.getProject());
					viewElement(e, monitor);
				}
				monitor.worked(1);
				// Reselects the item through asyncExec, since the viewer must be changed on the UI
				// thread.
				final IStructuredSelection ss = new StructuredSelection(o);
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						viewer.setSelection(ss, false);
					}
				});
			}
		} catch (Exception e) {
			UIPlugin.logError(e);
		}
	}

	/**
	 * Tries the sources in order and returns as soon as one gives a file: the local edit copy,
	 * then the view cache, then the server.
	 */
	private void viewElement(ElementViewElement e, IProgressMonitor monitor) {
		Project p = e.getProject();
		// Elements without their own project fall back to the current project.
		if (p == null) {
			p = (Project) CurrentProject.getInstance().getCurrent();
		}
		Connection conn = ConnectionList.getInstance().getConnection(p.getConnection());
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		String name = e.getFull_element_name();
		// Shortens long names used as temp-file prefixes: "ABCDEFGHIJKL" (12 characters) becomes
		// "ABCDEFGHI", while a 10-character name is kept whole.
		if (name.length() > 10) {
			name = name.substring(0, 9);
		}
		IFile viewFileResource = null;
		if (fromProjectView){
			//elements opened from the Project view can be viewed either with or without
			//local edits, so we need the IResource to decide.
			//If there are no edits, we just get the view from the regular cache
			IFile fileResource = TempFileManager.getInstance().getFile(
					TempFileManager.FILE_TYPE_EDIT, e, p);
			if (fileResource != null){
				//local copy exists - view a copy of it
				name = name + Messages.ViewElements_LocalKeyword
						+ TempFileManager.getTypeName(TempFileManager.FILE_TYPE_VIEW) + "."
						+ fileResource.getFileExtension();
				try {
					// File.createTempFile inserts random digits between the prefix and the suffix,
					// so repeated views of the same element never collide.
					File viewFile = File.createTempFile(name, "." 
							+ TempFileManager.getTypeName(TempFileManager.FILE_TYPE_VIEW) + "."
							+ fileResource.getFileExtension());
					viewFile.deleteOnExit();

					File file = new File(fileResource.getLocationURI());
					// If the edit file is gone from disk, viewFileResource stays null and the code
					// falls through to the view cache.
					if (file.exists()){
						FileUtils.copyFile(file, viewFile);
						
						String dir = e.getFull_element_name();
						IProject currentProject = root.getProject(CurrentProject.getInstance()
								.getCurrent().getName());
						
						// Links the copy into the current project under a folder named after the
						// full element name.
						viewFileResource = FileUtils.getFileResourceLink(viewFile,
								name, dir, currentProject, true);
					}
				} catch (IOException e1) {
					UIPlugin.logError(e1);
					return;
				}
			}
		}
		// Reached when the local copy was not used or not found.
		if (viewFileResource == null){
			viewFileResource = TempFileManager.getInstance().getFile(
					TempFileManager.FILE_TYPE_VIEW, e, p);
		}

		// The view file is marked read-only. Failing to set this is only logged, and the file
		// still opens.
		if (viewFileResource != null) {
			ResourceAttributes attributes = new ResourceAttributes();
			attributes.setReadOnly(true);
			try {
				viewFileResource.setResourceAttributes(attributes);
			} catch (CoreException e1) {
				UIPlugin.logError(e1);
			}
			if (viewFileResource.exists()) {
				openResource(viewFileResource);
			} else {
				openResource(viewFileResource);
			}
			// A file was found, so no server retrieval is needed.
			return;
		}

		// Retrieves without signing the element out. The vvll is split with its first two
		// characters as version and the rest as level, so "0103" gives version "01" and level
		// "03".
		ElementDescriptor ele = e.getElementDescriptor(p);
		ele.setNoSignout("Y");
		ele.setOverride("N");
		ele.setVer(e.getElm_vvll().substring(0, 2));
		ele.setLev(e.getElm_vvll().substring(2));

		RetrieveSCLAction retrieveSCLA = new RetrieveSCLAction();
		ResultsPkg pkg = retrieveSCLA.retrieveElement(p, ele, monitor, null);
		// A missing package or a return code above 8 ends the view silently; codes up to 8 go on.
		if (pkg == null || pkg.getRetcode() > 8) return;
		// Only the first attachment is read, and only when it is of the stub's attachment type.
		Object[] attachments = (Object[]) pkg.getStream();	
		if (attachments == null)
			return;
		if (attachments[0] instanceof EndevorServiceStub.Attachments) {
			EndevorServiceStub.Attachments part = (EndevorServiceStub.Attachments) attachments[0];
			try {
				DataHandler dataHandler = part.getDD();
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				// With no data handler, the buffer stays empty and an empty file is opened.
				if (dataHandler != null){
					dataHandler.writeTo(buffer);
				}
				InputStream inputStream = new ByteArrayInputStream(
						buffer.toByteArray());
				
				// The type is looked up by type name, environment, stage id and system so the file
				// gets an extension that opens it in a suitable editor.
				EndevorServiceStub.Type type = conn.getType(e.getType_name(), e.getEnv_name(), e.getStg_id(),e.getSys_name());
				if (type != null) {
					String extension = type.getFileExt();
					// A null or empty extension falls back to the type name: for example, a type
					// named COBOL with no extension yields ".COBOL".
					extension = (extension != null && !extension.isEmpty()) ? type
							.getFileExt() : type.getTypeName();
					// For example, prefix "PROG1" with version "01", level "03" and extension
					// "cbl" becomes "PROG1.v0103.", then the view type name, then ".cbl".
					name = name + ".v" + ele.getVer() + ele.getLev() + "."+
							TempFileManager.getTypeName(TempFileManager.FILE_TYPE_VIEW) +
							"." + extension;
					File file = File.createTempFile(name, "."
							+ TempFileManager.getTypeName(TempFileManager.FILE_TYPE_VIEW) + "."
							+ extension);
					FileUtils.saveFile(inputStream, file);
					file.deleteOnExit();
					
					// Search results go into that project under a folder named
					// system_subsystem_stage_element, and are not added to the view cache.
					if (p.getName().equals("EndevorSearchResults")) {
						String dir = e.getSys_name() + "_" + e.getSbs_name()
								+ "_" + e.getStg_name() + "_"
								+ e.getFull_element_name();

						IProject searchProject = root.getProject("EndevorSearchResults");
						viewFileResource = FileUtils.getFileResourceLink(file,
								name, dir, searchProject, true);
					} else {

						// Files for ordinary projects are cached, so a later view of the same
						// element is found by getFile at the view-cache step and skips the server.
						String dir = e.getFull_element_name();
						IProject currentProject = root.getProject(CurrentProject.getInstance()
								.getCurrent().getName());
						viewFileResource = FileUtils.getFileResourceLink(file,
								name, dir, currentProject, true);
						// add file to map for caching
						TempFileManager.getInstance().addFile(TempFileManager.FILE_TYPE_VIEW,
								viewFileResource, e, p);
					}
					openResource(viewFileResource);
				} else {
					UIPlugin.logError(new IllegalArgumentException(Messages.bind(Messages.ViewElements_UnknownType,
							conn.getConnectionName(), e.getType_name())));
				}

			} catch (IOException ex) {
				UIPlugin.logError(ex);
			}
		}
	}

	/**
	 * Does nothing without an active page. Otherwise the editor is opened later on the UI thread
	 * through asyncExec.
	 */
	private void openResource(final IFile resource) {
		if (activePage != null) {
			final Display display = Display.getDefault();
			final IFileEditorInput ei = new FileEditorInput(resource);
			display.asyncExec(new Runnable() {
				@Override
				public void run() {
					try {
						final IEditorDescriptor editorDesc = IDE.getDefaultEditor(resource);
						EndevorFileEditorInput editorInput = new EndevorFileEditorInput(resource);
						// Files whose default editor is the element editor, or that have none, are
						// opened in the browser instead.
						if (editorDesc == null || editorDesc.getId().equals(ENDEVOR_EDITOR)) {
							activePage.openEditor(editorInput,
									ENDEVOR_BROWSER);
						} else {
							activePage.openEditor(editorInput, editorDesc.getId());
						}
					} catch (PartInitException e) {
						// On failure, the plain file input is tried in the browser. If that also
						// fails, both exceptions are logged.
						try {
							activePage.openEditor(ei, ENDEVOR_BROWSER);
						} catch (PartInitException e1) {
							UIPlugin.logError(e);
							UIPlugin.logError(e1);
						}
					}
				}
			});
		}
	}
}
