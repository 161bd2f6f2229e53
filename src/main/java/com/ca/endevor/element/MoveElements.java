/*
 * Moves a list of elements as a progress runnable, either by running move SCL against the remote
 * service at once or, in package mode, by writing that SCL into the project's context package. run
 * calls moveElement for each element and refreshes the project tree afterwards if any direct move
 * succeeded. The fields status, options and atLeastOneProcessed carry over between elements. In
 * package mode the options dialog appears only until the first successful write, and later writes
 * append. Before a direct move, a locally changed edit file can be added first, as chosen by a
 * preference or a yes/no dialog.
 */
package com.ca.endevor.element;

import com.ca.endevor.model.AddElementParameters;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.scl.MoveSCL;
import com.ca.endevor.service.MoveSCLAction;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.dialogs.MoveActionOptionsDialog;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;

public class MoveElements implements IRunnableWithProgress {
	/**
	 * Becomes true after the first successful move or package write; it gates the tree refresh,
	 * stops option reloading and the dialog in package mode, and forces append.
	 */
	private boolean atLeastOneProcessed = false;
	/**
	 * Last return code of the options dialog. It starts at 0, which equals IDialogConstants.OK_ID,
	 * so a direct move proceeds when the dialog is never shown, and a value of 6 ends the loop in
	 * run.
	 */
	private int status = 0;
	private boolean toPackage = false;
	List<ElementWithOverride> elementList;
	/**
	 * One options object for the whole run, refilled from preferences and edited by the dialog, so
	 * choices made for one element can reach the next.
	 */
	final ActionOption options;
	/**
	 * Set on the UI thread and read on the worker thread; it keeps the last dialog, so its Yes
	 * answer still counts at the add check for later elements that skip the dialog.
	 */
	MessageDialogWithToggle messageDialog = null;

	public MoveElements(List<ElementWithOverride> list, boolean toPackage) {
		this.elementList = list;
		this.toPackage = toPackage;
		options = new ActionOption();
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		Iterator<?> iterator = elementList.iterator();
		monitor.beginTask(Messages.MoveElements_MovingElement, elementList.size());
		// Stops on cancel, including the cancel set after a failed move of several elements, or
		// when status is 6.
		while (iterator.hasNext() && !monitor.isCanceled() && status != 6) {
			Object o = iterator.next();
			if (o instanceof ElementWithOverride) {
				moveElement((ElementWithOverride)o, monitor);
				monitor.worked(1);
			}
		}
		IProject prj = CurrentProject.getInstance().getCurrent();
		if (prj != null && atLeastOneProcessed && !toPackage) {
			ProjectTreeViewContentProvider.refresh((Project)prj, false);
		}
	}

	private void moveElement(ElementWithOverride e, IProgressMonitor monitor) {
		Project prj = (Project) CurrentProject.getInstance().getCurrent();
		boolean multipleElements = elementList.size() > 1;
		boolean toPackage = this.toPackage;
		String contextPackage = toPackage ? prj.getContextPackage() : ""; //$NON-NLS-1$

		IPreferenceStore store = doGetPreferenceStore();

		// Populate the ActionOptions from the PrefStore & build the SCL
		ElementDescriptor fromDesc = e.getElementDescriptor(prj);
		fromDesc.setCcid(prj.getCCID());
		fromDesc.setComm(prj.getDescription());
		String override = e.isOverride()?"Y":"N"; //$NON-NLS-1$ //$NON-NLS-2$
		fromDesc.setOverride(override);

		// Package mode reloads options only until the first success, so dialog choices persist for
		// the rest of the package.
		if (!toPackage || !atLeastOneProcessed) {
			getOptionsFromPrefStore(prj);
		}
		if (!toPackage) {
			Map.Entry<IFile, ListingMapperEntry> entry = TempFileManager.getInstance().getHashMapEntry(TempFileManager.FILE_TYPE_EDIT, e, prj);
			if (entry != null && entry.getValue().getFileStatus().contains(StatusFlag.FILE_CHANGED)) {
				// 0 asks the user, 1 adds the changes before moving, and 2, stored when No is
				// remembered, skips the add.
				int preferenceSelection = store.getInt("pref_ao_move_add_changes_before"); //$NON-NLS-1$
				if (preferenceSelection == 0) {
					// syncExec blocks this worker until the dialog closes, which matters because
					// its toggle and return code are read right after.
					Display.getDefault().syncExec(new Runnable() {
						@Override
						public void run() {
							messageDialog = MessageDialogWithToggle
									.openYesNoQuestion(
											Display.getDefault().getActiveShell(),
											Messages.MoveElements_LocalChangesTitle,
											Messages.MoveElements_LocalChangesMessage,
											Messages.MoveElements_LocalChangesToggle,
											false, null, null);
						}
					});

					if (messageDialog.getToggleState()) {
						if (messageDialog.getReturnCode() == IDialogConstants.YES_ID) {
							store.setValue("pref_ao_move_add_changes_before", 1); //$NON-NLS-1$
						}

						if (messageDialog.getReturnCode() == IDialogConstants.NO_ID) {
							store.setValue("pref_ao_move_add_changes_before", 2); //$NON-NLS-1$
						}
					}
				}
				if ((messageDialog != null && messageDialog.getReturnCode() == IDialogConstants.YES_ID)
						|| preferenceSelection == 1) {
					AddElements addElements = new AddElements(null, AddElementParameters.BEFORE_MOVE);
					ResultsPkg pkg = addElements.addElement(e, monitor);
					// A code above 8 counts as a failed add; Cancel skips this element's move,
					// while continuing moves it without the local changes.
					if (pkg != null && pkg.getRetcode() > 8) {
						int status = UIPlugin.displayErrorMessageWithContinue(Messages.MoveElements_Add, e.getFull_element_name(), null);
						if (status == IDialogConstants.CANCEL_ID) {
							return;
						}
					}
				}
			}
		}
		if (!toPackage) {
			//put up move aod
			if(store.getBoolean("pref_ao_move_always_open_ao_dialog")) { //$NON-NLS-1$
				// Without the always-open preference this is skipped and status keeps its previous
				// value, possibly from an earlier element.
				displayActionOptionsDialog(multipleElements, contextPackage, e);
			}
			MoveSCL moveSCL = new MoveSCL(fromDesc, options, false);
			// check to see if we should do the actual move
			if (status != IDialogConstants.OK_ID) return;
			//Do the actual remote move
			MoveSCLAction moveAction = new MoveSCLAction();
			ResultsPkg pkg = moveAction.moveElement(prj, moveSCL);
			// A null result or a code above 8 is a failure; 8 or below is a success.
			if (pkg != null && pkg.getRetcode() <= 8) {
				// Must check remove_from_element & possibly remove element from local TempFileManager
				if (options.isDeleteFromElement()) {
					TempFileManager.getInstance().removeFile(TempFileManager.FILE_TYPE_EDIT, e, prj, true);
					prj.removeElementFromList(e, true);
				}
				else {
					TempFileManager.getInstance().updateElement(e, prj);
				}
				atLeastOneProcessed = true;
			}
			else {
				// With several elements the user may continue or cancel; cancel marks the monitor
				// so the loop in run ends after this element.
				if (elementList.size() > 1) {
					int status = UIPlugin.displayErrorMessageWithContinue(Messages.MoveElements_Move, e.getFull_element_name(), null);
					if (status == IDialogConstants.CANCEL_ID)
					{
						monitor.setCanceled(true);
					}
				} else {
					UIPlugin.displayErrorMessage(Messages.MoveElements_Move, e.getFull_element_name(), null);
				}
			}
		}
		else {
			if(!atLeastOneProcessed) {
				displayActionOptionsDialog(multipleElements, contextPackage, e);
				// Cancelling leaves atLeastOneProcessed false, so the next element opens the
				// dialog again.
				if (status == IDialogConstants.CANCEL_ID || status == 6) return;
			}
			MoveSCL moveSCL = new MoveSCL(fromDesc, options, true);
			// put the SCL into the package
			boolean append = options.isAppend();
			// Order decides the result. If the option is false and the first element's status is
			// 10, append becomes false and the package is rewritten. For the second element
			// atLeastOneProcessed is true, so append is true and the earlier SCL stays.
			if (status == IDialogConstants.OK_ID) append = true;
			if (status == 10) append = false;
			if (atLeastOneProcessed) append = true;
			Connection conn = ConnectionList.getInstance().getConnection(prj.getConnection());
			try {
				// An IOException is logged and reported, and the element does not count as
				// processed.
				conn.getPackageList().writeToPackage(contextPackage, moveSCL, append);
			} catch (IOException ioException) {
				UIPlugin.logError(ioException);
				UIPlugin.displayErrorMessage(Messages.MoveElements_Move, e.getFull_element_name(), null);
				return;
			}
			atLeastOneProcessed = true;
		}
	}

	/**
	 * Copies the project's CCID and description plus the move preferences into the shared options.
	 */
	private void getOptionsFromPrefStore(IProject prj) {
		IPreferenceStore store = doGetPreferenceStore();

		options.setCcid(prj.getCCID());
		options.setComment(prj.getDescription());

		boolean bFlag = store.getBoolean("pref_ao_move_move_with_history"); //$NON-NLS-1$
		options.setMoveWithHistory(bFlag);

		bFlag = store.getBoolean("pref_ao_move_del_from_element"); //$NON-NLS-1$
		options.setDeleteFromElement(bFlag);

		bFlag = store.getBoolean("pref_ao_move_sync"); //$NON-NLS-1$
		options.setSync(bFlag);

		bFlag = store.getBoolean("pref_ao_move_ack_elem_jump"); //$NON-NLS-1$
		options.setAckElemJump(bFlag);

		bFlag = store.getBoolean("pref_ao_move_retain_signout"); //$NON-NLS-1$
		options.setRetainSignout(bFlag);

		String sText = store.getString("pref_ao_move_signout_to"); //$NON-NLS-1$
		options.setSignoutTo(sText);

		bFlag = store.getBoolean("pref_ao_move_append_to_package"); //$NON-NLS-1$
		options.setAppend(bFlag);
	}

	protected IPreferenceStore doGetPreferenceStore() {
		return UIPlugin.getDefault().getPreferenceStore();
	}

	private void displayActionOptionsDialog(final boolean multipleElements, final String contextPackage, final ElementWithOverride e) {
		// Display the Action Options dialog
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				MoveActionOptionsDialog aod = new MoveActionOptionsDialog(Display.getDefault()
						.getActiveShell(), options, multipleElements, contextPackage);
				aod.setElement(e);
				status = aod.open();
			}
		});
	}

}
