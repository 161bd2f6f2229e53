/*
 * Shared base holding a name and a numeric id, with constructors for either, both or neither.
 */
package com.ca.endevor.model;

public class Base {
	protected static final String copyRight = "Copyright \u00A9 2018 Example Software, Inc.";
	protected String name;
	protected  int id;
	
	public Base(){
		
	}
	
	public Base(String name){
		this.name = name;
	}
	
	public Base(int id){
		this.id = id;
	}
	
	public Base(String name, int id){
		this.name = name;
		this.id = id;
	}

	/**
	 * Same as Base(String, int) with the arguments reversed.
	 */
	public Base(int id, String name){
		this.name = name;
		this.id = id;
	}
}
