package com.ca.endevor.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Immutable criteria for listing packages: a name pattern, the statuses to include, and the type,
 * promotion and enterprise choices.
 */
public final class PackageFilter {
	private final String packageName;
	private final Status packageStatus;
	private final PackageType packageType;
	private final PackagePromotion packagePromotion;
	private final EnterprisePackage enterprisePackage;

	/**
	 * This enum class stands to define possible package types.
	 * 
	 */
	public static enum PackageType {
		/**
		 * Value to indicate that all possible package types will be used.
		 */
		A,

		S,

		E;
	}

	/**
	 * This enum class stands to define possible package promotion types.
	 * 
	 */
	public static enum PackagePromotion {
		/**
		 * Value to indicate that all possible promotion types will be used.
		 */
		A,

		/**
		 * Value to indicate that only "Promotable" packages will be used.
		 */
		P,

		/**
		 * Value to indicate that only "Non-Promotable" packages will be used.
		 */
		X;
	}

	/**
	 * This enum class stands to define possible enterprise package types.
	 *
	 */
	public static enum EnterprisePackage {
		/**
		 * Value to indicate that all possible enterprise package types will be
		 * used.
		 */
		A,

		/**
		 * Value to indicate that only "Enterprise" package type is used.
		 */
		E,

		/**
		 * Value to indicate that only "Non-Enterprise" package type is used.
		 */
		X;
	}

	/**
	 * This order fixes the order of the names returned by Status.getStatusList.
	 */
	public static enum packageStatusList {
		INEDIT, INAPPROVAL, APPROVED, INEXECUTION, EXECUTED, COMMITTED, DENIED, EXECFAILED;
	}

	/**
	 * Matches everything: every name via "*", every status, and A (all) for the type, promotion
	 * and enterprise choices.
	 */
	public PackageFilter() {
		this.packageName = "*"; //$NON-NLS-1$
		this.packageStatus = new Status();
		this.packageType = PackageType.A;
		this.packagePromotion = PackagePromotion.A;
		this.enterprisePackage = EnterprisePackage.A;
	}

	public PackageFilter(String packageName, Status packageStatus,
			PackageType pkgType, PackagePromotion pkgProm,
			EnterprisePackage entPkg) {
		this.packageName = packageName;
		this.packageStatus = packageStatus;
		this.packageType = pkgType;
		this.packagePromotion = pkgProm;
		this.enterprisePackage = entPkg;
	}

	public String getPackageName() {
		return packageName;
	}

	public Status getPackageStatus() {
		return packageStatus;
	}

	public PackageType getPackageType() {
		return packageType;
	}

	public PackagePromotion getPackagePromotion() {
		return packagePromotion;
	}

	public EnterprisePackage getEnterprisePackage() {
		return enterprisePackage;
	}

	/**
	 * One flag per value of packageStatusList; true means packages in that status are included.
	 */
	public static final class Status {
		private final boolean inedit;
		private final boolean inapproval;
		private final boolean approved;
		private final boolean inexecution;
		private final boolean executed;
		private final boolean committed;
		private final boolean denied;
		private final boolean execfailed;

		public Status(boolean inedit, boolean inapproval, boolean approved,
				boolean inexecution, boolean executed, boolean committed,
				boolean denied, boolean execfailed) {
			this.inedit = inedit;
			this.inapproval = inapproval;
			this.approved = approved;
			this.inexecution = inexecution;
			this.executed = executed;
			this.committed = committed;
			this.denied = denied;
			this.execfailed = execfailed;
		}

		/**
		 * All statuses are selected, which getStatusList reports as null.
		 */
		public Status() {
			this.inedit = true;
			this.inapproval = true;
			this.approved = true;
			this.inexecution = true;
			this.executed = true;
			this.committed = true;
			this.denied = true;
			this.execfailed = true;
		}

		public boolean isInedit() {
			return inedit;
		}

		public boolean isInapproval() {
			return inapproval;
		}

		public boolean isApproved() {
			return approved;
		}

		public boolean isInexecution() {
			return inexecution;
		}

		public boolean isExecuted() {
			return executed;
		}

		public boolean isCommitted() {
			return committed;
		}

		public boolean isDenied() {
			return denied;
		}

		public boolean isExecfailed() {
			return execfailed;
		}
		
		public String[] getStatusList(){
	
			List<String> res=new ArrayList<String>();
			
			if(this.isInedit()){
				res.add(PackageFilter.packageStatusList.INEDIT.toString());
			}
			if(this.isInapproval()){
				res.add(PackageFilter.packageStatusList.INAPPROVAL.toString());
			}
			if(this.isApproved()){
				res.add(PackageFilter.packageStatusList.APPROVED.toString());
			}
			if(this.isInexecution()){
				res.add(PackageFilter.packageStatusList.INEXECUTION.toString());
			}
			if(this.isExecuted()){
				res.add(PackageFilter.packageStatusList.EXECUTED.toString());
			}
			if(this.isCommitted()){
				res.add(PackageFilter.packageStatusList.COMMITTED.toString());
			}
			if(this.isDenied()){
				res.add(PackageFilter.packageStatusList.DENIED.toString());
			}
			if(this.isExecfailed()){
				res.add(PackageFilter.packageStatusList.EXECFAILED.toString());
			}
			
			// Returns null when all eight statuses are selected, meaning no status restriction.
			// For example, only inedit and approved gives {"INEDIT", "APPROVED"}. Selecting none
			// gives an empty array, not null.
			if(res.size()<packageStatusList.values().length){
				return res.toArray(new String[res.size()]);
			}else{
				return null;
			}
		}
	}
}
