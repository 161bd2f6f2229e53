package com.ca.endevor.model;

import com.ca.endevor.ui.UIPlugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.dialogs.PropertyPage;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.views.properties.PropertySheet;
import org.eclipse.ui.views.properties.PropertySheetPage;

/**
 * This class defines methods to handle some of the common UI elements.
 */
public class AbstractPropertyPage extends PropertyPage {

	// ---------------------------------------------------------------
	// Helper Method(s)
	// ---------------------------------------------------------------
	@Override
	protected Control createContents(Composite parent) {

		// Subclasses override this to build their page. This base version creates no controls.
		return null;

	} // end createContents

    
	/**
	 * Creates a composite control / template to hold child
	 * UI elements
	 * 
	 * @param parent
	 * @param iNumColumns
	 * @return
	 */
	protected Composite createComposite(Composite parent, int iNumColumns) {
		// Grid with iNumColumns columns. The composite fills its parent cell in both directions.
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = iNumColumns;
		composite.setLayout(layout);

		GridData data = new GridData();
		data.verticalAlignment = GridData.FILL;
		data.horizontalAlignment = GridData.FILL;
		composite.setLayoutData(data);
		return composite;
	} // end createComposite

	
	/**
	 * Method to create a label field on the UI
	 * 
	 * @param parent the parent container
	 * @param sText the string to be added to the label
	 * @param iSpan
	 * @return The label object
	 */
	protected Label createLabel(Composite parent, String sText, int iSpan) {
		
		// WRAP together with FILL lets long text wrap across the iSpan columns instead of widening
		// the grid.
		Label label = new Label(parent, SWT.LEFT | SWT.WRAP);
		label.setText(sText);
		GridData data = new GridData();
		data.horizontalSpan = iSpan;
		data.horizontalAlignment = GridData.FILL;
		label.setLayoutData(data);
		return label;
	} // end createLabel
	

	/**
	 * Create a text field on an interface component. To allow a variety of functions,
	 * parameterize the propertys of the new component
	 * 
	 * @param parent parent container
	 * @param editable allows new text to be entered into the box if set to true, otherwise set to false
	 * @param textString text to be inserted into the text widget by default
	 * @return
	 */
	protected Text createTextField(Composite parent, boolean editable, String textString ) {

		// textString must not be null, because SWT's setText rejects null. The field takes two
		// grid columns, with a preferred width of 200 pixels.
		Text text = new Text(parent, SWT.SINGLE | SWT.BORDER | SWT.WRAP );
		
		text.setEditable(editable); 
		text.setText(textString);
		
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 200;
		data.horizontalSpan = 2;
		text.setLayoutData(data);
		
		return text;
		
	} // end create text field
	
	
	/**
	 *  Creates a Read Only Text Field
	 * 
	 * @param parent
	 * @return
	 */
	protected Text createReadOnlyTextField(Composite parent) {
		
		// Same layout as createTextField, but without a border. It starts empty and is never
		// editable.
		Text text = new Text(parent, SWT.SINGLE | SWT.WRAP);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 200;
		data.horizontalSpan = 2;
		text.setLayoutData(data);
		text.setEditable(false);
		return text;
	} // end createReadOnlyTextField()
    
	
	// ---------------------------------------------------------------
	// Refreshes the property sheet view, if it is open
	// ---------------------------------------------------------------
	public void updatePropertySheet() {

	    // Requires an active workbench page. findView returns null when the Properties view is not
	    // open, and then nothing is refreshed.
	    PropertySheet view = (PropertySheet)UIPlugin.getActivePage().findView(IPageLayout.ID_PROP_SHEET);
	    
	    if (view == null) {
	    	
		    return;
	    }

	    IPage page = view.getCurrentPage();
	    
		if (page  instanceof PropertySheetPage) {

			PropertySheetPage sheetPage = (PropertySheetPage) page;

			sheetPage.refresh();

		} // end if page is property sheet page
		
	} // end updatePropertySheet


	/**
	 * Sets the shell to 750x600 (minimum 650x500) and
	 * centres it on the monitor showing that view. Example: a 1920x1080 monitor at (0,0) gives x =
	 * 960 - 375 = 585 and y = 540 - 300 = 240.
	 */
	public void centerPropertySheet(){

	    PropertySheet view = (PropertySheet)UIPlugin.getActivePage().findView(IPageLayout.ID_PROP_SHEET);
		Shell shell = this.getShell();

		shell.setSize(750, 600);
		shell.setMinimumSize(650, 500);

		Monitor monitor = getActiveMonitor(view);
		if (monitor == null) {
			monitor = shell.getDisplay().getPrimaryMonitor();
		}
		Rectangle monitorBounds = monitor.getBounds();

		// Read after setSize, so these are the new dimensions.
		Rectangle shellBounds = shell.getBounds();

		int widthOffset = (shellBounds.width / 2);
		int heightOffset = (shellBounds.height / 2);

		int x = ((monitorBounds.x + (monitorBounds.width / 2)) - widthOffset);
		int y = ((monitorBounds.y + (monitorBounds.height / 2)) - heightOffset);

		shell.setLocation(x, y);

	}

	/**
	 * Returns the monitor that contains the centre of the view's shell, or of the workbench window
	 * when the Properties view is not open. If several contain it, the last one wins; if none does,
	 * the result is null.
	 */
	private Monitor getActiveMonitor(PropertySheet view) {
		Monitor[] monitors = null; 
		Monitor activeMonitor = null;
		monitors = this.getShell().getDisplay().getMonitors();

		Shell viewShell = view != null ? view.getSite().getShell() : UIPlugin.getActivePage().getWorkbenchWindow().getShell();
		Rectangle viewBounds = viewShell.getBounds();
		for(Monitor m: monitors) {
			if (m.getBounds().contains((viewBounds.x + viewBounds.width/2), (viewBounds.y + viewBounds.height/2))) {
				activeMonitor = m;
			}
		}

		return activeMonitor;
	}

} // end AbstractPropertyPage class
