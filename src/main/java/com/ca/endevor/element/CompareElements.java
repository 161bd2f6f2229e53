/*
 * Retrieves each element in a list and opens a compare editor between the element's file in the
 * current project folder and the retrieved remote copy. All the work, retrieval included, runs
 * inside one synchronous UI-thread call, so the caller's thread waits until every element is done
 * or the monitor is cancelled. For each element, the extension of its type names the local file
 * and the retrieval supplies the remote path. The listing mapper entry for the edit file carries
 * the element's details into the compare input.
 */
package com.ca.endevor.element;

import com.ca.endevor.model.CurrentProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.editors.EndevorCompareInput;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.compare.CompareUI;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

/**
 * Class CompareElements retrieves the given elements and opens a compare
 * editor between the local file and the retrieved remote file of each.
 *
 */
public class CompareElements implements IRunnableWithProgress {
    /**
     * local, remote and title are overwritten on each loop pass and handed to that element's
     * compare input, so after run they hold the last element's values.
     */
    private String local;
    private String remote;
    private String title;
    private List<ElementWithOverride> elementList;

    /**
     * constructor
     *
     * @param list List being compared
     */
    public CompareElements(List<ElementWithOverride> list) {
        this.elementList = list;
    }

    public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

        // syncExec blocks until the runnable finishes on the UI thread, so the progress calls, the
        // retrievals and the compare editors are all made from that thread.
        Display.getDefault().syncExec(new Runnable() {

            public void run() {

                monitor.beginTask(Messages.CompareElements, elementList.size());

                IWorkspace workspace = ResourcesPlugin.getWorkspace();
                IWorkspaceRoot root = workspace.getRoot();
                IProject eclipseProject =
                    root.getProject(CurrentProject.getInstance().getCurrent().getName());
                // Local files are looked up in the project's folder under the workspace root
                // location, as in <root>/<project>/PROG1.cbl.
                File path = new File(root.getLocation().toPortableString() + eclipseProject.getFullPath());

                Project project = (Project) CurrentProject.getInstance().getCurrent();

                // One retriever is reused for every element, and its remote file is read right
                // after each retrieval, before the next call replaces it.
                RetrieveAndOpenElements retrieve = new RetrieveAndOpenElements(project, 4);

                for (Iterator<?> iterator = elementList.iterator(); iterator.hasNext();) {
                    // Cancellation stops the loop before the next element, and editors already
                    // opened stay open.
                    if (monitor.isCanceled())
                        break;

                    Object o = iterator.next();
                    if (o instanceof ElementWithOverride) {
                        ElementWithOverride e = (ElementWithOverride) o;

                        EndevorServiceStub.Type type = project.getType(e.getType_name(), 0);
                        String extension = null;
                        // An unknown type leaves the extension null, and the file name then has
                        // no extension.
                        if (type != null) {
                            extension = project.getTypeExtension(type);
                        }
                        // Element PROG1 with extension cbl becomes PROG1.cbl, and without a known
                        // type it stays PROG1.
                        String elementName =
                            new StringBuilder(String.valueOf(e.getFull_element_name()))
                                .append(extension != null ? "." + extension : "").toString();
                        monitor.setTaskName(Messages.bind(Messages.CompareElementsProgress, elementName));

                        retrieve.retrieveElement(e, null, monitor, false);

                        // Listing mapper entry of the retrieved element
                        ListingMapperEntry entry =
                            TempFileManager.getInstance().getListingMapperEntry(TempFileManager.FILE_TYPE_EDIT, e, project);
                        local = path.toString() + File.separator + elementName;
                        remote = retrieve.getRemoteFile();
                        // set title based on the element file name
                        title = Messages.bind(Messages.CompareElementsTitle, elementName);

                        // An element whose retrieval left no remote file opens no editor but still
                        // counts as one unit of work.
                        if ((retrieve.getRemoteFile() != null) && (!retrieve.getRemoteFile().isEmpty())) {
                            // The labels and Mark as Merged take the level retrieved here.
                            entry.setDetails(e, null, false);
                            CompareUI.openCompareEditor(new EndevorCompareInput(local, remote, title, entry));
                        }
                        monitor.worked(1);
                    }
                }
            }
        });
    }

}
