package com.ca.endevor.element;

import java.io.Serializable;

/**
 * ElementDescriptor Bean
 *
 */

public class ElementDescriptor implements Serializable {

	/**
	 * Holds seventeen string fields, any of which may be null; equals, hashCode and toString all
	 * accept null fields. Keep this serialVersionUID when fields change compatibly, since a
	 * different value makes stored instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -1585552795750907493L;
	private java.lang.String byp;
	private java.lang.String ccid;
	private java.lang.String comm;
	private java.lang.String del;
	private java.lang.String ele;
	private java.lang.String env;
	private java.lang.String lev;
	private java.lang.String newver;
	private java.lang.String override;
	private java.lang.String pgroup;
	/**
	 * The accessors for this field are getNoSignout and setNoSignout, so bean introspection sees a
	 * property named noSignout, not signout.
	 */
	private java.lang.String signout;
	private java.lang.String stg;
	private java.lang.String sub;
	private java.lang.String sys;
	private java.lang.String typ;
	private java.lang.String upd;
	private java.lang.String ver;

	public ElementDescriptor(){}

	/**
	 * Arguments follow the alphabetical field order, not the location hierarchy. With seventeen
	 * adjacent Strings, a swapped pair still compiles.
	 */
	public ElementDescriptor(
		java.lang.String byp,
		java.lang.String ccid,
		java.lang.String comm,
		java.lang.String del,
		java.lang.String ele,
		java.lang.String env,
		java.lang.String lev,
		java.lang.String newver,
		java.lang.String override,
		java.lang.String pgroup,
		java.lang.String signout,
		java.lang.String stg,
		java.lang.String sub,
		java.lang.String sys,
		java.lang.String typ,
		java.lang.String upd,
		java.lang.String ver) {

		this.byp = byp;
		this.ccid = ccid;
		this.comm = comm;
		this.del = del;
		this.ele = ele;
		this.env = env;
		this.lev = lev;
		this.newver = newver;
		this.override = override;
		this.pgroup = pgroup;
		this.signout = signout;
		this.stg = stg;
		this.sub = sub;
		this.sys = sys;
		this.typ = typ;
		this.upd = upd;
		this.ver = ver;
	}


	/**
	 * Gets the byp value for this ElementDescriptor.
	 *
	 * @return byp
	 */
	public java.lang.String getByp() {
		return byp;
	}


	/**
	 * Sets the byp value for this ElementDescriptor.
	 *
	 * @param byp
	 */
	public void setByp(java.lang.String byp) {
		this.byp = byp;
	}


	/**
	 * Gets the ccid value for this ElementDescriptor.
	 *
	 * @return ccid
	 */
	public java.lang.String getCcid() {
		return ccid;
	}


	/**
	 * Sets the ccid value for this ElementDescriptor.
	 *
	 * @param ccid
	 */
	public void setCcid(java.lang.String ccid) {
		this.ccid = ccid;
	}


	/**
	 * Gets the comm value for this ElementDescriptor.
	 *
	 * @return comm
	 */
	public java.lang.String getComm() {
		return comm;
	}


	/**
	 * Sets the comm value for this ElementDescriptor.
	 *
	 * @param comm
	 */
	public void setComm(java.lang.String comm) {
		this.comm = comm;
	}


	/**
	 * Gets the del value for this ElementDescriptor.
	 *
	 * @return del
	 */
	public java.lang.String getDel() {
		return del;
	}


	/**
	 * Sets the del value for this ElementDescriptor.
	 *
	 * @param del
	 */
	public void setDel(java.lang.String del) {
		this.del = del;
	}


	/**
	 * Gets the ele value for this ElementDescriptor.
	 *
	 * @return ele
	 */
	public java.lang.String getEle() {
		return ele;
	}


	/**
	 * Sets the ele value for this ElementDescriptor.
	 *
	 * @param ele
	 */
	public void setEle(java.lang.String ele) {
		this.ele = ele;
	}


	/**
	 * Gets the env value for this ElementDescriptor.
	 *
	 * @return env
	 */
	public java.lang.String getEnv() {
		return env;
	}


	/**
	 * Sets the env value for this ElementDescriptor.
	 *
	 * @param env
	 */
	public void setEnv(java.lang.String env) {
		this.env = env;
	}


	/**
	 * Gets the lev value for this ElementDescriptor.
	 *
	 * @return lev
	 */
	public java.lang.String getLev() {
		return lev;
	}


	/**
	 * Sets the lev value for this ElementDescriptor.
	 *
	 * @param lev
	 */
	public void setLev(java.lang.String lev) {
		this.lev = lev;
	}


	/**
	 * Gets the newver value for this ElementDescriptor.
	 *
	 * @return newver
	 */
	public java.lang.String getNewver() {
		return newver;
	}


	/**
	 * Sets the newver value for this ElementDescriptor.
	 *
	 * @param newver
	 */
	public void setNewver(java.lang.String newver) {
		this.newver = newver;
	}


	/**
	 * Gets the override value for this ElementDescriptor.
	 *
	 * @return override
	 */
	public java.lang.String getOverride() {
		return override;
	}


	/**
	 * Sets the override value for this ElementDescriptor.
	 *
	 * @param override
	 */
	public void setOverride(java.lang.String override) {
		this.override = override;
	}


	/**
	 * Gets the pgroup value for this ElementDescriptor.
	 *
	 * @return pgroup
	 */
	public java.lang.String getPgroup() {
		return pgroup;
	}


	/**
	 * Sets the pgroup value for this ElementDescriptor.
	 *
	 * @param pgroup
	 */
	public void setPgroup(java.lang.String pgroup) {
		this.pgroup = pgroup;
	}


	/**
	 * Gets the signout value for this ElementDescriptor.
	 *
	 * @return signout
	 */
	public java.lang.String getNoSignout() {
		return signout;
	}


	/**
	 * Sets the signout value for this ElementDescriptor.
	 *
	 * @param signout
	 */
	public void setNoSignout(java.lang.String signout) {
		this.signout = signout;
	}


	/**
	 * Gets the stg value for this ElementDescriptor.
	 *
	 * @return stg
	 */
	public java.lang.String getStg() {
		return stg;
	}


	/**
	 * Sets the stg value for this ElementDescriptor.
	 *
	 * @param stg
	 */
	public void setStg(java.lang.String stg) {
		this.stg = stg;
	}


	/**
	 * Gets the sub value for this ElementDescriptor.
	 *
	 * @return sub
	 */
	public java.lang.String getSub() {
		return sub;
	}


	/**
	 * Sets the sub value for this ElementDescriptor.
	 *
	 * @param sub
	 */
	public void setSub(java.lang.String sub) {
		this.sub = sub;
	}


	/**
	 * Gets the sys value for this ElementDescriptor.
	 *
	 * @return sys
	 */
	public java.lang.String getSys() {
		return sys;
	}


	/**
	 * Sets the sys value for this ElementDescriptor.
	 *
	 * @param sys
	 */
	public void setSys(java.lang.String sys) {
		this.sys = sys;
	}


	/**
	 * Gets the typ value for this ElementDescriptor.
	 *
	 * @return typ
	 */
	public java.lang.String getTyp() {
		return typ;
	}


	/**
	 * Sets the typ value for this ElementDescriptor.
	 *
	 * @param typ
	 */
	public void setTyp(java.lang.String typ) {
		this.typ = typ;
	}


	/**
	 * Gets the upd value for this ElementDescriptor.
	 *
	 * @return upd
	 */
	public java.lang.String getUpd() {
		return upd;
	}


	/**
	 * Sets the upd value for this ElementDescriptor.
	 *
	 * @param upd
	 */
	public void setUpd(java.lang.String upd) {
		this.upd = upd;
	}


	/**
	 * Gets the ver value for this ElementDescriptor.
	 *
	 * @return ver
	 */
	public java.lang.String getVer() {
		return ver;
	}


	/**
	 * Sets the ver value for this ElementDescriptor.
	 *
	 * @param ver
	 */
	public void setVer(java.lang.String ver) {
		this.ver = ver;
	}

	/**
	 * Holds the object under comparison while equals runs. A nested equals call on this instance
	 * during that time returns only whether its argument is that same object, which stops endless
	 * recursion through cyclic references.
	 */
	private java.lang.Object __equalsCalc = null;
	@Override
	public synchronized boolean equals(java.lang.Object obj) {
		// Null and unrelated classes are rejected here. A subclass instance passes this check, so
		// it can equal an instance of this class.
		if (!(obj instanceof ElementDescriptor)) return false;
		ElementDescriptor other = (ElementDescriptor) obj;
		if (this == obj) return true;
		if (__equalsCalc != null) {
			return __equalsCalc == obj;
		}
		// The marker is cleared again below. While it is set, comparing this instance with any
		// other object returns false.
		__equalsCalc = obj;
		boolean _equals;
		// A field matches when both sides are null or both hold equal strings. The first mismatch
		// ends evaluation.
		_equals = true && (
			(this.byp==null && other.getByp()==null) ||
			(this.byp!=null &&
			this.byp.equals(other.getByp()))
		) &&
			(
			(this.ccid==null && other.getCcid()==null) ||
			(this.ccid!=null &&
			this.ccid.equals(other.getCcid()))
		) &&
			(
			(this.comm==null && other.getComm()==null) ||
			(this.comm!=null &&
			this.comm.equals(other.getComm()))
		) &&
			(
			(this.del==null && other.getDel()==null) ||
			(this.del!=null &&
			this.del.equals(other.getDel()))
		) &&
			(
			(this.ele==null && other.getEle()==null) ||
			(this.ele!=null &&
			this.ele.equals(other.getEle()))
		) &&
			(
			(this.env==null && other.getEnv()==null) ||
			(this.env!=null &&
			this.env.equals(other.getEnv()))
		) &&
			(
			(this.lev==null && other.getLev()==null) ||
			(this.lev!=null &&
			this.lev.equals(other.getLev()))
		) &&
			(
			(this.newver==null && other.getNewver()==null) ||
			(this.newver!=null &&
			this.newver.equals(other.getNewver()))
		) &&
			(
			(this.override==null && other.getOverride()==null) ||
			(this.override!=null &&
			this.override.equals(other.getOverride()))
		) &&
			(
			(this.pgroup==null && other.getPgroup()==null) ||
			(this.pgroup!=null &&
			this.pgroup.equals(other.getPgroup()))
		) &&
			(
			(this.signout==null && other.getNoSignout()==null) ||
			(this.signout!=null &&
			this.signout.equals(other.getNoSignout()))
		) &&
			(
			(this.stg==null && other.getStg()==null) ||
			(this.stg!=null &&
			this.stg.equals(other.getStg()))
		) &&
			(
			(this.sub==null && other.getSub()==null) ||
			(this.sub!=null &&
			this.sub.equals(other.getSub()))
		) &&
			(
			(this.sys==null && other.getSys()==null) ||
			(this.sys!=null &&
			this.sys.equals(other.getSys()))
		) &&
			(
			(this.typ==null && other.getTyp()==null) ||
			(this.typ!=null &&
			this.typ.equals(other.getTyp()))
		) &&
			(
			(this.upd==null && other.getUpd()==null) ||
			(this.upd!=null &&
			this.upd.equals(other.getUpd()))
		) &&
			(
			(this.ver==null && other.getVer()==null) ||
			(this.ver!=null &&
			this.ver.equals(other.getVer()))
		);
		__equalsCalc = null;
		return _equals;
	}

	/**
	 * True while hashCode runs on this instance. A nested call in that time returns 0 instead of
	 * recursing.
	 */
	private boolean __hashCodeCalc = false;
	@Override
	public synchronized int hashCode() {
		if (__hashCodeCalc) {
			return 0;
		}
		__hashCodeCalc = true;
		// Starts at 1 and adds the hash of each non-null field, so a descriptor with every field
		// null hashes to 1. The sum ignores which field holds a value: sys "A" with sub "B" hashes
		// the same as sys "B" with sub "A". Overflow wraps as int addition does, and equal
		// descriptors always get equal sums.
		int _hashCode = 1;
		if (getByp() != null) {
			_hashCode += getByp().hashCode();
		}
		if (getCcid() != null) {
			_hashCode += getCcid().hashCode();
		}
		if (getComm() != null) {
			_hashCode += getComm().hashCode();
		}
		if (getDel() != null) {
			_hashCode += getDel().hashCode();
		}
		if (getEle() != null) {
			_hashCode += getEle().hashCode();
		}
		if (getEnv() != null) {
			_hashCode += getEnv().hashCode();
		}
		if (getLev() != null) {
			_hashCode += getLev().hashCode();
		}
		if (getNewver() != null) {
			_hashCode += getNewver().hashCode();
		}
		if (getOverride() != null) {
			_hashCode += getOverride().hashCode();
		}
		if (getPgroup() != null) {
			_hashCode += getPgroup().hashCode();
		}
		if (getNoSignout() != null) {
			_hashCode += getNoSignout().hashCode();
		}
		if (getStg() != null) {
			_hashCode += getStg().hashCode();
		}
		if (getSub() != null) {
			_hashCode += getSub().hashCode();
		}
		if (getSys() != null) {
			_hashCode += getSys().hashCode();
		}
		if (getTyp() != null) {
			_hashCode += getTyp().hashCode();
		}
		if (getUpd() != null) {
			_hashCode += getUpd().hashCode();
		}
		if (getVer() != null) {
			_hashCode += getVer().hashCode();
		}
		__hashCodeCalc = false;
		return _hashCode;
	}
	@Override
	public String toString() {
		// Only six location fields appear, so descriptors that differ in version, ccid or flags
		// print alike. Unset fields print as "null", for example "SYS1:SUB1:null:null:ELE:TYP".
		return getSys() + ":" + getSub() + ":" + getEnv() + ":" + getStg() + ":" + getEle() + ":" + getTyp();
	}                                                    

}
