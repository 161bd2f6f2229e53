package com.ca.endevor.ui.views;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.tests.StandIn;

/**
 * The log view lists what the plug-in logs and hides the levels the preferences switch off.
 */
public class LogViewTest {

	@After
	public void showAllLevels() {
		StandIn.ui(() -> UIPlugin.getDefault().getPreferenceStore().setToDefault("pref_errors_label")); //$NON-NLS-1$
	}

	@Test
	public void loggedMessagesReachTheListAndWarningsHideWithErrorsOnly() throws InterruptedException {
		final LogView[] view = new LogView[1];
		StandIn.ui(() -> {
			try {
				view[0] = (LogView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(LogView.ID);
			} catch (PartInitException e) {
				throw new IllegalStateException(e);
			}
		});
		String tag = "log-view-" + System.nanoTime(); //$NON-NLS-1$
		UIPlugin.logError("error " + tag); //$NON-NLS-1$
		UIPlugin.logWarning("warning " + tag); //$NON-NLS-1$
		assertRows("[Error: error " + tag + ", Warning: warning " + tag + "]", view[0], tag); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		StandIn.ui(() -> UIPlugin.getDefault().getPreferenceStore().setValue("pref_errors_label", true)); //$NON-NLS-1$
		assertRows("[Error: error " + tag + "]", view[0], tag); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The view refreshes asynchronously: waits up to 10 s for the expected rows.
	 */
	private static void assertRows(String expected, LogView view, String tag) throws InterruptedException {
		for (int i = 0; i < 100 && !expected.equals(rows(view, tag)); i++) {
			Thread.sleep(100);
		}
		assertEquals(expected, rows(view, tag));
	}

	/**
	 * "severity: message" of the rows that hold tag, the time stamp in front of the message left out.
	 */
	private static String rows(final LogView view, final String tag) {
		final List<String> rows = new ArrayList<String>();
		StandIn.ui(() -> {
			for (TableItem item : ((TableViewer) view.getSite().getSelectionProvider()).getTable().getItems()) {
				String message = item.getText(2);
				if (message.endsWith(tag)) {
					rows.add(item.getText(1) + message.substring(message.indexOf(": "))); //$NON-NLS-1$
				}
			}
		});
		return rows.toString();
	}
}
