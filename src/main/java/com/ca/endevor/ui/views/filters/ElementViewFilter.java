/*
 * Limits a structured viewer's rows to elements whose chosen field matches a typed pattern. The
 * strategy number fixed at construction picks the field. setPattern builds the matcher and also
 * adds or removes this filter on the viewer, so the filter is installed exactly while a pattern is
 * set. For the CCID and user-id strategies, select also reads flags from FilterManager's
 * additional criteria on every call, so a flag change takes effect at the next refresh.
 */
package com.ca.endevor.ui.views.filters;

import com.ca.endevor.core.utils.StringMatcher;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.ui.FilterManager;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ElementViewFilter  extends ViewerFilter {
    private final StructuredViewer   viewer;
    private              String      pattern                    = "";
    private              StringMatcher matcher;
    /**
     * Picks which ElementViewElement getter select matches against, 0 through 9 in the order of
     * the switch; any other value makes select throw.
     */
    private int strategy;
    
    /**
     * Class constructor
     * @param viewer         the viewer
     * @param matchStrategy  the filter match strategy
     */
    public ElementViewFilter(StructuredViewer viewer, int matchStrategy)
    {
        this.viewer = viewer;
        strategy    = matchStrategy;
    }

    /**
    * Determines whether an element should be included in the filtered
    * result.
    * @param    viewer  the viewer
    * @param   parentElement the parent element
    * @param   element the element to check for filtering
    *
    * @return <code>true</code> if element passed the filter and false otherwise
    */
    public boolean select(
        Viewer viewer, Object parentElement, Object element)
    {
        // Each element is cast to ElementViewElement without a check, so the viewer must hold only
        // that type.
        switch (strategy) {
            case 0:
                return matcher.match(((ElementViewElement)element).getFull_element_name());
            case 1:
                return matcher.match(((ElementViewElement)element).getType_name());
            case 2:
                return matcher.match(((ElementViewElement)element).getProc_grp_name());
            case 3:
                // An element passes if any enabled CCID field matches, so with all four flags off
                // nothing passes. Example: with only the last-action flag on, an element passes on
                // its last-action CCID alone, whatever its other CCIDs hold.
                if ( (FilterManager.getAdditionalCriteria().getGenerateFlag() && matcher.match(((ElementViewElement)element).getGenerate_ccid())) ||
                     (FilterManager.getAdditionalCriteria().getLastAction() && matcher.match(((ElementViewElement)element).getLast_act_ccid())) ||
                     (FilterManager.getAdditionalCriteria().getRetrieve() && matcher.match(((ElementViewElement)element).getRetr_ccid())) ||
                     (FilterManager.getAdditionalCriteria().getCurrentFlag() && matcher.match(((ElementViewElement)element).getElm_last_ll_ccid()))
                 	) {
                	return true;
                }
                return false;
            case 4:
                // The same any-of rule as the CCID case, applied to the four user id fields.
                if ( (FilterManager.getAdditionalCriteria().getGenerateFlag()&& matcher.match(((ElementViewElement)element).getGenerate_usrid())) ||
                     (FilterManager.getAdditionalCriteria().getLastAction() && matcher.match(((ElementViewElement)element).getLast_act_usrid())) ||
                     (FilterManager.getAdditionalCriteria().getRetrieve() && matcher.match(((ElementViewElement)element).getRetr_usrid())) ||
                     (FilterManager.getAdditionalCriteria().getCurrentFlag() && matcher.match(((ElementViewElement)element).getElm_last_ll_usrid()))
                 	) {
                	return true;
                }
                return false;
            case 5:
                return matcher.match(((ElementViewElement)element).getSignout_id());
            case 6:
                return matcher.match(((ElementViewElement)element).getSys_name());
            case 7:
                return matcher.match(((ElementViewElement)element).getSbs_name());
            case 8:
                return matcher.match(((ElementViewElement)element).getEnv_name());
            case 9:
                return matcher.match(((ElementViewElement)element).getStg_name());
            default:
                throw new RuntimeException("invalid matcher strategy detected: "+strategy);
        }
    }

    public String getPattern()
    {
        return pattern;
    }

    public void setPattern(String newPattern)
    {
        // A non-null matcher means this filter is currently on the viewer, since the two are set
        // and cleared together below.
        boolean filtering = matcher != null;

        if (newPattern != null && newPattern.trim().length() > 0) {
            //
            // append a wild card to the end of the pattern
            //
            pattern = newPattern + "*";
            matcher = new StringMatcher(pattern, true, false);

            if (!filtering)
            {
                // On the first non-blank pattern, adding the filter makes the viewer apply it, so
                // no separate refresh is needed.
                viewer.addFilter(this);
            } else {
                // The filter is already installed and only the matcher changed, so a refresh runs
                // select again with the new matcher.
                viewer.refresh();
            }
        } else {
            // Null, empty or whitespace-only input clears the pattern, and removing the filter,
            // when it was installed, shows every row again.
            pattern = "";
            matcher = null;

            if (filtering)
            {
                viewer.removeFilter(this);
            }
        }
    }
}
