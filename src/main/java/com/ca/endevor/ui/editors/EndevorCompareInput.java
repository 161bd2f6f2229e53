package com.ca.endevor.ui.editors;

import com.ca.endevor.element.ListingMapperEntry;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.actions.MarkAsMergedAction;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareEditorInput;
import org.eclipse.compare.CompareUI;
import org.eclipse.compare.CompareViewerPane;
import org.eclipse.compare.CompareViewerSwitchingPane;
import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.Splitter;
import org.eclipse.compare.structuremergeviewer.DiffNode;
import org.eclipse.compare.structuremergeviewer.ICompareInput;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

/**
 * A custom implementation of CompareEditorInput to provide our own contents for
 * the compare items
 *         
 */
public class EndevorCompareInput extends CompareEditorInput {

	/**
	 * local and remote are file paths. remote names a temp file that handleDispose deletes.
	 */
	private String local;
	private String remote;
	private EndevorCompareItem localItem;
	private EndevorCompareItem remoteItem;
	private CompareViewerSwitchingPane pane;
	private File tempDir;
	private File tempFile;
	private ListingMapperEntry entry;
	// The element compared, for the merge action: a refresh of the project view may give an
	// entry that is not linked yet another element before the editor's contents are made.
	private ElementViewElement element;

	/**
	 * 
	 * @param local Path of the local file
	 * @param remote Path of the remote file
	 * @param title Title of the compare editor
	 * @param entry Listing map entry object
	 */
	public EndevorCompareInput(String local, String remote, String title, ListingMapperEntry entry) {
		// entry must be non-null: init reads its version and time for the labels, and
		// createContents passes it to the merge action.
		super(new CompareConfiguration());
		this.entry = entry;
		this.element = entry.getElement();
		init(local, remote, title, entry);
	}

	/**
	 * This method is invoked from the constructor
	 * 
	 * @param local Path of the local file
	 * @param remote Path of the remote file
	 * @param title Title of the compare editor
	 * @param entry Listing map entry object
	 */
	private void init(String local, String remote, String title, ListingMapperEntry entry) {

		this.local = local;
		this.remote = remote;
		setTitle(title);
		// Only the local side can change, so saveChanges only has local text to write.
		getCompareConfiguration().setLeftEditable(true); // Left is editable
		getCompareConfiguration().setRightEditable(false); // Right is NOT editable
		getCompareConfiguration().setLeftLabel("Local: " + entry.getElementVer() + " Update Time: " + entry.getLastLevelTime());
		getCompareConfiguration().setRightLabel("Remote: " + entry.getElement().getElm_vvll() + " Update Time: "
				+ entry.getElement().getElm_last_ll_time());
	}

	/**
	 * Creates the compare items and returns them
	 */
	@Override
	protected Object prepareInput(IProgressMonitor arg0) throws InvocationTargetException, InterruptedException {
		// createContents reads remoteItem.getFile(), so both items must exist before the editor
		// contents are built.
		localItem = new EndevorCompareItem("Local", local);
		remoteItem = new EndevorCompareItem("Remote", remote);
		return new DiffNode(localItem, remoteItem);
	}

	/**
	 * Called when the user saves the changes to the compare items
	 */
	@Override
	public void saveChanges(IProgressMonitor monitor) throws CoreException {
		// Writes the left-pane text of this compare input over the local item's file. IO
		// errors are reported as a CoreException and the base save does not run.
		File localFile = localItem.getFile();
		
		StringBuilder builder = new StringBuilder();
		FileInputStream inputStream = null;
		BufferedReader reader = null;
		OutputStream out = null;
		try {			
			inputStream = new FileInputStream(local);
			reader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
			String contentsToWrite = reader.readLine(); // Header Row
			builder.append(contentsToWrite);
			builder.append( '\n');
			contentsToWrite = getCurrentEditorContent();
			out = new FileOutputStream(localFile);
			out.write(contentsToWrite.getBytes("UTF-8"));
			
			reader.close();
			out.close();
		
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR,
					UIPlugin.getDefault().getBundle().getSymbolicName(), e.getMessage(), e));
		} finally {
			IOUtils.closeQuietly(reader);
			IOUtils.closeQuietly(inputStream);
			IOUtils.closeQuietly(out);
		}
		
		super.saveChanges(monitor);
	}

	@Override
	public Control createContents(Composite parent) {
		Control contents = super.createContents(parent);
		MarkAsMergedAction mergeElementsAction = new MarkAsMergedAction(UIPlugin.getResourceString("CompareEditor.Merge"),
				UIPlugin.getDefault().getImageDescriptor("small/conflict_synch.png"), entry,
				remoteItem.getFile(), element);
		// pane is assigned in createContentViewerSwitchingPane during super.createContents, so
		// this must come after that call.
		ToolBarManager toolBarManager = CompareViewerPane.getToolBarManager(pane);
		toolBarManager.add(mergeElementsAction);
		toolBarManager.update(true);
		return contents;
	}

	/**
	 * When the compare input is disposed, deletes the remote temp file and
	 * the temp directory if it is empty
	 */
	@Override
	protected void handleDispose() {
		
		// Getting the project object - and the project path. Once you have the project, then you will have the path inside the project
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		IProject eclipseProject = root.getProject(CurrentProject.getInstance().getCurrent().getName());
		// Workspace location "/ws" and project path "/P" give "/ws/P". The temp directory is then
		// "/ws/P/Temp".
		File path = new File(root.getLocation().toPortableString() + eclipseProject.getFullPath());
		this.tempDir = new File(path.toString() +  File.separator + "Temp");
		this.tempFile = new File(remote);
		
		try {
			if (tempDir.exists() && tempDir != null) {
				if (tempFile.exists() && tempFile != null) {
					// The remote file is deleted first so that the emptiness check below can
					// remove the directory. If other files remain, the directory is kept.
					tempFile.delete();
				}
				if (tempDir.list().length == 0) {
					FileUtils.deleteDirectory(tempDir);
				}				
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.handleDispose();
	}

	@Override
	protected CompareViewerSwitchingPane createContentViewerSwitchingPane(Splitter parent, int style, CompareEditorInput cei) {
		// Kept so that createContents can add the merge action to this pane's toolbar.
		pane = super.createContentViewerSwitchingPane(parent, style, cei);
		return pane;
	}
	
	/**
	 * Reads from this input. Its compare result must be an ICompareInput, or the cast throws.
	 */
	private String getCurrentEditorContent(){
		// Get the input element object
		CompareEditorInput compareEditorInput = this;
		// From it get CompareResult which is of type ICompareInput
		ICompareInput compareInput = (ICompareInput)compareEditorInput.getCompareResult();
		// This is the content of the LeftTypedElement which is local element
		// From Compare Input you can also get the right and ancestor typed elements 
		ITypedElement leftTypedElement = compareInput.getLeft();    
		// Get the document of the local element
		IDocument leftDocument = CompareUI.getDocument(leftTypedElement);
		// The text of the local document
		return leftDocument.get();
		
	}
}
