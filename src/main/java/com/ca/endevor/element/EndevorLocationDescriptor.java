package com.ca.endevor.element;

/**
 * Location of an element: environment, stage, system and subsystem. All fields are mutable and may
 * be null.
 */
public class EndevorLocationDescriptor implements Comparable<Object>
{
	private String Environment;
	private String StageId;
	private String StageName;
	private String StageSeqNumber;
	/**
	 * A field named System hides java.lang.System by that simple name in this class. Write
	 * java.lang.System in full to reach the platform class here.
	 */
	private String System;
	private String Subsystem;

	/**
	 * Constructor for EndevorLocationDescriptor.
	 * @param environment String
	 * @param stageId String
	 * @param stageName String
	 * @param stageSeqNumber String
	 * @param system String
	 * @param subsystem String
	 */
	public EndevorLocationDescriptor(String environment,String stageId,String  stageName, String stageSeqNumber,String system,String subsystem)
	{
		Environment=environment;
		StageId = stageId;
		StageName=stageName;
		StageSeqNumber=stageSeqNumber;
		System=system;
		Subsystem=subsystem;
	}

	/**
	 * Gets the environment.
	 *
	 * @return the environment
	 */
	public String getEnvironment()
	{
		return Environment;
	}

	/**
	 * Sets the environment.
	 *
	 * @param environment the environment to set
	 */
	public void setEnvironment(String environment)
	{
		Environment = environment;
	}

	/**
	 * Gets the stage id.
	 *
	 * @return the stageId
	 */
	public String getStageId()
	{
		return StageId;
	}

	/**
	 * Sets the stage id.
	 *
	 * @param stageId String
	 */
	public void setStageId(String stageId)
	{
		StageId = stageId;
	}

	/**
	 * Gets the stage name.
	 *
	 * @return the stageName
	 */
	public String getStageName()
	{
		return StageName;
	}

	/**
	 * Sets the stage name.
	 *
	 * @param stageName String
	 */
	public void setStageName(String stageName)
	{
		StageName = stageName;
	}

	/**
	 * Gets the stage seq number.
	 *
	 * @return the stageSeqNumber
	 */
	public String getStageSeqNumber()
	{
		return StageSeqNumber;
	}

	/**
	 * Sets the stage seq number.
	 *
	 * @param stageSeqNumber String
	 */
	public void setStageSeqNumber(String stageSeqNumber)
	{
		StageSeqNumber = stageSeqNumber;
	}

	/**
	 * Gets the system.
	 *
	 * @return the system
	 */
	public String getSystem()
	{
		return System;
	}

	/**
	 * Sets the system.
	 *
	 * @param system the system to set
	 */
	public void setSystem(String system)
	{
		System = system;
	}

	/**
	 * Gets the subsystem.
	 *
	 * @return the subsystem
	 */
	public String getSubsystem()
	{
		return Subsystem;
	}

	/**
	 * Sets the subsystem.
	 *
	 * @param subsystem the subsystem to set
	 */
	public void setSubsystem(String subsystem)
	{
		Subsystem = subsystem;
	}

	/**
	 * Method toString.
	 * @return String
	 */
	@Override
	public String toString()
	{
		
		// Gives Object's class-name-and-hash form, so none of the location fields appear.
		// Subclasses inherit this result.
		return super.toString();
	}
	
    /* (non Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
	public int compareTo(Object o) {
		return 0;
	}
}
