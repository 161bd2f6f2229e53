package com.ca.endevor.ui;

import com.ca.endevor.ui.views.filters.ElementViewFilter;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * Quick-access filters of the element view. Each match strategy of ElementViewFilter (0 element
 * name, 1 type, 2 processor group, 3 CCID, 4 user ID, 5 signout ID, 6 system, 7 subsystem, 8
 * environment, 9 stage name) has one text field; what is typed there becomes the pattern of that
 * strategy's filter. The check boxes choose which of an element's CCID and user ID values
 * strategies 3 and 4 test. There is one element view, so the state is kept statically.
 */
public class FilterManager {

	private static final int STRATEGIES = 10;

	/**
	 * Label of the field of each strategy, by strategy number.
	 */
	private static final String[] LABELS = { Messages.FilterManager_lbl_Element, Messages.FilterManager_lbl_Type,
			Messages.FilterManager_lbl_ProcGroup, Messages.FilterManager_lbl_CCID, Messages.FilterManager_lbl_UserID,
			Messages.FilterManager_lbl_SignoutID, Messages.FilterManager_lbl_System,
			Messages.FilterManager_lbl_Subsystem, Messages.FilterManager_lbl_Environment,
			Messages.FilterManager_lbl_Stage };

	/**
	 * Element view columns that show the values each strategy tests, by strategy number (the
	 * column order of ElementView and ElementViewLabelProvider). Strategies 3 and 4 test the
	 * generate, last action, retrieve and current level values.
	 */
	private static final int[][] COLUMNS = { { 3 }, { 13 }, { 14 }, { 63, 25, 70, 38 }, { 62, 24, 69, 37 }, { 16 },
			{ 11 }, { 12 }, { 6 }, { 7 } };

	private static TableViewer viewer = null;
	private static final ElementViewFilter[] filters = new ElementViewFilter[STRATEGIES];
	private static final Text[] fields = new Text[STRATEGIES];
	private static final AdditionalCriteria additionalCriteria = new AdditionalCriteria();
	/**
	 * The criteria check boxes of the element view.
	 */
	private static Button[] criteriaBoxes = null;

	/**
	 * Which CCID and user ID values of an element the CCID and user ID filters look at. All of them
	 * at first.
	 */
	public static class AdditionalCriteria {
		private boolean generateFlag = true;
		private boolean lastAction = true;
		private boolean retrieve = true;
		private boolean currentFlag = true;

		public boolean getGenerateFlag() {
			return generateFlag;
		}

		public boolean getLastAction() {
			return lastAction;
		}

		public boolean getRetrieve() {
			return retrieve;
		}

		public boolean getCurrentFlag() {
			return currentFlag;
		}
	}

	private FilterManager() {
	}

	public static AdditionalCriteria getAdditionalCriteria() {
		return additionalCriteria;
	}

	/**
	 * Adds the label and text field of one strategy to parent, which takes two cells per filter.
	 * Typing in the field sets the pattern of the strategy's filter once setViewer has created it.
	 */
	public static void addFilter(Composite parent, final int strategy) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(LABELS[strategy]);
		final Text text = new Text(parent, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (filters[strategy] != null) {
					filters[strategy].setPattern(text.getText());
				}
			}
		});
		fields[strategy] = text;
	}

	/**
	 * Adds the check boxes that choose the CCID and user ID values the filters test.
	 */
	public static void addCheckBoxes(Composite parent) {
		final Button[] boxes = createCriteriaRow(parent);
		SelectionAdapter listener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setCriteria(boxes);
			}
		};
		for (Button box : boxes) {
			box.addSelectionListener(listener);
		}
		criteriaBoxes = boxes;
	}

	/**
	 * Creates one filter per strategy for the viewer. A filter is attached to the viewer only while
	 * its field holds a pattern.
	 */
	public static void setViewer(TableViewer tableViewer) {
		viewer = tableViewer;
		for (int i = 0; i < STRATEGIES; i++) {
			filters[i] = new ElementViewFilter(tableViewer, i);
		}
	}

	/**
	 * Returns the dialog that edits all filters of the element view at once; tableViewer is that
	 * view's viewer, whose filters this class already holds. The dialog can be opened again after
	 * it is closed and shows the current patterns each time.
	 */
	public static Dialog createConfigDialog(Shell shell, TableViewer tableViewer) {
		return new ConfigDialog(shell);
	}

	/**
	 * Called after columns were shown or hidden. A filter whose columns are all hidden (width 0)
	 * would hide rows for a reason the user cannot see, so it is cleared and its field disabled;
	 * the fields of visible columns are enabled again.
	 */
	public static void compareTableWithActiveFilters() {
		Table table = viewer.getTable();
		for (int i = 0; i < STRATEGIES; i++) {
			boolean visible = false;
			for (int column : COLUMNS[i]) {
				if (table.getColumn(column).getWidth() > 0) {
					visible = true;
				}
			}
			if (!visible) {
				// The modify listener clears the filter.
				fields[i].setText(""); //$NON-NLS-1$
			}
			fields[i].setEnabled(visible);
		}
	}

	/**
	 * Adds a row with a label and one check box per criterion, in the order generate, last action,
	 * retrieve, current level, showing the current criteria.
	 */
	private static Button[] createCriteriaRow(Composite parent) {
		Composite row = new Composite(parent, SWT.NONE);
		row.setLayout(new GridLayout(5, false));
		row.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		new Label(row, SWT.NONE).setText(Messages.FilterManager_lbl_MatchFields);
		Button[] boxes = new Button[4];
		boxes[0] = createCriteriaBox(row, Messages.FilterManager_btn_Generate, additionalCriteria.generateFlag);
		boxes[1] = createCriteriaBox(row, Messages.FilterManager_btn_LastAction, additionalCriteria.lastAction);
		boxes[2] = createCriteriaBox(row, Messages.FilterManager_btn_Retrieve, additionalCriteria.retrieve);
		boxes[3] = createCriteriaBox(row, Messages.FilterManager_btn_CurrentLevel, additionalCriteria.currentFlag);
		return boxes;
	}

	private static Button createCriteriaBox(Composite parent, String text, boolean selected) {
		Button button = new Button(parent, SWT.CHECK);
		button.setText(text);
		button.setSelection(selected);
		return button;
	}

	/**
	 * Takes the criteria from boxes (as made by createCriteriaRow), shows them in the element view's
	 * check boxes as well and filters the rows again when a CCID or user ID pattern is set, the
	 * only filters that depend on them.
	 */
	private static void setCriteria(Button[] boxes) {
		additionalCriteria.generateFlag = boxes[0].getSelection();
		additionalCriteria.lastAction = boxes[1].getSelection();
		additionalCriteria.retrieve = boxes[2].getSelection();
		additionalCriteria.currentFlag = boxes[3].getSelection();
		if (criteriaBoxes != boxes) {
			for (int i = 0; i < boxes.length; i++) {
				criteriaBoxes[i].setSelection(boxes[i].getSelection());
			}
		}
		if (!filters[3].getPattern().isEmpty() || !filters[4].getPattern().isEmpty()) {
			viewer.refresh();
		}
	}

	/**
	 * Edits the patterns of all strategies and the check boxes in one dialog. OK copies the
	 * patterns into the element view's fields, which apply them; Cancel changes nothing.
	 */
	private static class ConfigDialog extends Dialog {
		private final Text[] patterns = new Text[STRATEGIES];
		private Button[] boxes;

		ConfigDialog(Shell shell) {
			super(shell);
		}

		@Override
		protected void configureShell(Shell newShell) {
			super.configureShell(newShell);
			newShell.setText(Messages.FilterManager_ConfigDialog_title);
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			Composite container = (Composite) super.createDialogArea(parent);
			Group group = new Group(container, SWT.NONE);
			group.setText(Messages.FilterManager_ConfigDialog_grpPatterns);
			group.setLayout(new GridLayout(2, false));
			group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			for (int i = 0; i < STRATEGIES; i++) {
				new Label(group, SWT.NONE).setText(LABELS[i]);
				patterns[i] = new Text(group, SWT.BORDER);
				GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
				data.widthHint = convertWidthInCharsToPixels(30);
				patterns[i].setLayoutData(data);
				patterns[i].setText(fields[i].getText());
				// Filters of hidden columns stay off, as in the element view.
				patterns[i].setEnabled(fields[i].isEnabled());
			}
			boxes = createCriteriaRow(container);
			return container;
		}

		@Override
		protected void okPressed() {
			for (int i = 0; i < STRATEGIES; i++) {
				fields[i].setText(patterns[i].getText());
			}
			setCriteria(boxes);
			super.okPressed();
		}
	}
}
