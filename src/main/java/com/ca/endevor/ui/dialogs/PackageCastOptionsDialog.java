/*
 * Lets the user adjust the cast options for one package and sends them to the package controller.
 * Building the dialog area parses the package's execution window start and end timestamps into
 * calendars, loads them into date and time controls, and keeps them as the baseline, with the
 * backout flag loaded the same way. Each change to a date or time control re-runs the window
 * check, which shows an error and disables OK while the window is invalid. On OK, values that
 * differ from the baseline are sent as strings, unchanged ones as null, and the dialog closes.
 */
package com.ca.endevor.ui.dialogs;

import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.model.PackageViewElement;
import com.ca.endevor.ui.UIPlugin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

public class PackageCastOptionsDialog extends TitleAreaDialog {
    /**
     * Start of the window as parsed from the package; okPressed compares the controls with it to
     * decide whether a new start is sent.
     */
    private Calendar execWindowStart;
    private Calendar execWindowEnd;
    /**
     * Backout state loaded from the package, kept as the baseline so okPressed sends a backout
     * value only when the checkbox differs from it.
     */
    private boolean enableBackout;
    private PackageViewElement pve;
    private DateTime execWindowStartDate;
    private DateTime execWindowStartTime;
    private DateTime execWindowEndDate;
    private DateTime execWindowEndTime;
    private Button btnEnableBackout;
    private Button btnValCompYes;
    private Button btnValCompNo;
    private Button btnValCompWarn;

    /**
     * Month abbreviations in calendar order, so an index from 0 to 11 maps to JAN through DEC.
     */
    private enum MONTHS {JAN,FEB,MAR,APR,MAY,JUN,JUL,AUG,SEP,OCT,NOV,DEC;
        /**
         * Indexes values() directly: 1 gives FEB, and an index outside 0 to 11 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static MONTHS getValue(int i){
            return MONTHS.values()[i];
        }
    };

    public PackageCastOptionsDialog(Shell shell, PackageViewElement pkg) {
        super(shell);
        this.pve=pkg;
    }

    @Override
    public Control createDialogArea(Composite parent) {
        // One listener instance is shared by all four date and time controls, so a change in any
        // of them triggers the same validation.
        SelectionAdapter selAdapt = new ExecutionWindowSelectionAdapter();

        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(new FormLayout());

        // Top group holding the start and end groups side by side; the backout checkbox and the
        // validation group are attached below it.
        Group grpExecutionWindow = new Group(container, SWT.NONE);
        FormData fd_grpExecutionWindow = new FormData();
        fd_grpExecutionWindow.top = new FormAttachment(0);
        fd_grpExecutionWindow.left = new FormAttachment(0, 5);
        grpExecutionWindow.setLayoutData(fd_grpExecutionWindow);
        grpExecutionWindow.setLayout(new FormLayout());
        grpExecutionWindow.setText("Execution Window");

        Group grpWindowStart = new Group(grpExecutionWindow, SWT.NONE);
        FormData fd_grpWindowStart = new FormData();
        fd_grpWindowStart.top = new FormAttachment(0, 5);
        fd_grpWindowStart.left = new FormAttachment(0, 5);
        grpWindowStart.setLayoutData(fd_grpWindowStart);
        grpWindowStart.setText("Start");
        grpWindowStart.setLayout(new FormLayout());

        execWindowStartDate = new DateTime(grpWindowStart, SWT.CALENDAR | SWT.BORDER);
        FormData fd_execWindowStartDate = new FormData();
        fd_execWindowStartDate.top = new FormAttachment(0, 5);
        fd_execWindowStartDate.left = new FormAttachment(0, 5);
        execWindowStartDate.setLayoutData(fd_execWindowStartDate);
        execWindowStartDate.setToolTipText("Execution Window Start Date");
        execWindowStartDate.addSelectionListener(selAdapt);

        execWindowStartTime = new DateTime(grpWindowStart, SWT.TIME | SWT.BORDER | SWT.SHORT);
        FormData fd_execWindowStartTime = new FormData();
        fd_execWindowStartTime.top = new FormAttachment(execWindowStartDate, 5);
        fd_execWindowStartTime.left = new FormAttachment(0, 5);
        execWindowStartTime.setLayoutData(fd_execWindowStartTime);
        execWindowStartTime.setToolTipText("Execution Window Start Time");
        execWindowStartTime.addSelectionListener(selAdapt);

        Group grpEnd = new Group(grpExecutionWindow, SWT.NONE);
        FormData fd_grpEnd = new FormData();
        fd_grpEnd.top = new FormAttachment(0, 5);
        // Attached to the right edge of the start group so the end controls appear beside the
        // start controls.
        fd_grpEnd.left = new FormAttachment(grpWindowStart);
        grpEnd.setLayoutData(fd_grpEnd);
        grpEnd.setText("End");
        grpEnd.setLayout(new FormLayout());

        execWindowEndDate = new DateTime(grpEnd, SWT.CALENDAR | SWT.BORDER);
        // An empty FormData places the end date at the top-left corner of its group.
        execWindowEndDate.setLayoutData(new FormData());
        execWindowEndDate.setToolTipText("Execution Window End Date");
        execWindowEndDate.addSelectionListener(selAdapt);

        execWindowEndTime = new DateTime(grpEnd, SWT.TIME | SWT.BORDER | SWT.SHORT);
        FormData fd_execWindowEndTime = new FormData();
        fd_execWindowEndTime.top = new FormAttachment(execWindowEndDate, 5);
        fd_execWindowEndTime.left = new FormAttachment(0, 5);
        execWindowEndTime.setLayoutData(fd_execWindowEndTime);
        execWindowEndTime.setToolTipText("Execution Window End Time");
        execWindowEndTime.addSelectionListener(selAdapt);

        btnEnableBackout = new Button(container, SWT.CHECK);
        FormData fd_btnEnableBackout = new FormData();
        fd_btnEnableBackout.top = new FormAttachment(grpExecutionWindow, 5);
        fd_btnEnableBackout.left = new FormAttachment(0, 5);
        btnEnableBackout.setLayoutData(fd_btnEnableBackout);
        btnEnableBackout.setText("Enable Backout");

        // Stretched to the container's right edge; its three radio buttons sit at fixed left
        // offsets of 5, 81 and 157 pixels.
        Group grpValidateComponents = new Group(container, SWT.NONE);
        FormData fd_grpValidateComponents = new FormData();
        fd_grpValidateComponents.top = new FormAttachment(btnEnableBackout, 5);
        fd_grpValidateComponents.left = new FormAttachment(0, 5);
        fd_grpValidateComponents.right = new FormAttachment(100, 0);
        grpValidateComponents.setLayoutData(fd_grpValidateComponents);
        grpValidateComponents.setLayout(new FormLayout());
        grpValidateComponents.setText("Validate Components");

        btnValCompYes = new Button(grpValidateComponents, SWT.RADIO);
        FormData fd_btnValCompYes = new FormData();
        fd_btnValCompYes.top = new FormAttachment(0);
        fd_btnValCompYes.left = new FormAttachment(0, 5);
        btnValCompYes.setLayoutData(fd_btnValCompYes);
        btnValCompYes.setText("Yes");

        btnValCompNo = new Button(grpValidateComponents, SWT.RADIO);
        FormData fd_btnValCompNo = new FormData();
        fd_btnValCompNo.top = new FormAttachment(0, 5);
        fd_btnValCompNo.left = new FormAttachment(0, 81);
        btnValCompNo.setLayoutData(fd_btnValCompNo);
        btnValCompNo.setText("No");

        btnValCompWarn = new Button(grpValidateComponents, SWT.RADIO);
        FormData fd_btnValCompWarn = new FormData();
        fd_btnValCompWarn.top = new FormAttachment(0, 5);
        fd_btnValCompWarn.left = new FormAttachment(0, 157);
        btnValCompWarn.setLayoutData(fd_btnValCompWarn);
        btnValCompWarn.setText("Warn");

        // Must run after all controls exist, because it writes the parsed values into them and
        // sets the baselines that okPressed compares against.
        initializeDefaultValues();

        return container;
    }

    private void initializeDefaultValues() {
        execWindowStart = parseTimestamp(pve.getWindowStartDate());
        // Calendar months and SWT DateTime months both count from 0, so the fields pass straight
        // through without adjustment.
        execWindowStartDate.setDate(execWindowStart.get(Calendar.YEAR), execWindowStart.get(Calendar.MONTH), execWindowStart.get(Calendar.DATE));
        execWindowStartTime.setTime(execWindowStart.get(Calendar.HOUR_OF_DAY), execWindowStart.get(Calendar.MINUTE), execWindowStart.get(Calendar.SECOND));

        execWindowEnd = parseTimestamp(pve.getWindowEndDate());
        execWindowEndDate.setDate(execWindowEnd.get(Calendar.YEAR), execWindowEnd.get(Calendar.MONTH), execWindowEnd.get(Calendar.DATE));
        execWindowEndTime.setTime(execWindowEnd.get(Calendar.HOUR_OF_DAY), execWindowEnd.get(Calendar.MINUTE), execWindowEnd.get(Calendar.SECOND));

        // Calling equals on the literal means a null flag reads as false instead of throwing.
        enableBackout = "Y".equals(pve.getBackoutFlag());
        btnEnableBackout.setSelection(enableBackout);

        // Yes is preselected on every open; no earlier choice is read from the package.
        btnValCompYes.setSelection(true);
    }

    private Calendar parseTimestamp(String timestamp) {
        // The trailing Z expects a numeric zone offset such as +0100 after two fraction digits;
        // the parsed instant is shown in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSZ");
        try {
            Date dt = sdf.parse(timestamp);
            Calendar res = Calendar.getInstance();
            res.clear();
            res.setTime(dt);
            return res;
        } catch (ParseException e) {
            UIPlugin.logError("Incorrect Execution window date/time format.",e);
            // When the text does not match, the error is logged and the current date/time is used.
            return Calendar.getInstance();
        }
    }

    @Override
    protected void okPressed() {
        // A null string tells castPackage that the option was left unchanged; validateComponents
        // is the exception and is always sent.
        String backout=null;
        String validateComponents="yes";
        String ewfromdate = null;
        String ewfromtime = null;
        String ewtodate   = null;
        String ewtotime   = null;

        // Example: with a loaded flag of "Y" and the box still checked, backout stays null;
        // unchecking the box sends "no".
        if (btnEnableBackout.getSelection()!=enableBackout)
            backout = btnEnableBackout.getSelection() ? "yes" : "no";
        // If Yes is not selected, a selected No gives "no" and anything else gives "warn".
        if (!btnValCompYes.getSelection())
            validateComponents = btnValCompNo.getSelection() ? "no" : "warn";

        // Compares year, month, day, hour and minute, not seconds, matching the short time
        // control; any difference sends both the start date and the start time, even if only one
        // of them changed.
        if (execWindowStartDate.getYear()!=execWindowStart.get(Calendar.YEAR) || execWindowStartDate.getMonth()!=execWindowStart.get(Calendar.MONTH) || execWindowStartDate.getDay()!=execWindowStart.get(Calendar.DATE) || execWindowStartTime.getHours()!=execWindowStart.get(Calendar.HOUR_OF_DAY) || execWindowStartTime.getMinutes()!=execWindowStart.get(Calendar.MINUTE)) {
            // Example: day 7 and month index 1 produce 7FEB followed by the last two digits of the
            // year.
            ewfromdate = formatDate(execWindowStartDate.getDay(),execWindowStartDate.getMonth(),execWindowStartDate.getYear());
            ewfromtime = formatTime(execWindowStartTime.getHours(),execWindowStartTime.getMinutes());
        }

        // Same rule for the end of the window: both end strings are sent or both stay null.
        if (execWindowEndDate.getYear()!=execWindowEnd.get(Calendar.YEAR) || execWindowEndDate.getMonth()!=execWindowEnd.get(Calendar.MONTH) || execWindowEndDate.getDay()!=execWindowEnd.get(Calendar.DATE) || execWindowEndTime.getHours()!=execWindowEnd.get(Calendar.HOUR_OF_DAY) || execWindowEndTime.getMinutes()!=execWindowEnd.get(Calendar.MINUTE)) {
            ewtodate = formatDate(execWindowEndDate.getDay(),execWindowEndDate.getMonth(),execWindowEndDate.getYear());
            ewtotime = formatTime(execWindowEndTime.getHours(),execWindowEndTime.getMinutes());
        }

        // The cast is issued from the dialog itself, then close() is called without going through
        // super.okPressed().
        PackageViewController.getInstance().castPackage(pve.getPkgId(),backout,validateComponents,ewfromdate,ewfromtime,ewtodate,ewtotime);
        close();
    }

    /**
     * Zero-pads both parts: 9 hours and 5 minutes give 09:05.
     */
    private String formatTime(int hours, int minutes) {
        return new StringBuilder(String.format("%02d",hours)).append(":").append(String.format("%02d",minutes)).toString();
    }

    /**
     * Writes the day without padding, then the month abbreviation, then two digits of the year.
     */
    private String formatDate(int day, int monthx, int year) {

        //30FEB98
        // day = getDate (1-31)
        //monthx = getMonth (0-11)
        String stYear = Integer.toString(year);
        // substring(2, 4) takes the third and fourth characters, so a year string shorter than
        // four characters throws StringIndexOutOfBoundsException.
        return new StringBuilder(String.valueOf(day)).append(MONTHS.getValue(monthx).toString()).append(stYear.substring(2, 4)).toString();
    }

    @Override
    public void create() {
        // The title area exists only after super.create(), so the title is set afterwards.
        super.create();
        setTitle("Cast Package " + pve.getPkgId() + " Options");
    }

    /**
     * Re-validates the execution window whenever one of the date/time controls changes.
     */
    class ExecutionWindowSelectionAdapter extends SelectionAdapter {
        @Override
        public void widgetSelected(SelectionEvent e) {
            Calendar startDate=Calendar.getInstance();
            Calendar endDate  =Calendar.getInstance();

            // Clearing before set leaves seconds and milliseconds at zero, so only the fields
            // shown in the controls take part in the comparison.
            startDate.clear();
            endDate.clear();

            endDate.set(execWindowEndDate.getYear(),execWindowEndDate.getMonth(),execWindowEndDate.getDay(),execWindowEndTime.getHours(),execWindowEndTime.getMinutes());
            startDate.set(execWindowStartDate.getYear(),execWindowStartDate.getMonth(),execWindowStartDate.getDay(),execWindowStartTime.getHours(),execWindowStartTime.getMinutes());

            // A null message means the window is valid; the check runs only on selection events,
            // so the values loaded at open are checked only once a control changes.
            String errMsg = new CastOptionsValidator().isExecutionWindowValid(startDate.getTime(),endDate.getTime());
            // Passing null clears any earlier error text.
            setErrorMessage(errMsg);

            // Button id 0 is the JFace OK id, so OK is enabled exactly when the current window is
            // valid.
            getButton(0).setEnabled(errMsg==null);
        }
    }

    /**
     * isValid accepts any text; the window check is a separate method that the selection adapter
     * calls.
     */
    class CastOptionsValidator implements IInputValidator {
        @Override
        public String isValid(String newText) {
            return null;
        }

        /**
         * Tests against the current moment first, so an end in the past is reported even when the
         * start is earlier still; then the start must be strictly before the end, so an equal
         * start and end get the second message.
         */
        public String isExecutionWindowValid(Date start, Date end) {
            Date actual = new Date();

            if (end.compareTo(actual)<0)
                return "The Execution window end is earlier than the current date.";

            if (start.compareTo(end)>=0)
                return "Execution window end is earlier than the Execution window start.";

            return null;
        }
    }

    @Override
    protected Point getInitialSize() {
        // Fixed width and height in pixels, not computed from the content.
        return new Point(673, 650);
    }
}
