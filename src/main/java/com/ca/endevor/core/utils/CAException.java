package com.ca.endevor.core.utils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

/**
 * Checked exception of the plug-in. It carries an IStatus, which callers hand to the plug-in log
 * through getStatus().
 */
public class CAException extends CoreException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param status the status describing the failure; its message becomes the exception message
	 */
	public CAException(IStatus status) {
		super(status);
	}
}
