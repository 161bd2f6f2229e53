/*
 * Holds one inventory location made of environment, entry flag, stage id, stage name, subsystem
 * and system, for use as a value in sets, maps and sorted collections. Every setter normalizes its
 * input: strings are trimmed and null becomes "", and a null entry flag becomes FALSE. A no-arg
 * instance keeps nulls until its setters run. equals and hashCode both use all six fields.
 * compareTo orders by system, then subsystem, environment and stage name, and ignores the entry
 * flag and stage id.
 */
package com.ca.endevor.element;

import java.io.Serializable;

public class SubSystem implements Serializable, Comparable<Object>{

	private static final long serialVersionUID = 2658716085504404660L;
	
	private String env = null;
	private Boolean isEntry = null;
	private String stgId = null;
	private String stgName = null;
	private String sub = null;
	private String sys = null;
	
	public SubSystem() {
		
	}

	/**
	 * Routing through the setters means the fields are never null here: for example, passing null
	 * for every argument gives five empty strings and FALSE.
	 */
	public SubSystem(String env, Boolean isEntry, String stgId,
			String stgName, String sub, String sys) {
		setEnv(env);
		setIsEntry(isEntry);
		setStgId(stgId);
		setStgName(stgName);
		setSub(sub);
		setSys(sys);
	}

	public String getEnv() {
		return this.env;
	}

	public void setEnv(String env) {
		this.env = "";
		if (env != null) {
			this.env = env.trim();
		}
	}

	public Boolean getIsEntry() {
		return this.isEntry;
	}

	public void setIsEntry(Boolean isEntry) {
		this.isEntry = Boolean.FALSE;
		if (isEntry != null) {
			this.isEntry = isEntry;
		}
	}

	public String getStgId() {
		return this.stgId;
	}

	public void setStgId(String stgId) {
		this.stgId = "";
		if (stgId != null) {
			this.stgId = stgId.trim();
		}
	}

	public String getStgName() {
		return this.stgName;
	}

	public void setStgName(String stgName) {
		this.stgName = "";
		if (stgName != null) {
			this.stgName = stgName.trim();
		}
	}

	public String getSub() {
		return this.sub;
	}

	public void setSub(String sub) {
		this.sub = "";
		if (sub != null) {
			this.sub = sub.trim();
		}
	}

	public String getSys() {
		return this.sys;
	}

	public void setSys(String sys) {
		this.sys = "";
		if (sys != null) {
			this.sys = sys.trim();
		}
	}

	/**
	 * Holds the object being compared while equals runs. A nested equals call on this instance
	 * then returns whether it is that same object instead of comparing the fields again.
	 */
	private Object __equalsCalc = null;

	@Override
	public synchronized boolean equals(Object obj) {
		if (!(obj instanceof SubSystem))
			return false;
		SubSystem other = (SubSystem) obj;
		if (this == obj)
			return true;
		if (__equalsCalc != null) {
			return (__equalsCalc == obj);
		}
		// Set before the field comparison and cleared after it, so the guard only covers nested
		// calls made during this comparison.
		__equalsCalc = obj;
		boolean _equals;
		// Each field matches when both are null or both are equal. Nulls only occur on instances
		// built with the no-arg constructor whose setters were never called.
		_equals = ((this.env == null && other.getEnv() == null) || (this.env != null && this.env
				.equals(other.getEnv())))
				&& ((this.isEntry == null && other.getIsEntry() == null) || (this.isEntry != null && this.isEntry
						.equals(other.getIsEntry())))
				&& ((this.stgId == null && other.getStgId() == null) || (this.stgId != null && this.stgId
						.equals(other.getStgId())))
				&& ((this.stgName == null && other.getStgName() == null) || (this.stgName != null && this.stgName
						.equals(other.getStgName())))
				&& ((this.sub == null && other.getSub() == null) || (this.sub != null && this.sub
						.equals(other.getSub())))
				&& ((this.sys == null && other.getSys() == null) || (this.sys != null && this.sys
						.equals(other.getSys())));
		__equalsCalc = null;
		return _equals;
	}

	/**
	 * Marks a hash in progress, so a nested call during the computation returns 0 instead of
	 * computing again.
	 */
	private boolean __hashCodeCalc = false;

	@Override
	public synchronized int hashCode() {
		if (__hashCodeCalc) {
			return 0;
		}
		__hashCodeCalc = true;
		// The hash is 1 plus the sum of the non-null field hashes. For example, all empty strings
		// with FALSE gives 1 + 1237 = 1238, because "".hashCode() is 0.
		int _hashCode = 1;
		if (getEnv() != null) {
			_hashCode += getEnv().hashCode();
		}
		if (getIsEntry() != null) {
			_hashCode += getIsEntry().hashCode();
		}
		if (getStgId() != null) {
			_hashCode += getStgId().hashCode();
		}
		if (getStgName() != null) {
			_hashCode += getStgName().hashCode();
		}
		if (getSub() != null) {
			_hashCode += getSub().hashCode();
		}
		if (getSys() != null) {
			_hashCode += getSys().hashCode();
		}
		__hashCodeCalc = false;
		return _hashCode;
	}

	@Override
	public int compareTo(Object arg0) {
		if (!(arg0 instanceof SubSystem)) {
			throw new ClassCastException(Messages.SubSystem_MustBeSubsystem);
		}
		SubSystem ele = (SubSystem) arg0;
		int ret = 0;
		try {
			// Each key is compared only when all earlier keys tie. For example, system "A" against
			// "B" returns a negative value without looking at the subsystem.
			ret = orEmpty(this.getSys()).compareTo(orEmpty(ele.getSys()));
			if (ret != 0) return ret;
			ret = orEmpty(this.getSub()).compareTo(orEmpty(ele.getSub()));
			if (ret != 0) return ret;
			ret = orEmpty(this.getEnv()).compareTo(orEmpty(ele.getEnv()));
			if (ret != 0) return ret;
			ret = orEmpty(this.getStgName()).compareTo(orEmpty(ele.getStgName()));
			if (ret == 0) return ret;
		} catch (ClassCastException e) {
			System.out.println(e.getLocalizedMessage());
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Lets instances with null fields, from the no-arg constructor, sort as if those fields were
	 * empty instead of failing with a NullPointerException.
	 */
	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}
}
