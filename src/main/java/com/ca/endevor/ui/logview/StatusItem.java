package com.ca.endevor.ui.logview;

import com.ca.endevor.core.utils.DateUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * A trace record: a severity (1 = info, 2 = warning, 3 = error), a text and an optional
 * exception, printable as one log text.
 */
public class StatusItem {

	private int severity;
	private String text;
	private Throwable exception;

	/**
	 * @param severity 1 = info, 2 = warning, 3 = error
	 * @param text message text
	 * @param exception exception to print with the text, or null
	 */
	public StatusItem(int severity, String text, Throwable exception)
	{
		this.severity = severity;
		this.text = text;
		this.exception = exception;
	}

	/**
	 * Builds the printable text, e.g. "ERROR: openResource" followed by the exception's stack
	 * trace on the next lines.
	 * 
	 * @param bTimestamp whether the text starts with the current timestamp, as log view messages
	 *        do; trace output that already stamps its lines passes false
	 * @return the log text
	 */
	public String getLogText(boolean bTimestamp)
	{
		StringBuilder sb = new StringBuilder();
		if (bTimestamp) {
			sb.append(DateUtils.getTimestamp()).append(": "); //$NON-NLS-1$
		}
		switch (severity) {
			case 1:
				sb.append("INFO: "); //$NON-NLS-1$
				break;
			case 2:
				sb.append("WARNING: "); //$NON-NLS-1$
				break;
			default:
				sb.append("ERROR: "); //$NON-NLS-1$
				break;
		}
		sb.append(text);
		if (exception != null) {
			StringWriter swriter = new StringWriter();
			exception.printStackTrace(new PrintWriter(swriter, true));
			sb.append(System.lineSeparator()).append(swriter.toString());
		}
		return sb.toString();
	}
}
