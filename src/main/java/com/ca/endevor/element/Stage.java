/*
 * Serializable value object describing a stage: site, environment, stage name and id, sequence
 * number, title, mcfdsn, and entry and stop flags. It is built either from a positional Vector of
 * nine strings or from explicit values. equals and hashCode take all nine fields into account with
 * null-tolerant comparisons. compareTo orders stages by the same fields in declaration order and
 * needs them all non-null.
 */
package com.ca.endevor.element;

import java.io.Serializable;
import java.util.Vector;

public class Stage  implements Serializable, Comparable<Object>  {

	private static final long serialVersionUID = -5276380416320224858L;

	private String siteId;
    private String envName;
    private String stgName;
    private String stgId;
    private String stgSeqNum;
    private String title;
    private String mcfdsn;
    /**
     * Boolean wrappers: the Vector constructor always sets them, but the explicit constructor and
     * the setters may leave them null.
     */
    private Boolean isEntry;
    private Boolean isStopStg;
    
    public Stage() {
    }
    
    /**
     * Positions 0 to 6 are copied as strings. Positions 7 and 8 become true only for exactly "Y",
     * so "y", "N" or null give false. A Vector shorter than nine entries makes get throw
     * ArrayIndexOutOfBoundsException.
     */
    public Stage(Vector<String> values) {
    	// These locals shadow the fields; the values reach the fields only through the setters
    	// below.
    	boolean isEntry = false;
    	boolean isStopStg = false;
    	
    	setSiteId(values.get(0));
    	setEnvName(values.get(1));
    	setStgName(values.get(2));
    	setStgId(values.get(3));
    	setStgSeqNum(values.get(4));
    	setTitle(values.get(5));
    	setMcfDsn(values.get(6));
    	
    	if("Y".equals(values.get(7))) { //$NON-NLS-1$
    		isEntry = true;
    	}
    	setIsEntry(isEntry);
    	
    	if("Y".equals(values.get(8))) { //$NON-NLS-1$
    		isStopStg = true;
    	}
    	setIsStopStg(isStopStg);
    	
    }

    public Stage (
    		String siteId,
    		String envName,
    		String stgName,
    		String stgId,
    		String stgSeqNum,
    		String title,
    		String mcfdsn,
    		Boolean isEntry,
    		Boolean isStopStg)
    {
        // Values are stored as given, nulls included.
        this.siteId = siteId;
        this.envName = envName;
        this.stgName = stgName;
        this.stgId = stgId;
        this.stgSeqNum = stgSeqNum;
        this.title = title;
        this.mcfdsn = mcfdsn;
        this.isEntry = isEntry;       
        this.isStopStg = isStopStg;
    }


    /**
     * Gets the siteId value for this Stage.
     * 
     * @return siteId
     */
    public String getSiteId() {
        return siteId;
    }


    /**
     * Sets the siteId value for this Stage.
     * 
     * @param siteId
     */
    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }


    /**
     * Gets the envName value for this Stage.
     * 
     * @return envName
     */
    public String getEnvName() {
        return envName;
    }


    /**
     * Sets the envName value for this Stage.
     * 
     * @param envName
     */
    public void setEnvName(String envName) {
        this.envName = envName;
    }


    /**
     * Gets the stgName value for this Stage.
     * 
     * @return stgName
     */
    public String getStgName() {
        return stgName;
    }


    /**
     * Sets the stgName value for this Stage.
     * 
     * @param stgName
     */
    public void setStgName(String stgName) {
        this.stgName = stgName;
    }


    /**
     * Gets the stgId value for this Stage.
     * 
     * @return stgId
     */
    public String getStgId() {
        return stgId;
    }


    /**
     * Sets the stgId value for this Stage.
     * 
     * @param stgId
     */
    public void setStgId(String stgId) {
        this.stgId = stgId;
    }


    /**
     * Gets the stgSeqNum value for this Stage.
     * 
     * @return stgSeqNum
     */
    public String getStgSeqNum() {
        return stgSeqNum;
    }


    /**
     * Sets the stgSeqNum value for this Stage.
     * 
     * @param stgSeqNum
     */
    public void setStgSeqNum(String stgSeqNum) {
        this.stgSeqNum = stgSeqNum;
    }


    /**
     * Gets the title value for this Stage.
     * 
     * @return title
     */
    public String getTitle() {
        return title;
    }


    /**
     * Sets the title value for this Stage.
     * 
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * Gets the mcfDsn value for this Stage.
     * 
     * @return mcfDsn
     */
    public String getMcfDsn() {
        return mcfdsn;
    }


    /**
     * Sets the mcfDsn value for this Stage.
     * 
     * @param mcfDsn
     */
    public void setMcfDsn(String mcfdsn) {
        this.mcfdsn = mcfdsn;
    }


    /**
     * Gets the isEntry value for this Stage.
     * 
     * @return isEntry
     */
    public Boolean getIsEntry() {
        return isEntry;
    }


    /**
     * Sets the isEntry value for this Stage.
     * 
     * @param isEntry
     */
    public void setIsEntry(Boolean isEntry) {
        this.isEntry = isEntry;
    }


    /**
     * Sets the isStopStg value for this Stage.
     * 
     * @param isStopStg
     */
    public void setIsStopStg(Boolean isStopStg) {
        this.isStopStg = isStopStg;
    }


    public Boolean getIsStopStg() {
		return isStopStg;
	}


	/**
	 * Holds the object being compared while equals runs. A nested call on this instance during
	 * that time, as can happen with objects that refer back to each other, returns true only for
	 * that same object instead of recursing.
	 */
	private Object __equalsCalc = null;
    public synchronized boolean equals(Object obj) {
        // A null argument fails this instanceof test and returns false.
        if (!(obj instanceof Stage)) return false;
        Stage other = (Stage) obj;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Each field pair matches when both are null or when this side's value equals the other's,
        // so null and an empty string differ.
        _equals = 
            ((this.siteId==null && other.getSiteId()==null) || 
             (this.siteId!=null &&
              this.siteId.equals(other.getSiteId()))) &&
            ((this.envName==null && other.getEnvName()==null) || 
             (this.envName!=null &&
              this.envName.equals(other.getEnvName()))) &&
            ((this.stgName==null && other.getStgName()==null) || 
             (this.stgName!=null &&
              this.stgName.equals(other.getStgName()))) &&
            ((this.stgId==null && other.getStgId()==null) || 
             (this.stgId!=null &&
              this.stgId.equals(other.getStgId()))) &&
            ((this.stgSeqNum==null && other.getStgSeqNum()==null) || 
             (this.stgSeqNum!=null &&
              this.stgSeqNum.equals(other.getStgSeqNum()))) &&
            ((this.title==null && other.getTitle()==null) || 
             (this.title!=null &&
              this.title.equals(other.getTitle()))) &&
            ((this.mcfdsn==null && other.getMcfDsn()==null) || 
             (this.mcfdsn!=null &&
              this.mcfdsn.equals(other.getMcfDsn()))) &&
            ((this.isEntry==null && other.getIsEntry()==null) || 
             (this.isEntry!=null &&
              this.isEntry.equals(other.getIsEntry()))) &&
            
            ((this.isStopStg==null && other.getIsStopStg() == null) ||
            		(this.isStopStg!=null && 
            				this.isStopStg.equals(other.getIsStopStg())));
        // The guard is cleared before returning so later comparisons run in full; synchronized
        // keeps two threads from sharing it.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Marks a hash computation in progress; a reentrant call on this instance returns 0 instead of
     * recursing.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The hash is 1 plus the sum of the non-null fields' hash codes, so a stage with all
        // fields null hashes to 1. Because addition ignores order, swapping two fields' values
        // leaves the hash unchanged.
        int _hashCode = 1;
        if (getSiteId() != null) {
            _hashCode += getSiteId().hashCode();
        }
        if (getEnvName() != null) {
            _hashCode += getEnvName().hashCode();
        }
        if (getStgName() != null) {
            _hashCode += getStgName().hashCode();
        }
        if (getStgId() != null) {
            _hashCode += getStgId().hashCode();
        }
        if (getStgSeqNum() != null) {
            _hashCode += getStgSeqNum().hashCode();
        }
        if (getTitle() != null) {
            _hashCode += getTitle().hashCode();
        }
        if (getMcfDsn() != null) {
            _hashCode += getMcfDsn().hashCode();
        }
        if (getIsEntry() != null) {
            _hashCode += getIsEntry().hashCode();
        }
        if (getIsStopStg() != null) {
            _hashCode += getIsStopStg().hashCode();
        }
        
        __hashCodeCalc = false;
        return _hashCode;
    }

	@Override
	public int compareTo(Object arg0) {
		
		// A non-Stage argument throws here, before the try block, so the catch below does not see
		// it.
		if (!(arg0 instanceof Stage)) throw new ClassCastException(Messages.Stage_MustBeStage);
        Stage ele = (Stage) arg0;
        int ret = 0;
        try {
            // Fields are compared in declaration order and the first nonzero result is returned. A
            // null field on this stage, or a null String on the other, throws
            // NullPointerException, which the catch does not handle.
            ret = getSiteId().compareTo(ele.getSiteId());
            if(ret != 0) return ret;
            ret = getEnvName().compareTo(ele.getEnvName());
            if(ret != 0) return ret;
            ret = getStgName().compareTo(ele.getStgName());
            if(ret != 0) return ret;
            ret = getStgId().compareTo(ele.getStgId());
            if(ret != 0) return ret;
            ret = getStgSeqNum().compareTo(ele.getStgSeqNum());
            if(ret != 0) return ret; 
            ret = getTitle().compareTo(ele.getTitle());
            if(ret != 0) return ret; 
            ret = getMcfDsn().compareTo(ele.getMcfDsn());
            if(ret != 0) return ret; 
            // Boolean ordering puts false before true, so an entry stage sorts after an otherwise
            // equal non-entry stage.
            ret = getIsEntry().compareTo(ele.getIsEntry());
            if(ret != 0) return ret;
            ret = getIsStopStg().compareTo(ele.getIsStopStg());
            if(ret != 0) return ret;
        } catch (ClassCastException e) {
        	System.out.println(e.getLocalizedMessage());
        	e.printStackTrace();
        }
        // Reaching here without an exception means all nine comparisons returned 0.
        return ret;
	}

}
