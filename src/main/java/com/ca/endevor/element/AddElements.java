package com.ca.endevor.element;

import com.ca.endevor.core.utils.FileUtils;
import com.ca.endevor.jobs.EndevorPluginJobManager;
import com.ca.endevor.jobs.ProcGroupPrefetchJob;
import com.ca.endevor.model.AddElementParameters;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.Project;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;
import com.ca.endevor.ui.wizards.AddElementWizard;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Adds the local files of elements to the inventory, at the location of their project. run adds
 * every element of the list; GenerateElements and MoveElements call addElement directly to add
 * the local changes of one element before acting on it.
 */
public class AddElements implements IRunnableWithProgress {

	private boolean atLeastOneProcessed = false;

	/**
	 * Return code of the add options wizard; set on the UI thread and read by the worker after
	 * syncExec has returned.
	 */
	private int status = 0;

	/**
	 * Answer of the last question asked through askQuestion.
	 */
	private boolean answer = false;

	/**
	 * One of the AddElementParameters add styles, passed on to the parameters of every add.
	 */
	private final int addStyle;

	List<ElementViewElement> elementList;

	/**
	 * Adds the given elements with the default add style.
	 */
	public AddElements(List<ElementViewElement> list) {
		this(list, AddElementParameters.DEFAULT);
	}

	/**
	 * @param list
	 *            elements added by run; only ElementWithOverride entries are processed. Callers
	 *            that only use addElement pass null.
	 * @param addStyle
	 *            add style, for example AddElementParameters.BEFORE_GENERATE
	 */
	public AddElements(List<ElementViewElement> list, int addStyle) {
		this.elementList = list;
		this.addStyle = addStyle;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		Project prj = (Project) CurrentProject.getInstance().getCurrent();

		// The add options wizard lists the processor groups of the project, so a prefetch of them
		// that is still running is waited for first.
		monitor.beginTask(Messages.AddElements_PreFetchProGroup, IProgressMonitor.UNKNOWN);
		EndevorPluginJobManager.getInstance().waitForJob(ProcGroupPrefetchJob.jobFamily + prj.getName(), monitor);
		if (monitor.isCanceled()) {
			return;
		}

		monitor.beginTask(Messages.AddElements_AddingElements, elementList.size());
		Iterator<ElementViewElement> iterator = elementList.iterator();
		while (iterator.hasNext() && !monitor.isCanceled()) {
			ElementViewElement o = iterator.next();
			if (o instanceof ElementWithOverride) {
				ElementWithOverride e = (ElementWithOverride) o;
				ResultsPkg pkg = addElement(e, monitor);
				// null means the element was skipped or could not be read; that has been reported
				// already. Return codes above 8 are failures.
				if (pkg != null) {
					if (pkg.getRetcode() > 8) {
						if (elementList.size() > 1) {
							int result = UIPlugin.displayErrorMessageWithContinue(Messages.AddElements_Add, e.getFull_element_name(), null);
							if (result == IDialogConstants.CANCEL_ID) {
								monitor.setCanceled(true);
							}
						} else {
							UIPlugin.displayErrorMessage(Messages.AddElements_Add, e.getFull_element_name(), null);
						}
					} else {
						atLeastOneProcessed = true;
					}
				}
				monitor.worked(1);
			}
		}

		// The element list of the project is fetched again so the new levels show.
		if (atLeastOneProcessed) {
			monitor.setTaskName(Messages.bind(Messages.AddElements_List, prj.getName()));
			ProjectTreeViewContentProvider.refresh(prj, false);
		}
	}

	/**
	 * Adds the local file of one element to the inventory at the location of the element's
	 * project (the current project when the element has none). Nothing is shown to the user for
	 * a failed add; the caller decides about that from the result.
	 * 
	 * @param e
	 *            the element whose local file is added
	 * @param monitor
	 *            progress monitor, not null
	 * @return the result of the add, or null when nothing was sent: the local file is missing or
	 *         unreadable, or the user chose not to add it
	 */
	public ResultsPkg addElement(ElementWithOverride e, IProgressMonitor monitor) {
		Project prj = e.getProject();
		if (prj == null) {
			prj = (Project) CurrentProject.getInstance().getCurrent();
		}
		String name = e.getFull_element_name();
		monitor.subTask(name);

		// A save or retrieve job still working on this element is waited for, so the file is not
		// read while it is being written.
		Job job = EndevorPluginJobManager.getInstance().findElementJob(e);
		if (job != null) {
			monitor.setTaskName(Messages.bind(Messages.AddElements_WaitingForJob, job.getName()));
			try {
				job.join();
			} catch (InterruptedException ex) {
				UIPlugin.logError(ex);
			}
			monitor.setTaskName(Messages.AddElements_AddingElements);
		}

		TempFileManager tfm = TempFileManager.getInstance();
		IFile fileResource = findLocalFile(tfm, e, prj);
		if (fileResource == null) {
			UIPlugin.logError(Messages.bind(Messages.AddElements_MapperEntryNotExists, name, prj.getName()));
			return null;
		}
		if (!fileResource.exists()) {
			UIPlugin.logError(Messages.bind(Messages.AddElements_LocalResourceNotExists, fileResource.getName(), name));
			return null;
		}
		ListingMapperEntry entry = tfm.getListingMapperEntry(fileResource);

		if (prj.findElementInProject(name, e.getType_name()) == null) {
			UIPlugin.logInfo(Messages.bind(Messages.AddElements_ElementNotExists, name, prj.getName()));
		}

		// The inventory holds a newer level than the one the local file was taken from: adding
		// the file would replace that level.
		if (entry.getFileStatus().contains(StatusFlag.NOT_SYNCHRONIZED)) {
			if (!askQuestion(Messages.AddElements_SyncConflictTitle, Messages.bind(Messages.AddElements_SyncConflictMessage, name))) {
				return null;
			}
		}

		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
		AddElementParameters elemParms = new AddElementParameters(e.getElementDescriptor(prj), addStyle);
		// The add always goes to the location of the project, whatever stage the file came from.
		elemParms.setEnvironment(prj.getEnvironment());
		elemParms.setSystem(prj.getSystem());
		elemParms.setSubsystem(prj.getSubsystem());
		elemParms.setStage(prj.getStage());
		elemParms.setGenerateAfterAdd(store.getBoolean("pref_ao_add_generate_afterwards")); //$NON-NLS-1$
		elemParms.setOverrideSignout(e.isOverride() || store.getBoolean("pref_ao_add_override_signout")); //$NON-NLS-1$
		elemParms.setTruncateLines(store.getInt("pref_ao_add_truncate_lines")); //$NON-NLS-1$

		// put up the add options wizard
		if (store.getBoolean("pref_ao_add_always_open_ao_dialog")) { //$NON-NLS-1$
			final AddElementWizard wizard = new AddElementWizard(prj, elemParms, true);
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					WizardDialog dialog = new WizardDialog(Display.getDefault().getActiveShell(), wizard);
					status = dialog.open();
				}
			});
			if (status != Window.OK) {
				return null;
			}
			elemParms = wizard.getAddElementParameters();
			if (!elemParms.isAddToEndevor()) {
				return null;
			}
		}

		// Unless lines are always truncated, text beyond the source length of the type would not
		// reach the inventory; the user is asked first. checkFile with preference 2 only marks
		// the long lines, as errors when they hold more than blanks past the limit.
		EndevorServiceStub.Type type = prj.getType(elemParms.getType(), 0);
		if (type != null && elemParms.getTruncateLines() != 1) {
			int sourceLength = Integer.parseInt(type.getSrcLng());
			FileUtils.checkFile(fileResource, sourceLength, 2);
			try {
				if (hasErrorMarkers(fileResource)
						&& !askQuestion(Messages.AddElements_ExceededSourceLengthTitle,
								Messages.bind(Messages.AddElements_ExceededSourceLengthMessage, fileResource.getName(), type.getSrcLng()))) {
					return null;
				}
			} catch (CoreException ex) {
				UIPlugin.logError(Messages.bind(Messages.AddElements_ProblemsWithLocalResource, fileResource.getName()), ex);
				return null;
			}
		}

		Integer hashCode = null;
		try {
			hashCode = FileUtils.getFileHashCode(fileResource.getContents(true));
		} catch (CoreException ex) {
			UIPlugin.logError(Messages.bind(Messages.AddElements_ProblemsWithLocalResource, fileResource.getName()), ex);
			return null;
		} catch (IOException ex) {
			UIPlugin.logError(Messages.bind(Messages.AddElements_ProblemsWithLocalResource, fileResource.getName()), ex);
			return null;
		}

		// On success the project records the new hash and level of the file and saves its file map.
		return prj.addElementFromLocal(fileResource, hashCode, elemParms, monitor);
	}

	/**
	 * Finds the local file of the element among the files kept for its project, by element name
	 * and type.
	 */
	private IFile findLocalFile(TempFileManager tfm, ElementViewElement e, Project prj) {
		for (IFile file : tfm.getFilesForProject(TempFileManager.FILE_TYPE_EDIT, prj.getName())) {
			ElementViewElement local = tfm.getElement(TempFileManager.FILE_TYPE_EDIT, file);
			if (local != null && e.getFull_element_name().equals(local.getFull_element_name())
					&& (e.getType_name() == null ? local.getType_name() == null : e.getType_name().equals(local.getType_name()))) {
				return file;
			}
		}
		return null;
	}

	/**
	 * True if the file carries a problem marker of error severity.
	 */
	private boolean hasErrorMarkers(IFile file) throws CoreException {
		for (IMarker marker : file.findMarkers(IMarker.PROBLEM, false, IResource.DEPTH_ZERO)) {
			if (marker.getAttribute(IMarker.SEVERITY, IMarker.SEVERITY_INFO) == IMarker.SEVERITY_ERROR) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Asks a yes/no question on the UI thread and waits for the answer.
	 * 
	 * @return true for yes
	 */
	private boolean askQuestion(final String title, final String message) {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				answer = MessageDialog.openQuestion(Display.getDefault().getActiveShell(), title, message);
			}
		});
		return answer;
	}
}
