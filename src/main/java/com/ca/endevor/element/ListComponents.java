/*
 * Lists the input and output components of each selected element by asking the print service for a
 * listing and parsing it. run walks a viewer selection and calls getComponents for each element,
 * then selects the item and opens the component view on the UI thread. getComponents can also be
 * called directly after the viewer-less constructor to get the list for one element. It stores the
 * list on the element and, only when a viewer exists, in the shared component model.
 */
package com.ca.endevor.element;

import com.ca.endevor.core.utils.ReadWithScanner;
import com.ca.endevor.model.Component;
import com.ca.endevor.model.ComponentModel;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.Project;
import com.ca.endevor.service.PrintSCLActions;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import javax.activation.DataHandler;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;

public class ListComponents implements IRunnableWithProgress {
	Viewer viewer = null;
	IStructuredSelection selection = null;
	ElementViewElement source = null;
	Project endevorProject = null;
	private Connection conn;
	int browseType;
	int fileType;
	boolean needVVLL = false;


	/**
	 * Captures the selection and the current project's connection at construction.
	 */
	public ListComponents(Viewer viewer, int browseType) {
		this.viewer = viewer;
		selection = (IStructuredSelection)viewer.getSelection();
		this.browseType = browseType;
		endevorProject = (Project)CurrentProject.getInstance().getCurrent();
		conn = ConnectionList.getInstance().getConnection(endevorProject.getConnection());
	}

	/**
	 * Leaves viewer, selection and connection null, so only getComponents is usable and run needs
	 * a selection it does not have.
	 */
	public ListComponents(int browseType) {
		this.browseType = browseType;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException,
			InterruptedException {
		monitor.beginTask(Messages.ListComponents_ProcessingComponentList, selection.size());
		Iterator<?> iterator = selection.iterator();
		while (iterator.hasNext()) {			
			if (monitor.isCanceled() == true)
				return;
			Object o = iterator.next();
			if (o instanceof ElementNode) {
				ElementNode en = (ElementNode)o;
				ElementViewElement e = en.getElementFromNode();
				// The returned list is ignored here, because getComponents publishes to the model
				// itself.
				getComponents(e, monitor);
			} else if (o instanceof ElementViewElement) {
				ElementViewElement e = (ElementViewElement) o;
				getComponents(e, monitor);
			}
			monitor.worked(1);
			final IStructuredSelection ss = new StructuredSelection(o);
			// Posted without waiting, so the next element starts while the UI updates.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					viewer.setSelection(ss, false);
					try {
						if (UIPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow() != null)
							UIPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.ca.endevor.ComponetView"); //$NON-NLS-1$
					} catch (PartInitException e) {
						e.printStackTrace();
					}
				}
			});
		}		
	}

	public List<Component> getComponents(ElementViewElement e, IProgressMonitor monitor){
		List<Component> components = null;		
		Project p = (Project)CurrentProject.getInstance().getCurrent();
		ElementDescriptor ele = e.getElementDescriptor(p);
		// Both the no-signout and override flags are set to N for the print request.
		ele.setNoSignout("N"); //$NON-NLS-1$
		ele.setOverride("N"); //$NON-NLS-1$
		ele.setCcid(p.getCCID());
		// The version is the first two vvll characters and the level is the rest, so 0205 gives 02
		// and 05.
		ele.setVer(e.getElm_vvll().substring(0,2));
		ele.setLev(e.getElm_vvll().substring(2));
		PrintSCLActions printSCLAction = new PrintSCLActions();
		ResultsPkg pkg =  printSCLAction.printElement(p, ele, browseType, monitor, needVVLL);
		// A missing result or a return code above 8 yields null, and the element's stored
		// components are left untouched.
		if (pkg == null || pkg.getRetcode() > 8)
			return null;
		Object[] attachments = (Object[])pkg.getStream();
		if (attachments ==  null)
			return null;
		// Only the first attachment is read. If it is not an Attachments object, components stays
		// null and null is stored on the element.
		if (attachments != null && attachments[0] instanceof EndevorServiceStub.Attachments) {					
			EndevorServiceStub.Attachments part = (EndevorServiceStub.Attachments)attachments[0];
			try {
				DataHandler dataHandler;
				dataHandler = part.getDD();
				// The whole listing is buffered in memory and then read again as a stream for
				// line-by-line parsing.
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				dataHandler.writeTo(buffer);
				String filename = e.getFull_element_name();
				if (filename.length() > 10)
					filename = filename.substring(0,9);
				InputStream fis = new ByteArrayInputStream(buffer.toByteArray());
				ReadWithScanner rws = new ReadWithScanner(fis); 
				rws.processLineByLine();
				components = rws.getComponents();
				// An empty list is still returned and stored, and it adds a warning naming the
				// connection.
				if (components.isEmpty()) {
					// the constructor without a viewer leaves conn unset
					Connection logConn = (conn != null) ? conn : ConnectionList.getInstance().getConnection(p.getConnection());
					UIPlugin.logWarning("[" + logConn.getConnectionName() + "] - No Input and Output Components available for the Element"); //$NON-NLS-1$ //$NON-NLS-2$                
				}
				// The model is updated only when a viewer was given.
				if (viewer != null)
					ComponentModel.INSTANCE.setComponents(components, e);  // Set components with the ElementviewElement object that reflects on particular UI.	
			}catch(IOException ex){
				// On a read failure the error is logged and null is returned without touching the
				// element.
				UIPlugin.logError(ex);
				return null;
			}
		}
		e.setComponents(components);
		return components;
	}
}
