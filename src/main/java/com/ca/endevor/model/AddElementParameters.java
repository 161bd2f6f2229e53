/*
 * Holds the options and target location for adding one element, built either from explicit names
 * or from an ElementDescriptor and then adjusted through setters. getNewElement turns the stored
 * location into an ElementViewElement, falling back to the project's values for any location part
 * left null or empty, while isFromDSN and isFromUSS report which source was supplied. Apart from
 * the location, each option starts from its field default, so callers only set what they change.
 */
package com.ca.endevor.model;

import com.ca.endevor.element.ElementDescriptor;

public class AddElementParameters {
	
	//Add Style for element
	public static final int DEFAULT = 0;
	public static final int CREATE = 1;
	public static final int BEFORE_GENERATE = 2;
	public static final int BEFORE_MOVE = 3;
	/**
	 * Holds one of the four style codes above; constructors that take no style use DEFAULT, and
	 * setAddStyle stores any int as given.
	 */
	private int addStyle = DEFAULT;
	private boolean addToEndevor = true;
	private boolean openForEdit = true; 	//Default True: open for Edit
	/**
	 * Boolean flag kept apart from the String overrideCCID below, even though both are set through
	 * methods named setOverrideCCID, chosen by argument type.
	 */
	private boolean isOverrideCCID = false;	//Default False
	private boolean isOverrideSignout = false;	//Default False
	private boolean isGenerateAfterAdd = true;	//Default True: Generate
	private int truncateLines = 0;	//Default 0
	private boolean unsourced = false;	//Default False
	private String elementName;
	private String system;
	private String subsystem;
	private String type;
	
	private String environment;
	private String stage;
	
	private String processGroupId;	
	
	private String overrideCCID;
	private String overrideComment;
	private String filePath;
	
	/**
	 * Source of the element content; isFromDSN and isFromUSS test only fromDSN and fromUSSPath, so
	 * setting fromMember or fromUSSFile alone makes neither return true.
	 */
	private String fromDSN;
	private String fromMember;
	private String fromUSSPath;
	private String fromUSSFile;
	
	/**
	 * Starts at 0 until setPromptStatus is called.
	 */
	private int promptStatus;
	
	/**
	 * Leaves every location field null, so getNewElement takes system, subsystem, environment and
	 * stage from the project; the override CCID, comment and file path start as empty strings
	 * rather than null.
	 */
	public AddElementParameters(){
		this.overrideCCID = "";
		this.overrideComment = "";
		this.filePath = "";
	}
	
	/**
	 * Constructor the others delegate to; the override strings and file path are set to empty
	 * strings, and every option not passed in keeps its field default.
	 */
	public AddElementParameters(String elementName, String system, String subsystem, String type,
			String environment, String stage, String processGroupId, 
			boolean openForEdit, int addStyle){
		this.elementName = elementName;
		this.system = system;
		this.subsystem = subsystem;
		this.type = type;
		this.environment = environment;
		this.stage = stage;
		this.processGroupId = processGroupId;
		this.openForEdit = openForEdit;
		this.addStyle = addStyle;
		
		this.overrideCCID = "";
		this.overrideComment = "";
		this.filePath = "";
	}

	/**
	 * Same as the full constructor with addStyle set to DEFAULT.
	 */
	public AddElementParameters(String elementName, String system, String subsystem, String type,
			String environment, String stage, String processGroupId, 
			boolean openForEdit){	
		this(elementName, system, subsystem, type, environment, stage, 
				processGroupId, openForEdit, DEFAULT);		
	}
	
	/**
	 * Copies the descriptor's element, system, subsystem, type, environment, stage and processing
	 * group, and passes openForEdit as false whatever the field default.
	 */
	public AddElementParameters(ElementDescriptor elmDesc, int addStyle){
		this(elmDesc.getEle(), elmDesc.getSys(), elmDesc.getSub(), elmDesc.getTyp(), 
				elmDesc.getEnv(), elmDesc.getStg(), elmDesc.getPgroup(), false, addStyle);	
	}
	
	/**
	 * For each of system, subsystem, environment and stage, a null or empty own value falls back
	 * to the project's value: with system "" and a project system of SYS1 the result gets SYS1.
	 * Type and processing group are copied as they are, even when null, and both version fields
	 * start empty.
	 */
	public ElementViewElement getNewElement(Project prj){
		ElementViewElement result = new ElementViewElement();
		result.setFull_element_name(elementName);
		if (system != null && !system.isEmpty()){
			result.setSys_name(system);
		}
		else{
			result.setSys_name(prj.getSystem());
		}
		if (subsystem != null && !subsystem.isEmpty()){
			result.setSbs_name(subsystem);
		}
		else{
			result.setSbs_name(prj.getSubsystem());
		}
		if (environment != null && !environment.isEmpty()){
			result.setEnv_name(environment);
		}
		else{
			result.setEnv_name(prj.getEnvironment());
		}
		if (stage != null && !stage.isEmpty()){
			// The stage value serves as both stage id and stage name.
			result.setStg_id(stage);
			result.setStg_name(stage);
		}
		else{
			result.setStg_id(prj.getStage());
			result.setStg_name(prj.getStage());
		}
		result.setType_name(type);
		result.setProc_grp_name(processGroupId);
		result.setBase_vvll("");
		result.setElm_vvll("");
		return result;
	}
	
	/**
	 * True only for a non-null, non-empty fromDSN; the member is not checked.
	 */
	public boolean isFromDSN(){
		if (getFromDSN() == null || getFromDSN().isEmpty()){
			return false;
		}
		return true;
	}
	
	/**
	 * True only for a non-null, non-empty fromUSSPath; fromUSSFile is not checked.
	 */
	public boolean isFromUSS(){
		if (getFromUSSPath() == null || getFromUSSPath().isEmpty()){
			return false;
		}
		return true;
	}
	
	public int getAddStyle() {
		return addStyle;
	}


	public void setAddStyle(int addStyle) {
		this.addStyle = addStyle;
	}


	public boolean isAddToEndevor() {
		return addToEndevor;
	}


	public void setAddToEndevor(boolean addToEndevor) {
		this.addToEndevor = addToEndevor;
	}


	public boolean isOpenForEdit() {
		return openForEdit;
	}


	public void setOpenForEdit(boolean openForEdit) {
		this.openForEdit = openForEdit;
	}


	public boolean isOverrideCCID() {
		return isOverrideCCID;
	}


	public void setOverrideCCID(boolean isOverrideCCID) {
		this.isOverrideCCID = isOverrideCCID;
	}


	public boolean isOverrideSignout() {
		return isOverrideSignout;
	}


	public void setOverrideSignout(boolean isOverrideSignout) {
		this.isOverrideSignout = isOverrideSignout;
	}


	public boolean isGenerateAfterAdd() {
		return isGenerateAfterAdd;
	}


	public void setGenerateAfterAdd(boolean isGenerateAfterAdd) {
		this.isGenerateAfterAdd = isGenerateAfterAdd;
	}


	public int getTruncateLines() {
		return truncateLines;
	}


	public void setTruncateLines(int truncateLines) {
		this.truncateLines = truncateLines;
	}


	public boolean isUnsourced() {
		return unsourced;
	}


	public void setUnsourced(boolean unsourced) {
		this.unsourced = unsourced;
	}


	public String getElementName() {
		return elementName;
	}


	public void setElementName(String elementName) {
		this.elementName = elementName;
	}


	public String getSystem() {
		return system;
	}


	public void setSystem(String system) {
		this.system = system;
	}


	public String getSubsystem() {
		return subsystem;
	}


	public void setSubsystem(String subsystem) {
		this.subsystem = subsystem;
	}


	public String getType() {
		return type;
	}


	public void setType(String type) {
		this.type = type;
	}


	public String getEnvironment() {
		return environment;
	}


	public void setEnvironment(String environment) {
		this.environment = environment;
	}


	public String getStage() {
		return stage;
	}


	public void setStage(String stage) {
		this.stage = stage;
	}


	public String getProcessGroupId() {
		return processGroupId;
	}


	public void setProcessGroupId(String processGroupId) {
		this.processGroupId = processGroupId;
	}


	public String getOverrideCCID() {
		return overrideCCID;
	}


	/**
	 * Sets the CCID text; the boolean setOverrideCCID overload sets the separate flag.
	 */
	public void setOverrideCCID(String overrideCCID) {
		this.overrideCCID = overrideCCID;
	}


	public String getOverrideComment() {
		return overrideComment;
	}


	public void setOverrideComment(String overrideComment) {
		this.overrideComment = overrideComment;
	}


	public String getFilePath() {
		return filePath;
	}


	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}


	public String getFromDSN() {
		return fromDSN;
	}


	public void setFromDSN(String fromDSN) {
		this.fromDSN = fromDSN;
	}


	public String getFromMember() {
		return fromMember;
	}


	public void setFromMember(String fromMember) {
		this.fromMember = fromMember;
	}


	public String getFromUSSPath() {
		return fromUSSPath;
	}


	public void setFromUSSPath(String fromUSSPath) {
		this.fromUSSPath = fromUSSPath;
	}


	public String getFromUSSFile() {
		return fromUSSFile;
	}


	public void setFromUSSFile(String fromUSSFile) {
		this.fromUSSFile = fromUSSFile;
	}
	
	public void setPromptStatus(int status){
		this.promptStatus = status;
	}
	
	public int getPromptStatus(){
		return this.promptStatus;
	}
	
}
