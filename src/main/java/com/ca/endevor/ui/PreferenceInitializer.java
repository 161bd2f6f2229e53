package com.ca.endevor.ui;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Default values of the plug-in preferences. Every key the plug-in reads has its default here, so
 * a value the user never set reads the same everywhere.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

	@Override
	public void initializeDefaultPreferences() {
		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();

		// Timeout of the server requests, in seconds.
		store.setDefault("pref_connection_axis_timeout", 120); //$NON-NLS-1$

		store.setDefault("pref_require_ccid", false); //$NON-NLS-1$
		store.setDefault("pref_always_show_ci_desc_label", false); //$NON-NLS-1$
		store.setDefault("pref_casesensitive_ccid", false); //$NON-NLS-1$

		// With neither set, the log view shows errors, warnings and information.
		store.setDefault("pref_errors_label", false); //$NON-NLS-1$
		store.setDefault("pref_errors_warnings_label", false); //$NON-NLS-1$

		store.setDefault("pref_ao_add_generate_afterwards", true); //$NON-NLS-1$
		store.setDefault("pref_ao_add_override_signout", false); //$NON-NLS-1$
		// 0 = truncate only spaces, 1 = always, 2 = never.
		store.setDefault("pref_ao_add_truncate_lines", 0); //$NON-NLS-1$
		store.setDefault("pref_ao_add_always_open_ao_dialog", true); //$NON-NLS-1$
		// 0 = ask, 1 = add, 2 = do not add.
		store.setDefault("pref_ao_add_to_project_add_retrieved", 0); //$NON-NLS-1$

		store.setDefault("pref_ao_gen_gen_in_place", false); //$NON-NLS-1$
		store.setDefault("pref_ao_gen_nosource", false); //$NON-NLS-1$
		// 0 = ask, 1 = add the local changes first, 2 = do not add them.
		store.setDefault("pref_ao_gen_add_changes_before", 0); //$NON-NLS-1$
		store.setDefault("pref_ao_gen_always_open_ao_dialog", true); //$NON-NLS-1$

		store.setDefault("pref_ao_move_move_with_history", false); //$NON-NLS-1$
		store.setDefault("pref_ao_move_del_from_element", true); //$NON-NLS-1$
		store.setDefault("pref_ao_move_sync", false); //$NON-NLS-1$
		store.setDefault("pref_ao_move_ack_elem_jump", false); //$NON-NLS-1$
		store.setDefault("pref_ao_move_retain_signout", false); //$NON-NLS-1$
		store.setDefault("pref_ao_move_signout_to", ""); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("pref_ao_move_append_to_package", false); //$NON-NLS-1$
		store.setDefault("pref_ao_move_add_changes_before", 0); //$NON-NLS-1$
		store.setDefault("pref_ao_move_always_open_ao_dialog", true); //$NON-NLS-1$

		// The sign-in key is read under this spelling.
		store.setDefault("pref_ao_signit_signout_current", false); //$NON-NLS-1$
		store.setDefault("pref_ao_signin_signout_to", ""); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("pref_ao_signin_always_open_ao_dialog", true); //$NON-NLS-1$

		store.setDefault("pref_ao_del_always_open_ao_dialog", true); //$NON-NLS-1$
	}
}
