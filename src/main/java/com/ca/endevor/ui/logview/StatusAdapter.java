package com.ca.endevor.ui.logview;

import com.ca.endevor.ui.UIPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.PlatformObject;

/**
 * One row of the log view, wrapping a logged status (usually an EndevorStatus carrying the
 * server's response). It is adaptable, so the status property page can be opened on a row.
 */
public class StatusAdapter extends PlatformObject {

	/** the wrapped status */
	private IStatus status;

	/**
	 * @param status status shown by this row
	 */
	public StatusAdapter(IStatus status)
	{
		this.status = status;
	}

	/**
	 * @return the wrapped status
	 */
	public IStatus getStatus()
	{
		return status;
	}

	/**
	 * @return the display text of the status severity
	 */
	public String getSeverityText()
	{
		switch (status.getSeverity()) {
			case IStatus.ERROR:
				return UIPlugin.bind("StatusAdapter.error"); //$NON-NLS-1$
			case IStatus.WARNING:
				return UIPlugin.bind("StatusAdapter.warning"); //$NON-NLS-1$
			case IStatus.INFO:
				return UIPlugin.bind("StatusAdapter.info"); //$NON-NLS-1$
			case IStatus.CANCEL:
				return UIPlugin.bind("StatusAdapter.cancel"); //$NON-NLS-1$
			default:
				return UIPlugin.bind("StatusAdapter.ok"); //$NON-NLS-1$
		}
	}
}
