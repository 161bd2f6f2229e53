/*
 * Signs in each ElementWithOverride in the list, one element at a time. signinElement fills an
 * ActionOption with the signout-to user, taken either from the connection's user name or from a
 * preference, and sets the override flag. It then optionally shows the options dialog and calls
 * SigninSCLAction only when status equals Window.OK. The status field is shared across elements
 * and also ends the loop in run. The project tree is refreshed at the end only if an element was
 * signed in.
 */
package com.ca.endevor.element;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.service.SigninSCLAction;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.dialogs.SigninActionOptionsDialog;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

public class SigninElements implements IRunnableWithProgress {
	
	private boolean atLeastOneProcessed = false;
	/**
	 * Starts at 0, which is Window.OK, so elements are signed in without asking when the dialog
	 * preference is off; when the dialog is shown, each element overwrites it.
	 */
	private int status = 0;
	
	List<ElementWithOverride> elementList;
	
	public SigninElements(List<ElementWithOverride> list) {
		elementList = list;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		Iterator<?> iterator = elementList.iterator();
		monitor.beginTask(Messages.SigninElements_SigningInElements, elementList.size());

		// the options dialog returns 6 when the remaining elements are to be skipped
		while (iterator.hasNext() && !monitor.isCanceled() && status != 6) {
			Object o = iterator.next();
			
			if(o instanceof ElementWithOverride) {
				signinElement((ElementWithOverride)o);
				monitor.worked(1);
			}
		}
		IProject prj = CurrentProject.getInstance().getCurrent();
		if (prj != null) {
			if (atLeastOneProcessed) {
				ProjectTreeViewContentProvider.refresh((Project)prj, false);
			}
		}
	}
	
	private void signinElement(final ElementWithOverride e) {
		IProject prj = CurrentProject.getInstance().getCurrent(); 
		// Tells the dialog whether more than one element is being signed in.
		final boolean multipleElements = elementList.size() > 1;
		
		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
		ElementDescriptor fromDesc = e.getElementDescriptor(prj);
		
		final ActionOption options = new ActionOption();
		// True means sign out to the connection's user; otherwise the stored signout-to name is
		// used.
		boolean bFlag = store.getBoolean("pref_ao_signit_signout_current");
		if(bFlag == true) {
			Project p = (Project)CurrentProject.getInstance().getCurrent();
		    // Get our connection.
		    Connection c = ConnectionList.getInstance().getConnection(p.getConnection());
		    String self = c.getUserName();
		    options.setSignoutTo(self);
		} else {
			String sText = store.getString("pref_ao_signin_signout_to");
			options.setSignoutTo(sText);
		}
		
		String override = "N"; //$NON-NLS-1$
		if(e.isOverride()) {
			override = "Y"; //$NON-NLS-1$
		}
		
		fromDesc.setOverride(override);
		
		// should we show the dialog?
		bFlag = store.getBoolean("pref_ao_signin_always_open_ao_dialog");
		
		if(bFlag == true) {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					// The dialog gets the same options object that is later passed to
					// SigninElement; syncExec blocks, so status is set before the check below.
					SigninActionOptionsDialog aod = new SigninActionOptionsDialog(Display.getDefault().getActiveShell(), options, multipleElements);
					aod.setElement(e);
					status = aod.open();
				}
			});
		}
		// Any other result skips only this element.
		if(status == Window.OK) {
			SigninSCLAction signinAction = new SigninSCLAction();
			signinAction.SigninElement((Project)prj, fromDesc, options);
			atLeastOneProcessed = true;
		} else {
			return;
		}
	}


	protected IPreferenceStore doGetPreferenceStore() {
		return UIPlugin.getDefault().getPreferenceStore();
	}
}
