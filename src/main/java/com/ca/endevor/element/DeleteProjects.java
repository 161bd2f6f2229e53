package com.ca.endevor.element;

import com.ca.endevor.model.EndevorNode;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.model.ProjectNode;
import com.ca.endevor.ui.UIPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;

public class DeleteProjects implements IRunnableWithProgress {

	IWorkbenchPage activePage;

	List<ProjectNode> projectList;

	/**
	 * constructor for worker
	 * 
	 * @param projectList
	 *            a List object containing Project Names
	 */

	public DeleteProjects(List<ProjectNode> projectList) {
		IWorkbench workbench = UIPlugin.getDefault().getWorkbench();
		IWorkbenchPage page = workbench.getActiveWorkbenchWindow().getActivePage();
		activePage = page;

		this.projectList = projectList;
	}

	/**
	 * Main worker for deleting projects
	 */

	@Override
	public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		Iterator<ProjectNode> iterator = projectList.iterator();
		monitor.beginTask(Messages.DeleteProjects_RemovingProjectDef, projectList.size());

		while (iterator.hasNext()) {
			final EndevorNode projectNode = (EndevorNode) iterator.next();
			// A project with any of its files open in an editor is not deleted.
			List<IFile> projectFiles = TempFileManager.getInstance().getFilesForProject(TempFileManager.FILE_TYPE_EDIT, projectNode.getNodeName());
			if (!projectFiles.isEmpty()) {
				final List<IFile> openFiles = new ArrayList<IFile>();
				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {
						for (IFile file : projectFiles) {
							// Matching uses the file name only, so an open file with the same name
							// from another project also blocks deletion. One file may be listed
							// more than once.
							for (IEditorReference editorReference : UIPlugin.getActivePage().getEditorReferences()) {
								IEditorPart editorPart = editorReference.getEditor(false);
								if (editorPart != null && editorPart.getEditorInput().getName().equals(file.getName())) {
									openFiles.add(file);
								}
							}
						}
					}
				});
				if (!openFiles.isEmpty()) {
					// The message is shown asynchronously, so the worker does not wait for it.
					Display.getDefault().asyncExec(new Runnable() {

						@Override
						public void run() {
							MessageBox mb = new MessageBox(Display.getDefault().getActiveShell(), SWT.ICON_ERROR);
							mb.setText(Messages.DeleteProjects_OpenElementsTitle);
							String message = Messages.bind(Messages.DeleteProjects_OpenElementsMessage1, projectNode.getNodeName());
							for (IFile file : openFiles) {
								message += "\n" + file.getName();
							}
							message += Messages.DeleteProjects_OpenElementsMessage2;
							mb.setMessage(message);
							mb.open();
						}
					});
					monitor.worked(1);
					// Returns from the whole run, so projects later in the list are left
					// undeleted.
					return;
				}
			}
			deleteProject(projectNode);
			monitor.worked(1);

		}

	}

	private void deleteProject(EndevorNode p) {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		final IWorkspaceRoot root = workspace.getRoot();
		final IProject currentProject = root.getProject(p.getNodeName());
		// The workspace delete is forced. The project is removed from ProjectList only after that
		// delete succeeds.
		Display.getDefault().syncExec(new Runnable() {

			@Override
			public void run() {
				try {
					workspace.delete(new IResource[] { currentProject }, true, null);
					ProjectList.getInstance().removeProject(p.getNodeName());
				} catch (CoreException e) {
					UIPlugin.logError(e.getMessage(), e);
				}
			}
		});
	}

}
