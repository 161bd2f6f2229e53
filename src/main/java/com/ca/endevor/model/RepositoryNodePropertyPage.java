/*
 * A property page for editing a connection's name, user ID and password. It also shows the web
 * service URL, configuration name and configuration description as disabled fields, and has a
 * save-password checkbox. Each editable field's modify listener runs validateFields and then
 * checkValidPage, which sets page validity from three flags. performApply writes the fields back
 * into the Connection, renames it in ConnectionList, and stores or clears the saved password. If
 * the user ID changed, it also moves throttle state to the new key. performOk applies, clears a
 * static active flag, and refreshes the repository view only when the user ID or password changed.
 */
package com.ca.endevor.model;

import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.views.providers.RepositoryViewContentProvider;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Repository property dialog.
 */
@SuppressWarnings("restriction")
public class RepositoryNodePropertyPage extends AbstractPropertyPage {

	private Composite m_top = null;
	private RepositoryNode repositoryNode;
	private Connection connection = null;
	private Text usernameField = null;
	private Text passwordField = null;
	private Text connectField = null;
	private Text serverField = null;
	private Text serverPortField = null;
	private Text dataSourceField = null;
	private Text URLField = null;
	private Text configurationDetails =null;

	/**
	 * Cover text shown instead of a stored password, so the real value never enters the field;
	 * performApply treats a field still equal to this text as "keep the stored password".
	 */
	private String passwordpattern = UIPlugin
			.bind("RepositoryNodePropertyPage.PasswordCover");
	private URL connectionURL = null;
	/**
	 * Captured on the first apply only; performOk compares the applied values against these to
	 * decide whether a refresh is needed.
	 */
	private String oldUserID = null;
	private String oldPassword = null;
	private Button btnSavePassword = null;
	/**
	 * Combined by checkValidPage; each one is recomputed by validateFields only while its own
	 * field has focus, and is cleared in createContents when the initial text is empty.
	 */
	private boolean validUserName = true;
	private boolean validPassword = true;
	private boolean validConnName = true;

	// field to save state of Repository properties whether active (true) or
	// inactive
	private static boolean repoPropertiesActive = false;

	/**
	 * initialize has to run first because it sets repositoryNode, which the name lookup below
	 * reads.
	 */
	protected Control createContents(Composite parent) {
		m_top = createComposite(parent, 2);

		initialize();
		String name = repositoryNode.getNodeName();
		connection = ConnectionList.getInstance().getConnection(name);

		// The input fields and checkbox are built only when a connection exists for the node name.
		if (connection != null)	{
			createLabel(m_top, UIPlugin.bind("CALoginPage.connection"), 1);
			connectField = createTextField(m_top, true,
					connection.getConnectionName());
			if (connectField.getText().length() == 0)
				validConnName = false;
			connectField.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					validateFields();
					checkValidPage();
				}
			});

			createLabel(m_top, UIPlugin.bind("CAUpdatePage.userid"), 1);
			usernameField = createTextField(m_top, true,
					connection.getUserName());
			if (usernameField.getText().length() == 0)
				validUserName = false;
			usernameField.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					validateFields();
					checkValidPage();
				}
			});

			createLabel(m_top, UIPlugin.bind("CAUpdatePage.password"), 1);
			// The cover appears only when a password is stored; otherwise the field starts empty,
			// which clears validPassword.
			String pwdText = passwordpattern;
			if (connection.getUserPassword() == null
					|| connection.getUserPassword().isEmpty()) {
				pwdText = "";
			}
			passwordField = createTextField(m_top, true, pwdText);
			passwordField.setEchoChar('*');
			if (passwordField.getText().length() == 0)
				validPassword = false;
			passwordField.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					validateFields();
					checkValidPage();
				}
			});
			createLabel(m_top, UIPlugin.bind("CALoginPage.webserviceURL"), 1);
			// Disabled for editing, but performApply still parses this text to get the host, port
			// and protocol.
			URLField = createTextField(m_top, false,
					connection.getServiceURL().toString());
			URLField.setEnabled(false);
			
			createLabel(m_top, UIPlugin.bind("CALoginPage.configuratioName"), 1);
			dataSourceField = createTextField(m_top, false,
					connection.getConfiguration());
			dataSourceField.setEnabled(false);
			
			createLabel(m_top, UIPlugin.bind("CALoginPage.configuratioDescription"), 1);
			configurationDetails = createTextField(m_top, false,
					connection.getConfDetails());
			configurationDetails.setEnabled(false);

			btnSavePassword = new Button(m_top, SWT.CHECK);
			btnSavePassword.setText(UIPlugin
					.bind("UIPlugin.SavePassword_checkbox"));
			btnSavePassword.setToolTipText(UIPlugin
					.bind("UIPlugin.SavePassword_tooltip"));
			GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			data.horizontalSpan = 1;
			data.verticalIndent = 5;
			btnSavePassword.setLayoutData(data);
			btnSavePassword.setSelection(connection.isSavePassword());

		}
		usernameField.setFocus();

		return m_top;
	}

	private void initialize() {
		// Raises the shared flag as soon as contents are built; performOk and performCancel lower
		// it.
		setRepoPropertiesActive(true);
		IAdaptable element = getElement();
		if (element instanceof RepositoryNode)
			repositoryNode = (RepositoryNode) element;
		else {
			// Try to adapt the element to a repository node
			Object adapter = element.getAdapter(RepositoryNode.class);
			if (adapter instanceof RepositoryNode) {
				repositoryNode = (RepositoryNode) adapter;
			}
		}
	}

	protected void performDefaults() {
		// Restores the stored user name and puts the cover text back, so a later apply keeps the
		// stored password; the save checkbox is unchecked.
		usernameField.setText(connection.getUserName());
		passwordField.setText(passwordpattern);
		btnSavePassword.setSelection(false);
		super.performDefaults();
	}

	protected void performApply() {
		setMessage(null);
		setErrorMessage(null);
		// BusyIndicator.showWhile runs the runnable on the calling UI thread and shows a busy
		// cursor while it runs.
		BusyIndicator.showWhile(m_top.getDisplay(), new Runnable() {
			public void run() {
				// Keep the stored password unless the user replaced the cover text
				if (oldPassword == null)
					oldPassword = connection.getUserPassword();
				// Example: a field still showing the cover keeps oldPassword; a field holding
				// "abc" makes "abc" the new password.
				String password = oldPassword;
				String displayed_password = passwordField.getText();
				if (!displayed_password.equals(passwordpattern))
					password = displayed_password;
				// Snapshot of the pre-edit values, used below to build the throttle key under the
				// old user name.
				Connection old_connection = new Connection();
				old_connection.setConnectionName(connection.getConnectionName());
				old_connection.setUserName(connection.getUserName());
				old_connection.setUserPassword(connection.getUserPassword());
				old_connection.setServerName(connection.getServerName());
				old_connection.setPort(connection.getPort());
				old_connection.setdataSource(connection.getdataSource());
				try {
					connectionURL = new URL(URLField.getText());
				} catch (MalformedURLException e1) {
					setErrorMessage(UIPlugin
							.bind("RepositoryNodePropertyPage.EndevorUrlMissing_message"));		
				}

				// The list entry and the node name both get the same trimmed text, so later
				// lookups by node name still find the connection.
				ConnectionList.getInstance().updateConnectionName(connection,
						connectField.getText().trim());
				repositoryNode.setNodeName(connectField.getText().trim());

				if (oldUserID == null)
					oldUserID = connection.getUserName();
				// The user name is stored upper-cased, so typing "jdoe" over a stored "JDOE"
				// counts as no change in the comparison below.
				connection.setUserName(usernameField.getText().toUpperCase());
				connection.setUserPassword(password);
				connection.setEndevorServer(connectionURL.getHost());
				connection.setPort(Integer.toString(connectionURL.getPort()));
				connection.setProtocol(connectionURL.getProtocol());
				connection.setServiceURL(connectionURL.toString());
				connection.setdataSource(dataSourceField.getText());
				connection.updateSavePassword(btnSavePassword.getSelection());
				// The save choice: the password goes to secure storage, or a saved one is dropped.
				connection.saveMainframePassword(connection.isSavePassword() ? connection.getUserPassword() : "");

				// if username is changed, move the repository state from the
				// old connection key to the modified one
				if (!old_connection.getUserName().equals(connection.getUserName())) {
					// get old and modified connection key
					ActionThrottle.getInstance().updateRepo(ActionThrottle.getInstance().buildKey(old_connection), ActionThrottle.getInstance().buildKey(connection));
				}
				
				//set "First time" condition (execute expand / search actions for first time)
				ActionThrottle.getInstance().setRepoFirsttimeCondition(ActionThrottle.getInstance().buildKey(connection));
				
				//Register the updated connection with the package view controller
				PackageViewController.getInstance().addToClientMap(connection);				

				updatePropertySheet();
			}
		});
		
	}

	public boolean performOk() {

		// Apply runs first, then the active flag is lowered, and only after that is validity
		// checked.
		performApply();
		setRepoPropertiesActive(false);

		if (!isValid())
			return false;

		// Objects.equals allows either password to be null; if nothing relevant changed, the view
		// is not refreshed.
		if (oldUserID.equals(connection.getUserName()) && Objects.equals(oldPassword, connection.getUserPassword()))
				return true;
		BusyIndicator.showWhile(m_top.getDisplay(), new Runnable() {
			public void run() {
				String name = repositoryNode.getNodeName();
				RepositoryViewContentProvider.refresh(name);
			}
		});

		return true;
	}

	
	@Override
	public boolean performCancel() {
		// Lowering the flag lets the package filtering page refresh the view on its own OK.
		setRepoPropertiesActive(false);
		return super.performCancel();
	}

	/**
	 * Validate all the main fields on keystroke.
	 */
	private void validateFields() {
		setMessage(null);
		setErrorMessage(null);

		// Fields exist only when a connection was found, so each group stops at a null field.
		if (usernameField == null)
			return;

		// Only the focused field is checked; the other flags keep their earlier values, and the
		// first failing check returns early with its error message.
		if (usernameField.isFocusControl()) {
			validUserName = false;
			String userName = usernameField.getText();
			if (userName.length() == 0) {
				setMessage(null);
				setErrorMessage(UIPlugin
						.bind("RepositoryNodePropertyPage.MissingUsername_message"));
				return;
			}
			validUserName = true;
		}

		if (passwordField == null)
			return;

		if (passwordField.isFocusControl()) {
			validPassword = false;
			String password = passwordField.getText();
			if (password.length() == 0) {
				setMessage(null);
				setErrorMessage(UIPlugin
						.bind("RepositoryNodePropertyPage.MissingPassword_message"));
				return;
			}
			validPassword = true;
		}

		if (connectField == null)
			return;

		if (connectField.isFocusControl()) {
			validConnName = false;
			String connName = connectField.getText();
			if (connName.length() == 0) {
				setMessage(null);
				setErrorMessage(UIPlugin
						.bind("RepositoryNodePropertyPage.MissingRepository_message"));
				return;
			}
			// Rejects a name that ConnectionList reports as already present, passing the edited
			// connection along with the name.
			if (ConnectionList.getInstance().contains(connName, connection)) {
				setMessage(null);
				setErrorMessage(UIPlugin
						.bind("RepositoryNodePropertyPage.DuplicateRpository_message"));
				return;
			}
			validConnName = true;
		}
	}

	// Apply button toggle for repository Page dependent on updatable entities's
	// validation
	private void checkValidPage() {
		// Starting from invalid means any single false flag keeps the page invalid; for example, a
		// valid user name with an empty password still disables apply.
		setValid(false);
		if (validUserName && validPassword && validConnName) {
			setMessage(null);
			setErrorMessage(null);
			setValid(true);
		}
	}

	/**
	 * Static and synchronized, so every page instance reads and writes the same flag under the
	 * class lock.
	 */
	public static synchronized boolean isRepoPropertiesActive() {
		return repoPropertiesActive;
	}

	public static synchronized void setRepoPropertiesActive(
			boolean repoPropertiesActive) {
		RepositoryNodePropertyPage.repoPropertiesActive = repoPropertiesActive;
	}


}
