package com.ca.endevor.element;

import com.ca.endevor.model.AddElementParameters;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Adds elements to the current project: each element is retrieved, without signing it out, into
 * a local file of the project. An element that lies outside the project's location can then also
 * be added to the inventory at that location.
 */
public class AddProjectElements implements IRunnableWithProgress {

	/**
	 * Remembered answer to the question whether a retrieved element is added to the inventory at
	 * the project location: 0 = ask, 1 = yes, 2 = no.
	 */
	private static final String PREF_ADD_RETRIEVED = "pref_ao_add_to_project_add_retrieved"; //$NON-NLS-1$

	private boolean atLeastOneAdded = false;

	private MessageDialogWithToggle messageDialog = null;

	List<ElementWithOverride> elementList;

	public AddProjectElements(List<ElementWithOverride> list) {
		elementList = list;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		Project prj = (Project) CurrentProject.getInstance().getCurrent();
		monitor.beginTask(Messages.bind(Messages.AddProjectElements_AddingToProject, prj.getName()), elementList.size());

		// No page: the retrieved files are not opened in an editor.
		RetrieveAndOpenElements retriever = new RetrieveAndOpenElements((IWorkbenchPage) null, prj, RetrieveAndOpenElements.RETRIEVE_FLAG);
		boolean retrieved = false;
		Iterator<ElementWithOverride> iterator = elementList.iterator();
		while (iterator.hasNext() && !monitor.isCanceled()) {
			if (addToProject(iterator.next(), prj, retriever, monitor)) {
				retrieved = true;
			}
			monitor.worked(1);
		}

		if (retrieved) {
			TempFileManager.getInstance().serializeProjectFileMap(TempFileManager.FILE_TYPE_EDIT, prj);
		}
		if (atLeastOneAdded) {
			ProjectTreeViewContentProvider.refresh(prj, false);
		}
	}

	/**
	 * Retrieves one element into the project and, if it lies outside the project location and the
	 * user agrees, adds it to the inventory there.
	 * 
	 * @return true if the element was retrieved into the project
	 */
	private boolean addToProject(ElementWithOverride e, Project prj, RetrieveAndOpenElements retriever, IProgressMonitor monitor) {
		String name = e.getFull_element_name();
		monitor.setTaskName(Messages.bind(Messages.AddProjectElements_RetrievingElement, name));
		// The element goes into the current project, whatever project it was listed under.
		e.setProject(prj);

		EndevorServiceStub.Type type = prj.getType(e.getType_name(), 0);
		if (type != null) {
			String fileName = name + "." + prj.getTypeExtension(type); //$NON-NLS-1$
			if (TempFileManager.getInstance().getFile(TempFileManager.FILE_TYPE_EDIT, fileName, prj) != null) {
				UIPlugin.logWarning(Messages.bind(Messages.AddProjectElements_LocalFileExistsInProject, fileName, prj.getName()));
				return false;
			}
		}

		IFile file = retriever.retrieveElement(e, null, monitor, true);
		if (file == null) {
			if (!monitor.isCanceled()) {
				UIPlugin.logError(Messages.bind(Messages.AddProjectElements_ElementCouldNotBeAdded, name, prj.getName()));
			}
			return false;
		}

		if (!isAtProjectLocation(e, prj) && askAddRetrieved(name, prj)) {
			AddElements addElements = new AddElements(null, AddElementParameters.DEFAULT);
			ResultsPkg pkg = addElements.addElement(e, monitor);
			if (pkg != null) {
				if (pkg.getRetcode() > 8) {
					UIPlugin.displayErrorMessage(Messages.AddProjectElements_Add, name, null);
				} else {
					atLeastOneAdded = true;
				}
			}
		}
		return true;
	}

	/**
	 * True if the element is at the environment, system, subsystem and stage of the project.
	 */
	private boolean isAtProjectLocation(ElementWithOverride e, Project prj) {
		return sameText(e.getEnv_name(), prj.getEnvironment())
				&& sameText(e.getSys_name(), prj.getSystem())
				&& sameText(e.getSbs_name(), prj.getSubsystem())
				&& sameText(e.getStg_id(), prj.getStage());
	}

	private static boolean sameText(String a, String b) {
		return (a == null) ? b == null : a.equals(b);
	}

	/**
	 * Asks whether the retrieved element is added to the inventory at the project location,
	 * unless an earlier answer was remembered.
	 */
	private boolean askAddRetrieved(final String name, final Project prj) {
		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
		int preferenceSelection = store.getInt(PREF_ADD_RETRIEVED);
		if (preferenceSelection != 0) {
			return preferenceSelection == 1;
		}
		// syncExec runs the question on the UI thread and blocks until it closes, so
		// messageDialog is set before it is read below.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				messageDialog = MessageDialogWithToggle.openYesNoQuestion(
						Display.getDefault().getActiveShell(),
						Messages.AddProjectElements_AddRetrievedElementTitle,
						Messages.bind(Messages.AddProjectElements_AddRetrievedElementMessage, name, prj.getName()),
						Messages.AddProjectElements_RememberDecision,
						false, null, null);
			}
		});
		int returnCode = messageDialog.getReturnCode();
		if (messageDialog.getToggleState()) {
			if (returnCode == IDialogConstants.YES_ID) {
				store.setValue(PREF_ADD_RETRIEVED, 1);
			}
			if (returnCode == IDialogConstants.NO_ID) {
				store.setValue(PREF_ADD_RETRIEVED, 2);
			}
		}
		return returnCode == IDialogConstants.YES_ID;
	}
}
