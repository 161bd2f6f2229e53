package com.ca.endevor.ui.wizards;

import static com.ca.endevor.ui.tests.ShellDriver.answerCredentials;
import static com.ca.endevor.ui.tests.ShellDriver.await;
import static com.ca.endevor.ui.tests.ShellDriver.controls;
import static com.ca.endevor.ui.tests.ShellDriver.press;
import static com.ca.endevor.ui.tests.ShellDriver.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.After;
import org.junit.Test;

import com.ca.endevor.model.ActionThrottle;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.tests.ShellDriver;
import com.ca.endevor.ui.tests.StandIn;
import com.ca.endevor.ui.views.RepositoryTreeView;

/**
 * The new connection wizard as the Inventory menu's New Connection command opens it: its pages,
 * what it registers, and the entries and server answers its first page refuses.
 */
public class NewRepositoryWizardTest {

	private Shell shell;

	@After
	public void closeWizard() {
		StandIn.ui(() -> {
			if (shell != null && !shell.isDisposed()) {
				((WizardDialog) shell.getData()).close();
			}
		});
		for (String name : new String[] { "NEWCONN1", "DUPCONN1" }) { //$NON-NLS-1$ //$NON-NLS-2$
			ConnectionList.getInstance().removeConnection(name);
		}
	}

	@Test
	public void definesAConnectionOnTheConfigurationPickedAndTheTreeShowsIt() throws Exception {
		RepositoryTreeView view = ShellDriver.call(() -> (RepositoryTreeView) ShellDriver.showView("com.ca.endevor.repositoryView")); //$NON-NLS-1$
		// a full history of URLs: the new one goes first and the oldest drops out
		String[] history = { "http://h1:8081", "http://h2:8081", "http://h3:8081", "http://h4:8081", "http://h5:8081" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		UIPlugin.getDefault().getDialogSettings().put("COMBO_STATE", history); //$NON-NLS-1$
		openWizard();
		CompletableFuture<Void> credentials = answerCredentials(StandIn.USER, StandIn.PASSWORD, true);
		StandIn.ui(() -> {
			enter("NEWCONN1", StandIn.url().toString()); //$NON-NLS-1$
			press(shell, IDialogConstants.NEXT_LABEL);
		});
		await(credentials);
		assertArrayEquals(new String[] { StandIn.url().toString(), history[0], history[1], history[2], history[3] },
				UIPlugin.getDefault().getDialogSettings().getArray("COMBO_STATE")); //$NON-NLS-1$
		StandIn.ui(() -> {
			Table configurations = controls((Composite) page().getControl(), Table.class).get(0);
			assertEquals("CFG1", configurations.getItem(0).getText(0)); //$NON-NLS-1$
			configurations.setSelection(0);
			configurations.notifyListeners(SWT.Selection, new Event());
			press(shell, IDialogConstants.FINISH_LABEL);
		});

		Connection conn = ConnectionList.getInstance().getConnection("NEWCONN1"); //$NON-NLS-1$
		assertEquals(StandIn.USER, conn.getUserName());
		assertEquals("CFG1", conn.getConfiguration()); //$NON-NLS-1$
		assertEquals("CFG1", conn.getdataSource()); //$NON-NLS-1$
		String key = ActionThrottle.getInstance().buildKey(conn);
		assertNotNull(ActionThrottle.getInstance().getRepo(key));
		assertEquals(StandIn.PASSWORD, SecurePreferencesFactory.getDefault().node("NEWCONN1" + key).get("password", null)); //$NON-NLS-1$ //$NON-NLS-2$
		ShellDriver.flushUi();
		StandIn.ui(() -> {
			boolean shown = false;
			for (TreeItem item : view.getViewer().getTree().getItems()) {
				shown |= item.getText().equals("NEWCONN1"); //$NON-NLS-1$
			}
			assertTrue(shown);
		});
	}

	@Test
	public void refusesADuplicateNameABadPortAndAnEmptyUrl() throws Exception {
		StandIn.connect("DUPCONN1"); //$NON-NLS-1$
		openWizard();
		StandIn.ui(() -> {
			enter("DUPCONN1", null); //$NON-NLS-1$
			assertEquals(UIPlugin.bind("CALoginPage.repAlreadyExist", "DUPCONN1"), page().getErrorMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			enter("OTHER1", "http://127.0.0.1:99999"); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals(UIPlugin.bind("CALoginPage.serverPortInvalid"), page().getErrorMessage()); //$NON-NLS-1$
			enter("OTHER1", "https://127.0.0.1/EndevorService"); //$NON-NLS-1$ //$NON-NLS-2$
			assertNull(page().getErrorMessage());
			enter(null, ""); //$NON-NLS-1$
			assertEquals("Please specify Endevor Service url location", page().getErrorMessage()); //$NON-NLS-1$
			assertFalse(page().isPageComplete());
		});
	}

	@Test
	public void staysOnTheFirstPageWhenTheServerIsUnreachableRejectsTheUserOrIsNotSupported() throws Exception {
		openWizard();
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		assertEquals("Connection was refused, please contact system Administrator", //$NON-NLS-1$
				next("http://127.0.0.1:" + closedPort, StandIn.PASSWORD)); //$NON-NLS-1$
		assertTrue(next(StandIn.url().toString(), "WRONG").contains("RETURN CODE 20, REASON 34")); //$NON-NLS-1$ //$NON-NLS-2$
		try (ServerSocket server = faultServer()) {
			assertEquals("Unsupported Endevor Web Service version, please contact system Administrator or update the URL", //$NON-NLS-1$
					next("http://127.0.0.1:" + server.getLocalPort(), StandIn.PASSWORD)); //$NON-NLS-1$
		}
	}

	/**
	 * A server that accepts and never answers: the version check's first try gives up after its
	 * 1 second and the retry after the preference's, well within the transport's 60 s default.
	 */
	@Test
	public void givesUpOnASilentServerWithinTheVersionChecksTimeouts() throws Exception {
		UIPlugin.getDefault().getPreferenceStore().setValue("pref_connection_axis_timeout", 1); //$NON-NLS-1$
		openWizard();
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			long start = System.currentTimeMillis();
			assertEquals("Connection has failed, please contact system Administrator.", //$NON-NLS-1$
					next("http://127.0.0.1:" + silent.getLocalPort(), StandIn.PASSWORD)); //$NON-NLS-1$
			assertTrue(System.currentTimeMillis() - start < 20000);
		} finally {
			UIPlugin.getDefault().getPreferenceStore().setToDefault("pref_connection_axis_timeout"); //$NON-NLS-1$
		}
	}

	/**
	 * Runs the New Connection command the way the Inventory menu does; the wizard it opens stays
	 * open for the test.
	 */
	private void openWizard() throws Exception {
		Display.getDefault().asyncExec(() -> {
			try {
				PlatformUI.getWorkbench().getService(IHandlerService.class)
						.executeCommand("com.ca.endevor.ui.newConnectionCommand", null); //$NON-NLS-1$
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		shell = ShellDriver.waitFor(WizardDialog.class);
	}

	private WizardPage page() {
		return (WizardPage) ((WizardDialog) shell.getData()).getCurrentPage();
	}

	/**
	 * Types into the name and URL fields of the first page as a user does, each with the focus,
	 * which is what the page checks; null leaves a field alone.
	 */
	private void enter(String name, String url) {
		Composite page = (Composite) page().getControl();
		if (name != null) {
			Text nameField = texts(page).get(0);
			assertTrue(nameField.forceFocus());
			nameField.setText(name);
		}
		if (url != null) {
			Combo urlField = controls(page, Combo.class).get(0);
			assertTrue(urlField.forceFocus());
			urlField.setText(url);
		}
	}

	/**
	 * Presses Next for the URL with USER1 and the password, and returns the first page's error.
	 */
	private String next(String url, String password) throws Exception {
		CompletableFuture<Void> credentials = answerCredentials(StandIn.USER, password, false);
		String[] error = new String[1];
		StandIn.ui(() -> {
			enter("UNREACHED1", url); //$NON-NLS-1$
			press(shell, IDialogConstants.NEXT_LABEL);
			assertTrue(page() instanceof NewRepositoryEntryPage);
			error[0] = page().getErrorMessage();
		});
		await(credentials);
		return error[0];
	}

	/**
	 * A server that answers every request with the fault of an operation it does not know, as one
	 * without the version operation does.
	 */
	private static ServerSocket faultServer() throws IOException {
		byte[] fault = ("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>" //$NON-NLS-1$
				+ "<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>The endpoint reference (EPR) for the " //$NON-NLS-1$
				+ "Operation not found is /EndevorService/services/EndevorService</faultstring></soapenv:Fault>" //$NON-NLS-1$
				+ "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8); //$NON-NLS-1$
		ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket socket = server.accept()) {
					skipRequest(socket.getInputStream());
					OutputStream out = socket.getOutputStream();
					out.write(("HTTP/1.1 500 Internal Server Error\r\nContent-Type: text/xml; charset=UTF-8\r\nContent-Length: " //$NON-NLS-1$
							+ fault.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII)); //$NON-NLS-1$
					out.write(fault);
					out.flush();
				} catch (IOException e) {
					// closed
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
		return server;
	}

	/**
	 * Reads a request up to the empty chunk that ends its body (the client sends it chunked).
	 */
	private static void skipRequest(InputStream in) throws IOException {
		byte[] last = "\r\n0\r\n\r\n".getBytes(StandardCharsets.US_ASCII); //$NON-NLS-1$
		int matched = 0;
		for (int c; matched < last.length && (c = in.read()) != -1;) {
			matched = c == last[matched] ? matched + 1 : c == last[0] ? 1 : 0;
		}
	}
}
