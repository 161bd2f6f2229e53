package com.ca.endevor.model;

import com.ca.endevor.core.IConstants;
import com.ca.endevor.core.utils.DateUtils;
import com.ca.endevor.jobs.EndevorPluginJobManager;
import com.ca.endevor.jobs.packages.CastPackageJob;
import com.ca.endevor.jobs.packages.DefinePackageJob;
import com.ca.endevor.jobs.packages.DeletePackageJob;
import com.ca.endevor.jobs.packages.ListPackageForApprovalJob;
import com.ca.endevor.jobs.packages.ListPackageJob;
import com.ca.endevor.jobs.packages.ListPackagesJob;
import com.ca.endevor.jobs.packages.ListSCLPackageJob;
import com.ca.endevor.jobs.packages.NoParamPackageJob;
import com.ca.endevor.jobs.packages.ShipPackageJob;
import com.ca.endevor.service.ActionResponse;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.service.ProcessedActionResponse;
import com.ca.endevor.service.stub.EndevorServiceRestCustomized;
import com.ca.endevor.service.stub.EndevorServiceRestCustomized.DatasourcePackagesCustomized;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.editors.EndevorBrowser;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.Client;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.glassfish.jersey.media.multipart.file.FileDataBodyPart;

/**
 * Singleton between the package view and the package jobs. It keeps the connection whose packages
 * the view shows, one REST client per connection, turns the package commands into scheduled jobs
 * and tells the view about changes with the property change events "packages" (new value: the
 * connection to show), "executing" (old value: the connection, new value: the package whose
 * request is running) and "updatePackages" (new value: the packages to repaint).
 */
public class PackageViewController {

	/**
	 * Results passed to syncWithUI by the package jobs (0 and 2 need no constant).
	 */
	private static final int RESULT_CHANGED = 1;
	private static final int RESULT_DELETED = 3;

	/**
	 * Returned by refreshPackageList when there is no connection to refresh.
	 */
	private static final int NO_CONNECTION = 1;

	/**
	 * Path of the REST interface on the server, next to the SOAP service.
	 */
	private static final String REST_PATH = "/EndevorService/rest"; //$NON-NLS-1$

	/**
	 * Name of the multipart form part that carries a package's SCL.
	 */
	private static final String SCL_FILE_PART = "sclFile"; //$NON-NLS-1$

	/**
	 * Prefix of the temporary files that browsed SCL is written to.
	 */
	private static final String BROWSE_FILE_PREFIX = "pkgscl"; //$NON-NLS-1$

	private static PackageViewController instance = null;

	private PropertyChangeSupport pcs;

	/**
	 * The connection whose packages the view shows; null until a package list is first refreshed.
	 */
	private volatile Connection connection = null;

	/**
	 * Created with the first connection; it serves every connection.
	 */
	private Client restClient = null;

	/**
	 * The packages resource of each connection, built with the connection's current credentials.
	 * Connections are kept by identity, so a renamed connection keeps its client.
	 */
	private Map<Connection, DatasourcePackagesCustomized> clientMap = new ConcurrentHashMap<Connection, DatasourcePackagesCustomized>();

	/**
	 * The scheduling rule of each connection's package list jobs, see listJob.
	 */
	private Map<Connection, ISchedulingRule> listRules = new ConcurrentHashMap<Connection, ISchedulingRule>();

	private PackageViewController() {
		pcs = new PropertyChangeSupport(this);
	}

	public static synchronized PackageViewController getInstance() {
		if (instance == null) {
			instance = new PackageViewController();
		}
		return instance;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(listener);
	}

	/**
	 * The connection whose packages the package view shows, or null.
	 */
	public Connection getConnection() {
		return connection;
	}

	////////////// REST CLIENTS

	/**
	 * Builds the connection's REST client from its current server, data source and credentials,
	 * replacing any earlier one. Called again whenever these change.
	 */
	public void addToClientMap(Connection conn) {
		// A connection still in the new connection wizard has no data source yet; it gets its
		// client when ConnectionList adds it.
		if (conn.getDataSource() == null) {
			return;
		}
		try {
			URI baseURI = new URI(conn.getProtocol(), null, conn.getEndevorServer(), Integer.parseInt(conn.getPort()),
					REST_PATH, null, null);
			clientMap.put(conn, EndevorServiceRestCustomized.datasourcePackages(getRestClient(), baseURI,
					conn.getDataSource(), conn.getUserName(), conn.getUserPassword()));
		} catch (URISyntaxException e) {
			UIPlugin.logError(e);
		}
	}

	/**
	 * Forgets the connection's REST client. If the view shows that connection, it is emptied.
	 */
	public void removeFromClientMap(Connection conn) {
		clientMap.remove(conn);
		if (conn == connection) {
			connection = null;
			refreshPackageView();
		}
	}

	private synchronized Client getRestClient() {
		if (restClient == null) {
			restClient = EndevorServiceRestCustomized.createClient();
		}
		return restClient;
	}

	////////////// VIEW

	/**
	 * Shows the current connection's package list again. Listeners are views, so the event is
	 * fired on the UI thread.
	 */
	public void refreshPackageView() {
		final Connection conn = connection;
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				pcs.firePropertyChange("packages", null, conn); //$NON-NLS-1$
			}
		});
	}

	/**
	 * Repaints the given packages, for example once they are no longer executing.
	 */
	public void refreshPackagesInPackageView(final PackageViewElement[] packages) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				pcs.firePropertyChange("updatePackages", null, packages); //$NON-NLS-1$
			}
		});
	}

	/**
	 * Marks the package as executing, which makes the view blink it until the job's result is
	 * synchronised. This waits until the view has recorded the package, so that a fast reply
	 * cannot end the executing state before it starts.
	 */
	public void setRefreshForExecutingPkgs(final Connection conn, final PackageViewElement pve) {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				pcs.firePropertyChange("executing", conn, pve); //$NON-NLS-1$
			}
		});
	}

	/**
	 * Brings the view up to date once a package job has a result. The return code of the reply is
	 * kept as the package's exec status.
	 * 
	 * @param result
	 *            1: the package may have changed on the server, so it is read again (this also
	 *            ends its executing state); 3: the package was deleted; 0 (failure or nothing
	 *            changed) and 2 (delete not successful): the package only stops executing
	 * @param response
	 *            the reply, or null when there is none
	 */
	public void syncWithUI(int result, ActionResponse response, Connection conn, PackageViewElement pve) {
		if (response != null && pve != null) {
			pve.setExecStatus(response.getReturnCode());
		}
		switch (result) {
		case RESULT_CHANGED:
			schedule(listJob(conn, new ListPackageJob(jobName("PackageViewController.ListPackageJob", pve.getPkgId(), conn), //$NON-NLS-1$
					conn, pve.getPkgId(), clientMap.get(conn))));
			break;
		case RESULT_DELETED:
			conn.removeExecutingPackage(pve);
			// projects may have had the deleted package as their context package
			conn.updateProjectPackages();
			refreshPackageView();
			break;
		default:
			// failed, nothing changed, or the delete was not successful
			conn.removeExecutingPackage(pve);
			refreshPackageView();
			break;
		}
	}

	////////////// LOG

	/**
	 * Logs a reply of the server, with the reply attached so the log view can show its messages
	 * and reports. Return code 0 is logged as information, 4 and 8 as a warning, anything above
	 * and any rejected request as an error.
	 * 
	 * @param e
	 *            the exception of a rejected request, or null
	 */
	public void logResult(ProcessedActionResponse response, String connName, String action, Exception e) {
		int severity;
		if (e != null || response.isError()) {
			severity = IStatus.ERROR;
		} else if (response.getIntReturnCode() > 0) {
			severity = IStatus.WARNING;
		} else {
			severity = IStatus.INFO;
		}
		// prefixed with the time like the messages the log writes itself
		String message = DateUtils.getTimestamp() + ": " + UIPlugin.bind("PackageViewController.Result", //$NON-NLS-1$ //$NON-NLS-2$
				new Object[] { connName, action, response.getReturnCode(), response.getReasonCode() });
		UIPlugin.log(new EndevorStatus(severity, IConstants.ID, 0, message, e, response));
	}

	/**
	 * Logs an action that got no reply from the server.
	 */
	public void logResult(String connName, String action, Exception e) {
		UIPlugin.logError(UIPlugin.bind("PackageViewController.Failed", new Object[] { connName, action }), e); //$NON-NLS-1$
	}

	////////////// PACKAGE LISTS

	/**
	 * Reads the connection's packages with its package filter (everything when it has none).
	 * 
	 * @param approverId
	 *            null for all packages, otherwise only those this user may approve
	 * @return the JSON reply
	 */
	public String processPackageFilter(Connection conn, String approverId, DatasourcePackagesCustomized client) {
		PackageFilter filter = conn.getPackageFilter();
		if (filter == null) {
			filter = new PackageFilter();
		}
		return client.getAsJson(filter.getPackageName(), filter.getPackageStatus().getStatusList(),
				filter.getPackageType().name(), filter.getPackagePromotion().name(),
				filter.getEnterprisePackage().name(), approverId, String.class);
	}

	/**
	 * Reads the package list of the connection again in the background; the view then shows that
	 * connection.
	 * 
	 * @param conn
	 *            null for the connection the view shows
	 * @param isQuiet
	 *            true if a failure is only logged, not reported as an error
	 * @return 0, or 1 when there is no connection
	 */
	public int refreshPackageList(Connection conn, boolean isQuiet) {
		if (conn == null) {
			conn = connection;
		}
		if (conn == null) {
			return NO_CONNECTION;
		}
		if (conn != connection) {
			connection = conn;
			refreshPackageView();
		}
		schedule(listJob(conn, new ListPackagesJob(UIPlugin.bind("PackageViewController.ListPackagesJob", conn.getConnectionName()), //$NON-NLS-1$
				conn, clientMap.get(conn), isQuiet)));
		return 0;
	}

	/**
	 * Marks, in the background, the packages the connection's user may approve.
	 * 
	 * @param conn
	 *            null for the connection the view shows
	 */
	public void getListOfPackagesForApproval(Connection conn) {
		if (conn == null) {
			conn = connection;
		}
		if (conn == null) {
			return;
		}
		schedule(listJob(conn, new ListPackageForApprovalJob(
				UIPlugin.bind("PackageViewController.ListPackagesForApprovalJob", conn.getConnectionName()), //$NON-NLS-1$
				conn, conn.getUserName(), clientMap.get(conn))));
	}

	////////////// PACKAGE ACTIONS (on the connection the view shows)

	public void approvePackage(String packageName) {
		schedule(new NoParamPackageJob("Approve", connection, packageName, clientMap.get(connection))); //$NON-NLS-1$
	}

	public void commitPackage(String packageName) {
		schedule(new NoParamPackageJob("Commit", connection, packageName, clientMap.get(connection))); //$NON-NLS-1$
	}

	public void denyPackage(String packageName) {
		schedule(new NoParamPackageJob("Deny", connection, packageName, clientMap.get(connection))); //$NON-NLS-1$
	}

	public void executePackage(String packageName) {
		schedule(new NoParamPackageJob("Execute", connection, packageName, clientMap.get(connection))); //$NON-NLS-1$
	}

	public void resetPackage(String packageName) {
		schedule(new NoParamPackageJob("Reset", connection, packageName, clientMap.get(connection))); //$NON-NLS-1$
	}

	public void deletePackage(String packageName) {
		Connection conn = connection;
		schedule(new DeletePackageJob(jobName("PackageViewController.DeletePackageJob", packageName, conn), //$NON-NLS-1$
				conn, packageName, clientMap.get(conn)));
	}

	/**
	 * Casts the package. A null option keeps the package's current setting.
	 */
	public void castPackage(String packageName, String backout, String validateComponents, String ewfromdate,
			String ewfromtime, String ewtodate, String ewtotime) {
		Connection conn = connection;
		CastPackageJob job = new CastPackageJob(jobName("PackageViewController.CastPackageJob", packageName, conn), //$NON-NLS-1$
				conn, packageName, clientMap.get(conn));
		job.setOptions(backout, validateComponents, ewfromdate, ewfromtime, ewtodate, ewtotime);
		schedule(job);
	}

	/**
	 * Ships the package.
	 * 
	 * @param option
	 *            "OUTPUT" or "BACKOUT"
	 */
	public void shipPackage(String packageName, String destination, String option, String prefix) {
		Connection conn = connection;
		ShipPackageJob job = new ShipPackageJob(jobName("PackageViewController.ShipPackageJob", packageName, conn), //$NON-NLS-1$
				conn, packageName, clientMap.get(conn));
		job.setOptions(destination, option, prefix);
		schedule(job);
	}

	/**
	 * Replaces the package's SCL on the server with the content of the local file; the local SCL
	 * is removed once the server accepts it.
	 * 
	 * @param path
	 *            the local SCL file
	 */
	public void updatePackageSCL(String packageName, String path) {
		Connection conn = connection;
		DefinePackageJob job = new DefinePackageJob(jobName("PackageViewController.UpdatePackageJob", packageName, conn), //$NON-NLS-1$
				conn, packageName, clientMap.get(conn));
		job.setOptions(sclForm(new File(path)), false, true);
		schedule(job);
	}

	/**
	 * Defines a new package on the connection the view shows, from the values of the package
	 * definition page; the local SCL is removed once the server accepts it.
	 */
	public void definePackage(DefinePackageParameters parameters) {
		Connection conn = connection;
		DefinePackageJob job = new DefinePackageJob(
				jobName("PackageViewController.DefinePackageJob", parameters.getPkgId(), conn), //$NON-NLS-1$
				conn, parameters.getPkgId(), clientMap.get(conn));
		job.setOptions(defineForm(parameters), true, true);
		schedule(job);
	}

	/**
	 * A form holding only the SCL file.
	 */
	private FormDataMultiPart sclForm(final File sclFile) {
		return inBundle(() -> {
			FormDataMultiPart form = new FormDataMultiPart();
			form.bodyPart(new FileDataBodyPart(SCL_FILE_PART, sclFile, MediaType.TEXT_PLAIN_TYPE));
			return form;
		});
	}

	/**
	 * The definition of a package as a form. Fields are named after the properties of
	 * DefinePackageParameters; values that are not set are left out.
	 */
	private FormDataMultiPart defineForm(final DefinePackageParameters parameters) {
		return inBundle(() -> {
			FormDataMultiPart form = new FormDataMultiPart();
			addField(form, "description", parameters.getDescription()); //$NON-NLS-1$
			addField(form, "pkgType", parameters.getPkgType()); //$NON-NLS-1$
			addField(form, "promPkg", parameters.isPromPkg()); //$NON-NLS-1$
			addField(form, "sharablePkg", parameters.isSharablePkg()); //$NON-NLS-1$
			addField(form, "enableBackout", parameters.isEnableBackout()); //$NON-NLS-1$
			addField(form, "append2Pkg", parameters.isAppend2Pkg()); //$NON-NLS-1$
			addField(form, "validateSCL", parameters.isValidateSCL()); //$NON-NLS-1$
			// 0 is not set (the page keeps its stop RC field hidden): the server's default applies
			addField(form, "stopRc", parameters.getStopRc() > 0 ? Integer.toString(parameters.getStopRc()) : null); //$NON-NLS-1$
			addField(form, "ewFromDate", parameters.getEwFromDate()); //$NON-NLS-1$
			addField(form, "ewFromTime", parameters.getEwFromTime()); //$NON-NLS-1$
			addField(form, "ewToDate", parameters.getEwToDate()); //$NON-NLS-1$
			addField(form, "ewToTime", parameters.getEwToTime()); //$NON-NLS-1$
			addField(form, "cpyPkgId", parameters.getCpyPkgId()); //$NON-NLS-1$
			addField(form, "importDsn", parameters.getImportDsn()); //$NON-NLS-1$
			addField(form, "importMember", parameters.getImportMember()); //$NON-NLS-1$
			if (parameters.getSclFilePath() != null) {
				form.bodyPart(new FileDataBodyPart(SCL_FILE_PART, new File(parameters.getSclFilePath()),
						MediaType.TEXT_PLAIN_TYPE));
			}
			return form;
		});
	}

	private void addField(FormDataMultiPart form, String name, String value) {
		if (value != null) {
			form.field(name, value);
		}
	}

	/**
	 * Jersey looks up its providers (also those that write the headers of a form) through the
	 * thread context class loader, so the bundle's loader is set while the call runs.
	 */
	private <T> T inBundle(Supplier<T> call) {
		Thread thread = Thread.currentThread();
		ClassLoader previous = thread.getContextClassLoader();
		thread.setContextClassLoader(getClass().getClassLoader());
		try {
			return call.get();
		} finally {
			thread.setContextClassLoader(previous);
		}
	}

	////////////// PACKAGE SCL

	/**
	 * Writes the SCL of a package of the connection the view shows into a file. The workspace is
	 * refreshed when the file lies in it. Failures are logged and thrown.
	 */
	public void listSCLPackage(String packageName, File sclFile, IProgressMonitor monitor) throws Exception {
		Connection conn = connection;
		String action = UIPlugin.bind("PackageViewController.ListSCLAction", packageName); //$NON-NLS-1$
		try {
			byte[] scl = clientMap.get(conn).packagenameSCL(packageName).getAsTextPlain(byte[].class);
			FileUtils.writeByteArrayToFile(sclFile, scl);
			IFile resource = ResourcesPlugin.getWorkspace().getRoot()
					.getFileForLocation(Path.fromOSString(sclFile.getAbsolutePath()));
			if (resource != null) {
				resource.refreshLocal(IResource.DEPTH_ZERO, monitor);
			}
		} catch (WebApplicationException e) {
			Response errorResponse = e.getResponse();
			// a rejected request may carry the server's JSON reply
			if (errorResponse.hasEntity()) {
				logResult(new ProcessedActionResponse(errorResponse.readEntity(String.class)),
						conn.getConnectionName(), action, e);
			} else {
				logResult(conn.getConnectionName(), action, e);
			}
			throw e;
		} catch (Exception e) {
			logResult(conn.getConnectionName(), action, e);
			throw e;
		}
	}

	/**
	 * Fetches the package's SCL into its local SCL file of the connection the view shows.
	 * 
	 * @param open
	 *            open the local SCL file in an editor afterwards
	 * @param keepLocal
	 *            do not fetch when there already is local SCL
	 * @param background
	 *            fetch in a job; otherwise wait in a progress dialog (UI thread only)
	 */
	public void getSCLPackage(String packageName, boolean open, boolean keepLocal, boolean background) {
		Connection conn = connection;
		PackageList packageList = conn.getPackageList();
		IFile resource = packageList.getSCLFile(packageName);
		if (!keepLocal || !packageList.hasLocalSCL(packageName)) {
			File sclFile = resource.getLocation().toFile();
			if (background) {
				ListSCLPackageJob job = new ListSCLPackageJob(
						jobName("PackageViewController.ListSCLPackageJob", packageName, conn), conn, packageName); //$NON-NLS-1$
				job.setOptions(sclFile);
				schedule(job);
			} else {
				ListPackageSCLProgressDialog dialog = new ListPackageSCLProgressDialog(packageName, sclFile);
				dialog.run();
				if (!dialog.isOK()) {
					return;
				}
			}
		}
		if (open) {
			// waits until a background fetch has written the file
			conn.openPackageSCL(resource);
		}
	}

	/**
	 * Opens the package's local SCL for editing, fetching it from the server first when there is
	 * none. Runs on the UI thread.
	 * 
	 * @param revert
	 *            replace the local SCL with the server's
	 */
	public void editSCLPackage(String packageName, boolean revert) {
		getSCLPackage(packageName, true, !revert, false);
	}

	/**
	 * Shows the server's SCL of the package read-only, without touching the local SCL. Runs on the
	 * UI thread.
	 */
	public void browseSCLPackage(String packageName) {
		try {
			File sclFile = File.createTempFile(BROWSE_FILE_PREFIX, null);
			sclFile.deleteOnExit();
			ListPackageSCLProgressDialog dialog = new ListPackageSCLProgressDialog(packageName, sclFile);
			dialog.run();
			if (dialog.isOK()) {
				IEditorPart editorPart = IDE.openEditor(UIPlugin.getActivePage(), sclFile.toURI(), EndevorBrowser.ID, true);
				if (editorPart instanceof EndevorBrowser) {
					((EndevorBrowser) editorPart).setPartName(packageName);
				}
			}
		} catch (IOException e) {
			UIPlugin.logError(e);
		} catch (PartInitException e) {
			UIPlugin.logError(e);
		}
	}

	////////////// HELPERS

	private void schedule(Job job) {
		EndevorPluginJobManager.getInstance().schedule(job, EndevorPluginJobManager.PACKAGE_JOB);
	}

	/**
	 * The jobs that read a connection's package list or one of its packages share one scheduling
	 * rule, so they run one after the other in the order they were scheduled: the approval marks
	 * are then set on the packages a refresh has just read, not on ones it is about to replace.
	 */
	private Job listJob(Connection conn, Job job) {
		job.setRule(listRules.computeIfAbsent(conn, c -> new ISchedulingRule() {
			public boolean contains(ISchedulingRule rule) {
				return rule == this;
			}

			public boolean isConflicting(ISchedulingRule rule) {
				return rule == this;
			}
		}));
		return job;
	}

	private String jobName(String key, String packageName, Connection conn) {
		return UIPlugin.bind(key, new Object[] { packageName, conn.getConnectionName() });
	}
}
