/*
 * Implements the first page of the new-repository wizard. It collects a local repository name, a
 * web service URL and a refresh flag, and checks the name and URL as the user types. Each edit
 * runs validateFields, which sets two validity flags, and then updatePageComplete, which enables
 * Next only when both flags are true. On Next, getNextPage builds a Connection from the inputs and
 * probes the service version and configurations in a forked progress operation. It passes the
 * results to the owning NewRepositoryWizard and lets the wizard advance only after that probe
 * succeeds. The URL combo history is loaded from dialog settings when the page is built and saved
 * after a successful probe.
 */
package com.ca.endevor.ui.wizards;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.service.EndevorConfigurationThread;
import com.ca.endevor.service.EndevorVersion;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;

import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.LinkedHashSet;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Page to begin CA Endevor repository creation
 * Page allow to specify connection name, CA Endevor Web Service URL and
 * indicate if created repository needs to be refreshed
 * Make sure connection name is unique
 * Verify specified URL
 * Verify access to specified CA Endevor Web Service location and read defined configurations 
 */
public class NewRepositoryEntryPage extends WizardPage {
    private Text connectField;
    private Combo urlField;
    private Button btnRefreshRepository;
    /**
     * Last URL parsed from the combo; both validateFields and getNextPage write it.
     */
    private URL connectionURL;
    /**
     * Rebuilt on each press of Next and handed to the wizard only after the probe succeeds.
     */
    private Connection conn;
    private EndevorServiceStub.Configuration[] configurations;
    private WizardPage currentpage;
    private NewRepositoryWizard parentwizard;
    /**
     * Starts true, so the page cannot advance until a probe has succeeded. The background
     * operation writes it, and getNextPage reads it on the UI thread once the operation returns.
     */
    private boolean confError = true;
    /**
     * Error text from the probe step that failed, shown as the page error while confError is true.
     */
    private String errorMsgs;
    /**
     * Set only by validateFields, and only while the name field has focus; updatePageComplete
     * needs this flag and validURL both true.
     */
    private boolean validConnectionName = false;
    private boolean validURL = false;
    private static final String REPOSITORY_ENTRY_PAGE_SETTINGS = "REPOSITORY_ENTRY_PAGE_SETTINGS";
    private static final String COMBO_STATE = "COMBO_STATE";
    /**
     * Maximum number of URLs kept in the saved combo history.
     */
    private static final int HISTORY_SIZE = 5;
    /**
     * Saved URL history as loaded by restoreComboState; saveComboState puts the new URL in front
     * of it.
     */
    private String[] comboState;
    
    /**
     * Create the wizard page.
     */
    public NewRepositoryEntryPage() {
        super("wizardPage");
        setTitle("CA Endevor\u00ae Software Change Manager Repository definition");
        setDescription("Please specify information to create new connection to CA Endevor SCM");
        // Kept so that the anonymous progress operation in getNextPage can reach this page's
        // wizard.
        currentpage = this;
    }

    /**
     * Create contents of the wizard page.
     * @param parent
     */
    @SuppressWarnings("unused")
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NULL);
        setControl(container);
        FormLayout fl_container = new FormLayout();
        container.setLayout(fl_container);
        // getWizard is only set once the page has been added to a wizard, so the wizard is
        // captured here rather than in the constructor.
        this.parentwizard = (NewRepositoryWizard) currentpage.getWizard();
        
        Group grpRepository = new Group(container, SWT.NONE);
        FormData fd_grpRepository = new FormData();
        fd_grpRepository.width = 500;
        fd_grpRepository.height = 45;
        fd_grpRepository.right = new FormAttachment(100, -30);
        fd_grpRepository.top = new FormAttachment(0, 20);
        fd_grpRepository.left = new FormAttachment(0, 30);
        grpRepository.setLayoutData(fd_grpRepository);
        grpRepository.setText("Repository\r\n");
        grpRepository.setLayout(new FormLayout());
        
        Label lblLocalRepositoryName = new Label(grpRepository, SWT.NONE);
        FormData fd_lblLocalRepositoryName = new FormData();
        fd_lblLocalRepositoryName.top = new FormAttachment(0, 15);
        fd_lblLocalRepositoryName.left = new FormAttachment(0, 15);
        lblLocalRepositoryName.setLayoutData(fd_lblLocalRepositoryName);
        lblLocalRepositoryName.setText("Local Repository Name:");
        
        Group grpCaEndevorScm = new Group(container, SWT.NONE);
        grpCaEndevorScm.setLayout(new FormLayout());
        FormData fd_grpCaEndevorScm = new FormData();
        // The service group sits 20 pixels below the repository group, and its bottom is pinned 88
        // pixels below that group's bottom, so it is about 68 pixels tall.
        fd_grpCaEndevorScm.bottom = new FormAttachment(grpRepository, 88, SWT.BOTTOM);
        fd_grpCaEndevorScm.top = new FormAttachment(grpRepository, 20);
        fd_grpCaEndevorScm.left = new FormAttachment(0, 30);
        fd_grpCaEndevorScm.right = new FormAttachment(100, -30);
        grpCaEndevorScm.setLayoutData(fd_grpCaEndevorScm);
        grpCaEndevorScm.setText("CA Endevor\u00AE Software Change Manager Web Service");
        
        connectField = new Text(grpRepository, SWT.BORDER);
        // Every keystroke revalidates and recomputes completeness. validateFields checks only the
        // focused field, so typing here checks the name.
        connectField.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                validateFields();
                updatePageComplete();
            }
        });
        FormData fd_text = new FormData();
        fd_text.left = new FormAttachment(lblLocalRepositoryName, 5);
        fd_text.top = new FormAttachment(0, 12);
        fd_text.width = 500;
        fd_text.right = new FormAttachment(100, -15);
        connectField.setLayoutData(fd_text);
        
        Label lblCaEndevorScm = new Label(grpCaEndevorScm, SWT.NONE);
        FormData fd_lblCaEndevorScm = new FormData();
        fd_lblCaEndevorScm.top = new FormAttachment(0, 15);
        fd_lblCaEndevorScm.left = new FormAttachment(0, 15);
        lblCaEndevorScm.setLayoutData(fd_lblCaEndevorScm);
        lblCaEndevorScm.setToolTipText("Please enter CA Endevor\u00AE Software Change Manager Web Service in form of protocol://host:port");
        lblCaEndevorScm.setText("URL:");

        // create a combo box
        urlField = new Combo(grpCaEndevorScm, SWT.BORDER);
        // prefill dropdown from ndvr.conf file
        try {
            // Initial entries come from the plugin configuration's "url" array. Any failure here
            // is only logged, and saved history is still merged afterwards.
            if (UIPlugin.getDefault().getNdvrConf().getStringArray("url") != null) {
                urlField.setItems(UIPlugin.getDefault().getNdvrConf().getStringArray("url")); 
            }
        }
        catch (Exception e) {
            UIPlugin.logInfo("failed combo box init ");
        }
        // Saved history is appended after the configured URLs, and duplicates are skipped.
        restoreComboState(UIPlugin.getDefault().getDialogSettings());
        urlField.addModifyListener(new ModifyListener() {
            @Override
            
            public void modifyText(ModifyEvent e) {
                validateFields();
                updatePageComplete();
            }
        });
        FormData fd_urlField = new FormData();
        fd_urlField.left = new FormAttachment(lblCaEndevorScm, 5);
        fd_urlField.right = new FormAttachment(100, -15);
        fd_urlField.top = new FormAttachment(0, 12);
        urlField.setLayoutData(fd_urlField);
        
        btnRefreshRepository = new Button(container, SWT.CHECK);
        FormData fd_btnRefreshRepository = new FormData();
        fd_btnRefreshRepository.top = new FormAttachment(grpCaEndevorScm, 8);
        fd_btnRefreshRepository.left = new FormAttachment(grpRepository, 0, SWT.LEFT);
        btnRefreshRepository.setLayoutData(fd_btnRefreshRepository);
        btnRefreshRepository.setText("Refresh Repository after Create");
        btnRefreshRepository.setToolTipText("Get Repository information once it is created");
        // Next stays disabled until user edits have set both validity flags.
        setPageComplete(false);
    }
    
    @Override
    public IWizardPage getNextPage() {
        // Called when Next is pressed. Returning this keeps the wizard on this page with the error
        // shown.
        conn = new Connection();
        conn.setConnectionName(connectField.getText().trim());
        this.parentwizard.setRefresh(this.btnRefreshRepository.getSelection());
        try {
            // The URL is parsed again because its text may have changed since it was validated; a
            // malformed URL stops here before any service call.
            connectionURL = new URL(this.urlField.getText());
        } catch (MalformedURLException e1) {
            this.setErrorMessage("Please specify Endevor Service url location");
            return this;
        }
        String serverName = connectionURL.getHost();
        String serverPort = Integer.toString(connectionURL.getPort());
        String serverProtocol = connectionURL.getProtocol();
        conn.setEndevorServer(serverName);
        conn.setPort(serverPort);
        conn.setProtocol(serverProtocol);
        conn.setServiceURL(this.connectionURL.toString());    

        // The probe runs off the UI thread. It reports back only through the confError, errorMsgs
        // and configurations fields and the wizard's setters.
        IRunnableWithProgress op = new IRunnableWithProgress()
        {
        	public void run(IProgressMonitor progress) {	
        		progress.beginTask("Gathering CA Endevor SCM configurations ", 0);
        		EndevorVersion endevor_version = new EndevorVersion();
        		// A null version means the service could not be identified, and its message
        		// becomes the page error. For a message starting with "Unsupported", the user is
        		// also told they may update the URL.
        		if(endevor_version.getEndevorVersion(conn) == null) {
                    confError = true;
                    errorMsgs = endevor_version.getMessage();
                    if(errorMsgs.startsWith("Unsupported")) errorMsgs += " or update the URL";
                    return;
                }
        		
        		EndevorConfigurationThread confThread = new EndevorConfigurationThread();
        		confThread.setRepo(conn);
        		// Reads the configurations for conn. A failure is reported through isFailure and
        		// getErrMsg rather than by an exception.
        		confThread.run();
        		while ( confThread.isAlive() ) {
        			progress.worked(1);
        		}
        		progress.done();
                if(confThread.isFailure()) {
                    confError = true;
                    errorMsgs = confThread.getErrMsg();
                    return;
                }
        		// The configurations and connection are stored on the wizard only on this success
        		// path, together with clearing confError.
        		configurations = confThread.getConfigurations();
        		parentwizard = (NewRepositoryWizard) currentpage.getWizard();
                parentwizard.setConfigurations(configurations);
                parentwizard.setConn(conn);	
                confError = false;
        	}
        };

        try {
            // fork=true runs the operation on a separate thread and cancelable=true allows
            // cancelling. An InvocationTargetException or InterruptedException keeps the user on
            // this page.
            getContainer().run(true, true, op);
        } catch (InvocationTargetException e) { return this; }
        catch (InterruptedException e) { return this; }
        catch (Exception e) {
            setMessage(null);
            setErrorMessage("Outer - Unable to gather configurations Please review selected Web Service location and validate its availability");
        }
        // True when either probe step failed, or when no probe has completed successfully, since
        // the field starts true.
        if (confError) {
            setMessage(null);
            setErrorMessage(errorMsgs);
            return this;
        }
        setMessage(null);
        setErrorMessage(null);
        // History is saved only after a successful probe, so URLs that fail the probe are not
        // added.
        saveComboState(UIPlugin.getDefault().getDialogSettings());
        // WizardPage.getNextPage asks the wizard, which creates the inventory selection page the
        // first time.
        return super.getNextPage();
    }
    
    /**
     * Makes the container query page completion and canFinish again, refreshing Back, Next and
     * Finish.
     */
    public void handleEvent(Event event) {
        this.getWizard().getContainer().updateButtons();
    }
    
     
    /**
     * Messages are cleared only when both fields are valid; otherwise an error set by
     * validateFields stays visible.
     */
    private void updatePageComplete() {
        this.setPageComplete(false);
        if(validConnectionName && validURL) {
            setMessage(null);
            setErrorMessage(null);
            this.setPageComplete(true);
        }
    }
    
    // Verify connection name is unique and URL is valid
    private void validateFields() {
        // Cleared first so that only the current problem, if any, is shown.
        setMessage(null);
        setErrorMessage(null);
        // Verify Connection Name
        if ( connectField == null ) return;
        // Only the field that has focus is revalidated. The other field's flag keeps its last
        // value, so text set without focus does not change validity.
        if ( connectField.isFocusControl() ) {
            validConnectionName = false;
            String connectionName = connectField.getText();
            if ( connectionName.length() == 0) {
                setMessage(null);
                setErrorMessage(UIPlugin.bind("CALoginPage.repMissing" ));
                return;
            }
            // A name already held by an existing connection is rejected, so connection names stay
            // unique.
            if ( ConnectionList.getInstance().contains(connectionName, null )) {
                setMessage(null);
                setErrorMessage(UIPlugin.bind("CALoginPage.repAlreadyExist", connectionName ));
                return;
            }
            validConnectionName = true;
        }
        
        // Verify URL
        if ( urlField == null ) return;
        if ( urlField.isFocusControl() ) {
            validURL = false;
            String url = urlField.getText();
            if ( url.length() == 0 ) {
                setMessage(null);
                setErrorMessage("Please specify Endevor Service url location");
                return;
            }
            try {
                connectionURL = new URL(this.urlField.getText());
            } catch (MalformedURLException e1) {
                setMessage(null);
                setErrorMessage("Specified URL is not valid, please provide valid url");
                return;
            }
            String protocol = connectionURL.getProtocol();
            if ( !protocol.equals("http") && !protocol.equals("https") ) {
                setMessage(null);
                setErrorMessage("Unsupported protocol specified in the entered URL. Please select 'http' or 'https'");
                return;
            }
            int port = 0;
            int serverPort = this.connectionURL.getPort();
            // With no explicit port, the protocol default is used: 80 for http and 443 for https.
            if ( serverPort == -1 ) {
                port = this.connectionURL.getDefaultPort();
            } else {
                port = serverPort;
            }
            if ( ((port < 0) |
                    (port <  1024) |
                    (port > 65535)) & (port != 80) & (port != this.connectionURL.getDefaultPort()) ) {
                setMessage(null);
                setErrorMessage(UIPlugin.bind("CALoginPage.serverPortInvalid" ));
                return;
            }
            validURL = true;             
        }
    }
    
    /**
     * JFace's default also calls getNextPage, which here would contact the service. This override
     * enables Next from the validation flags alone.
     */
    public boolean canFlipToNextPage() { return isPageComplete(); }
    
    public boolean isConfError() { return confError; }
    public void setConfError(boolean confError) { this.confError = confError; }
    
    /**
     * gets the Dialog Settings, creates if it doesn't exist
     * 
     * @return the Dialog Settings for this page
     */
    protected IDialogSettings getDialogBoundsSettings() {
        // Returns a named section of the plugin settings and creates it on the first call. The URL
        // history is read and written in the root plugin settings, not in this section.
        IDialogSettings settings = UIPlugin.getDefault().getDialogSettings();
        IDialogSettings section = settings.getSection(REPOSITORY_ENTRY_PAGE_SETTINGS);
        if(section == null) {
            section = settings.addNewSection(REPOSITORY_ENTRY_PAGE_SETTINGS);
        }
        return section;
    }
    /**
     * A missing array becomes an empty one, so saveComboState can always merge it. Saved entries
     * that are null or already in the combo are skipped.
     */
    private void restoreComboState(IDialogSettings settings) {   
        this.comboState = settings.getArray(COMBO_STATE);
        if (this.comboState == null) this.comboState = new String[0];
        for (String value : comboState) {
            boolean exists = false;
            for (String existingItem : urlField.getItems())
                if (existingItem != null && existingItem.equals(value)) exists = true;
            if (!exists && value != null) urlField.add(value);
        }
    }
    private void saveComboState(IDialogSettings settings) {   

        //build an ordered set with the new value first and the rest of the combo
        LinkedHashSet<String> newState = new LinkedHashSet<String>();
        // The trimmed new URL goes first, and the LinkedHashSet keeps only first occurrences. For
        // example, history a,b,c,d,e with new URL c becomes c,a,b,d,e. A new URL f gives
        // f,a,b,c,d,e.
        String newUrl = urlField.getText().trim();
        newState.add(newUrl);
        newState.addAll(Arrays.asList(this.comboState));
        //now create a new array with the new state in it
        int size = Math.min(HISTORY_SIZE, newState.size());
        // copyOf with the smaller size cuts the list to HISTORY_SIZE entries, so f,a,b,c,d,e is
        // saved as f,a,b,c,d.
        String[] newStateArray = Arrays.copyOf(newState.toArray(new String[newState.size()]), size);
        settings.put(COMBO_STATE, newStateArray);
    }
}
