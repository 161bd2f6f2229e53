package com.ca.endevor.ui.editors;

import com.ca.endevor.core.utils.FileUtils;
import com.ca.endevor.element.TempFileManager;
import com.ca.endevor.model.AddElementParameters;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.Project;
import com.ca.endevor.ui.UIPlugin;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.editors.text.TextEditor;

/**
 * 
 * 
 *         EndevorEditor Editor
 * 
 *         Editor to open up the element in edit mode. It is the editable counterpart of
 *         EndevorBrowser: the element workers open retrieved element files with it under the id
 *         "com.ca.endevor.ui.editors.EndevorEditor". Saving writes the file, whose resource change
 *         the workspace delta tracking picks up, and then sends the file of an element opened for
 *         edit back to the server in a background job.
 *         
 */
public class EndevorEditor extends TextEditor {

	@Override
	public void doSave(IProgressMonitor progressMonitor) {
		super.doSave(progressMonitor);
		if (!(getEditorInput() instanceof IFileEditorInput) || !TempFileManager.isInitialized()) {
			return;
		}
		IFile file = ((IFileEditorInput) getEditorInput()).getFile();
		TempFileManager tfm = TempFileManager.getInstance();
		ElementViewElement ele = tfm.getElement(TempFileManager.FILE_TYPE_EDIT, file);
		Project prj = (Project) tfm.getProject(TempFileManager.FILE_TYPE_EDIT, file);
		// Only files kept for an element of a project are sent.
		if (ele == null || prj == null) {
			return;
		}
		Integer hashCode = null;
		try {
			hashCode = FileUtils.getFileHashCode(file.getContents(true));
		} catch (CoreException e) {
			UIPlugin.log(e);
			return;
		} catch (IOException e) {
			UIPlugin.logError(e);
			return;
		}
		// The add goes to the project's location, with the project's CCID and description unless
		// the element was created with its own, and with the add options of the preferences.
		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
		AddElementParameters elemParms = new AddElementParameters(ele.getElementDescriptor(prj),
				AddElementParameters.DEFAULT);
		elemParms.setGenerateAfterAdd(store.getBoolean("pref_ao_add_generate_afterwards")); //$NON-NLS-1$
		elemParms.setOverrideSignout(store.getBoolean("pref_ao_add_override_signout")); //$NON-NLS-1$
		String ccid = tfm.getCCID(TempFileManager.FILE_TYPE_EDIT, file);
		if (ccid != null) {
			elemParms.setOverrideCCID(true);
			elemParms.setOverrideCCID(ccid);
			elemParms.setOverrideComment(tfm.getComment(TempFileManager.FILE_TYPE_EDIT, file));
		}
		// Without a monitor the add runs as a job, so the editor does not wait for the server.
		tfm.addToEndevor(prj, file, hashCode, elemParms, null);
	}
}
