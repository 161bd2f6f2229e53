/*
 * Helps plug-in code work with the Eclipse workbench: it shows a confirm dialog, puts content into
 * the workspace project "endevor_local" and opens it in an editor, and scales sizes by screen DPI.
 * openAsProjectFile and openExternalFile each create and open that project on demand, then pass an
 * IFile to openResource. openResource finds the page through getActivePage and queues the editor
 * opening on the UI thread. showMessage, openExternalFile, getActivePage and openResource reach
 * the workbench through Display.asyncExec or syncExec, so they can be called from other threads.
 * getSizeRelativeToWindowsFont reads Display.getCurrent() directly, so it must run on the UI
 * thread.
 */
package com.ca.endevor.core.utils;

import com.ca.endevor.core.EndevorLogger;
import com.ca.endevor.core.IConstants;
import com.ca.endevor.ui.UIPlugin;

import java.io.File;
import java.io.InputStream;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

public class GuiUtils implements IConstants {
	
	
	private static final Logger logger = Logger.getLogger(GuiUtils.class);

	/**
	 * Editor id that openResource uses when the registry has no default editor for a file name,
	 * and as its single retry when the chosen editor fails to initialise.
	 */
	public static final String DEFAULT_EDITOR = "org.eclipse.ui.DefaultTextEditor";
    
    /**
     * show message with passed title and text
     * 
     * @param title
     *            the message's title
     * @param msg
     *            the message
     */
    public static void showMessage(final String title, final String msg) {
        // The dialog is queued, so this returns before the user answers, and the OK/Cancel result
        // of openConfirm is dropped; the first workbench window is the parent, whether or not it
        // is active.
        Display.getDefault().asyncExec(new Runnable() {
            public void run() {
                IWorkbench workbench = PlatformUI.getWorkbench();
                Shell shell = workbench.getWorkbenchWindows()[0].getShell();
                MessageDialog.openConfirm(shell, title, msg);
            }
        });
    }

  
    /**
     * Writes the stream into a file of the local project and opens it in an editor.
     * 
     * @param fileName
     *            name of the file inside the local project
     * @param is
     *            the file contents
     */
    public static void openAsProjectFile(String fileName, InputStream is) {
        logger.debug("executing openAsProjectFile");
        try{
        IWorkspace ws = ResourcesPlugin.getWorkspace();
        // The project is created and opened only when needed; the null arguments mean no progress
        // monitor.
        IProject project = ws.getRoot().getProject("endevor_local");
        if (!project.exists()) 
        	project.create(null);
        if (!project.isOpen())
        	project.open(null);
        IPath ilocation = project.getLocation();
        String location = ilocation.toOSString();
        String resourcePath = location + File.separator + fileName ;
        IFile newFile = project.getFile(fileName);
        newFile.setReadOnly(false);
        // An existing file has its contents replaced and a missing one is created; IResource.FORCE
        // lets either write go ahead when the workspace and the file system are out of sync.
        if(newFile.exists()){
        	logger.debug("file existed: setting contents of file.");
        	newFile.setReadOnly(false);
        	newFile.setContents(is, IResource.FORCE, null);
        }else{
        	logger.debug("file did not exist: creating");
        	newFile.create(is, IResource.FORCE, null);
        }
        newFile.setDerived(false);
        newFile.setReadOnly(false);
        // Depth 0 refreshes only this file, not its parent or siblings.
        newFile.refreshLocal(0, null);
        DeletableFiles.getInstance().markAsDeletable(newFile);
        openResource(newFile);
        }
        catch(Exception ex){
        	// Any failure, including a CoreException from the project or file calls, is only
        	// logged; the caller gets no signal and no editor opens.
        	EndevorLogger.getLogger().logError("openAsProjectFile", ex);
        }
    }
    
	public static void openExternalFile(String fileName) throws Exception {
		try{
		IWorkspace ws = ResourcesPlugin.getWorkspace();
        IProject project = ws.getRoot().getProject("endevor_local");
        if (!project.exists()) 
        	project.create(null);
        if (!project.isOpen())
        	project.open(null);
        // Nothing is copied: a linked resource named after the path's last segment points at the
        // outside file. For example, "C:/data/a.txt" becomes project file "a.txt". If a file with
        // that name already exists, no new link is made and the existing file is opened, even if
        // it points somewhere else.
        IPath location = new Path(fileName);
        final IFile file = project.getFile(location.lastSegment());
        if (!file.exists())   {
           file.createLink(location, IResource.NONE, null);
        }
        // openResource runs later on the UI thread; its getActivePage syncExec then runs at once,
        // because it is already on that thread.
        Display.getDefault().asyncExec(new Runnable(){
        	public void run(){
        		openResource(file);
        	}

        });
		}catch (CoreException e) {
			EndevorLogger.getLogger().logError("openExternalFile", e);
			// A CoreException is logged and rethrown; other exceptions pass through the throws
			// clause without being logged.
			throw e;
		}
	}

    public static IWorkbenchPage getActivePage() {
    	// The one-element array carries the result out of the Runnable, because a captured local
    	// must be final. syncExec blocks the caller until the lookup ends. The result is null when
    	// there is no active window or that window has no active page.
    	final IWorkbenchPage apage[] = new IWorkbenchPage[1];
		Display display =  Display.getDefault();
		 display.syncExec(new Runnable() {
	            public void run() {
	                IWorkbench workbench = UIPlugin.getDefault().getWorkbench();
	                if (workbench.getActiveWorkbenchWindow() != null)
	                	apage[0] = workbench.getActiveWorkbenchWindow().getActivePage();
	            }
	     });
		 	return apage[0];
    }
	
	public static void openResource(final IFile resource) {
        // With no active page the method returns silently, so the file stays unopened with nothing
        // logged.
        IWorkbenchPage page = getActivePage();
        if (page == null)
        	return;
        IWorkbench workbench = UIPlugin.getDefault().getWorkbench();
        IEditorRegistry registry = workbench.getEditorRegistry();
        final String sFileName = resource.getName();
        IEditorDescriptor descriptor = registry.getDefaultEditor(sFileName);
        // The registry's default editor for the file name wins, so "x.cbl" gets whatever editor is
        // bound to that extension; otherwise the plain text editor is used.
        final String sID = (descriptor == null) ? DEFAULT_EDITOR : descriptor
	      .getId();
        Display display =  Display.getDefault();
        final IFileEditorInput ei = new FileEditorInput(resource);
        // The opening is queued, so it happens after this method returns. If the chosen editor
        // throws PartInitException, one retry is made with DEFAULT_EDITOR. An error is logged only
        // when that retry also fails, or when DEFAULT_EDITOR was the editor that failed.
        display.asyncExec(new Runnable() {
        	public void run() {
        		try {
        			page.openEditor(ei, sID);
        		} catch (PartInitException e) {
        			// fall back to the default text editor
        			if (sID.equals(DEFAULT_EDITOR)) {
        				EndevorLogger.getLogger().logError("GuiUtils.openResource", e);
        			} else {
        				try {
        					page.openEditor(ei, DEFAULT_EDITOR);
        				} catch (PartInitException e1) {
        					EndevorLogger.getLogger().logError("GuiUtils.openResource", e1);
        				}
        			}
        		}
        	}
        });
    }
	
	 /**
	  * These are horizontal DPI values; 120 and 144 are 1.25 and 1.5 times 96, which are the
	  * factors applied below.
	  */
	 private static final int WINDOWS_FONT_SIZE_SMALLER = 96;
	 private static final int WINDOWS_FONT_SIZE_MEDIUM = 120;
	 private static final int WINDOWS_FONT_SIZE_LARGER = 144;
	 
	 /**
	  * Only these three exact DPI values are recognised; 96 and any other value return the same
	  * Point object unchanged. For example, (401, 301) at 120 DPI gives round(501.25)=501 and
	  * round(376.25)=376, so (501, 376); at 144 DPI, (400, 300) becomes (600, 450).
	  */
	 public static Point getSizeRelativeToWindowsFont(Point size) {
		 int x = 0;
		 int y = 0;
		 int windowsFontSize = Display.getCurrent().getDPI().x;
		 switch (windowsFontSize) {
		 case WINDOWS_FONT_SIZE_SMALLER:
			 return size;
		 case WINDOWS_FONT_SIZE_MEDIUM:
			 // The cast makes the division floating point; integer 5/4 would be 1 and leave the
			 // size unscaled.
			 x = (int) Math.round(size.x * (double)5/4);
			 y = (int) Math.round(size.y * (double)5/4);
			 return new Point(x, y);
		 case WINDOWS_FONT_SIZE_LARGER:
			 x = (int) Math.round(size.x * 1.5);
			 y = (int) Math.round(size.y * 1.5);
			 return new Point(x, y);
		 default:
			 return size;
		 }
	 }
}
