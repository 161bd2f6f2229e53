package com.ca.endevor.ui.views.filters;

import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.logview.StatusAdapter;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Class to filter log records on severity level
 *
 */

public class EndevorLogFilter extends ViewerFilter {
    /** Preference store error level token */
    private static final int ERRORS_FILTER = 1;

    /** Preference store error/warning level token */
    private static final int ERRORS_WARNINGS_FILTER = 2;

    /** Preference store error/warning/info level token */
    private static final int ERRORS_WARNINGS_INFO_FILTER = 3;
    
    /** Filtering type */
    private int type;

    /**
     * Class constructor
     */
    public EndevorLogFilter()
    {
        super();

        // The preference is read once, so later preference changes do not affect this instance.
        // Errors-only wins when both flags are set, and with neither set all levels are shown.
        IPreferenceStore store = doGetPreferenceStore();
        if (store.getBoolean("pref_errors_label")) {
            type = ERRORS_FILTER;
        } else if (store.getBoolean("pref_errors_warnings_label")) {
            type = ERRORS_WARNINGS_FILTER;
        } else {
            type = ERRORS_WARNINGS_INFO_FILTER;
        }

    }

    /**
    * Determines whether an element should be included in the filtered
    * result.
    * @param viewer  the viewer
    * @param parentElement the parent element
    * @param element the element to check for filtering
    *
    * @return <code>true</code> if element passed the filter and false otherwise
    */
    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element) {
        // Anything that is not a StatusAdapter is always hidden.
        if (element instanceof StatusAdapter) {
            int severity = ((StatusAdapter)element).getStatus().getSeverity();
            switch (type) {
                case ERRORS_FILTER:
                    if (severity == IStatus.ERROR) {
                        return true;
                    }
                    return false;
                case ERRORS_WARNINGS_FILTER:
                    // Falls through to default on purpose: this mode hides only INFO, and every
                    // other severity is shown.
                    if (severity == IStatus.INFO) {
                        return false;
                    }
                // ERRORS_WARNINGS_INFO_FILTER lands here and shows every severity.
                default:
                    return true;
            }
        }
        
        return false;
    }

    /**
     * Get the preference store holding the filtering flags
     * @return IPreferenceStore
     */
    private IPreferenceStore doGetPreferenceStore() {
        return UIPlugin.getDefault().getPreferenceStore();
    }
}
