package com.ca.endevor.ui.actions;

import com.ca.endevor.model.ActionThrottle;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.RepositoryNode;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.wizards.AbstractWizardPage;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * This wizard page allows to update an existing repository.
 */
public class UpdateConnectionPage extends AbstractWizardPage {

    public static final String PAGE_ID = "com.ca.endevor.updatePage"; //$NON-NLS-1$

    private RepositoryNode repositoryNode;

    private Composite composite;

    private Connection connection = null;

    private Text useridField;
    private Text passwordField;
    private Text cmewUrlField;
    
    /**
     * Default constructor.
     * 
     * @param sPageName
     * @param sTitle
     * @param titleImage
     * @param repository
     */
    public UpdateConnectionPage(String sPageName, String sTitle, ImageDescriptor titleImage, RepositoryNode repository) {
        super(sPageName, sTitle, titleImage);
        this.repositoryNode = repository;
        this.setDescription(UIPlugin.bind("CAUpdatePage.description")); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.jface.DialogPage#createControl(org.eclipse.swt.widgets.
     * Composite)
     */
    public void createControl(Composite parent) {
        // Two columns, so each label sits beside its field.
        composite = createComposite(parent, 2);

        //row 0
        createLabel(composite, ""); //$NON-NLS-1$
        // Two empty labels fill row 0, leaving a blank first line.
        createLabel(composite, ""); //$NON-NLS-1$

        //populate the userid password cmewURL if a connection exists for this node
        String name = this.repositoryNode.getNodeName();
        // The connection is found by the node's name. When none exists, no fields are created, and
        // finish() depends on that.
        this.connection = ConnectionList.getInstance().getConnection(name);
        if (this.connection != null) {
            //row 1
            createLabel(composite, UIPlugin.bind("CAUpdatePage.userid"));
            useridField = createTextField(composite);
            useridField.setText(this.connection.getUserName());

            //row 2
            createLabel(composite, UIPlugin.bind("CAUpdatePage.password"));
            passwordField = createTextField(composite);
            // Masks the password as it is typed.
            passwordField.setEchoChar('*');
            passwordField.setText(this.connection.getUserPassword());

            //row 3
            createLabel(composite, UIPlugin.bind("CAUpdatePage.cmewUrl"));
            cmewUrlField = createTextField(composite);
            // A connection made by the new connection wizard has no URL here yet; SWT rejects null.
            cmewUrlField.setText(this.connection.getCmewURL() == null ? "" : this.connection.getCmewURL()); //$NON-NLS-1$
        }
        
        // Set page control
        setControl(composite);

        // Enable/disable widgets
        updateWidgetEnablements();
    }

    public boolean finish() {
        // without a connection no fields were created
        if (this.connection == null) {
            // The text fields were never created in this case, so returning here keeps the getText
            // calls below from running on null fields.
            return true;
        }
        
        //remove the trailing / from the URL if it exists
        String cmewUrl = cmewUrlField.getText().trim(); 
        if (cmewUrl.endsWith("/")) {
            int fslash = cmewUrl.lastIndexOf("/");
            cmewUrl = cmewUrl.substring(0, fslash); 
        }
    
        if (this.connection != null) {
            // The user id is always stored in upper case.
            String user = useridField.getText().toUpperCase();
            this.connection.setUserName(user);
            this.connection.setUserPassword(passwordField.getText().toUpperCase());
            // This runs after the new user name and password are set but before the URL is
            // replaced. Whatever the key reads from the connection sees the new credentials and
            // the old URL.
            ActionThrottle.getInstance().addRepo(ActionThrottle.getInstance().buildKey(this.connection));
            this.connection.setCmewURL(cmewUrl);
        }
        return true;
    }
}
