package com.ca.endevor.model;

/**
 * State of one repository as seen by ActionThrottle: the condition of its request gate and the
 * reason given when requests are refused. ActionThrottle also locks on the packet itself.
 */
public class RepositoryPacket {

	/**
	 * Volatile because waiting callers poll it while another thread changes it.
	 */
	private volatile int condition = ActionThrottle.FIRSTTIME;
	private volatile String reason = null;

	public int getCondition() {
		return condition;
	}

	public void setCondition(int condition) {
		this.condition = condition;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
