package com.ca.endevor.ui;

import com.ca.endevor.core.DeltaTracker;
import com.ca.endevor.core.IConstants;
import com.ca.endevor.core.log.EndevorLog;
import com.ca.endevor.core.utils.GuiUtils;
import com.ca.endevor.element.ElementWithOverride;
import com.ca.endevor.element.TempFileManager;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.service.ProcessedActionResponse;
import com.ca.endevor.ui.actions.RemoveConnectionHandler;
import com.ca.endevor.ui.dialogs.CredentialsDialog;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the plug-in. It owns the status log, the text bundle behind bind and
 * getResourceString, the image registry and the workspace listener that feeds DeltaTracker, and it
 * opens the small prompts that the element workers need on the UI thread.
 */
public class UIPlugin extends AbstractUIPlugin {

	/**
	 * Base name of uiplugin.properties next to this class.
	 */
	private static final String BUNDLE_NAME = "com.ca.endevor.ui.uiplugin"; //$NON-NLS-1$
	private static final ResourceBundle resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);

	/**
	 * Image paths passed to getImage and getImageDescriptor are relative to this bundle folder.
	 */
	private static final String ICONS_PATH = "icons/"; //$NON-NLS-1$

	/**
	 * Settings file at the bundle root; its "url" entries prefill the new connection wizard.
	 */
	private static final String NDVR_CONF = "ndvr.conf"; //$NON-NLS-1$

	/**
	 * Workspace project that holds the package SCL files, one folder per connection. DeltaTracker
	 * watches it under the same name.
	 */
	private static final String PACKAGES_PROJECT = ".endevorpackages"; //$NON-NLS-1$

	/**
	 * Command that the remove connection handler is activated for; plugin.xml declares the command
	 * without a handler of its own.
	 */
	private static final String REMOVE_CONNECTION_COMMAND_ID = IConstants.ID + ".removeConnectionCommand"; //$NON-NLS-1$

	/**
	 * Files the plug-in writes itself in project folders: the project description, the saved file
	 * map and the ".cmp" copies used while comparing with the server.
	 */
	private static final String PROJECT_DESCRIPTION_FILE = ".project"; //$NON-NLS-1$
	private static final String FILE_MAP_FILE = ".endevorfilemap"; //$NON-NLS-1$
	private static final String COMPARE_FILE_EXTENSION = "cmp"; //$NON-NLS-1$

	private static UIPlugin plugin;

	private EndevorLog statusLog;
	private PropertiesConfiguration ndvrConf = null;
	private RemoveConnectionHandler removeConnectionHandler = null;

	/**
	 * Hands every workspace change to a DeltaTracker, after the change has been applied.
	 */
	private final IResourceChangeListener resourceChangeListener = new IResourceChangeListener() {
		public void resourceChanged(IResourceChangeEvent event) {
			try {
				event.getDelta().accept(new DeltaTracker());
			} catch (CoreException e) {
				logError(e);
			}
		}
	};

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		statusLog = new EndevorLog();
		// The file manager must exist before the first delta arrives, because DeltaTracker reaches
		// it through TempFileManager.getInstance().
		TempFileManager.init();
		getWorkspace().addResourceChangeListener(resourceChangeListener, IResourceChangeEvent.POST_CHANGE);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		getWorkspace().removeResourceChangeListener(resourceChangeListener);
		// Saves the edit file map, deletes the temporary files and stops the watcher thread.
		if (TempFileManager.isInitialized()) {
			TempFileManager.getInstance().dispose();
		}
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance, or null while the plug-in is not started.
	 */
	public static UIPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the text of key in uiplugin.properties, or the key itself when it is missing.
	 */
	public static String getResourceString(String key) {
		try {
			return resourceBundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	public static String bind(String key) {
		return getResourceString(key);
	}

	/**
	 * The argument replaces {0} in the text of key.
	 */
	public static String bind(String key, String arg) {
		return NLS.bind(getResourceString(key), arg);
	}

	/**
	 * The arguments replace {0}, {1}, ... in the text of key.
	 */
	public static String bind(String key, Object[] args) {
		return NLS.bind(getResourceString(key), args);
	}

	/**
	 * Returns the status log that the log view listens to.
	 */
	public EndevorLog getStatusLog() {
		return statusLog;
	}

	public static void logError(Throwable exception) {
		getDefault().statusLog.logError(exception);
	}

	public static void logError(String message) {
		getDefault().statusLog.logError(message, (ProcessedActionResponse) null);
	}

	public static void logError(String message, Throwable exception) {
		getDefault().statusLog.logError(message, exception, null);
	}

	public static void logInfo(String message) {
		getDefault().statusLog.logInfo(message, null);
	}

	public static void logWarning(String message) {
		getDefault().statusLog.logWarning(message, null);
	}

	public static void log(IStatus status) {
		getDefault().statusLog.log(status);
	}

	public static void log(CoreException exception) {
		log(exception.getStatus());
	}

	public static IWorkbenchPage getActivePage() {
		return GuiUtils.getActivePage();
	}

	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	public static void openResource(IFile resource) {
		GuiUtils.openResource(resource);
	}

	/**
	 * Returns the project that holds the package SCL files, creating and opening it when needed.
	 * A failure is logged and the handle is returned anyway.
	 */
	public static IProject getPackagesProject() {
		IProject project = getWorkspace().getRoot().getProject(PACKAGES_PROJECT);
		try {
			if (!project.exists()) {
				project.create(null);
			}
			if (!project.isOpen()) {
				project.open(null);
			}
		} catch (CoreException e) {
			logError(e);
		}
		return project;
	}

	/**
	 * True for files the plug-in maintains itself, whose changes are not edits of an element.
	 */
	public static boolean isSpecialFile(IFile file) {
		String name = file.getName();
		return PROJECT_DESCRIPTION_FILE.equals(name) || FILE_MAP_FILE.equals(name)
				|| COMPARE_FILE_EXTENSION.equals(file.getFileExtension());
	}

	/**
	 * Opens the credentials dialog for the connection on the UI thread and waits for it. Returns
	 * CredentialsDialog.OK (0) after the user ID and password were stored on the connection, or
	 * CredentialsDialog.CANCEL (1).
	 */
	public static int askForCredentials(final Connection conn) {
		final int[] status = new int[1];
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				CredentialsDialog dialog = new CredentialsDialog(Display.getDefault().getActiveShell(), conn);
				status[0] = dialog.open();
			}
		});
		return status[0];
	}

	/**
	 * Tells the user that an action failed for one element. action names the action (for example
	 * "Move"), detail is shown below when not null.
	 */
	public static void displayErrorMessage(String action, String elementName, String detail) {
		final String title = bind("UIPlugin.ActionError_title"); //$NON-NLS-1$
		final String message = getErrorText(action, elementName, detail);
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				MessageDialog.openError(Display.getDefault().getActiveShell(), title, message);
			}
		});
	}

	/**
	 * Same as displayErrorMessage, but lets the user go on with the remaining elements. Returns 0
	 * for Continue and IDialogConstants.CANCEL_ID (1) for Cancel; closing the dialog counts as
	 * Cancel.
	 */
	public static int displayErrorMessageWithContinue(String action, String elementName, String detail) {
		final String title = bind("UIPlugin.ActionError_title"); //$NON-NLS-1$
		final String message = getErrorText(action, elementName, detail) + "\n\n" //$NON-NLS-1$
				+ bind("UIPlugin.ActionError_continue"); //$NON-NLS-1$
		final int[] status = new int[1];
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				MessageDialog dialog = new MessageDialog(Display.getDefault().getActiveShell(), title, null, message,
						MessageDialog.ERROR, 0, bind("UIPlugin.ActionError_continueButton"), //$NON-NLS-1$
						IDialogConstants.CANCEL_LABEL);
				status[0] = dialog.open();
			}
		});
		if (status[0] == SWT.DEFAULT) {
			return IDialogConstants.CANCEL_ID;
		}
		return status[0];
	}

	private static String getErrorText(String action, String elementName, String detail) {
		String text = bind("UIPlugin.ActionError_message", new Object[] { action, elementName }); //$NON-NLS-1$
		if (detail != null) {
			text = text + "\n\n" + detail; //$NON-NLS-1$
		}
		return text;
	}

	/**
	 * Returns the image of the file at path under icons/, created once and kept in the plug-in's
	 * image registry.
	 */
	public Image getImage(String path) {
		ImageRegistry registry = getImageRegistry();
		if (registry.getDescriptor(path) == null) {
			registry.put(path, getImageDescriptor(path));
		}
		return registry.get(path);
	}

	/**
	 * Returns the descriptor of the file at path under icons/, or the missing image descriptor when
	 * there is no such file.
	 */
	public ImageDescriptor getImageDescriptor(String path) {
		return ResourceLocator.imageDescriptorFromBundle(IConstants.ID, ICONS_PATH + path)
				.orElse(ImageDescriptor.getMissingImageDescriptor());
	}

	/**
	 * Wraps the element of a tree node. The node holds the signout that ElementNode's own copy
	 * leaves out, and its local file. The override is required when the element is signed out to
	 * another user.
	 */
	public ElementWithOverride getElementFromNode(ElementNode node) {
		ElementViewElement element = node.getElementFromNode();
		element.setSignout_id(node.getSignout());
		ElementWithOverride e = new ElementWithOverride(element);
		// The copy constructor does not carry these over.
		e.setStg_num(element.getStg_num());
		e.setLast_act_ccid(element.getLast_act_ccid());
		e.setUsing_components(element.isUsing_components());
		e.setProjectFile(node.getLocalFile());
		e.setRequiresOverride(isSignedOutToOther(e));
		return e;
	}

	/**
	 * Asks whether the signout of an element signed out to another user may be overridden, and
	 * stores the answer on the element: Yes accepts the override (and, with the toggle, for all
	 * remaining elements), No leaves it refused, Cancel or closing the dialog sets cancel. An
	 * element that needs no override is not asked about. Returns IDialogConstants.YES_ID, NO_ID or
	 * CANCEL_ID, or OK_ID when there was no question.
	 */
	public int determineOverride(final ElementWithOverride e) {
		e.setRequiresOverride(isSignedOutToOther(e));
		if (!e.isRequiresOverride()) {
			return IDialogConstants.OK_ID;
		}
		final String title = bind("UIPlugin.OverrideSignout_title"); //$NON-NLS-1$
		final String message = bind("UIPlugin.OverrideSignout_message", //$NON-NLS-1$
				new Object[] { e.getFull_element_name(), e.getSignout_id().trim() });
		final String toggle = bind("UIPlugin.OverrideSignout_toggle"); //$NON-NLS-1$
		final int[] status = new int[1];
		final boolean[] all = new boolean[1];
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				MessageDialogWithToggle dialog = new MessageDialogWithToggle(Display.getDefault().getActiveShell(),
						title, null, message, MessageDialog.QUESTION, new String[] { IDialogConstants.YES_LABEL,
								IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL }, 0, toggle, false);
				status[0] = dialog.open();
				all[0] = dialog.getToggleState();
			}
		});
		if (status[0] == IDialogConstants.YES_ID) {
			e.setAcceptOverride(true);
			e.setOverrideAll(all[0]);
		} else if (status[0] == IDialogConstants.NO_ID) {
			e.setAcceptOverride(false);
		} else {
			status[0] = IDialogConstants.CANCEL_ID;
			e.setCancel(true);
		}
		return status[0];
	}

	/**
	 * Signout state 1 of ElementViewElement: signed out to a user other than the one of the current
	 * project's connection.
	 */
	private static boolean isSignedOutToOther(ElementWithOverride e) {
		return e.getSignout_decor() == 1;
	}

	public void enableRemoveConnectionHandler() {
		setRemoveConnectionHandlerState(true);
	}

	public void disableRemoveConnectionHandler() {
		setRemoveConnectionHandlerState(false);
	}

	/**
	 * The handler is created and activated for its command on first use. The change is posted to
	 * the UI thread, because the connection list changes from jobs as well.
	 */
	private void setRemoveConnectionHandlerState(final boolean enabled) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (removeConnectionHandler == null) {
					removeConnectionHandler = new RemoveConnectionHandler();
					IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
					handlerService.activateHandler(REMOVE_CONNECTION_COMMAND_ID, removeConnectionHandler);
				}
				removeConnectionHandler.setEnableState(enabled);
			}
		});
	}

	/**
	 * Returns the settings read from ndvr.conf at the bundle root. The file is read on the first
	 * call only.
	 */
	public PropertiesConfiguration getNdvrConf() throws ConfigurationException {
		if (ndvrConf == null) {
			ndvrConf = new PropertiesConfiguration(getBundle().getEntry(NDVR_CONF));
		}
		return ndvrConf;
	}
}
