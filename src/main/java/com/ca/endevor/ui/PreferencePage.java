package com.ca.endevor.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page of the plug-in: the server timeout, the CCID and comment rules, the levels the
 * log view shows and the action options of add, generate, move, sign-in and delete. The action
 * options are the values the options dialogs start with; the "always open" flags decide whether
 * those dialogs open at all.
 */
public class PreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	/**
	 * The timeout is multiplied by 1000 for the request options, so it must stay below this.
	 */
	private static final int MAX_TIMEOUT = Integer.MAX_VALUE / 1000;

	/**
	 * User IDs that an element can be signed out to have at most 8 characters.
	 */
	private static final int USER_ID_LIMIT = 8;

	private TabFolder tabFolder;

	/**
	 * One composite per tab; the field editors of a tab are placed on it.
	 */
	private List<Composite> tabs = new ArrayList<Composite>();

	public PreferencePage() {
		super(GRID);
	}

	public void init(IWorkbench workbench) {
		setPreferenceStore(UIPlugin.getDefault().getPreferenceStore());
	}

	@Override
	protected void createFieldEditors() {
		tabFolder = new TabFolder(getFieldEditorParent(), SWT.NONE);

		Composite tab = createTab("PreferencePage.generalTab"); //$NON-NLS-1$
		IntegerFieldEditor timeout = new IntegerFieldEditor("pref_connection_axis_timeout", //$NON-NLS-1$
				UIPlugin.bind("PreferencePage.timeout"), tab); //$NON-NLS-1$
		timeout.setValidRange(1, MAX_TIMEOUT);
		addField(timeout);
		addBoolean("pref_require_ccid", "PreferencePage.requireCCID", tab); //$NON-NLS-1$ //$NON-NLS-2$
		addBoolean("pref_always_show_ci_desc_label", "PreferencePage.requireComment", tab); //$NON-NLS-1$ //$NON-NLS-2$
		addBoolean("pref_casesensitive_ccid", "PreferencePage.caseSensitiveCCID", tab); //$NON-NLS-1$ //$NON-NLS-2$

		// EndevorLogFilter reads these two flags; errors only wins when both are set.
		tab = createTab("PreferencePage.logTab"); //$NON-NLS-1$
		addBoolean("pref_errors_label", "PreferencePage.errorsOnly", tab); //$NON-NLS-1$ //$NON-NLS-2$
		addBoolean("pref_errors_warnings_label", "PreferencePage.errorsWarnings", tab); //$NON-NLS-1$ //$NON-NLS-2$

		tab = createTab("PreferencePage.addTab"); //$NON-NLS-1$
		addBoolean("pref_ao_add_generate_afterwards", "PreferencePage.generateAfterAdd", tab); //$NON-NLS-1$ //$NON-NLS-2$
		addBoolean("pref_ao_add_override_signout", "PreferencePage.overrideSignout", tab); //$NON-NLS-1$ //$NON-NLS-2$
		addField(new RadioGroupFieldEditor("pref_ao_add_truncate_lines", //$NON-NLS-1$
				UIPlugin.bind("PreferencePage.truncateLines"), 3, new String[][] { //$NON-NLS-1$
						{ UIPlugin.bind("PreferencePage.truncateOnlySpaces"), "0" }, //$NON-NLS-1$ //$NON-NLS-2$
						{ UIPlugin.bind("PreferencePage.truncateAlways"), "1" }, //$NON-NLS-1$ //$NON-NLS-2$
						{ UIPlugin.bind("PreferencePage.truncateNever"), "2" } }, //$NON-NLS-1$ //$NON-NLS-2$
				tab, true));
		addBoolean("pref_ao_add_always_open_ao_dialog", "PreferencePage.alwaysOpen", tab); //$NON-NLS-1$ //$NON-NLS-2$

		tab = createTab("PreferencePage.generateTab"); //$NON-NLS-1$
		addBoolean("pref_ao_gen_gen_in_place", "PreferencePage.generateInPlace", tab); //$NON-NLS-1$ //$NON-NLS-2$
		addBoolean("pref_ao_gen_nosource", "PreferencePage.noSource", tab); //$NON-NLS-1$ //$NON-NLS-2$
		addChangesBefore("pref_ao_gen_add_changes_before", "PreferencePage.addChangesBeforeGenerate", tab); //$NON-NLS-1$ //$NON-NLS-2$
		addBoolean("pref_ao_gen_always_open_ao_dialog", "PreferencePage.alwaysOpen", tab); //$NON-NLS-1$ //$NON-NLS-2$

		tab = createTab("PreferencePage.moveTab"); //$NON-NLS-1$
		addBoolean("pref_ao_move_move_with_history", "PreferencePage.moveWithHistory", tab); //$NON-NLS-1$ //$NON-NLS-2$
		addBoolean("pref_ao_move_sync", "PreferencePage.sync", tab); //$NON-NLS-1$ //$NON-NLS-2$
		addBoolean("pref_ao_move_del_from_element", "PreferencePage.deleteFromElement", tab); //$NON-NLS-1$ //$NON-NLS-2$
		addBoolean("pref_ao_move_ack_elem_jump", "PreferencePage.ackElementJump", tab); //$NON-NLS-1$ //$NON-NLS-2$
		addBoolean("pref_ao_move_retain_signout", "PreferencePage.retainSignout", tab); //$NON-NLS-1$ //$NON-NLS-2$
		addSignoutTo("pref_ao_move_signout_to", tab); //$NON-NLS-1$
		addBoolean("pref_ao_move_append_to_package", "PreferencePage.appendToPackage", tab); //$NON-NLS-1$ //$NON-NLS-2$
		addChangesBefore("pref_ao_move_add_changes_before", "PreferencePage.addChangesBeforeMove", tab); //$NON-NLS-1$ //$NON-NLS-2$
		addBoolean("pref_ao_move_always_open_ao_dialog", "PreferencePage.alwaysOpen", tab); //$NON-NLS-1$ //$NON-NLS-2$

		tab = createTab("PreferencePage.signinTab"); //$NON-NLS-1$
		addBoolean("pref_ao_signit_signout_current", "PreferencePage.signoutToCurrent", tab); //$NON-NLS-1$ //$NON-NLS-2$
		addSignoutTo("pref_ao_signin_signout_to", tab); //$NON-NLS-1$
		addBoolean("pref_ao_signin_always_open_ao_dialog", "PreferencePage.alwaysOpen", tab); //$NON-NLS-1$ //$NON-NLS-2$

		tab = createTab("PreferencePage.deleteTab"); //$NON-NLS-1$
		addBoolean("pref_ao_del_always_open_ao_dialog", "PreferencePage.alwaysOpen", tab); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Every field editor sets the layout of its parent when it is created, so the tabs get their
	 * grid here, after the page has counted the columns of all editors.
	 */
	@Override
	protected void adjustGridLayout() {
		super.adjustGridLayout();
		int numColumns = ((GridLayout) getFieldEditorParent().getLayout()).numColumns;
		tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, numColumns, 1));
		for (Composite tab : tabs) {
			tab.setLayout(new GridLayout(numColumns, false));
		}
	}

	private Composite createTab(String labelKey) {
		TabItem item = new TabItem(tabFolder, SWT.NONE);
		item.setText(UIPlugin.bind(labelKey));
		Composite tab = new Composite(tabFolder, SWT.NONE);
		item.setControl(tab);
		tabs.add(tab);
		return tab;
	}

	private void addBoolean(String name, String labelKey, Composite tab) {
		addField(new BooleanFieldEditor(name, UIPlugin.bind(labelKey), tab));
	}

	/**
	 * The remembered answer to the question whether local changes are added first: 0 = ask each
	 * time, 1 = add them, 2 = do not add them.
	 */
	private void addChangesBefore(String name, String labelKey, Composite tab) {
		addField(new RadioGroupFieldEditor(name, UIPlugin.bind(labelKey), 3, new String[][] {
				{ UIPlugin.bind("PreferencePage.ask"), "0" }, //$NON-NLS-1$ //$NON-NLS-2$
				{ UIPlugin.bind("PreferencePage.yes"), "1" }, //$NON-NLS-1$ //$NON-NLS-2$
				{ UIPlugin.bind("PreferencePage.no"), "2" } }, //$NON-NLS-1$ //$NON-NLS-2$
				tab, true));
	}

	private void addSignoutTo(String name, Composite tab) {
		StringFieldEditor signoutTo = new StringFieldEditor(name, UIPlugin.bind("PreferencePage.signoutTo"), tab); //$NON-NLS-1$
		signoutTo.setTextLimit(USER_ID_LIMIT);
		addField(signoutTo);
	}
}
