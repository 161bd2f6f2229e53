/*
 * Builds a read-only property page for one Log View entry. initialize takes the StatusAdapter
 * element, its IStatus and, for an EndevorStatus, the server response. createContents then stacks
 * sections in one FormLayout composite: a severity row, a message text area, a Reports row of
 * links when the response carries report URLs, and an exception stack trace when the status is an
 * ERROR with an exception. Later sections replace the message area's layout data to make room, so
 * the order in which they are built matters.
 */
package com.ca.endevor.ui.logview;

import com.ca.endevor.model.AbstractPropertyPage;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.service.ProcessedActionResponse;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.views.providers.LogViewLabelProvider;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;

/**
 * Property page in Log view window
 * 
 */
public class StatusPropertyPage extends AbstractPropertyPage {

	public static final String KEY_SEVERITY  = "CAStatusPropertyPage.severity";
	public static final String KEY_MESSAGE   = "CAStatusPropertyPage.message";
    public static final String KEY_EXCEPTION = "CAStatusPropertyPage.exception";
	public static final int ENTRY_FIELD_WIDTH = 700;
	private StatusAdapter adapter;
	/**
	 * Null unless the status is an EndevorStatus, so every use below checks it first.
	 */
	private ProcessedActionResponse response;
	private LogViewLabelProvider m_labelProvider = new LogViewLabelProvider();
	private IStatus status;
	/**
	 * Root composite filling the parent on all four sides; every section is attached inside it.
	 */
	private Composite c;
	private FormData fd_messageArea;
	private Text messageArea;
	private Composite labelComp;
	private Composite reportsComp;

	/**
	 * Creates new Property page
	 */
	public StatusPropertyPage()
	{
		// Hides the Restore Defaults and Apply buttons, since the page only displays the entry.
		noDefaultAndApplyButton();
	}

	/**
	 * Creates the property page contents
	 */
	protected Control createContents(Composite parent)
	{
		// Must run first: adapter, status and response, which every section below reads, are set
		// there.
		initialize();
		parent.setLayout(new FormLayout());
		c = new Composite(parent, SWT.NONE);
		c.setLayout(new FormLayout());
		// Layout data for C
		FormData cData = new FormData();
		cData.left = new FormAttachment(0, 0);
		cData.bottom = new FormAttachment(100);
		cData.top = new FormAttachment(0, 0);
		cData.right = new FormAttachment(100);
		c.setLayoutData(cData);
		
		labelComp = new Composite(c, SWT.NONE);
	    labelComp.setLayout(new FormLayout()); 
		// Layout data for labelComp
		FormData labelCompData = new FormData();
		labelCompData.left = new FormAttachment(0, 0);
		// The severity row is a fixed 30-pixel strip at the top of c.
		labelCompData.bottom = new FormAttachment(0,30);
		labelCompData.top = new FormAttachment(0,0);
		labelCompData.right = new FormAttachment(100);
		labelComp.setLayoutData(labelCompData);
	    
		// LABEL for "Severity" 
		Label label1 = new Label(labelComp, SWT.NONE);
		FormData fd_label1 = new FormData();
		fd_label1.bottom = new FormAttachment(100);
		fd_label1.top = new FormAttachment(0, 0);
		// Horizontal slots in the row: the severity word takes pixels 0–50, the image 50–80, and
		// the severity text runs from 80 pixels to 30% of the row width.
		fd_label1.right = new FormAttachment(0, 50);
		fd_label1.left = new FormAttachment(0,0);
		label1.setLayoutData(fd_label1);
	    label1.setText( UIPlugin.bind(StatusPropertyPage.KEY_SEVERITY));

		// LABEL for the actual severity Image
		Label label2 = new Label(labelComp, SWT.NONE);
		// Layout data for label2
		FormData fd_label2 = new FormData();
		// The -13 offset ends the image 13 pixels above the bottom of the row, so it is shorter
		// than the two text labels beside it.
		fd_label2.bottom = new FormAttachment(100, -13);
		fd_label2.top = new FormAttachment(0 , 0);
		fd_label2.right = new FormAttachment(0,80);
		fd_label2.left = new FormAttachment(0,50);
		label2.setLayoutData(fd_label2);		
		// Column 1 of the Log View label provider gives the severity icon for this adapter.
		label2.setImage( m_labelProvider.getColumnImage(adapter,1)); 

		// LABEL for the text of severity
        Label label3 = new Label(labelComp, SWT.NONE);
		FormData fd_label3 = new FormData();
		fd_label3.bottom = new FormAttachment(100);
		fd_label3.top = new FormAttachment(0, 0);
		fd_label3.right = new FormAttachment(30, 0);
		fd_label3.left = new FormAttachment(0,80);
		label3.setLayoutData(fd_label3);
		label3.setText(adapter.getSeverityText());
				
		Composite messageAreaComp = new Composite(c, SWT.NONE);
		// Sets the bounds of the shell that holds the page to 100 by 100 at the origin;
		// updatePropertySheet and centerPropertySheet run after this, at the end of the method.
		messageAreaComp.getShell().setBounds(0, 0, 100, 100);
	    messageAreaComp.setLayout(new FormLayout()); 
		FormData messageAreaData = new FormData();
		messageAreaData.left = new FormAttachment(0, 0);
		messageAreaData.bottom = new FormAttachment(100);
		// Attaching the top to labelComp starts the message section just below the 30-pixel
		// severity row.
		messageAreaData.top = new FormAttachment(labelComp);
		messageAreaData.right = new FormAttachment(100);
		messageAreaComp.setLayoutData(messageAreaData);
		
		// LABEL for MESSAGE
		final Label label4 = new Label(messageAreaComp, SWT.NONE);
		label4.setText("Message:");
		FormData fd_label4 = new FormData();
		fd_label4.left = new FormAttachment(0,0);
		fd_label4.bottom = new FormAttachment(0, 20);
		fd_label4.top = new FormAttachment(labelComp);
		fd_label4.right = new FormAttachment(40);
		label4.setLayoutData(fd_label4);
	    		
		// TEXT AREA
		messageArea = new Text(messageAreaComp, SWT.BORDER | SWT.V_SCROLL
				| SWT.WRAP | SWT.MULTI );
		fd_messageArea = new FormData();
		fd_messageArea.left = new FormAttachment(0);
		fd_messageArea.bottom = new FormAttachment(100);
		fd_messageArea.top = new FormAttachment(label4);
		fd_messageArea.right = new FormAttachment(100);
		messageArea.setLayoutData(fd_messageArea);
		// Begins with the status message; if the response has messages they are appended under a
		// "Messages:" header line.
		String message = status.getMessage();
		if (response != null && response.anyMessages()) {
			message = message + "\n Messages: \n" +
				response.getMessagesAsText();
		}
	    messageArea.setText(message);
		
	    
		if (response != null) {
			// The Reports row is built only when at least one of the three report URLs is non-null
			// and non-empty.
			if (
					(response.getUrlC1MSGS1() != null && !response.getUrlC1MSGS1().isEmpty()) || 
					(response.getUrlC1MSGSA() != null && !response.getUrlC1MSGSA().isEmpty()) ||
					(response.getUrlAPIMSGS() != null && !response.getUrlAPIMSGS().isEmpty())
		    ) {
				// LINKS for Reports
				// Need to change layout data for messageAreaComp since we are including
				// a new Reports section right here
				FormData messageAreaData1 = new FormData();
				messageAreaData1.left = new FormAttachment(0, 0);
				// Ends the message section at 95% of c's height, leaving the bottom strip for the
				// Reports row, which starts 5 pixels below it.
				messageAreaData1.bottom = new FormAttachment(95);
				messageAreaData1.top = new FormAttachment(labelComp);
				messageAreaData1.right = new FormAttachment(100);
				messageAreaComp.setLayoutData(messageAreaData1);
				
				reportsComp = new Composite(c, SWT.NONE);
				reportsComp.setLayout(new FormLayout()); 
				FormData reportsData = new FormData();
				reportsData.left = new FormAttachment(0, 0);
				reportsData.bottom = new FormAttachment(100, 0);
				reportsData.top = new FormAttachment(messageAreaComp, 5);
				reportsData.right = new FormAttachment(100);
				reportsComp.setLayoutData(reportsData);

				// LABEL for Reports result
				final Label label5 = new Label(reportsComp, SWT.NONE);
				label5.setText("Reports: ");
				FormData fd_label5 = new FormData();
				fd_label5.left = new FormAttachment(0,0);
				fd_label5.bottom = new FormAttachment(100);
				fd_label5.top = new FormAttachment(0, 0);
				fd_label5.right = new FormAttachment(0, 60);
				label5.setLayoutData(fd_label5);
			  
				// LINKS for REports 
				Link link = null;
				// One Link holds every anchor: each URL that is present appends its own anchor in
				// the order C1MSGS1, C1MSGSA, APIMSGS. With only the first and third present, the
				// text is " <a href="…">C1MSGS1</a> <a href="…">APIMSGS</a>".
				link = new Link(reportsComp, SWT.NONE);
				if (response.getUrlC1MSGS1() != null && !response.getUrlC1MSGS1().isEmpty() ) {
					link.setText(link.getText() + " <a href=" + "\"" + response.getUrlC1MSGS1() + "\">C1MSGS1</a>");
					// Each listener on the shared Link receives every click, so it compares the
					// clicked href in e.text with its own URL and launches only on a match.
					link.addSelectionListener(new SelectionAdapter() {
					    public void widgetSelected(SelectionEvent e) {
					        if (response.getUrlC1MSGS1().equals(e.text)) Program.launch(e.text);
					    }
					});                
				}
					
				if (response.getUrlC1MSGSA() != null && !response.getUrlC1MSGSA().isEmpty() ) {
					link.setText(link.getText() + " <a href=" + "\"" + response.getUrlC1MSGSA() + "\">C1MSGSA</a>");
					link.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							if (response.getUrlC1MSGSA().equals(e.text)) Program.launch(e.text);
						}
					});
				}

				if (response.getUrlAPIMSGS() != null && !response.getUrlAPIMSGS().isEmpty() ) {			
					link.setText(link.getText() + " <a href=" + "\"" + response.getUrlAPIMSGS() + "\">APIMSGS</a>");
					link.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							if (response.getUrlAPIMSGS().equals(e.text)) Program.launch(e.text);
						}		      
					});
				}	

				FormData linkData = new FormData();
				// The links start 60 pixels in, just after the 60-pixel-wide "Reports: " label.
				linkData.left = new FormAttachment(0,60);
				linkData.bottom = new FormAttachment(100);
				linkData.top = new FormAttachment(0, 0);
				linkData.right = new FormAttachment(100);
				link.setLayoutData(linkData);
		     } else {
			   // With a response but no report URLs, the message section keeps its original
			   // full-height layout data; with no response neither branch runs and that data also
			   // stays in place.
			   messageAreaComp.setLayoutData(messageAreaData);
		   }
		}
		

		// Always created, placed 10 pixels below the message area (or below the reports row when an
		// exception is shown with reports). It stays empty unless the block
		// below fills it.
		Composite exceptionComp = new Composite(c, SWT.NONE);
		exceptionComp.setLayout(new FormLayout()); 
		// A new FormData local to this scope, distinct from the one built for the Reports row.
		FormData reportsData = new FormData();
		reportsData.left = new FormAttachment(0, 0);
		reportsData.bottom = new FormAttachment(100);
		reportsData.top = new FormAttachment(messageAreaComp, 10);
		reportsData.right = new FormAttachment(100);
		exceptionComp.setLayoutData(reportsData);

		
		
	    Throwable exception = status.getException();	
		int iSeverity = status.getSeverity();		
	    // Control is opened for EXCEPTION
		if (iSeverity == IStatus.ERROR && exception != null) {
			// Need to change layout data for messageAreaComp since we are including
			// a new Exception section right here
			FormData messageAreaData1 = new FormData();
			messageAreaData1.left = new FormAttachment(0, 0);
			// For an error with an exception, the message section shrinks to the top half of c so
			// the stack trace gets the lower half.
			messageAreaData1.bottom = new FormAttachment(50);
			messageAreaData1.top = new FormAttachment(labelComp);
			messageAreaData1.right = new FormAttachment(100);
			messageAreaComp.setLayoutData(messageAreaData1);
			// When a Reports row exists, its bottom is released so it keeps its own height, and
			// the exception section is moved to 10 pixels below it instead of below the message
			// section.
			if (reportsComp != null) {
				((FormData) reportsComp.getLayoutData()).bottom = null;
				reportsData.top = new FormAttachment(reportsComp, 10);
			}

			
			// LABEL for Exception
			final Label label6 = new Label(exceptionComp, SWT.NONE);
			label6.setText("Exception: ");
			FormData fd_label6 = new FormData();
			fd_label6.left = new FormAttachment(0,0);
			fd_label6.bottom = new FormAttachment(0,20);
			fd_label6.top = new FormAttachment(exceptionComp);
			fd_label6.right = new FormAttachment(40);
			label6.setLayoutData(fd_label6);
			
			Text exceptionArea = new Text(exceptionComp, SWT.BORDER | SWT.V_SCROLL
					| SWT.WRAP | SWT.MULTI );
			// The stack trace is printed through a PrintWriter into a StringWriter so it can be
			// shown as text.
			StringWriter swriter = new StringWriter();
			PrintWriter writer = new PrintWriter(swriter, true);
			exception.printStackTrace(writer);
			try {
				swriter.close();
			} catch (IOException e) {
				// ignore
			}
			exceptionArea.setText(swriter.toString());
			FormData exceptionAreaData = new FormData();
			exceptionAreaData.left = new FormAttachment(0);
			exceptionAreaData.bottom = new FormAttachment(100);
			exceptionAreaData.top = new FormAttachment(label6);
			exceptionAreaData.right = new FormAttachment(100);
			exceptionArea.setLayoutData(exceptionAreaData);
						
		}

		// Runs last, once every section and its layout data are in place.
		updatePropertySheet();
		centerPropertySheet();
		
		// Returns the parent, whose layout was set to a FormLayout at the start, not the inner
		// composite c.
		return parent;
	}
	
	private void initialize()
	{
		// The page's element must be a StatusAdapter, or this cast throws a ClassCastException.
		adapter = (StatusAdapter)getElement();
		status = adapter.getStatus();
		response = null;
		// Any other IStatus leaves response null, so no response messages are appended and no
		// Reports row is built.
		if (status instanceof EndevorStatus) {
			response = ((EndevorStatus)status).getResponse();
		}
	}
}
