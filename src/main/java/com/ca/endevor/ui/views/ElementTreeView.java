/*
 * Presents the current project as a multi-select tree, with an info bar above it that stays hidden
 * until reDrawRequestedElementsDetails first shows it. createPartControl builds things in a fixed
 * order: first the viewer, then the actions that are bound to that viewer, then the context menu,
 * and finally the double-click hook. The context menu is rebuilt each time it opens, and
 * fillContextMenu enables each action based on what is selected at that moment. The content
 * provider is given this view, and the view's only public entry point is
 * reDrawRequestedElementsDetails. The info bar label, its composite and the parent are kept as
 * fields so that this method can update them later.
 */
package com.ca.endevor.ui.views;

import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.Project;
import com.ca.endevor.ui.UIPlugin;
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
import com.ca.endevor.ui.views.providers.ElementTreeViewContentProvider;
import com.ca.endevor.ui.views.providers.EndevorMapLabelProvider;
import com.ca.endevor.ui.views.sorting.ElementTreeSorter;

import java.util.Iterator;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.part.ViewPart;

/**
 * The ElementTreeView shows the elements of the current project as a tree of system, subsystem,
 * environment, stage and element. It is the tree form of the ElementView and offers the same
 * element actions on the element nodes.
 */
public class ElementTreeView extends ViewPart {

	/**
	 * Constructed with a reference to this view, so the provider can call back into it, for
	 * example to show the info bar.
	 */
	private ElementTreeViewContentProvider contentProvider = null;
	/**
	 * Null until createPartControl runs. Every action holds this viewer and acts on its current
	 * selection.
	 */
	private TreeViewer viewer = null;

	/**
	 * Stored so that reDrawRequestedElementsDetails can lay out the whole part again once the info
	 * bar becomes visible.
	 */
	private Composite parent;
	private Label requestedElementsLabel;
	private Composite requestedElementsLabelComposite;

	/**
	 * All action fields stay null until createActions runs. fillContextMenu and the double-click
	 * listener dereference them, so createActions has to run before either of those can fire.
	 */
	private ViewElementAction viewElementAction = null;
	private RetrieveElementToMFAction retrieveElementAction = null;
	private ListListingAction listListingAction = null;
	private DeleteAction deleteElementAction = null;
	private MoveElementAction moveElementAction = null;
	private GenerateElementAction generateElementAction = null;
	private SigninElementAction signinElementAction = null;
	private BrowseElementAction browseElementAction = null;
	private BrowseHistoryAction browseHistoryAction = null;
	private BrowseChangesAction browseChangesAction = null;
	private BrowseSummaryAction browseSummaryAction = null;
	private ElementSummaryAction elementSummaryAction = null;
	private BrowseMasterAction browseMasterAction = null;
	private BrowseComponentAction browseComponentAction = null;
	private BrowseComponentHistoryAction browseComponentHistoryAction = null;
	private BrowseComponentChangesAction browseComponentChangesAction = null;
	private BrowseComponentSummaryAction browseComponentSummaryAction = null;
	private ListComponentsAction listComponentsAction = null;
	private ComponentSummaryAction componentSummaryAction = null;

	/**
	 * This is a callback that will allow us
	 * to create the viewer and initialize it.
	 */
	public void createPartControl(Composite parent) {
		// The order matters. The actions need the viewer, fillContextMenu adds the action fields,
		// and the double-click listener runs viewElementAction, so changing this sequence would
		// cause null dereferences.
		createViewer(parent);
		createActions();
		createContextMenu();
		hookDoubleClickAction();
	}

	public void setFocus() {
		// This only works after createPartControl, because before that the viewer is null.
		viewer.getControl().setFocus();
	}

	private void createViewer(Composite parent) {
		this.parent = parent;

		// A single column stacks the info bar above the tree. When the bar is excluded, the tree
		// gets the full height.
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		parent.setLayout(layout);

		// The info bar starts hidden and out of the layout; reDrawRequestedElementsDetails shows
		// it. It must exist before setInput, which already calls that method.
		requestedElementsLabelComposite = new Composite(parent, SWT.NONE);
		requestedElementsLabel = new Label(requestedElementsLabelComposite, SWT.NONE);
		GridData data = new GridData();
		data.horizontalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;
		requestedElementsLabelComposite.setLayoutData(data);
		requestedElementsLabelComposite.setLayout(new GridLayout(1, false));
		requestedElementsLabelComposite.setVisible(false);
		((GridData) requestedElementsLabelComposite.getLayoutData()).exclude = true;

		// SWT.MULTI allows several nodes to be selected at once, which is the case fillContextMenu
		// checks with multiselect.
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData fd_tree = new GridData();
		fd_tree.horizontalAlignment = SWT.FILL;
		fd_tree.grabExcessHorizontalSpace = true;
		fd_tree.grabExcessVerticalSpace = true;
		fd_tree.verticalAlignment = SWT.FILL;
		viewer.getTree().setLayoutData(fd_tree);

		contentProvider = new ElementTreeViewContentProvider(this);
		viewer.setContentProvider(contentProvider);
		viewer.setLabelProvider(new EndevorMapLabelProvider());
		// Orders the levels and uses the environment, stage and subsystem sequence numbers the
		// content provider sets.
		viewer.setComparator(new ElementTreeSorter());
		viewer.setInput(CurrentProject.getInstance().getCurrent());

		// Publishes the tree selection to the workbench, so menu contributions and other parts can
		// see the selected nodes.
		getSite().setSelectionProvider(viewer);
		parent.layout();
	}

	private void createActions() {
		// Every action receives the viewer, a label from the resource bundle and an icon from the
		// plug-in. The actions are created once and reused each time the menu is shown.
		retrieveElementAction = new RetrieveElementToMFAction(viewer, UIPlugin.getResourceString("ProjectTreeView.RetrieveToMainframe"),
				UIPlugin.getDefault().getImageDescriptor("outputComponent.png")); //$NON-NLS-1$
		viewElementAction = new ViewElementAction(viewer, UIPlugin.getResourceString("ElementAction.ViewElement"),
				UIPlugin.getDefault().getImageDescriptor("small/view.png"));
		listListingAction = new ListListingAction(viewer, UIPlugin.getResourceString("ElementAction.ListListing"),
				UIPlugin.getDefault().getImageDescriptor("small/list_listing.png"));
		deleteElementAction = new DeleteAction(viewer, UIPlugin.getResourceString("ProjectView.DeleteTitle"),
				UIPlugin.getDefault().getImageDescriptor("small/delete.png"));
		moveElementAction = new MoveElementAction(viewer, false, UIPlugin.getResourceString("ElementAction.Move"),
				UIPlugin.getDefault().getImageDescriptor("small/move.png"));
		generateElementAction = new GenerateElementAction(viewer, UIPlugin.getResourceString("ElementAction.Generate"),
				UIPlugin.getDefault().getImageDescriptor("small/generate.png"));
		signinElementAction = new SigninElementAction(viewer, UIPlugin.getResourceString("ElementAction.Signin"),
				UIPlugin.getDefault().getImageDescriptor("small/signin.png"));
		browseElementAction = new BrowseElementAction(viewer, UIPlugin.getResourceString("ElementAction.BrowseElement"),
				UIPlugin.getDefault().getImageDescriptor("small/browse_element.png"));
		browseHistoryAction = new BrowseHistoryAction(viewer, UIPlugin.getResourceString("ElementAction.BrowseElementHistory"),
				UIPlugin.getDefault().getImageDescriptor("small/browse_element_history.png"));
		browseChangesAction = new BrowseChangesAction(viewer, UIPlugin.getResourceString("ElementAction.BrowseElementChanges"),
				UIPlugin.getDefault().getImageDescriptor("small/browse_element_changes.png"));
		browseSummaryAction = new BrowseSummaryAction(viewer, UIPlugin.getResourceString("ElementAction.BrowseElementSummary"),
				UIPlugin.getDefault().getImageDescriptor("small/browse_element_summary.png"));
		elementSummaryAction = new ElementSummaryAction(viewer, UIPlugin.getResourceString("ElementAction.SummaryElementLevels"),
				UIPlugin.getDefault().getImageDescriptor("small/browse_element_summary_levels.png"));
		browseMasterAction = new BrowseMasterAction(viewer, UIPlugin.getResourceString("ElementAction.BrowseElementMaster"),
				UIPlugin.getDefault().getImageDescriptor("small/browse_element_master.png"));
		browseComponentAction = new BrowseComponentAction(viewer, UIPlugin.getResourceString("ElementAction.BrowseComponent"),
				UIPlugin.getDefault().getImageDescriptor("small/browse_component.png"));
		browseComponentHistoryAction = new BrowseComponentHistoryAction(viewer, UIPlugin.getResourceString("ElementAction.BrowseComponentHistory"),
				UIPlugin.getDefault().getImageDescriptor("small/browse_component_history.png"));
		browseComponentChangesAction = new BrowseComponentChangesAction(viewer, UIPlugin.getResourceString("ElementAction.BrowseComponentChanges"),
				UIPlugin.getDefault().getImageDescriptor("small/browse_component_changes.png"));
		browseComponentSummaryAction = new BrowseComponentSummaryAction(viewer, UIPlugin.getResourceString("ElementAction.BrowseComponentSummary"),
				UIPlugin.getDefault().getImageDescriptor("small/browse_component_summary.png"));
		listComponentsAction = new ListComponentsAction(viewer, UIPlugin.getResourceString("ElementAction.ListComponents"),
				UIPlugin.getDefault().getImageDescriptor("small/list_component.png"));
		componentSummaryAction = new ComponentSummaryAction(viewer, UIPlugin.getResourceString("ElementAction.SummaryComponentLevels"),
				UIPlugin.getDefault().getImageDescriptor("small/browse_component_summary_levels.png"));
	}

	private void createContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		// The menu is emptied before each showing, so fillContextMenu rebuilds it for the current
		// selection.
		menuMgr.setRemoveAllWhenShown(true);
		// Because the menu is emptied before every showing, this listener has to run each time, or
		// the menu would open empty.
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager m) {
				fillContextMenu(m);
			}
		});
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		// Registering the menu manager with the viewer lets other plug-ins add their own
		// contributions to this menu.
		getSite().registerContextMenu(menuMgr, viewer);
	}

	/**
	 * All actions are always added, so the menu has the same shape for every selection. Only their
	 * enabled state changes, and it is set below. This runs on an empty menu each time.
	 */
	protected void fillContextMenu(IMenuManager menuMgr) {
		menuMgr.add(retrieveElementAction);
		menuMgr.add(viewElementAction);
		menuMgr.add(deleteElementAction);
		menuMgr.add(moveElementAction);
		menuMgr.add(generateElementAction);
		menuMgr.add(signinElementAction);

		// The separators split the menu into groups: editing commands, listing, element browsing,
		// master, component browsing, and component listing.
		menuMgr.add(new Separator("additions")); //$NON-NLS-1$
		menuMgr.add(listListingAction);

		menuMgr.add(new Separator("additions")); //$NON-NLS-1$
		menuMgr.add(browseElementAction);
		menuMgr.add(browseHistoryAction);
		menuMgr.add(browseChangesAction);
		menuMgr.add(browseSummaryAction);
		menuMgr.add(elementSummaryAction);

		menuMgr.add(new Separator("additions")); //$NON-NLS-1$
		menuMgr.add(browseMasterAction);

		menuMgr.add(new Separator("additions")); //$NON-NLS-1$
		menuMgr.add(browseComponentAction);
		menuMgr.add(browseComponentHistoryAction);
		menuMgr.add(browseComponentChangesAction);
		menuMgr.add(browseComponentSummaryAction);
		menuMgr.add(componentSummaryAction);

		menuMgr.add(new Separator("additions")); //$NON-NLS-1$
		menuMgr.add(listComponentsAction);

		// The actions work on element nodes only, so the selection must consist of them. As in
		// the element view, the first element decides hascomponents and sourceless.
		IStructuredSelection sel = (IStructuredSelection) viewer.getSelection();
		// An empty selection leaves elements false, which disables every action. A single
		// non-element node in the selection also makes it false. For example, two elements plus a
		// stage node disable everything.
		boolean elements = !sel.isEmpty();
		for (Iterator<?> iterator = sel.iterator(); iterator.hasNext();) {
			if (!(iterator.next() instanceof ElementNode)) {
				elements = false;
			}
		}
		boolean hascomponents = false;
		boolean sourceless = false;
		// This counts all selected objects, but it only affects enablement when every one of them
		// is an element, because each rule also requires elements.
		boolean multiselect = sel.size() > 1;
		if (elements) {
			// The cast is safe at this point because every selected object was checked above. For
			// example, if the first element uses components and the second does not, the component
			// actions are still enabled for both.
			ElementNode node = (ElementNode) sel.getFirstElement();
			hascomponents = node.isUsingComponents();
			sourceless = node.isNosource();
		}

		viewElementAction.setEnabled(elements);
		retrieveElementAction.setEnabled(elements);
		// A listing is offered only when the first element uses components, the same condition the
		// component browse actions use.
		listListingAction.setEnabled(elements && hascomponents);
		deleteElementAction.setEnabled(elements);
		moveElementAction.setEnabled(elements);
		generateElementAction.setEnabled(elements);
		signinElementAction.setEnabled(elements);
		browseElementAction.setEnabled(elements);
		browseHistoryAction.setEnabled(elements);
		browseChangesAction.setEnabled(elements);
		browseSummaryAction.setEnabled(elements);
		// The level summary needs exactly one element that has source. For example, a single
		// element marked nosource gets this action disabled, and so does any selection of two or
		// more elements.
		elementSummaryAction.setEnabled(elements && !multiselect && !sourceless);
		browseMasterAction.setEnabled(elements);
		browseComponentAction.setEnabled(elements && hascomponents);
		browseComponentHistoryAction.setEnabled(elements && hascomponents);
		browseComponentChangesAction.setEnabled(elements && hascomponents);
		browseComponentSummaryAction.setEnabled(elements && hascomponents);
		listComponentsAction.setEnabled(elements && hascomponents);
		// This is the strictest rule in the method. It needs elements, components, a single
		// selection and a source, so a lone element without components keeps it disabled.
		componentSummaryAction.setEnabled(elements && hascomponents && !multiselect && !sourceless);
	}

	private void hookDoubleClickAction() {
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				// An element opens for viewing; any other node expands or collapses.
				Object o = ((IStructuredSelection) event.getSelection()).getFirstElement();
				if (o instanceof ElementNode) {
					// Only the first selected object is checked here. viewElementAction itself
					// works from the viewer's selection.
					viewElementAction.run();
				} else if (o != null) {
					// A null first element, which comes from an empty selection, does nothing. Any
					// other non-element node, such as a system or stage node, has its expanded
					// state flipped.
					viewer.setExpandedState(o, !viewer.getExpandedState(o));
				}
			}
		});
	}

	/**
	 * This may only be called after createPartControl, since the label, its composite and parent
	 * are created there. It shows the info bar for the given project.
	 */
	public void reDrawRequestedElementsDetails(Project project) {
		// The same text is set as both the label and its tooltip, so a clipped label can still be
		// read in full by hovering. The project must not be null.
		requestedElementsLabel.setText(project.constructInfoBarText());
		requestedElementsLabel.setToolTipText(project.constructInfoBarText());
		// This reverses the hidden and excluded state set in createViewer. Calling it again only
		// replaces the text.
		requestedElementsLabelComposite.setVisible(true);
		((GridData) requestedElementsLabelComposite.getLayoutData()).exclude = false;
		// Laying out with changed and all set to true recomputes the sizes of every descendant, so
		// the tree shrinks to make room for the bar that has just appeared.
		parent.layout(true, true);
	}
}
