/*
 * Hides rows of a StructuredViewer according to one strategy fixed at construction. PKGID, TYPE,
 * PROMOTION and ENTERPRISE match a field against a prefix pattern installed by setPattern. STATUS
 * keeps rows whose status is checked in a StatusFilterCriteria installed by setStatusCriteria.
 * Each setter attaches the filter to the viewer or detaches it, so select is only reached after
 * the matching setter has stored a matcher or criteria.
 */
package com.ca.endevor.ui.views;

import com.ca.endevor.core.utils.StringMatcher;
import com.ca.endevor.model.PackageViewElement;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Implements filtering for the Package View
 *
 */
public class PackageViewFilter extends ViewerFilter {
	
	/**
	 * Names compared case-sensitively through toString with the element's status string. For
	 * example, a row passes the INEDIT check only when its status is exactly "INEDIT".
	 */
	public enum packageStatusList {
		INEDIT,INAPPROVAL,APPROVED,INEXECUTION,EXECUTED,COMMITTED,DENIED,EXECFAILED,USERAPPROVAL
	 };
	 
	/**
	 * Remembers the specific filtering method to apply
	 */
	private filterOptions strategy;
	
	/**
	 * Control where the filter updates results
	 */
	private final StructuredViewer viewer;
	
	/**
	 * Will be used when filtering on a name by a pattern
	 * */
	private String pattern;
	private StringMatcher matcher;
	
	private StatusFilterCriteria statusCriteria;
	
	/**
	 * Neither pattern nor criteria is set yet, and the filter is not attached to the viewer until
	 * a setter does so.
	 */
	public PackageViewFilter ( StructuredViewer viewer, filterOptions strategy) {
		this.strategy = strategy;
		this.viewer = viewer;
	}

	/**
	 * Get the string used for pattern matching
	 */
	public String getPattern() {
		return pattern;
	}

	/**
	 * Set a new pattern for filtering the packages on a given element
	 * 
	 * @param newPattern filter string
	 */
	public void setPattern ( String newPattern ) {
		
		// Records whether a pattern was already active. This lets the filter be added only once,
		// with later changes just refreshing.
		boolean filtering = ( matcher != null ) ? true : false;
		
		// A null or blank pattern clears the filter and detaches it if it was attached.
		// Afterwards, getPattern returns an empty string.
		if ( newPattern  == null || newPattern.trim().length() == 0 ) {
			this.pattern = "";
			this.matcher = null;
			if ( filtering ) {
				viewer.removeFilter(this);
			}
			return;
		}
		
		// The trailing star makes the match a prefix match. For example, "PK" becomes "PK*", which
		// matches "PKG01" but not "XPK".
		this.pattern = newPattern + "*";
		this.matcher = new StringMatcher( this.pattern, true, false );
		
		if ( !filtering ) {
			viewer.addFilter(this);
		} else {
			viewer.refresh();
		}
	}
	
	/**
	 * Set the status filter criteria. If the status is empty
	 * we'll not apply the filtering
	 * 
	 * @param statusCriteria
	 */
	public void setStatusCriteria( StatusFilterCriteria statusCriteria ) {
		// The criteria must not be null. With no flag checked the filter is detached, and
		// otherwise it is attached and the viewer is refreshed.
		this.statusCriteria = statusCriteria;
		if ( statusCriteria.isActive() ) {
			viewer.addFilter(this);
			viewer.refresh();
		} else if ( !statusCriteria.isActive() ) {
			viewer.removeFilter(this);
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// Pattern strategies rely on matcher, which exists only while a non-blank pattern is set.
		switch ( strategy ) {
		case PKGID:
			return ( matcher.match( ((PackageViewElement)element).getPkgId() ));
		case STATUS:
			return testStatus(element);
		case TYPE:
			return ( matcher.match( ((PackageViewElement)element).getPkgType() ));
		case PROMOTION:
			return ( matcher.match( ((PackageViewElement)element).getPromPkg() ));
		case ENTERPRISE:
			return ( matcher.match( ((PackageViewElement)element).getEnterpriseCorr() ));
		default:
				return false;
		}
	}
	
	/**
	 * A row passes if any checked flag matches its status. When no flag is checked, every row
	 * passes.
	 */
	boolean testStatus(Object element ) {

		String status = ((PackageViewElement)element).getStatus();
		

		if ( statusCriteria.isActive() ) {
			
			if ( statusCriteria.getIneditFlag() && status.equals(packageStatusList.INEDIT.toString())){
				return true;
			}
			if ( statusCriteria.getInapprovalFlag() && status.equals(packageStatusList.INAPPROVAL.toString()) ) {
				return true;
			}
			if ( statusCriteria.getapprovedFlag() && status.equals(packageStatusList.APPROVED.toString()) ) {
				return true;
			}
			if ( statusCriteria.getExecutedFlag() && status.equals(packageStatusList.EXECUTED.toString()) ) {
				return true;
			}
			if ( statusCriteria.getExecFailedFlag() && status.equals(packageStatusList.EXECFAILED.toString()) ) {
				return true;
			}
			if ( statusCriteria.getDeniedFlag() && status.equals(packageStatusList.DENIED.toString()) ) {
				return true;
			}
			if ( statusCriteria.getInexecutionFlag() && status.equals(packageStatusList.INEXECUTION.toString()) ) {
				return true;
			}
			if ( statusCriteria.getComittedFlag() && status.equals(packageStatusList.COMMITTED.toString()) ) {
				return true;
			}
			// The user-approval flag admits only INAPPROVAL rows that the element also reports as
			// eligible for approval. For example, if the inapproval flag is unchecked, the
			// user-approval flag is checked and the row is not eligible, the row is hidden.
			if ( statusCriteria.getUserApprovalFlag() && (( (PackageViewElement)element).isEligibleForApproval()) && status.equalsIgnoreCase("INAPPROVAL")) {
				return true;
			}
		} else {
			return true;
		}
		return false;
	}
	
	boolean testPkgType(Object element ) {
		return true;
	}
	

	/**
	 * Filter criteria for the Status field
	 * 
	 *
	 */
	public static class StatusFilterCriteria {
		
		/**
		 * Determines if filtering should be active.
		 */
		private boolean active;
		
		private boolean inedit = false;
		private boolean inapproval = false;
		private boolean approved = false;
		private boolean inexecution = false;
		private boolean executed = false;
		private boolean committed = false;
		private boolean denied = false;
		private boolean execfailed = false;
		private boolean userapproval = false;

		/**
		 * Recomputed from the nine flags on every call, so any value stored with setActive is
		 * replaced the next time this runs.
		 */
		public boolean isActive() {
			active = false;
			if ( inedit || inapproval || approved || inexecution || executed || committed || denied || execfailed || userapproval ) {
				active = true;
			} else {
				active = false;
			}
			return active;
		}

		public void setActive(boolean active) {
			this.active = active;
		}
		
		public void setIneditFlag ( boolean value ) {
			inedit = value;
		}
		
		public void setInapprovalFlag ( boolean value ) {
			inapproval = value;
		}
		
		public void setApprovedFlag ( boolean value ) {
			approved = value;
		}
		
		public void setInexecutionFlag ( boolean value ) {
			inexecution = value;
		}
		
		public void setExecutedFlag ( boolean value ) {
			executed = value;
		}
		
		public void setComittedFlag ( boolean value ) {
			committed = value;
		}
		
		public void setDeniedFlag ( boolean value ) {
			denied = value;
		}
		
		public void setExecFailedFlag ( boolean value ) {
			execfailed = value;		
		}
		
		public void setUserApprovalFlag ( boolean value ) {
			userapproval = value;
		}
		
		public boolean getIneditFlag () {
			return inedit;
		}
		
		public boolean getInapprovalFlag( ) {
			return inapproval;
		}
		
		public boolean getapprovedFlag ( ) {
			return approved;
		}
		
		public boolean getInexecutionFlag () {
			return inexecution;
		}
		
		public boolean getExecutedFlag () {
			return executed;
		}
		
		public boolean getComittedFlag ( ) {
			return committed;
		}
		public boolean getDeniedFlag () {
			return denied;
		}
		public boolean getExecFailedFlag (  ) {
			return execfailed;
		}
		public boolean getUserApprovalFlag () {
			return userapproval;
		}
		
		@Override
		public String toString() {
			return "Package Status";
		}
	}

	/**
	 * Chooses which branch select takes. Each filter instance is fixed to one strategy.
	 */
	public enum filterOptions {
		PKGID,STATUS,TYPE,PROMOTION,ENTERPRISE
	};

}
