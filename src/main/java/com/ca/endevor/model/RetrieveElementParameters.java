package com.ca.endevor.model;

/**
 * Holds the target data set, USS path and replace flag for retrieving an element.
 */
public class RetrieveElementParameters {
	
	//Data set name
	private String dsn;
	
	//Path under USS where member is to be fetched.
	private String ussPath;
	
	//Flag to decide whether an existing member is to be replaced
	private boolean replaceMember;
	
	/**
	 * The USS path comes before the data set name, which is the reverse of the field order.
	 */
	public RetrieveElementParameters(String ussPath, String dsn, boolean replaceMember) {
		super();
		this.ussPath = ussPath;
		this.dsn = dsn;
		this.replaceMember = replaceMember;
	}

	public String getDsn() {
		return dsn;
	}

	public void setDsn(String dsn) {
		this.dsn = dsn;
	}

	public String getUssPath() {
		return ussPath;
	}

	public void setUssPath(String ussPath) {
		this.ussPath = ussPath;
	}

	public boolean isReplaceMember() {
		return replaceMember;
	}

	public void setReplaceMember(boolean replaceMember) {
		this.replaceMember = replaceMember;
	}
}
