/*
 * Generates a list of elements one at a time under a progress monitor, through the JFace
 * runnable-with-progress interface. run waits for any running job on each element, then calls
 * generateElement. generateElement builds the descriptor and options from the current project and
 * preferences, may first add unsaved local edits, may show the generate options dialog, and then
 * calls the generate service. The status field carries the options dialog result from one element
 * to the next and also ends the loop. atLeastOneProcessed decides whether the project tree is
 * refreshed at the end.
 */
package com.ca.endevor.element;

import com.ca.endevor.jobs.EndevorPluginJobManager;
import com.ca.endevor.model.AddElementParameters;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.service.GenerateSCLAction;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.dialogs.GenerateActionOptionsDialog;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;

public class GenerateElements implements IRunnableWithProgress {
    /**
     * Set only after a generate returns a code of 8 or less, and it gates the tree refresh at the
     * end of run.
     */
    private boolean atLeastOneProcessed = false;
    /**
     * Holds the last result of the options dialog. It starts at 0 so generation goes ahead when
     * the dialog is never shown, and a value of 6 stops the loop in run.
     */
    private int status = 0;
    /**
     * Written inside a syncExec block on the UI thread and read afterwards on the worker thread.
     * It keeps the dialog from an earlier element until a new prompt replaces it.
     */
    private MessageDialogWithToggle messageDialog = null;
	List<ElementViewElement> elementList;

	public GenerateElements(List<ElementViewElement> list) {
		elementList = list;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException,
			InterruptedException {
		Iterator<?> iterator = elementList.iterator();
        monitor.beginTask(Messages.GenerateElements_GeneratingElement,
                elementList.size());
		// Checked before each element: a user cancel, including the one set after a failed
		// generate in a batch, or an options dialog result of 6 ends the run.
		while (iterator.hasNext() && (monitor.isCanceled() == false) && status !=6) {
            Object o = iterator.next();
            // Items of other types are skipped without advancing the progress count.
            if (!(o instanceof ElementWithOverride)) continue;
            ElementWithOverride ewo = (ElementWithOverride) o;
            // Before we generate the element we check if it is being processed by any other thread (currently). 
            // If yes, we wait for its completion.
            Job job = EndevorPluginJobManager.getInstance().findElementJob(ewo);
            if (job != null) { 
               monitor.setTaskName(Messages.bind(Messages.GenerateElements_WaitingForJob, job.getName()));
               try {
            	   job.join();
               } catch (InterruptedException e2) {
               	// An interrupted wait is only printed, and the element is still generated.
               	e2.printStackTrace();
               }
            }
            monitor.setTaskName(Messages.GenerateElements_GeneratingElement);            
            generateElement(ewo, monitor);
		    monitor.worked(1);
		}
	    // The tree is refreshed once for the whole batch, and only when some generate succeeded.
	    IProject prj = CurrentProject.getInstance().getCurrent();
        if (prj != null && atLeastOneProcessed) {
		    ProjectTreeViewContentProvider.refresh((Project) prj, false);
        }
	}

	private void generateElement(ElementWithOverride e, IProgressMonitor monitor) {
		IProject prj = CurrentProject.getInstance().getCurrent();
		// Passed to the options dialog so it can tell a batch from a single element.
		final boolean multipleElements = (elementList.size() > 1);
		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
		final ActionOption options = new ActionOption();
		final ElementDescriptor fromDesc = e.getElementDescriptor(prj);
		// The project's CCID and description go into both the element descriptor and the action
		// options.
		fromDesc.setCcid(prj.getCCID());
		fromDesc.setComm(prj.getDescription());
		options.setCcid(prj.getCCID());
		options.setComment(prj.getDescription());
		boolean bFlag = store.getBoolean("pref_ao_gen_gen_in_place"); //$NON-NLS-1$
		options.setGenerateInPlace(bFlag);
		bFlag = store.getBoolean("pref_ao_gen_nosource"); //$NON-NLS-1$
		options.setGenerateNoSource(bFlag);
		options.setProcGroup(""); //$NON-NLS-1$
		// The element's override flag becomes the Y or N value set on the descriptor.
		String override = ((e.isOverride() == true) ? "Y" : "N"); //$NON-NLS-1$ //$NON-NLS-2$
		fromDesc.setOverride(override);
		// Local edits matter only when a temp edit file exists for this element and is flagged as
		// changed.
		Map.Entry<IFile, ListingMapperEntry> entry = TempFileManager.getInstance().getHashMapEntry(TempFileManager.FILE_TYPE_EDIT, e, prj);
	    if (entry != null && entry.getValue().getFileStatus().contains(StatusFlag.FILE_CHANGED)) {
			// add the local changes before generating
            int preferenceSelection = store.getInt("pref_ao_gen_add_changes_before");  //$NON-NLS-1$
            // A value of 0 prompts each time, while 1 and 2 are the remembered answers written
            // below.
            if (preferenceSelection == 0) {
                Display.getDefault().syncExec(new Runnable() {
                    public void run() {
                        // prompt the user
                        messageDialog = MessageDialogWithToggle.openYesNoQuestion(Display.getDefault().getActiveShell(), Messages.GenerateElements_LocalChangesTitle,
                        		Messages.GenerateElements_LocalChangesMessage, Messages.GenerateElements_LocalChangesToggle, false,
                                null, null);
                    }
                });
                // With the toggle on, the answer is stored so later elements skip the prompt:
                // return code 2 stores 1 and return code 3 stores 2.
                if (messageDialog.getToggleState()) {
                    if (messageDialog.getReturnCode() == 2) {
                        // Remember "Yes"
                        store.setValue("pref_ao_gen_add_changes_before", 1);  //$NON-NLS-1$
                    }
                    if (messageDialog.getReturnCode() == 3) {
                        // Remember "No"
                        store.setValue("pref_ao_gen_add_changes_before", 2);  //$NON-NLS-1$
                    }
                }
            }
            // If the user responded with 'Yes' to this prompt
            if ((messageDialog != null && messageDialog.getReturnCode() == 2) || preferenceSelection == 1) {
                // Adds the element with the before-generate parameter when the preference is 1 or
                // the dialog held in messageDialog returned 2.
                AddElements addElements = new AddElements(null, AddElementParameters.BEFORE_GENERATE);
                ResultsPkg pkg = addElements.addElement(e, monitor);
        		// An add return code above 8 shows an error with a continue choice. A result of 1
        		// skips this element's generate, and run moves on to the next element.
        		if (pkg != null && (pkg.getRetcode() > 8)) {
        	        // This local status is separate from the field, so it does not affect the loop
        	        // in run.
        	        int status = UIPlugin.displayErrorMessageWithContinue(Messages.GenerateElements_Add, e.getFull_element_name(), null); 
        	        if (status == 1) {
        	        	return;
        	        }
                }
            }
        }
	    // syncExec makes the worker wait for the dialog result. The dialog receives the same
	    // options object that is later passed to generate.
	    if (store.getBoolean("pref_ao_gen_always_open_ao_dialog") == true) { //$NON-NLS-1$
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					GenerateActionOptionsDialog aod = new GenerateActionOptionsDialog(Display
							.getDefault().getActiveShell(), options,multipleElements);
					aod.setElement(e, prj);
					status = aod.open();
				}
			});
		}
		// Generation goes ahead only when status is 0: either the dialog stayed closed and status
		// kept 0, or the dialog returned 0.
		if (status == 0) {
            monitor.setTaskName(Messages.GenerateElements_GeneratingElement);
            GenerateSCLAction generateAction = new GenerateSCLAction();
            ResultsPkg pkg = generateAction.generateElement((Project) prj, fromDesc, options); 
			// returning null means that an exception occurred
			if (pkg == null) {
				return;
			}
			if (pkg.getRetcode() > 8) {
				// In a batch the user may continue or stop, and a result of 1 cancels the monitor
				// so run ends before the next element. A single element only shows the error.
				if (elementList.size() > 1) {
						int status = UIPlugin.displayErrorMessageWithContinue(Messages.GenerateElements_Generate, e.getFull_element_name(), null);
						if (status == 1) {
						    monitor.setCanceled(true);       
						}
   				} else {
					UIPlugin.displayErrorMessage(Messages.GenerateElements_Generate, e.getFull_element_name(), null);
				}
				return;
			}
			// Reached only when the service returned a result with a code of 8 or less.
			atLeastOneProcessed = true;
		}
	}
	
	/**
	 * Returns the preference store of this plug-in. 
	 * @return the preference store of this plug-in. 
	 */
	protected IPreferenceStore doGetPreferenceStore() {
		// The same store that generateElement reads its pref_ao_gen keys from.
		return UIPlugin.getDefault().getPreferenceStore();
	}
}
