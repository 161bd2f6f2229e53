package com.ca.endevor.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Objects;

/**
 * One package row of the package view. Rows of a server reply are converted into this bean by
 * Jackson, so every key of a row must be one of the properties below (all Strings). Two elements
 * are equal when they have the same package id, so a package read again from the server matches
 * the instance it replaces (for example in the connection's list of executing packages).
 */
public class PackageViewElement {

	// Identity and definition; windowStartDate and windowEndDate have the form
	// yyyy-MM-dd'T'HH:mm:ss.SSZ
	private String pkgId;
	private String siteId;
	private String description;
	private String pkgType;
	private String shrOpt;
	private String backoutFlag;
	private String windowStartDate;
	private String windowEndDate;

	// One of the names in PackageFilter.packageStatusList
	private String status;

	// Who created and last changed the package and its SCL, and when
	private String createDate;
	private String createUsrid;
	private String updtDate;
	private String updtUsrid;
	private String sclDate;
	private String sclUsrid;

	// Correlation records
	private String corrRcdExist;
	private String enterpriseCorr;
	private String numberCorr;

	// Cast and approval
	private String castRcdExist;
	private String castDate;
	private String castUsrid;
	private String apprGrpExists;
	private String apprDate;

	// Execution
	private String execBeginDate;
	private String execEndDate;
	private String execUsrid;
	private String execRc;
	private String abnormalTerm;

	// Backout and backin
	private String backoutRcdExist;
	private String pkgBackedOut;
	private String pkgBackinBackoutBegun;
	private String pkgBackoutStatus;
	private String backoutDate;
	private String backoutUsrid;
	private String backinDate;
	private String backinUsrid;

	// Commit and other options
	private String commitDate;
	private String commitUsrid;
	private String externalSaf;
	private String notes;
	private String cvalOpt;

	// Promotion
	private String promPkg;
	private String promRcdExist;
	private String intPkgId;
	private String pkgVersion;
	private String promPrevPkgid;
	private String promTgtEnv;
	private String promTgtStgid;
	// Client-only state, never read from a reply: the return code of the last action run on the
	// package, and whether the user may approve it
	@JsonIgnore
	private String execStatus;
	@JsonIgnore
	private boolean eligibleForApproval = false;

	public void setPkgId(String pkgId) {
		this.pkgId = pkgId;
	}

	public String getPkgId() {
		return pkgId;
	}

	public String getSiteId() {
		return siteId;
	}

	public String getDescription() {
		return description;
	}

	public String getPkgType() {
		return pkgType;
	}

	public String getShrOpt() {
		return shrOpt;
	}

	public String getBackoutFlag() {
		return backoutFlag;
	}

	public String getWindowStartDate() {
		return windowStartDate;
	}

	public String getWindowEndDate() {
		return windowEndDate;
	}

	public String getStatus() {
		return status;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getCreateUsrid() {
		return createUsrid;
	}

	public String getUpdtDate() {
		return updtDate;
	}

	public String getUpdtUsrid() {
		return updtUsrid;
	}

	public String getSclDate() {
		return sclDate;
	}

	public String getSclUsrid() {
		return sclUsrid;
	}

	public String getCorrRcdExist() {
		return corrRcdExist;
	}

	public String getEnterpriseCorr() {
		return enterpriseCorr;
	}

	public String getNumberCorr() {
		return numberCorr;
	}

	public String getCastRcdExist() {
		return castRcdExist;
	}

	public String getCastDate() {
		return castDate;
	}

	public String getCastUsrid() {
		return castUsrid;
	}

	public String getApprGrpExists() {
		return apprGrpExists;
	}

	public String getApprDate() {
		return apprDate;
	}

	public String getExecBeginDate() {
		return execBeginDate;
	}

	public String getExecEndDate() {
		return execEndDate;
	}

	public String getExecUsrid() {
		return execUsrid;
	}

	public String getExecRc() {
		return execRc;
	}

	public String getAbnormalTerm() {
		return abnormalTerm;
	}

	public String getBackoutRcdExist() {
		return backoutRcdExist;
	}

	public String getPkgBackedOut() {
		return pkgBackedOut;
	}

	public String getPkgBackinBackoutBegun() {
		return pkgBackinBackoutBegun;
	}

	public String getPkgBackoutStatus() {
		return pkgBackoutStatus;
	}

	public String getBackoutDate() {
		return backoutDate;
	}

	public String getBackoutUsrid() {
		return backoutUsrid;
	}

	public String getBackinDate() {
		return backinDate;
	}

	public String getBackinUsrid() {
		return backinUsrid;
	}

	public String getCommitDate() {
		return commitDate;
	}

	public String getCommitUsrid() {
		return commitUsrid;
	}

	public String getExternalSaf() {
		return externalSaf;
	}

	public String getNotes() {
		return notes;
	}

	public String getCvalOpt() {
		return cvalOpt;
	}

	public String getPromPkg() {
		return promPkg;
	}

	public String getPromRcdExist() {
		return promRcdExist;
	}

	public String getIntPkgId() {
		return intPkgId;
	}

	public String getPkgVersion() {
		return pkgVersion;
	}

	public String getPromPrevPkgid() {
		return promPrevPkgid;
	}

	public String getPromTgtEnv() {
		return promTgtEnv;
	}

	public String getPromTgtStgid() {
		return promTgtStgid;
	}

	public String getExecStatus() {
		return execStatus;
	}

	public void setExecStatus(String execStatus) {
		this.execStatus = execStatus;
	}

	public boolean isEligibleForApproval() {
		return eligibleForApproval;
	}

	public void setEligibleForApproval(boolean eligibleForApproval) {
		this.eligibleForApproval = eligibleForApproval;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof PackageViewElement)) {
			return false;
		}
		return Objects.equals(pkgId, ((PackageViewElement) obj).pkgId);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(pkgId);
	}
}
