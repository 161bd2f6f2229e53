package com.ca.endevor.core.log;

import com.ca.endevor.service.ProcessedActionResponse;

import org.eclipse.core.runtime.IStatus;

/**
 * Status log of the plug-in. Messages are kept and handed to every registered
 * IEndevorLogListener; the response of the server action, when there is one, travels with the
 * status.
 */
public interface IEndevorLog {

	void logWarning(String message, ProcessedActionResponse response);

	void logInfo(String message, ProcessedActionResponse response);

	void logError(String message, ProcessedActionResponse response);

	void logError(Throwable exception);

	void logError(String message, Throwable exception, ProcessedActionResponse response);

	/**
	 * Builds a status from the arguments and logs it.
	 */
	void log(int severity, int code, String message, Throwable exception, ProcessedActionResponse response);

	IStatus createStatus(int severity, int code, String message, Throwable exception, ProcessedActionResponse response);

	void log(IStatus status);

	/**
	 * Registers the listener; it receives the messages logged so far.
	 */
	void addLogListener(IEndevorLogListener listener);

	/**
	 * Asks every listener to refresh.
	 */
	void refresh();

	/**
	 * Tells every listener to stop (true) or resume (false) refreshing.
	 */
	void blockRefresh(boolean flag);

	void removeLogListener(IEndevorLogListener listener);
}
