package com.ca.endevor.element;

import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.RetrieveElementParameters;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.service.RetrieveSCLAction;
import com.ca.endevor.ui.dialogs.RetrieveActionOptionsDialog;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

/**
 * Retrieves one or many elements from Endevor to a mainframe target chosen
 * once in the retrieve options dialog.
 */
public class RetrieveElementsToMF implements IRunnableWithProgress {
	
	private int status=0;
	private ResultsPkg pkg = null;
	private boolean refresh;
    private  List<ElementWithOverride>    elementList;
    private Project          project;
    private ElementDescriptor desc;

    RetrieveActionOptionsDialog aod = null;
    
    /**
     * Uses the current project when none is given
     */
	public RetrieveElementsToMF(Project project) {
		// A null project falls back to the current project.
		if (project == null) {
			this.project = (Project)CurrentProject.getInstance().getCurrent();
		}
		else {
			this.project = project;
		}
	}
	
	/**
	 * Retrieve the list of elements in the workspace tree
	 * @param l
	 * @param project
	 */
	public RetrieveElementsToMF(List<ElementWithOverride> l, Project project) {
		this(project);
		elementList = l;
	}
	
	/**
	 * Retrieves every element of the list, stopping at the first failure.
	 */
	@SuppressWarnings({ })
	public void run(IProgressMonitor monitor) throws InvocationTargetException,
			InterruptedException {
		// A null result stops the run at once. That skips both the view refresh and the file map
		// serialization.
		refresh = false;
		
		//params for main run loop
		Iterator<?> iterator = (elementList.iterator());

		monitor.beginTask(Messages.RetrieveElementsToMF_TaskName, elementList.size());
		while (iterator.hasNext() && !monitor.isCanceled()) {
			Object o = iterator.next();
			if(o instanceof ElementWithOverride) {
				ElementWithOverride e = (ElementWithOverride)o;
				//check out each element
				if (e.isOverride()) {
					refresh = true;
				}
				monitor.setTaskName(Messages.bind(Messages.RetrieveElements_RetrievingElement, e.getFull_element_name()));				
				pkg = retrieveElement(e, monitor);
				if(pkg == null) {
					return;
				}
				monitor.worked(1);
			}
		}
		if (refresh) {
			ProjectTreeViewContentProvider.refresh(project, false);
		}
		TempFileManager.getInstance().serializeProjectFileMap(TempFileManager.FILE_TYPE_EDIT, project);
	}
	
	/**
	 * Retrieve the element; the options dialog is shown only for the first one.
	 * @param e
	 * @param monitor
	 * @return
	 */
	public ResultsPkg retrieveElement(ElementWithOverride e, IProgressMonitor monitor) {
		//determine what library the file is in locally
		if (e.getProject() != null) {
			this.project = e.getProject();
		}
		// Each element gets its own descriptor. Later elements take the CCID, comment and options
		// chosen in the dialog from the first element's descriptor.
		if (desc == null){
			desc = new ElementDescriptor();
			desc = e.getElementDescriptor(project);
			desc.setCcid(project.getCCID());
			desc.setComm(project.getDescription());
		} else {
			ElementDescriptor chosen = desc;
			desc = e.getElementDescriptor(project);
			desc.setCcid(chosen.getCcid());
			desc.setComm(chosen.getComm());
			desc.setOverride(chosen.getOverride());
			desc.setNoSignout(chosen.getNoSignout());
		}
		
		
		
		// The options dialog is shown once per runnable. Its choices and status apply to every
		// later element.
		if (aod == null){
			status=0;
			
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					 // Dialog creation must run on the UI thread. syncExec blocks until it closes,
					 // so status and aod are set before being read.
					 aod = new RetrieveActionOptionsDialog(Display.getDefault().getActiveShell(), desc);
					 

					 
					 aod.setElement(e, project);
					 status = aod.open();
				}
			});
			
		} 
		
		
		//wait for completion and process results
		if (status == 0){
			RetrieveElementParameters elemParms = new RetrieveElementParameters(aod.getUss(), aod.getDsn(), aod.isReplaceMember());
			RetrieveSCLAction retrieveSCLA = new RetrieveSCLAction();
			ResultsPkg pkg = retrieveSCLA.retrieveElement(project, desc, monitor, elemParms);
			if (monitor.isCanceled()) {
				//If user cancels the job while waiting response from webservice, get out this method.
				return null;
			}
			// Return codes up to 8 count as success. A failure returns null and stops the run.
			if ((pkg == null) || (pkg.getRetcode() > 8)) {
				if (status==0) {
					return null;
				} else {
					monitor.setCanceled(true);
					return null;
				}
			} 
			return pkg;
		} else {
			return null;
		}
	}
	/**
	 * Holds the last result set by run, and is null after a failure or cancellation.
	 */
	public ResultsPkg getPkg() {
		return pkg;
	}
	
}
