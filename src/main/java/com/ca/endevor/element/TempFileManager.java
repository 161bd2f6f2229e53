/*
 * Tracks local workspace files that stand for mainframe elements, grouped by a numeric file type,
 * and maps each file to a ListingMapperEntry that holds the element, project, hash code, version
 * and status flags. init() builds the single instance. It refreshes the workspace, restores
 * edit-type entries from each listed project's ".endevorfilemap" file, and starts a thread that
 * refreshes the workspace every five seconds. Callers then add files, look them up by element or
 * name, update their status after saves or hash checks, and send them to the server through the
 * project's add and update calls. Edit-type entries are written back to the per-project map file
 * by saveLocalFile and dispose. dispose also deletes the files of every other type and of
 * components, stops the thread and clears the instance, so getInstance throws until init runs
 * again.
 */
package com.ca.endevor.element;

import com.ca.endevor.core.utils.FileUtils;
import com.ca.endevor.jobs.ElementSaveJob;
import com.ca.endevor.jobs.EndevorPluginJobManager;
import com.ca.endevor.model.AddElementParameters;
import com.ca.endevor.model.Component;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.service.getElementDetailActions;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Logger;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;

public class TempFileManager {

	static final String cacopyright = "Copyright \u00A9 2018 Sample Vendor Corp."; //$NON-NLS-1$
	/**
	 * File-type keys for the outer map. They are numbered in tens (0–2, 10–14, 20–23, 30), and
	 * each one has a short name in fileTypeNames.
	 */
	public static final int FILE_TYPE_BROWSE = 0;
	public static final int FILE_TYPE_EDIT = 1;
	public static final int FILE_TYPE_LISTING = 2;
	public static final int FILE_TYPE_VIEW = 10;
	public static final int FILE_TYPE_ELEMENT_HISTORY = 11;
	public static final int FILE_TYPE_ELEMENT_CHANGES = 12;
	public static final int FILE_TYPE_ELEMENT_SUMMARY = 13;
	public static final int FILE_TYPE_ELEMENT_MASTER = 14;
	public static final int FILE_TYPE_COMPONENTS = 20;
	public static final int FILE_TYPE_COMPONENTS_HISTORY = 21;
	public static final int FILE_TYPE_COMPONENTS_CHANGES = 22;
	public static final int FILE_TYPE_COMPONENTS_SUMMARY = 23;
	public static final int FILE_TYPE_MEMBER = 30;
	/**
	 * Filled once by the static block below. getTypeName returns null for any type number that has
	 * no entry here.
	 */
	private static final Map<Integer, String> fileTypeNames = new HashMap<Integer, String>();
	Logger log = Logger.getLogger(this.getClass().getName());
	/**
	 * The outer key is the file type, and the inner map links a workspace file to its entry. Inner
	 * maps are created on demand by the add and set methods. Readers check containsKey first and
	 * return null or an empty result when a type is absent. The same IFile can be registered under
	 * several types.
	 */
	private HashMap<Integer, HashMap<IFile, ListingMapperEntry>> map = new HashMap<Integer, HashMap<IFile, ListingMapperEntry>>();
	/**
	 * Created lazily by addComponent, so it stays null until the first component is added.
	 * findComponent and dispose both check for that.
	 */
	private HashMap<IFile, Component> componentMap;
	
	static {
		fileTypeNames.put(FILE_TYPE_BROWSE, "browse"); //$NON-NLS-1$
		fileTypeNames.put(FILE_TYPE_EDIT, "edit"); //$NON-NLS-1$
		fileTypeNames.put(FILE_TYPE_LISTING, "listing"); //$NON-NLS-1$
		fileTypeNames.put(FILE_TYPE_VIEW, "view"); //$NON-NLS-1$
		fileTypeNames.put(FILE_TYPE_MEMBER, "member"); //$NON-NLS-1$

		fileTypeNames.put(FILE_TYPE_ELEMENT_HISTORY, "history"); //$NON-NLS-1$
		fileTypeNames.put(FILE_TYPE_ELEMENT_CHANGES, "changes"); //$NON-NLS-1$
		fileTypeNames.put(FILE_TYPE_ELEMENT_SUMMARY, "summary"); //$NON-NLS-1$
		fileTypeNames.put(FILE_TYPE_ELEMENT_MASTER, "master"); //$NON-NLS-1$
		
		fileTypeNames.put(FILE_TYPE_COMPONENTS, "components"); //$NON-NLS-1$
		fileTypeNames.put(FILE_TYPE_COMPONENTS_HISTORY, "comp_history"); //$NON-NLS-1$
		fileTypeNames.put(FILE_TYPE_COMPONENTS_CHANGES, "comp_changes"); //$NON-NLS-1$
		fileTypeNames.put(FILE_TYPE_COMPONENTS_SUMMARY, "comp_summary"); //$NON-NLS-1$
	}
	/**
	 * Started by the constructor and interrupted by dispose.
	 */
	private  Thread fileWatch;
	/**
	 * Refreshes the whole workspace from disk every 5000 ms, so files changed outside the
	 * workbench show up. A refresh failure is logged and the loop carries on.
	 */
	private class FileWatch extends Thread {
		@Override
		public void run() {
			while (!isInterrupted()) {
				try {
					UIPlugin.getWorkspace().getRoot().refreshLocal(IResource.DEPTH_INFINITE, null);
				} catch (CoreException e) {
					UIPlugin.log(e);
				}
				
				try {
					sleep(5000);
				} catch (InterruptedException e) {
					// sleep clears the interrupt flag when it throws. Setting the flag again lets
					// the while test end the loop; without this, an interrupt that arrives during
					// sleep would be lost and the thread would keep running.
					interrupt();
					
				}
			}
		}
	}
	
	/**
	 * For each workspace project whose name is in ProjectList, deletes members that no longer
	 * exist and then loads the saved file map. A CoreException skips the remaining projects, but
	 * the watcher thread is still started.
	 */
	private TempFileManager() {
		try {
			// The refresh comes first so that the member listing and exists() checks below reflect
			// the disk.
			UIPlugin.getWorkspace().getRoot().refreshLocal(IResource.DEPTH_INFINITE, null);
			for (IProject project : UIPlugin.getWorkspace().getRoot().getProjects()) {
				if (ProjectList.getInstance().contains(project.getName())) {
					// INCLUDE_PHANTOMS also lists resources the workspace knows only as phantoms.
					// Those report exists() as false and are deleted here.
					for (IResource res: project.members(IContainer.INCLUDE_PHANTOMS)) {
						if (!res.exists()) {
							res.delete(false, null);
						}
					}
					loadProjectFileMap((Project) ProjectList.getInstance().getProject(project.getName()));
				}
			}
		} catch (CoreException e) {
			UIPlugin.log(e);
		}
		fileWatch = new FileWatch();
		fileWatch.start();
	}
	
	/**
	 * Reads the project's ".endevorfilemap" record stream: an int count, then for each file a
	 * serialized File, its last-modified time and a ListingMapperEntry. This is the same layout
	 * serializeProjectFileMap writes. A missing map file returns silently. On read or class errors
	 * the message is printed, and entries already read stay registered.
	 */
	private void loadProjectFileMap(Project endevorProject) {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		String rootPath = root.getLocation().toPortableString();
		IProject project = root.getProject(endevorProject.getName());
		FileInputStream fileIn = null;
		ObjectInputStream in = null;
		String projectPath = rootPath + File.separator + project.getName();
		try {
			fileIn = new FileInputStream(projectPath + File.separator + ".endevorfilemap"); //$NON-NLS-1$
			in = new ObjectInputStream(fileIn);
			int size = in.readInt();
			// Runs size times; the loop counts from 1 so the bound equals the count, e.g. size 3
			// reads records 1, 2 and 3.
			for (int i = 1; i <= size; i++) {
				File file = (File) in.readObject();
				long lastModified = in.readLong();
				ListingMapperEntry entry = (ListingMapperEntry) in.readObject();
				// Entries saved with the UNKNOWN flag are dropped on load and not registered
				// again.
				if (project != null && !entry.getFileStatus().contains(StatusFlag.UNKNOWN)) {
					// The lookup uses the bare file name, so only files directly under the project
					// root can match. Records whose workspace file does not exist are dropped.
					IFile resource = project.getFile(file.getName());
					if (resource.exists()) {
						// The workspace still lists the file but the disk copy is gone, so the
						// resource is deleted and the entry is not restored.
						if (!file.exists()) {
							try {
								resource.delete(true, null);
							} catch (CoreException e) {
								e.printStackTrace();
							}
						} else {
							// A timestamp that differs from the saved one means the file changed
							// while untracked. For example, saved 1000 and current 2000 gives
							// UNKNOWN, but the entry is still registered as an edit file.
							if (file.lastModified() != lastModified) {
								entry.setFileStatusFlag(StatusFlag.UNKNOWN);
							}
							addFile(FILE_TYPE_EDIT, resource, entry);
						}
					}
				}
			}
			in.close();
			fileIn.close();
		} catch (FileNotFoundException e) {
			return;
		} catch (IOException e) {
			String text = Messages.bind(Messages.TempFileManager_MapNotOpenError, projectPath + "/" + ".endevorfilemap", e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			System.out.println(text);
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			String text = Messages.bind(Messages.TempFileManager_MapBadObjectsError, projectPath + "/" + ".endevorfilemap", e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			System.out.println(text);
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (fileIn != null) {
					fileIn.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Creates a new instance on each call and replaces the reference held in instance; any earlier
	 * instance is not disposed here.
	 */
	public static void init() {
		instance = new TempFileManager();
	}
	
	/**
	 * Throws until init has run, and again after dispose has cleared the instance.
	 */
	public static TempFileManager getInstance() {
		if (instance == null) {
			throw new RuntimeException(Messages.TempFileManager_NotInitiatedMessage);
		}
		return instance;
	}
	
	public static boolean  isInitialized() {
		if (instance != null) return true;
		return false;
	}
	
	public void addFile(int fileType, IFile file, ElementViewElement element, Project project) {
		addFile(fileType, file, element, project, null, null);
	}

	/**
	 * VIEW entries wrap the given element as it is. Other types prefer the element already listed
	 * in the project with the same full name and type, so the entry shares that object, and they
	 * take the CCID and comment when a CCID is given. Any existing entry for the same file and
	 * type is replaced.
	 */
	public void addFile(int fileType, IFile file, ElementViewElement element, Project project, String ccid, String comment) {
		ListingMapperEntry entry = null;
		
		if (fileType == FILE_TYPE_VIEW) {
			entry = new ListingMapperEntry(element, project);
		} else {
			ElementViewElement existingElement = null;
			// With a null element no lookup is done, and the entry is built around null.
			if (element != null) {
				existingElement = project.findElementInProject(element.getFull_element_name(), element.getType_name());
			}
			if (existingElement != null) {
				entry = new ListingMapperEntry(existingElement, project);
			} else {
				entry = new ListingMapperEntry(element, project);
			}
			if (ccid != null) {
				entry.setCcid(ccid, comment);	
			}
		}
		
		if (!map.containsKey(fileType)) {
			map.put(fileType, new HashMap<IFile, ListingMapperEntry>());
		}
		map.get(fileType).put(file, entry);
	}
	
	/**
	 * Registers a prebuilt entry, replacing any entry that file already had under this type.
	 */
	public void addFile(int fileType, IFile file, ListingMapperEntry entry) {
		if (!map.containsKey(fileType)) {
			map.put(fileType, new HashMap<IFile, ListingMapperEntry>());
		}
		map.get(fileType).put(file, entry);
	}
	
	public void addComponent(IFile file, Component component) {
		if (componentMap == null) {
			componentMap = new HashMap<IFile, Component>();
		}
		componentMap.put(file, component);
	}
	
	/**
	 * Returns the first file whose component equalsComponent the given one; iteration order is
	 * that of the HashMap. If that file no longer exists, returns null without checking further
	 * entries.
	 */
	public IFile findComponent(Component component) {
		if (componentMap == null) {
			return null;
		}
		for (Map.Entry<IFile, Component> entry: componentMap.entrySet()) {
			if (entry.getValue().equalsComponent(component)) {
				if (entry.getKey().exists()) {
					return entry.getKey();
				} else {
					return null;
				}
			}
		}
		return null;
	}
	
	/**
	 * getFile only finds an entry whose location and element match and whose disk file exists. Its
	 * result, possibly null, is passed on unchanged.
	 */
	public void removeFile(int fileType, ElementViewElement ele, Project project, boolean delete) {
		IFile fileResource = getFile(fileType, ele, project);
		removeFile(fileResource, delete);
	}
	
	/**
	 * Removes the file from every type map that holds it. The disk file is deleted with
	 * java.io.File rather than through the workspace, only when delete is true and the file has a
	 * location, and a failed delete is ignored.
	 */
	public void removeFile(IFile file, boolean delete) {
		for (HashMap<IFile,ListingMapperEntry> typeMap: map.values()) {
			if (typeMap.containsKey(file)) {
				typeMap.remove(file);
				if (delete && file.getLocationURI() != null) {
					File fsFile = new File(file.getLocationURI());
					if (fsFile.exists()) {
						fsFile.delete();
					}
				}
			}
		}
	}
	
	/**
	 * With an existing local file and a project: given a monitor, the add runs on this thread and
	 * its result is returned. Without a monitor, an ElementSaveJob is scheduled on the element job
	 * queue and null is returned. With no file, the element is added from a data set or USS source
	 * when elemParms says so, and null is returned otherwise.
	 */
	public ResultsPkg addToEndevor(Project prj, IFile fileResource, Integer hashCode, 
			AddElementParameters elemParms, IProgressMonitor monitor) {
		if (fileResource != null)  {
			if (fileResource.exists() && prj != null)  {
				if (monitor != null) {
					monitor.beginTask(Messages.TempFileManager_AddingElement, 1);
					return prj.addElementFromLocal(fileResource, hashCode, elemParms, monitor);
				} else {
					Job save = new ElementSaveJob(fileResource, hashCode, prj, elemParms);
					save.setUser(true);
					EndevorPluginJobManager.getInstance().schedule(save, EndevorPluginJobManager.ELEMENT_JOB);
				}
			}
		} else {
			// When no file is passed, the monitor and project are used here directly, so callers
			// must supply both.
			monitor.beginTask(Messages.TempFileManager_AddingElement, 1);
			if (elemParms.isFromDSN() || elemParms.isFromUSS()) {
				return prj.addElementFromMF(elemParms, prj);
			}
		}
		return null;
	}
	
	/**
	 * The element comes from the file's EDIT-type entry.
	 */
	public ResultsPkg updateElement(IFile fileResource, Project prj) {
		ElementViewElement eve = getInstance().getElement(FILE_TYPE_EDIT,fileResource);
		return updateElement(eve, prj);
	}

	/**
	 * Fetches the element's current details from the server, copies them into eve and into the
	 * project's listed element of the same name and type, and returns the ResultsPkg that was
	 * passed to getElement. A null return means no element came back.
	 */
	public ResultsPkg updateElement(ElementViewElement eve,  Project prj) {
		getElementDetailActions getElementDetail = new getElementDetailActions();
		ResultsPkg retInfo = new ResultsPkg();

		ElementViewElement remoteEle = getElementDetail.getElement(prj, eve, retInfo);

		// Update for all new fields in getElement
		if (remoteEle != null) {
			eve.updateFromElementViewElement(remoteEle);
			// The project's listed element of that name and type takes what was read as well.
			ElementViewElement listed = prj.findElementInProject(remoteEle.getFull_element_name(),
					remoteEle.getType_name());
			// The identity check skips the second copy when eve is itself the listed element.
			if (listed != null && listed != eve) {
				listed.updateFromElementViewElement(remoteEle);
			}
			return retInfo;
		}
		return null;
	}

	/**
	 * Rehashes an edit file's contents, compares the result with the hash stored at the last
	 * synchronization and sets or clears FILE_CHANGED. It then refreshes the project view and
	 * rewrites the project's map file. Files with no project, untracked files and unsourced files
	 * are left alone. For example, stored 42 and new 42 clears the flag, while new 43 sets it.
	 */
	public void saveLocalFile(IFile fileResource) {
		com.ca.endevor.model.IProject p = getProject(TempFileManager.FILE_TYPE_EDIT, fileResource);
		if (p == null) {
			return;
		}
		if (map.get(FILE_TYPE_EDIT) == null ||
				map.get(FILE_TYPE_EDIT).get(fileResource) == null ||
				map.get(FILE_TYPE_EDIT).get(fileResource).isUnsourced()) 
			return;
		
		ListingMapperEntry entry = map.get(FILE_TYPE_EDIT).get(fileResource);
		// With no stored hash there is nothing to compare against, so the status becomes UNKNOWN.
		if (entry.getHashCode() != null) {
			int hashCode = 0;
			try {
				hashCode = FileUtils.getFileHashCode(fileResource
						.getContents(true));
				if (hashCode != entry.getHashCode())
					entry.setFileStatusFlag(StatusFlag.FILE_CHANGED);
				else
					entry.unsetFileStatusFlag(StatusFlag.FILE_CHANGED);
			} catch (CoreException e) {
				// If reading the contents fails with a CoreException, the file counts as changed.
				// A missing file counts as unchanged, and any other I/O failure counts as unknown.
				e.printStackTrace();
				entry.setFileStatusFlag(StatusFlag.FILE_CHANGED);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				entry.unsetFileStatusFlag(StatusFlag.FILE_CHANGED);
			} catch (IOException e) {
				e.printStackTrace();
				entry.setFileStatusFlag(StatusFlag.UNKNOWN);
			}

		} else {
			entry.setFileStatusFlag(StatusFlag.UNKNOWN);
		}
		((Project)p).refreshElementsInProjectView();
		serializeProjectFileMap(FILE_TYPE_EDIT, (Project)p);
	}

	/**
	 * Returns the first entry of this type whose project is the same object (compared with ==),
	 * whose element matches by name, type and, for VIEW, version, and whose disk file exists.
	 * isSameLocation compares the element with the project, not with the entry, so when it fails
	 * no entry can match.
	 */
	public Map.Entry<IFile, ListingMapperEntry> getHashMapEntry (int fileType, ElementViewElement element, com.ca.endevor.model.IProject project){
		if (!map.containsKey(fileType)) {
			return null;
		}
		for (Map.Entry<IFile, ListingMapperEntry> entry: map.get(fileType).entrySet()) {
			if (entry != null) {
				if (entry.getValue().getProject() == project && 
					isSameLocation(element, project ) &&
					checkElementMatch(element, entry.getValue(), fileType)) {
					IFile file = entry.getKey();
					File iofile = new File(file.getLocationURI());
					if (iofile.exists()) {
						return entry;
						
					}
				}
			}
		}
		return null;
	}
	
	
	/**
	 * Matches by simple file name and the same project object. Existence is checked through the
	 * workspace tree, so a file on disk that has not been refreshed yet is not found.
	 */
	public Map.Entry<IFile, ListingMapperEntry> getHashMapEntry (int fileType, String fileName, com.ca.endevor.model.IProject project){
		if (!map.containsKey(fileType)) {
			return null;
		}
		for (Map.Entry<IFile, ListingMapperEntry> entry: map.get(fileType).entrySet()) {
			if (entry != null) {
				if (entry.getKey().getName().equals(fileName) &&
					entry.getValue().getProject() == project ) {
					IFile file = entry.getKey();
					if (file.exists()) {
						return entry;
					}
				}
			}
		}
		return null;
	}	
	
	/**
	 * Returns only the file of the matching entry, or null when none matches.
	 */
	public IFile getFile(int fileType, ElementViewElement element, com.ca.endevor.model.IProject project) {
		Map.Entry<IFile, ListingMapperEntry> entry = getHashMapEntry(fileType, element, project);
		if (entry == null) {
			return null;
		}
		return entry.getKey();
	}
	
	public IFile getFile(int fileType, String fileName, com.ca.endevor.model.IProject project) {
		Map.Entry<IFile, ListingMapperEntry> entry = getHashMapEntry(fileType, fileName, project);
		if (entry == null) {
			return null;
		}
		return entry.getKey();
	}
	
	public ListingMapperEntry getListingMapperEntry(int fileType, ElementViewElement element, com.ca.endevor.model.IProject project) {
		Map.Entry<IFile, ListingMapperEntry> entry = getHashMapEntry(fileType, element, project);
		if (entry == null) {
			return null;
		}
		return entry.getValue();
	}

	/**
	 * Looks only in the EDIT map, whatever type the file may also be registered under.
	 */
	public ListingMapperEntry getListingMapperEntry(IFile file) {
		if (!map.containsKey(FILE_TYPE_EDIT)) {
			return null;
		}
		return map.get(FILE_TYPE_EDIT).get(file);
	}

	/**
	 * Entries with no project are skipped. The result is always a new list, and it is empty when
	 * the type is absent.
	 */
	public List<IFile> getFilesForProject(int fileType, String projectName) {
		if (!map.containsKey(fileType)) {
			return new ArrayList<IFile>();
		}
		List<IFile> result = new ArrayList<IFile>();
		for (Map.Entry<IFile, ListingMapperEntry> entry: map.get(fileType).entrySet()) {
			if (entry.getValue().getProject() != null) {
				if (entry.getValue().getProject().getName().equals(projectName)) {
					result.add(entry.getKey());
				}
			}
		}
		return result;
	}
	
	/**
	 * Only non-null arguments overwrite entry fields. A file with no EDIT entry is ignored, not
	 * added.
	 */
	public void setFileDetails(IFile file, Integer hashCode, String vvll, String lastLevelTime, Boolean unsourced) {
		if (!map.containsKey(FILE_TYPE_EDIT)) {
			map.put(FILE_TYPE_EDIT, new HashMap<IFile, ListingMapperEntry>());
		}
		ListingMapperEntry entry = map.get(FILE_TYPE_EDIT).get(file);
		if (entry != null) {
			if (hashCode != null) {
				entry.setHashCode(hashCode);
			}
			if (vvll != null) {
				entry.setElementVer(vvll);
			}
			if (lastLevelTime != null) {
				entry.setLastLevelTime(lastLevelTime);
			}
			if (unsourced != null) {
				entry.setUnsourced(unsourced);
			}
		}
	}
	
	/**
	 * Replaces the entry's details from the element and project, stores the hash even when it is
	 * null, and marks the entry as sourced.
	 */
	public void setFileDetails(IFile file, Integer hashCode, ElementViewElement ele, Project project) {
		if (!map.containsKey(FILE_TYPE_EDIT)) {
			map.put(FILE_TYPE_EDIT, new HashMap<IFile, ListingMapperEntry>());
		}
		ListingMapperEntry entry = map.get(FILE_TYPE_EDIT).get(file);
		if (entry != null) {
			entry.setDetails(ele, project, true);
			entry.setHashCode(hashCode);
			entry.setUnsourced(false);
		}
	}
	
	public void updateFileStatus(IFile file, Integer hashCode) {
		if (!map.containsKey(FILE_TYPE_EDIT)) {
			map.put(FILE_TYPE_EDIT, new HashMap<IFile, ListingMapperEntry>());
		}
		ListingMapperEntry entry = map.get(FILE_TYPE_EDIT).get(file);
		if (entry != null) {
			// Objects.equals treats two nulls as equal, which clears FILE_CHANGED. A stored null
			// against a given 7 sets the flag.
			if (!Objects.equals(entry.getHashCode(), hashCode)) {
				entry.setFileStatusFlag(StatusFlag.FILE_CHANGED);
			} else {
				entry.unsetFileStatusFlag(StatusFlag.FILE_CHANGED);
			}
		}
	}
	
	/**
	 * An untracked file gets an empty EnumSet rather than null.
	 */
	public EnumSet<StatusFlag> getFileStatus(int fileType, IFile file) {
		if (!map.containsKey(fileType)) {
			return EnumSet.noneOf(StatusFlag.class);
		}
		if (!map.get(fileType).containsKey(file)) {
			return EnumSet.noneOf(StatusFlag.class);
		}
		return map.get(fileType).get(file).getFileStatus();
	}	

	
	
	/**
	 * This accessor and the ones after it up to getComment return null when the type or the file
	 * is untracked.
	 */
	public ElementViewElement getElement(int fileType, IFile file) {
		if (!map.containsKey(fileType)) {
			return null;
		}
		if (!map.get(fileType).containsKey(file)) {
			return null;
		}
		return map.get(fileType).get(file).getElement();
	}
	
	public com.ca.endevor.model.IProject getProject(int fileType, IFile file) {
		if (!map.containsKey(fileType)) {
			return null;
		}		
		if (!map.get(fileType).containsKey(file)) {
			return null;
		}
		return map.get(fileType).get(file).getProject();
	}
	
	public Connection getConnection(int fileType, IFile file) {
		if (!map.containsKey(fileType)) {
			return null;
		}		
		if (!map.get(fileType).containsKey(file)) {
			return null;
		}
		return map.get(fileType).get(file).getConn();
	}	
	
	public String getCCID(int fileType, IFile file) {
		if (!map.containsKey(fileType)) {
			return null;
		}		
		if (!map.get(fileType).containsKey(file)) {
			return null;
		}
		return map.get(fileType).get(file).getCcid();
	}
	
	public String getComment(int fileType, IFile file) {
		if (!map.containsKey(fileType)) {
			return null;
		}		
		if (!map.get(fileType).containsKey(file)) {
			return null;
		}
		return map.get(fileType).get(file).getComment();
	}	
	
	/**
	 * Returns "" instead of null on every miss and when no version is stored.
	 */
	public String getVersion(int fileType, IFile file) {
		if (!map.containsKey(fileType)) {
			return "";//$NON-NLS-1$
		}		
		if (!map.get(fileType).containsKey(file)) {
			return "";//$NON-NLS-1$
		}
		String version = map.get(fileType).get(file).getElementVer();
		if (version == null) {
			return "";//$NON-NLS-1$
		}
		return version;
	}

	/**
	 * Returns null when the file has no element or the element has no type name. Otherwise the
	 * type is resolved through the connection stored for this fileType.
	 */
	public EndevorServiceStub.Type getEndevorType(int fileType, IFile file ) {
		ElementViewElement e = getElement(fileType, file);
		if ((e != null) && (e.getType_name() != null)) { 
			// The project always comes from the EDIT map (type 1), whatever fileType is. Element
			// fields that are null fall back to that project's values.
			Project prj = (Project) getProject(FILE_TYPE_EDIT, file);
			String envName = e.getEnv_name() == null? prj.getEnvironment() : e.getEnv_name();
			String stgId = e.getStg_id() == null? prj.getStage() : e.getStg_id();
			String sysName = e.getSys_name() == null? prj.getSystem() : e.getSys_name();
			// For example, element environment "DEV" with a null stage and project stage "1"
			// resolves as getType(type, "DEV", "1", system).
			return getConnection(fileType, file).getType(e.getType_name(), envName, stgId, sysName);
		} else {
			return null;
		}
	}
	
	/**
	 * Returns null for any number not in fileTypeNames, e.g. 3.
	 */
	public static String getTypeName(int fileType){
		return fileTypeNames.get(fileType);
	}
	
	/**
	 * Does nothing when the workspace project's name is not in ProjectList.
	 */
	public void refreshProject(IProject project) {
		com.ca.endevor.model.IProject p = ProjectList.getInstance().getProject(project.getName());
		if (p == null) {
			return;
		}
		((Project)p).refreshElementsInProjectView();
	}

	/**
	 * Compares the element's environment, system, subsystem and stage with the project's, and any
	 * mismatch gives false. equals is called on the element's fields, so they must be non-null.
	 */
	private boolean isSameLocation(ElementViewElement element, com.ca.endevor.model.IProject project) {
		Project p = (Project)project; 
		
		if (!(element.getEnv_name().equals(p.getEnvironment()))) {
			return false;
		}
		if (!(element.getSys_name().equals(p.getSystem()))) {
			return false;
		}
		if (!(element.getSbs_name().equals(p.getSubsystem()))) {
			return false;
		}
		if (!(element.getStg_id().equals(p.getStage()))) {
			return false;
		}
		return true;
	}
	
	
	/**
	 * Requires non-null, equal full names and non-null, equal type names. For VIEW the version
	 * must also match ignoring case, e.g. "0102" against "0102", and the element's version must
	 * then be non-null.
	 */
	private boolean checkElementMatch(ElementViewElement element,
			ListingMapperEntry value, int fileType) {
		if (element.getFull_element_name() != null && value.getElement() != null) {
			if (element.getFull_element_name().equals(value.getElement().getFull_element_name())) {
				if (element.getType_name() != null) {
					if (element.getType_name().equals(value.getElement().getType_name())) {
						if (fileType == TempFileManager.FILE_TYPE_VIEW) {
							// If VIEW, element versions have to match  too.
							if (element.getElm_vvll().equalsIgnoreCase(value.getElementVer())) {
								return true;
							} else {
								return false;
							}
						}
						return true;
					} 
				} 
			} 
		}
		return false;
	}

	/**
	 * EDIT entries are saved instead of deleted. Files of every other type and all component files
	 * are deleted from the workspace, and each parent folder goes once it is empty. A failure is
	 * logged per file and the loop carries on.
	 */
	public void dispose() {
		for (Map.Entry<Integer,HashMap<IFile,ListingMapperEntry>> entry: map.entrySet()) {
			HashMap<IFile,ListingMapperEntry> typeMap = entry.getValue();
			// The Integer key is unboxed here, so this compares values, not references.
			if (entry.getKey() == FILE_TYPE_EDIT) { 
				// Writes the EDIT entries of every listed project, one map file each.
				serializeFileMap(typeMap);
				continue;
			}
			for (IFile file: typeMap.keySet()) {
				try {
					IContainer cont = file.getParent();
					// force=true deletes the resource even if the workspace is out of sync with
					// the disk.
					file.delete(true, null);
					if (cont instanceof IFolder) {
						IFolder folder = (IFolder) cont;
						// A folder is removed only once it is empty, so a folder shared by several
						// files survives until its last file is deleted.
						if (folder.members().length == 0) {
							folder.delete(true, null);
						}
					}
				} catch (CoreException e) {
					// Eat the exception because there is nothing we can do about it. Log it.
					UIPlugin.logWarning(Messages.bind(Messages.TempFileManager_ResourceDeleteError, file));
				}
			}
		}
		if (componentMap != null) {
			for (IFile file: componentMap.keySet()) {
				try {
					IContainer cont = file.getParent();
					file.delete(true, null);
					if (cont instanceof IFolder) {
						IFolder folder = (IFolder) cont;
						if (folder.members().length == 0) {
							folder.delete(true, null);
						}
					}
				} catch (CoreException e) {
					// Eat the exception because there is nothing we can do about it. Log it.
					UIPlugin.logWarning(Messages.bind(Messages.TempFileManager_ResourceDeleteError, file));
				}
			}
		}
		fileWatch.interrupt();
		// After this, getInstance throws until init runs again.
		instance = null;
	}
	
	/**
	 * Looks for a file of the given name directly under the workspace project. If it is tracked in
	 * EDIT for the same project with a stored hash, it is marked sourced, its details are taken
	 * from ele, its contents are rehashed to set or clear FILE_CHANGED, and updateIfSynchronized
	 * is called. An untracked file gets a new UNKNOWN entry. Returns the file when the name is
	 * found, and null when it is not found or an error occurs.
	 */
	public IFile linkWithResource(String name, ElementViewElement ele, Project project) {
		IProject p = UIPlugin.getWorkspace().getRoot().getProject(project.getName());		
		IFile file = null;
		ListingMapperEntry entry = null;
		try {
			for (IResource resource : p.members()) {
				if (resource instanceof IFile) {
					file = (IFile) resource;
					if (file.getName().equals(name)) {
						if (map.containsKey(FILE_TYPE_EDIT)) {
							entry = map.get(FILE_TYPE_EDIT).get(file);
							}
						if (entry != null && 
							name.equals(file.getName()) && 
							entry.getProjectName().equals(project.getName()) &&
							entry.getHashCode() != null) {
							entry.setUnsourced(false);
							entry.setDetails(ele,project, false);
							// The stored Integer is unboxed against the int hash. For example, 42
							// and 42 clears FILE_CHANGED.
							if (entry.getHashCode() == FileUtils.getFileHashCode(file.getContents(true))) {
								entry.unsetFileStatusFlag(StatusFlag.FILE_CHANGED);
							} else {
								entry.setFileStatusFlag(StatusFlag.FILE_CHANGED);
							}
							entry.updateIfSynchronized();
						} else if (entry == null) {
							entry = new ListingMapperEntry(ele,project, StatusFlag.UNKNOWN);
							entry.setUnsourced(false);
							addFile(FILE_TYPE_EDIT, file, entry);
						}
						return file;
					}
				}
			}
		} catch (CoreException e) {
			UIPlugin.log(e);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// If hashing fails, the matched entry is marked UNKNOWN and null is returned instead
			// of the file.
			e.printStackTrace();
			if (entry != null) {
				entry.setFileStatusFlag(StatusFlag.UNKNOWN);
			}
		}
		return null;
	}

	/**
	 * Only files directly under the project are looked at. Untracked files get a new entry, and
	 * unsourced entries are refreshed from the file.
	 */
	public List<IFile> updateLocalFiles(Project project) {
		IProject p = UIPlugin.getWorkspace().getRoot().getProject(project.getName());
		List<IFile> resultList = new ArrayList<IFile>();
		if (!map.containsKey(FILE_TYPE_EDIT)) {
			map.put(FILE_TYPE_EDIT, new HashMap<IFile, ListingMapperEntry>());
		}
		try {
			for (IResource resource : p.members()) {
				if (resource instanceof IFile) {
					IFile file = (IFile) resource;
					ListingMapperEntry entry = null;
					// The project descriptor and the map file itself are skipped so neither
					// becomes an element entry.
					if (file.getName().equals(".project") || file.getName().equals(".endevorfilemap")) continue;  //$NON-NLS-1$ //$NON-NLS-2$
					// Always true here, because the EDIT map was created above if it was missing.
					if (map.containsKey(FILE_TYPE_EDIT)) {
						entry = map.get(FILE_TYPE_EDIT).get(file);
						if (entry == null)  {
							entry = new ListingMapperEntry(file, project);
							addFile(FILE_TYPE_EDIT, file, entry);
						} else if (entry.isUnsourced()) {
							entry.setDetails(file, project);
						}
						resultList.add(file);
					}
				}
			}
		} catch (CoreException e) {
			UIPlugin.log(e);
		}
		// A CoreException while listing returns the files collected so far.
		return resultList;
	}
	
	/**
	 * Inactive projects are skipped inside serializeProjectFileMap.
	 */
	public void serializeFileMap(HashMap<IFile, ListingMapperEntry> map) {
		Iterator<com.ca.endevor.model.IProject> iterator = ProjectList.getInstance().getIterator();
		while (iterator.hasNext()) {
			Project project = (Project) iterator.next();
			serializeProjectFileMap(FILE_TYPE_EDIT, project);
		}
	}
	
	/**
	 * Overwrites the project's ".endevorfilemap" with a count and then a File, its last-modified
	 * time and the entry for each file, which loadProjectFileMap reads back at the next init.
	 * Inactive projects are not written, and each entry must be serializable.
	 */
	public void serializeProjectFileMap(int mapType, Project project) {
		if (!project.isActive()) {
			return;
		}
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		String rootPath = root.getLocation().toPortableString();
		String projectPath = rootPath + File.separator + root.getProject(project.getName()).getName();
		FileOutputStream fileOut = null;
		ObjectOutputStream out = null;
		try {
			fileOut = new FileOutputStream(projectPath + File.separator + ".endevorfilemap"); //$NON-NLS-1$
			out = new ObjectOutputStream(fileOut);
			// The file list follows mapType, but each entry written is taken from the EDIT map
			// through getListingMapperEntry.
			List<IFile> projectFiles = getFilesForProject(mapType,project.getName());
			out.writeInt(projectFiles.size());
			for (IFile fileResource: projectFiles) {
				File file = new File(fileResource.getLocationURI());
				out.writeObject(file);
				// On load this time is compared with the file's current one to detect changes made
				// while nothing was tracking it.
				out.writeLong(file.lastModified());
				ListingMapperEntry listingMapperEntry = getListingMapperEntry(fileResource);
				out.writeObject(listingMapperEntry);
			}
			out.close();
			fileOut.close();
		} catch (IOException e) {
			String text = Messages.bind(Messages.TempFileManager_MapNotOpenError, projectPath + "/" + ".endevorfilemap", e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			System.out.println(text);
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (fileOut != null) {
					fileOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Null until init runs, and again after dispose.
	 */
	private static TempFileManager instance;
}
