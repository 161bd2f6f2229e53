/*
 * Wizard that edits the properties of a repository connection through a single
 * UpdateConnectionPage. init takes the repository from the first selected element and sets the
 * title, banner image and progress monitor. addPages, called later by the wizard dialog, hands
 * that repository to the page, and performFinish returns the page's finish result.
 */
package com.ca.endevor.ui.actions;

import com.ca.endevor.model.RepositoryNode;
import com.ca.endevor.ui.UIPlugin;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class ConnectionPropertiesWizard extends Wizard 
implements INewWizard {

    public static final String WIZARD_ID = "com.ca.endevor.ui.wizards.repositoryproperty";
    private UpdateConnectionPage updatePage;
    private RepositoryNode repository;

    /**
     * Called when "Finish" is clicked. Lets the update page apply the entered values.
     */
    public boolean performFinish()
    {
        // A false result keeps the wizard open.
        boolean bResult = updatePage.finish();
        if (!bResult){
            return false;
        }
        return true;
    }

    protected void initializeDefaultPageImageDescriptor() {
        String sIconPath = "icons/large/";
        // The banner path is resolved against the plugin bundle root; if the URL cannot be formed,
        // no default page image is set.
        try {
            URL installURL = UIPlugin.getDefault().getBundle().getEntry("/");
            URL url = new URL (installURL, sIconPath + "connectionProperties_wizban.gif");
            ImageDescriptor desc = ImageDescriptor.createFromURL(url);
            setDefaultPageImageDescriptor (desc);
        }
        catch (MalformedURLException e) {
        }

    }

    public void addPages()
    {
        updatePage = new UpdateConnectionPage(UIPlugin.bind("UpdateConnectionWizard.description"),null, null, repository); 
        addPage(updatePage);
    }

    /**
     * Implement the method from IWorkbenchWizard to define properties
     */
    public void init(IWorkbench workbench, IStructuredSelection selection)
    {
        // Do wizard properties now.
        setWindowTitle(UIPlugin.bind("UpdateConnectionProperties"));
        initializeDefaultPageImageDescriptor();
        setNeedsProgressMonitor(true);
        // The first selected element must be a RepositoryNode, or the cast throws.
        repository = (RepositoryNode)selection.getFirstElement();
    }
}
