/*
 * Represents one project in the tree and publishes eleven properties, all in the "Info" category,
 * for the Eclipse property sheet. The constructor registers one PropertyDescriptor for each P_ID_
 * key, with its label looked up through UIPlugin.bind. getPropertyValue answers each key from the
 * project that CurrentProject reports as current. The node's own name plays no part in these
 * values, so every ProjectNode shows the same current project's data.
 */
package com.ca.endevor.model;

import com.ca.endevor.ui.UIPlugin;

import java.util.Vector;

import org.eclipse.ui.views.properties.PropertyDescriptor;

public class ProjectNode extends EndevorNode implements IProjectNode {

	public static final String P_ID_CCID = "project.ccid"; //$NON-NLS-1$
	public static final String P_ID_CONNECTION = "project.connection"; //$NON-NLS-1$
	public static final String P_ID_COMMENT = "project.comment"; //$NON-NLS-1$
	public static final String P_ID_ELEMENT = "project.element"; //$NON-NLS-1$
	public static final String P_ID_ENVIRONMENT = "project.environment"; //$NON-NLS-1$
	public static final String P_ID_NOSEARCH = "project.nosearch"; //$NON-NLS-1$
	public static final String P_ID_PATH = "project.path"; //$NON-NLS-1$
	public static final String P_ID_STAGE = "project.stage"; //$NON-NLS-1$
	public static final String P_ID_SUBSYSTEM = "project.subsystem"; //$NON-NLS-1$
	public static final String P_ID_SYSTEM = "project.system"; //$NON-NLS-1$
	public static final String P_ID_TYPE = "project.type"; //$NON-NLS-1$
	
	/**
	 * This calls an overridable method, so an override in a subclass runs before that subclass's
	 * own field initializers.
	 */
	public ProjectNode(){
		initializeProperties();
	}
	
	/**
	 * Appends to the inherited m_descriptors, which must be a Vector when this runs or the cast
	 * throws ClassCastException. A plain PropertyDescriptor has no cell editor, so the property
	 * sheet shows these values but cannot edit them.
	 */
	protected void initializeProperties(){

		PropertyDescriptor ccid = new PropertyDescriptor(P_ID_CCID  , UIPlugin.bind( "CAProjectPropertyPage.ccid" ) );
		ccid.setCategory("Info"); //$NON-NLS-1$
		((Vector) m_descriptors).add( ccid ); 
		
		PropertyDescriptor connection = new PropertyDescriptor( P_ID_CONNECTION , UIPlugin.bind( "CAProjectPropertyPage.connection" ) );
		connection.setCategory("Info"); //$NON-NLS-1$
		((Vector) m_descriptors).add( connection ); 
		
		PropertyDescriptor comment = new PropertyDescriptor(P_ID_COMMENT  , UIPlugin.bind( "ProjectPage.description" ) );
		comment.setCategory("Info"); //$NON-NLS-1$
		((Vector) m_descriptors).add( comment ); 

		PropertyDescriptor element = new PropertyDescriptor( P_ID_ELEMENT , UIPlugin.bind( "CAProjectPropertyPage.element" ) );
		element.setCategory("Info"); //$NON-NLS-1$
		((Vector) m_descriptors).add( element ); 
		
		PropertyDescriptor environment = new PropertyDescriptor( P_ID_ENVIRONMENT , UIPlugin.bind( "CAProjectPropertyPage.environment" ) );
		environment.setCategory("Info"); //$NON-NLS-1$
		((Vector) m_descriptors).add( environment );
		
		PropertyDescriptor nosearch = new PropertyDescriptor(P_ID_NOSEARCH  , UIPlugin.bind( "CAProjectPropertyPage.nosearch" ) );
		nosearch.setCategory("Info"); //$NON-NLS-1$
		((Vector) m_descriptors).add( nosearch );
		
		PropertyDescriptor path = new PropertyDescriptor( P_ID_PATH , UIPlugin.bind( "CAProjectPropertyPage.path" ) );
		path.setCategory("Info"); //$NON-NLS-1$
		((Vector) m_descriptors).add( path ); 
		
		PropertyDescriptor stage = new PropertyDescriptor( P_ID_STAGE , UIPlugin.bind( "CAProjectPropertyPage.stage" ) );
		stage.setCategory("Info"); //$NON-NLS-1$
		((Vector) m_descriptors).add( stage  ); 
		
		PropertyDescriptor subsystem = new PropertyDescriptor( P_ID_SUBSYSTEM , UIPlugin.bind( "CAProjectPropertyPage.subsystem" ) );
		subsystem.setCategory("Info"); //$NON-NLS-1$
		((Vector) m_descriptors).add( subsystem ); 
		
		PropertyDescriptor system = new PropertyDescriptor( P_ID_SYSTEM , UIPlugin.bind( "CAProjectPropertyPage.system" ) );
		system.setCategory("Info"); //$NON-NLS-1$
		((Vector) m_descriptors).add( system ); 
		
		PropertyDescriptor type = new PropertyDescriptor( P_ID_TYPE , UIPlugin.bind( "CAProjectPropertyPage.type" ) );
		type.setCategory("Info"); //$NON-NLS-1$
		((Vector) m_descriptors).add( type );
	}

	@Override
	public Object getPropertyValue( Object id ) {
		// Expects the current project to be a Project instance; the values come from that project,
		// not from one tied to this node.
		Project project = (Project) com.ca.endevor.model.CurrentProject.getInstance().getCurrent();

		if( id.equals( P_ID_CCID ) )
			return project.getCCID();

		else if( id.equals( P_ID_CONNECTION ) ) {
			return project.getConnection();
			
		} else if( id.equals( P_ID_COMMENT ) ) {
			return project.getDescription();

		} else if( id.equals( P_ID_ELEMENT) ) {
			return project.getElement();

		} else if ( id.equals( P_ID_ENVIRONMENT ) ) {
			return project.getEnvironment();

		} else if (  id.equals( P_ID_NOSEARCH ) ) {
			// The no-search property reports the project-location filter flag as the string "true"
			// or "false".
			return project.getProjctLocnFilter();

		} else if(  id.equals( P_ID_PATH ) ) {
			return project.getPath();

		} else if( id.equals( P_ID_STAGE ) ) {
			return project.getStage();

		} else if( id.equals( P_ID_SUBSYSTEM ) ) {
			return project.getSubsystem();

		} else if( id.equals( P_ID_SYSTEM ) ) {
			return project.getSystem();

		} else if( id.equals( P_ID_TYPE ) ) {
			return project.getType();
		} 
				
		// Any id other than the eleven keys yields null.
		return null;
	}
	
}
