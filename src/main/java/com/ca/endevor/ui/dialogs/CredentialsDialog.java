/*
 * Prompts for the user ID and password of one Connection, shows that connection's name, and writes
 * the entered values back into the connection when OK is pressed. createDialogArea builds the
 * form, then initialize fills it from the connection, and only afterwards addListeners attaches
 * the modify and focus listeners, which all call validateFields. validateFields shows a
 * missing-field error and turns the OK button on or off, using two activation flags so that an
 * empty field is not flagged until it has held text (or, for the user ID, until the password has
 * been edited). okPressed runs performApply, which normalizes the values, stores them on the
 * connection and registers the connection with PackageViewController.
 */
package com.ca.endevor.ui.dialogs;

import com.ca.endevor.core.utils.GuiUtils;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.Constants;
import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.ui.Messages;
import com.ca.endevor.ui.UIPlugin;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The CredentialsDialog class. Used to collect and save user credentials.
 */
public class CredentialsDialog extends TitleAreaDialog {


	/**
	 * Name of argument holding dialog font data.
	 */
	public static final String DIALOG_FONT_DATA = "DIALOG_FONT_NAME"; //$NON-NLS-1$
	
	/**
	 * Name of argument holding dialog width.
	 */
	public static final String DIALOG_WIDTH = "DIALOG_WIDTH"; //$NON-NLS-1$
	/**
	 * Name of argument holding dialog height.
	 */
	public static final String DIALOG_HEIGHT = "DIALOG_HEIGHT"; //$NON-NLS-1$

	/**
	 * Return code for OK button
	 */
	public final static int OK = 0;

	/**
	 * Return code for Cancel button.
	 */
	public final static int CANCEL = 1;

	/**
	 * Return code for Cancel All button.
	 */
	public final static int CANCEL_ALL = 6;

	/**
	 * Connection whose credentials are edited; initialize and configureShell read it, so it must
	 * be non-null before the dialog is created.
	 */
	private Connection connection = null;
	
	private Text text_UserPMFkey;
	private Text text_UserPassword;
	private Button buttonOK;
	private Button btnSaveCredentials;
	private Label lblRepositoryName;

    /**
     * Once true, an empty user ID field produces an error; it is set by a prefilled or typed user
     * ID and by any edit of the password field.
     */
    boolean userValidationActivated = false;
    /**
     * Once true, an empty password produces an error; it is set whenever validateFields sees a
     * non-empty password.
     */
    boolean pwdValidationActivated = false;

	/**
	 * Builds a dialog without a connection; callers must use the two-argument constructor or set a
	 * connection before the dialog opens.
	 */
	public CredentialsDialog(Shell parentShell) {
		super(parentShell);
		setHelpAvailable(false);
	}

	public CredentialsDialog(Shell parentShell, Connection conn) {
		this(parentShell);
		this.connection = conn;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		container.setLayout(new FormLayout());
		
		// The group takes a fixed 400-pixel width hint and keeps 5 pixels at the sides and 12 at
		// the top and bottom inside the container.
		Group grpUserCredentials = new Group(container, SWT.NONE);
		grpUserCredentials.setText(Messages.CredentialsDialog_UserCredentials_grp);
		grpUserCredentials.setLayout(new FormLayout());
		FormData fd_grpUserCredentials = new FormData();
		fd_grpUserCredentials.width = 400;
		fd_grpUserCredentials.left = new FormAttachment(0, 5);
		fd_grpUserCredentials.right = new FormAttachment(100, -5);
		fd_grpUserCredentials.top = new FormAttachment(0, 12);
		fd_grpUserCredentials.bottom = new FormAttachment(100, -12);
		grpUserCredentials.setLayoutData(fd_grpUserCredentials);

		Label lblRepository = new Label(grpUserCredentials, SWT.NONE);
		FormData fd_lblRepository = new FormData();
		fd_lblRepository.top = new FormAttachment(0, 10);
		fd_lblRepository.left = new FormAttachment(0, 15);
		lblRepository.setLayoutData(fd_lblRepository);
		lblRepository.setText(Messages.CredentialsDialog_lblRepository_text);
		
		lblRepositoryName = new Label(grpUserCredentials, SWT.NONE);
		FormData fd_label = new FormData();
		fd_label.top = new FormAttachment(lblRepository, 0, SWT.TOP);
		fd_label.left = new FormAttachment(lblRepository, 6);
		lblRepositoryName.setLayoutData(fd_label);	
		
		Label lbl_UserPMFkey = new Label(grpUserCredentials, SWT.NONE);
		lbl_UserPMFkey.setToolTipText(Messages.CredentialsDialog_UserID_tooltip);
		lbl_UserPMFkey.setText(Messages.CredentialsDialog_lbl_UserPMFkey_text);
		FormData fd_lbl_UserPMFkey = new FormData();
		fd_lbl_UserPMFkey.top = new FormAttachment(lblRepository, 15);
		fd_lbl_UserPMFkey.left = new FormAttachment(lblRepository, 0, SWT.LEFT);
		lbl_UserPMFkey.setLayoutData(fd_lbl_UserPMFkey);
		
		text_UserPMFkey = new Text(grpUserCredentials, SWT.BORDER);
		FormData fd_text_UserPMFkey = new FormData();
		fd_text_UserPMFkey.width = 100;	
		fd_text_UserPMFkey.top = new FormAttachment(lbl_UserPMFkey, -2, SWT.TOP);
		// Both text fields attach to the left edge of the repository name label, so they line up
		// in one column after the longest leading label.
		fd_text_UserPMFkey.left = new FormAttachment(lblRepositoryName, 0, SWT.LEFT);
		text_UserPMFkey.setLayoutData(fd_text_UserPMFkey);
		text_UserPMFkey.setToolTipText(Messages.CredentialsDialog_UserID_tooltip);
		// The limits keep the typed values within the lengths in Constants, so performApply never
		// receives longer strings from these fields.
		text_UserPMFkey.setTextLimit(Constants.MAX_USERID_LEN);

		Label lbl_UserPassword = new Label(grpUserCredentials, SWT.NONE);
		lbl_UserPassword.setToolTipText(Messages.CredentialsDialog_Password_tooltip);
		lbl_UserPassword.setText(Messages.CredentialsDialog_lbl_UserPassword_text);
		FormData fd_lbl_UserPassword = new FormData();
		fd_lbl_UserPassword.top = new FormAttachment(lbl_UserPMFkey, 15);
		fd_lbl_UserPassword.left = new FormAttachment(lbl_UserPMFkey, 0, SWT.LEFT);
		lbl_UserPassword.setLayoutData(fd_lbl_UserPassword);
		
		text_UserPassword = new Text(grpUserCredentials, SWT.BORDER);
		text_UserPassword.setEchoChar('*');
		FormData fd_text_Password = new FormData();
		fd_text_Password.width = 100;	
		fd_text_Password.left = new FormAttachment(lblRepositoryName, 0, SWT.LEFT);		
		fd_text_Password.top = new FormAttachment(lbl_UserPassword, -2, SWT.TOP);
		text_UserPassword.setToolTipText(Messages.CredentialsDialog_Password_tooltip);
		text_UserPassword.setTextLimit(Constants.MAX_PWD_LEN);
		text_UserPassword.setLayoutData(fd_text_Password);

		btnSaveCredentials = new Button(grpUserCredentials, SWT.CHECK);
		FormData fd_btnSaveCredentials = new FormData();
		fd_btnSaveCredentials.top = new FormAttachment(lbl_UserPassword, 15);
		fd_btnSaveCredentials.left = new FormAttachment(text_UserPassword, 0, SWT.LEFT);
		btnSaveCredentials.setLayoutData(fd_btnSaveCredentials);
		btnSaveCredentials.setText(UIPlugin.bind("UIPlugin.SavePassword_checkbox")); //$NON-NLS-1$		
		btnSaveCredentials.setToolTipText(UIPlugin.bind("UIPlugin.SavePassword_tooltip")); //$NON-NLS-1$
		
		// initialize runs before addListeners, so filling the fields from the connection fires no
		// validation while the OK button does not exist yet.
		initialize();
		addListeners();
		return container;
	}

	/**
	 * Prefills the user ID and puts focus on the password if the connection already has a user
	 * name; otherwise focus goes to the user ID field.
	 */
	private void initialize() {

		text_UserPassword.setText(""); //$NON-NLS-1$
		if (connection.getUserName() != null) {
			this.text_UserPMFkey.setText(connection.getUserName());			
			this.text_UserPassword.setFocus();
		} else {
			this.text_UserPMFkey.setFocus();
		}
		
		// set the initial save password state (this user preference is a part of connection)
		this.btnSaveCredentials.setSelection(connection.isSavePassword());
				
		lblRepositoryName.setText(connection.getConnectionName());
		
		// A prefilled user ID arms user-name checking at once, so clearing it later shows the
		// missing-user error.
		if (!this.text_UserPMFkey.getText().isEmpty()) {
			userValidationActivated = true;			
		}

		if (!this.text_UserPassword.getText().isEmpty()) {
			pwdValidationActivated = true;
		}
	}
	
	private void addListeners() {
		text_UserPMFkey.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				validateFields();
			}
		});
		text_UserPMFkey.addFocusListener(new FocusListener() {
			
			@Override
			public void focusGained(FocusEvent e) {
			}
			
			@Override
			public void focusLost(FocusEvent e) {
				validateFields();
			}
		});
		text_UserPassword.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				// Editing the password also arms user-ID checking, so with an empty user ID the
				// first password keystroke shows the missing-user error.
				userValidationActivated = true;
				validateFields();
			}
		});
		text_UserPassword.addFocusListener(new FocusListener() {
			
			@Override
			public void focusGained(FocusEvent e) {
			}
			
			@Override
			public void focusLost(FocusEvent e) {
				validateFields();
			}
		});		
	}
	
	/**
	 * Loads the title image from the plugin bundle root plus "icons/large/credentials.png";
	 * returns null if that URL cannot be formed.
	 */
	protected Image initializeImage() {

		String sIconPath = "icons/large/"; //$NON-NLS-1$
		try {
			URL installURL = UIPlugin.getDefault().getBundle().getEntry("/"); //$NON-NLS-1$
			URL url = new URL(installURL, sIconPath + "credentials.png"); //$NON-NLS-1$

			ImageDescriptor desc = ImageDescriptor.createFromURL(url);
			return desc.createImage();

		} catch (MalformedURLException e) {
			// should not happen
		}
		return null;
	}
	
	protected void createButtonsForButtonBar(Composite parent) {
		buttonOK = createButton(parent, OK, Messages.GenerateActionOptionsDialog_button_text, true);
		// OK starts disabled and is enabled only by the first validateFields call, which a modify
		// or focus-lost event triggers.
		buttonOK.setEnabled(false);

		// The Cancel button is created with one label and then relabeled, so the text shown is the
		// button_cancel_text message.
		Button buttonCancel = createButton(parent, CANCEL, Messages.GenerateActionOptionsDialog_other_text, false);
		buttonCancel.setText(Messages.GenerateActionOptionsDialog_button_cancel_text);
	}	
	
	@Override
	public void create() {
		super.create();
		setTitle(Messages.CredentialsDialog_DialogText);
		setMessage(Messages.CredentialsDialog_InfoMessage, IMessageProvider.INFORMATION);
		// The image is created here and disposed with the shell, because an SWT Image holds native
		// resources that garbage collection does not free.
		final Image titleImage = initializeImage();
		setTitleImage(titleImage);
		if (titleImage != null) {
			getShell().addDisposeListener(new DisposeListener() {

				@Override
				public void widgetDisposed(DisposeEvent e) {
					titleImage.dispose();
				}
			});
		}
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.bind(Messages.CredentialsDialog_DialogCaption, this.connection.getConnectionName()));
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// The base class handles the OK and Cancel ids; for CANCEL_ALL it does nothing, so this
		// dialog sets that return code and closes itself.
		super.buttonPressed(buttonId);

		if (buttonId == CANCEL_ALL) {
			setReturnCode(CANCEL_ALL);
			close();
		}
	}

	@Override
	protected void okPressed() {
		// The values are stored before super.okPressed closes the dialog, while the text widgets
		// still exist.
		performApply();
		super.okPressed();
	}

	protected boolean isResizable() {
		return true;
	}
	
	/**
	 * Enables OK first, then disables it again only on an error. Example: user ID "ABC" with an
	 * empty password that has never held text passes both checks, so OK stays enabled and the info
	 * message returns; after a password was typed and erased, the missing-password error shows and
	 * OK is disabled.
	 */
	private void validateFields() {

		// The null checks cover calls made before the button bar or the text fields exist.
		if (buttonOK != null)
			buttonOK.setEnabled(true);

		if (this.text_UserPMFkey == null)
			return;

		String userName = this.text_UserPMFkey.getText();

		// An empty user ID is an error only after user checking has been armed; otherwise
		// validation goes on to the password.
		if (userName.length() == 0) {
			if (userValidationActivated) {
				setMessage(null);
				setErrorMessage(UIPlugin.bind("CALoginPage.userMissing")); //$NON-NLS-1$
				if (buttonOK != null)
					buttonOK.setEnabled(false);
				return;
			}
		} else {
			userValidationActivated = true;
		}

		if (this.text_UserPassword == null)
			return;

		String password = this.text_UserPassword.getText();

		if (password.length() == 0) {
			if (pwdValidationActivated) {
				setMessage(null);
				setErrorMessage(UIPlugin.bind("CALoginPage.passwordMissing")); //$NON-NLS-1$
				if (buttonOK != null)
					buttonOK.setEnabled(false);
				return;
			}
		} else {
			pwdValidationActivated = true;
		}
		
		// Reached only when neither field is in error; it restores the info message and clears any
		// earlier error.
		setMessage(Messages.CredentialsDialog_InfoMessage, IMessageProvider.INFORMATION);
		setErrorMessage(null);

		return;
	}

	/**
	 * The user ID is stored upper-cased and trimmed and the password trimmed, so " abc " is saved
	 * as "ABC"; the save-password choice is stored as well.
	 */
	protected void performApply() {

		String sText = null;
		sText = this.text_UserPMFkey.getText().toUpperCase();
		sText = sText.trim();
		this.connection.setUserName(sText);

		sText = this.text_UserPassword.getText();
		sText = sText.trim();
		this.connection.setUserPassword(sText);

		this.connection.updateSavePassword(this.btnSaveCredentials.getSelection());	
		
		// Registers the updated connection with the shared controller's client map after its
		// credentials are set.
		PackageViewController.getInstance().addToClientMap(this.connection);
	}	
	
	/**
	 * Starts from 300 by 330 pixels, adjusted by GuiUtils according to the window font.
	 */
	protected Point getInitialSize() {
		final Point defaultSize = new Point(300, 330);
		return GuiUtils.getSizeRelativeToWindowsFont(defaultSize);
	}	
}
