/*
 * Adds a new element through a wizard while the user watches a progress monitor. The run first
 * waits for a running procedure-group prefetch job of the current project, then opens the
 * add-element wizard on the UI thread. From the wizard's answers it either creates a local file
 * (or empties an existing one), fills it from a chosen source file and registers it with
 * TempFileManager, or, for DSN and USS sources, skips the local file entirely. It then optionally
 * adds the element to Endevor and opens it. The status field carries dialog results from UI-thread
 * runnables back to the worker thread.
 */
package com.ca.endevor.element;

import com.ca.endevor.core.utils.FileUtils;
import com.ca.endevor.model.AddElementParameters;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.Project;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.dialogs.BasicMessageDialog;
import com.ca.endevor.ui.wizards.AddElementWizard;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;

/**
 * The element Creation Class.
 */
public class CreateElement implements IRunnableWithProgress {

	IStructuredSelection selection = null;

	List<ElementViewElement> elementList = null;

	IWorkbenchPage activePage;

	StructuredViewer view;

	Project endevorProject = null;

	Connection conn = null;

	AddElementParameters elemParms = null;

	/**
	 * Set together with comment only when the wizard asks for a CCID override; while null, the
	 * file is registered without a CCID and comment.
	 */
	private String ccid = null;

	private String comment = null;
	
	/**
	 * Stays null unless the wizard supplies a non-empty file path, in which case the new local
	 * file is filled by copying it.
	 */
	private File sourceFile = null;

	/**
	 * Written inside syncExec runnables and read right after on the worker thread; syncExec blocks
	 * until the dialog closes, so the read sees the dialog's return value.
	 */
	private int status = 0;
	
	/**
	 * True only when built with preset parameters, and passed to the wizard as such.
	 */
	private boolean isFromRSE = false;
	
	
	/**
	 * constructor for worker
	 * 
	 */

	public CreateElement() {
		// The current project must be a Project, and its connection is looked up by the name the
		// project stores.
		endevorProject = (Project) CurrentProject.getInstance().getCurrent();
		conn = ConnectionList.getInstance().getConnection(endevorProject.getConnection());
		IWorkbench workbench = UIPlugin.getDefault().getWorkbench();
		IWorkbenchPage page = workbench.getActiveWorkbenchWindow().getActivePage();
		activePage = page;

	}

	/**
	 * Seeds the wizard with the given parameters instead of starting it empty.
	 */
	public CreateElement(AddElementParameters elemParms){
		endevorProject = (Project) CurrentProject.getInstance().getCurrent();
		conn = ConnectionList.getInstance().getConnection(endevorProject.getConnection());
		IWorkbench workbench = UIPlugin.getDefault().getWorkbench();
		IWorkbenchPage page = workbench.getActiveWorkbenchWindow().getActivePage();
		activePage = page;
		this.elemParms = elemParms;
		this.isFromRSE = true;
	}
	
	/**
	 * Main worker for Run Creation
	 */

	public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		try {

			String monitorText = Messages.CreateElement_PreFetchProGroup;
			monitor.beginTask(monitorText, IProgressMonitor.UNKNOWN);
			// check to see if a prefetch job is already running
			IJobManager jobMan = Job.getJobManager();
			// The job is found by family name, e.g. project "DEV" gives "ProcGroupPrefetchJob" +
			// "DEV".
			Job[] procPrefetchJob = jobMan.find("ProcGroupPrefetchJob" + (endevorProject.getName()));
			// Waits only when exactly one job matches; a job that is queued but not yet RUNNING is
			// not waited for.
			if ((procPrefetchJob.length == 1) && (procPrefetchJob[0] != null)) {
				// Polls every 500 ms so a user cancel is noticed within half a second.
				while ((procPrefetchJob[0].getState() == Job.RUNNING) && (!monitor.isCanceled())) {
					try {
						Thread.sleep(500);
					} catch (Exception e) {

					}
				}
				// A cancel while waiting ends the run before the wizard ever opens.
				if (monitor.isCanceled())
					return;

			}

			monitorText = Messages.CreateElement_CreatingElement;
			monitor.beginTask(monitorText, 1);
			// do the work
			createElement(monitor);
			// Runs after createElement even when the wizard was cancelled, saving the edit-file
			// map for the project.
			TempFileManager.getInstance().serializeProjectFileMap(TempFileManager.FILE_TYPE_EDIT, endevorProject);

		} catch (Exception e) {
			e.printStackTrace();
			// Every failure, including runtime ones, reaches the caller wrapped, after the trace
			// is printed.
			throw new InvocationTargetException(e);
		}

	}

	private void createElement(IProgressMonitor monitor) {

		AddElementWizard addElemWizard = new AddElementWizard(endevorProject, elemParms, isFromRSE);
		
		// The wizard is a UI widget, so it is opened on the display thread while this worker
		// thread blocks.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				WizardDialog dialog = new WizardDialog(Display.getDefault().getActiveShell(), addElemWizard);
				status = dialog.open();
			}
		});

		// Window.CANCEL is 1; any other result, such as OK (0), goes on.
		if (status == WizardDialog.CANCEL) {
			return;
		}

		AddElementParameters addElementParams = addElemWizard.getAddElementParameters();

		// The wizard may pick another project, and every later step uses that one.
		endevorProject = addElemWizard.getProject();
		if (addElementParams.isOverrideCCID()) {
			ccid = addElementParams.getOverrideCCID();
			comment = addElementParams.getOverrideComment();
		}
		try {
			// A type the project cannot resolve ends the add without any message.
			EndevorServiceStub.Type type = endevorProject.getType(addElementParams.getType(), 3);
			if(type == null) {
				return;
			}
			String extension = endevorProject.getTypeExtension(type);
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			IWorkspaceRoot root = workspace.getRoot();
			// The Eclipse project is looked up by the current project's name, not by the project
			// the wizard returned.
			IProject eclipseProject = root.getProject(CurrentProject.getInstance().getCurrent().getName());
			// For element "PAYROLL" with type extension "cbl" this gives "PAYROLL.cbl".
			String name = addElementParams.getElementName() + "." + extension;  //$NON-NLS-1$
			// Workspace root location plus the project's full path, e.g. "/ws" + "/DEV" gives
			// "/ws/DEV"; mkdir creates only that last level.
			File path = new File(root.getLocation().toPortableString() + eclipseProject.getFullPath());
			if (!path.exists() || !path.isDirectory()) {
				path.mkdir();
			}
			Integer hashCode = null;
			IFile fileResource = null;
			// Only local sources get a workspace file; for DSN and USS sources fileResource and
			// hashCode stay null through the add.
			if (!addElementParams.isFromDSN() && !addElementParams.isFromUSS()) {

				File file = new File(path.getAbsolutePath() + File.separator + name);
				if (file.exists()) {
					final String title = Messages.CreateElement_ResourceExistsTitle;
					final String text = Messages.CreateElement_ResourceExistsMessage;
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							BasicMessageDialog dialog = new BasicMessageDialog(MessageDialog.QUESTION, title, text, false);
							status = dialog.open();
						}
					});
					// Only CANCEL_ID aborts; any other answer reuses the existing workspace file
					// after emptying it.
					if (status == IDialogConstants.CANCEL_ID) {
						return;
					} else {
						fileResource = TempFileManager.getInstance().getFile(TempFileManager.FILE_TYPE_EDIT, name, endevorProject);
						FileUtils.clearResource(fileResource, monitor);
					}
				} else { 
					file.createNewFile();
					fileResource = FileUtils.getFileResource(file, eclipseProject, false);
				}

				if (addElementParams.getFilePath() != null && !addElementParams.getFilePath().isEmpty()) {
					sourceFile = new File(addElementParams.getFilePath());
				}

				// The hash of the copied content, or of the still-empty file, is later passed to
				// the Endevor add.
				if (sourceFile != null) {
					hashCode = FileUtils.copyFile(sourceFile, file);
				} else {
					hashCode = FileUtils.getFileHashCode(file);
				}

				ElementViewElement element = addElementParams.getNewElement(endevorProject);
				if (ccid == null) {
					TempFileManager.getInstance().addFile(TempFileManager.FILE_TYPE_EDIT, fileResource, element, endevorProject);
				} else {
					TempFileManager.getInstance().addFile(TempFileManager.FILE_TYPE_EDIT, fileResource, element, endevorProject, ccid, comment);
				}
			}

			ResultsPkg pkg = null;
			if (addElementParams.isAddToEndevor()) {
				pkg = TempFileManager.getInstance().addToEndevor(endevorProject, fileResource, hashCode, addElementParams, monitor);
				if (pkg != null) {
					// A return code above 8 is a failure and stops before the open step, e.g. 8
					// goes on and 12 stops; a null package goes on.
					if(pkg.getRetcode() > 8) {
						UIPlugin.displayErrorMessage(Messages.CreateElement_Add, addElementParams.getElementName(), null);
						return;
					}
				}
			}
			if (!addElementParams.isFromDSN() && !addElementParams.isFromUSS()) {

				if (!addElementParams.isOpenForEdit()) {
					fileResource.touch(null);
					fileResource.touch(null);
				} else {
					fileResource.touch(null);
					openResource(fileResource);
				}
			} else {
				// For DSN and USS sources the element is opened by retrieving it from Endevor,
				// using the version and level from the add result when there is one.
				if (addElementParams.isOpenForEdit()) {
					monitor.beginTask(Messages.CreateElement_OpeningElement, 1);
					ElementViewElement ele = addElementParams.getNewElement(endevorProject);
					if (pkg != null) {
						ele.setElm_vvll(pkg.getVvll());
					}
					RetrieveAndOpenElements openElement = new RetrieveAndOpenElements(this.activePage,null, 8);

					openElement.retrieveElement(new ElementWithOverride(ele), null, monitor, false);
				}
			}

		} catch (IOException e) {
			// I/O and resource errors are only logged, so run still ends normally and saves the
			// file map.
			UIPlugin.logError(e);
		} catch (CoreException e) {
			UIPlugin.logError(e);
		}

	}

	/**
	 * Opens asynchronously and returns at once; does nothing when no page was active at
	 * construction.
	 */
	private void openResource(final IFile resource) {
		if (activePage != null) {
			final Display display = Display.getDefault();
			final IFileEditorInput ei = new FileEditorInput(resource);

			display.asyncExec(new Runnable() {
				public void run() {

					try {
						IEditorDescriptor editorDesc = IDE.getEditorDescriptor(resource);
						EndevorFileEditorInput editorInput = new EndevorFileEditorInput(resource);
						// A file that no editor is associated with opens in the element editor,
						// whose save sends it back.
						activePage.openEditor(editorInput, (IDE.getDefaultEditor(resource) == null)
								? "com.ca.endevor.ui.editors.EndevorEditor" : editorDesc.getId()); //$NON-NLS-1$

					} catch (PartInitException e) {
						try {
							// If the chosen editor fails to start, a plain file input is tried in
							// the element editor before the error is logged.
							activePage.openEditor(ei, "com.ca.endevor.ui.editors.EndevorEditor");
						} catch (PartInitException e1) {
							UIPlugin.logError(e1);
						}
					}
				}
			});
		}
	}
}
