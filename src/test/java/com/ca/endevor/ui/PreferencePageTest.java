package com.ca.endevor.ui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.After;
import org.junit.Test;

import com.ca.endevor.model.Connection;
import com.ca.endevor.service.EndevorConfiguration;
import com.ca.endevor.ui.tests.StandIn;

/**
 * A value set on the preference page is what the next server call reads.
 */
public class PreferencePageTest {

	@After
	public void restoreTimeout() {
		UIPlugin.getDefault().getPreferenceStore().setToDefault("pref_connection_axis_timeout"); //$NON-NLS-1$
	}

	/**
	 * The page's timeout (first field of its first tab) set to 1 second: a server that accepts the
	 * connection and never answers fails the request within seconds, not after the 120 s default.
	 */
	@Test
	public void timeoutSetOnThePageBoundsTheNextRequest() throws Exception {
		StandIn.ui(() -> {
			PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, "com.ca.endevor.ui.preferencePage", null, null); //$NON-NLS-1$
			dialog.setBlockOnOpen(false);
			dialog.open();
			((Text) find(((IPreferencePage) dialog.getSelectedPage()).getControl(), Text.class, null)).setText("1"); //$NON-NLS-1$
			find(dialog.getShell(), Button.class, Integer.valueOf(IDialogConstants.OK_ID)).notifyListeners(SWT.Selection, null);
		});

		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			Connection conn = new Connection();
			conn.setProtocol("http"); //$NON-NLS-1$
			conn.setEndevorServer(silent.getInetAddress().getHostAddress());
			conn.setPort(Integer.toString(silent.getLocalPort()));
			conn.setUserName(StandIn.USER);
			conn.setUserPassword(StandIn.PASSWORD);
			long start = System.currentTimeMillis();
			assertNull(new EndevorConfiguration().getConfigurations(conn));
			assertTrue(System.currentTimeMillis() - start < 30000);
		}
	}

	/** The first control of the type under parent, with the data when data is not null. */
	private static Control find(Control control, Class<? extends Control> type, Object data) {
		if (type.isInstance(control) && (data == null || data.equals(control.getData()))) {
			return control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				Control found = find(child, type, data);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
