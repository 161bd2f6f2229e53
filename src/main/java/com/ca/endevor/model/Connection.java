/*
 * Holds the settings of one Endevor server connection, such as host, port, credentials, protocol
 * and configuration. It also holds caches that ActionThrottle fills on first use: the repository
 * tree, the element types of each system, the processor groups of each type, and the environments.
 * Listeners are told on the SWT display thread, with "inventory" after getInventory and with
 * "connection" after establishListener. refresh empties the type and processor-group caches, so
 * the next getTypes or getProcessorGroups call fetches again. Saved passwords live in Eclipse
 * secure preferences under a node named by the connection name plus ActionThrottle's key for the
 * connection.
 */
package com.ca.endevor.model;

import com.ca.endevor.element.Stage;
import com.ca.endevor.element.SubSystem;
import com.ca.endevor.service.stub.EndevorServiceStub.ProcessorGroup;
import com.ca.endevor.service.stub.EndevorServiceStub.Type;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.views.RepositoryTreeView;
import com.ca.endevor.ui.views.providers.RepositoryViewContentProvider;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.equinox.security.storage.StorageException;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Connection is a data object that represents a connection (endevor server).
 * 
 */
public class Connection implements IConnection {
	private static final Logger	logger	= Logger.getLogger(Connection.class);

	/**
	 * Created in the constructor and fed by establishListener, which registers the repository tree
	 * view as a listener.
	 */
	PropertyChangeSupport pcs = null;
	
	private String userName = null;
	private String userPassword = null;
	private String connectionName = null;
	private String jobName = null;
	private String pgmName = null;
	private String cmewURL = null;
	private String hostName = null;
	/**
	 * Null until the first getInventory call; after that the node is reused unless it reports that
	 * it is refreshing.
	 */
	private RepositoryNode rNode = null;
	private String serverName = null;
	private String serverPortNumber = null;
	private String dataSource = null;
	private String protocol = null;
	private String configuration = null;
	private String confDetails=null;
	private String serviceURL = null;
	private Map<String, List<Type>> types;
	/**
	 * One monitor object per system name, read and written only while holding this connection's
	 * monitor, so each system gets exactly one lock.
	 */
	private Map<String, Object> typeLocks;
	/**
	 * Keyed by Type, so lookups depend on Type's equals and hashCode; entries stay, even empty
	 * lists, until refresh clears them.
	 */
	private Map<Type, List<ProcessorGroup>> processorGroupMap;
	private ArrayList<Stage> environmentMap;
	private PackageFilter packageFilter;
	private PackageList packageList = new PackageList(this);
	// packages that are currently running EXECUTE, GENERATE, or DELETE
	private ArrayList<PackageViewElement> executingPackages = new ArrayList<PackageViewElement>();
	/**
	 * Volatile so that a value written by one thread is seen by another thread that reads it
	 * without locking.
	 */
	private volatile boolean retrieveJobCanceling = false;
	private boolean filteringOptionsSet=false;
	private boolean savePassword = false;
	
	public ArrayList<Stage> getEnvironments(){
		return environmentMap;
	}

	public void storeEnvironments(ArrayList<Stage> environments) {
		this.environmentMap = environments;
	}

	/**
	 * Reads the same field as getServerName and setServerName.
	 */
	public String getEndevorServer() {
		return serverName;
	}

	public void setEndevorServer(String name) {
		serverName = name;
	}

	public String getPort() {
		return serverPortNumber;
	}

	public void setPort(String port) {
		serverPortNumber = port;
	}

	/**
	 * Reads the same field as getDataSource and setDataSource.
	 */
	public String getdataSource() {
		return dataSource;
	}

	public void setdataSource(String dSource) {
		dataSource = dSource;
	}

	public String getCmewURL() {
		return cmewURL;
	}

	public void setCmewURL(String cURL) {
		cmewURL = cURL;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hName) {
		hostName = hName;
	}
	
	public Connection(){
		pcs = new PropertyChangeSupport(this);
	}

	public String getConnectionName() {
		return connectionName;
	}

	public void setConnectionName(String connectionName) {
		this.connectionName = connectionName;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}
	
	public String getPgmName() {
		return pgmName;
	}

	public void setPgmName(String pgmName) {
		this.pgmName = pgmName;
	}
	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
	
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getProtocol() {
		return protocol;
	}
	
	public PackageFilter getPackageFilter() {
		return packageFilter;
	}

	public void SetPackageFilter(PackageFilter packageFilter) {
		this.packageFilter = packageFilter;
	}

	public PackageList getPackageList() {
		return packageList;
	}
	
	public RepositoryNode getRepositoryNode()
	{
		return rNode;
	
	}
	
	/**
	 * Builds one SubSystem per "element" entry of a fixed XML file, copying only the environment,
	 * system, subsystem and stage values. Any parser setup, parse or I/O failure is logged, and
	 * the method then returns an empty list.
	 */
	public LinkedList<SubSystem> getLocalInventory() {		
		
		Document doc = null; 
		NodeList sections = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder parser = factory.newDocumentBuilder();
			doc = parser.parse("c:\\temp\\ndvrsamplold.xml");
			sections = doc.getElementsByTagName("element");
		} catch (ParserConfigurationException e) {
			UIPlugin.logError(e);
		} catch (SAXException e) {
			UIPlugin.logError(e);
		} catch (IOException e) {
			UIPlugin.logError(e);
		}
		
		LinkedList<SubSystem> elements = new LinkedList<SubSystem>();
		
		int numSections = 0;
		
		if (sections != null) 
		{
			numSections = sections.getLength();
		}
		
		// loop through each repository Section within the XML file and extract the nodes into the repository hierarchy.
		for (int i = 0; i < numSections; i++) {
			
			SubSystem ndvr = new SubSystem();
			Element ele = (Element) sections.item(i);
			
			NodeList name = ele.getElementsByTagName("ENV_NAME");
			// Each element must contain every one of these tags with a text child; a missing tag
			// makes item(0) null and the next call throws NullPointerException.
			String en = name.item(0).getFirstChild().getNodeValue();
			en = stripQuotes(en);
			
			name = ele.getElementsByTagName("SYS_NAME");
			String es = name.item(0).getFirstChild().getNodeValue();
			es = stripQuotes(es);
			

			name = ele.getElementsByTagName("SBS_NAME");
			String esbs = name.item(0).getFirstChild().getNodeValue();
			esbs = stripQuotes(esbs);

			name = ele.getElementsByTagName("FULL_ELM_NAME");
			String efn = name.item(0).getFirstChild().getNodeValue();
			efn = stripQuotes(efn);

			name = ele.getElementsByTagName("STG_NAME");
			String estg = name.item(0).getFirstChild().getNodeValue();
			estg = stripQuotes(estg);

			name = ele.getElementsByTagName("TYPE_NAME");
			String typ = name.item(0).getFirstChild().getNodeValue();
			typ = stripQuotes(typ);

			name = ele.getElementsByTagName("ELM_VV");
			String ver = name.item(0).getFirstChild().getNodeValue();
			ver = stripQuotes(ver);

			name = ele.getElementsByTagName("ELM_LL");
			String lvl = name.item(0).getFirstChild().getNodeValue();
			lvl = stripQuotes(lvl);

			ndvr.setEnv(new String(en));
			ndvr.setSys(new String(es));
			ndvr.setSub(new String(esbs));
			ndvr.setStgName(new String(estg));

			elements.add(ndvr);
		}
		
		// Sorts by SubSystem's own natural ordering.
		Collections.sort(elements);
		return elements;
	}

	/**
	 * Removes the first and last character (the surrounding quotes).
	 * @param en quoted string
	 * @return stripped String
	 */
	private static String stripQuotes(String en) {
		// For example, "\"DEV\"" becomes DEV; a string shorter than two characters makes substring
		// throw StringIndexOutOfBoundsException.
		return en.substring(1, en.length() - 1);
	}
	
	/**
	 * Fetches the repository tree only when none exists yet or when the current one is refreshing,
	 * and passes the old node so ActionThrottle can work from it. A failed fetch is logged and
	 * rNode keeps its earlier value.
	 */
	public void getInventory()
	{

		if (rNode == null || rNode.isRefreshing()) {
			try {				
				rNode = ActionThrottle.getInstance().getAllRepoData(this, rNode);
			} catch (Exception e) {
				UIPlugin.logError(e);
			}
		}
		
		// Captures the node in a final local so the queued Runnable fires the value present now,
		// even if rNode is replaced before it runs; with a null old value the event is always
		// delivered.
		final RepositoryNode r = rNode;

		if (r!= null)
		{			
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					Connection.this.pcs.firePropertyChange("inventory", null, r);
				}
			});
		}
	}
	
	/**
	 * True when there is no tree yet or when the tree has no children.
	 */
	public boolean isEmpty() {
		if(rNode != null && (! rNode.getChildren().isEmpty()))
			return false;
		return true;
	}
	
	public void refreshPackages() {
		PackageViewController.getInstance().refreshPackageList(this, true);
	}
	
	public IFolder getPackagePath()
	{
		// The folder is named after the connection; create runs with no update flags and local
		// true. A CoreException is logged and the folder handle is returned anyway, even if it
		// does not exist.
		IFolder connFolder = UIPlugin.getPackagesProject().getFolder(connectionName);
		try {
			if(!connFolder.exists())
				connFolder.create(0, true, null);
		} catch (CoreException e) {
			UIPlugin.logError(e);
		}
		return connFolder;
	}
	
	/**
	 * Clears the context package of this connection's projects whose
	 * context package is unknown or not INEDIT.
	 */
	public void updateProjectPackages() {
		IProject[] projectList = ProjectList.getInstance().getProjectsByHost(connectionName);
		/*
		 * for each project, set the context package name to an empty string if
		 * the context package in endevor is missing or not INEDIT
		 */
		for (IProject project : projectList) {
			Project prj = (Project)project;
			String contextPackage = prj.getContextPackage();
			// findPackage returns -1 when the context package is not in this connection's package
			// list, which also clears the project's package.
			int index = getPackageList().findPackage(contextPackage);
			if (index == -1 || !getPackageList().getPackages().get(index).getStatus().equalsIgnoreCase("INEDIT")) {
				prj.setContextPackage("");
			}			
		}		
	}
	
	/**
	 * Attempts to open the package SCL file with the specified name.  Because it may take a moment
	 * to retrieve the file from the mainframe, progress messages are displayed.
	 * @param packageSCLFileName
	 */
	public void openPackageSCL(String packageSCLFileName) {
		IFile resource = getPackageList().getSCLFile(packageSCLFileName);
		openPackageSCL(resource);
	}
	
	/**
	 * Opens the specified package SCL file.  Because it may take a moment
	 * to retrieve the file from the mainframe, progress messages are displayed.
	 * @param resource
	 */
	public void openPackageSCL(IFile resource) {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
		if (activeWindow == null) {
			return;
		}
		
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(activeWindow.getShell());
		try {
			// fork and cancelable are both true, so the polling runs off the UI thread and the
			// user can stop it from the dialog.
			dialog.run(true, true, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					// this can take some time -- the resource isn't available in the local filesystem until
					// it's retrieved from Endevor
					monitor.beginTask(Messages.Connection_WaitingForResource, -1);
					// Calls touch each pass until the workspace reports that the file exists or
					// the monitor is cancelled; a CoreException is ignored and the loop keeps
					// running.
					while (! resource.exists() && ! monitor.isCanceled()) {
						try {
							resource.touch(null);
						} catch (CoreException e) { }
					}
				}
			});
			UIPlugin.openResource(resource);
		} catch (InvocationTargetException e1) {
			UIPlugin.logError(e1);
		} catch (InterruptedException e1) {
			UIPlugin.logError(e1);
		}		
	}

	/**
	 * Returns those packages whose Endevor operation is running.
	 * @return the packages whose associated Endevor operation is running
	 */
	public ArrayList<PackageViewElement> getExecutingPackages() {
		// Returns the list itself, not a copy, so callers see later additions and removals.
		return executingPackages;
	}
	
	/**
	 * Adds an executing package to the list of executing packages
	 * @param pve
	 */
	synchronized public void addExecutingPackage(PackageViewElement pve) {
		executingPackages.add(pve);
	}
	
	/**
	 * Removes an executing package from the list of executing packages
	 * @param pve
	 */
	synchronized public void removeExecutingPackage(PackageViewElement pve) {
		if (executingPackages.remove(pve)) {
			// only refresh if this package was changed from executing to not executing
			PackageViewController.getInstance().refreshPackagesInPackageView(new PackageViewElement[] {pve});
		}
	}
	
	/**
	 * Determines whether a package is executing
	 * @param pve
	 * @return true if the package is executing, false if it is not
	 */
	synchronized public boolean isPackageExecuting(PackageViewElement pve) {
		return executingPackages.contains(pve);
	}
	
	/**
	 * Determine whether any package is executing
	 * @return true if any package is executing, false if none are executing
	 */
	synchronized public boolean isAnyPackageExecuting() {
		return ! executingPackages.isEmpty();
	}

	/**
	 * Takes this connection's monitor only long enough to create the maps and find or create the
	 * lock for systemName, then holds that per-system lock while fetching. For example, calls for
	 * SYS1 and SYS2 fetch in parallel, while a second call for SYS1 waits and then finds the
	 * cached list. It fetches again when the cached list is missing or empty, or when
	 * forceTypeAndProcRetrieve is true.
	 */
	public List<Type> getTypes(String systemName, boolean forceTypeAndProcRetrieve) {
		Object lock;
		synchronized (this) {
			if(types == null) {
				types = Collections.synchronizedMap(new HashMap<String, List<Type>>());
				typeLocks = new HashMap<String, Object>();
			}
			if(typeLocks.get(systemName) == null)
				typeLocks.put(systemName, new Object());
			lock = typeLocks.get(systemName);
		}

		synchronized (lock) {
			if(types.get(systemName) == null || 
					types.get(systemName).isEmpty() ||
					forceTypeAndProcRetrieve)
				types.put(systemName, 
					ActionThrottle.getInstance().getTypes(this, systemName));
		}
		// Read outside the lock, relying on the synchronized map; it returns whatever
		// ActionThrottle stored, which may be null.
		return types.get(systemName);
	}

	/**
	 * Filters the cached types of the system by environment, by stage (matched against getStgId)
	 * and by system name. If nothing matches, it logs a warning and returns an empty list.
	 */
	public List<Type> getTypes(String environment, String stage, String system) {
		List<Type> result = new ArrayList<Type>();

		// Ensure types are initialised
		for(Type type: getTypes(system, false))
			if(type.getEnvName().equals(environment) &&
			   type.getStgId().equals(stage) &&
			   type.getSysName().equals(system))
				result.add(type);

		if(result.isEmpty())
			logger.warn(Messages.bind(Messages.Connection_NoTypes, new Object[] { environment, system, stage }));

		return result;
	}

	/**
	 * Returns the first type whose name, environment, stage and system all match; otherwise it
	 * logs a warning and returns null.
	 */
	public Type getType(String typeName, String environment, String stage, String system) {
		for(Type type: getTypes(system, false))
			if(type.getTypeName().equals(typeName) &&
			   type.getEnvName().equals(environment) &&
			   type.getStgId().equals(stage) &&
			   type.getSysName().equals(system))
				return type;
		logger.warn(Messages.bind(Messages.Connection_UnknownType, new Object[] { typeName, environment, system, stage }));
		return null;
	}

	public List<ProcessorGroup> getProcessorGroups(String typeName, String environment, String stage, String system) {
		return getProcessorGroups(getType(typeName, environment, stage, system));
	}

	/**
	 * Fetches the groups of a type once and serves them from the cache until refresh.
	 */
	public List<ProcessorGroup> getProcessorGroups(Type type) {
		if(processorGroupMap == null)
			processorGroupMap = new HashMap<Type, List<ProcessorGroup>>();

		if(! processorGroupMap.containsKey(type))
			processorGroupMap.put(
				type, ActionThrottle.getInstance().getProcGroups(this, type));

		return processorGroupMap.get(type);
	}
	
	/**
	 * Fetches processor groups for a whole project in one call, but only when at least one of its
	 * types is not cached. For example, with types A, B and C where only A is cached, one fetch
	 * runs. All three types are then reset to empty lists, A included, and each group goes to the
	 * first type whose name equals the group's type name. Groups that match no type are not
	 * stored. With no types the method returns without fetching.
	 */
	public void prefetchProcessorGroups(Project p) {
		if(processorGroupMap == null)
			processorGroupMap = new HashMap<Type, List<ProcessorGroup>>();

		// Nothing to do if every type's processor groups are already cached
		List <Type> types = getTypes(p.getEnvironment(), p.getStage(), p.getSystem());
		boolean alreadyFetched = true;
		for(Type type: types)
			if(! processorGroupMap.containsKey(type)) {
				alreadyFetched = false;
				break; }

		if(alreadyFetched)
			return;

		// Get procgroups and distribute by type
		List<ProcessorGroup> groups = ActionThrottle.getInstance().getProcGroups(this, p);
		for(Type type: types)
			processorGroupMap.put(type, new ArrayList<ProcessorGroup>());

		for(ProcessorGroup group: groups)
			for(Type type: types)
				if(type.getTypeName().equals(group.getTypeName())) {
					processorGroupMap.get(type).add(group);
					break; }
	}

	/**
	 * Refresh this connection's elements.
	 */
	public void refresh() {
		// typeLocks is kept, so the per-system locks stay the same objects across refreshes.
		if (types != null)
			types.clear();
		if(processorGroupMap != null)
			processorGroupMap.clear();

		// Refresh the repository
		if (rNode != null) {
			rNode.refresh();
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener provider) {
		pcs.addPropertyChangeListener(provider);
	}

	public void removePropertyChangeListener(PropertyChangeListener provider) {
		pcs.removePropertyChangeListener(provider);
	}

	
	/**
	 * Establish listener
	 * @param refresh
	 */
	public void establishListener(final boolean refresh) {
		// Runs on the display thread, later, and does nothing unless there is an active page with
		// the repository view open. When the view is found, it registers the view, fires
		// "connection" with this connection, and, if refresh is true, refreshes the view's content
		// for this connection name.
		final Connection curConnection = this;
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				IWorkbenchPage wbp = UIPlugin.getActivePage();
				if(wbp != null)
				{
					RepositoryTreeView repTreeView = (RepositoryTreeView) wbp.findView("com.ca.endevor.repositoryView");
					if (repTreeView != null) {
						addPropertyChangeListener(repTreeView);
						pcs.firePropertyChange("connection", null, curConnection);
						if(refresh) {
							RepositoryViewContentProvider.refresh(Connection.this.connectionName);
						}
					}
				}
			}
		});
	}
	
	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerPortNumber() {
		return serverPortNumber;
	}

	public void setServerPortNumber(String serverPortNumber) {
		this.serverPortNumber = serverPortNumber;
	}
	
	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public String getConfiguration() {
		return configuration;
	}

	public void setConfiguration(String configuration) {
		this.configuration = configuration;
	}

	public String getConfDetails() {
		return confDetails;
	}

	public void setConfDetails(String confDetails) {
		this.confDetails = confDetails;
	}
	
	public String getServiceURL() {
		return serviceURL;
	}

	public void setServiceURL(String serviceURL) {
		this.serviceURL = serviceURL;
	}

	/**
	 * Whether a Retrieve Job is being canceled right now.
	 * @return
	 */
	public boolean isRetrieveJobCanceling() {
		return retrieveJobCanceling;
	}
	
	/**
	 * Sets the flag that isRetrieveJobCanceling reads.
	 */
	public void isRetrieveJobCanceling(boolean retrieveJobCanceling) {
		this.retrieveJobCanceling = retrieveJobCanceling;
	}
	
	/**
	 * Indicates if filtering options have been set for this connection.
	 * @return
	 */
	public boolean isFilteringOptionsSet() {
		return filteringOptionsSet;
	}
	
	public void SetFilteringOptionsSet(boolean filteringOptionsSet) {
		this.filteringOptionsSet = filteringOptionsSet;
	}

	/**
	 * The flag has two forms: a boolean through isSavePassword and updateSavePassword, and a
	 * String through getSavePassword and setSavePassword.
	 */
	public boolean isSavePassword() {
		return savePassword;
	}

	public void updateSavePassword(boolean savePassword) {
		this.savePassword = savePassword;
	}
	
	public String getSavePassword() {
		return new Boolean(savePassword).toString();
	}
	
	public void setSavePassword(String savePassword) {
		// Boolean(String) is true only for "true" in any letter case, so "TRUE" gives true and
		// null or "yes" give false.
		this.savePassword = new Boolean(savePassword);
	}

	/**
	 * Looks up the connection named by the project, not necessarily this one, and returns the name
	 * of the first type whose non-empty file extension, or whose type name, equals the extension.
	 * For example, with extension "asm" and a type ASM whose file extension is "asm", it returns
	 * ASM; with no match, the extension comes back unchanged. getFileExt must not return null.
	 */
	public String getTypeBasedOnExtension(Project project, String extension) {
		Connection conn = ConnectionList.getInstance().getConnection(project.getConnection());
		List<Type> types = conn.getTypes(project.getEnvironment(), project.getStage(), project.getSystem());
		String type = extension;
		for(Type typ : types) {
			if((!typ.getFileExt().isEmpty() && typ.getFileExt().equals(extension)) || 
				   typ.getTypeName().equals(extension)) {
				type = (typ.getTypeName());
				break;
			}
		}

		return type;
	}
	
	/**
	 * userPassword must be non-null. An empty password removes the stored node; any other value is
	 * written encrypted (the third put argument) only when it differs from the stored one. An
	 * empty password with no stored entry matches the default "" and writes nothing.
	 */
	public void saveMainframePassword(String userPassword) {
		ISecurePreferences preferences = SecurePreferencesFactory.getDefault();

		// Found by name in ConnectionList, which returns a new blank Connection when the name is
		// not registered, so buildKey always gets a non-null argument.
		Connection connection = ConnectionList.getInstance().getConnection(connectionName);
		
		String nodeName = connectionName + ActionThrottle.getInstance().buildKey(connection);
		ISecurePreferences passwordNode = preferences.node(nodeName);
        if(userPassword.equals("") && preferences.nodeExists(nodeName)) {
			passwordNode.removeNode();
		} else {
			try {
				if(!userPassword.equals(passwordNode.get("password", ""))) 
					passwordNode.put("password", userPassword, true);
			} catch (StorageException e1) {
				UIPlugin.logError(e1);
			}
		}
	}
	
	/**
	 * Builds the node name from this connection's name and the key of conn. When no secure node
	 * exists and conn's password is valid Base64, the password is decoded into this connection's
	 * userPassword. Otherwise it is read from the secure store if the node exists. A
	 * StorageException is logged and leaves userPassword unchanged, as does the case where neither
	 * source applies.
	 */
	public void resetSavedMainframePassword(Connection conn) {
		ISecurePreferences preferences = SecurePreferencesFactory.getDefault();

		String savedPassword = conn.getUserPassword();
		String passwordNode = connectionName + ActionThrottle.getInstance().buildKey(conn);

		if(!preferences.nodeExists(passwordNode) && 
				savedPassword != null &&
				Base64.isArrayByteBase64(savedPassword.getBytes())) {
			// No secure store entry - decode the Base64-encoded saved password
			userPassword = new String(DatatypeConverter.parseBase64Binary(savedPassword));
			return;
		} else {
			// Retrieve password from secure preference store
			String password = "";
			if(preferences.nodeExists(passwordNode)) {
				ISecurePreferences node = preferences.node(passwordNode);
				try {
					password = node.get("password", "");
					userPassword = password;
				} catch (StorageException e1) {
					UIPlugin.logError(e1);
				}
			}
		}
	}
}
