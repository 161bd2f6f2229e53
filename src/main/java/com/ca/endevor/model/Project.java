package com.ca.endevor.model;

import com.ca.endevor.element.TempFileManager;
import com.ca.endevor.service.AddElementSCLAction;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;

/**
 * A project: a named view on one location of a connection's inventory (environment, stage,
 * system, subsystem), narrowed by element and type patterns, with the CCID and description used
 * for its actions. It also holds the list of elements the location shows (its map), and it backs
 * the workspace project of the same name, which holds the local copies of elements.
 * <p>
 * Listeners receive a "map" event, with this project as the new value, whenever the element list
 * or the state of its local files changed. The event fires on the UI thread.
 * <p>
 * The search results are a project too, named "EndevorSearchResults", which is never added to the
 * ProjectList.
 */
public class Project extends ProjectFilter implements IProject {

	private static final Logger logger = Logger.getLogger(Project.class);

	private PropertyChangeSupport pcs = new PropertyChangeSupport(this);

	private String name = null;
	private String description = null;
	/**
	 * Holds the connection name, like connectionName; ProjectList finds projects by host through
	 * it.
	 */
	private String path = null;
	/**
	 * Connection name, and the Connection found under that name when it was set.
	 */
	String connectionName = null;
	Connection connection = null;
	/**
	 * "true" for the current project, "false" otherwise.
	 */
	private String currentFlag = "false"; //$NON-NLS-1$
	private String contextPackage = ""; //$NON-NLS-1$
	/**
	 * Elements of the project map, null until the first fetch.
	 */
	private LinkedList<ElementViewElement> mapElements = null;
	private volatile boolean retrieveJobCanceling = false;

	// Search results project
	private boolean searchProject = false;
	private boolean searchProjectElement = false;
	private String originalSearchProjectName = null;
	private String elementListAsString = null;
	/**
	 * Element names asked for in one search, each may hold wildcards; null when the search uses
	 * the element pattern.
	 */
	private List<String> elementList = null;

	public Project() {
		super();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public String getConnection() {
		return connectionName;
	}

	/**
	 * Also looks the connection up again, so a project set to a name that is reconnected later
	 * uses the new Connection.
	 */
	@Override
	public void setConnection(String connection) {
		this.connectionName = connection;
		this.connection = ConnectionList.getInstance().getConnection(connection);
	}

	/**
	 * Never null: an unknown connection name gives an empty Connection.
	 */
	@Override
	public Connection getConnectionObject() {
		connection = ConnectionList.getInstance().getConnection(connectionName);
		return connection;
	}

	@Override
	public String getCurrentFlag() {
		return currentFlag;
	}

	@Override
	public void setCurrentFlag(String currentFlag) {
		this.currentFlag = currentFlag;
	}

	@Override
	public boolean isCurrent() {
		return Boolean.parseBoolean(currentFlag);
	}

	@Override
	public void isCurrent(boolean currentFlag) {
		this.currentFlag = Boolean.toString(currentFlag);
	}

	@Override
	public String getContextPackage() {
		return contextPackage;
	}

	@Override
	public void setContextPackage(String contextPkg) {
		this.contextPackage = contextPkg;
	}

	/**
	 * A project is active while its workspace project exists and is open.
	 */
	public boolean isActive() {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(name).isOpen();
	}

	/**
	 * Asks a running fetch of the map to drop its result. The fetch clears the request when it
	 * ends.
	 */
	public void isRetrieveJobCanceling(boolean retrieveJobCanceling) {
		this.retrieveJobCanceling = retrieveJobCanceling;
	}

	/**
	 * Fetches the element list from the server, unless a list is already held and no refresh is
	 * forced. A fetch that fails or is canceled keeps the previous list. After a fetch the "map"
	 * event fires.
	 * 
	 * @return the element list, null when none could be fetched yet
	 */
	@Override
	public LinkedList<ElementViewElement> fetchMapElements(boolean forceRefresh) {
		if (mapElements != null && !forceRefresh) {
			return mapElements;
		}

		LinkedList<ElementViewElement> list = null;
		if (elementList == null) {
			list = ActionThrottle.getInstance().getMapElements(this, new ResultsPkg());
		} else {
			// Each listed name is asked for on its own, through a copy of this project that
			// carries the name as its element pattern.
			for (String elementName : elementList) {
				LinkedList<ElementViewElement> found = ActionThrottle.getInstance().getMapElements(
						createElementQuery(elementName), new ResultsPkg());
				if (found != null) {
					if (list == null) {
						list = new LinkedList<ElementViewElement>();
					}
					list.addAll(found);
				}
			}
		}

		if (retrieveJobCanceling) {
			retrieveJobCanceling = false;
			return mapElements;
		}
		if (list != null) {
			for (ElementViewElement ele : list) {
				if (ele.getProject() == null) {
					ele.setProject(this);
				}
			}
			mapElements = list;
			fireMapChanged();
		}
		return mapElements;
	}

	/**
	 * The element list held, without contacting the server; empty before the first fetch.
	 */
	public LinkedList<ElementViewElement> fetchMapElementsList() {
		if (mapElements == null) {
			mapElements = new LinkedList<ElementViewElement>();
		}
		return mapElements;
	}

	/**
	 * Builds the project's node for the project tree. Below it are the elements of the map that
	 * sit in the project's own location (its entry stage), as system, subsystem, environment,
	 * stage and element nodes, each element with its local file. Another child, named
	 * Project_LocalProject, lists the files of the workspace project, each linked to its element
	 * node when there is one.
	 */
	@Override
	public ProjectNode fetchEntryStageNodes() {
		ProjectNode projectNode = new ProjectNode();
		projectNode.setNodeName(name);

		Connection conn = getConnectionObject();
		List<ElementNode> elementNodes = new ArrayList<ElementNode>();
		for (ElementViewElement ele : fetchMapElementsList()) {
			if (!isInProjectLocation(ele)) {
				continue;
			}
			SystemNode sys = new SystemNode();
			sys.setNodeName(ele.getSys_name());
			sys = (SystemNode) projectNode.setChild(sys);
			SubSystemNode sub = new SubSystemNode();
			sub.setNodeName(ele.getSbs_name());
			sub = (SubSystemNode) sys.setChild(sub);
			EnvironmentNode env = new EnvironmentNode();
			env.setNodeName(ele.getEnv_name());
			env = (EnvironmentNode) sub.setChild(env);
			StageNode stg = new StageNode();
			stg.setSequenceNum(ele.getStg_seq_num());
			stg.setNodeName(ele.getStg_id());
			stg = (StageNode) env.setChild(stg);

			EndevorServiceStub.Type type = conn.getType(ele.getType_name(), ele.getEnv_name(), ele.getStg_id(),
					ele.getSys_name());
			String extension = (type == null) ? ele.getType_name() : getTypeExtension(type);
			ElementNode element = new ElementNode(ele);
			element.setNodeName(ele.getFull_element_name() + "." + extension); //$NON-NLS-1$
			element = (ElementNode) stg.setChild(element);
			if (TempFileManager.isInitialized()) {
				element.setLocalFile(TempFileManager.getInstance().getFile(TempFileManager.FILE_TYPE_EDIT, ele, this));
			}
			elementNodes.add(element);
		}

		// Only an open workspace project has local files to list.
		if (TempFileManager.isInitialized() && isActive()) {
			List<IFile> localFiles = TempFileManager.getInstance().updateLocalFiles(this);
			if (!localFiles.isEmpty()) {
				LocalProjectNode localProject = new LocalProjectNode();
				localProject.setNodeName(Messages.Project_LocalProject);
				for (IFile file : localFiles) {
					LocalElementNode localElement = new LocalElementNode(file);
					for (ElementNode element : elementNodes) {
						if (file.equals(element.getLocalFile())) {
							localElement.setElementNode(element);
							break;
						}
					}
					localProject.setChild(localElement);
				}
				projectNode.setChild(localProject);
			}
		}
		return projectNode;
	}

	/**
	 * Finds an element of the map by name and by type name. When no type name matches, the second
	 * argument is taken as a file extension and mapped to its type.
	 * 
	 * @return the element, or null
	 */
	public ElementViewElement findElementInProject(String elementName, String typeOrExtension) {
		ElementViewElement found = findElement(elementName, typeOrExtension);
		// A file without an extension gives null, which maps to no type.
		if (found == null && typeOrExtension != null) {
			String type = getConnectionObject().getTypeBasedOnExtension(this, typeOrExtension);
			if (!type.equals(typeOrExtension)) {
				found = findElement(elementName, type);
			}
		}
		return found;
	}

	private ElementViewElement findElement(String elementName, String typeName) {
		for (ElementViewElement ele : fetchMapElementsList()) {
			if (Objects.equals(elementName, ele.getFull_element_name())
					&& Objects.equals(typeName, ele.getType_name())) {
				return ele;
			}
		}
		return null;
	}

	/**
	 * Drops the element from the map: the entry with the same name, type and location.
	 * 
	 * @param refresh
	 *            true to update the views afterwards
	 */
	public void removeElementFromList(ElementViewElement element, boolean refresh) {
		for (ElementViewElement ele : fetchMapElementsList()) {
			if (Objects.equals(element.getFull_element_name(), ele.getFull_element_name())
					&& Objects.equals(element.getType_name(), ele.getType_name())
					&& Objects.equals(element.getEnv_name(), ele.getEnv_name())
					&& Objects.equals(element.getSys_name(), ele.getSys_name())
					&& Objects.equals(element.getSbs_name(), ele.getSbs_name())
					&& Objects.equals(element.getStg_id(), ele.getStg_id())) {
				mapElements.remove(ele);
				break;
			}
		}
		if (refresh) {
			refreshElementsInProjectView();
		}
	}

	/**
	 * Lets the views show the current element list and local file states again.
	 */
	public void refreshElementsInProjectView() {
		fireMapChanged();
	}

	/**
	 * Adds a local file to the server at the project's location. On success the file's entry
	 * records the content hash and the new version, so the file counts as unchanged, the element
	 * is updated from the server and the views are refreshed.
	 * 
	 * @param hashCode
	 *            hash of the file content sent
	 * @return the result, null when the request failed
	 */
	public ResultsPkg addElementFromLocal(IFile file, Integer hashCode, AddElementParameters elemParms,
			IProgressMonitor monitor) {
		ResultsPkg pkg = new AddElementSCLAction().saveElement(file, elemParms, this);
		monitor.worked(1);
		if (pkg == null || pkg.getRetcode() > 8) {
			return pkg;
		}
		TempFileManager tfm = TempFileManager.getInstance();
		// The new level's time is not known yet: an empty time takes the element's at the next check.
		tfm.setFileDetails(file, hashCode, pkg.getVvll(), "", false);
		tfm.updateFileStatus(file, hashCode);

		ElementViewElement ele = tfm.getElement(TempFileManager.FILE_TYPE_EDIT, file);
		if (ele != null) {
			tfm.updateElement(ele, this);
			addToList(ele);
		}
		tfm.serializeProjectFileMap(TempFileManager.FILE_TYPE_EDIT, this);
		refreshElementsInProjectView();
		return pkg;
	}

	/**
	 * Adds an element to the server from a data set or USS file named in the parameters. On
	 * success the new element joins the map of the given project.
	 * 
	 * @return the result, null when the request failed
	 */
	public ResultsPkg addElementFromMF(AddElementParameters elemParms, Project prj) {
		ResultsPkg pkg = new AddElementSCLAction().saveElement(null, elemParms, prj);
		if (pkg != null && pkg.getRetcode() <= 8) {
			ElementViewElement ele = elemParms.getNewElement(prj);
			ele.setElm_vvll(pkg.getVvll());
			ele.setProject(prj);
			prj.addToList(ele);
			prj.refreshElementsInProjectView();
		}
		return pkg;
	}

	private void addToList(ElementViewElement ele) {
		if (findElement(ele.getFull_element_name(), ele.getType_name()) == null) {
			fetchMapElementsList().add(ele);
		}
	}

	/**
	 * Finds the type of an element of this project, in the project's environment, stage and
	 * system.
	 * 
	 * @param retries
	 *            how many times the type list is fetched again from the server while the type is
	 *            not found
	 * @return the type, or null if it is unknown
	 */
	public EndevorServiceStub.Type getType(String typeName, int retries) {
		Connection conn = getConnectionObject();
		EndevorServiceStub.Type type = conn.getType(typeName, getEnvironment(), getStage(), getSystem());
		for (int i = 0; type == null && i < retries; i++) {
			conn.getTypes(getSystem(), true);
			type = conn.getType(typeName, getEnvironment(), getStage(), getSystem());
		}
		if (type == null) {
			logger.warn(Messages.bind(Messages.Project_UnknownType, typeName, name));
		}
		return type;
	}

	/**
	 * The file extension of the type, or its name when it has none. For example, type COBOL with
	 * extension "cbl" gives "cbl", and without one gives "COBOL".
	 */
	public String getTypeExtension(EndevorServiceStub.Type type) {
		String extension = type.getFileExt();
		if (extension == null || extension.isEmpty()) {
			extension = type.getTypeName();
		}
		return extension;
	}

	// Search results project

	public String getOriginalSearchProjectName() {
		return originalSearchProjectName;
	}

	/**
	 * The project the map search was started from.
	 */
	public void setOriginalSearchProjectName(String originalSearchProjectName) {
		this.originalSearchProjectName = originalSearchProjectName;
	}

	/**
	 * True when these search results come from a search within a project's map.
	 */
	public void updateSearchProjectElement(boolean searchProjectElement) {
		this.searchProjectElement = searchProjectElement;
	}

	/**
	 * True when these search results come from a search of a repository.
	 */
	public void updateSearchProject(boolean searchProject) {
		this.searchProject = searchProject;
	}

	public boolean isSearchProjectElement() {
		return searchProjectElement;
	}

	/**
	 * The element names as the user typed them.
	 */
	public void setElementListAsString(String elementListAsString) {
		this.elementListAsString = elementListAsString;
	}

	/**
	 * Makes the search ask for each of the element names, and starts the result with the
	 * matching elements the original project's map already holds.
	 */
	public void findProjectViewElementsList(List<String> elementNames) {
		elementList = new ArrayList<String>(elementNames);
		LinkedList<ElementViewElement> found = new LinkedList<ElementViewElement>();
		if (originalSearchProjectName != null) {
			Project original = (Project) ProjectList.getInstance().getProject(originalSearchProjectName);
			for (String elementName : elementList) {
				ProjectFilter filter = new ProjectFilter();
				filter.setElement(elementName);
				for (ElementViewElement ele : original.fetchMapElementsList()) {
					if (filter.getElePattern().matcher(ele.getFull_element_name()).matches()
							&& !found.contains(ele)) {
						found.add(ele);
					}
				}
			}
		}
		mapElements = found;
	}

	/**
	 * Text of the bar above the element list, naming the connection and the criteria the
	 * elements were asked for with.
	 */
	public String constructInfoBarText() {
		String element = (elementListAsString != null) ? elementListAsString : getElement();
		String text = UIPlugin.bind("Project.infoBar", new Object[] { connectionName, getEnvironment(), //$NON-NLS-1$
				getStage(), getSystem(), getSubsystem(), getType(), element });
		if (searchProjectElement) {
			return UIPlugin.bind("Project.infoBarProjectSearch", new Object[] { originalSearchProjectName, text }); //$NON-NLS-1$
		}
		if (searchProject) {
			return UIPlugin.bind("Project.infoBarRepositorySearch", text); //$NON-NLS-1$
		}
		return text;
	}

	// Events

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(propertyName, listener);
	}

	/**
	 * Fires "map" later on the UI thread, since its listeners refresh viewers. The old value is
	 * null, so the event always fires.
	 */
	private void fireMapChanged() {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				pcs.firePropertyChange("map", null, Project.this); //$NON-NLS-1$
			}
		});
	}

	/**
	 * True when the element sits in the project's environment, stage, system and subsystem.
	 */
	private boolean isInProjectLocation(ElementViewElement ele) {
		return getEnvironment().equals(ele.getEnv_name()) && getStage().equals(ele.getStg_id())
				&& getSystem().equals(ele.getSys_name()) && getSubsystem().equals(ele.getSbs_name());
	}

	/**
	 * A copy of this project's connection, location and type that asks for one element name.
	 */
	private Project createElementQuery(String elementName) {
		Project query = new Project();
		query.setName(name);
		query.setDescription(description);
		query.setPath(path);
		query.setConnection(connectionName);
		query.setCCID(getCCID());
		query.setEnvironment(getEnvironment());
		query.setStage(getStage());
		query.setSystem(getSystem());
		query.setSubsystem(getSubsystem());
		query.setType(getType());
		query.setProjctLocnFilter(getProjctLocnFilter());
		query.setElement(elementName);
		return query;
	}
}
