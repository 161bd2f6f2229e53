/*
 * Supplies the element summary table with the UIElementSummary array of an ElementSummaryModel and
 * reloads the table when the model reports a "summary" change. The constructor and dispose
 * register and unregister this provider on the shared model instance. inputChanged moves the
 * listener between input models and stores the table viewer that propertyChange uses.
 * getInitialInput schedules background retrieval jobs, the current project's first, and returns an
 * empty list without waiting for them.
 */
package com.ca.endevor.ui.views.providers;

import com.ca.endevor.jobs.ElementTableRetrieveJob;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementSummaryModel;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.model.UIElementSummary;
import com.ca.endevor.ui.views.ElementSummaryView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Table;

public class ElementSummaryViewContentProvider implements
	IStructuredContentProvider, PropertyChangeListener {
	
    private TableViewer viewer = null;
    private ElementSummaryView elementViewToNotify;
    
	public ElementSummaryViewContentProvider() {
		ElementSummaryModel.INSTANCE.addPropertyChangeListener(this);
	}
	
    public void dispose()
    {
    	ElementSummaryModel.INSTANCE.removePropertyChangeListener(this);
    }
    
    public void propertyChange(PropertyChangeEvent event) 
    {
    	
    	// viewer is assigned only in inputChanged, which must run before the first model event
    	// arrives.
    	Table tbl = viewer.getTable();
    	
    	if(event.getPropertyName().equals("summary"))
    	{
    		ElementSummaryModel model = (ElementSummaryModel) event.getSource();
    		
	    	// The table scrolls to its top before it is given the changed model, so the reloaded
	    	// rows appear from the first one.
	    	tbl.setTopIndex(0);
    		viewer.setInput(model);
    		
    	}
    }
    
    /**
     * Returns the model's own summary array as the rows, with no filtering. An input that is not
     * an ElementSummaryModel, or a null summary, yields an empty array.
     */
    public Object[] getElements(Object inputElement) 
    {
        UIElementSummary[] summary   = null;
        LinkedList<UIElementSummary> list      = null;

        if (inputElement instanceof ElementSummaryModel) 
        {
            summary = ((ElementSummaryModel)inputElement).getSummary();
        }

        if (summary == null) {
            list    = new LinkedList<UIElementSummary>();
            summary = list.toArray(new UIElementSummary[0]);
        }

        return summary;
    }
    
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
        this.viewer = (TableViewer)viewer;

        if (oldInput != null)
        {
        	ElementSummaryModel oldmodel = (ElementSummaryModel) oldInput;
        	oldmodel.removePropertyChangeListener(this);
        }
        
        if (newInput != null)
        {
        	UIElementSummary firstSummary = null;
        	ElementSummaryModel newmodel = (ElementSummaryModel)newInput;
        	newmodel.addPropertyChangeListener(this);
        	// The view redraws its search details from the first summary only when that summary
        	// exists and has a non-null full element name.
        	if(newmodel.getSummary()!=null && newmodel.getSummary().length > 0)
        		firstSummary = newmodel.getSummary()[0];
        	if(elementViewToNotify != null && firstSummary != null && (firstSummary.getFullElmName() != null) ){
        		elementViewToNotify.reDrawSearchDetails(firstSummary);
        	}
        }
        
    }  
    
	public LinkedList<UIElementSummary> getInitialInput() {
		LinkedList<UIElementSummary> empty = new LinkedList<UIElementSummary>();
		Job tableJob = null;
		IProject p;

		/*
		 * Retrieve the tables data for the summary view.
		 */
        String[] list = ProjectList.getInstance().getProjectList(false);
        
        Project current = (Project) CurrentProject.getInstance().getCurrent();
        if(current != null)
        {
        	
        	tableJob = new ElementTableRetrieveJob(current);
        	
        	// Short priority and system scheduling apply only to the current project's job; the
        	// other projects' jobs below keep their defaults.
        	tableJob.setPriority(Job.SHORT);
        	tableJob.setUser(false);
        	tableJob.schedule();
        }
        
        for(int i = 0;i < list.length;i++)
        {
        	p  = ProjectList.getInstance().getProject(list[i]);
        	// The current project was already scheduled above, so it is skipped here to avoid a
        	// second retrieval.
        	if(!p.isCurrent())
        	{
	        	tableJob = new ElementTableRetrieveJob((Project)p);
	        	tableJob.schedule();
        	}
        }
        
		// The jobs fill the data asynchronously, so the caller always receives an empty list.
		return empty;

    }

	/**
	 * Until a view is registered here, inputChanged notifies no view when a new input arrives.
	 */
	public void notifyOnContentChange(ElementSummaryView elementSummaryView) {
		this.elementViewToNotify  = elementSummaryView;
	}
	
	
}
