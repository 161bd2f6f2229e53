package com.ca.endevor.model.scl;

/**
 * The <code>ISCL</code> interface
 * is implemented by the builders of SCL statements, which are sent to the server or written into
 * a package
 */
public interface ISCL {

	/** Build the complete SCL statement, ending with " ."
	 * 
	 * @return
	 */
	String generateSCLStatement();
}
