/*
 * Dialog for the options of a delete action: it can override the CCID and comment in an
 * ActionOption and stores whether this dialog should keep opening. The CCID and comment fields are
 * disabled until the override checkbox is ticked; doOverride toggles them and restores the option
 * values when it is cleared. Each edit runs loadAndValidateForm, which checks the fields against
 * preference-driven rules and colors an invalid field red. okPressed validates again, copies the
 * fields into the ActionOption only when overriding, saves the always-open preference and then
 * closes.
 */
package com.ca.endevor.ui.dialogs;

import com.ca.endevor.core.utils.TextUtils;
import com.ca.endevor.element.ActionOption;
import com.ca.endevor.model.Constants;
import com.ca.endevor.ui.Messages;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DeleteActionOptionsDialog extends Dialog {

  private Text ccidField;
  private Text commentField;
  private Button overrideCCIDComButton;

  /**
   * Values recorded by loadAndValidateForm and doOverride and read by the getters after the dialog
   * closes.
   */
  private boolean ccidOverride = false;
  private String ccid = "";
  private String comment = "";
  
  ActionOption options;
  /**
   * Red foreground for an invalid field, created in createDialogArea and disposed with the
   * composite.
   */
  private Color color;
/**
 * Checkbox whose state okPressed saves in the "pref_ao_del_always_open_ao_dialog" preference.
 */
private Button btn_AlwaysOpenAODialog;

  public DeleteActionOptionsDialog(Shell parentShell, ActionOption options) {
    super(parentShell);
    this.options = options;
  }

  @Override
  protected void okPressed() {
    boolean valid = loadAndValidateForm();
    // On a validation failure the dialog stays open, so nothing is copied to the options or saved.
    if (!valid) {
      return;
    }
      
    // Without the override the ActionOption keeps its existing CCID and comment.
    if (overrideCCIDComButton.getSelection()) {
      options.setCcid(ccidField.getText());
      options.setComment(commentField.getText());
    }
    
	boolean bFlag = this.btn_AlwaysOpenAODialog.getSelection();
	UIPlugin.getDefault().getPreferenceStore().setValue("pref_ao_del_always_open_ao_dialog", bFlag); //$NON-NLS-1$

    super.okPressed();
  }

  @Override
  protected void cancelPressed() {
    super.cancelPressed();
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite composite = (Composite) super.createDialogArea(parent);
    composite.setLayout(new FormLayout());
    // A Color wraps a native resource, so the dispose listener frees it when the composite is
    // destroyed.
    color = new Color(composite.getDisplay(), 0xFF, 0x00, 0x00);
    composite.addDisposeListener(new DisposeListener() {

      @Override
      public void widgetDisposed(DisposeEvent e) {
        color.dispose();
      }
    });

    Group CCIDComGroup = new Group(composite, SWT.NONE);
    CCIDComGroup.setText(Messages.Move_ActOptDialog_grp_CCIDComment);
    CCIDComGroup.setLayout(new FormLayout());

    FormData CCIDComFD = new FormData();
    CCIDComFD.left = new FormAttachment(0, 20);
    CCIDComFD.right = new FormAttachment(100, -20);
    CCIDComFD.top = new FormAttachment(0, 10);
    // The -37 bottom offset leaves room under the group for the always-open checkbox, which is
    // attached 10 pixels above the bottom.
    CCIDComFD.bottom = new FormAttachment(100, -37);
    CCIDComGroup.setLayoutData(CCIDComFD);

    overrideCCIDComButton = new Button(CCIDComGroup, SWT.CHECK);
    overrideCCIDComButton.setToolTipText(Messages.Move_ActOptDialog_btn_OverrideCCIDCom_ToolTip);
    FormData fd_btn_OverrideCCIDCom = new FormData();
    fd_btn_OverrideCCIDCom.top = new FormAttachment(0, 10);
    fd_btn_OverrideCCIDCom.left = new FormAttachment(0, 12);
    overrideCCIDComButton.setLayoutData(fd_btn_OverrideCCIDCom);
    overrideCCIDComButton.setText(Messages.Move_ActOptDialog_btn_OverrideCCIDCom);
    overrideCCIDComButton.addSelectionListener(new SelectionListener() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        doOverride();
      }
      @Override
      public void widgetDefaultSelected(SelectionEvent e) {
        doOverride();
      }
    });

    // Width in pixels of as many average characters as the Comment label text has; for example 8
    // characters at 7 pixels each give 56.
    int comment_pixel_size = convertWidthInCharsToPixels(Messages.Move_ActOptDialog_lbl_Comment.toCharArray().length);

    Label ccidLabel = new Label(CCIDComGroup, SWT.NONE);
    ccidLabel.setToolTipText(Messages.Move_ActOptDialog_lbl_CCID_ToolTip);
    FormData formData = new FormData();
    formData.top = new FormAttachment(overrideCCIDComButton, 10);
    formData.left = new FormAttachment(overrideCCIDComButton, 0, SWT.LEFT);
    ccidLabel.setLayoutData(formData);
    ccidLabel.setText(Messages.Move_ActOptDialog_lbl_CCID);

    ccid = options.getCcid();
    ccidField = new Text(CCIDComGroup, SWT.BORDER);
    formData = new FormData();
    // Both fields start 15 pixels plus that label width to the right of their label's left edge,
    // so the CCID and comment fields line up in one column.
    formData.left = new FormAttachment(ccidLabel, 15 + comment_pixel_size, SWT.LEFT);
    formData.top = new FormAttachment(ccidLabel, -2, SWT.TOP);
    formData.width = 135;
    ccidField.setLayoutData(formData);
    ccidField.setTextLimit(Constants.MAX_CCID_LEN);
    ccidField.setText(ccid);
    ccidField.addModifyListener(new ModifyListener() {

      @Override
      public void modifyText(ModifyEvent e) {
        // validate input and set color
        loadAndValidateForm();
      }
    });
    
    Label commentLabel = new Label(CCIDComGroup, SWT.NONE);
    commentLabel.setToolTipText(Messages.Move_ActOptDialog_lbl_Comment_ToolTip);
    formData = new FormData();
    formData.bottom = new FormAttachment(100, -10);
    formData.top = new FormAttachment(ccidLabel, 10);
    formData.left = new FormAttachment(overrideCCIDComButton, 0, SWT.LEFT);
    commentLabel.setLayoutData(formData);
    commentLabel.setText(Messages.Move_ActOptDialog_lbl_Comment);


    comment = options.getComment();
    commentField = new Text(CCIDComGroup, SWT.BORDER);
    formData = new FormData();
    formData.bottom = new FormAttachment(100, -10);
    formData.left = new FormAttachment(commentLabel, 15 + comment_pixel_size, SWT.LEFT);
    formData.top = new FormAttachment(commentLabel, -2, SWT.TOP);
    formData.right = new FormAttachment(100, -10);
    formData.width = 350;
    commentField.setLayoutData(formData);
    commentField.setTextLimit(Constants.MAX_COMMENT_LEN);
    commentField.setText(comment);

    commentField.addModifyListener(new ModifyListener() {

      @Override
      public void modifyText(ModifyEvent e) {
        // validate input and set color
        loadAndValidateForm();
      }
    });

    // initialize fields
    ccidField.setEnabled(false);
    // The fields stay disabled until the override checkbox is ticked; doOverride turns them on.
    commentField.setEnabled(false);

    // Tab order runs from the checkbox to the CCID field and then to the comment field.
    CCIDComGroup.setTabList(new Control[] {overrideCCIDComButton, ccidField, commentField,
    
    });    
    
    this.btn_AlwaysOpenAODialog = new Button(composite, SWT.CHECK);
    this.btn_AlwaysOpenAODialog.setText(Messages.DeleteActionOptionsDialog_btnAlwaysOpen);
    // The checkbox starts ticked each time the dialog opens, whatever the saved preference holds.
    this.btn_AlwaysOpenAODialog.setSelection(true);
    FormData fd_btn_AlwaysOpenAODialog = new FormData();
    fd_btn_AlwaysOpenAODialog.bottom = new FormAttachment(100, -10);
    fd_btn_AlwaysOpenAODialog.left = new FormAttachment(CCIDComGroup, 0, SWT.LEFT);
    
    this.btn_AlwaysOpenAODialog.setLayoutData(fd_btn_AlwaysOpenAODialog);
    
    return composite;
  }

  /**
   * When the override is cleared the fields get back the option values; setText fires the modify
   * listeners, and loadAndValidateForm then returns true because no override is selected.
   */
  protected void doOverride() {

    boolean enabled = overrideCCIDComButton.getSelection();
    ccidField.setEnabled(enabled);
    commentField.setEnabled(enabled);
    if (!enabled) {
      ccid = options.getCcid();
      comment = options.getComment();
      ccidField.setText(ccid);
      commentField.setText(comment);
    }

  }

  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText(Messages.DeleteActionOptionsDialog_DialogCaption);
  }


  /**
   * Creates a left-aligned label with the given text in the given parent.
   */
  protected Label createLabel(Composite parent, String sText) {
    Label label = new Label(parent, SWT.LEFT);
    label.setText(sText);
    return label;

  }

  /**
   * Reads both requirement preferences on each call and checks only when overriding: the CCID
   * first, then the comment. A non-empty result from TextUtils means failure, marks that field red
   * and stops, so a bad CCID leaves the comment unchecked.
   */
  private boolean loadAndValidateForm() {

    String charLimitCheckResult = "";
    IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
    boolean isDescRequired = store.getBoolean("pref_always_show_ci_desc_label"); //$NON-NLS-1$
    boolean isCCIDRequired = store.getBoolean("pref_require_ccid"); //$NON-NLS-1$

    ccidOverride = overrideCCIDComButton.getSelection();
    if (ccidOverride) {
      ccid = ccidField.getText();
      // Each field's color is reset before its check, so a corrected value loses the red marking.
      ccidField.setForeground(null);
      charLimitCheckResult = TextUtils.validateCCID(ccidField.getText(),isCCIDRequired, true);
      if (!charLimitCheckResult.isEmpty()) {
        ccidField.setForeground(color);
        return false;
      }

      commentField.setForeground(null);
      charLimitCheckResult = TextUtils.validateComment(commentField.getText(), isDescRequired, true);
      if (!charLimitCheckResult.isEmpty()) {
        commentField.setForeground(color);
        return false;
      }

    }
    return true;
  }
  
  public boolean getCCidOverride() {
    return ccidOverride;
  }

  public String getCCid() {
    return ccid;
  }

  public String getComment() {
    return comment;
  }
}
