/*
 * Tracks one local file copy of an element. It holds the element, project and connection, a
 * snapshot of the element's version and last level time, a CCID and comment, and a set of status
 * flags. setDetails takes the snapshot, and updateIfSynchronized compares it with the live element
 * to set or clear NOT_SYNCHRONIZED. Only the strings, the hash code, the flags and the unsourced
 * state are serialized. Element, project and connection are transient, so they are null after
 * deserialization until setDetails or resetDetails runs.
 */
package com.ca.endevor.element;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.Project;

import java.io.Serializable;
import java.util.EnumSet;

import org.eclipse.core.resources.IFile;

/**
 * Entry for the hashmap, that maintains the mapping between the IFile and the
 * entry in the CSFile exists in the actual file system, and the properties
 * including the status of the file can be retrieved from this object.
 */
public class ListingMapperEntry implements Serializable {

    public static final long serialVersionUID = -3410659425312332456L;

    // Element object directly
    private transient ElementViewElement element;     
    // Project object directly 
    private transient IProject project; 
    // Connection object direclty
    private transient Connection conn;
    
    private String elementVer;
    private String lastLevelTime;
    private String componentVer;
    private String ccid = null;
    private String comment = null;
    private String projectName = null;
    /**
     * A value supplied by callers, separate from Object.hashCode, and null until it is set.
     */
    private Integer hashCode = null;
    private EnumSet<StatusFlag> fileStatus = null;
    /**
     * While this is true, updateIfSynchronized does nothing.
     */
    private boolean unsourced = true;
    
	public ListingMapperEntry(ElementViewElement element, IProject project, StatusFlag status) {
		fileStatus = EnumSet.of(status);
		setDetails(element, project, true);
	}
	
	/**
	 * Starts with no status flags.
	 */
	public ListingMapperEntry(ElementViewElement element, IProject project) {
		fileStatus = EnumSet.noneOf(StatusFlag.class);
		setDetails(element, project, true);
	}
	
    /**
     * Builds the element from the file and takes no version snapshot.
     */
    public ListingMapperEntry(IFile file, IProject project) {
        fileStatus = EnumSet.noneOf(StatusFlag.class);

        setElementFromFile(file, project);
        setProjectDetails(project);
    }

    public void setCcid(String ccid, String comment) {
        this.ccid = ccid;
        this.comment = comment;
    }

    private void setElementFromFile(IFile file, IProject prj) {
        element = new ElementViewElement(file, (Project) prj);
    }
    
	/**
	 * A null project keeps the current project details, and setVVLL false keeps the old snapshot.
	 */
	public synchronized void setDetails(ElementViewElement element, IProject project,boolean setVVLL) {        
        this.element = element;
        if (project != null) {
            setProjectDetails(project);
        }
        if (setVVLL && (element != null)) {
            lastLevelTime = element.getElm_last_ll_time();
            elementVer = element.getElm_vvll();
            componentVer = element.getCmpnt_vvll();
        }
    }	
    
    public synchronized void setDetails(IFile file, IProject project) {
        setElementFromFile(file, project);
        setProjectDetails(project);
    }

    private synchronized void setProjectDetails(IProject project) {
        if (project != null) {
        	this.project = project;
            projectName = project.getName();
            conn = ConnectionList.getInstance().getConnection(project.getConnection());
        }
    }
    
    /**
     * Passes a null project, so the project and connection stay as they were, and every flag is
     * cleared.
     */
    public synchronized void resetDetails(ElementViewElement e, int hashcode) {
        setDetails(e, null, true);
        resetFileStatusFlag();
        setHashCode(hashcode);
    }

    
    public boolean isUnsourced() {
		return unsourced;
	}

	public void setUnsourced(boolean unsourced) {
		this.unsourced = unsourced;
	}

	public synchronized void updateIfSynchronized(){
    	ElementViewElement ele = getElement();    	
    	if(unsourced)
    		return;
    	if(ele.getElm_vvll()==null)
    		return;
    	// Matches when the vvll equals the snapshot and either no time was recorded or the times
    	// are equal. For example, a snapshot of 0102 with no time and an element at 0102 clears
    	// the flag and records the time, and the element later at 0103 sets the flag.
    	if (ele.getElm_vvll().equals(elementVer) && (lastLevelTime == null || lastLevelTime.isEmpty() || ele.getElm_last_ll_time().equals(lastLevelTime)) ) {
    		unsetFileStatusFlag(StatusFlag.NOT_SYNCHRONIZED);
    		if(lastLevelTime == null || lastLevelTime.isEmpty())
    			lastLevelTime = ele.getElm_last_ll_time();
    	} else
    		setFileStatusFlag(StatusFlag.NOT_SYNCHRONIZED);
    }
    
    public String getProjectName() {
		return projectName;
	}

	public String getElementVer() {
		return elementVer;
	}

	public void setElementVer(String elementVer) {
		this.elementVer = elementVer;
	}

	public String getLastLevelTime() {
		return lastLevelTime;
	}

	public void setLastLevelTime(String lastLevelTime) {
		this.lastLevelTime = lastLevelTime;
	}

    /**
     * Returns the live set, so changes made by the caller alter this entry.
     */
    public EnumSet<StatusFlag> getFileStatus() {
        return fileStatus;
    }
    
    /**
     * UNKNOWN excludes all other flags: setting it clears the set first, and setting any other
     * flag removes it.
     */
    public void setFileStatusFlag(StatusFlag status) {
    	if (status == StatusFlag.UNKNOWN)
    		fileStatus.clear();
    	else
    		fileStatus.remove(StatusFlag.UNKNOWN);
    	fileStatus.add(status);
    }
    
    /**
     * Unsetting UNKNOWN clears every flag, and unsetting any other flag also removes UNKNOWN.
     */
    public void unsetFileStatusFlag(StatusFlag status) {
    	if (status == StatusFlag.UNKNOWN)
    		fileStatus.clear();
    	else
    		fileStatus.remove(StatusFlag.UNKNOWN);
    	fileStatus.remove(status);
    }
    
    public void resetFileStatusFlag() {
    	fileStatus.clear();
    }

    public Integer getHashCode() {
        return hashCode;
    }

    public void setHashCode(Integer hashCode) {
        this.hashCode = hashCode;
    }

	public IProject getProject() {
		return project;
	}

	public ElementViewElement getElement() {
		return element;
	}

	public Connection getConn() {
		return conn;
	}

	public String getCcid() {
		return ccid;
	}

	public String getComment() {
		return comment;
	}

	public String getComponentVer() {
		return componentVer;
	}
		
}
