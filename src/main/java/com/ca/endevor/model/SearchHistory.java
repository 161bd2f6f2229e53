/*
 * Keeps an in-memory history of searched projects, each stamped with the time its entry was made.
 * addProject drops any existing entry equal to the new one and appends the new one, so a repeated
 * search appears once with the newest time. Two entries are equal when the connection name,
 * system, subsystem, environment, stage and type match and the element matches ignoring case.
 * getSearchHistory sorts the shared list in place, newest first, and returns that same list.
 */
package com.ca.endevor.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SearchHistory implements Comparable<SearchHistory> {
	
	/**
	 * Static and package-visible, so every caller shares one unsynchronized list.
	 */
	static final List<SearchHistory> history = new ArrayList<SearchHistory>();
	private Project project;
	private Date date;
	
	private SearchHistory(Project project) {
		super();
		this.project = project;
		date = new Date();

	}
	

	public static void addProject(Project  project){
		SearchHistory element = new SearchHistory(project);
		// contains and remove use equals below; for example, element "PGM1" matches an entry for
		// "pgm1".
		if(history.contains(element))
			history.remove(element);
		
		history.add(element);
	}
	
	public static List<SearchHistory> getSearchHistory(){
		// Reversing the date order puts the most recent search first.
		Collections.sort(history, Collections.reverseOrder());
		return history;
	}
	
	public String getSearchDescription(){
		return "description";
	}

	/**
	 * @return the project
	 */
	public Project getProject() {
		return project;
	}

	/**
	 * @return the date
	 */
	public Date getDate() {
		return date;
	}
	
	public String toString(){
		String result = project.connectionName + "," + project.getSystem() + ", " + project.getSubsystem() + ", " +
				project.getEnvironment() + ", " + project.getStage() + ", " + project.getType() + ", " + project.getElement();
		
		return result;
	}


	@Override
	public int compareTo(SearchHistory o) {
		// Orders by creation time only; entries created in the same millisecond compare as 0.
		return this.date.compareTo(o.date);
	}
	
	
	public boolean equals(Object obj){

		if(obj instanceof SearchHistory){
			Project otherProject = ((SearchHistory)obj).getProject();
			if(this.project.connectionName.equals(otherProject.connectionName) && this.project.getSystem().equals(otherProject.getSystem()) &&
					this.project.getSubsystem().equals(otherProject.getSubsystem()) && this.project.getEnvironment().equals(otherProject.getEnvironment()) &&
					this.project.getStage().equals(otherProject.getStage()) && this.project.getType().equals(otherProject.getType()) &&
					this.project.getElement().equalsIgnoreCase(otherProject.getElement())){
				return true;
			}
			else
				return false;	
		}
		else
			return false;
		
	}

	
}
