package com.ca.endevor.element;

public class EndevorTypeDescriptor extends EndevorLocationDescriptor
{
	private String type;

	/**
	 * Constructor for EndevorTypeDescriptor.
	 * @param environment String
	 * @param stageId String
	 * @param stageName String
	 * @param stageSeqNumber String
	 * @param system String
	 * @param subsystem String
	 * @param type String
	 */
	public EndevorTypeDescriptor(String environment,String stageId,String  stageName, String stageSeqNumber,String system,String subsystem,String type) 
	{
		super(environment, stageId, stageName, stageSeqNumber, system, subsystem);
		// Adds the element type to the inherited location fields.
		this.type=type;
	}

	
	/**
	 * Gets the type.
	 *
	 * @return the type
	 */
	public String getType()
	{
		return type;
	}

	/**
	 * Sets the type.
	 *
	 * @param type the type to set
	 */
	public void setType(String type)
	{
		this.type = type;
	}
	
	/**
	 * Method getTypeSCL.
	 * @return String
	 */
	public String getTypeSCL() {
		// Returns null for every instance, and the processor group subclass does not override it.
		return null;
	}
	
	/**
	 * Method toString.
	 * @return String
	 */
	@Override
	public String toString()
	{
		
		return super.toString();
	}
}
