/*
 * Models one input or output component row, with dataset fields from the constructor and element
 * location, version and timestamp fields from setters. getElementDescriptor turns a component that
 * names an element into an ElementDescriptor, taking the CCID and description from the project.
 * equalsComponent matches two components either by element location, version and timestamp or, for
 * components without an element, by dataset name and member, using the private getLocation string
 * for the location part.
 */
package com.ca.endevor.model;

import com.ca.endevor.element.ElementDescriptor;

/**
 * This class stores all the attributes of a Component in  ACMLIST
 */
public class Component {

	/**
	 * Values stored in component_type.
	 */
	public static Integer INPUT_COMPONENT = 1;
	public static Integer OUTPUT_COMPONENT = 2;
	
	/*ACMLIST Section*/
	private Integer component_type;	//1 input, 2 output
	private String step;		//CA_STEP
	private String dd;          //CA_DDNAME
	private String vol;         //CA_VOLUME
	private String dsn;         //CA_DSNAME
	private String changelevel; //CA_LEVEL
	/*ELMLIST Section*/
	private String member;      //CA_MEMBER
	private String vvll;        //CA_VVLL
	private String date;        //CA_DATE
	private String time;        //CA_TIME
	private String system;      //CA_SYSTEM
	private String subsystem;   //CA_SUBSYSTEM
	private String element;     //CA_ELEMENT
	private String type;        //CA_TYPE
	/* Location Section - FROM */
	private String stg;         //CA_STAGE
	private String ste;         //ACM_STAGE
	private String env;         //ACM_ENV
	private String ld;
	
	/**
	 * Only step, DD name, volume and dataset are set here; every other field, component_type
	 * included, stays null until its setter runs.
	 */
	public Component(String step, String dd, String vol, String dsn) {
		this.step = step;
		this.dd = dd;
		this.vol = vol;
		this.dsn = dsn;
	}
	
	/**
	 * Returns a new Element Descriptor for the Component
	 * @param prj
	 * @return com.ca.endevor.element.ElementDescriptor
	 */
	public ElementDescriptor getElementDescriptor(IProject prj){
		// A component with no element name yields no descriptor, so callers get null.
		if(this.getElement() == null) {
			return null;
		}
		
		ElementDescriptor desc = new ElementDescriptor();
		desc.setCcid(prj.getCCID());
		desc.setComm(prj.getDescription());
		desc.setEle(this.getElement());
		desc.setTyp(this.getType());
		desc.setEnv(this.getEnv());
		desc.setStg(this.getStg());
		desc.setSub(this.getSubsystem());
		desc.setSys(this.getSystem());
		desc.setTyp(this.getType());
		// vvll is split into two-character version and level, so "0102" gives version "01" and
		// level "02"; a non-empty vvll shorter than four characters makes substring throw
		// StringIndexOutOfBoundsException.
		if(this.getVvll() != null && !this.getVvll().isEmpty()) {
			desc.setVer(this.getVvll().substring(0, 2));
			desc.setLev(this.getVvll().substring(2, 4));
		} else {
			desc.setVer("");
			desc.setLev("");
		}
		// Signout and override flags are fixed values here, not taken from the project or the
		// component.
		desc.setNoSignout("Y");
		desc.setOverride("N");
		return desc;
	}
	
	public Integer getComponent_type() {
		return component_type;
	}
	public void setComponent_type(Integer component_type) {
		this.component_type = component_type;
	}
	public String getStep() {
		return step;
	}
	public void setStep(String step) {
		this.step = step;
	}
	public String getDd() {
		return dd;
	}
	public void setDd(String dd) {
		this.dd = dd;
	}
	public String getVol() {
		return vol;
	}
	public void setVol(String vol) {
		this.vol = vol;
	}
	public String getDsn() {
		return dsn;
	}
	public void setDsn(String dsn) {
		this.dsn = dsn;
	}
	public String getChangelevel() {
		return changelevel;
	}
	public void setChangelevel(String changelevel) {
		this.changelevel = changelevel;
	}
	public String getMember() {
		return member;
	}
	public void setMember(String member) {
		this.member = member;
	}
	public String getVvll() {
		return vvll;
	}
	public void setVvll(String vvll) {
		this.vvll = vvll;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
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
	public String getElement() {
		return element;
	}
	public void setElement(String element) {
		this.element = element;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getStg() {
		return stg;
	}
	public void setStg(String stg) {
		this.stg = stg;
	}
	public String getSte() {
		return ste;
	}
	public void setSte(String ste) {
		this.ste = ste;
	}
	public String getEnv() {
		return env;
	}
	public void setEnv(String env) {
		this.env = env;
	}
	public String getLd() {
		return ld;
	}
	public void setLd(String ld) {
		this.ld = ld;
	}
	@Override
	public String toString() {
		return "Component [component_type=" + component_type + ", step=" + step + ", dd=" + dd + ", vol=" + vol
				+ ", dsn=" + dsn + ", changelevel=" + changelevel + ", member=" + member + ", vvll=" + vvll + ", date="
				+ date + ", time=" + time + ", system=" + system + ", subsystem=" + subsystem + ", element=" + element
				+ ", type=" + type + ", stg=" + stg + ", ste=" + ste + ", env=" + env + ", ld=" + ld + "]";
	}
	
	/**
	 * Return a String representation of the Location
	 * @return String
	 */
	private String getLocation() {
		// Nulls print as the text null, so two components missing the same parts still give equal
		// strings, for example "DEV SYS1 null 1 COBOL".
		return env + " " + system + " " + subsystem + " " + stg + " " + type;
	}
	
	
	/**
	 * Returns true if the current Component is equal to the one passed in
	 * @param inComponent
	 * @return boolean
	 */
	public boolean equalsComponent(Component inComponent) {
		if(inComponent == null) return false;
		
		// With an element, location and vvll compare ignoring case while element name, date and
		// time must match exactly; vvll, date and time must be non-null on this component or the
		// call throws NullPointerException.
		if(element != null) {
			if(this.getLocation().equalsIgnoreCase(inComponent.getLocation()) &&
					vvll.equalsIgnoreCase(inComponent.getVvll()) &&
					(element.equals(inComponent.getElement())) && 
					getDate().equals(inComponent.getDate()) && 
					getTime().equals(inComponent.getTime())) {
				return true;
			}
		} else {
			// Without an element, a match needs this component's dsn and member to be non-null and
			// exactly equal to the other's; the other component's element is not looked at.
			if((dsn != null && dsn.equals(inComponent.getDsn())) &&
				(member != null && member.equals(inComponent.getMember()))) {
				return true;
			}
		}
		return false;
	}
}
