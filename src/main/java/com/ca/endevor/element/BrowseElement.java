/*
 * Runs as a progress operation that turns each item selected in a viewer into a Print-SCL request.
 * It writes the returned listing to a temporary file, links that file into a workspace project and
 * opens it in the active page. The constructor takes a snapshot of the selection and maps the
 * browse type to a temp-file type. run then walks the selection, turns element nodes, elements,
 * summaries and components into print calls, and reselects each item on the UI thread. For
 * elements, the version and level in the linked file name come either from the element itself or
 * from the VVLL column of the returned listing.
 */
package com.ca.endevor.element;

import com.ca.endevor.core.utils.FileUtils;
import com.ca.endevor.model.Constants;
import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.ElementNode;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.UIComponent;
import com.ca.endevor.model.UIElementSummary;
import com.ca.endevor.service.PrintSCLActions;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.editors.EndevorBrowser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.Scanner;

import javax.activation.DataHandler;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Class BrowseElement obtains the items that are selected in a viewer, prints
 * them via Print-SCL and opens the results in the workspace.
 */
public class BrowseElement implements IRunnableWithProgress {

  /**
   * Viewer whose selection is printed; after each item is processed, that item is set as the
   * viewer's selection again from the UI thread.
   */
  Viewer viewer = null;
  /**
   * Captured once in the constructor, so later changes to the viewer's selection do not affect a
   * print that is already running.
   */
  IStructuredSelection selection = null;
  IWorkbenchPage activePage;
  /**
   * One of the Constants.PRINT_* values; it picks the progress label in run and is passed to
   * Print-SCL with each element request.
   */
  int browseType;
  /**
   * TempFileManager file type derived from browseType; it sets the extension of the linked file
   * and decides whether the element's own VVLL is used in the file name.
   */
  int fileType;

  /**
   * Constructor
   * 
   * @param vwr Viewer
   */
  public BrowseElement(Viewer vwr, IWorkbenchPage pg, int browseType) {
    this.viewer = vwr;
    // The cast assumes the viewer reports an IStructuredSelection.
    selection = (IStructuredSelection) vwr.getSelection();
    this.activePage = pg;
    this.browseType = browseType;
    // The checks are independent ifs, so each browse type maps to one temp-file type, and a value
    // matching none of them leaves fileType at its default of 0.
    if (browseType == Constants.PRINT_ELEMENT)
      this.fileType = TempFileManager.FILE_TYPE_BROWSE;
    if (browseType == Constants.PRINT_ELEMENT_HISTORY)
      this.fileType = TempFileManager.FILE_TYPE_ELEMENT_HISTORY;
    if (browseType == Constants.PRINT_ELEMENT_CHANGES)
      this.fileType = TempFileManager.FILE_TYPE_ELEMENT_CHANGES;
    if (browseType == Constants.PRINT_ELEMENT_SUMMARY)
      this.fileType = TempFileManager.FILE_TYPE_ELEMENT_SUMMARY;
    if (browseType == Constants.PRINT_MASTER)
      this.fileType = TempFileManager.FILE_TYPE_ELEMENT_MASTER;
    if (browseType == Constants.PRINT_ELEMENT_COMPONENTS)
      this.fileType = TempFileManager.FILE_TYPE_COMPONENTS;
    if (browseType == Constants.PRINT_ELEMENT_COMPONENTS_HISTORY)
      this.fileType = TempFileManager.FILE_TYPE_COMPONENTS_HISTORY;
    if (browseType == Constants.PRINT_ELEMENT_COMPONENTS_CHANGES)
      this.fileType = TempFileManager.FILE_TYPE_COMPONENTS_CHANGES;
    if (browseType == Constants.PRINT_ELEMENT_COMPONENTS_SUMMARY)
      this.fileType = TempFileManager.FILE_TYPE_COMPONENTS_SUMMARY;
    if (browseType == Constants.PRINT_MEMBER)
      this.fileType = TempFileManager.FILE_TYPE_MEMBER;
  }

  /**
   * This method prints the selected items using IRunnableWithProgress's run
   * method. A status is set for the initial progress bar and then the selected
   * items are iterated through and printed one by one. If the process is
   * cancelled then the method returns and does not finish processing the
   * remaining items.
   * 
   * @param monitor IProgressMonitor
   */
  public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
    String msg = "";

    // The task label is chosen from browseType in the same way the constructor picks fileType; an
    // unmatched type leaves the label empty.
    if (browseType == Constants.PRINT_ELEMENT)
      msg = Messages.BrowseElement_Elements;
    if (browseType == Constants.PRINT_ELEMENT_HISTORY)
      msg = Messages.BrowseElement_ElementHistory;
    if (browseType == Constants.PRINT_ELEMENT_CHANGES)
      msg = Messages.BrowseElement_ElementChanges;
    if (browseType == Constants.PRINT_ELEMENT_SUMMARY)
      msg = Messages.BrowseElement_ElementSummary;
    if (browseType == Constants.PRINT_MASTER)
      msg = Messages.BrowseElement_ElementMaster;

    if (browseType == Constants.PRINT_ELEMENT_COMPONENTS)
      msg = Messages.BrowseElement_Components;
    if (browseType == Constants.PRINT_ELEMENT_COMPONENTS_HISTORY)
      msg = Messages.BrowseElement_ComponentHistory;
    if (browseType == Constants.PRINT_ELEMENT_COMPONENTS_CHANGES)
      msg = Messages.BrowseElement_ComponentChanges;
    if (browseType == Constants.PRINT_ELEMENT_COMPONENTS_SUMMARY)
      msg = Messages.BrowseElement_ComponentSummary;
    if (browseType == Constants.PRINT_MEMBER)
      msg = Messages.BrowseElement_OpeningMember;

    // Total work equals the number of selected items, and each loop pass reports one unit,
    // including items whose type no branch handles.
    monitor.beginTask(msg, selection.size());

    for (Iterator<?> iterator = selection.iterator(); iterator.hasNext();) {

      // Cancellation is checked before each item, so the current item finishes but the remaining
      // items are neither printed nor reselected.
      if (monitor.isCanceled())
        return;

      Object o = iterator.next();
      if (o instanceof ElementNode) {
        ElementNode en = (ElementNode) o;
        ElementViewElement e = en.getElementFromNode();

        // The master listing is printed for the element's own VVLL
        if (fileType == TempFileManager.FILE_TYPE_ELEMENT_MASTER) {
          getPrint(e, monitor, true);
        } else {
          getPrint(e, monitor, false);
        }
      } else if (o instanceof ElementViewElement) {
        ElementViewElement e = (ElementViewElement) o;

        // The master listing is printed for the element's own VVLL
        if (fileType == TempFileManager.FILE_TYPE_ELEMENT_MASTER) {
          getPrint(e, monitor, true);
        } else {
          getPrint(e, monitor, false);
        }
      } else if (o instanceof UIElementSummary) {

        // Builds an element from the summary information
        UIElementSummary sum = (UIElementSummary) o;
        ElementViewElement e = new ElementViewElement();
        String eleName = sum.getFullElmName();
        e.setFull_element_name(eleName);
        e.setStg_id(sum.getStgId());
        e.setStg_num(sum.getStgNum());
        e.setEnv_name(sum.getEnvName());
        e.setSys_name(sum.getSysName());
        e.setSbs_name(sum.getSbsName());
        e.setType_name(sum.getTypeName());
        e.setLast_act_ccid(sum.getCcid());
        // Both the element VVLL and the component VVLL come from the summary's change VVLL. The
        // print below passes needVVLL as true, so this value names the file instead of one parsed
        // from the listing.
        e.setElm_vvll(sum.getChgvvll());
        e.setCmpnt_vvll(sum.getChgvvll());
        e.setUsing_components(sum.isComponent());
        e.setNosource("");

        getPrint(e, monitor, true);
      } else if (o instanceof UIComponent) {

        UIComponent comp = (UIComponent) o;
        ElementViewElement e = new ElementViewElement();
        e.setFull_element_name(comp.getMember());
        e.setAdd_updt_dsn_path_f(comp.getDsname());
        e.setAdd_updt_mbr_file_f(comp.getDdname());

        // Components take the member print path, which works only from the component's data set
        // and member names.
        getPrint(comp, monitor);

      }
      monitor.worked(1);
      // Reselect the processed item in the viewer
      final IStructuredSelection ss = new StructuredSelection(o);
      // The loop may run off the UI thread, so the viewer is updated through an async UI call;
      // passing false keeps the viewer from scrolling to reveal the item.
      Display.getDefault().asyncExec(new Runnable() {
        public void run() {
          viewer.setSelection(ss, false);
        }
      });
    }
  }

  /**
   * Treats any string that Integer.parseInt accepts as a VVLL: "0101" is accepted, while "----" or
   * "LEVE" is not.
   */
  private boolean isVVLL (String str) {
    try {
      Integer.parseInt(str);
      return true;
    } catch (NumberFormatException exception) {
      return false;
    }
  }

  /**
   * Scans the listing for a line whose characters at indexes 3 to 6 read VVLL, then reads the
   * lines beneath it. It skips ---- separators and remembers each numeric four-character value
   * until the first non-numeric one, returning the last value remembered. For a header, a dash
   * line, 0100, 0101 and then text, the result is 0101. It returns null when no header is found or
   * no number follows it, and a line shorter than 7 characters reuses the previous four
   * characters.
   */
  private String parseVVLL(Scanner scan) {

    String VVLL = null;

    String testVVLL = "VVLL";
    String testDash = "----";
    String nextLine;

    boolean stop = false;
    String subString = null;

    while (scan.hasNextLine()) {

      nextLine = scan.nextLine();

      if (nextLine.length() >= 7){
        subString = nextLine.substring(3,7);
      }

      if (subString != null && subString.equals(testVVLL)){
        stop = true;
        // Skip the dash line and keep the last numeric VVLL below the header

        while (scan.hasNextLine()){
          nextLine = scan.nextLine();
          if (nextLine.length() >= 7){
            subString = nextLine.substring(3,7);
          }
          if (!subString.equals(testDash)){
            if (isVVLL(subString)){
              VVLL = subString;
            } else {
              break; // exit the inner while
            }
          }
        }
      }
      // The outer scan ends after the first VVLL header, so a later header in the listing is never
      // examined.
      if (stop) break; // exit the first while
    }

    return VVLL;
  }

  /**
   * Calls Print-SCL to get the appropriate print output of the element, links
   * it into the current project (or the search results project) and opens it.
   * 
   * @param e the element to print
   * @param monitor IProgressMonitor
   * @param needVVLL whether the element's own VVLL is used for the file name
   */
  private void getPrint(ElementViewElement e, IProgressMonitor monitor, boolean needVVLL) {

    // Stays empty unless the listing is parsed, and is used in the file name only when needVVLL is
    // false.
    String VVLL = "";

    Project p = (Project) CurrentProject.getInstance().getCurrent();

    ElementDescriptor ele = e.getElementDescriptor(p);

    // The request is built with no signout and no override, and it uses the project's CCID rather
    // than the element's.
    ele.setNoSignout("N");
    ele.setOverride("N");
    ele.setCcid(p.getCCID());
    // The element VVLL is split into version and level: "0102" gives version "01" and level "02".
    // These two also form the file name when needVVLL is true.
    ele.setVer(e.getElm_vvll().substring(0, 2));
    ele.setLev(e.getElm_vvll().substring(2));
    IFile fileResource = TempFileManager.getInstance().getFile(fileType, e, p);

    PrintSCLActions printSCLAction = new PrintSCLActions();
    ResultsPkg pkg = printSCLAction.printElement(p, ele, browseType, monitor, needVVLL);

    // Return codes up to 8 are treated as usable output; a null package or a higher code opens
    // nothing.
    if (pkg != null && pkg.getRetcode() <= 8) {
      File file = null;
      Object[] attachments = (Object[]) pkg.getStream();

      if (attachments == null) {
        return;
      }

      // Tries to search for PRINT only
      for (int i = 0; i < attachments.length; i++) {

        // Each PRINT attachment is written to a new temporary file, and if more than one arrives,
        // the file that is linked is the last one written.
        if (attachments[i] instanceof EndevorServiceStub.Attachments) {

          EndevorServiceStub.Attachments part = (EndevorServiceStub.Attachments) attachments[i];
          DataHandler dataHandler;
          try {
            dataHandler = part.getDD();
            String DDName = part.getDDName();
            if ("PRINT".equals(DDName)) {
              ByteArrayOutputStream buffer = new ByteArrayOutputStream();
              // Buffering the whole DD in memory lets the same bytes be read twice.
              dataHandler.writeTo(buffer);
              InputStream inputStream = new ByteArrayInputStream(buffer.toByteArray());
              
              if (!needVVLL) {
                Scanner scan = new Scanner(inputStream);
                VVLL = parseVVLL(scan);
                // The Scanner has consumed the first stream, so the full listing is saved from a
                // fresh stream over the same buffered bytes.
                inputStream = new ByteArrayInputStream(buffer.toByteArray());
              }

              String name = e.getFull_element_name();
              // File.createTempFile rejects prefixes shorter than three characters, so short names
              // are padded with underscores and long names are cut to nine characters:
              // "ABCDEFGHIJKL" becomes "ABCDEFGHI" and "AB" becomes "AB___".
              if (name.length() > 10) {
                name = name.substring(0, 9);
              }
              if (name.length() < 3) {
                name = name + "___";
              }

              file = File.createTempFile(name, "."
                  + TempFileManager.getTypeName(fileType));
              FileUtils.saveFile(inputStream, file);
              // The temporary file is removed when the JVM exits, and the workspace holds only a
              // link to it.
              file.deleteOnExit();
            }
          } catch (IOException ex) {
            UIPlugin.logError(ex);
            return;
          }
        }
      }

      IWorkspace workspace = ResourcesPlugin.getWorkspace();
      IWorkspaceRoot root = workspace.getRoot();

      // Search results are linked into the search results project
      if (p.getName().equals("EndevorSearchResults")) {
        // Search results are grouped in folders named by system, subsystem, stage and element,
        // such as SYS1_SUB1_STG1_PROG1, so one element from different stages gets separate
        // folders.
        String dir = e.getSys_name() + "_" + e.getSbs_name() + "_"
            + e.getStg_name() + "_" + e.getFull_element_name();
        String name;
        // The link name carries the level, as in PROG1.v0102.<type>. It is taken from the request
        // when needVVLL is true and from the parsed listing otherwise.
        if (needVVLL){
          name = e.getFull_element_name() + ".v" + ele.getVer() + ele.getLev() + "."
            + TempFileManager.getTypeName(fileType);
        } else {
          name = e.getFull_element_name() + ".v" + VVLL + "."
           + TempFileManager.getTypeName(fileType);
        }
        IProject searchProject = root.getProject("EndevorSearchResults");
        fileResource = FileUtils.getFileResourceLink(file, name, dir,
            searchProject, true);
      } else {
        // Links into the current project and registers the temporary file
        String dir = e.getFull_element_name();
        String name;
        if (needVVLL) {
          name = e.getFull_element_name() + ".v" + ele.getVer() + ele.getLev() + "."
            + TempFileManager.getTypeName(fileType);
        } else {
          name = e.getFull_element_name() + ".v" + VVLL + "."
           + TempFileManager.getTypeName(fileType);
        }
        IProject currentProject = root.getProject(CurrentProject.getInstance()
            .getCurrent().getName());
        fileResource = FileUtils.getFileResourceLink(file, name, dir,
            currentProject, true);
        // Only files linked into the current project are registered with TempFileManager;
        // search-result links are not.
        TempFileManager.getInstance().addFile(fileType, fileResource, e, p);
      }
      EndevorBrowser.openResource(activePage, fileResource);
      return;
    }
  }

  /**
   * Prints a component by its data set and member name and saves the returned content to a
   * temporary file. It then links that file into the current project under a folder named after
   * the data set and opens it.
   */
  private void getPrint(UIComponent comp, IProgressMonitor monitor) {

    Project p = (Project) CurrentProject.getInstance().getCurrent();

    IFile fileResource = null;

    PrintSCLActions printSCLAction = new PrintSCLActions();
    ResultsPkg pkg = printSCLAction.printMember(p, comp.getDsname(),
        comp.getMember(), monitor);

    if (pkg != null && pkg.getRetcode() <= 8) {
      File file = null;
      Object[] attachments = (Object[]) pkg.getStream();

      if (attachments == null) {
        return;
      }

      // Only the first attachment is used
      if (attachments[0] instanceof EndevorServiceStub.Attachments) {

        EndevorServiceStub.Attachments part = (EndevorServiceStub.Attachments) attachments[0];
        DataHandler dataHandler;
        try {
          dataHandler = part.getDD();
          ByteArrayOutputStream buffer = new ByteArrayOutputStream();
          dataHandler.writeTo(buffer);
          InputStream inputStream = new ByteArrayInputStream(
              buffer.toByteArray());

          String name = comp.getMember();
          // Uses the same prefix rules as the element print: names over ten characters keep their
          // first nine, and names under three get "___" appended.
          if (name.length() > 10) {
            name = name.substring(0, 9);
          }
          if (name.length() < 3) {
            name = name + "___";
          }

          file = File.createTempFile(name, "."
              + TempFileManager.getTypeName(fileType));
          FileUtils.saveFile(inputStream, file);
          file.deleteOnExit();
        } catch (IOException ex) {
          UIPlugin.logError(ex);
          return;
        }
      }

      IWorkspace workspace = ResourcesPlugin.getWorkspace();
      IWorkspaceRoot root = workspace.getRoot();

      // Links the member into the current project under its data set name
      String dir = comp.getDsname();
      // Member links carry no version suffix, so member MEM1 becomes MEM1.<type> in the data set
      // folder, and the link is not registered with TempFileManager.
      String name = comp.getMember() + "."
          + TempFileManager.getTypeName(fileType);

      IProject currentProject = root.getProject(CurrentProject.getInstance()
          .getCurrent().getName());
      fileResource = FileUtils.getFileResourceLink(file, name, dir,
          currentProject, true);
      EndevorBrowser.openResource(activePage, fileResource);
      return;
    }
  }
}
