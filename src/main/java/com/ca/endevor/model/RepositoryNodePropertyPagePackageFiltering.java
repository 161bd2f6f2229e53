/*
 * A property page for choosing the package filter of a node's connection. createContents resolves
 * the node, loads its Connection by name, places a PackageFilterDialogPage in a FormLayout
 * composite, and fills it with the saved filter or with defaults. performApply copies the dialog's
 * filter into the connection only when it differs, and marks filtering options as set. performOk
 * applies and then refreshes the repository view, unless the repository properties page still
 * reports itself active.
 */
package com.ca.endevor.model;

import com.ca.endevor.ui.PackageFilterDialogPage;
import com.ca.endevor.ui.views.providers.RepositoryViewContentProvider;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.dialogs.PropertyPage;

public class RepositoryNodePropertyPagePackageFiltering extends PropertyPage {

	private Composite m_top = null;
	private RepositoryNode repositoryNode;
	private Connection connection = null;
	/**
	 * Created with the page and reused by defaults, apply and OK, so its state persists across
	 * those calls.
	 */
	private PackageFilterDialogPage packageFilterDialog = new PackageFilterDialogPage();

	protected Control createContents(Composite parent) {

		initialize();
		String name = repositoryNode.getNodeName();
		connection = ConnectionList.getInstance().getConnection(name);
		m_top = new Composite(parent, SWT.NONE);

		FormLayout layout = new FormLayout();
		m_top.setLayout(layout);

		packageFilterDialog.createControl(m_top);
		initializeFields();
		return m_top;
	}

	private void initializeFields() {
		if (connection != null) {
			// The saved filter is used only when the options flag is set and a filter is stored;
			// otherwise defaults are loaded, and with no connection the dialog keeps whatever
			// state createControl gave it.
			if (connection.isFilteringOptionsSet()){
				if(connection.getPackageFilter() != null){
					packageFilterDialog.setPackageFilter(connection.getPackageFilter());
				}else
					packageFilterDialog.initializeDefaults();
			}
			else
				packageFilterDialog.initializeDefaults();
		}
	}

	private void initialize() {
		IAdaptable element = getElement();
		if (element instanceof RepositoryNode)
			repositoryNode = (RepositoryNode) element;
		else {
			// Try to adapt the element to a repository node
			Object adapter = element.getAdapter(RepositoryNode.class);
			if (adapter instanceof RepositoryNode) {
				repositoryNode = (RepositoryNode) adapter;
			}
		}
	}
	
	
    protected void performDefaults() {
    	packageFilterDialog.initializeDefaults();
        super.performDefaults();
    }
    
    protected void performApply() {
		setMessage(null);
		setErrorMessage(null);
		BusyIndicator.showWhile(m_top.getDisplay(), new Runnable() {
			public void run() {
				PackageFilter original = connection.getPackageFilter();
				PackageFilter currentPF = packageFilterDialog.getPackageFilter();
				// An equal filter leaves both the stored filter and the options flag untouched.
				if(!currentPF.equals(original)){
					connection.SetPackageFilter(currentPF);
					connection.SetFilteringOptionsSet(true);
				}
			}
		});
	}
    
	public boolean performOk() {
		performApply();
		BusyIndicator.showWhile(m_top.getDisplay(), new Runnable() {
			public void run() {
				String name = repositoryNode.getNodeName();
				
				// Refreshes only while the repository page is not open. That page clears the flag in
				// its own performOk, which runs before this one.
				if(!RepositoryNodePropertyPage.isRepoPropertiesActive()) {
					RepositoryViewContentProvider.refresh(name);
				}
			}
		});
		return true;
	}


}
