/*
 * Value holder for the settings of a package definition: id, description, type, option flags, a
 * stop return code, date and time window strings, and copy or import sources. The constructor
 * takes all eighteen values in field order, and setters can replace any one later. Several getters
 * translate rather than return the stored value: getPkgType turns the type word into a one-letter
 * code, and the boolean options are read through is methods that return the strings "yes" or "no".
 */
package com.ca.endevor.model;

public class DefinePackageParameters {
	
	private String pkgId = null;
	private String description = null;
	private String pkgType = null;
	private boolean promPkg = false;
	private boolean sharablePkg = false;
	private boolean enableBackout = false;
	private boolean append2Pkg = false;
	/**
	 * Unlike the options above, stopRc is returned unchanged as an int, with 0 as the default.
	 */
	private int stopRc = 0;
	private String ewFromDate = null;
	private String ewFromTime = null;
	private String ewToDate = null;
	private String ewToTime = null;
	private String cpyPkgId = null;
	private String importDsn = null;
	private String importMember = null;
	private String importLocalPkg = null;
	/**
	 * The field is capitalised while the parameter sclFilePath is not, so the constructor and
	 * setter assign it without a this prefix.
	 */
	private String SclFilePath = null;
	private boolean validateSCL = false;
	
	/**
	 * Arguments bind by position only, and neighbours often share a type, such as the four window
	 * strings or the four flags, so passing two of them in swapped order still compiles.
	 */
	public DefinePackageParameters(String pkgId, String description,
			String pkgType, boolean promPkg, boolean sharablePkg,
			boolean enableBackout, boolean append2Pkg, int stopRc,
			String ewFromDate, String ewFromTime, String ewToDate,
			String ewToTime, String cpyPkgId, String importDsn,
			String importMember, String importLocalPkg, String sclFilePath,
			boolean validateSCL) {

		super();
		this.pkgId = pkgId;
		this.description = description;
		this.pkgType = pkgType;
		this.promPkg = promPkg;
		this.sharablePkg = sharablePkg;
		this.enableBackout = enableBackout;
		this.append2Pkg = append2Pkg;
		this.stopRc = stopRc;
		this.ewFromDate = ewFromDate;
		this.ewFromTime = ewFromTime;
		this.ewToDate = ewToDate;
		this.ewToTime = ewToTime;
		this.cpyPkgId = cpyPkgId;
		this.importDsn = importDsn;
		this.importMember = importMember;
		this.importLocalPkg = importLocalPkg;
		SclFilePath = sclFilePath;
		this.validateSCL = validateSCL;
	}

	public String getPkgId() {
		return pkgId;
	}
	public void setPkgId(String pkgId) {
		this.pkgId = pkgId;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * pkgType must be non-null, since equals is called on it. Matching is case-sensitive:
	 * "Emergency" gives "E", "Standard" gives "S", and "standard" or any other word gives "".
	 */
	public String getPkgType() {
		if (pkgType.equals("Standard")) {
			return "S";
		} else if (pkgType.equals("Emergency")) {
			return "E";
		}
		return "";
	}
	/**
	 * The word is stored exactly as given; only getPkgType turns it into a code.
	 */
	public void setPkgType(String pkgType) {
		this.pkgType = pkgType;
	}
	/**
	 * The result is the text "yes" or "no", not a boolean, and the other is methods in this class
	 * work the same way.
	 */
	public String isPromPkg() {
		return (promPkg ? "yes" : "no");
	}
	public void setPromPkg(boolean promPkg) {
		this.promPkg = promPkg;
	}
	public String isSharablePkg() {
		return (sharablePkg ? "yes" : "no");
	}
	public void setSharablePkg(boolean sharablePkg) {
		this.sharablePkg = sharablePkg;
	}
	public String isEnableBackout() {
		return (enableBackout ? "yes" : "no");
	}
	public void setEnableBackout(boolean enableBackout) {
		this.enableBackout = enableBackout;
	}
	public String isAppend2Pkg() {
		return (append2Pkg ? "yes" : "no");
	}
	public void setAppend2Pkg(boolean append2Pkg) {
		this.append2Pkg = append2Pkg;
	}
	public int getStopRc() {
		return stopRc;
	}
	public void setStopRc(int stopRc) {
		this.stopRc = stopRc;
	}
	/**
	 * The window dates and times are stored and returned as plain strings, with no parsing or
	 * format check.
	 */
	public String getEwFromDate() {
		return ewFromDate;
	}
	public void setEwFromDate(String ewFromDate) {
		this.ewFromDate = ewFromDate;
	}
	public String getEwFromTime() {
		return ewFromTime;
	}
	public void setEwFromTime(String ewFromTime) {
		this.ewFromTime = ewFromTime;
	}
	public String getEwToDate() {
		return ewToDate;
	}
	public void setEwToDate(String ewToDate) {
		this.ewToDate = ewToDate;
	}
	public String getEwToTime() {
		return ewToTime;
	}
	public void setEwToTime(String ewToTime) {
		this.ewToTime = ewToTime;
	}
	public String getCpyPkgId() {
		return cpyPkgId;
	}
	public void setCpyPkgId(String cpyPkgId) {
		this.cpyPkgId = cpyPkgId;
	}
	public String getImportDsn() {
		return importDsn;
	}
	public void setImportDsn(String importDsn) {
		this.importDsn = importDsn;
	}
	public String getImportMember() {
		return importMember;
	}
	public void setImportMember(String importMember) {
		this.importMember = importMember;
	}
	public String getImportLocalPkg() {
		return importLocalPkg;
	}
	public void setImportLocalPkg(String importLocalPkg) {
		this.importLocalPkg = importLocalPkg;
	}
	public String getSclFilePath() {
		return SclFilePath;
	}
	public void setSclFilePath(String sclFilePath) {
		SclFilePath = sclFilePath;
	}
	public String isValidateSCL() {
		return (validateSCL ? "yes" : "no");
	}
	public void setValidateSCL(boolean validateSCL) {
		this.validateSCL = validateSCL;
	}
	
	
}
