/*
 * Holds the identifying fields and state of one element, filled either from a positional row of
 * strings or from explicit values. The Vector constructor maps fixed indexes to fields, zero-pads
 * version and level into verLevel, and derives the nosource flag. equals and hashCode cover all
 * sixteen string fields but not nosource, and both run synchronized with a per-instance guard, so
 * a nested call on the same object ends at once. compareTo orders by system, subsystem,
 * environment and stage name only.
 */
package com.ca.endevor.element;

import java.io.Serializable;
import java.util.Vector;

public class ElementId implements Comparable<Object>, Serializable {

	public ElementId(){};
	private static final long serialVersionUID = -3098767781600713608L;
	private String curDate;
	private String curTime;
	private String element;
	private String environment;
	private String procGrp;
	private String signoutId;
	private String site;
	private String stageId;
	private String stageName;
	private String stageNumber;
	private String stageRel;
	private String subSystem;
	private String system;
	private String type;
	private String verLevel;
	private String ccid;
	/**
	 * Set only by the Vector constructor or setNosource; the field-list constructor leaves it
	 * false, and it takes no part in equals, hashCode or compareTo.
	 */
	private boolean nosource; 

	/**
	 * Reads fields by fixed position, so v must hold at least 108 entries or get throws
	 * ArrayIndexOutOfBoundsException; position 0 and many positions in between are never read.
	 * Entries 16 and 17 must not be null, since their length is taken.
	 */
	public ElementId(Vector<String> v){
		setCurDate(v.get(13));
		setCurTime(v.get(14));
		setElement(v.get(6));
		setEnvironment(v.get(2));
		setProcGrp(v.get(12));
		setSignoutId(v.get(15));
		setSite(v.get(1));
		setStageId(v.get(9));
		setStageName(v.get(8));
		setStageNumber(v.get(10));
		setStageRel(v.get(11));
		setSubSystem(v.get(4));
		setSystem(v.get(3));
		setType(v.get(7));
		String version = v.get(16);
		String level = v.get(17);
		// Pads a one-character version or level with a leading zero: version "1" and level "5"
		// give "0105", while version "12" and level "3" give "1203".
		if (version.length() < 2)  {
			version = "0" + version;
		}
		if (level.length() < 2) {
			level = "0" + level;
		}
		setVerLevel(version + level);
		setCcid(v.get(27));
		boolean isnosource = false;
		String nosource=null;
		nosource = v.get(107);
		// Only the exact value "Y" sets nosource; "y", an empty string or null leave it false.
		if(nosource != null && !nosource.isEmpty() && nosource.equals("Y"))
	        {
			isnosource=true;
	        }
		    setNosource(isnosource);	
	}
	
	/**
	 * Stores verLevel as given, with no zero padding, and leaves nosource false.
	 */
	public ElementId(
		String curDate,
		String curTime,
		String element,
		String environment,
		String procGrp,
		String signoutId,
		String site,
		String stageId,
		String stageName,
		String stageNumber,
		String stageRel,
		String subSystem,
		String system,
		String type,
		String verLevel,
		String ccid
		) {
		this.curDate = curDate;
		this.curTime = curTime;
		this.element = element;
		this.environment = environment;
		this.procGrp = procGrp;
		this.signoutId = signoutId;
		this.site = site;
		this.stageId = stageId;
		this.stageName = stageName;
		this.stageNumber = stageNumber;
		this.stageRel = stageRel;
		this.subSystem = subSystem;
		this.system = system;
		this.type = type;
		this.verLevel = verLevel;
		this.ccid = ccid;
	}

	public String getCurDate() {
		return curDate;
	}

	public void setCurDate(String curDate) {
		this.curDate = curDate;
	}

	public String getCurTime() {
		return curTime;
	}

	public void setCurTime(String curTime) {
		this.curTime = curTime;
	}

	public String getElement() {
		return element;
	}

	public void setElement(String element) {
		this.element = element;
	}

	public String getEnvironment() {
		return environment;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	public String getProcGrp() {
		return procGrp;
	}

	public void setProcGrp(String procGrp) {
		this.procGrp = procGrp;
	}

	public String getSignoutId() {
		return signoutId;
	}

	public void setSignoutId(String signoutId) {
		this.signoutId = signoutId;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}
	
	public String getStageId() {
		return stageId;
	}

	public void setStageId(String stageId) {
		this.stageId = stageId;
	}

	public String getStageName() {
		return stageName;
	}

	public void setStageName(String stageName) {
		this.stageName = stageName;
	}

	public String getStageNumber() {
		return stageNumber;
	}

	public void setStageNumber(String stageNumber) {
		this.stageNumber = stageNumber;
	}

	public String getStageRel() {
		return stageRel;
	}

	public void setStageRel(String stageRel) {
		this.stageRel = stageRel;
	}

	public String getSubSystem() {
		return subSystem;
	}

	public void setSubSystem(String subSystem) {
		this.subSystem = subSystem;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVerLevel() {
		return verLevel;
	}

	public void setVerLevel(String verLevel) {
		this.verLevel = verLevel;
	}
	
	public String getCcid() {
		return ccid;
	}

	public void setCcid(String ccid) {
		this.ccid = ccid;
	}

	/**
	 * Holds the object being compared while equals runs, so a nested equals call on this instance
	 * compares by identity instead of walking the fields again; it is reset to null before
	 * returning.
	 */
	private java.lang.Object __equalsCalc = null;
	@Override
	public synchronized boolean equals(java.lang.Object obj) {
		if (!(obj instanceof ElementId)) return false;
		ElementId other = (ElementId) obj;
		if (this == obj) return true;
		if (__equalsCalc != null) {
			return (__equalsCalc == obj);
		}
		__equalsCalc = obj;
		boolean _equals;
		// Each field matches when both sides are null or both are equal strings, and the chain
		// stops at the first mismatch. nosource is not compared, so two ids that differ only in
		// that flag are equal.
		_equals = true && 
			((this.curDate==null && other.getCurDate()==null) || 
			(this.curDate!=null &&
			this.curDate.equals(other.getCurDate()))) &&
			((this.curTime==null && other.getCurTime()==null) || 
			(this.curTime!=null &&
			this.curTime.equals(other.getCurTime()))) &&
			((this.element==null && other.getElement()==null) || 
			(this.element!=null &&
			this.element.equals(other.getElement()))) &&
			((this.environment==null && other.getEnvironment()==null) || 
			(this.environment!=null &&
			this.environment.equals(other.getEnvironment()))) &&
			((this.procGrp==null && other.getProcGrp()==null) || 
			(this.procGrp!=null &&
			this.procGrp.equals(other.getProcGrp()))) &&
			((this.signoutId==null && other.getSignoutId()==null) || 
			(this.signoutId!=null &&
			this.signoutId.equals(other.getSignoutId()))) &&
			((this.site==null && other.getSite()==null) || 
			(this.site!=null &&
			this.site.equals(other.getSite()))) &&
			((this.stageId==null && other.getStageId()==null) || 
			(this.stageId!=null &&
			this.stageId.equals(other.getStageId()))) &&
			((this.stageName==null && other.getStageName()==null) || 
			(this.stageName!=null &&
			this.stageName.equals(other.getStageName()))) &&
			((this.stageNumber==null && other.getStageNumber()==null) || 
			(this.stageNumber!=null &&
			this.stageNumber.equals(other.getStageNumber()))) &&
			((this.stageRel==null && other.getStageRel()==null) || 
			(this.stageRel!=null &&
			this.stageRel.equals(other.getStageRel()))) &&
			((this.subSystem==null && other.getSubSystem()==null) || 
			(this.subSystem!=null &&
			this.subSystem.equals(other.getSubSystem()))) &&
			((this.system==null && other.getSystem()==null) || 
			(this.system!=null &&
			this.system.equals(other.getSystem()))) &&
			((this.type==null && other.getType()==null) || 
			(this.type!=null &&
			this.type.equals(other.getType()))) &&
			((this.verLevel==null && other.getVerLevel()==null) || 
			(this.verLevel!=null &&
			this.verLevel.equals(other.getVerLevel()))) &&
			((this.ccid==null && other.getCcid()==null) || 
			(this.ccid!=null &&
			this.ccid.equals(other.getCcid())));
		__equalsCalc = null;
		return _equals;
	}

	/**
	 * True while hashCode runs; a nested call on this instance returns 0 instead of recursing.
	 */
	private boolean __hashCodeCalc = false;
	@Override
	public synchronized int hashCode() {
		if (__hashCodeCalc) {
			return 0;
		}
		__hashCodeCalc = true;
		// Starts at 1 and adds the hash of each non-null field, so null fields add nothing and
		// overflow wraps. Addition ignores order, so swapping values between two fields gives the
		// same hash. The fields summed here must stay the same as those compared in equals.
		int _hashCode = 1;
		if (getCurDate() != null) {
			_hashCode += getCurDate().hashCode();
		}
		if (getCurTime() != null) {
			_hashCode += getCurTime().hashCode();
		}
		if (getElement() != null) {
			_hashCode += getElement().hashCode();
		}
		if (getEnvironment() != null) {
			_hashCode += getEnvironment().hashCode();
		}
		if (getProcGrp() != null) {
			_hashCode += getProcGrp().hashCode();
		}
		if (getSignoutId() != null) {
			_hashCode += getSignoutId().hashCode();
		}
		if (getSite() != null) {
			_hashCode += getSite().hashCode();
		}
		if (getStageId() != null) {
			_hashCode += getStageId().hashCode();
		}
		if (getStageName() != null) {
			_hashCode += getStageName().hashCode();
		}
		if (getStageNumber() != null) {
			_hashCode += getStageNumber().hashCode();
		}
		if (getStageRel() != null) {
			_hashCode += getStageRel().hashCode();
		}
		if (getSubSystem() != null) {
			_hashCode += getSubSystem().hashCode();
		}
		if (getSystem() != null) {
			_hashCode += getSystem().hashCode();
		}
		if (getType() != null) {
			_hashCode += getType().hashCode();
		}
		if (getVerLevel() != null) {
			_hashCode += getVerLevel().hashCode();
		}
		if (getCcid() != null) {
			_hashCode += getCcid().hashCode();
		}
		__hashCodeCalc = false;
		return _hashCode;
	}

	/**
	 * Method compareTo.
	 * @param arg0
	 * @return int
	 */
	@Override
	public int compareTo(Object arg0) {
			// Any argument that is not an ElementId, null included, is rejected with
			// ClassCastException.
			if(!(arg0 instanceof ElementId))
		    	throw new ClassCastException(Messages.ElementId_MustBeElementId);
		ElementId ele = (ElementId) arg0;
		int ret = 0 ;
		try{
			// Compares system, then subsystem, environment and stage name, returning the first
			// nonzero result; a null field on either side throws NullPointerException from
			// String.compareTo. Ids that match on these four fields give 0 even when equals is
			// false, so a sorted set or map keeps only one of them.
			ret = this.getSystem().compareTo(ele.getSystem());
			if (ret != 0)return ret;
			ret = this.getSubSystem().compareTo(ele.getSubSystem());
			if (ret != 0)return ret;
			ret = this.getEnvironment().compareTo(ele.getEnvironment());
			if (ret != 0)return ret;
			ret = this.getStageName().compareTo(ele.getStageName());
			if (ret == 0)return ret;
			return ret;
		} catch(ClassCastException e) { 
			System.out.println(e.getLocalizedMessage());
		    e.printStackTrace();
			return ret;
		}
	}
	public boolean isNosource() {
		return nosource;
	}
	public void setNosource(boolean nosource) {
		this.nosource = nosource;
	}
}
