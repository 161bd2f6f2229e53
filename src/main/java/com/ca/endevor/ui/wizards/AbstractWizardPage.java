package com.ca.endevor.ui.wizards;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Base class of the single-grid wizard pages. It builds the grid composite, its labels and text
 * fields, and ties the page's completion to canFinish. The wizard owning a page calls finish when
 * Finish is pressed.
 */
public abstract class AbstractWizardPage extends WizardPage {

	/**
	 * @param sPageName
	 *            the name of the page
	 * @param sTitle
	 *            the title shown in the page header
	 * @param titleImage
	 *            the image shown in the page header, or null
	 */
	protected AbstractWizardPage(String sPageName, String sTitle, ImageDescriptor titleImage) {
		super(sPageName, sTitle, titleImage);
	}

	/**
	 * Applies what the page collected. Returns false to keep the wizard open.
	 */
	public abstract boolean finish();

	/**
	 * Whether the page holds what finish needs. A page showing an error cannot finish; subclasses
	 * with their own condition override this.
	 */
	public boolean canFinish() {
		return getErrorMessage() == null;
	}

	/**
	 * Creates a composite whose grid has iNumColumns columns. It fills its parent cell in both
	 * directions.
	 * 
	 * @param parent
	 * @param iNumColumns
	 * @return the new composite
	 */
	protected Composite createComposite(Composite parent, int iNumColumns) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = iNumColumns;
		composite.setLayout(layout);

		GridData data = new GridData();
		data.verticalAlignment = GridData.FILL;
		data.horizontalAlignment = GridData.FILL;
		composite.setLayoutData(data);
		return composite;
	}

	/**
	 * Creates a label taking one grid cell. Long text wraps inside the cell.
	 * 
	 * @param parent
	 *            the parent container
	 * @param sText
	 *            the label text
	 * @return the label
	 */
	protected Label createLabel(Composite parent, String sText) {
		Label label = new Label(parent, SWT.LEFT | SWT.WRAP);
		label.setText(sText);
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		label.setLayoutData(data);
		return label;
	}

	/**
	 * Creates an empty, editable single-line text field taking one grid cell and the free width.
	 * 
	 * @param parent
	 *            the parent container
	 * @return the text field
	 */
	protected Text createTextField(Composite parent) {
		Text text = new Text(parent, SWT.SINGLE | SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 200;
		text.setLayoutData(data);
		return text;
	}

	/**
	 * Brings the page's completion, and with it the wizard's buttons, in line with canFinish.
	 */
	protected void updateWidgetEnablements() {
		setPageComplete(canFinish());
	}
}
