package com.ca.endevor.ui.wizards;

import com.ca.endevor.model.ActionThrottle;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.service.stub.EndevorServiceStub;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Second page of the new repository wizard. It lists the configurations the server reported for
 * the entered URL; the one picked becomes the new connection's configuration and data source.
 * Finishing registers the connection.
 */
public class EndevorInventorySelectionPage extends WizardPage {

	private Table configurationTable;

	public EndevorInventorySelectionPage() {
		super("inventorySelectionPage"); //$NON-NLS-1$
		setTitle(Messages.EndevorInventorySelectionPage_title);
		setDescription(Messages.EndevorInventorySelectionPage_description);
		// Complete only once a configuration is picked.
		setPageComplete(false);
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		setControl(container);

		Label lblConfigurations = new Label(container, SWT.NONE);
		lblConfigurations.setText(Messages.EndevorInventorySelectionPage_Configurations_lbl);

		configurationTable = new Table(container, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		configurationTable.setHeaderVisible(true);
		configurationTable.setLinesVisible(true);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = 150;
		configurationTable.setLayoutData(data);

		TableColumn colName = new TableColumn(configurationTable, SWT.LEFT);
		colName.setText(Messages.EndevorInventorySelectionPage_Name_col);
		colName.setWidth(150);
		TableColumn colDescription = new TableColumn(configurationTable, SWT.LEFT);
		colDescription.setText(Messages.EndevorInventorySelectionPage_Description_col);
		colDescription.setWidth(350);

		configurationTable.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				configurationSelected();
			}
		});
	}

	/**
	 * The rows are rebuilt each time the page is shown, because going back to the entry page
	 * queries the server again and replaces both the connection and its configurations.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			fillConfigurations();
		}
		super.setVisible(visible);
	}

	/**
	 * Registers the wizard's connection: its throttle entry first, since requests for it look that
	 * entry up, then the connection list, which adds it to the repository tree.
	 */
	public boolean finish() {
		NewRepositoryWizard wizard = (NewRepositoryWizard) getWizard();
		Connection conn = wizard.getConn();
		ActionThrottle.getInstance().addRepo(ActionThrottle.getInstance().buildKey(conn));
		ConnectionList.getInstance().addConnection(conn, wizard.isRefresh());
		// The secure storage node is named after the connection, its user and data source, so a
		// password the user chose to save is stored only now.
		if (conn.isSavePassword()) {
			conn.saveMainframePassword(conn.getUserPassword());
		}
		return true;
	}

	/**
	 * One row per configuration, holding the configuration as its data. The row of the
	 * configuration the connection already has is selected again.
	 */
	private void fillConfigurations() {
		NewRepositoryWizard wizard = (NewRepositoryWizard) getWizard();
		Connection conn = wizard.getConn();
		EndevorServiceStub.Configuration[] configurations = wizard.getConfigurations();

		configurationTable.removeAll();
		int selection = -1;
		// The server answers with no array at all when it has no configurations.
		if (configurations != null) {
			for (EndevorServiceStub.Configuration configuration : configurations) {
				TableItem item = new TableItem(configurationTable, SWT.NONE);
				item.setText(0, valueOf(configuration.getName()));
				item.setText(1, valueOf(configuration.getDescription()));
				item.setData(configuration);
				if (conn.getConfiguration() != null && conn.getConfiguration().equals(configuration.getName())) {
					selection = configurationTable.indexOf(item);
				}
			}
		}

		if (configurationTable.getItemCount() == 0) {
			setErrorMessage(Messages.EndevorInventorySelectionPage_NoConfigurations_error);
			setPageComplete(false);
			return;
		}
		setErrorMessage(null);
		if (selection >= 0) {
			configurationTable.setSelection(selection);
		}
		setPageComplete(selection >= 0);
	}

	/**
	 * The picked configuration's name is both the configuration and the data source of the
	 * connection; its description becomes the configuration details.
	 */
	private void configurationSelected() {
		TableItem[] selected = configurationTable.getSelection();
		if (selected.length == 0) {
			setPageComplete(false);
			return;
		}
		EndevorServiceStub.Configuration configuration = (EndevorServiceStub.Configuration) selected[0].getData();
		Connection conn = ((NewRepositoryWizard) getWizard()).getConn();
		conn.setConfiguration(configuration.getName());
		conn.setdataSource(configuration.getName());
		conn.setConfDetails(configuration.getDescription());
		setPageComplete(true);
	}

	/**
	 * SWT rejects null item text.
	 */
	private static String valueOf(String text) {
		return text == null ? "" : text; //$NON-NLS-1$
	}
}
