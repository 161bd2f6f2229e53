/*
 * Drives the new-repository wizard. It starts with the entry page and adds the inventory selection
 * and filter pages on demand as the user presses Next. It also holds state shared between pages:
 * the Connection and configurations stored by the entry page after a successful probe, and the
 * refresh flag taken from its checkbox. Finish is withheld on the entry page and is delegated to
 * the filter or selection page.
 */
package com.ca.endevor.ui.wizards;

import com.ca.endevor.model.Connection;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * New connection/repository wizard
 * Consists of NewRepositoryEntryPage + EndevorInventorySelectionPage + EndevorInventoryFilterPage
 */
public class NewRepositoryWizard extends Wizard implements INewWizard {

    private NewRepositoryEntryPage entryPage;
    private EndevorInventorySelectionPage inventorySelectionPage;
    private EndevorInventoryFilterPage inventoryFilterPage;
    private Connection conn;
    private EndevorServiceStub.Configuration[] configurations;
    /**
     * Whether the repository is refreshed after creation; the entry page sets it from its checkbox
     * on each press of Next.
     */
    private boolean refresh;
    
    public  boolean needsPreviousAndNextButtons() {
        return true;
    }

    /**
     * Contructor for NewWizard.
     */
    public NewRepositoryWizard() {
        super();
        this.setWindowTitle(UIPlugin.bind("new"));
        initializeDefaultPageImageDescriptor();
        // The entry page runs its service probe through the container's progress support, which
        // requires this flag.
        setNeedsProgressMonitor(true);
        RGB color = new RGB(255,0,0);
        setTitleBarColor(color);
    }
    
    /**
     * Pages are created lazily. The selection page is added the first time Next leaves the entry
     * page, and the filter page the first time Next leaves the selection page. Because addPage
     * appends, super.getNextPage then returns the page just added.
     */
    public IWizardPage getNextPage(IWizardPage page) {
         if (page == entryPage) {
             if ( inventorySelectionPage == null) {
                 inventorySelectionPage = new EndevorInventorySelectionPage();
                 addPage(inventorySelectionPage);
             }
         } else if ( page == inventorySelectionPage ) {
             if ( inventoryFilterPage == null ) {
                 inventoryFilterPage = new EndevorInventoryFilterPage();
                 addPage(inventoryFilterPage);
             } else if ( page == inventoryFilterPage ) {
                 return null;
             }
         }

         return super.getNextPage(page);
     }

    public void setTitleBarColor(RGB color) {
        super.setTitleBarColor(color);
    }

    /**
     * Adding the page to the wizard.
     */
    public void addPages() {
        // Only the entry page exists at first; getNextPage adds the others.
        entryPage = new NewRepositoryEntryPage();
        addPage(entryPage);
    }

    /**
     * This method is called when 'Finish' button is pressed in
     * the wizard. Delegates to the filter page when filtering options
     * are set, otherwise to the inventory selection page.
     */
    public boolean performFinish() {
    	// A false result from performFinish keeps the wizard open.
    	boolean bResult = true;
    	if ( bResult == false ) return false;
    	
    	if ( inventoryFilterPage != null ) {
    		// The filter page finishes only when it exists and the connection has filtering
    		// options set; otherwise the selection page finishes. conn is set by the entry page
    		// before any later page can exist.
    		if ( conn.isFilteringOptionsSet() ) {
    			bResult = inventoryFilterPage.finish();
    		} else {
    			bResult = inventorySelectionPage.finish();	
    		}
            if ( bResult == false ) {
                return false;
            }
    	} else {
			// canFinish is false on the entry page, so Finish can only be pressed after the
			// selection page has been added.
			bResult = inventorySelectionPage.finish();	
			if ( bResult == false ) {
			    return false;
			}
    	}
        if ( bResult == false ) {
            return false;
        }

    	return true;
    }

    public boolean needsProgressMonitor() { return true; }
    public void setNeedsProgressMonitor(boolean b) { 
        super.setNeedsProgressMonitor(b); 
    }

    /**
     * Sets the default page image from the plugin's icons.
     */
    protected void initializeDefaultPageImageDescriptor() {
        String icon_path = "icons/large/";
        try {
            URL installURL = UIPlugin.getDefault().getBundle()
            .getEntry("/");
            // The banner image is resolved relative to the bundle root. A malformed URL leaves the
            // default page image unset.
            URL url = new URL(installURL, icon_path + "newconnect_wizban.gif");
            ImageDescriptor desc = ImageDescriptor.createFromURL(url);
            setDefaultPageImageDescriptor(desc);
        } 
        catch (MalformedURLException e) {/* ignore */
        }
    }
    
    public void init(IWorkbench workbench, IStructuredSelection selection) {
    }
    public Connection getConn() {
        return conn;
    }

    /**
     * The entry page sets the connection and configurations together, and only after a successful
     * probe.
     */
    public void setConn(Connection conn) {
        this.conn = conn;
    }

    public EndevorServiceStub.Configuration[] getConfigurations() {
        return configurations;
    }

    public void setConfigurations(EndevorServiceStub.Configuration[] configurations) {
        this.configurations = configurations;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean canFinish() {
        // Finish is disabled on the entry page, where no connection has been probed yet. On the
        // selection page it follows that page's completeness, and any other page allows it.
        if (this.getContainer().getCurrentPage() == entryPage) {
            return false;
        }
        if (this.getContainer().getCurrentPage() == inventorySelectionPage) {
            return this.getContainer().getCurrentPage().isPageComplete();
        }
        return true;
    }

}
