package com.ca.endevor.model;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.junit.Test;

import com.ca.endevor.ui.tests.ShellDriver;
import com.ca.endevor.ui.tests.StandIn;

public class ActionThrottleTest {

	/**
	 * The server rejects the password (20/34): the credentials dialog asks again, the request is
	 * repeated with the new password, and the password the user chose to save is in secure storage.
	 */
	@Test
	public void asksAgainForARejectedPasswordAndSavesTheNewOne() throws Exception {
		Connection conn = StandIn.connect("CREDCONN1"); //$NON-NLS-1$
		try {
			conn.setUserPassword("WRONG"); //$NON-NLS-1$
			CompletableFuture<Void> asked = ShellDriver.answerCredentials(StandIn.USER, StandIn.PASSWORD, true);
			RepositoryNode node = ActionThrottle.getInstance().getAllRepoData(conn, null);
			ShellDriver.await(asked);

			assertEquals(StandIn.PASSWORD, conn.getUserPassword());
			List<String> systems = new ArrayList<String>();
			for (IEndevorNode system : node.getChildren()) {
				systems.add(system.getNodeName());
			}
			assertEquals("[FIN, HR]", systems.toString()); //$NON-NLS-1$
			String key = "CREDCONN1" + ActionThrottle.getInstance().buildKey(conn); //$NON-NLS-1$
			assertEquals(StandIn.PASSWORD, SecurePreferencesFactory.getDefault().node(key).get("password", null)); //$NON-NLS-1$
		} finally {
			ConnectionList.getInstance().removeConnection("CREDCONN1"); //$NON-NLS-1$
		}
	}
}
