/*
 * Builds the property page that edits the current project's name, description, CCID, element and
 * type filters, and project-location flag. It also shows the repository path, system, subsystem,
 * environment and stage as disabled fields. createContents captures the current project and fills
 * each field from it, while initialize finds the ProjectNode behind the page's element. Modify
 * listeners on the editable fields rerun validateFields, which sets the page's valid flag from
 * TextUtils checks. performApply writes the fields back to the project and node; performOk
 * applies, stops if the page is invalid, then refreshes the tree entry by the node's name.
 */
package com.ca.endevor.model;

import com.ca.endevor.core.utils.TextUtils;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

import java.beans.PropertyChangeSupport;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * The Project properties page shows 
 * name, description, CCID and filter patterns.
 */
public class ProjectNodePropertyPage extends AbstractPropertyPage {
	
	private Composite   m_top   = null; 
	private ProjectNode projectNode;
	private Project     project = null;
	private Text        descriptionField = null;
	private Text		ccidText         = null;
	private Text        systemText       = null;
	private Text        subSystemText    = null;
	private Text        elementText      = null;
	private Text        TypeText         = null;
	
	PropertyChangeSupport pcs = new PropertyChangeSupport( this );
	private Button btnProjctLocElem;
	private Text projectField = null;
	
	@Override
	protected Control createContents(Composite parent) {
		m_top = createComposite( parent, 2 );
		initialize();
		
		// Upper-cases the text carried by each event it handles. It is attached only to the type
		// field, and performApply upper-cases the type again when saving.
		Listener l = new Listener () {
			public void handleEvent( Event e ) {
				e.text=e.text.toUpperCase();
			}
		};  

		// The page edits the current project, not the selected element. Fields exist only when a
		// current project is set; without one, defaults, apply and OK do nothing.
		this.project = (Project) com.ca.endevor.model.CurrentProject.getInstance().getCurrent();
		if (project != null) {			
			createLabel( m_top, UIPlugin.bind("ProjectPage.repository"), 1 );
			Text idField = createTextField( m_top, false, project.getPath() );
			idField.setEnabled( false );
			
			createLabel( m_top, UIPlugin.bind("ProjectPage.name"), 1 );
			projectField = createTextField(  m_top, true, project.getName() );
			projectField.addModifyListener( new ModifyListener()  {
				public void modifyText(ModifyEvent e) {
					validateFields();
				}
			});

			createLabel( m_top, UIPlugin.bind("ProjectPage.description"), 1 );
			descriptionField = createTextField( m_top, true, project.getDescription() );
			descriptionField.setTextLimit( Constants.MAX_COMMENT_LEN );
			descriptionField.addModifyListener( new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					validateFields();
				}
			});
			
			createLabel( m_top, "CCID", 1 );
			ccidText = createTextField( m_top, true, project.getCCID() );
			ccidText.setTextLimit( Constants.MAX_CCID_LEN );
			ccidText.addModifyListener( new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					validateFields();
				}
			});
			
			createLabel( m_top, UIPlugin.bind("ProjectPage.syspattern"), 1 );
			systemText = createTextField( m_top, true, project.getSystem()  );
			systemText.setTextLimit( Constants.MAX_SYS_LEN );
			// System and subsystem cannot be edited here, yet performApply still writes their text
			// back to the project.
			systemText.setEditable(false);
			systemText.setEnabled(false);
			
			createLabel( m_top, UIPlugin.bind("ProjectPage.subpattern"), 1 );
			subSystemText = createTextField( m_top, true, project.getSubsystem() );
			subSystemText.setTextLimit( Constants.MAX_SUB_LEN );
			subSystemText.setEditable(false);
			subSystemText.setEnabled(false);

			createLabel( m_top, UIPlugin.bind("ProjectPage.elepattern"), 1 );
			elementText = createTextField( m_top, true, project.getElement() );
			elementText.setTextLimit( Constants.MAX_ELM_LEN );
			elementText.addModifyListener( new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					validateFields();
				}
			});
			
			createLabel( m_top, UIPlugin.bind("ProjectPage.typpattern"), 1 );
			TypeText = createTextField(  m_top, true, project.getType() );
			TypeText.addListener( 25, l );

			TypeText.setTextLimit( Constants.MAX_TYPE_LEN );
			TypeText.addModifyListener( new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					validateFields();
				}
			});
			
			createLabel( m_top, UIPlugin.bind("ProjectPage.envpattern"), 1 );
			Text environmentText = createTextField( m_top, false, project.getEnvironment() );
			environmentText.setEnabled(false);
			
			createLabel( m_top, UIPlugin.bind("ProjectPage.stgpattern"), 1 );
			Text stageText = createTextField( m_top, false, project.getStage() );
			stageText.setEnabled(false);
			
			btnProjctLocElem = new Button(m_top, SWT.CHECK);
			btnProjctLocElem.setSelection(new Boolean(project.getProjctLocnFilter()));
			btnProjctLocElem.setText(UIPlugin.bind("ProjectPage.filterByProjectLocation"));
			
		}
		return m_top;
	}
		
	private void initialize() {
		// Takes the node directly or through IAdaptable.getAdapter; if neither yields a
		// ProjectNode, projectNode stays null.
		IAdaptable element = getElement();
		if (element instanceof ProjectNode) { 
			projectNode = (ProjectNode) element;
		} else {
			Object adapter = element.getAdapter(ProjectNode.class); 
			if (adapter instanceof ProjectNode) { 
				projectNode = (ProjectNode) adapter;
			} 
		} 
	}

	
	/**
	 * Restores default values
	 */
	@Override
	protected void performDefaults() {
		// Restores the project's currently stored values, not fixed defaults. Each setText also
		// fires the modify listeners and so revalidates.
		if ( project == null )
			return ;
		projectField.setText( project.getName() );
		descriptionField.setText( project.getDescription() );
		ccidText.setText( project.getCCID() );
		systemText.setText( project.getSystem() );
		subSystemText.setText( project.getSubsystem() );
		elementText.setText( project.getElement() );
		TypeText.setText( project.getType() );
		btnProjctLocElem.setSelection(new Boolean(project.getProjctLocnFilter()));
		super.performDefaults();
	}
	/**
	 * Handle the apply button
	 */
	protected void performApply() {
		
		if ( project == null )
			return ;

		// Validation runs first so that an empty type or element field gets its "*" hint message,
		// which the code below saves as the value.
		validateFields();
		if ( isValid() == false )
			return ;

		// showWhile runs the runnable on the calling thread before returning, so the saved values
		// are in place when performApply ends.
		BusyIndicator.showWhile( m_top.getDisplay(), new Runnable() {
			@Override
			public void run() { 						
				
				// The workspace project is renamed first, looked up by the old name, then the tree
				// node, which takes the project's name whether or not the rename succeeded.
				ProjectList.getInstance().updateProjectName(project, projectField.getText().trim());

				projectNode.setNodeName(project.getName());
				project.setDescription(descriptionField.getText());
				project.setCCID( ccidText.getText() );
				project.setSystem(systemText.getText());
				project.setSubsystem(subSystemText.getText());
				project.setProjctLocnFilter(new Boolean(btnProjctLocElem.getSelection()).toString());
				// An empty field saves its hint message instead of its text; clearing the element
				// field, for example, stores "*".
				if(elementText.getText().isEmpty()){
					project.setElement(elementText.getMessage());
				}else{
					project.setElement(elementText.getText());
				}

				if(TypeText.getText().isEmpty()){
					project.setType(TypeText.getMessage());
				}else{
					project.setType(TypeText.getText().toUpperCase());
				}
				updatePropertySheet();										
			}
		});

	}

	/* Test for empty fields */
	private void validateFields() {
		boolean valid = true;
		// The "*" message is a hint shown in the empty field; performApply reads it back as the
		// value to save.
		if(this.TypeText.getText().isEmpty()){
		 	this.TypeText.setMessage("*"); //$NON-NLS-1$
		}
		if(this.elementText.getText().isEmpty()){
		 	this.elementText.setMessage("*"); //$NON-NLS-1$
		}

		IPreferenceStore aStore = UIPlugin.getDefault().getPreferenceStore();
		boolean isCCIDRequired = aStore.getBoolean("pref_require_ccid"); //$NON-NLS-1$
		boolean isDescRequired = aStore.getBoolean("pref_always_show_ci_desc_label"); //$NON-NLS-1$


		// Each TextUtils check returns an empty string when the text passes, and any other result
		// marks the page invalid. The name check also receives the project's current name. The
		// CCID and description checks learn from the preference store whether a value is required.
		if( !TextUtils.validateProjectName( projectField.getText(), project.getName(), true ).isEmpty()) { 
			valid = false; 
		} 
		if(!TextUtils.validateCCID(this.ccidText.getText(), isCCIDRequired, true).isEmpty()) { 
			valid = false;
		} 
		if(!TextUtils.validateComment(this.descriptionField.getText(), isDescRequired, true).isEmpty()) { 
			valid = false;
		} 
		setValid(valid);
	}

	/**
	 * With no current project nothing is saved, and returning true lets the dialog close.
	 */
	public boolean performOk() {
		if ( project == null )
			return true;

		performApply();
		
		// performApply's validation decides this; false keeps the dialog open and nothing has been
		// saved.
		if ( isValid() == false )
			return false;

		BusyIndicator.showWhile( m_top.getDisplay(), new Runnable() {
			@Override
			public void run() { 	
				// Apply set the node name from the project's name, so the refresh targets the
				// renamed entry, or the old name when the rename failed.
				String name = projectNode.getNodeName();
				ProjectTreeViewContentProvider.refresh(name, true);					
			}
		});
		
		return true;
	}
	
}
