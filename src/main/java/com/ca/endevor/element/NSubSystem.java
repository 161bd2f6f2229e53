package com.ca.endevor.element;

import java.io.Serializable;
import java.util.Vector;

/**
 * Value holder for a subsystem record; equality uses every field, while ordering uses only the
 * four names.
 */
public class NSubSystem  implements Serializable,Comparable<Object> {
	/**
	 * Must stay unchanged for previously serialized instances to keep deserializing.
	 */
	private static final long serialVersionUID = -5323229321368470742L;
	private java.lang.String envName;
    private java.lang.Boolean isEntry;
    private java.lang.String nextSbs;
    private java.lang.String rcdUpdtCnt;
    private java.lang.String relId;
    private java.lang.String sbsName;
    private java.lang.String siteId;
    private java.lang.String stgId;
    private java.lang.String stgName;
    private java.lang.String stgSeqNum;
    private java.lang.String sysName;
    private java.lang.String title;
    private java.lang.String updtDate;
    private java.lang.String updtTime;
    private java.lang.String updtUsrid;

    public NSubSystem() {
    }
    /**
     * Reads positions 0 to 13 in this fixed order, which differs from the parameter order of the
     * field-by-field constructor. Fewer than 14 entries throws ArrayIndexOutOfBoundsException, and
     * isEntry is never set here so it stays null.
     */
    public NSubSystem(Vector<String> v){
        setSiteId(v.get(0));
        setEnvName(v.get(1));
        setSysName(v.get(2));
        setSbsName(v.get(3));
        setStgName(v.get(4));
        setStgId(v.get(5));
        setStgSeqNum(v.get(6));
        setRcdUpdtCnt(v.get(7));
        setUpdtDate(v.get(8));
        setUpdtTime(v.get(9));
        setUpdtUsrid(v.get(10));
        setTitle(v.get(11));
        setNextSbs(v.get(12));
        setRelId(v.get(13));
    }


    /**
     * Parameters follow alphabetical field order, unlike the vector constructor; values are stored
     * as given with no checks.
     */
    public NSubSystem(
           java.lang.String envName,
           java.lang.Boolean isEntry,
           java.lang.String nextSbs,
           java.lang.String rcdUpdtCnt,
           java.lang.String relId,
           java.lang.String sbsName,
           java.lang.String siteId,
           java.lang.String stgId,
           java.lang.String stgName,
           java.lang.String stgSeqNum,
           java.lang.String sysName,
           java.lang.String title,
           java.lang.String updtDate,
           java.lang.String updtTime,
           java.lang.String updtUsrid) {
           this.envName = envName;
           this.isEntry = isEntry;
           this.nextSbs = nextSbs;
           this.rcdUpdtCnt = rcdUpdtCnt;
           this.relId = relId;
           this.sbsName = sbsName;
           this.siteId = siteId;
           this.stgId = stgId;
           this.stgName = stgName;
           this.stgSeqNum = stgSeqNum;
           this.sysName = sysName;
           this.title = title;
           this.updtDate = updtDate;
           this.updtTime = updtTime;
           this.updtUsrid = updtUsrid;
    }


    /**
     * Gets the envName value for this NSubSystem.
     *
     * @return envName
     */
    public java.lang.String getEnvName() {
        return envName;
    }


    /**
     * Sets the envName value for this NSubSystem.
     *
     * @param envName
     */
    public void setEnvName(java.lang.String envName) {
        this.envName = envName;
    }


    /**
     * Gets the isEntry value for this NSubSystem.
     *
     * @return isEntry
     */
    public java.lang.Boolean getIsEntry() {
        return isEntry;
    }


    /**
     * Sets the isEntry value for this NSubSystem.
     *
     * @param isEntry
     */
    public void setIsEntry(java.lang.Boolean isEntry) {
        this.isEntry = isEntry;
    }


    /**
     * Gets the nextSbs value for this NSubSystem.
     *
     * @return nextSbs
     */
    public java.lang.String getNextSbs() {
        return nextSbs;
    }


    /**
     * Sets the nextSbs value for this NSubSystem.
     *
     * @param nextSbs
     */
    public void setNextSbs(java.lang.String nextSbs) {
        this.nextSbs = nextSbs;
    }


    /**
     * Gets the rcdUpdtCnt value for this NSubSystem.
     *
     * @return rcdUpdtCnt
     */
    public java.lang.String getRcdUpdtCnt() {
        return rcdUpdtCnt;
    }


    /**
     * Sets the rcdUpdtCnt value for this NSubSystem.
     *
     * @param rcdUpdtCnt
     */
    public void setRcdUpdtCnt(java.lang.String rcdUpdtCnt) {
        this.rcdUpdtCnt = rcdUpdtCnt;
    }


    /**
     * Gets the relId value for this NSubSystem.
     *
     * @return relId
     */
    public java.lang.String getRelId() {
        return relId;
    }


    /**
     * Sets the relId value for this NSubSystem.
     *
     * @param relId
     */
    public void setRelId(java.lang.String relId) {
        this.relId = relId;
    }


    /**
     * Gets the sbsName value for this NSubSystem.
     *
     * @return sbsName
     */
    public java.lang.String getSbsName() {
        return sbsName;
    }


    /**
     * Sets the sbsName value for this NSubSystem.
     *
     * @param sbsName
     */
    public void setSbsName(java.lang.String sbsName) {
        this.sbsName = sbsName;
    }


    /**
     * Gets the siteId value for this NSubSystem.
     *
     * @return siteId
     */
    public java.lang.String getSiteId() {
        return siteId;
    }


    /**
     * Sets the siteId value for this NSubSystem.
     *
     * @param siteId
     */
    public void setSiteId(java.lang.String siteId) {
        this.siteId = siteId;
    }


    /**
     * Gets the stgId value for this NSubSystem.
     *
     * @return stgId
     */
    public java.lang.String getStgId() {
        return stgId;
    }


    /**
     * Sets the stgId value for this NSubSystem.
     *
     * @param stgId
     */
    public void setStgId(java.lang.String stgId) {
        this.stgId = stgId;
    }


    /**
     * Gets the stgName value for this NSubSystem.
     *
     * @return stgName
     */
    public java.lang.String getStgName() {
        return stgName;
    }


    /**
     * Sets the stgName value for this NSubSystem.
     *
     * @param stgName
     */
    public void setStgName(java.lang.String stgName) {
        this.stgName = stgName;
    }


    /**
     * Gets the stgSeqNum value for this NSubSystem.
     *
     * @return stgSeqNum
     */
    public java.lang.String getStgSeqNum() {
        return stgSeqNum;
    }


    /**
     * Sets the stgSeqNum value for this NSubSystem.
     *
     * @param stgSeqNum
     */
    public void setStgSeqNum(java.lang.String stgSeqNum) {
        this.stgSeqNum = stgSeqNum;
    }


    /**
     * Gets the sysName value for this NSubSystem.
     *
     * @return sysName
     */
    public java.lang.String getSysName() {
        return sysName;
    }


    /**
     * Sets the sysName value for this NSubSystem.
     *
     * @param sysName
     */
    public void setSysName(java.lang.String sysName) {
        this.sysName = sysName;
    }


    /**
     * Gets the title value for this NSubSystem.
     *
     * @return title
     */
    public java.lang.String getTitle() {
        return title;
    }


    /**
     * Sets the title value for this NSubSystem.
     *
     * @param title
     */
    public void setTitle(java.lang.String title) {
        this.title = title;
    }


    /**
     * Gets the updtDate value for this NSubSystem.
     *
     * @return updtDate
     */
    public java.lang.String getUpdtDate() {
        return updtDate;
    }


    /**
     * Sets the updtDate value for this NSubSystem.
     *
     * @param updtDate
     */
    public void setUpdtDate(java.lang.String updtDate) {
        this.updtDate = updtDate;
    }


    /**
     * Gets the updtTime value for this NSubSystem.
     *
     * @return updtTime
     */
    public java.lang.String getUpdtTime() {
        return updtTime;
    }


    /**
     * Sets the updtTime value for this NSubSystem.
     *
     * @param updtTime
     */
    public void setUpdtTime(java.lang.String updtTime) {
        this.updtTime = updtTime;
    }


    /**
     * Gets the updtUsrid value for this NSubSystem.
     *
     * @return updtUsrid
     */
    public java.lang.String getUpdtUsrid() {
        return updtUsrid;
    }


    /**
     * Sets the updtUsrid value for this NSubSystem.
     *
     * @param updtUsrid
     */
    public void setUpdtUsrid(java.lang.String updtUsrid) {
        this.updtUsrid = updtUsrid;
    }

    /**
     * Marks the object currently being compared, so a reentrant equals against it returns an
     * identity check instead of recursing. equals is synchronized so one call's marker is not seen
     * by another thread.
     */
    private java.lang.Object __equalsCalc = null;
    @Override
    public synchronized boolean equals(Object obj) {
        // This runs before the identity check, so null and objects of other types return false.
        if (!(obj instanceof NSubSystem)) return false;
        NSubSystem other = (NSubSystem) obj;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Two fields match when both are null or equals holds; all fifteen fields take part,
        // isEntry included.
        _equals = (
               ((this.envName==null && other.getEnvName()==null) ||
                (this.envName!=null &&
                this.envName.equals(other.getEnvName()))) &&
                ((this.isEntry==null && other.getIsEntry()==null) ||
                (this.isEntry!=null &&
                this.isEntry.equals(other.getIsEntry()))) &&
                ((this.nextSbs==null && other.getNextSbs()==null) ||
                (this.nextSbs!=null &&
                this.nextSbs.equals(other.getNextSbs()))) &&
                ((this.rcdUpdtCnt==null && other.getRcdUpdtCnt()==null) ||
                (this.rcdUpdtCnt!=null &&
                this.rcdUpdtCnt.equals(other.getRcdUpdtCnt()))) &&
                ((this.relId==null && other.getRelId()==null) ||
                (this.relId!=null &&
                this.relId.equals(other.getRelId()))) &&
                ((this.sbsName==null && other.getSbsName()==null) ||
                (this.sbsName!=null &&
                this.sbsName.equals(other.getSbsName()))) &&
                ((this.siteId==null && other.getSiteId()==null) ||
                (this.siteId!=null &&
                this.siteId.equals(other.getSiteId()))) &&
                ((this.stgId==null && other.getStgId()==null) ||
                (this.stgId!=null &&
                this.stgId.equals(other.getStgId()))) &&
                ((this.stgName==null && other.getStgName()==null) ||
                (this.stgName!=null &&
                this.stgName.equals(other.getStgName()))) &&
                ((this.stgSeqNum==null && other.getStgSeqNum()==null) ||
                (this.stgSeqNum!=null &&
                this.stgSeqNum.equals(other.getStgSeqNum()))) &&
                ((this.sysName==null && other.getSysName()==null) ||
                (this.sysName!=null &&
                this.sysName.equals(other.getSysName()))) &&
                ((this.title==null && other.getTitle()==null) ||
                (this.title!=null &&
                this.title.equals(other.getTitle()))) &&
                ((this.updtDate==null && other.getUpdtDate()==null) ||
                (this.updtDate!=null &&
                this.updtDate.equals(other.getUpdtDate()))) &&
                ((this.updtTime==null && other.getUpdtTime()==null) ||
                (this.updtTime!=null &&
                this.updtTime.equals(other.getUpdtTime()))) &&
                ((this.updtUsrid==null && other.getUpdtUsrid()==null) ||
                (this.updtUsrid!=null &&
                this.updtUsrid.equals(other.getUpdtUsrid()))));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * While a hash is being computed, a reentrant call returns 0 instead of recursing.
     */
    private boolean __hashCodeCalc = false;
    @Override
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Sum of the non-null field hashes starting at 1, wrapping on overflow; all fields null
        // gives 1. Addition ignores which field holds a value, so swapping two strings between
        // fields keeps the hash. It covers the same fields as equals, so equal objects hash alike.
        int _hashCode = 1;
        if (getEnvName() != null) {
            _hashCode += getEnvName().hashCode();
        }
        if (getIsEntry() != null) {
            _hashCode += getIsEntry().hashCode();
        }
        if (getNextSbs() != null) {
            _hashCode += getNextSbs().hashCode();
        }
        if (getRcdUpdtCnt() != null) {
            _hashCode += getRcdUpdtCnt().hashCode();
        }
        if (getRelId() != null) {
            _hashCode += getRelId().hashCode();
        }
        if (getSbsName() != null) {
            _hashCode += getSbsName().hashCode();
        }
        if (getSiteId() != null) {
            _hashCode += getSiteId().hashCode();
        }
        if (getStgId() != null) {
            _hashCode += getStgId().hashCode();
        }
        if (getStgName() != null) {
            _hashCode += getStgName().hashCode();
        }
        if (getStgSeqNum() != null) {
            _hashCode += getStgSeqNum().hashCode();
        }
        if (getSysName() != null) {
            _hashCode += getSysName().hashCode();
        }
        if (getTitle() != null) {
            _hashCode += getTitle().hashCode();
        }
        if (getUpdtDate() != null) {
            _hashCode += getUpdtDate().hashCode();
        }
        if (getUpdtTime() != null) {
            _hashCode += getUpdtTime().hashCode();
        }
        if (getUpdtUsrid() != null) {
            _hashCode += getUpdtUsrid().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }



	/**
	 * Orders by system, subsystem, environment and stage name only. Objects differing just in
	 * other fields, such as title, compare as 0 while equals returns false, so a sorted set or map
	 * keeps only one of them.
	 */
	@Override
	public int compareTo(Object other) {
		// null also fails the instanceof test, so it throws ClassCastException rather than
		// NullPointerException.
		if (! (other instanceof NSubSystem))
			throw new ClassCastException(Messages.NSubSystem_MustBeSubsystem);
		NSubSystem ele = (NSubSystem)other;
		int ret = 0;
		// A null name on either side throws NullPointerException, which this catch does not
		// handle.
		try{
			// System name decides first; for example, system names A and B give a negative result
			// whatever the subsystem names are.
			ret = this.getSysName().compareTo(ele.getSysName());
			if (ret != 0)
				return ret;
			ret = this.getSbsName().compareTo(ele.getSbsName());
			if (ret != 0)
				return ret;
			ret = this.getEnvName().compareTo(ele.getEnvName());
			if (ret != 0)
				return ret;
			ret = this.getStgName().compareTo(ele.getStgName());
			if (ret != 0)
				return ret;
		}catch (java.lang.ClassCastException e){
			System.out.println(e.getLocalizedMessage());
			e.printStackTrace();
		}

		// 0 only when all four names are equal.
		return ret;
	}



}
