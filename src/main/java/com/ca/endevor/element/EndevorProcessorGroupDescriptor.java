package com.ca.endevor.element;

public class EndevorProcessorGroupDescriptor extends EndevorTypeDescriptor
{
	private String processorGroup;

	/**
	 * Constructor for EndevorProcessorGroupDescriptor.
	 * @param environment String
	 * @param stageId String
	 * @param stageName String
	 * @param stageSeqNumber String
	 * @param system String
	 * @param subsystem String
	 * @param type String
	 * @param processorGroup String
	 */
	public EndevorProcessorGroupDescriptor(String environment,String stageId,String  stageName, String stageSeqNumber,String system,String subsystem,String type, String processorGroup) 
	{
		// Sets the location and type first, then the group. The parameter order matches the
		// parent's, with the group last.
		super(environment, stageId, stageName, stageSeqNumber, system, subsystem, type);
		this.processorGroup=processorGroup;
	}

	
	/**
	 * Gets the processor group.
	 *
	 * @return the processorGroup
	 */
	public String getProcessorGroup()
	{
		return processorGroup;
	}

	/**
	 * Sets the processor group.
	 *
	 * @param processorGroup the processorGroup to set
	 */
	public void setProcessorGroup(String processorGroup)
	{
		this.processorGroup = processorGroup;
	}

	/**
	 * Method toString.
	 * @return String
	 */
	@Override
	public String toString()
	{
		
		// Shows none of the fields, processorGroup included, because every parent toString ends at
		// Object's form.
		return super.toString();
	}
}
