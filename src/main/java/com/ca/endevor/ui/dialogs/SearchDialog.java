/*
 * Presents a modal search form with four linked combos (system, subsystem, environment, stage)
 * over an Endevor repository tree, plus free-text type and element fields, and turns the entries
 * into a search project. The repository and any preselected nodes come from the tree selection at
 * construction time, or from the current project in project view, where the combo rows are passed
 * to setEnabledCombobox to be disabled. createDialogArea builds the form and fills only the system
 * combo. Each selection or text change in a combo runs processEventData, which wildcard-matches
 * that combo's text against its nodes and refills the next combo from the matches. okPressed
 * copies every field into a new Project, adds it to search history, makes it the active search
 * project and refreshes the project tree.
 */
package com.ca.endevor.ui.dialogs;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.Constants;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.EnvironmentNode;
import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.RepositoryNode;
import com.ca.endevor.model.RepositoryStageNode;
import com.ca.endevor.model.SearchHistory;
import com.ca.endevor.model.StageNode;
import com.ca.endevor.model.SubSystemNode;
import com.ca.endevor.model.SystemNode;
import com.ca.endevor.service.stub.EndevorServiceStub.Type;
import com.ca.endevor.ui.RepositorySearchCombo;
import com.ca.endevor.ui.views.RepositoryTreeView;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Modal dialog that allows a user to search Endevor inventory.
 *
 */
public class SearchDialog extends Dialog implements SelectionListener, ModifyListener {

	/**
	 * Constants to distinguish what event was triggered
	 */
	private static final int EVENT_SELECTION = 0;
	private static final int EVENT_MODIFY = 1;
	
	/**
	 * Form paddings
	 */
	private static final int GRID_HEIGHT = 17;
	/**
	 * Width of the element field in characters, converted to pixels in createDialogArea; the combo
	 * rows and the type field use a fixed 15 characters instead.
	 */
	private static final int GRID_WIDTH = 57;
	/**
	 * Horizontal indents for the element row, which sits outside the two-column table and so needs
	 * its own offset.
	 */
	private static final int INDENT_WIDTH_LABEL = 5;
	private static final int INDENT_WIDTH_TEXT = 10;

	/**
	 * The four combos form a chain, system to subsystem to environment to stage: a change in one
	 * refills the next from the nodes it matches.
	 */
	private RepositorySearchCombo searchSys;
	private RepositorySearchCombo searchSubSys;
	private RepositorySearchCombo searchEnv;
	private RepositorySearchCombo searchStage;
	/**
	 * Type and element are plain text fields outside the chain; they are read only in okPressed,
	 * and "*" or an empty value means no restriction.
	 */
	private Text searchType;
	private Text searchElement;

	/**
	 * Repository tree view 
	 */
	private final RepositoryTreeView repositoryView;
	/**
	 * Current repository (for it is in focus while traversing the tree)
	 */
	private RepositoryNode repositoryNode;
	/**
	 * List of all existing types in current repository
	 */
	private List<Type> repositoryTypes;
	
	/**
	 * Nodes found above the tree selection by determineRepository; createDialogArea selects their
	 * names once the combos are populated. Each stays null when the selection is not below such a
	 * node.
	 */
	private SystemNode preselectedSystem;
	private SubSystemNode preselectedSubSystem;
	private EnvironmentNode preselectedEnv;
	private StageNode preselectedStage;

	/**
	 * Shown while the system or subsystem combo holds "*", and cleared once neither does.
	 */
	private Label warningText;
	/**
	 * These flags persist between events, and each is updated only when its own combo is the event
	 * source, so the warning reflects both combos together.
	 */
	private boolean isSystemWildcarded;
	private boolean isSubSystemWildcarded;
	private boolean isProjectView;
	/**
	 * Set in createDialogArea in project view and read by okPressed, so the dialog area must be
	 * created before OK is handled.
	 */
	private Project originalProject;

	/**
	 * @wbp.parser.constructor
	 */
	public SearchDialog(Shell parentShell, RepositoryTreeView repositoryView,
			boolean isProjectView) {
		super(parentShell);
		this.isProjectView = isProjectView;
		this.repositoryView = repositoryView;
		// Must run before repositoryNode is dereferenced just below.
		determineRepository();

		Project prj = new Project();
		prj.setDescription("");
		prj.setName("EndevorSearchResults");
		ConnectionList list = ConnectionList.getInstance();
		Connection currentConnection = list.getConnection(repositoryNode.getNodeName());
		prj.setPath(repositoryNode.getNodeName().trim());
		prj.setConnection(currentConnection.getConnectionName());
		prj.setEnvironment("*");
		prj.setSystem("*");
		prj.setSubsystem("*");
		prj.setType("*");
		// Guarantees applicableTypesFrom always has a list to iterate, even when no types were
		// loaded.
		if (repositoryTypes == null) {
			repositoryTypes = new ArrayList<Type>();
		}
		
	}

	/**
	 * Determine what repository is currently in focus
	 */
	private void determineRepository() {
		if (!isProjectView) {
			ISelection selection = repositoryView.getViewer().getSelection();
			// With no structured selection, repositoryNode and the preselected nodes are left
			// unchanged.
			if (selection != null && !selection.isEmpty() && selection instanceof IStructuredSelection) {
				Object obj = ((IStructuredSelection) selection).getFirstElement();
		
				if (!(obj instanceof IEndevorNode)) {
					throw new RuntimeException("invalid selection for search dialog");
				}
		
				// Cleared first so nodes from an earlier call cannot leak into this selection.
				preselectedSystem = null;
				preselectedSubSystem = null;
				preselectedEnv = null;
				preselectedStage = null;
		
				// walk up to the repository, remembering the nodes passed on the way
				while (!(obj instanceof RepositoryNode)) {
					if (obj instanceof SystemNode) {
						preselectedSystem = (SystemNode) obj;
					} else if (obj instanceof SubSystemNode) {
						preselectedSubSystem = (SubSystemNode) obj;
					} else if (obj instanceof EnvironmentNode) {
						preselectedEnv = (EnvironmentNode) obj;
					} else if (obj instanceof StageNode) {
						preselectedStage = (StageNode) obj;
					}
					// If two nodes of the same kind lie on the path, the one nearer the repository
					// wins, because the later assignment overwrites.
					obj = ((IEndevorNode) obj).getParent();
				}
		
				repositoryNode = (RepositoryNode) obj;
			}
		} else {
			// In project view the repository is taken from the current project's connection, and
			// no nodes are preselected.
			Project currentProject = (Project) CurrentProject.getInstance().getCurrent();
			repositoryNode = currentProject.getConnectionObject().getRepositoryNode();
		}
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		/**
		 * Makes sure that all input characters are accepted and converted to UPPER CASE
		 */
		Listener upperCaseListenerPlus = new Listener() {
			public void handleEvent(Event event) {
				// Verify fires before the text is inserted, so typed and pasted text both reach
				// the combo in upper case; populateMatches compares case-sensitively.
				event.text = event.text.toUpperCase();
			}
		};

		if (isProjectView) {
			originalProject = (Project) CurrentProject.getInstance().getCurrent();
			parent.getShell().setText(Messages.bind(Messages.SearchDialog_MapSearch, originalProject.getName()));
		} else {
			parent.getShell().setText(Messages.bind(Messages.SearchDialog_SearchRepo, repositoryNode.getNodeName()));
		}

		Composite container = (Composite) super.createDialogArea(parent);
		GridLayout mainLayout = new GridLayout();
		mainLayout.numColumns = 1;
		container.setLayout(mainLayout);
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		container.setLayoutData(gridData);
		
		// Two-column grid: System and Subsystem share the first row, Environment and Stage the
		// second, Type the third.
		Composite tableContainer = new Composite(container, SWT.NONE);
		GridLayout outerLayout = new GridLayout();
		outerLayout.numColumns = 2;
		tableContainer.setLayout(outerLayout);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		tableContainer.setLayoutData(gridData);
		
		GridLayout innerLayout = new GridLayout();
		innerLayout.numColumns = 2;
		innerLayout.verticalSpacing = 2;
		innerLayout.marginWidth = 2;
		innerLayout.marginHeight = 2;
		// Serves only as a holder for the width and height hints; every control below gets its own
		// GridData built from them.
		GridData widthData = new GridData(convertWidthInCharsToPixels(15), GRID_HEIGHT);
		
		Composite pair = new Composite(tableContainer, SWT.NONE);
		Label label = new Label(pair, SWT.SHADOW_IN);
		label.setText("System");
		label.setLayoutData(new GridData(widthData.widthHint, widthData.heightHint));
		searchSys = new RepositorySearchCombo(pair, SWT.DROP_DOWN | SWT.V_SCROLL | SWT.BORDER, "SYSTEM COMBO");
		searchSys.setTextLimit(Constants.MAX_SYS_LEN);
		searchSys.addSelectionListener(this);
		searchSys.addModifyListener(this);
		searchSys.addListener(SWT.Verify, upperCaseListenerPlus);
		searchSys.setLayoutData(new GridData(widthData.widthHint, widthData.heightHint));
		pair.setLayout(innerLayout);
		// In project view the scope is fixed by the current project, whose values are selected
		// further down.
		if (isProjectView) {
			setEnabledCombobox(pair, false);
		}

		pair = new Composite(tableContainer, SWT.NONE);
		label = new Label(pair, SWT.SHADOW_IN);
		label.setText("Subsystem");
		label.setLayoutData(new GridData(widthData.widthHint, widthData.heightHint));
		searchSubSys = new RepositorySearchCombo(pair, SWT.DROP_DOWN | SWT.V_SCROLL | SWT.BORDER, "SUBSYSTEM COMBO");
		searchSubSys.setTextLimit(Constants.MAX_SUB_LEN);
		searchSubSys.addSelectionListener(this);
		searchSubSys.addModifyListener(this);
		searchSubSys.addListener(SWT.Verify, upperCaseListenerPlus);
		searchSubSys.setLayoutData(new GridData(widthData.widthHint, widthData.heightHint));
		pair.setLayout(innerLayout);
		if (isProjectView) {
			setEnabledCombobox(pair, false);
		}

		pair = new Composite(tableContainer, SWT.NONE);
		label = new Label(pair, SWT.SHADOW_IN);
		label.setText("Environment");
		label.setLayoutData(new GridData(widthData.widthHint, widthData.heightHint));
		searchEnv = new RepositorySearchCombo(pair, SWT.DROP_DOWN | SWT.V_SCROLL | SWT.BORDER, "ENV COMBO");
		searchEnv.setTextLimit(Constants.MAX_ENV_LEN);
		searchEnv.addSelectionListener(this);
		searchEnv.addModifyListener(this);
		searchEnv.addListener(SWT.Verify, upperCaseListenerPlus);
		searchEnv.setLayoutData(new GridData(widthData.widthHint, widthData.heightHint));
		pair.setLayout(innerLayout);
		if (isProjectView) {
			setEnabledCombobox(pair, false);
		}

		pair = new Composite(tableContainer, SWT.NONE);
		label = new Label(pair, SWT.SHADOW_IN);
		label.setText("Stage");
		label.setLayoutData(new GridData(widthData.widthHint, widthData.heightHint));
		searchStage = new RepositorySearchCombo(pair, SWT.DROP_DOWN | SWT.V_SCROLL | SWT.BORDER, "STAGE COMBO");
		searchStage.setTextLimit(Constants.MAX_STG_LEN);
		searchStage.addSelectionListener(this);
		searchStage.addModifyListener(this);
		searchStage.addListener(SWT.Verify, upperCaseListenerPlus);
		searchStage.setLayoutData(new GridData(widthData.widthHint, widthData.heightHint));
		pair.setLayout(innerLayout);
		if (isProjectView) {
			setEnabledCombobox(pair, false);
		}
		
		pair = new Composite(tableContainer, SWT.NONE);
		label = new Label(pair, SWT.SHADOW_IN);
		label.setText("Type");
		label.setLayoutData(new GridData(widthData.widthHint, widthData.heightHint));
		searchType = new Text(pair, SWT.LEFT | SWT.BORDER);
		searchType.setTextLimit(Constants.MAX_TYPE_LEN);
		searchType.setText("*");
		searchType.setLayoutData(new GridData(widthData.widthHint, widthData.heightHint));
		pair.setLayout(innerLayout);

		// Placed in the outer one-column container rather than the table, so the element field can
		// take the wider GRID_WIDTH.
		pair = new Composite(container, SWT.NONE);
		label = new Label(pair, SWT.SHADOW_IN);
		label.setText("Element");
		// In project view the field may hold several names, which okPressed splits with
		// processElementList.
		if (isProjectView) {
			label.setText("Element(s)");
		}
		GridData labelGridData = new GridData(convertWidthInCharsToPixels(15), GRID_HEIGHT);
		labelGridData.horizontalIndent = INDENT_WIDTH_LABEL;
		label.setLayoutData(labelGridData);
		searchElement = new Text(pair, SWT.LEFT | SWT.BORDER);
		searchElement.setText("*");
		GridData textGridData = new GridData(convertWidthInCharsToPixels(GRID_WIDTH), GRID_HEIGHT);
		textGridData.horizontalIndent = INDENT_WIDTH_TEXT;
		searchElement.setLayoutData(textGridData);
		pair.setLayout(innerLayout);
		
		// Starts visible because every combo begins at "*".
		warningText = new Label(container, SWT.SHADOW_IN);
		warningText.setText(Messages.SearchDialog_Warning);
		warningText.setLayoutData(new GridData());
		// Must come before any select call below, since only names already in the system combo can
		// be chosen.
		populateCombos();
		
		if (isProjectView) {
			Project prj = (Project)CurrentProject.getInstance().getCurrent();
			searchSys.select(prj.getSystem());
			searchSubSys.select(prj.getSubsystem());
			searchEnv.select(prj.getEnvironment());
			searchStage.select(prj.getStage());
		}
		
		// Applied in chain order, system first, the same order in which processEventData fills
		// each combo from the one before it.
		if (preselectedSystem != null) {
			searchSys.select(preselectedSystem.getNodeName());
		}
		if (preselectedSubSystem != null) {
			searchSubSys.select(preselectedSubSystem.getNodeName());
		}
		if (preselectedEnv != null) {
			searchEnv.select(preselectedEnv.getNodeName());
		}
		if (preselectedStage != null) {
			searchStage.select(preselectedStage.getNodeName());
		}

		return tableContainer;
	}
	
	public void setEnabledCombobox (Composite comp , boolean enabled)  {
	    // Only Combo children change state; labels in the same composite are left alone.
	    for (Control c : comp.getChildren ()) { 	
	    	if (c instanceof Combo) {
	    		((Combo) c).setEnabled(enabled);
	    	}
	    }
	}

	/**
	 * Populate initial combo values
	 */
	private void populateCombos() {
		// Only the system combo is filled here; the other three are filled through
		// processEventData as selections cascade down the chain.
		LinkedList<IEndevorNode> systems = repositoryNode.getChildren();
		
		// populate systems first
		for (IEndevorNode system : systems) {
			searchSys.add(system);
		}
		searchSys.select("*");
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// create OK and Cancel buttons by default
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected void okPressed() {
		// The selection is read again at OK time, so the repository used is the one selected now,
		// not necessarily the one found at construction.
		ISelection selection = isProjectView ? null : repositoryView.getViewer().getSelection();
		
		// With no usable tree selection the dialog closes without creating a search project. The
		// map search of the project view works on the current project and needs no selection.
		if (!isProjectView && (selection == null || selection.isEmpty() || !(selection instanceof IStructuredSelection))) {
			super.okPressed();
			return;
		}

		// A fresh project is built on each OK, so earlier searches already in history are not
		// modified.
		Project prj = new Project();
		prj.setDescription("");
		prj.setName("EndevorSearchResults");
		prj.updateSearchProjectElement(isProjectView);
		prj.updateSearchProject(!isProjectView);
		if (isProjectView) {
			prj.setOriginalSearchProjectName(originalProject.getName());
		}

		String currentRepository = null;
		if (!isProjectView) {
			Object selected = ((IStructuredSelection) selection).getFirstElement();
			if (selected instanceof RepositoryNode) {
				currentRepository = ((RepositoryNode) selected).getNodeName();
			} else if (selected instanceof IEndevorNode) {
				IEndevorNode node = (IEndevorNode) selected;
				// Walks up from any nested node to its repository; a node with no repository
				// ancestor leaves currentRepository null.
				while (node != null && !(node instanceof RepositoryNode)) {
					node = node.getParent();
				}
				if (node != null) {
					currentRepository = ((RepositoryNode) node).getNodeName();
				}
			}
		} else {
			currentRepository = repositoryNode.getNodeName();
		}

		if (currentRepository == null) {
			throw new RuntimeException("Unable to determine current connection even though selection is not empty");
		}

			
		ConnectionList list = ConnectionList.getInstance();

		// Connections are looked up by repository node name.
		Connection currentConnection = list.getConnection(currentRepository);
			
		prj.setPath(currentRepository.trim());
		prj.setConnection(currentConnection.getConnectionName());
		// Combo values are trimmed and upper-cased, while the element text keeps its case and only
		// the type is upper-cased too.
		prj.setEnvironment(searchEnv.getSelection().trim().toUpperCase());
		prj.setSystem(searchSys.getSelection().trim().toUpperCase());
		prj.setSubsystem(searchSubSys.getSelection().trim().toUpperCase());
		// A blank element field becomes "*". In project view the raw text is kept as well, and its
		// split list is used to find project elements.
		if (!searchElement.getText().trim().isEmpty()) {
			prj.setElement(searchElement.getText().trim());
			if (prj.isSearchProjectElement()) {
				prj.setElementListAsString(searchElement.getText().trim());
				List<String> elemList = processElementList(searchElement.getText().trim());
				prj.findProjectViewElementsList(elemList);
			}
		} else {
			prj.setElement("*");
		}
		prj.setStage(searchStage.getSelection().trim().toUpperCase());
		if (!searchType.getText().trim().isEmpty()) {
			prj.setType(searchType.getText().trim().toUpperCase());
		} else {
			prj.setType("*");
		}
	
		// History, active project and tree refresh are all updated before the dialog closes at the
		// end.
		SearchHistory.addProject(prj);
		CurrentProject.getInstance().setSearchProjectActive(prj);
		ProjectTreeViewContentProvider.refresh(prj, false);
	
		super.okPressed();
	}


	private List<String> processElementList(String elemList) {
		String delims = "[,; ]+";
		// Runs of commas, semicolons and spaces count as one delimiter, so "A, B;C" gives [A, B,
		// C]. A leading comma produces an empty first entry, and the returned list is fixed-size.
		return Arrays.asList(elemList.split(delims));
	}

	/**
	 * Process selection event for one of the four combo boxes (sys, subsys, env, stage)
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		// The combo identifies itself through the event data, which processEventData casts back to
		// find the source.
		if (e.data != null && e.data instanceof RepositorySearchCombo) {
			processEventData(e.data, EVENT_SELECTION);
		}
	}

	
	private void processEventData(Object data, int eventType) {
		RepositorySearchCombo source = (RepositorySearchCombo) data;
		
		RepositorySearchCombo nextCombo = null;
		// Stays "*" when the next combo is empty, so the refilled combo falls back to the
		// wildcard.
		String nextComboCurrentSelection = "*";
		if (source == searchSys) {
			nextCombo = searchSubSys;
			nextComboCurrentSelection = searchSubSys.getSelection().equals("") ? "*" : searchSubSys.getSelection();
			isSystemWildcarded = searchSys.getSelection().equals("*");
		} else if (source == searchSubSys) {
			nextCombo = searchEnv;
			nextComboCurrentSelection = searchEnv.getSelection().equals("") ? "*" : searchEnv.getSelection();
			isSubSystemWildcarded = searchSubSys.getSelection().equals("*");
		} else if (source == searchEnv) {
			nextCombo = searchStage;
			nextComboCurrentSelection = searchStage.getSelection().equals("") ? "*" : searchStage.getSelection();
		} else if (source == searchStage) {
			// Stage ends the chain, so there is nothing further to refill.
			return;
		} else {
			throw new RuntimeException("unknown source for widgetSelected method (" + source + ")");
		}

		if (isSystemWildcarded || isSubSystemWildcarded) {
			warningText.setText(Messages.SearchDialog_Warning);
		} else {
			warningText.setText("");
		}

		Vector<Object> currentMatches = populateMatches(source.getSelection(), source.getDynamicData());
		// The next combo is cleared before the empty-match check, so it stays empty if the check
		// returns early.
		nextCombo.removeDynamicElements();

		// if there are no matches at all - force wildcard on the source combo and bail out
		if (source.getSelection() != null && !source.getSelection().equals("*") && !source.getSelection().equals("")
				&& (eventType != EVENT_MODIFY) && currentMatches.isEmpty()) {
			source.select("*");
			return;
		}
		
		// A wildcard can match several nodes, and the children of every match are added; for
		// example system "A*" matching ADMIN and ACCT offers the subsystems of both.
		for (Object obj : currentMatches) {
			// Stage nodes of the repository contribute types filtered by the system and
			// environment patterns instead of their children.
			if (obj instanceof RepositoryStageNode) {
				List<Type> types = applicableTypesFrom(repositoryTypes);
				for (Type t : types) {
					nextCombo.add(t);
				}
			} else if (obj instanceof IEndevorNode) {
				IEndevorNode node = (IEndevorNode) obj;
				for (IEndevorNode nextElement : node.getChildren()) {
					nextCombo.add(nextElement);
				}
			} else if (obj instanceof Type) {
				break;
			} else {
				throw new RuntimeException("Unsupported combo value object");
			}
		}
		
		// Re-applies the entry the next combo held before the refill, keeping the user's choice
		// when it is still valid.
		nextCombo.select(nextComboCurrentSelection, false);
	}

	private List<Type> applicableTypesFrom(List<Type> inputTypes) {
		// Keeps types whose system and environment names match the current combo patterns, at most
		// one per type name. For example, with system "PAY*" and environment "*", the types
		// (PAYROLL, DEV, COBOL) and (PAYROLL, QA, COBOL) reduce to the first COBOL.
		List<Type> result = new LinkedList<Type>();
		for (Type type : inputTypes) {
			boolean isCandidate = true;
			if (!isMatch(type.getSysName(), searchSys.getSelection()) || 
					!isMatch(type.getEnvName(), searchEnv.getSelection()))
				isCandidate = false;
			
			boolean found = false;
			for (Type t : result) {
				if (t.getTypeName().equals(type.getTypeName())) {
					found = true;
					break;
				}
			}

			// A rejected type is never added, so it cannot block a later type of the same name
			// that does match.
			if (!found && isCandidate) {
				result.add(type);
			}
		}
		
		return result;
	}

	/**
	 * Supports wildcarding in search records 
	 * Wildcarding supported: *, or ?
	 * 
	 * @param candidate
	 * @param expression
	 * @return
	 */
	private boolean isMatch(String candidate, String expression) {
		boolean result;
		String regexp = "^";
		// everything but the wildcards is matched literally
		regexp += Pattern.quote(expression).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q");
		regexp += "$";
		result = candidate.matches(regexp);
		return result;
	}
	
	/**
	 * Supports wildcarding in search records 
	 * Wildcarding supported: * , or ?
	 * 
	 * @param expression
	 * @param source
	 * @return
	 */
	private Vector<Object> populateMatches(String expression, Vector<Object> source) {
		Vector<Object> result = new Vector<Object>();
		
		String regex = "^";
		// everything but the wildcards is matched literally
		regex += Pattern.quote(expression).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q");
		regex += "$";
		 
		// Compiled once and reused with reset for every candidate; anything that is not an
		// IEndevorNode is skipped.
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher("");
		
		for (Object candidate : source) {
			if (candidate instanceof IEndevorNode) {
				matcher.reset(((IEndevorNode) candidate).getNodeName());
				if (matcher.matches()) {
					result.add(candidate);
				}
			}
		}
		
		return result;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		/**
		 * Not used for combo boxes
		 */
	}
	
	@Override
	public void modifyText(ModifyEvent e) {
		if (e.data != null && e.data instanceof RepositorySearchCombo) {
			// Same path as a selection, but EVENT_MODIFY keeps processEventData from overwriting a
			// partial name that has no matches yet.
			processEventData(e.data, EVENT_MODIFY);
		}
	}	
}
