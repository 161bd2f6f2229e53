/*
 * Keeps one shared set of java.io.File and Eclipse IFile objects marked for deletion. Any thread
 * can mark files, and deleteAll later deletes each marked file that still exists. The single
 * instance is created lazily under instLk, and fileSetLk guards the set, so marking and deleting
 * never overlap. A failed delete is logged and the loop goes on with the next entry. deleteAll
 * leaves the set unchanged, so a later call checks the same entries again and skips those already
 * gone.
 */
package com.ca.endevor.core.utils;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

/**
 * Contains a list of IFile which have to be deleted. Several threads can mark
 * an IFile for delete. Then at the end of one user action, the files may be
 * vaporized.
 * 
 * 
 */
public class DeletableFiles {

	/*
	 * The log4j Logger of the class
	 */
	private static final Logger logger = Logger.getLogger (DeletableFiles.class);
	
    public static Object instLk = new Object();
    public static DeletableFiles instance = null;

    private Object fileSetLk = new Object();
    /**
     * Duplicates collapse by equals, so a file marked twice is deleted once.
     */
    private HashSet fileSet = new HashSet();

    private DeletableFiles () {
    }

    public static DeletableFiles getInstance()
    {
      synchronized (instLk) {
        if (instance == null) {
          instance = new DeletableFiles ();
        }
        return instance;
      }
    }

    public void markAsDeletable (File file)
    {
      synchronized (fileSetLk) {
        fileSet.add (file);
      }
    }
    
    public void markAsDeletable (IFile file)
    {
      synchronized (fileSetLk) {
        fileSet.add (file);
      }
    }

    public void deleteAll ()
    {
      synchronized (fileSetLk) {
        Iterator i = fileSet.iterator ();
        while (i.hasNext ()) {
          Object o = i.next ();
          
          if (o instanceof IFile) {
            IFile file = (IFile) o;
            if (file.exists ()) {
              try {
            	logger.debug (new StringBuilder ("Deleting IFile work file: ").append (file.getName ()).toString ());//$NON-NLS-1$
                // force=false makes the delete fail with a CoreException when the resource is out
                // of sync with the file system, and that exception is caught and logged below.
                // keepHistory=false keeps no local history copy.
                file.delete (false, false, null);
              }
              catch (CoreException e) {
            	  logger.error (new StringBuilder ("delete filed: ").append (file.getFullPath ()).toString (), e);//$NON-NLS-1$
              }
            }
          }
          
          // This is a separate check rather than an else, but each entry matches at most one of
          // the two types, because only File and IFile can be marked.
          if (o instanceof File) {
            File file = (File) o;
            if (file.exists ()) {
              try {
            	logger.debug (new StringBuilder ("Deleting File: ").append (file.getName ()).toString ());//$NON-NLS-1$
                file.delete ();
              }
              catch (Exception e) {
            	  logger.error (new StringBuilder ("delete filed: ").append (file.getAbsolutePath ()).toString (), e);//$NON-NLS-1$
              }
            }
          }
          
        }
      }
    }
}
