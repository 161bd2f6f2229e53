/*
 * Wraps a workspace file as editor input that returns no persistable element, so Eclipse does not
 * save it to reopen the editor in a later session.
 */
package com.ca.endevor.element;

import java.util.logging.Logger;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.part.FileEditorInput;

public class EndevorFileEditorInput extends FileEditorInput
{
	static final String				cacopyright = "Copyright \u00A9 2018 Acme";
	Logger log = Logger.getLogger(this.getClass().getName());
	/**
	 * Constructor for EndevorFileEditorInput.
	 * @param file IFile
	 */
	public EndevorFileEditorInput(IFile file)
	{
		super(file);
	}
	
	/**
	 * Method getPersistable.
	 * @return IPersistableElement
	 */
	public IPersistableElement getPersistable()
	{
		return null;
	}
}
