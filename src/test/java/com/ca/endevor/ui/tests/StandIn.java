package com.ca.endevor.ui.tests;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.swt.widgets.Display;

import com.ca.endevor.model.ActionThrottle;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.IEndevorNode;

/**
 * Support for the in-host job tests: the address of the inventory server stand-in that run.sh
 * starts (system property stub.url), a connection to it registered as the new-connection wizard
 * registers one, and running code on the UI thread.
 */
public final class StandIn {

	public static final String USER = "USER1"; //$NON-NLS-1$
	public static final String PASSWORD = "PASS1"; //$NON-NLS-1$
	public static final String CONFIGURATION = "CFG1"; //$NON-NLS-1$

	private StandIn() {
	}

	public static URL url() {
		try {
			return new URL(System.getProperty("stub.url")); //$NON-NLS-1$
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A connection named name to the stand-in with USER1's credentials and configuration CFG1,
	 * added to the ConnectionList the way EndevorInventorySelectionPage.finish adds one.
	 */
	public static Connection connect(String name) {
		URL url = url();
		Connection conn = new Connection();
		conn.setConnectionName(name);
		conn.setEndevorServer(url.getHost());
		conn.setPort(Integer.toString(url.getPort()));
		conn.setProtocol(url.getProtocol());
		conn.setServiceURL(url.toString());
		conn.setUserName(USER);
		conn.setUserPassword(PASSWORD);
		conn.setConfiguration(CONFIGURATION);
		conn.setdataSource(CONFIGURATION);
		ActionThrottle.getInstance().addRepo(ActionThrottle.getInstance().buildKey(conn));
		ConnectionList.getInstance().addConnection(conn, false);
		return conn;
	}

	/** The repository node of stage DEV/1 of FIN/AP of the connection. */
	public static IEndevorNode stage(Connection conn) {
		IEndevorNode stage = conn.getRepositoryNode();
		for (String name : new String[] { "FIN", "AP", "DEV", "1" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			for (IEndevorNode child : stage.getChildren()) {
				if (child.getNodeName().equals(name)) {
					stage = child;
					break;
				}
			}
		}
		return stage;
	}

	/** Puts the stand-in back to the state of its data file. */
	public static void reset() throws IOException {
		HttpURLConnection http = (HttpURLConnection) new URL(url(), "/reset").openConnection(); //$NON-NLS-1$
		http.setRequestMethod("POST"); //$NON-NLS-1$
		if (http.getResponseCode() != HttpURLConnection.HTTP_NO_CONTENT) {
			throw new IOException("stand-in reset: HTTP " + http.getResponseCode()); //$NON-NLS-1$
		}
	}

	/**
	 * Runs runnable on the UI thread. What it throws is thrown here: the workbench's syncExec
	 * would only log it.
	 */
	public static void ui(Runnable runnable) {
		Throwable[] thrown = new Throwable[1];
		Display.getDefault().syncExec(() -> {
			try {
				runnable.run();
			} catch (Throwable t) {
				thrown[0] = t;
			}
		});
		if (thrown[0] instanceof RuntimeException) {
			throw (RuntimeException) thrown[0];
		}
		if (thrown[0] instanceof Error) {
			throw (Error) thrown[0];
		}
	}
}
