package com.ca.endevor.core.log;

import org.eclipse.core.runtime.IStatus;

/**
 * Receiver of the statuses of an IEndevorLog, typically a view that shows the log.
 */
public interface IEndevorLogListener {

	/**
	 * Called once for every status logged, in the order they were logged.
	 */
	void logging(IStatus status);

	/**
	 * Called when the log asks its listeners to show their content again.
	 */
	void refresh();

	/**
	 * Called with true while refreshing should be held back, and with false when it may go on.
	 */
	void blockRefresh(boolean flag);
}
