package com.ca.endevor.core;

import com.ca.endevor.ui.logview.StatusItem;

import org.apache.log4j.Logger;

/**
 * Logging of messages for trace printout (debug version) or for error log
 * displayed in the GUI framework of the release version
 * 
 * 
 */

public class EndevorLogger {
	/*
	 * The log4j Logger of the class
	 */
	private static final Logger logger = Logger.getLogger(EndevorLogger.class);

	/*
	 * The singleton of the class
	 */
	private static EndevorLogger instance = null;

	/*
	 * Used in the block synchronized
	 */
	private static Object lock = new Object();

	/**
	 * Constructor is private
	 */
	private EndevorLogger() {
		// The startup message is logged from the constructor, so it appears exactly once, when
		// getLogger first creates the singleton.
		logInfo(Messages.EndevorLogger_startup_msg);
	}

	/**
	 * @return The singleton instance of the class
	 * 
	 *         The method is thread-safe
	 */
	public static EndevorLogger getLogger() {
		// Creation is done under the lock so concurrent first calls build only one instance.
		synchronized (lock) {
			if (instance == null) {
				instance = new EndevorLogger();
			}
		}
		return instance;
	}

	/**
	 * Trace the information message
	 * 
	 * @param text
	 * @return The StatusItem
	 */
	public StatusItem logInfo(String text) {
		// logInfo, logWarning and logError pass 1, 2 and 3 to StatusItem. All three write to log4j
		// at debug level only, and the StatusItem is returned to the caller.
		StatusItem status = new StatusItem(1, text, null);
		logger.debug(status.getLogText(false));
		return status;
	}

	/**
	 * Trace the warning message
	 * 
	 * @param text
	 */
	public StatusItem logWarning(String text) {
		StatusItem status = new StatusItem(2, text, null);
		logger.debug(status.getLogText(false));
		return status;
	}

	/**
	 * Trace the error message
	 * 
	 * @param text
	 * @param exception
	 */
	public StatusItem logError(String text, Throwable exception) {
		StatusItem status = new StatusItem(3, text, exception);
		logger.debug(status.getLogText(false));
		return status;
	}

}
