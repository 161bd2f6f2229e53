package com.ca.endevor.element;

import com.ca.endevor.core.utils.FileUtils;
import com.ca.endevor.core.utils.IOUtils;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.Constants;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.service.RetrieveSCLAction;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.dialogs.BasicMessageDialog;
import com.ca.endevor.ui.editors.EndevorBrowser;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import javax.activation.DataHandler;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;

public class RetrieveAndOpenElements implements IRunnableWithProgress {
    private List<?>           elementList;
    private IWorkbenchPage    activePage;
    private Project          project;
    private int               status;
    private boolean           messageResult;
    public static final String 	COBOL_EDITOR_ID = "com.ibm.systemz.cobol.editor.jface.editor.CobolEditorID";        //$NON-NLS-1$
    public static final String	COBOL_CONTENT_TYPE = "COBOL Source File"; //$NON-NLS-1$
	private File tempCompFile;
	
	/**
	 * Hide the default constructor
	 */
	private RetrieveAndOpenElements() {
		// getActiveWorkbenchWindow returns null off the UI thread, so this must run on the UI
		// thread with an open window.
		IWorkbench workbench = UIPlugin.getDefault().getWorkbench();
		activePage = workbench.getActiveWorkbenchWindow().getActivePage();
	}
	
	/**
	 * Retrieve the list of elements in the workspace tree
	 * @param l
	 * @param project
	 */
	public RetrieveAndOpenElements(List<?> l, Project project) {
		this();
		initProject(project);
		// Only the list constructors set elementList, and run iterates it. Runnables made with the
		// other constructors must be used through retrieveElement or openResource instead.
		retrieveFlag = 0;
		elementList = l;
	}
	
	/**
	 * Retrieve the list of elements with the given flags
	 * @param elementList
	 * @param project
	 * @param flags
	 */
	public RetrieveAndOpenElements(List<?> elementList, 
			Project project, int flags) {
		this(elementList, project);
		retrieveFlag = flags;
	}
	
	/**
	 * Single element retrieve on the given page
	 * @param startPage
	 * @param proj
	 */
	public RetrieveAndOpenElements(IWorkbenchPage startPage, Project proj) {
		// A null page is allowed, but openResource then does nothing.
		activePage = startPage;
		initProject(proj);
		retrieveFlag = 0;
	}
	
	/**
	 * Allow invoker to specify flags
	 * @param startPage
	 * @param proj
	 * @param flags
	 */
	public RetrieveAndOpenElements(IWorkbenchPage startPage, Project proj, int flags) {
		this(startPage, proj);
		retrieveFlag = flags;
	}
	
	public RetrieveAndOpenElements(Project project, int flags) {
		this();
		initProject(project);
		retrieveFlag = flags;
	}

	/**
	 * Bit flags that may be combined with '|'. NONE (0) retrieves and reuses a locally known file.
	 */
	public static final  int	NONE = 0x0000;
	public static final int	REPLACE = 0x0002;
	public static final int	COMPARE_FLAG = 0x0004;
	public static final int RETRIEVE_FLAG = 0x0008;
    private int               retrieveFlag;
    
	@SuppressWarnings({ })
	public void run(IProgressMonitor monitor) throws InvocationTargetException,
			InterruptedException {
		// The project view is refreshed only if some element carried an override. The file map is
		// saved only if at least one element was retrieved.
		boolean refresh = false;
		boolean serialize = false;
		//params for main run loop
		Iterator<?> iterator = (elementList.iterator());

		monitor.beginTask(Messages.RetrieveElements_RetrievingElement, elementList.size());
		while (iterator.hasNext() && !monitor.isCanceled()) {
			Object o = iterator.next();
			if(o instanceof ElementWithOverride) {
				ElementWithOverride e = (ElementWithOverride)o;
				//check out each element
				if (e.isOverride()) {
					refresh = true;
				}
				serialize = true;
				monitor.setTaskName(Messages.bind(Messages.RetrieveElements_RetrievingElement, e.getFull_element_name()));
				retrieveElement(e, null, monitor, false);
				monitor.worked(1);
			}
			if (o instanceof IFile) {
				IFile localFile = (IFile)o;
				//only open the file
				monitor.setTaskName(Messages.bind(Messages.RetrieveAndOpenElements_TaskName, localFile.getName()));
				openResource(localFile, monitor);
			}
		}
		if (refresh) {
			ProjectTreeViewContentProvider.refresh(project, false);
		}
		if (serialize) {
			//only serialize the file map when elements were retrieved
			TempFileManager.getInstance().serializeProjectFileMap(TempFileManager.FILE_TYPE_EDIT, project);
		}
	}
	
	/**
	 * Retrieve the element - the out parm for this method is the file
	 * that stores the element contents.
	 * @param e
	 * @param fileResource existing file to update the status of, or null to retrieve
	 * @param monitor
	 * @param isAddToProject
	 * @return
	 */
	public IFile retrieveElement(ElementWithOverride e, IFile fileResource, IProgressMonitor monitor, boolean isAddToProject) {
		//determine what library the file is in locally
		if (e.getProject() != null) {
			this.project = e.getProject();
		}
		// Results of a search live in a pseudo-project, so the retrieve is done against the
		// project the search came from.
		if (project.getName().equals("EndevorSearchResults")) { //$NON-NLS-1$
			String originalProjectName = project.getOriginalSearchProjectName();
			this.project = (Project)ProjectList.getInstance().getProject(originalProjectName);
		}
		
		// A non-null fileResource means only the status of an existing file is refreshed, and no
		// new file is created.
		boolean isStatusUpdate = (fileResource != null) ? true : false;
		//is update or retrieve
		String name = null;
		EnumSet<StatusFlag> fileStatus = EnumSet.noneOf(StatusFlag.class);
		
		Connection conn = ConnectionList.getInstance().getConnection(project.getConnection());
		ElementDescriptor ele = e.getElementDescriptor(project);
		TempFileManager tfm = TempFileManager.getInstance();
		
		ele.setCcid(project.getCCID());
		
		if (!isStatusUpdate) {
			EndevorServiceStub.Type type = project.getType(e.getType_name(), 0);
			
			String extension = null;
			if (type != null){
				extension = project.getTypeExtension(type);
			}
			name = e.getFull_element_name() + "." + extension;  //$NON-NLS-1$
			fileResource = tfm.getFile(TempFileManager.FILE_TYPE_EDIT, name, project);
			fileStatus = tfm.getFileStatus(TempFileManager.FILE_TYPE_EDIT, fileResource);
			
			// Without COMPARE or REPLACE, a file already known locally is opened as is, without
			// contacting Endevor.
			if (((retrieveFlag & COMPARE_FLAG) == 0) && ((retrieveFlag & REPLACE) == 0)){
				if ((fileResource != null) && !fileStatus.contains(StatusFlag.UNKNOWN)){
					if(type == null) {
						UIPlugin.logWarning(Messages.bind(Messages.RetrieveElements_UnknownType, conn.getConnectionName(), e.getType_name()));
					}
					/* file is already known locally, just open it in the editor */
					openResource(fileResource, monitor) ;
					return fileResource;
				}
			}
			
			// An unknown type cannot give a file extension, so the retrieve stops here.
			if(type == null) {
				UIPlugin.logError(Messages.bind(Messages.RetrieveElements_UnknownType, conn.getConnectionName(), e.getType_name()));
				return null;
			}
			
			String override = "";  //$NON-NLS-1$
			// No-signout = Y and override = N whenever the element is only added or its local file
			// is unknown. Otherwise the element is signed out, with override taken from the
			// element.
			if ((isAddToProject) || (fileStatus.contains(StatusFlag.UNKNOWN))) {
				//when adding to the project or the file is unknown locally,
				//retrieve without signing out and without override
				ele.setNoSignout("Y");  //$NON-NLS-1$
				override = "N"; //$NON-NLS-1$
			} else {
				ele.setNoSignout("N");  //$NON-NLS-1$
				if (e.isOverride()) {
					override = "Y"; //$NON-NLS-1$
				} else {
					override = "N"; //$NON-NLS-1$
				}
			}
			ele.setOverride(override);
		} else {
			// A status update never signs the element out.
			ele.setNoSignout("Y");  //$NON-NLS-1$
			ele.setOverride("N"); //$NON-NLS-1$
			name = fileResource.getName();
			fileStatus = tfm.getFileStatus(TempFileManager.FILE_TYPE_EDIT, fileResource);
		}

		RetrieveSCLAction retrieveSCLA = new RetrieveSCLAction();

		//Endevor GET
		ResultsPkg pkg = retrieveSCLA.retrieveElement(project, ele, monitor, null);
		if (monitor.isCanceled()) {
			//If user cancels the job while waiting response from webservice, get out this method.
			return null;
		}
		// On failure let the user continue with the other retrievals or cancel
		if ((pkg == null) || (pkg.getRetcode() > 8)) {
			int status = UIPlugin.displayErrorMessageWithContinue(Messages.RetrieveElements_Retrieve, e.getFull_element_name(), null);
			if (status == 1) {
				monitor.setCanceled(true);
			}
			return null;
		}
		File file = null;
		File comparedFile = null;
		Integer hashCode = null;
		// Retrieve a single element from Endevor
		Object[] attachments = (Object[]) pkg.getStream();
		// For COMPARE the content is only written to a temp file, which getRemoteFile exposes.
		// This happens before the attachments null check, and the workspace is not touched.
		if ((retrieveFlag & COMPARE_FLAG) != 0) {
			//When Compare is issued, the contents of the endevor element is retrieved 
			//and dumped into the temp folder
			tempCompFile = IOUtils.writeToTempFile(attachments);
			return fileResource;
		}
		if (attachments == null)
			return null;
		// Only the first attachment is used. Any other attachment type returns fileResource
		// unchanged.
		if (attachments[0] instanceof EndevorServiceStub.Attachments) {
			EndevorServiceStub.Attachments part = (EndevorServiceStub.Attachments)attachments[0];
			try {
			
				DataHandler dataHandler = part.getDD();
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				// Without a DataHandler the element is saved with empty content.
				if(dataHandler != null) {
					dataHandler.writeTo(buffer);
				}
				InputStream inputStream = new ByteArrayInputStream(buffer.toByteArray());
				IWorkspace workspace = ResourcesPlugin.getWorkspace();
				IWorkspaceRoot root = workspace.getRoot();
				
				@SuppressWarnings("deprecation")
				IProject currentProject = root.getProject(project.getName());
				//set the absolute path of the file, append the name, save the file
				//into the project in the repository
				
				File path = new File(root.getLocation().toPortableString()
								+currentProject.getFullPath());
				if (!path.exists() || !path.isDirectory()) {
					// mkdir creates only the last directory level. A missing parent leaves the
					// directory uncreated.
					path.mkdir();
				}
				file = new File(path.getAbsolutePath()+File.separator+name);
				
				if (file.exists()){
					if ((retrieveFlag & REPLACE) != 0){
						String title = Messages.RetrieveAndOpenElements_ElementExistsDialogTitle;
				        final String text =  Messages.bind(Messages.RetrieveAndOpenElements_ElementExistsDialogMessage, file.getName());
				        
				        // The dialog must run on the UI thread. syncExec blocks until it closes,
				        // so the status field is set before it is read below.
				        Display.getDefault().syncExec(new Runnable() {
							public void run() {
								 BasicMessageDialog dialog = new BasicMessageDialog(
									 	3, title, text, false); 
					        		 status = dialog.open();
							}
				         });
						
						// Choosing 1 keeps the existing file and ends the retrieve. Any other
						// choice deletes the file so it can be written again.
						if (status == 1) {
							return null;
						} else {
							file.delete();
						}
					} 
				} 
				
				
				// '&&' binds tighter than '||'. A status update always takes this branch, as does
				// an existing file whose status is UNKNOWN.
				if (file.exists() && (fileResource != null) && fileStatus.contains(StatusFlag.UNKNOWN) || isStatusUpdate) {
					// Remote content goes to a temp ".cmp" file, and the local file is left
					// untouched. The remote hash is stored and the local hash sets the status.
					comparedFile = File.createTempFile(name, ".cmp"); //$NON-NLS-1$
					hashCode = FileUtils.saveFile(inputStream, comparedFile);
					if (hashCode != null){
						//store details of the remote element for later use; a status update keeps the
						//level and time the file came from
						tfm.setFileDetails(fileResource, hashCode, isStatusUpdate ? null : e.getElm_vvll(),
								isStatusUpdate ? null : e.getElm_last_ll_time(), null);
						tfm.updateFileStatus(fileResource, FileUtils.getFileHashCode(file));
					}
				} else {
					//before continuing check that file exists first time around
					fileResource = FileUtils.getFileResource(file, currentProject, false);
					// A file that still exists here is not tracked by the file manager. It is
					// reported instead of overwritten.
					if (file.exists()) {
						String message = Messages.bind(Messages.RetrieveElements_ProblemWithLocalResources, project.getName());
						UIPlugin.logError(Messages.bind(Messages.RetrieveElements_ResourcesExist, e.getFull_element_name()));
						UIPlugin.displayErrorMessage(Messages.RetrieveElements_Retrieve, e.getFull_element_name(), message);
						return null;
					}
					hashCode = FileUtils.saveFile(inputStream, file);
					if (isAddToProject){
						//if in the ADD TO PROJECT workflow, try to unset the override status.
						ElementWithOverride newEle = new ElementWithOverride();
						newEle.setFull_element_name(e.getFull_element_name());
						newEle.setType_name(e.getType_name());
						newEle.setProject(e.getProject());
						//stripped down element, no vvll or ll times
						e = newEle;
					}
					if (e != null){
						e.setProjectFile(fileResource);
					}
					tfm.addFile(TempFileManager.FILE_TYPE_EDIT, fileResource, e, project);
					if (hashCode != null){
						tfm.setFileDetails(fileResource, hashCode, null, null, null);
						tfm.updateFileStatus(fileResource, hashCode);
					}
				}
				// With RETRIEVE_FLAG the retrieved element is opened for editing. The file was
				// written outside the workspace, so it is refreshed first.
				if (!isStatusUpdate && ((retrieveFlag & RETRIEVE_FLAG) != 0)) {
					openResource(FileUtils.getFileResource(file, currentProject, false), monitor);
				}
				project.refreshElementsInProjectView();
			} catch (IOException ex) {
				UIPlugin.logError(ex);
				return null;
			} finally {
				if (comparedFile != null && comparedFile.exists()) {
					// The temp file stays until the JVM exits.
					comparedFile.deleteOnExit();
				}
			}
		}

		return fileResource;
	}
	
	private void setComponentListForElement(ElementViewElement ele, IProgressMonitor monitor, boolean isGetDependencies) {
		if (!isGetDependencies) {
			ele.setComponents(null);
			return;
		}
		monitor.setTaskName(Messages.bind(Messages.GetDependencies_ProgressMessage, ele.getFull_element_name()));
		ListComponents listCommponents = new ListComponents(Constants.PRINT_ELEMENT_COMPONENTS);
		listCommponents.getComponents(ele, null);
	}
	
	/**
	 * Opens the file given by the resource
	 * @param resource
	 * @param monitor
	 */

	public void openResource(final IFile resource, final IProgressMonitor monitor) {		
		
		if (activePage != null) {
			final Display display = Display.getDefault();
			final IFileEditorInput ei = 
				new FileEditorInput(resource);
			
			try {
				// An element file that no editor is associated with opens in the plug-in's
				// editors: its default is the browser, swapped for the editor below.
				final IEditorDescriptor editorDesc = (IDE.getDefaultEditor(resource) == null)
						? PlatformUI.getWorkbench().getEditorRegistry().findEditor(EndevorBrowser.ID)
						: IDE.getEditorDescriptor(resource);
				ElementViewElement ele = TempFileManager.getInstance().getElement(TempFileManager.FILE_TYPE_EDIT, resource);
				IContentType contentType = Platform.getContentTypeManager().findContentTypeFor(resource.getName());
				// Dependencies are offered only for files opened in the COBOL editor with the
				// COBOL content type.
				if (editorDesc.getId().equals(COBOL_EDITOR_ID) && contentType != null && contentType.getName().equals(COBOL_CONTENT_TYPE)) {
					if (ele.isUsing_components()) {
						// The question must run on the UI thread. messageResult is set before
						// syncExec returns.
						Display.getDefault().syncExec(new Runnable() {
				    		public void run() {
				    			messageResult = MessageDialog.openQuestion(Display.getDefault().getActiveShell(), Messages.GetDependencies_DialogTitle, Messages.GetDependencies_DialogMessage);
				    		}
				    	});
						
						setComponentListForElement(ele, monitor, messageResult);
					} else {
						String message = Messages.bind(Messages.RetrieveAndOpenElements_NoCompListMessage, ele.getFull_element_name());
						if ((ele.getGenerate_usrid() != null) && (!ele.getGenerate_usrid().equals(""))) {
							message += Messages.RetrieveAndOpenElements_ContactAdmin;
						}
						else {
							message += Messages.bind(Messages.RetrieveAndOpenElements_ElementNotGenerated, ele.getFull_element_name());
						}
						UIPlugin.logInfo(message);
					}
				}
				// The editor opens later on the UI thread. This method returns before the editor
				// is open.
				display.asyncExec(new Runnable() {
					public void run() {
						try {
							EndevorFileEditorInput editorInput = new EndevorFileEditorInput(resource);
							// The browser descriptor is mapped to the Endevor editor.
							if (editorDesc.getId().equals("com.ca.endevor.ui.editors.EndevorBrowser")) {  //$NON-NLS-1$
								activePage.openEditor(editorInput, "com.ca.endevor.ui.editors.EndevorEditor");  //$NON-NLS-1$
							}
							else
								activePage.openEditor(editorInput, 
									editorDesc.getId());
						} catch (PartInitException e) {
							// If the chosen editor fails, the basic Endevor editor is tried with a
							// plain file input.
							try {
								//open a basic editor
								activePage.openEditor(ei, 
										"com.ca.endevor.ui.editors.EndevorEditor"); //$NON-NLS-1$
							} catch (PartInitException e2) {
								UIPlugin.logError(e);
								UIPlugin.logError(e2);
								UIPlugin.displayErrorMessage(Messages.RetrieveElements_Retrieve, resource.getName(), e2.getLocalizedMessage());
							}
						}
					}
				});
			} catch (PartInitException e) {
				UIPlugin.logError(e);
			}
		}
	}
	
	/**
	 * Returns null until a COMPARE retrieve has run.
	 */
	public String getRemoteFile() {
		String tempFile = null;
		if (tempCompFile != null) {
			tempFile = tempCompFile.toString();
		}
		return tempFile;
	}
	
	/** 
	 * Allows the caller to reuse this runnable for successive retrievals
	 */
	public void setRetrieveFlag(int retrieveFlag){
		// Replaces all flag bits. It does not add to the current ones.
		this.retrieveFlag = retrieveFlag;
	}
	
	private void initProject(Project project) {
		// A null project falls back to the current project.
		if (project == null) {
			this.project = (Project)CurrentProject.getInstance().getCurrent();
		}
		else {
			this.project = project;
		}
	}
	
}
