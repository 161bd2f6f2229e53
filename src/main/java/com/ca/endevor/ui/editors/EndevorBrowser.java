package com.ca.endevor.ui.editors;

import com.ca.endevor.element.EndevorFileEditorInput;
import com.ca.endevor.element.TempFileManager;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.ui.UIPlugin;

import java.net.URI;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;

/**
 * 
 * 
 *         EndevorBrowser Editor
 * 
 *         Editor to open up the element in read mode
 *         
 */
public final class EndevorBrowser extends TextEditor {

    /** ID of Endevor Browser */
    public static String ID = "com.ca.endevor.ui.editors.EndevorBrowser";
    /** default editor ID */
    public final static String  DEFAULT_EDITOR = "org.eclipse.ui.DefaultTextEditor";
    /** editor ID of the Endevor Browser */                             
    public static final String ENDEVOR_BROWSER =  "com.ca.endevor.ui.editors.EndevorBrowser";

    /**
     * Creates new endevor browser
     */
    public EndevorBrowser()        
    {
            super();
    }

    public void dispose() {
            super.dispose();
    }

    public boolean isEditable() {
            // EndevorBrowser is read only
            return false;
    }

    /**
     * Always clean, so the workbench never prompts to save this editor on close.
     */
    public boolean isDirty() {
            // EndevorBrowser is read only
            return false;
    }

    @Override
    public boolean isEditorInputReadOnly() {
            // EndevorBrowser is read only
            return true;
    }

    @Override
    public boolean isEditorInputModifiable() {
            // EndevorBrowser is read only
            return false;
    }

    /**
     * Widened to public so code holding an EndevorBrowser can set its tab title.
     */
    @Override
    public void setPartName(String name) {
            super.setPartName(name);
    }

    /**
     * Opens an external URI in this editor on the UI thread, then renames its tab after the
     * element. Does nothing when activePage is null.
     */
    public static void openResource(final IWorkbenchPage activePage,
			                        final URI external,
			                        final ElementViewElement e,
			                        final int fileType) {

		final String sID = ENDEVOR_BROWSER;

		if (activePage != null) {

			Display display = Display.getDefault();
			// asyncExec queues the open on the UI thread and returns at once, so this may be
			// called from any thread. Failures only reach the log, never the caller.
			display.asyncExec(new Runnable() {
				public void run() {
					try {
						// open the file read only in the editor
						IEditorPart editorPart = IDE.openEditor(activePage, external, sID, true);
						// Modify editor's tab name to match EndevorElement's name
						// update if readOnly EndevorBrowser 
						if (editorPart instanceof EndevorBrowser) {
							// Element "PROG1" with type "COBOL" gives "PROG1.COBOL" followed by
							// the suffix TempFileManager returns for fileType.
							String name = e.getFull_element_name() + "." + e.getType_name() + TempFileManager.getTypeName(fileType);
							((EndevorBrowser) editorPart).setPartName(name);
						}
					} catch (PartInitException e) {
						if (sID.equals(DEFAULT_EDITOR)) {
							// getting most likely recursive calls with an invalid editor. Just log the issue and avoid sending back to DEFAULT_EDITOR again
							UIPlugin.logError(e);
						} else {
							// failed to open clean text editor, this editor (the one we lazy loaded) seems broken; so default to normal windows editor
							try {
								// Only one fallback to the default text editor is tried. A second
								// failure is only logged, so the open never loops.
								IDE.openEditor(activePage, external, DEFAULT_EDITOR, true);
							} catch (PartInitException e1) {
								// still opught to fail, or need to redirect somewhere
								UIPlugin.logError(e);
								UIPlugin.logError(e1);
							}
						}
					}
				}
			});
		} // if active page
	} // openResource

	/**
	 * Opens a workspace file wrapped as EndevorFileEditorInput. If that fails, the plain file
	 * input is opened in the default text editor. Does nothing when activePage is null.
	 */
	public static void openResource(final IWorkbenchPage activePage, final IFile resource) {

		final String sID = ENDEVOR_BROWSER;

		if (activePage != null) {

			Display display = Display.getDefault();
			final IFileEditorInput ei = new FileEditorInput(resource);
			display.asyncExec(new Runnable() {
				public void run() {
					try {
						EndevorFileEditorInput editorInput = new EndevorFileEditorInput(resource);
						IDE.openEditor(activePage, editorInput, sID);
						
					} catch (PartInitException e) {
						if (sID.equals(DEFAULT_EDITOR)) {
							// getting most likely recursive calls with an invalid editor. Just log the issue and avoid sending back to DEFAULT_EDITOR again
							UIPlugin.logError(e);
						} else {
							// failed to open clean text editor, this editor (the one we lazy loaded) seems broken; so default to normal windows editor
							try {
								activePage.openEditor(ei, DEFAULT_EDITOR);
							} catch (PartInitException e1) {
								// still opught to fail, or need to redirect somewhere
								UIPlugin.logError(e);
								UIPlugin.logError(e1);
							}
						}
					}
				}
			});
		}
	}

}// EndevorBrowser
