/*
 * Builds a workbench view that lists the current project's elements in a sortable table with
 * movable, hideable columns, a collapsible quick-filter panel and a selection-sensitive context
 * menu. createPartControl runs setup in a fixed order: the viewer and its columns first, then the
 * actions that wrap that viewer, then the context menu and double-click hook that use those
 * actions. Column layout comes from the built-in defaults or from the memento handed to init.
 * saveState writes names, widths, order and visibility back so a later init can restore them.
 * Action enablement is recomputed when the selection changes and again each time the popup menu
 * opens.
 */
package com.ca.endevor.ui.views;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.Project;
import com.ca.endevor.ui.AutoResizeTableLayout;
import com.ca.endevor.ui.FilterManager;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.actions.AddToProjectAction;
import com.ca.endevor.ui.actions.BrowseChangesAction;
import com.ca.endevor.ui.actions.BrowseComponentAction;
import com.ca.endevor.ui.actions.BrowseComponentChangesAction;
import com.ca.endevor.ui.actions.BrowseComponentHistoryAction;
import com.ca.endevor.ui.actions.BrowseComponentSummaryAction;
import com.ca.endevor.ui.actions.BrowseElementAction;
import com.ca.endevor.ui.actions.BrowseHistoryAction;
import com.ca.endevor.ui.actions.BrowseMasterAction;
import com.ca.endevor.ui.actions.BrowseSummaryAction;
import com.ca.endevor.ui.actions.ComponentSummaryAction;
import com.ca.endevor.ui.actions.DeleteAction;
import com.ca.endevor.ui.actions.ElementSummaryAction;
import com.ca.endevor.ui.actions.GenerateElementAction;
import com.ca.endevor.ui.actions.ListComponentsAction;
import com.ca.endevor.ui.actions.ListListingAction;
import com.ca.endevor.ui.actions.MoveElementAction;
import com.ca.endevor.ui.actions.RetrieveElementToMFAction;
import com.ca.endevor.ui.actions.SigninElementAction;
import com.ca.endevor.ui.actions.ViewElementAction;
import com.ca.endevor.ui.views.providers.ElementViewContentProvider;
import com.ca.endevor.ui.views.sorting.ElementViewComparator;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.part.ViewPart;

/**
 * The ElementView shows a list of Endevor Elements. The columns are managed
 * by the ViewColumn class. The user can add, move and retrieve elements.
 */
public class ElementView extends ViewPart {
	
	/**
	 * Keys for the memento written by saveState and read back by createColumns and
	 * buildViewColumnArray. Each saved column is one child tagged columnState, holding the Name,
	 * ColTooltip, Index, Width and visible entries. Changing a key makes previously saved state
	 * unreadable, and the view then falls back to the defaults only if no columnState child is
	 * found.
	 */
	private static final String TAG_PART_NAME = "partName";                //$NON-NLS-1$
	private static final String TAG_COLUMN_STATE = "columnState";          //$NON-NLS-1$
	private static final String TAG_COLUMN_NAME = "Name";                  //$NON-NLS-1$
	private static final String TAG_COLUMN_TOOLTIP = "ColTooltip";         //$NON-NLS-1$
	private static final String TAG_COLUMN_WIDTH = "Width";                //$NON-NLS-1$
	private static final String TAG_COLUMN_INDEX = "Index";                //$NON-NLS-1$
	private static final String TAG_COLUMN_VISIBLE = "visible";            //$NON-NLS-1$
	/**
	 * Only this exact value under the visible key marks a column as visible. saveState omits the
	 * key for hidden columns, and buildViewColumnArray treats a missing or different value as
	 * hidden.
	 */
	private static final String TAG_TRUE = "true";                         //$NON-NLS-1$
	
	/**
	 * Built in CreateViewer with this view as its argument and installed on the viewer there; null
	 * until then.
	 */
	private ElementViewContentProvider contentProvider = null;
	private TableViewer viewer = null;
	/**
	 * Parallel arrays, both sized from ViewColumn.elementViewdefaults(). viewcolumns[i] describes
	 * the i-th created table column. order is the display-order array handed to
	 * Table.setColumnOrder, where entry k is the creation index of the column shown at position k,
	 * not a per-column attribute.
	 */
	private ViewColumn[] viewcolumns;
	private int[] order;
	/**
	 * Set only by the two-argument init and possibly null; createColumns uses the defaults when it
	 * is null or holds no columnState children.
	 */
	private IMemento memento;
	
	/**
	 * Every action is built in createActions around the same viewer. Their enabled flags are set
	 * partly by the selection listener registered there and fully, with stricter rules, by
	 * fillContextMenu each time the popup opens.
	 */
	private ListListingAction listListingAction = null;
	private ViewElementAction viewElementAction = null;
	private AddToProjectAction addToProjectAction = null;
	private RetrieveElementToMFAction retrieveElementAction = null;
	private DeleteAction deleteElementAction = null;
	private MoveElementAction moveElementAction = null;
	private MoveElementAction moveElementPkgAction = null;
	private GenerateElementAction generateElementAction = null;
	private SigninElementAction signinElementAction = null;
	private BrowseElementAction browseElementAction = null;
	private BrowseHistoryAction browseHistoryAction = null;
	private BrowseChangesAction browseChangesAction = null;
	private BrowseSummaryAction browseSummaryAction = null;
	private BrowseComponentAction browseComponentAction = null;
	private BrowseComponentHistoryAction browseComponentHistoryAction = null;
	private BrowseComponentChangesAction browseComponentChangesAction = null;
	private BrowseComponentSummaryAction browseComponentSummaryAction = null;
    private ListComponentsAction listComponentsAction = null;
	private BrowseMasterAction browseMasterAction = null;
	private ElementSummaryAction elementSummaryAction = null;
    private ComponentSummaryAction componentSummaryAction = null;
	
	/**
	 * Kept so the filter expander and reDrawRequestedElementsDetails can re-run the layout of the
	 * whole view after showing or hiding a child.
	 */
	private Composite parent;
	/**
	 * Information bar placed above the filters; it starts hidden and excluded from the grid until
	 * reDrawRequestedElementsDetails fills it and shows it.
	 */
	private Label requestedElementsLabel;
	private Composite requestedElementsLabelComposite;
	
	/**
	 * Installed on the viewer and shared with every header's selection adapter, which tells it
	 * which column key to sort by before each refresh.
	 */
	private ElementViewComparator comparator;
	/**
	 * Holds the package-aware move action; the selection listener in createActions toggles its
	 * visibility, and fillContextMenu adds it to every rebuilt popup.
	 */
	private MenuManager packageSubMenu = null;
	
	@Override
	public void init(IViewSite site) throws PartInitException {
		super.init(site);
	}

	@Override
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		// The workbench calls init before createPartControl, so the memento kept here is already
		// available when createColumns chooses between saved and default column settings.
		super.init(site, memento);
		this.memento = memento;
	}

	@Override
	public void saveState(IMemento memento) {
		super.saveState(memento);
		
		// Stored under its own key next to the column children, which are added one per descriptor
		// below.
		memento.putString(TAG_PART_NAME, getPartName());
		
		TableColumn[] viewColumns = null;
		// viewColumns holds the live SWT columns in creation order and is distinct from the
		// viewcolumns field of descriptors; the same i indexes both because createColumns built
		// table column i from viewcolumns[i].
		viewColumns = viewer.getTable().getColumns();
		// getColumnOrder reflects any header drags the user made, so saving this array keeps the
		// current arrangement rather than the default one.
		int[] order = viewer.getTable().getColumnOrder();
		
		for (int i = 0; i < viewcolumns.length; i++) 
		{
			IMemento columnState = memento.createChild(TAG_COLUMN_STATE);
			String name = viewcolumns[i].getColumnName();
			String tooltip = viewcolumns[i].getColumnTooltip();
			// Hidden columns have width 0 because createTableViewerColumn zeroes them, and saving
			// that would lose their real width, so the descriptor's width is stored instead.
			// Example: a hidden column whose descriptor says 120 is saved as 120, while a visible
			// column the user dragged to 80 is saved as 80.
			int width = viewColumns[i].getWidth();
			if(width == 0)
			{
				width = viewcolumns[i].getColumnWidth();
			}
			// Index is not this column's own position: it is slot i of the display-order array.
			// buildViewColumnArray copies each value back into order[i], so the saved entries
			// rebuild the whole array. Example: if the user dragged creation column 3 to the
			// front, child 0 saves Index 3 under column 0's name.
			int index = order[i];
			
			columnState.putString(TAG_COLUMN_NAME, name);
			columnState.putString(TAG_COLUMN_TOOLTIP, tooltip);
			columnState.putInteger(TAG_COLUMN_INDEX, index);
			columnState.putInteger(TAG_COLUMN_WIDTH, width);
			// The visible key is written only for visible columns; on restore its absence is what
			// marks a column as hidden.
			if(viewcolumns[i].isVisibility())
			{
				columnState.putString(TAG_COLUMN_VISIBLE, TAG_TRUE);
			}
		}
	}
	
	@Override
	public void dispose()
	{
		super.dispose();
	}
	
	/**
	 * This is a callback that will allow us
	 * to create the viewer and initialize it.
	 */
	public void createPartControl(Composite parent) {
		// The order matters: the actions are constructed around getViewer(), the context menu adds
		// those actions, and the double-click hook calls viewElementAction, so each step needs the
		// one before it to have run.
		CreateViewer(parent);
		createActions();
		createContextMenu();
		hookDoubleClickAction();
	}

	public void setFocus() {
	}
	
	/**
	 * Return the relevant TableViewer
	 * @return the table viewer of this view
	 */
	public TableViewer getViewer()
	{
		// Returns null until createPartControl has run CreateViewer.
		return viewer;
	}
	
	/**
	 * Lays out the view top to bottom in a one-column grid: a hidden info-bar label, an expander
	 * that toggles the filter panel, the filter panel itself, and the element table, which takes
	 * the remaining space. It then creates the columns, applies the column order, and installs the
	 * content provider, comparator, selection provider and tooltip support.
	 */
	private void CreateViewer(Composite parent){
		
		this.parent = parent;
		
		// The same GridLayout instance is later set on the info-bar composite, the parent and the
		// filter panel, so any change to it affects all three.
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		
		requestedElementsLabelComposite = new Composite(parent, SWT.NONE);
		requestedElementsLabel = new Label(requestedElementsLabelComposite, SWT.NONE);
		
		final GridData data = new GridData();
		
		data.horizontalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;
		
		requestedElementsLabelComposite.setLayoutData(data);
	
		requestedElementsLabelComposite.setLayout(layout);
		// Hidden and excluded together: exclude makes GridLayout skip the control entirely, so the
		// invisible bar takes no space until reDrawRequestedElementsDetails reverses both flags.
		requestedElementsLabelComposite.setVisible(false);
		((GridData)requestedElementsLabelComposite.getLayoutData()).exclude = true;
	
		parent.setLayout(layout);

		// The expander only acts as a toggle; the filter panel is a sibling in parent, not its
		// client, so the listener below has to show and hide the panel by hand.
		ExpandableComposite expand = new ExpandableComposite(parent, SWT.NONE);
		
		final Composite filterComposite = new Composite(parent, SWT.NONE);
		filterComposite.setLayout(layout);
		GridData gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;
		filterComposite.setLayoutData(gridData);
		((GridData)filterComposite.getLayoutData()).exclude = true;
		// The panel starts collapsed, matching the expander's initial unexpanded state, so the
		// first expansion event shows it.
		filterComposite.setVisible(false);
		
		expand.setText("quick-access filter options");
		expand.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				// nowVisible is read before flipping, so exclude takes the old visibility: a
				// hidden panel becomes visible with exclude false, and a visible one becomes
				// hidden with exclude true. layout(true, true) then recomputes parent and every
				// descendant, so the table grows or shrinks into the space the panel frees or
				// takes.
				boolean nowVisible = filterComposite.getVisible();
				filterComposite.setVisible(!nowVisible);
				((GridData)filterComposite.getLayoutData()).exclude = nowVisible;
				parent.layout(true, true);
				
			}
		});
		
		// Two-column grid for the filter rows inside the panel; unlike the panel it is always
		// visible, so it shows whenever the panel does.
		Composite outer = new Composite(filterComposite, SWT.NONE);
		GridLayout outerLayout = new GridLayout();
		outerLayout.numColumns = 2;
		outer.setLayout(outerLayout);

		GridData outerData = new GridData();
		outer.setLayoutData(outerData);
		outerData.horizontalAlignment = SWT.FILL;
		outerData.grabExcessHorizontalSpace = true;
	
		((GridData)outer.getLayoutData()).exclude = false;
		outer.setVisible(true);	
		
		// Ten filter rows, numbered 0 to 9, go into the two-column grid; the checkboxes are then
		// added directly to the panel, below that grid.
		FilterManager.addFilter(outer, 0);
		FilterManager.addFilter(outer, 1);
		FilterManager.addFilter(outer, 2);
		FilterManager.addFilter(outer, 3);
		FilterManager.addFilter(outer, 4);
		FilterManager.addFilter(outer, 5);
		FilterManager.addFilter(outer, 6);
		FilterManager.addFilter(outer, 7);
		FilterManager.addFilter(outer, 8);
		FilterManager.addFilter(outer, 9);
		
		FilterManager.addCheckBoxes(filterComposite);
			
		// Multi-row selection with full-row highlight; both scroll bars are needed because the
		// table carries many columns.
		TableViewer viewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.FULL_SELECTION);
		this.viewer = viewer;
		// FilterManager receives the viewer through a static setter, so the filter widgets built
		// above can act on this table once it exists.
		FilterManager.setViewer(viewer);
		Table table = viewer.getTable();
		
		// The table fills and grabs space in both directions, so it takes whatever height the info
		// bar and filter panel leave.
		GridData fd_table = new GridData();
		fd_table.horizontalAlignment = SWT.FILL;
		fd_table.grabExcessHorizontalSpace = true;
		fd_table.grabExcessVerticalSpace = true;
		fd_table.verticalAlignment = SWT.FILL;
		
	    table.setLayoutData(fd_table);

		// Create view columns
		createColumns();
		
		// order was filled by createColumns just above, so this call must follow it. SWT requires
		// the array to name each created column exactly once, so its length must equal the number
		// of columns created.
		viewer.getTable().setColumnOrder(order);
		viewer.getTable().setHeaderVisible(true);
		viewer.getTable().setLinesVisible(true);
		viewer.getTable().setLayout(new AutoResizeTableLayout(viewer.getTable()));
		
		contentProvider = new  ElementViewContentProvider(this);
		viewer.setContentProvider(contentProvider);
		// The input is the project that is current when the view is created; JFace asks the
		// content provider for the rows of this input.
		viewer.setInput(CurrentProject.getInstance().getCurrent());
		
		// Publishing the viewer as selection provider lets other workbench parts, and items
		// contributed to the registered context menu, see the selected elements.
		getSite().setSelectionProvider(this.viewer);
		
		comparator = new ElementViewComparator();
		// The comparator orders rows on each refresh; the header adapters change its column and
		// direction before calling refresh.
		viewer.setComparator(comparator);
		
		// Without this call JFace ignores the label providers' getToolTipText and tooltip timing
		// methods. NO_RECREATE keeps an open tooltip instead of rebuilding it while the mouse
		// stays in the same area.
		ColumnViewerToolTipSupport.enableFor(viewer,ToolTip.NO_RECREATE);
		parent.layout();
	}
	
	/**
	 * Fills viewcolumns and order from the defaults or from saved state, then creates one table
	 * column per descriptor with a label provider bound to one ElementViewElement getter.
	 * Descriptor i always gets the i-th provider below, so any descriptor list must keep the same
	 * sequence. It must also hold exactly 93 entries: slots 0 to 92 are used here, and
	 * setColumnOrder needs one order entry per created column.
	 */
	private void createColumns() {
		
		IMemento[] columnState = null; 
		ViewColumn[] columns = null;
		
		// Create the array
		viewcolumns = new ViewColumn[ViewColumn.elementViewdefaults().length];
		order = new int[ViewColumn.elementViewdefaults().length];
		
		// Saved state is used only when a memento exists and has at least one columnState child;
		// otherwise the defaults are used as they are.
		if ((memento == null) || (memento.getChildren(TAG_COLUMN_STATE).length <= 0))
		{
			columns = ViewColumn.elementViewdefaults();
			// Replaces the array allocated above with the one returned by elementViewdefaults;
			// order keeps its fresh array and takes each default's index in turn.
			viewcolumns = columns;
			for (int i=0; i<columns.length; i++)
	    	{
	    		order[i] = columns[i].getIndex();
	    	}
		}
		else
		{
			//Get the column state
			columnState = memento.getChildren(TAG_COLUMN_STATE);
			
			//Build the array
			buildViewColumnArray(columnState);
			columns = viewcolumns;
		}
		
		//First column is image
		TableViewerColumn col = createTableViewerColumn(columns[0]);
		// Status column: image only, with the text forced to an empty string, and the status code
		// explained in its tooltip.
		col.setLabelProvider(new ColumnLabelProvider() {
						
	      @Override
	      public Image getImage(Object element) 
	      {
	    	  ElementViewElement ele = (ElementViewElement) element;
	          return ele.getStatus_decor_Image();
	      }
       
	      @Override
	      public Image getToolTipImage(Object object) {
	        return super.getToolTipImage(object);
	      }

	      public String getText(Object element) 
	      {
	    	  return "";	//Keep column blank
	      }
	      
	      public String getToolTipText(Object element) {
	    	  
	    	  String message;
	    	  ElementViewElement ele = (ElementViewElement) element;
	    	  
	    	  // Status codes 1 to 4 mean not generated, warning, error and fatal error. Codes 2 to
	    	  // 4 append both return codes to the message. Any other code returns null, so no
	    	  // tooltip appears. Example: code 3 with return codes 8 and 12 gives an Error message
	    	  // ending in RC = 8, PROC RC = 12.
	    	  switch(ele.getStatus_decor())
	    	  {
	    	  	case 1:
	    	  		message = "Element was not generated";
	    	  		break;
	    	  	case 2:
	    	  		message = "Warning: Endevor RC = " + ele.getEndevor_rc() + ", PROC RC = " + ele.getProc_rc();
	    	  		break;
	    	  	case 3:
	    	  		message = "Error: Endevor RC = " + ele.getEndevor_rc() + ", PROC RC = " + ele.getProc_rc();
	    	  		break;
	    	  	case 4:
	    	  		message = "Fatal Error: Endevor RC = " + ele.getEndevor_rc() + ", PROC RC = " + ele.getProc_rc();
	    	  		break;
	    	  	default:
	    	  		message = null;
	    	  		break;
	    	  }
	    	  
	          return message;
	    }
	    
	    // The tooltip is offset 5 pixels right and down from the pointer, appears after 100 ms and
	    // stays for 5000 ms; the other two decorated columns repeat these values.
	    public Point getToolTipShift(Object object) {
	      return new Point(5, 5);
	    }
	    
	    public int getToolTipDisplayDelayTime(Object object) {
	      return 100; //msec
	    }
	    
	    public int getToolTipTimeDisplayed(Object object) {
	      return 5000; //msec
	    }
		
	 });	
		
		//Second column is image for signout status
		col = createTableViewerColumn(columns[1]);
		// Sign-out column: image only, with the sign-out state explained in the tooltip.
		col.setLabelProvider(new ColumnLabelProvider() {
			     
			public Image getImage(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getSignout_decor_Image();
			}
		     
			public String getText(Object element) 
			{
				return null;
			}
			
			public String getToolTipText(Object element) 
			{
				String message;
				ElementViewElement ele = (ElementViewElement) element;
			    	  
				// Code 1 names another user and code 2 the current user, both showing the sign-out
				// id; any other code gives no tooltip.
				switch(ele.getSignout_decor())
				{
				case 1:
					message = "Signout to user: " + ele.getSignout_id();
					break;
				case 2:
					message = "Signout to current user: " + ele.getSignout_id();
					break;
				default:
					message = null;
					break;
				}
			    	  
				return message;
			}
			    
			public Point getToolTipShift(Object object) 
			{
				return new Point(5, 5);
			}
				  
			public int getToolTipDisplayDelayTime(Object object) 
			{
				return 100; //msec
			}
				  
			public int getToolTipTimeDisplayed(Object object) 
			{
				return 5000; //msec
			}	
		 });
		
		//Third column is image for package lock status
		col = createTableViewerColumn(columns[2]);
		// Package-lock column: image only, with the lock state in the tooltip.
		col.setLabelProvider(new ColumnLabelProvider() {
			     
			public Image getImage(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getPkg_lck_decor_Image();
			}
		     
			public String getText(Object element) 
			{
				return null;
			}
			
			public String getToolTipText(Object element) 
			{
				String message;
				ElementViewElement ele = (ElementViewElement) element;
			    	  
				// Code 1 reports outputs backed out, using the package id from getPkg_id_s; code 2
				// names the locking package from getPkg_id; other codes give no tooltip.
				switch(ele.getPkg_lck_decor())
				{
				case 1:
					message = "The element outputs were created using package " + 
						ele.getPkg_id_s() + " and the outputs are currently backed out";
					break;
				case 2:
					message = "Element locked in package id: " + ele.getPkg_id();
					break;
				default:
					message = null;
					break;
				}
			    	  
				return message;
			}
			    
			public Point getToolTipShift(Object object) 
			{
				return new Point(5, 5);
			}
				  
			public int getToolTipDisplayDelayTime(Object object) 
			{
				return 100; //msec
			}
				  
			public int getToolTipTimeDisplayed(Object object) 
			{
				return 5000; //msec
			}	
		 });
		
		//Next is element name and image
		col = createTableViewerColumn(columns[3]);
		// Name column combines text and a decoration image. Tooltip code 1 marks a sourceless
		// element, code 2 one with components, and code 3 repeats the full name.
		col.setLabelProvider(new ColumnLabelProvider() {
			
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getFull_element_name();
			}
			
			public Image getImage(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getElement_name_decor_Image();
			}
			
			public String getToolTipText(Object element) 
			{
				String message;
				ElementViewElement ele = (ElementViewElement) element;
		    	  
				switch(ele.getElement_name_decor())
				{
					case 1:
						message = "Sourceless element";
					break;
					case 2:
						message = "Element has components";
					break;
					case 3:
						message = ele.getFull_element_name();
					break;
					default:
						message = null;
					break;
				}
		    	  
				return message;
			}		
		});
		
		col = createTableViewerColumn(columns[4]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				// Inverts the no-source flag: Y becomes N and any other value becomes Y, so the
				// column reads as whether the element has source.
				return (ele.getNosource().equals("Y")) ? "N" : "Y";
			}
		});
		
		// From here on, each column shows one ElementViewElement getter as plain text, with no
		// image or tooltip. The getter paired with columns[i] decides what that header shows,
		// whatever name the descriptor carries, so reordering descriptors without moving these
		// blocks mislabels the data.
		col = createTableViewerColumn(columns[5]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getSite_id();
			}
		});
		
		col = createTableViewerColumn(columns[6]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getEnv_name();
			}
		});

		col = createTableViewerColumn(columns[7]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getStg_name();
			}
		});
		
		col = createTableViewerColumn(columns[8]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getStg_id();
			}
		});
		
		col = createTableViewerColumn(columns[9]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getStg_num();
			}
		});
		
		col = createTableViewerColumn(columns[10]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getStg_seq_num();
			}
		});
		
		col = createTableViewerColumn(columns[11]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getSys_name();
			}
		});
		
		col = createTableViewerColumn(columns[12]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getSbs_name();
			}
		});
		
		col = createTableViewerColumn(columns[13]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getType_name();
			}
		});
		
		col = createTableViewerColumn(columns[14]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getProc_grp_name();
			}
		});
		
		col = createTableViewerColumn(columns[15]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getUpdate_time();
			}
		});
		
		col = createTableViewerColumn(columns[16]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getSignout_id();
			}
		});
		
		col = createTableViewerColumn(columns[17]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getElm_vvll();
			}
		});
		
		col = createTableViewerColumn(columns[18]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getCmpnt_vvll();
			}
		});
		
		col = createTableViewerColumn(columns[19]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getRel_id();
			}
		});
		
		col = createTableViewerColumn(columns[20]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getLast_act_mod_elm();
			}
		});
		
		col = createTableViewerColumn(columns[21]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getLast_act();
			}
		});
		
		col = createTableViewerColumn(columns[22]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getEndevor_rc();
			}
		});
		
		col = createTableViewerColumn(columns[23]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getLast_act_time();
			}
		});
		
		col = createTableViewerColumn(columns[24]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getLast_act_usrid();
			}
		});
		
		col = createTableViewerColumn(columns[25]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getLast_act_ccid();
			}
		});
		
		col = createTableViewerColumn(columns[26]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getLast_act_comment();
			}
		});
		
		col = createTableViewerColumn(columns[27]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getElm_base_mbr();
			}
		});
		
		col = createTableViewerColumn(columns[28]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getElm_base_time();
			}
		});
		
		col = createTableViewerColumn(columns[29]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getElm_base_num_stmts();
			}
		});
		
		col = createTableViewerColumn(columns[30]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getBase_vvll();
			}
		});
		
		col = createTableViewerColumn(columns[31]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getBase_compressed();
			}
		});
		
		col = createTableViewerColumn(columns[32]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getBase_usrid();
			}
		});
		
		col = createTableViewerColumn(columns[33]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getBase_comment();
			}
		});
		
		col = createTableViewerColumn(columns[34]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getElm_delta_mbr_name();
			}
		});
		
		col = createTableViewerColumn(columns[35]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getElm_last_ll_time();
			}
		});
		
		col = createTableViewerColumn(columns[36]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getElm_last_ll_num_stmts();
			}
		});
		
		col = createTableViewerColumn(columns[37]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getElm_last_ll_usrid();
			}
		});
		
		col = createTableViewerColumn(columns[38]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getElm_last_ll_ccid();
			}
		});
		
		col = createTableViewerColumn(columns[39]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getElm_last_ll_comment();
			}
		});
		
		col = createTableViewerColumn(columns[40]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getElm_last_ll_num_insert();
			}
		});
		
		col = createTableViewerColumn(columns[41]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getElm_last_ll_num_delete();
			}
		});
		
		col = createTableViewerColumn(columns[42]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getElm_delta_format();
			}
		});
		
		col = createTableViewerColumn(columns[43]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getCmpnt_mbr();
			}
		});
		
		col = createTableViewerColumn(columns[44]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getCmpnt_time();
			}
		});
		
		col = createTableViewerColumn(columns[45]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getCmpnt_base_num_stmts();
			}
		});
		
		col = createTableViewerColumn(columns[46]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getCmpnt_base_vvll();
			}
		});
		
		col = createTableViewerColumn(columns[47]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getCmpnt_delta_mbr_name();
			}
		});
		
		col = createTableViewerColumn(columns[48]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getCmpnt_last_ll_time();
			}
		});
		
		col = createTableViewerColumn(columns[49]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getCmpnt_last_ll_num_stmts();
			}
		});
		
		col = createTableViewerColumn(columns[50]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getCmpnt_last_ll_num_insert();
			}
		});
		
		col = createTableViewerColumn(columns[51]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getCmpnt_last_ll_num_delete();
			}
		});
		
		col = createTableViewerColumn(columns[52]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getCmpnt_delta_format();
			}
		});
		
		col = createTableViewerColumn(columns[53]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getCmpnt_list_monitor();
			}
		});
		
		col = createTableViewerColumn(columns[54]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getCmpnt_list_copied();
			}
		});
		
		col = createTableViewerColumn(columns[55]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getCmpnt_list_loc();
			}
		});
		
		col = createTableViewerColumn(columns[56]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getMove_time();
			}
		});
		
		col = createTableViewerColumn(columns[57]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getMove_usrid();
			}
		});
		
		col = createTableViewerColumn(columns[58]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getProc_flg();
			}
		});
		
		col = createTableViewerColumn(columns[59]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getProc_failed();
			}
		});
		
		col = createTableViewerColumn(columns[60]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getLast_proc_time();
			}
		});
		
		col = createTableViewerColumn(columns[61]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getGenerate_time();
			}
		});
		
		col = createTableViewerColumn(columns[62]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getGenerate_usrid();
			}
		});
		
		col = createTableViewerColumn(columns[63]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getGenerate_ccid();
			}
		});
		
		col = createTableViewerColumn(columns[64]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getGenerate_comment();
			}
		});
		
		col = createTableViewerColumn(columns[65]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getFailed_lit();
			}
		});
		
		col = createTableViewerColumn(columns[66]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getProc_name();
			}
		});
		
		col = createTableViewerColumn(columns[67]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getProc_rc();
			}
		});
		
		col = createTableViewerColumn(columns[68]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getRetr_time();
			}
		});
		
		col = createTableViewerColumn(columns[69]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getRetr_usrid();
			}
		});
		
		col = createTableViewerColumn(columns[70]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getRetr_ccid();
			}
		});
		
		col = createTableViewerColumn(columns[71]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getRetr_comment();
			}
		});
		
		// The package and location getters from here on follow the same one-getter-per-slot
		// pattern as the columns above.
		col = createTableViewerColumn(columns[72]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getPkg_id_s();
			}
		});

		col = createTableViewerColumn(columns[73]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getPkg_exec_time_s();
			}
		});
		
		col = createTableViewerColumn(columns[74]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getBacked_out_o();
			}
		});
		
		col = createTableViewerColumn(columns[75]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getPkg_id_o();
			}
		});
		
		col = createTableViewerColumn(columns[76]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getPkg_exec_time_o();
			}
		});

		col = createTableViewerColumn(columns[77]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getPkg_id();
			}
		});
		
		col = createTableViewerColumn(columns[78]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getLocked_time();
			}
		});

		col = createTableViewerColumn(columns[79]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getSite_id_f();
			}
		});

		col = createTableViewerColumn(columns[80]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getEnv_name_f();
			}
		});

		col = createTableViewerColumn(columns[81]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getSys_name_f();
			}
		});

		col = createTableViewerColumn(columns[82]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getSbs_name_f();
			}
		});

		col = createTableViewerColumn(columns[83]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getElm_f();
			}
		});

		col = createTableViewerColumn(columns[84]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getType_name_f();
			}
		});

		col = createTableViewerColumn(columns[85]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getStg_num_f();
			}
		});

		col = createTableViewerColumn(columns[86]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getAct_that_updt_f();
			}
		});

		col = createTableViewerColumn(columns[87]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getVvll_num_f();
			}
		});

		col = createTableViewerColumn(columns[88]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getAdd_updt_dsn_path_f();
			}
		});

		col = createTableViewerColumn(columns[89]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getAdd_updt_mbr_file_f();
			}
		});

		col = createTableViewerColumn(columns[90]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getRetr_dsn_path_t();
			}
		});

		col = createTableViewerColumn(columns[91]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getRetr_mbr_file_t();
			}
		});

		// columns[92] is the last descriptor given a table column, which is why the descriptor
		// list must end at slot 92.
		col = createTableViewerColumn(columns[92]);
		col.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) 
			{
				ElementViewElement ele = (ElementViewElement) element;
				return ele.getUser_data();
			}
		});
	}
	
	/**
	 * Creates the SWT column from a descriptor, taking alignment, header text, width and header
	 * tooltip from it. Hidden columns are zeroed and locked so the user cannot drag them open, yet
	 * they stay movable like the rest and keep the sort adapter keyed by the descriptor's index.
	 */
	private TableViewerColumn createTableViewerColumn(ViewColumn viewColumn) 
	{	
		TableViewerColumn viewerColumn = new TableViewerColumn(viewer, viewColumn.getAlignment());
		TableColumn column = viewerColumn.getColumn();
		column.setText(viewColumn.getColumnName());
		column.setWidth(viewColumn.getColumnWidth());
		column.setToolTipText(viewColumn.getColumnTooltip());
		
		// Width is set twice for hidden columns; the second call, to 0, wins, and saveState later
		// stores the descriptor width for them instead of this 0.
		if(!viewColumn.isVisibility())
		{
			column.setResizable(false);
			column.setWidth(0);
		}
		
		column.setMoveable(true);
		
		// The sort key is the descriptor's getIndex, not the column's creation position or display
		// position, so the comparator gets the same key even after the user reorders headers.
		column.addSelectionListener(getSelectionAdapter(column, viewColumn.getIndex()));
		
		return viewerColumn;
	}
	
	/**
	 * Each header click passes the column key to the comparator first and only then reads its
	 * direction, so the header arrow shows the direction the comparator holds after the click.
	 * refresh then re-sorts the rows with that state.
	 */
	private SelectionAdapter getSelectionAdapter(final TableColumn column,
		      final int index) {
		    SelectionAdapter selectionAdapter = new SelectionAdapter() {
		      @Override
		      public void widgetSelected(SelectionEvent e) {
		        comparator.setColumn(index);
		        int dir = comparator.getDirection();
		        viewer.getTable().setSortDirection(dir);
		        viewer.getTable().setSortColumn(column);
		        viewer.refresh();
		      }
		    };
		    return selectionAdapter;
	}
		
	// Build the array of table columns from the IMemento
	private void buildViewColumnArray(IMemento[] memento)
	{
		// Reads saved children in the order saveState wrote them, so child i describes table
		// column i. The arrays were sized from the defaults, so the number of saved children must
		// match the defaults length.
		for (int i=0; i<memento.length; i++)
	    {
	    	IMemento mem = memento[i];

	    	// Get the name
	    	String name = mem.getString(TAG_COLUMN_NAME);
	    	String tooltip = mem.getString(TAG_COLUMN_TOOLTIP);
	    	Integer index = mem.getInteger(TAG_COLUMN_INDEX);
	    	Integer width = mem.getInteger(TAG_COLUMN_WIDTH);
	    	boolean visible = false;
	    	// A missing visible entry reads as null, which TAG_TRUE.equals accepts and answers
	    	// false, leaving the column hidden.
	    	String vis = mem.getString(TAG_COLUMN_VISIBLE);
	    	
	    	if (TAG_TRUE.equals(vis))
	    	{
	    		visible = true;
	    	}
	    	
	    	// Name, tooltip, width and visibility come from the memento, but the index argument
	    	// comes from the default descriptor in the same slot. This keeps the sort key tied to
	    	// slot i and to the label provider createColumns binds to that slot.
	    	viewcolumns[i] = new ViewColumn(name, tooltip, width, 0, ViewColumn.elementViewdefaults()[i].getIndex(), visible);
	    	// The saved Index is copied back into the same slot, rebuilding the display-order
	    	// array exactly as getColumnOrder returned it in saveState.
	    	order[i] = index;
	     }
	}
	
	/**
	 * Builds every action around the same viewer, each with a localized label and a plug-in icon.
	 * It then puts the package-aware move into a submenu and registers a selection listener that
	 * keeps part of the enablement current between popups.
	 */
	private void createActions() {
		// Create the action for adding
		addToProjectAction = new AddToProjectAction(getViewer(), UIPlugin.getResourceString("ElementAddJob.AddTitle"),
				UIPlugin.getDefault().getImageDescriptor("small/element_add_to_project.png"));
		
		// Create the action for retrieving an element
		retrieveElementAction  = new RetrieveElementToMFAction(getViewer(), UIPlugin.getResourceString("ProjectTreeView.RetrieveToMainframe"),
					UIPlugin.getDefault().getImageDescriptor("outputComponent.png")); //$NON-NLS-1$

		// Create the action for viewing the element
		viewElementAction = new ViewElementAction(getViewer(), UIPlugin.getResourceString("ElementAction.ViewElement"),
					UIPlugin.getDefault().getImageDescriptor("small/view.png")); 
		
		// Create the action for viewing the listing
		listListingAction = new ListListingAction(getViewer(), UIPlugin.getResourceString("ElementAction.ListListing"),
					UIPlugin.getDefault().getImageDescriptor("small/list_listing.png")); 
		
		// Create the action for deleting elements
		deleteElementAction = new DeleteAction(getViewer(), UIPlugin.getResourceString("ProjectView.DeleteTitle"),
				UIPlugin.getDefault().getImageDescriptor("small/delete.png"));
		
		// Create the action for moving elements
		moveElementAction = new MoveElementAction(getViewer(), false, UIPlugin.getResourceString("ElementAction.Move"),
				UIPlugin.getDefault().getImageDescriptor("small/move.png"));
		
		// Create the action for generating elements
		generateElementAction = new GenerateElementAction(getViewer(), UIPlugin.getResourceString("ElementAction.Generate"),
				UIPlugin.getDefault().getImageDescriptor("small/generate.png"));
		
		// Create the action for signing in the element
		signinElementAction = new SigninElementAction(getViewer(), UIPlugin.getResourceString("ElementAction.Signin"),
					UIPlugin.getDefault().getImageDescriptor("small/signin.png")); 
		
		// Create the action for browsing the element
		browseElementAction = new BrowseElementAction(getViewer(), UIPlugin.getResourceString("ElementAction.BrowseElement"),
					UIPlugin.getDefault().getImageDescriptor("small/browse_element.png")); 
		
		// Create the action for browsing the element history
		browseHistoryAction = new BrowseHistoryAction(getViewer(), UIPlugin.getResourceString("ElementAction.BrowseElementHistory"),
					UIPlugin.getDefault().getImageDescriptor("small/browse_element_history.png")); 

		// Create the action for browsing the element changes
		browseChangesAction = new BrowseChangesAction(getViewer(), UIPlugin.getResourceString("ElementAction.BrowseElementChanges"),
					UIPlugin.getDefault().getImageDescriptor("small/browse_element_changes.png")); 
		
		// Create the action for browsing the element summary
		browseSummaryAction = new BrowseSummaryAction(getViewer(), UIPlugin.getResourceString("ElementAction.BrowseElementSummary"),
					UIPlugin.getDefault().getImageDescriptor("small/browse_element_summary.png")); 
		
		// Create the action for viewing the element summary levels
		elementSummaryAction = new ElementSummaryAction(getViewer(), UIPlugin.getResourceString("ElementAction.SummaryElementLevels"),
					UIPlugin.getDefault().getImageDescriptor("small/browse_element_summary_levels.png")); 
		
		// Create the action for browsing the element master
		browseMasterAction = new BrowseMasterAction(getViewer(), UIPlugin.getResourceString("ElementAction.BrowseElementMaster"),
					UIPlugin.getDefault().getImageDescriptor("small/browse_element_master.png")); 

		// Create the action for browsing the component
		browseComponentAction = new BrowseComponentAction(getViewer(), UIPlugin.getResourceString("ElementAction.BrowseComponent"),
					UIPlugin.getDefault().getImageDescriptor("small/browse_component.png")); 
		
		// Create the action for browsing the component history
		browseComponentHistoryAction = new BrowseComponentHistoryAction(getViewer(), UIPlugin.getResourceString("ElementAction.BrowseComponentHistory"),
					UIPlugin.getDefault().getImageDescriptor("small/browse_component_history.png")); 

		// Create the action for browsing the component changes
		browseComponentChangesAction = new BrowseComponentChangesAction(getViewer(), UIPlugin.getResourceString("ElementAction.BrowseComponentChanges"),
					UIPlugin.getDefault().getImageDescriptor("small/browse_component_changes.png")); 
		
		// Create the action for browsing the component summary
		browseComponentSummaryAction = new BrowseComponentSummaryAction(getViewer(), UIPlugin.getResourceString("ElementAction.BrowseComponentSummary"),
					UIPlugin.getDefault().getImageDescriptor("small/browse_component_summary.png"));
        
        // Create the action for listing the components
        listComponentsAction = new ListComponentsAction(getViewer(), UIPlugin.getResourceString("ElementAction.ListComponents"),
                UIPlugin.getDefault().getImageDescriptor("small/list_component.png"));
        
        // Create the action for viewing the component summary levels
        componentSummaryAction = new ComponentSummaryAction(getViewer(), UIPlugin.getResourceString("ElementAction.SummaryComponentLevels"),
                UIPlugin.getDefault().getImageDescriptor("small/browse_component_summary_levels.png"));

		// Create the action for moving elements to the package
		moveElementPkgAction = new MoveElementAction(getViewer(), true, UIPlugin.getResourceString("ElementAction.Move"),
				UIPlugin.getDefault().getImageDescriptor("small/move.png"));
		
		// Both move actions share label and icon and differ only in the boolean flag. The one
		// built with true lives in this submenu, which fillContextMenu adds to every rebuilt
		// popup.
		packageSubMenu = new MenuManager(UIPlugin.getResourceString("ProjectView.toPackage"), null);
		packageSubMenu.add(moveElementPkgAction);
		
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			public void selectionChanged(SelectionChangedEvent e) {
				
				// Only the first selected element decides hascomponents, even when several rows
				// are selected.
				IStructuredSelection sel = (IStructuredSelection) 
					viewer.getSelection();
				Object o = sel.getFirstElement();
				boolean hascomponents = false;
				boolean selectable = true;
				boolean packageinprocess = false;
				
				if (o instanceof ElementViewElement) 
				{
					ElementViewElement elm = (ElementViewElement) o;
					hascomponents = elm.isUsing_components();
				}
				
				// An empty selection disables every action updated here and also hides the package
				// submenu.
				if (sel.size() == 0)
				{
					selectable = false;
				}
				
				// The current project is cast to Project; a null project is allowed and hides the
				// package submenu.
				Project prj = (Project) CurrentProject.getInstance().getCurrent();
				
				// Make it so that the menu isn't available if the current project hasn't got a package selected
				packageSubMenu.setVisible(selectable && (prj != null) && (prj.getContextPackage() != null) && (!prj.getContextPackage().isEmpty()));
				
				// A package counts as in context only when the project names a non-empty one. Its
				// connection is looked up by the project's connection, then the package is
				// searched in that connection's list. A negative index means not found and leaves
				// packageinprocess false, so the package move stays enabled.
				if ((prj != null) && (prj.getContextPackage() != null) && (!prj.getContextPackage().isEmpty()))
				{
					Connection conn = ConnectionList.getInstance().getConnection(prj.getConnection());
					int index = conn.getPackageList().findPackage(prj.getContextPackage());
					if (index >= 0)
					{
						packageinprocess = conn.isPackageExecuting(conn.getPackageList().getPackages().get(index));
					}
				}
				
				// Only these six actions are updated on selection change. fillContextMenu
				// recomputes all of them, with extra conditions, whenever the popup opens, so the
				// menu shows its own results.
				addToProjectAction.setEnabled(selectable);
				listListingAction.setEnabled(selectable && hascomponents);
				deleteElementAction.setEnabled(selectable);
				moveElementAction.setEnabled(selectable);
				moveElementPkgAction.setEnabled(selectable && !packageinprocess);
				generateElementAction.setEnabled(selectable);
			}
		    
		});
	}
	
	private boolean isSearchProject()
	{
		// True only when a project is current and its name equals the literal compared here; with
		// no current project it answers false.
		if (CurrentProject.getInstance().getCurrent() != null)
		{
			return (CurrentProject.getInstance().getCurrent().getName().equals("EndevorSearchResults"));
		}
		
		return false;
	}
	
	private boolean isSearchProjectElement()
	{
		// Delegates to the current project, cast to Project; with no current project it answers
		// false.
		if (CurrentProject.getInstance().getCurrent() != null)
		{
			return ((Project)CurrentProject.getInstance().getCurrent()).isSearchProjectElement();
		}
		
		return false;
	}
	
	private void createContextMenu() {
		// setRemoveAllWhenShown empties the menu before each display, so fillContextMenu rebuilds
		// it from scratch every time and sees the current selection and project.
		// registerContextMenu lets other plug-ins contribute items, with the viewer as their
		// selection source.
		MenuManager menuMgr = new MenuManager("#PopupMenu");
	    menuMgr.setRemoveAllWhenShown(true);
	    menuMgr.addMenuListener(new IMenuListener() {
	        public void menuAboutToShow(IMenuManager m) {
	            fillContextMenu(m);
	        }
	    });
	    Menu menu = menuMgr.createContextMenu(viewer.getControl());
	    viewer.getControl().setMenu(menu);
	    getSite().registerContextMenu(menuMgr, viewer);
	}
	
	/**
	 * Rebuilds the popup and recomputes every action's enabled flag. In a search-results project
	 * where isSearchProjectElement is false, add-to-project, delete, move, generate and sign-in
	 * are left out, and the rest always appear, split into groups by separators. Most actions need
	 * a non-empty selection. Component actions need the first element to use components. The two
	 * summary-level actions also need one sourced element, and add-to-project is disabled when the
	 * first element already lies at the project's location.
	 */
	protected void fillContextMenu(IMenuManager menuMgr) 
	{
		//Add all the selected actions

		if (!isSearchProject() || isSearchProjectElement())
		{
			menuMgr.add(addToProjectAction);
		}
		menuMgr.add(retrieveElementAction);
		menuMgr.add(viewElementAction);
		
		if (!isSearchProject() || isSearchProjectElement())
		{
			menuMgr.add(deleteElementAction);
			menuMgr.add(moveElementAction);
			menuMgr.add(generateElementAction);
			menuMgr.add(signinElementAction);		
		}

		// Every separator uses the id additions, the standard group name for contributed items, so
		// contributions have a matching group to go into.
		menuMgr.add(new Separator("additions"));
		menuMgr.add(packageSubMenu);

		menuMgr.add(new Separator("additions"));
		menuMgr.add(listListingAction);
		
		menuMgr.add(new Separator("additions"));
		
		menuMgr.add(browseElementAction);
		menuMgr.add(browseHistoryAction);
		menuMgr.add(browseChangesAction);
		menuMgr.add(browseSummaryAction);
		menuMgr.add(elementSummaryAction);

		menuMgr.add(new Separator("additions"));
		
		menuMgr.add(browseMasterAction);

		menuMgr.add(new Separator("additions"));

		menuMgr.add(browseComponentAction);
		menuMgr.add(browseComponentHistoryAction);
		menuMgr.add(browseComponentChangesAction);
		menuMgr.add(browseComponentSummaryAction);
		menuMgr.add(componentSummaryAction);

		menuMgr.add(new Separator("additions"));

        menuMgr.add(listComponentsAction);

		// isEmpty and sel read the same selection; a size above 1 marks a multi-selection, while
		// hascomponents and sourceless come from the first element only.
		boolean isEmpty = viewer.getSelection().isEmpty();
		IStructuredSelection sel = (IStructuredSelection) viewer.getSelection();
		Object o = sel.getFirstElement();
		boolean hascomponents = false;
		boolean sourceless = false;
		boolean elementInCurrentProject = false;
		boolean multiselect = false;
		boolean packageinprocess = false;
		
		if (sel.size() > 1)
		{
			multiselect = true;
		}
		
		Project p = (Project) CurrentProject.getInstance().getCurrent();
		
		if (o instanceof ElementViewElement) 
		{
			ElementViewElement elm = (ElementViewElement) o;
			hascomponents = elm.isUsing_components();
			if (elm.getNosource().equals("Y"))
			{
				sourceless = true;
			}
			// The first element belongs to the current project only when environment, system,
			// subsystem and stage all match, and the stage is compared with the element's stage
			// id, not its stage name. Example: a project set to stage 1 of environment A matches
			// an element with environment A and stage id 1, whatever its stage name.
			if (p != null && p.getEnvironment().equals(elm.getEnv_name()) && 
				p.getSystem().equals(elm.getSys_name()) && 
				p.getSubsystem().equals(elm.getSbs_name()) && 
				p.getStage().equals(elm.getStg_id()) )
			{
				elementInCurrentProject = true;
			}
		}
		
		// Same package lookup as the selection listener, repeated so the package-move flag is
		// current when the menu opens.
		if ((p != null) && (p.getContextPackage() != null) && (!p.getContextPackage().isEmpty()))
		{
			Connection conn = ConnectionList.getInstance().getConnection(p.getConnection());
			int index = conn.getPackageList().findPackage(p.getContextPackage());
			if (index >= 0)
			{
				packageinprocess = conn.isPackageExecuting(conn.getPackageList().getPackages().get(index));
			}
		}
		
		viewElementAction.setEnabled(!isEmpty);
		addToProjectAction.setEnabled(!isEmpty && !elementInCurrentProject);
		retrieveElementAction.setEnabled(!isEmpty);
		listListingAction.setEnabled(!isEmpty && hascomponents);
		deleteElementAction.setEnabled(!isEmpty);
		moveElementAction.setEnabled(!isEmpty);
		moveElementPkgAction.setEnabled(!isEmpty && !packageinprocess);
		generateElementAction.setEnabled(!isEmpty);
		signinElementAction.setEnabled(!isEmpty);
		browseElementAction.setEnabled(!isEmpty);
		browseHistoryAction.setEnabled(!isEmpty);
		browseChangesAction.setEnabled(!isEmpty);
		browseSummaryAction.setEnabled(!isEmpty);
		// Summary levels are offered only for exactly one selected element that has source; the
		// component variant further requires that element to use components.
		elementSummaryAction.setEnabled(!isEmpty && !multiselect && !sourceless);
		browseMasterAction.setEnabled(!isEmpty);
		browseComponentAction.setEnabled(!isEmpty && hascomponents);
		browseComponentHistoryAction.setEnabled(!isEmpty && hascomponents);
		browseComponentChangesAction.setEnabled(!isEmpty && hascomponents);
		browseComponentSummaryAction.setEnabled(!isEmpty && hascomponents);
        listComponentsAction.setEnabled(!isEmpty && hascomponents);
        componentSummaryAction.setEnabled(!isEmpty && hascomponents && !multiselect && !sourceless);
	}
	
	private void hookDoubleClickAction() {
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				// run is called directly, without consulting the action's enabled state here.
				viewElementAction.run();
			}
		});
	}

	/**
	 * Returns the live array, not a copy. The setters below only replace references and do not
	 * rebuild the table, while saveState still pairs viewcolumns with the existing table columns
	 * by position.
	 */
	public ViewColumn[] getViewcolumns() {
		return viewcolumns;
	}

	public void setViewcolumns(ViewColumn[] viewcolumns) {
		this.viewcolumns = viewcolumns;
	}
	
	public int[] getOrder() {
		return order;
	}

	public void setOrder(int[] order) {
		this.order = order;
	}

	public void reDrawRequestedElementsDetails(Project project){
		// Requires createPartControl to have run, since the label is created there. The project's
		// text is set on the label and as its tooltip, then the bar is shown and re-included in
		// the grid, so layout(true, true) gives it space above the filter expander.
		requestedElementsLabel.setText(project.constructInfoBarText());
		requestedElementsLabel.setToolTipText(project.constructInfoBarText());
		requestedElementsLabelComposite.setVisible(true);
		((GridData)requestedElementsLabelComposite.getLayoutData()).exclude = false;
		parent.layout(true, true);
	}
	
}
