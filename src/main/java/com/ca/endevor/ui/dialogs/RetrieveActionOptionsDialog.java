/*
 * Shows a dialog that collects options for retrieving one element and writes the user's choices
 * back into an ElementDescriptor. The element's name, type and source location (environment,
 * stage, system, subsystem) come from the element passed to setElement. The user sets signout and
 * replace flags, may override the descriptor's CCID and comment, and picks a dataset or USS target
 * with a name or path. setElement and the descriptor constructor must both come before the dialog
 * opens, because createDialogArea reads element and the descriptor, and validation reads the
 * preference store. On OK, validateFields decides whether to continue; only then does performApply
 * fill the descriptor and the values that getDsn, getUss and isReplaceMember return.
 */
package com.ca.endevor.ui.dialogs;

import com.ca.endevor.core.utils.TextUtils;
import com.ca.endevor.element.ElementDescriptor;
import com.ca.endevor.model.Constants;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.IProject;
import com.ca.endevor.ui.Messages;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class RetrieveActionOptionsDialog extends Dialog {

    /**
     * OK and CANCEL use the same values (0 and 1) as the JFace OK and Cancel button ids;
     * CANCEL_ALL is a separate code that buttonPressed turns into the dialog's return code.
     */
    public static final int OK = 0;
    public static final int CANCEL = 1;
    public static final int CANCEL_ALL = 6;

    private Text text_ccid;
    private Text text_comment;
    private ElementDescriptor desc;
    private Button btn_OverrideSignout;
    private Button btn_NoSignout;
    private Button btnReplace;
    private Label lblNamepath;
    private Composite composite_generate_options;
    private Button btn_OverrideCCIDCom;
    /**
     * A system color belongs to the display, so the dialog never disposes it; it marks the text of
     * a field that failed validation.
     */
    private Color color = Display.getDefault().getSystemColor(SWT.COLOR_RED);

    private Label lbl_Environment;
    private Label lbl_Stage;
    private Label lbl_System;
    private Label lbl_Subsystem;
    private Label lbl_Type;

    /**
     * Read throughout createDialogArea, so it must be set through setElement before the dialog is
     * opened.
     */
    ElementViewElement element;
    IProject project;

    /**
     * Only the descriptor constructor assigns this; validateCCID and validateComment read
     * required-field preferences from it.
     */
    IPreferenceStore store = null;

    /**
     * Written by validateFields and its two helpers; okPressed reads it to decide whether the
     * dialog may close.
     */
    private boolean valid = false;
    private Text text_dsnOrPath;
    private Button btnDataset;
    private Button btnUss;
    /**
     * Filled by performApply from the shared target field; the one whose radio button is not
     * selected is left null.
     */
    private String ussPath;
    private String dsn;
    private boolean replaceMember = false;
    private Group grpFromLocation;

    /**
     * Leaves desc and store unset, and createDialogArea, OK handling and validation all use them.
     */
    public RetrieveActionOptionsDialog(Shell parentShell) {
        super(parentShell);
    }

    /**
     * The descriptor supplies the starting CCID and comment and receives the chosen flags, CCID
     * and comment when OK succeeds.
     */
    public RetrieveActionOptionsDialog(Shell parentShell, ElementDescriptor desc) {
        super(parentShell);
        store = UIPlugin.getDefault().getPreferenceStore();
        this.desc = desc;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        // Each group below is placed with FormAttachments relative to its neighbours, so the
        // on-screen order comes from those attachments, not from creation order.
        Composite container = (Composite) super.createDialogArea(parent);

        container.setLayout(new FormLayout());

        // Group - Element information
        Group grpElementInfo = new Group(container, SWT.NONE);
        grpElementInfo.setText(Messages.Pref_ActOpt_ElementInfo);
        FormLayout fl_grpElementInfo = new FormLayout();
        grpElementInfo.setLayout(fl_grpElementInfo);
        FormData fd_grpElementInfo = new FormData();
        fd_grpElementInfo.left = new FormAttachment(0, 5);
        fd_grpElementInfo.right = new FormAttachment(100, -5);
        fd_grpElementInfo.top = new FormAttachment(0, 12);
        grpElementInfo.setLayoutData(fd_grpElementInfo);

        Label lbl_Element = new Label(grpElementInfo, SWT.NONE);

        FormData fd_lbl_Element = new FormData();
        fd_lbl_Element.top = new FormAttachment(0, 12);
        fd_lbl_Element.left = new FormAttachment(0, 12);
        lbl_Element.setLayoutData(fd_lbl_Element);
        // Throws if setElement was not called first, since element is dereferenced here.
        lbl_Element.setText(Messages.Pref_ActOpt_ElementName + " " //$NON-NLS-1$
                + element.getFull_element_name());

        lbl_Type = new Label(grpElementInfo, SWT.NONE);

        FormData fd_lbl_Type = new FormData();
        fd_lbl_Type.top = new FormAttachment(lbl_Element, 0, SWT.TOP);
        // Puts the type label on the same row as the element name, 92 pixels to its right.
        fd_lbl_Type.left = new FormAttachment(lbl_Element, 92);
        lbl_Type.setLayoutData(fd_lbl_Type);
        lbl_Type.setText(Messages.Pref_ActOpt_Type + " " + element.getType_name()); //$NON-NLS-1$

        // Group - General Options
        Group grpGeneralOptions = new Group(container, SWT.NONE);
        grpGeneralOptions.setText(Messages.Pref_ActOpt_GenOpt);
        FormLayout fl_grpGeneralOptions = new FormLayout();
        grpGeneralOptions
                .setLayout(fl_grpGeneralOptions);
        FormData fd_grpGeneralOptions = new FormData();

        // Only the horizontal edges are set here; the top is attached later, once the To Location
        // group exists.
        fd_grpGeneralOptions.right = new FormAttachment(grpElementInfo, 0, SWT.RIGHT);
        fd_grpGeneralOptions.left = new FormAttachment(grpElementInfo, 0, SWT.LEFT);
        grpGeneralOptions.setLayoutData(fd_grpGeneralOptions);

        composite_generate_options = new Composite(grpGeneralOptions, SWT.NONE);
        FormData fd_composite_generate_options = new FormData();
        composite_generate_options.setLayoutData(fd_composite_generate_options);
        FormLayout fl_composite_opts = new FormLayout();
        composite_generate_options.setLayout(fl_composite_opts);
        fd_composite_generate_options = new FormData();
        fd_composite_generate_options.left = new FormAttachment(0, 5);
        fd_composite_generate_options.right = new FormAttachment(100, -5);
        fd_composite_generate_options.top = new FormAttachment(0, 6);
        composite_generate_options.setLayoutData(fd_composite_generate_options);


        // Its checked state becomes the descriptor's override flag, "Y" or "N", in performApply.
        btn_OverrideSignout = new Button(grpGeneralOptions, SWT.CHECK);

        FormData fd_btn_OverrideProcGroup = new FormData();
        fd_btn_OverrideProcGroup.top = new FormAttachment(0, 10);
        fd_btn_OverrideProcGroup.left = new FormAttachment(0, 12);
        btn_OverrideSignout.setLayoutData(fd_btn_OverrideProcGroup);
        btn_OverrideSignout.setText(Messages.Gen_ActOptDialog_btn_OverrideProcGroup);
        btn_OverrideSignout.setToolTipText(Messages.Gen_ActOptDialog_btn_OverrideProcGroup_tooltip);

        // CCID and Comment data
        final Group grp_CCIDCom = new Group(container, SWT.NONE);

        btn_NoSignout = new Button(grpGeneralOptions, SWT.CHECK);
        btn_NoSignout.setToolTipText(Messages.RetrieveActionOptionsDialog_NoSignout_tooltip);
        btn_NoSignout.setText(Messages.RetrieveActionOptionsDialog_btnNoSignout_text);
        FormData fd_btnNoSignout = new FormData();
        fd_btnNoSignout.left = new FormAttachment(btn_OverrideSignout, 0, SWT.LEFT);
        // Stacked 5 pixels under the first checkbox and aligned with both of its edges.
        fd_btnNoSignout.top = new FormAttachment(btn_OverrideSignout, 5);
        fd_btnNoSignout.right = new FormAttachment(btn_OverrideSignout, 0, SWT.RIGHT);
        btn_NoSignout.setLayoutData(fd_btnNoSignout);

        grp_CCIDCom.setText(Messages.Move_ActOptDialog_grp_CCIDComment);
        FormLayout fl_grp_CCIDCom = new FormLayout();
        grp_CCIDCom.setLayout(fl_grp_CCIDCom);
        FormData fd_grp_CCIDCom = new FormData();
        fd_grp_CCIDCom.top = new FormAttachment(grpGeneralOptions, 6);
        fd_grp_CCIDCom.left = new FormAttachment(grpElementInfo, 0, SWT.LEFT);
        fd_grp_CCIDCom.right = new FormAttachment(100, -5);
        grp_CCIDCom.setLayoutData(fd_grp_CCIDCom);

        btn_OverrideCCIDCom = new Button(grp_CCIDCom, SWT.CHECK);
        btn_OverrideCCIDCom.setToolTipText(Messages.Move_ActOptDialog_btn_OverrideCCIDCom_ToolTip);
        FormData fd_btn_OverrideCCIDCom = new FormData();
        fd_btn_OverrideCCIDCom.top = new FormAttachment(0, 10);
        fd_btn_OverrideCCIDCom.left = new FormAttachment(0, 12);
        btn_OverrideCCIDCom.setLayoutData(fd_btn_OverrideCCIDCom);
        btn_OverrideCCIDCom.setText(Messages.Move_ActOptDialog_btn_OverrideCCIDCom);
        // Plain and default selection both run the same toggle, so keyboard and mouse activation
        // behave alike.
        btn_OverrideCCIDCom.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                doCCIDOverride();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                doCCIDOverride();
            }
        });

        // Turns the character count of the comment label into pixels at the dialog font's average
        // width, so the text fields start beyond the label. For example, if that comes to 48
        // pixels, the CCID field starts 90 pixels and the comment field 130 pixels from the
        // labels' shared left edge.
        int comment_pixel_size = convertWidthInCharsToPixels(Messages.Move_ActOptDialog_lbl_Comment
                .toCharArray().length);
        Label lbl_CCID = new Label(grp_CCIDCom, SWT.NONE);
        lbl_CCID.setToolTipText(Messages.Move_ActOptDialog_lbl_CCID_ToolTip);
        FormData fd_lbl_CCID = new FormData();
        fd_lbl_CCID.top = new FormAttachment(btn_OverrideCCIDCom, 8);
        fd_lbl_CCID.left = new FormAttachment(btn_OverrideCCIDCom, 0, SWT.LEFT);
        lbl_CCID.setLayoutData(fd_lbl_CCID);
        lbl_CCID.setText(Messages.Move_ActOptDialog_lbl_CCID);
        text_ccid = new Text(grp_CCIDCom, SWT.BORDER);
        FormData fd_text_ccid = new FormData();
        fd_text_ccid.left = new FormAttachment(lbl_CCID, comment_pixel_size + 42, SWT.LEFT);
        fd_text_ccid.top = new FormAttachment(lbl_CCID, -2, SWT.TOP);
        // Fixed at 135 pixels wide; the text limit stops typing beyond the maximum CCID length.
        fd_text_ccid.width = 135;
        text_ccid.setLayoutData(fd_text_ccid);
        text_ccid.setTextLimit(Constants.MAX_CCID_LEN);

        Label lbl_Comment = new Label(grp_CCIDCom, SWT.NONE);
        lbl_Comment.setToolTipText(Messages.Move_ActOptDialog_lbl_Comment_ToolTip);
        FormData fd_lbl_Comment = new FormData();
        fd_lbl_Comment.left = new FormAttachment(btn_OverrideCCIDCom, 0, SWT.LEFT);
        lbl_Comment.setLayoutData(fd_lbl_Comment);
        lbl_Comment.setText(Messages.Move_ActOptDialog_lbl_Comment);
        text_comment = new Text(grp_CCIDCom, SWT.BORDER);
        // The comment row sits 4 pixels under the CCID label.
        fd_lbl_Comment.top = new FormAttachment(lbl_CCID, 4);
        FormData fd_text_comment = new FormData();
        fd_text_comment
                .left = new FormAttachment(lbl_Comment, comment_pixel_size + 82, SWT.LEFT);
        fd_text_comment.width = 350;
        fd_text_comment.top = new FormAttachment(lbl_Comment, 1, SWT.TOP);
        // With both left and right edges attached, the comment field stretches to 10 pixels from
        // the group's right edge.
        fd_text_comment.right = new FormAttachment(100, -10);

        text_comment.setLayoutData(fd_text_comment);
        text_comment.setTextLimit(Constants.MAX_COMMENT_LEN);

        // disable input fields
        text_ccid.setEnabled(false);
        text_comment.setEnabled(false);

        // tab order
        grp_CCIDCom.setTabList(new Control[] {
                btn_OverrideCCIDCom, text_ccid, text_comment
        });

        Group grpToLocation = new Group(container, SWT.NONE);
        // This puts General Options under To Location, so the screen shows element info, from
        // location, to location, general options, then CCID and comment.
        fd_grpGeneralOptions.top = new FormAttachment(grpToLocation, 6);
        grpToLocation.setText(Messages.RetrieveActionOptionsDialog_grpToLocation_text);
        FormData fd_grpToLocation = new FormData();
        fd_grpToLocation.right = new FormAttachment(grpElementInfo, 0, SWT.RIGHT);
        fd_grpToLocation.left = new FormAttachment(0, 5);

        btnReplace = new Button(grpGeneralOptions, SWT.CHECK);
        btnReplace.setToolTipText(Messages.RetrieveActionOptionsDialog_Replace_tooltip);
        btnReplace.setText(Messages.RetrieveActionOptionsDialog_btnReplace_text);
        FormData fd_btnReplace = new FormData();
        // The Replace checkbox shares the first checkbox's row, with its right edge 97 pixels in
        // from the group's right side.
        fd_btnReplace.top = new FormAttachment(btn_OverrideSignout, 0, SWT.TOP);
        fd_btnReplace.right = new FormAttachment(100, -97);
        btnReplace.setLayoutData(fd_btnReplace);
        FormLayout fl_grpToLocation = new FormLayout();
        grpToLocation
                .setLayout(fl_grpToLocation);
        grpToLocation.setLayoutData(fd_grpToLocation);

        // The Dataset and USS radios share a parent, so SWT lets only one be selected at a time.
        btnDataset = new Button(grpToLocation, SWT.RADIO);
        FormData fd_btnDataset = new FormData();
        fd_btnDataset.top = new FormAttachment(0, 2);
        fd_btnDataset.left = new FormAttachment(0, 7);
        btnDataset.setLayoutData(fd_btnDataset);
        btnDataset.setText(Messages.RetrieveActionOptionsDialog_btnDataset_text);

        btnUss = new Button(grpToLocation, SWT.RADIO);
        FormData fd_btnUss = new FormData();
        fd_btnUss.top = new FormAttachment(0, 2);
        fd_btnUss.left = new FormAttachment(btnDataset, 100);
        btnUss.setLayoutData(fd_btnUss);
        btnUss.setText(Messages.RetrieveActionOptionsDialog_btnUss_text);

        lblNamepath = new Label(grpToLocation, SWT.NONE);
        FormData fd_lblNamepath = new FormData();
        fd_lblNamepath.top = new FormAttachment(btnDataset, 4);
        fd_lblNamepath.left = new FormAttachment(0, 7);
        lblNamepath.setLayoutData(fd_lblNamepath);
        lblNamepath.setText(Messages.RetrieveActionOptionsDialog_lblNamepath_text);

        // One field holds either a dataset name or a USS path; the selected radio decides how
        // performApply and validateFields treat it.
        text_dsnOrPath = new Text(grpToLocation, SWT.BORDER);
        FormData fd_text_dsnOrPath = new FormData();
        fd_text_dsnOrPath.right = new FormAttachment(100, -10);
        fd_text_dsnOrPath.top = new FormAttachment(btnDataset, 2);
        fd_text_dsnOrPath.left = new FormAttachment(lblNamepath, 2);
        text_dsnOrPath.setLayoutData(fd_text_dsnOrPath);

        grpFromLocation = new Group(container, SWT.NONE);
        // Places To Location directly under From Location.
        fd_grpToLocation.top = new FormAttachment(grpFromLocation, 6);
        grpFromLocation.setLayout(new FormLayout());
        grpFromLocation.setText(Messages.RetrieveActionOptionsDialog_grpFromLocation_text);
        FormData fd_grpFromLocation = new FormData();
        fd_grpFromLocation.top = new FormAttachment(grpElementInfo, 6);
        fd_grpFromLocation.left = new FormAttachment(grpElementInfo, 0, SWT.LEFT);
        fd_grpFromLocation.right = new FormAttachment(100, -5);
        grpFromLocation.setLayoutData(fd_grpFromLocation);

        lbl_Environment = new Label(grpFromLocation, SWT.NONE);
        FormData fd_lbl_Environment = new FormData();
        fd_lbl_Environment.top = new FormAttachment(0, 12);
        fd_lbl_Environment.left = new FormAttachment(0, 12);
        lbl_Environment.setLayoutData(fd_lbl_Environment);
        lbl_Environment.setText(Messages.Pref_ActOpt_Environment
                + " " + element.getEnv_name()); //$NON-NLS-1$

        lbl_Stage = new Label(grpFromLocation, SWT.NONE);

        FormData fd_lbl_Stage = new FormData();
        fd_lbl_Stage.top = new FormAttachment(lbl_Environment, 6);
        fd_lbl_Stage.left = new FormAttachment(lbl_Environment, 0, SWT.LEFT);
        lbl_Stage.setLayoutData(fd_lbl_Stage);
        lbl_Stage.setText(Messages.Pref_ActOpt_Stage + " " + element.getStg_id()); //$NON-NLS-1$

        lbl_Subsystem = new Label(grpFromLocation, SWT.NONE);

        FormData fd_lbl_Subsystem = new FormData();
        fd_lbl_Subsystem.top = new FormAttachment(lbl_Stage, 0, SWT.TOP);
        lbl_Subsystem.setLayoutData(fd_lbl_Subsystem);
        lbl_Subsystem.setText(Messages.Pref_ActOpt_Subsystem
                + " " + element.getSbs_name()); //$NON-NLS-1$

        lbl_System = new Label(grpFromLocation, SWT.NONE);
        // The subsystem label's left edge is tied to the system label, which puts subsystem under
        // system in a second column; FormLayout allows attaching to a sibling created later.
        fd_lbl_Subsystem.left = new FormAttachment(lbl_System, 0, SWT.LEFT);

        FormData fd_lbl_System = new FormData();
        // The system label sits on the environment row, 38 pixels to its right.
        fd_lbl_System.left = new FormAttachment(lbl_Environment, 38);
        fd_lbl_System.top = new FormAttachment(lbl_Environment, 0, SWT.TOP);
        lbl_System.setLayoutData(fd_lbl_System);
        lbl_System.setText(Messages.Pref_ActOpt_System + " " + element.getSys_name()); //$NON-NLS-1$

        // Must run after the widgets exist, because it writes into the CCID, comment and radio
        // controls.
        initializeValues();
        return container;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.RetrieveActionOptionsDialog_title);
    }

    /**
     * Override default processing of SWT Dialog so that the CANCEL_ALL
     * return code is passed back to the caller.
     *
     * @param buttonId the selected button.
     */
    @Override
    protected void buttonPressed(final int buttonId) {
        // The superclass handles the OK and Cancel ids. The CANCEL_ALL id is handled here by
        // setting its own return code and closing.
        super.buttonPressed(buttonId);
        if (buttonId == CANCEL_ALL) {
            setReturnCode(CANCEL_ALL);
            close();
        }
    }

    @Override
    protected void okPressed() {

        // On failure an error was already shown and valid is false, so the dialog stays open for
        // correction.
        validateFields();

        if (valid) {
            // Runs before super.okPressed, because closing disposes the widgets whose values
            // performApply reads.
            performApply();
            super.okPressed();
        }
    }

    /**
     * Must come before the dialog is opened, since createDialogArea builds its labels from this
     * element.
     */
    public void setElement(ElementViewElement ele, IProject project) {
        element = ele;
        this.project = project;
    }

    /**
     * Returns null until OK has succeeded, or when the dataset target was chosen instead.
     */
    public String getUss() {
        return ussPath;
    }

    /**
     * Returns null until OK has succeeded, or when the USS target was chosen instead.
     */
    public String getDsn() {
        return dsn;
    }

    public boolean isReplaceMember() {
        return replaceMember;
    }

    private void initializeValues() {
        String sText = null;

        // SWT Text.setText rejects null, so the descriptor must hold non-null CCID and comment
        // values here.
        sText = desc.getCcid();
        text_ccid.setText(sText);
        sText = desc.getComm();
        text_comment.setText(sText);

        // Dataset is the starting target type.
        btnDataset.setSelection(true);
    }

    /**
     * Called only after validation passes; it maps each checkbox to a "Y"/"N" string on the
     * descriptor and captures the target and replace choice.
     */
    protected void performApply() {

        String sText = null;
        boolean bFlag = false;

        // Store into the descriptor object.
        bFlag = btn_OverrideSignout.getSelection();
        if (bFlag) {
            desc.setOverride("Y");//$NON-NLS-1$
        } else {
            desc.setOverride("N");//$NON-NLS-1$
        }

        bFlag = btn_NoSignout.getSelection();
        if (bFlag) {
            desc.setNoSignout("Y");//$NON-NLS-1$
        } else {
            desc.setNoSignout("N");//$NON-NLS-1$
        }

        // Leading and trailing spaces are removed from what is stored in the descriptor; the text
        // fields keep what was typed.
        sText = text_ccid.getText();
        sText = sText.trim();
        desc.setCcid(sText);
        sText = text_comment.getText();
        sText = sText.trim();
        desc.setComm(sText);

        if (btnDataset.getSelection()) {
            // Dataset names are uppercased in the field itself before being read, so "my.lib"
            // becomes "MY.LIB"; a USS path keeps its case.
            text_dsnOrPath.setText(text_dsnOrPath.getText().toUpperCase());
        }

        // Both results are reset first, so after each apply only the selected target type has a
        // value.
        ussPath = null;
        if (btnUss.getSelection()) {
            ussPath = text_dsnOrPath.getText();
        }

        dsn = null;
        if (btnDataset.getSelection()) {
            dsn = text_dsnOrPath.getText();
        }

        replaceMember = btnReplace.getSelection();
    }

    /**
     * Checks run in order, and the first failure stops the rest: target not empty, USS path ending
     * in "/", then CCID, then comment. For example "/u/src" is rejected as a USS path while
     * "/u/src/" passes.
     */
    private void validateFields() {
        valid = false;

        if (text_dsnOrPath.getText().isEmpty()) {
            String title = Messages.RetrieveActionOptionsDialog_DsnPathEmpty_title;
            String message = Messages.RetrieveActionOptionsDialog_DsnPathEmpty_message;
            // Colors the target text red and shows a modal error; returning with valid false keeps
            // the dialog open.
            text_dsnOrPath.setForeground(color);
            MessageDialog.openError(this.getShell(), title, message);
            return;
        }

        if (btnUss.getSelection() && !text_dsnOrPath.getText().endsWith("/")) {
            String title = Messages.RetrieveActionOptionsDialog_IncorrectPath_title;
            String message = Messages.RetrieveActionOptionsDialog_IncorrectPath_message;
            text_dsnOrPath.setForeground(color);
            MessageDialog.openError(this.getShell(), title, message);
            return;
        }

        // Each helper sets valid itself, so the flag has to be checked again after each call.
        validateCCID();
        if (!valid) {
            return;
        }

        validateComment();
        if (!valid) {
            return;
        }

        valid = true;
    }

    /**
     * Unchecking puts back the descriptor's CCID and comment, dropping any edits made while the
     * override was on.
     */
    private void doCCIDOverride() {
        if (btn_OverrideCCIDCom.getSelection() == true) {
            text_ccid.setEnabled(true);
            text_comment.setEnabled(true);
        } else {
            text_ccid.setEnabled(false);
            text_ccid.setText(desc.getCcid());
            text_comment.setEnabled(false);
            text_comment.setText(desc.getComm());
        }
    }

    private void validateComment() {
        valid = false;
        // Clears red from a previous failure before checking again.
        text_comment.setForeground(null);
        // The preference decides whether an empty comment is allowed; TextUtils returns a message,
        // and an empty message means the comment passed.
        boolean isDescRequired = store.getBoolean("pref_always_show_ci_desc_label"); //$NON-NLS-1$
        valid = TextUtils.validateComment(text_comment.getText(), isDescRequired, true).isEmpty();
        if (!valid) {
            text_comment.setForeground(color);
        }
    }

    private void validateCCID() {
        valid = false;
        // Clears red from a previous failure before checking again.
        text_ccid.setForeground(null);
        // The preference decides whether a CCID must be entered; an empty message from TextUtils
        // means the CCID passed.
        boolean isCCIDRequired = store.getBoolean("pref_require_ccid"); //$NON-NLS-1$
        valid = TextUtils.validateCCID(text_ccid.getText(), isCCIDRequired, true).isEmpty();
        if (!valid) {
            text_ccid.setForeground(color);
        }
    }
}
